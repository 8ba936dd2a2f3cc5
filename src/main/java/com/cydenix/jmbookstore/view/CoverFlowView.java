/*
 * Shows a book list inside one frame, as an overlapping cover-flow gallery in portrait or a
 * four-column animated grid in landscape, and swaps one for the other each time the list is set.
 * The host must call getLayoutView, then bindRootTextView, then findView, before setLayoutSize or
 * setTitleView, because each step uses views the earlier ones create. Cover sizes come from the
 * screen height, and setLayoutSize reapplies the stored list so a rotation rebuilds the right
 * view. Gallery selection is broadcast to a seek bar, and seek-bar moves come back through
 * seekBarChange. A download broadcast receiver is re-bound to whichever list view is current, and
 * the child-cover receiver follows page focus.
 */
package com.cydenix.jmbookstore.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.adapter.GalleryFlowAdapter;
import com.cydenix.jmbookstore.adapter.GridViewAdapter;
import com.cydenix.jmbookstore.interfaces.BookInterface;
import com.cydenix.jmbookstore.interfaces.ChildCoverInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.object.GalleryFlow;
import com.cydenix.jmbookstore.object.ImageShadowLoader;
import com.cydenix.jmbookstore.pmtbroadcast.ChildCoverBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.DownloadBookBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.presenterImpl.CoverFlowPresenterImpl;
import com.cydenix.jmbookstore.setting.DownloadViewDownloadCallBack;
import com.cydenix.jmbookstore.setting.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;

public class CoverFlowView extends ViewInterface implements ChildCoverInterface {

    /**
     * Grid column count, used for both the GridLayoutManager and the GridViewAdapter.
     */
    int spanCount = 4;

    ChildCoverBroadcast childCoverBroadcast;
    private DownloadBookBroadcast downloadBookBroadcast;
    /**
     * Created in findView and used here only to send seek-bar position and maximum.
     */
    UpdateDataBroadcast seekBarBroadcast;

    FrameLayout coverContainer;
    FrameLayout frameView;

    ProgressBar progressBar;

    TextView txtTitle;
    private TextView rootTextView;

    private RecyclerView cover_recyclerView;
    GalleryFlow mGallery;
    private GridLayoutManager gridLayoutMgr;

    private DownloadViewDownloadCallBack listDownloadCallBack;

    /**
     * Decides between gallery and grid in setImageList, and which title view textShow displays.
     */
    private boolean isPortrait;
    private int shadowRate = 5;
    /**
     * Derived in setLayoutSize from the screen height; until then cover size and spacing are zero.
     */
    private float coverScale = 0.0f;
    private int coverWidth = 0;
    private int coverHeight = 0;
    private int coverSpacing = 0;
    /**
     * Progress last applied by seekBarChange, compared with the next value to pick the scroll
     * direction.
     */
    private int coverPosition = 0;
    /**
     * True while the seek bar is being dragged, so gallery selection changes are not echoed back
     * to it.
     */
    private boolean seekbarTouchDown = false;
    /**
     * Set for each new gallery adapter so the first onItemSelected after it is ignored and does
     * not show the seek bar.
     */
    private boolean isFirstLoadCover = true;

    List<BookInterface> imagesCloverList;

