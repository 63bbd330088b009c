/*
 * Drives the app through its screens on a JVM and writes one numbered PNG per screen. Each screen
 * is reached by clicking its real controls and opened with the helpers from the sign-in and home
 * tests. save() measures, lays out and draws the window's decor view off-screen, twice with one
 * host second between, so images that fade in are captured finished. The flow order matters: the
 * register and forgot-password screens are visited before the real sign-in, and the core service
 * is bound before home opens, then destroyed at the end.
 */
package com.obdevex.kids;

import static com.obdevex.kids.ui.login.SignInTest.await;
import static com.obdevex.kids.ui.login.SignInTest.open;
import static com.obdevex.kids.ui.login.SignInTest.started;
import static com.obdevex.kids.ui.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.TextureMapView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.components.CoreService;
import com.obdevex.kids.ui.enterpassword.EnterPwdActivity_;
import com.obdevex.kids.ui.home.HomeActivity_;
import com.obdevex.kids.ui.home.HomeTest;
import com.obdevex.kids.ui.home.fragment.WatchFragmentTest;
import com.obdevex.kids.ui.login.BindPhoneActivity;
import com.obdevex.kids.ui.login.LoginActivity;
import com.obdevex.kids.ui.login.RegisterActivity;
import com.obdevex.kids.ui.map.MapActivity_;
import com.obdevex.kids.ui.oscardactivity.OscardActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoActivity_;
import com.obdevex.kids.ui.personalinfo.PersonalInfoTest;
import com.obdevex.kids.ui.scan.AddWatchTest;
import com.obdevex.kids.ui.scan.ScanActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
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
    /**
     * A relative path, so the folder sits under the directory the tests run from.
     */
    private final File screens = new File("target/screens");
    /**
     * Prefix that numbers the files in the order the screens were saved, e.g.
     * 3-enter-password.png.
     */
    private int count;

    /**
     * An activity is drawn at exactly the screen's width and height in pixels.
     */
    private void save(Activity activity, String name) throws Exception {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        save(activity.getWindow().getDecorView(), metrics.widthPixels, View.MeasureSpec.EXACTLY, name);
    }

    /** A dialog at the width its window asks for, as tall as it wraps. */
    private void save(Dialog dialog, String name) throws Exception {
        // The height limit is AT_MOST, so the dialog's decor is only as tall as its content, up to
        // the screen height.
        save(dialog.getWindow().getDecorView(), dialog.getWindow().getAttributes().width, View.MeasureSpec.AT_MOST, name);
    }

    /**
     * Measures and lays out the view tree by hand, since nothing on the host attaches it to a real
     * display; the bitmap takes the measured size.
     */
    private void save(View decor, int width, int heightMode, String name) throws Exception {
        DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, heightMode));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getMeasuredWidth(), decor.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // A first drawing starts the pictures' fade-in, which runs on the host's clock
        decor.draw(new Canvas(bitmap));
        // Advances the main looper's clock by one second so the fades finish; the second draw then
        // captures the final images.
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
        // Built like a home-screen launch, with MAIN and LAUNCHER aimed at HomeActivity_.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity_.class);
        // setup() takes the activity through create, start and resume, so it can decide to hand
        // over to sign-in.
        ActivityController<HomeActivity_> launched = Robolectric.buildActivity(HomeActivity_.class, launcher).setup();
        LoginActivity login = open(LoginActivity.class, shadowOf(launched.get()).getNextStartedActivity());
        // as Android destroys the finished launcher
        launched.destroy();
        save(login, "sign-in");

        // The register and forgot-password screens are visited before signing in, while the
        // sign-in screen is still the current one.
        login.findViewById(R.id.register_tv).performClick();
        RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        save(register, "register");
        type(register, R.id.phone_et, "13600136000");
        type(register, R.id.code_et, "000000");
        register.findViewById(R.id.next_btn).performClick();
        save(open(EnterPwdActivity_.class, shadowOf(register).getNextStartedActivity()), "enter-password");

        // Forgot-password opens the same RegisterActivity class, so its screenshot is saved under
        // a separate name.
        login.findViewById(R.id.forget_tv).performClick();
        save(open(RegisterActivity.class, shadowOf(login).getNextStartedActivity()), "forgot-password");

        // The property is set only around this tap and cleared right after, so later steps run
        // without it.
        System.setProperty("umeng.uid", "wx-open-start");
        login.findViewById(R.id.wx_login_btn).performClick();
        save(open(BindPhoneActivity.class, started(login)), "wechat-bind-phone");
        System.clearProperty("umeng.uid");

        // Signs in with the seeded account's phone number and password.
        type(login, R.id.phone_et, "13800138000");
        type(login, R.id.password_et, "123456");
        login.findViewById(R.id.login_btn).performClick();
        Intent home = started(login);
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        // The core service is bound before home opens, and it stays bound until the end of the
        // test.
        ServiceController<CoreService> service = WatchFragmentTest.bindCoreService();
        HomeActivity_ shown = open(HomeActivity_.class, home);
        HomeTest.cards(shown, 2);
        final SimpleDraweeView icon = shown.findViewById(R.id.terminal_icon);
        // Waits until the terminal icon has loaded its picture, so the home screenshot is not
        // taken with a blank icon.
        await(() -> icon.getHierarchy().hasImage());
        save(shown, "home");
        TabLayout tabs = (TabLayout) shown.findViewById(R.id.tabLayout);
        // Tab index 4 is saved as the profile screen; idling the looper applies the switch before
        // drawing.
        tabs.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        save(shown, "profile");

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View page = WatchFragmentTest.page(shown, "小明");
        // Waits for at least one marker on the watch page's map before the screenshot.
        await(() -> !((TextureMapView) page.findViewById(R.id.map)).getMap().getMarkers().isEmpty());
        save(shown, "watch");
        WatchFragmentTest.tapMap(page);
        save(open(MapActivity_.class, shadowOf(shown).getNextStartedActivity()), "map");
        page.findViewById(R.id.application_2_rl).performClick();
        save(open(OscardActivity_.class, shadowOf(shown).getNextStartedActivity()), "ar-cards");
        page.findViewById(R.id.icon_sdv).performClick();
        PersonalInfoActivity_ child = open(PersonalInfoActivity_.class, shadowOf(shown).getNextStartedActivity());
        save(PersonalInfoTest.click(child, R.id.pi_name_r), "child-name");
        save(PersonalInfoTest.click(child, R.id.pi_relation_r), "child-relation");

        // As with the other property, it is set only while the scan screen is opened and saved.
        System.setProperty("scanner.text", "861234560000037");
        save(open(ScanActivity_.class, AddWatchTest.menu(shown, R.string.add_watch)), "add-watch");
        System.clearProperty("scanner.text");

        // Tab index 2 is saved as the care screen, and then its study view is saved after clicking
        // its title.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        save(shown, "care");
        shown.findViewById(R.id.title_study).performClick();
        save(shown, "care-study");
        service.destroy();
    }
}
