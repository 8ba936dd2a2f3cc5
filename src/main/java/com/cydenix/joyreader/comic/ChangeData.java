/*
 * Turns each '&'-separated keyframe record into one ';'-separated action string: a header, then
 * alpha, scale, rotate and translate segment lists. Fields 0–2 are kept as text. From field 3 on,
 * values are parsed as floats in groups of seven per keyframe. The code uses them as duration,
 * alpha, angle, x, y, width and height. Consecutive keyframes are compared pairwise, and rate
 * supplies the scale pivot. If any entry fails, the whole call returns null.
 */
package com.cydenix.joyreader.comic;

import android.content.Context;
import android.util.Log;

public class ChangeData {
    public static String[] convertAction(String[] value, Context context) {
        String error_line = "";
        try {
            String[] Anim_Actions = new String[value.length];
            for (int i = 0; i < value.length; i++) {
                // Remembers the record being processed so the catch block can log the one that
                // failed.
                error_line = value[i];
                String[] split = value[i].split("&");
                // entries with too few fields fall back to an empty action
                if (split.length < 10) {
                    split = "-1&0&0&0&0&0&0&0&0&0".split("&");
                }
                float[] result = new float[split.length];
                // Only fields from index 3 on are cleaned and parsed: a doubled ".0" suffix, a
                // leading "0.0.", empty text, spaces and the '﹣' sign are normalised so
                // Float.valueOf accepts them. result[0..2] stay 0.
                for (int j = 3; j < split.length; j++) {
                    if (split[j].endsWith(".0.0")) {
                        split[j] = split[j].replace(".0.0", ".0");
                    }
                    if (split[j].startsWith("0.0.")) {
                        split[j] = split[j].replace("0.0.", "0.");
                    }
                    if (split[j].equals("")) {
                        split[j] = "0";
                    }
                    split[j] = split[j].replace(" ", "");
                    split[j] = split[j].replace("﹣", "-");
                    result[j] = Float.valueOf(split[j]).floatValue();
                }
                int repeat = 1;
                // The header holds fields 0–2 verbatim, then the first keyframe's x, y, width and
                // height (result[6..9]).
                String cur_action = split[0] + "," + split[1] + "," + split[2] + "," + result[6] + "," + result[7] + "," + result[8] + "," + result[9] + ";";
                String effect_alpha = "alpha";
                String effect_rotate = "rotate";
                String effect_translate = "translate";
                String effect_scale = "scale";
                // Counts whole seven-value keyframes after the three text fields, ignoring
                // leftovers; 17 fields give 2, 16 fields give 1.
                int result_len = (result.length - 3) / 7;
                if (result_len <= 1) {
                    // With a single keyframe, field 1 becomes -1. Each effect gets one segment
                    // whose first number is result[3] and whose second is 0. Alpha and angle are
                    // held, scale is 1,1 about 0.5,0.5, and there is no movement.
                    cur_action = split[0] + ",-1," + split[2] + "," + result[6] + "," + result[7] + "," + result[8] + "," + result[9] + ";";
                    effect_alpha = "alpha," + (result[3] + 0.0f) + ",0" + "," + result[4] + "," + result[4];
                    effect_rotate = "rotate," + (result[3] + 0.0f) + ",0" + "," + result[5] + "," + result[5];
                    effect_scale = "scale," + (result[3] + 0.0f) + ",0" + ",1,1,0.5,0.5";
                    effect_translate = "translate," + (result[3] + 0.0f) + ",0" + ",0,0";
                } else {
                    // start_time sums the durations of earlier keyframes; durations 1, 2, 3 give
                    // segments starting at 1 and 3 lasting 2 and 3.
                    float start_time = 0.0f;
                    while (repeat < result_len) {
                        start_time += result[(repeat * 7) + 3 - 7];
                        effect_alpha = effect_alpha + "," + start_time + "," + result[(repeat * 7) + 3] + "," + result[(repeat * 7) + 4 - 7] + "," + result[(repeat * 7) + 4];
                        // Rotation is emitted relative to the previous keyframe: from 0 by the
                        // angle difference.
                        effect_rotate = effect_rotate + "," + start_time + "," + result[(repeat * 7) + 3] + ",0," + (result[(repeat * 7) + 5] - result[(repeat * 7) + 5 - 7]);
                        // Scale is the new size over the previous size; a previous size of 0 is
                        // treated as 0.01, so 0 to 50 yields 5000.
                        float scale_x = result[(repeat * 7) + 8 - 7] != 0.0f ? result[(repeat * 7) + 8] / result[(repeat * 7) + 8 - 7] : result[(repeat * 7) + 8] / 0.01f;
                        float scale_y = result[(repeat * 7) + 9 - 7] != 0.0f ? result[(repeat * 7) + 9] / result[(repeat * 7) + 9 - 7] : result[(repeat * 7) + 9] / 0.01f;
                        effect_scale = effect_scale + "," + start_time + "," + result[(repeat * 7) + 3] + "," + scale_x + "," + scale_y + "," + rate(result[(repeat * 7) + 6 - 7], result[(repeat * 7) + 8 - 7], result[(repeat * 7) + 6], result[(repeat * 7) + 8]) + "," + rate(result[(repeat * 7) + 7 - 7], result[(repeat * 7) + 9 - 7], result[(repeat * 7) + 7], result[(repeat * 7) + 9]);
                        // Translation is the x/y difference from the previous keyframe, in the
                        // record's own units.
                        effect_translate = effect_translate + "," + start_time + "," + result[(repeat * 7) + 3] + "," + (result[(repeat * 7) + 6] - result[(repeat * 7) + 6 - 7]) + "," + (result[(repeat * 7) + 7] - result[(repeat * 7) + 7 - 7]);
                        repeat++;
                    }
                }
                // Final layout: header;alpha,...;scale,...;rotate,...;translate,...; which is the
                // order comic_anim.splitPostion splits on.
                Anim_Actions[i] = cur_action + (effect_alpha + ";") + (effect_scale + ";") + (effect_rotate + ";") + (effect_translate + ";");
            }
            return Anim_Actions;
        } catch (Exception e) {
            Log.d("debug_pmt", "error_line::  " + error_line + " \nExcpetion::" + e);
            return null;
        }
    }

    /**
     * Returns the fraction of the box that stays fixed when a span at start_x of length scale_x
     * becomes one at new_x of length scale_new. The algebra reduces to
     * (start_x-new_x)/(scale_new-scale_x). Example: 0,100 to -50,200 gives 0.5, the centre.
     */
    public static float rate(float start_x, float scale_x, float new_x, float scale_new) {
        float ans = (((start_x * scale_new) - (scale_x * new_x)) / (scale_new - scale_x)) - new_x;
        float cur_ans = ans / scale_new;
        // The division above already ran; float division by zero yields Infinity or NaN rather
        // than throwing, and this check replaces it with 0.
        if ((scale_new - scale_x) == 0.0f || ans == 0.0f) {
            return 0.0f;
        }
        return cur_ans;
    }
}
