/*
 * Builds the per-terminal chat screen's list by merging several kinds of stored records into one
 * time-ordered list: charging, low battery, SOS, detachment, fence, authorization, ownership and
 * chat rows. Callers subscribe through getData and then call onNewMessage with per-type flags.
 * Each push on the subject runs one database query on the single scheduler and delivers the sorted
 * list on the Android main thread. The queryAll flag is shared across those queries and turns
 * false once a list has been delivered. Remote actions (camera request, praise, phone
 * authorization) go through the network client and map result code 0 to true, while clear and
 * delete remove stored rows.
 */
package com.obdevex.kids.ui.singlechat;

import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dao.AuthPhoneDao;
import com.obdevex.kids.dao.DaoSession;
import com.obdevex.kids.entities.AuthPass;
import com.obdevex.kids.entities.AuthPhone;
import com.obdevex.kids.entities.ChatMessage;
import com.obdevex.kids.entities.IsChager;
import com.obdevex.kids.entities.IsDetached;
import com.obdevex.kids.entities.IsLowbat;
import com.obdevex.kids.entities.KickUser;
import com.obdevex.kids.entities.OwnerChange;
import com.obdevex.kids.entities.PushFencing;
import com.obdevex.kids.entities.SosMsg;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.Controller;
import com.obdevex.kids.logic.DbManager;
import com.obdevex.kids.logic.LoadChatResource;
import com.obdevex.kids.logic.SendChatResource;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.AuthPhoneParams;
import com.obdevex.kids.network.request.GetChatImageMsgParams;
import com.obdevex.kids.network.request.GetTerminalAskData;
import com.obdevex.kids.network.request.QueryGroupInfoParams;
import com.obdevex.kids.network.request.QueryWatcherListParams;
import com.obdevex.kids.network.request.SetAiZhiShiBlackboardDataParam;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.network.response.TerminalAskDataResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.utils.UserDefault;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SingleChatModelImp extends SimpleModel implements SingleChatModel {

    /**
     * Carries the per-type flag arrays from onNewMessage to getData; as a PublishSubject it
     * replays nothing, so flags pushed before getData's result is subscribed are never queried.
     */
    PublishSubject<int[]> typesSubject = PublishSubject.create();

    /**
     * Passed to every DbManager lookup in query(); it starts true and is set to false just before
     * a list is first delivered, so only queries up to that point pass true.
     */
    boolean queryAll = true;

    private final String userid, userkey;

    private final String apiUsername;

    /**
     * Parses the stored time strings of every record kind; it is only reached from query()'s sort,
     * which runs on Schedulers.single(), so parses from this class do not overlap.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Reads the user id and key once; the fields are final, so they stay fixed for the life of
     * this instance.
     */
    public SingleChatModelImp() {
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
        // The API user name is looked up by userid, which is why userid is assigned first.
        apiUsername = new UserDefault(userid).getApiUsername();
    }

    /**
     * The flag order matches query(): 0 charging, 1 low battery, 2 SOS, 3 detached, 4 fence, 5
     * auth pass, 6 auth phone, 7 owner change, 9 chat; a nonzero entry selects that kind.
     */
    @Override
    public void onNewMessage(int[] types) {
        // no type flags means every message type is reloaded
        if (types == null) {
            types = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
        }

        // Each push starts a separate query through getData; nothing is read unless getData's
        // observable has a subscriber.
        typesSubject.onNext(types);
    }

    /**
     * Emits nothing until onNewMessage is called; each flag array becomes one query whose sorted
     * list is merged into this stream by flatMap, so one subscription receives every reload.
     */
    @Override
    public Observable<List<? extends Object>> getData(Terminal terminal) {
        return typesSubject.flatMap(new Function<int[], ObservableSource<List<? extends Object>>>() {
            @Override
            public ObservableSource<List<? extends Object>> apply(int[] types) throws Exception {
                return query(terminal, types);
            }
        });

    }

    /**
     * Builds one reload: each selected kind is read with the same user, terminal and queryAll
     * arguments and appended to one untyped list, which is then sorted.
     */
    private ObservableSource<List<? extends Object>> query(final Terminal terminal, final int[] types) {
        return Observable.create(new ObservableOnSubscribe<List<? extends Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<? extends Object>> e) throws Exception {
                DaoSession session = MyApplication.getInstance().getDefaultSession();
                List<Object> datas = new ArrayList<>();

                if (types[0] != 0) {
                    List<IsChager> isChagers = DbManager.queryIsChager(session.getIsChagerDao(), userid, terminal.terminalid, queryAll);
                    datas.addAll(isChagers);
                }

                if (types[1] != 0) {
                    List<IsLowbat> lowbats = DbManager.queryIsLowbat(session.getIsLowbatDao(), userid, terminal.terminalid, queryAll);
                    datas.addAll(lowbats);
                }

                if (types[2] != 0) {
                    List<SosMsg> sosMsgs = DbManager.querySosMsg(session.getSosMsgDao(), userid, terminal.terminalid, queryAll);
                    datas.addAll(sosMsgs);
                }

                if (types[3] != 0) {

                    List<IsDetached> detached = DbManager.queryIsDetached(session.getIsDetachedDao(), userid, terminal.terminalid, queryAll);
                    datas.addAll(detached);
                }

                if (types[4] != 0) {

                    List<PushFencing> pushFencings = DbManager.queryPushFencing(session.getPushFencingDao(), userid, terminal.terminalid, queryAll);
                    datas.addAll(pushFencings);
                }

                if (types[5] != 0) {

                    List<AuthPass> authPasses = DbManager.queryAuthPass(session.getAuthPassDao(), userid, terminal.terminalid, queryAll);
                    for (AuthPass pass : authPasses) {
                        // Only auth-pass rows marked as passed are shown; the others stay in the
                        // database and are not returned.
                        if (pass.getIspass()) {
                            datas.add(pass);
                        }
                    }
                }

                if (types[6] != 0) {

                    List<AuthPhone> authPhones = DbManager.queryAuthPhone(session.getAuthPhoneDao(), userid, terminal.terminalid, queryAll);
                    datas.addAll(authPhones);
                }

                if (types[7] != 0) {

                    List<OwnerChange> ownerChanges = DbManager.queryOwnerChange(session.getOwnerChangeDao(), userid, terminal.terminalid, queryAll);
                    datas.addAll(ownerChanges);
                }

                if (types[9] != 0) {

                    List<ChatMessage> chatMessages = DbManager.queryChatMessage(session.getChatMessageDao(),
                            userid, terminal.terminalid, queryAll);
                    // Fills the display-only side, name and icon fields before the messages join
                    // the mixed list.
                    process(terminal, chatMessages);
                    datas.addAll(chatMessages);
                }

                // Sorts oldest first: for times 1000 and 2000 compare returns -1, so the 1000 row
                // comes earlier; rows with equal times keep their query order because
                // Collections.sort is stable.
                Collections.sort(datas, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long t1 = getTime(o1);
                        long t2 = getTime(o2);
                        if(t1>t2)
                        {
                            return 1;
                        }
                        else if(t1==t2)
                        {
                            return 0;
                        }
                        else
                        {
                            return -1;
                        }
                    }
                });




                // If the subscriber left while the query ran, nothing is emitted and queryAll
                // keeps its value, so the next query passes the same flag again.
                if (!e.isDisposed()) {
                    queryAll = false;
                    e.onNext(datas);
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Returns epoch milliseconds, parsing each record's time string once and caching the result in
     * the record's date field so later comparisons reuse it. Kinds not listed here get the current
     * time on every call, so their place depends on when the sort compares them.
     */
    private long getTime(Object o)
    {
        if(o instanceof ChatMessage)
        {
            ChatMessage message=(ChatMessage)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else if(o instanceof SosMsg)
        {
            SosMsg message=(SosMsg)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else if(o instanceof IsLowbat)
        {
            IsLowbat message=(IsLowbat)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else if(o instanceof IsChager)
        {
            IsChager message=(IsChager)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else if(o instanceof IsDetached)
        {
            IsDetached message=(IsDetached)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else if(o instanceof PushFencing)
        {
            PushFencing message=(PushFencing)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else if(o instanceof AuthPass)
        {
            AuthPass message=(AuthPass)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else if(o instanceof AuthPhone)
        {
            AuthPhone message=(AuthPhone)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }

        else if(o instanceof OwnerChange)
        {
            OwnerChange message=(OwnerChange)o;
            if(message.date==null)
            {
                message.date=parseDate(message.getTime());
            }
            return message.date.getTime();
        }
        else
        {
            return System.currentTimeMillis();
        }
    }

    /**
     * A time string that does not match the yyyy-MM-dd HH:mm:ss pattern is logged and replaced
     * with the current time, so that record sorts as if it had just arrived instead of failing the
     * whole query.
     */
    private Date parseDate(String time)
    {
        try {
            return dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Rows whose sender equals the terminal id go on the left with the terminal's name and icon.
     * All others go on the right with the current user's relation and icon, taken from the
     * terminal's group info.
     */
    private void process(Terminal terminal, List<ChatMessage> messages) {
        // The current user's group entry is looked up once and shared by every outgoing message in
        // the list.
        QueryGroupInfoResult.Data me = Controller.findByOpenId(terminal.groupInfos, userid);
        for (ChatMessage message : messages) {
            if (message.getFrom().equals(terminal.terminalid)) {
                message.isLeft = true;
                message.name = terminal.name;
                message.icon = terminal.icon;
            } else {
                message.isLeft = false;
                message.name = me.relation;
                message.icon = Controller.getUserIcon(me);
            }

            // Only status 0 messages are passed to LoadChatResource with this user's key and id;
            // other statuses are left as stored.
            if (message.getStatus() == 0) {
                LoadChatResource.loadSingleResource(message, userkey, userid);//更新图片
            }
        }
    }

    /**
     * Sends one camera-image request for the terminal; result code 0 becomes true and any other
     * code false, with threading set by ThreadTransformer.
     */
    @Override
    public Observable<Boolean> remoteCamera(String terminalid) {

        return MyApplication.getInstance().getNetworkClient().socketRequest(
                BasicResult.class, new GetChatImageMsgParams(userkey, userid, terminalid, apiUsername))
                .map(new Function<BasicResult, Boolean>() {
                    @Override
                    public Boolean apply(BasicResult basicResult) throws Exception {
                        if (basicResult.code != 0)
                            return false;
                        return true;
                    }
                }).compose(new ThreadTransformer<Boolean>());
    }

    @Override
    public void send(ChatMessage message) {
        SendChatResource.sendMessage(message, userkey, userid);
    }

    /**
     * Reads the terminal's current and total counts first, then writes currentnum plus one with
     * the same reward; for currentnum 3 of totalnum 5 it sends 4.
     */
    @Override
    public Observable<Boolean> addPraise(final String terminalid) {
        final NetworkClient client = MyApplication.getInstance().getNetworkClient();
        return client.socketRequest(TerminalAskDataResult.class, new GetTerminalAskData(userid, userkey, terminalid, 1))
                .flatMap(new Function<TerminalAskDataResult, ObservableSource<BasicResult>>() {
                    @Override
                    public ObservableSource<BasicResult> apply(TerminalAskDataResult terminalAskDataResult) throws Exception {
                        // A failed read or a full count, such as 5 of 5, short-circuits with a
                        // locally built code 1, so the map below yields false and no write request
                        // is sent.
                        if (terminalAskDataResult.code != 0 || terminalAskDataResult.result.currentnum >= terminalAskDataResult.result.totalnum) {
                            BasicResult full = new BasicResult();
                            full.code = 1;
                            return Observable.just(full);
                        } else {
                            SetAiZhiShiBlackboardDataParam param = new SetAiZhiShiBlackboardDataParam(
                                    userid, userkey, terminalid, 1,
                                    terminalAskDataResult.result.currentnum + 1,
                                    terminalAskDataResult.result.reward);
                            // The write's BasicResult flows into the same map as the short-circuit
                            // result, so both paths end in one Boolean.
                            return client.socketRequest(BasicResult.class, param);
                        }
                    }
                }).map(new Function<BasicResult, Boolean>() {
                    @Override
                    public Boolean apply(BasicResult basicResult) throws Exception {
                        if(basicResult.code!=0)
                            return false;
                        return true;
                    }
                }).compose(new ThreadTransformer<Boolean>());
    }

    /**
     * Deletes every stored kind for this terminal, including kick-user rows that query() never
     * shows, passing true as the queryAll argument to each lookup. Empty lists are skipped, so no
     * empty delete transaction is issued.
     */
    @Override
    public void clear(String terminalid) {
        DaoSession session = MyApplication.getInstance().getDefaultSession();
        List<IsChager> isChagers = DbManager.queryIsChager(session.getIsChagerDao(), userid, terminalid, true);
        if (isChagers.size() != 0) {
            session.getIsChagerDao().deleteInTx(isChagers);
        }
        List<IsLowbat> lowbats = DbManager.queryIsLowbat(session.getIsLowbatDao(), userid, terminalid, true);
        if (lowbats.size() != 0) {
            session.getIsLowbatDao().deleteInTx(lowbats);
        }
        List<SosMsg> sosMsgs = DbManager.querySosMsg(session.getSosMsgDao(), userid, terminalid, true);
        if (sosMsgs.size() != 0) {
            session.getSosMsgDao().deleteInTx(sosMsgs);
        }
        List<IsDetached> detached = DbManager.queryIsDetached(session.getIsDetachedDao(), userid, terminalid, true);
        if (detached.size() != 0) {
            session.getIsDetachedDao().deleteInTx(detached);
        }
        List<PushFencing> pushFencings = DbManager.queryPushFencing(session.getPushFencingDao(), userid, terminalid, true);
        if (pushFencings.size() != 0) {
            session.getPushFencingDao().deleteInTx(pushFencings);
        }
        List<AuthPass> authPasses = DbManager.queryAuthPass(session.getAuthPassDao(), userid, terminalid, true);
        if (authPasses.size() != 0) {
            session.getAuthPassDao().deleteInTx(authPasses);
        }
        List<AuthPhone> authPhones = DbManager.queryAuthPhone(session.getAuthPhoneDao(), userid, terminalid, true);
        if (authPhones.size() != 0) {
            session.getAuthPhoneDao().deleteInTx(authPhones);
        }
        List<OwnerChange> ownerChanges = DbManager.queryOwnerChange(session.getOwnerChangeDao(), userid, terminalid, true);
        if (ownerChanges.size() != 0) {
            session.getOwnerChangeDao().deleteInTx(ownerChanges);
        }
        List<KickUser> kicks = DbManager.queryKickUser(session.getKickUserDao(), userid, terminalid, true);
        if (kicks.size() != 0) {
            session.getKickUserDao().deleteInTx(kicks);
        }
        List<ChatMessage> chatMessages = DbManager.queryChatMessage(session.getChatMessageDao(),
                userid, terminalid, true);
        if (chatMessages.size() != 0) {
            for (ChatMessage message : chatMessages) {
                // status 2 messages keep a local file path as content
                if (message.getStatus() == 2) {
                    // Only files that exist are deleted; a missing file is skipped without error,
                    // and the row is still removed below.
                    File file = new File(message.getContent());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            session.getChatMessageDao().deleteInTx(chatMessages);
        }
    }

    /**
     * Sends the accept or reject decision as 1 or 0, together with the request's phone, IMEI and
     * log id. Only on result code 0 is the local record marked processed, given the decision and
     * updated; a failed request returns false and leaves the row untouched.
     */
    @Override
    public Observable<Boolean> onAuthPhone(final AuthPhone authPhone, boolean ispass, final Terminal terminal) {
        final NetworkClient client = MyApplication.getInstance().getNetworkClient();
        AuthPhoneParams params = new AuthPhoneParams(userkey, userid, authPhone.getPhone(),
                authPhone.getImei(), ispass ? 1 : 0, authPhone.getLogid());
        return client.socketRequest(BasicResult.class, params).map(new Function<BasicResult, Boolean>() {
            @Override
            public Boolean apply(BasicResult basicResult) throws Exception {
                AuthPhoneDao dao = MyApplication.getInstance().getDefaultSession().getAuthPhoneDao();
                if (basicResult.code != 0) {
                    return false;
                }else
                {
                    authPhone.setIsProcessed(true);
                    authPhone.setIsauth(ispass);
                    dao.update(authPhone);
                    if(ispass)
                    {
                        // After an accepted request, the terminal's guardian and group lists are
                        // reloaded in the background; this result does not wait for them.
                        refreshGuardians(terminal);
                    }
                    return true;
                }
            }
        }).compose(new ThreadTransformer<Boolean>());
    }

    /**
     * Runs both blocking requests on a new plain thread. The terminal is changed and posted on
     * RxBus only when both responses are non-null with code 0; otherwise nothing changes and no
     * event is sent.
     */
    private void refreshGuardians(final Terminal terminal)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkClient client = MyApplication.getInstance().getNetworkClient();
                QueryWatcherListResult result = client.socketBlockingRequest(
                        QueryWatcherListResult.class, new QueryWatcherListParams(userkey, terminal.terminalid));
                QueryGroupInfoResult groupInfoResult = client.socketBlockingRequestNew(QueryGroupInfoResult.class, new QueryGroupInfoParams(userkey, terminal.terminalid));
                if (result != null && result.code == 0 && groupInfoResult != null && groupInfoResult.code == 0) {
                    // The passed Terminal object itself is changed, so every holder of that
                    // reference sees the new lists, and RxBus subscribers receive the same object.
                    terminal.guardians = result.result;
                    terminal.groupInfos = groupInfoResult.result;
                    RxBus.getInstance().post(terminal);
                }
            }
        }).start();
    }

    /**
     * Deletes one row through the DAO matching its runtime type; objects of any other type,
     * including KickUser, are ignored.
     */
    @Override
    public void delete(Object object) {
        DaoSession session = MyApplication.getInstance().getDefaultSession();
        if (object instanceof ChatMessage) {
            session.getChatMessageDao().delete((ChatMessage) object);
        } else if (object instanceof SosMsg) {
            session.getSosMsgDao().delete((SosMsg) object);
        }else if(object instanceof IsLowbat)
        {
            session.getIsLowbatDao().delete((IsLowbat)object);
        }

        else if(object instanceof IsChager)
        {
            session.getIsChagerDao().delete((IsChager)object);
        }

        else if(object instanceof IsDetached)
        {
            session.getIsDetachedDao().delete((IsDetached)object);
        }
        else if(object instanceof PushFencing)
        {
            session.getPushFencingDao().delete((PushFencing)object);
        }
        else if(object instanceof AuthPass)
        {
            session.getAuthPassDao().delete((AuthPass)object);
        }
        else if(object instanceof AuthPhone)
        {
            session.getAuthPhoneDao().delete((AuthPhone)object);
        }
        else if(object instanceof OwnerChange)
        {
            session.getOwnerChangeDao().delete((OwnerChange)object);
        }

    }
}
