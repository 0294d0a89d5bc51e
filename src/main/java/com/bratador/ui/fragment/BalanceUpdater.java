/*
 * Runnable that shows the fragment's pendingBalance with two decimals. Once pendingBalance reaches
 * or passes the static balance, it shows the exact balance instead, so any overshoot from the
 * stepping never stays on screen.
 */
package com.bratador.ui.fragment;

import com.bratador.util.AppUtils;

/**
 * Runnable updating the displayed balance on UI thread
 */
class BalanceUpdater implements Runnable {
    final MyHomeFragment fragment;

    BalanceUpdater(MyHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.balanceView.setText(String.format("%.2f", fragment.pendingBalance));
        if (fragment.pendingBalance >= MyHomeFragment.balance) {
            fragment.balanceView.setText(AppUtils.formatTwoDecimals(MyHomeFragment.balance));
        }
    }
}
