/*
 * Runs a timed multiple-choice exam. onCreate builds one numbered button per question and starts
 * GetQuestations, which posts the exam settings to the server and fills the shared question and
 * option lists in the background. When the load finishes, it shows question 1 and starts a
 * whole-exam countdown and a per-question stopwatch. The player picks an option and locks it,
 * which records the choice in click_ans, and moves with next or the numbered buttons; each move
 * saves the outgoing question's time and restores the incoming one's. A hint shows the correct
 * option beside one other. done and back ask for confirmation, while a time-out or running past
 * the last question ends the exam through a dialog that stops both timers and opens Test_Result or
 * practicetest.
 */
package dravoto.schoolerp.sacredheart;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.Utils.Pref;
import dravoto.schoolerp.sacredheart.adapter.getsubject_customAdapter;
import dravoto.schoolerp.sacredheart.backend.API;
import dravoto.schoolerp.sacredheart.backend.JSONparser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the numbered question buttons that addImageView creates.
 */
public class Test extends ABaseActivity implements View.OnClickListener {
    /**
     * Uptime mark the stopwatch measures from; it is reset on every question change and when the
     * confirm dialog's NO resumes the exam.
     */
    private long startTime = 0L;
    JSONObject json;
    JSONparser jsonParser = new JSONparser();
    private static final String TAG_SUCCESS = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * duration holds a revisited question's stored time in ms, and the stopwatch adds it only
     * while storedTime is non-null. duration_left is the countdown length, and duration_1 is
     * computed once in onCreate from the same total-time text.
     */
    long elapsedTime, duration, duration_1, duration_left = 0;
    ProgressDialog pDialog;
    boolean backpress=false;
    Button Btn, Btn_1,hint,next, done,lock,btn1,btn_hinttake;
     Button optionA,optionB,optionC,optionD,button;
    TextView sub_name,totalmarks,tv_timetaken,tv_totaltime,tv_timeleft,tv_queno,tv_helptake,tv_quecount,tv_attmp;
    WebView wv1, wv2, wv3,wv4,wv5,wv6;
    LinearLayout rl1;
    HorizontalScrollView hsc;
    /**
     * atmpt and helptk are set just before leaving for Test_Result, and s_fnish when the countdown
     * finishes. They are static, so they keep their values after this activity finishes.
     */
    static String atmpt,helptk,s_fnish;
    /**
     * Set to true only by a real time-out in onFinish; nothing in this class sets it back.
     */
    static boolean istimefinish=false;
    /**
     * Contents of the fonts.txt asset. It is prefixed to each stored question, option and most
     * solution HTML, so it is also part of every ansfor_* key and every true_ans and click_ans
     * value.
     */
    String text="";
    /**
     * Question objects from the last response with code 1. onPreExecute replaces it with an empty
     * array, and the button handlers check its length to tell whether questions loaded.
     */
    static JSONArray jArray_test = new JSONArray();  //for teste
    static JSONArray jArray_test_answer = new JSONArray();  //for answer
    static JSONArray jArray_solution = new JSONArray();  //for solution
    /**
     * Maps a 1-based question number, as a string, to the "mm:ss" text of tv_timetaken when that
     * question was left, locked or when done was pressed; it is read back to resume that
     * question's stopwatch.
     */
    static HashMap<String, String> time_position = new HashMap<>();
    /**
     * Filled at done with the times of locked questions that have a recorded choice; this class
     * never clears it.
     */
    static HashMap<String, String> time_position_graph = new HashMap<>();
    /**
     * Every question starts at "00:00" in onCreate, and only lock overwrites an entry.
     */
    static HashMap<String, String> New_Que_Time_Hash = new HashMap<>();
    /**
     * Question and solution HTML in response order, so index i is question i + 1.
     */
    static ArrayList<String> Questation = new ArrayList<>();
    static ArrayList<String> Solution = new ArrayList<>();
    /**
     * ans_a to ans_d hold the first to fourth option of each question in order. The ansfor_* maps
     * link an option's full text to its is_true flag.
     */
    ArrayList<String> ans_a=new ArrayList<>();
    HashMap<String,String> ansfor_a=new HashMap<>();
    HashMap<String,String> ansfor_b=new HashMap<>();
    HashMap<String,String> ansfor_c=new HashMap<>();
    HashMap<String,String> ansfor_d=new HashMap<>();
    ArrayList<String> ans_b=new ArrayList<>();
    /**
     * 1-based question numbers on which the hint was used; such a question must be locked before
     * next or a numbered button can leave it.
     */
    ArrayList<Integer> hintbtn=new ArrayList<>();
    ArrayList<String> ans_c=new ArrayList<>();
    ArrayList<String> ans_d=new ArrayList<>();
     /**
      * Both are keyed by the 0-based question index and hold option text: true_ans holds the
      * option flagged is_true "1", and click_ans holds the option chosen when the question was
      * locked.
      */
     static HashMap<Integer,String> true_ans=new HashMap<>();
    static HashMap<Integer,String> click_ans=new HashMap<>();

