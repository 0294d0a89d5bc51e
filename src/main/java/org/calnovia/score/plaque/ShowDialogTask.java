/*
 * Runs on the UI thread to show the interstitial. It wraps the built layout in a translucent,
 * title-less dialog and stores it in PlaqueManager.dialog, where the listeners dismiss it.
 */
package org.calnovia.score.plaque;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import org.calnovia.score.sdk.widget.PlaqueCallback;

class ShowDialogTask implements Runnable {

    private final Context context;
    private final LinearLayout layout;
    private final PlaqueCallback listener;

    ShowDialogTask(Context context, LinearLayout layout, PlaqueCallback listener) {
        this.context = context;
        this.layout = layout;
        this.listener = listener;
    }

    @Override
    public void run() {
        PlaqueManager.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        PlaqueManager.dialog.setContentView(layout);
        // Not cancelable, so the back key does not close the dialog.
        PlaqueManager.dialog.setCancelable(false);
        PlaqueManager.dialog.show();


        // Once the dialog is shown, the preload state resets: a new preload can start, and a
        // repeated show reports loading until then.
        PlaqueManager.loadState = 0; // 展示后,初始化成不可玩状态
        PlaqueManager.canLoad = true; // 展示后,初始化成可以请求状态

        if (listener != null) {
            listener.onSuccess(5, 1001, 0, "插屏加载成功!");
        }


        // The dismiss listener is attached after show. The callback gets 1001 now and 1002 when
        // the dialog closes.
        PlaqueManager.dialog.setOnDismissListener(new DismissListener(this, listener));


    }

}
