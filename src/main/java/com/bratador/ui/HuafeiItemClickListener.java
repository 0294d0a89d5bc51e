/*
 * Handles taps in the huafei exchange list the same way as the ali list. An entry tap stores its
 * index in huafeiSelectCount and replaces the adapter so the new choice is marked. A tap at the
 * position after the last entry, where the footer sits, calls confirmWithdraw for the selected
 * entry with type 2.
 */
package com.bratador.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bratador.ui.adapter.ExchangeFeeAdapter;
import com.bratador.ui.entity.ExchangeEntity;
import com.bratador.util.Logger;

import java.util.List;

class HuafeiItemClickListener implements AdapterView.OnItemClickListener {

	final ExchangeTypeCallback parent;
	private final List<ExchangeEntity> itemsHuafei;
	
	HuafeiItemClickListener(ExchangeTypeCallback parent, List<ExchangeEntity> itemsHuafei) {
		this.parent = parent;
		this.itemsHuafei = itemsHuafei;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// An empty list ignores every tap, so the footer cannot start a withdrawal when there is
		// nothing to select.
		if (itemsHuafei.size()>0) {
			if (position!=itemsHuafei.size()) {
				parent.activity.huafeiSelectCount = position;
				ExchangeFeeAdapter huafeiadapter = new ExchangeFeeAdapter(parent.activity.context, itemsHuafei, parent.activity.huafeiSelectCount);
				parent.activity.huafeiList.setAdapter(huafeiadapter);
				Logger.logInfo("CURRENT_SELECT_HUAFEI: " + parent.activity.huafeiSelectCount);
			} else {
				Logger.logInfo(itemsHuafei.get(parent.activity.huafeiSelectCount).getAmount() + "元");
				parent.activity.confirmWithdraw(itemsHuafei.get(parent.activity.huafeiSelectCount).getId(), itemsHuafei.get(parent.activity.huafeiSelectCount).getAmount(), 2);
			}
		}
	}

}
