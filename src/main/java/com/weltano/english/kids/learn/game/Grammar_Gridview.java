/*
 * Shows the grammar topics as a scrolling grid in which each row pairs two entries of
 * TopicNames.ALL_TOPICS, with every card decorated by the grade stored in SQLite for the current
 * difficulty level. onCreate reads preferences, fills itemGrades through loadTopicGrades and only
 * then attaches a GridAdapter, whose getView reads those grades. A touch listener records where
 * the finger landed, and the item click listener uses it to start Test with the left or right
 * topic of the tapped row. When the caller passes the contented-user extra, a rating popup is
 * scheduled on every second such visit.
 */
package com.weltano.english.kids.learn.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.topics.DisplayUtils;
import app.topics.TopicNames;
import app.topics.TopicsDatabaseHelper;

import java.util.ArrayList;

/**
 * Every way out of this screen (back key, home button, topic tap) calls startActivity and then
 * finish, so this activity is never left on the back stack behind the next screen.
 */
public class Grammar_Gridview extends Activity implements View.OnClickListener {

    /**
     * Receives the difficulty event in onCreate and one event per topic tap through
     * logTopicSelected.
     */
    private FirebaseAnalytics analytics;
    private SharedPreferences prefs;
    /**
     * Diagonal in pixels, set once in onCreate and read only by showRatePopup to scale its text.
     */
    private double screenDiagonal;
    /**
     * touchX and viewWidth are overwritten on every touch of the grid and read by the item click
     * that follows; difficulty is 1 to 3 and picks which grade column is loaded.
     */
    private int viewWidth, touchX, difficulty;
    /**
     * Set in onPause and cleared in onResume; delayed runnables check it so no popup or animation
     * starts while the screen is paused.
     */
    private boolean paused;
    private Typeface boldFont, bodyFont;
    /**
     * Holds the stored flag as read before onCreate sets it to true, so it is false only during
     * the very first opening; getView then shows the finger hint.
     */
    private Boolean firstAccess;

    private ImageView homeButton, difficultyIcon;
    private GridView gridView;
    private LinearLayout headBackground;

    /**
     * Flat list laid out two per grid row: row p shows items[2p] and items[2p+1]. A "link_king"
     * entry or a name containing "final" fills its row alone.
     */
    String[] items = TopicNames.ALL_TOPICS;
    /**
     * Parallel to items: itemGrades[i] is the grade of items[i] at the current difficulty. Slots
     * for "" and "link_king" are never written and keep 0.
     */
    int[] itemGrades = new int[items.length];
    /**
     * topicNames and topicGrades are rebuilt together on every loadTopicGrades call, so index k of
     * one matches index k of the other.
     */
    private ArrayList<String> topicNames;
    private ArrayList<Integer> topicGrades;

