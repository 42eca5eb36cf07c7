// Stand-in for the vendor's TV UI library: a spinning loading indicator on its background.
package com.obbetia.ui.api;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obbetia.commen.ui.R;

public class SkyWithBGLoadingView extends FrameLayout {

    public SkyWithBGLoadingView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.ui_sdk_loading_bg);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        addView(spinner, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showLoading() {
        setVisibility(VISIBLE);
    }

    public void dismissLoading() {
        setVisibility(INVISIBLE);
    }
}
