/*
 * Records microphone audio to AMR-NB files of at most 60 s, one at a time, through a single
 * MediaRecorder. start resets and configures the recorder for a path, stop hands that path back,
 * and cancel or release delete the file instead. A failed start rebuilds the recorder and tries
 * once more.
 */
package com.obdevex.kids.logic;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录制
 *
 */
public class RecoderService implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    /**
     * Passed to setMaxDuration in milliseconds, which is 60 s. When it is reached, the recorder
     * stops itself and calls onInfo, which does nothing here.
     */
    private static final int RECORDER_MAX = 60000;

    private MediaRecorder mMediaRecorder;
    /**
     * Set after the first failed start and never cleared in this class, so every later start
     * rebuilds the recorder first.
     */
    private boolean hasError;

    private String mCurrentFilePath;


    public RecoderService() {
        initMediaRecorder();
    }

    private void initMediaRecorder() {
        release();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setOnInfoListener(this);
        mMediaRecorder.setOnErrorListener(this);
    }

    /**
     * After release the recorder is null and start returns at once. Release also deletes any file
     * still held as current, so a recording must be taken with stop before release to be kept.
     */
    public void release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        deleteCurrentFile();
    }

    public void start(String path) {
        if (mMediaRecorder == null) {
            return;
        }

        // Rebuilding calls release, which deletes the file at the previous mCurrentFilePath before
        // the new path is stored.
        if (hasError) {
            initMediaRecorder();
        }

        mCurrentFilePath = path;
        try {
            mMediaRecorder.reset();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // amr
            mMediaRecorder.setMaxDuration(RECORDER_MAX);
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Retries exactly once: the recursive call sees hasError true and rebuilds the
            // recorder, and if it fails again it takes the else branch instead of recursing.
            if (!hasError) {
                hasError = true;
                start(mCurrentFilePath);
            } else {
                // Nothing is recording, so stop() has no file to hand back.
                mCurrentFilePath = null;
            }
        }
    }

    /**
     * Clearing the path means a later cancel or release will not delete the file just returned.
     */
    public String stop() {
        tryStop();
        String path = mCurrentFilePath;
        mCurrentFilePath = null;
        return path;
    }

    public void cancel() {
        tryStop();
        deleteCurrentFile();
    }

    /**
     * MediaRecorder reports the peak amplitude since the previous call; this method returns 0 once
     * the recorder has been released.
     */
    public int getAmplitude() {
        if (mMediaRecorder != null) {
            return mMediaRecorder.getMaxAmplitude();
        }
        return 0;
    }

    private void deleteCurrentFile() {
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            if (file.exists()) {
                file.delete();
            }
            mCurrentFilePath = null;
        }
    }

    /**
     * MediaRecorder.stop throws when recording never started or captured no data; the exception is
     * printed and ignored so that stop and cancel can go on.
     */
    private void tryStop() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onError(MediaRecorder mr, int what, int extra) {

    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

    }
}
