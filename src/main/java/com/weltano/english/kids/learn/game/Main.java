/*
 * Serves as the app's home screen. It wires the play, flag, share, rate and info icons, runs
 * either a first-run pointing-finger hint or a pulsing play button, and shows rate and info popups
 * built from inflated layouts. Onboarding and rating state lives in the MisPreferencias shared
 * preferences, which the remote-config completion callback also writes to. Delayed work is posted
 * to Handlers and mostly checks the paused flag, which onPause sets and onResume clears, so
 * animations and the automatic popup do not start while the screen is in the background. When
 * started with the envio extra equal to topics, it may open the rate popup by itself after 2.5
 * seconds.
 */
package com.weltano.english.kids.learn.game;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import tasks.TaskResult;
import tasks.TaskCompleteListener;

import consent.ConsentInfo;
import consent.ConsentManager;

import config.RemoteConfigSettings;

import app.topics.DisplayUtils;

public class Main extends Activity {

    /**
     * playGrammarView is read later by the delayed runnable in animatePlayButton, so onCreate must
     * assign it before calling that method, as it does.
     */
    private ImageView playGrammarView, flagView, infoView;
    /**
     * Opened once in onCreate; the click handlers and the remote-config callback all write to it
     * with commit, so it must be set before any listener can fire.
     */
    private SharedPreferences prefs;

    // OBTENER DIAGONAL DE LA PANTALLA
    private double screenDiagonal;
    /**
     * Loaded from assets in onCreate and applied to the rate popup texts, so the popups can only
     * be opened after onCreate has run.
     */
    private Typeface typeface;
    /**
     * True between onPause and onResume; the runnables that start animations or the automatic rate
     * popup check it when their delay ends and do nothing while it is set.
     */
    private boolean paused;

    private FirebaseAnalytics analytics;
    /**
     * Set by the share, rate and info clicks; the automatic rate popup reads it when its
     * 2.5-second delay ends and is skipped if the user has already tapped one of these.
     */
    private boolean menuActionTaken = false;

