/*
 * Builds a page's bottom bar: a page counter near the right edge and a centered refresh button
 * that starts hidden. Callers update the counter with refreshPageNum and show, hide or focus the
 * button. When the button gains focus, it moves MainActivity.focusFrame onto itself and sets the
 * linked SkyPageTopLayout's title focus state. A click shows MainActivity.mLoadingView and asks
 * FileBrowserManager to refresh from the OldDlnaBrowser root node.
 */
package com.elraro.localmedia.uiview.pagetype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.SkyScreenParams;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.R;
import com.elraro.localmedia.dlna.OldDlnaBrowser;

@SuppressLint("RtlHardcoded")
public class SkyPageBottomLayout extends FrameLayout {

	public TextView pageTextView;

	private ImageView refreshIconView;

	private TextView refreshTextView;

	private LinearLayout refreshLayout;

	private Context mContext;

	/**
	 * Receives setTitleFocusState(true) when the refresh button gains focus; it stays null until
	 * setTopMenuLayout is called.
	 */
	private SkyPageTopLayout topMenuLayout;

	public void setTopMenuLayout(SkyPageTopLayout topLayout) {
		this.topMenuLayout = topLayout;

	}

	public SkyPageBottomLayout(Context context) {
		super(context);
		this.mContext = context;
		initUI();
	}

	/**
	 * Called by the constructor; calling it again would add a second set of children.
	 */
	public void initUI() {
		pageTextView = new TextView(mContext);
		pageTextView.setTextColor(Color.WHITE);
		pageTextView.setSingleLine();
		pageTextView.setTextSize(MainActivity.getTextDpiValue(30));
		pageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams bottom_page_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottom_page_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		bottom_page_params.rightMargin = MainActivity.getResolutionValue(165);
		this.addView(pageTextView, bottom_page_params);

		// share refresh
		refreshLayout = new LinearLayout(mContext);
		refreshLayout.setFocusable(true);
		refreshLayout.setOnFocusChangeListener(refreshChangeListener);
		refreshLayout.setOnClickListener(refreshClickListener);
		refreshLayout.setOrientation(LinearLayout.HORIZONTAL);
		refreshLayout.setGravity(Gravity.CENTER);
		refreshLayout.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
		FrameLayout.LayoutParams bottom_refresh_params = new FrameLayout.LayoutParams(MainActivity.getResolutionValue(570), MainActivity.getResolutionValue(98));
		bottom_refresh_params.gravity = Gravity.CENTER;
		addView(refreshLayout, bottom_refresh_params);

		// Kept INVISIBLE rather than GONE, so the button keeps its place in the layout until
		// setRefreshLayoutState(true).
		refreshLayout.setVisibility(View.INVISIBLE);

		// refresh icon
		refreshIconView = new ImageView(mContext);
		refreshIconView.setBackgroundResource(R.drawable.share_refresh_icon);
		refreshLayout.addView(refreshIconView);

		// refresh text
		refreshTextView = new TextView(mContext);
		refreshTextView.setTextSize(MainActivity.getTextDpiValue(36));
		refreshTextView.setText(R.string.share_refresh);
		SkyScreenParams.getInstence(mContext).settextAlpha(refreshTextView, 153, "ffffff");
		LinearLayout.LayoutParams text_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		text_p.leftMargin = MainActivity.getResolutionValue(20);
		refreshLayout.addView(refreshTextView, text_p);
	}

	public void setRefreshLayoutFocus() {
		if (refreshLayout != null) {
			refreshLayout.requestFocus();
		}
	}

	public void setRefreshLayoutState(boolean visibility) {
		// Calls setVisibility only when the state actually changes; hiding uses INVISIBLE as well.
		if (visibility) {
			if (refreshLayout.getVisibility() != View.VISIBLE)
				refreshLayout.setVisibility(View.VISIBLE);
		} else {
			if (refreshLayout.getVisibility() == View.VISIBLE)
				refreshLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新页码 *
	 */
	public void refreshPageNum(int currentPage, int totlePage) {
		pageTextView.setVisibility(View.VISIBLE);
		// currentPage is zero-based. Page 0 of 3 shows "1  /  3" followed by the page_count
		// string. A total of 0 hides the counter instead.
		if (totlePage != 0) {
			pageTextView.setText((currentPage + 1) + "  /  " + totlePage + "  " + getResources().getString(R.string.page_count));
		} else {
			pageTextView.setVisibility(View.INVISIBLE);
		}

	}

	OnFocusChangeListener refreshChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Losing focus does nothing here; the title state is cleared elsewhere.
			if (hasFocus) {
				MainActivity.focusFrame.changeFocusPos(view);
				if (topMenuLayout != null) {
					topMenuLayout.setTitleFocusState(true);
				}
			}
		}
	};

	View.OnClickListener refreshClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sets the static SkyPageTopLayout flag and shows the loading view before the refresh
			// request starts.
			SkyPageTopLayout.isTopRefresh = true;
			MainActivity.mLoadingView.setVisibility(View.VISIBLE);
			FileBrowserManager.getInstance().refreshDlna(OldDlnaBrowser.getInstance().getRootNode(), null, 4);

		}
	};
}
