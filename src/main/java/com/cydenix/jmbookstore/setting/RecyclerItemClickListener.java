/*
 * Turns touches on a RecyclerView into item click and long-click callbacks. A GestureDetector fed
 * from onInterceptTouchEvent reports true when a single tap finishes. The row under the touch is
 * then searched depth-first for a visible view whose own click listener takes the tap; if one
 * does, the row callback is skipped, otherwise onItemClick gets the row and its position. Long
 * presses go through the detector's onLongPress to onItemLongClick. A handled tap is intercepted,
 * and all other events pass through.
 */
package com.cydenix.jmbookstore.setting;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener{
        void onItemClick(View childViewl, int position);
        void onItemLongClick(View childViewl, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener){
        mListener = listener;

        // Create a gesture detector to handle onTouch messages
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true here makes the detector report a finished tap; the other callbacks
            // keep their false defaults, so the intercept acts only when a tap lifts.
            @Override
            public boolean onSingleTapUp(MotionEvent e){
                return true;
            }

            // Long presses come from the detector's own timer, not from the intercept's return
            // value; a press outside any row is ignored.
            @Override
            public void onLongPress(MotionEvent e){
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if(childView != null && mListener != null){
                    mListener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e){
        // These coordinates are relative to the RecyclerView, the same frame that performClick
        // converts child positions into.
        int x = (int)e.getX();
        int y = (int)e.getY();
        View childView = view.findChildViewUnder(x, y);

        if(childView != null && mListener != null && mGestureDetector.onTouchEvent(e)){
            // If an inner view handled the click, it consumes the tap, so the row callback does
            // not fire as well.
            if (checkChildClickListener(childView , view , x, y))
                return true;
            mListener.onItemClick(childView, view.getChildPosition(childView));
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e){
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){
    }

    /**
     * Children are tried before their parent and deepest first, so the innermost clickable view
     * under the point wins; only visible children are descended into. The row itself is tried
     * last, so a row with its own click listener also suppresses onItemClick.
     */
    private boolean checkChildClickListener(View childView , RecyclerView recyclerView, int x, int y) {
        if(childView instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) childView;
            final int count = viewGroup.getChildCount();
            for (int index = 0; index < count; index++) {
                View view = viewGroup.getChildAt(index);
                if (view.getVisibility() == View.VISIBLE) {
                    if (checkChildClickListener(view, recyclerView, x, y))
                        return true;
                }
            }
        }

        if (this.performClick(childView, recyclerView, x, y))
            return true;

        return false;
    }

    /**
     * View.performClick returns true only when an OnClickListener ran, so views without listeners
     * fall through.
     */
    private boolean performClick(View childView, RecyclerView recyclerView, int x, int y) {

        int[] childLocation = new int[2];
        int[] recyclerViewLocation = new int[2];

        childView.getLocationOnScreen(childLocation);
        recyclerView.getLocationOnScreen(recyclerViewLocation);

        // Screen positions are made relative to the RecyclerView to match x and y. A child at
        // screen (100, 300) inside a RecyclerView at (0, 200) becomes (100, 100); 50 wide and 40
        // high gives 100..150 by 100..140, which contains a tap at (120, 110).
        childLocation[0] -= recyclerViewLocation[0];
        childLocation[1] -= recyclerViewLocation[1];

        Rect childRect = new Rect(childLocation[0], childLocation[1], childLocation[0] + childView.getWidth(),
                childLocation[1] + childView.getHeight());

        if (childRect.contains(x, y))
            if (childView.performClick())
                return true;

        return false;
    }
}
