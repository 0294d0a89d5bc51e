/*
 * Binds SignListEntity items to rows of the item_app layout. Each row shows a logo, a name, a
 * reward line, a marker driven by the signed flag, and a gray header above the first row only.
 * getView reuses recycled rows through a ViewHolder kept in the view tag and resets every field on
 * each call. It hands the logo address to one ImageLoader that the constructor builds from the
 * context and the task_default drawable. Row ids are plain positions.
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
import com.bratador.ui.entity.SignListEntity;
import com.bratador.util.ImageCacheFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到任务列表的适配器
 */
public class SignListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<SignListEntity> items = new ArrayList<SignListEntity>();

	private ImageLoader imageLoader;
	
	public SignListAdapter(Context context, List<SignListEntity> items) {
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
			// The same item_app layout serves TaskListAdapter, which does not touch the
			// item_app_notsign view.
			convertView = inflater.inflate(R.layout.item_app, null);
			holder.logoView = (ImageView)convertView.findViewById(R.id.item_home_app_logo);	
			holder.titleView = (TextView)convertView.findViewById(R.id.item_home_app_title);
			holder.introView = (TextView)convertView.findViewById(R.id.item_home_app_intro);
			holder.notSignedView = (ImageView)convertView.findViewById(R.id.item_app_notsign);
			holder.grayHeadLayout = (RelativeLayout)convertView.findViewById(R.id.gray_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!items.isEmpty()) {
			if (position == 0){
				holder.grayHeadLayout.setVisibility(View.VISIBLE);
			}else {
				holder.grayHeadLayout.setVisibility(View.GONE);
			}
			
			// The flag is a string parsed on each bind: "1" shows the marker, while "0" or a
			// negative hides it. A non-numeric or null value makes Integer.parseInt throw out of
			// getView.
			if (Integer.parseInt(items.get(position).getIssigned()) > 0){
				holder.notSignedView.setVisibility(View.VISIBLE);
			} else{
				holder.notSignedView.setVisibility(View.GONE);	
			}
			// Appending an empty string turns a null name into the visible text "null".
			holder.titleView.setText(items.get(position).getName() + "");
			// A reward of "0.5" shows as 再次体验应用可获得0.5元, and a null reward prints as null inside
			// that text.
			holder.introView.setText("再次体验应用可获得" + items.get(position).getReward() + "元");

			// Any exception from the image call is printed and dropped, so the row is still
			// returned with its texts already set.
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
		ImageView notSignedView;
		RelativeLayout grayHeadLayout;
	}
}
