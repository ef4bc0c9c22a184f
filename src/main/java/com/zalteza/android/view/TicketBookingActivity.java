/*
 * Screen that lets the user pick a number and start a phone listener service for it. onCreate
 * loads region and number pairs from an asset and binds them to a spinner through
 * PhoneSpinnerAdapter. The book button is wired to PhoneStartClickListener. That listener reads
 * the spinner selection and the two checkboxes only when clicked, so it depends on onCreate having
 * assigned those views first.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//一键抢票
public class TicketBookingActivity extends KcBaseActivity {

	private Context context = this;
	
	Spinner phoneSpinner;
	private Button bookButton;
	CheckBox callTimesBox;
	CheckBox handsfreeBox;
	
	/**
	 * Built while the activity is constructed, when the views are still null. This is safe because
	 * the listener reads them only on click.
	 */
	View.OnClickListener clickListener = new PhoneStartClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_booking_activity);
		initTitle("一键抢票");
		showBackButton();
		
		phoneSpinner = (Spinner) findViewById(R.id.phoneSpinner);
		bookButton = (Button) findViewById(R.id.bookTicketButton);
		callTimesBox = (CheckBox) findViewById(R.id.callTimes);
		handsfreeBox = (CheckBox) findViewById(R.id.Handsfree);
		
		// An empty or unreadable asset gives an empty list, and the spinner then shows no items.
		List phoneList = loadPhoneList();
		
		bookButton.setOnClickListener(clickListener);
		
		// The adapter keeps this exact list, so nothing added to it later shows until the adapter
		// is notified.
		phoneSpinner.setAdapter(new PhoneSpinnerAdapter(phoneList));
		phoneSpinner.setPrompt("选择号码");
	}
	
	/**
	 * Reads one region=number pair per line from the phone.properties asset. Each line must
	 * contain '='; the region is the text before the first '=' and the number the text up to the
	 * next one, so a=b=c gives region a and number b. On an IOException the pairs already read are
	 * still returned. The asset is closed on either path.
	 */
	public List loadPhoneList() {
		String region;
		String number;
		List list = new ArrayList();
		AssetManager assetManager = this.getResources().getAssets();
		InputStream in = null;
		try {
			in = assetManager.open("phone.properties");
			// The reader decodes with the platform default charset, so the asset's encoding must
			// match for non-ASCII region names.
			InputStreamReader streamReader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				String[] strings = line.split("=");
				// A line without '=' yields a one-element array. strings[1] then throws
				// ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
				region = strings[0];
				number = strings[1];
				list.add(new PhoneEntry(region, number));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing the asset stream releases what the readers over it hold.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}

	/**
	 * Caches the two text views of a recycled spinner row in its tag, so findViewById runs only
	 * when a row is first inflated.
	 */
	class PhoneItemHolder {
		TextView areaText;
		TextView numberText;
	}

	/**
	 * One row of the spinner: the region label and the number that is dialed.
	 */
	class PhoneEntry {
		String region;
		String number;

		public PhoneEntry(String region, String number) {
			this.region = region;
			this.number = number;
		}
	}

	class PhoneSpinnerAdapter extends BaseAdapter {
		/**
		 * The empty list here is replaced by the constructor argument, so the adapter shows
		 * exactly the loaded entries.
		 */
		private List items = new ArrayList();

		public PhoneSpinnerAdapter(List items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns just the number, which is what getSelectedItem hands to the click listener.
			return ((PhoneEntry) items.get(position)).number;
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, since entries have no key of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			PhoneItemHolder itemHolder = null;
			View view = null;
			// A new row is inflated and given a holder only when there is no view to recycle. A
			// recycled view already carries its holder as its tag.
			if (convertView == null) {
				// Inflating without a parent ignores the layout params set on the row's root.
				view = mInflater.inflate(R.layout.myspinner_item, null);
				itemHolder = new PhoneItemHolder();
				itemHolder.areaText = (TextView) view.findViewById(R.id.areaText);
				itemHolder.numberText = (TextView) view.findViewById(R.id.numberText);
				view.setTag(itemHolder);
			} else {
				view = convertView;
				itemHolder = (PhoneItemHolder) view.getTag();
			}
			// Both texts are reset on every call because a recycled row still shows another
			// entry's values.
			String regString = ((PhoneEntry) items.get(position)).region;
			String numberString = ((PhoneEntry) items.get(position)).number;
			itemHolder.areaText.setText(regString);
			itemHolder.numberText.setText(numberString);
			return view;
		}
	}


}
