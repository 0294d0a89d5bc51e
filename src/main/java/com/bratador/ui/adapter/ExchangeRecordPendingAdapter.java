/*
 * Shows exchange records in item_exchangerecord rows: a title built from the record's type and
 * amount, a status label on a colored background, and the record's time. The constructor hands in
 * the record list, which getCount, getItem and getView read by position. getView recycles rows
 * through a ViewHolder kept in the tag. A status of 0 is shown with the dealing text on
 * label_success, and any other number with the notpass text on label_default.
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
import com.bratador.ui.entity.ExchangeRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Itemayout的adapter
 * 
 * */
public class ExchangeRecordPendingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty list is replaced by the constructor's argument, so the adapter reads the caller's
     * list directly. Changes to it appear once the list view is refreshed, for example by
     * notifyDataSetChanged.
     */
    private List<ExchangeRecordEntity> records = new ArrayList<ExchangeRecordEntity>();

    public ExchangeRecordPendingAdapter (Context context,
                                         List<ExchangeRecordEntity> records) {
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
        // Inflates and caches the five child views only for a new row; a recycled row brings its
        // holder in the tag.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_exchangerecord, null);
            vHolder.title = (TextView) convertView.findViewById(R.id.item_exchangerecord_title);
            vHolder.status = (TextView) convertView.findViewById(R.id.item_exchangerecord_status);
            vHolder.time = (TextView) convertView.findViewById(R.id.item_exchangerecord_time);
            vHolder.grayHead = (RelativeLayout) convertView.findViewById(R.id.gray_head);
            vHolder.statusBackground = (RelativeLayout) convertView.findViewById(R.id.rl_bg_status);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (!records.isEmpty()) {
            // Only position 0 shows the gray header, and the choice is made on every call because
            // rows are reused.
            if (position != 0) {
                vHolder.grayHead.setVisibility(RelativeLayout.GONE);
            } else {
                vHolder.grayHead.setVisibility(RelativeLayout.VISIBLE);
            }
            // The type codes "ali", "qq" and "tel" each choose a format that puts the amount at
            // %s. For example, type "qq" with amount "10" gives "Q币兑换10个". Any other type leaves
            // the title empty.
            String tempTitle = "";
            if ("ali".equals(records.get(position).getExc_type())) {
                tempTitle = String.format("支付宝兑换%s元", records.get(position).getExc_amount());
            }
            if ("qq".equals(records.get(position).getExc_type())) {
                tempTitle = String.format("Q币兑换%s个", records.get(position).getExc_amount());
            }
            if ("tel".equals(records.get(position).getExc_type())) {
                tempTitle = String.format("话费兑换%s元", records.get(position).getExc_amount());
            }
            vHolder.title.setText(tempTitle);
            // getExc_status must hold an integer string; otherwise parseInt throws
            // NumberFormatException, including for null. A status of 0 picks dealing and
            // label_success, and a status such as 2 picks notpass and label_default.
            if (Integer.parseInt(records.get(position).getExc_status()) == 0) {
                vHolder.status.setText(R.string.dealing);
                vHolder.statusBackground.setBackgroundResource(R.drawable.label_success);
            } else {
                vHolder.status.setText(R.string.notpass);
                vHolder.statusBackground.setBackgroundResource(R.drawable.label_default);
            }
            vHolder.time.setText(records.get(position).getExc_time());
        }
        return convertView;
    }

    class ViewHolder {

        TextView title;
        TextView status;
        TextView time;
        RelativeLayout grayHead;
        RelativeLayout statusBackground;
    }
}
