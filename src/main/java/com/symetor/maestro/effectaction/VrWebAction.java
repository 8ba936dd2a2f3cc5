/*
 * Shows a book image in a bundled HTML 360 viewer and takes part in a toggle group of buttons.
 * process makes sure the viewer page exists under the book's vrobject/360 folder, unzipping
 * 360vr.zip from assets if the page is missing. It then copies the effect's data file over
 * image.jpg in that folder and opens the page in an HtmlView with "#image.jpg" appended. Button
 * taps go to the listener set through setEffectToggleClickListener, together with the layer number
 * as group id and this action. The select callbacks show or hide the web view and the button, and
 * need process to have created the web view first.
 */
package com.symetor.maestro.effectaction;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.Decompress;
import com.symetor.maestro.effectviews.BtnView;
import com.symetor.maestro.effectviews.HtmlView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.EffectToggleActionInterface;
import com.symetor.maestro.interfaces.EffectToggleClickListener;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VrWebAction extends EffectActionInterface implements EffectToggleActionInterface {
    EffectToggleClickListener mEffectToggleClickListener;
    HtmlView mWebView;
    public VrWebAction(EffectAction effect){
        super(effect);
    }

    @Override
    public void process() {
        String dirPath=(BookSetting.getInstance().imageFileStart()+getBookInfo().getBookPath()).replace("file:///","/");
        String path = (BookSetting.getInstance().imageFileStart() + getBookInfo()+"/"+ getEffect().getDataName()).replace("file:///", "/");
        String fileType=getEffect().getDataName();
        String url=dirPath+"/vrobject/360/360.html";
        File file = new File(url);
        // The unzip is triggered only by a missing 360.html; a folder that already has the page is
        // left as it is.
        if (!file.exists()) {
            Decompress.unzipFromAssets(getContext(), "360vr.zip", dirPath+"/vrobject/360");
        }
        String tmpFileImage=dirPath+"/vrobject/360/"+"image.jpg";
        String src=dirPath+"/"+getEffect().getDataName();

        File tmpImageFile = new File(tmpFileImage);
        // The old image.jpg is removed first, so a failed copy leaves no image from an earlier
        // effect, and the log below reports the failure.
        if(tmpImageFile.exists()){
            tmpImageFile.delete();
        }
        try (InputStream in = new FileInputStream(new File(src));

             OutputStream out = new FileOutputStream(new File(tmpFileImage))) {
            byte[] buffer = new byte[1024];
            int length;
            // The loop stops when read returns 0 or -1, and each write uses exactly the count
            // read.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!tmpImageFile.exists()){
            Log.d("debug_pmt","Prepare tmpFileImage: failed");
        }
        // The viewer page receives the image file name as its URL fragment.
        url = url +"#"+ "image.jpg";
        mWebView=new HtmlView(this.getContext(),url,getEffect().webHideBg(),getEffect().layerAlpha(),1.0);

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        super.pause();
        if(mWebView!=null){
            mWebView.destroy();
        }
        mWebView=null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public View getButtonView(int position) {
        // Each call builds a new BtnView from the more-click button at that position, so the
        // position must be within getMoreClickBtns.
        return new BtnView(getContext(),getBookInfo().getBookPath()+"/",getEffect().getMoreClickBtns().get(position),getEffect().layerAlpha(), 2);
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent event) {

            }
        };
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent event) {
                // Button clicks are dropped until a toggle listener has been set.
                if (mEffectToggleClickListener!=null){

                    mEffectToggleClickListener.onClick((BtnView)v, getGroupId(),VrWebAction.this,event);
                }
            }
        };
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject vo,MotionEvent event) {
                vo.getView().onTouchEvent(event);

            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }

    @Override
    public String getGroupId() {
        // Actions that return the same layer number share one toggle group id.
        return getEffect().getLayerNum();
    }

    @Override
    public void ViewSelected() {
        mWebView.setNewView();
    }

    @Override
    public void ViewUnSelected() {
        mWebView.setHideView();
    }

    @Override
    public void BtnSelected(View v) {
        // Views that are not BtnView are ignored here, unlike in pauseBtn.
        if(!(v instanceof BtnView)){
            return;
        }
        ((BtnView)v).setBtnShow();
    }

    @Override
    public void BtnUnSelected(View v) {
        if(!(v instanceof BtnView)){
            return;
        }
        ((BtnView)v).setBtnHide();
    }

    @Override
    public boolean isOnLayout() {
        return true;
    }

    @Override
    public void setEffectToggleClickListener(EffectToggleClickListener listener) {
        this.mEffectToggleClickListener=listener;
    }

    /**
     * Expects a BtnView; the cast throws ClassCastException for any other view.
     */
    @Override
    public void pauseBtn(View btn) {
        ((BtnView)btn).destroy();
    }

    @Override
    public boolean HasToggleBtn() {
        return getEffect().HasToggle();
    }

    @Override
    public boolean IsFirstItemShow() {
        return false;
    }

    @Override
    public boolean IsFirstProcess() {
        return true;
    }

}
