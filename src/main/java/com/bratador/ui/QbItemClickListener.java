/*
 * Applies the same tap handling to the qb list. Selecting an entry stores its index in
 * qbSelectCount and rebuilds the adapter with it. Tapping the footer position, which equals the
 * entry count, calls confirmWithdraw for the selected entry with type 3.
 */
package com.bratador.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bratador.ui.adapter.ExchangeQbAdapter;
import com.bratador.ui.entity.ExchangeEntity;
import com.bratador.util.Logger;

import java.util.List;

class QbItemClickListener implements AdapterView.OnItemClickListener {

	final ExchangeTypeCallback parent;
	private final List<ExchangeEntity> itemsQb;
	
	QbItemClickListener(ExchangeTypeCallback parent, List<ExchangeEntity> itemsQb) {
		this.parent = parent;
		this.itemsQb = itemsQb;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (itemsQb.size()>0) {
			if (position!=itemsQb.size()) {
				parent.activity.qbSelectCount = position;
				ExchangeQbAdapter qbadapter = new ExchangeQbAdapter(parent.activity.context, itemsQb, parent.activity.qbSelectCount);
				parent.activity.qbList.setAdapter(qbadapter);
				Logger.logInfo("CURRENT_SELECT_QB: " + parent.activity.qbSelectCount);
			} else {
				// The footer tap ignores position and uses the index last stored in qbSelectCount,
				// or the activity's initial value if no entry was tapped.
				Logger.logInfo(itemsQb.get(parent.activity.qbSelectCount).getAmount() + "元");
				parent.activity.confirmWithdraw(itemsQb.get(parent.activity.qbSelectCount).getId(), itemsQb.get(parent.activity.qbSelectCount).getAmount(), 3);
			}
		}
	}

}
