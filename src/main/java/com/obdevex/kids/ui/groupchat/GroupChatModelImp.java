/*
 * Loads a terminal's group messages from the local database and delivers them to the UI each time
 * a reload is requested. onNewMessage fires a subject, and getData turns every firing into a query
 * on the single scheduler. The query reads the messages, fills in their display fields and starts
 * resource loading, then delivers the list on the main thread. The first delivered query reads
 * everything; later ones pass false. Sending goes to the send helper, and clearing and deleting go
 * to the database session.
 */
package com.obdevex.kids.ui.groupchat;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.GroupChatMessage;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.Controller;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.LoadChatResource;
import com.obdevex.kids.logic.SendChatResource;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.utils.AppDefault;
import com.jakewharton.rxbinding2.internal.Notification;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import org.androidannotations.annotations.EBean;

import java.io.File;
import java.util.List;

@EBean(scope = EBean.Scope.Default)
public class GroupChatModelImp extends SimpleModel implements GroupChatModel {

    /**
     * A PublishSubject does not replay, so an onNewMessage call made before getData is subscribed
     * is dropped.
     */
    PublishSubject<Object> subject = PublishSubject.create();
    /**
     * Shared by every query of this bean. It becomes false only after a result has been handed to
     * a live subscriber.
     */
    boolean queryAll = true;
    private final String userid;
    private final String userkey;

    /**
     * The user id and key are read once at construction and kept for the life of the instance.
     */
    public GroupChatModelImp() {
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    @Override
    public void onNewMessage() {
        subject.onNext(Notification.INSTANCE);
    }

    @Override
    public Observable<List<?>> getData(final Terminal terminal) {
        // Each trigger starts its own query. The single scheduler runs them one after another, so
        // results arrive in trigger order.
        return subject.flatMap(new Function<Object, ObservableSource<List<?>>>() {
            @Override
            public ObservableSource<List<?>> apply(Object trigger) throws Exception {
                return query(terminal);
            }
        });
    }

    private ObservableSource<List<?>> query(final Terminal terminal) {
        // The query and process run on the single scheduler, one at a time, whichever thread calls
        // onNewMessage. Results are then delivered on the main thread.
        return Observable.create(new ObservableOnSubscribe<List<?>>() {
            @Override
            public void subscribe(ObservableEmitter<List<?>> emitter) throws Exception {
                final List<GroupChatMessage> chatLogs = DbManager.queryGroupMessage(userid,
                        terminal.terminalid, queryAll);
                process(terminal, chatLogs);
                // If the subscriber is already gone, queryAll stays true and the next query again
                // reads every message.
                if (!emitter.isDisposed()) {
                    queryAll = false;
                    // 回调主线程
                    emitter.onNext(chatLogs);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
    }

    private void process(Terminal terminal, List<GroupChatMessage> chatLogs) {
        // Fills display fields in place, so the list emitted afterwards already carries side, name
        // and icon.
        for (GroupChatMessage message : chatLogs) {
            // sender为空时显示终端的名称和头像
            if (message.getSender() == null) {
                message.isLeft = true;
                message.name = terminal.name;
                message.icon = terminal.icon;
            } else {
                // 查找发送者对应的群成员
                QueryGroupInfoResult.Data data = Controller.findByOpenId(
                        terminal.groupInfos, message.getSender());
                // 自己发的消息显示在右侧
                if (data.openuserid.equals(userid)) {
                    message.isLeft = false;
                } else {
                    message.isLeft = true;
                }
                message.name = data.relation;
                message.icon = Controller.getUserIcon(data);
            }
            // 状态为0时加载消息资源
            if (message.getStatus() == 0) {
                LoadChatResource.loadGroupResource(message, userkey, userid);
            }
        }
    }

    @Override
    public void send(GroupChatMessage message) {
        SendChatResource.sendMessage(message, userkey, userid);
    }

    @Override
    public void clear(String terminalId) {
        List<GroupChatMessage> list = DbManager.queryGroupMessage(userid, terminalId, true);
        // An empty history returns early with nothing to delete.
        if (list.size() == 0) return;

        // 删除本地文件
        for (GroupChatMessage message : list) {
            // For status 2 with a type other than 2, the content is treated as a local file path,
            // and that file is removed before the rows.
            if (message.getStatus() == 2 && message.getType() != 2) {
                File file = new File(message.getContent());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        // 批量删除
        MyApplication.getInstance().getDefaultSession().getGroupChatMessageDao().deleteInTx(list);
    }

    @Override
    public void delete(Object data) {
        // Objects that are not GroupChatMessage instances are ignored.
        if (data instanceof GroupChatMessage) {
            MyApplication.getInstance().getDefaultSession()
                    .getGroupChatMessageDao().delete((GroupChatMessage) data);
        }
    }
}
