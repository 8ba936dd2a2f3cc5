/*
 * Runs the catalogue sync as an AsyncTask. onPreExecute announces the start and may show a
 * progress dialog, doInBackground posts the stored timestamp in a blocking request, and
 * onPostExecute parses and stores the answer before telling the caller. The error field carries a
 * failure from the background callback to the main thread. save checks all three parts of the
 * answer before writing anything, so a malformed answer changes no stored data.
 */
package com.cydenix.jmbookstore.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cydenix.jmbookstore.Info.Values;
import com.cydenix.jmbookstore.R;
import com.cydenix.jmbookstore.bean.BookBean;
import com.cydenix.jmbookstore.bean.ErrorBean;
import com.cydenix.jmbookstore.bean.MenuLeftBean;
import com.cydenix.jmbookstore.font.HHCFontTable;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;
import com.cydenix.jmbookstore.model.BookModel;
import com.cydenix.jmbookstore.model.MenuModel;
import com.cydenix.jmbookstore.object.Http;
import com.cydenix.jmbookstore.object.PMTSharedPreferences;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * Fetches what changed in the catalogue since the last sync (the stored timestamp) and keeps it:
 * the books in BookModel, the categories in MenuModel and as the default categories, and the new
 * timestamp. The caller hears onStart, then onSuccess or onFailure, then onFinish, on the main
 * thread; after stop() it hears nothing more and nothing is kept.
 */
public class SyncData extends AsyncTask<Void, Void, String> {

    private final Context context;
    private final boolean hideProgress;
    private final HttpInterface callBack;
    private final Http http;
    private ErrorInterface error;
    private ProgressDialog progressDialog;

    public SyncData(Context context, HttpInterface callBack) {
        this(context, true, callBack);
    }

    /**
     * With hideProgress true, the default of the two-argument constructor, no dialog appears; with
     * false, one appears only when the context resolves to an activity.
     */
    public SyncData(Context context, boolean hideProgress, HttpInterface callBack) {
        this.context = context;
        this.hideProgress = hideProgress;
        this.callBack = callBack;
        // The request sends the saved cookies, which hold the session cookie that LoginHttp stores
        // after a login.
        http = new Http(context, false) {
            @Override
            public String getCookies() {
                return Values.getServerInfo().getCookies(context);
            }
        };
    }

    @Override
    protected void onPreExecute() {
        callBack.onStart();
        if (!hideProgress && Values.getActivity(context) != null)
            progressDialog = ProgressDialog.show(context, context.getString(R.string.progressTitle), context.getString(R.string.sync_start), true, false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The response handler of the blocking client wants a Looper on its thread.
        if (Looper.myLooper() == null) Looper.prepare();
        RequestParams params = new RequestParams();
        String timeStamp = PMTSharedPreferences.getInstance(context).getTimeStamp();
        if (timeStamp != null) params.put("timestamp", timeStamp);
        // A one-element array lets the anonymous callback hand its answer back, since it can only
        // read final locals.
        final String[] result = new String[1];
        http.PostSync(Values.getServerInfo().getUrl(context, "sync"), params, false, new HttpInterface() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String html) {
                result[0] = html;
            }

            @Override
            public void onFailure(ErrorInterface errorInterface) {
                // Kept in the field for onPostExecute, where AsyncTask makes what doInBackground
                // wrote visible.
                error = errorInterface;
            }

            @Override
            public void onFinish() {
            }
        });
        // Null when the request reported a failure.
        return result[0];
    }

    @Override
    protected void onPostExecute(String result) {
        closeDialog();
        if (result != null) {
            // A reply that isn't a JSON object, or that lacks books, categories or timestamp,
            // becomes a failure carrying the exception's message.
            try {
                save(JSON.parseObject(result));
            } catch (Exception e) {
                ErrorBean errorBean = new ErrorBean();
                errorBean.setError_message(e.getMessage());
                error = errorBean;
                result = null;
            }
        }
        if (result != null) callBack.onSuccess(result);
        else callBack.onFailure(error);
        callBack.onFinish();
    }

    private void save(JSONObject json) {
        List<BookBean> books = JSON.parseArray(json.getString("books"), BookBean.class);
        List<MenuLeftBean> categories = JSON.parseArray(json.getString("categories"), MenuLeftBean.class);
        String timeStamp = json.getString("timestamp");
        if (books == null || categories == null || timeStamp == null)
            throw new IllegalStateException("Not a catalogue");
        String type = Values.getServerInfo().getType().toString();
        JSONObject defaults = new JSONObject();
        // defaults holds the list itself, and toJSONString runs only after the loop, so the stored
        // defaults include the type and icon set below, e.g. {type: [categories]}.
        defaults.put(type, categories);
        HHCFontTable hhcFontTable = new HHCFontTable();
        for (MenuLeftBean category : categories) {
            category.setType(type);
            category.setIcon(hhcFontTable.getFontIconByName(category.getCategory_name()));
        }
        hhcFontTable.destory();
        // The timestamp is saved last, after the books and categories it stands for.
        BookModel.getInstance().update(books);
        MenuModel.getInstance().saveList(categories);
        PMTSharedPreferences preferences = PMTSharedPreferences.getInstance(context);
        preferences.saveDefaultCategories(defaults.toJSONString());
        preferences.saveTimeStamp(timeStamp);
    }

    @Override
    protected void onCancelled() {
        closeDialog();
    }

    private void closeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** Cancels the sync: its answer is dropped and the caller hears nothing more. */
    public void stop() {
        // cancel(true) may interrupt the background thread, and the Http is also asked to cancel
        // its request.
        cancel(true);
        http.cancel();
    }
}
