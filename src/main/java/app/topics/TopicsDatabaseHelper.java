/*
 * Creates and migrates the SQLite database that stores three integer grades per topic, all
 * starting at zero. onCreate builds the Topics table with 33 rows and the Topics_vocabulary table
 * with 5 rows. onUpgrade inserts the Topics rows that a version 1 or version 2 database lacks.
 * Both methods run every statement in one transaction, so a failing statement leaves none of them
 * applied. The Topics keys are the non-empty entries of TopicNames.ALL_TOPICS except link_king.
 */
package app.topics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TopicsDatabaseHelper extends SQLiteOpenHelper {

    /**
     * topic is the primary key, so inserting a topic that already exists fails with a constraint
     * error instead of adding a duplicate row.
     */
    String createTopicsSql="CREATE TABLE Topics " +
            "(topic TEXT PRIMARY KEY , " +
            "grade1 INTEGER," +
            "grade2 INTEGER," +
            "grade3 INTEGER" +
            ")";

    /**
     * Uses the same schema as Topics, kept in a separate table for vocabulary topics such as basic
     * and food.
     */
    String createTopicsVocabularySql="CREATE TABLE Topics_vocabulary " +
            "(topic TEXT PRIMARY KEY , " +
            "grade1 INTEGER," +
            "grade2 INTEGER," +
            "grade3 INTEGER" +
            ")";

    /**
     * name, factory and version pass straight to SQLiteOpenHelper; the version decides whether
     * onCreate or onUpgrade runs when the database is opened.
     */
    public TopicsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // setTransactionSuccessful is reached only if every statement succeeds; if one throws,
        // endTransaction in finally rolls back the tables and rows already written, and the
        // exception propagates.
        db.beginTransaction();
        try{
            db.execSQL(createTopicsSql);
            db.execSQL("INSERT INTO Topics VALUES('presentsimple',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('presentperfect',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('presentcontinuous',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('presentperfectcontinuous',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('pastsimple',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('pastperfect',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('pastcontinuous',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('pastperfectcontinuous',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('futuresimple',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('futureperfect',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('futurecontinuous',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('futureperfectcontinuous',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('presentfinal',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('pastfinal',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('futurefinal',0,0,0)");

            db.execSQL(createTopicsVocabularySql);
            db.execSQL("INSERT INTO Topics_vocabulary VALUES('basic',0,0,0)");
            db.execSQL("INSERT INTO Topics_vocabulary VALUES('food',0,0,0)");
            db.execSQL("INSERT INTO Topics_vocabulary VALUES('animals',0,0,0)");
            db.execSQL("INSERT INTO Topics_vocabulary VALUES('home',0,0,0)");
            db.execSQL("INSERT INTO Topics_vocabulary VALUES('lifestyle',0,0,0)");
            // These inserts still target Topics, not Topics_vocabulary; the 18 rows from here on
            // are the same set onUpgrade adds for a version 1 database.
            db.execSQL("INSERT INTO Topics VALUES('irregularverb',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('active_passive',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('irreg_passive_final',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('direct_indirect',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('conditional',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('indirect_condit_final',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('adjective_opposite',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('adjective_comp_superl',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('final_adjectives',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('adverb',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('adjective_adverb',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('final_adverbs',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('modalverb',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('gerund_infinitive',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('final_modalverb_gerundinfinitive',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('question',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('relative_clauses',0,0,0)");
            db.execSQL("INSERT INTO Topics VALUES('final_question_relativeclauses',0,0,0)");
            db.setTransactionSuccessful();
        } finally{
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try{
            // For oldVersion 1, all 18 topics from irregularverb onward are added, taking Topics
            // from 15 to 33 rows. Any oldVersion other than 1 or 2 matches neither branch and
            // commits an empty transaction.
            if(oldVersion == 1){

                db.execSQL("INSERT INTO Topics VALUES('irregularverb',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('active_passive',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('irreg_passive_final',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('direct_indirect',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('conditional',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('indirect_condit_final',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('adjective_opposite',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('adjective_comp_superl',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_adjectives',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('adverb',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('adjective_adverb',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_adverbs',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('modalverb',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('gerund_infinitive',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_modalverb_gerundinfinitive',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('question',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('relative_clauses',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_question_relativeclauses',0,0,0)");

            } else if(oldVersion == 2){

                // A version 2 database gets only the 12 rows from adjective_opposite onward, so it
                // must already hold irregularverb through indirect_condit_final; inserting those
                // six again would break the primary key and roll back the whole upgrade.
                db.execSQL("INSERT INTO Topics VALUES('adjective_opposite',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('adjective_comp_superl',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_adjectives',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('adverb',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('adjective_adverb',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_adverbs',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('modalverb',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('gerund_infinitive',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_modalverb_gerundinfinitive',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('question',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('relative_clauses',0,0,0)");
                db.execSQL("INSERT INTO Topics VALUES('final_question_relativeclauses',0,0,0)");

            }

            db.setTransactionSuccessful();
        } finally{
            db.endTransaction();
        }

    }


}
