/*
 * Static helpers that size, space and style views, and show font icons as drawn words.
 * setMainFontIcon looks the icon name up in HHCFontTable and wraps the word in WordDrawable, which
 * draws it centred in whatever bounds the image view gives it. The other helpers each set one
 * aspect of a view and keep no state of their own.
 */
package com.cydenix.jmbookstore.Info;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydenix.jmbookstore.font.HHCFontTable;

/** Sizes, spacing and text of views, and the font icons. */
public class ViewSetting {

    /** Shows the icon's word on the image view. */
    public static void setMainFontIcon(ImageView view, String iconName) {
        String word = new HHCFontTable().getFontIconByName(iconName);
        view.setImageDrawable(new WordDrawable(word));
        // The word is also the content description, so accessibility services read out the same
        // text that is drawn.
        view.setContentDescription(word);
    }

    /** Shows the close icon. */
    public static void displayImage(ImageView view) {
        setMainFontIcon(view, "hhcIcon_close");
    }

    public static void LayoutSetting(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet attached has no layout params. MarginLayoutParams are made here so that a
        // later MarginsSetting call on the same view can still set margins.
        if (params == null) params = new ViewGroup.MarginLayoutParams(width, height);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void PaddingSetting(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    public static void MarginsSetting(View view, int left, int top, int right, int bottom) {
        // Margins are set only when the params support them, and otherwise the call does nothing.
        // requestLayout is needed because changing the params object in place does not by itself
        // lay the view out again.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** Text size in pixels; a null typeface keeps the view's own. */
    public static void TextSetting(TextView view, int size, int color, Typeface typeface) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setTextColor(color);
        if (typeface != null) view.setTypeface(typeface);
    }

    /** A word drawn in the middle of its bounds. */
    private static class WordDrawable extends Drawable {
        private final String word;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        WordDrawable(String word) {
            this.word = word;
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        @Override
        public void draw(Canvas canvas) {
            // The text size follows the bounds: a third of the height, but never under 12 px. For
            // example, the 96 px intrinsic bounds give 32 px text. It is set in draw so that a
            // change of bounds between draws is picked up.
            paint.setTextSize(Math.max(getBounds().height() / 3f, 12));
            // Ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the glyphs' middle sits on the centre. For example, ascent -30
            // and descent 8 put the baseline 11 px below the centre.
            canvas.drawText(word, getBounds().exactCenterX(), getBounds().exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // The 96 px intrinsic size gives wrap_content image views a square to draw into.
            return 96;
        }

        @Override
        public int getIntrinsicHeight() {
            return 96;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // It is TRANSLUCENT because only the text's pixels are painted and the rest of the
            // bounds shows through.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
