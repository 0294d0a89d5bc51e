package com.bratador.ui.fragment;

import android.view.View;

/**
 * Click listener delegating to the home fragment's refresh
 */
class HomeClickListener implements View.OnClickListener {

    final MyHomeFragment fragment;

    HomeClickListener(MyHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Any click on the attached view reloads the home data.
        fragment.refreshHome();
    }
}
