/*
 * Builds Android view animations for comic effect images from action strings shaped as
 * ChangeData.convertAction outputs them, using shared static fields as the hand-off. splitPostion
 * parses one string into the header fields and the four effect lists. addAnimSet then turns those
 * lists into an AnimationSet stored in anim_set at the given slot, so it must run after
 * splitPostion. anim_set and anim_times start null and must be sized by the caller first. Pos and
 * computePos map image-space coordinates to the screen area left after two fixed bar heights.
 */
package com.cydenix.joyreader.comic;

import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class comic_anim {
    public static ImageView[] eff_img;
    /**
     * One set per effect image, indexed by effImgNum; addAnimSet replaces the slot each call.
     */
    public static AnimationSet[] anim_set;
    /**
     * Written only by splitPostion, and only for repeat counts other than 0, 1 and -1.
     */
    public static int[] anim_times;
    public static String anim_effect_alpha;
    public static String anim_effect_scale;
    public static String anim_effect_rotate;
    public static String anim_effect_translate;
    public static String anim_name;
    public static boolean isNoEffect;
    public static int pos_x;
    public static int pos_y;
    public static int pos_width;
    public static int pos_height;
    /**
     * Repeat value from header field 1: 0, -1, 1 or a parsed count.
     */
    public static int isRepeat;

    static {
        anim_times = null;
        anim_effect_alpha = "";
        anim_effect_scale = "";
        anim_effect_rotate = "";
        anim_effect_translate = "";
        anim_name = "";
        anim_set = null;
        isNoEffect = false;
    }

    /**
     * Fills anim_set[effImgNum] from the anim_effect_* strings. Each list is
     * name,start,duration,... in seconds, converted to milliseconds offsets. The set shares one
     * linear interpolator. ratio scales only translation distances.
     */
    public static void addAnimSet(int effImgNum, int action_times , float ratio) {
        isNoEffect = false;
        // Stops and clears any previous set in this slot before it is replaced.
        if (anim_set[effImgNum] != null) {
            anim_set[effImgNum].cancel();
            anim_set[effImgNum].reset();
        }
        anim_set[effImgNum] = new AnimationSet(true);
        anim_set[effImgNum].setInterpolator(new LinearInterpolator());
        if (!anim_effect_alpha.equals("")) {
            String[] anim_values = anim_effect_alpha.split(",");
            float scale_temp_alpha = 1;
            // A segment is built each time i reaches a multiple of 4, reading values i-3..i, so
            // trailing incomplete groups are ignored.
            for (int i = 1; i < anim_values.length; i++) {
                if (i % 4 == 0) {
                    float startTime = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 1]).floatValue();
                    float time = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 2]).floatValue();
                    float startAlpha = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 3]).floatValue();
                    float endAlpha = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 4]).floatValue();
                    // Child alpha animations in a set multiply, so later segments start at 1 and
                    // their end is divided by the product of earlier ends. Ends 0.5 then 0.25 give
                    // children 0.5 and 0.5.
                    if (i != 4) {
                        startAlpha = 1;
                    }
                    endAlpha /= scale_temp_alpha;
                    // A zero end before the last segment becomes 0.01 so the running product never
                    // reaches 0 and the next division stays finite.
                    if (anim_values.length - 1 != i && endAlpha == 0) {
                        endAlpha = 0.01f;
                    }
                    Animation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
                    alphaAnimation.setStartOffset((int) (startTime * 1000));
                    alphaAnimation.setDuration((int) (time * 1000));
                    anim_set[effImgNum].addAnimation(alphaAnimation);
                    scale_temp_alpha *= endAlpha;
                }
            }
        }

        if (!anim_effect_scale.equals("")) {
            String[] anim_values = anim_effect_scale.split(",");
            // Groups of six: start, duration, x and y factors, then two pivot values. Segments
            // with factors 1,1 add nothing.
            for (int i = 1; i < anim_values.length; i++) {
                if (i % 6 == 0) {
                    float startTime = Float.valueOf(anim_values[((i / 6) - 1) * 6 + 1]).floatValue();
                    float time = Float.valueOf(anim_values[((i / 6) - 1) * 6 + 2]).floatValue();
                    float scaleX = Float.valueOf(anim_values[((i / 6) - 1) * 6 + 3]).floatValue();
                    float scaleY = Float.valueOf(anim_values[((i / 6) - 1) * 6 + 4]).floatValue();
                    float startpiovtX = Float.valueOf(anim_values[((i / 6) - 1) * 6 + 5]).floatValue();
                    float startpiovtY = Float.valueOf(anim_values[((i / 6) - 1) * 6 + 6]).floatValue();
                    if (scaleX != 1 || scaleY != 1) {
                        // The pivot is the view's top-left corner.
                        Animation scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                        scaleAnimation.setStartOffset(0 + (int) (startTime * 1000));
                        scaleAnimation.setDuration((int) (time * 1000));
                        scaleAnimation.setInterpolator(new LinearInterpolator());
                        scaleAnimation.setFillAfter(true);
                        anim_set[effImgNum].addAnimation(scaleAnimation);
                    }
                }
            }
        }

        if (!anim_effect_rotate.equals("")) {
            String[] anim_values = anim_effect_rotate.split(",");
            for (int i = 1; i < anim_values.length; i++) {
                if (i % 4 == 0) {
                    float startTime = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 1]).floatValue();
                    float time = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 2]).floatValue();
                    float fromDegrees = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 3]).floatValue();
                    float toDegrees = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 4]).floatValue();
                    // Both branches add a segment with the same timing, so segment order and
                    // offsets are preserved even when the angle change is 0.
                    if (toDegrees != 0) {
                        Animation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setStartOffset(0 + (int) (startTime * 1000));
                        rotate.setDuration((int) (time * 1000));
                        rotate.setInterpolator(new LinearInterpolator());
                        rotate.setFillAfter(true);
                        anim_set[effImgNum].addAnimation(rotate);
                    } else {
                        Animation rotate = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setStartOffset(0 + (int) (startTime * 1000));
                        rotate.setDuration((int) (time * 1000));
                        rotate.setInterpolator(new LinearInterpolator());
                        rotate.setFillAfter(true);
                        anim_set[effImgNum].addAnimation(rotate);
                    }
                }
            }

        }
        if (!anim_effect_translate.equals("")) {
            String[] anim_values = anim_effect_translate.split(",");
            for (int i = 1; i < anim_values.length; i++) {
                if (i % 4 == 0) {
                    float startTime = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 1]).floatValue();
                    float time = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 2]).floatValue();
                    float deltaX = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 3]).floatValue();
                    // Distances are multiplied by ratio, and TranslateAnimation's four-float form
                    // uses absolute pixels.
                    deltaX = deltaX * ratio;
                    float deltaY = Float.valueOf(anim_values[((i / 4) - 1) * 4 + 4]).floatValue();
                    deltaY = deltaY * ratio;
                    // Segments that move nowhere are skipped.
                    if (deltaX != 0 || deltaY != 0) {
                        Animation translate = new TranslateAnimation(0, deltaX, 0, deltaY);
                        translate.setStartOffset(0 + (int) (startTime * 1000));
                        translate.setDuration((int) (time * 1000));
                        translate.setFillAfter(true);
                        translate.setInterpolator(new LinearInterpolator());
                        anim_set[effImgNum].addAnimation(translate);
                    }
                }
            }
        }
        if (action_times == -1) {
            Log.v("anim set", "repeat:"
                    + action_times);
            anim_set[effImgNum].setFillAfter(true);
        }
        // Fill-after is set on the whole set whatever action_times is; the -1 branch only adds a
        // log line.
        anim_set[effImgNum].setFillAfter(true);
    }

    /**
     * Parses one action string into the static fields that addAnimSet and callers read. Header:
     * name, repeat, anim name, x, y, width, height.
     */
    public static void splitPostion(String str, int effImgNum) {
        Log.v("pos", "" + str);
        String[] action = str.split(";");
        String[] param = action[0].split(",");
        isRepeat = 1;
        if (param[1].equals("0")) {
            isRepeat = 0;
        } else if (param[1].equals("-1")) {
            isRepeat = -1;
        } else if (param[1].equals("1")) {
            isRepeat = 1;
        } else {
            // Integer.parseInt throws on non-integer text here, unlike the float fields below.
            isRepeat = Integer.parseInt(param[1]);
            anim_times[effImgNum] = isRepeat;
        }
        anim_name = param[2];

        // Cleared first so effects absent from this string do not carry over from the previous
        // call.
        anim_effect_alpha = "";
        anim_effect_scale = "";
        anim_effect_rotate = "";
        anim_effect_translate = "";
        for (int j = 0; j < action.length; j++) {
            if (action[j].startsWith("alpha")) {
                anim_effect_alpha = action[j];
                Log.v("alpha", "" + anim_effect_alpha);
            } else if (action[j].startsWith("scale")) {
                anim_effect_scale = action[j];
                Log.v("scale", "" + anim_effect_scale);
            } else if (action[j].startsWith("rotate")) {
                anim_effect_rotate = action[j];
                Log.v("rotate", "" + anim_effect_rotate);
            } else if (action[j].startsWith("translate")) {
                anim_effect_translate = action[j];
                Log.v("translate", "" + anim_effect_translate);
            }
        }
        // Parsed as float and truncated, so "12.5" becomes 12.
        pos_x = (int) Float.valueOf(param[3]).floatValue();
        pos_y = (int) Float.valueOf(param[4]).floatValue();
        pos_width = (int) Float.valueOf(param[5]).floatValue();
        pos_height = (int) Float.valueOf(param[6]).floatValue();
    }

    /**
     * Fits a box described by attr to the visible screen, using attr[3] x, attr[4] y, attr[5]
     * width and attr[6] height. Returns zeros when attr has 6 or fewer entries. Slots 0–2 stay 0.
     * Example: 800x600 on 480x853 gives visible height 760 and a wider ratio, so 480x360 with x,y
     * scaled by 480/800.
     */
    public static int[] Pos(int screenWidth, int screenHeight, int[] attr) {
        int[] new_size = new int[attr.length];
        if (attr.length > 6) {
            int i_width = attr[5];
            int i_height = attr[6];
            // Fixed bar heights in pixels are subtracted from the screen height in both methods.
            int bar_h = 66;
            int stateBar_h = 27;
            int showScreenHeight = screenHeight - bar_h - stateBar_h;
            // Fits by width when the box is proportionally wider than the visible area, otherwise
            // by height.
            if (((float) i_width / i_height) > ((float) screenWidth / showScreenHeight)) {
                new_size[5] = screenWidth;
                new_size[6] = Math.round((float) (i_height * screenWidth) / attr[5]);
                new_size[3] = Math.round((float) (screenWidth * attr[3]) / attr[5]);
                new_size[4] = Math.round((float) (screenWidth * attr[4]) / attr[5]);
            } else {
                new_size[6] = showScreenHeight;
                new_size[5] = Math.round((float) (showScreenHeight * i_width) / attr[6]);
                new_size[3] = Math.round((float) (showScreenHeight * attr[3]) / attr[6]);
                new_size[4] = Math.round((float) (new_size[6] * attr[4]) / attr[6]);
            }
        }
        return new_size;
    }

    /**
     * Scales one coordinate to the screen. Visible height is screenHeight-93. Both arms give
     * elem_pos*imgHeight/image_size when image_size/imgWidth exceeds imgHeight/visible height,
     * otherwise visible height*elem_pos/imgWidth. Example: 800, 480, 360, 853 gives per_x 1.67 >
     * 0.47, so 400 maps to 180.
     */
    public static int computePos(int elem_pos, int image_size, int imgWidth, int imgHeight, int screenHeight, boolean move) {
        int movePos;
        if (move) {
            float per_x = image_size / (float) imgWidth;
            int bar_h = 66;
            int stateBar_h = 27;
            float per_y = imgHeight / (float) (screenHeight - bar_h - stateBar_h);
            if (per_x > per_y) {
                movePos = (int) (imgHeight * (elem_pos / (float) image_size));
            } else {
                movePos = (int) ((screenHeight - bar_h - stateBar_h) * per_x * (elem_pos / (float) image_size));
            }
        } else {
            float per_x = image_size / (float) imgWidth;
            int bar_h = 66;
            int stateBar_h = 27;
            float per_y = imgHeight / (float) (screenHeight - bar_h - stateBar_h);
            if (per_x > per_y) {
                movePos = (int) ((imgHeight * (imgWidth / (float) image_size)) * (elem_pos / (float) imgWidth));
            } else {
                movePos = (int) ((screenHeight - bar_h - stateBar_h) * (elem_pos / (float) imgWidth));
            }
        }
        return movePos;
    }
}