    /**
     * The option listeners set at most one of a_true to d_true, and lock reads them in a-to-d
     * order. isfromdone tells onFinish that a dialog called it directly rather than a time-out.
     */
    boolean a_true = false, b_true = false, c_true = false, d_true = false,isfromdone=false;
    /**
     * Recounted from zero on each done; it is static, so the score outlives this activity.
     */
    static int correct_counter;
    /**
     * Created while the activity is built on the UI thread, so updateTimerThread runs there and
     * may update tv_timetaken.
     */
    private Handler customHandler = new Handler();
    long timeInMilliseconds = 0L;
    /**
     * Time banked when the stopwatch stops at lock or onFinish; every question change resets it to
     * 0.
     */
    long timeSwapBuff = 0L;
    long timeSwapBuff_new = 0L;
    long updatedTime = 0L;
    CountDownTimer cnt;
    String no_of_ques;
    String selected_chap;
    String que_mark,storedTime,s_time;
    String questation;
    /**
     * 1-based number of the question on screen, which is also the id of its button. It is static
     * and is reset to 1 when questions load.
     */
    static int position = 1;
    String URL = API.urL_testque;
    /**
     * postion_arry holds question numbers, as strings, that were visited and not yet locked, drawn
     * with the visit background. lock_arry holds locked ones, and Attampt_que the locked ones
     * counted in tv_attmp.
     */
    ArrayList<String> postion_arry = new ArrayList<String>();
    ArrayList<String> lock_arry = new ArrayList<String>();
    ArrayList<String> Attampt_que = new ArrayList<String>();
    String api_home_key,support_lang;
    /**
     * id is the question last shown and is used to save the outgoing time after position has
     * moved. count is the number of hint presses, and questionCount is the number of buttons.
     */
    int id=1,count=0,questionCount;
    /**
     * Per-question stopwatch. When `storedTime` holds a stored "mm:ss" time, `duration` is added, so
     * a revisited question keeps counting from its earlier total. For example, "01:30" gives 90000
     * ms plus the elapsed time.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            if (storedTime == null) {
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            } else {
                timeInMilliseconds = (SystemClock.uptimeMillis() - startTime) + (duration);
            }
            // timeSwapBuff is 0 after every question change, so the display is the elapsed time
            // plus any stored time.
            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Example: updatedTime 125400 ms gives secs 125, then mins 2 and secs 5, shown as
            // "02:05". Minutes are padded to two digits but may grow past 99.
            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;

            String minute;
            if (mins < 10) {
                minute = "0" + mins;
            } else {
                minute = "" + mins;
            }
            tv_timetaken.setText("" + minute + ":" + String.format("%02d", secs));
            // Reposting with no delay reruns the update as soon as the UI queue allows. Every
            // postDelayed of this runnable adds another pending copy, and removeCallbacks drops
            // all of them.
            customHandler.postDelayed(this, 0);
        }

    };
/**
 * Wires the option, hint, next, done and lock buttons, builds the numbered strip, then starts the
 * load. Most progress lists are instance fields, but the time maps are static.
 */
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_3);

        hsc = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        rl1 = (LinearLayout) findViewById(R.id.inhorizontal);
        postion_arry.clear();
        lock_arry.clear();
        Attampt_que.clear();
        // time_position and New_Que_Time_Hash are static, so they are cleared here to keep an
        // earlier exam's times from carrying over.
        time_position.clear();
        New_Que_Time_Hash.clear();
        // Keys are 1-based question numbers as strings, matching time_position and the button ids.
        for (int i = 0; i < Integer.parseInt(Const.questation_no); i++) {
            New_Que_Time_Hash.put("" + (i + 1), "00:00");
        }
    setupStausBarAndTItle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        setupToolBar(toolbar,true,"Subject:",mTitle);
        api_home_key = Pref.getStringValue(Test.this, getResources().getString(R.string.api_key), "");
        optionA = (Button) findViewById(R.id.button1);
        optionB = (Button) findViewById(R.id.button2);
        optionC = (Button) findViewById(R.id.button3);
        optionD = (Button) findViewById(R.id.button4);
        optionA.setBackgroundColor(Color.GRAY);
        optionB.setBackgroundColor(Color.GRAY);
        optionC.setBackgroundColor(Color.GRAY);
        optionD.setBackgroundColor(Color.GRAY);
        // Each option listener sets only its own flag and turns itself green and the rest gray.
        // The choice stays live until lock reads it or a question change clears all four flags.
        optionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                a_true=true;
                b_true=false;
                c_true=false;
                d_true=false;
                optionA.setBackgroundColor(Color.rgb(104, 159, 56));
                optionB.setBackgroundColor(Color.GRAY);
                optionC.setBackgroundColor(Color.GRAY);
                optionD.setBackgroundColor(Color.GRAY);

            }
        });
        optionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                b_true=true;
                a_true=false;
                c_true=false;
                d_true=false;
                optionA.setBackgroundColor(Color.GRAY);
                optionC.setBackgroundColor(Color.GRAY);
                optionD.setBackgroundColor(Color.GRAY);
                optionB.setBackgroundColor(Color.rgb(104, 159, 56));
            }
        });
        optionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c_true=true;
                b_true=false;
                a_true=false;
                d_true=false;
                optionB.setBackgroundColor(Color.GRAY);
                optionA.setBackgroundColor(Color.GRAY);
                optionD.setBackgroundColor(Color.GRAY);
                optionC.setBackgroundColor(Color.rgb(104, 159, 56));

            }
        });
        optionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d_true=true;
                b_true=false;
                c_true=false;
                a_true=false;
                optionB.setBackgroundColor(Color.GRAY);
                optionC.setBackgroundColor(Color.GRAY);
                optionA.setBackgroundColor(Color.GRAY);
                optionD.setBackgroundColor(Color.rgb(104, 159, 56));
            }
        });
        sub_name = (TextView) findViewById(R.id.subjectname);
        sub_name.setText(getsubject_customAdapter.subjectName);
        sub_name.setVisibility(View.VISIBLE);
        totalmarks = (TextView) findViewById(R.id.TextView2_marks);
        totalmarks.setText("Total Marks" + "\n\t\t" + Const.total_marks);
        tv_quecount = (TextView) findViewById(R.id.TextView4);
        tv_quecount.setText(Const.questation_no);
        tv_attmp = (TextView) findViewById(R.id.TextView8);
        tv_attmp.setText(String.valueOf(Attampt_que.size()));
        tv_helptake = (TextView) findViewById(R.id.TextView10);
        tv_helptake.setText(String.valueOf(count));
        tv_totaltime = (TextView) findViewById(R.id.TextView12);
        // The total is shown as Const.time_require plus ":00", and that text is written back into
        // Const.time_require, so later readers see the suffixed form.
        tv_totaltime.setText(Const.time_require + ":00");
        s_time = tv_totaltime.getText().toString();
        Const.time_require = s_time.toString();
        String[] s1 = s_time.split(":");
        int hour = Integer.parseInt(s1[0]);
        int min = Integer.parseInt(s1[1]);
        // The first field is multiplied by 60 * 1000, so it is read as minutes: "30:00" gives
        // 1800000 ms. onPostExecute applies the same formula to the same text for the countdown.
        duration_1 = (hour * 60) * 1000 + 1000 * min;  //combine all in milli secound
        tv_timeleft = (TextView) findViewById(R.id.TextView14);
       tv_timetaken = (TextView) findViewById(R.id.TextView16);
        tv_queno = (TextView) findViewById(R.id.textView1_queno);
        no_of_ques = Const.questation_no;
        // Chapter and marks come from static fields of the earlier screens and are sent with the
        // load request.
        selected_chap = chapter_practiceexam.selected_chap.toString();
        que_mark = practicetest.marks;

        wv1 = (WebView) findViewById(R.id.webView1);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv2 = (WebView) findViewById(R.id.webView2);
        wv2.getSettings().setJavaScriptEnabled(true);
        wv2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv3 = (WebView) findViewById(R.id.webView3);
        wv3.getSettings().setJavaScriptEnabled(true);
        wv3.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv4 = (WebView) findViewById(R.id.webView4);
        wv4.getSettings().setJavaScriptEnabled(true);
        wv4.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        wv5 = (WebView) findViewById(R.id.webView5);
        wv5.getSettings().setJavaScriptEnabled(true);
        wv5.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        hint = (Button) findViewById(R.id.btn_hint50);
        next = (Button) findViewById(R.id.btn_next);
        done = (Button) findViewById(R.id.btn_done);
        lock = (Button) findViewById(R.id.btn_lock);
        // Each press counts as a hint and adds the question to hintbtn, even a repeat press on the
        // same question.
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                tv_helptake.setText(String.valueOf(count));
                hintbtn.add(position);
                wv1.clearView();
                wv2.clearView();
                wv3.clearView();
                wv4.clearView();
                wv5.clearView();
                if (jArray_test.length() > 0) {
                    wv1.loadDataWithBaseURL("file:///android_asset/", Questation.get(position - 1).toString(), "text/html", "UTF-8", null);
                    // Walks the is_true flags from A to keep the correct option and one other:
                    // correct A shows A and D, correct B shows A and B, correct C shows B and C,
                    // correct D shows C and D. The other two WebViews stay cleared and are hidden
                    // with their buttons. If every flag is "0", only the question is loaded. Flags
                    // are looked up by option text, so two options with the same text share one
                    // flag.
                    if ((ansfor_a.get(ans_a.get(position - 1).toString())).equals(String.valueOf(0))) {
                        if ((ansfor_b.get(ans_b.get(position - 1).toString())).equals(String.valueOf(0))) {
                            if ((ansfor_c.get(ans_c.get(position - 1).toString())).equals(String.valueOf(0))) {
                                if (!(ansfor_d.get(ans_d.get(position - 1).toString())).equals(String.valueOf(0))) {
                                    wv4.loadDataWithBaseURL("file:///android_asset/", ans_c.get(position - 1).toString(), "text/html", "UTF-8", null);
                                    wv5.loadDataWithBaseURL("file:///android_asset/", ans_d.get(position - 1).toString(), "text/html", "UTF-8", null);
                                    wv2.setVisibility(View.GONE);
                                    wv3.setVisibility(View.GONE);
                                    optionA.setVisibility(View.GONE);
                                    optionB.setVisibility(View.GONE);


                                }
                            } else {
                                wv4.loadDataWithBaseURL("file:///android_asset/", ans_c.get(position - 1).toString(), "text/html", "UTF-8", null);
                                wv3.loadDataWithBaseURL("file:///android_asset/", ans_b.get(position - 1).toString(), "text/html", "UTF-8", null);
                                wv2.setVisibility(View.GONE);
                                wv5.setVisibility(View.GONE);
                                optionA.setVisibility(View.GONE);
                                optionD.setVisibility(View.GONE);
                            }
                        } else {
                            wv3.loadDataWithBaseURL("file:///android_asset/", ans_b.get(position - 1).toString(), "text/html", "UTF-8", null);
                            wv2.loadDataWithBaseURL("file:///android_asset/", ans_a.get(position - 1).toString(), "text/html", "UTF-8", null);
                            wv4.setVisibility(View.GONE);
                            wv5.setVisibility(View.GONE);
                            optionC.setVisibility(View.GONE);
                            optionD.setVisibility(View.GONE);
                        }
                    } else {
                        wv2.loadDataWithBaseURL("file:///android_asset/", ans_a.get(position - 1).toString(), "text/html", "UTF-8", null);
                        wv5.loadDataWithBaseURL("file:///android_asset/", ans_d.get(position - 1).toString(), "text/html", "UTF-8", null);
                        wv4.setVisibility(View.GONE);
                        wv3.setVisibility(View.GONE);
                        optionC.setVisibility(View.GONE);
                        optionB.setVisibility(View.GONE);

                    }
                } else{
                    // With no questions loaded, the button handlers fall back to the exit dialog.
                    onBackPressed();
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the option buttons that a hint may have hidden; incposition restores
                // their WebViews.
                if (jArray_test.length() > 0) {
                    optionA.setVisibility(View.VISIBLE);
                    optionB.setVisibility(View.VISIBLE);
                    optionC.setVisibility(View.VISIBLE);
                        optionD.setVisibility(View.VISIBLE);
                    // At the last question next does nothing. A hinted question that is not locked
                    // must be locked first; otherwise incposition moves on.
                    if (position < questionCount) {
                            if (hintbtn.contains(position)) {
                                if (!lock_arry.contains(String.valueOf(position))) {
                                    lock.setClickable(true);
                                    Toast.makeText(Test.this, "Before moving to next questation lock this questation", Toast.LENGTH_LONG).show();
                                } else {
                                    incposition();
                                }
                            } else {
                                incposition();
                            }
                    }
                    // id follows position so the next move saves this question's time under the
                    // right key.
                    id= position;
                } else{
                    onBackPressed();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jArray_test.length() > 0) {
                    correct_counter=0;
                    // Saves the on-screen question's time before the loop copies the times of
                    // locked questions.
                    time_position.put(String.valueOf(position), tv_timetaken.getText().toString());
                    isfromdone = true;

                    // j is 0-based for Questation, click_ans and true_ans, while lock_arry and the
                    // time maps use j + 1. A locked question with no option chosen has no
                    // click_ans entry, so it is neither scored nor copied.
                    for (int j = 0; j < Questation.size(); j++) {
                        if (click_ans.containsKey(j)) {
                            // Strings are compared rather than indexes, so two options with
                            // identical text would both match. A question with no is_true == "1"
                            // option has no true_ans entry and counts as wrong.
                            if (click_ans.get(j).toString().equals(true_ans.get(j))) {
                                correct_counter++;
                            }
                            if (lock_arry.contains(String.valueOf(j + 1))) {
                                time_position_graph.put(String.valueOf(j + 1), time_position.get(String.valueOf(j + 1)));
                            }
                        }
                    }
                    // Scoring happens before the dialog, so NO leaves correct_counter filled until
                    // the next done recounts it.
                    showAlertDialog(Test.this, "Finish Exam", "You want to finish Exam...????", false);
                }
                else
                {
                    onBackPressed();
                }
            }
        });

        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jArray_test.length() > 0) {
                    // A question is locked once. The check uses lock_arry, which gains the number
                    // only if it was still in postion_arry.
                    if (!lock_arry.contains(String.valueOf(position))) {
                        // Question buttons have ids equal to their question numbers (see
                        // addImageView), so this finds the current one.
                        button = (Button) findViewById(position);

                        button.setBackgroundResource(R.drawable.buttonshap_lock);
                        optionA.setClickable(false);
                        optionB.setClickable(false);
                        optionC.setClickable(false);
                        optionD.setClickable(false);
                        int buttonId = button.getId();

                        // If no option was picked, nothing goes into click_ans, but the question
                        // is still locked and counted as attempted.
                        if (a_true) {
                            click_ans.put(buttonId - 1, ans_a.get(buttonId - 1));
                        }
                        else if (b_true) {
                            click_ans.put(buttonId-1, ans_b.get(buttonId - 1));
                        }
                        else if (c_true) {
                            click_ans.put(buttonId-1, ans_c.get(buttonId - 1));
                        }
                        else if (d_true) {
                            click_ans.put(buttonId-1, ans_d.get(buttonId -1));
                        }
                        if (postion_arry.contains(String.valueOf(buttonId))) {
                            postion_arry.remove(String.valueOf(buttonId));
                            lock_arry.add(String.valueOf(buttonId));
                        }
                        if (!Attampt_que.contains(String.valueOf(buttonId))) {
                            Attampt_que.add(String.valueOf(buttonId));
                            tv_attmp.setText(String.valueOf(Attampt_que.size()));
                        }
                        // Banks the elapsed time and stops the stopwatch, so tv_timetaken freezes
                        // at the value saved next into time_position and New_Que_Time_Hash.
                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                        time_position.put(String.valueOf(buttonId), tv_timetaken.getText().toString());
                        New_Que_Time_Hash.put(String.valueOf(position), tv_timetaken.getText().toString());
                        // A disabled numbered button keeps onClick from reopening a locked
                        // question. Hint and lock stay off until a move enables them again.
                        button.setClickable(false);

                        hint.setClickable(false);
                        lock.setClickable(false);
                    }
                }
                else
                {
                    onBackPressed();
                }
            }
        });

         // Buttons are added before the load starts, so ids 1 to questionCount exist when
         // onPostExecute looks up button 1.
         questionCount=Integer.parseInt(Const.questation_no);
        for (int counter = 1;
             counter <= questionCount;
             counter++) {
            addImageView(rl1, counter);
        }
        new GetQuestations().execute();

    }

    /**
     * Loads one exam. onPreExecute resets the shared lists on the UI thread, doInBackground fills
     * them from the response, and onPostExecute shows question 1 and starts both timers. AsyncTask
     * is used raw, so the typed overloads are reached through the Object versions.
     */
    class GetQuestations extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Test.this);
            pDialog.setMessage("Loading Questations.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // The lists are cleared on the UI thread before the background load. Each load
            // appends, so skipping this would duplicate questions. jArray_test is emptied too, so a
            // failed load is not taken for the previous exam's questions.
            jArray_test = new JSONArray();
            Questation.clear();
            Solution.clear();
            ans_a.clear();
            ans_b.clear();
            ans_d.clear();
            ans_c.clear();
            ansfor_a.clear();
            ansfor_b.clear();
            ansfor_c.clear();
            ansfor_d.clear();
            true_ans.clear();
            click_ans.clear();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Calls the String... overload with no arguments; the request values come from fields
            // set in onCreate.
            doInBackground();
            return null;
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("api_key", api_home_key));
            params.add(new BasicNameValuePair("no_question", no_of_ques));
            params.add(new BasicNameValuePair("chapter_id", selected_chap));
            params.add(new BasicNameValuePair("question_mark", que_mark));
            // Response shape read below: "code" must be 1, and "result" is an array of objects
            // with "question", an optional "solution", "id", and an "answer" array of objects with
            // "answer" and "is_true".
            json = jsonParser.makeHttpRequest(URL, "POST", params);
            try {

                // Anything other than a non-null response with code 1 leaves jArray_test empty, so
                // onPostExecute goes to the exit dialog.
                if (json != null) {
                    int success = json.optInt(TAG_SUCCESS);
                    if (success == 1) {
                        jArray_test = json.optJSONArray("result");
                         String[] testequa = new String[jArray_test.length()];
                        String[] soution = new String[jArray_test.length()];
                        String[] que_id = new String[jArray_test.length()];
                        AssetManager am = getAssets();
                        InputStream is = null;
                        try {
                            is = am.open("fonts.txt");
                            byte[] buffer = new byte[is.available()];
                            is.read(buffer);
                            is.close();
                            text = new String(buffer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        for (int i = 0; i < jArray_test.length(); i++) {
                            JSONObject jsonobject = jArray_test.optJSONObject(i);
                            testequa[i] = jsonobject.optString("question");
                            Questation.add(text + testequa[i]);
                            // The test looks for "solution" anywhere in the object's JSON text. A
                            // question without one adds nothing, so Solution indexes can drift
                            // from Questation's. A bare "<br>" is stored without the prefix.
                            if (jsonobject.toString().contains("solution")) {
                                soution[i] = jsonobject.optString("solution");
                                if (!soution[i].equals("<br>")) {
                                    Solution.add(text + soution[i]);
                                }else{
                                    Solution.add(soution[i]);
                                }
                            }
                            que_id[i] = jsonobject.optString("id");
                            jArray_test_answer = jsonobject.optJSONArray("answer");
                            String[] ans = new String[jArray_test_answer.length()];
                            String[] is_true = new String[jArray_test_answer.length()];
                            // The answer's position picks the list: j 0 to 3 go to ans_a to ans_d,
                            // any further answers are dropped, and a question with fewer answers
                            // leaves the later lists shorter. If several answers are flagged "1",
                            // true_ans keeps the last.
                            for (int j = 0; j < jArray_test_answer.length(); j++) {
                                JSONObject jsonObject = jArray_test_answer.optJSONObject(j);
                                // getString throws on a missing key. The outer catch then ends
                                // parsing, so the lists hold only what was read up to that point.
                                ans[j] = jsonObject.getString("answer");
                                is_true[j] = jsonObject.getString("is_true");
                                switch (j) {
                                    case 0:
                                        ansfor_a.put(text + ans[j].toString(), is_true[j]);
                                        ans_a.add(text + ans[j].toString());
                                        if (String.valueOf(is_true[j]).equals(String.valueOf(1)))
                                            true_ans.put(i,text + ans[j].toString());
                                        break;
                                    case 1:
                                        ansfor_b.put(text + ans[j].toString(), is_true[j]);
                                        ans_b.add(text + ans[j].toString());
                                        if (String.valueOf(is_true[j]).equals(String.valueOf(1)))
                                            true_ans.put(i,text + ans[j].toString());
                                        break;
                                    case 2:
                                        ansfor_c.put(text + ans[j].toString(), is_true[j]);
                                        ans_c.add(text + ans[j].toString());
                                        if (String.valueOf(is_true[j]).equals(String.valueOf(1)))
                                            true_ans.put(i,text + ans[j].toString());
                                        break;
                                    case 3:
                                        ansfor_d.put(text + ans[j].toString(), is_true[j]);
                                        ans_d.add(text + ans[j].toString());
                                        if (String.valueOf(is_true[j]).equals(String.valueOf(1)))
                                            true_ans.put(i,text + ans[j].toString());
                                        break;
                                }

                            }
                        }


                    }}
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute() {
            onPostExecute(null);
        }

        /**
         * Runs on the UI thread after the load, whether it succeeded or not.
         */
        @Override
        protected void onPostExecute(Object salida) {
            pDialog.dismiss();
            // Progress restarts with question 1 as the only visited one. position is static, so it
            // must be reset here for a second exam.
            postion_arry.clear();
            lock_arry.clear();
            Attampt_que.clear();
            position = 1;
            button = (Button) findViewById(position);
            isfromdone = false;
            button.setBackgroundResource(R.drawable.buttonshap_current);
            postion_arry.add(String.valueOf(position));
            tv_queno.setText("Q:" + String.valueOf(position));
            // storedTime is still null, so the stopwatch counts from zero.
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            wv1.clearView();
            wv2.clearView();
            wv3.clearView();
            wv4.clearView();
            if (jArray_test.length() > 0) {
                wv1.loadDataWithBaseURL("file:///android_asset/", Questation.get(position - 1).toString(), "text/html", "UTF-8", null);
                wv2.loadDataWithBaseURL("file:///android_asset/", ans_a.get(position - 1).toString(), "text/html", "UTF-8", null);
                wv3.loadDataWithBaseURL("file:///android_asset/", ans_b.get(position - 1).toString(), "text/html", "UTF-8", null);
                wv4.loadDataWithBaseURL("file:///android_asset/", ans_c.get(position - 1).toString(), "text/html", "UTF-8", null);
                wv5.loadDataWithBaseURL("file:///android_asset/", ans_d.get(position - 1).toString(), "text/html", "UTF-8", null);
            } else{
                onBackPressed();
            }

            // Example: tv_totaltime "30:00" gives duration_left = 30 * 60 * 1000 = 1800000 ms,
            // counted down in 1000 ms ticks.
            String s_tuming=tv_totaltime.getText().toString();
            String[] s =s_tuming.split(":");
            int hour = Integer.parseInt(s[0]);
            int min = Integer.parseInt(s[1]);
             duration_left=0;
            duration_left=(hour * 60) * 1000 + 1000 * min;  //combine all in milli secound
            isfromdone = false;
            cnt = new CountDownTimer(duration_left, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Splits the remaining ms into whole minutes and leftover seconds without zero
                    // padding: 754000 ms shows "12:34", and 65000 ms shows "1:5".
                    long min_2 = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                    long mil_sec = millisUntilFinished - TimeUnit.MINUTES.toMillis(min_2);
                    long sec_2 = TimeUnit.MILLISECONDS.toSeconds(mil_sec);
                    tv_timeleft.setText(Integer.parseInt(String.valueOf(min_2)) + ":" + Integer.parseInt(String.valueOf(sec_2)));
                }

                public void onFinish() {
                    // The dialog buttons call onFinish directly with isfromdone true. That path
                    // cancels the countdown, keeps the remaining time in s_fnish and stops the
                    // stopwatch without showing anything.
                    if (isfromdone) {
                        cnt.cancel();
                        s_fnish = tv_timeleft.getText().toString();
                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                    } else {
                        // A real time-out records "0:00", sets istimefinish and shows showfinish,
                        // whose only button opens Test_Result.
                        tv_timeleft.setText("0:00");
                        s_fnish = tv_timeleft.getText().toString();
                        istimefinish = true;
                        timeSwapBuff += timeInMilliseconds;
                        customHandler.removeCallbacks(updateTimerThread);
                        showfinish(Test.this, "Time finish", "To know your result click ok...!!!", false);
                    }
                }

            }.start();

        }
    }

    /**
     * Ends the exam either way: YES and NO run the same code, stopping both timers through
     * cnt.onFinish(). It then opens practicetest if back was pressed, otherwise Test_Result with
     * the attempted and hint counts in atmpt and helptk.
     */
    public void showAlertErrDialog(final Context context, String title, String message, Boolean status) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);
        // Setting Icon to Dialog
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setCancelable(false);
        // Setting YES Button
        alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.e("alert dialog click", "alertdialog clicked");
                alertDialog.cancel();
                    // isfromdone must be true before cnt.onFinish(); otherwise onFinish would
                    // treat the call as a time-out and open a second dialog.
                    isfromdone = true;
                    cnt.onFinish();
                if (backpress) {
                    Intent intent = new Intent(getApplicationContext(), practicetest.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent inte = new Intent(getApplicationContext(), Test_Result.class);
                    atmpt = tv_attmp.getText().toString();
                    helptk = tv_helptake.getText().toString();
                    startActivity(inte);
                    finish();

                }
            }
        });
        alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.e("alert dialog click", "alertdialog clicked");
                alertDialog.cancel();
                isfromdone = true;
                cnt.onFinish();
                if (backpress) {
                    Intent intent = new Intent(getApplicationContext(), practicetest.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent inte = new Intent(getApplicationContext(), Test_Result.class);

                    atmpt = tv_attmp.getText().toString();
                    helptk = tv_helptake.getText().toString();
                    startActivity(inte);
                    finish();

                }
            }
        });
        alertDialog.show();
    }

    /**
     * Confirm dialog shared by done and back. YES ends the exam as showAlertErrDialog does, with
     * backpress choosing practicetest or Test_Result. NO resumes the current question.
     */
    public void showAlertDialog(final Context context, String title, String message, Boolean status) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon(R.mipmap.ic_launcher);
            alertDialog.setCancelable(false);
