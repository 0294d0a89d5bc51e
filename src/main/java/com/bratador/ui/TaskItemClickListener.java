/*
 * Opens the next screen when a row in the home task list is tapped, choosing the screen by the
 * entity's task type.
 */
package com.bratador.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bratador.ui.entity.HomeTaskEntity;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class TaskItemClickListener implements AdapterView.OnItemClickListener {

	final TaskListCallback callback;

	TaskItemClickListener(TaskListCallback callback) {
		this.callback = callback;
	}
	
	


	
	


	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {
		// The cast relies on the list's items being HomeTaskEntity objects, which is what
		// TaskListCallback binds.
		HomeTaskEntity entity = (HomeTaskEntity) adapterview
				.getItemAtPosition(position);
		Logger.logInfo(entity.getName());
		// Integral tasks open TaskDetailActivity with their name, sourceid and numeric id, all
		// passed as strings. For example, id 42 is sent as the extra "id" = "42".
		if("integral".equals(entity.getTaskType())){
			Bundle bundle=new Bundle();
			bundle.putString("title", entity.getName());
			bundle.putString("sourceid", entity.getSourceId());
			bundle.putString("id", String.valueOf(entity.getId()));
			AppUtils.startActivityWithExtras(callback.activity.context, TaskDetailActivity.class, bundle);
			
		}
		
		// For web and app tasks the id field holds the server's "type" value, so it is sent under
		// the key "type". A task type other than these three opens nothing.
		if("web".equals(entity.getTaskType())){
			Bundle bundle=new Bundle();
			bundle.putString("title", entity.getName());
			bundle.putString("type", String.valueOf(entity.getId()));
			AppUtils.startActivityWithExtras(callback.activity.context, WebActivity.class, bundle);
			
		}
		
		if("app".equals(entity.getTaskType())){
			Bundle bundle=new Bundle();
			bundle.putString("title", entity.getName());
			bundle.putString("type", String.valueOf(entity.getId()));
			AppUtils.startActivityWithExtras(callback.activity.context, AppActivity.class, bundle);
		}
		


	}

}
