package com.obdevex.kids.ui.iknowledge;

import android.media.MediaPlayer;

/**
 * Plays a question's sound file; when it ends the presenter stops the speaking animation.
 */
public class QuestionMediaPlayManage {
    private final QusetionPresenter presenter;
    private MediaPlayer player;

    public QuestionMediaPlayManage(QusetionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Plays the file from its start; first is true for a question's first play.
     */
    public void playMedia(String path, boolean first) {
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                    presenter.stopFrameAnimation();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void release() {
        stopPlay();
    }
}