// Setting YES Button
        alertDialog.setButton2("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.e("alert dialog click", "alertdialog clicked");
                alertDialog.cancel();
                isfromdone = true;
                cnt.onFinish();
                if (backpress) {
                Intent intent = new Intent(getApplicationContext(), practicetest.class);
                startActivity(intent);
                finish();
            } else {
                Intent inte = new Intent(getApplicationContext(), Test_Result.class);

                atmpt = tv_attmp.getText().toString();
                helptk = tv_helptake.getText().toString();
                startActivity(inte);
                finish();

            }
            }
        });
        alertDialog.setButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                // Cleared so a later real time-out still shows the time-up dialog, and a later
                // done goes to the result screen.
                isfromdone = false;
                backpress = false;
                // The stopwatch resumes from the time saved when the dialog opened, so time spent
                // in the dialog is not added. If storedTime is null, duration keeps its old value,
                // but the stopwatch ignores it.
                storedTime = time_position.get(String.valueOf(position));
                // no time stored yet for this question: timer restarts from zero
                if (storedTime != null) {
                    String[] s = storedTime.split(":");
                    int min = Integer.parseInt(s[0]);
                    int sec = Integer.parseInt(s[1]);
                    // Example: "02:15" gives 2 * 60000 + 15000 = 135000 ms.
                    duration = (min * 60) * 1000 + 1000 * sec;  //combine all in milli secound
                }

                timeInMilliseconds = 0;
                timeSwapBuff = 0;
                startTime = SystemClock.uptimeMillis();

                customHandler.postDelayed(updateTimerThread, 0);

            }
        });
