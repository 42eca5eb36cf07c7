/*
 * Provides a focusable frame tile that records its own size and layout position and routes focus
 * changes to focused and unFocused. MetroLayout reads these stored values to place neighbours, so
 * they must match where the tile really sits.
 */
package com.elraro.localmedia.uiview.metroview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MetroView extends FrameLayout implements View.OnFocusChangeListener {

	private int x_position = 0;
	private int y_position = 0;
	protected int width = 0;
	protected int height = 0;
	protected View content;

	/**
	 * Only this constructor enables touch-mode focus and long click; content stays null until
	 * setViewContent, so findContentViewById throws NullPointerException before then.
	 */
	public MetroView(Context context, int w, int h) {
		super(context);
		setFocusableInTouchMode(true);
		setLongClickable(true);
		init(w, h);
	}

	public MetroView(Context context, View v, int w, int h) {
		super(context);
		init(w, h);
		setViewContent(v);
	}

	public View findContentViewById(int id) {
		return this.content.findViewById(id);
	}

	/**
	 * The centred params built here are replaced when MetroLayout adds the tile with its own
	 * params.
	 */
	private void init(int w, int h) {
		width = w;
		height = h;
		FrameLayout.LayoutParams this_p = new FrameLayout.LayoutParams(width, height);
		this_p.gravity = android.view.Gravity.CENTER;
		this.setLayoutParams(this_p);
		this.setFocusable(true);
		this.setOnFocusChangeListener(this);
	}

	public void setViewContent(View v) {
		// Any previous content is dropped, and the new content is sized to the stored width and
		// height.
		this.removeAllViews();
		FrameLayout.LayoutParams content_params = new FrameLayout.LayoutParams(width, height);
		content_params.gravity = android.view.Gravity.CENTER;
		content = v;
		content.setLayoutParams(content_params);
		this.addView(content);
	}

	public int getXPostion() {
		return x_position;
	}

	/**
	 * Position is only recorded; it does not move the view.
	 */
	public void setXPosition(int x) {
		x_position = x;
	}

	public int getYPostion() {
		return y_position;
	}

	public void setYPosition(int y) {
		y_position = y;
	}

	public int getWidthSize() {
		return width;
	}

	/**
	 * Size setters change the stored values only, not existing layout params.
	 */
	public void setWidthSize(int w) {
		width = w;
	}

	public int getHeightSize() {
		return height;
	}

	public void setHeightSize(int h) {
		height = h;
	}

	private void unFocused() {

	}

	public void focused() {

	}

	/**
	 * focused and unFocused have empty bodies here, so focus changes do nothing unless focused is
	 * overridden.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			focused();
		} else {
			unFocused();
		}
	}
}
