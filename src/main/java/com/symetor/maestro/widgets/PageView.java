/*
 * Shows one book page as a ReaderView whose first view object is an ImageView holding the page
 * background. setBookPageBackground loads the image asynchronously, enlarges it to the requested
 * size when smaller, and sizes the view to where the bitmap actually sits inside the ImageView,
 * reporting readiness through bgPrepared and a callback. While annotation mode is on, a
 * single-finger release opens an annotation menu at unscaled page coordinates; otherwise
 * unconsumed single taps are sent as a broadcast.
 */
package com.symetor.maestro.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.symetor.maestro.R;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.bean.ViewObject;
import com.symetor.maestro.data.ReaderValues;
import com.symetor.maestro.pmtbroadcast.ReaderBroadcast;
import com.symetor.maestro.views.BookPageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PageView extends ReaderView{

	private PageViewControl pageViewControl;
	private boolean bgPrepared=false;
	private BookPageView.OnBackgroundPrepared mOnBackgroundPrepared;
	/**
	 * Path of the last background requested; a repeated request for the same path is ignored, even
	 * if its load failed.
	 */
	private String backgroundPath = "";
	private ImageView bg;
	/**
	 * Holds left, top, width and height of the bitmap inside the ImageView, as computed by
	 * computeSize.
	 */
	private int[] backgroundBimtapSize;
	private ReaderBroadcast mReaderBroadcast;
	private Handler mHandler;
	
	public PageView(Context context, int width, int height){		
		super(context);
		this.pageWidth = width;
		this.pageHeight = height;
		bg = new ImageView(getContext());	
		bg.setClickable(false);
		bg.setScaleType(ImageView.ScaleType.FIT_START);
		addViewObject(new ViewObject(bg,width,height,0.0F,0.0F,true, false, false,false,false,false,true,null,null,null,null,null,null,false));	
		mReaderBroadcast = new ReaderBroadcast(getContext(), null);
	}
	
	public void setPageViewControl(PageViewControl pageViewControl) {
		this.pageViewControl = pageViewControl;
	}
	int pageWidth;
	int pageHeight;
	
	private void initTileView()
	{		
		// Resets the view to the full page size, zoom limits of 1 to 3 and no scale-to-fit before
		// a new background is loaded.
		this.setSize(this.pageWidth,this.pageHeight);
		this.setBackgroundColor(BookSetting.getInstance().ThemeContentBackgroundColor(getContext()));
		this.setScaleLimits(1,3);
		this.setShouldScaleToFit(false);
	}
	
	
	public boolean getBgPrepared() 
	{
		return bgPrepared;
	}

	public int[] getBackgroundBimtapSize()
	{
		// Before computeSize has run, callers get zeros instead of null.
		return backgroundBimtapSize==null ? new int[]{0,0,0,0} : backgroundBimtapSize; 
	}

	/**
	 * Returns left, top, width and height; all four stay 0 when there is no image yet.
	 */
	private int[] getBitmapPositionInsideImageView() 
	{
		int[] ret=new int[4];
		
		// In this case the content size times the reader scale is used with a zero offset, without
		// reading the image matrix.
		if(ReaderValues.isBackgroundSizeWrong()) {
			ret[2] =  Math.round((ReaderValues.getContentWidth()) * ReaderValues.getScaleSize());
			ret[3] = Math.round((ReaderValues.getContentHeight()) *  ReaderValues.getScaleSize());
			ret[0] = 0;
			ret[1] = 0;
			return ret;				
			}
		if (bg==null || bg.getDrawable() == null){
		}else {
		
		// Get image matrix values and place them in an array
		float[] f = new float[9];
		bg.getImageMatrix().getValues(f);

		// Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
		final float scaleX = f[Matrix.MSCALE_X];
		final float scaleY = f[Matrix.MSCALE_Y];

		// Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
		final Drawable d = bg.getDrawable();
		final int origW = d.getIntrinsicWidth();
		final int origH = d.getIntrinsicHeight();

		// Calculate the actual dimensions
		final int actW = Math.round(origW * scaleX);
		final int actH = Math.round(origH * scaleY);
		
		ret[2] = actW;
		ret[3] = actH;
		
		// A zero size falls back to the page size so setSize never receives 0.
		if(ret[2]==0)
			ret[2] = pageWidth;
		if(ret[3]==0)
			ret[3] = pageHeight;

		// The offset is the matrix's translation: 0 for the top-left FIT_START placement, and 100
		// for a 1000-pixel view centring an 800-pixel image.
		int top = (int) f[Matrix.MTRANS_Y];
		int left = (int) f[Matrix.MTRANS_X];
		
		ret[0] = left;
		ret[1] = top;
		}
		return ret;
		
	}
	
	public void setBookPageBackground(String path,final int width,final int height)
	{
		
		if(this.backgroundPath.equals(path)) return;
		
		initTileView();
		

		this.backgroundPath = path;
		
		bgPrepared = false;
		bg.setBackgroundResource(R.color.empty_page_color);
		// A path ending in "/null" keeps the placeholder colour, and bgPrepared stays false.
		if (bg == null || path.endsWith("/null")) return;

		ImageLoader.getInstance().displayImage(path, bg, BookSetting.getInstance().getImageOpts(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
										
					}
					

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap bitmap = loadedImage;
						// Only a bitmap smaller than the requested size in either dimension is
						// enlarged, each axis on its own: 500x800 requested at 1000x800 scales by
						// 2.0 and 1.0.
						if (width != 0 && height != 0)
						{
							Matrix matrix = new Matrix();  
							int bitmapWidth = loadedImage.getWidth(); 
							int bitmapHeight = loadedImage.getHeight();
							if(width>bitmapWidth || height>bitmapHeight)
							{
								float scaleWidth = (float) width/bitmapWidth;
								float scaleHeight = (float) height/bitmapHeight;  
								matrix.postScale(scaleWidth, scaleHeight);
								bitmap = Bitmap.createBitmap(loadedImage, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
							}							
						}
							
						if(bg!=null)bg.setImageBitmap(bitmap);
						
						// Sized now, and again 700 ms later through the handler, so a second pass
						// reads the image matrix after the ImageView has laid out the new bitmap.
						PageView.this.computeSize();
						if(mHandler==null){
							mHandler = new Handler();
						}
						mHandler.postDelayed( new Runnable() {
								@Override
								public void run() {
					    			PageView.this.computeSize();
								}
							}
						, 700);
						
						// Set before the callback so a listener registered later in
						// ProcessWhenBackgroundPrepared is called at once.
						bgPrepared = true;
						if (mOnBackgroundPrepared != null)
							mOnBackgroundPrepared.onPrepared();
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
											
					}
				});
	}

	public void computeSize()
	{
		backgroundBimtapSize = getBitmapPositionInsideImageView();
		
		setSize(backgroundBimtapSize[2], backgroundBimtapSize[3]);
	}
	
	public void ProcessWhenBackgroundPrepared(BookPageView.OnBackgroundPrepared onBackgroundPrepared) 
	{
		mOnBackgroundPrepared=onBackgroundPrepared;
		// If the background is already loaded the callback runs now; otherwise it runs when
		// loading completes.
		if(bgPrepared) mOnBackgroundPrepared.onPrepared();
	}
		
	public int getPageWidth() {
		return pageWidth;
	}
	public int getPageHeight() {
		return pageHeight;
	}
	
	@Override
	public void pause() {
		super.pause();
		this.DisableDrawNotes();
		// Leaving the page drops any note drawing and resets the zoom to 1.
		this.setScale(1);
	}
	
	@Override	
	public void resume() {
		super.resume();
		this.setScale(1);;		
	}
	
	boolean singleTouch = true;
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		
		// Masking keeps the action type and drops the pointer index, so multi-finger events
		// compare correctly.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if(action==MotionEvent.ACTION_DOWN)
		{
			singleTouch=true;
		}
		
		if(event.getPointerCount()>1)
		{
			// Any event with a second finger marks the gesture as not single-touch until the next
			// ACTION_DOWN.
			singleTouch = false;
		}
		if(this.pageViewControl!=null && this.pageViewControl.IsEnableAddAnnoataion() && singleTouch
				&& ((action== MotionEvent.ACTION_CANCEL) || (action== MotionEvent.ACTION_UP))) {
	        	// View coordinates plus scroll give coordinates in the zoomed content.
	        	int bitmapx = (int)(((getScrollX()+event.getX())));
	        	int bitmapY = (int)(((getScrollY()+event.getY())));
        		if(this.pageViewControl.isTouchArea(bitmapx,bitmapY)) {
	    			// Dividing by the zoom gives unscaled page coordinates: scroll 200 plus x 100
	    			// at scale 2 gives 150.
	    			int posx  = (int)((bitmapx) / (getScale()));
	    			int posy = (int)((bitmapY) / (getScale()));
	    			PopUpWindows.popUpAnnotationMenuWindow(getContext(), this.pageViewControl.getPageName(), posx, posy, (int)event.getX(), (int)event.getY(), this.pageViewControl.getPageType());
	    			// Annotation mode is switched off after one menu, so each annotation needs a
	    			// new enable.
	    			BookSetting.getInstance().DisbleAddAnnotation(getContext());
	        	}
	    	// The release is consumed while annotation mode is on, even when it falls outside the
	    	// touch area.
	    	return true;
		}
		
		return super.onTouchEvent(event);
    }
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(super.onSingleTapConfirmed(e)){
			return true;
		}
		// A tap the reader view did not handle is sent as a SINGLETAP broadcast.
		if(mReaderBroadcast != null){
		Bundle data = new Bundle();
		data.putString(ReaderBroadcast.SINGLETAP, "1");
		mReaderBroadcast.send(data);}
		return true;
	}
	
    @Override
    public void destroy(){
    	this.mReaderBroadcast = null;
    	this.mOnBackgroundPrepared = null;
    	super.destroy();
    	if(mHandler!=null){
    		// Removes the pending delayed computeSize so it cannot run after the view is
    		// destroyed.
    		mHandler.removeCallbacksAndMessages(null);
    		mHandler = null;
    	}
    	this.bg = null;
    	
    }
}
