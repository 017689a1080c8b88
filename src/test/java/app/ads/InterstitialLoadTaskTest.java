/*
 * Runs InterstitialLoadTask twice on the calling thread with a callback that records whatever
 * reaches either of its two methods. The named unit must deliver exactly one a_2 object. The empty
 * unit string must deliver nothing and instead log an ERROR carrying an IllegalStateException
 * under the AdErrorReporter tag.
 */
package app.ads;

import static org.junit.Assert.*;

import android.util.Log;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import x1.f_2;
import x1.m_2;

@RunWith(RobolectricTestRunner.class)
public class InterstitialLoadTaskTest {
    @Test
    public void deliversTheAdOrReportsTheLoaderRefusal() {
        final List<Object> got = new ArrayList<>();
        InterstitialLoadCallback cb = new b_2() {
            @Override public void a(m_2 e) { got.add(e); }
            @Override public void b(a_2 ad) { got.add(ad); }
        };
        new InterstitialLoadTask(RuntimeEnvironment.getApplication(), "unit", new f_2(), cb).run();
        assertTrue(got.size() == 1 && got.get(0) instanceof a_2);
        // Cleared so that the second run is judged on its own calls only.
        got.clear();
        new InterstitialLoadTask(RuntimeEnvironment.getApplication(), "", new f_2(), cb).run();
        assertTrue(got.isEmpty());
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("AdErrorReporter").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.throwable instanceof IllegalStateException);
    }
}
