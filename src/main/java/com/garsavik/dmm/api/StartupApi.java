/*
 * Fetches startup parameters from a configurable server with a GET to the startup endpoint, adds
 * headers from SecurityUtils, and reports the result to an ApiCallback. The constructor builds the
 * OkHttpClient and stores it in the static client field, so an instance must exist before anything
 * else uses that field. getStartupParams resets this instance's retry counter and calls
 * executeRequest. Network failures call executeRequest again through retry after a delay on the
 * main looper, while HTTP and business errors go straight to onFailure.
 */
package com.garsavik.dmm.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.garsavik.dmm.util.SecurityUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StartupApi {

    // 服务器地址可由系统属性 api.base 指定
    public static final String BASE_URL = System.getProperty("api.base", "https://app.service.example");
    public static final String BASE_API_URL = BASE_URL + "/api/bz/app";
    // 请求配置
    private static final long RETRY_DELAY_MS = 1000;
    /**
     * Static and replaced by every constructor call, so the most recently built client is also the
     * one WebAppInterface.ask sends through.
     */
    public static OkHttpClient client;
    private static final int MAX_RETRIES = 3;
    /**
     * Shared by every request this instance sends. It starts at 0 and failures raise it to 1, 2
     * and 3; the next failure finds 3 < 3 false and reports failure, so there are at most four
     * attempts.
     */
    private int retryCount = 0;
    // 回调接口
    public interface ApiCallback {
        void onSuccess(AppResponse response);
        void onFailure(String errorMessage);
    }

    public StartupApi() {
        // 创建带自定义超时配置的客户端
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(10, unit);
        builder.readTimeout(10, unit);
        builder.writeTimeout(10, unit);
        client = builder.build();
    }
    /**
     * 获取启动参数
     * @param versionName 当前版本名
     * @param callback 回调接口
     */
    public void getStartupParams(String versionName, ApiCallback callback) {
        // Resetting here gives each new lookup the full retry budget.
        retryCount = 0;
        executeRequest(versionName, callback);
    }

    /**
     * 执行请求（带重试机制）
     */
    private void executeRequest(String versionName, ApiCallback callback) {
        // 构建请求URL
        String startupUrl = BASE_API_URL + "/startup?version=" + versionName  ;
        Request.Builder request = new  Request.Builder();
        request.url(startupUrl);
        try {
            // The headers are built from the exact URL being sent plus a "startup_"-prefixed
            // version string. If building them throws, the request still goes out without them.
            Map<String, String> securityHeaders = SecurityUtils.generateSecurityHeaders(
                    "GET", startupUrl, "startup_" + versionName);
            for (Map.Entry<String, String> entry : securityHeaders.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            // 安全头生成失败不影响请求
            e.getMessage();
        }
        // OkHttp runs these callbacks on its own worker threads, so ApiCallback methods are never
        // called on the main thread.
        client.newCall(request.build()).enqueue(new  Callback() {
            @Override
            public void onFailure( Call call, IOException e) {
                // 请求失败，尝试重试
                if (retryCount < MAX_RETRIES) {
                    // The counter is raised before the delayed retry is scheduled, so the limit
                    // check on the next failure sees the new value.
                    retryCount++;
                    // 延迟后重试
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        retry(versionName, callback);
                    }, RETRY_DELAY_MS);
                } else {
                    // 已达到最大重试次数，调用失败回调
                    callback.onFailure("网络不稳定");
                }
            }

            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                int code = response.code();
                // Only 2xx responses are parsed; any other status closes the response and reports
                // "连接失败".
                if (code >= 200 && code <= 299) {
                    ResponseBody body = response.body();
                    AppResponse appResponse = null;
                    try {
                        // 读取响应体后关闭数据源
                        String responseData = body.string();
                        Gson gson = new Gson();
                        // Gson returns null for an empty body, so an empty 2xx response ends up in
                        // the same failure branch as an unreadable one.
                        appResponse = gson.fromJson(responseData, AppResponse.class);
                    } catch (IOException | JsonParseException e) {
                        // 响应体无法读取或解析，下面按连接失败处理
                    }
                    // appResponse stays null when the body could not be read, did not parse, or
                    // was empty.
                    if (appResponse == null) {
                        callback.onFailure("连接失败");
                    } else if (appResponse.getCode() == 200) {
                        // 请求成功
                        callback.onSuccess(appResponse);
                    } else {
                        // 业务逻辑错误
                        callback.onFailure(appResponse.getMsg());
                    }
                } else {
                    // HTTP错误
                    response.close();
                    callback.onFailure("连接失败");
                }
            }
        });
    }

    /**
     * Unlike getStartupParams, this does not reset retryCount, so repeated failures keep using up
     * the same budget.
     */
    private void retry(String versionName, ApiCallback callback) {
        executeRequest(versionName, callback);
    }

    /**
     * 验证响应数据的有效性
     * @param response API响应数据
     * @return 数据是否有效
     */
    private boolean isValidStartupResponse(AppResponse response) {
        if (response == null) {
            return false;
        }

        // A response is valid only if its business code is 200 and its data is not null.
        try {
            // 检查基本状态和必要数据字段
            return response.getCode() == 200 &&
                    response.getData() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 验证响应签名，目前始终视为有效
     * @param signature 响应签名
     * @param responseData 原始响应数据
     * @return 始终为 true
     */
    private boolean verifyResponseSignature(String signature, String responseData) {
        return true;
    }

}
