/*
 * Exercises SettingActivity against the real SharedPreferences file named data and against static
 * fields of MainApplication and SoundPoolUtil. setUp resets these before each test so that an
 * earlier test's choices cannot leak in. Every screen comes from start and is kept in screens, so
 * tearDown can close all of them; a second start within one test reads what the first screen
 * wrote, which is how persistence is checked. ShadowPdfProcessor lets the help screen open its
 * PDF. The GPS test runs a DroneStandIn on a random loopback address, passes that address through
 * a system property, and polls the looper until both versions appear.
 */
package com.dorrofen.rxdrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Util.SoundPoolUtil;
import com.dorrofen.bean.FileInfo;
import com.dorrofen.drone.DroneStandIn;
import com.fh.hdutil.PathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The settings screen as MainActivity.goToSetting starts it, and the help screen it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfProcessor.class)
public class SettingActivityTest {

    private SharedPreferences prefs;
    /**
     * Controllers are kept rather than activities, so tearDown can drive each screen through its
     * remaining lifecycle steps.
     */
    private final List<ActivityController<SettingActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
        // languageMode 1 is the value under which the language test expects the English label at
        // start; the Chinese button stores 0.
        prefs.edit().putInt("languageMode", 1).commit();
        // With these values the option test expects save_2m, save_720P and baidu_map to be checked
        // on the first screen.
        MainApplication.PICTURE_SIZE = 1;
        MainApplication.PICTURE_WIDTH = 1920;
        MainApplication.VIDEO_SIZE = 1280;
        MainApplication.APP_BAIDU_MAP = true;
        // Turned on here so the test can see the sound switch click turn it off.
        SoundPoolUtil.enable = true;
        clearFileProviderRoots();
    }

    /** Each screen is closed, which closes its flight link. */
    @After
    public void tearDown() {
        for (ActivityController<SettingActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        clearFileProviderRoots();
    }

    /** FileProvider keeps the roots it resolved in a static cache; each test has its own folders. */
    private static void clearFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    private SettingActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("video_type", 1);
        screens.add(Robolectric.buildActivity(SettingActivity.class, intent).setup());
        // Returns the newest screen; earlier screens stay alive until tearDown.
        return screens.get(screens.size() - 1).get();
    }

    private static void click(SettingActivity s, int id) {
        s.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(SettingActivity s, int id) {
        return ((RadioButton) s.findViewById(id)).isChecked();
    }

    @Test
    public void optionsAreStoredOrAppliedAndShownCheckedOnTheNextStart() {
        SettingActivity s = start();
        // The starting checks come from what setUp stored: left hand, rocker mode, 2m, 720P and
        // Baidu map.
        assertTrue(checked(s, R.id.left_mode) && checked(s, R.id.rocker_mode) && checked(s, R.id.save_2m));
        assertTrue(checked(s, R.id.save_720P) && checked(s, R.id.baidu_map));
        click(s, R.id.right_mode);
        click(s, R.id.hide_mode);
        click(s, R.id.save_1m);
        click(s, R.id.save_1080P);
        click(s, R.id.google_map);
        click(s, R.id.switch_save);
        click(s, R.id.sound_switch);

        // Each click has its own effect: the hand is stored and imageview1 switches to the
        // right-hand picture, the operating mode is stored as 3, the picture and video sizes go
        // straight into MainApplication, the map flag is cleared, and the two switches store
        // saveparam and sound.
        assertTrue(prefs.getBoolean("right", false));
        assertEquals(R.drawable.m_03_r, shadowOf(s.findViewById(R.id.imageview1).getBackground()).getCreatedFromResId());
        assertEquals(3, prefs.getInt("operateMode", 2));
        // save_1m gives 1280 by 720 and save_1080P gives a VIDEO_SIZE of 1920, replacing the 1920
        // width and the 1280 video size from setUp.
        assertEquals(1280, MainApplication.PICTURE_WIDTH);
        assertEquals(720, MainApplication.PICTURE_HEIGHT);
        assertEquals(1920, MainApplication.VIDEO_SIZE);
        assertFalse(MainApplication.APP_BAIDU_MAP);
        assertTrue(prefs.getBoolean("saveparam", false));
        assertFalse(prefs.getBoolean("sound", true));
        assertFalse(SoundPoolUtil.enable);

        // A new screen built from the same preferences and statics must show the changed choices
        // checked, including imageview2's picture for hide mode.
        SettingActivity again = start();
        assertTrue(checked(again, R.id.right_mode) && checked(again, R.id.hide_mode) && checked(again, R.id.save_1m));
        assertTrue(checked(again, R.id.save_1080P) && checked(again, R.id.google_map));
        assertEquals(R.drawable.m_05_r, shadowOf(again.findViewById(R.id.imageview2).getBackground()).getCreatedFromResId());
        assertTrue(((android.widget.Checkable) again.findViewById(R.id.switch_save)).isChecked());
        assertFalse(((android.widget.Checkable) again.findViewById(R.id.sound_switch)).isChecked());
    }

    @Test
    public void languageSwitchRelabelsTheScreenAndIsKept() {
        SettingActivity s = start();
        assertEquals("Settings", ((TextView) s.findViewById(R.id.setting)).getText().toString());
        // The finally block restores English for the app, because the language change outlives the
        // screen and would relabel later tests.
        try {
            click(s, R.id.chinese);
            assertEquals(0, prefs.getInt("languageMode", 1));
            // The label changes on the screen that is already open, not only on the next start.
            assertEquals("设置", ((TextView) s.findViewById(R.id.setting)).getText().toString());
            SettingActivity again = start();
            assertTrue(checked(again, R.id.chinese));
            assertEquals("设置", ((TextView) again.findViewById(R.id.setting)).getText().toString());
            click(again, R.id.english);
            assertEquals(1, prefs.getInt("languageMode", 0));
            assertEquals("Settings", ((TextView) again.findViewById(R.id.setting)).getText().toString());
        } finally {
            com.fh.hdutil.AppUtils.changeAppLanguage(RuntimeEnvironment.getApplication(), java.util.Locale.ENGLISH);
        }
    }

    @Test
    public void resetTrimsCentresThemAndSaysSo() {
        // Three trims start off-centre and trim3 is left unset; after reset, only these three are
        // checked against the centre value 128.
        prefs.edit().putInt("trim1", 100).putInt("trim2", 150).putInt("trim4", 90).commit();
        SettingActivity s = start();
        click(s, R.id.set_resetparm);
        assertEquals(128, prefs.getInt("trim1", 0));
        assertEquals(128, prefs.getInt("trim2", 0));
        assertEquals(128, prefs.getInt("trim4", 0));
        assertEquals(s.getString(R.string.reset_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsModuleVersionFromTheDroneIsShownBesideTheBundledOne() throws Exception {
        String address = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        // Set before the screen starts so its link reaches the address the drone listens on; it is
        // cleared in finally.
        System.setProperty("rxdrone.device.address", address);
        DroneStandIn drone = new DroneStandIn(address);
        drone.start();
        try {
            SettingActivity s = start();
            TextView device = s.findViewById(R.id.de_version);
            TextView bundled = s.findViewById(R.id.ap_version);
            // Polls up to 100 times, about 5 s. Each round sleeps in real time for the network
            // thread and advances the looper clock for posted UI updates, stopping once the device
            // version and a non-empty bundled version are both shown.
            for (int i = 0; i < 100 && !(device.getText().toString().equals("258-20210721") && bundled.length() > 0); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            // the stand-in's module: type 0x0102, software 0x20210721; copter_lock: 0x0102, 0x20210901
            assertEquals("258-20210721", device.getText().toString());
            assertEquals("258-20210901", bundled.getText().toString());
        } finally {
            drone.stop();
            System.clearProperty("rxdrone.device.address");
        }
    }

    /** Opens the debug dialog and picks choice which (0 share the error log, 1 view Debug.txt). */
    private static Intent debugChoice(SettingActivity s, int which) {
        click(s, R.id.debug_send);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog must offer exactly two choices, so which, 0 or 1, picks a child view
        // directly.
        ViewGroup choices = dialog.findViewById(R.id.dialog_choices);
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void debugLogIsSharedOrViewedWhenThereIsOne() throws Exception {
        File debug = new File(PathUtil.TXT_PATH, "Debug.txt");
        debug.delete();
        SettingActivity s = start();
        // With no Debug.txt, viewing starts nothing and shows No Error, and sharing also starts
        // nothing.
        assertEquals(null, debugChoice(s, 1));
        assertEquals("No Error", ShadowToast.getTextOfLatestToast());
        assertEquals(null, debugChoice(s, 0));

        FileWriter w = new FileWriter(debug);
        w.write("link lost\n");
        w.close();
        Intent view = debugChoice(s, 1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The log is handed over as a content URI under the app's FileProvider authority, not as a
        // file path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.dorrofen.rxdrone.fileProvider", view.getData().getAuthority());

        // Sharing reads mApplication.debug_list, not the folder, so an entry for the file is added
        // before choice 0 can start a chooser.
        s.mApplication.debug_list.add(new FileInfo("Debug.txt", debug.getPath(), false, 10, "", 0, false, 0));
        Intent share = debugChoice(s, 0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The wrapped SEND intent carries the log as a content stream.
        assertEquals("content", send.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        // Deleted again so later tests start with no log.
        debug.delete();
    }

    @Test
    public void helpShowsTheHelpDocumentAndBackClosesTheScreens() {
        SettingActivity s = start();
        // Another test's guarded tap may be less than 1.5 s old, and without this wait the help
        // click would be dropped.
        sleepPastDoubleClickGuard();
        click(s, R.id.help_btn);
        Intent intent = shadowOf(s).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        PdfActivity help = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        // The path is content frame, then screen root, then its first child, which holds one
        // ImageView per page; ShadowPdfProcessor supplies the page count and size, hence one page
        // with a positive height.
        ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(1, pages.getChildCount());
        assertTrue(((ImageView) pages.getChildAt(0)).getDrawable().getIntrinsicHeight() > 0);
        help.onBackPressed();
        assertTrue(help.isFinishing());
        click(s, R.id.set_back);
        assertTrue(s.isFinishing());
    }

    /** Help ignores a tap within 1.5 s (wall clock) of any other guarded tap in this run. */
    private static void sleepPastDoubleClickGuard() {
        try {
            // 1600 ms leaves 100 ms beyond the 1.5 s guard.
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the test runner can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
