/*
 * Lists gift names from MyGiftEntity in item_gift rows, each with a status icon, a select mark and
 * a gray header that only the first row shows. One selectedState, given to the constructor, sets
 * the look of every row: the status icon, select mark and name color all come from it in getView,
 * while the name comes from each gift. The Context is kept both to obtain the LayoutInflater and
 * to resolve colors.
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
import com.bratador.ui.entity.MyGiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Itemayout的adapter
 * 
 * */
public class GiftAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MyGiftEntity> gifts = new ArrayList<MyGiftEntity>();
    /**
     * Applies to the whole list, not to one row. A value outside 0 to 2 reaches the default branch
     * and leaves icon, mark and color as the row was inflated or last bound.
     */
    private int selectedState = 0; // 0为默认 1为点击时 2为不可用

    public GiftAdapter (Context context, List<MyGiftEntity> gifts, int state) {
        this.context = context;
        this.gifts = gifts;
        this.selectedState = state;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        // A row is inflated only when none is recycled, and its four child views are cached in the
        // holder set as its tag.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gift, null);
            vHolder.name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            vHolder.status = (ImageView) convertView.findViewById(R.id.iv_gift_status);
            vHolder.select = (ImageView) convertView.findViewById(R.id.iv_gift_select);
            vHolder.grayHead = (RelativeLayout) convertView.findViewById(R.id.gray_head);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }
        if (!gifts.isEmpty()) {
            if (position != 0) {
                vHolder.grayHead.setVisibility(RelativeLayout.GONE);
            } else {
                vHolder.grayHead.setVisibility(RelativeLayout.VISIBLE);
            }
            // State 0 uses gift_canuse, the normal mark and black text. State 1 pairs gift_canuse
            // with the pressed mark and red_text. State 2 pairs gift_nouse with the normal mark
            // and gray_text.
            switch (this.selectedState) {
            case 0:
                vHolder.status.setBackgroundResource(R.drawable.gift_canuse);
                vHolder.select.setBackgroundResource(R.drawable.btn_select_normal);
                // Resources.getColor turns the color resource id into an ARGB value for
                // setTextColor; passing the id alone would be read as a color value.
                vHolder.name.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 1:
                vHolder.status.setBackgroundResource(R.drawable.gift_canuse);
                vHolder.select.setBackgroundResource(R.drawable.btn_select_pressed);
                vHolder.name.setTextColor(context.getResources().getColor(R.color.red_text));
                break;
            case 2:
                vHolder.status.setBackgroundResource(R.drawable.gift_nouse);
                vHolder.select.setBackgroundResource(R.drawable.btn_select_normal);
                vHolder.name.setTextColor(context.getResources().getColor(R.color.gray_text));
                break;
            default:
                break;
            }
            // The name is bound per position after the shared state styling.
            vHolder.name.setText(gifts.get(position).getGiftName());
        }
        return convertView;
    }

    class ViewHolder {

        TextView name;
        ImageView status;
        ImageView select;
        RelativeLayout grayHead;
    }
}
