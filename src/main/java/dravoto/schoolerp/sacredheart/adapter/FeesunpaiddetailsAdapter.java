/*
 * Shows unpaid-fee rows from three parallel lists, indexed by position: title, total amount and
 * unpaid amount. Each bind finds the row's views afresh and writes the 1-based number, the title
 * and the unpaid amount. It then chooses a layout based on whether the total list is empty. Rows
 * alternate between two background colours by position.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;

import java.util.ArrayList;

public class FeesunpaiddetailsAdapter extends BaseAdapter {
	
	private Activity dactivity;
	private ArrayList dFee_unTitle, dFee_unpaidAmont, total_amt;
	private LayoutInflater inflater=null;
	
	/**
	 * The second argument is the total-amount list and the third is the unpaid list, the reverse
	 * of the order in which the fields are declared.
	 */
	public FeesunpaiddetailsAdapter(Activity dactivity, ArrayList dFee_unTitle, ArrayList total_amt, ArrayList dFee_unpaidAmont){
		this.dactivity = dactivity;
		this.dFee_unTitle = dFee_unTitle;
		this.dFee_unpaidAmont = dFee_unpaidAmont;
		this.total_amt = total_amt;
		inflater = ( LayoutInflater )dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The title list sets the row count; the unpaid list must be at least as long.
		return dFee_unTitle.size();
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
	public View getView(int position, View convertView, ViewGroup parent){
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_unpaidfeedetails, null);
		}
		TextView txtNo = (TextView)convertView.findViewById(R.id.textView_evenno);
		txtNo.setText(String.valueOf(position+1)+".");		
		TextView t1 = (TextView)convertView.findViewById(R.id.untextView1);
		TextView t2 = (TextView)convertView.findViewById(R.id.unTextView02);
		TextView t3 = (TextView)convertView.findViewById(R.id.unTextView04);
		TextView t3a = (TextView)convertView.findViewById(R.id.unTextView06);
		TextView titleTv = (TextView)convertView.findViewById(R.id.untextView2);
		TextView btotalTv = (TextView)convertView.findViewById(R.id.untextView3);
		TextView amountTv = (TextView)convertView.findViewById(R.id.untextView4);
		TextView total_amtTv = (TextView)convertView.findViewById(R.id.untextView5);
		
			titleTv.setText(dFee_unTitle.get(position).toString());
			amountTv.setText(dFee_unpaidAmont.get(position).toString());
			// When the total list is non-empty, each row shows its total in untextView3 and hides
			// the untextView5 field along with its caption.
			if(!total_amt.isEmpty()){
				btotalTv.setText(total_amt.get(position).toString());
				t3a.setVisibility(View.GONE);
				total_amtTv.setVisibility(View.GONE);
			}else{
				t1.setText("Total Amount :");
				t3.setText("Total Unpaid :");
				t3a.setVisibility(View.GONE);
				total_amtTv.setVisibility(View.GONE);
				t2.setVisibility(View.GONE);
				t3a.setVisibility(View.GONE);
				btotalTv.setVisibility(View.GONE);
				total_amtTv.setVisibility(View.GONE);
		}
		// Odd positions get the second colour and even positions, starting with 0, get firstAtd;
		// each bind also prints a line to standard output.
		if(position%2!= 0) {
			System.out.println("In Color First");
			convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
		}else{
			System.out.println("In Color Second");
			convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.firstAtd));
		}
		return convertView;
	}	
}
