/*
 * Shows short toast messages through one lazily built SkyToastView shared by every caller, placed
 * at the bottom centre with a 40 pixel bottom margin.
 */
package com.elraro.localmedia;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obbetia.ui.api.SkyToastView;

public class SkyToast {
    private static SkyToast mToast;
    private FrameLayout.LayoutParams mToastParams;
    private SkyToastView mToastView;

    private SkyToast() {
    }

    public static SkyToast getInstance() {
        if (mToast == null) {
            mToast = new SkyToast();
        }
        return mToast;
    }

    public void showToastMsg(Context c, String msg) {
        // The view and its layout params are built with the first caller's Context and reused by
        // later calls until dismissToast clears them.
        if (this.mToastView == null) {
            this.mToastView = new SkyToastView(c);
            this.mToastParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            this.mToastParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            this.mToastParams.bottomMargin = 40;
        }
        this.mToastView.setTostString(msg.toString());
        this.mToastView.showToast(SkyToastView.ShowTime.SHOTTIME, this.mToastParams);
    }

    public void dismissToast() {
        if (this.mToastView != null) {
            this.mToastView.dismiss();
            // Clearing the view makes the next showToastMsg build a new view and new layout
            // params.
            this.mToastView = null;
        }
    }
}
