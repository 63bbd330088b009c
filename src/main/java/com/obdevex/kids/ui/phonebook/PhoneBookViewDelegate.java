/*
 * Defines what the phone book screen needs from its view. The setters push the terminal, the
 * contact list and a count into the view. The Observable methods return user actions and dialog
 * inputs for the caller to subscribe to.
 */
package com.obdevex.kids.ui.phonebook;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

/**
 * The phone book's view side, as PhoneBookActivity uses it.
 */
public interface PhoneBookViewDelegate extends ViewDelegate {
    void setTerminal(Terminal terminal);

    Observable<Object> onRefresh();

    void setContacts(List<Contact> contacts);

    void setSurplus(int num);

    Observable<Contact> onUpdate();

    Observable<String[]> showUpdateDialog(Contact contact);

    Observable<Contact> onDelete();

    Observable<Contact> showConfirmKickUserDialog(Contact contact);

    Observable<Object> onAdd();

    Observable<String[]> showAddDialog();

    Observable<Boolean> onUpdateConfirmState();

    Observable<Contact> onChangeOwner();
}
