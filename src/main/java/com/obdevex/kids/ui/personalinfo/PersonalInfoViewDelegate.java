package com.obdevex.kids.ui.personalinfo;

import android.net.Uri;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

public interface PersonalInfoViewDelegate extends ViewDelegate {
    /**
     * Fills the page from the watch; edits change this same object.
     */
    void setTerminal(Terminal terminal);

    /**
     * The edited watch, on back after edits.
     */
    Observable<Terminal> updateTerminalInfo();

    /**
     * The local path of each cropped picture.
     */
    Observable<String> onUploadTerminalIcon();

    /**
     * Shows the uploaded picture.
     */
    void uploadSuccess(Uri uri);
}
