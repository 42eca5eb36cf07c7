/*
 * Lays out tile views at absolute positions inside a FrameLayout and keeps, per row, a list of
 * their ids. setSize must run first to create the rows. addSubView then places each tile from its
 * left neighbour and the row above, and gives it an id and a String tag of row*10+cols. Most other
 * methods reach tiles by a flat index that walks the rows in order, so show, hide, click and
 * enable calls follow row-then-column order. The focus methods also move the shared focus frame
 * held by MainActivity around the chosen tile.
 */
package com.elraro.localmedia.uiview.metroview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.local.base.MediaItem;
import com.elraro.localmedia.MainActivity;

import java.util.ArrayList;

public class MetroLayout extends FrameLayout {
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int focusId = 0;
	private int id;
	private int verticalMargin = MainActivity.getResolutionValue(60);
	private int horizontalMargin = MainActivity.getResolutionValue(40);
	/**
	 * One list per row, created by setSize; each holds that row's tile ids in column order.
	 */
	private ArrayList<ArrayList<Integer>> container;
	private FrameLayout.LayoutParams lp;
	/**
	 * Scratch references to rows of container set by addSubView, so clearing them empties those
	 * row lists themselves.
	 */
	private ArrayList<Integer> ids, pre_ids;
	private int size_r = 0;
	private String tag_id = "";
	private Context mContext;
	public int first_x = 0;
	public int first_y = 0;
	/**
	 * Last computed position, kept across addSubView calls; y is never reset between calls.
	 */
	private int x = 0;
	private int y = 0;

	public MetroLayout(Context context) {
		super(context);
		mContext = context;
		setBackgroundColor(Color.TRANSPARENT);
		container = new ArrayList<ArrayList<Integer>>();
		setLongClickable(true);
	}

	/**
	 * 清空数据源
	 */
	public void cleanContainer() {
		// Only the id lists are emptied and child views stay attached; setSize must run again
		// before addSubView, which reads rows from container.
		if (container != null) {
			container.clear();
		}
		if (ids != null) {
			ids.clear();
		}
		if (pre_ids != null) {
			pre_ids.clear();
		}
	}

	/**
	 * 设置index标签获得焦点
	 */
	public void setIndexViewFocus(String tag) {
		// Matches children by String tag, which addSubView sets to the id as text, e.g. "23" for
		// row 2, column 3; each match lacking focus gets it and its focused hook.
		String tagID = "";
		for (int i = 0; i < getChildCount(); i++) {
			tagID = (String) getChildAt(i).getTag();
			// Title views carry no tag.
			if (tagID != null && tagID.equals(tag)) {
				Log.v("media_local", "titleView.isFocused!!!!!!!!!!    tagID === " + tagID);
				BaseItemView view = (BaseItemView) (this.getChildAt(i));
				Log.v("media_local", "titleView.isFocused!!!!!!!!!!    !!! +  " + view.getId());
				if (view != null && !view.hasFocus()) {
					view.setFocusable(true);
					view.requestFocus();
					view.focused();
				}
			}
		}

	}

	/**
	 * 设置指定id选中焦点
	 */
	public void setFocusItem(int id) {
		int tagID;
		for (int i = 0; i < getChildCount(); i++) {
			tagID = getChildAt(i).getId();
			if (tagID == id) {
				BaseItemView view = (BaseItemView) (this.getChildAt(i));
				if (view != null) {
					// Left and top move out by half the shadow width plus a scaled 10, while width
					// and height grow by the full shadow plus twice that, so the frame extends
					// evenly past every side of the tile.
					FrameLayout.LayoutParams f_p = (FrameLayout.LayoutParams) (MainActivity.focusFrame
							.getLayoutParams());
					f_p.leftMargin = view.getXPostion() - view.SHADOW_WIDTH / 2 - MainActivity.getResolutionValue(10);
					f_p.topMargin = view.getYPostion() - view.SHADOW_WIDTH / 2 - MainActivity.getResolutionValue(10);
					f_p.width = view.getWidthSize() + view.SHADOW_WIDTH + MainActivity.getResolutionValue(10) * 2;
					f_p.height = view.getHeightSize() + view.SHADOW_WIDTH + MainActivity.getResolutionValue(10) * 2;
					MainActivity.focusFrame.initStarPosition(f_p.leftMargin, f_p.topMargin, f_p.width, f_p.height);
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.requestFocus();
				}
			}
		}

	}

