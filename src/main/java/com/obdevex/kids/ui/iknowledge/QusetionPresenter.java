/*
 * Drives the question screen. It checks the server's pack version, downloads and unpacks a newer
 * pack, loads one category, and shows random questions with their picture or voice. It also reads
 * and writes a blackboard (a current number and a reward) kept on the server. Control starts at
 * attach, which asks the model for the version. checkVersionSuccess stores the picture and voice
 * base URLs and hands off to checkQuestionVersion, which either loads category 0 from disk or
 * first deletes the old pack and downloads a new one. switchQuestionCategory and getQuestion load
 * a category list on an io thread into questions, and nextquestion picks from it into
 * questionBean, which getAnswer, showImage and playVoice read. detach should come last: it
 * disposes pending downloads, releases the player and nulls view and context.
 */
package com.obdevex.kids.ui.iknowledge;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obdevex.kids.R;
import com.obdevex.kids.network.response.AiZhiShiVersionResult;
import com.obdevex.kids.network.response.TerminalAskDataResult;
import com.obdevex.kids.utils.AppDefault;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.Random;

public class QusetionPresenter implements IQusetionHandler {
    IChildQuestionView view;
    private String zipvoiceurl;
    private String zippictureurl;
    /**
     * Version of the pack on disk. It stays "1.0" until a versioned folder is found or a download
     * succeeds, and getQuestion treats that starting value with no loaded questions as "no pack
     * yet".
     */
    private String localVersion="1.0";

    IChildQUestionModel model;

    QuestionManage questionManage;

    private Disposable disposable_voice;

    private Disposable disposable_image;

    QuestionMediaPlayManage playManage;

    /**
     * Starts at -1 so that the first switchQuestionCategory call always loads a list.
     */
    private int currentPosition=-1;

    private final String terminalid;

    private final String userid;
    private final String userkey;

    Context context;

    List<QuestionBean> questions;

    /**
     * Current question. It stays null until a non-empty list has been loaded, and only a random
     * pick replaces it.
     */
    QuestionBean questionBean;

    /**
     * 当前语音播放地址
     */
    private String voicePath;

    public QusetionPresenter(Context context, String terminalid) {
        model=new QusetionModel();
        questionManage=new QuestionManage(context);
        playManage=new QuestionMediaPlayManage(this);
        this.terminalid=terminalid;
        this.context=context;
        // Credentials are read once here and sent with every model call.
        AppDefault appDefault=new AppDefault();
        userid=appDefault.getUserid();
        userkey=appDefault.getUserkey();
    }

    /**
     * 绑定view
     * @param view
     */
    public void attach(IChildQuestionView view){
        // The version check starts as soon as a view is bound, and its reply drives the first
        // category load.
        this.view=view;
        /*检查题库是否更新，有更新则下载*/
        model.getQuestionVersion(userid,userkey,this);
    }

    /**
     * 解绑定view
     */
    public void detach(){
        // Disposing keeps late download results from reaching a view that is about to be nulled.
        if (disposable_voice!=null&&!disposable_voice.isDisposed()){
            disposable_voice.dispose();
        }
        if (disposable_image!=null&&!disposable_image.isDisposed()){
            disposable_image.dispose();
        }
        view=null;
        context =null;
        playManage.release();
    }

