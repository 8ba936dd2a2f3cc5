/*
 * Shows a 360-degree image from the book using the PanoramaGL library. process creates and
 * configures a PLViewLayout and loads either one spherical image or six cube faces, depending on
 * the data file name. It then unlocks the view and sets the zoom. Touches go straight to the
 * view's own handling. pause pauses and destroys the view and clears the field, so getView returns
 * null until process runs again.
 */
package com.symetor.maestro.effectaction;

import android.view.MotionEvent;
import android.view.View;

import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.builders.EffectAction;
import com.symetor.maestro.interfaces.EffectActionInterface;
import com.symetor.maestro.interfaces.ViewDoubleClick;
import com.symetor.maestro.interfaces.ViewSingleClick;
import com.symetor.maestro.interfaces.ViewTouch;
import com.symetor.maestro.other.Img;
import com.panoramagl.PLCubicPanorama;
import com.panoramagl.PLImage;
import com.panoramagl.PLPanoramaBase;
import com.panoramagl.PLSphericalPanorama;
import com.panoramagl.PLViewLayout;
import com.panoramagl.enumerations.PLCubeFaceOrientation;

public class VrObjectAction extends EffectActionInterface {

    PLViewLayout plView;

    public VrObjectAction(EffectAction effect){
        super(effect);
    }

    @Override
    public void process() {
        plView=new PLViewLayout(getContext());
        // The lifecycle onCreate call is made right after construction, and the settings below are
        // applied after it.
        plView.onCreate();
        plView.setAccelerometerEnabled(false);
        plView.setAccelerometerLeftRightEnabled(false);
        plView.setAccelerometerUpDownEnabled(false);
        plView.setScrollingEnabled(false);
        plView.setInertiaEnabled(true);
        // The view stays locked while the panorama is assembled and is unlocked only after
        // setPanorama.
        plView.setLocked(true);

        String vrPath=getBookInfo().getBookPath()+"/"+getEffect().getDataName();
        PLPanoramaBase panorama ;
        // A name without '#' is one spherical image. With '#', every '#' is replaced by a face
        // digit: room_#.jpg gives room_1 front, room_2 right, room_3 back, room_4 left, room_5 up
        // and room_6 down.
        if (!vrPath.contains("#")){
            panorama = new PLSphericalPanorama();
            ((PLSphericalPanorama)panorama).setImage(
                    new PLImage(Img.bitmapFromFile(vrPath,2,false),false));
        }else {
            String frontPath = vrPath.replace("#", "1");
            String backPath = vrPath.replace("#", "3");
            String leftPath = vrPath.replace("#", "4");
            String rightPath = vrPath.replace("#", "2");
            String upPath = vrPath.replace("#", "5");
            String downPath = vrPath.replace("#", "6");
            panorama = new PLCubicPanorama();
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(frontPath,2,false),false), PLCubeFaceOrientation.PLCubeFaceOrientationFront);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(backPath,2,false),false), PLCubeFaceOrientation.PLCubeFaceOrientationBack);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(leftPath,2,false),false), PLCubeFaceOrientation.PLCubeFaceOrientationLeft);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(rightPath,2,false),false), PLCubeFaceOrientation.PLCubeFaceOrientationRight);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(upPath,2,false),false), PLCubeFaceOrientation.PLCubeFaceOrientationUp);
            ((PLCubicPanorama)panorama).setImage(new PLImage(Img.bitmapFromFile(downPath,2,false),false), PLCubeFaceOrientation.PLCubeFaceOrientationDown);
        }
        plView.setPanorama(panorama);
        plView.setLocked(false);
        // The zoom level is set to 1 only after the new panorama is in place.
        plView.getCamera().setZoomLevel(1);
    }


    @Override
    public void start() {

    }

    @Override
    public void pause() {
        super.pause();
        // The null check lets pause run before process, or a second time, without touching a
        // released view.
        if (plView!=null){
            plView.onPause();
            plView.onDestroy();
            plView=null;
        }
    }

    @Override
    public void end() {

    }

    @Override
    public View getView() {
        return plView;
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
        return null;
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
        };
    }

    @Override
    public ViewTouch getBtnTouch() {
        return null;
    }
}
