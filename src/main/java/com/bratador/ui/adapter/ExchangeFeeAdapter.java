/*
 * Binds ExchangeEntity amounts to item_exchange rows that show the exchange_fee logo, the amount
 * with the "元" suffix and a mark that is pressed only for the selected index. The list and that
 * index come from the constructor and do not change afterwards. getView reuses a recycled row's
 * ViewHolder from its tag and rebinds every field, giving the gray header to position 0 alone.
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

import com.bratador.ui.R;
import com.bratador.ui.entity.ExchangeEntity;

import java.util.List;

public class ExchangeFeeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ExchangeEntity> entities;
    /**
     * Matched against the position passed to getView; if it lies outside 0 to getCount()-1, no row
     * shows the pressed mark.
     */
    private int selectedPosition; // 选中的位置

    public ExchangeFeeAdapter (Context context, List<ExchangeEntity> data, int selected) {
        this.context = context;
        this.entities = data;
        this.selectedPosition = selected;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.entities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A row is inflated only when the list supplies no recycled one, and its child views are
        // cached in a ViewHolder set as the row's tag.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_exchange, null);
            vHolder.logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            vHolder.select = (ImageView) convertView.findViewById(R.id.iv_isSelect);
            vHolder.amount = (TextView) convertView.findViewById(R.id.tv_money);
            vHolder.grayHead = (RelativeLayout) convertView.findViewById(R.id.gray_head);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (!entities.isEmpty()) {
            // The header is shown or hidden on every call, since a recycled row may come from
            // position 0 or any other.
            if (position != 0) {
                vHolder.grayHead.setVisibility(RelativeLayout.GONE);
            } else {
                vHolder.grayHead.setVisibility(RelativeLayout.VISIBLE);
            }
            vHolder.logo.setBackgroundResource(R.drawable.exchange_fee);
            // For example, an amount of 30 reads "30元".
            vHolder.amount.setText(new StringBuilder().append(entities.get(position).getAmount())
                    .append("元").toString());
            // With selectedPosition 1, row 1 gets btn_select_pressed and rows 0, 2 and so on get
            // btn_select_normal.
            if (selectedPosition == position) {
                vHolder.select.setBackgroundResource(R.drawable.btn_select_pressed);
            } else {
                vHolder.select.setBackgroundResource(R.drawable.btn_select_normal);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView logo;
        ImageView select;
        TextView amount;
        RelativeLayout grayHead;
        
    }
}
