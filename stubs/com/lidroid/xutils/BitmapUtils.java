// Stand-in for xUtils' bitmap loader: decodes local files and URLs into views off the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps decoded bitmaps in memory only (no disk cache). A view shows only the result of the
 * last uri displayed into it.
 */
public class BitmapUtils {
    private final LruCache<String, Bitmap> memoryCache;
    private final Map<View, String> viewUris = new WeakHashMap<View, String>();
    private final Object pauseLock = new Object();
    private volatile boolean paused;
    private boolean showOriginal;
    private boolean memoryCacheEnabled = true;
    private int threadPoolSize = 3;
    private ExecutorService executor;

    /**
     * Only memoryCacheSize is used in this stub. The context, diskCachePath and diskCacheSize are
     * ignored, unlike xUtils, which sets up a disk cache at that path with that size.
     */
    public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void configDefaultShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public void configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
    }

    /** Takes effect when set before the first display. */
    public void configThreadPoolSize(int size) {
        threadPoolSize = size;
    }

    public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) {
        viewUris.put(container, uri);
        if (config.getLoadingDrawable() != null) {
            callBack.setDrawable(container, config.getLoadingDrawable());
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize, r -> {
                Thread thread = new Thread(r, "BitmapUtils");
                thread.setDaemon(true);
                return thread;
            });
        }
        executor.execute(() -> {
            synchronized (pauseLock) {
                while (paused) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            Bitmap cached = memoryCacheEnabled ? memoryCache.get(uri) : null;
            Bitmap bitmap = cached != null && !cached.isRecycled() ? cached : null;
            BitmapLoadFrom from = BitmapLoadFrom.MEMORY_CACHE;
            if (bitmap == null) {
                from = BitmapLoadFrom.URI;
                try {
                    bitmap = decode(uri, config);
                } catch (Throwable e) {
                    Log.w("BitmapUtils", "decode failed: " + uri, e);
                }
                if (bitmap != null && memoryCacheEnabled) {
                    memoryCache.put(uri, bitmap);
                }
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom resultFrom = from;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!uri.equals(viewUris.get(container))) {
                    return;
                }
                if (result != null) {
                    callBack.onLoadCompleted(container, uri, result, config, resultFrom);
                } else {
                    callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                }
            });
        });
    }

    /** Samples by powers of two, then scales down to fit the max size unless showing originals. */
    private Bitmap decode(String uri, BitmapDisplayConfig config) throws IOException {
        byte[] data;
        try (InputStream in = uri.contains("://") ? new URL(uri).openStream() : new FileInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        }
        BitmapSize max = showOriginal ? null : config.getBitmapMaxSize();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        while (max != null && options.outWidth / (options.inSampleSize * 2) >= max.getWidth()
                && options.outHeight / (options.inSampleSize * 2) >= max.getHeight()) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config.getBitmapConfig();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null || max == null) {
            return bitmap;
        }
        float scale = Math.min((float) max.getWidth() / bitmap.getWidth(), (float) max.getHeight() / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    /** Nothing is kept on disk. */
    public void clearDiskCache() {
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }
}
