/*
 * Renders the review list of a finished test. Each question's HTML sits beside the right answer,
 * the user's answer or the solution, and a correct or wrong icon. trueans and selected map a
 * question's position to answer HTML, and sol holds solution HTML where "<br>" means there is
 * none. Four WebView slots change roles by case. If the question is unanswered, the third slot
 * shows the solution. If the answer is right, the second slot shows the user's answer and the
 * third shows the solution. If the answer is wrong, the third slot shows the user's answer and the
 * fourth shows the solution.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PaperSolutionAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Static like the fields below, so each new adapter replaces the data every instance renders.
	 */
	static private ArrayList Que;
	private static LayoutInflater inflater = null;
	private static HashMap<Integer, String> trueans, selected ;
	public static CheckBox chk;
	private static ArrayList sol;
	int i = 0 ;

	public PaperSolutionAdapter(Activity activity, ArrayList questions,HashMap<Integer, String> trueans, HashMap<Integer, String> selected, ArrayList sol) {
		this.activity = activity;
		Que = questions;
		this.trueans = trueans;
		this.selected = selected;
		this.sol = sol;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		return Que.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Logs each bound position at error level.
		Log.e("position~~~~~~~~~", position + "position");
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.solution_inflated,null);
		}
		TextView txtNo = (TextView) vi.findViewById(R.id.textView1_no);
		TextView select = (TextView) vi.findViewById(R.id.textView3_select);
		TextView yourans = (TextView) vi.findViewById(R.id.textView2);
		TextView solu = (TextView) vi.findViewById(R.id.textView1_solu);
		final ImageView img = (ImageView) vi.findViewById(R.id.imageView1_right);
		txtNo.setText("Q:" + (position + 1));
		WebView webDescription = (WebView) vi.findViewById(R.id.webView1);
		WebView webDescription1 = (WebView) vi.findViewById(R.id.webView2);
		WebView webDescription2 = (WebView) vi.findViewById(R.id.webView3);
		WebView webDescription3 = (WebView) vi.findViewById(R.id.webView4);

		// The asset base URL lets relative links in the question HTML resolve inside the app's
		// assets.
		webDescription.loadDataWithBaseURL("file:///android_asset/", Que.get(position).toString(), "text/html", "UTF-8", null);
		// a solution of "<br>" means the question has no solution text
		if (!sol.get(position).equals("<br>"))
			webDescription3.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(), "text/html", "UTF-8", null);
		else solu.setText("");

		// The int position is autoboxed to an Integer key, so the maps must be keyed by 0-based
		// row position.
		if(trueans.containsKey(position)){
			webDescription1.loadDataWithBaseURL("file:///android_asset/", trueans.get(position).toString(), "text/html", "UTF-8", null);
			yourans.setText("Right Ans:");
		}

		// If the question is unanswered, the third slot is reused for the solution (or hidden),
		// and the fourth slot is always hidden.
		if (!selected.containsKey(position)) {
			if (!sol.get(position).equals("<br>")) {
				webDescription2.setVisibility(View.VISIBLE);
				select.setVisibility(View.VISIBLE);
				webDescription2.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(), "text/html", "UTF-8", null);
				select.setText("Solution:");
			} else {
				select.setVisibility(View.GONE);
				webDescription2.setVisibility(View.GONE);
			}
			webDescription3.setVisibility(View.GONE);
			solu.setVisibility(View.GONE);

		} else {
			// If the question is answered, the third slot first shows the user's answer. The block
			// below may then reassign it.
			webDescription2.setVisibility(View.VISIBLE);
			select.setVisibility(View.VISIBLE);
			webDescription2.loadDataWithBaseURL("file:///android_asset/",selected.get(position).toString(), "text/html", "UTF-8", null);
			select.setText("Your Ans:");
		}

		// Compares the user's answer with the right answer as exact strings, so HTML that differs
		// only in whitespace or tags counts as wrong.
		if (selected.containsKey(position)) {
			img.setVisibility(View.VISIBLE);
			// An answered position with no right answer in trueans counts as wrong.
			if (selected.get(position).toString().equals(trueans.get(position))) {
				img.setBackgroundResource(R.drawable.correct);
				webDescription3.setVisibility(View.GONE);
				solu.setVisibility(View.GONE);
				// On a correct answer the second slot is relabelled to show the user's own answer,
				// which leaves the third slot free for the solution.
				webDescription1.loadDataWithBaseURL("file:///android_asset/",selected.get(position).toString(), "text/html", "UTF-8", null);
				yourans.setText("Your Ans:");

				if (!sol.get(position).equals("<br>")) {
					webDescription2.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(), "text/html", "UTF-8", null);
					select.setText("Solution:");
				} else {
					select.setVisibility(View.GONE);
					webDescription2.setVisibility(View.GONE);
				}
			} else {
				// On a wrong answer the user's answer stays in the third slot and the solution
				// moves to the fourth slot.
				webDescription2.setVisibility(View.VISIBLE);
				select.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.wrong);
				if (!sol.get(position).equals("<br>")) {
					webDescription3.setVisibility(View.VISIBLE);
					solu.setVisibility(View.VISIBLE);
					solu.setText("Solution:");
					webDescription3.loadDataWithBaseURL("file:///android_asset/",sol.get(position).toString(), "text/html", "UTF-8", null);
				} else {
					solu.setVisibility(View.GONE);
					webDescription3.setVisibility(View.GONE);
				}
			}
		} else {
			// Unanswered questions get no correct or wrong icon.
			img.setVisibility(View.GONE);
		}
		return vi;
	}
}
