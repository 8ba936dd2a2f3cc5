/*
 * Hosts the bookstore's main screen: a sliding-menu activity with a left menu fragment, a right
 * menu fragment and a main fragment kept on a static FragmentStack, plus bottom toolbars that
 * switch between portrait and landscape sets. onCreate picks one of two start paths. The general
 * path builds the menus and main view and sizes them. It can also seed the left menu from stored
 * default categories and start a SyncData task whose finish callback runs LoadData again, and it
 * requests a push token. The single-book path unzips a bundled book, shows progress through a
 * main-looper Handler, and opens the book once a marker file exists. findView must run before
 * LayoutSize and landOrPro because both use the views it looks up.
 */
package com.cydenix.jmbookstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.symetor.maestro.bean.BookSetting;
import com.symetor.maestro.builders.OpenBook;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ldw.downloader.service.ServiceManager;
import com.nineoldandroids.animation.Animator;
import com.cydenix.dropbox.service.DropBoxService;
import com.cydenix.jmbookstore.Info.DeviceInfo;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.Info.ViewSetting;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.dialogeffect.Effectstype;
import com.cydenix.jmbookstore.dialogeffect.NiftyDialogBuilder;
import com.cydenix.jmbookstore.font.HHCFontTable;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.FinishListener;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.QrCodeInterface;
import com.cydenix.jmbookstore.interfaces.UpdateDataListener;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.model.MemberModel;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.object.CodeAnalysisManager;
import com.cydenix.jmbookstore.object.DialogConstants;
import com.cydenix.jmbookstore.object.FragmentStack;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.object.LanguageConfig;
import com.cydenix.jmbookstore.object.PMTFragment;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.cydenix.jmbookstore.object.SchemeAnalysisManager;
import com.cydenix.jmbookstore.pmtbroadcast.ChildCoverBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.QrCodeBroadcast;
import com.cydenix.jmbookstore.pmtbroadcast.UpdateDataBroadcast;
import com.cydenix.jmbookstore.presenterImpl.MenuLeftPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.MenuRightPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.NewViewPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.SearchPresenterImpl;
import com.cydenix.jmbookstore.presenterImpl.ViewPagerPresenterImpl;
import com.cydenix.jmbookstore.sort.SortManager;
import com.cydenix.jmbookstore.view.MenuLeftView;
import com.cydenix.jmbookstore.view.MenuRightView;
import com.cydenix.jmbookstore.view.NewPagerView;
import com.cydenix.jmbookstore.view.SearchView;
import com.cydenix.jmbookstore.view.ViewPagerView;
import com.cydenix.jmbookstore.zip.PMTZip;
import com.cydenix.jmbookstore.zip4j_util.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

/**
 * Serves as the UpdateDataListener for the seek-bar broadcast built in findView and as the
 * QrCodeInterface for the QR broadcast, so those broadcasts call back into the methods below.
 */
