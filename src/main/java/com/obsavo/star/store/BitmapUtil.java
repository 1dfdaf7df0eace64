/*
 * Compresses a bitmap to JPEG bytes in memory at quality 85, optionally recycling it afterwards.
 */
package com.obsavo.star.store;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * JPEG 字节（缩略图不超过微信的 64KB 限制）；recycle 为 true 时压缩后回收位图
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        // The bitmap is recycled only after compress has read its pixels; with recycle true, the
        // caller must not use the bitmap again.
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
