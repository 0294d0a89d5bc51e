/*
 * Negative button of the promotion reload dialog: it only closes the dialog and leaves the
 * promotion views as they are.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final TopListErrorClient client;

    CancelClickListener(TopListErrorClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
