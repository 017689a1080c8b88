/*
 * Runs a timed two-option grammar quiz for the topic passed in the "type" intent extra, then
 * grades it. onCreate reads preferences, builds a shuffled list of question keys with a topic per
 * key, and calls loadNextQuestion. loadNextQuestion shows one question and starts a delayed
 * countdown. A touch on an option leads to onOptionSelected, a timeout to the timer's onFinish,
 * and the next button back to loadNextQuestion. results, feedback, correctAnswerList, infoList and
 * sounds are parallel lists indexed by question position, and currentQuestion - 1 is the question
 * on screen. After the last question, showResultDialog stores the best grade in SQLite, lists
 * every answer in a grid, and on dismiss goes back to Grammar_Gridview.
 */
package com.weltano.english.kids.learn.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.topics.TopicNames;
import app.topics.TopicsDatabaseHelper;
import app.topics.DisplayUtils;

import app.ads.a_2;
import app.ads.b_2;

import java.util.ArrayList;
import java.util.Collections;

import x1.f_2;
import x1.g_2;
import x1.i_2;
import x1.l_2;
import x1.m_2;

public class Test extends Activity implements View.OnTouchListener{

    private ImageView soundModeButton,soundButton, nextButton,infoButton,homeButton,topicIcon,difficultyIcon;
    ImageView fingerLearning,fingerNext;
    private LinearLayout loadingLayout,headerLayout;
    private Animation soundAnim,vibrateAnim,loadAnim;
    private ProgressBar progressBar,timerBar;
    /**
     * correctoQuestion counts correct answers. preguntas is the run length and questionVariants
     * how many numbered questions the topic has. preguntasTiempo is the time allowed per question
     * in ms, and elapsedTime is the ms already used on the current one. The two sound indexes
     * cycle 1..3 to pick an icon variant. level is the difficulty read from preferences.
     */
    private int correctoQuestion,preguntas,questionVariants,preguntasTiempo,elapsedTime,
            correctSoundIndex = 1,wrongSoundIndex = 1,level;
    private FrameLayout adContainer,timerFrame;
    private i_2 bannerAd;
    private a_2 interstitialMinigame;
    private double screenDiagonal;
    private Typeface tf,tf2;
    private TextView exampleText,option1,option2,correctOption;
    SoundPool soundPool;
    private String name,sentence,type;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private GridView gridView;
    /**
     * answerActive is true once the question on screen is answered or timed out, and false while
     * it waits for an answer. exiting is set by openGrid so that pending delayed runnables skip
     * their work. paused mirrors onPause/onResume. autoNotified and manualNotified limit each mode
     * toast to once per activity.
     */
    private boolean exiting = false,answerActive,timeOutWarned,paused,manualSound,
    autoNotified,manualNotified;
    /**
     * currentQuestion counts the questions shown so far, so it is the 1-based position of the one
     * on screen. optionCount is the number of answer buttons and is set to 2.
     */
    private int optionCount,currentQuestion;
    private CountDownTimer mCountDown;
    /**
     * randomNumbers holds 1..questionVariants in shuffled order. results gets 1 (correct) or 0
     * (wrong or timed out) per finished question.
     */
    private ArrayList<Integer> randomNumbers,results;
    /**
     * correctAnswerList holds the question keys (topic name plus number). feedback holds the
     * chosen wrong option's text, or "" for a correct answer or a timeout. infoList holds the
     * topic of each question.
     */
    private ArrayList<String> correctAnswerList,feedback,infoList;
    private FirebaseAnalytics mFirebaseAnalytics;
    // SOUND POOL ARRAYLIST

    int starSound,noSound,badSound;

    /**
     * SoundPool sample ids, one per question in question order, so index i is the clip for
     * question i + 1; the ending sounds are kept in their own fields.
     */
    ArrayList <Integer> sounds = new ArrayList<>();


