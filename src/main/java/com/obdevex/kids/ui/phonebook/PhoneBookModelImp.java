/*
 * setTerminal must be called before any other method, because loading, every request and the
 * permission checks read the held terminal. Changes go through sendThenLoad, so a subscriber gets
 * the reloaded list and contacts is replaced as a side effect. updateConfirmState and changeOwner
 * go through send instead, and report success as a Boolean. The can* methods decide locally from
 * the terminal's isowner, confirmstate, whitenum and guardians, and from whether a contact's
 * careuserid equals this user's id. When the service accepts, updateConfirmState and changeOwner
 * also change the held terminal.
 */
package com.obdevex.kids.ui.phonebook;

import android.content.Context;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.ServerExecption;
import com.obdevex.kids.network.request.ChangeTerminalOwnerParams;
import com.obdevex.kids.network.request.KickTermimalUserParams;
import com.obdevex.kids.network.request.QueryWhiteListParams;
import com.obdevex.kids.network.request.SaveWhiteListParams;
import com.obdevex.kids.network.request.UpdateConfirmStateParams;
import com.obdevex.kids.network.request.UpdateUserTerminalInfo2Params;
import com.obdevex.kids.network.request.UpdateWhiteListParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryWhiteListResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ContactUtil;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.utils.UserDefault;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone book of one watch on the service: each change is sent, then the list is loaded again
 * and becomes the current one. A non-zero code fails the chain with ServerExecption.
 */
public class PhoneBookModelImp extends SimpleModel implements PhoneBookModel {
    /**
     * Read once from AppDefault; every request and isMe use these values.
     */
    private final String userkey, userid;
    private Terminal terminal;
    /**
     * Starts empty, so getSurplus and updateDisplayName work before the first load; each
     * successful load replaces it rather than editing it.
     */
    private List<Contact> contacts = new ArrayList<>();

