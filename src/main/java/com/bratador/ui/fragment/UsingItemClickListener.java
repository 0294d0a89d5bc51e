/*
 * Opens a detail dialog for a tapped in-use gift, built from its description and the mygift_using
 * text; both buttons only close it.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratador.ui.R;
import com.bratador.ui.entity.MyGiftEntity;
import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;

class UsingItemClickListener implements AdapterView.OnItemClickListener {
	final UsingGiftCallback	owner;

	UsingItemClickListener(UsingGiftCallback usingGiftCallback) {
		owner = usingGiftCallback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		// The position is resolved through the list's adapter, so it maps onto the usingGifts row
		// built by UsingGiftCallback.
		MyGiftEntity itemInfo = (MyGiftEntity) lv.getItemAtPosition(position);
		DialogFactory.DialogBuilder builder = AppUtils.createDialog(owner.fragment.context, itemInfo.getGiftDesc(), owner.fragment.getResources().getString(R.string.mygift_using));
		builder.setPositiveButton(R.string.sure, new UsingSureDismissListener(this));
		builder.setNegativeButton(R.string.cancle, new UsingCancelDismissListener(this)).create().show();
	}
}
