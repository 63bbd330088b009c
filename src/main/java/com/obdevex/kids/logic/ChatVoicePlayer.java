package com.obdevex.kids.logic;

import android.media.MediaPlayer;

/**
 * Plays one chat voice at a time for the screens that handle MessageEventHandler's plays; the end of
 * a voice, or a failure to play it, is reported to MessageEventHandler.
 */
public class ChatVoicePlayer {
    private MediaPlayer mediaPlayer;

    public void play(String path) {
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                MessageEventHandler.onPlayCompletion();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            MessageEventHandler.onPlayCompletion();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
