/*
 * Shows the tutorial slides from TutorialSlideAdapter in a ViewPager, with a circle indicator
 * tracking the page, in portrait with no title bar. Tapping the skip view opens LoginActivity and
 * closes the tutorial.
 */
package com.minodex.techmax.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.minodex.techmax.adapter.TutorialSlideAdapter;
import com.techmaxbooks.techmax.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutorialActivity extends Activity implements OnClickListener {

	private ViewPager mViewPager;
	private TutorialSlideAdapter mAdapter;
	private CirclePageIndicator mCircleIndicator;
	/**
	 * Public static, so it holds the skip view of the latest instance; initComponents sets it on
	 * each onCreate.
	 */
	public static TextView mSkipOrSignIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.tutorial_layout);
		initComponents();

	}

	private void initComponents() {

		try {
			mViewPager = (ViewPager) findViewById(R.id.view_pager);
			mCircleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			mSkipOrSignIn = (TextView) findViewById(R.id.skip);
			mAdapter = new TutorialSlideAdapter(this);
			mViewPager.setAdapter(mAdapter);
			mCircleIndicator.setViewPager(mViewPager);
			mSkipOrSignIn.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.skip:
			startActivity(new Intent(TutorialActivity.this, LoginActivity.class));
			// finish removes the tutorial, so Back from the login screen does not return to it.
			finish();
			break;

		default:
			break;
		}
	}
}
