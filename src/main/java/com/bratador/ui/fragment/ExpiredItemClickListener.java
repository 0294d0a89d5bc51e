/*
 * Opens a detail dialog for a tapped expired gift, built from the gift description and the
 * mygift_used text; both buttons only close it.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratador.ui.R;
import com.bratador.ui.entity.MyGiftEntity;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;

class ExpiredItemClickListener implements AdapterView.OnItemClickListener {
	final ExpiredGiftCallback	owner;

	ExpiredItemClickListener(ExpiredGiftCallback usedGiftCallback) {
		owner = usedGiftCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		// getItemAtPosition reads through the list's adapter, so the position maps onto the
		// usedGifts row that ExpiredGiftCallback added.
		MyGiftEntity itemInfo = (MyGiftEntity) lv.getItemAtPosition(position);
		DialogFactory.DialogBuilder builder = AppUtils.createDialog(owner.fragment.context, itemInfo.getGiftDesc(), owner.fragment.getResources().getString(R.string.mygift_used));
		builder.setPositiveButton(R.string.sure, new ExpiredSureDismissListener(this));
		builder.setNegativeButton(R.string.cancle, new ExpiredCancelDismissListener(this)).create().show();
	}
}
