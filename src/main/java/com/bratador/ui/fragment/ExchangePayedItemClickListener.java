/*
 * Opens ExchangeRecordDetailActivity for a tapped payed row, copying that record's six fields into
 * a Bundle along with a type extra.
 */
package com.bratador.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratador.ui.ExchangeRecordDetailActivity;
import com.bratador.ui.entity.ExchangeRecordEntity;
import com.bratador.util.AppUtils;

class ExchangePayedItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * The payed callback, read through to its fragment's context to start the activity.
	 */
	final ExchangePayedCallback host;

	ExchangePayedItemClickListener(final ExchangePayedCallback host) {
		super();
		this.host = host;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// 获取到被点击的条目的数据
		ExchangeRecordEntity record = (ExchangeRecordEntity) ((ListView) parent)
				.getItemAtPosition(position);
		Bundle extras = new Bundle();
		extras.putString("exc_id", record.getExc_id());
		// The amount is already a String; appending "" sends a missing one as "null".
		extras.putString("exc_amount", record.getExc_amount()+"");
		extras.putString("exc_type", record.getExc_type());
		extras.putString("exc_account", record.getExc_account());
		extras.putString("exc_time", record.getExc_time());
		extras.putString("exc_status", record.getExc_status());
		// payed is the only value that differs from ExchangePayingItemClickListener, which sends
		// notpay under the same key.
		extras.putString("type", "payed");
		// Started from the fragment's context because the listener itself has none.
		AppUtils.startActivityWithExtras(host.host.context,
				ExchangeRecordDetailActivity.class, extras);
	}
}
