/*
 * Base Activity that checks that storage and camera permissions, plus USE_BIOMETRIC from API 28,
 * are granted before the screen is built, then wires a presenter and a view supplied by the
 * subclass. While any permission is missing, onCreate requests all of them and stops. The result
 * handler relaunches the app's launch activity once all are granted, and this activity finishes
 * either way. With permissions in place, createNextGeneral connects view and presenter, and the
 * lifecycle callbacks forward resume, pause, configuration and destroy events to them and to the
 * SocialManager singleton.
 */
package com.cydenix.jmbookstore.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.interfaces.ViewInterface;
import com.cydenix.jmbookstore.social.SocialManager;

public abstract class PMTActivity extends Activity {

    private PresenterInterface presenter;
    private ViewInterface viewInterface;

    /**
     * Factory hooks implemented by subclasses; createNextGeneral calls each once and stores the
     * result through the one-argument setters of the same name.
     */
    public abstract PresenterInterface setPresenter();

    public abstract ViewInterface setViewInterface();

    /**
     * Request code matched in onRequestPermissionsResult to recognise this class's permission
     * request.
     */
    final int REQUEST_PERMISSION = 123;

    protected String[] basePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
    /**
     * Used from API 28 on; it adds USE_BIOMETRIC to basePermissions.
     */
    protected String[] biometricPermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE,  android.Manifest.permission.CAMERA, android.Manifest.permission.USE_BIOMETRIC};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //指定權限
        String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)? biometricPermissions : basePermissions;

        Log.d("debug_pmt", "Android Version: " + Build.VERSION.SDK_INT);

        //for Android Version 9 up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && webViewStarted == false) {
            // WebView accepts a data directory suffix only once per process and before any WebView
            // is used, throwing otherwise; the static flag keeps later activities from retrying,
            // and the catch logs a failure instead of crashing.
            try {
                WebView.setDataDirectorySuffix("HHC");
            } catch  (Exception e) {
                Log.d("debug_pmt", "WebView.setDataDirectorySuffix: " + e.getMessage());
            }
            webViewStarted = true;
        }



        // Empty entries are skipped. The first missing permission triggers a request for the whole
        // array and an early return, so createNextGeneral does not run on this pass.
        for (String permission : permissions) {
            if (permission.isEmpty())
                continue;


            //缺少權限
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                tmpBundle = savedInstanceState;
                ActivityCompat.requestPermissions(
                        this,
                        permissions,
                        REQUEST_PERMISSION);

                return;
            }

        }

        createNextGeneral(savedInstanceState);
        String pmtActivityName = this.getClass().getSimpleName();
        Log.d("debug_pmt", "current Class Name: " + pmtActivityName+ " - " + Log.getStackTraceString(new Exception()));
        // Compares the runtime simple class name, so only an activity class named exactly
        // LoginActivity stores itself in Values.context and initialises SocialManager.
        if (pmtActivityName.equals("LoginActivity")) {
            Values.context = this;
            com.cydenix.jmbookstore.social.SocialManager.getInstance().Init(this);
        }
    }

    /**
     * Static, so it is shared by every PMTActivity instance in the process.
     */
    private static boolean webViewStarted = false;

    Bundle tmpBundle;
    /**
     * Order matters: the view gets its context and inflates its layout before findView looks up
     * widgets in the decor view. The presenter is attached to the view before LayoutUpdate and
     * onSuperViewCreated, which run only when both exist.
     */
    private void createNextGeneral(Bundle savedInstanceState) {
        Log.d("debug_pmt", "createNextGeneral: START");
        setPresenter(setPresenter());
        setViewInterface(setViewInterface());

        if (getViewInterface() != null) {
            getViewInterface().setContext(this);
            setContentView(getViewInterface().getLayoutRes());
            getViewInterface().setPresenter(getPresenter());
            getViewInterface().findView(this, getWindow().getDecorView().getRootView());
            if (getPresenter() != null) {
                getPresenter().setView(getViewInterface());
                getPresenter().LayoutUpdate();
                getPresenter().onSuperViewCreated();
                if (getViewInterface() != null) getViewInterface().FocusPage();
            }
        }

        Log.d("debug_pmt", "createNextGeneral: END");
    }
        @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //判斷請求碼
        if (requestCode == REQUEST_PERMISSION) {
            //判斷是否已取得全部權限
            boolean allPermissionsAllowed = true;
            // Checks the current grant state of each requested permission rather than reading
            // grantResults; a single denial leaves the flag false.
            for (String permission : permissions) {
                if (permission.isEmpty())
                    continue;

                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsAllowed = false;
                }
            }
            // relaunch the app once every permission is granted
            if (allPermissionsAllowed) {
                // The package's launch intent is started with FLAG_ACTIVITY_CLEAR_TOP. This
                // activity finishes whether or not the permissions were granted, so a denial
                // closes it.
                Context context= getBaseContext();
                Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to SocialManager; none is handled here.
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public PresenterInterface getPresenter() {
        return presenter;
    }

    /**
     * Ignored while a presenter is already held; onDestroy clears the field so a later call can
     * set one again.
     */
    public void setPresenter(PresenterInterface presenter) {
        if (this.presenter == null)
            this.presenter = presenter;
    }

    public ViewInterface getViewInterface() {
        return viewInterface;
    }

    public void setViewInterface(ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("debug_pmt", "ocConfigurationChanged START ");
        // The language is reapplied before the presenter is told about the change.
        LanguageConfig.onLanguageChange(this);
        if (presenter != null) {
            presenter.onConfigurationChanged();
        }
        Log.d("debug_pmt", "ocConfigurationChanged END ");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("debug_pmt", "onStart: PMT activity");
        SocialManager.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("debug_pmt", "onStop: PMT activity");
        SocialManager.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("debug_pmt", "onDestroy: PMT activity");

        // The presenter is destroyed and released, while the view interface reference is kept.
        if (presenter != null) {
            presenter.destroy();
        }

        presenter = null;

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("debug_pmt", "onResume: PMT activity");
        // The view gets focus before either onResume hook runs. onPause goes the other way:
        // presenter first, then notFocusPage and the view's onPause.
        if(viewInterface!=null)
            viewInterface.FocusPage();
        if (viewInterface != null) {
            viewInterface.onResume();
        }
        if (presenter != null) {
            presenter.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("debug_pmt", "onPause: PMT activity");

        if (presenter != null)
            presenter.onPause();

        if (viewInterface != null)
            viewInterface.notFocusPage();

        if (viewInterface != null)
            viewInterface.onPause();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Log.d("debug_pmt", "attachBaseContext: PMT activity");
        // Swaps in a context configured for the language returned by
        // LanguageConfig.getAppLanguage, so resources load in that language from onCreate on.
        super.attachBaseContext(LanguageConfig.attachBaseContext(newBase, LanguageConfig.getAppLanguage(newBase)));
    }
}
