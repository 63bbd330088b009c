/*
 * Drives the phone book screen for one terminal. It lays out an admin row and three contact lists,
 * turns taps into events on RxJava subjects, and shows dialogs whose results come back as cold
 * observables. setTerminal fills the labels, the care-permission switch and the title buttons from
 * the terminal. setContacts splits contacts by category into the admin row and the three adapters,
 * and setSurplus decides whether the add button shows. afterViews must run before setContacts,
 * which uses the view holder and adapters it creates. The add dialog shares its input fields with
 * onActivityResult, which fills them from the contact picker (request 100) and the area chooser
 * (request 200).
 */
package com.obdevex.kids.ui.phonebook;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.base.SimpleViewDelegate;
import com.obdevex.kids.dialog.CustomDialog;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.logic.call.CallManager;
import com.obdevex.kids.logic.call.CallViewDelegate;
import com.obdevex.kids.ui.choosephonearea.ChooseNumAreaActivity;
import com.obdevex.kids.ui.choosephonearea.ChooseNumAreaActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoActivity_;
import com.obdevex.kids.ui.singlechat.SingleChatActivity_;
import com.obdevex.kids.utils.ContactUtil;
import com.obdevex.kids.utils.PermissionsUtil;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.utils.SwipeRefreshObservable;
import com.obdevex.kids.view.CustomEditText;
import com.obdevex.kids.view.Title;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jakewharton.rxbinding2.internal.Notification;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the relative and friend lists. Those rows open the action
 * dialog without the change-owner option.
 */
public class PhoneBookViewDelegateImp extends SimpleViewDelegate implements PhoneBookViewDelegate, Phonebook_Adapter.Listener {


    /**
     * Last category-1 contact seen by setContacts. It stays null until one arrives, and while it
     * is null taps on the admin row are ignored.
     */
    private Contact admin;
    /**
     * Wraps the admin row so it can be bound with the same row layout logic the list adapters use.
     */
    private Phonebook_Adapter.ViewHolder viewHolder;
    /**
     * One adapter per list. Each receives a freshly built list on every setContacts call.
     */
    private Phonebook_Adapter backupAdminAdapter, relativeAdapter, friendAdapter;
    /**
     * Used for inflating, string lookup, starting activities and finishing the screen.
     */
    BaseActivity context;
    @BindView(R.id.pb_title)
    Title pb_title;

    @BindView(R.id.swipe_refresh_ly)
    SwipeRefreshLayout swipe_refresh_ly;

    @BindView(R.id.pb_recy_relative)
    RecyclerView pb_recy_relative;

    @BindView(R.id.pb_recy_friend)
    RecyclerView pb_recy_friend;

    @BindView(R.id.pb_recy_backup_admin)
    RecyclerView pb_recy_backup_admin;

    @BindView(R.id.chat_btn)
    TextView chat_btn;

    @BindView(R.id.icon_sdv)
    SimpleDraweeView icon_sdv;

    @BindView(R.id.pb_relative)
    TextView pb_relative;

    @BindView(R.id.pb_backup_admin)
    TextView pb_backup_admin;

    @BindView(R.id.pb_friend)
    TextView pb_friend;

    @BindView(R.id.allow_bind_switch)
    Switch allow_bind_switch;
    @BindView(R.id.pb_allow_otherscare)
    TextView pb_allow_otherscare;
    /**
     * Switch captions built in setTerminal with the terminal name. The owner's switch listener
     * reuses them on every toggle.
     */
    String allowStr, disAllowStr;
    @BindView(R.id.admin_rl)
    View admin_rl;

    @BindView(R.id.admin_label_tv)
    TextView admin_label_tv;

    @BindView(R.id.num_leave)
    TextView num_leave;
    @Nullable
    @BindView(R.id.relation_et)
    CustomEditText relation_et;
    @Nullable
    @BindView(R.id.number_et)
    CustomEditText number_et;
    @Nullable
    @BindView(R.id.area_tv)
    TextView area_tv;
    /**
     * These PublishSubjects are hot: an event sent before anyone subscribes to the matching on...
     * observable is lost.
     */
    PublishSubject<Contact> updateSubject = PublishSubject.create();

    PublishSubject<Contact> deleteSubject = PublishSubject.create();
    /**
     * Emits only for owners, because only the owner's switch listener forwards changes here.
     */
    PublishSubject<Boolean> confirmStateSubject = PublishSubject.create();
    PublishSubject<Contact> changeOwnerSubject = PublishSubject.create();

