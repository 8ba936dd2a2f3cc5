/*
 * Draws a cover scaled to width by height with a mirrored, fading copy beneath it. Each result is
 * cached by key, size and rate under one lock, so a repeated request returns the same Bitmap until
 * clear.
 */
package com.cydenix.jmbookstore.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes covers with a fading reflection below them, and keeps each one made until clear. The
 * reflection is 1/shadowRate of the cover's height.
 */
public class ImageShadowLoader {

    private static ImageShadowLoader instance;

    private final Map<String, Bitmap> cache = new HashMap<>();

    public static synchronized ImageShadowLoader getInstance() {
        if (instance == null) instance = new ImageShadowLoader();
        return instance;
    }

    public synchronized Bitmap getShadowImage(String key, Bitmap cover, int width, int height, int shadowRate) {
        // Size and rate join the key, so one cover at two sizes is cached twice; for example key
        // "b1" at 200 by 300, rate 3, becomes "b1@200x300/3".
        key = key + "@" + width + "x" + height + "/" + shadowRate;
        Bitmap image = cache.get(key);
        if (image != null) return image;
        // Integer division: height 300 with rate 3 gives a 100-pixel reflection, and a rate of
        // zero throws.
        int shadowHeight = height / shadowRate;
        image = Bitmap.createBitmap(width, height + shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawBitmap(cover, null, new Rect(0, 0, width, height), null);
        Matrix flip = new Matrix();
        // The negative y scale flips the cover, and the 2*height shift moves the flipped copy to
        // rows height through 2*height, so only its top shadowHeight rows land in the bitmap.
        flip.setScale((float) width / cover.getWidth(), -(float) height / cover.getHeight());
        flip.postTranslate(0, 2 * height);
        canvas.drawBitmap(cover, flip, null);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, height, 0, height + shadowHeight, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, height + shadowHeight, fade);
        cache.put(key, image);
        return image;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