alertDialog.show();
    }
    /**
     * Time-out dialog: its single OK saves the attempted and hint counts and opens Test_Result;
     * onFinish has already stopped the timers.
     */
    public void showfinish(final Context context, String title, String message, Boolean status) {
        final AlertDialog alertDialog_finish = new AlertDialog.Builder(context).create();
        // Setting Dialog Title
        alertDialog_finish.setTitle(title);
        // Setting Dialog Message
        alertDialog_finish.setMessage(message);
        // Setting Icon to Dialog
        alertDialog_finish.setIcon(R.mipmap.ic_launcher);
        alertDialog_finish.setCancelable(false);
        // Setting OK Button
        alertDialog_finish.setButton2("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.e("alert dialog click", "alertdialog clicked");
                alertDialog_finish.cancel();
                Intent inte = new Intent(getApplicationContext(), Test_Result.class);

                atmpt = tv_attmp.getText().toString();
                helptk = tv_helptake.getText().toString();
                startActivity(inte);
                finish();
            }
        });
        alertDialog_finish.show();
    }

    /**
     * Informational dialog whose OK only closes it; it changes no exam state.
     */
    public void showhintdialog(final Context context, String title, String message, Boolean status) {
        final AlertDialog alertDialog_finish = new AlertDialog.Builder(context).create();
        // Setting Dialog Title
        alertDialog_finish.setTitle(title);
        // Setting Dialog Message
        alertDialog_finish.setMessage(message);
        // Setting Icon to Dialog
        alertDialog_finish.setIcon(R.mipmap.ic_launcher);
        alertDialog_finish.setCancelable(false);
        // Setting OK Button
        alertDialog_finish.setButton2("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog_finish.cancel();
            }
        });

        alertDialog_finish.show();
    }



    /**
     * view.getId() is the target question number, and id is the question being left. Unless that
     * question was hinted and not yet locked, this resets the option state, shows the target,
     * saves the outgoing time and restores the target's stopwatch.
     */
    @Override
    public void onClick(View view) {

        // Both branches perform the same move; this one only adds the lock check first.
        if (hintbtn.contains(id)) {
            if (!lock_arry.contains(String.valueOf(id))) {
                Toast.makeText(Test.this, "Before moving to next questation lock this one", Toast.LENGTH_SHORT).show();
            } else {
                storedTime = null;
                a_true = false;
                b_true = false;
                c_true = false;
                d_true = false;
                optionA.setClickable(true);
                hint.setClickable(true);
                lock.setClickable(true);
                optionB.setClickable(true);
                optionC.setClickable(true);
                optionD.setClickable(true);
                wv4.setVisibility(View.VISIBLE);
                wv5.setVisibility(View.VISIBLE);
                optionA.setBackgroundColor(Color.GRAY);
                optionB.setBackgroundColor(Color.GRAY);
                optionC.setBackgroundColor(Color.GRAY);
                optionD.setBackgroundColor(Color.GRAY);
                wv3.setVisibility(View.VISIBLE);
                wv2.setVisibility(View.VISIBLE);
                optionA.setVisibility(View.VISIBLE);
                optionB.setVisibility(View.VISIBLE);
                optionC.setVisibility(View.VISIBLE);
                optionD.setVisibility(View.VISIBLE);
                position = view.getId();
                tv_queno.setText("Q:" + String.valueOf(view.getId()));
                // position has already moved, but the save uses id, the outgoing question, while
                // tv_timetaken still shows its time.
                time_position.put(String.valueOf(id), tv_timetaken.getText().toString());
                wv1.clearView();
                wv2.clearView();
                wv3.clearView();
                wv4.clearView();
                wv5.clearView();

                if (jArray_test.length() > 0) {
                    try {
                        wv1.loadDataWithBaseURL("file:///android_asset/", Questation.get(position - 1).toString(), "text/html", "UTF-8", null);
                        wv2.loadDataWithBaseURL("file:///android_asset/", ans_a.get(position - 1).toString(), "text/html", "UTF-8", null);
                        wv3.loadDataWithBaseURL("file:///android_asset/", ans_b.get(position - 1).toString(), "text/html", "UTF-8", null);
                        wv4.loadDataWithBaseURL("file:///android_asset/", ans_c.get(position - 1).toString(), "text/html", "UTF-8", null);
                        wv5.loadDataWithBaseURL("file:///android_asset/", ans_d.get(position - 1).toString(), "text/html", "UTF-8", null);
                    } catch (IndexOutOfBoundsException e) {
                        // A question past those the server gave ends the exam, as next does.
                        showAlertErrDialog(Test.this,"Finish Exam", "You Finish the Exam...", false);
                    }
                } else{
                    onBackPressed();
                }
                // A revisited question resumes from its saved time plus new elapsed time. An
                // unvisited one restarts from zero, since storedTime was set to null above.
                if (time_position.containsKey(String.valueOf(view.getId()))) {
                    storedTime = time_position.get(String.valueOf(view.getId()));
                    String[] s = storedTime.split(":");
                    int min = Integer.parseInt(s[0]);
                    int sec = Integer.parseInt(s[1]);
                    duration = (min * 60) * 1000 + 1000 * sec;  //combine all in milli secound

                    timeInMilliseconds = 0L;
                    timeSwapBuff = 0;
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                } else {

                    timeInMilliseconds = 0;
                    timeSwapBuff = 0;
                    startTime = SystemClock.uptimeMillis();
                    customHandler.postDelayed(updateTimerThread, 0);
                }
                if (!postion_arry.contains(String.valueOf(position))) {
                    postion_arry.add(String.valueOf(position));
                }
                button = (Button) findViewById(position);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,   //  int width
                        LinearLayout.LayoutParams.WRAP_CONTENT  // int height
                );

                // Margins match addImageView's, so the strip keeps its spacing.
                params.setMargins(10, 10, 10, 10);
                button.setLayoutParams(params);

                button.setBackgroundResource(R.drawable.buttonshap_current);
                // Other visited questions drop back to the visit background. lock removes numbers
                // from postion_arry, so locked buttons keep their lock background.
                if (postion_arry != null) {
                    for (int m = 0; m < postion_arry.size(); m++) {
                        String s_pos = postion_arry.get(m).toString();
                        if (Integer.parseInt(s_pos) != position) {
                            button = (Button) findViewById(Integer.parseInt(s_pos));
                            button.setLayoutParams(params);
                            button.setBackgroundResource(R.drawable.buttonshap_visit);
                        }


                    }

                }
            id= view.getId();
            }

        } else { //without hint
            // Same move as the hinted branch, without the lock check.
            storedTime = null;
            a_true = false;
            b_true = false;
            c_true = false;
            d_true = false;
            wv4.setVisibility(View.VISIBLE);
            wv5.setVisibility(View.VISIBLE);
            optionC.setVisibility(View.VISIBLE);
            optionD.setVisibility(View.VISIBLE);
            hint.setClickable(true);
            optionA.setBackgroundColor(Color.GRAY);
            optionB.setBackgroundColor(Color.GRAY);
            optionC.setBackgroundColor(Color.GRAY);
            optionD.setBackgroundColor(Color.GRAY);
            lock.setClickable(true);
            wv3.setVisibility(View.VISIBLE);
            wv2.setVisibility(View.VISIBLE);
            optionA.setVisibility(View.VISIBLE);
            optionB.setVisibility(View.VISIBLE);
            optionA.setClickable(true);
            optionB.setClickable(true);
            optionC.setClickable(true);
            optionD.setClickable(true);
            position = view.getId();
            tv_queno.setText("Q:" + String.valueOf(view.getId()));
            // Saved under id, the question being left, for the same reason as in the branch above.
            time_position.put(String.valueOf(id), tv_timetaken.getText().toString());
            wv1.clearView();
            wv2.clearView();
            wv3.clearView();
            wv4.clearView();
            wv5.clearView();

            if (jArray_test.length() > 0) {
                try {
                    wv1.loadDataWithBaseURL("file:///android_asset/", Questation.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv2.loadDataWithBaseURL("file:///android_asset/", ans_a.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv3.loadDataWithBaseURL("file:///android_asset/", ans_b.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv4.loadDataWithBaseURL("file:///android_asset/", ans_c.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv5.loadDataWithBaseURL("file:///android_asset/", ans_d.get(position - 1).toString(), "text/html", "UTF-8", null);
                } catch (IndexOutOfBoundsException e) {
                    // A question past those the server gave ends the exam, as next does.
                    showAlertErrDialog(Test.this,"Finish Exam", "You Finish the Exam...", false);
                }
            } else{
                onBackPressed();
            }
            // Restores the target's stopwatch from time_position, or starts it from zero if the
            // target has no saved time.
            if (time_position.containsKey(String.valueOf(view.getId()))) {
                storedTime = time_position.get(String.valueOf(view.getId()));
                String[] s = storedTime.split(":");
                int min = Integer.parseInt(s[0]);
                int sec = Integer.parseInt(s[1]);
                duration = (min * 60) * 1000 + 1000 * sec;  //combine all in milli secound
                timeInMilliseconds = 0L;
                timeSwapBuff = 0;
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
            } else {
                timeInMilliseconds = 0;
                timeSwapBuff = 0;
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
            }
            if (!postion_arry.contains(String.valueOf(position))) {
                postion_arry.add(String.valueOf(position));
            }
            button = (Button) findViewById(position);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,   //  int width
                    LinearLayout.LayoutParams.WRAP_CONTENT  // int height
            );

            params.setMargins(10, 10, 10, 10);
            button.setLayoutParams(params);

            button.setBackgroundResource(R.drawable.buttonshap_current);
            if (postion_arry != null) {
                for (int m = 0; m < postion_arry.size(); m++) {
                    String s_pos = postion_arry.get(m).toString();
                    if (Integer.parseInt(s_pos) != position) {
                        button = (Button) findViewById(Integer.parseInt(s_pos));
                        button.setLayoutParams(params);
                        button.setBackgroundResource(R.drawable.buttonshap_visit);
                    }


                }

            }
            id= view.getId();

        }

    }

    /**
     * Advances to the next question for next: it resets the option state, scrolls the strip, saves
     * the outgoing time under id, restores the new question's stopwatch and loads the new
     * question.
     */
    public void incposition() {
        wv4.setVisibility(View.VISIBLE);
        wv5.setVisibility(View.VISIBLE);
        wv2.setVisibility(View.VISIBLE);
        wv3.setVisibility(View.VISIBLE);
        a_true = false;
        b_true = false;
        c_true = false;
        d_true = false;
        hint.setClickable(true);
        optionA.setClickable(true);
        optionB.setClickable(true);
        optionC.setClickable(true);
        optionD.setClickable(true);
        lock.setClickable(true);
        optionA.setBackgroundColor(Color.GRAY);
        optionB.setBackgroundColor(Color.GRAY);
        optionC.setBackgroundColor(Color.GRAY);
        optionD.setBackgroundColor(Color.GRAY);
        Btn_1 = (Button) findViewById(position);
        // Scrolls by the current button's width plus its 10 px left and right margins; for
        // example, a 120 px button scrolls 140 px.
        int x = (Btn_1.getWidth()) + 20;
        hsc.scrollTo(hsc.getScrollX() + x, hsc.getScrollY());
        position = position + 1;
        // id still holds the question being left, because next sets it only after this returns.
        time_position.put(String.valueOf(id), tv_timetaken.getText().toString());
        if (time_position.containsKey(String.valueOf(position))) {
            storedTime = time_position.get(String.valueOf(position));
            Log.e("abc~~~~~~~~~~~~~~~~", storedTime + "abc");
            String[] s = storedTime.split(":");
            int min = Integer.parseInt(s[0]);
            int sec = Integer.parseInt(s[1]);
            duration = (min * 60) * 1000 + 1000 * sec;  //combine all in milli secound

            timeInMilliseconds = 0L;
            timeSwapBuff = 0L;
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
            Log.e("duration########", duration + "duration");
        } else {
            storedTime = null;
            timeInMilliseconds = 0L;
            timeSwapBuff = 0L;
            startTime = SystemClock.uptimeMillis();
            customHandler.postDelayed(updateTimerThread, 0);
        }
        // A locked next question is stepped over once: the strip scrolls again and position moves
        // one more. Only one locked question is passed this way.
        if (!lock_arry.contains(String.valueOf(position))) {
            if (!postion_arry.contains(String.valueOf(position))) {
                postion_arry.add(String.valueOf(position));
            }
        } else {
                Btn_1 = (Button) findViewById(position);
                int x_1 = (Btn_1.getWidth()) + 20;
                hsc.scrollTo(hsc.getScrollX() + x_1, hsc.getScrollY());
            position = position + 1;
                tv_queno.setText("Q:" + String.valueOf(position));
            if (!lock_arry.contains(String.valueOf(position)) && !postion_arry.contains(String.valueOf(position)))
                postion_arry.add(String.valueOf(position));
        }

        if (postion_arry != null) {
            for (int m = 0; m < postion_arry.size(); m++) {
                String s_pos = postion_arry.get(m).toString();
                if (Integer.parseInt(s_pos) != position) {
                    button = (Button) findViewById(Integer.parseInt(s_pos));
                    button.setBackgroundResource(R.drawable.buttonshap_visit);
                }


            }

        }
        // Past the last button, findViewById returns null, and past the loaded questions, get
        // throws; either case ends the exam through showAlertErrDialog. Example: with 10 questions
        // and question 10 locked, next on question 9 reaches position 11, which has no button.
        try {
            tv_queno.setText("Q:" + String.valueOf(position));
            button = (Button) findViewById(position);
            button.setBackgroundResource(R.drawable.buttonshap_current);
                    wv1.clearView();
                    wv2.clearView();
                    wv3.clearView();
                    wv4.clearView();
                    wv1.loadDataWithBaseURL("file:///android_asset/", Questation.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv2.loadDataWithBaseURL("file:///android_asset/", ans_a.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv3.loadDataWithBaseURL("file:///android_asset/", ans_b.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv4.loadDataWithBaseURL("file:///android_asset/", ans_c.get(position - 1).toString(), "text/html", "UTF-8", null);
                    wv5.loadDataWithBaseURL("file:///android_asset/", ans_d.get(position - 1).toString(), "text/html", "UTF-8", null);

        } catch (NullPointerException | IndexOutOfBoundsException e) {
            showAlertErrDialog(Test.this,"Finish Exam", "You Finish the Exam...", false);

        }

}

    /**
     * Creates the numbered button for one question, with an id equal to its 1-based number so
     * findViewById(position) finds it, and routes its clicks to this activity's onClick. Its 10 px
     * margins account for the 20 px that incposition adds to each scroll step.
     */
    private void addImageView(LinearLayout lin, int questionNumber) {
        Btn = new Button(Test.this);
        Btn.setText(String.valueOf(questionNumber));
        Btn.setId(questionNumber);
        Btn.setOnClickListener(Test.this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        Btn.setLayoutParams(lp);
        Button btn1 = (Button) findViewById(questionNumber);
        Btn.setBackgroundResource(R.drawable.buttonshap);
        lin.addView(Btn);
    }
    @Override
    public void onBackPressed() {
        // Marks the exit path, so YES in the confirm dialog returns to practicetest instead of the
        // result screen. The current question's time is stored, as done does, so NO resumes it.
        backpress = true;
        time_position.put(String.valueOf(position), tv_timetaken.getText().toString());
        showAlertDialog(this, "Exit Exam ?", "You want to Exit the  Exam...????", false);

    }

    @Override
    protected void onDestroy() {
        // The countdown and the stopwatch stop with the screen, so neither runs on for a closed
        // exam nor shows the time-up dialog on its window. cnt is null until the questions load.
        if (cnt != null) {
            cnt.cancel();
        }
        customHandler.removeCallbacks(updateTimerThread);
        super.onDestroy();
    }

    }
