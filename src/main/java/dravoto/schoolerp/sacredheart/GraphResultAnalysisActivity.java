package dravoto.schoolerp.sacredheart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.adapter.ResultAnalysisgraph_Adapter;

/**
 * The marks of each subject of the exam result tapped on ResultAnalysisActivity, read from its
 * static lists.
 */
public class GraphResultAnalysisActivity extends ABaseActivity {

    ListView lstvwResultgraph;
    ResultAnalysisgraph_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_result_analysis);
        setupStausBarAndTItle();
        setupToolBar((Toolbar) findViewById(R.id.toolbar), true, "Result", (TextView) findViewById(R.id.toolbar_title));
        lstvwResultgraph = (ListView) findViewById(R.id.lstvwResultgraph);
        // ResultAnalysisActivity must have filled subject_name, marks and totalmarks, index for
        // index, before this screen is started.
        adapter = new ResultAnalysisgraph_Adapter(GraphResultAnalysisActivity.this, ResultAnalysisActivity.subject_name,
                ResultAnalysisActivity.marks, ResultAnalysisActivity.totalmarks);
        lstvwResultgraph.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the list of results and finishes this screen.
        Intent intent = new Intent(getApplicationContext(), ResultAnalysisActivity.class);
        // A new ResultAnalysisActivity is started, not one found on the back stack.
        startActivity(intent);
        finish();
    }
}
