package com.obdevex.kids.ui.phonebook;

import android.app.Activity;

import com.obdevex.kids.base.SimpleModel;
import com.obdevex.kids.entities.Contact;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

import java.util.List;

/**
 * The phone book's model. Only what lets the phone book screen be built is here: its lists and
 * edits come with the phone book's own work, so until then no list arrives and nothing is asked.
 */
public class PhoneBookModelImp extends SimpleModel implements PhoneBookModel {
    private Terminal terminal;

    @Override
    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    @Override
    public Observable<List<Contact>> getContacts() {
        return Observable.never();
    }

    @Override
    public List<Contact> updateDisplayName(Activity activity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getDisplayName(Activity activity, Contact contact) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSurplus() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canUpdate(Contact contact) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<Contact>> update(Contact contact, String[] relationAndNumber) {
        return Observable.never();
    }

    @Override
    public int canDelete(Contact contact) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<Contact>> delete(Contact contact) {
        return Observable.never();
    }

    @Override
    public int canAdd(Terminal terminal) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<List<Contact>> add(String[] relationAndNumber) {
        return Observable.never();
    }

    @Override
    public Observable<Boolean> updateConfirmState(Boolean isConfirm) {
        return Observable.never();
    }

    @Override
    public Observable<Boolean> changeOwner(Contact contact) {
        return Observable.never();
    }
}
