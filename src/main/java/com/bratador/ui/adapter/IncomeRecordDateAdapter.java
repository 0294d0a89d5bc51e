/*
 * Shows income records grouped by day in item_incomerecord rows: a day header, the record's full
 * time and its app name. The day key is the first ten characters of getTime(). getView compares
 * that key with the previous record's key, so records of one day must sit next to each other in
 * the list to share a header. Rows are recycled through a ViewHolder kept in the row tag.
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
import com.bratador.ui.entity.IncomeRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class IncomeRecordDateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<IncomeRecordEntity> records = new ArrayList<IncomeRecordEntity>();
    
    public IncomeRecordDateAdapter (Context context, List<IncomeRecordEntity> records) {

        this.context = context;
        this.records = records;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // Inflates a row and caches its views only when no recycled row is given; otherwise the
        // holder comes from the tag.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_incomerecord, null);
            vHolder.dateTitle = (TextView) convertView.findViewById(R.id.tv_incomerecord_title);
            vHolder.time = (TextView) convertView.findViewById(R.id.tv_incomerecord_name);
            vHolder.appName = (TextView) convertView.findViewById(R.id.tv_incomerecord_money);
            vHolder.header = (RelativeLayout) convertView.findViewById(R.id.rl_incomerecord_header);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (!records.isEmpty()) {
            // 与上一条同一天时隐藏日期头
            if (position != 0 && records.get(position).getTime().substring(0, 10).equals(records.get(position-1).getTime().substring(0,10))) {
                vHolder.header.setVisibility(RelativeLayout.GONE);
            } else {
                vHolder.header.setVisibility(RelativeLayout.VISIBLE);
            }
            // The day text is set on every row, hidden or not, so a reused row shows the right day
            // whenever its header is visible.
            vHolder.dateTitle.setText(records.get(position).getTime().substring(0, 10));
            vHolder.time.setText(records.get(position).getTime());
            vHolder.appName.setText(records.get(position).getApp_name());
        }
        return convertView;
    }

    class ViewHolder {

        TextView dateTitle;
        TextView time;
        TextView appName;
        RelativeLayout header;
    }
}
