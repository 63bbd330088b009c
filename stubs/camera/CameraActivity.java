// Plain stand-in for the phone's camera app (a device that the host does not have): answers
// MediaStore.ACTION_IMAGE_CAPTURE at once with a picture made on the host (640x480, a light
// background with a coloured square), written as JPEG to the EXTRA_OUTPUT file the caller named.
package camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.OutputStream;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int result = RESULT_CANCELED;
        if (output != null) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(Color.rgb(0xdd, 0xee, 0xff));
            Paint paint = new Paint();
            paint.setColor(Color.rgb(0x44, 0xca, 0xb9));
            canvas.drawRect(220, 140, 420, 340, paint);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                if (picture.compress(Bitmap.CompressFormat.JPEG, 90, out)) result = RESULT_OK;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setResult(result);
        finish();
    }
}
