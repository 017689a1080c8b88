/*
 * Drives Main under Robolectric through its preferences in MisPreferencias, the main looper's
 * clock, popups, started intents and toasts. It covers the remote config fetch at start, the
 * delayed first-visit hint, the buttons for topics, share, rate and info, and back.
 */
package com.weltano.english.kids.learn.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.weltano.english.kids.learn.game";
    private static final int[] STARS = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", 0);
    }

    /**
     * envio is added only when given, and setup() runs create through resume.
     */
    private static ActivityController<Main> ctl(String envio) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Main.class);
        if (envio != null) i.putExtra("envio", envio);
        return Robolectric.buildActivity(Main.class, i).setup();
    }

    private static Main start(String envio) {
        return ctl(envio).get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static View in(PopupWindow p, int id) {
        return p.getContentView().findViewById(id);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static PopupWindow click(Activity a, int id) {
        a.findViewById(id).performClick();
        return popup();
    }

    /**
     * True once the view's shadow has recorded an animation.
     */
    private static boolean animated(View v) {
        return !shadowOf(v).getAnimations().isEmpty();
    }

    /**
     * clear() wipes every key first, so each seed starts from the same two values plus,
     * optionally, sv_topics=3.
     */
    private static void seed(boolean svTopics) {
        SharedPreferences.Editor e = prefs().edit().clear().putInt("preguntas_test", 2).putInt("tiempo_on_off", 1);
        if (svTopics) e.putInt("sv_topics", 3);
        e.commit();
    }

    @org.junit.Test
    public void startFetchesConfigAndShowsHints() {
        // Pointing remote_config at a missing file makes the start fetch nothing:
        // tiempo_espera_maximo stays absent and preguntas_test keeps its seeded 2. The finally
        // block restores the property for later tests.
        String old = System.setProperty("remote_config", "missing.properties");
        try {
            seed(false);
            start(null);
            assertFalse(prefs().contains("tiempo_espera_maximo"));
            assertEquals(2, prefs().getInt("preguntas_test", -1));
        } finally {
            if (old == null) System.clearProperty("remote_config");
            else System.setProperty("remote_config", old);
        }
        seed(false);
        Main m = start(null);
        // With the config found and no sv_topics, the start writes tiempo_espera_maximo 4000 and
        // resets preguntas_test and tiempo_on_off to 0.
        assertEquals(4000, prefs().getInt("tiempo_espera_maximo", -1));
        assertEquals(0, prefs().getInt("preguntas_test", -1));
        assertEquals(0, prefs().getInt("tiempo_on_off", -1));
        View finger = m.findViewById(R.id.iv_icon_finger);
        // The hint lands between 400 and 600 ms; only then are primer_acceso_main set and the
        // finger animated.
        idle(400);
        assertFalse(prefs().getBoolean("primer_acceso_main", false));
        assertFalse(animated(finger));
        idle(200);
        assertTrue(prefs().getBoolean("primer_acceso_main", false));
        assertTrue(animated(finger));

        seed(false);
        // Pausing right after start keeps the delayed hint from setting primer_acceso_main.
        ctl(null).pause();
        idle(600);
        assertFalse(prefs().getBoolean("primer_acceso_main", false));

        // With sv_topics present, the seeded values survive and every hint flag is set at once.
        // After 1000 ms only play_grammar is animated, not the finger.
        seed(true);
        m = start(null);
        assertEquals(4000, prefs().getInt("tiempo_espera_maximo", -1));
        assertEquals(2, prefs().getInt("preguntas_test", -1));
        assertEquals(1, prefs().getInt("tiempo_on_off", -1));
        for (String k : new String[]{"primer_acceso_main", "primer_acceso_topics", "finger_click_learning", "finger_click_next"})
            assertTrue(k, prefs().getBoolean(k, false));
        idle(1000);
        assertFalse(animated(m.findViewById(R.id.iv_icon_finger)));
        assertTrue(animated(m.findViewById(R.id.play_grammar)));
    }

    @org.junit.Test
    public void playAndFlagOpenTopicsAndFinish() {
        for (int id : new int[]{R.id.play_grammar, R.id.icon_flag}) {
            Main m = start(null);
            m.findViewById(id).performClick();
            assertEquals(Grammar_Gridview.class.getName(), next(m).getComponent().getClassName());
            assertTrue(m.isFinishing());
        }
    }

    @org.junit.Test
    public void shareSendsAppNameAndStoreLink() {
        Main m = start(null);
        m.findViewById(R.id.share).performClick();
        Intent c = next(m);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertEquals("English Grammar for Kids\n" + STORE, s.getStringExtra(Intent.EXTRA_TEXT));
    }

    @org.junit.Test
    public void ratePopup() {
        prefs().edit().putBoolean("rate_googlePlay", true).commit();
        // Once rate_googlePlay is true, no popup opens within 3000 ms.
        start("topics");
        idle(3000);
        assertNull(popup());
        prefs().edit().clear().commit();
        // After clearing, a topics start with a share click, followed by a start without envio,
        // leaves no popup within 3000 ms.
        start("topics").findViewById(R.id.share).performClick();
        start(null);
        idle(3000);
        assertNull(popup());

        Main m = start("topics");
        // A plain topics start shows the popup between 2400 and 2600 ms.
        idle(2400);
        assertNull(popup());
        idle(200);
        PopupWindow p = popup();
        assertTrue(p.isShowing());
        // Star k fills stars 1 to k+1 and empties the rest. One to three stars show the feedback
        // field and send button; four or five show the emoji text and rate button instead. Star 3
        // (k=2) gives the feedback path and star 4 the store path, while the no button stays
        // visible throughout.
        for (int k = 0; k < 5; k++) {
            in(p, STARS[k]).performClick();
            for (int j = 0; j < 5; j++)
                assertEquals(j <= k ? R.drawable.icon_star_verde : R.drawable.icon_star_vacio,
                        shadowOf(((ImageView) in(p, STARS[j])).getDrawable()).getCreatedFromResId());
            int feedback = k < 3 ? View.VISIBLE : View.INVISIBLE, store = k < 3 ? View.INVISIBLE : View.VISIBLE;
            assertEquals(feedback, in(p, R.id.edittext).getVisibility());
            assertEquals(feedback, in(p, R.id.send_feedback).getVisibility());
            assertEquals(store, in(p, R.id.llemoji_text).getVisibility());
            assertEquals(store, in(p, R.id.rate).getVisibility());
            assertEquals(View.VISIBLE, in(p, R.id.button_no).getVisibility());
        }
        // Closing dismisses the popup without marking the app as rated.
        in(p, R.id.close).performClick();
        assertFalse(p.isShowing());
        assertFalse(prefs().getBoolean("rate_googlePlay", false));

        p = click(m, R.id.rate);
        in(p, R.id.star1).performClick();
        // Sending feedback marks the app rated, disables the controls and dismisses the popup
        // exactly 1500 ms later, as the 1499 and 1 ms steps show.
        in(p, R.id.send_feedback).performClick();
        assertTrue(prefs().getBoolean("rate_googlePlay", false));
        for (int id : new int[]{R.id.send_feedback, R.id.button_no, R.id.edittext, R.id.star1, R.id.star5})
            assertFalse(in(p, id).isEnabled());
        idle(1499);
        assertTrue(p.isShowing());
        idle(1);
        assertFalse(p.isShowing());

        prefs().edit().clear().commit();
        p = click(m, R.id.rate);
        in(p, R.id.star4).performClick();
        // Declining after four stars dismisses at once and still marks the app rated.
        in(p, R.id.button_no).performClick();
        assertFalse(p.isShowing());
        assertTrue(prefs().getBoolean("rate_googlePlay", false));

        prefs().edit().clear().commit();
        p = click(m, R.id.rate);
        in(p, R.id.star5).performClick();
        // Rating after five stars marks the app rated, dismisses the popup and opens the STORE
        // address in the store package.
        in(p, R.id.rate).performClick();
        assertFalse(p.isShowing());
        assertTrue(prefs().getBoolean("rate_googlePlay", false));
        Intent store = next(m);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(STORE, store.getDataString());

        // Now that unresolved intents fail, the same path shows the install toast and still
        // dismisses.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        p = click(m, R.id.rate);
        in(p, R.id.star5).performClick();
        in(p, R.id.rate).performClick();
        assertEquals("Please install GooglePlay", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isShowing());
    }

    @org.junit.Test
    public void infoPopup() {
        Main m = start(null);
        PopupWindow p = click(m, R.id.info);
        // manage_privacy stays gone in the default locale. info3 opens a chooser around a mailto
        // SENDTO, info6 a web page, and more_apps the store developer page.
        assertEquals(View.GONE, in(p, R.id.manage_privacy).getVisibility());
        in(p, R.id.info3).performClick();
        Intent mail = next(m).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("support@appmaker.example", mail.getData().getSchemeSpecificPart());
        in(p, R.id.info6).performClick();
        Intent web = next(m);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.appmaker.example/privacy/index.html", web.getDataString());
        in(p, R.id.more_apps).performClick();
        Intent apps = next(m);
        assertEquals("com.android.vending", apps.getPackage());
        assertTrue(apps.getDataString().startsWith("http://play.google.com/store/apps/dev?id="));
        in(p, R.id.close).performClick();
        assertFalse(p.isShowing());

        // Adding the de-DE locale qualifier shows manage_privacy; tapping it keeps the popup open
        // and starts no activity.
        RuntimeEnvironment.setQualifiers("+de-rDE");
        m = start(null);
        p = click(m, R.id.info);
        View manage = in(p, R.id.manage_privacy);
        assertEquals(View.VISIBLE, manage.getVisibility());
        manage.performClick();
        assertTrue(p.isShowing());
        assertNull(next(m));
    }

    @org.junit.Test
    public void backFinishes() {
        Main m = start(null);
        m.onBackPressed();
        assertTrue(m.isFinishing());
    }
}
