/*
 * Runs the splash screen. onViewCreated colours the background and logs signing key hashes, and
 * setSplashScreen loads one of two splash drawables. Whether that image loads or fails, loadData
 * waits two seconds and runs the IMEI check, then sets the save path. It then opens the main page
 * if MainActivity is already open, or else starts a SyncData task with this presenter as its
 * callback, whose onFinish opens the main page only if book data now exists. syncTask is also
 * assigned by SplashHttpCallback and is stopped on destroy.
 */
package com.cydenix.jmbookstore.presenterImpl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.imeilock.ImeiLock;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.MainActivity;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.http.SyncData;
import com.cydenix.jmbookstore.http.VersionCheckHttp;
import com.cydenix.jmbookstore.http.oAuthLoginHttp;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.interfaces.PresenterInterface;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.object.IntentExtraManager;
import com.cydenix.jmbookstore.olddataconvert.DataConverManager;
import com.cydenix.jmbookstore.view.SplashView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SplashPresenterImpl extends PresenterInterface implements HttpInterface {
    public static final String PASSDATA = "data";
    private boolean showDialog = false;
    private boolean isClickDialog = false;

    VersionCheckHttp versionHttp;
    oAuthLoginHttp oAuthLoginHttp;
    SyncData syncTask;


    @Override
    public void onViewCreated() {
        ((SplashView)getView()).setBackgroundColor(Values.getServerInfo().getSplashScreenBackgroundColor());
        genKeyHash();
    }

    /**
     * true picks splash_android_1, false picks splash_android_2. Both Glide outcomes call
     * loadData, so start-up goes on even when the image fails to load; returning false leaves
     * Glide's normal handling in place.
     */
    private void SplashScreenLayout(boolean firstLayout){
        int drawble = firstLayout? R.drawable.splash_android_1 : R.drawable.splash_android_2;
        Log.e("debug_pmt", "SplashPresenterImpl SplashScreenLayout: A");
        ((SplashView) getView()).setSplashScreen(drawble, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadData(((SplashView)getView()).getSplashView());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadData(((SplashView)getView()).getSplashView());
                return false;
            }
        });
    }

    private void loadData(View view){
        // Schedules only while no sync task exists; the field is set only later, by loadBookData
        // or SplashHttpCallback.
        if(syncTask == null) {
            // The 2000 ms delay keeps the splash image on screen for two seconds before the check
            // runs.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ImeiChecking(new ImeiLock.ImeiCallBack() {
                        @Override
                        public void onImeiPass() {
                            Values.setSavePath(Values.getCacheDir(getView().getContext(), Values.getZipFilePath(), true));

                            // When the main activity is already open, no sync is started and the
                            // app goes straight to the main page.
                            if (MainActivity.isOpened()) {
                                goToMainPage();
                            } else
                                downloadBookInfo();
                        }

                        @Override
                        public void onImeiNotPass(String str) {

                        }
                    });
                }
            }, 2000);
        }
    }

    private void downloadBookInfo(){
        loadBookData();
    }

    /**
     * Copies in 4 KB chunks until read returns -1 at end of stream; neither stream is flushed or
     * closed here, so the caller owns both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete removes only an
     * empty directory; the result of delete is ignored.
     */
    private void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * The conversion preparation runs before the task is created; this presenter is passed as the
     * HttpInterface, so the task's onFinish comes back to this class.
     */
    private void loadBookData() {
        DataConverManager.getInstance().processBeforeGetData();
        syncTask = new SyncData(getView().getContext(), this);
        syncTask.execute();
    }

    public void setSplashScreen(boolean firstLayout){
        SplashScreenLayout(firstLayout);
    }

    /**
     * The data Uri of the intent that launched the splash activity, which is null when there is
     * none, is carried into the main activity intent.
     */
    final void goToMainPage(){
        Uri uri;
        uri= ((Activity)getView().getContext()).getIntent().getData();
        Intent intent = IntentExtraManager.startMainActivity(getView().getContext(), uri);
        Values.startCustomActivity(getView().getContext(), intent, true, true);
    }

    @Override
    public void onFinish() {
        if(BookModel.getInstance().hasData()) {
            goToMainPage();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String html) {

    }

    @Override
    public void onFailure(ErrorInterface error) {

    }

    @Override
    public void destroy() {
        // Stops the sync task before the base class teardown runs.
        stopAysnc(syncTask);
        super.destroy();
    }

    /**
     * Hashes each signing certificate with SHA-1 (the "SHA" algorithm name) and logs it in Base64
     * under the tag KeyHash:, one line per signature. A missing package or algorithm is caught and
     * nothing is logged.
     */
    public void genKeyHash() {
        try {
            PackageInfo info = ((Activity) getView().getContext()).getPackageManager().getPackageInfo(getView().getContext().getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    @Override
    public boolean Lock(){
        return true;
    }

}
