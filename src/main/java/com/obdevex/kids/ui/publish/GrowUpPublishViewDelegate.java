package com.obdevex.kids.ui.publish;

import com.obdevex.kids.base.ViewDelegate;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

/**
 * The publish screen's view side: the three pickers (chat voices, chat pictures, phone pictures)
 * and the text.
 */
public interface GrowUpPublishViewDelegate extends ViewDelegate {
    /**
     * Shows the pickers, the chat voice of voiceId or the picture of path checked.
     */
    void setData(Terminal terminal, int isImage, String voiceId, String path);

    /**
     * Emits the chosen GrowUpImage or GrowUpVoice when publish is pressed.
     */
    Observable<Object> onPublish();

    String getText();
}
