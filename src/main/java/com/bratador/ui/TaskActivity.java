/*
 * Shows the task list in a pull-to-refresh list view. onCreate binds the views and then requests
 * the first page in refresh mode. Pull events and refreshes go to listeners that are given this
 * activity, and replies reach TaskListCallback together with the mode. The package-private list,
 * layouts, hasMore and tasks fields are open to those classes.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratador.api.ApiClient;
import com.bratador.ui.base.BaseActivity;
import com.bratador.ui.entity.HomeTaskEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout backLayout;
	private TextView titleView;
	Context context;
	PullToRefreshListView listView;
	RelativeLayout progressLayout,picHintLayout,contentLayout;
	TextView msgView;
	boolean hasMore = true;
	/**
	 * Passed unchanged to TaskListCallback with each request, and the first load uses
	 * MODE_REFRESH.
	 */
	private static final int MODE_REFRESH = 0;
	private static final int MODE_MORE = 1;
	List<HomeTaskEntity> tasks = new ArrayList<HomeTaskEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task);
		context = this;
		initViews();
		initData();
	}

	/**
	 * Runs after initViews because it writes the title view before sending the first request.
	 */
	private void initData()
	{
		titleView.setText(R.string.home_tv_task);
		loadTasks(MODE_REFRESH);
	}

	private void initViews()
	{
		listView = (PullToRefreshListView) findViewById(R.id.task_pulltorefresh);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(this);
		progressLayout = (RelativeLayout) findViewById(R.id.task_progressbar);
		picHintLayout = (RelativeLayout) findViewById(R.id.task_pichint);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		msgView = (TextView) findViewById(R.id.tv_msg);
		listView.setOnPullEventListener(new TaskPullLabelListener(this));
		listView.setOnRefreshListener( new TaskRefreshListener(this));
	}

	/**
	 * Every request sends sys=android to home/list. The mode travels only with the callback and is
	 * not sent in the request parameters.
	 */
	final void loadTasks(final int mode)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sys", "android");
		ApiClient.request(context, params, "home/list", new TaskListCallback(this,mode));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_back:
			goBack();
			break;
		default:
			break;
		}
		
	}
	
}
