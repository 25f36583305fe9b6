/*
 * Shows the questions of a finished test with their solutions in a list. onCreate sets the layout
 * and toolbar, then points its static fields at the collections held by Test. GetSolution shows a
 * dialog, does no background work, and in onPostExecute binds a PaperSolutionAdapter over those
 * collections. Back opens Test_Result.
 */
package dravoto.schoolerp.sacredheart;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.adapter.PaperSolutionAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Solution extends ABaseActivity {
	ListView lv_solution;
	static ArrayList<String> solutionQuestation = new ArrayList<String>();
	static ArrayList<String> solution = new ArrayList<String>();
	PaperSolutionAdapter adapter_solution;
	ProgressDialog pDialog;
	static HashMap<Integer, String> solutiontrue_ans = new HashMap<Integer, String>();
	static HashMap<Integer, String> solutionclick_ans = new HashMap<Integer, String>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solution_result);
		lv_solution = (ListView) findViewById(R.id.listView1_solution);
		setupStausBarAndTItle();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
		setupToolBar(toolbar, true, "Solution", tvTitle);
		// These assignments copy references, not contents, so this screen reads the same list and
		// map objects that Test holds.
		solutionQuestation = Test.Questation;
		solutionclick_ans = Test.click_ans;
		solutiontrue_ans = Test.true_ans;
		solution = Test.Solution;
		new GetSolution().execute();
	}

	@Override
	public void onBackPressed() {
		// Back always opens Test_Result and finishes this screen.
		Intent intent = new Intent(getApplicationContext(), Test_Result.class);
		startActivity(intent);
		finish();
	}

	class GetSolution extends AsyncTask {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Solution.this);
			pDialog.setMessage("Loading Solution......");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Object o) {
			pDialog.dismiss();
			adapter_solution = new PaperSolutionAdapter(Solution.this, solutionQuestation,
					solutiontrue_ans, solutionclick_ans, solution);
			lv_solution.setAdapter(adapter_solution);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Nothing runs in the background; the task only delays binding the adapter until after
			// the dialog has appeared.
			return null;
		}
	}
}
