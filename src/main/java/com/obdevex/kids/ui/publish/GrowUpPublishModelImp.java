/*
 * setTerminal must be called before any other call, since the queries and publish read
 * terminal.terminalid. chatRows merges the watch's single-chat and group-chat rows of one type,
 * and timeOf gives every row a time in milliseconds. getVoice and getImage map those rows to items
 * sorted newest first, and getPhoneImage does the same for the phone's gallery. publish uploads
 * the chosen item's file and then sends the add request with the returned addresses.
 */
package com.obdevex.kids.ui.publish;

import android.database.Cursor;
import android.provider.MediaStore;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.ChatMessageDao;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.dao.GroupChatMessageDao;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.GrowUpImage;
import com.obdevex.kids.entities.GrowUpVoice;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.request.AddGrowUpParams;
import com.obdevex.kids.network.request.FileUploadParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.FileUploadResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import io.reactivex.Observable;

import org.androidannotations.annotations.EBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lists the chat's loaded voices and pictures of the watch (single and group chat), newest first,
 * and the phone's pictures; publishes by uploading the file (multipart endpoint), then adding the
 * record with its address.
 */
@EBean(scope = EBean.Scope.Default)
public class GrowUpPublishModelImp extends SimpleModel implements GrowUpPublishModel {
    /**
     * Read once when the model is built, so a later account change needs a new model.
     */
    private final String userid;
    private final String userkey;
    private Terminal terminal;

    public GrowUpPublishModelImp() {
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    /** The watch's chat rows of the type whose file is here (status 2), single chat then group chat. */
    private List<Object> chatRows(int type) {
        DaoSession session = MyApplication.getInstance().getDefaultSession();
        List<Object> rows = new ArrayList<>();
        ChatMessageDao chatDao = session.getChatMessageDao();
        // Single-chat messages in either direction, user to watch or watch to user, limited to the
        // given type.
        rows.addAll(chatDao.queryBuilder().where(ChatMessageDao.Properties.Type.eq(type),
                ChatMessageDao.Properties.Status.eq(2),
                chatDao.queryBuilder().or(chatDao.queryBuilder().and(ChatMessageDao.Properties.From.eq(userid),
                        ChatMessageDao.Properties.To.eq(terminal.terminalid)),
                        chatDao.queryBuilder().and(ChatMessageDao.Properties.From.eq(terminal.terminalid),
                                ChatMessageDao.Properties.To.eq(userid)))).list());
        // Group-chat rows are selected by both the watch and this user, not by sender.
        rows.addAll(session.getGroupChatMessageDao().queryBuilder().where(
                GroupChatMessageDao.Properties.Terminalid.eq(terminal.terminalid),
                GroupChatMessageDao.Properties.Userid.eq(userid),
                GroupChatMessageDao.Properties.Type.eq(type),
                GroupChatMessageDao.Properties.Status.eq(2)).list());
        return rows;
    }

    private static long timeOf(Object row) {
        // Group rows already hold a long time. Single-chat rows hold text in yyyy-MM-dd HH:mm:ss
        // form, which has to be parsed.
        if (row instanceof GroupChatMessage) return ((GroupChatMessage) row).getTime();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(((ChatMessage) row).getTime()).getTime();
        } catch (Exception e) {
            // Unparseable or null time strings give 0, so those rows sort last in the newest-first
            // lists.
            return 0;
        }
    }

    @Override
    public Observable<List<GrowUpVoice>> getVoice() {
        // Unlike publish, the list methods apply no scheduler, so their queries run on whatever
        // thread subscribes.
        return Observable.fromCallable(new Callable<List<GrowUpVoice>>() {
            @Override
            public List<GrowUpVoice> call() throws Exception {
                List<GrowUpVoice> voices = new ArrayList<>();
                // Type 0 rows are voices here, and type 1 rows are pictures in getImage.
                for (Object row : chatRows(0)) {
                    if (row instanceof GroupChatMessage) {
                        GroupChatMessage m = (GroupChatMessage) row;
                        voices.add(new GrowUpVoice(m.get_id(), m.getContent(), m.getExtraInfo(), m.getTime()));
                    } else {
                        ChatMessage m = (ChatMessage) row;
                        voices.add(new GrowUpVoice(m.get_id(), m.getContent(), m.getExtraInfo(), timeOf(m)));
                    }
                }
                // Sorts descending by timeMillis. For example, items at 9000 and 5000 ms come out
                // with 9000 first.
                Collections.sort(voices, new Comparator<GrowUpVoice>() {
                    @Override
                    public int compare(GrowUpVoice a, GrowUpVoice b) {
                        return Long.compare(b.timeMillis, a.timeMillis);
                    }
                });
                return voices;
            }
        });
    }

