/*
 * A tile in the media grid. It builds a thumbnail, a caption bar at the bottom and a hidden "no
 * content" overlay, then fills them from a MediaItem. A click or a touch release first checks the
 * network for items from remote sources, then asks FileBrowserManager to page and load the item.
 * Thumbnails and icons come from image-loader callbacks or helper methods and reach the view as
 * ItemData messages on the tile's Handler, where the message code sets the scale type and the old
 * bitmap is recycled. Focus changes select the title so it scrolls and move MainActivity's shared
 * focus frame around the tile.
 */
package com.elraro.localmedia.uiview.metroview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.base.MediaItem;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.R;
import com.elraro.localmedia.SkyLocalService;
import com.elraro.localmedia.dlna.OldDlnaBrowser;
import com.elraro.localmedia.util.BitmapHelp;
import com.elraro.localmedia.util.PictrueGet;
import com.elraro.net.api.NetApiForCommon;

/**
 * mianview 的子view 继承于MetroView
 * @ClassName: BaseItemView
 */
public class BaseItemView extends MetroView {
    
    // 焦点到ITEM边缘的距离
    private int focus_margin = MainActivity.getResolutionValue(10);
    // item 的宽度
    private int itemWidth = 0;
    // item 的高度
    private int itemHeigh = 0;
    /**
     * Holds the latest result of createRoundConerImage. Each call replaces it with a newly created
     * bitmap.
     */
    private Bitmap roundConerBitmap;
    // item 背景
    public FrameLayout styleLayout;
    /**
     * A centred row at the bottom of the tile that holds the title. Its size comes from
     * text_layout_params in initContentView.
     */
    public LinearLayout text_layout;
    // item 图片
    public ImageView item_img;
    // 名字
    public TextView title;
    // 内容为空提示展示框
    private FrameLayout shaderLayout;
    // 内容为空提示
    private TextView noContentTipsView;
    // 每页最大的显示数量
    private int pageCount = 10;
    // item 里面的布局
    public FrameLayout content_layout;
    private Context mContext;
    // 是否为重根目录
    private boolean isRoot = false;
    // 焦点到item四周的距离
    public static int SHADOW_WIDTH = MainActivity.getResolutionValue(47) * 2;
    // 是否展示内容为空的提示信息
    private boolean isShowNoContentTips = false;

    /**
     * Static, so it is shared by all tiles. It holds the view id of the tile last clicked or
     * tapped, and is -1 until one is.
     */
    public static int clickIndex = -1;
    /**
     * Created on the first offline click and reused after that, keeping the same message text.
     */
    private SkyToastView mToastView;

    /**
     * The fields must be set before initContentView runs, because it sizes every child from
     * itemWidth and itemHeigh and picks the root styling from isRoot.
     */
    public BaseItemView(Context context, int w, int h, boolean isRoot) {
        super(context, w, h);
        this.itemWidth = w;
        this.itemHeigh = h;
        this.mContext = context;
        this.isRoot = isRoot;
        initContentView();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundResource(R.drawable.filter_unselected_background);
    }

    /**
     * Remote items need a connection. When NetApiForCommon reports none and the item's source
     * matches either network browser's type, only a short toast is shown and nothing loads.
     * Otherwise root items request page size 4 and all others 10, the click id is stored on the
     * item, and the load starts with pageCount.
     */
    private void itemClickEvent(MediaItem data, int currentPage, int clickID) {
        NetApiForCommon netApi = new NetApiForCommon(SkyLocalService.getListener());
        if (!netApi.isConnect()
            && (data.getFrom().equals(SambaFileBrowser.getInstance().getDataFromType())
                || data.getFrom().equals(OldDlnaBrowser.getInstance().getDataFromType()))) {
            if (mToastView == null) {
                mToastView = new SkyToastView(mContext);
                mToastView.setTostString(getResources().getString(R.string.net_tips));
            }
            mToastView.showToast(SkyToastView.ShowTime.SHOTTIME, null);
        } else {
            // Every source except the local file browser shows the global loading view while the
            // load runs.
            if(!data.getFrom().equals("loalFileBrowser"))
                MainActivity.mLoadingView.setVisibility(View.VISIBLE);
            // Opening a non-file item hides the shared focus frame. File items leave the frame
            // where it is.
            if (!data.isFile()) {
                MainActivity.focusFrame.setVisibility(View.INVISIBLE);
            }
            if(data.isRoot()){
                FileBrowserManager.getInstance().getPage(currentPage,4);
            }else
                FileBrowserManager.getInstance().getPage(currentPage,10);
            Log.v("lgx", "itemClickEvent  currentPage == " + currentPage);
            Log.v("lgx", "itemClickEvent  clickId == " + clickID);
            data.setClickId(clickID);
            FileBrowserManager.getInstance().load(data, null, pageCount);
        }
    }

