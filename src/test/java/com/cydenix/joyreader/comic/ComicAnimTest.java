/*
 * Checks two stages of comic panel animation. ChangeData.convertAction turns '&'-separated
 * keyframe records into comma-and-semicolon action strings, and comic_anim parses such a string
 * into an AnimationSet of alpha, scale, rotate and translate parts. build drives comic_anim's
 * static state for a single slot, and at samples one part at a given time. Pos and computePos,
 * which fit a panel rectangle to the screen, are checked on their own.
 */
package com.cydenix.joyreader.comic;

import android.view.animation.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ComicAnimTest {

    /**
     * comic_anim keeps its state in static fields, so each call resets anim_set and anim_times to
     * one slot. splitPostion must run first: it fills the name, the repeat count and the sections
     * that addAnimSet then reads at index 0.
     */
    private static List<Animation> build(String action, float ratio) {
        comic_anim.anim_set = new AnimationSet[1];
        comic_anim.anim_times = new int[1];
        comic_anim.splitPostion(action, 0);
        comic_anim.addAnimSet(0, comic_anim.isRepeat, ratio);
        return comic_anim.anim_set[0].getAnimations();
    }

    /**
     * Sizes the animation as 100x100 in a 100x100 parent and starts it at time 0, so the given
     * time counts milliseconds from the start of the set.
     */
    private static Transformation at(Animation a, long time) {
        Transformation t = new Transformation();
        a.initialize(100, 100, 100, 100);
        a.setStartTime(0);
        a.getTransformation(time, t);
        return t;
    }

    @Test
    public void recordBecomesActionStringAndAnimationSet() {
        // id, repeat, name, then keyframes of time, alpha, rotation, x, y, width, height
        String action = ChangeData.convertAction(new String[]{"7&1&panel&0.5&1&0&0&0&100&100&2&0.5&90&50&20&200&100"}, null)[0];
        // The first keyframe gives the start position and size 0,0,100,100 and a 0.5 s offset, and
        // the second lasts 2 s, so each section carries 0.5 and 2.0. A width of 200 over 100 gives
        // the 2.0 x scale.
        assertEquals("7,1,panel,0.0,0.0,100.0,100.0;alpha,0.5,2.0,1.0,0.5;scale,0.5,2.0,2.0,1.0,-0.5,0.0;"
                + "rotate,0.5,2.0,0,90.0;translate,0.5,2.0,50.0,20.0;", action);

        List<Animation> parts = build(action, 2f);
        assertEquals("panel", comic_anim.anim_name);
        Class<?>[] kinds = {AlphaAnimation.class, ScaleAnimation.class, RotateAnimation.class, TranslateAnimation.class};
        for (int i = 0; i < 4; i++) {
            assertSame(kinds[i], parts.get(i).getClass());
            assertEquals(500, parts.get(i).getStartOffset());
            assertEquals(2000, parts.get(i).getDuration());
        }
        float[] m = new float[9];
        // At 2500 ms the translate part has ended, so its 50,20 move, doubled by ratio 2, sits at
        // 100,40 in the matrix's translation cells.
        at(parts.get(3), 2500).getMatrix().getValues(m);
        assertEquals(100f, m[2], 1e-3); // the move is scaled by the ratio
        assertEquals(40f, m[5], 1e-3);
    }

    @Test
    public void chainedAlphaStepsMultiplyToEachTarget() {
        // Three keyframes of 1 s each take alpha from 1 to 0.5 to 0.25.
        List<Animation> parts = build(ChangeData.convertAction(new String[]{
                "1&0&a&1&1&0&0&0&10&10&1&0.5&0&0&0&10&10&1&0.25&0&0&0&10&10"}, null)[0], 1f);
        assertEquals(4, parts.size()); // two alpha and two still rotate steps: no scale or translate
        assertEquals(1000, parts.get(1).getStartOffset() - parts.get(0).getStartOffset());
        assertEquals(0.5f, at(parts.get(1), 3000).getAlpha(), 1e-4); // 0.5 * 0.5 = 0.25
    }

    @Test
    public void singleShortAndBadRecords() {
        String[] actions = ChangeData.convertAction(new String[]{"1&3&a&0&0.4&30&5&6&7&8", "too&short"}, null);
        // A single keyframe has no frame to move to, so repeat 3 becomes -1, the durations are 0
        // and each section holds its value, such as alpha 0.4 to 0.4. The entry opens with the
        // keyframe's x, y, width and height of 5,6,7,8.
        assertEquals("1,-1,a,5.0,6.0,7.0,8.0;alpha,0.0,0,0.4,0.4;scale,0.0,0,1,1,0.5,0.5;rotate,0.0,0,30.0,30.0;translate,0.0,0,0,0;", actions[0]);
        // A record too short to parse still yields an entry, marked with id and repeat -1.
        assertTrue(actions[1], actions[1].startsWith("-1,-1,0,0.0,0.0,0.0,0.0;"));
        String turnedBack = ChangeData.convertAction(new String[]{"1&3&a&0&0.4&\uFE63 30&5&6&7&8"}, null)[0]; // a small minus sign
        assertTrue(turnedBack, turnedBack.contains(";rotate,0.0,0,-30.0,-30.0;"));
        // Here the unchanged scale and translate sections add no part, which leaves two. At time 0
        // the alpha already reads 0.4.
        List<Animation> held = build(actions[0], 1f);
        assertEquals(-1, comic_anim.isRepeat);
        assertEquals(2, held.size());
        assertEquals(0.4f, at(held.get(0), 0).getAlpha(), 1e-4);

        // The repeat count 3 of a section-less entry is still stored in anim_times.
        assertTrue(build("1,3,b,0,0,1,1;", 1f).isEmpty()); // no sections left from the entry before
        assertEquals(3, comic_anim.anim_times[0]);

        // A single field that is not a number makes the whole conversion return null, as a null
        // array does.
        assertNull(ChangeData.convertAction(new String[]{"1&1&a&x&1&0&0&0&10&10"}, null));
        assertNull(ChangeData.convertAction(null, null));
    }

    @Test
    public void fitsToTheScreen() {
        // 480x800 screen shows 707 px under the bars; a wide panel fits the width, a tall one the height
        assertArrayEquals(new int[]{0, 0, 0, 48, 24, 480, 240}, comic_anim.Pos(480, 800, new int[]{0, 0, 0, 100, 50, 1000, 500}));
        // The tall panel is scaled by 707/1000: 100, 200, 300 and 1000 become 70.7, 141.4, 212.1
        // and 707, rounded to 71, 141, 212 and 707. The wide one is scaled by 480/1000, so
        // 1000x500 becomes 480x240.
        assertArrayEquals(new int[]{0, 0, 0, 71, 141, 212, 707}, comic_anim.Pos(480, 800, new int[]{0, 0, 0, 100, 200, 300, 1000}));
        assertEquals(50, comic_anim.computePos(50, 100, 200, 100, 393, true));
        assertEquals(75, comic_anim.computePos(50, 100, 200, 300, 393, false));
    }
}
