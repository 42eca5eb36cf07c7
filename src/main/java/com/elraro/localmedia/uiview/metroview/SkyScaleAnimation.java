/*
 * Wraps a ScaleAnimation set to the given duration in milliseconds and to fill after, so the view
 * keeps its final scale once the animation ends. getAnimation hands the built animation out for
 * starting on a view.
 */
package com.elraro.localmedia.uiview.metroview;

import android.view.animation.ScaleAnimation;

public class SkyScaleAnimation {
	private ScaleAnimation animation_scale;
	
	public SkyScaleAnimation(float fromX, float toX, float fromY, float toY,
			int pivotXType, float pivotXValue, int pivotYType, float pivotYValue,int duration) {
		animation_scale = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		animation_scale.setDuration(duration); 
		animation_scale.setFillAfter(true);
	}
	
	/**
	 * No pivot is given, so scaling runs about the view's top-left corner.
	 */
	public SkyScaleAnimation(float fromX, float toX, float fromY, float toY,
			int duration) {
		animation_scale = new ScaleAnimation(fromX, toX, fromY, toY);
		animation_scale.setDuration(duration); 
		animation_scale.setFillAfter(true);
	}
	
	/**
	 * Pivot values here are absolute pixel coordinates, unlike the pivot-type constructor, which
	 * can make them relative to the view or its parent.
	 */
	public SkyScaleAnimation(float fromX, float toX, float fromY, float toY,
			float pivotXValue, float pivotYValue,int duration) {
		animation_scale = new ScaleAnimation(fromX, toX, fromY, toY, pivotXValue, pivotYValue);
		animation_scale.setDuration(duration); 
		animation_scale.setFillAfter(true);
	}	
	
	public ScaleAnimation getAnimation(){
		return animation_scale;
	}
}
