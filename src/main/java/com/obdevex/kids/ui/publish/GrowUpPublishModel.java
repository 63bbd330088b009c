package com.obdevex.kids.ui.publish;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.GrowUpImage;
import com.obdevex.kids.entities.GrowUpVoice;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.network.response.BasicResult;

import io.reactivex.Observable;

import java.util.List;

/**
 * The publish screen's data side: the chat's voices and pictures of the watch, the phone's
 * pictures, and publishing one of them with a text to the watch's growth record.
 */
public interface GrowUpPublishModel extends Model {
    void setTerminal(Terminal terminal);

    Observable<List<GrowUpVoice>> getVoice();

    Observable<List<GrowUpImage>> getImage();

    Observable<List<GrowUpImage>> getPhoneImage();

    /**
     * Uploads the picture or voice, then adds the record.
     */
    Observable<BasicResult> publish(String text, Object checked);
}
