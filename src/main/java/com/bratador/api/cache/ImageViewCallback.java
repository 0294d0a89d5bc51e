/*
 * A bus receiver bound to one ImageView and key. It hands each Bundle to an ImageSetter run on the
 * UI thread of the view's Activity, because views may only be changed there.
 */
package com.bratador.api.cache;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

class ImageViewCallback implements
        com.commonsware.cwac.bus.AbstractBus.Receiver<Bundle> {
    final ImageLoader owner;
    private final String key;
    private final ImageView imageView;

    ImageViewCallback(ImageLoader loader, ImageView imageView, String
            key) {
        this.owner = loader;
        this.imageView = imageView;
        this.key = key;
    }

    @Override
    public void onReceive(Bundle message) {
        ((Activity) this.imageView.getContext()).runOnUiThread(new
                ImageSetter(this, this.key, message, this.imageView));
    }
}
