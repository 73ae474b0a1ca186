/*
 * Runs one JSON POST on a background thread through HttpTool.post and delivers the outcome on the
 * UI thread. onPreExecute shows a non-cancelable progress dialog only when a message was given.
 * onPostExecute dismisses it and sends any non-200 status to onHandleError. It then parses the
 * body as a JSON object and passes it to onSuccess, which calls onHandleResult and turns a
 * JSONException from it into onHandleError. Subclasses override onHandleResult and onHandleError;
 * the base versions only log.
 */
package com.kj.usdk.tool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台POST请求，结果在UI线程回调；带提示文字时显示进度框
 */
public class HttpProgressAsyncTask extends AsyncTask<String, Void, HttpResult> {
    protected final Activity activity;
    protected final String url;
    private final String message;
    /**
     * 请求结果对应的activity
     */
    protected final Activity resultActivity;
    private ProgressDialog progressDialog = null;

    public HttpProgressAsyncTask(Activity activity, String url) {
        this(activity, url, null, null);
    }

    public HttpProgressAsyncTask(Activity activity, String url, String message) {
        this(activity, url, message, null);
    }

    public HttpProgressAsyncTask(Activity activity, String url, Activity resultActivity) {
        this(activity, url, null, resultActivity);
    }

    /**
     * Every public constructor ends here; message and resultActivity stay null unless given.
     */
    private HttpProgressAsyncTask(Activity activity, String url, String message, Activity resultActivity) {
        super();
        this.activity = activity;
        this.url = url;
        this.message = message;
        this.resultActivity = resultActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!TextUtils.isEmpty(message)) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        // execute must be given the request body as its first argument; calling it with no
        // arguments makes params[0] throw.
        return HttpTool.post(url, params[0]);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        dismissDialog();
        // HttpTool.post reports connection failures as code -1, so they land here too. For
        // example, a timeout gives -1 followed by the exception text.
        if (result.code != HttpURLConnection.HTTP_OK) {
            onHandleError("网络请求失败：" + result.code + " " + result.message);
            return;
        }
        JSONObject json;
        try {
            // A 200 response whose body is not a JSON object, such as an empty string, is treated
            // as an error and never reaches onSuccess.
            json = new JSONObject(result.message);
        } catch (JSONException e) {
            NSLog.getInstance().w("返回数据解析异常：" + result.message, e);
            onHandleError("返回数据解析异常：" + result.message);
            return;
        }
        onSuccess(json);
    }

    /**
     * 请求成功（HTTP 200且返回为JSON），默认交给onHandleResult处理
     */
    protected void onSuccess(JSONObject json) {
        try {
            onHandleResult(json);
        } catch (JSONException e) {
            NSLog.getInstance().w("处理返回数据异常：" + json, e);
            onHandleError("处理返回数据异常：" + e.getMessage());
        }
    }

    /**
     * 处理返回的JSON数据
     */
    protected void onHandleResult(JSONObject json) throws JSONException {
        NSLog.getInstance().i("请求返回：" + url + " -> " + json);
    }

    /**
     * 请求失败
     */
    protected void onHandleError(String error) {
        NSLog.getInstance().e("请求失败：" + url + " -> " + error);
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
