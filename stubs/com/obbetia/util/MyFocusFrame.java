// Stand-in for the vendor's TV UI library: the focus frame that moves between items in a FrameLayout.
package com.obbetia.util;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyFocusFrame extends View {
    private final int shadowWidth;
    private long duration;
    private TimeInterpolator interpolator;
    private ValueAnimator animator;

    /**
     * shadowWidth: the frame image's shadow on each side. The image is drawn that far inside the
     * frame's bounds, and changeFocusPos(View) reaches that far past the view.
     */
    public MyFocusFrame(Context context, int shadowWidth) {
        super(context);
        this.shadowWidth = shadowWidth;
    }

    public void setImgResourse(int resId) {
        setBackground(new InsetDrawable(getContext().getDrawable(resId), shadowWidth));
    }

    public void setAnimDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Places the frame at once (parent coordinates). */
    public void initStarPosition(int x, int y, int w, int h) {
        if (animator != null)
            animator.cancel();
        place(x, y, w, h);
    }

    /** Moves and sizes the frame to the given rectangle over the animation duration. */
    public void changeFocusPos(final int x, final int y, final int w, final int h) {
        final FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
        if (p == null || duration <= 0) {
            initStarPosition(x, y, w, h);
            return;
        }
        if (animator != null)
            animator.cancel();
        final int x0 = p.leftMargin, y0 = p.topMargin, w0 = p.width, h0 = p.height;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        if (interpolator != null)
            animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float f = (Float) a.getAnimatedValue();
                place(x0 + (int) ((x - x0) * f), y0 + (int) ((y - y0) * f),
                        w0 + (int) ((w - w0) * f), h0 + (int) ((h - h0) * f));
            }
        });
        animator.start();
    }

    /** Moves the frame around the view, shadowWidth past it on each side. */
    public void changeFocusPos(View view) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null)
            return;
        int[] v = new int[2], o = new int[2];
        view.getLocationInWindow(v);
        parent.getLocationInWindow(o);
        changeFocusPos(v[0] - o[0] - shadowWidth, v[1] - o[1] - shadowWidth,
                view.getWidth() + shadowWidth * 2, view.getHeight() + shadowWidth * 2);
    }

    private void place(int x, int y, int w, int h) {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
        if (p == null)
            p = new FrameLayout.LayoutParams(w, h);
        p.leftMargin = x;
        p.topMargin = y;
        p.width = w;
        p.height = h;
        setLayoutParams(p);
    }
}
