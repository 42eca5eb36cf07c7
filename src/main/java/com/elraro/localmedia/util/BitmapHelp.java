/*
 * Wraps one xUtils BitmapUtils instance that loads images into ImageViews, with a disk cache and
 * the in-memory cache turned off. Each addTask call records the URL in a shared queue and starts a
 * display with its own config. Callbacks forward a result only while its URL is still in that
 * queue, so clearQueue stops delivery for loads already in flight. One addTask variant lets the
 * library place the bitmap in the view; the other hands results to an ILoadImage listener. pause,
 * resume and clearCache pass straight through to the loader.
 */
package com.elraro.localmedia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.obbetia.framework.skysdk.ipc.SkyContext;

import java.io.File;
import java.util.ArrayList;

public class BitmapHelp {
    /**
     * Created lazily by getInstance and then reused.
     */
    private static BitmapHelp instance = null;
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bigPicDisplayConfig;
    /**
     * URLs requested since the last clearQueue. Duplicates are kept, and the callbacks only test
     * membership.
     */
    private ArrayList<String> queue = new ArrayList<String>();
    BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            // Calling super is what puts the bitmap into the view, so a URL dropped by clearQueue
            // leaves the view unchanged.
            if (queue.contains(uri))
                super.onLoadCompleted(container, uri, bitmap, config, from);
        }
    };

    private BitmapHelp(Context appContext) {
        // new bitmapUtils
        bitmapUtils = new BitmapUtils(appContext, getFilePath(), 1024 * 1024 * 1, 1024 * 1024 * 5);
        bitmapUtils.configDefaultShowOriginal(false);
        bitmapUtils.configMemoryCacheEnabled(false);
        bigPicDisplayConfig = new BitmapDisplayConfig();
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bigPicDisplayConfig.setBitmapMaxSize(new BitmapSize(500, 500));
        // At most two images are decoded at a time.
        bitmapUtils.configThreadPoolSize(2);
    }

    public static BitmapHelp getInstance(Context appContext) {
        if (instance == null) {
            // The loader is built from SkyContext.getContext() and reused for every later call,
            // whatever context is passed.
            instance = new BitmapHelp(SkyContext.getContext());
        }

        return instance;
    }

    private String getFilePath() {

        // The app's files directory plus listImageCache. It is created when absent so the disk
        // cache has a directory.
        String path = SkyContext.getContext().getFilesDir().getAbsolutePath() + File.separator
                + "listImageCache";

        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        Log.i("CRuby_Cache", "down load image path = " + path);
        return path;
    }

    /**
     * Listener variant: caps decoding at 285×300 and routes the result to the listener rather than
     * the view.
     */
    public void addTask(String imageUrl, Context context, ImageView view, int defultBG, Animation pictrueAnimation, ILoadImage listener) {
        queue.add(imageUrl);
        BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bigPicDisplayConfig.setBitmapMaxSize(new BitmapSize(285, 300));
        bigPicDisplayConfig.setAnimation(pictrueAnimation);
        // A resource id of 0 or less means no loading or failure drawable is set.
        if (defultBG > 0) {
            bigPicDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(defultBG));
            bigPicDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(defultBG));
        }
        // BlurBitmapLoadCallBack does not call super on completion, so the library does not fill
        // the view; the listener decides what to do with the bitmap.
        bitmapUtils.display(view, imageUrl, bigPicDisplayConfig, new BlurBitmapLoadCallBack<ImageView>(listener));
    }

    public void addTask(String imageUrl, Context context, ImageView view, int defultBG, Animation pictrueAnimation) {
        queue.add(imageUrl);
        BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        // RGB_565 uses two bytes per pixel, so a bitmap decoded at 500×500 takes 500,000 bytes.
        bigPicDisplayConfig.setBitmapMaxSize(new BitmapSize(500, 500));
        bigPicDisplayConfig.setAnimation(pictrueAnimation);
        if (defultBG > 0) {
            bigPicDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(defultBG));
            bigPicDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(defultBG));
        }
        // Uses the shared callback, so the view is filled only if the URL is still queued.
        bitmapUtils.display(view, imageUrl, bigPicDisplayConfig, callback);
    }

    public void clearQueue() {
        // Pending loads still finish, but neither callback forwards a URL that is no longer in the
        // queue.
        queue.clear();
    }

    public void pause() {
        if (bitmapUtils != null)
            bitmapUtils.pause();
    }

    public void resume() {
        // Resumes only when the loader is actually paused.
        if (bitmapUtils != null && bitmapUtils.isPaused()) {
            bitmapUtils.resume();
        }
    }

    public void clearCache() {
        bitmapUtils.clearCache();
        bitmapUtils.clearDiskCache();
        bitmapUtils.clearMemoryCache();
    }

    public interface ILoadImage {
        void loadCompleted(String uri, Bitmap bitmap);

        void loadFailed(String uri);
    }

    /**
     * Forwards load results to an ILoadImage only for URLs still queued. A null listener drops
     * them.
     */
    private class BlurBitmapLoadCallBack<T> extends DefaultBitmapLoadCallBack<ImageView> {
        private ILoadImage listener = null;

        public BlurBitmapLoadCallBack(ILoadImage listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            if (queue.contains(uri) && listener != null) {
                this.listener.loadCompleted(uri, bitmap);
            }
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            if (queue.contains(uri) && listener != null) {
                this.listener.loadFailed(uri);
            }
        }
    }
}
