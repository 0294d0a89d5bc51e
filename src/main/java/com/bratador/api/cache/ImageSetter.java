package com.bratador.api.cache;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

class ImageSetter implements Runnable {
    final ImageViewCallback owner;
    private final String key;
    private final Bundle bundle;
    private final ImageView view;

    ImageSetter(ImageViewCallback paramImageViewCallback, String paramString, Bundle
            paramBundle, ImageView paramImageView) {
        this.owner = paramImageViewCallback;
        this.key = paramString;
        this.bundle = paramBundle;
        this.view = paramImageView;
    }

    @Override
    public void run() {
        if (this.key.equals(this.bundle.getString("com.commonsware.cwac.bus.SimpleBus.KEY"))) {
            this.view.setImageDrawable((Drawable) this.owner.owner.getOrLoad(this.key, null));
        }
    }
}
