/*
 * Drives the real xxyy300 Activity through Robolectric with one test per feature: paging, lesson
 * picking, the Chinese toggle, the about dialog, the saved position, the wake lock and rotation.
 * The static helpers act as the user (clicks, menu picks, spinner selection). They read results
 * back through the title and Start.row, so the checks see what the adapter would show rather than
 * internal fields. Tests that must drive lifecycle steps after setup keep the ActivityController,
 * and the others use open().
 */
package cn.cynelin.xxyy300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static cn.cynelin.xxyy300.Start.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

// 每个功能一个测试，都经过真正的 Activity
@RunWith(RobolectricTestRunner.class)
public class xxyy300Test {

    /**
     * performClick runs the view's click listener synchronously, once per iteration, and a count
     * of 0 does nothing.
     */
    static void click(xxyy300 activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    // 选择选项菜单的一项，走窗口的菜单回调
    static Menu menuAction(xxyy300 activity, int itemId) {
        // The same Menu is returned so that a test can read item titles after the selection
        // handler has changed them.
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(itemId, 0);
        return menu;
    }

    static void pick(xxyy300 activity, int lesson) {
        ((Spinner) activity.findViewById(R.id.view_sp_index)).setSelection(lesson);
        // The spinner delivers its item-selected callback through the main looper, so idle() runs
        // it before the test reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static xxyy300 open() {
        // setup() drives the Activity through resume, so onResume effects such as the wake lock
        // are in place.
        return Robolectric.buildActivity(xxyy300.class).setup().get();
    }

    @Test
    public void startShowsLessonOneFromTheLauncherEntry() throws Exception {
        // The cast fails unless the manifest's launcher entry is xxyy300.
        xxyy300 activity = (xxyy300) Start.launch();
        assertEquals("第1课", activity.getTitle().toString());
        // 10 rows per lesson times 30 spinner entries gives the 300 sentences, and spinner
        // position 29 is the last lesson.
        assertEquals(10, ((ListView) activity.findViewById(R.id.mainlist)).getAdapter().getCount());
        assertEquals(" 1.I am Ada.", row(activity, 0, R.id.title));
        assertEquals("我是艾达。", row(activity, 0, R.id.info));
        Spinner spinner = activity.findViewById(R.id.view_sp_index);
        assertEquals(30, spinner.getCount());
        assertEquals("第30课", spinner.getItemAtPosition(29));
    }

    @Test
    public void nextPageMovesOnAndStopsAtTheLastLesson() {
        xxyy300 activity = open();
        click(activity, R.id.view_btn_next, 1);
        assertEquals("第2课", activity.getTitle().toString());
        // Page index 1 starts at sentence 1*10+1 = 11.
        assertEquals(" 11.Is this your football?", row(activity, 0, R.id.title));
        // Thirty more clicks from lesson 2 would go past lesson 30, so these checks prove that the
        // next button stops there, with sentence 300 in row 9.
        click(activity, R.id.view_btn_next, 30);
        assertEquals("第30课", activity.getTitle().toString());
        assertEquals(" 291.Look through this telescope.", row(activity, 0, R.id.title));
        assertEquals("300.You're welcome.", row(activity, 9, R.id.title));
    }

    @Test
    public void previousPageMovesBackAndStopsAtTheFirstLesson() {
        xxyy300 activity = open();
        click(activity, R.id.view_btn_next, 1);
        click(activity, R.id.view_btn_pre, 1);
        assertEquals("第1课", activity.getTitle().toString());
        // A second previous click on lesson 1 must leave the title and rows unchanged.
        click(activity, R.id.view_btn_pre, 1);
        assertEquals("第1课", activity.getTitle().toString());
        assertEquals(" 1.I am Ada.", row(activity, 0, R.id.title));
    }

    @Test
    public void pickingALessonJumpsToItsFirstSentence() {
        xxyy300 activity = open();
        // Spinner positions are zero-based: position 5 shows 第6课, whose first sentence is 5*10+1 =
        // 51.
        pick(activity, 5);
        assertEquals("第6课", activity.getTitle().toString());
        assertEquals(" 51.What's your name?", row(activity, 0, R.id.title));
        // 中文要与英文同义
        pick(activity, 9);
        assertEquals(" 91.How much is two plus three?", row(activity, 0, R.id.title));
        assertEquals("二加三等于几？", row(activity, 0, R.id.info));
        pick(activity, 27);
        assertEquals(" 271.I get up at half past six.", row(activity, 0, R.id.title));
        assertEquals("我六点半起床。", row(activity, 0, R.id.info));
    }

    @Test
    public void menuHidesAndShowsTheChineseLines() {
        xxyy300 activity = open();
        // Menu.FIRST is the Chinese toggle. After one pick its title offers to show the Chinese
        // again, and the info text reads as empty.
        Menu menu = menuAction(activity, Menu.FIRST);
        assertEquals("显示中文", menu.findItem(Menu.FIRST).getTitle().toString());
        assertEquals(" 1.I am Ada.", row(activity, 0, R.id.title));
        assertEquals("", row(activity, 0, R.id.info));
        menuAction(activity, Menu.FIRST);
        assertEquals("隐藏中文", menu.findItem(Menu.FIRST).getTitle().toString());
        assertEquals("我是艾达。", row(activity, 0, R.id.info));
    }

    @Test
    public void menuAboutShowsTheDescription() {
        xxyy300 activity = open();
        // Menu.FIRST + 1 is the about item. The dialog is taken from Robolectric's record of the
        // latest AlertDialog, because the Activity exposes no reference to it.
        menuAction(activity, Menu.FIRST + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("关于", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("小学英语300句"));
    }

    @Test
    public void aNewStartOpensTheLessonLeftOff() {
        ActivityController<xxyy300> first = Robolectric.buildActivity(xxyy300.class).setup();
        click(first.get(), R.id.view_btn_next, 2);
        // By the time destroy returns, the position is stored as the string "20" under pageindex.
        // That is the zero-based offset of lesson 3's first sentence: 2 clicks from lesson 1 give
        // index 2, and 2*10 = 20.
        first.pause().stop().destroy();
        assertEquals("20", RuntimeEnvironment.getApplication()
                .getSharedPreferences("data", Context.MODE_PRIVATE).getString("pageindex", null));
        // A new Activity in the same test reads the same application preferences, so offset 20
        // opens 第3课 at sentence 21.
        xxyy300 second = open();
        assertEquals("第3课", second.getTitle().toString());
        assertEquals(" 21.What's this?", row(second, 0, R.id.title));
    }

    @Test
    public void screenStaysLitOnlyWhileInFront() {
        ActivityController<xxyy300> controller = Robolectric.buildActivity(xxyy300.class).setup();
        // getLatestWakeLock returns the most recently created lock, which must already be held
        // after resume.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Only pause is driven, so this proves that the lock is released on pause and not later on
        // stop or destroy.
        controller.pause();
        assertFalse(lock.isHeld());
    }

    @Test
    public void rotationKeepsThePageAndTheChineseToggle() {
        ActivityController<xxyy300> controller = Robolectric.buildActivity(xxyy300.class).setup();
        xxyy300 activity = controller.get();
        click(activity, R.id.view_btn_next, 1);
        menuAction(activity, Menu.FIRST);
        // Copying the current configuration makes orientation the only field that changes.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric calls onConfigurationChanged when the manifest declares the change as
        // handled and otherwise recreates the Activity. assertSame proves the instance was kept,
        // so the page and the toggle survive without any restore.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertEquals("第2课", activity.getTitle().toString());
        // The toggle is still off after rotation, so the Chinese line stays empty.
        assertEquals("", row(activity, 0, R.id.info));
    }
}