    @Override
    public void setLayoutSize(Context context, boolean isPortrait) {
        this.shadowRate = 5;
        // Scales a 232 by 310 cover against a reference height of 1200. Example: a real height of
        // 1920 gives 1.6, so covers are 371 by 496 and spacing is -(int)155.82 = -155, which
        // overlaps neighbours by that much.
        coverScale = (float) DeviceInfo.getSize(context).getRealHeight() / 1200f;
        this.coverWidth = (int) (232 * coverScale);
        this.coverHeight = (int) (310 * coverScale);
        this.coverSpacing = -(int) (coverWidth * 0.42f);
        this.isPortrait = isPortrait;

        int bookTextSize = DeviceInfo.getSize(context).getSpecificSize(60.0);
        int textColor = context.getResources().getColor(android.R.color.white);
        ViewSetting.TextSetting(txtTitle, bookTextSize, textColor, null);
        ViewSetting.TextSetting(rootTextView, bookTextSize, textColor, null);
        ViewSetting.LayoutSetting(txtTitle, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewSetting.LayoutSetting(rootTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Rebuilds with the stored list in the new orientation; does nothing before a list has
        // been set.
        setImageList(imagesCloverList);
        textShow();
    }

    /**
     * Portrait shows the in-frame txtTitle and landscape shows the bound rootTextView; the one
     * that would show is hidden again if it has no text.
     */
    private void textShow() {
        if (isPortrait) {
            txtTitle.setVisibility(View.VISIBLE);
            rootTextView.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.GONE);
            rootTextView.setVisibility(View.VISIBLE);
        }
        if (txtTitle.getText().length() <= 0) txtTitle.setVisibility(View.GONE);
        if (rootTextView.getText().length() <= 0) rootTextView.setVisibility(View.GONE);
    }

    @Override
    public View getLayoutView() {
        // Views are kept across calls. The frame is emptied and refilled so it holds the container
        // and a hidden, centred progress bar once each.
        if (frameView == null) {
            frameView = new FrameLayout(getContext());
        }
        if (coverContainer == null) coverContainer = new FrameLayout(getContext());
        if (progressBar == null) progressBar = new ProgressBar(getContext());

        progressBar.setVisibility(View.GONE);

        frameView.removeAllViews();
        frameView.addView(coverContainer);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        frameView.addView(progressBar, layoutParams);

        return frameView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void findView(View layoutView) {

        // Both receivers are created here, so setCoverFlowList, resetSeekbar and FocusPage need
        // findView to have run.
        seekBarBroadcast = new UpdateDataBroadcast(getContext(), null);
        childCoverBroadcast = new ChildCoverBroadcast(getContext(), this);

        txtTitle = new TextView(getContext());
        txtTitle.setBackgroundResource(R.drawable.main_menu_background);
        // rootTextView must already be bound through bindRootTextView before this line runs.
        rootTextView.setBackgroundResource(R.drawable.main_menu_background);
        txtTitle.setGravity(Gravity.CENTER);
        frameView.addView(txtTitle);
    }

    public void bindRootTextView(TextView rootTextView) {
        this.rootTextView = rootTextView;
    }

    /**
     * A null or empty title clears both views, which textShow then hides. Otherwise both views get
     * the title, with margins and padding from getSpecificSize(35.0): the right margin only for
     * rootTextView, and left, top and right margins for txtTitle.
     */
    public void setTitleView(String title) {
        if (title == null || title.isEmpty()) {
            txtTitle.setText(null);
            rootTextView.setText(null);
        } else {
            int margin = DeviceInfo.getSize(getContext()).getSpecificSize(35.0);
            txtTitle.setText(title);
            rootTextView.setText(title);
            ViewSetting.MarginsSetting(rootTextView, 0, 0, margin, 0);
            ViewSetting.PaddingSetting(rootTextView, margin, 0, margin, 0);
            ViewSetting.MarginsSetting(txtTitle, margin, margin, margin, 0);
            ViewSetting.PaddingSetting(txtTitle, margin, margin, margin, margin);

        }

        textShow();
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    /**
     * A null list is ignored and the current view is kept. The other mode's view is torn down
     * first, so the container holds only one of gallery and grid.
     */
    public void setImageList(List<BookInterface> imagesCloverList) {
        if (imagesCloverList == null) return;

        if (isPortrait) {
            recycleViewDestroy();
            setCoverFlowList(imagesCloverList);
        } else {
            coverFlowDestory();
            setRecycleView(imagesCloverList);
        }
        textShow();
    }

    private void setRecycleView(final List<BookInterface> _imagesCloverList) {
        if (_imagesCloverList == null) return;

        // Stored so setLayoutSize can rebuild the view after a rotation.
        this.imagesCloverList = _imagesCloverList;

        // The layout manager and recycler are reused until recycleViewDestroy clears them.
        if (gridLayoutMgr == null)
            gridLayoutMgr = new GridLayoutManager(getContext(), spanCount);

        if (cover_recyclerView == null) {
            cover_recyclerView = new RecyclerView(getContext());
        }

        // Re-binds download updates to the grid before it is filled.
        resetDownloadBookBroadcast(cover_recyclerView);
        cover_recyclerView.setLayoutManager(gridLayoutMgr);
        cover_recyclerView.setHasFixedSize(false);
        cover_recyclerView.setItemAnimator(new FadeInAnimator());
        cover_recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), cover_recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ((CoverFlowPresenterImpl) getPresenter()).onItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The adapter gets a copy of the list, so later changes to the caller's list reach the
        // grid only through another setImageList.
        GridViewAdapter mAdapter = new GridViewAdapter(getContext(), new ArrayList<>(_imagesCloverList), spanCount, false);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        cover_recyclerView.setAdapter(alphaAdapter);

        // Removing first keeps a reused recycler from being added while it already has this
        // parent, which addView rejects.
        coverContainer.removeView(cover_recyclerView);
        coverContainer.addView(cover_recyclerView);

    }

    private void setCoverFlowList(final List<BookInterface> _imagesCloverList) {
        if (_imagesCloverList == null) return;

        // Reset for each new adapter so the adapter's initial selection event is skipped.
        isFirstLoadCover = true;

        this.imagesCloverList = _imagesCloverList;

        // The context must be an Activity for this cast to succeed.
        if (mGallery == null) mGallery = new GalleryFlow((Activity) getContext());
        resetDownloadBookBroadcast(mGallery);
        coverContainer.removeView(mGallery);
        coverContainer.addView(mGallery);

        ViewSetting.LayoutSetting(mGallery, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Negative spacing makes neighbouring covers overlap the centred one.
        mGallery.setSpacing(coverSpacing);
        mGallery.setAdapter(new GalleryFlowAdapter(getContext(), this.imagesCloverList, coverWidth, coverHeight, shadowRate));
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // only the centred cover opens
                if (position != mGallery.getSelectedItemPosition()) return;
                ((CoverFlowPresenterImpl) getPresenter()).onItemClick(position);
            }
        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection after a new adapter is skipped, and nothing is sent while
                // the seek bar is dragged, so the drag and the gallery do not drive each other.
                if (isFirstLoadCover) {
                    isFirstLoadCover = false;
                    return;
                }
                if (seekbarTouchDown) return;

                // Sends the new position, a flag of 1 to show the seek bar, and the item count as
                // its maximum. For example, selecting the fifth of 20 covers sends 4, 1 and 20.
                Bundle bundle = new Bundle();
                bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETPOSITION.toString(), position);
                bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SHOWSEEKBAR.toString(), 1);
                bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETMAX.toString(), mGallery.getCount());
                seekBarBroadcast.send(bundle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Puts the seek bar back to 0 with the new count as its maximum.
        resetSeekbar();
    }

