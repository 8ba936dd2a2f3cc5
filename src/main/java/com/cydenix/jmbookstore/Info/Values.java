package com.cydenix.jmbookstore.Info;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;

import com.cydenix.jmbookstore.object.Http;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** App-wide values: the servers, the folders books and caches go to, and screen facts. */
public class Values {

    public enum ServerType { EBOOK }

    public static final Map<ServerType, ServerInfo> serverInfos = new HashMap<>();

    static {
        serverInfos.put(ServerType.EBOOK, new ServerInfo(ServerType.EBOOK));
    }

    private static ServerInfo currentServerInfo = serverInfos.get(ServerType.EBOOK);

    /** The screen that is signing in (set by PMTActivity for the login screen). */
    public static Context context;

    /** Folder (under the app's storage) for downloaded book zips. */
    public static String bookFile = "book";

    private static String savePath;

    public static ServerInfo getServerInfo() {
        return currentServerInfo;
    }

    public static void setCurrentServerInfo(ServerInfo serverInfo) {
        currentServerInfo = serverInfo;
    }

    public static String getSavePath() {
        return savePath;
    }

    public static void setSavePath(String path) {
        savePath = path;
    }

    /** Folder the unzipped books are kept in. */
    public static String getZipFilePath() {
        return "books";
    }

    /** Folder for downloaded resources such as covers. */
    public static String getResFilePath() {
        return "res";
    }

    /** The folder's full path in the app's storage; made when create is set. */
    public static String getCacheDir(Context context, String folder, boolean create) {
        File dir = new File(context.getFilesDir(), folder);
        if (create) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Sends the device's push token to the server, which keeps it for the member of the session. */
    public static void updatePushToken(String token, final Context context) {
        RequestParams params = new RequestParams();
        params.put("token", token);
        new Http(context, false) {
            @Override
            public String getCookies() {
                return getServerInfo().getCookies(context);
            }
        }.PostAsyncCustomUrl(getServerInfo().getUrl(context, "push_token"), params, false, null);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Height of the bottom bars. */
    public static int getTabHeight(Context context) {
        return DeviceInfo.getSize(context).getSpecificSize(110.0);
    }

    /** Starts the intent; clearTop brings an open copy of the screen to the top, finish closes this one. */
    public static void startCustomActivity(Context context, Intent intent, boolean finish, boolean clearTop) {
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity activity = getActivity(context);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (finish && activity != null) activity.finish();
    }

    /** The activity behind a context, or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
