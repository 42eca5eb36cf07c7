// Stand-in for the vendor's TV UI library: a centred dialog panel with two tip lines and two buttons.
package com.obbetia.ui.api;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.commen.ui.R;
import com.obbetia.util.SkyScreenParams;

public class SkyDialogView extends FrameLayout {

    public interface OnDialogOnKeyListener {
        /** Gets each key-down first; true consumes it. */
        boolean onDialogOnKeyEvent(int keyCode, KeyEvent event);

        void onFirstBtnOnClickEvent();

        void onSecondBtnOnClickEvent();
    }

    /** The panel's content area: the tip lines, which subclasses may replace. */
    protected ViewGroup contentView;
    private TextView tips1, tips2, btn1, btn2;
    private OnDialogOnKeyListener mListener;

    public SkyDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(false);
    }

    public SkyDialogView(Context context, boolean withButtons) {
        super(context);
        init(withButtons);
    }

    private void init(boolean withButtons) {
        SkyScreenParams sp = SkyScreenParams.getInstence(getContext());
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundResource(R.drawable.ui_sdk_dialog_bg);
        int pad = sp.getResolutionValue(60);
        panel.setPadding(pad, pad, pad, pad);
        panel.setMinimumWidth(sp.getResolutionValue(800));
        addView(panel, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        tips1 = newText(36);
        tips2 = newText(30);
        content.addView(tips1);
        content.addView(tips2);
        contentView = content;
        panel.addView(content);

        if (withButtons) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_HORIZONTAL);
            btn1 = newButton(true);
            btn2 = newButton(false);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(sp.getResolutionValue(300), sp.getResolutionValue(96));
            p.setMargins(sp.getResolutionValue(20), sp.getResolutionValue(50), sp.getResolutionValue(20), 0);
            row.addView(btn1, p);
            row.addView(btn2, new LinearLayout.LayoutParams(p));
            panel.addView(row);
        }
    }

    private TextView newText(int size) {
        TextView t = new TextView(getContext());
        t.setTextColor(Color.WHITE);
        t.setTextSize(SkyScreenParams.getInstence(getContext()).getTextDpiValue(size));
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private TextView newButton(final boolean first) {
        final TextView b = newText(32);
        b.setFocusable(true);
        b.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
        b.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundResource(hasFocus ? R.drawable.ui_sdk_btn_focuse : R.drawable.ui_sdk_btn_unfocuse);
            }
        });
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null)
                    return;
                if (first)
                    mListener.onFirstBtnOnClickEvent();
                else
                    mListener.onSecondBtnOnClickEvent();
            }
        });
        return b;
    }

    public void setOnDialogOnKeyListener(OnDialogOnKeyListener listener) {
        mListener = listener;
    }

    public void setTipsString(String first, String second) {
        tips1.setText(first);
        tips2.setText(second);
    }

    public void setBtnString(String first, String second) {
        if (btn1 == null)
            return;
        btn1.setText(first);
        btn2.setText(second);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (btn1 != null)
            btn1.requestFocus();
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mListener != null && event.getAction() == KeyEvent.ACTION_DOWN
                && mListener.onDialogOnKeyEvent(event.getKeyCode(), event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    /** Focus stays inside the dialog while it holds it. */
    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        for (ViewParent p = next == null ? null : next.getParent(); p != null; p = p.getParent())
            if (p == this)
                return next;
        return focused;
    }
}
