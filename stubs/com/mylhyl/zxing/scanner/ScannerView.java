// Stands in for the zxing scanner's camera view (plain stand-in: a device camera cannot run on the
// host). It "scans" the text in the system property scanner.text when the screen resumes, or the text
// typed into its field and sent with its button, and hands it to the completion listener.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ScannerView extends LinearLayout {
    public interface OnScannerCompletionListener {
        void onScannerCompletion(String text);
    }

    private final EditText input;
    private OnScannerCompletionListener listener;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        input = new EditText(context);
        input.setHint("IMEI");
        addView(input);
        Button scan = new Button(context);
        scan.setText("OK");
        scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deliver(input.getText().toString().trim());
            }
        });
        addView(scan);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        deliver(System.getProperty("scanner.text"));
    }

    private void deliver(String text) {
        if (!TextUtils.isEmpty(text) && listener != null) listener.onScannerCompletion(text);
    }
}