    /**
     * The back key leads to the same Main screen as the home button, so back never simply closes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        returnToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_gridview);
        overridePendingTransition(R.anim.entrada, R.anim.salida);
        analytics = FirebaseAnalytics.getInstance(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Difficulty, first-access flag, timer switch, scroll position, access counter and rating
        // flag are all kept in this one preferences file.
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        boldFont = Typeface.createFromAsset(getAssets(), "fonts/baloopaaji2_bold.ttf");
        bodyFont = Typeface.createFromAsset(getAssets(), "fonts/orkney_regular.otf");

        FrameLayout frameTimer;
        ImageView home_flecha;

        double screenWidth = DisplayUtils.getScreenWidthPixels(this);
        // Each grid row is 98% of the screen width, for example 1080 px gives 1058 px; the adapter
        // derives every row height from this value.
        final int columnWidth = (int) (screenWidth * 0.98);

        // The rate popup scales its text sizes from the diagonal in pixels.
        screenDiagonal = DisplayUtils.getScreenDiagonalPixels(this);

        headBackground = (LinearLayout) findViewById(R.id.background_head);
        headBackground.setBackgroundResource(R.drawable.shape_head_blue);
        homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnToMain();
            }
        });
        home_flecha = (ImageView) findViewById(R.id.home_flecha);
        home_flecha.setImageResource(R.drawable.icon_back);
        ImageView iv_header = (ImageView) findViewById(R.id.iv_head);
        iv_header.setImageResource(R.drawable.icon_topic_name_englishgrammar);

        // Difficulty defaults to 1 when it has never been saved.
        difficulty = prefs.getInt("nivel_dificultad", 1);
        firstAccess = prefs.getBoolean("primer_acceso_topics", false);

        // The flag is written right after firstAccess has captured the old value; commit writes
        // synchronously, so a second onCreate will already see true.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("primer_acceso_topics", true);
        editor.commit();

        frameTimer = (FrameLayout) findViewById(R.id.frame_timer);
        // With the timer switch stored as 1 the frame is only hidden; difficultyIcon is then never
        // looked up and stays null, and the level cannot be changed on this screen.
        if (prefs.getInt("tiempo_on_off", 0) == 1)
            frameTimer.setVisibility(View.INVISIBLE);
        else {
            difficultyIcon = (ImageView) findViewById(R.id.iv_difficult);
            // The drawable is found by name, icon_difficult plus the level, so level 2 loads
            // icon_difficult2.
            difficultyIcon.setImageResource(getResources().getIdentifier("@drawable/icon_difficult" + difficulty, "drawable", getApplicationContext().getPackageName()));

            Bundle params = new Bundle();
            params.putString("name", "Dificultad_" + difficulty);
            analytics.logEvent("NivelDificultad_", params);

            difficultyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cycles the level 1 to 2 to 3 and back to 1, then saves it for the next
                    // visit.
                    if (difficulty == 3)
                        difficulty = 1;
                    else
                        difficulty++;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("nivel_dificultad", difficulty);
                    editor.commit();
                    difficultyIcon.setImageResource(getResources().getIdentifier("@drawable/icon_difficult" + difficulty, "drawable", getApplicationContext().getPackageName()));
                    // Grades are reloaded for the new column first, and a new adapter is set so
                    // every visible row is redrawn with them.
                    loadTopicGrades();
                    gridView.setAdapter(new GridAdapter(Grammar_Gridview.this, columnWidth, screenWidth, boldFont));
                }
            });
        }

        loadTopicGrades();
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new GridAdapter(this, columnWidth, screenWidth, boldFont));
        // Restores the first visible row saved in onPause; when nothing is saved yet, the grid's
        // own current first position is used.
        gridView.setSelection(prefs.getInt("sv_topics", gridView.getFirstVisiblePosition()));

        // Returning false leaves the touch to the grid, so the item click still fires after the
        // coordinates are stored.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                /*guardar donde se toco para elegir el tema izquierdo o derecho*/
                viewWidth = v.getWidth();
                touchX = (int) event.getX();
                return false;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // The tag is the two-name array that getView stored on the row.
                String[] tag = (String[]) v.getTag();
                // The match uses contains rather than equals, so any tag holding this text counts
                // as the link row.
                if (tag[0].contains("link_king")) {
                    logTopicSelected("link_king");
                    try {
                        // Targets the store app package; if no activity can handle the intent,
                        // startActivity throws and the toast is shown.
                        Intent in1 = new Intent(Intent.ACTION_VIEW);
                        in1.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.weltano.LearnEnglishFreeforBeginnersKing"));
                        in1.setPackage("com.android.vending");
                        startActivity(in1);
                    } catch (Exception e) {
                        showToast("Please install GooglePlay");
                    }
                } else if (tag[0].contains("final")) {
                    logTopicSelected(tag[0]);
                    Intent in = new Intent(Grammar_Gridview.this, Test.class);
                    in.putExtra("type", tag[0]);
                    startActivity(in);
                    finish();
                    overridePendingTransition(R.anim.entrada, R.anim.salida);
                } else {
                    // The tap side decides the topic: with a 1000 px wide grid a touch at x 420
                    // picks tag[0], and one at x 600 picks tag[1].
                    if (touchX < 0.5 * viewWidth) {
                        logTopicSelected(tag[0]);
                        Intent in = new Intent(Grammar_Gridview.this, Test.class);
                        in.putExtra("type", tag[0]);
                        startActivity(in);
                        finish();
                        overridePendingTransition(R.anim.entrada, R.anim.salida);
                    } else {
                        logTopicSelected(tag[1]);
                        Intent in = new Intent(Grammar_Gridview.this, Test.class);
                        in.putExtra("type", tag[1]);
                        startActivity(in);
                        finish();
                        overridePendingTransition(R.anim.entrada, R.anim.salida);
                    }
                }//no es link_king
            }//fin onitemclick
        });

        //popup
        if (getIntent().getBooleanExtra("usuario_contento", false)) {
            SharedPreferences.Editor editor2 = prefs.edit();
            editor2.putInt("num_accesos_app", prefs.getInt("num_accesos_app", 0) + 1);
            editor2.commit();

            if (!prefs.getBoolean("rate_googlePlay", false)) {
                if (prefs.getInt("num_accesos_app", 0) % 2 == 0) {
                    // The popup waits 2.5 s and is skipped if the user has left the screen in the
                    // meantime.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!paused) {
                                showRatePopup();
                            }
                        }
                    }, 2500);
                }
            }
        }
    }

    /**
     * Saves the first visible row so the next onCreate can scroll back to it, and marks the screen
     * paused for the delayed runnables.
     */
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("sv_topics", gridView.getFirstVisiblePosition());
        editor.commit();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    public void onClick(View v) {
    }

    /**
     * Opens Main with the extra envio set to "topics" and closes this screen with the same
     * transition used on entry.
     */
    private void returnToMain() {
        Intent in = new Intent(Grammar_Gridview.this, Main.class);
        in.putExtra("envio", "topics");
        startActivity(in);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    /**
     * Logs one "tematicas" event whose name parameter is "topico_" followed by the chosen topic.
     */
    private void logTopicSelected(String topicName) {
        Bundle params = new Bundle();
        params.putString("name", "topico_" + topicName);
        analytics.logEvent("tematicas", params);
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns each pair of entries in items into one grid row and picks the layout variant from the
     * left entry of the pair.
     */
    public class GridAdapter extends BaseAdapter {

        private int columnWidth;
        private Typeface font;
        private Double screenWidth;
        private LinearLayout.LayoutParams bigRowParams, mediumRowParams, smallRowParams, lineParams;
        private LinearLayout.LayoutParams leftCellParams, rightCellParams, fullCellParams, finalCellParams, hiddenCellParams;

        /**
         * Row and cell parameters are built once and shared by all rows. For a 1058 px column the
         * row heights are 476 (big), 634 (medium) and 370 (small), and the line height is 15 px.
         */
        public GridAdapter(Context context, int width, Double screenWidth, Typeface f) {
            this.screenWidth = screenWidth;
            columnWidth = width;
            font = f;
            bigRowParams = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth * 0.45));
            mediumRowParams = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth * 0.6));
            smallRowParams = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth * 0.35));
            lineParams = new LinearLayout.LayoutParams(columnWidth, (int) (columnWidth * 0.015));

            // Cells get width 0 and share the row by weight: 0.5 each for a left and right pair, 1
            // for a single full cell, and weight 0 for a hidden cell.
            leftCellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            rightCellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            finalCellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
            fullCellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            hiddenCellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
        }

        /**
         * Integer division gives one row per pair; with an odd number of items the last one gets
         * no row.
         */
        public int getCount() {
            return (items.length / 2);
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or refreshes one row for the pair at position, then tags the row with both topic
         * names.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;

            // Rows are recycled, so a reused view still holds the images, visibilities and sizes
            // of whatever it last showed. Everything below is therefore set explicitly for every
            // call.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                row = inflater.inflate(R.layout.mygrid_grammar, parent, false);
            } else {
                row = convertView;
            }

            final FrameLayout derecha, izquierda;
            final LinearLayout fila;
            ImageView tema1, tema2, tachuela1, tachuela2, nota1, nota2;
            ImageView extra1, extra2, extra3, extra4, cerradura1, cerradura2, nota2Vacio, nota2VacioFinal, pin1C, pin2C, nota1C, nota2C, trophy;
            ImageView finger;

            fila = (LinearLayout) row.findViewById(R.id.llhijo);
            izquierda = (FrameLayout) row.findViewById(R.id.llnieto1);
            derecha = (FrameLayout) row.findViewById(R.id.llnieto2);
            tema1 = (ImageView) row.findViewById(R.id.iv_topic1);
            tema2 = (ImageView) row.findViewById(R.id.iv_topic2);
            tachuela1 = (ImageView) row.findViewById(R.id.iv_pin1);
            tachuela2 = (ImageView) row.findViewById(R.id.iv_pin2);
            nota1 = (ImageView) row.findViewById(R.id.iv_nota1);
            nota2 = (ImageView) row.findViewById(R.id.iv_nota2);
            extra1 = (ImageView) row.findViewById(R.id.iv_extra_final1);
            extra2 = (ImageView) row.findViewById(R.id.iv_extra_final2);
            extra3 = (ImageView) row.findViewById(R.id.iv_extra_final3);
            extra4 = (ImageView) row.findViewById(R.id.iv_extra_final4);
            cerradura1 = (ImageView) row.findViewById(R.id.iv_nota1_vacio);
            cerradura2 = (ImageView) row.findViewById(R.id.iv_nota1_vaciofinal);
            nota2Vacio = (ImageView) row.findViewById(R.id.iv_nota2_vacio);
            nota2VacioFinal = (ImageView) row.findViewById(R.id.iv_nota2_vaciofinal);
            pin1C = (ImageView) row.findViewById(R.id.iv_pin1_cuadrado);
            pin2C = (ImageView) row.findViewById(R.id.iv_pin2_cuadrado);
            nota1C = (ImageView) row.findViewById(R.id.iv_nota1_cuadrado);
            nota2C = (ImageView) row.findViewById(R.id.iv_nota2_cuadrado);
            trophy = (ImageView) row.findViewById(R.id.iv_trophy);
            finger = (ImageView) row.findViewById(R.id.iv_icon_finger);

            // Resets every overlay to the ordinary pair layout before the branches adjust it for
            // link and final rows.
            extra1.setVisibility(View.GONE);
            extra2.setVisibility(View.GONE);
            extra3.setVisibility(View.GONE);
            extra4.setVisibility(View.GONE);
            cerradura1.setVisibility(View.VISIBLE);
            nota2Vacio.setVisibility(View.VISIBLE);
            cerradura2.setVisibility(View.GONE);
            nota2VacioFinal.setVisibility(View.GONE);
            pin1C.setVisibility(View.VISIBLE);
            pin2C.setVisibility(View.VISIBLE);
            nota1C.setVisibility(View.VISIBLE);
            nota2C.setVisibility(View.VISIBLE);
            trophy.setImageResource(0);

            /*establecer las imagenes*/
            if (items[position * 2].equals("link_king")) {
                tema1.setImageResource(getResources().getIdentifier("@drawable/icon_" + items[position * 2], "drawable", getApplicationContext().getPackageName()));
                tema2.setImageResource(0);
                tachuela1.setImageResource(0);
                tachuela2.setImageResource(0);
                nota1.setImageResource(0);
                nota2.setImageResource(0);
                fila.setLayoutParams(smallRowParams);
                izquierda.setLayoutParams(fullCellParams);
                derecha.setLayoutParams(hiddenCellParams);
            } else {
                // Card images are found by name, posit_ plus the topic name.
                tema1.setImageResource(getResources().getIdentifier("@drawable/posit_" + items[position * 2], "drawable", getApplicationContext().getPackageName()));

                // The grade number selects the pin and note drawables, for example grade 4 gives
                // icon_pin4 and icon_nota4.
                tachuela1.setImageResource(getResources().getIdentifier("@drawable/icon_pin" + itemGrades[position * 2], "drawable", getApplicationContext().getPackageName()));
                nota1.setImageResource(getResources().getIdentifier("@drawable/icon_nota" + itemGrades[position * 2], "drawable", getApplicationContext().getPackageName()));

                //a final test shows a trophy instead of the grade square
                if (items[position * 2].contains("final")) {
                    nota1.setImageResource(0);
                    if (itemGrades[position * 2] == 6)
                        trophy.setImageResource(R.drawable.icon_trophy_gold_topics);
                    else if (itemGrades[position * 2] == 5 || itemGrades[position * 2] == 4)
                        trophy.setImageResource(R.drawable.icon_trophy_silver_topics);
                    else if (itemGrades[position * 2] == 3 || itemGrades[position * 2] == 2)
                        trophy.setImageResource(R.drawable.icon_trophy_bronze_topics);
                    else
                        trophy.setImageResource(R.drawable.icon_trophy_vacio_topics);
                    extra1.setVisibility(View.VISIBLE);
                    extra2.setVisibility(View.VISIBLE);
                    extra3.setVisibility(View.VISIBLE);
                    extra4.setVisibility(View.VISIBLE);
                    cerradura1.setVisibility(View.GONE);
                    nota2Vacio.setVisibility(View.GONE);
                    cerradura2.setVisibility(View.VISIBLE);
                    nota2VacioFinal.setVisibility(View.VISIBLE);

                    // Final rows use the small height, with the left cell taking the row and the
                    // right cell collapsed by weight 0.
                    fila.setLayoutParams(smallRowParams);
                    izquierda.setLayoutParams(finalCellParams);
                    derecha.setLayoutParams(hiddenCellParams);
                } else {
                    tema2.setImageResource(getResources().getIdentifier("@drawable/posit_" + items[(position * 2) + 1], "drawable", getApplicationContext().getPackageName()));
                    tachuela2.setImageResource(getResources().getIdentifier("@drawable/icon_pin" + itemGrades[(position * 2) + 1], "drawable", getApplicationContext().getPackageName()));
                    nota2.setImageResource(getResources().getIdentifier("@drawable/icon_nota" + itemGrades[(position * 2) + 1], "drawable", getApplicationContext().getPackageName()));

                    // A left topic whose name contains present, past or future gets the taller row
                    // with the square pins and notes hidden; other pairs use the medium height.
                    if (items[position * 2].contains("present") || items[position * 2].contains("past") || items[position * 2].contains("future")) {
                        fila.setLayoutParams(bigRowParams);
                        pin1C.setVisibility(View.GONE);
                        pin2C.setVisibility(View.GONE);
                        nota1C.setVisibility(View.GONE);
                        nota2C.setVisibility(View.GONE);
                    } else {
                        fila.setLayoutParams(mediumRowParams);
                    }

                    izquierda.setLayoutParams(leftCellParams);
                    derecha.setLayoutParams(rightCellParams);
                }//fin no es final test
            }

            // The finger hint is drawn only during the first visit and only on row 0, starting
            // after 500 ms unless the screen is paused. Other rows clear the image because a
            // recycled row 0 view may still carry it.
            if (!firstAccess) {
                if (position == 0) {
                    finger.setVisibility(View.INVISIBLE);
                    finger.setImageResource(R.drawable.icon_finger);
                    final Animation movimiento = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_finger);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!paused)
                                finger.startAnimation(movimiento);
                        }
                    }, 500);
                } else {
                    finger.setImageResource(0);
                }
            }

            // Both names are stored even for single-card rows; the click listener reads tag[1]
            // only for ordinary pairs tapped on the right half.
            String[] tm = {items[position * 2], items[(position * 2) + 1]};
            row.setTag(tm);

            return row;
        }
    }

    /**
     * Reads every row of the Topics table into the two parallel lists, then copies each item's
     * grade into itemGrades.
     */
    private void loadTopicGrades() {

        topicNames = new ArrayList<>();
        topicGrades = new ArrayList<>();
        // The column name depends on difficulty: at level 2 the grade2 column is read for every
        // topic.
        TopicsDatabaseHelper dbTopicos = new TopicsDatabaseHelper(Grammar_Gridview.this, "db_LearnEnglishGrammar", null, 3);
        SQLiteDatabase dbScore = dbTopicos.getWritableDatabase();
        Cursor cursor = dbScore.rawQuery("SELECT * FROM Topics", null);

        // moveToFirst handles the first row and the loop handles the rest; an empty table leaves
        // both lists empty.
        if (cursor.moveToFirst()) {
            topicNames.add(cursor.getString(cursor.getColumnIndex("topic")));
            topicGrades.add(cursor.getInt(cursor.getColumnIndex("grade" + difficulty)));
            while (cursor.moveToNext()) {
                topicNames.add(cursor.getString(cursor.getColumnIndex("topic")));
                topicGrades.add(cursor.getInt(cursor.getColumnIndex("grade" + difficulty)));
            }
        }
        // Cursor, database and helper are all closed before the lists are used, so nothing stays
        // open between calls.
        cursor.close();
        dbScore.close();
        dbTopicos.close();

        // Each remaining item is matched to its table row by name through indexOf, which returns
        // the first match. Every such name must exist in the topic column, since indexOf gives -1
        // otherwise and get(-1) throws.
        for (int i = 0; i < items.length; i++) {
            if (!items[i].equals("") && !items[i].equals("link_king")) {
                int index = topicNames.indexOf(items[i]);
                int grade = topicGrades.get(index);
                itemGrades[i] = grade;
            }
        }
    }

    /**
     * Builds a full-screen rating popup in which the star choice switches between a feedback form
     * and a rate button. Any final choice except the close icon stores the rating flag, which
     * stops onCreate from scheduling the popup again.
     */
    private void showRatePopup() {

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_rate_new, null);
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A semi-transparent dark backdrop covers the grid while the popup is open.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x9F000000));
        // Focus lets the feedback field receive keyboard input, and outside touches dismiss the
        // popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.Animation_Popup);

        TextView googleplay_tv = (TextView) layout.findViewById(R.id.rate_googleplay_tv);
        googleplay_tv.setTypeface(bodyFont);
        // Text sizes are fractions of the pixel diagonal: on a 1080 x 1920 screen (about 2203 px)
        // 2.5% is about 55 px, and the 1.6% used for the field is about 35 px.
        googleplay_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));

        final ImageView emoji_alegre = (ImageView) layout.findViewById(R.id.emoji_happy);
        final TextView tv_10 = (TextView) layout.findViewById(R.id.text_after_stars);
        tv_10.setTypeface(bodyFont);
        tv_10.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        final TextView no = (TextView) layout.findViewById(R.id.button_no);
        no.setTypeface(bodyFont);
        no.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        final TextView rate = (TextView) layout.findViewById(R.id.rate);
        rate.setTypeface(bodyFont);
        rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        final TextView send_feedback = (TextView) layout.findViewById(R.id.send_feedback);
        send_feedback.setTypeface(bodyFont);
        send_feedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
        final EditText edittext_tv = (EditText) layout.findViewById(R.id.edittext);
        edittext_tv.setTypeface(bodyFont);
        edittext_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.016));
        // The feedback field and the emoji line stay hidden until a star is tapped.
        edittext_tv.setVisibility(View.INVISIBLE);
        final LinearLayout ll_alegre = (LinearLayout) layout.findViewById(R.id.llemoji_text);
        ll_alegre.setVisibility(View.INVISIBLE);

        // A square spacer as wide as the screen, for example 1080 x 1080 px.
        int ancho = (int) DisplayUtils.getScreenWidthPixels(this);
        LinearLayout layout_vacio = (LinearLayout) layout.findViewById(R.id.view_layoutparams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ancho, ancho);
        layout_vacio.setLayoutParams(params);

        final ImageView star1 = (ImageView) layout.findViewById(R.id.star1);
        final ImageView star2 = (ImageView) layout.findViewById(R.id.star2);
        final ImageView star3 = (ImageView) layout.findViewById(R.id.star3);
        final ImageView star4 = (ImageView) layout.findViewById(R.id.star4);
        final ImageView star5 = (ImageView) layout.findViewById(R.id.star5);

        // Stars 1 to 3 fill that many stars green, show the feedback field and the send and no
        // buttons, and hide the rate button and the emoji.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_vacio);
                star3.setImageResource(R.drawable.icon_star_vacio);
                star4.setImageResource(R.drawable.icon_star_vacio);
                star5.setImageResource(R.drawable.icon_star_vacio);
                edittext_tv.setVisibility(View.VISIBLE);
                send_feedback.setVisibility(View.VISIBLE);
                no.setVisibility(View.VISIBLE);
                ll_alegre.setVisibility(View.INVISIBLE);
                rate.setVisibility(View.INVISIBLE);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_vacio);
                star4.setImageResource(R.drawable.icon_star_vacio);
                star5.setImageResource(R.drawable.icon_star_vacio);
                edittext_tv.setVisibility(View.VISIBLE);
                send_feedback.setVisibility(View.VISIBLE);
                no.setVisibility(View.VISIBLE);
                ll_alegre.setVisibility(View.INVISIBLE);
                rate.setVisibility(View.INVISIBLE);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_verde);
                star4.setImageResource(R.drawable.icon_star_vacio);
                star5.setImageResource(R.drawable.icon_star_vacio);
                edittext_tv.setVisibility(View.VISIBLE);
                send_feedback.setVisibility(View.VISIBLE);
                no.setVisibility(View.VISIBLE);
                ll_alegre.setVisibility(View.INVISIBLE);
                rate.setVisibility(View.INVISIBLE);
            }
        });
        // Stars 4 and 5 hide the feedback form and show the emoji and the rate button. The no
        // button is hidden and then shown again, so it stays visible.
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_verde);
                star4.setImageResource(R.drawable.icon_star_verde);
                star5.setImageResource(R.drawable.icon_star_vacio);
                edittext_tv.setVisibility(View.INVISIBLE);
                send_feedback.setVisibility(View.INVISIBLE);
                no.setVisibility(View.INVISIBLE);
                ll_alegre.setVisibility(View.VISIBLE);
                emoji_alegre.setImageResource(R.drawable.icon_emoji_happy);
                rate.setVisibility(View.VISIBLE);
                no.setVisibility(View.VISIBLE);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_verde);
                star4.setImageResource(R.drawable.icon_star_verde);
                star5.setImageResource(R.drawable.icon_star_verde);
                edittext_tv.setVisibility(View.INVISIBLE);
                send_feedback.setVisibility(View.INVISIBLE);
                no.setVisibility(View.INVISIBLE);
                ll_alegre.setVisibility(View.VISIBLE);
                emoji_alegre.setImageResource(R.drawable.icon_emoji_happy2);
                rate.setVisibility(View.VISIBLE);
                no.setVisibility(View.VISIBLE);
            }
        });

        // Declining stores the rating flag, so onCreate never schedules the popup again.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();
                popupWindow.dismiss();
            }
        });
        // The flag is stored before the store is opened, so the popup stays off even when
        // launching fails and the toast shows.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();
                try {
                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    in.setPackage("com.android.vending");
                    startActivity(in);
                } catch (Exception e) {
                    showToast("Please install GooglePlay");
                }
                popupWindow.dismiss();
            }
        });
        // Stores the flag and confirms with a toast, then disables the stars, field and buttons so
        // nothing can be sent twice. The popup closes 1.5 s later if it is still showing.
        send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor;
                editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();
                showToast("Message sent!");
                no.setAlpha(0.6f);
                no.setEnabled(false);
                edittext_tv.setAlpha(0.8f);
                edittext_tv.setEnabled(false);
                send_feedback.setAlpha(0.6f);
                send_feedback.setEnabled(false);

                star1.setEnabled(false);
                star2.setEnabled(false);
                star3.setEnabled(false);
                star4.setEnabled(false);
                star5.setEnabled(false);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }, 1500);
            }
        });

        // Closing by the icon does not store the flag, so the popup can come back on a later even
        // access count.
        ImageView close = (ImageView) layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }
}