public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener,  UpdateDataListener,QrCodeInterface {
	/**
	 * Set true at the start of both creation paths and false in onDestroy. It is static, so
	 * isOpened() answers without needing an instance.
	 */
	private static boolean isOpened = false;
	/**
	 * Static so getMenu() can hand other classes the current menu. Each creation overwrites it
	 * with the new activity's menu.
	 */
	private static SlidingMenu slidingMenu;
	ViewInterface menuLeftView;
	PresenterInterface menuLeftPresenter;
	MenuRightView menuRightView;
	MenuRightPresenterImpl menuRightPresenter;
	ViewInterface mMainLayoutView;
	PresenterInterface mMainLayoutPresenterImpl;

	ViewPagerPresenterImpl viewPagerPresenter;
	
	ViewPagerView viewPagerView;
	
	/**
	 * Static and reset to null at the start of both creation paths, so each new activity binds a
	 * fresh stack to its own fragment manager.
	 */
	public static FragmentStack fragemntStack;

	private LinearLayout bottom_coverFlow_silder;
	private LinearLayout bottom_view_land;
	private LinearLayout bottom_view_pro;
	private FrameLayout bottom_container;
	private ImageView btn_viewMode_land;
	private ImageView btn_qrcode_pro;
	private ImageView btn_qrcode_land;
	private ImageView btn_search_pro;
	private ImageView btn_search_land;
	private ImageView btn_setting_land;
	private RelativeLayout tabs_land;
	private ImageView btn_coverFlow_viewMode;
	private SeekBar sbr_coverFlow;
	SearchView searchview;
	SearchPresenterImpl searchPresenter;
	/**
	 * Read only in createNextGeneral, where it decides whether default categories are loaded and a
	 * sync is scheduled.
	 */
	public static  boolean needSynsData=false;
	/**
	 * Set true once the left menu has been filled from the stored default categories.
	 */
	public static boolean usingDefaultMenu=false;
	/**
	 * True from the moment the delayed task starts SyncData until httpInterface.onFinish clears
	 * it.
	 */
	public static boolean readingData=false;
	/**
	 * The message code that mHandler treats as "hide the cover-flow slider".
	 */
	public static final int SEEK = 1;
	/**
	 * The auto-hide message most recently queued. The handler sets it back to null after that
	 * message fires.
	 */
	private Message mMessage = null;
	/**
	 * Milliseconds the slider stays visible after the last seekBarBottomShow call.
	 */
	private int DELAY = 2000 ;
	private Handler mHandler ;
	private ImageView btn_mainView_close;

	private Context currentContext;
	private QrCodeBroadcast mQrCodeBroadcast;
	private SyncData syncTask;
	private QRCodeFragment qrCodeFragment;

	UpdateDataBroadcast seekBarBroadcast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The literal "HHC" has to start with the prefix field for the single-book path to run.
		// With the field set to "SINGLEMBOOK" the test is false, so createNextGeneral runs.
		if ("HHC".startsWith(singlembookPrefix)){
			createNextSingleBook(savedInstanceState);
		}else{
			createNextGeneral(savedInstanceState);
		}
	}

	/**
	 * Field initialisers run during construction, so this value is already set when onCreate reads
	 * it.
	 */
	private String singlembookPrefix = "SINGLEMBOOK";

	ChildCoverBroadcast childCoverBroadcast;

	/**
	 * Sets up the activity for one bundled book. If the marker file from an earlier finished unzip
	 * exists, the book opens at once. Otherwise the progress layout is shown and the archive is
	 * unzipped, with the handler field reporting progress.
	 */
	private void createNextSingleBook(Bundle savedInstanceState){
		isOpened = true;
		fragemntStack = null;
		ServiceManager.getInstance(this);

		DeviceInfo.reSet();
		setBehindContentView(R.layout.menu_left_frame);
		slidingMenu = getSlidingMenu();
		setContentView(R.layout.content_frame);

		findView();
		LayoutSize();

		SchemeAnalysisManager.getInstance(this).Analysis(getIntent().getExtras());

		mQrCodeBroadcast = new QrCodeBroadcast(this, this);
		mQrCodeBroadcast.register();

		// A trailing slash is appended so the folder names from resources can be concatenated
		// directly onto the save path.
		rootFolder = Values.getSavePath()+"/";
		bookFolder = getString(R.string.bookFolder);
		bookName = getString(R.string.bookName);
		String chkFolderFile = getString(R.string.chkFolderFile);

		File bookfile = null;
		try {
			bookfile = new File(rootFolder+bookFolder);
			// mkdirs also creates any missing parent folders. A failure here is only logged, and
			// the unzip later reports its own error.
			if (!bookfile.exists()){
				bookfile.mkdirs();
			}
		} catch (Exception e) {
			Log.w("debug_pmt_unzip", "creating folder error: "+e.getMessage());
		}

		File sourceZipFile;
		// The marker file is written by the handler only after a successful END, so its presence
		// means an earlier unzip completed.
		File chkFolderFileExsit = new File(rootFolder+bookFolder + "/" + bookName + "/" + chkFolderFile);
		// One path serves as both the unzip target and, with ".zip" added, the archive. For
		// example, root "/s/", folder "books" and name "b1" give archive "/s/books/b1.zip",
		// extracted into "/s/books/b1".
		File targetZipFolder = sourceZipFile = new File(rootFolder+bookFolder + "/" + bookName);
		String targetFilePath = "";

		getAssets();

		// openBook builds its layout from currentContext, so this must be set before either branch
		// below can call it.
		currentContext = this;

		if(chkFolderFileExsit.exists()) {
			openBook();
		}else{
			targetFilePath = sourceZipFile+ ".zip";

			// The main content view is replaced by the progress layout and the screen is locked to
			// landscape while the archive is extracted.
			setContentView(R.layout.download_cover_layout);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			LinearLayout downloadLayout = this.findViewById(R.id.donwload_layout);
			downloadLayout.setBackgroundResource(R.drawable.empty_android_2);
			unzipTitle = "Sample e-Credential";
			// The screen is kept on while unzipping. The flag is cleared when the handler receives
			// the end or the error message.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			singlembook_progtext = findViewById(R.id.txt_progress);
			singlembook_progbar = findViewById(R.id.progress_status);
			singlembook_name = findViewById(R.id.txt_status);

			final File zipFile = new File(targetFilePath);
			final String targetFolder = targetZipFolder.toString();
			try {
				// Progress arrives asynchronously as START, PROGRESS, END or ERROR messages on the
				// handler. A ZipException thrown at call time is only printed.
				ZipUtil.unZipFileWithProgress(zipFile, targetFolder, handler,false);
			} catch (ZipException e) {
				e.printStackTrace();
			}
		}
	}

	LinearLayout licontainer ;
	/**
	 * Builds an OpenBook request in English whose book id is made from the same root, book folder
	 * and book name used for extraction, and passes it to the BookSetting singleton.
	 */
	private void openBook(){
		licontainer = new LinearLayout(currentContext);
		licontainer.setOrientation(LinearLayout.VERTICAL);
		OpenBook openBook = new OpenBook.Builder().Lang("en")
				.BookId("../../.." + rootFolder + bookFolder + "/" + bookName)
				.build(licontainer.getContext());
		BookSetting.getInstance().openBook(openBook);
	}

	private void hideSystemNavigationBar() {
		// These flags lay content out as if the navigation bar were hidden and keep the layout
		// insets stable when system bars change.
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
	}

	TextView singlembook_name,singlembook_progtext;
	ProgressBar singlembook_progbar;
	private String unzipTitle = "";
	/**
	 * Set true when a sync is being prepared and switched to false if the login user has changed.
	 * The delayed task reads it when it creates SyncData.
	 */
	private boolean hideProgress = true;  //false=show progress  true=donot show

	String rootFolder;
	String bookFolder;
	String bookName;

	/**
	 * The standard start path. It configures both sliding menus, creates the fragment stack and
	 * the menu and main fragments, applies sizes, and handles the deep-link extras and QR
	 * broadcast. It then optionally schedules the data sync and requests a push token.
	 */
	private void createNextGeneral(Bundle savedInstanceState){
		isOpened = true;
		fragemntStack = null;
		ServiceManager.getInstance(this);
		DeviceInfo.reSet();
		setBehindContentView(R.layout.menu_left_frame);
		slidingMenu = getSlidingMenu();
		// The right menu is attached as the secondary menu, with the same shadow drawable as the
		// left.
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setSlidingEnabled(true);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindScrollScale(0);
		slidingMenu.setSecondaryMenu(R.layout.menu_right_frame);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadow);
		setContentView(R.layout.content_frame);

		/*************************
		 * initial
		 */
		findView();
		hideSystemNavigationBar();

		// The stack was reset just above, so this block runs on every creation of this path.
		if (fragemntStack == null) {
			fragemntStack = new FragmentStack(this, getSupportFragmentManager(),
					R.id.mainView, new FragmentStack.OnFragmentRemovedListener() {
				// When the stack removes a PMTFragment, its presenter is destroyed so it does not
				// outlive its fragment.
				@Override
				public void onFragmentRemoved(Fragment fragment) {
					if (fragment instanceof PMTFragment) {
						PresenterInterface presenter = ((PMTFragment) fragment)
								.getPresenter();
						if (presenter != null) {
							presenter.destroy();
						}
					}
				}
			});
			/*************************
			 * initial Right menu
			 */
			menuRightView = new MenuRightView();
			menuRightPresenter = new MenuRightPresenterImpl();
			slidingMenu.setMode(2);
			/*************************
			 * initial Left menu
			 */
			menuLeftView = Values.getServerInfo().getLeftMenuView();
			menuLeftPresenter = Values.getServerInfo().getLeftMenuPresenter();
			if (menuLeftView == null || menuLeftPresenter == null) {

				menuLeftView = new MenuLeftView();
				menuLeftPresenter = new MenuLeftPresenterImpl();
			}
			// The menus are placed straight into their frames without going through the stack, so
			// back presses never pop them.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.menu_left_frame,
							ChildFragment.newInstance("leftmenu", menuLeftView,
									menuLeftPresenter)).commit();

			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.menu_right_frame,
							ChildFragment.newInstance("rightmenu",
									menuRightView, menuRightPresenter)).commit();
			/*************************
			 * initial Main view menu
			 */
			mMainLayoutView = Values.getServerInfo().getMainView();
			mMainLayoutPresenterImpl = Values.getServerInfo().getMainPresenter();
			if (mMainLayoutView == null || mMainLayoutPresenterImpl == null) {
				mMainLayoutView = new NewPagerView(tabs_land);
				mMainLayoutPresenterImpl = new NewViewPresenterImpl();
			}
			// The main fragment goes through the stack, which makes it the base entry that
			// onBackPressed pops against.
			fragemntStack.replace(ChildFragment.newInstance("main",
					mMainLayoutView, mMainLayoutPresenterImpl));
		}

		// LayoutSize runs after the views are found and the menus exist, because it resizes both.
		LayoutSize();

		// Extras from the launching intent are analysed here; later intents go through
		// onNewIntent.
		SchemeAnalysisManager.getInstance(this).Analysis(getIntent().getExtras());
		mQrCodeBroadcast = new QrCodeBroadcast(this, this);
		mQrCodeBroadcast.register();
		currentContext =this;

		// The block parses the stored default categories into the left menu, then schedules the
		// sync one second later.
		if (needSynsData) {
			hideProgress=true;
			String defaultCategories=PMTSharedPreferences.getInstance(this).getDefaultCategories();
			// Only stored strings longer than 20 characters are parsed. Shorter values skip both
			// the menu seeding and the sync, but the login check below still runs.
			if(defaultCategories.length()>20){
				JSONObject jsonObject = JSON.parseObject(defaultCategories);
				// The category JSON is keyed by server type, so only the array for the current
				// type is read.
				List<MenuLeftBean> menuList = JSON.parseArray(jsonObject.getString(Values.getServerInfo().getType().toString()), MenuLeftBean.class);
				HHCFontTable hhcFontTable = new HHCFontTable();
				for(MenuLeftBean mlb : menuList){
					mlb.setType(Values.getServerInfo().getType().toString());
					// Each category gets its icon by looking up its name in the font table. The
					// table is released once the loop ends.
					mlb.setIcon(hhcFontTable.getFontIconByName(mlb.getCategory_name()));
				}
				hhcFontTable.destory();
				MenuModel.getInstance().saveList(menuList);

				Log.d("debug_pmt", "menuList: START LoadData "+Values.getServerInfo().getType());
				usingDefaultMenu=true;
				// The handler is created on the main thread, so the task runs there after 1000 ms,
				// once onCreate has returned.
				new Handler().postDelayed(new Runnable(){
					public void run() {
						//execute the task
						Values.setCurrentServerInfo(Values.serverInfos.get(Values.ServerType.EBOOK));
						LoadData();
						readingData = true;
						Log.d("debug_pmt", "menuList: START SyncData "+Values.getServerInfo().getType());
						// hideProgress is read when the task runs, not when it is posted, so the
						// login check below still decides whether SyncData shows progress.
						syncTask = new SyncData(currentContext, hideProgress, new httpInterface());
						syncTask.execute();

					}
				}, 1000);

			}


			// A logged-out member is stored as "[LOGOUT]". If the stored user differs from the
			// current one (for example "[LOGOUT]" while the member is now logged in), the
			// timestamps are cleared, the new user is saved, and the sync shows progress.
			String loginUser=MemberModel.getInstance().getMember().getUserName();
			if(MemberModel.getInstance().getMember().isLoginStatus()==false) {
				loginUser="[LOGOUT]";
			}
			if(!PMTSharedPreferences.getInstance(this).getLoginUser().equals(loginUser)){
				PMTSharedPreferences.getInstance(this).clearTimeStamp();
				PMTSharedPreferences.getInstance(this).saveLoginUser(loginUser);
				hideProgress = false;
			}

		}

		Log.d("debug_pmt_huawei", "deviceName: " + deviceName);
		Log.d("debug_pmt_huawei", "deviceMan: " + deviceMan);

		// The comparison is exact and case-sensitive. Any other manufacturer string requests an
		// FCM token.
		if (!deviceMan.equals("HUAWEI")) {
			FirebaseMessaging.getInstance().getToken()
					.addOnCompleteListener(new OnCompleteListener<String>() {
						@Override
						public void onComplete(Task<String> task) {
							if (!task.isSuccessful()) {
								Log.w("debug_pmt", "Fetching FCM registration token failed", task.getException());
								return;
							}
							// Get new FCM registration token
							String token = task.getResult();
							getString(R.string.msg_token_fmt, token);
							Log.d("debug_pmt", "The token is received");
							// Only a successful task reaches this point. Failures are logged and
							// return early.
							Values.updatePushToken(token,currentContext);
						}
					});
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}
	/**
	 * Read from Build when the instance is constructed, so both are available in onCreate and
	 * onDestroy.
	 */
	String deviceName = Build.MODEL;
	String deviceMan = Build.MANUFACTURER;

	/**
	 * All three path getters pass Values.getCacheDir the same true flag and differ only in the
	 * sub-path they request.
	 */
	public String getBeanZipPath(Context context) {
		return Values.getCacheDir(context,Values.bookFile,true);
	}
	public String getBeanResPath(Context context) {
		return Values.getCacheDir(context,Values.getResFilePath(),true);
	}
	public String getBeanFilePath(Context context) {
		return Values.getCacheDir(context,Values.getZipFilePath(),true);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SchemeAnalysisManager.getInstance(this).Analysis(intent.getExtras());
	}

	/*
	 * LoadData
	 */
	@Override
	public void LoadData() {
		/*
		 * SortManager
		 */
		SortManager.getInstance().fillSortData();
		/*
		 * LeftMenuView
		 */
		if (menuLeftView != null) {
			// LoadData runs from the delayed sync task and again from httpInterface.onFinish, so
			// it runs once before the sync and once after it. Every part is null-checked because
			// any of them may not exist yet. Each view's context is cast to Activity, so a view
			// must be attached to an activity before this runs.
			menuLeftView.setLayoutSize((Activity) menuLeftView.getContext(),
					Values.isPortrait(this));
		}
		if (menuLeftPresenter != null) {
			menuLeftPresenter.onViewCreated();
		}
		/*
		 * RightMenuView
		 */
		if (menuRightView != null) {
			menuRightView.setLayoutSize(
					(Activity) menuRightView.getContext(),
					Values.isPortrait(this));
		}
		if (menuRightPresenter != null) {
			menuRightPresenter.onViewCreated();
		}
		/*
		 * MainLayoutView
		 */
		if (mMainLayoutView != null) {
			mMainLayoutView.setLayoutSize((Activity) mMainLayoutView
					.getContext(), Values.isPortrait(this));
		}
		if (mMainLayoutPresenterImpl != null) {
			mMainLayoutPresenterImpl.onViewCreated();
		}
		/*
		 * FOR ViewPager
		 */
		if (viewPagerView != null) {
			viewPagerView.setLayoutSize(
					(Activity) viewPagerView.getContext(),
					Values.isPortrait(this));
		}
		if (viewPagerPresenter != null) {
			// The view pager reloads its data first and is then resized against this activity
			// instead of its view's context.
			viewPagerPresenter.reLoadData();
			viewPagerPresenter.getView().setLayoutSize(this, Values.isPortrait(this));
		}
	}

	/**
	 * Looks up the toolbar and slider views and wires their listeners. It must run before
	 * LayoutSize and landOrPro, which dereference these fields.
	 */
	private void findView() {
		//broadcast
		seekBarBroadcast = new UpdateDataBroadcast(this, this);
		childCoverBroadcast = new ChildCoverBroadcast(this,null);

		// Built on the creating thread's looper, so the delayed SEEK message hides the slider on
		// the main thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// SEEK is posted by seekBarBottomShow.
				if (msg.what == SEEK){
					seekBarBottomHide();
					mMessage = null;
				}
			}
		};

		bottom_view_land = findViewById(R.id.bottom_view_land);
		bottom_view_pro = findViewById(R.id.bottom_view_pro);
		bottom_coverFlow_silder = findViewById(R.id.bottom_coverFlow_silder);
		bottom_container = findViewById(R.id.bottom_container);
		tabs_land = findViewById(R.id.tabs_land);
		btn_mainView_close = findViewById(R.id.btn_mainView_close);
		btn_viewMode_land = findViewById(R.id.btn_viewMode_land);
		btn_qrcode_pro = findViewById(R.id.btn_qrcode_pro);
		btn_qrcode_land = findViewById(R.id.btn_qrcode_land);
		btn_search_pro = findViewById(R.id.btn_search_pro);
		btn_search_land = findViewById(R.id.btn_search_land);
		btn_setting_land = findViewById(R.id.btn_setting_land);

		btn_coverFlow_viewMode = findViewById(R.id.btn_coverFlow_viewMode);
		sbr_coverFlow = findViewById(R.id.sbr_coverFlow);

		// The close button starts hidden. LayoutSize still sizes it.
		btn_mainView_close.setVisibility(View.GONE);

		// Server types that start at the grid view hide the whole bottom toolbar.
		if (Values.getServerInfo().IsStartAtGridActivity()) {
			bottom_container.setVisibility(View.GONE);
		}
		/*
		 * set font image first
		 */
		ViewSetting.setMainFontIcon(btn_qrcode_pro,"hhcIcon_qrcode");
		ViewSetting.setMainFontIcon(btn_qrcode_land,"hhcIcon_qrcode");
		ViewSetting.setMainFontIcon(btn_search_pro, "hhcIcon_search");
		ViewSetting.setMainFontIcon(btn_search_land, "hhcIcon_search");
		ViewSetting.setMainFontIcon(btn_setting_land, "hhcIcon_setting");
		ViewSetting.displayImage(btn_mainView_close);

		// Slider touches are forwarded to the cover view. TOUCHDOWN and TOUCHUP carry a flag value
		// of 1, and SETPOSITION carries the new progress.
		sbr_coverFlow
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						Bundle senMessage = new Bundle();
						senMessage.putInt( ChildCoverBroadcast.ChildCoverAction.TOUCHUP
								.toString(), 1);
						childCoverBroadcast.send(senMessage);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						Bundle senMessage = new Bundle();
						senMessage.putInt( ChildCoverBroadcast.ChildCoverAction.TOUCHDOWN
								.toString(), 1);
						childCoverBroadcast.send(senMessage);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// Only user drags send broadcasts. setSeekBarPosition also changes
						// progress, but with fromUser false, so a position pushed in from the
						// cover view is never echoed back to it.
						if (fromUser) {
							Bundle senMessage = new Bundle();
							senMessage.putInt( UpdateDataBroadcast.UpdateDataAction.SHOWSEEKBAR
									.toString(), 1);
							seekBarBroadcast.send(senMessage);

							senMessage = new Bundle();
							senMessage.putInt( ChildCoverBroadcast.ChildCoverAction.SETPOSITION
									.toString(), progress);
							childCoverBroadcast.send(senMessage);
						}

					}
				});
		btn_search_pro.setOnClickListener(this);
		btn_search_land.setOnClickListener(this);
		btn_viewMode_land.setOnClickListener(this);
		btn_coverFlow_viewMode.setOnClickListener(this);
		btn_setting_land.setOnClickListener(this);
		btn_qrcode_pro.setOnClickListener(this);
		btn_qrcode_land.setOnClickListener(this);
		btn_mainView_close.setOnClickListener(this);

		// landOrPro runs last so the correct toolbar set is visible from the first frame.
		btn_setting_land.setOnClickListener(this);
		landOrPro();

	}

	/**
	 * Shows the slider and restarts the auto-hide timer. For example, calls at 0 s and 1.5 s
	 * cancel the first hide, so the slider hides at 3.5 s.
	 */
	@Override
	public void seekBarBottomShow() {
		Log.d("debug_pmt", "seekBarBottomShow");

		// The fade-in only plays when the slider is fully gone. Repeated calls while it is visible
		// just reset the timer.
		if(bottom_coverFlow_silder.getVisibility() == View.GONE) {
			bottom_coverFlow_silder.setVisibility(View.VISIBLE);
			YoYo.with(Techniques.FadeInUp).duration(300).playOn(bottom_coverFlow_silder);
		}
		// Both branches produce a fresh Message, because a Message that has already been queued
		// must not be sent again.
		mMessage = mMessage == null ? new Message(): mHandler.obtainMessage();

		// Any pending hide is removed so only the latest timer fires.
		mHandler.removeMessages(SEEK);
		mMessage.what = SEEK;
		mHandler.sendMessageDelayed(mMessage,DELAY);
	}

	/**
	 * Hides the slider only when the fade-out finishes, so it stays drawn during the 300 ms
	 * animation.
	 */
	Animator.AnimatorListener hideSilder = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// after animation then clean the silder gone.
			bottom_coverFlow_silder.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	};

	/**
	 * Starts the fade-out if the slider is visible and cancels any pending auto-hide, because this
	 * call already does the hiding.
	 */
	@Override
	public void seekBarBottomHide() {
		if(bottom_coverFlow_silder.getVisibility() == View.VISIBLE) {
			YoYo.with(Techniques.FadeOutDown).duration(300).withListener(hideSilder).playOn(bottom_coverFlow_silder);
		}
		mHandler.removeMessages(SEEK);

	}

	/**
	 * INVISIBLE hides the QR buttons in catalog views while keeping their space, so the other
	 * toolbar buttons do not shift. showMainBottomBar restores them.
	 */
	@Override
	public void showCatalogBottomBar(String id) {

		btn_qrcode_pro.setVisibility(View.INVISIBLE);
		btn_qrcode_land.setVisibility(View.INVISIBLE);

	}

	@Override
	public void showCatalog(String id, String name) {

	}

	@Override
	public void showPublisher(String id, String name) {

	}

	@Override
	public void showMainBottomBar() {
		btn_qrcode_pro.setVisibility(View.VISIBLE);
		btn_qrcode_land.setVisibility(View.VISIBLE);
	}

	/**
	 * Programmatic updates arrive with fromUser false in the slider listener, so they send no
	 * broadcasts.
	 */
	@Override
	public void setSeekBarPosition(int position) {
		sbr_coverFlow.setProgress(position);
	}

	@Override
	public void setSeekBarMax(int max) {
		sbr_coverFlow.setMax(max);
	}

	/**
	 * Applies device-relative sizes to the sliding menus and toolbars. It runs at creation and
	 * after every configuration change.
	 */
	private void LayoutSize() {
		int bottomHeight = Values.getTabHeight(this);
		int closeSize = DeviceInfo.getSize(this).getResponseSize(9);
		int closePadding = DeviceInfo.getSize(this).getSpecificSize(50);
		int marginOutside = DeviceInfo.getSize(this).getIphone4Size(19);

		// The menu widths come from the server info, so each server type can size its own menus.
		slidingMenu.setShadowWidth(0);
		slidingMenu.setBehindWidth(Values.getServerInfo()
				.getLeftMenuWidth(this));
		slidingMenu.setRightBehindWidth(Values.getServerInfo()
				.getRightMenuWidth(this));
		// The toolbar and the slider that overlays it share the tab height.
		ViewSetting.LayoutSetting(bottom_container, LayoutParams.MATCH_PARENT, bottomHeight);
		ViewSetting.LayoutSetting(bottom_coverFlow_silder, LayoutParams.MATCH_PARENT, bottomHeight);
		ViewSetting.LayoutSetting(btn_mainView_close, closeSize, closeSize);
		ViewSetting.PaddingSetting(btn_mainView_close, 0, closePadding, closePadding, 0);
		ViewSetting.MarginsSetting(btn_qrcode_pro, marginOutside, 0, 0, 0);
		ViewSetting.MarginsSetting(btn_coverFlow_viewMode, marginOutside, 0, 0, 0);
		ViewSetting.MarginsSetting(btn_search_pro, 0, 0, marginOutside, 0);
		/*
		 * set switch view mode image
		 */
		if (Values.isPortrait(this) == true) {
			// The rotate button's icon reflects the current orientation: "hhcIcon_rotate" in
			// portrait and "hhcIcon_rotate_back" in landscape.
			ViewSetting.setMainFontIcon(btn_coverFlow_viewMode,"hhcIcon_rotate");
			ViewSetting.setMainFontIcon(btn_viewMode_land,"hhcIcon_rotate");
		} else {
			ViewSetting.setMainFontIcon(btn_coverFlow_viewMode,"hhcIcon_rotate_back");
			ViewSetting.setMainFontIcon(btn_viewMode_land,"hhcIcon_rotate_back");
		}

	}

	public static FragmentStack getFragemntStack() {
		return fragemntStack;
	}

	/**
	 * Runs when the activity handles a configuration change itself. It reapplies the language,
	 * lets each existing presenter adjust, then re-sizes and swaps the toolbar set.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LanguageConfig.onLanguageChange(this);
		if (searchPresenter != null) {
			searchPresenter.onConfigurationChanged();
		}
		if (menuLeftPresenter != null) {
			menuLeftPresenter.onConfigurationChanged();
		}
		if (menuRightPresenter != null) {
			menuRightPresenter.onConfigurationChanged();
		}

		LayoutSize();
		landOrPro();
	}

	/**
	 * Exactly one toolbar set is visible: the portrait set in portrait, the landscape set
	 * otherwise.
	 */
	private void landOrPro() {
		if (Values.isPortrait(this) == true) {
			bottom_view_pro.setVisibility(View.VISIBLE);
			bottom_view_land.setVisibility(View.GONE);
		} else {
			bottom_view_pro.setVisibility(View.GONE);
			bottom_view_land.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Forwards results to the fragment currently in the main container, so activities started from
	 * the main fragment deliver their results to it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final FragmentManager fm = getSupportFragmentManager();
		final Fragment activeFragment = fm.findFragmentById(R.id.mainView);
		activeFragment.onActivityResult(requestCode, resultCode, data);
	}

	public static SlidingMenu getMenu() {
		return slidingMenu;
	}

	/**
	 * Pops the fragment stack. When nothing can be popped, the app asks whether to exit instead of
	 * closing right away.
	 */
	@Override
	public void onBackPressed() {
		if (getFragemntStack().pop() == false) {
			DialogConstants.createExitAppDialog(this);
		}
	}

	/**
	 * The seek-bar broadcast is registered here and unregistered in onDestroy.
	 */
	@Override
	public void onResume() {
		super.onResume();
		DropBoxService.getInstance().onResume(this);
		seekBarBroadcast.register();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Releases what the creation path set up (broadcasts, the download service connection and any
	 * running PMTZip job) and marks the activity as closed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("debug_pmt", "Destoryed MainActivity");
		seekBarBroadcast.unRegister();
		mQrCodeBroadcast.unRegister();
		ServiceManager.getInstance(this).disConnectService();
		PMTZip.getInstance().cancel();
		isOpened = false;
		deviceMan.equals("HUAWEI");
	}

	/**
	 * Both the portrait and landscape buttons for QR and search map to the same action. The
	 * settings button opens the right, secondary menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_qrcode_pro:
			case R.id.btn_qrcode_land:
				Values.startCustomActivity(this,IntentExtraManager.startScanQrodeActivity(this), false, false);
				break;
			case R.id.btn_viewMode_land:
			case R.id.btn_coverFlow_viewMode:
				ViewModeSwitch();
				break;
			case R.id.btn_setting_land:
				MainActivity.getMenu().showSecondaryMenu();
				break;
			case R.id.btn_search_pro:
			case R.id.btn_search_land:
				showSearch();
				break;
			default:
				break;
		}
	}

	/**
	 * Requests the opposite orientation. The resulting change runs LayoutSize and landOrPro again,
	 * either through onConfigurationChanged or through recreation.
	 */
	public void ViewModeSwitch() {
		if (Values.isPortrait(this) == true)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * The search view and presenter are created once and reused each time search opens. The dialog
	 * cannot be dismissed by touching outside it.
	 */
	public void showSearch() {
		if (searchview == null)
			searchview = new SearchView();
		if (searchPresenter == null)
			searchPresenter = new SearchPresenterImpl();
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.isCancelableOnTouchOutside(false)
				.withDuration(250).withStartEffect(Effectstype.SlideBottom)
				.withEndEffect(Effectstype.SlideBottomClose)
				.setViewAndPresenterInterface(searchview, searchPresenter)
				.show();
		// The finish listener is set on every call so it closes the dialog built by this call.
		searchview.setFinishListsenr(new FinishListener() {
			@Override
			public void onFinish() {
				if (dialogBuilder != null) {
					dialogBuilder.dismiss();
				}
			}
		});

	}

	public static boolean isOpened() {
		return isOpened;
	}

	/**
	 * Receives scan results from the QR broadcast registered during creation and passes them to
	 * the code analysis manager.
	 */
	@Override
	public void onQrCodeResult(String result) {
		CodeAnalysisManager.getInstance(MainActivity.this).Analysis(MainActivity.this, result);
	}

	private void getToken() {
	}

	public class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if(bundle!=null && bundle.getString("msg")!=null){
				bundle.getString("msg");
			}
		}
	}
	private MyReceiver receiver;
	/**
	 * The base context is wrapped with the saved app language before onCreate, so resources load
	 * in that language.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LanguageConfig.attachBaseContext(newBase, LanguageConfig.getAppLanguage(newBase)));
	}

	// receives the unzip progress from ZipUtil
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Handles the unzip messages posted by ZipUtil on the main looper, so the progress
			// views can be updated directly.
			switch (msg.what) {
				case ZipUtil.START:
					singlembook_progtext.setText("start!");
					singlembook_progbar.setVisibility(View.VISIBLE);
					singlembook_name.setText(unzipTitle);
					break;
				// The percent value from the bundle drives both the label and the bar; for
				// example, 42 shows "42%".
				case ZipUtil.PROGRESS:
					Bundle data = msg.getData();
					singlembook_progtext.setText(data.getInt(ZipUtil.PERCENT)+"%");
					singlembook_progbar.setProgress(data.getInt(ZipUtil.PERCENT));
					break;
				case ZipUtil.END:
					singlembook_progtext.setText("");
					singlembook_progbar.setVisibility(View.INVISIBLE);
					try {
						// The marker is written into the extracted book folder, which is the same
						// path createNextSingleBook checks, so the next launch opens the book
						// without unzipping.
						File myFile = new File(rootFolder+bookFolder + "/" + bookName, getString(R.string.chkFolderFile));
						FileOutputStream fOut = new FileOutputStream(myFile);
						fOut.write("Check UNZIP complete".getBytes());
						fOut.close();
					} catch (FileNotFoundException e) {
						Log.e("debug_pmt_chk","File not found: " + e.toString());
					} catch (IOException e) {
						Log.e("debug_pmt_chk","Can not read file: " + e.toString());
					}
					// The keep-screen-on flag set before unzipping is cleared on both END and
					// ERROR.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					openBook();
					break;
				// No marker file is written on error, so the next launch tries the unzip again.
				case ZipUtil.ERROR:
					singlembook_progtext.setText("error");
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
			}
		}
	};
	/**
	 * Logs the SyncData callbacks. Only onFinish changes state.
	 */
	private class httpInterface implements HttpInterface {
		@Override
		public void onStart() {
			Log.d("debug_pmt", "httpInterface onStart: " );
		}
		@Override
		public void onSuccess(String result) {
			Log.d("debug_pmt", "httpInterface onSuccess: " + result );
		}
		@Override
		public void onFailure(ErrorInterface error) {
			Log.d("debug_pmt", "httpInterface onFailure: " + error.getMessage() );
		}
		@Override
		public void onFinish() {
			Log.d("debug_pmt", "httpInterface onFinish: ");
			// Reloads every view with the synced data and clears the flag set when the sync
			// started.
			LoadData();
			readingData = false;

		}
	}

}
