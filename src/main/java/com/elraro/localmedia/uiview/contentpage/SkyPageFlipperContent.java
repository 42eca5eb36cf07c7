/*
 * Shows one page view at a time and flips between pages with animations, left-right or top-bottom
 * according to the type string passed to the constructor. Animations are loaded once for the
 * chosen type; each flip installs the matching in and out pair and then asks ViewFlipper to move.
 * The page numbers and media item passed to a flip are kept in fields so the shared animation
 * listener can report them to the registered AnimListener when the incoming animation starts and
 * ends.
 */
package com.elraro.localmedia.uiview.contentpage;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.elraro.local.base.MediaItem;
import com.elraro.localmedia.R;

import java.util.List;

/**
 * 页面容器类(ViewFlipper)
 * 
 */
public class SkyPageFlipperContent extends ViewFlipper {
	// 左右移方式
	public static String LEFT_RIGHT = "left_to_right";
	// 上下方式
	public static String TOP_BOTTOM = "top_to_bottom";

	private Context mContext;
	// 动画监听器
	private AnimListener mAnimListener = null;
	// 按键是否有效
	private boolean isKeyEffective = true;
	// 控制右移左出动画效果
	private Animation in_rightleft = null;
	// 控制左移右出动画效果
	private Animation in_leftright = null;
	// 出动画效果
	private Animation out_rightleft = null;
	// 出动画效果
	private Animation out_leftright = null;
	// 控制上移下出动画效果
	private Animation in_top_bottom = null;
	// 控制下移上出动画效果
	private Animation in_bottom_top = null;
	// 出动画效果
	private Animation out_top_bottom = null;
	// 出动画效果
	private Animation out_bottom_top = null;
	// 动画类型
	private String anim_type = "";
	private int current;
	private int totle;
	MediaItem currentData;

	/**
	 * 创建页面容器对象
	 * 
	 * @param context
	 * @param type
	 *            : 页面切换动画方式
	 */
	public SkyPageFlipperContent(Context context, String type) {
		super(context);
		anim_type = type;
		mContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Only the two constants are matched; any other type loads no animations, so flips still
		// switch pages but show no animation and raise no callbacks.
		if (anim_type.equals(LEFT_RIGHT)) {
			// 初始化切换动画
			initLeft_RightAnimation();
		} else if (anim_type.equals(TOP_BOTTOM)) {
			initTop_BottomAnimation();
		}
	}

	/**
	 * 设置动画监听事件
	 */
	public void setAnimListener(AnimListener listener) {
		// Must be set before the first animated flip, since the animation callbacks call this
		// listener directly.
		mAnimListener = listener;
	}

	// 初始化左右切换动画
	private void initLeft_RightAnimation() {
		in_rightleft = AnimationUtils.loadAnimation(mContext,
				R.anim.in_rightleft);
		in_leftright = AnimationUtils.loadAnimation(mContext,
				R.anim.in_leftright);

		out_leftright = AnimationUtils.loadAnimation(mContext,
				R.anim.out_leftright);
		out_rightleft = AnimationUtils.loadAnimation(mContext,
				R.anim.out_rightleft);
		// Only incoming animations get the listener, so each flip raises one start and one end
		// callback, not two.
		in_rightleft.setAnimationListener(animListener);
		in_leftright.setAnimationListener(animListener);
	}

	private void initTop_BottomAnimation() {
		in_top_bottom = AnimationUtils.loadAnimation(mContext,
				R.anim.in_top_bottom);
		in_bottom_top = AnimationUtils.loadAnimation(mContext,
				R.anim.in_bottom_top);
		out_top_bottom = AnimationUtils.loadAnimation(mContext,
				R.anim.out_top_bottom);
		out_bottom_top = AnimationUtils.loadAnimation(mContext,
				R.anim.out_bottom_top);
		in_top_bottom.setAnimationListener(animListener);
		in_bottom_top.setAnimationListener(animListener);
	}

	/*
	 * 添加子View
	 */
	public void setChilds(List<SkyPageLayout> childs) {
		// Replaces all pages; a null list leaves the flipper empty.
		this.removeAllViews();
		if (childs != null) {
			for (SkyPageLayout view : childs) {
				this.addView(view);
			}
		}
	}

	public void setChilds(SkyPageLayout views, int index) {
		if (views != null) {
			// Index follows ViewGroup.addView, where -1 appends at the end.
			this.addView(views, index);
		}
	}

	/*
	 * 显示前一页子View
	 */
	public boolean showPreView(int current, int totle, MediaItem data) {
		// Saved before the flip so the listener reports these values; if another flip starts
		// before this one ends, the end callback reports the newer values.
		this.current = current;
		this.totle = totle;
		currentData = data;
		clearAnimation();
		// Backward moves use the reverse-direction pair, mirroring showNextView.
		if (anim_type.equals(LEFT_RIGHT)) {
			setInAnimation(in_leftright);
			setOutAnimation(out_leftright);
		} else if (anim_type.equals(TOP_BOTTOM)) {
			setInAnimation(in_bottom_top);
			setOutAnimation(out_bottom_top);
		}
		// ViewFlipper wraps around, so from the first page this shows the last.
		SkyPageFlipperContent.this.showPrevious();
		return true;
	}

	/*
	 * 显示后一页子View
	 */
	public boolean showNextView(int current, int totle, MediaItem data) {
		this.current = current;
		this.totle = totle;
		currentData = data;
		clearAnimation();
		if (anim_type.equals(LEFT_RIGHT)) {
			setInAnimation(in_rightleft);
			setOutAnimation(out_rightleft);
		} else if (anim_type.equals(TOP_BOTTOM)) {
			setInAnimation(in_top_bottom);
			setOutAnimation(out_top_bottom);
		}
		// Wraps from the last page back to the first.
		SkyPageFlipperContent.this.showNext();
		return true;
	}

	Animation.AnimationListener animListener = new Animation.AnimationListener() {

		public void onAnimationStart(Animation animation) {
			// Cleared while the incoming page animates and restored when it ends.
			isKeyEffective = false;
			mAnimListener.onAnimStart(current, totle, currentData);
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			isKeyEffective = true;
			mAnimListener.onAnimEnd(current, totle, currentData);
		}
	};

	public interface AnimListener {
		/**
		 * 动画开始时回调
		 */
		boolean onAnimStart(int pageCurrent, int pageTotle, MediaItem currentData);

		/**
		 * 动画结束时回调
		 */
		boolean onAnimEnd(int pageCurrent, int pageTotle, MediaItem currentData);
	}

}
