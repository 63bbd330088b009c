/*
 * Loads the signed-in user's terminals (devices) as the body of an RxJava Observable, using
 * blocking socket requests. subscribe logs in first if needed and fetches the terminal list. For
 * each terminal it then fetches config, icon URL, watchers and group info into arrays indexed like
 * that list, and finally sends one batched profile request. process joins these by index into
 * Terminal objects and caches each one under its user terminal id. postResult adds chat data from
 * DbManager, stores the ids as a ";"-joined string on UserDefault and emits the list. Any failed
 * request goes to postError instead, which rebuilds the list from that cache using the stored id
 * string.
 */
package com.obdevex.kids.logic;

import android.net.Uri;
import android.text.TextUtils;

import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.QueryGroupInfoParams;
import com.obdevex.kids.network.request.QueryUserTerminalInfoParams;
import com.obdevex.kids.network.request.QueryWatcherListParams;
import com.obdevex.kids.network.request.TerminalConfigParams;
import com.obdevex.kids.network.request.TerminalListParams;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryUserTerminalInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.network.response.TerminalConfigResult;
import com.obdevex.kids.network.response.TerminallistResult;
import com.obdevex.kids.utils.ACache;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ImageUris;
import com.obdevex.kids.utils.Logger;
import com.obdevex.kids.utils.ParcelableUtil;
import com.obdevex.kids.utils.TerminalDefault;
import com.obdevex.kids.utils.UserDefault;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Every request below blocks the subscribing thread, so the scheduler used for subscription
 * decides which thread waits for the whole chain.
 */
