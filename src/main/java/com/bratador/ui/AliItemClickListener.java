/*
 * Handles taps in the ali exchange list. A tap on an entry stores its index as the current
 * selection and rebuilds the adapter so the mark moves to it. A tap at the position just past the
 * last entry, where the footer sits, asks the activity to confirm a withdrawal of the selected
 * entry with type 1.
 */
package com.bratador.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bratador.ui.adapter.ExchangeAlipayAdapter;
import com.bratador.ui.entity.ExchangeEntity;
import com.bratador.util.Logger;

import java.util.List;

class AliItemClickListener implements AdapterView.OnItemClickListener {

	final ExchangeTypeCallback parent;
	private final List<ExchangeEntity> itemsAli;
	
	AliItemClickListener(ExchangeTypeCallback parent, List<ExchangeEntity> itemsAli) {
		this.parent = parent;
		this.itemsAli = itemsAli;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// With no entries every tap is ignored, including on the footer, so get is never called on
		// an empty list.
		if (itemsAli.size()>0) {
			if (position!=itemsAli.size()) {
				parent.activity.aliSelectCount = position;
				// The listener holds the same list the adapter shows, so a tapped position is also
				// an index into itemsAli.
				ExchangeAlipayAdapter aliadapter = new ExchangeAlipayAdapter(parent.activity.context, itemsAli, parent.activity.aliSelectCount);
				parent.activity.aliList.setAdapter(aliadapter);
				Logger.logInfo("CURRENT_SELECT_ALI: " + parent.activity.aliSelectCount);
			} else {
				Logger.logInfo(itemsAli.get(parent.activity.aliSelectCount).getAmount() + "元");
				parent.activity.confirmWithdraw(itemsAli.get(parent.activity.aliSelectCount).getId(), itemsAli.get(parent.activity.aliSelectCount).getAmount(), 1);
			}
		}
	}

}
