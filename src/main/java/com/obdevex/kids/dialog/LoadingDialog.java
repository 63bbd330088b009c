/*
 * Builds a loading dialog and starts a spinner on it. The constructor inflates the loading layout
 * and sizes the window to the screen width less a margin on each side. It also turns off dimming
 * and clears the background, then hands the inflated view to startLoadingAnimation. That static
 * method works on any view holding the same child ids. When a drawable named dialog_loading_flower
 * exists it spins that image without end and returns the animator. Otherwise it hides the front
 * image, shows a progress bar with a Wave drawable and returns null.
 */
package com.obdevex.kids.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obdevex.kids.R;
import com.github.ybq.android.spinkit.style.Wave;

import java.lang.reflect.Field;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        View loadingView = view.findViewById(R.id.loading_iv);
        setContentView(view);

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.dialogHorizontalMargin);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The margin is taken off both sides. For example, a 1080 px wide display with a 24 px
        // margin gives a width of 1080 - 48 = 1032 px.
        lp.width = point.x - horizontalMargin * 2;
        // A dim amount of 0 leaves whatever is behind the dialog at full brightness.
        lp.dimAmount = 0;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        startLoadingAnimation(loadingView);
    }

    public static Animator startLoadingAnimation(View view) {
        // The value stays 0 if the lookup below fails. Android resource ids are never 0, so 0
        // selects the progress-bar branch.
        int flowerDrawableId = 0;
        try {
            // The flower drawable is optional, so it is looked up by name
            Class<?> clazz = Class.forName("com.obdevex.kids.R$drawable");
            Field field = clazz.getField("dialog_loading_flower");
            flowerDrawableId = field.getInt(null);
        } catch (Exception e) {
        }
        View behindImgView;
        // Any exception from the reflective lookup, such as a missing class or field, is swallowed
        // and ends up here as 0.
        if (flowerDrawableId != 0) {
            behindImgView = view.findViewById(R.id.loading_behind_iv);
            behindImgView.setBackgroundResource(flowerDrawableId);
            // One full turn takes 2000 ms. RESTART jumps back to 0 rather than reversing, so the
            // spin looks continuous.
            ObjectAnimator animator = ObjectAnimator.ofFloat(behindImgView, "rotation", 0, 360);
            animator.setDuration(2000);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();
            // With an infinite repeat count the animator runs until the caller cancels it, so
            // callers should keep this reference.
            return animator;
        } else {
            view.findViewById(R.id.loading_front_iv).setVisibility(View.INVISIBLE);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressView);
            progressBar.setVisibility(View.VISIBLE);
            Wave wave = new Wave();
            wave.setColor(ContextCompat.getColor(view.getContext(), R.color.gray));
            progressBar.setIndeterminateDrawable(wave);
            // Null marks the progress-bar path, so a caller must check for it before cancelling
            // anything.
            return null;
        }
    }
}
