/*
 * Fetches question packs over HTTP into the folder "question" in the app's external cache, unpacks
 * them, and reads each category folder back into QuestionBean lists by parsing file names.
 * downLoadZipFile wraps download and ZipUtils.unZipFiles in a single-value Observable that works
 * on an io thread and reports on the main thread. download is also called on its own for pictures
 * and voices, so every fetched file lands in the same folder and is reused by name.
 * deleteQuestions clears that tree recursively. getQuestion lists one folder and turns each name
 * shaped like [number][question][answer][resource] into a bean.
 */
package com.obdevex.kids.ui.iknowledge;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class QuestionManage {
    Context context;

    public QuestionManage(Context context) {
        this.context=context.getApplicationContext();
    }

    /**
     * 下载并解压文件
     * @param zipFileUrl
     * @param context
     * @return
     */
    public Observable<Boolean> downLoadZipFile(final String zipFileUrl, final Context context){
        // Emits true once the zip is fetched and unpacked, or false if either step throws;
        // failures are caught here and never reach onError. Nothing is emitted after the
        // subscriber has disposed.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                try {
                    String questionDir=context.getExternalCacheDir().getPath()+"/question/";
                    String destFile = download(context, zipFileUrl);
                    ZipUtils.unZipFiles(destFile,questionDir);
                    if (!e.isDisposed()) {
                        e.onNext(true);
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                    if (!e.isDisposed()) {
                        e.onNext(false);
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void deleteQuestions(File file){
        if(file.isDirectory()){
            deleteDirectory(file);
        }else if(file.isFile()){
            deleteFile(file);
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete does not remove a
     * directory that still has entries.
     */
    private void deleteDirectory(File file) {
        File[] children = file.listFiles();
        for (int k = 0; k < children.length; k++) {
            File child = children[k];
            if (child.isDirectory()) {
                deleteDirectory(child);
            } else {
                deleteFile(child);
            }
        }
        file.delete();
    }

    private void deleteFile(File file){
        file.delete();
    }

    /**
     * 下载到文件夹目录
     * @param context
     * @param zipFileUrl
     */
    public String download(Context context, String zipFileUrl) throws Exception {
        String path = context.getExternalCacheDir().getPath() + "/question/";
        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        // The local name is the last URL segment, so a URL ending in /packs/ask.zip is saved as
        // question/ask.zip. Any two URLs ending in the same name share one cached file.
        String[] urlParts=zipFileUrl.split("/");
        String filename=urlParts[urlParts.length-1];
        String filepath=path+filename;
        File zipFile=new File(filepath);
        // An existing file of that name is returned with no network access. This lets repeated
        // pictures and voices come from the cache.
        if (zipFile.exists()){
            /*已经存在*/
            return filepath;
        }
        byte[] buff = new byte[1024];
        URL url = new URL(zipFileUrl);
        // Written under another name first: only a whole download takes the name looked for above.
        File part = new File(filepath + ".part");
        // try-with-resources closes both streams even when a read or write throws; the exception
        // then reaches the caller.
        try (InputStream inputStream = url.openStream();
             OutputStream output = new FileOutputStream(part)) {
            int length = 0;
            while ((length = inputStream.read(buff)) != -1) {
                output.write(buff, 0, length);
            }
        }
        part.renameTo(zipFile);
        return filepath;
    }


    /**
     * 获取当前题目分类的所有题目
     * @param dictory
     * @return
     */
    public List<QuestionBean> getQuestion(String dictory){
        return processFileName(dictory);
    }


    /**
     * 获取问题所在的文件夹，直接加载当前目录的所有特定格式的文件名
     * @param path
     * @return
     */
    private List<QuestionBean> processFileName(String path){
        // Returns an empty list when path is not a directory. Names that split cannot parse are
        // skipped without being reported.
        List<QuestionBean> questionBeanslist=new ArrayList<>();
        File file = new File(path);
        if (file.isDirectory()) {
            String[] names = file.list();
            for (String name :
                    names) {
                String[] parts = null;
                try {
                    parts=split(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // split leaves trailing slots null when it stops early, so only names that yield
                // all four parts become beans. parseInt expects the first slot to hold digits,
                // such as "3".
                if (parts!=null&&parts[1]!=null&&parts[2]!=null&&parts[3]!=null) {
                    QuestionBean questionBean=new QuestionBean();
                    questionBean.answer=parts[2];
                    questionBean.question=parts[1];
                    questionBean.uri=parts[3];
                    questionBean.questionNumber=Integer.parseInt(parts[0]);
                    questionBeanslist.add(questionBean);
                }
            }
        }
        return questionBeanslist;
    }

    /**
     * 按 "]" 分隔文件名，依次取出题目编号、题目、答案和资源名
     */
    private String[] split(String str){
        // Each pass skips one character, the "[" expected after the previous "]", and takes the
        // text up to the next "]". Trace "[3][Q][A][x.png]", length 16: "]" sits at 2, 5, 8 and
        // 15, giving "3", "Q", "A" and "x.png", and the loop ends after the fourth slot. It ends
        // sooner once a "]" is found at index length-5 or later, leaving the remaining slots null.
        // If no further "]" exists, indexOf gives -1 and substring throws.
        int start=0;
        int end=0;
        int length=str.length();
        String[] strings=new String[4];
        int position=0;
        int size=1;
        do{
            end=str.indexOf("]",end+1);
            start++;
            strings[position]=str.substring(start,end);
            start=end+1;
            size=end;
            position++;
        }while (!(size >= length - 5)&&position!=4);
        return strings;
    }


}
