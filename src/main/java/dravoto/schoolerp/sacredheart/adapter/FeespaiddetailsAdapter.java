/*
 * Shows paid-fee rows from four parallel lists: title, amount, date and payment method. getView
 * looks up the row's views on every bind instead of caching them, then fills in the title and
 * amount. When the date list is empty, it switches the row to a totals layout by relabelling two
 * captions and hiding the date and payment fields. Rows alternate between two background colours
 * by position.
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

public class FeespaiddetailsAdapter extends BaseAdapter {
	
	private Activity dactivity;
	private ArrayList dFee_Title, dFee_Amont, dFee_Date, dFee_payment_by;
	private LayoutInflater inflater=null;
	
	public FeespaiddetailsAdapter(Activity dactivity, ArrayList dFee_Title, ArrayList dFee_Amont, ArrayList dFee_Date, ArrayList dFee_payment_by){
		this.dactivity = dactivity;
		this.dFee_Title = dFee_Title;
		this.dFee_Amont = dFee_Amont;
		this.dFee_Date = dFee_Date;
		this.dFee_payment_by = dFee_payment_by;
		inflater = ( LayoutInflater )dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// The title list sets the row count; the amount list must match it whenever it is
		// non-empty.
		return dFee_Title.size();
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
			// Rows are not cached in a holder, so every view below is found again with
			// findViewById on each bind.
			convertView = inflater.inflate(R.layout.list_feedetails, null);
		}
		
		TextView txtNo = (TextView)convertView.findViewById(R.id.textView_evenno);
		txtNo.setText(String.valueOf(position+1)+".");
		
		TextView t1 = (TextView)convertView.findViewById(R.id.textView1);
		TextView t2 = (TextView)convertView.findViewById(R.id.TextView02);
		TextView t3 = (TextView)convertView.findViewById(R.id.TextView04);
		TextView t3a = (TextView)convertView.findViewById(R.id.TextView06);
		TextView dateTv = (TextView)convertView.findViewById(R.id.textView4);
		TextView paymentTv = (TextView)convertView.findViewById(R.id.textView5);
		TextView titleTv = (TextView)convertView.findViewById(R.id.textView2);
		TextView amountTv = (TextView)convertView.findViewById(R.id.textView3);
		
		// When the amount list is empty, no text is written and every field keeps the text from
		// the layout or from the row's earlier use.
		if(dFee_Amont.size() > 0){
			titleTv.setText(dFee_Title.get(position).toString());
			amountTv.setText(dFee_Amont.get(position).toString());
			// An empty date list switches to totals mode: each row then shows its title and amount
			// under the captions "Total Amount :" and "Total Paid :".
			if(!dFee_Date.isEmpty()){
				dateTv.setText(dFee_Date.get(position).toString());
				paymentTv.setText(dFee_payment_by.get(position).toString());
			}else{
				t1.setText("Total Amount :");
				t2.setText("Total Paid :");
				t3.setVisibility(View.GONE);
				t3a.setVisibility(View.GONE);
				dateTv.setVisibility(View.GONE);
				paymentTv.setVisibility(View.GONE);
			}
		}		
		// Odd positions get the second colour and even positions, starting with 0, get firstAtd;
		// the colour is set on every bind, so a recycled row takes its new position's colour.
		if(position%2!= 0) {	
		convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.second));
		}else{
		convertView.setBackgroundColor(dactivity.getResources().getColor(R.color.firstAtd));
		}
		return convertView;
	}	
}
