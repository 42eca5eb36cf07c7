/*
 * Centers a SkyWithBGLoadingView in a fixed square sized by MainActivity.getResolutionValue. It
 * starts or stops the inner view whenever this wrapper's visibility changes.
 */
package com.elraro.localmedia.uiview.pagetype;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obbetia.ui.api.SkyWithBGLoadingView;
import com.elraro.localmedia.MainActivity;

public class LoadingView extends LinearLayout {

	private SkyWithBGLoadingView loadingView;

	public LoadingView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		loadingView = new SkyWithBGLoadingView(context);
		addView(loadingView, new LinearLayout.LayoutParams(MainActivity.getResolutionValue(123), MainActivity.getResolutionValue(123)));
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE)
			loadingView.showLoading();
		else
			loadingView.dismissLoading();
		super.setVisibility(visibility);
	}
}
