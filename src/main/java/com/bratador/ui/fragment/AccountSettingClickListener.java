/*
 * Forwards a click on whatever view it is attached to into the account settings fragment, which
 * reloads the account information.
 */
package com.bratador.ui.fragment;

import android.view.View;

class AccountSettingClickListener implements View.OnClickListener {
	final AccountSettingFragment	fragment;

	AccountSettingClickListener(AccountSettingFragment accountSettingFragment) {
		fragment = accountSettingFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadAccountInfo();
	}
}
