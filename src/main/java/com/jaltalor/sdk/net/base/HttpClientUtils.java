/*
 * Sends blocking form-encoded POST and plain GET requests over HttpURLConnection, retrying until
 * it gets a 200 status or reaches the attempt limit, and returns the status code and body text in
 * an HttpEntity. post wraps getInfoPost in a new thread and hands the outcome to a RequestListener
 * on the main thread through the Handler of the single shared instance. openConnection sets the
 * timeouts for every attempt, addBodyIfExists writes the encoded parameters, and
 * getStringFromInputStream reads the normal or the error stream and can decompress and URL-decode
 * it.
 */
package com.jaltalor.sdk.net.base;

import android.os.Handler;
import android.os.Looper;

import com.jaltalor.sdk.util.CompressUtils;
import com.jaltalor.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClientUtils {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout of each attempt.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Attempt count for getInfoPost; get takes its count from the caller instead.
     */
    private static final int retryNum = 3;
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * Bound to the main looper so that listener callbacks from post run on the UI thread rather
     * than on the worker thread.
     */
    private Handler mDelivery;

    private static HttpClientUtils mInstance;

    /**
     * Lazily creates the single instance with double-checked locking, so every caller shares one
     * Handler.
     */
    public static HttpClientUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpClientUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpClientUtils();
                }
            }
        }
        return mInstance;
    }

    private HttpClientUtils() {
        // 获取主线程的handler
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns at once because the request runs on a new thread created for each call. A 200 status
     * goes to onSuccess and any other status to onError, both with the entity's body and the URL.
     * With a null listener the request still runs and its result is discarded.
     */
    public void post(final String url, final Map<String, String> params, final boolean isNeedDecompress,
                     final RequestListener requestListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HttpEntity entity = getInfoPost(params, url, isNeedDecompress);
                if (requestListener != null) {
                    if (entity.getStatusCode() == HttpURLConnection.HTTP_OK) {
                        mDelivery.post(new Runnable() {

                            @Override
                            public void run() {
                                requestListener.onSuccess(entity.getContent(), url);
                            }
                        });

                    } else {
                        mDelivery.post(new Runnable() {

                            @Override
                            public void run() {
                                requestListener.onError(entity.getContent(), url);
                            }
                        });
                    }

                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread, so it has to run off the main thread, as the AsyncTasks do. It
     * makes up to three attempts and stops after the first 200. A non-200 reply or an IOException
     * leads to another attempt, and the entity keeps the status and body of the latest attempt
     * that got a response. For example, a 500, then a timeout, then another timeout returns 500
     * with the first body.
     */
    public HttpEntity getInfoPost(Map<String, String> params, String url, boolean isNeedDecompress) {
        HttpURLConnection connection = null;
        boolean succeeded = false;
        URL requestUrl;
        // Created once outside the loop so that a later failed attempt does not erase what an
        // earlier attempt stored.
        HttpEntity entity = new HttpEntity();
        for (int j = 0; j < retryNum && !succeeded; j++) {
            try {
                requestUrl = new URL(url);
                LogUtil.e(url);
                connection = openConnection(requestUrl);
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, params);
                // Initialize HttpResponse with data from the HttpURLConnection.
                int statusCode = connection.getResponseCode();
                // getResponseCode returns -1 when the reply is not valid HTTP. Throwing turns this
                // into a failed attempt, handled by the catch below.
                if (statusCode == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    succeeded = true;
                }
                InputStream inputStream;
                try {
                    // For error statuses getInputStream throws, so the error stream is read
                    // instead. That stream can be null, which getStringFromInputStream turns into
                    // "".
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                    inputStream = connection.getErrorStream();
                }
                entity.setStatusCode(statusCode);
                entity.setContent(getStringFromInputStream(inputStream, isNeedDecompress));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    // Runs after every attempt, whether it succeeded or failed, so each retry
                    // opens a fresh connection.
                    connection.disconnect();
                }
            }
        }
        return entity;

    }

    public HttpEntity get(String url, int retryNumber) {
        HttpEntity entity = new HttpEntity();
        // Zero or negative counts still make one attempt.
        if (retryNumber <= 0) {
            retryNumber = 1;
        }
        HttpURLConnection connection = null;
        boolean succeeded = false;
        URL requestUrl;
        for (int j = 0; j < retryNumber && !succeeded; j++) {
            try {
                requestUrl = new URL(url);
                LogUtil.e(url);
                connection = openConnection(requestUrl);
                connection.setRequestMethod("GET");
                // Initialize HttpResponse with data from the HttpURLConnection.
                int statusCode = connection.getResponseCode();
                if (statusCode == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    succeeded = true;
                }
                InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                    inputStream = connection.getErrorStream();
                }
                entity.setStatusCode(statusCode);
                // GET bodies are never decompressed.
                entity.setContent(getStringFromInputStream(inputStream, false));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return entity;
    }

    /**
     * Reads the whole stream into memory and closes it. No stream (an error status without a body)
     * gives an empty text.
     */
    private static String getStringFromInputStream(InputStream inputStream, boolean isNeedToDecompress)
            throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        inputStream.close();
        // The raw bytes go to CompressUtils.strByteUnCompress. A null from it is passed through as
        // null, and any other result is URL-decoded as UTF-8.
        if (isNeedToDecompress) {
            byte[] compressed = baos.toByteArray();
            baos.close();
            String result = CompressUtils.strByteUnCompress(compressed);
            if (result == null) {
                return null;
            }
            return URLDecoder.decode(result, "UTF-8");
        } else {
            // Without decompression the bytes are decoded with the platform default charset, not
            // with the UTF-8 constant used for requests.
            String result = baos.toString();
            baos.close();
            return result;
        }
    }

    private void addBodyIfExists(HttpURLConnection connection, Map<String, String> params) throws IOException {
        byte[] body = getPostBody(params);
        // With no parameters nothing is written and no Content-Type is set, so the POST goes out
        // with an empty body.
        if (body != null) {
            connection.setDoOutput(true);
            connection.addRequestProperty(HEADER_CONTENT_TYPE, getBodyContentType());
            // The body has to be written before getResponseCode sends the request, which is why
            // getInfoPost calls this right after setting the method.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Caching is off so that each retry reaches the server.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        return connection;
    }

    private String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * A null or empty map gives null, which tells addBodyIfExists to skip the body.
     */
    private byte[] getPostBody(Map<String, String> params) {
        if (params != null && params.size() > 0) {
            return encodeParameters(params, "UTF-8");
        }
        return null;
    }

    /**
     * Builds key=value pairs joined by '&' in the map's iteration order, URL-encoding both sides
     * and sending null values as empty, then drops the trailing '&'. For example, {a="x y",
     * b=null} becomes "a=x+y&b=". An unsupported charset name becomes a RuntimeException.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder
                        .encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            String encoded = encodedParams.toString();
            if (encoded.endsWith("&")) {
                encoded = encoded.substring(0, encoded.length() - 1);
                LogUtil.e(encoded);
                return encoded.getBytes(paramsEncoding);
            } else {
                return encodedParams.toString().getBytes(paramsEncoding);
            }
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    private String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public interface RequestListener {
        void onSuccess(String result, String url);

        void onError(String error, String url);
    }
}