    /**
     * Kept in a field so the positive-button callback, built before the dialog exists, can dismiss
     * it.
     */
    private CustomDialog changeOwnerDialog;
    /**
     * Emits a placeholder object on each tap of the title's add button. Subscribers only care that
     * a tap happened.
     */
    PublishSubject<Object> addSubject = PublishSubject.create();

    /**
     * Last list passed to setContacts. Both the add and update dialogs check it for duplicate
     * numbers when the user confirms.
     */
    List<Contact> listContact = new ArrayList<>();

    /**
     * Set by setTerminal and read at click time by the call, chat and avatar actions and by the
     * backup-admin listener.
     */
    private Terminal terminal;

    /**
     * Creates the admin view holder and all three adapters. setContacts dereferences them, so this
     * must run first.
     */
    void afterViews() {
        viewHolder = new Phonebook_Adapter.ViewHolder(admin_rl);
        admin_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (admin == null) {
                    return;
                }
                showActionDialog(admin, false);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);

        pb_recy_backup_admin.setHasFixedSize(true);
        pb_recy_backup_admin.setLayoutManager(new LinearLayoutManager(context));
        this.backupAdminAdapter = new Phonebook_Adapter(inflater);
        backupAdminAdapter.setListener(new Phonebook_Adapter.Listener() {
            @Override
            public void onClick(Contact contact) {
                // isowner is read when the row is tapped, so only an owner sees the change-owner
                // option on backup admins. The delete callback below does nothing.
                showActionDialog(contact, terminal.isowner == 1);
            }

            @Override
            public void onDelete(Contact contact) {

            }
        });
        pb_recy_backup_admin.setAdapter(backupAdminAdapter);

        pb_recy_relative.setHasFixedSize(true);
        pb_recy_relative.setLayoutManager(new LinearLayoutManager(context));
        this.relativeAdapter = new Phonebook_Adapter(inflater);
        // Relatives and friends both route through this class's onClick, which passes false for
        // isOwner.
        relativeAdapter.setListener(this);
        pb_recy_relative.setAdapter(relativeAdapter);

        pb_recy_friend.setHasFixedSize(true);
        pb_recy_friend.setLayoutManager(new LinearLayoutManager(context));

        this.friendAdapter = new Phonebook_Adapter(inflater);
        friendAdapter.setListener(this);

