/*
 * Callback handed to SdkManager when no uuid exists yet. On success it starts the preload with the
 * dispatcher's current context and callback; errors are ignored, so nothing loads.
 */
package org.calnovia.score.plaque;

import org.calnovia.score.sdk.widget.PlaqueCallback;

class ReloadCallback implements PlaqueCallback {
    final PlaqueDispatcher owner;
    private final int pageType;

    ReloadCallback(PlaqueDispatcher owner, int pageType) {
        this.owner = owner;
        this.pageType = pageType;
    }

    @Override
    public void onSuccess(int type, int code, int extra, String message) {


        PlaqueManager.preload(owner.context, pageType, owner.listener);
    }

    @Override
    public void onError(int type, int code, String message) {
    }
}
