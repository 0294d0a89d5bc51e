/*
 * Fragment base class that reports each resume and pause to the Umeng analytics agent, using the
 * host activity's application context.
 */
package com.bratador.ui.base;

import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment{

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity().getApplicationContext());
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(getActivity().getApplicationContext());
	}
}