    public PhoneBookModelImp() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
    }

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    private NetworkClient client() {
        return MyApplication.getInstance().getNetworkClient();
    }

    private Observable<List<Contact>> load() {
        return client().socketRequest(QueryWhiteListResult.class, new QueryWhiteListParams(userkey, userid, terminal.terminalid))
                .map(new Function<QueryWhiteListResult, List<Contact>>() {
                    @Override
                    public List<Contact> apply(QueryWhiteListResult result) throws Exception {
                        if (result.code != 0) {
                            throw new ServerExecption(result.code);
                        }
                        // A null list from the service is treated as an empty book, so later
                        // size() calls and loops never see null.
                        contacts = result.result == null ? new ArrayList<Contact>() : result.result;
                        return contacts;
                    }
                });
    }

    /**
     * Sends the change; on code 0 the reloaded list follows.
     */
    private Observable<List<Contact>> sendThenLoad(Object params) {
        return client().socketRequest(BasicResult.class, params)
                .flatMap(new Function<BasicResult, ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(BasicResult result) throws Exception {
                        if (result.code != 0) {
                            throw new ServerExecption(result.code);
                        }
                        // load() is returned here without its own ThreadTransformer; the compose
                        // below sets the threads for the whole chain once.
                        return load();
                    }
                })
                .compose(new ThreadTransformer<List<Contact>>());
    }

    /**
     * Whether the service answered the request with code 0.
     */
    private Observable<Boolean> send(Object params) {
        return client().socketRequest(BasicResult.class, params)
                .map(new Function<BasicResult, Boolean>() {
                    @Override
                    public Boolean apply(BasicResult result) throws Exception {
                        // Unlike sendThenLoad, a non-zero code gives false rather than an error; a
                        // failed request still ends the stream with an error.
                        return result.code == 0;
                    }
                })
                .compose(new ThreadTransformer<Boolean>());
    }

    @Override
    public Observable<List<Contact>> getContacts() {
        // The only public path that loads without sending a change first.
        return load().compose(new ThreadTransformer<List<Contact>>());
    }

    @Override
    public List<Contact> updateDisplayName(Context context) {
        // Fills displayName on the current list and returns that same list, so the caller and the
        // model share the same Contact objects.
        for (Contact contact : contacts) {
            contact.displayName = getDisplayName(context, contact);
        }
        return contacts;
    }

    @Override
    public String getDisplayName(Context context, Contact contact) {
        return ContactUtil.lookup(context, contact.phonenumber);
    }

    @Override
    public int getSurplus() {
        // Example: whitenum 10 with 7 listed contacts gives 3; before the first load the list is
        // empty, so the result equals whitenum.
        return terminal.whitenum - contacts.size();
    }

    private boolean isMe(Contact contact) {
        // A null userid never matches, so then no contact counts as this user's.
        return userid != null && userid.equals(contact.careuserid);
    }

    @Override
    public boolean canUpdate(Contact contact) {
        // The owner may edit any entry; other users may edit only their own.
        return terminal.isowner == 1 || isMe(contact);
    }

    /**
     * The admin and backup admins are the service's users (updateuserterminalinfo2); relatives and
     * friends are phone-book entries (updatewhitelist).
     */
    @Override
    public Observable<List<Contact>> update(Contact contact, String[] strings) {
        // Categories 1 and 2 are sent with the contact's careuserid and careuserkey; any other
        // category is sent by phoneid. strings[1] comes before strings[0] in UpdateWhiteListParams
        // but after it in UpdateUserTerminalInfo2Params.
        if (contact.category == 1 || contact.category == 2) {
            return sendThenLoad(new UpdateUserTerminalInfo2Params(userkey, terminal.terminalid, terminal.name,
                    strings[0], strings[1], contact.careuserid, contact.careuserkey));
        }
        return sendThenLoad(new UpdateWhiteListParams(userkey, userid, terminal.terminalid, strings[1], strings[0], contact.phoneid));
    }

    /**
     * The owner removes others. Removing one's own entry deletes the watch; the owner hands it to
     * another follower first, when there is one.
     */
    @Override
    public int canDelete(Contact contact) {
        // Traced: your own entry as owner, with another guardian present, gives 2; your own entry
        // otherwise gives 1; someone else's entry gives 0 for the owner and 3 for anyone else.
        if (isMe(contact)) {
            if (terminal.isowner == 1 && hasOtherGuardian()) {
                return 2;
            }
            return 1;
        }
        return terminal.isowner == 1 ? 0 : 3;
    }

    private boolean hasOtherGuardian() {
        if (terminal.guardians == null) {
            return false;
        }
        for (QueryWatcherListResult.Data data : terminal.guardians) {
            // Any guardian whose careuserid differs from this user's id counts; a list holding
            // only this user, or an empty list, gives false.
            if (!data.careuserid.equals(userid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Observable<List<Contact>> delete(Contact contact) {
        // The login name comes from UserDefault for this userid, and the contact is named by
        // careuserid and careuserkey.
        String username = new UserDefault(userid).getLoginUsername();
        return sendThenLoad(new KickTermimalUserParams(username, userkey, userid, terminal.terminalid, contact.careuserid, contact.careuserkey));
    }

    @Override
    public int canAdd(Terminal terminal) {
        // Space is checked first, so a full book gives 1 whatever the switch state. The switch and
        // ownership are read from the terminal argument, while the space comes from the held
        // terminal and list.
        if (getSurplus() <= 0) {
            return 1;
        }
        if (terminal.confirmstate != 1) {
            return terminal.isowner == 1 ? 3 : 2;
        }
        return 0;
    }

    /**
     * The number is stored with its area code in front ("0086..."), as the add dialog compares it.
     */
    @Override
    public Observable<List<Contact>> add(String[] strings) {
        // Example: area code "0086" and number "123456" are sent as "0086123456"; strings[0], the
        // relation, is passed separately.
        return sendThenLoad(new SaveWhiteListParams(userkey, userid, terminal.terminalid, strings[2] + strings[1], strings[0]));
    }

    @Override
    public Observable<Boolean> updateConfirmState(final boolean isConfirm) {
        // The held terminal's confirmstate changes only on code 0, so a refused or failed request
        // leaves the local state as it was.
        return send(new UpdateConfirmStateParams(userkey, userid, terminal.terminalid, isConfirm ? 1 : 0))
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean ok) throws Exception {
                        if (ok) {
                            terminal.confirmstate = isConfirm ? 1 : 0;
                        }
                        return ok;
                    }
                });
    }

    /**
     * On success this user is no longer the owner of the terminal held here (the screen posts it on).
     */
    @Override
    public Observable<Boolean> changeOwner(Contact contact) {
        return send(new ChangeTerminalOwnerParams(userkey, userid, terminal.terminalid, terminal.imei,
                contact.phonenumber, contact.careuserid, contact.careuserkey))
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean ok) throws Exception {
                        if (ok) {
                            // Only the local flag changes; canUpdate, canDelete and canAdd then
                            // treat this user as a non-owner of the held terminal.
                            terminal.isowner = 0;
                        }
                        return ok;
                    }
                });
    }
}