    /**
     * Both listeners capture data and currentPage when they are bound, so call this again whenever
     * the tile shows another item or page.
     */
    public void setViewClickEvent(final MediaItem data, final int currentPage) {

        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // clickIndex and the item's click id both take this view's id.
                clickIndex = v.getId();
                itemClickEvent(data, currentPage,v.getId());
            }
        });

        this.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes the event, so the click listener does not also fire for
            // touches. A tap acts once, when the finger lifts. Focus is requested first so the
            // focus frame moves before loading starts.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clickIndex = v.getId();
                    setFocusable(true);
                    requestFocus();
                    focused();
                    itemClickEvent(data, currentPage,v.getId());
                }
                return true;
            }

        });
    }

    /**
     * Stacks four children in content_layout from back to front: the image at full tile size, the
     * caption background, the title row and the no-content overlay. Root tiles get a larger font,
     * a different caption background and a smaller title top margin (12 scaled units instead of
     * 24).
     */
    private void initContentView() {
        content_layout = new FrameLayout(mContext);
        text_layout = new LinearLayout(mContext);
        text_layout.setGravity(Gravity.CENTER);
        item_img = new ImageView(mContext);
        item_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        title = new TextView(mContext);
        title.setSingleLine(true);
        title.setHorizontallyScrolling(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat forever. It only moves while the title is
        // selected, which focused and unFocused switch on and off.
        title.setMarqueeRepeatLimit(-1);
        title.setTextColor(0xffd1dbe8);
        if (isRoot)
            title.setTextSize(MainActivity.getTextDpiValue(40));
        else
            title.setTextSize(MainActivity.getTextDpiValue(33));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams img_params = new FrameLayout.LayoutParams(itemWidth, itemHeigh);
        img_params.gravity = Gravity.CENTER;
        content_layout.addView(item_img, img_params);

        FrameLayout.LayoutParams style_params = new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        style_params.gravity = Gravity.BOTTOM;
        styleLayout = new FrameLayout(mContext);
        if (isRoot)
            styleLayout.setBackgroundResource(R.drawable.item_style_bg_root);
        else
            styleLayout.setBackgroundResource(R.drawable.item_style_bg);
        content_layout.addView(styleLayout, style_params);
        LinearLayout.LayoutParams text_params =
                new LinearLayout.LayoutParams(itemWidth - MainActivity.getResolutionValue(56), MainActivity.getResolutionValue(68));
        text_params.gravity = Gravity.CENTER;
        if (isRoot)
            text_params.topMargin = MainActivity.getResolutionValue(12);
        else
            text_params.topMargin = MainActivity.getResolutionValue(24);
        text_layout.addView(title, text_params);

        // The title row spans the tile's full width and is 98 scaled units high at the bottom, on
        // top of the caption background.
        FrameLayout.LayoutParams text_layout_params = new FrameLayout.LayoutParams(itemWidth, MainActivity.getResolutionValue(98));
        text_layout_params.gravity = Gravity.BOTTOM;
        content_layout.addView(text_layout, text_layout_params);
        title.setTextColor(Color.WHITE);

        // 内容为空提示
        shaderLayout = new FrameLayout(mContext);
        shaderLayout.setBackgroundResource(R.drawable.list_item_shader);
        FrameLayout.LayoutParams shader_params = new FrameLayout.LayoutParams(itemWidth, itemHeigh);
        shader_params.gravity = Gravity.CENTER;
        shaderLayout.setLayoutParams(shader_params);
        // 显示提示的textview
        noContentTipsView = new TextView(mContext);
        noContentTipsView.setTextColor(Color.WHITE);
        noContentTipsView.setTextSize(MainActivity.getTextDpiValue(50));
        FrameLayout.LayoutParams tip_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tip_params.gravity = Gravity.CENTER;
        noContentTipsView.setLayoutParams(tip_params);
        noContentTipsView.setText(R.string.no_content_tips);
        shaderLayout.addView(noContentTipsView);
        // The overlay starts hidden and is made visible only by setNoContentTipVisible(true).
        shaderLayout.setVisibility(View.INVISIBLE);
        content_layout.addView(shaderLayout);
        setViewContent(content_layout);

    }

    // 是否展示内容为空的提示
    public void setNoContentTipVisible(boolean isShow) {
        // Showing fades the overlay in over 200 ms and schedules message 0, which calls this
        // method with false after 1500 ms. A second show within that time removes the pending
        // message and restarts the wait. Hiding cancels the pending message and fades out; the
        // overlay stays VISIBLE until onAnimationEnd makes it INVISIBLE.
        isShowNoContentTips = isShow;
        if (isShow) {
            // Clearing any running fade first means the new animation starts from its own start
            // alpha rather than from a half-finished one.
            shaderLayout.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            shaderLayout.setVisibility(View.VISIBLE);
            shaderLayout.startAnimation(alphaAnimation);
            
            if(handler.hasMessages(0x0000))
                handler.removeMessages(0x0000);
            handler.sendEmptyMessageDelayed(0x0000, 1500);
        } else {
            if(handler.hasMessages(0x0000))
                handler.removeMessages(0x0000);
            shaderLayout.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            shaderLayout.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shaderLayout.setVisibility(View.INVISIBLE);

                }
            });
        }
    }
    
    
    public void setNoContentTipVisibleNoAnim(boolean isShow) {
        // Whatever isShow is, this only records it and hides the overlay at once. The running fade
        // and any pending message 0 are dropped first, so neither acts on the overlay later.
        isShowNoContentTips = isShow;
        shaderLayout.clearAnimation();
        if(handler.hasMessages(0x0000))
            handler.removeMessages(0x0000);
        if(shaderLayout.getVisibility() == View.VISIBLE)
            shaderLayout.setVisibility(View.INVISIBLE);
    }
    
    // 获得是否展示内容提示的状态
    public boolean getContentTipsState() {
        // Returns the last state that was asked for. The automatic hide through message 0 resets
        // it to false.
        return isShowNoContentTips;
    }

    /**
     * Sets only the caption and, for IMAGE items, the placeholder icon; real thumbnails come from
     * updateViewData. A name such as "Movies/" is shown as "Movies". A null item clears both the
     * image and the title.
     */
    public void setViewText(MediaItem data) {
        if (data != null) {
            String filmName = data.getName().toString();
            SkyLogger.v("uiviewservice _ local", "filmName = " + filmName);
            if(filmName != null){
                if (filmName.endsWith("/")) {
                    filmName = filmName.substring(0, filmName.length() - 1);
                }
                title.setText(filmName);
            }
            
            if (data.getIconType() != null) {
                if (MediaItem.IconType.IMAGE == data.getIconType()) {
                    item_img.setImageResource(R.drawable.local_defult_icon);
                }
            }

        } else {
            item_img.setImageBitmap(null);
            title.setText("");
        }
    }

    /**
     * Picks the tile image by icon type. Images load asynchronously through BitmapHelp, while the
     * other types use a bundled icon or an APK's icon, and each result reaches the view through a
     * handler message. An item with no icon type, or with an unlisted type, leaves the image as it
     * is.
     */
    public void updateViewData(MediaItem data) {
        if (data != null) {
            SkyLogger.v("uiviewservice _ local", "data.getIconType() =  " + data.getFileType());
            if (data.getIconType() != null) {
                switch (data.getIconType()) {
                    case IMAGE:
                        item_img.setImageResource(R.drawable.local_defult_icon);
                        // Names ending in bmp keep their own placeholder and skip the loader
                        // completely.
                        if (data.getName().toLowerCase().endsWith("bmp")) {
                            item_img.setImageResource(R.drawable.local_defult_bmp_icon);
                            break;
                        }
                        final Animation pictrueAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_10_100);
                        // When MainActivity.loadImg is false, the default icon set above stays.
                        if(MainActivity.loadImg)
                            BitmapHelp.getInstance(mContext).addTask(data.getUrl(), mContext, item_img, -1, pictrueAnimation, new BitmapHelp.ILoadImage(){

                            @Override
                            public void loadFailed(String url) {
                                // A failure posts message 4 with a null bitmap, and the handler
                                // restores the default icon.
                                ItemData data = new ItemData();
                                data.setValue(null, item_img);
                                handler.removeMessages(4);
                                Message msg = handler.obtainMessage(4);
                                msg.obj = data;
                                handler.sendMessage(msg);
                            }
                            @Override
                            public void loadCompleted(String url, Bitmap bitmap) {

                                // A bitmap at least as large as the tile in both directions is cut
                                // down by PictrueGet.extractMiniThumb, rounded and sent as message
                                // 1. A smaller one is enlarged by zoomBitmap, rounded and sent as
                                // message 2. Pending messages with the same code are removed
                                // first, so only the newest result of each kind waits in the
                                // queue.
                                if(bitmap.getWidth() >= itemWidth && bitmap.getHeight()>=itemHeigh){
                                    ItemData data = new ItemData();
                                    data.setValue(
                                        createRoundConerImage(PictrueGet.extractMiniThumb(bitmap, itemWidth, itemHeigh, false)),
                                        bitmap,item_img, pictrueAnimation);
                                    handler.removeMessages(1);
                                    Message msg = handler.obtainMessage(1);
                                    msg.obj = data;
                                    handler.sendMessage(msg);
                                }else{
                                    Bitmap newBm = zoomBitmap(bitmap, itemWidth, itemHeigh);
                                    ItemData data = new ItemData();
                                    data.setValue(createRoundConerImage(newBm), item_img);
                                    handler.removeMessages(2);
                                    Message msg = handler.obtainMessage(2);
                                    msg.obj = data;
                                    handler.sendMessage(msg);
                                }                                
                            }});
                        break;
                    case VIDEO:
                    case MUSIC:
                    case DIR:
                    case DISK:
                    case ZIP:
                        // The old image is cleared before getLocalImage posts the icon for the
                        // type.
                        item_img.setImageBitmap(null);
                        getLocalImage(mContext, data.getIconType(), item_img, data);
                        break;
                    case APP:
                        item_img.setImageBitmap(null);
                        // For APP items the URL is used as an APK file path, and the icon is read
                        // from that archive.
                        getLocalAppIcon(mContext, data.getUrl(), item_img);
                        break;
                    default:
                        break;
                }

            }
        } else {
            item_img.setImageBitmap(null);
            title.setText("");
        }
    }

    /**
     * Masks a bitmap to a rounded rectangle with a 15-pixel corner radius on an ARGB_4444 canvas.
     * The rectangle is drawn first, then SRC_IN keeps source pixels only where it was painted and
     * leaves the rest transparent. A side smaller than the tile widens the canvas to the tile's
     * size on that side; a larger side keeps the bitmap's size, and the rectangle is inset by half
     * the excess. With a 300x200 tile and a 400x200 bitmap, rectStarX is 50 and the rectangle runs
     * from (49,-1) to (350,200). The bitmap itself is drawn at (0,0).
     */
    private Bitmap createRoundConerImage(Bitmap bitmapSource) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int bitmapWidth = bitmapSource.getWidth();
        int bitmapHeight = bitmapSource.getHeight();

        int temp_width = 0;
        int temp_height = 0;
        int rect_w = 0;
        int rect_h = 0;
        int rectStarX = 0;
        int rectStarY = 0;

        if (bitmapWidth < itemWidth) {
            rect_w = itemWidth;
        } else {
            temp_width = bitmapWidth - itemWidth;
            rect_w = bitmapWidth;
        }

        if (bitmapHeight < itemHeigh) {
            rect_h = itemHeigh;
        } else {
            temp_height = bitmapHeight - itemHeigh;
            rect_h = bitmapHeight;
        }

        if (temp_width > 0)
            rectStarX = temp_width / 2;
        if (temp_height > 0)
            rectStarY = temp_height / 2;

        Log.v("lgx", "rect_w == " + rect_w);
        Log.v("lgx", "rect_h == " + rect_h);
        roundConerBitmap =
                Bitmap.createBitmap(rect_w,
                    rect_h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(roundConerBitmap);
        RectF rect = new RectF(rectStarX - 1, rectStarY - 1, rect_w - rectStarX, rect_h - rectStarY);
        canvas.drawRoundRect(rect, 15, 15, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmapSource, 0, 0, paint);
        return roundConerBitmap;
    }

    public void unFocused() {
        title.setSelected(false);
    }

    /**
     * Selecting the title starts its marquee. The shared focus frame is placed around the tile and
     * grown by SHADOW_WIDTH / 2 + focus_margin on each side. With SHADOW_WIDTH 94 and focus_margin
     * 10, the frame starts 57 pixels left of and above the tile and is 114 pixels wider and
     * taller.
     */
    @Override
    public void focused() {
        title.setSelected(true);
        MainActivity.focusFrame.changeFocusPos(getXPostion() - SHADOW_WIDTH / 2 - focus_margin,
            getYPostion() - SHADOW_WIDTH / 2 - focus_margin, getWidthSize() + SHADOW_WIDTH + focus_margin * 2,
            getHeightSize() + SHADOW_WIDTH + focus_margin * 2);
    }
    
    
    /**
     * Gaining focus runs focused and losing it runs unFocused, so only the focused tile's title
     * scrolls.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            Log.v("uiviewservice_search", "onFocusChange focus id == " + v.getId());
            Log.v("uiviewservice_search", "onFocusChange focus title == " + title.getText().toString());
            focused();
        }else{
            Log.v("uiviewservice_search", "onFocusChange unfocus id == " + v.getId());
            Log.v("uiviewservice_search", "onFocusChange unfocus title == " + title.getText().toString());
            unFocused();
        }
    }

    /**
     * Scales both axes by the larger of the two ratios, so the result covers the target size and
     * may overflow on one side. A 200x100 bitmap with a 300x200 target gets ratios 1.5 and 2.0, is
     * scaled by 2.0 and becomes 400x200, with filtering on.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(Math.max(scaleWidht, scaleHeight), Math.max(scaleWidht, scaleHeight));
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * The view is switched to the default icon before the old bitmap is recycled, so it never
     * draws a recycled bitmap. The default icon's own bitmap is shared through the resources, so
     * it is not recycled. Any exception is ignored and leaves the view as it is.
     */
    private void recycleBitmap(ImageView view) {
        try {
            if (view.getDrawable() == null)
                return;
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap oldBm = ((BitmapDrawable) view.getDrawable()).getBitmap();
                view.setImageResource(R.drawable.local_defult_icon);
                if (oldBm != null && oldBm != ((BitmapDrawable) view.getDrawable()).getBitmap()) {
                    oldBm.recycle();
                    System.gc();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Carries a bitmap and its target view from a loader callback or helper into a handler
     * message. srcBitmap and anim are filled only on the message 1 path, and handleMessage reads
     * only bitmap and imageView.
     */
    class ItemData {
        public Bitmap bitmap;
        public Bitmap srcBitmap;
        public ImageView imageView;
        public Animation anim;

        public void setValue(Bitmap bm, ImageView view) {
            bitmap = bm;
            imageView = view;
        }

        public void setValue(Bitmap bm, Bitmap srcbm, ImageView view, Animation anim) {
            bitmap = bm;
            srcBitmap = srcbm;
            imageView = view;
            this.anim = anim;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the tile. Message codes: 0 hides the no-content overlay, 1 and 2 show a rounded thumbnail
     * with CENTER_CROP, 3 shows a type or app icon with CENTER_INSIDE, and 4 shows the default
     * icon. Codes 1 to 4 recycle the previous bitmap first.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setNoContentTipVisible(false);
                    break;
                case 1:
                    ItemData data = (ItemData) msg.obj;
                    ImageView view = data.imageView;
                    recycleBitmap(view);
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.setImageBitmap(data.bitmap);
                    break;
                case 2:
                    ItemData data1 = (ItemData) msg.obj;
                    ImageView view1 = data1.imageView;
                    recycleBitmap(view1);
                    view1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view1.setImageBitmap(data1.bitmap);
                    break;
                case 3:
                    ItemData data3 = (ItemData) msg.obj;
                    ImageView view3 = data3.imageView;
                    recycleBitmap(view3);
                    view3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    view3.setImageBitmap(data3.bitmap);
                    break;
                case 4:
                    ItemData data4 = (ItemData) msg.obj;
                    ImageView view4 = data4.imageView;
                    recycleBitmap(view4);
                    view4.setImageResource(R.drawable.local_defult_icon);
                    break;
            }

        }

    };

    /**
     * Maps the icon type to a bundled drawable, decodes it and posts it as message 3. DISK is
     * further split by item.isDlna and item.isSamba, and any other type falls back to the default
     * icon. If decoding returns null, nothing is posted and only item_img's scale type changes.
     */
    private void getLocalImage(Context context, MediaItem.IconType iconType, ImageView image, MediaItem item) {
        Bitmap bitmap = null;
        int imgID;
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (iconType.equals(MediaItem.IconType.VIDEO)) {
            imgID = R.drawable.local_movie;
        } else if (iconType.equals(MediaItem.IconType.MUSIC)) {
            imgID = R.drawable.local_music;
        } else if (MediaItem.IconType.DIR.equals(iconType)) {
            imgID = R.drawable.local_dir_image;
        } else if (MediaItem.IconType.DISK.equals(iconType)) {
            if (item.isDlna())
                imgID = R.drawable.local_dlna_image;
            else if (item.isSamba())
                imgID = R.drawable.local_smb_image;
            else
                imgID = R.drawable.local_disk_image;
        } else if (MediaItem.IconType.ZIP.equals(iconType)) {
            imgID = R.drawable.local_zip_image;
        } else {
            imgID = R.drawable.local_defult_icon;
        }
        bitmap = BitmapFactory.decodeResource(context.getResources(), imgID);
        if (bitmap != null) {
            ItemData data = new ItemData();
            data.setValue(bitmap, image);
            handler.removeMessages(3);
            Message msg = handler.obtainMessage(3);
            msg.obj = data;
            handler.sendMessage(msg);
        } else {
            item_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * pName receives the item's URL, which is used as an APK file path. A BitmapDrawable icon is
     * posted as message 3. Any other drawable, or no icon, falls back to the bundled APK image,
     * also posted as message 3.
     */
    private void getLocalAppIcon(Context context, String pName, ImageView imageView) {
        Bitmap bitmap = null;
        Drawable icon = showUninstallAPKIcon(pName);
        if (icon != null) {
            if (icon instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) icon;
                if (bd != null)
                    bitmap = Bitmap.createBitmap(bd.getBitmap());
            }
        }
        if (bitmap != null) {
            ItemData data = new ItemData();
            data.setValue(bitmap, imageView);
            handler.removeMessages(3);
            Message msg = handler.obtainMessage(3);
            msg.obj = data;
            handler.sendMessage(msg);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.local_apk_image);
            ItemData data = new ItemData();
            data.setValue(bitmap, imageView);
            handler.removeMessages(3);
            Message msg = handler.obtainMessage(3);
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reads package data straight from an archive file, which does not have to be installed.
     * Pointing sourceDir and publicSourceDir at the archive path lets loadIcon find the icon
     * resource inside it. Returns null when the file cannot be parsed as a package.
     */
    private Drawable showUninstallAPKIcon(String apkPath) {
        Drawable drawable = null;
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            drawable = appInfo.loadIcon(pm);
        }
        return drawable;
    }
}