    /**
     * Loads the in_out animation now but starts it on the play icon only after one second, and
     * only if the activity has not been paused by then; onCreate calls this only when the
     * first-run finger hint is not shown.
     */
    private void animatePlayButton() {
        // Start animation for play button
        final Animation playAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    playGrammarView.startAnimation(playAnimation);
                }
            }
        }, 1000);
    }

    /**
     * ACTION_SENDTO with a mailto URI matches only email apps; the subject is the app name and the
     * body is a short greeting. The info popup wraps this in a chooser and catches the failure if
     * no app can handle it.
     */
    private Intent createEmailIntent(){
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","support@appmaker.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi support@appmaker.example , \n"+".....");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "support@appmaker.example");
        return emailIntent;
    }


    /**
     * Plain-text share whose text is the app name, a newline and the store listing link built from
     * getPackageName, so the link always matches the installed package.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+"\n"+"https://play.google.com/"
                +"store/apps/details?id="+getPackageName());

        shareIntent.setType("text/plain");
        return shareIntent;
    }

    /**
     * Builds a new full-screen rate popup on each call. The stars switch between two layouts
     * inside it: one to three stars reveal a feedback box with send and not-happy buttons, and
     * four or five reveal an emoji row with the rate button. Pressing not-happy, rate or send
     * stores rate_googlePlay as true, which stops onCreate from opening this popup automatically
     * again.
     */
    private void showRatePopup() {
        // Inflate the rate popup layout
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the PopupWindow becomes its container.
        View layout = layoutInflater.inflate(R.layout.popup_rate_new, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(layout, MATCH_PARENT, MATCH_PARENT);
        // ARGB colour: an alpha of 0x9f is 159 of 255, about 62 percent opaque black, which dims
        // the screen behind the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0x9f000000));
        // Being focusable lets the popup take key input, so back closes it; outside-touchable lets
        // a touch beyond its bounds dismiss it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.Animation_Popup);

        TextView rateGooglePlayTextView = (TextView) layout.findViewById(R.id.rate_googleplay_tv);
        rateGooglePlayTextView.setTypeface(typeface);
        // Text sizes scale with the screen diagonal in pixels; for example, a 2000 px diagonal
        // gives 0.025 × 2000 = 50 px text, and the feedback box below uses 0.016, giving 32 px.
        rateGooglePlayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));

        final ImageView emoji_happy = (ImageView) layout.findViewById(R.id.emoji_happy);
        final TextView textafterstar = (TextView) layout.findViewById(R.id.text_after_stars);
        textafterstar.setTypeface(typeface);
        textafterstar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));

        final TextView notHappy = (TextView) layout.findViewById(R.id.button_no);
        notHappy.setTypeface(typeface);
        notHappy.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));

        final TextView rate = (TextView) layout.findViewById(R.id.rate);
        rate.setTypeface(typeface);
        rate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));

        final TextView send = (TextView) layout.findViewById(R.id.send_feedback);
        send.setTypeface(typeface);
        send.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.025));

        final EditText editText = (EditText) layout.findViewById(R.id.edittext);
        editText.setTypeface(typeface);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (screenDiagonal * 0.016));
        // The feedback box and the emoji row both start hidden; only a star click decides which
        // one appears.
        editText.setVisibility(View.INVISIBLE);

        final LinearLayout llemojitext = (LinearLayout) layout.findViewById(R.id.llemoji_text);
        llemojitext.setVisibility(View.INVISIBLE);

        // The star area is made a square as wide as the screen, for example 1080 × 1080 px on a
        // display 1080 px wide.
        int w = (int) DisplayUtils.getScreenWidthPixels(this);
        LinearLayout viewLP = (LinearLayout) layout.findViewById(R.id.view_layoutparams);
        viewLP.setLayoutParams(new LinearLayout.LayoutParams(w,w));

        ImageView star1 = (ImageView) layout.findViewById(R.id.star1);
        ImageView star2 = (ImageView) layout.findViewById(R.id.star2);
        ImageView star3 = (ImageView) layout.findViewById(R.id.star3);
        final ImageView star4 = (ImageView) layout.findViewById(R.id.star4);
        final ImageView star5 = (ImageView) layout.findViewById(R.id.star5);

        // Each star fills itself and every star before it with the green drawable and empties the
        // rest, so the icons show the chosen count. Star one to three give the low-rating layout:
        // feedback box, send and not-happy are shown, and the emoji row and rate button are
        // hidden.
        star1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_vacio);
                star3.setImageResource(R.drawable.icon_star_vacio);
                star4.setImageResource(R.drawable.icon_star_vacio);
                star5.setImageResource(R.drawable.icon_star_vacio);
                editText.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
                notHappy.setVisibility(View.VISIBLE);
                llemojitext.setVisibility(View.INVISIBLE);
                rate.setVisibility(View.INVISIBLE);
            }
        });

        star2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_vacio);
                star4.setImageResource(R.drawable.icon_star_vacio);
                star5.setImageResource(R.drawable.icon_star_vacio);
                editText.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
                notHappy.setVisibility(View.VISIBLE);
                llemojitext.setVisibility(View.INVISIBLE);
                rate.setVisibility(View.INVISIBLE);
            }
        });

        star3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_verde);
                star4.setImageResource(R.drawable.icon_star_vacio);
                star5.setImageResource(R.drawable.icon_star_vacio);
                editText.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
                notHappy.setVisibility(View.VISIBLE);
                llemojitext.setVisibility(View.INVISIBLE);
                rate.setVisibility(View.INVISIBLE);
            }
        });

        // Four stars switch to the high-rating layout: the feedback box and send are hidden, and
        // the emoji row and rate button appear. notHappy is hidden and then shown again, so it
        // ends up visible.
        star4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_verde);
                star4.setImageResource(R.drawable.icon_star_verde);
                star5.setImageResource(R.drawable.icon_star_vacio);
                editText.setVisibility(View.INVISIBLE);
                send.setVisibility(View.INVISIBLE);
                notHappy.setVisibility(View.INVISIBLE);
                llemojitext.setVisibility(View.VISIBLE);
                emoji_happy.setImageResource(R.drawable.icon_emoji_happy);
                rate.setVisibility(View.VISIBLE);
                notHappy.setVisibility(View.VISIBLE);
            }
        });

        // Same as four stars, except that star5 is filled too and the emoji uses the second happy
        // drawable.
        star5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                star1.setImageResource(R.drawable.icon_star_verde);
                star2.setImageResource(R.drawable.icon_star_verde);
                star3.setImageResource(R.drawable.icon_star_verde);
                star4.setImageResource(R.drawable.icon_star_verde);
                star5.setImageResource(R.drawable.icon_star_verde);
                editText.setVisibility(View.INVISIBLE);
                send.setVisibility(View.INVISIBLE);
                notHappy.setVisibility(View.INVISIBLE);
                llemojitext.setVisibility(View.VISIBLE);
                emoji_happy.setImageResource(R.drawable.icon_emoji_happy2);
                rate.setVisibility(View.VISIBLE);
                notHappy.setVisibility(View.VISIBLE);
            }
        });

        notHappy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining still records rate_googlePlay as true, so the automatic popup after
                // topics will not appear again; commit writes synchronously before the popup
                // closes.
                Editor editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();

                popup.dismiss();
            }
        });

        // CLICK ON LAUNCHER GOOGLEPLAY
        rate.setOnClickListener(new OnClickListener() {
            // The rating is marked as done before the store page is tried. setPackage limits the
            // intent to the Play Store app, so startActivity throws when that app is missing, and
            // the toast is shown instead. The popup is dismissed in both cases.
            @Override
            public void onClick(View v) {
                Editor editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("Please install GooglePlay");
                }
                popup.dismiss();
            }
        });

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the rating, shows a confirmation toast, then greys out and disables
                // every button, star and the text box so nothing can be pressed again. It then
                // closes the popup after 1.5 seconds.
                Editor editor = prefs.edit();
                editor.putBoolean("rate_googlePlay", true);
                editor.commit();

                showToast("Message sent!");

                notHappy.setAlpha(0.6f);
                notHappy.setEnabled(false);
                editText.setAlpha(0.8f);
                editText.setEnabled(false);
                send.setAlpha(0.6f);
                send.setEnabled(false);

                star1.setEnabled(false);
                star2.setEnabled(false);
                star3.setEnabled(false);
                star4.setEnabled(false);
                star5.setEnabled(false);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cerrar el popup.
                        if (popup != null && popup.isShowing() == true) {
                            // The isShowing check covers a close tap during the 1.5-second wait,
                            // so dismiss is not called again on a popup that is already gone.
                            popup.dismiss();
                        }
                    }
                }, 1500);
            }
        });

        ImageView closeImageView = (ImageView) layout.findViewById(R.id.close);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds a new full-screen info popup with actions for feedback email, the privacy policy and
     * more apps. It shows a manage-privacy button only when the consent information reports that
     * privacy options are required. Each opening logs a CMP_Main_Info analytics event that names
     * which case applied.
     */
    private void showInfoPopup() {
        // Inflate the info popup layout
        LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_info, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(layout, MATCH_PARENT, MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0x9f000000));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        TextView info1 = (TextView) layout.findViewById(R.id.info1);
        TextView info2 = (TextView) layout.findViewById(R.id.info2);
        TextView info3 = (TextView) layout.findViewById(R.id.info3);
        TextView info4 = (TextView) layout.findViewById(R.id.info4);
        TextView info5 = (TextView) layout.findViewById(R.id.info5);
        TextView info6 = (TextView) layout.findViewById(R.id.info6);
        TextView info7 = (TextView) layout.findViewById(R.id.info7);
        TextView info8 = (TextView) layout.findViewById(R.id.info8);
        TextView info9 = (TextView) layout.findViewById(R.id.info9);

        // Most info lines use 0.023 of the diagonal, while info7 and info8 use 0.020; with a 2000
        // px diagonal that is 46 px and 40 px.
        info1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.023));
        info2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.023));
        info3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.023));
        info4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.023));
        info5.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.023));
        info6.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.023));
        info7.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.020));
        info8.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.020));
        info9.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(screenDiagonal*0.023));

        ImageView manage = (ImageView) layout.findViewById(R.id.manage_privacy);

        // Show EU policy
        if (ConsentManager.getConsentInformation(Main.this).getPrivacyOptionsRequirementStatus() == ConsentInfo.PrivacyOptionsStatus.REQUIRED) {
            // Only in this REQUIRED branch is the manage button made visible and given a listener;
            // in the other branch it keeps whatever visibility the layout gives it.
            Bundle params = new Bundle();
            params.putString("name","EU");
            analytics.logEvent("CMP_Main_Info", params);
            manage.setVisibility(View.VISIBLE);
            manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString("name","Click_Manage_Privacy");
                    analytics.logEvent("CMP_Main_Info", params);

                    // The form reports back through the callback; only a non-null error is logged,
                    // and a form closed without error logs nothing more.
                    ConsentManager.showPrivacyOptionsForm(Main.this, error -> {
                        if (error!=null) {
                            Bundle errorParams = new Bundle();
                            errorParams.putString("name","Click_Manage_Privacy_error");
                            analytics.logEvent("CMP_Main_Info", errorParams);
                        }
                    });
                }
            });
        } else {
            // Logged on each opening of the info popup when privacy options are not required.
            Bundle params = new Bundle();
            params.putString("name","NO_EU");
            analytics.logEvent("CMP_Main_Info", params);
        }

        // CLICK FEEDBACK
        info3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // The chooser has an empty title; if no activity can handle it, the exception
                    // is caught and a toast asks for an email app.
                    startActivity(Intent.createChooser(createEmailIntent(), ""));
                } catch (Exception e) {
                    showToast("Please install Email");
                }
            }
        });

        // CLICK PONTE EN CONTACTO
        info4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // CLICK PRIVACY POLICY
        info6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the privacy policy page in any app that handles ACTION_VIEW for that
                // address; if there is no such app, the toast is shown.
                try {
                    final String url = "http://www.appmaker.example/privacy/index.html";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    showToast("Please install a webbrowser");
                }
            }
        });

        // CLICK MAS APLICACIONES
        ImageView moreAppsImageView = (ImageView) layout.findViewById(R.id.more_apps);
        moreAppsImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Opens the developer's app list, limited to the Play Store app, and falls
                    // back to the toast when that app is missing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://play.google.com/store/apps/dev?id=0000000000000000000"));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("Please install GooglePlay");
                }
            }
        });

        ImageView closeImageView = (ImageView) layout.findViewById(R.id.close);
        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    /**
     * Short toast on the application context, used by the click handlers here to confirm an action
     * or report an intent that could not start.
     */
    private void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Finishes without the default back handling, then plays the same entrada/salida
        // transition used when entering screens.
        finish();
        overridePendingTransition(R.anim.entrada, R.anim.salida);
    }

    /**
     * Assigned in onCreate and read inside the completion callback, which runs later.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // Changing between activities with animation
        overridePendingTransition(R.anim.entrada, R.anim.salida);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        // Makes the hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Private preferences file holding the onboarding flags, the rating flag and the values
        // taken from remote config.
        prefs = getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);

        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote Config settings with a minimum fetch interval of 60 seconds.
        RemoteConfigSettings mFirebaseRemoteConfigSettings = new RemoteConfigSettings.Builder()
                .setMinimumFetchInterval(60)
                .build();
        mFirebaseRemoteConfig.t(mFirebaseRemoteConfigSettings);

        // The listener, registered with this activity, runs once the task returned by h completes;
        // on failure nothing is stored, so values saved earlier stay in place.
        mFirebaseRemoteConfig.h().addOnCompleteListener(this, new TaskCompleteListener<Boolean>() {
            @Override
            public void onComplete(TaskResult<Boolean> task) {
                if (task.isSuccessful()) {
                    // Guardar tiempo de espera máximo del interstitial.
                    Editor editor = prefs.edit();
                    // On every successful completion, the value read for
                    // timemax_interstitial_entrada is cast to int and overwrites
                    // tiempo_espera_maximo.
                    editor.putInt("tiempo_espera_maximo", (int) mFirebaseRemoteConfig.m("timemax_interstitial_entrada"));
                    editor.commit();

                    // The question count, the on/off time and the new-user event are applied only
                    // while sv_topics is absent, so they are no longer written once that key
                    // exists.
                    if (prefs.contains("sv_topics") == false) {
                        Editor editor2 = prefs.edit();
                        editor2.putInt("preguntas_test", (int) mFirebaseRemoteConfig.m("preguntas_test"));
                        editor2.commit();

                        Editor editor3 = prefs.edit();
                        editor3.putInt("tiempo_on_off", (int) mFirebaseRemoteConfig.m("tiempo_on_off"));
                        editor3.commit();

                        Bundle params = new Bundle();
                        params.putString("name","usuario_nuevo");
                        analytics.logEvent("usuario_nuevo_v56", params);
                    }
                }
            }
        });

        // Screen diagonal in pixels, the base for every popup text size; it is set here, before
        // any listener that opens a popup can run.
        screenDiagonal = DisplayUtils.getScreenDiagonalPixels(this);

        // Get typeface
        typeface = Typeface.createFromAsset(getAssets(), "fonts/orkney_regular.otf");

        // PLAY
        playGrammarView = (ImageView) findViewById(R.id.play_grammar);
        // Opens the grammar grid and finishes this screen, so back from there does not return to
        // this instance; the flag icon below does the same.
        playGrammarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, Grammar_Gridview.class);
                startActivity(i);
                finish();
                // Changing between activities with animation
                overridePendingTransition(R.anim.entrada, R.anim.salida);
            }
        });

        // FINGER ANIMATION
        final ImageView fingerImageView = (ImageView) findViewById(R.id.iv_icon_finger);
        // When sv_topics exists, all four onboarding flags are forced to true, so the finger hint
        // below is skipped and the play button pulses instead.
        if (prefs.contains("sv_topics") == true) {
            // PRIMER_ACCESO_MAIN == TRUE
            Editor editor;
            editor = prefs.edit();
            editor.putBoolean("primer_acceso_main", true);
            editor.commit();
            // PRIMER_ACCESO_TOPICS == TRUE
            editor = prefs.edit();
            editor.putBoolean("primer_acceso_topics", true);
            editor.commit();
            // finger_click_learning == TRUE
            editor = prefs.edit();
            editor.putBoolean("finger_click_learning", true);
            editor.commit();
            // finger_click_next == TRUE
            editor = prefs.edit();
            editor.putBoolean("finger_click_next", true);
            editor.commit();
        }
        // On a first visit, the finger hint starts after half a second, and only then is
        // primer_acceso_main stored; if the activity is paused before the 500 ms pass, the hint
        // will show again on the next visit.
        if (prefs.getBoolean("primer_acceso_main",false) == false) {
            fingerImageView.setVisibility(View.INVISIBLE);
            fingerImageView.setImageResource(R.drawable.icon_finger);
            // Start animation for pointing finger
            final Animation fingerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_out_finger);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!paused) {
                        fingerImageView.startAnimation(fingerAnimation);

                        Editor editor = prefs.edit();
                        editor.putBoolean("primer_acceso_main", true);
                        editor.commit();
                    }
                }
            }, 500);
        } else {
            // Returning visitors get the one-second delayed pulse on the play icon instead of the
            // finger.
            animatePlayButton();
        }

        // FLAG ( PLAY )
        flagView = (ImageView) findViewById(R.id.icon_flag);
        flagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Main.this, Grammar_Gridview.class);
                startActivity(i);
                finish();
                // Changing between activities with animation
                overridePendingTransition(R.anim.entrada, R.anim.salida);
            }
        });

        // SHARE
        ImageView shareImageView = (ImageView) findViewById(R.id.share);
        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the chooser opens, so even a share that fails suppresses
                // the automatic rate popup.
                menuActionTaken = true;
                try {
                    startActivity(Intent.createChooser(createShareIntent(), ""));
                } catch (Exception e) {
                    showToast("Error");
                }
            }
        });

        // RATE
        ImageView rateGoogleImageView = (ImageView) findViewById(R.id.rate);
        rateGoogleImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual opening works even after rate_googlePlay is true; only the automatic
                // opening checks that flag.
                menuActionTaken = true;
                showRatePopup();
            }
        });

        // INFO
        infoView = (ImageView) findViewById(R.id.info);
        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuActionTaken = true;
                showInfoPopup();
            }
        });

        // When topics finish and return to main via intent
        if (getIntent().getStringExtra("envio") != null && getIntent().getStringExtra("envio").equals("topics")) {
            // Runs only when opened with envio equal to topics while rate_googlePlay is still
            // false. After 2.5 seconds it shows the popup, unless the activity is paused or a
            // share, rate or info icon was tapped in the meantime.
            if (prefs.getBoolean("rate_googlePlay",false) == false) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!paused) {
                            if (!menuActionTaken) {
                                showRatePopup();
                            }
                        }
                    }
                }, 2500);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runnables still pending continue to fire after this, but the ones that check paused then
        // do nothing.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that runnables posted later, or still pending, can act once the screen is
        // back in front; it also starts false, so the runnables posted in onCreate work on first
        // launch.
        paused = false;
    }
}
