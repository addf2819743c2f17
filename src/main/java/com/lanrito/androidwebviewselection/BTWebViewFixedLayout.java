/*
 * Adapts BTWebView's selection hooks to a fixed-layout page. Each override either reads static
 * state shared through SinglePage or forwards to the hosting TechmaxActivity, so the view works
 * only when its Context is a TechmaxActivity.
 */
package com.lanrito.androidwebviewselection;

import android.content.Context;
import android.util.AttributeSet;

import com.minodex.techmax.activity.TechmaxActivity;
import com.minodex.techmax.bean.HighLightBean;
import com.minodex.techmax.fragment.SinglePage;

import java.util.ArrayList;

/**
 * BTWebView for a fixed-layout page shown by SinglePage in TechmaxActivity: the selection menu's
 * search, dictionary and note go to TechmaxActivity, and paging stops while text is selected.
 */
public class BTWebViewFixedLayout extends BTWebView {

	public BTWebViewFixedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setNoPageMove(boolean state) {
		// Sets the shared flag and turns off view-pager swiping in the same step, so paging stays
		// blocked for exactly as long as the flag is true.
		TechmaxActivity.noPageMove = state;
		((TechmaxActivity) mContext).setViewPagerPageNavigationEnable(!state);
	}

	@Override
	protected int getPageWidth() {
		return SinglePage.nowatpagewidth;
	}

	@Override
	protected int getHandleWidth() {
		return SinglePage.btWidth;
	}

	@Override
	protected void searchSelection(String text) {
		((TechmaxActivity) mContext).searchDialog(text);
	}

	@Override
	protected void lookUpSelection(String text) {
		((TechmaxActivity) mContext).isIntentAvailable(text);
	}

	@Override
	protected void showNoteDialog(ArrayList<HighLightBean> replaced) {
		if (replaced != null)
			SinglePage.dbHLValue = replaced;
		((TechmaxActivity) mContext).getCurrentSinglePage().showNoteDialog();
	}
}