    @Override
    public Observable<List<GrowUpImage>> getImage() {
        return Observable.fromCallable(new Callable<List<GrowUpImage>>() {
            @Override
            public List<GrowUpImage> call() throws Exception {
                List<GrowUpImage> images = new ArrayList<>();
                for (Object row : chatRows(1)) {
                    // Both kinds of row keep the picture's path in content.
                    String path = row instanceof GroupChatMessage ? ((GroupChatMessage) row).getContent()
                            : ((ChatMessage) row).getContent();
                    images.add(new GrowUpImage(path, timeOf(row)));
                }
                sort(images);
                return images;
            }
        });
    }

    @Override
    public Observable<List<GrowUpImage>> getPhoneImage() {
        return Observable.fromCallable(new Callable<List<GrowUpImage>>() {
            @Override
            public List<GrowUpImage> call() throws Exception {
                List<GrowUpImage> images = new ArrayList<>();
                // Column 0 is the file path and column 1 the time the picture was added, following
                // the projection's order, and both are read by index below.
                Cursor cursor = MyApplication.getInstance().getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                        null, null, null);
                // A null cursor leaves the list empty instead of failing.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // DATE_ADDED is in seconds. Multiplying by 1000 puts it in milliseconds
                        // like the chat times, so 1500 becomes 1500000.
                        images.add(new GrowUpImage(cursor.getString(0), cursor.getLong(1) * 1000));
                    }
                    cursor.close();
                }
                sort(images);
                return images;
            }
        });
    }

    /**
     * Newest-first ordering shared by both picture lists.
     */
    private static void sort(List<GrowUpImage> images) {
        Collections.sort(images, new Comparator<GrowUpImage>() {
            @Override
            public int compare(GrowUpImage a, GrowUpImage b) {
                return Long.compare(b.timeMillis, a.timeMillis);
            }
        });
    }

    @Override
    public Observable<BasicResult> publish(final String text, final Object checked) {
        return Observable.fromCallable(new Callable<BasicResult>() {
            @Override
            public BasicResult call() throws Exception {
                // Anything that is not a GrowUpImage is cast as a GrowUpVoice. Voices send their
                // duration and pictures send 0.
                boolean isImage = checked instanceof GrowUpImage;
                String path = isImage ? ((GrowUpImage) checked).path : ((GrowUpVoice) checked).path;
                int duration = isImage ? 0 : ((GrowUpVoice) checked).duration;
                // Takes the text after the last dot, so a path ending in photo.jpg gives jpg. With
                // no dot, lastIndexOf returns -1 and the whole path is sent.
                String suffix = path.substring(path.lastIndexOf('.') + 1);
                NetworkClient client = MyApplication.getInstance().getNetworkClient();
                FileUploadResult upload = client.http(new FileUploadParams(suffix, isImage ? "2" : "1",
                        isImage ? "1" : "0", ""), new File(path), false, FileUploadResult.class);
                // A null reply becomes a NetworkException, which reaches the activity's doOnError.
                // A nonzero code is returned as it is, so the record is added only after a
                // successful upload.
                if (upload == null) throw new NetworkException();
                if (upload.code != 0) return upload;
                // The record gets type 1 for pictures and 0 for voices, along with the text, both
                // addresses returned by the upload and the duration.
                BasicResult result = client.socketBlockingRequest(BasicResult.class, new AddGrowUpParams(userkey,
                        userid, terminal.terminalid, isImage ? 1 : 0, text, upload.result.syspathurl,
                        upload.result.narrowpathurl, duration));
                if (result == null) throw new NetworkException();
                return result;
            }
        }).compose(new ThreadTransformer<BasicResult>());
    }
}
