/*
 * Prepares a sliding panel effect. process converts the effect's stored position array into the
 * frame the panel occupies, writes that frame back into the effect, and builds a DropDownView from
 * the unadjusted copy. The panel image is the effect's data file under the book path. The
 * reference image is the first entry of the first more-click button, prefixed with BookSetting's
 * image file start. Touches are forwarded to the view once its canTouchNow accepts them. process
 * must run before getView, pause or the touch check, since all three use the view field it sets.
 */
package com.symetor.maestro.effectaction;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.effectviews.DropDownView;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;

import java.util.Arrays;

public class DropAction extends EffectActionInterface {
    DropDownView dropdownView;

    public DropAction(EffectAction effect){
        super(effect);
    }
    @Override
    public void process() {
        String effectType=getEffect().getEffectType();
        String dropImg= getBookInfo().getBookPath()+"/"+getEffect().getDataName();
        String refImg= BookSetting.getInstance().imageFileStart()+getBookInfo().getBookPath()+"/"+getEffect().getMoreClickBtns().get(0)[0];
        int[] objPositionDP=getEffect().getObjPosition();
        // Two copies are kept: arr is adjusted and becomes the effect's new position, while
        // orignal goes to the view with only index 4 or 5 replaced.
        int [] arr =new int [objPositionDP.length];
        int [] orignal = new int[objPositionDP.length];
        for (int i=0;i<objPositionDP.length;i++){
            arr[i]=objPositionDP[i];
            orignal[i]=objPositionDP[i];
        }
        Log.d("debug_pmt","Dropdown pos::"
                +Arrays.toString(objPositionDP)+",,"
                +(arr[1]+arr[3])+",,"
                +((arr[1]+arr[3])==0)+","
                +(Math.abs(arr[1])-arr[3]));
        // Orientation codes are 0 Dropdown, 1 Pullup, 2 Dragleft and 3 Dragright; any other type
        // leaves both copies unchanged with orientation 0.
        int orientation=0;
        if (effectType.equals("Dropdown")){
            orientation=0;
            arr[0]=arr[0]+arr[4];
            // If index 1 and index 3 cancel out (e.g. -200 and 200), the top becomes 0. Otherwise
            // the top is scale times content height plus index 1 and index 7: with scale 1.0,
            // height 1000, index 1 = -300 and index 7 = 50, that gives 750.
            if ((arr[1]+arr[3])==0){
                arr[1]=0;
            }else{
                arr[1]=(int)( ReaderValues.getScaleSize()*ReaderValues.getContentHeight()+(arr[1]+arr[7]));
            }
            arr[3]=arr[3]+arr[7];
            // arr[0] already includes arr[4] here, so this equals minus the original index 0; for
            // example 30 and 100 give 100 - 130 = -30.
            orignal[4]=arr[4]-arr[0];
        }else if (effectType.equals("Pullup")){
            orientation=1;
            arr[0]=arr[0]+arr[4];
            // Pullup pins the panel's bottom to the scaled content height, e.g. 1.0*1000 -
            // (200+50) = 750 as the top.
            arr[1]=(int)(ReaderValues.getScaleSize()*ReaderValues.getContentHeight()-(arr[3]+arr[7]));
            arr[3]=arr[3]+arr[7];
            orignal[4]=arr[4]-arr[0];
        }else if(effectType.equals("Dragleft")){
            orientation=2;
            arr[0]=0;
            arr[1]=arr[1]+arr[5];
            arr[2]=arr[2]+arr[6];
            orignal[5]=arr[5]-arr[1];
        }else if(effectType.equals("Dragright")){
            orientation=3;
            // Dragright pins the panel's right edge to the scaled content width in the same way
            // that Pullup does for the bottom.
            arr[0]=(int)(ReaderValues.getScaleSize()*ReaderValues.getContentWidth()-(arr[2]+arr[6]));
            arr[1]=arr[1]+arr[5];
            arr[2]=arr[2]+arr[6];
            // Mirrors the index 4 case: the result is minus the original index 1.
            orignal[5]=arr[5]-arr[1];
        }

        // The adjusted frame replaces the stored position, so a second process call would start
        // from the already adjusted values.
        getEffect().setObjPosition(arr);
        dropdownView=new DropDownView(getContext(),dropImg,refImg,orignal,true,orientation,getEffect());

    }

    @Override
    public void start() {

    }

    @Override
    public void pause() {
        super.pause();
        // Once the view is released, only a new process call creates another one.
        dropdownView.destroy();
        dropdownView =null;
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return dropdownView;
    }

    @Override
    public void pauseBtn(View view) {

    }

    @Override
    public View getButtonView(int position) {
        return null;
    }

    @Override
    public ViewSingleClick getViewSingleClick() {
        return new ViewSingleClick() {
            @Override
            public void onClick(View v, MotionEvent event) {
                Log.d("debug_pmt","DropAction getViewSingleClick::");
                // A single click is replayed into the view's own touch handling rather than
                // handled here.
                v.onTouchEvent(event);
            }
        };
    }

    @Override
    public ViewDoubleClick getViewDoubleClick() {
        return null;
    }

    @Override
    public ViewSingleClick getBtnSingleClick() {
        return null;
    }

    @Override
    public ViewDoubleClick getBtnDoubleClick() {
        return null;
    }

    @Override
    public ViewTouch getViewTouch() {
        return new ViewTouch() {
            @Override
            public void onTouch(ViewObject vo, MotionEvent event) {
                vo.getView().onTouchEvent(event);
            }

            @Override
            public boolean canTouchNow(ViewObject vo, MotionEvent motionEvent, float x, float y) {

                // The panel view decides whether a touch at x, y belongs to it.
                return dropdownView.canTouchNow(motionEvent,x,y);
            }
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }
}
