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

import com.anythink.expressad.a_2;
import com.anythink.expressad.foundation.h.l;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Stateless static helpers for decoding, cropping and packing bitmaps.
 */
public final class ImageUtil {
    @SuppressLint({"NewApi"})
    private static Drawable toDrawable(Resources resources, Bitmap bitmap) {
        return new BitmapDrawable(resources, bitmap);
    }

    public static Bitmap decodeFile(String str) {
        if (!l.a(str)) {
            return null;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        try {
            // The first pass fills only outWidth and outHeight and allocates no pixels; the flag
            // must be cleared before the real decode, or that decode returns null.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(str, decodeOptions);
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            decodeOptions.inDither = true;
            return BitmapFactory.decodeFile(str, decodeOptions);
        }
         catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            b.a();
            // retry with a cheaper pixel format
            try {
                // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so the retry needs half
                // the memory but loses alpha.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap decodeFile = BitmapFactory.decodeFile(str, decodeOptions);
                decodeOptions.inPreferredConfig =  Bitmap.Config.ARGB_8888;
                return decodeFile;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                // A second OutOfMemoryError, like any other exception, ends in null rather than a
                // throw.
                return null;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int i, int i2) {
        double d = options.outWidth;
        double d2 = options.outHeight;
        // Picks the larger of two downsampling factors, and -1 turns a limit off. With a 4000x3000
        // source and i2 = 1000000, ceil(sqrt(12)) = 4; with i = 500 the short-edge factor is
        // floor(3000/500) = 6, so 6 is returned.
        int ceil = i2 == -1 ? 1 : (int) Math.ceil(Math.sqrt(d * d2 / i2));
        int min = i == -1 ? 128 : (int) Math.min(Math.floor(d / i), Math.floor(d2 / i));
        if (min < ceil) {
            return ceil;
        }
        return (i2 == -1 && i == -1) ? 1 : i == -1 ? ceil : min;
    }

    private static Bitmap toCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The square side is the shorter edge. The crop is centred horizontally but always starts
        // at the top, so a portrait image keeps its top square.
        int i = width > height ? height : width;
        float f = (float) (i / 2);
        Rect rect = new Rect((width - i) / 2, 0, width - ((width - i) / 2), i);
        Rect rect2 = new Rect(0, 0, i, i);
        RectF rectF = new RectF(rect2);
        Paint paint = new Paint();
        Bitmap createBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        // A corner radius of half the side turns the rounded rect into a circle, and SRC_IN then
        // keeps bitmap pixels only inside it.
        canvas.drawRoundRect(rectF, f, f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect2, paint);
        return createBitmap;
    }

    private static Bitmap decodeResource(Context context, int i) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), i);
        } catch (OutOfMemoryError e) {
            System.gc();
            bitmap = null;
        } catch (Exception e2) {
            bitmap = null;
        }
        // Never returns null: a failed decode yields a 1x1 ALPHA_8 placeholder.
        return bitmap == null ? Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8) : bitmap;
    }

    public static InputStream bitmapToInputStream(Bitmap bitmap){
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // JPEG drops any alpha channel. A null bitmap throws here, is caught, and the method
            // returns null.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(out.toByteArray());
            return inputStream;
        }catch (Exception e){
            if (a_2.a)e.printStackTrace();
        }finally {
            try {
                if (out != null) {
                    // The returned stream wraps the array copied by toByteArray, so closing the
                    // buffer does not affect it.
                    out.close();
                }
            }catch (Exception e){
                if (a_2.a)e.printStackTrace();
            }
        }
        return null;
    }
}