        pb_recy_friend.setAdapter(friendAdapter);
    }

    /**
     * Builds a fresh dialog per tap. Edit and delete close it and hand the contact to the update
     * or delete subject, and change owner closes it and opens a confirmation.
     */
    private void showActionDialog(Contact contact, boolean isOwner) {
        View view = View.inflate(context, R.layout.dialog_phone_book, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only makes the change-owner row and its divider visible when allowed. It never hides
        // them, so the non-owner case depends on the layout's own visibility.
        if (isOwner) {
            view.findViewById(R.id.change_owner).setVisibility(View.VISIBLE);
            view.findViewById(R.id.change_owner_divider).setVisibility(View.VISIBLE);
        }
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(contact.relation)
                .setNoPadding(true)
                .setCustomView(view)
                .setNegativeButton(R.string.cancel, null)
                .build();
        view.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the event is published, so any dialog the
                // subscriber opens appears on its own.
                dialog.dismiss();
                updateSubject.onNext(contact);
            }
        });
        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteSubject.onNext(contact);
            }
        });
        view.findViewById(R.id.change_owner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showConfirmChangeOwnerDialog(contact);
            }
        });
        dialog.show();
    }

    private void showConfirmChangeOwnerDialog(Contact contact) {
        // Falls back to the phone number when there is no display name, so the prompt always names
        // the contact somehow.
        String name = TextUtils.isEmpty(contact.displayName) ? contact.phonenumber : contact.displayName;
        changeOwnerDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.push_ownerchange_title)
                .setText(String.format(context.getString(R.string.ensure_change_owner), name))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The contact goes out only through the positive button. Cancel just
                        // closes the dialog and emits nothing.
                        changeOwnerSubject.onNext(contact);
                        changeOwnerDialog.dismiss();
                    }
                })
                .build();
        changeOwnerDialog.show();
    }

    @Override
    public Observable<Boolean> onUpdateConfirmState() {
        return confirmStateSubject;
    }

    /**
     * Listener callback from the relative and friend adapters.
     */
    @Override
    public void onClick(Contact contact) {
        showActionDialog(contact, false);
    }

    /**
     * Regroups the full list on every call rather than patching the previous state. The spinner is
     * stopped first, so even an empty list ends a refresh.
     */
    @Override
    public void setContacts(List<Contact> listContact) {
        // Kept by reference for the dialogs' duplicate-number checks.
        this.listContact = listContact;
        swipe_refresh_ly.setRefreshing(false);
        List<Contact> backupAdmins = new ArrayList<>();
        List<Contact> relatives = new ArrayList<>();
        List<Contact> friends = new ArrayList<>();
        for (Contact contact : listContact) {

            // 1: admin, 2: backup admin, 3: relative, 4: friend
            switch (contact.category) {
                // Binds and shows the admin row. If several contacts have category 1, the last one
                // wins. Categories outside 1 to 4 are dropped silently.
                case 1: {
                    admin = contact;
                    viewHolder.bindData(contact);
                    admin_label_tv.setVisibility(View.VISIBLE);
                    admin_rl.setVisibility(View.VISIBLE);
                    admin_rl.setBackgroundResource(R.drawable.white_corner_10);
                }
                break;
                case 2: {
                    backupAdmins.add(contact);
                }
                break;
                case 3: {
                    relatives.add(contact);
                }
                break;
                case 4: {
                    friends.add(contact);
                }
                break;
            }
        }
        // Each heading is hidden when its group is empty. For example, categories [1, 3, 3, 4]
        // give an admin row, two relatives and one friend, with the backup-admin heading gone.
        if (backupAdmins.size() == 0) {
            pb_backup_admin.setVisibility(View.GONE);
        } else {
            pb_backup_admin.setVisibility(View.VISIBLE);

        }


        if (relatives.size() == 0) {
            pb_relative.setVisibility(View.GONE);
        } else {
            pb_relative.setVisibility(View.VISIBLE);

        }

        if (friends.size() == 0) {
            pb_friend.setVisibility(View.GONE);
        } else {
            pb_friend.setVisibility(View.VISIBLE);

        }

        // Lists are handed over after the headings are set, replacing whatever each adapter showed
        // before.
        backupAdminAdapter.setData(backupAdmins);
        relativeAdapter.setData(relatives);
        friendAdapter.setData(friends);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_book1;
    }

    @OnClick(R.id.voice_btn)
    public void call() {
        // Passes the current terminal, so setTerminal must have run before the voice button is
        // tapped.
        CallManager.checkVideoPayState(terminal);
    }

    /**
     * Created once and reused, so onStop clears the same instance onStart registered.
     */
    private CallViewDelegate callViewDelegate;

    @Override
    public void onStart() {
        // Lazy creation means repeated start/stop cycles register the same delegate instead of a
        // new one each time.
        if (callViewDelegate == null)
            callViewDelegate = new CallViewDelegate(context);
        CallManager.setCallViewDelegate(callViewDelegate);
    }

    @Override
    public void onStop() {
        // Unregisters on stop so CallManager does not keep using this screen's delegate while it
        // is not visible.
        CallManager.clearCallViewDelegate(callViewDelegate);
    }

    @OnClick(R.id.send_btn)
    public void chat() {
        // Hands the whole terminal to the chat screen under the "terminal" key.
        Intent intent = new Intent(context, SingleChatActivity_.class);
        intent.putExtra("terminal", terminal);
        context.startActivity(intent);
    }

    @Override
    public void onNetworkError(int code) {
        // Only OPERATION_LIST (100) stops the refresh spinner. Other codes leave it running.
        if (code == PhoneBookActivity.OPERATION_LIST) {
            swipe_refresh_ly.setRefreshing(false);

        }
    }

    @Override
    public Observable<Object> onRefresh() {
        // Each subscription wraps the same refresh layout. setContacts and onNetworkError are what
        // end the spinner afterwards.
        return new SwipeRefreshObservable(swipe_refresh_ly);
    }

    @Override
    public void setSurplus(int num) {
        // num is the remaining number of contact slots. The add button shows only while at least
        // one is left.
        num_leave.setText(String.valueOf(num));
        // setTerminal hides this button unconditionally, so setSurplus must be called after
        // setTerminal for the button to show.
        pb_title.setRightButtonVisiable(num > 0);
    }

    @Override
    public void onDelete(Contact contact) {

    }

    /**
     * Fills every terminal-dependent label and wires the switch, title and avatar listeners.
     * Calling it again replaces the listeners and labels.
     */
    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
        String defaultTitle = context.getString(R.string.pb_book_default);
        pb_title.setTitle(String.format(defaultTitle, terminal.name));
        icon_sdv.setImageURI(terminal.icon);
        // gender 1 picks the "him" wording. Every other value, including unknown ones, picks
        // "her".
        if (terminal.gender == 1) {
            chat_btn.setText(R.string.talk_with_him);
        } else {
            chat_btn.setText(R.string.talk_with_her);
        }

        String adminLabel = context.getString(R.string.de_admin);
        admin_label_tv.setText(String.format(adminLabel, terminal.name));

        String backupAdminLabel = context.getString(R.string.backup_admin);
        pb_backup_admin.setText(String.format(backupAdminLabel, terminal.name));

        String backupRelativeLabel = context.getString(R.string.backup_relative);
        pb_relative.setText(String.format(backupRelativeLabel, terminal.name));

        String backupFriendLabel = context.getString(R.string.backup_friend);
        pb_friend.setText(String.format(backupFriendLabel, terminal.name));

        // Both captions are computed up front so the switch listener can flip between them without
        // reformatting.
        allowStr = String.format(context.getString(R.string.allow_others_care), terminal.name);
        disAllowStr = String.format(context.getString(R.string.disallow_others_care), terminal.name);

        // The switch state is set before its listener is attached. On the first call this keeps
        // the initial state from being reported through confirmStateSubject as a user change.
        if (terminal.confirmstate == 1) {
            allow_bind_switch.setChecked(true);
            pb_allow_otherscare.setText(allowStr);
        } else {
            allow_bind_switch.setChecked(false);
            pb_allow_otherscare.setText(disAllowStr);
        }

        if (terminal.isowner == 1) {
            // Owners get the caption updated and the new state forwarded to confirmStateSubject
            // for saving.
            allow_bind_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    pb_allow_otherscare.setText(isChecked ? allowStr : disAllowStr);
                    confirmStateSubject.onNext(isChecked);
                }
            });

        } else {
            // Only the owner may change this; revert the toggle
            allow_bind_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // CompoundButton does not re-notify a listener while it is already notifying,
                    // so this revert flips the switch back without looping. The toast appears once
                    // per attempt.
                    allow_bind_switch.setChecked(!isChecked);
                    PromptUtil.toast(context, R.string.only_admin_can_update);
                }
            });
        }
        pb_title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });
        pb_title.setRightButton(R.drawable.title_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notification.INSTANCE only serves as a non-null event value for the add subject.
                addSubject.onNext(Notification.INSTANCE);
            }
        });
        // Starts hidden until setSurplus reports free slots.
        pb_title.setRightButtonVisiable(false);
        icon_sdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar opens the personal info screen with the same terminal extra the chat
                // screen receives.
                Intent intent = new Intent(context, PersonalInfoActivity_.class);
                intent.putExtra("terminal", terminal);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public Observable<Contact> onUpdate() {
        return updateSubject;
    }

    @Override
    public Observable<String[]> showUpdateDialog(Contact contact) {
        // Cold observable: each subscription builds and shows a new dialog. It emits at most one
        // [relation, number] pair, trimmed, and completes when the dialog is dismissed.
        return Observable.create(new ObservableOnSubscribe<String[]>() {

            EditText relation_et, number_et;
            CustomDialog customDialog;

            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {

                // The dialog starts pre-filled with the current values, with the cursor placed at
                // the end of the relation text.
                View view = View.inflate(context, R.layout.dialog_update_contact, null);
                relation_et = (EditText) view.findViewById(R.id.relation_et);
                number_et = (EditText) view.findViewById(R.id.number_et);
                relation_et.setText(contact.relation);
                relation_et.setSelection(relation_et.length());
                number_et.setText(contact.phonenumber);
                customDialog = new CustomDialog.Builder(context)
                        .setTitle(contact.relation)
                        .setCustomView(view)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String relation = relation_et.getText().toString().trim();
                                String number = number_et.getText().toString().trim();

                                // Empty input keeps the dialog open with a prompt. Only a full
                                // pair is checked further.
                                if (!TextUtils.isEmpty(relation) && !TextUtils.isEmpty(number)) {
                                    // A number matching any other loaded contact closes the dialog
                                    // with only a toast, so the stream completes without a value.
                                    for (Contact other : listContact) {
                                        // Compared by reference, so the contact being edited may
                                        // keep its own number. The match is exact: "123 456" does
                                        // not collide with "123456", because this dialog strips no
                                        // spaces.
                                        if (other != contact && other.phonenumber.equals(number)) {
                                            Toast.makeText(context, "成员号码已存在!", Toast.LENGTH_SHORT).show();
                                            customDialog.dismiss();
                                            return;
                                        }
                                    }
                                    // Dismissal ends the stream through the dismiss listener. The
                                    // emission is guarded in case the subscriber has already
                                    // disposed.
                                    customDialog.dismiss();
                                    if (!e.isDisposed()) {
                                        e.onNext(new String[]{relation, number});
                                    }
                                } else {
                                    PromptUtil.toast(context, R.string.input_relation_and_number);
                                }
                            }
                        })
                        .build();
                // Any close, including cancel, completes the stream. A cancelled edit therefore
                // ends with no value.
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                    }
                });
                customDialog.show();
            }
        });

    }

    @Override
    public Observable<Contact> onDelete() {
        return deleteSubject;
    }

    @Override
    public Observable<Contact> showConfirmKickUserDialog(Contact contact) {
        // Cold observable for the delete confirmation. It emits the contact once on confirm, then
        // completes on dismiss. Cancel completes without a value.
        return Observable.create(new ObservableOnSubscribe<Contact>() {
            CustomDialog customDialog;

            @Override
            public void subscribe(ObservableEmitter<Contact> e) throws Exception {
                // Same display-name-or-number fallback as the change-owner prompt.
                String name = TextUtils.isEmpty(contact.displayName) ? contact.phonenumber : contact.displayName;
                customDialog = new CustomDialog.Builder(context)
                        .setTitle(R.string.delete_contact)
                        .setText(String.format(context.getString(R.string.ensure_delete_contact), name))
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // If the subscriber has disposed, the positive button neither
                                // emits nor closes the dialog.
                                if (!e.isDisposed()) {
                                    e.onNext(contact);
                                    customDialog.dismiss();
                                }
                            }
                        })
                        .build();
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                    }
                });
                customDialog.show();
            }
        });

    }

    @Override
    public Observable<Contact> onChangeOwner() {
        return changeOwnerSubject;
    }

    @Override
    public Observable<Object> onAdd() {
        return addSubject;
    }

    @Override
    public Observable<String[]> showAddDialog() {
        // Cold observable emitting [relation, number, area] for a new contact. Here area is empty,
        // or the chosen prefix with "+" turned into "00". The stream completes when the dialog is
        // dismissed.
        return Observable.create(new ObservableOnSubscribe<String[]>() {

            CheckedTextView show_area_checked_tv;
            CheckedTextView hide_area_checked_tv;

            CustomDialog customDialog;

            @Override
            public void subscribe(ObservableEmitter<String[]> e) throws Exception {

                // Each subscription inflates a new dialog, so the shared fields always point at
                // the latest add dialog.
                View view = View.inflate(context, R.layout.dialog_add_contact, null);
                // The page has no such views (their bindings are @Nullable): these assignments bind
                // the fields to the add dialog's own views, so that onActivityResult writes the
                // picked number, looked-up relation and chosen area into this dialog. The update dialog keeps its fields local and never
                // receives these results.
                relation_et = (CustomEditText) view.findViewById(R.id.relation_et);
                number_et = (CustomEditText) view.findViewById(R.id.number_et);
                area_tv = (TextView) view.findViewById(R.id.area_tv);
                // Opens the area chooser with request code 200. The show_no_area extra is passed
                // as "1", and the pick lands in area_tv through onActivityResult.
                area_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChooseNumAreaActivity_.class);
                        intent.putExtra("show_no_area", "1");
                        context.startActivityForResult(intent, 200);
                    }
                });
                show_area_checked_tv = (CheckedTextView) view.findViewById(R.id.show_area_checked_tv);
                hide_area_checked_tv = (CheckedTextView) view.findViewById(R.id.hide_area_checked_tv);
                // The two checked views act as a pair. Tapping the one already checked does
                // nothing, and tapping the other swaps both, changes the number hint and shows or
                // hides the area field.
                show_area_checked_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (show_area_checked_tv.isChecked()) {
                            return;
                        }
                        show_area_checked_tv.setChecked(true);
                        hide_area_checked_tv.setChecked(false);
                        number_et.setHintt(R.string.mobile_phone_number);
                        area_tv.setVisibility(View.VISIBLE);
                    }
                });
                hide_area_checked_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (hide_area_checked_tv.isChecked()) {
                            return;
                        }
                        hide_area_checked_tv.setChecked(true);
                        show_area_checked_tv.setChecked(false);

                        number_et.setHintt(R.string.num);
                        area_tv.setVisibility(View.GONE);
                    }
                });
                customDialog = new CustomDialog.Builder(context)
                        .setTitle(R.string.add_contact)
                        .setTopRightButton(R.drawable.phonebook_ondialogtitle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picker only opens when the read-contacts permission check
                                // passes. Otherwise a toast explains it, and the pick result
                                // arrives in onActivityResult under request code 100.
                                if (PermissionsUtil.checkReadContactsPermission(context, false)) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_PICK);
                                        intent.setData(ContactsContract.Contacts.CONTENT_URI);
                                        context.startActivityForResult(intent, 100);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                } else {
                                    PromptUtil.toast(context, R.string.read_phone_book_failed);
                                }
                            }
                        })
                        .setCustomView(view)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String relation = relation_et.getText().toString().trim();
                                String number = number_et.getText().toString().trim();
                                // Spaces and hyphens are removed before validation. For example
                                // "345 67-89" becomes "3456789", and the duplicate check uses this
                                // normalized form.
                                number = number.replaceAll(" ", "").replaceAll("-", "");
                                String area = "";


                                if (!TextUtils.isEmpty(relation) && !TextUtils.isEmpty(number)) {

                                    // The area applies only when the show-area option is checked
                                    // and the field differs from the literal compared below. With
                                    // "+12", area becomes "0012".
                                    if (show_area_checked_tv.isChecked()) {
                                        String areastr = area_tv.getText().toString();
                                        if (!areastr.equals("无")) {
                                            area = area_tv.getText().toString().replace("+", "00");
                                        }
                                    }
                                    // The duplicate check joins area and number, so "0012" plus
                                    // "3456789" is compared with "00123456789". A match closes the
                                    // dialog with a toast and emits nothing.
                                    for (Contact contact : listContact) {
                                        if (contact.phonenumber.equals(area + number)) {
                                            Toast.makeText(context, "成员号码已存在!", Toast.LENGTH_SHORT).show();
                                            customDialog.dismiss();
                                            return;
                                        }
                                    }
                                    customDialog.dismiss();
                                    if (!e.isDisposed()) {
                                        // Area and number are emitted separately, even though the
                                        // duplicate check compared them joined.
                                        e.onNext(new String[]{relation, number, area});
                                    }
                                } else {
                                    PromptUtil.toast(context, R.string.input_relation_and_number);
                                }
                            }
                        })
                        .build();
                // Cancel, the duplicate path and a successful add all end here, completing the
                // stream.
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!e.isDisposed()) {
                            e.onComplete();
                        }
                    }
                });
                customDialog.show();
            }
        });


    }

    /**
     * Must be forwarded the host activity's results. Request 100 fills the add dialog from a
     * picked contact, request 200 sets its area, and any other code or result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // Queries the phone rows of the picked contact by the id parsed from the returned URI.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "contact_id=" + ContentUris.parseId(contactData), null, null);
            String number = null;
            if (cursor != null) {
                // Only the first phone row is used. Its spaces are stripped here, while hyphens
                // wait for the add dialog's confirm step.
                if (cursor.moveToFirst()) {
                    number = cursor.getString(0);
                    number = number.replaceAll(" ", "");
                }
                cursor.close();
                // A contact with no phone rows, or a query returning no cursor, leaves the dialog
                // untouched.
                if (number == null) {
                    return;
                }
                if (number_et != null) {
                    number_et.setText(number);
                }
                if (relation_et != null) {
                    // The relation field is filled from ContactUtil.lookup for the picked number,
                    // with the cursor placed at the end.
                    relation_et.setText(ContactUtil.lookup(context, number));
                    relation_et.setSelection(relation_et.length());
                }
            }

        } else if (requestCode == 200 && resultCode == ChooseNumAreaActivity.RESULT_AREA) {
            // Chooser results carry the selected prefix under the "number" extra. It is written
            // only while an add dialog's area field is bound.
            if (area_tv != null) {
                area_tv.setText(data.getStringExtra("number"));
            }
        }
    }
}
