/*
 * Blocking HTTP helpers. post sends a UTF-8 JSON body with 10-second connect and read timeouts and
 * collects the status and body into an HttpResult without throwing. readText drains a stream into
 * a UTF-8 string and closes it.
 */
package com.kj.usdk.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络请求工具
 */
public final class HttpTool {
    private static final int TIMEOUT = 10 * 1000;

    private HttpTool() {
        super();
    }

    /**
     * 以application/json方式POST请求
     *
     * @param url  请求地址
     * @param body 请求内容
     * @return 状态码与响应内容，连接失败时code为-1，message为错误信息
     */
    public static HttpResult post(String url, String body) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        try {
            NSLog.getInstance().i("网络请求：" + url + " 参数：" + body);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            // A null body is sent as zero bytes. Fixed-length mode then sends this byte count as
            // the length instead of chunking.
            byte[] data = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
                out.flush();
            } finally {
                out.close();
            }
            result.code = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which may be null;
            // readText turns null into an empty message.
            InputStream in = result.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            result.message = readText(in);
            NSLog.getInstance().i("网络响应：" + result.code + " 返回信息：" + result.message);
        } catch (Exception e) {
            NSLog.getInstance().w("网络请求异常：" + url, e);
            // Any failure, including a bad URL or an unreachable host, becomes code -1 with the
            // exception's toString as the message, so callers need only check code.
            result.code = -1;
            result.message = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    static String readText(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4096-byte chunks and decodes once at the end, so multibyte characters split
            // across chunks stay intact.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
