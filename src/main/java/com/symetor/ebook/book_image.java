/*
 * Shows one book image full-screen in a WebView with zoom controls and a close button. onCreate
 * builds the app's data directory path, then book_cover_layout reads the screen size and image
 * path, wires the views and calls loadImage last. loadImage decodes the image only to learn its
 * aspect ratio and fits that to the screen. It then fills the book_img.html asset template, writes
 * it to img_page in the data directory and loads that file into the WebView.
 */
package com.symetor.ebook;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class book_image extends Activity {
	
	/**
	 * Screen size in pixels, set by getImgInfo and used by loadImage to fit the image.
	 */
	int width,height;
	
	String data_path = "", img_path = "";

	ImageView Img,closeImg;
	
	WebView webview;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so these calls stay ahead of
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.joy_book_img);    
		data_path = "/data/data/" + getApplicationContext().getPackageName();
		
		book_cover_layout();
    }
	
	
	/**************************************
	 * 初始化電子書頁面
	 **************************************/
	public void book_cover_layout(){
		//取得螢幕寬高與圖片路徑
    	getImgInfo();
		//取得ID
		findViews();
		//畫出ID內容
		drawViews();
		//按鈕事件
		ClickListener();

		addViews();
		
		// Order matters: getImgInfo sets width, height and img_path before loadImage reads them,
		// and findViews sets webview and closeImg before drawViews and ClickListener use them.
		loadImage();
	}
	
	/**************************************
	 * 取得圖片資訊
	 **************************************/
	public void getImgInfo(){		
		// 取得螢幕資訊
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		width = dm.widthPixels; 
		height = dm.heightPixels; 
		Bundle extras = getIntent().getExtras();
		img_path = extras.getString("img_path");
	}
	
	/**************************************
	 * 取得ID
	 **************************************/
	public void findViews()
	{
		closeImg = findViewById(R.id.closeBtn);
		webview = findViewById(R.id.webPanel);
		webview.getSettings().setSupportZoom(true); 
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(false);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setJavaScriptEnabled(true);
		// Only low, medium and high densities choose a zoom level; any other density keeps the
		// WebView's default.
		int density = getResources().getDisplayMetrics().densityDpi;
		switch(density)
		{
		case DisplayMetrics.DENSITY_LOW: 
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			break;
		case DisplayMetrics.DENSITY_MEDIUM: 
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			break;
		case DisplayMetrics.DENSITY_HIGH: 
			webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			break;
		}

	}
	
	/**************************************
	 * 畫出ID內容
	 **************************************/
	private void drawViews()
	{
		webview.setBackgroundColor(Color.BLACK);
	}

	/****************************
	 * 
	 * 按鈕事件
	 * 
	 ****************************/
	private void ClickListener()
	{
		closeImg.setOnClickListener(goClose);
	}
	
	private View.OnClickListener goClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private void addViews() {

	}
	
	/**************************************
	 * 載入圖片並產生顯示頁面
	 **************************************/
	private void loadImage(){
		float img_width = 0;
		float img_height = 0;
		File f = null;
		
		try {
			if(img_path.startsWith("file://")){
				String pathParts[] = img_path.split("file://");
				if(pathParts.length > 1){
					f = new File(pathParts[1]);
				}
				else{
					f = new File("");
				}
			}
			else{
				f = new File(img_path);
			}
			
			FileInputStream istr = new FileInputStream(f);
			
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// Decoding at a quarter of the resolution keeps memory low; only the width-to-height
			// ratio is used, which downsampling keeps about the same.
			options.inSampleSize = 4;
			
			BufferedInputStream bis = new BufferedInputStream(istr);
			   
			Bitmap bitmap = BitmapFactory.decodeStream(bis, null, options);
			bis.close();
			
			if (bitmap != null) {
				img_height = bitmap.getHeight();
				img_width = bitmap.getWidth();
			
				bitmap.recycle();
			}
 		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch(OutOfMemoryError e){
			Log.v("out of momory", "out of momory");
		}
		
		// If decoding failed both sizes stay 0, so the ratio is NaN, the test below is false, and
		// the else branch yields a NaN width.
		float img_ratio = img_width/img_height;
		
		float set_width = 0;
		float set_height = 0;
		float set_scroll = 0;
		
		// On a 720x1280 screen, ratio 0.75 gives width 700, height 933.33 and scroll 1180; ratio
		// 0.5 gives height 1180, width 590, and scroll stays 0.
		if(img_ratio > 0.54){
			set_width = width - 20;
			set_height = set_width / img_ratio; 
			set_scroll = height - 100;
		}
		else{
			set_height = height - 100;
			set_width = set_height * img_ratio;			
		}
		
		String content = "";
		AssetManager assets = getAssets();
		
		try {
			content = com.cydenix.jmbookstore.object.Load.readInputStreamToString((assets.open("book_img.html")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// The empty src gets img_path, the height="scroll" marker gets set_scroll, and the empty
		// width and height get the fitted size, written as floats such as 700.0.
		content = (content.replace("src=\"\"", "src=\""+img_path+"\"")).replace("height=\"scroll\"", "height=\""+set_scroll+"\"")
				.replace("width=\"\"", "width=\""+set_width+"\"").replace("height=\"\"", "height=\""+set_height+"\"");

		SaveEbook.saveTextToFile(data_path + "/img_page", content);
		
		webview.loadUrl("file://" + data_path + "/img_page");
	}
}
