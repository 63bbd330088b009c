/*
 * Posts user info on a background thread and reports the server's message and status to an
 * UploadUserInfoListener on the main thread, using "false" as the status when the request or the
 * parsing fails.
 */
package com.jaltalor.sdk.net.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jaltalor.sdk.UploadUserInfoListener;
import com.jaltalor.sdk.model.BaseResult;
import com.jaltalor.sdk.net.base.HttpClientUtils;
import com.jaltalor.sdk.net.base.HttpEntity;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Same flow as JaltalorSdkInitTask, but it reports the server message and status without parsing a
 * payload.
 */
public class UploadUserInfoTask extends AsyncTask<Object, Void, HttpEntity> {
    private static final String TAG = "JaltalorSdkInitTask";
    private UploadUserInfoListener mListener;
    private Map<String, String> mParams;

    public UploadUserInfoTask(UploadUserInfoListener listener,Map<String, String> params) {
        mListener=listener;
        mParams=params;
    }

    @Override
    protected HttpEntity doInBackground(Object[] params) {
        // Same blocking POST with up to three attempts as in the init task; params[0] is the URL
        // given to execute.
        return HttpClientUtils.getInstance().getInfoPost(mParams, String.valueOf(params[0]),false);
    }

    @Override
    protected void onPostExecute(HttpEntity result) {
        if (mListener == null) {
            return;
        }
        if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
            // Success needs a 200 status and a status field of exactly "true", and an empty status
            // counts as "false". Any other status value reaches onError together with the server's
            // own message and status.
            BaseResult baseResult = BaseResult.parse(result.getContent());
            if (baseResult != null) {
                String resultStatus = TextUtils.isEmpty(baseResult.getStatus())?"false":baseResult.getStatus();
                if ("true".equals(resultStatus)) {
                    mListener.onSuccess(baseResult.getMessage(), baseResult.getStatus());
                } else {
                    mListener.onError(baseResult.getMessage(), baseResult.getStatus());
                }
            } else {
                String info="Server response null";
                mListener.onError(info, "false");
                Log.e(TAG, info);
            }
        } else {
            String info = "Server Error + statusCode:" + result.getStatusCode();
            Log.e(TAG, info);
            mListener.onError(info, "false");
        }
    }
}
