/*
 * Backs the personal-info screen with two asynchronous calls, and ThreadTransformer sets the
 * threads for both. The user key and id are read once from AppDefault in the constructor and
 * reused for every request, so a different login needs a new instance.
 */
package com.obdevex.kids.ui.personalinfo;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.TerminalIconService;
import com.obdevex.kids.network.request.UpdateTerminalInfoParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Saves the child's details over socketRequest and uploads the watch's icon through
 * TerminalIconService.
 */
public class PersonalInfoModelImp extends SimpleModel implements PersonalInfoModel {
    private final String userkey, userid;

    public PersonalInfoModelImp() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
    }

    @Override
    public Observable<BasicResult> updateTerminalInfo(Terminal terminal) {
        // Sends the terminal along with the cached key and id, and hands back the service's result
        // as it is; a non-zero code is not turned into an error here.
        return MyApplication.getInstance().getNetworkClient()
                .socketRequest(BasicResult.class, new UpdateTerminalInfoParams(userkey, userid, terminal))
                .compose(new ThreadTransformer<BasicResult>());
    }

    @Override
    public Observable<String> uploadTerminalIcon(final String path, final Terminal terminal) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // fromCallable defers the blocking upload until subscription; null is mapped to ""
                // because RxJava 2 does not allow null items.
                String url = TerminalIconService.updateIconUrl(path, terminal.userterminalid, userkey);
                return url == null ? "" : url;
            }
        }).compose(new ThreadTransformer<String>());
    }
}
