/*
 * A TextView whose three constructors each turn on antialiasing for its paint so text edges are
 * smoothed; otherwise it behaves as a plain TextView.
 */
package com.elraro.localmedia.uiview.metroview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {
	/**
	 * @see android.view.View#View(Context)
	 */
	public AlwaysMarqueeTextView(Context context) {
		super(context);

		// Changes the view's own paint object, so the setting applies to all text this view draws.
		TextPaint mTextPaint = getPaint();
		mTextPaint.setAntiAlias(true);
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet)
	 */
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TextPaint mTextPaint = getPaint();
		mTextPaint.setAntiAlias(true);
	}

	/**
	 * @see android.view.View#View(Context, AttributeSet, int)
	 */
	public AlwaysMarqueeTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		TextPaint mTextPaint = getPaint();
		mTextPaint.setAntiAlias(true);
	}

	/**
	 * @see android.widget.TextView#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		// Adds nothing to the inherited selection behaviour.
		super.setSelected(selected);
	}
 
}
