package com.elraro.localmedia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Picture helpers for the item thumbnails.
 */
public class PictrueGet {

    /**
     * Scales the source so its smaller side fits and cuts the centre, giving exactly width x
     * height. For a 400x300 source and a 200x200 thumbnail, the 300x300 centre (50,0,350,300) is
     * drawn at half size. A source of that size already is returned as it is. The source is
     * recycled only when asked and when the result is a different bitmap. A null source gives null.
     */
    public static Bitmap extractMiniThumb(Bitmap source, int width, int height, boolean recycle) {
        if (source == null)
            return null;
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if (sourceWidth == width && sourceHeight == height)
            return source;

        float scale = Math.max((float) width / sourceWidth, (float) height / sourceHeight);
        int cropWidth = Math.min(sourceWidth, Math.round(width / scale));
        int cropHeight = Math.min(sourceHeight, Math.round(height / scale));
        int left = (sourceWidth - cropWidth) / 2;
        int top = (sourceHeight - cropHeight) / 2;

        Bitmap thumb = Bitmap.createBitmap(width, height,
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        canvas.drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (recycle)
            source.recycle();
        return thumb;
    }
}
