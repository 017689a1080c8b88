/*
 * Checks every question string of each plain topic against the quiz data rules and confirms that
 * its sound clip exists. count fixes how many numbered questions each topic must have. str and
 * clip turn a topic and number into resource names. inside and assertSpan check the bracket marks
 * and the spans that Test.buildStyledText builds from them.
 */
package com.weltano.english.kids.learn.game;

import static org.junit.Assert.*;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import app.topics.TopicNames;
import java.util.Arrays;
import java.util.List;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionDataTest {
    /**
     * Topics whose sentences carry [ ] marks; adjective_adverb is the only one that also carries {
     * }.
     */
    private static final List<String> STYLED = Arrays.asList("adjective_comp_superl", "adverb", "question", "adjective_adverb");
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    private static int count(String t) {
        switch (t) {
            case "irregularverb": return 100;
            case "active_passive": return 52;
            case "conditional": return 24;
            case "adjective_opposite": return 30;
            case "adjective_comp_superl": case "gerund_infinitive": case "question": return 25;
            case "adjective_adverb": return 10;
            default: return 20;
        }
    }

    private String str(String name) {
        int id = res.getIdentifier(name, "string", RuntimeEnvironment.getApplication().getPackageName());
        // getIdentifier returns 0 for an unknown name, so the test stops here with the name
        // instead of failing later inside getString.
        assertNotEquals("missing string " + name, 0, id);
        return res.getString(id);
    }

    /** The raw clip of question t+n, as Test.loadSounds names it. */
    static String clip(String t, int n) {
        // Irregular verb clips cycle every 25 questions, for example n=26 gives irregularverb1.
        if (t.equals("irregularverb")) return t + ((n - 1) % 25 + 1);
        // Maps each run of four questions onto two clips used twice each: n=1..4 gives 1,2,1,2 and
        // n=5..8 gives 3,4,3,4; for example, n=7 gives 6/2 + table[2] = 3 + 0 = 3.
        if (t.equals("active_passive")) return t + ((n - 1) / 2 + new int[]{1, 2, 0, 1}[(n - 1) % 4]);
        return t + n;
    }

    private static String inside(String s, char open, char close) {
        // Uses the first open mark and the first close mark, so only the first pair is read.
        return s.substring(s.indexOf(open) + 1, s.indexOf(close));
    }

    private static void assertSpan(SpannableString sp, Class<?> kind, String word, String key) {
        // Exactly one span of the kind may cover the string; a StyleSpan must also be bold and
        // cover exactly word.
        Object[] spans = sp.getSpans(0, sp.length(), kind);
        assertEquals(key, 1, spans.length);
        if (spans[0] instanceof StyleSpan) assertEquals(key, Typeface.BOLD, ((StyleSpan) spans[0]).getStyle());
        assertEquals(key, word, sp.subSequence(sp.getSpanStart(spans[0]), sp.getSpanEnd(spans[0])).toString());
    }

    @org.junit.Test
    public void everyQuestionFollowsTheDataRulesAndHasItsClip() {
        Test quiz = new Test();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (String t : TopicNames.ALL_TOPICS) {
            // Skips empty names, final topics and link_king, whose questions are not checked here.
            if (t.isEmpty() || t.contains("final") || t.equals("link_king")) continue;
            boolean square = STYLED.contains(t), curly = t.equals("adjective_adverb");
            for (int n = 1; n <= count(t); n++) {
                // ex_key is the sentence, ex_key_1 the right answer and ex_key_2 the other option,
                // which must differ from it.
                String key = t + n, s = str("ex_" + key), right = str("ex_" + key + "_1");
                assertNotEquals(key, right, str("ex_" + key + "_2"));
                String marks = s.replaceAll("[^()\\[\\]{}]", "");
                // marks keeps only bracket characters. indexOf("()") must be even, which rules out
                // -1 (no pair) and a pair sitting just after an odd mark, such as "[()]". Once
                // every "()" is removed, only "[]{}", "[]" or nothing may remain, depending on the
                // topic.
                assertTrue(key + " " + marks, marks.indexOf("()") % 2 == 0 && marks.replace("()", "").equals(square ? curly ? "[]{}" : "[]" : ""));
                // The text inside the parentheses must be the right answer.
                assertEquals(key, right, inside(s, '(', ')'));
                if (square) {
                    SpannableString sp = quiz.buildStyledText(s, t);
                    // Styled text drops the [ ] { } marks but keeps the parentheses.
                    assertEquals(key, s.replaceAll("[\\[\\]{}]", ""), sp.toString());
                    assertSpan(sp, StyleSpan.class, inside(s, '[', ']'), key);
                    // The underline covers the { } word in adjective_adverb and the [ ] word in
                    // other styled topics.
                    assertSpan(sp, UnderlineSpan.class, curly ? inside(s, '{', '}') : inside(s, '[', ']'), key);
                }
                assertNotEquals("missing clip for " + key, 0, res.getIdentifier(clip(t, n), "raw", pkg));
            }
        }
    }
}
