/*
 * Binds a list of message entities to list rows, each showing a title, content and time, with a
 * gray header strip above the first row only. getView inflates the row layout only when no
 * recycled view is passed in. It caches the row's child views in a ViewHolder stored as the view's
 * tag, and sets the texts on every call. The constructor keeps the caller's list itself, so later
 * changes to that list show once the adapter is notified.
 */
package com.bratador.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratador.ui.R;
import com.bratador.ui.entity.MyMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MyMessageAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The empty list here is replaced in the constructor by the caller's list.
	 */
	private List<MyMessageEntity> items = new ArrayList<MyMessageEntity>();

	public MyMessageAdapter(Context context, List<MyMessageEntity> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_mymessage, null);
			holder.titleView = (TextView)convertView.findViewById(R.id.item_mymessage_title);	
			holder.contentView = (TextView)convertView.findViewById(R.id.item_mymessage_content);
			holder.timeView = (TextView)convertView.findViewById(R.id.item_mymessage_time);
			holder.grayHeadLayout = (RelativeLayout)convertView.findViewById(R.id.gray_head);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!items.isEmpty()) {
			// Visibility is set in both branches because a recycled row may come from position 0
			// with the header still showing.
			if (position == 0){
				holder.grayHeadLayout.setVisibility(View.VISIBLE);
			}else {
				holder.grayHeadLayout.setVisibility(View.GONE);
			}
			holder.titleView.setText(items.get(position).getTitle());
			holder.contentView.setText(items.get(position).getContent());
			holder.timeView.setText(items.get(position).getTime());
		}

		return convertView;
	}

	class ViewHolder {	
		TextView titleView;
		TextView contentView;
		TextView timeView;
		RelativeLayout grayHeadLayout;
	}
}
