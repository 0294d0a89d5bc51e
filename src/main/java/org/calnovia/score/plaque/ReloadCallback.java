package org.calnovia.score.plaque;

import org.calnovia.score.sdk.widget.PlaqueCallback;

class ReloadCallback implements PlaqueCallback {
    final PlaqueDispatcher owner;
    private final int requestType;

    ReloadCallback(PlaqueDispatcher owner, int requestType) {
        this.owner = owner;
        this.requestType = requestType;
    }

    @Override
    public void onSuccess(int methodCode, int callbackCode, int imageType, String desc) {


        PlaqueManager.preload(owner.context, requestType, owner.listener);
    }

    @Override
    public void onError(int methodCode, int callbackCode, String desc) {
    }
}
