/*
 * Loads the app task list for AppActivity from an HTTP response and keeps the list and loading
 * views in step. onResult rebuilds the class-wide AppActivity.appList from the "data" JSON array,
 * binds a new TaskListAdapter and hooks item clicks. When the array is empty it shows a no-app
 * hint instead. Mode 0 replaces the whole list with a progress layout while loading, and any other
 * mode leaves the list on screen. onFinish and onFailure both end the pull-to-refresh animation so
 * the list can be pulled again.
 */
package com.bratador.ui;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.adapter.TaskListAdapter;
import com.bratador.ui.entity.TaskListEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppListCallback implements HttpCallback {

	final AppActivity activity;
	/**
	 * 0 means a first load with the full-screen progress layout. Any other value keeps the list
	 * visible during the request.
	 */
	private final int mode;

	AppListCallback(AppActivity activity, int mode) {
		this.activity=activity;
		this.mode=mode;
	}


	@Override
	public void onResult(JSONObject object, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult home/app");
		Logger.logInfo(object.toString());
		try {
			String data = object.getString("data");
			JSONArray arr = new JSONArray(data);
			// appList is static on AppActivity, so clearing it drops the previous result for every
			// user of the list. If a later item lacks a field, the exception stops the loop with
			// only the earlier items added and no new adapter bound.
			AppActivity.appList.clear();
		    // An empty result still binds an adapter over the now-empty list, so old rows
		    // disappear. The else branch below then adds the hint.
		    if(arr.length()<=0){
		    	TaskListAdapter adapter = new TaskListAdapter(activity.activityContext, AppActivity.appList);
		    	activity.listView.setAdapter(adapter);
		    }
			if (arr.length() > 0) {
				for (int i = 0; i < (arr.length()); i++) {
					JSONObject itemObject = (JSONObject) arr.get(i);
					String total = itemObject.getString("total");
					String id = itemObject.getString("id");
					String desc = itemObject.getString("desc");
					String reward = itemObject.getString("reward");
					String times = itemObject.getString("times");
					String flogo = itemObject.getString("flogo");
					String img = itemObject.getString("img");
					String first = itemObject.getString("first");
					String rtype = itemObject.getString("rtype");
					String pkg = itemObject.getString("pkg");
					String ver = itemObject.getString("ver");
					String size = itemObject.getString("size");
					String name = itemObject.getString("name");
					String exptime = itemObject.getString("exptime");
					String rtime = itemObject.getString("rtime");
	                String download=itemObject.getString("download");
					
					// Every field is kept as the raw string from the JSON; nothing is converted to
					// a number here.
					AppActivity.appList.add(new TaskListEntity(total, id, desc, reward,times, flogo, img, first, rtype, pkg, ver, size, name, exptime, rtime,download));

				}

				TaskListAdapter adapter = new TaskListAdapter(activity.activityContext, AppActivity.appList);
				activity.listView.setAdapter(adapter);
				activity.listView.setOnItemClickListener(new AppListItemClickListener(this));

			} else {
				activity.msgView.setText(R.string.noapp);
				
				activity.picHintLayout.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		if(mode==0){
			activity.listView.setVisibility(View.GONE);
			activity.progressLayout.setVisibility(View.VISIBLE);
		}
		activity.picHintLayout.setVisibility(View.GONE);
		
		
	}

	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");

		if(mode==0){
			activity.listView.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.GONE);
		}
		
		// onRefreshComplete resets the pull-to-refresh header. Without it the list would stay in
		// its refreshing state after a pull.
		if(activity.listView!=null){
			activity.listView.onRefreshComplete();
		}
		
		
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		// A failure asks the user to pull to retry. In mode 0 the list is shown again so that the
		// pull is possible.
		activity.msgView.setText(R.string.pullrefresh);
		activity.picHintLayout.setVisibility(View.VISIBLE);
		
		if(mode==0){
			activity.listView.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.GONE);
		}
		
		if(activity.listView!=null){
			activity.listView.onRefreshComplete();
		}
	}

}