    /**
     * Covers the screen while the object from showInterstitialThen is up, until its callback calls
     * openGrid.
     */
    private void showLoading(){

        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Setup order matters: prefs, type, questionVariants and preguntas are needed before the key
     * lists are built, and the lists are needed before loadNextQuestion and loadSounds.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.test);
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Controlar los sonidos multimedia con los botones de subir y bajar volumen
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // SHARED PREFERENCES
        prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);

        // GOOGLE PLAY SERVICES
        loadInterstitialAd();

        paused = false;
        // INTENT
        Intent i = getIntent();
        // Every later branch keys off this value, so the activity expects the "type" extra to be
        // present.
        type = i.getStringExtra("type");

        // SET INICIALIZADO
        currentQuestion = 0;
        optionCount = 2;

        // Number of numbered questions per topic. Any type not listed, such as the tense types,
        // gets 20.
        if(type.equals ("irregularverb")) questionVariants = 100;
        else if(type.equals ( "active_passive")) questionVariants = 52;
        else if (type.equals ( "irreg_passive_final" )) questionVariants = 52;
        else if(type.equals ("direct_indirect")) questionVariants = 20;
        else if(type.equals ("conditional")) questionVariants = 24;
        else if (type.equals ( "indirect_condit_final" )) questionVariants = 20;
        else if(type.equals ("adjective_opposite")) questionVariants = 30;
        else if(type.equals ("adjective_comp_superl")) questionVariants = 25;
        else if (type.equals ( "final_adjectives" )) questionVariants = 25;
        else if(type.equals ("adverb")) questionVariants = 20;
        else if(type.equals ("adjective_adverb")) questionVariants = 10;
        else if (type.equals ( "final_adverbs" )) questionVariants = 10;
        else if(type.equals ("modalverb")) questionVariants = 20;
        else if(type.equals ("gerund_infinitive")) questionVariants = 25;
        else if (type.equals ( "final_modalverb_gerundinfinitive" )) questionVariants = 20;
        else if(type.equals ("question")) questionVariants = 25;
        else if(type.equals ("relative_clauses")) questionVariants = 20;
        else if (type.equals ( "final_question_relativeclauses" )) questionVariants = 20;
        else questionVariants = 20;

        // Reset per run; it feeds the grade share in showResultDialog.
        correctoQuestion = 0;

        // PREGUNTAS ROW
        if (prefs.getInt("preguntas_test", 0) == 2) {
            if (type.contains("final")) preguntas = 10;
            else preguntas = 6;
        }
        else if(prefs.getInt("preguntas_test", 0) == 1) {
            if (type.contains("final")) preguntas = 12;
            else preguntas = 8;
        }
        else if (type.contains("final")) preguntas = 16;
        else  preguntas = 10;

        tf = Typeface.createFromAsset(getAssets(), "fonts/orkney_regular.otf");
        tf2 = Typeface.createFromAsset(getAssets(), "fonts/orkney_medium.otf");
        // Text sizes below are fractions of this pixel diagonal, for example 3% for the options,
        // so text scales with the screen.
        screenDiagonal = DisplayUtils.getScreenDiagonalPixels(this);



        // START ANIMATION
         headerLayout = (LinearLayout) findViewById(R.id.background_head);
         // Looks up a color resource named exactly like the topic type, so each type needs a
         // matching color entry.
         int id = getResources().getIdentifier(type, "color", getPackageName());
        headerLayout.setBackgroundColor(getResources().getColor(id));
        loadingLayout = (LinearLayout) findViewById(R.id.pantalla_loading);
        // Played on the sentence each time a new question is loaded.
        loadAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_test_loadminigame);

        vibrateAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.vibrate_wrong);

        soundAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_sound);


        // HOME
         homeButton = (ImageView) findViewById(R.id.home);
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                openGrid(false);
            }
        });

        topicIcon = (ImageView) findViewById(R.id.iv_head);
        option1 = (TextView) findViewById(R.id.tv_opcion1);
        option2 = (TextView) findViewById(R.id.tv_opcion2);
        // Touch listeners rather than click listeners: onTouch acts on ACTION_DOWN, so an answer
        // counts as soon as the finger goes down.
        option1.setOnTouchListener(this);
        option2.setOnTouchListener(this);

        // SET FONT & DIMENSIONS
        exampleText = (TextView) findViewById(R.id.tv_ex);
        exampleText.setTypeface(tf);
        option1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.03));
        option1.setTypeface(tf);
        option2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.03));
        option2.setTypeface(tf);


        // SOUND BUTTON TEST
        soundButton = (ImageView) findViewById(R.id.sound_ex);
        // Click sound is turned off so it does not play over the sentence clip.
        soundButton.setSoundEffectsEnabled(false);
        // Replays the clip for the question on screen and blocks the button for 1.5 s. The
        // re-enable checks answerActive, so if the next question loaded in the meantime, the
        // button stays disabled as answerUnlocked left it.
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playSentence(currentQuestion);
                soundButton.setEnabled(false);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (answerActive) soundButton.setEnabled(true);
                    }
                }, 1500);

            }
        });

        // SOUND BUTTON MANUAL O AUTO
        soundModeButton = (ImageView) findViewById(R.id.sound_ex_manual_auto);
        soundModeButton.setVisibility(View.INVISIBLE);
        final SharedPreferences.Editor soundModeEditor = prefs.edit();
        // false is written at every start, so each session opens in auto mode, where the clip
        // plays by itself after an answer.
        soundModeEditor.putBoolean("manual_auto", false);
        soundModeEditor.commit();
        manualSound = prefs.getBoolean("manual_auto", false);
        if (manualSound == true)
            soundModeButton.setImageResource(R.drawable.icon_sound_manual);
        else
            soundModeButton.setImageResource(R.drawable.icon_sound_auto);
        autoNotified = false;
        manualNotified = false;
        // Toggles between auto and manual playback and stores the choice. A toast names the new
        // mode only the first time each mode is chosen.
        soundModeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (manualSound == true) {
                    soundModeButton.setImageResource(R.drawable.icon_sound_auto);
                    SharedPreferences.Editor soundModeEditor = prefs
                            .edit();
                    soundModeEditor.putBoolean("manual_auto",
                            false);
                    soundModeEditor.commit();
                    manualSound = false;
                    if (autoNotified == false) {
                        showToast("Sound auto");
                        autoNotified = true;
                    }

                } else {
                    soundModeButton
                            .setImageResource(R.drawable.icon_sound_manual);
                    SharedPreferences.Editor soundModeEditor = prefs
                            .edit();
                    soundModeEditor.putBoolean("manual_auto",
                            true);
                    soundModeEditor.commit();
                    manualSound = true;
                    if (manualNotified == false) {
                        showToast("Sound manual");
                        manualNotified = true;
                    }
                }
            }
        });


        fingerLearning = (ImageView) findViewById(R.id.iv_icon_finger_learning);
        fingerNext = (ImageView) findViewById(R.id.iv_icon_finger_next);

        // INFO BUTTON - DIFICULTY LEVEL
        infoButton = (ImageView) findViewById(R.id.info);
        // Final quizzes have no single topic to explain, so only the other quizzes get the
        // explanation screen and the finger hints.
        if (!type.contains("final")) {

            // The hint stays until the info button is first tapped. It starts invisible and is
            // animated after 500 ms unless the activity is already leaving.
            if (prefs.getBoolean("finger_click_learning",false) == false) {
                fingerLearning.setVisibility(View.INVISIBLE);
                fingerLearning.setImageResource(R.drawable.icon_finger_test);

                final Animation in_outFinger_learning = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_finger);

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(exiting == false)
                            fingerLearning.startAnimation(in_outFinger_learning);
                    }
                }, 500);
            }
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap stores the flag and clears the hint image, so the hint does
                    // not come back in later sessions.
                    if (prefs.getBoolean("finger_click_learning", false) == false) {
                        SharedPreferences.Editor editorFinger = prefs.edit();
                        editorFinger.putBoolean("finger_click_learning", true);
                        editorFinger.commit();
                        fingerLearning.setImageResource(0);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name", "info_" + type);
                    mFirebaseAnalytics.logEvent("button_info", bundle);
                    Intent intent;
                    // The checks run in this order, so the first match picks the screen: irregular
                    // verbs, then the tense types (matched by "present", "past" or "future"), then
                    // the three topics with ALearn, and every other type goes to
                    // AExplanation_topic with its type.
                    if (type.contains("irregularverb")) {
                        intent = new Intent(Test.this, AIrregularVerbs.class);
                    } else if(type.contains("present") || type.contains("past") || type.contains("future")) {
                        intent = new Intent(Test.this, AverbTenses.class);
                        intent.putExtra("type", type);
                    } else if (type.contains("active_passive") || type.contains("direct_indirect") || type.contains("conditional")) {
                        intent = new Intent(Test.this, ALearn.class);
                        intent.putExtra("type", type);
                    } else {
                        intent = new Intent(Test.this, AExplanation_topic.class);
                        intent.putExtra("type", type);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.entrada, R.anim.salida);
                }
            });
        }else{

            // In final quizzes the button shows a trophy and only plays an animation. It is
            // disabled while the animation runs, so repeated taps cannot restart it halfway.
            infoButton.setImageResource(R.drawable.icon_trophy_together);

            final Animation in_outInfoFINAL = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_sound);

            in_outInfoFINAL.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    infoButton.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    infoButton.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    infoButton.startAnimation(in_outInfoFINAL);
                }
            });
        }


        // NEXT BUTTON
        nextButton = (ImageView) findViewById(R.id.next);
        // Moves to the next question. It is enabled only after an answer or a timeout, because
        // answerUnlocked disables it.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (!type.contains("final")) {
                    // First use of the next button in a non-final quiz retires its hint for good.
                    if (prefs.getBoolean("finger_click_next",false) == false){
                        SharedPreferences.Editor editorFingerNext = prefs.edit();
                        editorFingerNext.putBoolean("finger_click_next",true);
                        editorFingerNext.commit();
                        fingerNext.setImageResource(0);
                    }
                    // onOptionSelected cleared the learning hint image while the answer was shown,
                    // so it is put back 1 s later if the user still has not tapped info.
                    if (prefs.getBoolean("finger_click_learning",false) == false){
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if(exiting == false) {
                                    fingerLearning.setImageResource(R.drawable.icon_finger_test);
                                }
                            }
                        }, 1000);
                    }
                }
                // Stops a clip that is still playing so it does not run over the next question.
                soundPool.autoPause();
                loadNextQuestion();
            }

        });// END NEXTBUTTON

        // PROGRESSBAR EVOLUCION TEST
        progressBar = (ProgressBar) findViewById(R.id.avance_pregunta_pb);
        // One step per question; onOptionSelected and the timeout set the progress to
        // currentQuestion.
        progressBar.setMax(preguntas);
        progressBar.setProgressDrawable(getResources().getDrawable(
                getResources().getIdentifier("@drawable/shape_pbsilver", "drawable", getApplicationContext().getPackageName())));

        // Difficulty defaults to 1. Drawables named icon_difficult{level}_2, _3 and _4 show the
        // normal, warning and timed-out states.
        level = prefs.getInt("nivel_dificultad",1);

        difficultyIcon = (ImageView) findViewById(R.id.iv_difficult);
         difficultyIcon.setImageResource(getResources().
                 getIdentifier("@drawable/icon_difficult"+level+"_2","drawable",getApplicationContext().getPackageName()) );




        // PROGRESSBAR DEL TIEMPO
        timerBar = (ProgressBar) findViewById(R.id.progressbar_timer);
        timerFrame = (FrameLayout) findViewById(R.id.frame_timer);

        // OPCION SIN TIEMPO O CON TIEMPO

        if (prefs.getInt("tiempo_on_off",0) == 1){
            preguntasTiempo = 60*60000; // 60'
            timerFrame.setVisibility(View.INVISIBLE);
        } else {
            if(level == 1) preguntasTiempo = 25 * 1000; // 25"
            else if(level == 2) preguntasTiempo = 11 * 1000; // 11"
            else preguntasTiempo = 6 * 1000;  // 6"
        }

        // No question is open for answers yet; loadNextQuestion sets this again.
        answerActive = false;

        // RELLENAR - INICIALIZAR LISTA randomNumbers
        randomNumbers = new ArrayList<>();
        // The question numbers 1..questionVariants are shuffled once, so no number repeats
        // until the list is used up.
        for (int j = 1; j < questionVariants + 1; j++) {
            randomNumbers.add(j);
        }

        // SHUFFLE LISTA randomNumbers
        Collections.shuffle(randomNumbers);

        // LISTA DE TEMAS DE CADA PREGUNTA
        infoList = new ArrayList<>();

        // Final quizzes cycle through their topic list. Question j uses topics[j % topics.length]
        // with the number at the same running index into randomNumbers. For example, with topics
        // {A, B, C} and numbers [7, 2, 9, ...], the keys are A7, B2, C9.
        if (type.contains("final")) {

            String topics[];
            // Checked in this order with contains, so the first matching name picks the list; any
            // other final type uses the direct/indirect list.
            if (type.contains("presentfinal")) topics = TopicNames.PRESENT_TENSES;
            else if (type.contains("pastfinal")) topics = TopicNames.PAST_TENSES;
            else if (type.contains("futurefinal")) topics = TopicNames.FUTURE_TENSES;
            else if (type.contains("irreg_passive_final")) topics = TopicNames.IRREGULAR_TOPICS;
            else if (type.contains("final_adjectives")) topics = TopicNames.ADJECTIVE_TOPICS;
            else if (type.contains("final_adverbs")) topics = TopicNames.ADVERB_TOPICS;
            else if (type.contains("final_modalverb_gerundinfinitive")) topics = TopicNames.MODAL_TOPICS;
            else if (type.contains("final_question_relativeclauses")) topics = TopicNames.QUESTION_TOPICS;
            else topics = TopicNames.DIRECT_INDIRECT_TOPICS;

            correctAnswerList = new ArrayList<>();
            int topicIndex = 0, numberIndex = 0;
            for (int j = 0; j < preguntas; j++) {
                infoList.add(topics[topicIndex]);
                String questionKey = topics[topicIndex] + String.valueOf
                        (randomNumbers.get(numberIndex));

                topicIndex++;
                if (topicIndex == topics.length) topicIndex = 0;

                correctAnswerList.add(questionKey);

                System.out.println(questionKey);

                // The number index wraps after questionVariants - 1, so a run longer than the
                // variant count reuses numbers in the same order. For example, final_adverbs has
                // 10 variants, and a 16-question run reuses the first six numbers for questions 11
                // to 16.
                if (numberIndex < (questionVariants - 1)) numberIndex++;
                else numberIndex = 0;
            }
        }else{
            // Single-topic quizzes make keys from the type itself, such as type + "7", and repeat
            // the type as each question's topic.
            correctAnswerList = new ArrayList<>();
            int numberIndex = 0;

            for (int j = 0; j < preguntas; j++) {
                String questionKey = type + String.valueOf
                        (randomNumbers.get(numberIndex));

                correctAnswerList.add(questionKey);
                infoList.add(type);

                System.out.println(questionKey);

                if (numberIndex < (questionVariants - 1)) numberIndex++;
                else numberIndex = 0;
            }
        }


        // CARGAR LA PRIMERA PREGUNTA
        results = new ArrayList<>();
        feedback = new ArrayList<>();
        // Shows the first question; its countdown starts after the 500 ms delay in
        // startCountdownDelayed.
        loadNextQuestion();

        // ===================== RELLENAR ARRAYLIST DE SONIDOS ====================== //

        loadSounds();

        // [ AD OPEN ]
        if(prefs.getBoolean("isPremium",false) == false){
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        bannerAd = new i_2(this);
        bannerAd.setAdUnitId(getString(R.string.banner_id));
        adContainer.addView(bannerAd);
        f_2 adRequest = new  f_2.a_2().c();
        g_2 adSize = buildAdSize();
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, adSize.c(this)));
        bannerAd.setAdSize(adSize);
        bannerAd.b(adRequest);}

    } // END ONCREATE


    // APLICAR ANIMACIÓN ERROR/ACIERTO Y REDIRECCIÓN CON DELAY
    private void onOptionSelected(TextView selectedOption){
        // answerActive is set first so that a pending startCountdownDelayed is skipped. Locking
        // the options stops a second touch from adding another result, and cancelling the timer
        // stops onFinish from scoring this question again.
        answerActive = true;
        answerLocked();
        if (mCountDown != null) mCountDown.cancel();
        progressBar.setProgress(currentQuestion);


        // The next-button hint appears 2.5 s after an answer. The flag is checked again when the
        // delay ends, in case next was already tapped.
        if (!type.contains("final")) {
            if (prefs.getBoolean("finger_click_next",false) == false) {
                fingerNext.setVisibility(View.INVISIBLE);
                fingerNext.setImageResource(R.drawable.icon_finger_test);
                final Animation in_outFinger_next = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_finger);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (exiting == false && prefs.getBoolean("finger_click_next", false) == false)
                            fingerNext.startAnimation(in_outFinger_next);
                    }
                }, 2500);
            }
            if (prefs.getBoolean("finger_click_learning",false) == false)
            fingerLearning.setImageResource(0);
        }



        // ==================== SELECCIÓN DE RESPUESTA CORRECTA ===================== //
        if ((Integer) selectedOption.getTag() == 1) {

            selectedOption.setBackgroundResource(R.drawable.shape_green_correct);
            // results and feedback get one entry per question at the same position, which the
            // result grid depends on.
            results.add(1);
            feedback.add("");

            ++correctoQuestion;
            // With showAnswer true the sentence keeps its parenthesised answer.
            // infoList.get(currentQuestion - 1) gives the topic of the question on screen.
            exampleText.setText(formatQuestion(sentence, true, infoList.get(currentQuestion - 1)));


            nextButton.setAlpha(1F);
            nextButton.setEnabled(true);

            // set sound play button Image
            soundButton.setAlpha(1F);
            soundButton.setEnabled(true);
            // Picks icon_sound_acierto1, 2 or 3 and then advances the index: 1→2, 2→3, 3→1.
            soundButton.setImageResource(getResources().getIdentifier(
                    "@drawable/icon_sound_acierto" + correctSoundIndex, "drawable",getApplicationContext().getPackageName()));
            if (correctSoundIndex < 3) correctSoundIndex += 1;
            else correctSoundIndex = 1;

            // CAMBIO A SET CORRECT BOTON SOUND

            soundModeButton.setAlpha(1F);
            soundModeButton.setEnabled(true);

            // After 500 ms, auto mode plays the clip, but only if this question is still the
            // answered one on screen.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (answerActive == true && manualSound == false) {
                        playSentence(currentQuestion);
                        soundButton.setEnabled(false);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (answerActive)
                                    soundButton.setEnabled(true);
                            }
                        }, 1500);
                    }

                }
            }, 500);
           // =========================== SELECCIÓN RESPUESTA VERDE ==============================//

        } else {

            // Wrong answer: the button shakes and turns red, the error sound plays and a 0 is
            // recorded.
            selectedOption.startAnimation(vibrateAnim);
            selectedOption.setBackgroundResource(R.drawable.shape_red_incorrect);
            playErrorSound();
            results.add(0);
            // Resource ex_{name}_{tag} is the same string the chosen button shows; for key adverb7
            // and tag 2 it is ex_adverb7_2. The grid shows it as the explanation of the mistake.
            String stringFail = getResources().getString( getResources().getIdentifier
                    ("@string/ex_" + name + "_" + selectedOption.getTag(),
                            "string", getApplicationContext().getPackageName()));
            feedback.add(stringFail);

            // After 500 ms the correct option turns green, the full sentence is shown, and the
            // next and sound buttons become usable.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    correctOption.setBackgroundResource(R.drawable.shape_green_correct);

                    exampleText.setText(formatQuestion(sentence, true, infoList.get(currentQuestion - 1)));


                    // Same 1→2→3→1 cycle as the correct-answer icon, with icon_sound_fallo
                    // drawables.
                    soundButton.setImageResource(getResources()
                            .getIdentifier(
                                    "@drawable/icon_sound_fallo" + wrongSoundIndex,
                                    "drawable",
                                    getApplicationContext().getPackageName()));
                    if (wrongSoundIndex < 3)
                        wrongSoundIndex += 1;
                    else
                        wrongSoundIndex = 1;

                    nextButton.setAlpha(1F);
                    nextButton.setEnabled(true);


                    soundButton.setAlpha(1F);
                    // In auto mode the replay button stays off until the auto-play below turns it
                    // back on after 1.5 s. In manual mode it is usable at once.
                    if (manualSound == false)
                        soundButton.setEnabled(false);
                    else
                        soundButton.setEnabled(true);

                    // CAMBIO A SET INCORRECT BOTON SOUND
                    soundModeButton.setAlpha(1F);
                    soundModeButton.setEnabled(true);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            if (answerActive == true && manualSound == false) {

                                playSentence(currentQuestion);
                                soundButton.setEnabled(false);
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (answerActive == true)
                                            soundButton.setEnabled(true);
                                    }
                                }, 1500);
                            }
                        }
                    }, 500);
                }
            }, 500);
        } // ================== SELECCIÓN RESPUESTA ROJA ===================//


    }



    // ============================ CUENTA ATRÁS ============================ //
    private void startCountdown() {

        // Resume CountDown
        timeOutWarned = false;
        // Only builds mCountDown; the caller starts it, as startCountdownDelayed does right after
        // this call.
        timerBar.setProgress(elapsedTime);
           // The timer runs only for the time still remaining, which is total minus elapsed
           // (elapsedTime). This lets a countdown cancelled in onPause resume where it stopped
           // instead of starting again. Ticks come every 10 ms.
           mCountDown = new CountDownTimer((preguntasTiempo - elapsedTime), 10) {
            // A timeout is scored like a wrong answer: both options shake and turn red, a 0 is
            // recorded, and feedback stays "", which the grid shows as a timer icon. answerActive
            // is set so that auto-play and the replay button act as they do after an answer.
            @Override
            public void onFinish() {

                answerLocked();
                difficultyIcon.setImageResource(getResources().getIdentifier("@drawable/icon_difficult" + level + "_4", "drawable", getApplicationContext().getPackageName()));
                answerActive = true;
                option1.startAnimation(vibrateAnim);
                option1.setBackgroundResource(R.drawable.shape_red_incorrect);
                option2.startAnimation(vibrateAnim);
                option2.setBackgroundResource(R.drawable.shape_red_incorrect);
                results.add(0);
                feedback.add("");
                progressBar.setProgress(currentQuestion);


                // After 500 ms both options go back to silver and only the correct one is marked
                // green.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        option1.setBackgroundResource(R.drawable.shape_square_silver);
                        option2.setBackgroundResource(R.drawable.shape_square_silver);
                        correctOption.setBackgroundResource(R.drawable.shape_green_correct);

                        exampleText.setText(formatQuestion(sentence, true, infoList.get(currentQuestion - 1)));

                        nextButton.setAlpha(1F);
                        nextButton.setEnabled(true);

                        soundButton.setAlpha(1F);
                        if (manualSound == false)
                            soundButton.setEnabled(false);
                        else
                            soundButton.setEnabled(true);

                        soundModeButton.setAlpha(1F);
                        soundModeButton.setEnabled(true);

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (answerActive == true && manualSound == false) {
                                    playSentence(currentQuestion);
                                    soundButton.setEnabled(false);
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (answerActive == true)
                                                soundButton.setEnabled(true);
                                        }
                                    }, 1500);
                                }
                            }
                        }, 500);
                    }
                }, 500);

            }

            // l is the ms remaining, and the bar, whose max is the full time, shows it.
            // elapsedTime = total - remaining; with 11000 total and l = 4000, elapsedTime is 7000,
            // so a timer rebuilt after a pause runs 4000 ms.
            @Override
            public void onTick(long l) {
                timerBar.setProgress((int) l);
                elapsedTime = preguntasTiempo - (int) l;

                // Warning
                if (l < 3000 && timeOutWarned == false) {
                    // The warning icon is set once per timer, the first tick under 3 s.
                    difficultyIcon.setImageResource(getResources().getIdentifier(
                            "@drawable/icon_difficult" + level + "_3", "drawable",
                            getApplicationContext().getPackageName()));
                    timeOutWarned = true;
                }
            }
        };

    }

    // Arranca la cuenta atrás tras un breve retardo si la pregunta sigue sin responder
    private void startCountdownDelayed(){
        // Used by loadNextQuestion and onResume; the 500 ms delay lets the conditions below be
        // read when it runs, not when it was scheduled.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The delayed start is skipped if the question was answered in the meantime or the
                // activity is paused (onResume starts it again). A timer still running is cancelled
                // first, so no second one is left ticking against the question.
                if (!answerActive && !paused) {
                    if (mCountDown != null) mCountDown.cancel();
                    startCountdown();
                    mCountDown.start();
                }
            }
        }, 500);
    }

    /**
     * Puts the full per-question time on the bar and zeroes elapsedTime, so the next
     * startCountdown runs the whole period.
     */
    private void resetTimer(){
        elapsedTime = 0;
        timerBar.setMax(preguntasTiempo);
        timerBar.setProgress(elapsedTime);
    }

    /**
     * Used after an answer and on timeout; disabled option views no longer get onTouch calls, so
     * no second answer is taken.
     */
    private void answerLocked(){
        option1.setEnabled(false);
        option2.setEnabled(false);
        timerBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Prepares the buttons for a new question: the options are active again on silver, and next,
     * replay and sound mode are dimmed to 0.2 and disabled until an answer.
     */
    private void answerUnlocked(){
        option1.setEnabled(true);
        option2.setEnabled(true);

        option1.setBackgroundResource(R.drawable.shape_square_silver);
        option2.setBackgroundResource(R.drawable.shape_square_silver);

        nextButton.setAlpha(0.2F);
        nextButton.setEnabled(false);

        soundButton.setAlpha(0.2F);
        soundButton.setEnabled(false);


        soundModeButton.setAlpha(0.2F);
        soundModeButton.setEnabled(false);

        timerBar.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onCreate and the next button. When currentQuestion has reached preguntas, every
     * question is done and the result dialog opens.
     */
    private void loadNextQuestion(){
        answerActive = false;
        // Puts back the normal difficulty icon in case the last question ended in the warning or
        // timed-out state.
        difficultyIcon.setImageResource(getResources().
                getIdentifier("@drawable/icon_difficult"+level+"_2","drawable",getApplicationContext().getPackageName()) );

        if (currentQuestion == preguntas) {
            showResultDialog();
        } else {
            // The timer is reset before the delayed start reads elapsedTime.
            resetTimer();
            startCountdownDelayed();
            answerUnlocked();
            // Read before the increment below, so infoList.get(currentQuestion) is the topic of
            // the question being loaded.
            topicIcon.setImageResource(getResources()
                    .getIdentifier("@drawable/icon_topic_name_" + infoList.get(currentQuestion),
                            "drawable", getApplicationContext().getPackageName()));
            // After the increment, the question on screen sits at index currentQuestion - 1 in
            // every parallel list.
            name = correctAnswerList.get(currentQuestion);
            currentQuestion++;

            // ORDEN ALEATORIO DE LAS OPCIONES; LA OPCION 1 ES LA CORRECTA
            ArrayList<Integer> options = new ArrayList<>();
            // The values 1..optionCount are shuffled to place the correct option (number 1) on
            // either button. With two options, correctOption is always set by one of the two
            // checks.
            for (int j = 1; j < optionCount + 1; j++) {
                options.add(j);
            }
            Collections.shuffle(options);

            // correctOption points at whichever button got number 1. For a shuffle of [2, 1],
            // option1 shows ex_{name}_2 and option2 shows ex_{name}_1 and is the correct one.
            if (options.get(0) == 1) correctOption = option1;
            option1.setTag(options.get(0));
            option1.setText(getResources().getIdentifier("@string/ex_" + name + "_" + options.get(0),
                    "string", getApplicationContext().getPackageName()));

            if (options.get(1) == 1) correctOption = option2;
            option2.setTag(options.get(1));
            option2.setText(getResources().getIdentifier("@string/ex_" + name + "_" + options.get(1),
                    "string", getApplicationContext().getPackageName()));

            exampleText.startAnimation(loadAnim);
            // The raw sentence is kept in sentence so the answer handlers can later show it with
            // the answer in place.
            sentence = getResources().getString(getResources().getIdentifier("@string/ex_" + name,
                    "string", getApplicationContext().getPackageName()));
            exampleText.setText(formatQuestion(sentence, false, infoList.get(currentQuestion - 1)));
            // Sentences longer than 90 characters drop from 3% to 2.5% of the diagonal so they
            // fit.
            if (exampleText.getText().toString().length() > 90)
                exampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));
            else
                exampleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.03));
        }
    }

    private void showToast(String text){
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The ad width in dp is the pixel width divided by density: a 1080 px wide screen at density
     * 3.0 gives 360.
     */
    private g_2 buildAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return g_2.a(this, adWidth);
    }

    // [ SAVE GRADE ]
    private int saveGrade(float correctShare){


        // Maps the share of correct answers to a grade: above 0.99 (all correct) gives 6, above
        // 0.89 gives 5, above 0.69 gives 4, above 0.59 gives 3, above 0.49 gives 2, and anything
        // else 1. For example, 8 of 10 = 0.8 gives 4 and 9 of 10 gives 5.
        int grade;

        if(correctShare > 0.99) grade = 6;
        else if(correctShare > 0.89) grade = 5;
        else if (correctShare > 0.69) grade = 4;
        else if(correctShare > 0.59) grade = 3;
        else if(correctShare > 0.49) grade = 2;
        else grade = 1;


        // ====================== SAVE GRADE SQL DB =========================== //
        // llamar al SQL helper para guardar la nota en la tabla SQL Topics
        final TopicsDatabaseHelper dbTopicos = new TopicsDatabaseHelper(this, "db_LearnEnglishGrammar", null, 3);
        // Opens the Topics database (version 3) through its helper; both are closed before
        // returning.
        SQLiteDatabase db = dbTopicos.getWritableDatabase();


        // The column depends on level: 1 uses grade1, 2 uses grade2, and any other level grade3. A
        // grade is written only if it beats the stored one, so the table keeps the best result. If
        // the topic has no row, nothing is written.
        switch (level) {

            case 1:

                Cursor c = db.rawQuery("SELECT grade1 FROM Topics WHERE topic=? ", new String[]{type});
                if (c.moveToFirst()) {
                    int note = c.getInt(0);
                    if (grade > note)
                        db.execSQL("UPDATE Topics SET grade1=? where topic=?", new Object[]{grade, type});

                }
                c.close();
                break;

            case 2:

                Cursor c1 = db.rawQuery("SELECT grade2 FROM Topics WHERE topic=? ", new String[]{type});
                if (c1.moveToFirst()) {
                    int note1 = c1.getInt(0);
                    if (grade > note1)
                        db.execSQL("UPDATE Topics SET grade2=? where topic=?", new Object[]{grade, type});

                }
                c1.close();
                break;

            default:
                Cursor c2 = db.rawQuery("SELECT grade3 FROM Topics WHERE topic=? ", new String[]{type});
                if (c2.moveToFirst()) {
                    int note2 = c2.getInt(0);
                    if (grade > note2)
                        db.execSQL("UPDATE Topics SET grade3=? where topic=?", new Object[]{grade, type});

                }
                c2.close();
                break;
        }

        db.close();
        dbTopicos.close();

        // Returns the grade of this run even when the stored best is higher.
        return grade;

    }

    // [ SCORE DIALOG FINAL
    private void showResultDialog() {
        // Get the layout inflater

        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.popup_test_final, null);

        // A full-screen focusable popup. Tapping next dismisses it, which triggers the dismiss
        // listener below.
        final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Semi-transparent black background behind the content.
        popup.setBackgroundDrawable(new ColorDrawable(0x9F000000));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.Animation_Popup);




        // ========= GRIDVIEW - ARRAY-ADAPTER ========= //
        int optionWidth = (int) (DisplayUtils.getScreenWidthPixels(this) * 0.9);

        gridView = (GridView) customView.findViewById(R.id.gridview);
        gridView.setAdapter(new ImageAdapter(this, optionWidth,tf));
        // Tapping a row replays that question's clip. The grid position is already 0-based, so it
        // indexes sounds directly, while playSentence takes a 1-based position.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                soundPool.autoPause();
                soundPool.play(sounds.get(position), 1, 1, 1, 0, 1f);
            }
        });



        ImageView exImage = (ImageView) customView.findViewById(R.id.iv_tences_final);

        //  HEAD BACKGROUND COLOR
        LinearLayout headPopup = (LinearLayout) customView.findViewById(R.id.head_popup);
        int headColor = getResources().getIdentifier(type, "color", getPackageName());
        headPopup.setBackgroundColor(getResources().getColor(headColor));

        exImage.setImageResource(getResources()
                .getIdentifier("@drawable/icon_topic_name_" + type,
                        "drawable", getApplicationContext().getPackageName()));

        // The cast comes before the division so the share is not truncated to 0. For example, 7
        // correct of 10 gives 0.7, which is grade 4.
        final int grade = saveGrade((float) correctoQuestion/preguntas);

        // FIREBASE ANALYTICS
        Bundle bundleFirebase = new Bundle();
        // Logs the grade twice: once in a shared event and once in an event named after the topic.
        bundleFirebase.putString("name", "Nota_" + grade);
        mFirebaseAnalytics.logEvent("Notas_GENERAL", bundleFirebase);
        Bundle bundle = new Bundle();
        bundle.putString("name", type + "_"+grade);
        mFirebaseAnalytics.logEvent("Notas_"+type, bundle);

        // ANIMATION GRADE
        final ImageView gradeNota = (ImageView) customView.findViewById(R.id.iv_grade);

        // Analizar nota

        if(type.contains("final")){
            // Final quizzes show trophies: grade 6 gold, 5 and 4 silver, 3 and 2 bronze, 1 empty.
            // Other quizzes use the icon_nota{grade} drawable.
            if (grade == 6) gradeNota.setImageResource(R.drawable.icon_trophy_gold);
            else if (grade == 5) gradeNota.setImageResource(R.drawable.icon_trophy_silver );
            else if (grade == 4) gradeNota.setImageResource(R.drawable.icon_trophy_silver );
            else if (grade == 3) gradeNota.setImageResource(R.drawable.icon_trophy_bronze );
            else if (grade == 2) gradeNota.setImageResource(R.drawable.icon_trophy_bronze );
            else gradeNota.setImageResource(R.drawable.icon_trophy_vacio);
        } else {
            gradeNota.setImageResource(getResources()
                    .getIdentifier("@drawable/icon_nota" + grade,
                            "drawable", getApplicationContext().getPackageName()));
        }

        // Hidden until the animation runs; setFillAfter keeps the end frame once it stops.
        gradeNota.setVisibility(View.INVISIBLE);


        // start animation
        final Animation finalAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animacion_notafinal);
        finalAnimation.setFillAfter(true);


        finalAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                    // The sound starts with the animation: grade 1 gets the bad sound and any
                    // other grade the star sound.
                    if (grade == 1)playBadSound();
                    else playStarSound();

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Started 1 s after the popup opens, unless the activity is already leaving.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(exiting == false)
                gradeNota.startAnimation(finalAnimation);
            }
        }, 1000);


        // NEXT BUTTON DISMISS
        ImageView nextIV = (ImageView) customView.findViewById(R.id.next);
        nextIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                popup.dismiss();
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!paused) {
                    // Grades 5 and 6 pass true as usuario_contento. While paused nothing happens
                    // here, so the activity stays where it is.
                    showInterstitialThen(grade == 5 || grade == 6);
                }
            }
        });

        // Not shown if the user already left through home or back.
        if(exiting == false) popup.showAtLocation(customView, Gravity.CENTER, 0, 0);




    }

    /** Grid Adapter */
    public class ImageAdapter extends BaseAdapter {

        /**
         * Row heights as fractions of the row width: 0.35 for correct answers, 0.4 for short wrong
         * ones and 0.45 for long ones. A 900 px width gives 315, 360 and 405 px.
         */
        private LinearLayout.LayoutParams mParamsH,mParamsVH,mParamsN;
        private int optionWidth;
        private Typeface tf;

        public ImageAdapter(Context c, int optionWidth, Typeface tf) {

            this.optionWidth = optionWidth;
            this.tf = tf;

            mParamsH = new LinearLayout.LayoutParams(optionWidth, (int) (optionWidth*0.35));
            mParamsN = new LinearLayout.LayoutParams(optionWidth, (int) (optionWidth*0.4));
            mParamsVH = new LinearLayout.LayoutParams(optionWidth, (int) (optionWidth*0.45));

        }

        @Override
        public int getCount() {
            // One row per question. getView reads results and feedback at the same position, so
            // both need an entry for every question.
            return preguntas;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Create a new View for each item referenced by the Adapter
            View grid;
            LayoutInflater inflater = getLayoutInflater();

            // Reuses a recycled row when there is one, so every field below is set again for each
            // row.
            if (convertView == null) {
                grid = inflater.inflate(R.layout.mygrid_test, parent, false);
            } else {
                grid = convertView;
            }

            LinearLayout llHijo = (LinearLayout) grid.findViewById(R.id.llhijo);
            LinearLayout llNieto = (LinearLayout) grid.findViewById(R.id.llnieto);

            TextView example = (TextView) grid.findViewById(R.id.tv_example);
            TextView fallo = (TextView) grid.findViewById(R.id.tv_fallo);
            ImageView icono = (ImageView) grid.findViewById(R.id.iv_icon);
            ImageView timer  = (ImageView) grid.findViewById(R.id.iv_timer);

            // FL timer fallo
            FrameLayout timerFallo = (FrameLayout) grid.findViewById(R.id.fl_timer_fallo);

            // Looks up the full sentence for this row's key and shows it with the answer in place.
            String sentenceText = getResources().getString(
                    getResources().getIdentifier("@string/ex_" + correctAnswerList.get(position), "string", getApplicationContext().getPackageName()));
            example.setText(formatQuestion(sentenceText, true, infoList.get(position)));

            // FEEDBACK EXPLICACION FALLO
            fallo.setText(feedback.get(position));

            // FEEDBACK TIMER FALLO
            timerFallo.setVisibility(View.VISIBLE);
            timer.setVisibility(View.INVISIBLE);


            example.setTypeface(tf);
            example.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenDiagonal*0.023));
            // ICONO RESULT ACIERTO/ERROR

            if (results.get(position) == 0) {
                icono.setImageResource(R.drawable.icon_test_wrong);
                timer.setVisibility(View.INVISIBLE);
                fallo.setVisibility(View.VISIBLE);

                // TIPOGRAFIA
                fallo.setTypeface(tf);
                fallo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenDiagonal*0.023));


                if(feedback.get(position).equals("")){
                    timer.setVisibility(View.VISIBLE);
                    fallo.setVisibility(View.INVISIBLE);
                    timer.setImageResource(R.drawable.icon_fail_timer);
                }

            }
            else {
                timerFallo.setVisibility(View.GONE);
                icono.setImageResource(R.drawable.icon_test_check);
            }

            // VARIACION BB
             if (results.get(position) == 0) {
                if (example.getText().toString().length() > 65)
                    llNieto.setLayoutParams(mParamsVH);
                else  llNieto.setLayoutParams(mParamsN);

             } else
                    llNieto.setLayoutParams(mParamsH);

            // Any type containing "question", final ones included, gets a smaller feedback font,
            // and the tallest row when the feedback is over 30 characters.
            if(type.contains("question")){
                fallo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(screenDiagonal*0.02));
                if(fallo.getText().toString().length()>30)
                    llNieto.setLayoutParams(mParamsVH);
            }



            return grid;
        }
    }// END ADAPTER GRIDVIEW RESULT



    /**
     * Requested at startup. The callback's a(...) leaves interstitialMinigame null and b(...)
     * stores the loaded object for showInterstitialThen; until one of them runs, the field is
     * null.
     */
    public void loadInterstitialAd(){
        a_2.b(this, "ca-app-pub-0000000000000000/0000000000", new f_2.a_2().c(),
                new b_2() {
                    @Override
                    public void a(m_2 loadAdError) {
                        interstitialMinigame = null;
                    }

                    @Override
                    public void b(a_2 ad) {
                        interstitialMinigame = ad;
                    }
                } );
    }

    /**
     * Sets exiting first so pending delayed runnables skip their work, then opens the topic grid
     * with the mood flag and finishes this screen.
     */
    public void openGrid(boolean userHappy){
        exiting = true;
        Intent grammarIntent = new Intent(Test.this,Grammar_Gridview.class);
        grammarIntent.putExtra("usuario_contento",userHappy);
        startActivity(grammarIntent);
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    public void  dismissProgressDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    @Override
    public void onBackPressed(){

            // Back goes to the topic grid just like the home button.
            openGrid(false);

    }


    @Override
    public void onDestroy() {
        // Frees every loaded sample; no playback can follow once the activity is destroyed.
        super.onDestroy();
        // SOUND POOL FREE RESOURCES
        soundPool.release();
        dismissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any clip still playing is paused along with the timer.
        soundPool.autoPause();
        // The timer is cancelled while paused. elapsedTime is kept for the resume.
        if (mCountDown != null) mCountDown.cancel();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The countdown is restarted only for a question still open. Answered questions wait for
        // the next button, and once every question has a result the result popup is up.
        if (paused && answerActive == false && results.size() < preguntas) {
            startCountdownDelayed();
        }
        paused = false;
    }


    @Override
    public boolean onTouch (View v, MotionEvent event){
        switch (v.getId()) {
            case R.id.tv_opcion1:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onOptionSelected(option1);
                }
                break;
            case R.id.tv_opcion2:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onOptionSelected(option2);
                }
                break;

        }
        return true;
    }


    /**
     * With a loaded object, calls e(this) on it, shows the loading layout and registers a
     * callback. Its b() and c(...) both call openGrid with the same flag, and its e() drops the
     * stored reference. Without one, it goes straight to the grid unless the activity is paused.
     */
    public void showInterstitialThen(boolean userHappy){
        if (interstitialMinigame != null) {
            interstitialMinigame.e(this);
            showLoading();
            interstitialMinigame.c(new l_2() {
                @Override
                public void b() {

                openGrid(userHappy);
            }

                @Override
                public void c(x1.a_2 adError) {
                    openGrid(userHappy);
                }


                @Override
                public void e() {
                    interstitialMinigame = null;


                }
            });
        } else if (paused == false) {
            openGrid(userHappy);
        }
    }

    /**
     * position is 1-based, as currentQuestion is, hence the - 1. Nothing plays while paused, and
     * autoPause stops an earlier clip first.
     */
    public void playSentence(int position){

        if(!paused){
            soundButton.startAnimation(soundAnim);
            soundPool.autoPause();
            soundPool.play(sounds.get(position-1), 1, 1, 1, 0, 1f);
        }
    }


    /**
     * API level 21 is Lollipop, where SoundPool.Builder and AudioAttributes are available. At most
     * five samples play at once.
     */
    private static final int API_21_MIN = 21;
    private static final int MAX_STREAMS = 5;

    @TargetApi(API_21_MIN)
    private void  loadSounds(){


        // On API 21 and up the pool is tagged as speech for a game; older versions use the music
        // stream constructor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            AudioAttributes audio = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(audio).build(); }
        else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0); }


        // SONIDOS

        if (type.contains("irreg_passive_final")){

            for (int index = 0; index< correctAnswerList.size(); index++) {
                if(index%2 == 0){
                    // Question numbers 1..100 map onto clips 1..25: n % 25, with 0 read as 25. So
                    // 27 plays clip 2 and 50 plays clip 25.
                    int clipNumber = randomNumbers.get(index)%25;
                    if(clipNumber==0)clipNumber = 25;
                    sounds.add(soundPool.load(this,getResources().getIdentifier("@raw/irregularverb"+clipNumber,"raw",getApplicationContext().getPackageName()),0));

                }
                else{
                    // Two clips per four numbers: (n - 1) / 2, plus 1 when (n - 1) % 4 is 0 or 3,
                    // plus 2 when it is 1, and nothing when it is 2. So 1, 2, 3, 4 play clips 1,
                    // 2, 1, 2; 5 to 8 play 3, 4, 3, 4; and 52 plays 26.
                    int clipNumber = (randomNumbers.get(index)-1)/2;
                    switch ((randomNumbers.get(index)-1)%4){
                        case 0:
                            clipNumber +=  1;
                            break;

                        case 1:
                            clipNumber +=  2;
                            break;

                        case 3:
                            clipNumber +=  1;
                            break;
                    }
                    sounds.add(soundPool.load(this,getResources().getIdentifier("@raw/active_passive"+(clipNumber),"raw",getApplicationContext().getPackageName()),0));
                }
            }

        }else if (type.contains("irregularverb")){

            for (int index = 0; index< correctAnswerList.size(); index++) {
                // Same 1..25 mapping as the irregular-verb positions above.
                int clipNumber = randomNumbers.get(index)%25;
                if(clipNumber==0)clipNumber = 25;
                sounds.add(soundPool.load(this,getResources().getIdentifier("@raw/irregularverb"+clipNumber,"raw",getApplicationContext().getPackageName()),0));
            }

        } else if (type.contains("active_passive")){

            for (int index = 0; index< correctAnswerList.size(); index++){
                // Same two-clips-per-four-numbers mapping as the odd positions above.
                int clipNumber = (randomNumbers.get(index)-1)/2;
                switch ((randomNumbers.get(index)-1)%4){
                    case 0:
                        clipNumber +=  1;
                        break;

                    case 1:
                        clipNumber +=  2;
                        break;

                    case 3:
                        clipNumber +=  1;
                        break;
                }
                sounds.add(soundPool.load(this,getResources().getIdentifier("@raw/active_passive"+(clipNumber),"raw",getApplicationContext().getPackageName()),0));
            }
        }
        else{
            // Every other topic has a raw clip named exactly like the question key, such as
            // adverb7 for key adverb7.
            for (int index = 0; index< correctAnswerList.size(); index++)
                sounds.add(soundPool.load(this,getResources().getIdentifier("@raw/"+correctAnswerList.get(index),"raw",getApplicationContext().getPackageName()),0));
        }

        // STAR NO BAM SONIDOS FINALES.
        starSound = soundPool.load(this, R.raw.star_sound, 0);
        // The error sound plays on a wrong answer; the star and bad sounds play at the start of
        // the grade animation.
        noSound = soundPool.load(this, R.raw.no_no, 0);
        badSound = soundPool.load(this, R.raw.bam_wrong, 0);

    }

    public void playStarSound(){
        soundPool.play(starSound, 1, 1, 1, 0, 1f);
    }

    public void playErrorSound(){
        soundPool.play(noSound, 1, 1, 1, 0, 1f);
    }

    public void playBadSound(){
        soundPool.play(badSound, 1, 1, 1, 0, 1f);
    }


    /**
     * With showAnswer false, each shortest parenthesised group becomes "____", so "She (is) happy"
     * shows as "She ____ happy". With true, the text is kept unchanged, parentheses included. Both
     * then get the topic's styling.
     */
    public  SpannableString formatQuestion (String frase,boolean showAnswer,String topic){

        String blank;
        if(showAnswer==false) blank = frase.replaceAll("\\(.*?\\)", "____");
        else blank = frase;

    return buildStyledText (blank, topic);
    }

    public SpannableString buildStyledText(String frase, String topic){
        String blank = frase;
        SpannableString exNegrita;
        int inicio;
        int fin;
        // These three topics take one bracketed word and show it bold and underlined; the sentence
        // is expected to hold one [...] pair.
        if (topic.equals("adjective_comp_superl") || topic.equals("adverb") || topic.equals("question")) {
            blank = blank.replaceAll("\\[", "");
            blank = blank.replaceAll("\\]", "");
            inicio = frase.indexOf("[");
            fin = frase.indexOf("]");
            exNegrita = new SpannableString(blank);
            exNegrita.setSpan(new StyleSpan(Typeface.BOLD), (inicio), (fin-1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            exNegrita.setSpan(new UnderlineSpan(), inicio, (fin-1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(topic.equals("adjective_adverb")) {
            blank = blank.replaceAll("\\[", "");
            blank = blank.replaceAll("\\]", "");
            blank = blank.replaceAll("\\{", "");
            blank = blank.replaceAll("\\}", "");
            exNegrita = new SpannableString(blank);
            inicio = frase.indexOf("[");
            fin = frase.indexOf("]");
            exNegrita.setSpan(new StyleSpan(Typeface.BOLD), (inicio), (fin-1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inicio = frase.indexOf("{");
            fin = frase.indexOf("}");
            exNegrita.setSpan(new UnderlineSpan(), inicio-2, (fin-3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // Other topics get no styling.
            exNegrita = new SpannableString(blank);
        }
    return exNegrita;
    }
}
