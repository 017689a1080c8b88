/*
 * Tests Grammar_Gridview against state set up outside it: grades written straight into the Topics
 * table, preferences in MisPreferencias, touches on the grid and the main looper's clock. Each
 * test starts the activity fresh and reads adapter-built rows, started intents, popups and toasts.
 */
package com.weltano.english.kids.learn.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.topics.TopicsDatabaseHelper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GridTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MisPreferencias", 0);
    }

    /**
     * Opens the app database through the same helper at version 3 and sets one grade column for
     * one topic; grade("presentperfect", 2, 6) sets grade2 to 6.
     */
    private void grade(String topic, int column, int grade) {
        SQLiteDatabase db = new TopicsDatabaseHelper(app, "db_LearnEnglishGrammar", null, 3).getWritableDatabase();
        db.execSQL("UPDATE Topics SET grade" + column + "=" + grade + " WHERE topic='" + topic + "'");
        db.close();
    }

    private ActivityController<Grammar_Gridview> start(boolean happy) {
        Intent in = new Intent(app, Grammar_Gridview.class).putExtra("usuario_contento", happy);
        return Robolectric.buildActivity(Grammar_Gridview.class, in).setup();
    }

    private static GridView grid(Grammar_Gridview a) {
        return a.findViewById(R.id.gridview);
    }

    private static View row(Grammar_Gridview a, int pos) {
        return grid(a).getAdapter().getView(pos, null, grid(a));
    }

    /**
     * Returns 0 for an ImageView with no drawable, otherwise the resource id the drawable came
     * from.
     */
    private static int img(View parent, int id) {
        Drawable d = ((ImageView) parent.findViewById(id)).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    private int res(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * The ACTION_DOWN at x is sent before the item click so the grid can tell which half of the
     * row was touched. The result is the next started activity, or null.
     */
    private static Intent tap(Grammar_Gridview a, int pos, float x) {
        grid(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        grid(a).performItemClick(row(a, pos), pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    @org.junit.Test
    public void rowsShowTopicsGradesAndTrophiesFromDatabase() {
        String[] finals = {"presentfinal", "pastfinal", "futurefinal", "irreg_passive_final", "indirect_condit_final", "final_adjectives"};
        // Trophies by grade: 6 gives gold, 5 and 4 silver, 3 and 2 bronze, and 1 the empty trophy,
        // each on the row that holds that final test.
        int[] rows = {2, 5, 8, 10, 12, 14}, grades = {6, 5, 3, 4, 2, 1};
        String[] trophies = {"gold", "silver", "bronze", "silver", "bronze", "vacio"};
        grade("presentperfect", 1, 4);
        grade("presentperfect", 2, 6);
        for (int i = 0; i < finals.length; i++) grade(finals[i], 1, grades[i]);
        Grammar_Gridview a = start(false).get();
        assertEquals(22, grid(a).getAdapter().getCount());
        View r = row(a, 0);
        assertEquals(R.drawable.posit_presentsimple, img(r, R.id.iv_topic1));
        assertEquals(R.drawable.posit_presentperfect, img(r, R.id.iv_topic2));
        // The first topic has no grade set and shows pin 0. The second topic shows pin and mark 4,
        // matching its grade1 value, not its grade2 of 6.
        assertEquals(R.drawable.icon_pin0, img(r, R.id.iv_pin1));
        assertEquals(R.drawable.icon_pin4, img(r, R.id.iv_pin2));
        assertEquals(R.drawable.icon_nota4, img(r, R.id.iv_nota2));
        for (int i = 0; i < finals.length; i++)
            assertEquals(finals[i], res("icon_trophy_" + trophies[i] + "_topics"), img(row(a, rows[i]), R.id.iv_trophy));
        assertEquals(R.drawable.icon_link_king, img(row(a, 21), R.id.iv_topic1));
    }

    @org.junit.Test
    public void difficultyIconCyclesSavesAndReloadsGrades() {
        prefs().edit().putInt("nivel_dificultad", 3).commit();
        // presentsimple gets grades 4, 5 and 6 in columns 1 to 3, so difficulty level d shows pin
        // d+3.
        for (int c = 1; c <= 3; c++) grade("presentsimple", c, c + 3);
        Grammar_Gridview a = start(false).get();
        View frame = a.findViewById(R.id.frame_timer);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Starting at 3, each tap moves the level to 1, then 2, then back to 3, saving it under
        // nivel_dificultad and redrawing both icons.
        for (int d : new int[] {3, 1, 2, 3}) {
            assertEquals(d, prefs().getInt("nivel_dificultad", 0));
            assertEquals(res("icon_difficult" + d), img(frame, R.id.iv_difficult));
            assertEquals(res("icon_pin" + (d + 3)), img(row(a, 0), R.id.iv_pin1));
            frame.findViewById(R.id.iv_difficult).performClick();
        }
        prefs().edit().putInt("tiempo_on_off", 1).commit();
        // With tiempo_on_off at 1, the timer frame starts invisible.
        assertEquals(View.INVISIBLE, start(false).get().findViewById(R.id.frame_timer).getVisibility());
    }

    @org.junit.Test
    public void tapsOpenTopicHalvesFinalTestAndStoreLink() {
        Grammar_Gridview a = start(false).get();
        int w = grid(a).getWidth();
        // x=1 falls in the left half and w-1 in the right. The taps go to row 0 left
        // (presentsimple), row 0 right (presentperfect) and row 2 right (presentfinal), each
        // opening Test with that type.
        float[] xs = {1, w - 1, w - 1};
        String[] types = {"presentsimple", "presentperfect", "presentfinal"};
        for (int i = 0; i < 3; i++) {
            Intent in = tap(a, i / 2 * 2, xs[i]);
            assertEquals(Test.class.getName(), in.getComponent().getClassName());
            assertEquals(types[i], in.getStringExtra("type"));
        }
        Intent store = tap(a, 21, 1);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("play.google.com", store.getData().getHost());
        // From here Robolectric throws ActivityNotFoundException for intents nothing resolves, so
        // the store intent starts nothing and a toast appears instead.
        shadowOf(app).checkActivities(true);
        assertNull(tap(a, 21, 1));
        assertEquals("Please install GooglePlay", ShadowToast.getTextOfLatestToast());
    }

    @org.junit.Test
    public void scrollPositionIsSavedAndRestored() {
        // touch mode as on a phone: only there does a setSelection before the first layout hold
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
        ActivityController<Grammar_Gridview> c = start(false);
        grid(c.get()).setSelection(7);
        // Idling lets the grid lay out and apply the selection. Pause then stores the first
        // visible position under sv_topics, and a new activity reads it back.
        looper.idle();
        c.pause();
        assertEquals(7, prefs().getInt("sv_topics", -1));
        assertEquals(7, grid(start(false).get()).getFirstVisiblePosition());
    }

    @org.junit.Test
    public void everySecondHappyVisitShowsRatePopupUnlessRated() {
        ShadowApplication sa = shadowOf(app);
        // num_accesos_app counts happy visits. Only visit 2 gets the rating popup: visits 1 and 3
        // get none, and visit 4 is skipped because rate_googlePlay is already true.
        for (int n = 1; n <= 4; n++) {
            if (n == 4) prefs().edit().putBoolean("rate_googlePlay", true).commit();
            start(true);
            // The latest popup is taken at 2400 ms and compared 200 ms later, so a new popup must
            // appear inside that window.
            looper.idleFor(Duration.ofMillis(2400));
            PopupWindow before = sa.getLatestPopupWindow();
            looper.idleFor(Duration.ofMillis(200));
            assertEquals(n, prefs().getInt("num_accesos_app", 0));
            PopupWindow p = sa.getLatestPopupWindow();
            assertEquals("visit " + n, n == 2, p != before);
            if (n == 2) assertNotNull(p.getContentView().findViewById(R.id.star5));
        }
    }

    @org.junit.Test
    public void homeAndBackOpenMainWithTopics() {
        // Pass 0 taps home and pass 1 presses back; both must start Main with envio topics and
        // finish the list.
        for (int back = 0; back < 2; back++) {
            Grammar_Gridview a = start(false).get();
            if (back == 1) a.onBackPressed();
            else a.findViewById(R.id.home).performClick();
            Intent in = shadowOf(a).getNextStartedActivity();
            assertEquals(Main.class.getName(), in.getComponent().getClassName());
            assertEquals("topics", in.getStringExtra("envio"));
            assertTrue(a.isFinishing());
        }
    }
}
