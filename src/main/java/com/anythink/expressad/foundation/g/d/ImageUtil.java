/*
 * Decodes bitmaps from files and resources, crops a bitmap to a circle and re-encodes a bitmap as
 * JPEG into an in-memory stream. A file is decoded at full size, with a retry in a smaller pixel
 * format after running out of memory. The methods are static and share no state. The decoders and
 * the stream encoder catch their failures and return null or, for resources, a tiny placeholder
 * bitmap.
 */
package com.anythink.expressad.foundation.g.d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.anythink.expressad.a;
import com.anythink.expressad.foundation.h.l;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ImageUtil {
    @SuppressLint({"NewApi"})
    private static Drawable toDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    public static Bitmap decodeFile(String path) {
        // A path that l.a rejects yields null before any decoding is attempted.
        if (!l.a(path)) {
            return null;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        try {
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; the
            // flag must be cleared again before the real decode or that decode would also return
            // null.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, decodeOptions);
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            decodeOptions.inDither = true;
            return BitmapFactory.decodeFile(path, decodeOptions);
        }
         catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            b.a();
            // retry with a cheaper pixel format
            try {
                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a 2000x1500
                // image needs about 6 MB rather than 12 MB, at the cost of transparency.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
                decodeOptions.inPreferredConfig =  Bitmap.Config.ARGB_8888;
                return bitmap;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return null;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    /**
     * Needs options filled by a bounds-only decode, because it reads only outWidth and outHeight.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = options.outWidth;
        double height = options.outHeight;
        // Picks the larger of two downsampling factors, and -1 turns a limit off. With a 4000x3000
        // source and maxNumOfPixels = 1000000, ceil(sqrt(12)) = 4; with minSideLength = 500 the
        // short-edge factor is floor(3000/500) = 6, so 6 is returned.
        int pixelsFactor = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
        // With minSideLength at -1 the side factor is 128, so the result falls back to the pixel
        // factor: a 2000x1000 source with maxNumOfPixels = 500000 gives ceil(sqrt(4)) = 2.
        int sideFactor = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));
        if (sideFactor < pixelsFactor) {
            return pixelsFactor;
        }
        // With both limits off, a sideFactor of 128 is not below a pixelsFactor of 1, so this line
        // returns 1.
        return (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : minSideLength == -1 ? pixelsFactor : sideFactor;
    }

    /**
     * Returns a new ARGB_8888 square whose side is the shorter edge, showing the source inside a
     * circle and transparent outside it.
     */
    private static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = width > height ? height : width;
        // side / 2 is integer division, so an odd side of 201 gives a radius of 100.
        float radius = side / 2;
        // The crop is centred horizontally but always starts at the top: a 300x200 source uses
        // (50,0)-(250,200), while a 200x300 source uses its top 200x200 square.
        Rect src = new Rect((width - side) / 2, 0, width - ((width - side) / 2), side);
        Rect dst = new Rect(0, 0, side, side);
        RectF rectF = new RectF(dst);
        Paint paint = new Paint();
        Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // A corner radius of half the side turns the rounded rectangle into a full circle, which
        // then acts as the mask.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was painted, so everything
        // outside it stays transparent from drawARGB.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return circle;
    }

    /**
     * Never returns null: an out-of-memory error, any other exception or a null decode all give a
     * 1x1 ALPHA_8 placeholder.
     */
    private static Bitmap decodeResource(Context context, int resId) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError e) {
            System.gc();
            bitmap = null;
        } catch (Exception e2) {
            bitmap = null;
        }
        return bitmap == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8) : bitmap;
    }

    /**
     * Encodes as JPEG at quality 100, which keeps no alpha channel, and serves the bytes from
     * memory; a null bitmap or an encoding error yields null.
     */
    public static InputStream bitmapToInputStream(Bitmap bitmap){
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
            // toByteArray copies the buffer, so closing out in finally does not affect the
            // returned stream.
            return new ByteArrayInputStream(out.toByteArray());
        }catch (Exception e){
            // Stack traces print only when a.a is true.
            if (a.a)e.printStackTrace();
        }finally {
            try {
                if (out != null) {
                    out.close();
                }
            }catch (Exception e){
                if (a.a)e.printStackTrace();
            }
        }
        return null;
    }
}
