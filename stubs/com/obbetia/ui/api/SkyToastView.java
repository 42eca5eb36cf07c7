// Stand-in for the vendor's TV UI library: a short toast on the mini-toast background.
package com.obbetia.ui.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.commen.ui.R;
import com.obbetia.util.SkyScreenParams;

public class SkyToastView {
    public enum ShowTime { SHOTTIME }

    private final Context mContext;
    private String mText = "";
    private Toast mToast;

    public SkyToastView(Context context) {
        mContext = context;
    }

    public void setTostString(String text) {
        mText = text;
    }

    /** Shows the text placed by params (gravity and margins); null means bottom centre. */
    public void showToast(ShowTime time, FrameLayout.LayoutParams params) {
        dismiss();
        SkyScreenParams sp = SkyScreenParams.getInstence(mContext);
        TextView view = new TextView(mContext);
        view.setBackgroundResource(R.drawable.ui_sdk_minitoast_bg);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sp.getTextDpiValue(32));
        view.setGravity(Gravity.CENTER);
        view.setPadding(sp.getResolutionValue(40), sp.getResolutionValue(20), sp.getResolutionValue(40), sp.getResolutionValue(20));
        view.setText(mText);
        mToast = new Toast(mContext);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        if (params != null) {
            boolean bottom = (params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            mToast.setGravity(params.gravity, params.leftMargin - params.rightMargin,
                    bottom ? params.bottomMargin : params.topMargin);
        }
        mToast.show();
    }

    public void dismiss() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
