/*
 * Shows a settings page with a version-name label and four clickable rows. onCreate reads the
 * version name through the context given to the constructor. onCreateView inflates fm_about and
 * registers this fragment as each row's click listener, and onActivityCreated writes the name into
 * the label. onClick switches on the clicked view's id to open the question or feedback screen,
 * run an update check, or open SplashActicity with a type extra. The context field is set only by
 * the one-argument constructor; the no-argument one leaves it null.
 */
package com.bratador.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.bratador.ui.CommonQuestionActivity;
import com.bratador.ui.FeedbackActivity;
import com.bratador.ui.R;
import com.bratador.ui.SplashActicity;
import com.bratador.ui.base.BaseFragment;
import com.bratador.util.AppUtils;
import com.bratador.util.DeviceUtils;

/**
 * @ClassName: AboutFragment
 * @Description: 设置页面
 *
 */
public class AboutFragment extends BaseFragment implements View.OnClickListener{
	
	private Context context;	
	private TextView zqhTextView;
	/**
	 * Holds the value returned by DeviceUtils.getVersionName, despite its name.
	 */
	private String channelName;
	private RelativeLayout normalQuestionLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout checkUpdateLayout;
	private RelativeLayout newVersionLayout;
	
	public AboutFragment(Context context){
		this.context = context;
	}
	public AboutFragment(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The name is read before any view exists; onActivityCreated later puts it on screen, once
		// zqhTextView has been found.
		channelName = DeviceUtils.getVersionName(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_about, container, false);
		
		zqhTextView = (TextView)view.findViewById(R.id.tv_about_zqh);
		normalQuestionLayout = (RelativeLayout)view.findViewById(R.id.rl_about_normalquestion);
		normalQuestionLayout.setOnClickListener(this);
		feedbackLayout = (RelativeLayout)view.findViewById(R.id.rl_about_feedback);
		feedbackLayout.setOnClickListener(this);
		checkUpdateLayout = (RelativeLayout)view.findViewById(R.id.rl_about_checkupdate);
		checkUpdateLayout.setOnClickListener(this);
		newVersionLayout = (RelativeLayout)view.findViewById(R.id.rl_about_newversion);
		newVersionLayout.setOnClickListener(this);
		
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A null or empty version name shows as an empty label.
		zqhTextView.setText(TextUtils.isEmpty(channelName) ? "" : channelName);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_about_normalquestion:
			// Both activity rows pass null extras, so the started screens get no bundle from here.
			AppUtils.startActivityWithExtras(context, CommonQuestionActivity.class,null);
			break;		
		case R.id.rl_about_feedback:
			AppUtils.startActivityWithExtras(context, FeedbackActivity.class,null);
			break;
		case R.id.rl_about_checkupdate:			
			// The update check is handed to UmengUpdateAgent with the stored context.
			UmengUpdateAgent.update(context);
			break;
		case R.id.rl_about_newversion:
			Bundle bundle = new Bundle();
			// SplashActicity.TYPE_CLOSE_ONLY goes in under the key "type", the only extra this row
			// sends.
			bundle.putInt("type", SplashActicity.TYPE_CLOSE_ONLY);
			AppUtils.startActivityWithExtras(context, SplashActicity.class, bundle);
			break;
		default:
			break;
		}	
	}
}
