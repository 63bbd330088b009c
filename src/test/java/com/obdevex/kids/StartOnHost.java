package com.obdevex.kids;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.open;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static com.obdevex.kids.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.ui.enterpassword.EnterPwdActivity_;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.login.BindPhoneActivity;
import com.obdevex.kids.ui.login.LoginActivity;
import com.obdevex.kids.ui.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start on its host (the README's start command; its name keeps it out of the default
 * test run): the watch-service stand-in is up, the launcher starts under Robolectric, the seeded
 * account signs in, and each screen reached is saved as a PNG in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartOnHost extends WatchServiceTest {
    private final File screens = new File("target/screens");
    private int count;

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        // A first drawing starts the pictures' fade-in, which runs on the host's clock
        decor.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, ++count + "-" + name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + file);
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity_.class);
        LoginActivity login = open(LoginActivity.class, shadowOf(open(HomeActivity_.class, launcher)).getNextStartedActivity());
        save(login, "sign-in");

        login.findViewById(R.id.register_tv).performClick();
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        save(register, "register");
        type(register, R.id.phone_et, "13600136000");
        type(register, R.id.code_et, "000000");
        register.findViewById(R.id.next_btn).performClick();
        save(open(EnterPwdActivity_.class, shadowOf(register).getNextStartedActivity()), "enter-password");

        login.findViewById(R.id.forget_tv).performClick();
        save(open(RegisterActivity.class, shadowOf(login).getNextStartedActivity()), "forgot-password");

        System.setProperty("umeng.uid", "wx-open-start");
        login.findViewById(R.id.wx_login_btn).performClick();
        save(open(BindPhoneActivity.class, started(login)), "wechat-bind-phone");
        System.clearProperty("umeng.uid");

        type(login, R.id.phone_et, "13800138000");
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.login_btn).performClick();
        Intent home = started(login);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        HomeActivity_ shown = open(HomeActivity_.class, home);
        HomeTest.cards(shown, 2);
        final SimpleDraweeView icon = shown.findViewById(R.id.terminal_icon);
        await(() -> icon.getHierarchy().hasImage());
        save(shown, "home");
        TabLayout tabs = (TabLayout) shown.findViewById(R.id.tabLayout);
        tabs.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        save(shown, "profile");
    }
}
