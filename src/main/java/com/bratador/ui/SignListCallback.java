/*
 * Fills AppActivity's shared signList from a home/applist reply and switches the activity's
 * progress, hint and pull-to-refresh views around the request. ApiClient calls onResult and then
 * onFinish for a ret of "0", and onFailure when the token or the reply fails. Mode 0 hides the
 * list behind the full-screen progress while loading; other modes leave the list in view and only
 * end the refresh.
 */
package com.bratador.ui;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.adapter.SignListAdapter;
import com.bratador.ui.entity.SignListEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignListCallback implements HttpCallback{
	final AppActivity activity;
	/**
	 * 0 for the first load with full-screen progress; any other value for a pull refresh.
	 */
	private final int mode;

	SignListCallback(AppActivity activity,int mode) {
		this.activity = activity;
		this.mode = mode;
	}
	
	@Override
	public void onStart(){
		Logger.logInfo("onStart");
		if (mode == 0) {
			activity.listView.setVisibility(View.GONE);
			activity.progressLayout.setVisibility(View.VISIBLE);
		}
		activity.picHintLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onResult(JSONObject response,String account,String loginPhone){
		Logger.logInfo("onRecieveResult home/applist");
		Logger.logInfo(response.toString());
		
		try {
			// getString gives the "data" value as text, which is then parsed as a JSON array.
			String data = response.getString("data");
			JSONArray jsonArray = new JSONArray(data);
			// Clearing first keeps a refresh from adding the rows twice.
			AppActivity.signList.clear();
			// An empty reply sets an adapter on the empty list, so old rows disappear before the
			// "no app" hint shows.
			if (jsonArray.length() <= 0) {
			      SignListAdapter adapter = new SignListAdapter(activity.activityContext, AppActivity.signList);
			      activity.listView.setAdapter(adapter);
				
			}
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// A row missing any of these keys throws JSONException. The catch then keeps
					// the rows added so far in signList and sets no new adapter.
					JSONObject obj = (JSONObject) jsonArray.get(i);
	                String id = obj.getString("id");
	                String reward = obj.getString("reward");
	                String flogo = obj.getString("flogo");
	                String rtime = obj.getString("rtime");
	                String name = obj.getString("name");
	                String rtype = obj.getString("rtype");
	                String pkg = obj.getString("pkg");
	                String ver = obj.getString("ver");
	                String size = obj.getString("size");
	                String issigned = obj.getString("issigned");
	                String download = obj.getString("download");
					
					AppActivity.signList.add(new SignListEntity(id, reward, flogo, rtime, name, rtype, pkg, ver, size, issigned,download));
				}

				SignListAdapter adapter = new SignListAdapter(activity.activityContext, AppActivity.signList);
				activity.listView.setAdapter(adapter);
				// The item listener is set only when there are rows.
				activity.listView.setOnItemClickListener(new SignItemClickListener(this));
			} else {
				activity.msgView.setText(R.string.nosignapp);
				activity.picHintLayout.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// Parse errors are only printed; ApiClient still calls onFinish afterwards, which
			// hides the progress.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFinish(){
		Logger.logInfo("onFinish");
		if (mode == 0) {
			activity.listView.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.GONE);
		}
		if (activity.listView != null) {
			activity.listView.onRefreshComplete();
		}
	}
	
	@Override
	public void onFailure(){
		Logger.logError("onFailure");
		// On failure the hint asks the user to pull to refresh, in either mode.
		activity.msgView.setText(R.string.pullrefresh);
		activity.picHintLayout.setVisibility(View.VISIBLE);
		if (mode == 0) {
			activity.listView.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.GONE);
		}
		if (activity.listView != null) {
			activity.listView.onRefreshComplete();
		}
	}
}
