/*
 * Shows the score sheet for a just-finished test, reading its numbers from static fields of Test,
 * Const, practicetest and getsubject_customAdapter rather than from the intent. onCreate clears
 * every field and fills in the counts. It then works out the time taken from two "minutes:seconds"
 * strings, followed by the marks, the percentage and a letter grade. Each of the three image
 * buttons opens another screen and closes this one.
 */
package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.Utils.Const;
import dravoto.schoolerp.sacredheart.adapter.getsubject_customAdapter;

import java.util.concurrent.TimeUnit;

public class Test_Result extends ABaseActivity implements View.OnClickListener {
	ImageView solution,home,graph;
	TextView std,sub,total_marks,total_que,atmpt_que,crt_ans,help_taken;
	TextView time_taken,mrk_obtn,percent,grd;
	Button next;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result);
		setupStausBarAndTItle();
        setupToolBar((Toolbar)findViewById(R.id.toolbar),true, "Result",
                (TextView)findViewById(R.id.toolbar_title));
		solution=(ImageView)findViewById(R.id.imageView1_loadsolution);
		solution.setOnClickListener(this);
		graph=(ImageView)findViewById(R.id.imageView_graph);
		graph.setOnClickListener(this);
		home=(ImageView)findViewById(R.id.imageView_home);
		home.setOnClickListener(this);

		std=(TextView)findViewById(R.id.textView_standard);
		sub=(TextView)findViewById(R.id.TextView_subject);
		total_marks=(TextView)findViewById(R.id.TextView_totalmarks);
		total_que=(TextView)findViewById(R.id.TextView_totalque);
		atmpt_que=(TextView)findViewById(R.id.TextView_attamptque);
		crt_ans=(TextView)findViewById(R.id.textView_correctans);
		help_taken=(TextView)findViewById(R.id.TextView_helptaken);
		time_taken=(TextView)findViewById(R.id.TextView_totaltime);
		mrk_obtn=(TextView)findViewById(R.id.textView_marksobtn);
		percent=(TextView)findViewById(R.id.TextView_percent);
		grd=(TextView)findViewById(R.id.TextView_grade);
		std.setText("");
		sub.setText("");
		total_marks.setText("");
		total_que.setText("");
		atmpt_que.setText("");
		crt_ans.setText("");
		help_taken.setText("");
		time_taken.setText("");
		mrk_obtn.setText("");
		percent.setText("");
		grd.setText("");

			// Expects these static values to be set already, since none of them is checked here.
			sub.setText(getsubject_customAdapter.subjectName);
			total_marks.setText(Const.total_marks);
			total_que.setText(Const.questation_no);
			atmpt_que.setText(Test.atmpt);
			help_taken.setText(Test.helptk);
			crt_ans.setText(String.valueOf(Test.correct_counter));
			int minutes=0,seconds=0,minutes1=0,seconds1=0;
			Log.e("in else","in else");
			// Const.time_require is the allowed time and Test.s_fnish is the time left, both as
			// "minutes:seconds"; a value without a colon makes the index read below throw.
			String s=Const.time_require.toString();
			Log.e("s1",s+"s1");
			String[]s_array=s.split(":");
			minutes=Integer.parseInt(s_array[0]);
			Log.e("minutes!!!!!!!!!!!",minutes+"minutes");
			seconds=Integer.parseInt(s_array[1]);
			Log.e("seconds@@@@@@@@@@@",seconds+"seconds");
			String s1=Test.s_fnish.toString();
			String[]s_array1=s1.split(":");
			minutes1=Integer.parseInt(s_array1[0]);
			Log.e("minutes!!!!!!!!!!!",minutes+"minutes");
			seconds1=Integer.parseInt(s_array1[1]);
			// time left on the clock at finish
			long duration=(minutes1*60*1000)+(seconds1*1000);
			Log.e("duration_2",duration+"duration_2");
			long duration_1=(minutes*60*1000)+(seconds*1000);
			// Time taken is the allowed time minus the time left. For example, "10:00" and "3:15"
			// give 600000 − 195000 = 405000 ms, which the lines below split into 6 minutes and 45
			// seconds, shown as "6:45".
			long duration_final=(duration_1-duration);
			Log.e("duration_final",duration_final+"duration_final");
			long minutes_final, secs;
			minutes_final = TimeUnit.MILLISECONDS.toMinutes(duration_final);
			long m_secs = duration_final - TimeUnit.MINUTES.toMillis(minutes_final);
			secs = TimeUnit.MILLISECONDS.toSeconds(m_secs);
 			String s_time=String.valueOf(secs);
			String m_time=String.valueOf(minutes_final);
			int i_s=Integer.parseInt(m_time);
			time_taken.setText(i_s+":"+s_time);
			// Marks obtained are the marks per question times the correct answers, so 2 marks and
			// 13 correct give 26.
			mrk_obtn.setText(String.valueOf((Integer.parseInt(practicetest.marks))*(Test.correct_counter)));
		// Maximum possible marks. This must be nonzero, because the next line divides by it and a
		// zero would throw ArithmeticException.
		int percent1=((Integer.parseInt(Const.questation_no))*(Integer.parseInt(practicetest.marks)));
		// Multiplying by 100 before the integer division keeps a whole-number percentage, so 20
		// questions at 2 marks with 13 correct give 2600 / 40 = 65.
		int percent2=(Integer.parseInt(practicetest.marks)*Test.correct_counter*100)/percent1;
		percent.setText(String.valueOf(percent2)+"%");
		String s_grade;
		// Grades by band: 0 is F, 1–20 E, 21–40 D, 41–60 C, 61–80 B and 81–100 A. Above 100 the
		// grade stays null, so no text is shown.
		if (percent2==0)
		{
			s_grade="F";
		}else if (percent2<=20)
		{
			s_grade="E";
		}else if (percent2<=40)
		{
			s_grade="D";
		}else if (percent2<=60)
		{
			s_grade="C";
		}else if (percent2<=80)
		{
			s_grade="B";
		}else if (percent2<=100)
		{
			s_grade="A";
			
		}else
		{
			s_grade=null;
		}
		grd.setText(s_grade);
		}
		@Override
		public void onBackPressed() {
		// Back returns to practicetest and finishes this screen.
		Intent l=new Intent(getApplicationContext(),practicetest.class);
		startActivity(l);
		finish();
	}
	@Override
	public void onClick(View v) {
		// Each button starts its screen and finishes this one, so going back from there does not
		// return to this result.
		switch (v.getId())
		{
		case R.id.imageView1_loadsolution:
			Intent l=new Intent(getApplicationContext(),Solution.class);
			startActivity(l);
			finish();
			break;
		case R.id.imageView_graph:
			Intent o=new Intent(getApplicationContext(),GraphResultActivity.class);
			startActivity(o);
			finish();
			break;
		case R.id.imageView_home:
			Intent g=new Intent(getApplicationContext(),HomeActivity.class);
			startActivity(g);
			finish();
			break;
		}
		
	}

}
