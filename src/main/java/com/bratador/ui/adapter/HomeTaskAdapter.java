/*
 * Binds HomeTaskEntity items into item_home_task rows: a logo loaded from the task's URL, the task
 * name, an intro line and, for some task types, a daily-limit badge. The constructor stores the
 * list and builds an ImageLoader through ImageCacheFactory with the task_default drawable, and
 * getView reuses that loader for every row. Rows are recycled through a ViewHolder in the row tag,
 * and only the first row shows the gray header.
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
import com.bratador.ui.entity.HomeTaskEntity;
import com.bratador.util.ImageCacheFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Item的adapter
 * 
 * */
public class HomeTaskAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HomeTaskEntity> tasks = new ArrayList<HomeTaskEntity>();
    /**
     * Built once in the constructor, so every row's logo request goes through the same loader
     * instance.
     */
    private ImageLoader imageLoader;
    

    public HomeTaskAdapter (Context context, List<HomeTaskEntity> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = ImageCacheFactory.createCache(context, R.drawable.task_default);
    }

    @Override
    public int getCount() {
        return this.tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // On first use of a row, all six child views are looked up and cached in the holder stored
        // as the row's tag. Recycled rows skip this step.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_home_task, null);
            vHolder.logo = (ImageView) convertView.findViewById(R.id.item_home_task_logo);
            vHolder.title = (TextView) convertView.findViewById(R.id.item_home_task_title);
            vHolder.intro = (TextView) convertView.findViewById(R.id.item_home_task_intro);
            vHolder.maxDownload = (TextView) convertView.findViewById(R.id.item_home_task_maxdl);
            vHolder.grayHead = (RelativeLayout) convertView.findViewById(R.id.gray_head);
            vHolder.maxDownloadBackground = (RelativeLayout) convertView.findViewById(R.id.rl_bg_maxdl);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (!tasks.isEmpty()) {
            // Row 0 alone shows the gray header; both branches are needed because rows are reused
            // across positions.
            if (position != 0) {
                vHolder.grayHead.setVisibility(RelativeLayout.GONE);
            } else {
                vHolder.grayHead.setVisibility(RelativeLayout.VISIBLE);
            }
            vHolder.title.setText(tasks.get(position).getName());
            // The "app" and "web" task types hide the limit badge and show only the description.
            // The "integral" type shows the badge and prefixes the intro with the rate.
            if ("app".equals(tasks.get(position).getTaskType())) {
                vHolder.maxDownloadBackground.setVisibility(RelativeLayout.GONE);
                vHolder.intro.setText(tasks.get(position).getDesc());
            }
            if ("web".equals(tasks.get(position).getTaskType())) {
                vHolder.maxDownloadBackground.setVisibility(RelativeLayout.GONE);
                vHolder.intro.setText(tasks.get(position).getDesc());
            }
            if ("integral".equals(tasks.get(position).getTaskType())) {
                vHolder.maxDownloadBackground.setVisibility(RelativeLayout.VISIBLE);
                // For example, rate 100 and description D give "100金币=1元,D", and a limit of 5 puts
                // "当日可下5个" in the badge.
                vHolder.intro.setText(new StringBuilder().append(tasks.get(position).getRate()).append("金币=1元,").append(tasks.get(position).getDesc()).toString());
                vHolder.maxDownload.setText("当日可下"+tasks.get(position).getLimit()+"个");
            }
            // Any exception from displayImage is printed and swallowed, so getView still returns
            // the row with its text bound. The string "hometasklogo" is passed to the loader as
            // given.
            try {
                this.imageLoader.displayImage(vHolder.logo, tasks.get(position).getUrl(), "hometasklogo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
    class ViewHolder {
        ImageView logo;
        TextView title;
        TextView intro;
        TextView maxDownload;
        RelativeLayout grayHead;
        RelativeLayout maxDownloadBackground;
    }
}
