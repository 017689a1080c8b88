package com.weltano.english.kids.learn.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startStoresRemoteConfigAndShowsFirstVisitHint() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        SharedPreferences prefs = main.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        assertEquals(4000, prefs.getInt("tiempo_espera_maximo", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(prefs.getBoolean("primer_acceso_main", false));
    }
}
