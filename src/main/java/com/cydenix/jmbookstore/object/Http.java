/*
 * Wraps the loopj async-http library to post or get form parameters and route each response
 * through one HttpInterface callback. Each public request method first calls httpNewObject to
 * create or reuse the shared sync and async clients. It then registers a handler that forwards
 * start, finish and transport failures to the callback. On success the body may go through
 * Encrypt.xor, and checkError decides whether it is a server-side error; only if it isn't does the
 * callback receive onSuccess. cancel() aborts pending requests and drops both clients, so the next
 * request builds new ones.
 */
package com.cydenix.jmbookstore.object;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.cydenix.jmbookstore.Info.Encrypt;
import com.cydenix.jmbookstore.bean.ErrorBean;
import com.cydenix.jmbookstore.bean.JoyCodeErrorBean;
import com.cydenix.jmbookstore.bean.MemberBean;
import com.cydenix.jmbookstore.interfaces.ErrorInterface;
import com.cydenix.jmbookstore.interfaces.HttpInterface;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class Http {

    /**
     * Created lazily by httpNewObject and set back to null by cancel; every request made through
     * this instance shares them.
     */
    AsyncHttpClient asyncClient;
    SyncHttpClient syncClient;

    /**
     * Passed to loopj's setTimeout, which takes milliseconds, so requests time out after 60
     * seconds.
     */
    private static final int TIMEOUT =  60000;

    private final Context context;

    /**
     * When true, every successful response body is handed to Encrypt.xor before it is turned into
     * a String.
     */
    private boolean shouldDecrypt;

    public Http(Context context, boolean shouldDecrypt) {
        this.context = context;
        this.shouldDecrypt = shouldDecrypt;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Runs before each request, so the timeout is reapplied even to reused clients. A Cookie
     * header is added only when getCookies returns a value.
     */
    private void httpNewObject(){
        if(syncClient==null){
            syncClient = new SyncHttpClient();
        }
        syncClient.setTimeout(TIMEOUT);
        if(asyncClient==null){
            asyncClient = new AsyncHttpClient();
        }
        asyncClient.setTimeout(TIMEOUT);
        if(getCookies()!=null){
            syncClient.addHeader("Cookie",getCookies());
            asyncClient.addHeader("Cookie",getCookies());
        }
    }
    /**
     * SyncHttpClient blocks the calling thread, and its handler methods run on that same thread,
     * so every callback has fired by the time PostSync returns. The api argument is used as the
     * full URL.
     */
    public void PostSync(final String api, RequestParams params, boolean showErrorMsg, final HttpInterface callBack) {

        Log.d("debug_pmt", "PostSync:: start:: api::" + "-- api --");
        Log.d("debug_pmt", "PostSync:: start:: params::" + params);

        // The success log divides the elapsed nanoseconds by 1,000,000 to print milliseconds, e.g.
        // 250,000,000 ns logs as 250.
        long start = System.nanoTime();

        httpNewObject();
        syncClient.post(api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport failures such as timeouts or a non-success status keep only the
                // Throwable's message; the status code and body are dropped.
                if (callBack != null) {
                    ErrorBean errorBean = new ErrorBean();
                    errorBean.setError_message(error.getMessage());
                    callBack.onFailure(errorBean);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("debug_pmt", "PostSync:: success " + (System.nanoTime() - start) / (1000 * 1000));

                // With no callback the body is not decoded at all, so neither decryption nor error
                // checking runs.
                if (callBack == null) return;


                if (shouldDecrypt) {
                    // The return value isn't used; the String below is built from the same
                    // responseBody array after this call.
                    Encrypt.xor(responseBody);
                }

                String str = new String(responseBody);

                Log.d("debug_pmt", "PostSync:: json ");
                // When checkError returns true it has already called onFailure, so onSuccess is
                // called only for bodies it does not treat as errors.
                if (!checkError(context, str, showErrorMsg, callBack))
                    callBack.onSuccess(new String(responseBody));
            }

            @Override
            public void onFinish() {
                if (callBack != null) callBack.onFinish();
            }
        });
    }

    /**
     * Same flow as PostSync against an arbitrary URL, blocking the caller in the same way, without
     * the timing logs.
     */
    public void PostSyncCustomUrl(final String url, RequestParams params, boolean showErrorMsg, final HttpInterface callBack) {

        httpNewObject();

        Log.d("debug_pmt", "PostSyncCustomUrl: " + "url");
        syncClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callBack != null){
                        ErrorBean errorBean=new ErrorBean();
                        errorBean.setError_message(error.getMessage());
                        callBack.onFailure(errorBean);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (callBack == null) return;

                if (shouldDecrypt) Encrypt.xor(responseBody);

                String str =  new String(responseBody);
                if (!checkError(context, str, showErrorMsg, callBack))
                    callBack.onSuccess(new String(responseBody));
            }

            @Override
            public void onFinish() {
                if (callBack != null) callBack.onFinish();
            }
        });
    }

    /**
     * Non-blocking variant: asyncClient.post returns at once, and loopj invokes the handler
     * methods later.
     */
    public void PostAsyncCustomUrl(final String url, RequestParams params, boolean showErrorMsg, final HttpInterface callBack) {

        httpNewObject();
        asyncClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callBack != null){
                    ErrorBean errorBean=new ErrorBean();
                    errorBean.setError_message(error.getMessage());
                    callBack.onFailure(errorBean);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (callBack == null) return;

                if (shouldDecrypt) Encrypt.xor(responseBody);

                String str =  new String(responseBody);
                if (!checkError(context, str, showErrorMsg, callBack))
                    callBack.onSuccess(new String(responseBody));
            }

            @Override
            public void onFinish() {
                if (callBack != null) callBack.onFinish();
            }
        });

    }

    /**
     * GET counterpart of PostAsyncCustomUrl; loopj puts params into the query string.
     */
    public void GetAsyncCustomUrl(final String url, RequestParams params, boolean showErrorMsg, final HttpInterface callBack) {

        httpNewObject();
        asyncClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                if (callBack != null) callBack.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (callBack != null){
                    ErrorBean errorBean=new ErrorBean();
                    errorBean.setError_message(error.getMessage());
                    callBack.onFailure(errorBean);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (callBack == null) return;

                if (shouldDecrypt) Encrypt.xor(responseBody);

                String str =  new String(responseBody);
                if (!checkError(context, str, showErrorMsg, callBack))
                    callBack.onSuccess(new String(responseBody));
            }

            @Override
            public void onFinish() {
                if (callBack != null) callBack.onFinish();
            }
        });
    }


    /**
     * Returns true after reporting the body as an error to callBack.onFailure and optionally
     * toasting its message; returns false when the body counts as a normal success. The bean class
     * is chosen by substring, so a body containing "pick_result" anywhere is read as
     * JoyCodeErrorBean even when "loginStatus" also appears.
     */
    private boolean checkError(Context context, String str, boolean showErrorMsg, HttpInterface callBack) {
        ErrorInterface errorInterface = null;
        Log.d("debug_pmt", "checkError json:: " + "-- JSON --");
        try {
            // Parse errors are swallowed and leave errorInterface null, which the check below
            // treats as success, so a non-JSON body reaches onSuccess.
            if(str.contains("pick_result")){
                errorInterface = JSON.parseObject(str, JoyCodeErrorBean.class);
            }else if(str.contains("loginStatus")){
                errorInterface = JSON.parseObject(str, MemberBean.class);
            }else {
                errorInterface = JSON.parseObject(str, ErrorBean.class);
            }
        } catch (Exception e) {
        }

        // The flag is read only when that text appears in the body; a missing key or non-boolean
        // value leaves it false.
        if (str.contains("unique_address_changed")) {
            boolean unique_address_changed = false;
            try {
                JSONObject json = new JSONObject(str);
                unique_address_changed = json.getBoolean("unique_address_changed");
            } catch (Exception e) {
            }

            if (unique_address_changed) {
                final ErrorInterface finalError = errorInterface;
                // Keeps the parsed message and type but forces the code to "A03", letting callers
                // tell this case apart from the server's own code.
                errorInterface = new ErrorInterface() {
                    @Override
                    public String getMessage() {
                        return finalError.getMessage();
                    }

                    @Override
                    public ErrorType getType() {
                        return finalError.getType();
                    }

                    @Override
                    public String getCode() {
                        return "A03";
                    }
                };
            }
        }

        // A body whose message is missing, empty or the literal text "null" is not an error.
        if (errorInterface == null || errorInterface.getMessage() == null || errorInterface.getMessage().isEmpty() || errorInterface.getMessage().equals("null"))
            return false;

        // A LOGIN-type result with code "A00" is passed on as success even though it carries a
        // message.
        if (errorInterface.getType().equals(ErrorInterface.ErrorType.LOGIN) && errorInterface.getCode().equals("A00"))
            return false;

        if (callBack != null)
            callBack.onFailure(errorInterface);

        // Toast.makeText needs a thread with a Looper, and a synchronous post runs on its caller's
        // thread, so the Toast is shown from the main one.
        if (showErrorMsg) {
            final String message = errorInterface.getMessage();
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }

        return true;
    }



    /**
     * Passing true lets running requests be interrupted. After the clients are dropped, the next
     * request gets fresh instances from httpNewObject.
     */
    public void cancel() {
        if (syncClient != null) {
            syncClient.cancelAllRequests(true);
            syncClient = null;
        }

        if (asyncClient != null) {
            asyncClient.cancelAllRequests(true);
            asyncClient = null;
        }
    }

    /**
     * Returns null in this class, so httpNewObject adds no Cookie header unless a subclass
     * overrides this.
     */
    public String getCookies() {
        return null;
    }
}
