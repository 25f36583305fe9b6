/*
 * Draws two charts of a finished test in WebViews from static state kept in Const and Test. The
 * pie chart shows correct, wrong and unanswered counts. The column chart gives each question a
 * score based on its time compared with the shortest non-zero time. Both charts are HTML strings
 * with their data written into JavaScript and passed to loadData, and the pages load a remote
 * charting script, so JavaScript and network access are needed. init runs from onCreate and does
 * all the chart work; back navigation returns to Test_Result.
 */
package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Const;

import java.util.ArrayList;
import java.util.Arrays;

public class GraphResultActivity extends ABaseActivity {
    WebView webView1, webView2;
    /**
     * height and wwidth come from init and size the pie chart's div; sheight and swidth are filled
     * later in onCreate.
     */
    int height, wwidth, sheight, swidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_result);
        init();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Result", (TextView) findViewById(R.id.toolbar_title));

        sheight = metrics.heightPixels;
        swidth = metrics.widthPixels;

    }

    public void init() {
        webView1 = (WebView) findViewById(R.id.webView1);
        WebSettings settings = webView1.getSettings();
        settings.setJavaScriptEnabled(true);
        webView1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView2 = (WebView) findViewById(R.id.webView2);
        WebSettings settings2 = webView2.getSettings();
        settings2.setJavaScriptEnabled(true);
        webView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        height = metrics.heightPixels;
        wwidth = metrics.widthPixels;

        // The charts are built after both WebViews are found and the screen size is read, because
        // the pie chart's div uses wwidth and height.
        SetupPieChart();
        SetupColumnChart();

    }

    public void SetupPieChart() {
        int ans;
        // For example, 10 total questions, 7 attempted and 5 correct give False = 7 − 5 = 2 and
        // Leave = 10 − 7 = 3.
        int tot_que = Const.questation_no.isEmpty() ? 0 : Integer.parseInt(Const.questation_no);
        int atmpt_que = Const.questation_no.isEmpty() ? 0 : Integer.parseInt(Test.atmpt);
        ans = tot_que - atmpt_que;
        int wr = atmpt_que - Test.correct_counter;
        String mAnswer = String.valueOf(ans);

        // The three counts are joined into a JavaScript array literal, and the chart div is sized
        // to the full screen in pixels.
        String datas = "<html>" +
                "<head>" +
                "<script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>" +
                "<script type=\"text/javascript\">" +
                "google.charts.load('current',{'packages':['corechart']});" +
                "google.charts.setOnLoadCallback(drawChart);" +
                "function drawChart() {" +
                "var data = google.visualization.arrayToDataTable([" +
                "['Task', 'Hours per Day']," +
                "['True'," + String.valueOf(Test.correct_counter) + "]," +
                "['False'," + String.valueOf(wr) + "]," +
                "['Leave'," + mAnswer + "]" +
                "]);" +
                "var options = {title: 'Result',is3D:true};" +
                "var chart = new google.visualization.PieChart(document.getElementById('piechart'));" +
                "chart.draw(data, {is3D: true, title: 'Result'});" +
                "}" +
                "</script>" +
                "</head>" +
                "<body>" +
                "<div id=\"piechart\" style=\"width: " + wwidth + "px; height: " + height + "px;\"></div>" +
                "</body>" +
                "</html>";

        webView1.loadData(datas, "text/html", "UTF-8");
    }

    public void SetupColumnChart() {
        String arr[] = Test.New_Que_Time_Hash.values().toArray(new String[Test.New_Que_Time_Hash.size()]);
        String keys[] = Test.New_Que_Time_Hash.keySet().toArray(new String[Test.New_Que_Time_Hash.size()]);
        ArrayList<String> arr1 = new ArrayList<String>();
        ArrayList<Object> arr2 = new ArrayList<Object>();
        ArrayList<Object> arr3 = new ArrayList<Object>();
        // Builds arr1 in question order by looking for the key "1", then "2", and so on up to the
        // map size, converting the matching "mm:ss" value to milliseconds; a key outside that
        // range adds nothing.
        for (int i = 1; i <= Test.New_Que_Time_Hash.size(); i++) {
            for (int j = 1; j <= keys.length; j++) {
                if (String.valueOf(i).equals(keys[j - 1])) {
                    arr1.add(String.valueOf(strToMilli(arr[j - 1])));
                }
            }
        }

        // smallest non-zero time
        int minMillis = Integer.parseInt(arr1.get(0));
        for (int i = 0; i < arr1.size(); i++) {

            // A current minimum of 0 lets any non-zero value replace it. With times 0, 5000 and
            // 2000, the minimum goes 0 → 5000 → 2000.
            if (minMillis == 0 || Integer.parseInt(arr1.get(i)) < minMillis) {

                if (!arr1.get(i).equals("0")) {
                    minMillis = Integer.parseInt(arr1.get(i));
                }
            }
        }

        for (int i = 0; i < arr1.size(); i++) {
            int millis = Integer.parseInt(arr1.get(i));
            // A zero time gives a zero bar instead of being divided.
            if (millis == 0) {
                arr2.add(0);
            } else {
                // This uses integer division. For example, with a minimum of 2000 ms, 2000 gives
                // 100 and 5000 gives 100/2=50. The inner quotient is at least 1, because minMillis
                // is the smallest non-zero value.
                arr2.add(100 / (millis / minMillis));
            }
        }
        for (int i = 0; i < Test.New_Que_Time_Hash.size(); i++) {
            String value = arr[i];
            String key = keys[i];
        }

        // arr3 holds the 1-based question numbers used as column labels.
        for (int i = 0; i < Test.New_Que_Time_Hash.size(); i++) {
            int questionNo = i;
            questionNo++;
            arr3.add(questionNo);
        }
        String[] labels = {"12", "100 ", "50", "60", "40", "20", "8", "30", "5", "0"};
        ArrayList<Object> arr4 = new ArrayList<Object>();

        // Each row becomes text such as ['1',100], so the list's toString later yields a nested
        // JavaScript array like [['1',100], ['2',50]].
        for (int k = 0; k < Test.New_Que_Time_Hash.size(); k++) {
            String s1 = "['" + arr3.get(k) + "'," + arr2.get(k) + "]";
            System.out.println("Create--" + s1);
            arr4.add(s1);
        }

        String[][] table = new String[2][10];
        table[0][0] = "hello";
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 10; col++) {
                if (row == 0) {
                    table[row][col] = "'" + col + "'";
                }

                if (row == 1) {
                    table[row][col] = labels[col];
                }
            }
        }
        // The header row goes in at index 0 after the data rows are built, so the table starts
        // with it, followed by rows in question order.
        arr4.add(0, "['Year', 'Level',]");
        String tableStr = Arrays.toString(table).replace("{", "[").replace("}", "]");


        // Uses an older loader call than the pie chart, and the chart div has a fixed 720×500 px
        // size instead of the screen size.
        String datas = "<html>" +
                "<head>" +
                "<script type=\"text/javascript\" src=\"https://www.google.com/jsapi\"></script>" +
                "<script type=\"text/javascript\">" +
                "google.load(\"visualization\", \"1\", {packages:[\"columnchart\"]});" +
                "google.setOnLoadCallback(drawChart);" +
                "function drawChart() {" +
                "var data = google.visualization.arrayToDataTable(" + arr4.toString() + ");" +
                "var chart = new google.visualization.ColumnChart(document.getElementById('chart_div'));" +
                "chart.draw(data, {is3D: true, title: 'Confiedence Level'});" +
                "}" +
                "</script>" +
                "</head>" +
                "<body>" +
                "<div id=\"chart_div\" style=\"width: 720px; height: 500px;\"></div>" +
                "</body>" +
                "</html>";
        webView2.loadData(datas, "text/html", "UTF-8");
    }


    // parses "mm:ss" into milliseconds
    public long strToMilli(String time) {
        String x = time.substring(0, 2);
        String y = time.substring(3, 5);

        int minutes = Integer.parseInt(x);
        int seconds = Integer.parseInt(y);
        String.format("%02d:%02d", minutes, seconds);
        return (long) (minutes * 60 * 1000) + seconds * 1000;
    }

    @Override
    public void onBackPressed() {
        // Opens the result screen and finishes this one.
        Intent in = new Intent(getApplicationContext(), Test_Result.class);
        startActivity(in);
        finish();
    }
}
