/*
 * Shows a paged, full-screen browser of media items in two modes. Root nodes use two alternating
 * pages of 4 items each, and other folders use a ring of three pages of 10 items each.
 * refreshCurrentPageData sets the paging state and fetches the neighbouring folder pages on
 * background threads. It also starts a MyThread worker that waits for any page animation to end
 * before filling the current page. View changes go through numbered handler messages. The item key
 * listeners turn presses on edge items into showNextPage/showPrePage, which record the turn, post
 * message 1 and start the flipper animation. pageAnimListener then toggles animIsStop and loads
 * the pages around the new one.
 */
package com.elraro.localmedia.uiview.pagetype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.local.base.MediaItem;
import com.elraro.local.data.FileBrowserData;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.R;
import com.elraro.localmedia.SkyLocalService;
import com.elraro.localmedia.uiview.contentpage.SkyPageFlipperContent;
import com.elraro.localmedia.uiview.contentpage.SkyPageLayout;
import com.elraro.net.api.NetApiForCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed because the arrows and tips are placed with Gravity.LEFT and
 * Gravity.RIGHT rather than start and end.
 */
@SuppressLint("RtlHardcoded")
public class SkyPageContentLayout extends FrameLayout {
	/**
	 * Three folder pages that rotate in a ring. getCurrentPage, getNextPage and getPrePage tell
	 * them apart by their view ids 1111, 2222 and 3333.
	 */
	public SkyFullScreenPageLayout pageLayout_1;
	public SkyFullScreenPageLayout pageLayout_2;
	public SkyFullScreenPageLayout pageLayout_3;
	/**
	 * Two root pages with ids 3333 and 4444. Because they alternate, the next and the previous
	 * root page are always the same page.
	 */
	public SkyRootPathPageLayout rootPage1;
	public SkyRootPathPageLayout rootPage2;
	private SkyPageBottomLayout bottomMenuLayout;
	private SkyPageTopLayout topMenuLayout;
	private TextView tipsView;
	/**
	 * Flipper for folder pages. pageRootContent holds the two root pages, and isRootPath decides
	 * which of the two is shown and queried.
	 */
	public SkyPageFlipperContent pageContent;
	public SkyPageFlipperContent pageRootContent;
	/**
	 * Worker that fills the current page. refreshCurrentPageData interrupts the running worker and
	 * replaces it on every call.
	 */
	private MyThread thread;
	private String NEXT_PAGE = "next_page";
	private String PREV_PAGE = "prev_page";
	/**
	 * Set to NEXT_PAGE or PREV_PAGE before each animation. pageAnimListener reads it to choose
	 * which neighbour to prefetch and where focus lands. It stays empty until the first turn.
	 */
	private String turnPageType = "";
	private ImageView arrow_Right;
	private ImageView arrow_Left;
	private FileBrowserData browserData;
	/**
	 * Cleared by onAnimStart and set by onAnimEnd. Key handlers consume every key while it is
	 * false, and MyThread polls it before drawing.
	 */
	public boolean animIsStop = true; // 滚动动画是否结束
	/**
	 * Id of the item that triggered the last page turn. setTurnPageFocuseItem uses it to place
	 * focus on the incoming page. It is -1 until the first turn.
	 */
	private int lastFocusID = -1;
	/**
	 * Node last passed to refreshCurrentPageData. Handler case 4 and the root Down handler read
	 * it, so it must be set before those run.
	 */
	private MediaItem currentData = null;

	/**
	 * Pages needed for the current listing, computed by setPageCount.
	 */
	private int totlePageCount = 0;
	private int currentPage = 0;
	/**
	 * Number of items on a partial last page. It is 0 when the last page is full.
	 */
	private int lastPageCount = -1;
	/**
	 * Items per page: 4 for root nodes and 10 for folders. It is chosen in refreshCurrentPageData
	 * before setPageCount divides by it.
	 */
	private int pageCount = 10;

