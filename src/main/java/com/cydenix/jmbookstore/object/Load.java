/*
 * Static helpers that turn a file, an HTTP GET response or an InputStream into a String. They
 * differ in what they keep: readTextFromFile and the two stream readers rebuild text line by line,
 * while readRawTextFromFile copies raw bytes through copyStream. On failure most return an empty
 * or partial string, but readInputStreamToString returns null. readJSONData fetches a URL with
 * Apache's DefaultHttpClient and decodes it with convertStreamToString.
 */
package com.cydenix.jmbookstore.object;

import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Load {

    /**
     * Lines are rejoined with "\n" and no trailing newline, so a file holding "a\r\nb\n" comes
     * back as "a\nb". Any IOException, including a missing file, discards what was read and
     * returns "". Bytes are decoded with the platform default charset.
     */
    public static String readTextFromFile(String path){

        String txtcontent = "";
        File file = new File(path);

        //開啟檔案且存成FileInputStream物件
        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader bReader = new BufferedReader(new InputStreamReader(fis))) {
            String inputString;
            boolean isFirstLine = true;
            System.gc();
            while ((inputString = bReader.readLine()) != null) {
                // lines after the first are joined with "\n"
                System.gc();
                if (isFirstLine) {
                    isFirstLine = false;
                    txtcontent += inputString;
                } else {
                    txtcontent += "\n" + inputString;
                }
            }
        } catch (IOException e) {
            txtcontent = "";
        }
        return txtcontent;
    }

    /**
     * Keeps the file's bytes unchanged, including its own line endings, and decodes them with the
     * default charset. With a missing file it stays null, copyStream swallows the resulting
     * exception, and "" is returned.
     */
    public static String readRawTextFromFile(String path){
        File file = new File(path);
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // Use the output stream.
        copyStream(is, byteArrayOutputStream);
        String result = byteArrayOutputStream.toString();

        try {
            byteArrayOutputStream.close();
            if (is != null) is.close();
        } catch (IOException e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Copies in 1 KB chunks until read returns -1. Any exception, including the one a null stream
     * raises, is caught and ends the copy silently, leaving out with whatever was written so far.
     * Neither stream is closed here.
     */
    static void copyStream(InputStream in, OutputStream out) {
        // Transfer bytes from in to out
        try {
            byte[] buf = new byte[1024];
            int len;
            while ( (len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs a blocking GET, so Android does not allow it on the main thread. A protocol or I/O
     * error is printed and "" is returned; a response without an entity also gives "". The client
     * is created on every call and released by shutting down its connection manager in finally.
     */
    public static String readJSONData(String url) {
        String result = "";

        HttpGet httpGet = new HttpGet(url);

        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                result = convertStreamToString(httpEntity.getContent());
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Decodes as UTF-8 through a 512 KB buffer and appends "\n" after every line, including the
     * last, so "a\nb" becomes "a\nb\n". An IOException mid-read is logged and the text read so far
     * is returned; the stream is closed in either case.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is , "UTF-8"), 512*1024);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.e("debug_pmt", "DataProvi木er convertStreamToString: " + e.getLocalizedMessage(), e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Uses the default charset and, like convertStreamToString, ends every line with "\n". Any
     * exception returns null instead of a partial string, and the reader is closed only on the
     * normal path.
     */
    public static String readInputStreamToString(InputStream json_is) {
        try {



            BufferedReader br = new BufferedReader(new InputStreamReader(json_is));

            String result = "";

            String txt = br.readLine();
            while (txt != null) {
                // Each line passes through a fresh Message's obj field before being appended; the
                // Message is recycled straight after and has no other effect on the result.
                Message msg = new Message();
                msg.obj =txt;
                msg.what = 0;
                result += msg.obj + "\n";
                msg.recycle();

                txt = br.readLine();
            }
            br.close();
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
