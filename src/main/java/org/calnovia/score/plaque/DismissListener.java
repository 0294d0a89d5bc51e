/*
 * When the dialog is dismissed by any path, tells the caller's callback, if there is one, that the
 * interstitial was closed, using type 5 and code 1002.
 */
package org.calnovia.score.plaque;

import android.content.DialogInterface;

import org.calnovia.score.sdk.widget.PlaqueCallback;

class DismissListener implements DialogInterface.OnDismissListener {
    private final PlaqueCallback listener;
    final ShowDialogTask owner;

    DismissListener(ShowDialogTask owner, PlaqueCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // SDK通用结果回调
        if (listener != null) {
            listener.onSuccess(5, 1002, 0, "插屏关闭!");
        }
    }
}
