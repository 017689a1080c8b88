/*
 * Shows the irregular-verb table on a screen of its own: onCreate fills the title and three column
 * headings from fixed strings, then flattens the verb strings row by row into one list that an
 * ArrayAdapter feeds to the GridView. The close button and the back key both end in closeActivity.
 */
package com.weltano.english.kids.learn.game;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The irregular-verbs table as a screen of its own, with the same rows as the popup of
 * AverbTenses. It takes no extra.
 */
public class AIrregularVerbs extends Activity {

    /**
     * Finishes and applies the same entrada/salida pair that onCreate applies on entry, so leaving
     * animates like arriving.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_irregular_verbs);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        // Lets the volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        ((TextView) findViewById(R.id.tv_irregularverbs_title)).setText(R.string.irregularverb0);
        ((TextView) findViewById(R.id.tv_baseform)).setText(R.string.irregularverb0_1);
        ((TextView) findViewById(R.id.tv_pastsimple)).setText(R.string.irregularverb0_2);
        ((TextView) findViewById(R.id.tv_pastparticiple)).setText(R.string.irregularverb0_3);

        // Three cells a row: base form, past simple and past participle, read as irregularverbR_C.
        int rows = getResources().getInteger(R.integer.irregularverb_num_rows);
        ArrayList<String> cells = new ArrayList<>();
        for (int row = 1; row <= rows; row++) {
            for (int column = 1; column <= 3; column++) {
                // Each string is found by its built name: row 2, column 3 reads irregularverb2_3
                // and lands at list index (2-1)*3+(3-1)=5. A missing name gives id 0, and
                // getString then throws.
                cells.add(getString(getResources().getIdentifier("irregularverb" + row + "_" + column, "string", getPackageName())));
            }
        }
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new ArrayAdapter<>(this, R.layout.mygrid_irregularverb, R.id.tv_irregularverb, cells));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }
}
