/*
 * Checks that TopicsDatabaseHelper, opened at version 3 over databases built by hand in the
 * version-1 and version-2 layouts, keeps the grades stored for old topics. Apart from those
 * grades, the result must match a newly created database row for row.
 */
package app.topics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicsDatabaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opening through the helper creates or upgrades the named file. Each row reads as topic, a
     * comma and the three grades run together, so pastsimple with 5,4,3 gives pastsimple,543.
     * ORDER BY topic makes the lists comparable.
     */
    private List<String> rows(String name) {
        SQLiteDatabase db = new TopicsDatabaseHelper(app, name, null, 3).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT topic||','||grade1||grade2||grade3 FROM Topics ORDER BY topic", null);
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) out.add(c.getString(0));
        c.close();
        db.close();
        return out;
    }

    @Test
    public void upgradeFromVersions1And2KeepsGradesAndEndsLikeFresh() {
        List<String> fresh = rows("fresh");
        assertEquals(33, fresh.size());
        String cols = " (topic TEXT PRIMARY KEY, grade1 INTEGER, grade2 INTEGER, grade3 INTEGER)";
        for (int v = 1; v <= 2; v++) {
            // v1: the 15 tense rows; v2 adds the irregular and direct/indirect groups
            List<String> old = new ArrayList<>(Arrays.asList(TopicNames.ALL_TOPICS).subList(0, v == 1 ? 18 : 26));
            // Blank slots in the name list are dropped, leaving 15 and 21 names as checked below.
            old.removeAll(Arrays.asList(""));
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v" + v), null);
            db.execSQL("CREATE TABLE Topics" + cols);
            db.execSQL("CREATE TABLE Topics_vocabulary" + cols);
            for (String t : old) db.execSQL("INSERT INTO Topics VALUES('" + t + "',5,4,3)");
            for (String t : new String[] {"basic", "food", "animals", "home", "lifestyle"})
                db.execSQL("INSERT INTO Topics_vocabulary VALUES('" + t + "',0,0,0)");
            // A stored version below 3 makes the helper run its upgrade on the next open instead
            // of creating the tables.
            db.setVersion(v);
            db.close();
            List<String> want = new ArrayList<>();
            for (String r : fresh) {
                String t = r.split(",")[0];
                // Old topics must keep their seeded 5,4,3, and every other row must match the
                // fresh database.
                want.add(old.contains(t) ? t + ",543" : r);
            }
            assertEquals(v == 1 ? 15 : 21, old.size());
            assertEquals("from version " + v, want, rows("v" + v));
        }
    }
}
