/*
 * Runs the SDK initialization POST on AsyncTask's background thread and, back on the main thread,
 * turns the reply into one listener call. A usable reply sends url, id and token to onSuccess,
 * then overwrites the channel and news base URLs in StringConfig. It then starts push through
 * PushManager with the push URL, the id and the stored Context. Every other case goes to onError
 * with a numeric code.
 */
package com.jaltalor.sdk.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jaltalor.sdk.JaltalorServiceListener;
import com.jaltalor.sdk.model.InitResult;
import com.jaltalor.sdk.net.base.HttpClientUtils;
import com.jaltalor.sdk.net.base.HttpEntity;
import com.jaltalor.sdk.openapi.StringConfig;
import com.jaltalor.sdk.push.PushManager;

import java.net.HttpURLConnection;
import java.util.Map;

public class JaltalorSdkInitTask extends AsyncTask<Object, Void, HttpEntity> {
    private static final String TAG = "JaltalorSdkInitTask";
    private JaltalorServiceListener mListener;
    private Map<String, String> mParams;
    private Context mContext;
    public JaltalorSdkInitTask(JaltalorServiceListener listener,Map<String, String> params,Context context) {
        mListener=listener;
        mParams=params;
        mContext=context;
    }

    @Override
    protected HttpEntity doInBackground(Object[] params) {
        // params[0] is the URL given to execute; String.valueOf turns a null URL into the text
        // "null" instead of throwing.
        return HttpClientUtils.getInstance().getInfoPost(mParams, String.valueOf(params[0]),false);
    }

    @Override
    protected void onPostExecute(HttpEntity result) {
        // Without a listener the reply is dropped entirely, so StringConfig and push are left
        // untouched as well.
        if (mListener == null) {
            return;
        }
        // Codes passed to onError: 3 for any non-200 status, 0 when parsing gives null (an empty
        // body), 4 when the status is not "true", and 2 when the status is "true" but the url is
        // empty.
        if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
            InitResult initResult = InitResult.parse(result.getContent());
            if (initResult != null) {
                String resultStatus = TextUtils.isEmpty(initResult.getStatus())?"false":initResult.getStatus();
                if ("true".equals(resultStatus)) {
                    InitResult.ResultEntity resultEntity = initResult.getResult();
                    if(resultEntity!=null&&!TextUtils.isEmpty(resultEntity.getUrl())){
                        // onSuccess runs before the base URLs are replaced and before push starts,
                        // so code that runs synchronously inside the listener still sees the
                        // previous StringConfig values.
                        mListener.onSuccess(resultEntity.getUrl(),resultEntity.getId(),resultEntity.getToken());
                        //更新地址
                        if(!TextUtils.isEmpty(resultEntity.getChannelUrl())){
                            // An empty channel or news URL leaves the current value unchanged.
                            StringConfig.CHANNEL_LIST_BASE_URL = resultEntity.getChannelUrl();
                        }
                        if(!TextUtils.isEmpty(resultEntity.getNewsUrl())){
                            StringConfig.NEWS_LIST_BASE_URL = resultEntity.getNewsUrl();
                        }
                        //初始化推送
                        PushManager.init(resultEntity.getPushUrl(),resultEntity.getId(),mContext);
                    }else{
                        Log.e(TAG, "操作成功，服务器返回的数据异常！");
                        mListener.onError("操作成功，服务器返回的数据异常！", 2);
                    }
                } else {
                    String info=TextUtils.isEmpty(initResult.getMessage())?"操作失败----token校验失败":initResult.getMessage();
                    Log.e(TAG, info);
                    mListener.onError(info, 4);
                }
            } else {
                mListener.onError("服务器异常，返回的结果为null", 0);
                Log.e(TAG, "服务器异常，返回的结果为null");
            }
        } else {
            String info = "Server Error + statusCode:" + result.getStatusCode();
            Log.e(TAG, info);
            mListener.onError(info, 3);
        }
    }
}
