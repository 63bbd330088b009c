package com.obdevex.kids.ui.phonebook;

import android.content.Context;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

public interface PhoneBookModel extends Model {
    void setTerminal(Terminal terminal);

    /**
     * The watch's phone book from the service; it becomes the model's current list.
     */
    Observable<List<Contact>> getContacts();

    /**
     * The current list with each number's name from the phone's contacts.
     */
    List<Contact> updateDisplayName(Context context);

    String getDisplayName(Context context, Contact contact);

    /**
     * How many more numbers the watch takes (its whitenum less the listed contacts).
     */
    int getSurplus();

    boolean canUpdate(Contact contact);

    /**
     * Saves the new relation and number (strings[0], strings[1]) and gives the reloaded list.
     */
    Observable<List<Contact>> update(Contact contact, String[] strings);

    /**
     * 0: remove this contact; 1: delete the watch; 2: hand the watch to a backup admin, then
     * delete it; 3: not allowed.
     */
    int canDelete(Contact contact);

    Observable<List<Contact>> delete(Contact contact);

    /**
     * 0: may add; 1: no place left; 2: the admin has turned the switch off; 3: the owner must turn
     * the switch on first.
     */
    int canAdd(Terminal terminal);

    /**
     * Adds the relation, number and area code (strings[0], [1], [2]) and gives the reloaded list.
     */
    Observable<List<Contact>> add(String[] strings);

    /**
     * Whether the service took the new "allow others to follow" state.
     */
    Observable<Boolean> updateConfirmState(boolean isConfirm);

    /**
     * Whether the service handed the watch to this backup admin.
     */
    Observable<Boolean> changeOwner(Contact contact);
}