	/**
	 * 设置指定id选中焦点，fromTop为true时不移动焦点框
	 */
	public void setFocusItem(int id, boolean fromTop) {
		int tagID;
		for (int i = 0; i < getChildCount(); i++) {
			tagID = getChildAt(i).getId();
			if (tagID == id) {
				BaseItemView view = (BaseItemView) (this.getChildAt(i));
				if (view != null) {
					// With fromTop true only the tile takes focus, and the focus frame stays where
					// it is.
					if (!fromTop) {
						FrameLayout.LayoutParams f_p = (FrameLayout.LayoutParams) (MainActivity.focusFrame
								.getLayoutParams());
						f_p.leftMargin = view.getXPostion() - view.SHADOW_WIDTH / 2
								- MainActivity.getResolutionValue(10);
						f_p.topMargin = view.getYPostion() - view.SHADOW_WIDTH / 2 - MainActivity.getResolutionValue(10);
						f_p.width = view.getWidthSize() + view.SHADOW_WIDTH + MainActivity.getResolutionValue(10) * 2;
						f_p.height = view.getHeightSize() + view.SHADOW_WIDTH + MainActivity.getResolutionValue(10) * 2;
						MainActivity.focusFrame.initStarPosition(f_p.leftMargin, f_p.topMargin, f_p.width, f_p.height);
					}
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.requestFocus();
				}
			}
		}

	}

	/**
	 * Appends r empty rows; calling again without cleanContainer adds rows after the existing
	 * ones, while size_r caps addSubView's row at r.
	 */
	public void setSize(int r, int first_x, int first_y) {
		this.size_r = r;
		this.first_x = first_x;
		this.first_y = first_y;
		for (int i = 0; i < size_r; i++) {
			container.add(new ArrayList<Integer>());
		}
	}

