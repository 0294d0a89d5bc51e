/*
 * Closes the dialog and does nothing more; no gift is acted on here.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

/**
 * Dialog negative click listener
 */
class DismissListener implements DialogInterface.OnClickListener {
    final GiftItemClickListener owner;

    DismissListener(GiftItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
