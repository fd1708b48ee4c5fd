/*
 * Runs asynchronous HTTP GETs, JSON POSTs and image downloads on one shared OkHttpClient held by a
 * lazily created singleton. Each public request method builds its Request through newBuilder.
 * newBuilder reports a bad URL itself and returns null; otherwise the request goes to enqueue, or
 * to getImage's own callback. OkHttp calls back on its worker threads, and every outcome is
 * re-posted through a main-thread Handler so callbacks run on the UI thread. Failures carry -1 for
 * URL or I/O errors and the HTTP status otherwise.
 */
package com.talnorex.android.basesdk.utils.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.talnorex.android.basesdk.global.ApexBaseCache;
import com.talnorex.android.basesdk.utils.ABLog;
import com.talnorex.android.core.api.callback.net.INetCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP over one OkHttpClient. Every result reaches its callback on the main thread.
 */
public class OkHttpClientManager {
    private static final String TAG = OkHttpClientManager.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mOkHttpClient;
    private final Handler mMainHandler;

    private OkHttpClientManager() {
        // Both the connect wait and the read wait time out after 15 seconds. OkHttp then calls
        // onFailure with an IOException, and the caller's callback sees code -1.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // This Handler is bound to the main looper. Every result is posted through it, so
        // callbacks never run on OkHttp's threads.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    private static class OkHttpClientManagerHolder {
        private static final OkHttpClientManager OK_HTTP_CLIENT_MANAGER = new OkHttpClientManager();
    }

    public static OkHttpClientManager getInstance() {
        return OkHttpClientManagerHolder.OK_HTTP_CLIENT_MANAGER;
    }

    public void get(String url, INetCallback iNetCallback) {
        Request.Builder builder = newBuilder(url, iNetCallback);
        // A null builder means the URL was rejected and onFailed is already posted, so nothing
        // more is done.
        if (null != builder) {
            enqueue(builder.get().build(), iNetCallback);
        }
    }

    public void postJson(String url, String json, INetCallback iNetCallback) {
        Request.Builder builder = newBuilder(url, iNetCallback);
        if (null != builder) {
            // A null json is sent as an empty body instead of failing, and the body is still typed
            // as JSON.
            enqueue(builder.post(RequestBody.create(null == json ? "" : json, JSON)).build(), iNetCallback);
        }
    }

    public void postJson(String url, INetCallback iNetCallback) {
        postJson(url, "", iNetCallback);
    }

    /**
     * Posts the JSON with the header "Authorization: {schema} {access token}".
     */
    public void postJsonByAuth(String url, String schema, String json, INetCallback iNetCallback) {
        Request.Builder builder = newBuilder(url, iNetCallback);
        if (null != builder) {
            // header replaces any earlier Authorization value. The token is read from the cache at
            // call time, so a token refreshed later is used by the next request.
            builder.header("Authorization", schema + " " + ApexBaseCache.getInstance().getAccessToken());
            enqueue(builder.post(RequestBody.create(null == json ? "" : json, JSON)).build(), iNetCallback);
        }
    }

    public void getImage(String url, final INetCallback.INetImgCallback<Bitmap> iNetImgCallback) {
        final Request request;
        try {
            // OkHttp throws here on a malformed or non-HTTP URL. That is turned into a -1 failure
            // posted to the main thread.
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            failed(iNetImgCallback, -1, "bad url:" + url);
            return;
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(iNetImgCallback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        failed(iNetImgCallback, response.code(), response.message());
                        return;
                    }
                    // decodeStream returns null when the bytes are not a decodable image, for
                    // example an HTML page served with status 200.
                    final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    if (null == bitmap) {
                        failed(iNetImgCallback, response.code(), "not an image");
                        return;
                    }
                    final int code = response.code();
                    final String message = response.message();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            iNetImgCallback.onSuccess(code, message, bitmap);
                        }
                    });
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early failure returns.
                    response.close();
                }
            }
        });
    }

    /**
     * Returns null after posting onFailed for a URL OkHttp will not parse, so callers must check
     * for null.
     */
    private Request.Builder newBuilder(String url, INetCallback iNetCallback) {
        try {
            return new Request.Builder().url(url);
        } catch (Exception e) {
            ABLog.e(TAG, "newBuilder() -> bad url:" + url);
            failed(iNetCallback, -1, "bad url:" + url);
            return null;
        }
    }

    private void enqueue(Request request, final INetCallback iNetCallback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(iNetCallback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Status code and message are copied into finals first. The response is closed in
                // the finally below, before success is checked, and the posted Runnable never
                // touches it.
                final int code = response.code();
                final String message = response.message();
                final String body;
                try {
                    // string() reads the whole body into memory. A read error is reported with the
                    // real HTTP status rather than -1.
                    body = response.body().string();
                } catch (IOException e) {
                    failed(iNetCallback, code, e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                // Only 2xx codes count as success. A 404, for example, goes to onFailed(404,
                // message), and the body read above is dropped.
                if (!response.isSuccessful()) {
                    failed(iNetCallback, code, message);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iNetCallback.onSuccess(code, message, body);
                    }
                });
            }
        });
    }

    /**
     * Logs the failure, then posts onFailed to the main thread, so failures arrive on the same
     * thread as successes.
     */
    private void failed(final INetCallback iNetCallback, final int code, final String reason) {
        ABLog.e(TAG, "request failed -> code:" + code + " reason:" + reason);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                iNetCallback.onFailed(code, reason);
            }
        });
    }

    private void failed(final INetCallback.INetImgCallback iNetImgCallback, final int code, final String reason) {
        ABLog.e(TAG, "getImage failed -> code:" + code + " reason:" + reason);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                iNetImgCallback.onFailed(code, reason);
            }
        });
    }
}
