/*
 * A UI-thread job that sets the ImageView's drawable only when the bus message's SimpleBus KEY
 * equals this key. Messages meant for other images are ignored.
 */
package com.bratador.api.cache;

import android.os.Bundle;
import android.widget.ImageView;

class ImageSetter implements Runnable {
    final ImageViewCallback owner;
    private final String key;
    private final Bundle bundle;
    private final ImageView view;

    ImageSetter(ImageViewCallback callback, String key, Bundle
            bundle, ImageView view) {
        this.owner = callback;
        this.key = key;
        this.bundle = bundle;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.key.equals(this.bundle.getString("com.commonsware.cwac.bus.SimpleBus.KEY"))) {
            // Passing a null message to getOrLoad loads the image if it is not yet cached.
            this.view.setImageDrawable(this.owner.owner.getOrLoad(this.key, null));
        }
    }
}
