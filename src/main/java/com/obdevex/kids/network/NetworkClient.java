/*
 * Sends the app's requests to its backend in three ways: a JSON string exchange over an encrypted
 * socket, a binary socket exchange for fetching or uploading files, and a multipart HTTP post.
 * Every socket path builds a fresh engine per call from the shared CoderFactory, then connects,
 * writes and reads, and disconnects in a finally block. It retries once when the key has timed out
 * and returns null or false on any other failure. Each plain and "New" pair differs only in the
 * port it reaches. The blocking calls run on the calling thread, and socketRequest wraps them in
 * an Observable.
 */
package com.obdevex.kids.network;

import android.content.Context;

import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.codec.KeyTimeoutException;
import com.obdevex.kids.network.request.HttpParams;
import com.obdevex.kids.network.socket.SecureBinarySocketEngine;
import com.obdevex.kids.network.socket.SecureStringSocketEngine;
import com.obdevex.kids.utils.BitmapUtil;
import com.obdevex.kids.utils.IOUtil;
import com.obdevex.kids.utils.Logger;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkClient {
    /**
     * Shared pool capped at eight threads; scheduler exposes it to RxJava so callers can run
     * blocking requests on it.
     */
    public static final ExecutorService ioExecutor = Executors.newFixedThreadPool(8);
    public static final Scheduler scheduler = Schedulers.from(ioExecutor);
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");

    private final OkHttpClient okHttpClient;
    private final CoderFactory coderFactory;
    private final Gson gson;

    /**
     * CoderFactory receives the app cache directory path, and the OkHttp client uses default
     * settings.
     */
    public NetworkClient(Context context) {
        String path = context.getCacheDir().getAbsolutePath();
        okHttpClient = new OkHttpClient.Builder().build();
        coderFactory = new CoderFactory(path);
        gson = new Gson();
    }

    public OkHttpClient okHttpClient() {
        return okHttpClient;
    }

    public CoderFactory getCoderFactory() {
        return coderFactory;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * The blocking request runs when subscribed, on whatever scheduler the subscriber chose. A
     * null result, which covers every failure of the blocking call, becomes a NetworkException,
     * and nothing is emitted once the subscriber has disposed.
     */
    public <T> Observable<T> socketRequest(final Class<T> clazz, final Object requestParam) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T data = socketBlockingRequest(clazz, requestParam);
                if (!emitter.isDisposed()) {
                    if (data == null) {
                        emitter.onError(new NetworkException());
                    } else {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }
                }
            }
        });
    }

    public <T> T socketBlockingRequest(Class<T> clazz, Object requestParam) {
        return socketBlockingRequestImpl(clazz, requestParam, 11645);
    }

    public <T> Observable<T> socketRequestNew(final Class<T> clazz, final Object requestParam) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                T data = socketBlockingRequestNew(clazz, requestParam);
                if (!emitter.isDisposed()) {
                    if (data == null) {
                        emitter.onError(new NetworkException());
                    } else {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }
                }
            }
        });
    }

    public <T> T socketBlockingRequestNew(Class<T> clazz, Object requestParam) {
        return socketBlockingRequestImpl(clazz, requestParam, 11695);
    }

    // Retries once on a key timeout; the engine is disconnected after every attempt.
    private <T> T socketBlockingRequestImpl(Class<T> clazz, Object requestParam, int port) {
        // Serialized once before the loop, so a retry resends the same JSON.
        String param = gson.toJson(requestParam);
        SecureStringSocketEngine engine = new SecureStringSocketEngine(ServerConfig.host("app.vendor.example"), port, coderFactory);
        boolean retry = true;
        // Trace: the first KeyTimeoutException clears retry, finally disconnects, and the loop
        // reconnects; a second timeout returns null. Any other exception, including a JSON parse
        // failure, returns null at once.
        while (true) {
            try {
                engine.connect();
                engine.write(param);
                Logger.i(param);
                String response = engine.read();
                Logger.i(response);
                return gson.fromJson(response, clazz);
            } catch (KeyTimeoutException e) {
                e.printStackTrace();
                if (retry) {
                    retry = false;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                engine.disconnect();
            }
        }
    }

    /**
     * Sends the command byte followed by the JSON bytes in the platform default charset; for
     * example, cmd 3 with json {} sends 3, '{', '}'. When ack is not -1, the same message is
     * written again with its first byte replaced by ack. The rest of the reply is written to path
     * and path is returned, or it is decoded and returned as a string when path is null.
     */
    private String loadFileImpl(String json, byte cmd, byte ack, int port, String path) {
        SecureBinarySocketEngine engine = new SecureBinarySocketEngine(ServerConfig.host("app.vendor.example"), port, coderFactory);
        byte[] name = json.getBytes();
        byte[] message = new byte[name.length + 1];
        message[0] = cmd;
        System.arraycopy(name, 0, message, 1, name.length);
        boolean retry = true;
        while (true) {
            try {
                engine.connect();
                engine.write(message);
                byte[] response = engine.read();
                // A reply whose first byte differs returns null without retrying, and an empty
                // reply throws an index error that the generic catch turns into null.
                if (response[0] == cmd) {
                    if (ack != -1) {
                        message[0] = ack;
                        engine.write(message);
                    }
                    if (path != null) {
                        // Try-with-resources closes the file even if the write fails; that failure
                        // then reaches the outer catch and yields null.
                        try (FileOutputStream writer = new FileOutputStream(path)) {
                            writer.write(response, 1, response.length - 1);
                            writer.flush();
                        }
                        return path;
                    } else {
                        return new String(response, 1, response.length - 1);
                    }
                } else {
                    return null;
                }
            } catch (KeyTimeoutException e) {
                e.printStackTrace();
                if (retry) {
                    retry = false;
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                engine.disconnect();
            }
        }
    }

    public String loadFileBlocking(String json, byte cmd, byte ack, String path) {
        return loadFileImpl(json, cmd, ack, 11647, path);
    }

    public String loadFileBlockingNew(String json, byte cmd, byte ack, String path) {
        return loadFileImpl(json, cmd, ack, 11697, path);
    }

    /**
     * Returns false without connecting when the file cannot be read into bytes.
     */
    public boolean sendFileBlocking(String json, byte cmd, String path) {
        byte[] content = IOUtil.file2Bytes(path);
        if (content == null)
            return false;
        return sendFileBlockingImpl(json, cmd, content, 11647);
    }

    public boolean sendFileBlockingNew(String json, byte cmd, String path) {
        byte[] content = IOUtil.file2Bytes(path);
        if (content == null)
            return false;
        return sendFileBlockingImpl(json, cmd, content, 11697);
    }

    public boolean sendFileBlockingNew(String json, byte cmd, byte[] content) {
        return sendFileBlockingImpl(json, cmd, content, 11697);
    }

    private boolean sendFileBlockingImpl(String json, byte cmd, byte[] content, int port) {
        SecureBinarySocketEngine engine = new SecureBinarySocketEngine(ServerConfig.host("app.vendor.example"), port, coderFactory);
        byte[] name = json.getBytes();
        // Frame layout is the cmd byte, four bytes from IOUtil.wrapInt holding the JSON length,
        // the JSON bytes, then the content. For example, 10 JSON bytes and 100 content bytes give
        // 115 bytes, with the JSON at offsets 5 to 14 and the content from 15 to 114.
        byte[] message = new byte[content.length + name.length + 5];
        message[0] = cmd;
        System.arraycopy(IOUtil.wrapInt(name.length), 0, message, 1, 4);
        System.arraycopy(name, 0, message, 5, name.length);
        System.arraycopy(content, 0, message, 5 + name.length, content.length);

        boolean retry = true;
        while (true) {
            try {
                engine.connect();
                engine.write(message);
                byte[] response = engine.read();
                // && binds tighter than ||, so success means the reply echoes cmd, or cmd is 0x08
                // and the reply starts with 0x04. An empty reply throws and yields false.
                return cmd == 0x08 && response[0] == 0x04 || response[0] == cmd;
            } catch (KeyTimeoutException e) {
                e.printStackTrace();
                if (retry) {
                    retry = false;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                engine.disconnect();
            }
        }
    }

    /**
     * Posts to the configured service URL with params.cmd() in a cmd header and the serialized
     * params in form field eqcjson. An optional file goes in field f under file name 123, either
     * compressed in memory by BitmapUtil or streamed from disk. If compression returns null, the
     * post goes out without the file.
     */
    public <T> T http(HttpParams params, File file, boolean compress, Class<T> clazz) {
        Request.Builder builder = new Request.Builder().url(ServerConfig.url("http://businessapp.vendor.example/serviceapihttp"));
        builder.addHeader("cmd", params.cmd());
        String eqcjson = gson.toJson(params);
        Logger.i(eqcjson);
        MultipartBody.Builder multipartBody = new MultipartBody.Builder()
                .addFormDataPart("eqcjson", eqcjson);
        if (file != null) {
            if (compress) {
                byte[] content = BitmapUtil.compress(file.getPath());
                if (content != null) {
                    multipartBody.addFormDataPart("f", "123", RequestBody.create(MEDIA_TYPE, content));
                }
            } else {
                multipartBody.addFormDataPart("f", "123", RequestBody.create(MEDIA_TYPE, file));
            }
        }
        builder.post(multipartBody.build());

        // A non-2xx status leaves result null, and network errors and unparseable bodies also
        // return null, so callers cannot tell these cases apart.
        T result = null;
        try (Response response = okHttpClient.newCall(builder.build()).execute()) {
            if (response.isSuccessful()) {
                String body = response.body().string();
                Logger.i(body);
                result = gson.fromJson(body, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }
}