	public void setItemValue(MediaItem data, int index, int focusIndex) {
		// index is a flat position across all rows, resolved by QueryView(int).
		BaseItemView view = (BaseItemView) QueryView(index);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setViewText(data);
			view.updateViewData(data);
			view.setNoContentTipVisibleNoAnim(false);
			SkyLogger.v("media_local", "focusIndex--->> " + focusIndex);
		} else
			SkyLogger.v("media_local", "view is null!!!!!!!!!  ");

	}

	public synchronized void hindNoDataItem(int size, MediaItem currentData) {
		int count = this.getChildCount();
		Log.v("media_local", "count =  " + count);
		Log.v("media_local", "size =  " + size);
		// Flat indexes below size become visible and later ones hidden; indexes without a tile
		// give null and are skipped.
		if (size > 0) {
			for (int j = 0; j < size; j++) {
				BaseItemView view = (BaseItemView) QueryView(j);
				if (view != null && view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
				}
			}

			for (int i = size; i < count; i++) {
				BaseItemView view = (BaseItemView) QueryView(i);
				if (view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		} else {

			// A size of zero or less hides every tile.
			for (int i = 0; i < count; i++) {
				BaseItemView view = (BaseItemView) QueryView(i);
				if (view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.INVISIBLE);
				}
			}

		}
	}

	public void setNoDataItem(int size) {
		int count = this.getChildCount();
		// Only index 0 is ever acted on, so this hides the first tile when size is zero or less
		// and does nothing otherwise.
		for (int i = size; i < count; i++) {
			if (i == 0) {
				BaseItemView view = (BaseItemView) QueryView(i);
				if (view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * 初始化item数据，隐藏所有item
	 */
	public void initItemData() {
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			BaseItemView view = (BaseItemView) QueryView(i);
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 获取可见视图个数
	 */
	public int getVisibleViewCount() {
		int count = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			// Title views are not in container, so QueryView never returns them and they are never
			// counted.
			BaseItemView view = (BaseItemView) QueryView(i);
			if (view != null && view.getVisibility() == View.VISIBLE) {
				count++;
			}
		}
		return count;
	}

	public void setItemClickListener(int index, MediaItem data, int currentPage) {
		BaseItemView view = (BaseItemView) QueryView(index);
		if (view != null) {
			view.setViewClickEvent(data, currentPage);
		}
	}

	public boolean addSubView(MetroView m_v, int row, int cols) {
		Log.v("metro_layout", m_v.toString());
		// Id and tag are both row*10+cols, e.g. row 1, column 2 gives 12 and "12".
		id = row * 10 + cols;
		tag_id = String.valueOf(row * 10 + cols);
		if (row < 0 || row >= size_r || cols < 0) {
			return false;
		}
		int size = this.getChildCount();
		for (int i = 0; i < size; i++) {
			if (this.getChildAt(i).getId() == id) {
				return false;
			}
		}
		ids = container.get(row);
		// cols may equal the row size to append, or be smaller to insert, which shifts later ids
		// one place in the list without moving their views.
		if (cols > ids.size()) {
			return false;
		}
		ids.add(cols, id);

		// Column 0 starts at first_x; any other column starts one horizontal margin right of its
		// left neighbour's stored right edge.
		if (cols == 0) {
			x = first_x;
		} else {
			MetroView preView = (MetroView) this.findViewById(ids.get(cols - 1));
			x = preView.getXPostion() + preView.getWidthSize() + horizontalMargin;
		}
		// Scans the row above from the left for the first tile whose right edge passes x and goes
		// one vertical margin below it. E.g. tiles above at x 0 and 340, each 300 wide, with x
		// 340: 340 < 300 fails, 340 < 640 holds, so the second sets y. If none passes x, y keeps
		// its previous value.
		if (row != 0) {
			pre_ids = container.get(row - 1);
			int pre_x;
			for (int i = 0; i < pre_ids.size(); i++) {
				MetroView view = (MetroView) this.findViewById(pre_ids.get(i));
				pre_x = view.getXPostion() + view.getWidthSize();
				if (x < pre_x) {
					y = view.getYPostion() + view.getHeightSize() + verticalMargin;
					break;
				}
			}
		} else {
			y = first_y;
		}
		m_v.setId(id);
		((BaseItemView) m_v).content_layout.setId(id);
		m_v.setTag(tag_id);

		// The position goes both into the margins, which place the view, and into the stored x and
		// y that later neighbours read.
		lp = new FrameLayout.LayoutParams(m_v.getWidthSize(), m_v.getHeightSize());
		lp.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		lp.setMargins(x, y, 0, 0);

		m_v.setXPosition(x);
		m_v.setYPosition(y);
		this.addView(m_v, lp);
		return true;
	}

	public boolean addTitleView(View view) {
		// Title views span the width at the top-left and are not recorded in container.
		FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		menuParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		if (view != null) {
			this.addView(view, menuParams);
		}
		return true;
	}

	public boolean ReplaceView(MetroView newView, int row, int cols) {
		// Removes the old tile and its id, then adds the new one at that column, placed from its
		// left neighbour; tiles to the right keep their positions.
		MetroView preView = (MetroView) this.findViewById(container.get(row).get(cols));
		this.removeView(preView);
		container.get(row).remove(cols);
		addSubView(newView, row, cols);
		return true;
	}

	public boolean DeleteView(int row, int cols) {
		MetroView[] d_view = new MetroView[container.get(row).size() - cols];
		MetroView[] a_view = new MetroView[container.get(row).size() - cols];
		Log.e("MetroView[]", "a_view.length====: " + a_view.length);
		if (cols < container.get(row).size()) {
			// Removes the view at cols and all views after it in the row, and their ids. It then
			// re-adds every one except the first, starting at cols, so they get new ids and positions.
			for (int i = 0; i < container.get(row).size() - cols; i++) {
				d_view[i] = (MetroView) this.findViewById(container.get(row).get(cols + i));
				a_view[i] = (MetroView) this.findViewById(container.get(row).get(cols + i));
				this.removeView(d_view[i]);
			}
			container.get(row).subList(cols, container.get(row).size()).clear();
			// E.g. row 1 holding 10, 11, 12, 13 and DeleteView(1, 1): all three from 11 on are
			// removed, then the tile that had 12 returns as 11 and the one that had 13 as 12, each
			// placed after its new left neighbour.
			for (int j = 0; j < a_view.length - 1; j++) {
				addSubView(a_view[j + 1], row, cols + j);
			}
		}
		return true;
	}

	public MetroView QueryView(int row, int cols) {
		// Builds the id directly from row and column without consulting container.
		int view_ID = row * 10 + cols;
		return (MetroView) this.findViewById(view_ID);
	}

	public void setMetroViewEnabled(boolean hasNet) {
		int count = this.getChildCount();
		MetroView v = null;
		for (int i = 0; i < count; i++) {
			// Each tile is a child, so indexes below the child count reach every tile; the rest
			// give null.
			v = QueryView(i);
			if (v != null) {
				if (!hasNet) {
					v.setEnabled(false);
				} else {
					v.setEnabled(true);
				}
			}
		}

	}

	/**
	 * Subtracts each row's size until the index falls inside a row. E.g. row sizes 3 and 2 with
	 * index 4: 4 is not below 3, so it becomes 1, below 2, giving row 1's second tile. Past the
	 * last tile it returns null.
	 */
	public MetroView QueryView(int index) {
		MetroView view = null;
		if (index < 0) {
			return null;
		}
		int r = container.size();
		int range;
		for (int i = 0; i < r; i++) {
			range = container.get(i).size();
			if (index < range) {
				try {
					return (MetroView) this.findViewById(container.get(i).get(index));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			index = index - container.get(i).size();
		}
		return view;
	}

	/**
	 * Same row walk as QueryView(int) but returns the stored id, or -1 for a negative or
	 * out-of-range index.
	 */
	public int getItemID(int index) {
		if (index < 0) {
			return -1;
		}
		int r = container.size();
		int range;
		for (int i = 0; i < r; i++) {
			range = container.get(i).size();
			if (index < range) {
				try {
					return container.get(i).get(index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			index = index - container.get(i).size();
		}
		return -1;
	}

	public void setFocusId(int i) {
		focusId = i;
	}

	public int getFocusId() {
		return focusId;
	}
}
