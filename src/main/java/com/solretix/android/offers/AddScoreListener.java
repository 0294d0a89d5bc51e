package com.solretix.android.offers;

public interface AddScoreListener {
}
