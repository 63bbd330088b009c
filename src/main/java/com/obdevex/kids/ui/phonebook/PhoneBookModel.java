package com.obdevex.kids.ui.phonebook;

import android.app.Activity;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

/**
 * The phone book's data side, as PhoneBookActivity uses it.
 */
public interface PhoneBookModel extends Model {
    void setTerminal(Terminal terminal);

    Observable<List<Contact>> getContacts();

    /**
     * The last contacts, each with the name the phone's own contacts give its number.
     */
    List<Contact> updateDisplayName(Activity activity);

    String getDisplayName(Activity activity, Contact contact);

    /**
     * How many more numbers the watch takes.
     */
    int getSurplus();

    boolean canUpdate(Contact contact);

    Observable<List<Contact>> update(Contact contact, String[] relationAndNumber);

    /**
     * 0 the contact may be removed, 1 removing it removes the watch, 2 the owner must hand over
     * first, anything else not allowed.
     */
    int canDelete(Contact contact);

    Observable<List<Contact>> delete(Contact contact);

    /**
     * 0 may add, 1 stop, 2 the admin turned the switch off, 3 the switch must be opened.
     */
    int canAdd(Terminal terminal);

    Observable<List<Contact>> add(String[] relationAndNumber);

    Observable<Boolean> updateConfirmState(Boolean isConfirm);

    Observable<Boolean> changeOwner(Contact contact);
}
