package com.obdevex.kids.ui.phonebook;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

public interface PhoneBookViewDelegate extends ViewDelegate {
    void setTerminal(Terminal terminal);

    /**
     * Once when the screen opens, then on every pull to refresh.
     */
    Observable<Object> onRefresh();

    void setContacts(List<Contact> contacts);

    /**
     * How many more numbers the watch takes.
     */
    void setSurplus(int num);

    /**
     * The contact whose edit action was chosen.
     */
    Observable<Contact> onUpdate();

    /**
     * The new relation and number, once, when the dialog is confirmed.
     */
    Observable<String[]> showUpdateDialog(Contact contact);

    /**
     * The contact whose delete action was chosen.
     */
    Observable<Contact> onDelete();

    /**
     * The contact, once, when its removal is confirmed.
     */
    Observable<Contact> showConfirmKickUserDialog(Contact contact);

    /**
     * Each press of the title's add button.
     */
    Observable<Object> onAdd();

    /**
     * The relation, number and area code, once, when the add dialog is confirmed.
     */
    Observable<String[]> showAddDialog();

    /**
     * The owner's changes of the "allow others to follow" switch.
     */
    Observable<Boolean> onUpdateConfirmState();

    /**
     * The backup admin confirmed as the new owner.
     */
    Observable<Contact> onChangeOwner();
}