    /**
     * 检查题库版本号
     * @param version
     */
    private void checkQuestionVersion(final String version,final String url){
        /*本地题库版本不低于服务器版本则直接加载，否则删除之前的文件，下载新的题库*/
        if (context.getExternalCacheDir()==null){
            view.showMessage(context.getString(R.string.check_sdcard));
            return;
        }
        // The version comes from a subfolder name: the text after the last "_" in its path, so
        // .../question/ask_2.3 gives 2.3. The first subfolder whose path contains "_" wins. A path
        // without one gives start 0 and is passed over.
        String questionDir=context.getExternalCacheDir().getPath()+"/question";
        File file=new File(questionDir);
        boolean isDowload=true;
        if (file.isDirectory()) {
            File[] files=file.listFiles();
            for (File child :
                    files) {
                if (!child.isFile()){
                    String path=child.getPath();
                     /*ai_**/
                    int start=path.lastIndexOf("_")+1;
                    if (start!=0) {
                        localVersion=path.substring(start, path.length());
                        break;
                    }
                }
            }
            // The download is skipped only when both strings parse and the server version is not
            // higher. Server 2.5 against local 2.3 downloads, and 2.3 against 2.3 loads from disk.
            // If either string fails to parse, isDowload stays true and a new pack is fetched, as
            // it is when no question folder exists.
            try {
                if (!(Float.parseFloat(version)>Float.parseFloat(localVersion))){
                    isDowload=false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if (!isDowload){
                /*默认加载第一个分类的题库*/
                switchQuestionCategory(0);
                return;
            }
        }
        /*本地没有题库或者当前题库版本比较旧,需要下载*/
        view.showProgress();
        // The old tree is removed first. Otherwise download would find a zip of the same name and
        // return it without fetching, and new files would mix with old ones.
        questionManage.deleteQuestions(file);
        // Only a true result records the server version and loads category 0. On false the
        // progress is hidden and nothing else happens.
        questionManage.downLoadZipFile(url,context).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean unpacked) throws Exception {
                view.hideProgress();
                if (unpacked){
                    localVersion=version;
                    switchQuestionCategory(0);
                }
            }
        });
    }

    /**
     * 首页顶部按钮选择处理
     * @param position 题目分类的位置，0到7对应学前和课外的各个题库目录
     */
    public void switchQuestionCategory(int position){
        // A null context means detach has run, so late callbacks stop here.
        if(context==null){
            return;
        }
        if (context.getExternalCacheDir()==null){
            view.showMessage(context.getString(R.string.check_sdcard));
            return;
        }
        // Picking the category already shown gives another random question from the loaded list
        // instead of reloading it.
        if (position==currentPosition){
            /*相同的课程，则题目出下一个*/
            nextquestion();
            return;
        }else{
            currentPosition=position;
        }
        // A position outside 0 to 7 still becomes currentPosition but loads nothing.
        switch (position){
            case 0:
                getQuestion("/preschool/math");
                break;
            case 1:
                getQuestion("/preschool/common sense");
                break;
            case 2:
                getQuestion("/preschool/Easychinese");
                break;
            case 3:
                getQuestion("/preschool/voice");
                break;
            case 4:
                getQuestion("/afterschool/earth home");
                break;
            case 5:
                getQuestion("/afterschool/society");
                break;
            case 6:
                getQuestion("/afterschool/culture");
                break;
            case 7:
                getQuestion("/afterschool/science");
                break;
        }
    }

    /**
     * 根据分类目录加载题库
     * @param categoryDir
     */
    private void getQuestion(String categoryDir){
        /*判断本地是否存在题库，如果没有则重新检查版本*/
        if ("1.0".equals(localVersion) && (questions==null || (questions.size()==0))) {
            // The starting version with an empty list means no pack has been found, so the version
            // check runs again instead of reading a folder that may not exist.
            model.getQuestionVersion(userid, userkey, this);
        } else {
            // The folder read is question/ask_<localVersion> plus the category. Version 2.3 at
            // position 0 reads .../question/ask_2.3/preschool/math, so a pack has to unpack into a
            // folder named that way.
            Observable.just(new StringBuilder(context.getExternalCacheDir().getPath()).append("/question/ask_")
                    .append(localVersion).append(categoryDir).toString()).map(new Function<String, List<QuestionBean>>() {
                @Override
                public List<QuestionBean> apply(String s) throws Exception {
                    return questionManage.getQuestion(s);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<QuestionBean>>() {
                @Override
                public void accept(List<QuestionBean> loaded) throws Exception {
                    // The new category's list replaces the old one before its first question is
                    // picked.
                    questions = loaded;
                    nextquestion();
                }
            });
        }
    }

    /**
     * 随机题目
     * @return
     */
    int getRandomQuestion(){
        // With no questions this returns 0 and leaves questionBean as it was.
        if (questions==null||questions.size()==0){
            return 0;
        }
        int random=0;
        // containTheQuestion always answers false, so this loop runs once per call.
        do{
            random=new Random().nextInt(questions.size());
        }while(containTheQuestion(random));

        questionBean=questions.get(random);
        return random;
    }

    /**
     * 判断是否需要排除这道题，目前不排除任何题目
     * @param no
     * @return
     */
    private boolean containTheQuestion(int no){
        return false;
    }

    /**
     * 获取下一条题目
     */
    public void nextquestion(){
        // Playback is stopped before the pick so old audio does not run over the new question.
        playManage.stopPlay();
        getRandomQuestion();
        if (questionBean!=null) {
            /*把上一次语音和动画停止了*/
            if (disposable_voice != null && !disposable_voice.isDisposed()) {
                disposable_voice.dispose();
            }
            if (disposable_image != null && !disposable_image.isDisposed()) {
                disposable_image.dispose();
            }
            view.showQuestion(questionBean.question, questionBean.questionNumber);
            // The resource suffix decides the media. png shows a picture; mp3 plays a voice and
            // hides the picture view; a name ending in 0 only hides it. Any other suffix leaves
            // the picture view as it was.
            if (questionBean.uri.endsWith("png")) {
                //是图片
                showImage();
            } else if (questionBean.uri.endsWith("mp3")) {
                //是语音
                playVoice();
                view.setImageViewUnvisiable();
            } else if (questionBean.uri.endsWith("0")){
                view.setImageViewUnvisiable();
            }
        }else{
            view.showMessage(context.getString(R.string.try_again_later));
        }
    }

    /**
     * 查找指定编号的题目
     */
    public void nextquestion(int index){
        playManage.stopPlay();
        /*超过最后一题则回到第一题*/
        if (index==questions.size()+1){
            // Numbering is taken to start at 1: with 10 questions, index 11 wraps to 1. Other
            // out-of-range numbers find no match.
            index=1;
        }
        QuestionBean questionBean=null;
        // The whole list is scanned, so if several beans share a number the last one wins.
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).questionNumber==index){
                questionBean=questions.get(i);
            }
        }
        if (questionBean!=null) {
            /*把上一次语音和动画停止了*/
            if (disposable_voice != null && !disposable_voice.isDisposed()) {
                disposable_voice.dispose();
            }
            if (disposable_image != null && !disposable_image.isDisposed()) {
                disposable_image.dispose();
            }
            view.showQuestion(questionBean.question, index);
            if (questionBean.uri.endsWith("png")) {
                //是图片
                showImage();
            } else if (questionBean.uri.endsWith("mp3")) {
                //是语音
                playVoice();
                view.setImageViewUnvisiable();
            } else if (questionBean.uri.endsWith("0")){
                view.setImageViewUnvisiable();
            }
        }else{
            /*未找到该编号的题目*/
            view.showMessage(index+"号题目编码有问题");
        }
    }

    /**
     * 点击看答案
     */
    public String getAnswer(){
        // Returns an empty string until a question has been picked.
        return questionBean==null?"":questionBean.answer;
    }

    /**
     * 显示图片
     */
    private void showImage(){
        /*开始下载图片*/
        if (zippictureurl!=null) {
            // The URL is the picture base URL from the version reply plus the resource name. Until
            // that reply arrives, zippictureurl is null and nothing is fetched.
            String url = zippictureurl + questionBean.uri;
            downLoadImageOrPicture(url);
        }
    }

    /**
     * 播放语音
     */
    private void playVoice(){
        /*开始下载语音*/
        if (zipvoiceurl!=null) {
            String url = zipvoiceurl + questionBean.uri;
            // Stopping first keeps two voices from playing at once while the new file downloads.
            if (playManage.isPlaying()){
                playManage.stopPlay();
            }
            downLoadVoice(url);
        }
    }

    /**
     *下载图片
     * @param url
     */
    private void downLoadImageOrPicture(String url){
        /*下载图片*/
        disposable_image=Observable.just(url).map(new Function<String, Drawable>() {
                // The fetch, or the cache hit inside download, and the decode both run on an io
                // thread. The drawable is handed to the view on the main thread.
                @Override
                public Drawable apply(String s) {
                    Drawable drawable=null;
                    try {
                        drawable=Drawable.createFromPath(questionManage.download(context,s));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return drawable;
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Drawable>() {
                @Override
                public void accept(Drawable drawable) throws Exception {
                    // Only a drawable that was actually decoded reaches the view.
                    if (drawable!=null) {
                        view.showPicture(drawable);
                    }
                }
            });
    }

    /**
     * 下载到指定目录并播放
     * @param url
     */
    private void downLoadVoice(String url){
        disposable_voice=Observable.just(url).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // Returns the local file path that download produced, which is reused from the
                // cache when it already exists.
                String last=null;
                try {
                    last = questionManage.download(context,s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return last;
            }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    if (s!=null) {
                        playManage.playMedia(s, true);
                        // voicePath is kept so that playVoiceAgain can replay the file without
                        // fetching it again.
                        voicePath=s;
                        view.startVoiceAnimation();
                    }
            }
        });
    }



    /**
     * The base URLs are stored before the version check because the first load can already reach
     * showImage or playVoice, which build their URLs from them.
     */
    @Override
    public void checkVersionSuccess(AiZhiShiVersionResult result) {
        /*检查题库版本*/
        zippictureurl=result.result.zippictureurl;
        zipvoiceurl=result.result.zipvoiceurl;
        checkQuestionVersion(result.result.askversion,result.result.zipurl);
    }

    @Override
    public void getTerminalDataSuccess(TerminalAskDataResult result) {
        String reward=result.result.reward;
        view.hideProgress();
        // The reply's current number and reward go straight to the blackboard view.
        view.setBlackboard(result.result.currentnum,reward);
    }

    @Override
    public void setAIZhiShiBlackboardDataSuccess() {
        view.hideProgress();
    }

    @Override
    public void onNetworkError() {
        // Progress is hidden on every failure, and the reason is not shown.
        view.hideProgress();
    }

    public void getBlackboardData(){
        view.showProgress();
        // All three blackboard calls send the same type value 1 and the terminal id given at
        // construction.
        model.getAskData(userid,userkey,terminalid,1,this);
    }

    public void setBlackboardData(int currentnum,String reward){
        view.showProgress();
        model.setAiZhiShiBlackboardData(userid,userkey,terminalid,1,currentnum,reward,this);
    }

    public void clearBlackboardData(){
        view.showProgress();
        model.clearAiZhiShiBlackboardData(userid,userkey,terminalid,1,this);
    }

    /**
     * 停止网络请求
     */
    public void onStop(){
        model.onStop();
    }

    /**
     * 再次播放语音
     */
    public void playVoiceAgain(){
        /*语音已经下载了，无需再重复下载*/
        if ((voicePath!=null&&!voicePath.isEmpty())){
            // Replays the file kept by downLoadVoice; the first play there passes true, this one
            // false.
            playManage.playMedia(voicePath,false);
        }else{
            // With no voice downloaded yet, a message is shown and the voice animation is stopped
            // as well.
            view.showMessage(context.getString(R.string.radio_con_not_play));
            view.stopVoiceAnimation();
        }
    }

    public void stopFrameAnimation(){
        view.stopVoiceAnimation();
    }

    public boolean isPlayingVoice(){
        return playManage.isPlaying();
    }

    public void stopVoicePlay(){
        // Stops playback only when something is playing.
        if (playManage.isPlaying()){
            playManage.stopPlay();
        }
    }

}
