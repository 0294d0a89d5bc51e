/*
 * Negative button of the download tab's reload dialog: it only closes the dialog and leaves the
 * download views as the error handler set them.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

class TabCancelClickListener implements DialogInterface.OnClickListener {
    final TopListTabErrorClient client;

    TabCancelClickListener(TopListTabErrorClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
