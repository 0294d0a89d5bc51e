/*
 * Binds TaskListEntity items to rows of the shared item_app layout, showing a logo, the name, a
 * line with the total amount, and a gray header above the first row only. getView reuses recycled
 * rows through a ViewHolder kept in the view tag and refills every field on each call. Logos go
 * through one ImageLoader, built in the constructor with the task_default drawable. Row ids are
 * just positions.
 */
package com.bratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.api.cache.ImageLoader;
import com.bratador.ui.R;
import com.bratador.ui.entity.TaskListEntity;
import com.bratador.util.ImageCacheFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页任务列表的适配器
 */
public class TaskListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<TaskListEntity> items = new ArrayList<TaskListEntity>();

	private ImageLoader imageLoader;
	
	public TaskListAdapter(Context context, List<TaskListEntity> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageCacheFactory.createCache(context, R.drawable.task_default);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// This adapter never looks up item_app_notsign, so that view keeps whatever state the
			// layout gives it.
			convertView = inflater.inflate(R.layout.item_app, null);
			holder.logoView = (ImageView)convertView.findViewById(R.id.item_home_app_logo);	
			holder.titleView = (TextView)convertView.findViewById(R.id.item_home_app_title);
			holder.introView = (TextView)convertView.findViewById(R.id.item_home_app_intro);
			holder.grayHeadLayout = (RelativeLayout)convertView.findViewById(R.id.gray_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!items.isEmpty()) {
			if (position == 0){
				// Set in both branches because a recycled row may have come from position 0 with
				// the header visible.
				holder.grayHeadLayout.setVisibility(View.VISIBLE);
			}else {
				holder.grayHeadLayout.setVisibility(View.GONE);
			}
			holder.titleView.setText(items.get(position).getName());
			// A total of "10" shows as 体验应用最多可获得10元; a null total prints as null in that text.
			holder.introView.setText("体验应用最多可获得" + items.get(position).getTotal() + "元");

			// Exceptions from the image call are printed and swallowed, so the texts stay set and
			// the row is still returned.
			try{
				imageLoader.displayImage(holder.logoView, items.get(position).getFlogo(), "hometasklogo");
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView logoView;		
		TextView titleView;
		TextView introView;
		RelativeLayout grayHeadLayout;
	}
}
