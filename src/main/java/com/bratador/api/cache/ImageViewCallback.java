package com.bratador.api.cache;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

class ImageViewCallback implements
        com.commonsware.cwac.bus.AbstractBus.Receiver<Bundle> {
    final ImageLoader owner;
    private final String key;
    private final ImageView imageView;

    ImageViewCallback(ImageLoader paramImageLoader, ImageView paramImageView, String
            paramString) {
        this.owner = paramImageLoader;
        this.imageView = paramImageView;
        this.key = paramString;
    }

    @Override
    public void onReceive(Bundle paramBundle) {
        ((Activity) this.imageView.getContext()).runOnUiThread(new
                ImageSetter(this, this.key, paramBundle, this.imageView));
    }
}
