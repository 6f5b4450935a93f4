/*
 * Binds a list of user name strings to rows of the users_adapter layout, showing each name beside
 * its 1-based number. The list is the one passed in, not a copy, so the caller must build a new
 * adapter or notify this one after changing it.
 */
package com.prilelin.iris;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class UsersAdapter extends BaseAdapter {

	Context context;
	private ArrayList<String> m_asUserName = new ArrayList<String>();
	private LayoutInflater inflater = null;

	/**
	 * this constructor stores the context and the user names to show
	 * */
	public UsersAdapter(Context context, ArrayList<String> asUserName) {
		this.context = context;
		// Keeps a reference to the caller's list, so later changes to it show up after a data-set
		// change notification.
		m_asUserName = asUserName;
	}

	/**
	 * this method is used to get usercount details
	 */
	@Override
	public int getCount() {
		return m_asUserName.size();
	}

	/**
	 * this method is to used get item details
	 */
	@Override
	public Object getItem(int position) {
		return m_asUserName.get(position);
	}

	/**
	 * this method is to used get id of the particular view
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * this method is used to get view of the user
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			// The inflater is looked up on first use and then reused for every row.
			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			// Recycled rows are reused, and only their text is set again below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.users_adapter, null);
			}

			TextView lblUser = (TextView) convertView
					.findViewById(R.id.lblUsers);
			lblUser.setText(m_asUserName.get(position));

			TextView lblNo = (TextView) convertView.findViewById(R.id.lblNo);
			// Numbering is 1-based, so position 0 shows "1." and position 4 shows "5.".
			lblNo.setText(Integer.toString(position + 1) + ".");

		} catch (Exception ex) {
			Iris.WriteError(getClass().getName(), ex.getMessage());
		}
		// If binding fails, the view is still returned, possibly recycled with old text or null if
		// inflation itself failed.
		return convertView;
	}
}
