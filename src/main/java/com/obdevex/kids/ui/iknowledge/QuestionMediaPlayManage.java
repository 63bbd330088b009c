package com.obdevex.kids.ui.iknowledge;

import android.media.MediaPlayer;

/**
 * 播放题目语音；播放结束时让 QusetionPresenter 停止语音动画
 */
public class QuestionMediaPlayManage implements MediaPlayer.OnCompletionListener {
    private final QusetionPresenter presenter;
    private MediaPlayer mediaPlayer;
    /**
     * 已准备好的语音文件
     */
    private String preparedPath;

    public QuestionMediaPlayManage(QusetionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 播放语音文件
     * @param path 本地文件路径
     * @param isNew true 为新题目的语音，需重新加载；false 为重播上一段语音
     */
    public void playMedia(String path, boolean isNew) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(this);
            }
            if (isNew || !path.equals(preparedPath)) {
                mediaPlayer.reset();
                preparedPath = null;
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                preparedPath = path;
            } else {
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void stopPlay() {
        if (isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            preparedPath = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        presenter.stopFrameAnimation();
    }
}
