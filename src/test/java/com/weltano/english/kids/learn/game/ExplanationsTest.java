/*
 * Starts each explanation activity under Robolectric with a "type" extra and compares what it
 * shows against resources found by built names. The checks cover the header icon and colour, the
 * grid row count, and every row's texts, heights, icons and colours. It also checks the
 * irregular-verb table both in the AverbTenses popup and on AIrregularVerbs. Close, home and back
 * must each finish with the entrada transition.
 */
package com.weltano.english.kids.learn.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.topics.TopicNames;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExplanationsTest {

    /**
     * setup() carries the activity through create, start and resume, so its views and adapters are
     * ready. A null type sends no extra.
     */
    private static <T extends Activity> T start(Class<T> c, String type) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        if (type != null) i.putExtra("type", type);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Resolves a resource by name and fails, naming it, when the lookup gives 0.
     */
    private static int id(Activity a, String name, String kind) {
        int r = a.getResources().getIdentifier(name, kind, a.getPackageName());
        assertNotEquals(name, 0, r);
        return r;
    }

    private static int resOf(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int bg(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** E1, E4, E5: every type's screen, header and rows; icons and colours for both layout kinds. */
    @org.junit.Test
    public void everyTypeShowsHeaderAndRows() {
        // The three icons and text colours belong, in order, to the three section rows after a
        // title.
        int[] icons = {R.drawable.icon_positive, R.drawable.icon_negative, R.drawable.icon_interrogative};
        int[] colours = {0xFF02732B, 0xFF90180F, 0xFF0F6690};
        int types = 0;
        for (String t : TopicNames.ALL_TOPICS) {
            // Blank slots, final tests, link_king and irregularverb are skipped; the 23 names left
            // are the ones counted at the end.
            if (t.isEmpty() || t.contains("final") || t.equals("link_king") || t.equals("irregularverb")) continue;
            types++;
            // Names containing present, past or future open AverbTenses, the three listed names
            // open ALearn, and the rest open AExplanation_topic. For example, presentperfect goes
            // to AverbTenses, conditional to ALearn and adverb to AExplanation_topic.
            Class<? extends AverbTenses> c = t.matches(".*(present|past|future).*") ? AverbTenses.class
                    : t.matches("active_passive|direct_indirect|conditional") ? ALearn.class : AExplanation_topic.class;
            AverbTenses a = start(c, t);
            assertEquals(t, id(a, "icon_topic_name_" + t, "drawable"), resOf(a.findViewById(R.id.iv_head)));
            assertEquals(t, a.getColor(id(a, t, "color")), bg(a.findViewById(R.id.background_head)));
            GridView grid = a.findViewById(R.id.gridview);
            int n = a.getResources().getInteger(id(a, t + "_num_rows", "integer"));
            assertEquals(t, n, grid.getAdapter().getCount());
            boolean three = t.equals("presentsimple") || t.equals("pastsimple");
            boolean detail = t.equals("presentsimple") || t.equals("conditional");
            View row = null;
            int titleHeight = 0;
            for (int p = 0; p < n; p++) {
                // the previous row is passed back in, so a recycled view must be reset
                row = grid.getAdapter().getView(p, row, grid);
                String at = t + " row " + p;
                // Rows come in blocks of five: a title at p%5==0, three section rows, then an
                // extra at p%5==4. presentsimple and pastsimple repeat this through the whole
                // list, while other types have titles only at 0 and 5 and an extra only at 4.
                boolean title = p % 5 == 0 && (three || p < 10), extra = p % 5 == 4 && (three || p < 5);
                int sect = p % 5 - 1;
                // Section rows are marked only in the first two blocks for those two types and
                // only in the first block otherwise. Row 7 of presentsimple has sect 1 and is
                // marked, while row 7 of any other type is plain.
                boolean marked = sect >= 0 && sect < 3 && (three ? p < 10 : p < 5);
                // Title and extra rows show <type><p+1>, and other rows show <type><p+1>_1 in tv1
                // and _2 in tv2. Row 1 of presentsimple reads presentsimple2_1 and
                // presentsimple2_2.
                assertEquals(at, a.getString(id(a, t + (p + 1) + (title || extra ? "" : "_1"), "string")), text(row, R.id.tv1));
                TextView tv2 = row.findViewById(R.id.tv2);
                assertEquals(at, title || extra ? View.GONE : View.VISIBLE, tv2.getVisibility());
                if (!title && !extra) {
                    assertEquals(at, a.getString(id(a, t + (p + 1) + "_2", "string")), tv2.getText().toString());
                    assertFalse(at, tv2.getText().toString().trim().isEmpty());
                }
                assertFalse(at, text(row, R.id.tv1).trim().isEmpty());
                // Row 0 is a title, so its height becomes the yardstick: every title must match it
                // and every other row must be taller.
                int h = row.findViewById(R.id.llnieto).getLayoutParams().height;
                if (p == 0) titleHeight = h;
                assertTrue(at, title ? h == titleHeight : h > titleHeight);
                if (!detail) continue;
                ImageView icon = row.findViewById(R.id.iv_icon);
                // The icon shows on extra and marked rows and is gone on titles and plain rows.
                assertEquals(at, title || !extra && !marked ? View.GONE : View.VISIBLE, icon.getVisibility());
                assertEquals(at, title ? 0xFFE7E7E7 : 0xFFFFFFFF, bg(row.findViewById(R.id.llhijo)));
                if (extra) assertEquals(at, R.drawable.icon_extrainfo, resOf(icon));
                if (marked) assertEquals(at, icons[sect], resOf(icon));
                // Marked rows colour tv2 with their section's colour; other body rows use the
                // fixed #5600ad.
                if (!title && !extra) assertEquals(at, marked ? colours[sect] : Color.parseColor("#5600ad"), tv2.getCurrentTextColor());
            }
        }
        assertEquals(23, types);
    }

    private static void checkTable(Activity a, View root) {
        assertEquals("Irregular verbs", text(root, R.id.tv_irregularverbs_title));
        int[] heads = {R.id.tv_baseform, R.id.tv_pastsimple, R.id.tv_pastparticiple};
        for (int c = 0; c < 3; c++) assertEquals(a.getString(id(a, "irregularverb0_" + (c + 1), "string")), text(root, heads[c]));
        GridView grid = root.findViewById(R.id.gridview);
        // 25 verbs of three cells each; cell p reads irregularverb(p/3+1)_(p%3+1), so cell 4 is
        // irregularverb2_2.
        assertEquals(75, grid.getAdapter().getCount());
        for (int p = 0; p < 75; p++) {
            String cell = text(grid.getAdapter().getView(p, null, grid), R.id.tv_irregularverb);
            assertEquals(a.getString(id(a, "irregularverb" + (p / 3 + 1) + "_" + (p % 3 + 1), "string")), cell);
            assertFalse(cell.trim().isEmpty());
        }
    }

    private static void assertClosed(Activity a) {
        assertTrue(a.isFinishing());
        // Only the enter animation id is compared. Callers reset the recorded transition to 0
        // first, so the id seen is the one set while closing, not the one from onCreate.
        assertEquals(R.anim.entrada, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    /** E2: the popup shows the table; close dismisses it. */
    @org.junit.Test
    public void irregularVerbsPopupShowsTableAndCloses() {
        // Closing the popup of the pastsimple screen dismisses only the popup and leaves the
        // activity running.
        AverbTenses a = start(AverbTenses.class, "pastsimple");
        a.findViewById(R.id.iv_irregularverbs).performClick();
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        checkTable(a, popup.getContentView());
        popup.getContentView().findViewById(R.id.close).performClick();
        assertFalse(popup.isShowing());
        assertFalse(a.isFinishing());
    }

    /** E3 and E6: AIrregularVerbs shows the table and closes; home and back close the explanations. */
    @org.junit.Test
    public void screensShowTableAndCloseWithTransition() {
        AIrregularVerbs v = start(AIrregularVerbs.class, null);
        checkTable(v, v.findViewById(android.R.id.content));
        v.overridePendingTransition(0, 0);
        v.findViewById(R.id.close).performClick();
        assertClosed(v);
        AIrregularVerbs back = start(AIrregularVerbs.class, null);
        back.overridePendingTransition(0, 0);
        back.onBackPressed();
        assertClosed(back);
        AverbTenses home = start(ALearn.class, "active_passive");
        home.overridePendingTransition(0, 0);
        home.findViewById(R.id.home).performClick();
        assertClosed(home);
        AverbTenses b = start(AExplanation_topic.class, "adverb");
        // Checked first so that the later finish is known to come from back.
        assertFalse(b.isFinishing());
        b.overridePendingTransition(0, 0);
        b.onBackPressed();
        assertClosed(b);
    }
}
