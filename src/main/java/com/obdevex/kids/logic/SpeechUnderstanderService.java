/*
 * Runs speech understanding through the speech SDK and turns each result into a String[] on a
 * PublishSubject, which callers observe through onUnderstanderResult. A successful result yields
 * {date, time, content}. A non-zero rc, a result missing an expected key, or an SDK error yields
 * an empty array, so subscribers tell outcomes apart by length. destroy releases the SDK object
 * and completes the stream.
 */
package com.obdevex.kids.logic;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.UnderstanderResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.json.JSONObject;

/**
 * 讯飞语义理解
 *
 */
public class SpeechUnderstanderService implements SpeechUnderstanderListener {
    SpeechUnderstander mSpeechUnderstander;
    /**
     * A PublishSubject only delivers items emitted after subscription, so subscribers must attach
     * before start is called.
     */
    private final PublishSubject<String[]> subject;

    public SpeechUnderstanderService(Context context) {
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // 创建语义理解对象
        mSpeechUnderstander = SpeechUnderstander.createUnderstander(context,null);
        //设置语言
        mSpeechUnderstander.setParameter("language", "zh_cn");
        // 设置语言区域
        mSpeechUnderstander.setParameter("accent", "mandarin");
        //设置参数名
        mSpeechUnderstander.setParameter("domain", "iat");
        //设置返回的版本号
        mSpeechUnderstander.setParameter("nlp_version", "2.0");
        //设置返回数据格式
        mSpeechUnderstander.setParameter("result_type","json");

        subject = PublishSubject.create();
    }

    public void start(){
        // A session still in progress is stopped first, so only one understanding session runs at
        // a time.
        if (mSpeechUnderstander.isUnderstanding()) {
            mSpeechUnderstander.stopUnderstanding();
        }
        mSpeechUnderstander.startUnderstanding(this);
    }

    public void stop(){
        mSpeechUnderstander.stopUnderstanding();
    }

    public void cancel(){
        mSpeechUnderstander.cancel();
    }

    public void destroy(){
        mSpeechUnderstander.destroy();
        // After onComplete the subject ignores later onNext calls, so callbacks that arrive after
        // destroy reach no subscriber.
        subject.onComplete();
    }

    @Override
    public void onResult(UnderstanderResult result) {
        String json = result.getResultString();
        //解析json数据,提供即时语义识别服务
        //{"semantic":{"slots":{"datetime":{"date":"2016-03-09","time":"12:15"},"content":"今天的时间。"}},"rc":0,"operation":"CALL","service":"openQA","text":"今天的时间。"}
        try{
            JSONObject jo = new JSONObject(json);
            // rc defaults to -1 when it is missing, which leads to the empty-array branch.
            int rc = jo.optInt("rc", -1);
            if(rc==0){
                // getJSONObject and getString throw on any missing key, and the catch turns that
                // into an empty array.
                JSONObject slots = jo.getJSONObject("semantic").getJSONObject("slots");
                JSONObject datetime = slots.getJSONObject("datetime");
                String date = datetime.getString("date");
                String time = datetime.getString("time");
                String content = slots.getString("content");
                //去掉结尾的。
                if(content.endsWith("。")){
                    content = content.substring(0, content.length()-1);
                }
                subject.onNext(new String[] {date, time, content});
            }else{
                subject.onNext(new String[0]);
            }
        }catch(Exception e){
            e.printStackTrace();
            subject.onNext(new String[0]);
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // Errors are emitted as an empty array rather than through onError, so the stream stays
        // open for the next session.
        subject.onNext(new String[0]);
    }

    public Observable<String[]> onUnderstanderResult(){
        return subject;
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

    }
}
