/*
 * Loads the signed-in user's terminals with one HTTP config request, plus blocking socket requests
 * for watchers and group info, as the body of an RxJava Observable. The JSON reply has three
 * arrays read by the same index, and only entries whose IS_PASS is "1" become Terminal objects.
 * Numeric fields go through the lenient parseInt, and the comma-separated STRPARM string is
 * unpacked by position in parseStrParam. postResult caches each terminal in "network2", adds chat
 * data and stores the ids as a ";"-joined string. A failed socket request, a non-success HTTP
 * status or any caught exception falls back to postError, which rebuilds the list from that cache.
 */
package com.obdevex.kids.logic;

import android.net.Uri;
import android.text.TextUtils;

import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.network.request.QueryGroupInfoParams;
import com.obdevex.kids.network.request.QueryWatcherListParams;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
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

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Like LoadTerminalList, this blocks the subscribing thread for the login step, the HTTP call and
 * every socket request.
 */
public class LoadTerminalList2 implements ObservableOnSubscribe<List<Terminal>> {


    @Override
    public void subscribe(ObservableEmitter<List<Terminal>> e) throws Exception {

        AppDefault appDefault = new AppDefault();
        String userid = appDefault.getUserid();
        String userkey = appDefault.getUserkey();
        // Unlike LoadTerminalList, the user key is read here, before the login step runs.
        final UserDefault user = new UserDefault(userid);

        // login first
        if (!MyApplication.getInstance().isLogin) {
            AuthService service = new AuthService();
            Observable<Boolean> auth;

            // Auth type 0 uses the stored username, password and country; any other type uses the
            // password, the display username and the value 1.
            if (user.getAuthType() == 0) {
                auth = service.eiotAuth(user.getLoginUsername(), user.getLoginPassword(), user.getLoginCountry(), true);
            } else {
                auth = service.eiotAuth(user.getLoginPassword(), user.getDisplayUsername(), 1, true);
            }

            // A false result ends the stream after posting LOGIN_ERROR; an exception is only
            // printed and the load continues.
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

        // 发送获取终端列表请求
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        try {
            // The user id and key are sent as query parameters, and the address passes through
            // ServerConfig.url before the request is built.
            String url = ServerConfig.url("http://app1.api.example:28081/api/user/getconfig?userid=" + userid + "&userkey=" + userkey);
            Request request = new Request.Builder().url(url).build();
            Response response = networkClient.okHttpClient().newCall(request).execute();
            // Only a successful HTTP status is parsed; any other status falls through to postError
            // at the end.
            if (response.isSuccessful()) {
                String json = response.body().string();
                Logger.i(json);
                JSONObject object = new JSONObject(json);
                // All three arrays must list terminals in the same order, because entry i of each
                // is read together; a missing array throws JSONException, which is caught below
                // and leads to the cache.
                JSONArray user_terminal = object.getJSONArray("user_terminal");
                JSONArray terminal = object.getJSONArray("terminal"); // 终端的所有配置
                JSONArray userterm_info = object.getJSONArray("userterm_info");
                List<Terminal> terminals = new ArrayList<>();
                for (int i = 0, len = user_terminal.length(); i < len; i++) {
                    JSONObject json_user_terminal = user_terminal.getJSONObject(i);
                    String is_pass = json_user_terminal.getString("IS_PASS");
                    // Entries not marked "1" are skipped entirely: they are neither emitted nor
                    // cached, and their ids are not stored.
                    if ("1".equals(is_pass)) { // 审核通过
                        //query watcher
                        QueryWatcherListResult watcherRes = networkClient.socketBlockingRequest(QueryWatcherListResult.class, new QueryWatcherListParams(userkey, json_user_terminal.getString("TERMINAL_ID")));
                        // A failed watcher or group request drops every terminal built so far and
                        // serves the cached list.
                        if (watcherRes == null || watcherRes.code != 0) {
                            postError(e, user);
                            return;
                        }
                        //query groupinfo
                        QueryGroupInfoResult gpRes = networkClient.socketBlockingRequestNew(QueryGroupInfoResult.class, new QueryGroupInfoParams(userkey, json_user_terminal.getString("TERMINAL_ID")));
                        if (gpRes == null || gpRes.code != 0) {
                            postError(e, user);
                            return;
                        }

                        JSONObject json_terminal = terminal.getJSONObject(i);
                        JSONObject json_userterm_info = userterm_info.getJSONObject(i);
                        Terminal newTerminal = new Terminal();

                        newTerminal.groupInfos = gpRes.result;
                        newTerminal.guardians = watcherRes.result;
                        // Ids are lowercased, so the cache keys and the stored id string use the
                        // lowercase form.
                        newTerminal.terminalid = json_user_terminal.getString("TERMINAL_ID").toLowerCase();// 终端id
                        newTerminal.userterminalid = json_user_terminal.getString("USER_TERMINAL_ID").toLowerCase();// 用户终端id
                        newTerminal.videoterminalid = json_terminal.getString("VIDEOTERMINALID");// 视频id
                        newTerminal.isowner = parseInt(json_user_terminal.getString("IS_OWNER"));// 是否主管理员
                        newTerminal.groupIsDistrub= parseInt(json_user_terminal.getString("IS_DISTURB"));// 设置群消息免打扰
                        // Writes the server's group do-not-disturb value into local per-terminal
                        // preferences, so later reads of TerminalDefault for this terminal see it.
                        new TerminalDefault(newTerminal.terminalid).setGroupIsDistrub(newTerminal.groupIsDistrub == 1);
                        newTerminal.imei = json_terminal.getString("IMEI");// IMEI号
                        newTerminal.name = json_userterm_info.getString("NAME");// 名字
                        newTerminal.relation = json_userterm_info.getString("RELATION");// 关系

                        newTerminal.birthday = json_userterm_info.getString("BIRTHDAY");// 出生日期
                        newTerminal.height = parseInt(json_userterm_info.getString("HEIGHT"));// 身高
                        newTerminal.weight = parseInt(json_userterm_info.getString("WEIGHT"));// 体重
                        newTerminal.gender = parseInt(json_userterm_info.getString("GENDER"));// 性别
                        newTerminal.mobiletype = parseInt(json_userterm_info.getString("MOBILETYPE"));// 手机类型
                        newTerminal.mobile = json_userterm_info.getString("MOBILE");// 手机号码
                        newTerminal.mobile2 = json_userterm_info.getString("MOBILE2");// 手机号码2
                        newTerminal.areacode = json_userterm_info.getString("AREACODE");// 地区区号
                        newTerminal.areacode2 = json_userterm_info.getString("AREACODE2");// 地区区号2
                        // An empty icon URL gets the default resource icon chosen from the IMEI
                        // and gender.
                        String iconurl = json_userterm_info.getString("NARROWIMAGEURL");
                        if (TextUtils.isEmpty(iconurl)) {
                            newTerminal.icon = ImageUris.getResUri(Controller.getDefaultIcon(newTerminal.imei, newTerminal.gender));
                        } else {
                            newTerminal.icon = Uri.parse(iconurl);
                        }
                        // Positional feature settings come from STRPARM; fields it does not reach
                        // keep their Terminal defaults.
                        parseStrParam(json_terminal.getString("STRPARM"), newTerminal);

                        newTerminal.whitenum = parseInt(json_terminal.getString("WHITENUM")); // 白名单电话数
                        // confirmstate is filled from the ISADDUSER column.
                        newTerminal.confirmstate = parseInt(json_terminal.getString("ISADDUSER"));
                        newTerminal.antioff = parseInt(json_terminal.getString("ANTIOFF")); // 防脱性
                        newTerminal.pedometer = parseInt(json_terminal.getString("PEDOMETER")); // 计步性
                        newTerminal.schpower = parseInt(json_terminal.getString("SCHPOWER"));
                        newTerminal.shake = parseInt(json_terminal.getString("SHAKE")); // 震动
                        newTerminal.volume = parseInt(json_terminal.getString("VOLUME")); // 音量
                        newTerminal.wechat = parseInt(json_terminal.getString("WECHAT")); // 微信功能
                        // Work mode is kept as the raw string and is not parsed.
                        newTerminal.workmode = json_terminal.getString("WORKMODE"); // 工作模式

                        terminals.add(newTerminal);
                    }
                }
                // Runs even if every entry was filtered out, in which case postResult clears the
                // stored ids and emits an empty list.
                postResult(e, user, terminals);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached after a non-success status or a caught exception, so the subscriber gets cached
        // terminals instead of an error.
        postError(e, user);
    }

    /**
     * Returns 0 for null, empty or non-numeric input, so "12" gives 12 while "abc" and " 5" both
     * give 0, since Integer.parseInt does not trim; a real 0 and a bad value look the same.
     */
    public static int parseInt(String str) {
        if (str == null || "".equals(str)){
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    private void parseStrParam(String strParam, Terminal terminal) {
        // String.split drops trailing empty strings, so empty values at the end of STRPARM shorten
        // the array and can stop the higher tiers below from applying.
        String[] paramsArray = strParam.split(",");
        // Nothing is set unless there are at least 24 entries; each later tier needs a longer
        // array, so a 40-entry string fills indexes 0 to 23, 27 to 32 and 35 to 36, but not 37 and
        // above.
        if(paramsArray.length > 23){
            terminal.ring_vol = parseInt(paramsArray[0]);//铃声音量
            terminal.call_vol = parseInt(paramsArray[1]);//通话音量
            // Camera is kept as the raw string at index 7, unlike the numeric fields around it.
            terminal.camera = paramsArray[7];//远程拍照
            terminal.monitor = parseInt(paramsArray[15]);//监听
            terminal.check_bill = parseInt(paramsArray[16]);//查询话费
            terminal.behavior_mode = parseInt(paramsArray[13]);//行为模式
            terminal.time_set = parseInt(paramsArray[23]);//启用时间设置
            if (paramsArray.length > 32) {
                terminal.make_call = parseInt(paramsArray[27]);//呼叫
                terminal.search_terminal = parseInt(paramsArray[28]);//查找
                terminal.alarm = parseInt(paramsArray[29]);//闹钟
                terminal.silent = parseInt(paramsArray[30]);//静音
                terminal.url_download = parseInt(paramsArray[32]);//URL下载
            }

            if (paramsArray.length > 36) {
                terminal.voice_notice = parseInt(paramsArray[35]);// 语音通知
                terminal.q_a = parseInt(paramsArray[36]);// 健康问答
            }

            if(paramsArray.length>40){
                terminal.gps=parseInt(paramsArray[37]);
                terminal.reboot=parseInt(paramsArray[39]);
                terminal.relatives=parseInt(paramsArray[40]);
            }
            if(paramsArray.length>41) {
                terminal.heart_rate=parseInt(paramsArray[41]);//heart rate setting
            }

            // 视频监控时间
            if (paramsArray.length > 46) {
                terminal.video_jf = parseInt(paramsArray[46]);
            }
        }

    }

    /**
     * Here the do-not-disturb flag was already set from the server reply and is not read back from
     * TerminalDefault.
     */
    private void postResult(ObservableEmitter<List<Terminal>> e, UserDefault user, List<Terminal> terminals) {
        if (terminals.size() == 0) {
            user.setTerminals(null);
        } else {
            StringBuilder userterminals = new StringBuilder();
            for (Terminal terminal : terminals) {
                userterminals.append(";").append(terminal.userterminalid);
                // 把用户信息转成字节数组缓存到本地
                cache(terminal);

                // 填入未读取的聊天记录数
                terminal.singleChatCount = DbManager.querySingleUnReadMessageCount(terminal.terminalid);
                terminal.groupChatCount = DbManager.queryGroupUnReadMessageCount(terminal.terminalid);
                terminal.lastGroupMessage = DbManager.queryLastGroupMessage(user.getUserid(),terminal.terminalid);
                terminal.lastSingleMessage = DbManager.queryLastSingleMessage(user.getUserid(),terminal.terminalid);
            }
            userterminals.deleteCharAt(0);
            user.setTerminals(userterminals.toString());
        }
        // A disposed subscriber gets neither the list nor the completion.
        if (!e.isDisposed()) {
            e.onNext(terminals);
            e.onComplete();
        }
    }

    /**
     * Uses the ids stored by the last successful postResult; ids missing from the cache are
     * skipped, and the result is emitted as a normal value.
     */
    private void postError(ObservableEmitter<List<Terminal>> e, UserDefault user) {
        List<Terminal> cached = cachedTerminals(user.getUserid(), user.getTerminals().split(";"));
        if (!e.isDisposed()) {
            e.onNext(cached);
            e.onComplete();
        }
    }

    private void cache(Terminal terminal) {
        byte[] data = ParcelableUtil.marshall(terminal);
        // The separate "network2" cache keeps these entries apart from the ones LoadTerminalList
        // writes.
        ACache.get("network2").put(terminal.userterminalid, data);
    }

    /**
     * Unlike the other loader's fallback, this does not refresh the do-not-disturb flag, so the
     * value cached by the last successful load stays.
     */
    private List<Terminal> cachedTerminals(String userid, String[] userterminals) {
        ACache cache = ACache.get("network2");
        ArrayList<Terminal> terminals = new ArrayList<>();
        for (int i = 0; i < userterminals.length; i++) {
            byte[] data = cache.getByteArray(userterminals[i]);
            if (data != null) {
                Terminal terminal = ParcelableUtil.unmarshall(data, Terminal.CREATOR);
                terminal.singleChatCount = DbManager.querySingleUnReadMessageCount(terminal.terminalid);
                terminal.groupChatCount = DbManager.queryGroupUnReadMessageCount(terminal.terminalid);
                terminal.lastGroupMessage = DbManager.queryLastGroupMessage(userid,terminal.terminalid);
                terminal.lastSingleMessage = DbManager.queryLastSingleMessage(userid,terminal.terminalid);
                terminals.add(terminal);
            }
        }

        return terminals;
    }
}
