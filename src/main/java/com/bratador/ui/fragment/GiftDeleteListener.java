package com.bratador.ui.fragment;

import android.content.DialogInterface;

import com.bratador.ui.entity.MyGiftEntity;

/**
 * Dialog positive click listener acting on the given gift
 */
class GiftDeleteListener implements DialogInterface.OnClickListener {
    final GiftItemClickListener owner;
    private final MyGiftEntity gift;

    GiftDeleteListener(GiftItemClickListener owner, MyGiftEntity gift) {
        this.owner = owner;
        this.gift = gift;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Goes up through the item listener and its list callback to the fragment, whose
        // usePresent takes this gift's id, then closes the dialog.
        owner.owner.fragment.usePresent(gift.getGiftId());
        dialog.dismiss();
    }
}
