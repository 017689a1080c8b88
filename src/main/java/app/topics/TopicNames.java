/*
 * String keys for the grammar topics, as one flat list in display order plus arrays per group.
 * ALL_TOPICS separates groups with empty strings, while the group arrays hold only the study
 * topics and leave out each group's final review key.
 */
package app.topics;

public class TopicNames {

    /**
     * Each group ends with its review key and then an empty string, which is not a topic and must
     * be skipped when reading. Of the 44 entries, 34 are keys; all but link_king match rows of the
     * Topics table.
     */
    public static final String ALL_TOPICS[] = {
            "presentsimple", "presentperfect", "presentcontinuous", "presentperfectcontinuous",
            "presentfinal","",
            "pastsimple", "pastperfect", "pastcontinuous", "pastperfectcontinuous",
            "pastfinal","",
            "futuresimple", "futureperfect", "futurecontinuous", "futureperfectcontinuous",
            "futurefinal","",
            "irregularverb","active_passive","irreg_passive_final", "",
            "direct_indirect","conditional","indirect_condit_final", "",
            "adjective_opposite","adjective_comp_superl","final_adjectives", "",
            "adverb","adjective_adverb","final_adverbs", "",
            "modalverb","gerund_infinitive","final_modalverb_gerundinfinitive", "",
            "question","relative_clauses","final_question_relativeclauses", "",
            "link_king", ""
    };

    /**
     * The four tense keys per group appear in the same order as in ALL_TOPICS, without
     * presentfinal, pastfinal or futurefinal.
     */
    public static final String[] PRESENT_TENSES      = {"presentsimple", "presentperfect", "presentcontinuous", "presentperfectcontinuous"};
    public static final String[] PAST_TENSES         = {"pastsimple", "pastperfect", "pastcontinuous", "pastperfectcontinuous"};
    public static final String[] FUTURE_TENSES       = {"futuresimple", "futureperfect", "futurecontinuous", "futureperfectcontinuous"};

    /**
     * These two-key groups leave out their review keys, such as irreg_passive_final, which appear
     * only in ALL_TOPICS.
     */
    public static final String[] IRREGULAR_TOPICS    = {"irregularverb","active_passive"};
    public static final String[] DIRECT_INDIRECT_TOPICS = {"direct_indirect","conditional"};
    public static final String[] ADJECTIVE_TOPICS    = {"adjective_opposite", "adjective_comp_superl"};
    public static final String[] ADVERB_TOPICS       = {"adverb","adjective_adverb"};
    public static final String[] MODAL_TOPICS        = {"modalverb","gerund_infinitive"};
    public static final String[] QUESTION_TOPICS     = {"question","relative_clauses"};


}
