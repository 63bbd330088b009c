/*
 * Walks the user through removing a terminal from their account with chained confirmation dialogs,
 * then sends the socket requests and leaves the host activity. delete shows a warning and then a
 * second confirmation, after which doDelete sends one delete request. changeOwnerAndDelete shows a
 * notice, then a list of the terminal's guardians to pick a new owner, then a confirmation naming
 * that guardian. After that, doChangeOwner sends the owner change and, only once it returns code
 * 0, the delete. On success both paths post REFRESH_TERMINAL_LIST and BACK_HOMEACTIVITY on the
 * default EventBus and finish the activity.
 */
package com.obdevex.kids.logic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdevex.kids.R;
import com.obdevex.kids.base.Event;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.ChangeTerminalOwnerParams;
import com.obdevex.kids.network.request.DeleteTerminalParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.QueryWatcherListResult;
import com.obdevex.kids.ui.phonebook.ChangeOwnerAdapter;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ThreadTransformer;
import com.obdevex.kids.view.DividerItemDecoration;
import com.obdevex.kids.view.RecyclerItemClickListener;

import de.greenrobot.event.EventBus;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class DeleteTerminal {
    /**
     * The host activity supplies the dialogs' context, the layout inflater and the string
     * resources, and it is finished once a deletion goes through.
     */
    private Activity context;

    public DeleteTerminal(@NonNull Activity context) {
        this.context = context;
    }

    /**
     * Each dialog is kept in a field so that its own positive-button listener can dismiss it; the
     * listener reads the field at click time, after build() has assigned it.
     */
    private CustomDialog confirmDialog;

    /**
     * Entry point of the hand-over path: confirming only dismisses this notice and opens the
     * guardian picker, while cancelling ends the flow with no request sent.
     */
    public void changeOwnerAndDelete(@NonNull final Terminal terminal){
        confirmDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.notice)
                .setText(R.string.change_owner_and_delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        showChangeOwnerDialog(terminal);
                    }
                })
                .build();
        confirmDialog.show();
    }


    private CustomDialog changeOwnerDialog;
    private void showChangeOwnerDialog(@NonNull final Terminal terminal){
        // The dialog_invite layout's root is cast straight to RecyclerView, so that layout must
        // have a RecyclerView as its root view.
        RecyclerView recyclerView = (RecyclerView) View.inflate(context, R.layout.dialog_invite, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context));

        final ChangeOwnerAdapter adapter = new ChangeOwnerAdapter(context.getLayoutInflater());
        // The candidates are exactly terminal.guardians; the tapped row's data later supplies the
        // new owner's username, careuserid and careuserkey.
        adapter.setData(terminal.guardians);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The listener is registered before changeOwnerDialog is built, so this check
                // skips taps that arrive before the field is set; a tap dismisses the picker and
                // goes straight to the confirmation for that row.
                if(changeOwnerDialog != null){
                    changeOwnerDialog.dismiss();
                    QueryWatcherListResult.Data data = adapter.getItemData(position);
                    showConfirmChangeOwnerDialog(terminal, data);
                }
            }

            @Override public void onItemLongClick(View view, int position) {

            }
        }));

        changeOwnerDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.change_owner_dialog_title)
                .setCustomView(recyclerView)
                .setNegativeButton(R.string.cancel, null)
                .build();
        changeOwnerDialog.show();

    }

    private CustomDialog confirmChangeOwnerDialog;
    private void showConfirmChangeOwnerDialog(@NonNull final Terminal terminal, @NonNull final QueryWatcherListResult.Data data){
        // The confirm_change_owner string takes the guardian's username as its first format
        // argument and the terminal name as its second.
        String msg = String.format(context.getString(R.string.confirm_change_owner), data.username, terminal.name);
        confirmChangeOwnerDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.tips)
                .setText(msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        confirmChangeOwnerDialog.dismiss();
                        doChangeOwner(terminal, data);
                    }
                })
                .build();
        confirmChangeOwnerDialog.show();
    }

    private void doChangeOwner(@NonNull Terminal terminal, @NonNull QueryWatcherListResult.Data data){
        AppDefault ad = new AppDefault();
        // The owner change carries the current user's key and id from AppDefault, the terminal's
        // id and imei, and the chosen guardian's username, careuserid and careuserkey.
        ChangeTerminalOwnerParams params = new ChangeTerminalOwnerParams(ad.getUserkey(), ad.getUserid(), terminal.terminalid, terminal.imei, data.username, data.careuserid, data.careuserkey);
        // Built up front and declared final so the flatMap callback can send the delete for the
        // same terminal id once the owner change succeeds.
        final DeleteTerminalParams deleteParams = new DeleteTerminalParams(ad.getUserkey(), ad.getUserid(), terminal.terminalid);
        final NetworkClient client = MyApplication.getInstance().getNetworkClient();
        client.socketRequest(BasicResult.class, params)
                .filter(new Predicate<BasicResult>() {
                    @Override
                    public boolean test(BasicResult basicResult) throws Exception {
                        // A non-zero result code drops the response, so no delete is sent, onNext
                        // never runs and the user stays on the current screen.
                        return basicResult.code == 0;
                    }
                })
                .flatMap(new Function<BasicResult, ObservableSource<BasicResult>>() {
                    @Override
                    public ObservableSource<BasicResult> apply(BasicResult basicResult) throws Exception {
                        return client.socketRequest(BasicResult.class, deleteParams);
                    }
                })
                .compose(new ThreadTransformer<BasicResult>())
                .subscribe(new Observer<BasicResult>() {
                    @Override public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull BasicResult result) {
                        // Reaching here means the owner change returned code 0 and a delete
                        // response arrived; that response's code is not inspected before the list
                        // refresh and the return home.
                        EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
                        // 返回首页
                        EventBus.getDefault().post(Event.BACK_HOMEACTIVITY);
                        context.finish();
                    }

                    @Override public void onError(@NonNull Throwable throwable) {

                    }

                    @Override public void onComplete() {

                    }
                });

    }


    private CustomDialog deleteDialog;
    /**
     * Entry point of the plain delete path: the warning and then the confirm_delete_terminal
     * dialog must both be accepted before doDelete runs.
     */
    public void delete(@NonNull final Terminal terminal){
        deleteDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.tool_delete)
                .setText(R.string.delete_terminal_warning)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                        showConfirmDeleteDialog(terminal);
                    }
                })
                .build();
        deleteDialog.show();
    }

    private CustomDialog confirmDeleteDialog;
    private void showConfirmDeleteDialog(@NonNull final Terminal terminal){
        confirmDeleteDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.tool_delete)
                .setText(R.string.confirm_delete_terminal)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        confirmDeleteDialog.dismiss();
                        doDelete(terminal);
                    }
                })
                .build();
        confirmDeleteDialog.show();
    }

    private void doDelete(@NonNull Terminal terminal){
        AppDefault ad = new AppDefault();
        DeleteTerminalParams params = new DeleteTerminalParams(ad.getUserkey(), ad.getUserid(), terminal.terminalid);
        MyApplication.getInstance().getNetworkClient().socketRequest(BasicResult.class, params)
                .compose(new ThreadTransformer<BasicResult>())
                .subscribe(new Observer<BasicResult>() {
                    @Override public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull BasicResult result) {
                        // Only code 0 counts as success; any other code leaves the activity open
                        // and posts no event.
                        if(result.code == 0){
                            EventBus.getDefault().post(Event.REFRESH_TERMINAL_LIST);
                            // 返回首页
                            EventBus.getDefault().post(Event.BACK_HOMEACTIVITY);
                            context.finish();
                        }
                    }

                    @Override public void onError(@NonNull Throwable throwable) {

                    }

                    @Override public void onComplete() {

                    }
                });
    }

}
