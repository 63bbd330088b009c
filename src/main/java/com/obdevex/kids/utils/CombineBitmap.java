/*
 * Builds a composite group icon by drawing up to three member avatars and the terminal's own icon
 * onto one 200x200 canvas, then caching it as a JPEG. getGroupIcon returns whatever is usable
 * right now. When the cached file is missing, or its MD5 key no longer matches the current icon
 * and member URLs, it starts a Task on a new thread. The Task fetches the member images through
 * Fresco; each member callback, success or failure, draws into its slot and counts down, and the
 * last one starts the fetch of the terminal icon. That icon's callback draws it, saves the file,
 * stores path and key, and posts GroupIconAvailable.
 */
package com.obdevex.kids.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;

import com.obdevex.kids.R;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.GroupIconAvailable;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.Controller;
import com.obdevex.kids.network.NetworkClient;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okio.ByteString;

public class CombineBitmap {
    private static ArrayList<String> taskList = new ArrayList<>();

    /**
     * Hex-encodes the MD5 of the UTF-8 bytes, giving 32 lowercase characters; if MD5 is
     * unavailable it falls back to the decimal String.hashCode of the input.
     */
    private static String md5Hex(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(value.getBytes(Charset.forName("UTF-8")));
            return ByteString.of(digest).hex();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return String.valueOf(value.hashCode());
        }
    }

    /**
     * 返回群组图标,缓存不存在或已过期时在后台重新生成混合图片
     */
    public static Uri getGroupIcon(Terminal terminal) {
        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        String localPath = userTerminalDefault.getGroupIconPath();

        // Without a stored path the bundled default group drawable is returned until a Task saves
        // a file.
        Uri uri = localPath == null ? ImageUris.getResUri(R.drawable.icon_group_default) : ImageUris.getFileUri(localPath);

        AppDefault appDefault = new AppDefault();
        UserDefault userDefault = new UserDefault(appDefault.getUserid());
        // For the signed-in user's own terminal the user's icon URL replaces the group image,
        // though a stale cache still starts a rebuild below.
        if (terminal.userterminalid.equals(appDefault.getUserid()))
            uri = Uri.parse(userDefault.getIconUrl());

        // The key covers the terminal icon plus the first three member image URLs, the same
        // members the Task draws, so changing any of them invalidates the cached file.
        String md5Key = terminal.icon.toString();
        int count = Math.min(terminal.groupInfos.size(), 3);
        for (int i = 0; i < count; i++) {
            md5Key += terminal.groupInfos.get(i).openuserimageurl;
        }
        md5Key = md5Hex(md5Key);
        // A rebuild runs if no path is stored, the file was deleted, or the stored key differs;
        // the returned uri still points at the old file or the default until GroupIconAvailable is
        // posted.
        if (localPath == null || !new File(localPath).exists() || !md5Key.equals(userTerminalDefault.getGroupIconId())) {
            //未缓存或缓存已过期
            new Thread(new Task(terminal, userTerminalDefault, md5Key)).start();
        }
        return uri;
    }

    static class Task implements Runnable {
        private final static int ICON_SIZE = 200;

        Terminal terminal;
        int count;
        int runningTask;
        UserTerminalDefault userTerminalDefault;
        private Bitmap mergeBitmap;
        private Canvas canvas;
        String md5Key;

        public Task(Terminal terminal, UserTerminalDefault userTerminalDefault, String md5Key) {
            this.terminal = terminal;
            this.userTerminalDefault = userTerminalDefault;
            this.md5Key = md5Key;
            // count is the fixed number of member slots; runningTask starts equal to it and drops
            // once per member callback. With no members both are zero, run fetches nothing and
            // nothing is saved.
            this.count = runningTask = Math.min(terminal.groupInfos.size(), 3);
            mergeBitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(mergeBitmap);
            // The light grey fill stays visible in any slot whose image failed to load.
            canvas.drawColor(Color.rgb(235, 235, 235));
        }

        @Override
        public void run() {
            // Fetches only start here; results arrive asynchronously, so run returns before
            // anything is drawn.
            for (int i = 0; i < count; i++) {
                Uri uri = Controller.getUserIcon(terminal.groupInfos.get(i));
                fetchBitmap(uri, i);
            }
        }

        private void fetchBitmap(Uri uri, final int index) {
            // The decode is resized to 100x100, matching one quadrant of the 200x200 canvas, and
            // callbacks run on NetworkClient.ioExecutor rather than on this thread.
            Fresco.getImagePipeline()
                    .fetchDecodedImage(
                            ImageRequestBuilder.newBuilderWithSource(uri)
                                    .setResizeOptions(new ResizeOptions(100, 100))
                                    .build(), this)
                    .subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            drawBitmap(index, bitmap);
                        }

                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            // A failure still reports in with a null bitmap, so the countdown can
                            // reach zero and the save still happens.
                            drawBitmap(index, null);
                        }
                    }, NetworkClient.ioExecutor);
        }

        /**
         * Synchronized because subscriber callbacks can arrive concurrently from the executor, and
         * both the canvas and runningTask are shared between them.
         */
        synchronized private void drawBitmap(int index, Bitmap bitmap) {
            // Index -1 marks the terminal icon, fetched only after every member slot reported; it
            // fills the slot the member layout leaves free, and the file is saved even when this
            // icon failed.
            if (index == -1) {
                if (bitmap != null) {
                    if (count == 1)
                        canvas.drawBitmap(bitmap, null, new Rect(0, 50, 100, 150), null);
                    else if (count == 2) {
                        canvas.drawBitmap(bitmap, null, new Rect(50, 0, 150, 100), null);
                    } else canvas.drawBitmap(bitmap, null, new Rect(0, 0, 100, 100), null);
                }
                saveFile();
            } else {
                if (bitmap != null)
                    canvas.drawBitmap(bitmap, null, getRectByIndex(index), null);
                // With three members they take the top-right, bottom-left and bottom-right
                // quadrants, leaving top-left for the terminal icon drawn afterwards.
                runningTask--;
                if (runningTask == 0) {
                    fetchBitmap(terminal.icon, -1);
                }
            }
        }

        /**
         * Maps a member index to its rectangle for the current count: one member takes
         * (100,50)-(200,150), opposite the icon at (0,50)-(100,150); two members sit side by side
         * along the bottom under the icon centred at the top; any index above 1 gets the
         * bottom-right.
         */
        private Rect getRectByIndex(int index) {
            if (index == 0) {
                if (count == 1)
                    return new Rect(100, 50, 200, 150);
                if (count == 2) {
                    return new Rect(0, 100, 100, 200);
                }
                return new Rect(100, 0, 200, 100);
            } else if (index == 1) {
                if (count == 2) {
                    return new Rect(100, 100, 200, 200);
                }
                return new Rect(0, 100, 100, 200);
            }
            return new Rect(100, 100, 200, 200);
        }

        private void saveFile() {
            try {
                // The file name is the terminal id under cacheDir/icon2, so each rebuild
                // overwrites the previous image for that terminal.
                File file = new File(MyApplication.getInstance().getCacheDir(), "icon2/" + terminal.userterminalid);
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    mergeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
                String savePath = file.getAbsolutePath();
                // Path and key are stored before the event is posted, so a listener calling
                // getGroupIcon sees the new file with a matching key and starts no further
                // rebuild; if anything throws, nothing is stored and the next getGroupIcon call
                // tries again.
                userTerminalDefault.setGroupIconPath(savePath);
                userTerminalDefault.setGroupIconId(md5Key);
                EventBus.getDefault().post(new GroupIconAvailable(terminal.userterminalid, savePath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
