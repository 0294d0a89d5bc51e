/*
 * Builds the home task list from one HTTP response whose "data" JSON string holds three arrays:
 * "app", "web" and "integral". onResult turns each item into a HomeTaskEntity tagged with its type
 * and appends app, then web, then integral entries to activity.tasks. It then binds a
 * HomeTaskAdapter and installs TaskItemClickListener, or shows a no-task hint when all three
 * arrays are empty. Mode 0 hides the content behind a progress layout during the load. onFinish
 * and onFailure both set hasMore back to true, which reopens the gate that TaskRefreshListener
 * closes before calling loadTasks.
 */
package com.bratador.ui;

import android.view.View;

import com.bratador.callback.HttpCallback;
import com.bratador.ui.adapter.HomeTaskAdapter;
import com.bratador.ui.entity.HomeTaskEntity;
import com.bratador.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TaskListCallback implements HttpCallback {

	final TaskActivity activity;
	/**
	 * 0 is the initial load with the progress layout. Any other value keeps the current content
	 * visible while refreshing.
	 */
	private final int mode;
	
	TaskListCallback(TaskActivity activity,int mode) {
		this.activity=activity;
		this.mode=mode;
	}


	@Override
	public void onStart() {
		Logger.logInfo("onStart");
		
		
		
		if(mode==0){
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.contentLayout.setVisibility(View.GONE);
		}
		
		
	
	}

	@Override
	public void onResult(JSONObject object, String account, String loginPhone) {
		Logger.logInfo("onRecieveResult");
		Logger.logInfo(object.toString());
		
		try {
			String data = object.getString("data");
			JSONObject dataobj=new JSONObject(data);
			activity.tasks.clear();
			// All three keys must be present, each as a JSON array string. If one is missing, the
			// exception skips the adapter update after tasks has already been cleared.
			String appString=dataobj.getString("app");
			JSONArray apparr = new JSONArray(appString);
			String webString=dataobj.getString("web");
			JSONArray webarr=new JSONArray(webString);
			String integralString=dataobj.getString("integral");
			JSONArray integralarr=new JSONArray(integralString);
			
			activity.tasks.clear();
			// When every array is empty, an empty adapter replaces the old one so stale rows
			// disappear. The else branch below then shows the notask hint.
			if(apparr.length()<=0&&webarr.length()<=0&&integralarr.length()<=0){
				HomeTaskAdapter adapter = new HomeTaskAdapter(activity.context, activity.tasks);
				activity.listView.setAdapter(adapter);
					}
			
			if (apparr.length() > 0 ||webarr.length() > 0||integralarr.length()>0) {
				activity.picHintLayout.setVisibility(View.GONE);
				
				if(apparr.length()>0){
					
					for (int i = 0; i < apparr.length(); i++) {
						JSONObject itemObject = (JSONObject) apparr.get(i);
						String img = itemObject.getString("img");
						// For app and web items the "type" string is parsed into the entity id;
						// for example, "5" becomes 5. TaskItemClickListener later sends this id as
						// the "type" extra.
						int id= Integer.parseInt(itemObject.getString("type"));
						String title = itemObject.getString("title");
						String desc = itemObject.getString("desc");
						// The empty strings fill the limit, rate and sourceid positions, which
						// only integral tasks use.
						HomeTaskEntity appTaskEntity=new HomeTaskEntity(img, title, desc, "", id, "", "", "app");
						activity.tasks.add(appTaskEntity);
					}
						
				}
				
				
				
				
				if(webarr.length()>0){
					
					for (int i = 0; i < webarr.length(); i++) {
						JSONObject itemObject = (JSONObject) webarr.get(i);
						String img = itemObject.getString("img");
						int id= Integer.parseInt(itemObject.getString("type"));
						String title = itemObject.getString("title");
						String desc = itemObject.getString("desc");
						HomeTaskEntity webTaskEntity=new HomeTaskEntity(img, title, desc, "", id, "", "", "web");
						activity.tasks.add(webTaskEntity);
					}
					
				}
				
				
				
				
				
				if (integralarr.length() > 0) {
					
					for (int i = 0; i < integralarr.length(); i++) {
						JSONObject itemObject = (JSONObject) integralarr.get(i);
						String limit = itemObject.getString("limit");
						int id = Integer.parseInt(itemObject.getString("id"));
						String desc = itemObject.getString("desc");
						String rate = itemObject.getString("rate");
						String url = itemObject.getString("url");
						String name = itemObject.getString("name");
				        String sourceid=itemObject.getString("sourceid");
				        
						// Integral items use the same constructor. url takes the image position,
						// name takes the title, and limit, rate and sourceid fill the positions
						// left empty for app and web tasks.
						HomeTaskEntity integraltaskEntity = new HomeTaskEntity(url, name, desc, limit,id, rate, sourceid, "integral");
						activity.tasks.add(integraltaskEntity);

					}

				}
				
				
				
				
		
				HomeTaskAdapter adapter = new HomeTaskAdapter(activity.context, activity.tasks);
				activity.listView.setAdapter(adapter);
				// TaskItemClickListener receives this callback so it can reach activity.context
				// when it starts the next screen.
				activity.listView.setOnItemClickListener(new TaskItemClickListener(this));

			} else {
				activity.msgView.setText(R.string.notask);
				activity.picHintLayout.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onFinish() {
		Logger.logInfo("onFinish");
		
		if(activity.listView!=null){
			 activity.listView.onRefreshComplete();
		}
	    
		// Setting hasMore back to true lets the next pull run loadTasks. Without it,
		// TaskRefreshListener would ignore every later pull.
		activity.hasMore = true;
		if (mode==0){
			activity.progressLayout.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
		}
	
	}

	@Override
	public void onFailure() {
		Logger.logError("onFailure");
		// A failure leaves the rows that are already bound in place and shows the pull-to-refresh
		// hint over them.
		activity.msgView.setText(R.string.pullrefresh);
		activity.picHintLayout.setVisibility(View.VISIBLE);
		
		if(activity.listView!=null){
			 activity.listView.onRefreshComplete();
		}
		activity.hasMore = true;
		
		if(mode==0){
			activity.progressLayout.setVisibility(View.GONE);
			activity.contentLayout.setVisibility(View.VISIBLE);
		}
	}

}