	private boolean isRootPath = false;
	/**
	 * Handles keys from the title bar. Down moves focus onto the first item of the current page
	 * when it has any. On an empty page, only title id 1 passes focus to the bottom refresh
	 * control.
	 */
	SkyPageTopLayout.OnTitleOnKeyListener onTitleOnKeyListener = new SkyPageTopLayout.OnTitleOnKeyListener() {
		@Override
		public boolean onTitleOnKeyDownEvent(int id) {
			int currentItemCount = getCurrentPage().getVisibleViewCount();
			if (currentItemCount > 0) {
				((SkyRootPathPageLayout) getCurrentPage()).setPageFocusItem(0, true);
				topMenuLayout.setTitleFocusState(false);
			} else {
				if (id == 1) {
					bottomMenuLayout.setRefreshLayoutFocus();
				}
			}
			return true;
		}

		@Override
		public void onTitleRefreshContent(boolean needRefrshState) {
			if (needRefrshState) {
				setArrowViewState(true, true);
				if (pageRootContent.getVisibility() == View.VISIBLE) {
					pageRootContent.setVisibility(View.GONE);
				}
				bottomMenuLayout.setRefreshLayoutState(false);
				if (tipsView.getVisibility() == View.VISIBLE) {
					tipsView.setVisibility(View.INVISIBLE);
				}
			} else {
				setArrowViewState(true, true);
				if (pageRootContent.getVisibility() == View.VISIBLE) {
					pageRootContent.setVisibility(View.GONE);
				}
				if (tipsView.getVisibility() == View.VISIBLE) {
					tipsView.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	private Context mContext;
	/**
	 * Lock that stops two MyThread workers from filling the current page at the same time.
	 */
	private Object object = new Object();
	/**
	 * Shared by both flippers, so each handler checks isRootPath to tell which flipper is
	 * animating.
	 */
	SkyPageFlipperContent.AnimListener pageAnimListener = new SkyPageFlipperContent.AnimListener() {
		@Override
		public boolean onAnimStart(int currentPage, int totlePage, MediaItem item) {
			// The focus frame is hidden while pages slide and shown again in onAnimEnd.
			MainActivity.focusFrame.setVisibility(View.INVISIBLE);
			animIsStop = false;
			Log.v("lgx", "onAnimStart currentPage =  " + currentPage);
			// Root pages are requested from the manager when the slide starts. Folder pages are
			// requested when it ends.
			if (isRootPath) {
				FileBrowserManager.getInstance().getPageRoot(currentPage, pageCount);
			}
			// Chooses the focused item on the incoming page from turnPageType and lastFocusID.
			setTurnPageFocuseItem();

			return false;
		}

		@Override
		public boolean onAnimEnd(int currentPage, int totlePage, MediaItem item) {
			MainActivity.focusFrame.setVisibility(View.VISIBLE);
			animIsStop = true;
			// currentPage was already moved by showNextPage/showPrePage. For example, turning next
			// from page 2 makes it 3, requests page 3, and prefetches page 4 into the page after
			// the new current one.
			if (!isRootPath) {
				FileBrowserManager.getInstance().getPage(SkyPageContentLayout.this.currentPage, 10);
				if (turnPageType.equals(NEXT_PAGE)) {

					refreshNextPageData(SkyPageContentLayout.this.currentPage + 1);

				} else if (turnPageType.equals(PREV_PAGE)) {

					refreshPrePageData(SkyPageContentLayout.this.currentPage - 1);
				}
			}
			Log.v("MainActivity", "onAnimStart =  " + animIsStop);
			return false;
		}
	};

	/**
	 * inteStr is passed on unchanged to both flippers and to the three folder pages.
	 */
	public SkyPageContentLayout(Context context, String inteStr) {
		super(context);
		mContext = context;
		initUI(inteStr);
	}

	/**
	 * Builds the pages, flippers, menus, arrows and tips and adds them in a fixed order. Listeners
	 * and ids must be set here because the lookup methods and arrowListener depend on them.
	 */
	public void initUI(String inteStr) {
		pageContent = new SkyPageFlipperContent(mContext, inteStr);
		pageRootContent = new SkyPageFlipperContent(mContext, inteStr);

		pageLayout_1 = new SkyFullScreenPageLayout(mContext, inteStr);
		pageLayout_2 = new SkyFullScreenPageLayout(mContext, inteStr);
		pageLayout_3 = new SkyFullScreenPageLayout(mContext, inteStr);
		pageLayout_1.setOnItemOnkeyListener(mOnItemOnkeyListener);
		pageLayout_2.setOnItemOnkeyListener(mOnItemOnkeyListener);
		pageLayout_3.setOnItemOnkeyListener(mOnItemOnkeyListener);
		// These ids are the only way the lookup methods know which page a flipper is currently
		// showing.
		pageLayout_1.setId(1111);
		pageLayout_2.setId(2222);
		pageLayout_3.setId(3333);
		pageLayout_1.initMetroLayoutItemState(0);
		pageLayout_2.initMetroLayoutItemState(0);
		pageLayout_3.initMetroLayoutItemState(0);
		rootPage1 = new SkyRootPathPageLayout(mContext);
		rootPage2 = new SkyRootPathPageLayout(mContext);
		rootPage1.setOnRootItemOnkeyListener(mOnRootItemOnkeyListener);
		rootPage2.setOnRootItemOnkeyListener(mOnRootItemOnkeyListener);
		rootPage1.setId(3333);
		rootPage2.setId(4444);
		rootPage1.initMetroLayoutItemState(0);
		rootPage2.initMetroLayoutItemState(0);

		List<SkyPageLayout> rootChilds = new ArrayList<SkyPageLayout>();
		rootChilds.add(rootPage1);
		rootChilds.add(rootPage2);
		// The tags "root" and "nomal" separate the two flippers, which otherwise share one
		// AnimListener.
		pageRootContent.setChilds(rootChilds);
		pageRootContent.setFocusable(false);
		pageRootContent.setAnimListener(pageAnimListener);
		pageRootContent.setTag("root");

		List<SkyPageLayout> childs = new ArrayList<SkyPageLayout>();
		childs.add(pageLayout_1);
		childs.add(pageLayout_2);
		childs.add(pageLayout_3);
		pageContent.setChilds(childs);
		pageContent.setFocusable(false);
		pageContent.setAnimListener(pageAnimListener);
		pageContent.setTag("nomal");

		arrow_Right = new ImageView(mContext);
		arrow_Left = new ImageView(mContext);
		// arrowListener switches on these two ids to tell left from right.
		arrow_Left.setId(1234);
		arrow_Right.setId(2234);

		arrow_Right.setOnClickListener(arrowListener);
		arrow_Left.setOnClickListener(arrowListener);
		arrow_Right.setBackgroundResource(R.drawable.arrow_right);
		arrow_Left.setBackgroundResource(R.drawable.arrow_left);

		bottomMenuLayout = new SkyPageBottomLayout(mContext);
		// Children added later draw on top, so the arrows and tips sit above the page flippers and
		// the menus.
		LayoutParams bottom_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottom_params.gravity = Gravity.BOTTOM;
		// Margins go through getResolutionValue so they scale with the screen resolution.
		bottom_params.bottomMargin = MainActivity.getResolutionValue(60);
		addView(bottomMenuLayout, bottom_params);

		topMenuLayout = new SkyPageTopLayout(mContext);
		LayoutParams top_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		top_params.gravity = Gravity.TOP;
		top_params.topMargin = MainActivity.getResolutionValue(120);
		addView(topMenuLayout, top_params);

		// The bottom menu gets a reference to the top menu so the two can interact.
		bottomMenuLayout.setTopMenuLayout(topMenuLayout);
		topMenuLayout.setOnTitleOnKeyListener(onTitleOnKeyListener);

		LayoutParams pageContentLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(pageContent, pageContentLp);
		// The folder flipper starts hidden. Handler case 1 later chooses which flipper to show.
		pageContent.setVisibility(View.GONE);

		LayoutParams rootPageContentLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(pageRootContent, rootPageContentLp);

		LayoutParams arrow_right_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrow_right_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

		arrow_right_params.rightMargin = MainActivity.getResolutionValue(55);

		LayoutParams arrow_left_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrow_left_params.leftMargin = MainActivity.getResolutionValue(55);
		arrow_left_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		addView(arrow_Left, arrow_left_params);
		addView(arrow_Right, arrow_right_params);
		// The arrows stay hidden until handler case 1 finds more than one page.
		arrow_Left.setVisibility(View.INVISIBLE);
		arrow_Right.setVisibility(View.INVISIBLE);

		tipsView = new TextView(mContext);
		tipsView.setSingleLine(true);
		tipsView.setTextSize(MainActivity.getTextDpiValue(42));
		// ARGB colour with a fully opaque alpha byte.
		tipsView.setTextColor(0xff479bdb);
		tipsView.setVisibility(View.INVISIBLE);
		addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * A true argument hides that arrow. For example, setArrowViewState(true, false) on the first
	 * page shows only the right arrow.
	 */
	private void setArrowViewState(boolean left, boolean right) {
		if (left) {
			arrow_Left.setVisibility(View.INVISIBLE);
		} else {
			arrow_Left.setVisibility(View.VISIBLE);
		}
		if (right) {
			arrow_Right.setVisibility(View.INVISIBLE);
		} else {
			arrow_Right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps the flipper's current view id to a page object. Id 3333 means rootPage1 in root mode
	 * and pageLayout_3 otherwise. The result is null when no id matches. The top layout is handed
	 * to the page on every call.
	 */
	public SkyPageLayout getCurrentPage() {

		SkyPageLayout curentPage = null;
		if (isRootPath) {
			if (pageRootContent.getCurrentView().getId() == 3333) {
				curentPage = rootPage1;
			} else if (pageRootContent.getCurrentView().getId() == 4444) {
				curentPage = rootPage2;
			}
			if (topMenuLayout != null) {
				((SkyRootPathPageLayout) curentPage).setSkyPageTopLayout(topMenuLayout);
			}
		} else {
			if (pageContent.getCurrentView().getId() == 1111) {
				curentPage = pageLayout_1;
			} else if (pageContent.getCurrentView().getId() == 2222) {
				curentPage = pageLayout_2;
			} else if (pageContent.getCurrentView().getId() == 3333) {
				curentPage = pageLayout_3;
			}
			if (topMenuLayout != null) {
				((SkyFullScreenPageLayout) curentPage).setSkyPageTopLayout(topMenuLayout);
			}
		}

		return curentPage;
	}

	/**
	 * Posted to the handler, which was created with the view and so runs on its looper. Callers on
	 * other threads can use it.
	 */
	public void refreshTitle() {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Message 3 carries the item, and the handler shows its status path in the top menu.
	 */
	public void refreshLocation(MediaItem item) {
		Message msg = handler.obtainMessage(3);
		msg.obj = item;
		handler.sendMessage(msg);
	}

	/**
	 * synchronized keeps two listings from mixing. The mode and pageCount are set first, because
	 * setPageCount and the prefetch calls rely on them.
	 */
	public synchronized void refreshCurrentPageData(FileBrowserData thisdata, List<MediaItem> thisMediaNodes,
			MediaItem thisNowNode) {
		isRootPath = thisNowNode.isRoot();

		if (isRootPath) {
			pageCount = 4;
		} else {
			pageCount = 10;
		}
		browserData = thisdata;
		setPageCount(thisNowNode.getTotalChild());
		currentData = thisNowNode;
		currentPage = thisNowNode.getCurrentPage();
		// A worker still waiting for an animation is interrupted, so it returns without drawing
		// its older listing.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		// Neighbours are prefetched only for folders. Root neighbours are requested in onAnimStart
		// instead.
		if (!isRootPath) {
			refreshPrePageData(currentPage - 1);
			refreshNextPageData(currentPage + 1);
		}
		Log.v("lgx", "currentPage == " + currentPage);
		Log.v("lgx", "currentData.getFocus() == " + currentData.getFocus());
		thread = new MyThread(thisMediaNodes, thisNowNode, pageCount);
		thread.start();
		// Any pending message 1 is dropped and a new one is posted 200 ms later. Back-to-back
		// refreshes therefore produce a single layout update for the latest page.
		handler.removeMessages(1);
		Message msg = handler.obtainMessage(1);
		msg.arg1 = currentPage;
		msg.obj = thisNowNode;
		handler.sendMessageDelayed(msg, 200);
	}

	/**
	 * Runs only when there are several pages and page is in range. For example, 25 items at 10 per
	 * page give 3 pages, so page 3 is skipped. Each call starts a new thread that reads the items
	 * and fills the page after the current one.
	 */
	private void refreshNextPageData(final int page) {
		if (totlePageCount > 1 && page < totlePageCount) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (browserData != null) {
						MediaItem[] items = browserData.getMediaNodeAt(page, pageCount);
						List<MediaItem> nextList = new ArrayList<MediaItem>();
						for (MediaItem i : items) {
							SkyLogger.i("CRuby_local", "recv data name = " + i.getName());
							nextList.add(i);
						}

						MediaItem nextItem = new MediaItem(browserData.getParent());
						// Focus -1 marks the prefetched page as having no focused item. Its page
						// number is kept for later use.
						nextItem.setFocus(-1);
						nextItem.setCurrentPage(page);

						if (page < totlePageCount) {
							getNextPage().refreshPageData(nextList, nextItem, pageCount);

						} else if (page == totlePageCount) {
							getNextPage().refreshPageData(nextList, nextItem, lastPageCount);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Checks only the lower bound, then fills the page before the current one on a new thread.
	 * Turning back from page 0 does nothing.
	 */
	private void refreshPrePageData(final int page) {
		if (page >= 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					MediaItem[] items = browserData.getMediaNodeAt(page, pageCount);
					List<MediaItem> preList = new ArrayList<MediaItem>();
					for (MediaItem i : items) {
						SkyLogger.i("CRuby_local", "recv data name = " + i.getName());
						preList.add(i);
					}

					MediaItem nextItem = new MediaItem(browserData.getParent());
					nextItem.setFocus(-1);
					nextItem.setCurrentPage(page);

					getPrePage().refreshPageData(preList, nextItem, pageCount);

				}
			}).start();
		}

	}

	/**
	 * Message codes: 1 updates visibility, the page number and the arrows for page arg1. 2 loads
	 * the titles. 3 shows a location. 4 handles an empty listing. 5 hides the focus frame. 6 marks
	 * item arg1 as having no files.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (SkyPageContentLayout.this.getVisibility() != View.VISIBLE) {
					SkyPageContentLayout.this.setVisibility(View.VISIBLE);
				}
				MediaItem pageData = (MediaItem) msg.obj;
				if (pageData != null) {
					// The bottom refresh control is enabled only for a root node that is not
					// local.
					if (!pageData.isLocal() && isRootPath) {
						bottomMenuLayout.setRefreshLayoutState(true);
					} else {
						bottomMenuLayout.setRefreshLayoutState(false);
					}
				}

				int currentPage = msg.arg1;
				topMenuLayout.setTitleLayoutState(isRootPath);
				if (isRootPath) {
					if (pageContent.getVisibility() != View.GONE) {
						pageContent.setVisibility(View.GONE);
					}
					if (pageRootContent.getVisibility() != View.VISIBLE) {
						pageRootContent.setVisibility(View.VISIBLE);
					}
					// Root mode passes 0 as the total, unlike folders, which pass totlePageCount.
					bottomMenuLayout.refreshPageNum(currentPage, 0);
				} else {
					if (pageRootContent.getVisibility() != View.GONE) {
						pageRootContent.setVisibility(View.GONE);
					}
					if (pageContent.getVisibility() != View.VISIBLE) {
						pageContent.setVisibility(View.VISIBLE);
					}
					bottomMenuLayout.refreshPageNum(currentPage, totlePageCount);
				}
				MainActivity.mLoadingView.setVisibility(View.INVISIBLE);

				if (totlePageCount >= 1) {
					if (tipsView.getVisibility() == View.VISIBLE) {
						tipsView.setVisibility(View.INVISIBLE);
					}
				}

				// With 3 pages: page 0 shows only the right arrow, page 1 shows both, and page 2
				// shows only the left arrow. Zero or one page hides both.
				if (totlePageCount > 1) {
					if (currentPage == totlePageCount - 1) {
						setArrowViewState(false, true);
					} else if ((currentPage < totlePageCount - 1) && currentPage > 0) {
						setArrowViewState(false, false);
					} else if (currentPage == 0) {
						setArrowViewState(true, false);
					}
				} else {
					setArrowViewState(true, true);
				}
				break;
			case 2:

				// Titles are in the order local, then dlna, and focus starts on the first.
				List<String> titles = new ArrayList<String>();
				titles.add(getResources().getString(R.string.local));
				titles.add(getResources().getString(R.string.dlna));
				if (topMenuLayout != null) {
					topMenuLayout.refreshTitles(titles);
					topMenuLayout.setTitleItemFocus(0);
				}
				break;
			case 3:
				MediaItem refreshData = (MediaItem) msg.obj;
				topMenuLayout.refreshLocation(refreshData.getStatusPath());
				break;
			case 4:
				// Message 4 is posted by MyThread for an empty listing. At a root, the no-data tip
				// is shown when the network is connected or the node is not DLNA. A disconnected
				// DLNA node gets the network tip instead.
				if (isRootPath) {
					MainActivity.focusFrame.setVisibility(View.VISIBLE);
					if (!currentData.isDlna()) {
						topMenuLayout.setTitleItemFocus(0);
					}

					NetApiForCommon netApi = new NetApiForCommon(SkyLocalService.getListener());
					if (netApi.isConnect()) {
						tipsView.setText(R.string.search_nodata_tips);
					} else {
						if (!currentData.isDlna()) {
							tipsView.setText(R.string.search_nodata_tips);
						} else {
							tipsView.setText(R.string.net_tips);
						}

					}
					if (tipsView.getVisibility() != View.VISIBLE) {
						tipsView.setVisibility(View.VISIBLE);
					}
				} else {
					// For folders the tip is hidden, and the focus frame is hidden 200 ms later
					// through message 5.
					tipsView.setVisibility(View.GONE);
					handler.sendEmptyMessageDelayed(5, 200);
				}
				setArrowViewState(true, true);
				break;
			case 5:
				MainActivity.focusFrame.setVisibility(View.INVISIBLE);
				break;
			case 6:
				// Sent by setNoContentState. The loading view is dropped and item arg1 on the
				// current page is marked as having no files.
				if (MainActivity.mLoadingView.getVisibility() == View.VISIBLE) {
					MainActivity.mLoadingView.setVisibility(View.INVISIBLE);
				}
				MainActivity.focusFrame.setVisibility(View.VISIBLE);
				int id = msg.arg1;
				getCurrentPage().setItemNoFilsState(true, id);

				break;
			}
		}
	};

	/**
	 * Carries one listing from refreshCurrentPageData to the current page. It waits until the
	 * running animation ends so it does not draw onto a page that is moving.
	 */
	class MyThread extends Thread {
		List<MediaItem> myMediaItems;
		MediaItem myMediaItem;
		int myPageCount;

		public MyThread(List<MediaItem> thisMediaItems, MediaItem thisCurrentData, int thisPageCount) {
			myMediaItems = thisMediaItems;
			myMediaItem = thisCurrentData;
			myPageCount = thisPageCount;
		}

		@Override
		public void run() {
			try {
				// Polls every 10 ms. Interrupting the thread ends the wait early.
				while (!animIsStop) {
					sleep(10);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// A newer listing replaced this one while it waited, so its data is not shown.
				return;
			}
			synchronized (object) {
				// An empty or null list posts message 4, and refreshPageData is still called with
				// that list.
				if (myMediaItems == null || myMediaItems.size() <= 0) {
					handler.sendEmptyMessage(4);
				}
				getCurrentPage().refreshPageData(myMediaItems, myMediaItem, myPageCount);
			}
		}
	}

	/**
	 * 获得下一页
	 */
	public SkyPageLayout getNextPage() {
		// Folder ring: 1111 goes to pageLayout_2, 2222 to pageLayout_3 and 3333 back to
		// pageLayout_1. Root pages swap.
		SkyPageLayout nextPage = null;
		if (isRootPath) {
			if (pageRootContent.getCurrentView().getId() == 3333) {
				nextPage = rootPage2;
			} else if (pageRootContent.getCurrentView().getId() == 4444) {
				nextPage = rootPage1;
			}
		} else {
			if (pageContent.getCurrentView().getId() == 1111) {
				nextPage = pageLayout_2;
			} else if (pageContent.getCurrentView().getId() == 2222) {
				nextPage = pageLayout_3;
			} else if (pageContent.getCurrentView().getId() == 3333) {
				nextPage = pageLayout_1;
			}

		}
		return nextPage;
	}

	/**
	 * 获得上一页
	 */
	public SkyPageLayout getPrePage() {
		// Reverse of getNextPage's ring: 1111 goes to pageLayout_3, 2222 to pageLayout_1 and 3333
		// to pageLayout_2.
		SkyPageLayout prePage = null;
		if (isRootPath) {
			if (pageRootContent.getCurrentView().getId() == 3333) {
				prePage = rootPage2;
			} else if (pageRootContent.getCurrentView().getId() == 4444) {
				prePage = rootPage1;
			}
		} else {
			if (pageContent.getCurrentView().getId() == 1111) {
				prePage = pageLayout_3;
			} else if (pageContent.getCurrentView().getId() == 2222) {
				prePage = pageLayout_1;
			} else if (pageContent.getCurrentView().getId() == 3333) {
				prePage = pageLayout_2;
			}
		}

		return prePage;
	}

	/**
	 * 翻页时设置焦点
	 */
	private void setTurnPageFocuseItem() {

		// Folder items use ids 0-4 for the top row and 10-14 for the bottom row. Going next from
		// the bottom row lands on 10 if the new page has a bottom row, and on 0 otherwise. Going
		// back from 0 lands on 4, or on the last item of a short page. Going back from 10 on a
		// 10-item page lands on count+4, which is 14. Other lastFocusID values leave focus
		// unchanged.
		int currentItemCount = getCurrentPage().getVisibleViewCount();
		Log.v("lgx", "currentItemCount ==    " + currentItemCount);
		if (turnPageType.equals(NEXT_PAGE)) {
			if (isRootPath) {
				getCurrentPage().setPageFocusItem(0);
			} else {
				if (lastFocusID > 4) {
					if (currentItemCount > 5) {
						getCurrentPage().setPageFocusItem(10);
					} else {
						getCurrentPage().setPageFocusItem(0);
					}
				} else {
					getCurrentPage().setPageFocusItem(0);
				}
			}

		} else if (turnPageType.equals(PREV_PAGE)) {
			if (isRootPath) {
				getCurrentPage().setPageFocusItem(currentItemCount - 1);
			} else {
				if (lastFocusID == 0) {
					if (currentItemCount > 5) {
						getCurrentPage().setPageFocusItem(4);
					} else {
						getCurrentPage().setPageFocusItem(currentItemCount - 1);
					}
				} else if (lastFocusID == 10 && pageCount == 10) {
					if (currentItemCount > 5) {
						getCurrentPage().setPageFocusItem(currentItemCount + 4);
					} else {
						getCurrentPage().setPageFocusItem(currentItemCount - 1);
					}
				}

			}
		}
	}

	/**
	 * Posts message 6 so the view change runs on the handler's thread.
	 */
	public void setNoContentState(int id) {
		Message msg = handler.obtainMessage(6);
		msg.arg1 = id;
		handler.sendMessage(msg);
	}

	/**
	 * Clears the display: hides the focus frame and both flippers, resets the titles and shows the
	 * page number with a total of 0.
	 */
	public void setCurrentState(boolean isRoot) {
		MainActivity.focusFrame.setVisibility(View.INVISIBLE);
		topMenuLayout.initTitleLayoutState();
		if (pageContent.getVisibility() == View.VISIBLE) {
			pageContent.setVisibility(View.GONE);
		}
		if (pageRootContent.getVisibility() == View.VISIBLE) {
			pageRootContent.setVisibility(View.GONE);
		}
		bottomMenuLayout.refreshPageNum(currentPage, 0);
	}

	/**
	 * Rounds up. 23 items at 10 per page give 2 full pages plus 3 items, so totlePageCount is 3
	 * and lastPageCount is 3. 20 items give 2 pages and lastPageCount 0. 0 items give 0 pages.
	 */
	private void setPageCount(int totleDataCount) {
		totlePageCount = totleDataCount / pageCount;
		lastPageCount = totleDataCount % pageCount;
		if (lastPageCount > 0) {
			totlePageCount++;
		}
		SkyLogger.v("SkyLocalMedia", "lastPageCount =  " + lastPageCount);
		SkyLogger.v("SkyLocalMedia", "totlePageCount =  " + totlePageCount);
	}

	/**
	 * For folder page items, returning true consumes the key and returning false lets the page
	 * move focus itself. During an animation every key is consumed.
	 */
	SkyFullScreenPageLayout.OnItemOnkeyListener mOnItemOnkeyListener = new SkyFullScreenPageLayout.OnItemOnkeyListener() {
		@Override
		public boolean onItemOnkeyDown(int id) {
			if (!animIsStop) {
				return true;
			}
			// Down leaves the top row only when a bottom row exists, which needs more than
			// pageCount/2 items. The item being left loses its no-files mark.
			if (id < 10) {
				int currentItemCount = getCurrentPage().getVisibleViewCount();
				if (currentItemCount > pageCount / 2) {
					boolean isItemidNoContent = getCurrentPage().getItemNoContentState(id);
					if (isItemidNoContent) {
						getCurrentPage().setItemNoFilsState(false, id);
					}
				}
			}
			return false;
		}

		@Override
		public boolean onItemOnkeyUp(int id) {
			if (!animIsStop) {
				return true;
			}
			if (id >= 10) {
				boolean isItemidNoContent = getCurrentPage().getItemNoContentState(id);
				if (isItemidNoContent) {
					getCurrentPage().setItemNoFilsState(false, id);
				}
			}
			return false;
		}

		@Override
		public boolean onItemOnkeyLeft(int id) {

			if (animIsStop) {
				// Items 0 and 10 start their rows, so Left on them turns back a page.
				if (id == 0 || id == 10) {
					showPrePage(id);
				} else {
					boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
					if (isItemNoContent) {
						getCurrentPage().setItemNoFilsState(false, id);
					}
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean onItemOnkeyRight(int id) {
			// The right edge is 4 or 14, except on a partial last page. There, a page of 7 items
			// turns on ids 4 and 11 (7+4), and a page of 3 items turns only on id 2.
			if (animIsStop) {
				int currentItemCount = getCurrentPage().getVisibleViewCount();
				if (currentPage + 1 == totlePageCount && lastPageCount > 0) {
					if (currentItemCount > 5) {
						if (id == 4 || id == currentItemCount + 4) {
							showNextPage(id);
						} else {
							boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
							if (isItemNoContent) {
								getCurrentPage().setItemNoFilsState(false, id);
							}
							return false;
						}
					} else {
						if (id == currentItemCount - 1) {
							showNextPage(id);
						} else {
							boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
							if (isItemNoContent) {
								getCurrentPage().setItemNoFilsState(false, id);
							}
							return false;
						}
					}
				} else {
					if (id == 4 || id == 14) {
						showNextPage(id);
					} else {
						boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
						if (isItemNoContent) {
							getCurrentPage().setItemNoFilsState(false, id);
						}

						return false;
					}
				}
			}
			return true;
		}

		@Override
		public boolean onItemOnkeyShuttleLeft(int id) {
			// Shuttle keys move in reading order across rows: 10 steps back to 4, other items step
			// back by one, and 0 turns back a page.
			if (animIsStop) {
				if (id == 0) {
					showPrePage(id);
				} else {
					boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
					if (isItemNoContent) {
						getCurrentPage().setItemNoFilsState(false, id);
					}
					if (id == 10) {
						getCurrentPage().setPageFocusItem(4, true);
					} else {
						getCurrentPage().setPageFocusItem(id - 1, true);
					}
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean onItemOnkeyShuttleRight(int id) {
			if (animIsStop) {

				int currentItemCount = getCurrentPage().getVisibleViewCount();
				if (currentPage + 1 == totlePageCount && lastPageCount > 0) {
					if (currentItemCount > 5) {
						if (id == currentItemCount + 4) {
							showNextPage(id);
						} else {
							boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
							if (isItemNoContent) {
								getCurrentPage().setItemNoFilsState(false, id);
							}
							if (id == 4) {
								getCurrentPage().setPageFocusItem(10, true);
							} else {
								getCurrentPage().setPageFocusItem(id + 1, true);
							}

							return false;
						}
					} else {
						if (id == currentItemCount - 1) {
							showNextPage(id);
						} else {
							boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
							if (isItemNoContent) {
								getCurrentPage().setItemNoFilsState(false, id);
							}
							getCurrentPage().setPageFocusItem(id + 1, true);
							return false;
						}
					}
				} else {
					if (id == 14) {
						showNextPage(id);
					} else {
						boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
						if (isItemNoContent) {
							getCurrentPage().setItemNoFilsState(false, id);
						}
						if (id == 4) {
							getCurrentPage().setPageFocusItem(10, true);
						} else {
							getCurrentPage().setPageFocusItem(id + 1, true);
						}

						return false;
					}
				}

			}
			return true;
		}

	};
	/**
	 * For root page items, ids run 0-3 in one row, so 0 and 3 (or the last item) are the turning
	 * edges.
	 */
	SkyRootPathPageLayout.OnRootItemOnkeyListener mOnRootItemOnkeyListener = new SkyRootPathPageLayout.OnRootItemOnkeyListener() {
		@Override
		public boolean onRootItemOnkeyDown(int id) {
			if (!animIsStop) {
				return true;
			}
			// The no-files mark is cleared on Down only for nodes that are not local.
			if (!currentData.isLocal()) {
				boolean isItemidNoContent = getCurrentPage().getItemNoContentState(id);
				if (isItemidNoContent) {
					getCurrentPage().setItemNoFilsState(false, id);
				}
			}
			return false;
		}

		@Override
		public boolean onRootItemOnkeyUp(int id) {
			// Up always moves focus to the first title and consumes the key.
			if (animIsStop) {
				topMenuLayout.setTitleItemFocus(0);
				boolean isItemidNoContent = getCurrentPage().getItemNoContentState(id);
				if (isItemidNoContent) {
					getCurrentPage().setItemNoFilsState(false, id);
				}
			}
			return true;
		}

		@Override
		public boolean onRootItemOnkeyLeft(int id) {

			if (animIsStop) {
				if (id == 0) {
					showPrePage(id);
				} else {
					boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
					if (isItemNoContent) {
						getCurrentPage().setItemNoFilsState(false, id);
					}
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean onRootItemOnkeyRight(int id) {
			if (animIsStop) {
				int currentItemCount = getCurrentPage().getVisibleViewCount();
				// On a partial last root page the edge is the last item. Otherwise it is id 3.
				if (currentPage + 1 == totlePageCount && lastPageCount > 0) {
					if (id == currentItemCount - 1) {
						showNextPage(id);
					} else {
						boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
						if (isItemNoContent) {
							getCurrentPage().setItemNoFilsState(false, id);
						}
						return false;
					}
				} else {
					if (id == 3) {
						showNextPage(id);
					} else {
						boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
						if (isItemNoContent) {
							getCurrentPage().setItemNoFilsState(false, id);
						}
						return false;
					}
				}
			}
			return true;
		}

		@Override
		public boolean onRootItemOnkeyShuttleLeft(int id) {
			if (animIsStop) {
				if (id == 0) {
					showPrePage(id);
				} else {
					boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
					if (isItemNoContent) {
						getCurrentPage().setItemNoFilsState(false, id);
					}
					getCurrentPage().setPageFocusItem(id - 1, true);
					return false;
				}
			}
			return true;
		}

		@Override
		public boolean onRootItemOnkeyShuttleRight(int id) {
			if (animIsStop) {
				int currentItemCount = getCurrentPage().getVisibleViewCount();
				if (currentPage + 1 == totlePageCount && lastPageCount > 0) {
					if (id == currentItemCount - 1) {
						showNextPage(id);
					} else {
						boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
						if (isItemNoContent) {
							getCurrentPage().setItemNoFilsState(false, id);
						}
						getCurrentPage().setPageFocusItem(id + 1, true);
						return false;
					}
				} else {
					if (id == 3) {
						showNextPage(id);
					} else {
						boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
						if (isItemNoContent) {
							getCurrentPage().setItemNoFilsState(false, id);
						}
						getCurrentPage().setPageFocusItem(id + 1, true);
						return false;
					}
				}

			}
			return true;
		}
	};

	/**
	 * Going past the last page puts currentPage back and nothing animates. For example, with 3
	 * pages, 2 becomes 3 and then 2 again. Otherwise the incoming root page is sized first: with
	 * 10 items at 4 per page, turning onto page 2 gives it lastPageCount 2.
	 */
	private void showNextPage(int id) {
		currentPage++;
		if (currentPage >= totlePageCount) {
			currentPage = totlePageCount - 1;
		} else {
			boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
			if (isItemNoContent) {
				getCurrentPage().setItemNoFilsState(false, id);
			}
			if (1 == totlePageCount) {
				return;
			}
			if (isRootPath) {
				if (currentPage + 1 == totlePageCount && lastPageCount > 0) {
					getNextPage().initMetroLayoutItemState(lastPageCount);
				} else {
					getNextPage().initMetroLayoutItemState(pageCount);
				}
				getNextPage().initializePageData();
			}
			// These are recorded before the animation starts because the anim listener reads them.
			turnPageType = NEXT_PAGE;
			lastFocusID = id;
			// Message 1 is sent at once rather than delayed, and any pending one is dropped.
			handler.removeMessages(1);
			Message msg = handler.obtainMessage(1);
			msg.arg1 = currentPage;
			handler.sendMessage(msg);
			if (isRootPath) {
				pageRootContent.showNextView(currentPage, totlePageCount, null);
			} else {
				pageContent.showNextView(currentPage, totlePageCount, null);
			}
		}
	}

	/**
	 * Stops at page 0. In root mode getNextPage is also the previous page, so resetting it
	 * prepares the incoming page.
	 */
	private void showPrePage(int id) {
		currentPage--;
		if (currentPage < 0) {
			currentPage = 0;
		} else {
			boolean isItemNoContent = getCurrentPage().getItemNoContentState(id);
			if (isItemNoContent) {
				getCurrentPage().setItemNoFilsState(false, id);
			}
			turnPageType = PREV_PAGE;
			lastFocusID = id;
			if (isRootPath) {
				getNextPage().initializePageData();
				if (currentPage == totlePageCount - 1 && lastPageCount > 0) {
					getNextPage().initMetroLayoutItemState(lastPageCount);
				} else {
					getNextPage().initMetroLayoutItemState(pageCount);
				}
			}
			handler.removeMessages(1);
			Message msg = handler.obtainMessage(1);
			msg.arg1 = currentPage;
			handler.sendMessage(msg);
			if (isRootPath) {
				pageRootContent.showPreView(currentPage, totlePageCount, null);
			} else {
				pageContent.showPreView(currentPage, totlePageCount, null);
			}
		}
	}

	/**
	 * Clicks act as edge presses: left as item 0 and right as item 4, so lastFocusID places focus
	 * at the start of the new page.
	 */
	View.OnClickListener arrowListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 1234:// 左
				Log.i("MainActivity", "-----------PREV_PAGE---------");
				showPrePage(0);
				break;

			case 2234:// 右
				Log.i("MainActivity", "-----------NEXT_PAGE---------");
				showNextPage(4);

				break;
			}
		}
	};

}
