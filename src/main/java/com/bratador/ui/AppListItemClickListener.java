/*
 * Opens the detail screen for a tapped task row. The TaskListEntity at the clicked position is
 * read from the ListView, and each of its sixteen string fields is copied into a Bundle under a
 * fixed key. The bundle is then passed as extras when starting AppDetailActivity from the owning
 * callback's activity context.
 */
package com.bratador.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratador.ui.entity.TaskListEntity;
import com.bratador.util.AppUtils;

class AppListItemClickListener implements AdapterView.OnItemClickListener {
	final AppListCallback owner;

	AppListItemClickListener(AppListCallback owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView listView = (ListView) parent;
		// The cast holds only if the adapter returns TaskListEntity objects; any other item type
		// throws ClassCastException.
		TaskListEntity entry = (TaskListEntity) listView.getItemAtPosition(position);
		// These keys must match the ones the detail screen reads back, or that extra arrives
		// missing.
		Bundle bundle = new Bundle();
		bundle.putString("total", entry.getTotal());
		bundle.putString("id", entry.getId());
		bundle.putString("desc", entry.getDesc());
		bundle.putString("reward", entry.getReward());
		bundle.putString("times", entry.getTimes());
		bundle.putString("flogo", entry.getFlogo());
		bundle.putString("img", entry.getImg());
		bundle.putString("first", entry.getFirst());
		bundle.putString("rtype", entry.getRtype());
		bundle.putString("pkg", entry.getPkg());
		bundle.putString("ver", entry.getVer());
		bundle.putString("size", entry.getSize());
		bundle.putString("name", entry.getName());
		bundle.putString("exptime", entry.getExptime());
		bundle.putString("rtime", entry.getRtime());
		bundle.putString("download", entry.getDownload());
		AppUtils.startActivityWithExtras(owner.activity.activityContext, AppDetailActivity.class, bundle);
	}
}