    /**
     * Always unregisters the previous download receiver. A non-null view gets a new callback and
     * receiver bound to it, while null leaves downloads unobserved, as notFocusPage uses it.
     */
    private void resetDownloadBookBroadcast(View _View) {
        listDownloadCallBack = null;
        if (downloadBookBroadcast != null) {
            downloadBookBroadcast.unRegister();
        }
        if (_View != null) {
            listDownloadCallBack = new DownloadViewDownloadCallBack(_View);
            downloadBookBroadcast = new DownloadBookBroadcast(getContext(), listDownloadCallBack);
            downloadBookBroadcast.register();
        }
    }

    /**
     * Needs a live gallery because it reads mGallery's count. Unlike selection changes, it does
     * not send the show flag.
     */
    public void resetSeekbar() {
        Bundle bundle = new Bundle();
        bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETPOSITION.toString(), 0);
        bundle.putInt(UpdateDataBroadcast.UpdateDataAction.SETMAX.toString(), mGallery.getCount());
        seekBarBroadcast.send(bundle);
    }

    @Override
    public void startForSmooth() {

    }

    @Override
    public void stopForSmooth() {

    }

    /**
     * Jumps without animation to the cover next to the target, then sends one DPAD step so the
     * gallery animates onto it. Example: from 3 to 7 selects 6 and then steps right; from 7 to 2
     * selects 3 and then steps left. An equal value takes the left branch; the last cover, which has
     * no neighbour on its right, is always reached by the step right.
     */
    @Override
    public void seekBarChange(int _progress) {
        if (mGallery == null) return;

        // select the neighbour first, then scroll one step so the gallery animates
        int selection;
        if (_progress > coverPosition || _progress >= mGallery.getCount() - 1) {
            // The guard keeps the selection at 0 rather than -1 when this branch runs for progress
            // 0, which happens with at most one cover.
            selection = _progress > 0 ? _progress - 1 : _progress;
            mGallery.setSelection(selection, false);
            mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        } else {
            // Progress at the last index always takes the branch above, so the +1 here stays
            // within the list.
            selection = _progress + 1;
            mGallery.setSelection(selection, false);
            mGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        }

        // Remembered so the next call can tell which direction to move.
        coverPosition = _progress;
    }

    @Override
    public void seekBarTouchDown() {
        // Cleared by seekBarTouchUp; while it is set, onItemSelected sends nothing.
        seekbarTouchDown = true;
    }

    @Override
    public void seekBarTouchUp() {
        seekbarTouchDown = false;
    }

    @Override
    public void destroyView() {
        // Releases the gallery and calls clear on the shared ImageShadowLoader instance.
        coverFlowDestory();
        ImageShadowLoader.getInstance().clear();
    }

    /**
     * Detaches the adapter and drops the reference, so the next portrait list builds a new
     * gallery.
     */
    private void coverFlowDestory() {
        if (mGallery != null) {
            coverContainer.removeView(mGallery);
            mGallery.setAdapter(null);
            mGallery = null;
        }
    }

    private void recycleViewDestroy() {

        if (cover_recyclerView != null && coverContainer != null) {
            coverContainer.removeView(cover_recyclerView);
        }
        if (cover_recyclerView != null) {
            cover_recyclerView.setAdapter(null);
            cover_recyclerView = null;
        }

        // Dropped along with the recycler so the next grid gets a fresh manager, because a
        // GridLayoutManager cannot be attached to two RecyclerViews.
        gridLayoutMgr = null;
    }

    @Override
    public void FocusPage() {
        // Paired with notFocusPage, so the child-cover receiver listens only while the page has
        // focus.
        childCoverBroadcast.register();
    }

    @Override
    public void notFocusPage() {
        // Also stops download updates; the next setImageList binds them again.
        resetDownloadBookBroadcast(null);
        childCoverBroadcast.unRegister();
    }

    @Override
    public void afterLoading() {

    }

    @Override
    public void beforeLoading() {

    }

    @Override
    public int getFragmentLayout() {
        return 0;
    }

}
