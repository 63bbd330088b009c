/*
 * Shows a screen for inviting others to a watch. Once the views are bound, afterViews sets the
 * title with a back button that closes the screen, encodes the terminal's imei as a QR bitmap, and
 * fills the invite text from the terminal's name and imei. The terminal arrives as an intent extra
 * and must be present before afterViews runs.
 */
package com.obdevex.kids.ui.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylhyl.zxing.scanner.encode.QREncode;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseActivity;
import com.obdevex.kids.entities.Terminal;
import com.obdevex.kids.view.Title;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Invites family to a watch: the watch's code (its imei, what the add-watch scanner takes) as a QR
 * code, with the text to share.
 */
@EActivity(R.layout.activity_invite)
public class InviteActivity extends BaseActivity {
    @Extra
    Terminal terminal;
    @ViewById
    Title title;
    @ViewById
    ImageView qr_iv;
    @ViewById
    TextView invite_tv;

    @AfterViews
    void afterViews() {
        title.setTitle(R.string.invite);
        title.setLeftButton(R.drawable.black_backarrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The QR code holds only the imei string, so a scan yields just that code.
        qr_iv.setImageBitmap(new QREncode.Builder(this).setContents(terminal.imei).build().encodeAsBitmap());
        // The string resource takes two format arguments: the name first, then the imei.
        invite_tv.setText(getString(R.string.invite_text, terminal.name, terminal.imei));
    }
}
