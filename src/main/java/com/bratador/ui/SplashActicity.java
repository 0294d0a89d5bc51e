/*
 * Shows a six-page intro pager with a row of dots that marks the current page. The join button on
 * the last page acts on the launch type: 1 opens the main screen and closes this one, 2 only
 * closes it, and 0 opens the main screen without closing. bindViews builds the pages and dots, and
 * setupPager then attaches them to the pager.
 */
package com.bratador.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratador.ui.adapter.ViewPagerAdapter;
import com.bratador.ui.base.BaseActivity;
import com.bratador.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActicity extends BaseActivity implements View.OnClickListener {
	public static final int TYPE_OPEN_MAIN_FINISH = 1;
	public static final int TYPE_CLOSE_ONLY = 2;
	/**
	 * Stays 0 when the intent has no extras or no "type" key, since Bundle.getInt returns 0 for a
	 * missing key.
	 */
	private int type = 0;
	private Context context;

	private ViewPager pager;
	private LayoutInflater inflater;
	private View introPage1;
	private View introPage2;
	private View introPage3;
	private View introPage4;
	private View introPage5;
	private View introPage6;
	private RelativeLayout joinNowLayout;

	private LinearLayout dotLayout;
	private ImageView dotImage;// 单个小点
	/**
	 * Has one dot per page, indexed like pages, so a page position can index this array directly.
	 */
	private ImageView[] dots;// 保存所有小点的数组

	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;

		readType();
		
		bindViews();

		setupPager();
	}

	private void readType() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
		}
	}

	private void bindViews() {
		pager = (ViewPager) findViewById(R.id.vp_splash);
		dotLayout = (LinearLayout) findViewById(R.id.vp_dot);
		
		
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		introPage1 = inflater.inflate(R.layout.splash_intro1, null);
		introPage2 = inflater.inflate(R.layout.splash_intro2, null);
		introPage3 = inflater.inflate(R.layout.splash_intro3, null);
		introPage4 = inflater.inflate(R.layout.splash_intro4, null);
		introPage5 = inflater.inflate(R.layout.splash_intro5, null);
		introPage6 = inflater.inflate(R.layout.splash_intro6, null);

		// The join button is looked up in the sixth page's own view tree, so only the last page
		// has it.
		joinNowLayout = (RelativeLayout) introPage6
				.findViewById(R.id.rl_joinnow);
		joinNowLayout.setOnClickListener(this);

		pages.add(introPage1);
		pages.add(introPage2);
		pages.add(introPage3);
		pages.add(introPage4);
		pages.add(introPage5);
		pages.add(introPage6);

		// The array is sized from pages after all six are added, so its length is 6.
		dots = new ImageView[pages.size()];

		// 循环取得小点图片
		for (int i = 0; i < pages.size(); i++) {
			dotImage = new ImageView(context);
			// Sizes are in raw pixels: 20×20 dots with 10 px on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(10, 0, 10, 0);
			dotImage.setLayoutParams(params);
			dots[i] = dotImage;
			// Only the first dot starts active, matching the pager's start at page 0.
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dot_active);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot);
			}
			dotLayout.addView(dots[i]);
		}

		
	}
	
	private void setupPager(){
		for (int i = 0; i < pages.size(); i++) {
			pager.addView(pages.get(i));
		}

		pager.setAdapter(new ViewPagerAdapter(pages));
		pager.setOnPageChangeListener(new SplashPageChangeListener());
	}

	class SplashPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Every dot is reset each time, so only the selected one stays active; for example,
			// moving to page 3 makes dots[3] active and the other five plain.
			for (int i = 0; i < dots.length; i++) {
				if (i != position) {
					dots[i].setBackgroundResource(R.drawable.dot);
				} else {
					dots[i].setBackgroundResource(R.drawable.dot_active);
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_joinnow:
			// The three checks are independent; a type other than 0, 1 or 2 does nothing on this
			// tap.
			if(type == TYPE_OPEN_MAIN_FINISH){
				AppUtils.startActivityWithExtras(this, MainActivity.class, null);
				this.finish();
			}
			if(type == TYPE_CLOSE_ONLY){
				this.finish();
			}
			if(type == 0){
				// Type 0 opens the main screen but leaves the intro open beneath it.
				AppUtils.startActivityWithExtras(context, MainActivity.class, null);
			}
			break;
		}
	}
}
