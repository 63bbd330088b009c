/*
 * Logs users in over the app's socket API, either with phone, password and country or with a
 * WeChat identity fetched through the UMeng social SDK. It records the returned session in
 * AppDefault and the profile in per-user UserDefault storage. Each public method returns an
 * Observable<Boolean> that is false on a non-zero server code. The WeChat path chains the UMeng
 * lookup into the third-party login and stores the nickname and head URL there. saveUserInfo and
 * the icon step later read those values, so they reflect the latest doOauthVerifyWX call.
 */
package com.obdevex.kids.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.BindUserRelationParams;
import com.obdevex.kids.network.request.BindUserRelationSetParams;
import com.obdevex.kids.network.request.LoginOtherParams;
import com.obdevex.kids.network.request.LoginOtherUpdateParams;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.LoginOtherResult;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.utils.UserDefault;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

public class AuthService {
    /**
     * Emits false when the lookup gave no uid, which covers cancel, error and empty replies, since
     * OauthObservable emits the array in each of those cases. Otherwise it turns a null name or
     * icon into "", saves both, and logs in with the uid as unnid and registtype 1 through
     * ThreadTransformer.
     */
    public Observable<Boolean> doOauthVerifyWX(Activity activity) {
        return Observable.create(new OauthObservable(SHARE_MEDIA.WEIXIN, activity)).flatMap(new Function<String[], ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(String[] wxAuthInfo) throws Exception {
                if (wxAuthInfo[0] == null) {
                    return Observable.just(false);
                } else {
                    wxAuthInfo[1] = wxAuthInfo[1] == null ? "" : wxAuthInfo[1];
                    wxAuthInfo[2] = wxAuthInfo[2] == null ? "" : wxAuthInfo[2];
                }
                // Kept static so whichever third-party login succeeds next can run the icon step.
                // That step clears it, so it runs at most once per lookup.
                iconurl = wxAuthInfo[2];
                AppDefault appDefault = new AppDefault();
                appDefault.setWXUserHeadUrl(wxAuthInfo[2]);
                appDefault.setWXNickName(wxAuthInfo[1]);
                return eiotAuth(wxAuthInfo[0], wxAuthInfo[1], 1, false).compose(new ThreadTransformer<>());
            }
        });
    }

    /**
     * Turns UMeng's callback-based getPlatformInfo into a single emission of a three-slot array:
     * uid, name, iconurl. Every outcome emits the same array and completes, never an error, so the
     * slots stay null when the lookup failed or returned nothing.
     */
    private static class OauthObservable implements ObservableOnSubscribe<String[]> {
        Activity activity;
        SHARE_MEDIA platform;
        String[] userInfo;

        public OauthObservable(SHARE_MEDIA platform, Activity activity) {
            this.platform = platform;
            this.activity = activity;
            userInfo = new String[3];
        }

        @Override
        public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
            UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                    if (map != null && !map.isEmpty()) {
                        userInfo[0] = map.get("uid");
                        userInfo[1] = map.get("name");
                        userInfo[2] = map.get("iconurl");
                        if (!emitter.isDisposed()) {
                            emitter.onNext(userInfo);
                            emitter.onComplete();
                        }
                    } else {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(userInfo);
                            emitter.onComplete();
                        }
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                    throwable.printStackTrace();
                    if (!emitter.isDisposed()) {
                        emitter.onNext(userInfo);
                        emitter.onComplete();
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int action) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(userInfo);
                        emitter.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Phone login. A non-zero code returns false and stores nothing. On success the user id and
     * key go to AppDefault, and profile fields go to UserDefault keyed by that id. Auth type and
     * credentials are rewritten only for a manual login, so an auto-login keeps the saved ones.
     */
    public Observable<Boolean> eiotAuth(final String phone, final String pwd, final String country, final boolean isAutoLogin) {
        return MyApplication.getInstance().getNetworkClient().socketRequest(LoginResult.class, new LoginParams(phone, pwd, country)).map(new Function<LoginResult, Boolean>() {
            @Override
            public Boolean apply(LoginResult loginResult) throws Exception {
                if (loginResult.code != 0) {
                    return false;
                }
                AppDefault appDefault = new AppDefault();
                appDefault.setUserid(loginResult.result.userid);
                appDefault.setUserkey(loginResult.result.userkey);
                UserDefault userDefault = new UserDefault(loginResult.result.userid);
                if (!isAutoLogin) {
                    userDefault.setAuthType(0);
                    userDefault.setLoginUsername(phone);
                    userDefault.setLoginPassword(pwd);
                    userDefault.setLoginCountry(country);
                }
                userDefault.setDisplayUsername(loginResult.result.nickname);
                userDefault.setApiUsername(loginResult.result.username);
                userDefault.setProducts(loginResult.result.products);
                userDefault.setVideoUserid(loginResult.result.videouserid);
                MyApplication.getInstance().isLogin = true;
                return true;
            }
        });
    }

    private static String iconurl;

    /**
     * Third-party login, told apart from the phone overload by the int registtype. A success whose
     * reply has no phone returns false and posts the request parameters on the default EventBus,
     * so subscribers receive unnid, nickname and registtype. Otherwise the session is saved and
     * the pending icon step runs.
     */
    public Observable<Boolean> eiotAuth(final String unnid, final String nickname, int registtype, final boolean isAutoLogin) {
        NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        LoginOtherParams loginOtherParams = new LoginOtherParams(nickname, unnid, registtype);
        return networkClient.socketRequest(LoginOtherResult.class, loginOtherParams).map(new Function<LoginOtherResult, Boolean>() {
            @Override
            public Boolean apply(LoginOtherResult loginOtherResult) throws Exception {
                if (loginOtherResult.code != 0) {
                    return false;
                }

                if (TextUtils.isEmpty(loginOtherResult.result.phone)) {
                    EventBus.getDefault().post(loginOtherParams);
                    return false;
                }

                saveUserInfo(unnid, loginOtherResult, isAutoLogin);
                if (!TextUtils.isEmpty(iconurl)) updateUserIcon(iconurl);

                return true;
            }
        });
    }

    /**
     * Only clears the static iconurl, so later logins skip this step until doOauthVerifyWX stores
     * a new URL.
     */
    private void updateUserIcon(String iconurl) {
        AuthService.iconurl = null;
    }

    /**
     * Shared by every third-party success path. For a manual login it sets auth type 1, stores
     * unnid as the login password and takes the display name from the WeChat nickname last saved
     * in AppDefault. The bound-phone flag is true only when result.type equals "1", so a null type
     * gives false.
     */
    private void saveUserInfo(String unnid, LoginOtherResult loginOtherResult, boolean isAutoLogin) {
        AppDefault appDefault = new AppDefault();
        appDefault.setUserid(loginOtherResult.result.userid);
        appDefault.setUserkey(loginOtherResult.result.userkey);
        UserDefault userDefault = new UserDefault(loginOtherResult.result.userid);

        if (!isAutoLogin) {
            userDefault.setAuthType(1);
            userDefault.setLoginPassword(unnid);
            userDefault.setDisplayUsername(appDefault.getWXNickName());
        }

        userDefault.setIsBindPhoneAccount("1".equals(loginOtherResult.result.type));
        // Login name and country come from the server reply even on auto-login, so the server's
        // values replace any that were saved locally.
        userDefault.setLoginUsername(loginOtherResult.result.phonea);
        userDefault.setLoginCountry(loginOtherResult.result.areacode);

        userDefault.setApiUsername(loginOtherResult.result.username);
        userDefault.setProducts(loginOtherResult.result.products);
        userDefault.setVideoUserid(loginOtherResult.result.videouserid);
        MyApplication.getInstance().isLogin = true;
    }

    /**
     * Sends BindUserRelationParams with the third-party identity plus phone, country and password.
     * On a zero code it saves the session as a manual login and runs the pending icon step.
     */
    public Observable<Boolean> bindOldAccount(String unnid, String nickname, int registtype, String phone, String country, String password) {
        BindUserRelationParams bindUserRelationParams = new BindUserRelationParams(nickname, unnid, registtype, country, phone, password);
        return MyApplication.getInstance().getNetworkClient().socketRequest(LoginOtherResult.class, bindUserRelationParams)
                .map(new Function<LoginOtherResult, Boolean>() {
                    @Override
                    public Boolean apply(LoginOtherResult loginOtherResult) throws Exception {
                        if (loginOtherResult.code != 0) {
                            return false;
                        }
                        saveUserInfo(unnid, loginOtherResult, false);
                        if (!TextUtils.isEmpty(iconurl)) updateUserIcon(iconurl);
                        return true;
                    }
                });
    }


    /**
     * Same flow as the bindOldAccount above, but with LoginOtherUpdateParams, which carry phone
     * and country and no password.
     */
    public Observable<Boolean> wxRegist(String unnid, String nickname, int registtype, String phone, String country) {
        LoginOtherUpdateParams loginOtherUpdateParams = new LoginOtherUpdateParams(nickname, unnid, registtype, country, phone);
        return MyApplication.getInstance().getNetworkClient().socketRequest(LoginOtherResult.class, loginOtherUpdateParams)
                .map(new Function<LoginOtherResult, Boolean>() {
                    @Override
                    public Boolean apply(LoginOtherResult loginOtherResult) throws Exception {
                        if (loginOtherResult.code != 0) {
                            return false;
                        }
                        saveUserInfo(unnid, loginOtherResult, false);
                        if (!TextUtils.isEmpty(iconurl)) updateUserIcon(iconurl);
                        return true;
                    }
                });
    }

    /**
     * Sends userid and userkey with BindUserRelationSetParams. On success it saves the session
     * like the other paths but skips the icon step, so a pending iconurl stays set.
     */
    public Observable<Boolean> bindOldAccount(final String userkey, final String userid, final String unnid, String username, String country, String userpwd) {
        BindUserRelationSetParams bindUserRelationSetParams = new BindUserRelationSetParams(userid, userkey, unnid, country, username, userpwd);
        return MyApplication.getInstance().getNetworkClient().socketRequest(LoginOtherResult.class, bindUserRelationSetParams)
                .map(new Function<LoginOtherResult, Boolean>() {
                    @Override
                    public Boolean apply(LoginOtherResult loginOtherResult) throws Exception {
                        if (loginOtherResult.code != 0) {
                            return false;
                        }
                        saveUserInfo(unnid, loginOtherResult, false);
                        return true;
                    }
                });
    }

}
