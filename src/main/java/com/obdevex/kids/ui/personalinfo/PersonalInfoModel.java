package com.obdevex.kids.ui.personalinfo;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;

import io.reactivex.Observable;

public interface PersonalInfoModel extends Model {
    /**
     * Saves the child's details of the watch.
     */
    Observable<BasicResult> updateTerminalInfo(Terminal terminal);

    /**
     * Uploads the picture as the watch's icon; gives its new address, or "" when the upload failed.
     */
    Observable<String> uploadTerminalIcon(String path, Terminal terminal);
}