public class LoadTerminalList implements ObservableOnSubscribe<List<Terminal>> {
    @Override
    public void subscribe(ObservableEmitter<List<Terminal>> e) throws Exception {
        AppDefault appDefault = new AppDefault();
        String userid = appDefault.getUserid();
        // Keyed by user id, this holds the stored login fields and the ";"-joined terminal id
        // string that both the success and fallback paths use.
        final UserDefault user = new UserDefault(userid);

        // login first
        if (!MyApplication.getInstance().isLogin) {
            AuthService service = new AuthService();
            Observable<Boolean> auth;

            // Auth type 0 signs in with the stored username, password and country; any other type
            // calls the other eiotAuth overload with the stored password, the display username and
            // the value 1.
            if (user.getAuthType() == 0) {
                auth = service.eiotAuth(user.getLoginUsername(), user.getLoginPassword(), user.getLoginCountry(), true);
            } else {
                auth = service.eiotAuth(user.getLoginPassword(), user.getDisplayUsername(), 1, true);
            }

            // blockingFirst waits for the first auth value; false posts LOGIN_ERROR and ends the
            // stream with no list, while an exception is only printed and loading carries on.
            try {
                if (!auth.blockingFirst()) {
                    EventBus.getDefault().post(Event.LOGIN_ERROR);
                    e.onComplete();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        String userkey = appDefault.getUserkey();

        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();

        // A null reply or a nonzero code counts as failure and switches to the cached list.
        TerminallistResult terminallistResult = networkClient.socketBlockingRequest(TerminallistResult.class, new TerminalListParams(userkey, userid));
        if (terminallistResult == null || terminallistResult.code != 0) {
            postError(e, user);
            return;
        }

        int count = terminallistResult.result.size();
        // Returning here with an empty list clears the stored ids and skips the rest, which also
        // keeps the later deleteCharAt(0) from running on an empty builder.
        if (count == 0) {
            postResult(e, user, new ArrayList<Terminal>());
            return;
        }

        // Parallel arrays: slot i belongs to entry i of the terminal list, and process reads them
        // back by that same index.
        String[] icons = new String[count];
        TerminalConfigResult[] configs = new TerminalConfigResult[count];
        QueryWatcherListResult[] guardians = new QueryWatcherListResult[count];
        QueryGroupInfoResult[] groups = new QueryGroupInfoResult[count];

        // Collects ",id1,id2" and drops the leading comma later, so ids a and b become "a,b" for
        // the batched profile request.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            TerminallistResult.Terminal terminal = terminallistResult.result.get(i);
            sb.append(",").append(terminal.userterminalid);

            //query terminal config
            configs[i] = networkClient.socketBlockingRequest(TerminalConfigResult.class, new TerminalConfigParams(userkey, terminal.terminalid));
            // Requests run one terminal at a time; the first failure drops every response fetched
            // so far and serves the cache instead.
            if (configs[i] == null || configs[i].code != 0) {
                postError(e, user);
                return;
            }

            // query icon
            icons[i] = TerminalIconService.getIconUrl(terminal.userterminalid, userkey);

            // query watcher
            guardians[i] = networkClient.socketBlockingRequest(QueryWatcherListResult.class, new QueryWatcherListParams(userkey, terminal.terminalid));
            if (guardians[i] == null || guardians[i].code != 0) {
                postError(e, user);
                return;
            }

            // query groupinfo
            groups[i] = networkClient.socketBlockingRequestNew(QueryGroupInfoResult.class, new QueryGroupInfoParams(userkey, terminal.terminalid));
            if (groups[i] == null || groups[i].code != 0) {
                postError(e, user);
                return;
            }
        }
        // count is at least 1 here, so the builder starts with a comma that can be removed.
        sb.deleteCharAt(0);

        // query user terminal info
        QueryUserTerminalInfoResult infoResult = networkClient.socketBlockingRequest(QueryUserTerminalInfoResult.class, new QueryUserTerminalInfoParams(userkey, sb.toString()));
        // The size check matters because process pairs profile entries with list entries by
        // position only; for 3 terminals, a reply with 2 entries would run out of entries at index
        // 2.
        if (infoResult == null || infoResult.code != 0 || count != infoResult.result.size()) {
            postError(e, user);
            return;
        }

        // Cache entries are written inside process, before postResult adds chat data.
        List<Terminal> terminals = process(terminallistResult, infoResult, configs, icons, guardians, groups);
        Logger.i("LoadTerminalList complete, terminals count: " + terminals.size());
        postResult(e, user, terminals);
    }

    /**
     * An empty list stores null rather than an empty string; otherwise ids are joined with ";", so
     * a and b are stored as "a;b", which postError later splits on ";".
     */
    private void postResult(ObservableEmitter<List<Terminal>> e, UserDefault user, List<Terminal> terminals) {
        if (terminals.size() == 0) {
            user.setTerminals(null);
        } else {
            StringBuilder userterminals = new StringBuilder();
            for (Terminal terminal : terminals) {
                userterminals.append(";").append(terminal.userterminalid);
                // 填入未读取的聊天记录数
                terminal.singleChatCount = DbManager.querySingleUnReadMessageCount(terminal.terminalid);
                terminal.groupChatCount = DbManager.queryGroupUnReadMessageCount(terminal.terminalid);
                // The last messages are looked up per user id and terminal id, so the same
                // terminal can show different history for different accounts.
                terminal.lastGroupMessage = DbManager.queryLastGroupMessage(user.getUserid(),terminal.terminalid);
                terminal.lastSingleMessage = DbManager.queryLastSingleMessage(user.getUserid(),terminal.terminalid);
                TerminalDefault terminalDefault = new TerminalDefault(terminal.terminalid);
                // The do-not-disturb setting comes from local per-terminal preferences, not from
                // the server, and is stored as 1 or 0.
                terminal.groupIsDistrub = terminalDefault.getGroupIsDistrub() ? 1:0;
            }
            // Removes the leading ";" added by the first append.
            userterminals.deleteCharAt(0);
            user.setTerminals(userterminals.toString());
        }
        // A subscriber that has already disposed receives neither the list nor the completion.
        if (!e.isDisposed()) {
            e.onNext(terminals);
            e.onComplete();
        }
    }

    /**
     * Rebuilds from the cache using the ids stored by the last successful postResult; ids with no
     * cache entry are skipped, so the fallback can be shorter than before or empty, and it is
     * emitted as a normal value rather than as an error.
     */
    private void postError(ObservableEmitter<List<Terminal>> e, UserDefault user) {
        List<Terminal> cached = cachedTerminals(user.getUserid(), user.getTerminals().split(";"));
        if (!e.isDisposed()) {
            e.onNext(cached);
            e.onComplete();
        }
    }

    /**
     * For each index i, the list entry supplies ids and ownership, config i supplies the IMEI and
     * feature flags, profile entry i supplies the personal fields, and icons, watchers and groups
     * fill the rest.
     */
    private List<Terminal> process(TerminallistResult listResult, QueryUserTerminalInfoResult infoResult, TerminalConfigResult[] configs, String[] icons, QueryWatcherListResult[] watchers, QueryGroupInfoResult[] groups) {
        ArrayList<Terminal> terminals = new ArrayList<>();
        int count = listResult.result.size();
        for (int i = 0; i < count; i++) {
            TerminalConfigResult.Data source = configs[i].result;
            TerminallistResult.Terminal item = listResult.result.get(i);
            QueryUserTerminalInfoResult.Data dest = infoResult.result.get(i);

            Terminal terminal = new Terminal();

            // basic
            terminal.groupInfos = groups[i].result;
            terminal.guardians = watchers[i].result;
            terminal.terminalid = item.terminalid;
            terminal.userterminalid = item.userterminalid;
            terminal.videoterminalid = item.videoterminalid;
            terminal.isowner = item.isowner;

            // imei
            terminal.imei = source.imei;
            terminal.name = dest.name;
            terminal.relation = dest.relation;
            terminal.birthday = dest.birthday;
            terminal.height = dest.height;
            terminal.weight = dest.weight;
            terminal.gender = dest.gender;
            terminal.mobiletype = dest.mobiletype;
            terminal.mobile = dest.mobile;
            terminal.mobile2 = dest.mobile2;
            terminal.areacode = dest.areacode;
            terminal.areacode2 = dest.areacode2;

            // icon
            if (TextUtils.isEmpty(icons[i])) {
                terminal.icon = ImageUris.getResUri(Controller.getDefaultIcon(terminal.imei, terminal.gender));
            } else {
                terminal.icon = Uri.parse(icons[i]);
            }

            // config
            terminal.whitenum = source.whitenum;
            terminal.confirmstate = source.confirmstate;
            terminal.antioff = source.antioff;
            terminal.pedometer = source.pedometer;
            terminal.schpower = source.schpower;
            terminal.shake = source.shake;
            terminal.volume = source.volume;
            terminal.wechat = source.wechat;
            terminal.workmode = source.workmode;
            terminal.call_vol = source.call_vol;
            terminal.ring_vol = source.ring_vol;
            terminal.camera = source.camera;
            terminal.monitor = source.monitor;
            terminal.check_bill = source.check_bill;
            terminal.time_set = source.time_set;
            terminal.make_call = source.make_call;
            terminal.search_terminal = source.search_terminal;
            terminal.alarm = source.alarm;
            terminal.silent = source.silent;
            terminal.behavior_mode = source.behavior_mode;
            terminal.url_download = source.url_download;
            terminal.voice_notice = source.voice_notice;
            terminal.q_a = source.q_a;
            terminal.gps = source.gps;
            terminal.reboot = source.reboot;
            terminal.relatives = source.relatives;
            terminal.heart_rate = source.heart_rate;
            terminal.video_jf = source.video_jf;

            // Caching happens before chat counts and last messages are filled, so those fields are
            // queried again whenever a cached terminal is read back.
            cache(terminal);
            terminals.add(terminal);
        }
        return terminals;
    }

    /**
     * Entries live in the "network" cache keyed by user terminal id, so a later load with the same
     * id overwrites the entry; LoadTerminalList2 uses "network2", so the two loaders do not read
     * each other's entries.
     */
    private void cache(Terminal terminal) {
        byte[] data = ParcelableUtil.marshall(terminal);
        ACache.get("network").put(terminal.userterminalid, data);
    }

    /**
     * Each cached terminal has its chat counts, last messages and do-not-disturb flag refreshed
     * from local storage before it is returned.
     */
    private List<Terminal> cachedTerminals(String userid, String[] userterminals) {
        ACache cache = ACache.get("network");
        ArrayList<Terminal> terminals = new ArrayList<>();
        for (int i = 0; i < userterminals.length; i++) {
            byte[] data = cache.getByteArray(userterminals[i]);
            if (data != null) {
                Terminal terminal = ParcelableUtil.unmarshall(data, Terminal.CREATOR);
                terminal.singleChatCount = DbManager.querySingleUnReadMessageCount(terminal.terminalid);
                terminal.groupChatCount = DbManager.queryGroupUnReadMessageCount(terminal.terminalid);
                terminal.lastGroupMessage = DbManager.queryLastGroupMessage(userid,terminal.terminalid);
                terminal.lastSingleMessage = DbManager.queryLastSingleMessage(userid,terminal.terminalid);
                TerminalDefault terminalDefault = new TerminalDefault(terminal.terminalid);
                terminal.groupIsDistrub = terminalDefault.getGroupIsDistrub() ? 1 : 0;
                terminals.add(terminal);
            }
        }
        return terminals;
    }
}
