/*
 * Drives the Test quiz screen under Robolectric from start to finish. Each case writes its
 * preferences to "MisPreferencias" before the activity is built. The clock then moves in 10 ms
 * steps with animation frames paused, so delayed answers, timers and clips happen at known times.
 * Helpers find the right and wrong options, answer a planned sequence, map shown sentences back to
 * question keys and clips, and read or set grades in the Topics table. The cases check marking,
 * the results grid, saved grades, timers, sounds, turn-taking in final tests, navigation and the
 * banner.
 */
package com.weltano.english.kids.learn.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.topics.TopicNames;
import app.topics.TopicsDatabaseHelper;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Else each animation frame runs at once and moves the clock on by a frame, in bursts. */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    private ActivityController<Test> ctl(String type, Object... prefs) {
        // prefs holds key/value pairs: a Boolean value is stored with putBoolean, any other value
        // is cast to Integer. commit runs before the build so that onCreate reads the new values.
        android.content.SharedPreferences.Editor e = app.getSharedPreferences("MisPreferencias", 0).edit();
        for (int i = 0; i < prefs.length; i += 2)
            if (prefs[i + 1] instanceof Boolean) e.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
            else e.putInt((String) prefs[i], (Integer) prefs[i + 1]);
        e.commit();
        // setup takes the activity through create, start and resume, with the topic passed in the
        // "type" extra.
        return Robolectric.buildActivity(Test.class, new Intent(app, Test.class).putExtra("type", type)).setup();
    }

    private Test start(String type, Object... prefs) {
        return ctl(type, prefs).get();
    }

    /** In 10 ms steps: with frames paused, one long idleFor runs the tasks due inside it only at its end. */
    private static void idle(long ms) {
        for (long i = 0; i < ms; i += 10) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static TextView option(Test t, boolean right) {
        TextView o = t.findViewById(R.id.tv_opcion1);
        // The option tagged 1 is the right one, so this returns tv_opcion1 when its rightness
        // matches, else tv_opcion2.
        return ((Integer) o.getTag() == 1) == right ? o : (TextView) t.findViewById(R.id.tv_opcion2);
    }

    private static void tap(View v) {
        // Sends only an ACTION_DOWN event at (0, 0); no up event follows.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int res(String name, String kind) {
        return app.getResources().getIdentifier(name, kind, app.getPackageName());
    }

    /** The question key (topic + number) whose full sentence is shown in view id of v. */
    private String key(View v, int id, String... topics) {
        // Tries ex_<topic>1, ex_<topic>2 and so on until a name has no resource, and compares each
        // sentence, with its marks removed, against the shown text.
        for (String t : topics)
            for (int n = 1; res("ex_" + t + n, "string") != 0; n++)
                if (app.getString(res("ex_" + t + n, "string")).replaceAll("[\\[\\]{}]", "").equals(text(v, id))) return t + n;
        throw new AssertionError("no question shows " + text(v, id));
    }

    private int clip(String key) {
        // Splits a key into topic (digits removed) and number (non-digits removed); for example,
        // active_passive7 gives active_passive3.
        return res(QuestionDataTest.clip(key.replaceAll("\\d", ""), Integer.parseInt(key.replaceAll("\\D", ""))), "raw");
    }

    private static int drawn(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** Runs sql, then returns the grades 1-3 of topic. */
    private String grades(String topic, String sql) {
        // Opens the app's database at version 3; try-with-resources closes both the helper and the
        // database.
        try (TopicsDatabaseHelper h = new TopicsDatabaseHelper(app, "db_LearnEnglishGrammar", null, 3);
             SQLiteDatabase db = h.getWritableDatabase()) {
            if (sql != null) db.execSQL(sql);
            try (Cursor c = db.rawQuery("SELECT grade1, grade2, grade3 FROM Topics WHERE topic=?", new String[]{topic})) {
                // Assumes the topic has a row, since getInt on an empty cursor throws.
                c.moveToFirst();
                return c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2);
            }
        }
    }

    /** Answers r(ight), w(rong) or lets t(ime) run out at 6 s, then goes next; returns the wrong options' texts. */
    private String run(Test t, String plan) {
        StringBuilder wrong = new StringBuilder();
        for (char c : plan.toCharArray()) {
            // Before an answer the sentence shows its blank.
            assertTrue(text(t.findViewById(R.id.tv_ex), R.id.tv_ex).contains("____"));
            if (c == 't') {
                // With the timer on at difficulty 3 the limit runs out between 6.4 s and 6.6 s
                // into the question: the option is still enabled at 6.4 s and disabled by 6.6 s.
                idle(500 + 3100);
                assertEquals(res("icon_difficult3_3", "drawable"), drawn(t.findViewById(R.id.iv_difficult)));
                idle(2800);
                assertTrue(option(t, true).isEnabled());
                idle(200);
                assertFalse(option(t, true).isEnabled());
            } else {
                // Wrong texts end in '|', the same form as the results rows build.
                if (c == 'w') wrong.append(option(t, false).getText()).append('|');
                tap(option(t, c == 'r'));
            }
            idle(1100);
            // After a wrong answer or a timeout the right option turns green, and the next button
            // is enabled after 1.1 s.
            if (c != 'r') assertEquals(R.drawable.shape_green_correct, shadowOf(option(t, true).getBackground()).getCreatedFromResId());
            assertTrue(t.findViewById(R.id.next).isEnabled());
            t.findViewById(R.id.next).performClick();
        }
        return wrong.toString();
    }

    private Intent leave(Test t) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.next).performClick();
        // Tapping next on the results popup only shows the loading screen at first; the grid
        // screen starts within 100 ms.
        assertNull(shadowOf(t).peekNextStartedActivity());
        assertEquals(View.VISIBLE, t.findViewById(R.id.pantalla_loading).getVisibility());
        idle(100);
        Intent next = shadowOf(t).getNextStartedActivity();
        assertEquals(Grammar_Gridview.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @org.junit.Test
    public void wholeRunGivesMarksFeedbackGradeAndSavesItForItsDifficulty() {
        String topic = "irreg_passive_final";
        // Starting grades 5 for difficulty 1 and 3 for difficulty 3; preguntas_test 2 makes this
        // final topic 10 questions long, matching the plan.
        grades(topic, "UPDATE Topics SET grade1=5, grade3=3 WHERE topic='" + topic + "'");
        ActivityController<Test> c = ctl(topic, "preguntas_test", 2, "nivel_dificultad", 3);
        Test t = c.get();
        // Eight right answers, one wrong and one timeout.
        String wrong = run(t, "rwtrrrrrrr");
        // The results still appear after a pause and resume, about 7 s on.
        c.pause().resume();
        idle(7000);
        assertEquals(res("icon_difficult3_2", "drawable"), drawn(t.findViewById(R.id.iv_difficult)));
        GridView grid = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gridview);
        ShadowSoundPool sounds = shadowOf(t.soundPool);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            boolean check = drawn(row.findViewById(R.id.iv_icon)) == R.drawable.icon_test_check;
            // Codes each row as: r for a check icon with its timer hidden, the wrong text plus '|'
            // when tv_fallo shows, t for a shown timer without a check, and ? otherwise.
            rows.append(check && row.findViewById(R.id.fl_timer_fallo).getVisibility() == View.GONE ? "r"
                    : row.findViewById(R.id.tv_fallo).getVisibility() == View.VISIBLE ? text(row, R.id.tv_fallo) + "|"
                    : row.findViewById(R.id.iv_timer).getVisibility() == View.VISIBLE && !check ? "t" : "?");
            sounds.clearPlayed();
            // Tapping a row plays the clip of the sentence that the row shows.
            grid.performItemClick(row, i, i);
            assertTrue(sounds.wasResourcePlayed(clip(key(row, R.id.tv_example, TopicNames.IRREGULAR_TOPICS))));
        }
        assertEquals("r" + wrong + "trrrrrrr", rows.toString());
        assertEquals(10, ((ProgressBar) t.findViewById(R.id.avance_pregunta_pb)).getProgress());
        // Only grade3, the column for difficulty 3, changed: 3 became 4.
        assertEquals("5 0 4", grades(topic, null));
        assertFalse(leave(t).getBooleanExtra("usuario_contento", true));

        grades("adverb", "UPDATE Topics SET grade1=6 WHERE topic='adverb'");
        // Difficulty 1 with preguntas_test 0 gives 10 questions; nine right leaves grade1 at 6.
        t = start("adverb", "preguntas_test", 0, "nivel_dificultad", 1);
        run(t, "rrrrrrrrrw");
        assertEquals("6 0 0", grades("adverb", null));
        assertTrue(leave(t).getBooleanExtra("usuario_contento", false));
    }

    @org.junit.Test
    public void questionCountsAndTimerFollowThePreferences() {
        // Each row gives preguntas_test, nivel_dificultad, the question count of a plain topic,
        // the count of a final topic, and the timer limit in ms.
        int[][] cases = {{0, 1, 10, 16, 25000}, {1, 2, 8, 12, 11000}, {2, 3, 6, 10, 6000}};
        for (int[] c : cases)
            for (String type : new String[]{"modalverb", "final_adverbs"}) {
                Test t = start(type, "preguntas_test", c[0], "nivel_dificultad", c[1], "tiempo_on_off", 0);
                assertEquals(type.contains("final") ? c[3] : c[2], ((ProgressBar) t.findViewById(R.id.avance_pregunta_pb)).getMax());
                assertEquals(c[4], ((ProgressBar) t.findViewById(R.id.progressbar_timer)).getMax());
                assertEquals(View.VISIBLE, t.findViewById(R.id.frame_timer).getVisibility());
            }
        // tiempo_on_off 1 hides the timer, and the options stay enabled even after 30 s.
        Test t = start("modalverb", "tiempo_on_off", 1);
        assertEquals(View.INVISIBLE, t.findViewById(R.id.frame_timer).getVisibility());
        idle(30000);
        assertTrue(option(t, false).isEnabled());
        ActivityController<Test> c = ctl("final_adverbs", "tiempo_on_off", 0);
        idle(500 + 3000);
        c.pause();
        // The timer progress is read as the ms left; after 10 s paused and then a resume, the
        // limit falls 500 ms plus left after the resume, give or take 100 ms.
        int left = ((ProgressBar) c.get().findViewById(R.id.progressbar_timer)).getProgress();
        idle(10000);
        c.resume();
        idle(500 + left - 100);
        assertTrue(option(c.get(), false).isEnabled());
        idle(200);
        assertFalse(option(c.get(), false).isEnabled());
    }

    @org.junit.Test
    public void clipPlaysHalfASecondAfterAnAnswerAndOnTheSoundButton() {
        for (String type : new String[]{"presentsimple", "irregularverb", "active_passive"}) {
            Test t = start(type);
            ShadowSoundPool sounds = shadowOf(t.soundPool);
            // Type name length decides whether right or wrong is answered first, so both orders
            // are covered.
            for (boolean right : new boolean[]{type.length() % 2 == 0, type.length() % 2 != 0}) {
                tap(option(t, right));
                // The clip is not yet played 400 ms after a right answer or 900 ms after a wrong
                // one, but has played 200 ms later.
                idle(right ? 400 : 900);
                // By now tv_ex shows the full sentence, which key can match.
                int clip = clip(key(t.findViewById(R.id.tv_ex), R.id.tv_ex, type));
                assertFalse(type, sounds.wasResourcePlayed(clip));
                idle(200);
                assertTrue(type, sounds.wasResourcePlayed(clip));
                sounds.clearPlayed();
                // After another 1.5 s the sound button is enabled and replays the same clip.
                idle(1500);
                assertTrue(t.findViewById(R.id.sound_ex).isEnabled());
                t.findViewById(R.id.sound_ex).performClick();
                assertTrue(sounds.wasResourcePlayed(clip));
                t.findViewById(R.id.next).performClick();
                sounds.clearPlayed();
            }
        }
    }

    @org.junit.Test
    public void finalTestTakesItsTopicsInTurn() {
        Test t = start("presentfinal");
        String[] topics = TopicNames.PRESENT_TENSES;
        for (int i = 0; i < 6; i++) {
            // Questions come from the first four present-tense topics in turn, and the head icon
            // names the current one.
            assertEquals(res("icon_topic_name_" + topics[i % 4], "drawable"), drawn(t.findViewById(R.id.iv_head)));
            tap(option(t, true));
            assertTrue(key(t.findViewById(R.id.tv_ex), R.id.tv_ex, topics).startsWith(topics[i % 4]));
            idle(600);
            t.findViewById(R.id.next).performClick();
        }
    }

    @org.junit.Test
    public void infoOpensTheExplanationOfItsKindAndFinalsBounceTheTrophy() {
        for (String type : TopicNames.ALL_TOPICS) {
            if (type.isEmpty() || type.equals("link_king")) continue;
            Test t = start(type);
            t.findViewById(R.id.info).performClick();
            Intent next = shadowOf(t).getNextStartedActivity();
            // A final test starts no screen from info; the info view is animated instead.
            if (type.contains("final")) {
                assertNull(type, next);
                assertNotNull(type, t.findViewById(R.id.info).getAnimation());
                continue;
            }
            Class<?> screen = type.equals("irregularverb") ? AIrregularVerbs.class
                    : Arrays.asList("active_passive", "direct_indirect", "conditional").contains(type) ? ALearn.class
                    : Arrays.asList(TopicNames.PRESENT_TENSES).contains(type) || Arrays.asList(TopicNames.PAST_TENSES).contains(type)
                    || Arrays.asList(TopicNames.FUTURE_TENSES).contains(type) ? AverbTenses.class : AExplanation_topic.class;
            assertEquals(type, screen.getName(), next.getComponent().getClassName());
            // The irregular verbs screen gets no extras; every other screen gets the topic in
            // "type".
            if (screen == AIrregularVerbs.class) assertNull(next.getExtras());
            else assertEquals(type, next.getStringExtra("type"));
        }
    }

    @org.junit.Test
    public void homeAndBackOpenTheGrid() {
        for (int k = 0; k < 2; k++) {
            Test t = start("adverb");
            // Both home and back start the grid screen and finish the quiz.
            if (k == 0) t.findViewById(R.id.home).performClick();
            else t.onBackPressed();
            assertEquals(Grammar_Gridview.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
            assertTrue(t.isFinishing());
        }
    }

    @org.junit.Test
    public void bannerShowsUnlessPremium() {
        ViewGroup ads = start("adverb").findViewById(R.id.ad_view_container);
        // Without premium the container holds the banner view x1.i_2; with isPremium it stays
        // empty.
        assertTrue(ads.getChildAt(0) instanceof x1.i_2);
        assertEquals(0, ((ViewGroup) start("adverb", "isPremium", true).findViewById(R.id.ad_view_container)).getChildCount());
    }
}
