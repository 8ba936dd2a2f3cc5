package com.cydenix.dropbox.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cydenix.jmbookstore.R;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DownloadErrorException;
import com.dropbox.core.v2.files.WriteMode;
import com.dropbox.signin.DropboxSignIn;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Backs a SharedPreferences file up to the linked Dropbox account and restores it from there. Its
 * own settings (file "dropbox") hold the account's token and the Dropbox server's address.
 */
public class DropBoxService {

    public interface DropBoxCallBack {
        void onSuccess();

        void onNoBackup();

        void onError(String message);
    }

    private interface Job {
        void run(DbxClientV2 client) throws Exception;
    }

    private static final String BACKUP_PATH = "/backup/settings.json";
    private static DropBoxService instance;
    private boolean linking;

    public static synchronized DropBoxService getInstance() {
        if (instance == null) instance = new DropBoxService();
        return instance;
    }

    private SharedPreferences settings(Context context) {
        return context.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
    }

    public boolean isLinked(Context context) {
        return settings(context).getString("token", null) != null;
    }

    /** Starts the account link; onResume finishes it when the sign-in comes back. */
    public void link(Context context) {
        linking = true;
        DropboxSignIn.startOAuth2Authentication(context);
    }

    /** Keeps the token of a sign-in that has just come back (none when it was cancelled). */
    public void onResume(Context context) {
        if (!linking) return;
        linking = false;
        String token = DropboxSignIn.getOAuth2Token();
        if (token != null) settings(context).edit().putString("token", token).apply();
    }

    public void backUp(Context context, SharedPreferences data, DropBoxCallBack callBack) {
        byte[] json = new JSONObject(data.getAll()).toString().getBytes(StandardCharsets.UTF_8);
        run(context, callBack, client -> client.files().uploadBuilder(BACKUP_PATH)
                .withMode(WriteMode.OVERWRITE).uploadAndFinish(new ByteArrayInputStream(json)));
    }

    /** Puts back every value of the backup, and drops the values that came after it. */
    public void restore(Context context, SharedPreferences data, DropBoxCallBack callBack) {
        run(context, callBack, client -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            client.files().download(BACKUP_PATH).download(out);
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            SharedPreferences.Editor editor = data.edit().clear();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Integer) editor.putInt(key, (Integer) value);
                else editor.putString(key, value.toString());
            }
            editor.commit();
        });
    }

    /** Runs the request off the main thread and tells the callback on it. */
    private void run(Context context, DropBoxCallBack callBack, Job job) {
        DbxClientV2 client = client(context);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                job.run(client);
                main.post(callBack::onSuccess);
            } catch (DownloadErrorException e) {
                if (e.errorValue.isPath() && e.errorValue.getPathValue().isNotFound()) main.post(callBack::onNoBackup);
                else main.post(() -> callBack.onError(e.getMessage()));
            } catch (Exception e) {
                main.post(() -> callBack.onError(e.getMessage()));
            }
        }).start();
    }

    /** The SDK's requests, sent to the address of the setting. */
    private DbxClientV2 client(Context context) {
        HttpUrl server = HttpUrl.get(settings(context).getString("address", context.getString(R.string.dropbox_address)));
        OkHttpClient http = OkHttp3Requestor.defaultOkHttpClientBuilder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build())).build();
        DbxRequestConfig config = DbxRequestConfig.newBuilder(context.getPackageName())
                .withHttpRequestor(new OkHttp3Requestor(http)).build();
        return new DbxClientV2(config, settings(context).getString("token", null));
    }
}
