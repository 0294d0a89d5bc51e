/*
 * Timer task that raises the home fragment's shared pendingBalance by one tenth of the target on
 * each tick. After each step it posts the fragment's tickRunnable to its handler, and it cancels
 * the timer once the target is reached.
 */
package com.bratador.ui.fragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer for animating the calculated balance
 */
class BalanceAnimator extends TimerTask {
    final MyHomeFragment fragment;
    private final double target;
    private final Timer timer;
    double step;

    BalanceAnimator(MyHomeFragment fragment, double targetBalance, Timer timer) {
        this.fragment = fragment;
        this.target = targetBalance;
        this.timer = timer;
        // Starting from 0, a target of 50 gives a step of 5, so the tenth tick reaches 50.
        this.step = targetBalance/10;
    }

    @Override
    public void run() {
        fragment.pendingBalance = fragment.pendingBalance + step;
        fragment.handler.post(fragment.tickRunnable);
        if(fragment.pendingBalance>=target) {
            timer.cancel();
        }
    }
}
