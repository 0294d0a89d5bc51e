/*
 * Shows a confirmation dialog for a tapped usable gift. Confirming hands the chosen gift to
 * GiftDeleteListener, and cancelling goes to DismissListener.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratador.ui.R;
import com.bratador.ui.entity.MyGiftEntity;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;

class GiftItemClickListener implements AdapterView.OnItemClickListener {
	final GiftListCallback	owner;

	GiftItemClickListener(GiftListCallback giftListCallback) {
		owner = giftListCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		MyGiftEntity itemInfo = (MyGiftEntity) lv.getItemAtPosition(position);
		// The message joins the description and the expiry time with a fixed label, so both appear
		// in one text.
		DialogFactory.DialogBuilder builder = AppUtils.createDialog(owner.fragment.context, itemInfo.getGiftDesc() + "，过期时间：" + itemInfo.getGiftExprireTime(), owner.fragment.getResources()
				.getString(R.string.mygift_use));
		// The entity goes along with the listener, so the confirm handler gets the chosen gift,
		// including the id stored by GiftListCallback.
		builder.setPositiveButton(R.string.sure, new GiftDeleteListener(this, itemInfo));
		builder.setNegativeButton(R.string.cancle, new DismissListener(this)).create().show();
	}
}
