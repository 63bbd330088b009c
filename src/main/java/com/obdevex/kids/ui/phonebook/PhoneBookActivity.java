/*
 * Runs the contact-list screen of one terminal: afterViews wires each user action stream from
 * PhoneBookViewDelegate (refresh, update, delete, add, confirm state, change owner) through
 * PhoneBookModel and pushes the resulting contacts and surplus back to the delegate. viewDelegate,
 * model and terminal must be set before afterViews runs, which also registers with EventBus and
 * gathers every subscription into compositeDisposable; onDestroy disposes them and unregisters.
 * Every chain ends in doOnError then retry, so a failure is reported and the chain resubscribes to
 * its UI stream instead of ending. Contact names are rewritten from the device's contacts when the
 * read-contacts check passes.
 */
package com.obdevex.kids.ui.phonebook;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.Model;
import com.obdevex.kids.base.RxBus;
import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.DeleteTerminal;
import com.obdevex.kids.network.ServerExecption;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class PhoneBookActivity extends BaseActivity {
    /**
     * Read by afterViews, onEvent and the callbacks, so it must be assigned before afterViews
     * runs; the same holds for terminal and model.
     */
    PhoneBookViewDelegate viewDelegate;
    Terminal terminal;

    PhoneBookModel model;

    @Override
    public ViewDelegate getViewDelegate() {
        return viewDelegate;
    }

    @Override
    public Model getModel() {
        return model;
    }

    /**
     * Passed to onNetworkError and onServerError so the delegate can tell which action failed.
     */
    static final int OPERATION_LIST = 100;
    static final int OPERATION_UPDATE = 101;
    static final int OPERATION_DELETE = 102;
    static final int OPERATION_ADD = 103;

    /**
     * Created in afterViews and still null before it runs, which is why onDestroy checks it.
     */
    CompositeDisposable compositeDisposable;
    private DeleteTerminal deleteTerminal;

    void afterViews() {
        // Paired with the unregister in onDestroy; while registered, posted Terminal objects reach
        // onEvent.
        EventBus.getDefault().register(this);

        compositeDisposable = new CompositeDisposable();
        // The delegate and the model both get the same terminal that the delete and add steps read
        // later.
        viewDelegate.setTerminal(terminal);
        model.setTerminal(terminal);

        deleteTerminal = new DeleteTerminal(this);


        //查询联系人列表
        Disposable refreshing = viewDelegate.onRefresh()
                .flatMap(new Function<Object, ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(@NonNull Object o) throws Exception {
                        // Called once for each refresh event, just before the request starts.
                        showProgress();
                        return model.getContacts();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The subscriber never sees a failed request, so the progress must be
                        // hidden here.
                        hideProgress();
                        viewDelegate.onNetworkError(OPERATION_LIST);
                    }
                })
                .retry()
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(@NonNull List<Contact> contacts) throws Exception {
                        hideProgress();
                        // When the check passes, the list shown comes from
                        // model.updateDisplayName, not from the list that was emitted.
                        if (PermissionsUtil.checkReadContactsPermission(PhoneBookActivity.this, true)) {
                            viewDelegate.setContacts(model.updateDisplayName(PhoneBookActivity.this));
                        } else {
                            viewDelegate.setContacts(contacts);
                        }
                        // Surplus is set after the list, from model state once the load has
                        // finished.
                        viewDelegate.setSurplus(model.getSurplus());
                    }
                });
        compositeDisposable.add(refreshing);

        //修改联系人信息
        Disposable updating = viewDelegate.onUpdate()
                .flatMap(new Function<Contact, ObservableSource<String[]>>() {
                    @Override
                    public ObservableSource<String[]> apply(@NonNull Contact contact) throws Exception {
                        // When canUpdate is false, a toast is shown and nothing is emitted, so no
                        // dialog opens and no request is sent.
                        if (!model.canUpdate(contact)) {
                            PromptUtil.toast(getApplicationContext(), R.string.only_admin_can_update);
                            return Observable.empty();
                        }
                        // updatingContact carries the contact to the next flatMap and to the
                        // subscriber. A new update event arriving before the dialog finishes
                        // replaces it.
                        updatingContact = contact;
                        return viewDelegate.showUpdateDialog(contact);
                    }
                })
                .flatMap(new Function<String[], ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(@NonNull String[] strings) throws Exception {
                        // This step receives only the dialog's strings, so the contact comes from
                        // the updatingContact field.
                        return model.update(updatingContact, strings);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (throwable instanceof ServerExecption) {
                            // A ServerExecption carries an error code for the delegate; any other
                            // throwable is treated as a network error.
                            viewDelegate.onServerError(OPERATION_UPDATE, ((ServerExecption) throwable).getErrorCode());
                        } else {
                            viewDelegate.onNetworkError(OPERATION_UPDATE);
                        }
                    }
                })
                .retry()
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(@NonNull List<Contact> contacts) throws Exception {
                        if (PermissionsUtil.checkReadContactsPermission(PhoneBookActivity.this, false)) {
                            // This refreshes displayName on the contact held in updatingContact,
                            // while the list shown is the one returned by model.update.
                            updatingContact.displayName = model.getDisplayName(PhoneBookActivity.this, updatingContact);
                        }
                        viewDelegate.setContacts(contacts);
                    }
                });
        compositeDisposable.add(updating);

        //删除一个联系人
        Disposable deleting = viewDelegate.onDelete()
                .flatMap(new Function<Contact, ObservableSource<Contact>>() {
                    @Override
                    public ObservableSource<Contact> apply(@NonNull Contact contact) throws Exception {

                        // canDelete picks the path: 0 opens a confirm dialog whose emitted contact
                        // goes on to model.delete; 1 hands the terminal to deleteTerminal.delete;
                        // 2 hands it to changeOwnerAndDelete; any other value shows a toast. Only
                        // path 0 can emit, so for example a result of 2 never reaches the
                        // subscriber below.
                        int operation = model.canDelete(contact);
                        if (operation == 0) {
                            return viewDelegate.showConfirmKickUserDialog(contact);
                        } else if (operation == 1) {
                            deleteTerminal.delete(terminal);
                        } else if (operation == 2) {
                            deleteTerminal.changeOwnerAndDelete(terminal);
                        } else {
                            PromptUtil.toast(getApplicationContext(), R.string.only_admin_can_delete);
                        }

                        return Observable.empty();
                    }
                }).flatMap(new Function<Contact, ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(@NonNull Contact contact) throws Exception {
                        // This step is reached only after the kick-user dialog emits a contact.
                        return model.delete(contact);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (throwable instanceof ServerExecption) {
                            viewDelegate.onServerError(OPERATION_DELETE, ((ServerExecption) throwable).getErrorCode());
                        } else {
                            viewDelegate.onNetworkError(OPERATION_DELETE);
                        }
                    }
                })
                .retry()
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(@NonNull List<Contact> contacts) throws Exception {
                        // Shows a success toast, then the returned list and the new surplus.
                        Toast.makeText(PhoneBookActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        viewDelegate.setContacts(contacts);
                        viewDelegate.setSurplus(model.getSurplus());
                    }
                });
        compositeDisposable.add(deleting);

        //增加一个联系人
        Disposable adding = viewDelegate.onAdd()
                .flatMap(new Function<Object, ObservableSource<String[]>>() {
                    @Override
                    public ObservableSource<String[]> apply(@NonNull Object o) throws Exception {

                        // canAdd codes: 1 stops without a message, 2 and 3 each show their own
                        // toast and stop, and any other value, such as 0, opens the add dialog.
                        int addCode = model.canAdd(terminal);
                        if (addCode == 1) {
                            return Observable.empty();
                        } else if (addCode == 2) {
                            PromptUtil.toast(getApplicationContext(), R.string.admin_turn_off_switch);
                            return Observable.empty();
                        } else if (addCode == 3) {
                            PromptUtil.toast(getApplicationContext(), R.string.open_switch);
                            return Observable.empty();
                        } else {
                            return viewDelegate.showAddDialog();
                        }

                    }
                }).flatMap(new Function<String[], ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(@NonNull String[] strings) throws Exception {
                        // Progress starts only after the dialog returns its input, so a cancelled
                        // dialog shows no spinner.
                        showProgress();
                        return model.add(strings);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        hideProgress();
                        // The failure toast is shown before the more specific server or network
                        // report.
                        Toast.makeText(PhoneBookActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                        if (throwable instanceof ServerExecption) {
                            viewDelegate.onServerError(OPERATION_ADD, ((ServerExecption) throwable).getErrorCode());
                        } else {
                            viewDelegate.onNetworkError(OPERATION_ADD);
                        }
                    }
                })
                .retry()
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(@NonNull List<Contact> contacts) throws Exception {
                        hideProgress();
                        Toast.makeText(PhoneBookActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        // The list is chosen the same way as on refresh: from updateDisplayName
                        // when the check passes, otherwise the one returned by the server.
                        if (PermissionsUtil.checkReadContactsPermission(PhoneBookActivity.this, false)) {
                            viewDelegate.setContacts(model.updateDisplayName(PhoneBookActivity.this));
                        } else {
                            viewDelegate.setContacts(contacts);
                        }

                        viewDelegate.setSurplus(model.getSurplus());
                    }
                });
        compositeDisposable.add(adding);

        //更新所有人确认状态
        Disposable confirmStateUpdating = viewDelegate.onUpdateConfirmState()
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Boolean isConfirm) throws Exception {
                        return model.updateConfirmState(isConfirm);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                })
                .retry()
                .subscribe();
        compositeDisposable.add(confirmStateUpdating);

        //更改所有人

        Disposable ownerChanging = viewDelegate.onChangeOwner()
                .flatMap(new Function<Contact, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Contact contact) throws Exception {
                        // The emitted Boolean says whether the owner actually changed.
                        return model.changeOwner(contact);
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean changed) throws Exception {
                        return changed;
                    }
                })
                .flatMap(new Function<Boolean, ObservableSource<List<Contact>>>() {
                    @Override
                    public ObservableSource<List<Contact>> apply(@NonNull Boolean aBoolean) throws Exception {
                        // The full list is fetched again rather than edited in place.
                        return model.getContacts();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                })
                .retry()
                .subscribe(new Consumer<List<Contact>>() {
                    @Override
                    public void accept(@NonNull List<Contact> contacts) throws Exception {
                        if (PermissionsUtil.checkReadContactsPermission(PhoneBookActivity.this, false)) {
                            viewDelegate.setContacts(model.updateDisplayName(PhoneBookActivity.this));
                        } else {
                            viewDelegate.setContacts(contacts);
                        }
                        viewDelegate.setSurplus(model.getSurplus());
                        // Posts the terminal on RxBus after the owner changes, so other
                        // subscribers to that bus see it.
                        RxBus.getInstance().post(terminal);
                    }
                });
        compositeDisposable.add(ownerChanging);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy can run before afterViews ever set the field.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; when it is granted, the names are rebuilt from
        // the device's contacts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewDelegate.setContacts(model.updateDisplayName(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed on to the delegate unchanged.
        viewDelegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Written by the first step of the update chain and read by its second step and its
     * subscriber; null until an allowed update event arrives.
     */
    Contact updatingContact;

    /**
     * EventBus handler. A posted Terminal replaces the terminal held by this screen, the view
     * delegate and the model.
     */
    public void onEvent(Terminal terminal) {
        this.terminal = terminal;
        viewDelegate.setTerminal(terminal);
        model.setTerminal(terminal);
    }
}
