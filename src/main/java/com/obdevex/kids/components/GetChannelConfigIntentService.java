/*
 * Runs once on the IntentService worker thread, so blocking requests are allowed. It first stores
 * whether ads should be shown according to the channel config. Then, only when external storage is
 * mounted, it asks for a newer app build and keeps the apk in the external cache directory,
 * downloading it over Wi-Fi if it is absent. When the file is present or the download succeeds, it
 * posts a NewAppAvailable event with the path, the version and whether primary equals "1".
 */
package com.obdevex.kids.components;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.obdevex.kids.entities.NewAppAvailable;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.GetNewAppParams;
import com.obdevex.kids.network.request.QueryChannelConfigParams;
import com.obdevex.kids.network.response.GetNewAppResult;
import com.obdevex.kids.network.response.QueryChannelConfigResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.NetUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class GetChannelConfigIntentService extends IntentService {

    public GetChannelConfigIntentService() {
        super("GetChannelConfigIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppDefault appDefault = new AppDefault();
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();

        QueryChannelConfigResult queryChannelConfigResult = networkClient.socketBlockingRequest(
                QueryChannelConfigResult.class, new QueryChannelConfigParams());
        if (queryChannelConfigResult != null && queryChannelConfigResult.code == 0) {
            // Only a value of 1 enables ads; on a failed query the stored flag is left unchanged.
            appDefault.setIsShowAd(queryChannelConfigResult.result.showfifthhads == 1);
        }

        String sdcardState = Environment.getExternalStorageState();

        // Without mounted external storage there is no cache directory to hold the apk, so the
        // update check is skipped entirely.
        if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        GetNewAppResult newAppResult = networkClient.socketBlockingRequest(
                GetNewAppResult.class,
                new GetNewAppParams()
        );

        if (newAppResult != null && newAppResult.code == 0
                && newAppResult.result.url != null) {
            File cacheDir = getExternalCacheDir();
            // The version goes into the file name; for example, version 2.3 gives app_2.3.apk
            // inside the cache directory.
            String filePath = cacheDir
                    + "/" + "app_" + newAppResult.result.ver + ".apk";
            File file = new File(filePath);
            // A version string containing path segments such as ".." could resolve outside the
            // cache directory; in that case nothing is downloaded or posted.
            if (!isInside(new File(String.valueOf(cacheDir)), file)) {
                return;
            }
            // An apk already on disk is announced without downloading it again.
            if (!file.exists()) {
                if (download(newAppResult.result.url, filePath)) {
                    EventBus.getDefault()
                            .post(new NewAppAvailable(
                                    filePath,
                                    newAppResult.result.ver,
                                    "1".equals(newAppResult.result.primary)
                            ));
                }
            } else {
                EventBus.getDefault()
                        .post(new NewAppAvailable(
                                filePath,
                                newAppResult.result.ver,
                                "1".equals(newAppResult.result.primary)
                        ));
            }
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links, and the trailing separator stops a sibling
     * such as cache2 from matching base cache. An IOException counts as outside.
     */
    private static boolean isInside(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns false without touching the network unless the device is on Wi-Fi, and also on a
     * non-success HTTP status or any exception.
     */
    private boolean download(String url, String filePath) {

        if (!NetUtil.isWifi(this)) {
            return false;
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = MyApplication.getInstance().getNetworkClient().okHttpClient().newCall(request);
        // try-with-resources closes the response, and the sink closes the file, even when writing
        // throws.
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                try (BufferedSink sink = Okio.buffer(Okio.sink(new File(filePath)))) {
                    sink.writeAll(response.body().source());
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // an interrupted download must not be taken for a complete apk later
            new File(filePath).delete();
        }

        return false;

    }
}
