/*
 * Shows each string of a list as a checkbox row and reports the ticked labels to a listener as one
 * comma-joined string. For each row, getView sets the label, restores its tick from the in-memory
 * selection, attaches a change listener, and then ticks any label that matches the saved group
 * list, ignoring case. Each tick change rebuilds the joined string from the selection, in the
 * order the labels were ticked.
 */
package com.prilelin.iris;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

public class AssignAlertAdapter extends BaseAdapter
{
	/**
	 * Labels shown one per row, where the row position is the index into this list.
	 */
	private ArrayList<String> asList = new ArrayList<String>();
	/**
	 * Saved labels that getView ticks again on every bind, compared ignoring case.
	 */
	private ArrayList<String> asSelectedAssetForGroup = new ArrayList<String>();
	private ArrayList<String> asSelected = new ArrayList<String>();
	
	private LayoutInflater inflater;
    private Context context;
    private AssignAlertListener assignAlertListener;
    
    public AssignAlertAdapter(Context context,ArrayList<String> asList,ArrayList<String> asSelectedAssetForGroup,
    		AssignAlertListener assignAlertListener)
	{
		this.context = context;
		this.asList = asList;
		this.assignAlertListener = assignAlertListener;
		this.asSelectedAssetForGroup = asSelectedAssetForGroup;
	}
	
    public int getCount() {
        return asList.size();
    }

    public Object getItem(int position) {
        return asList.get(position);
    }

    public long getItemId(int position) {
         // The id is just the position, so ids shift if asList is reordered.
         return position;
    }
   
    public View getView(int position_p, View convertView, ViewGroup parent) 
	{
        View vi = convertView;
        try
        {
	        if(inflater==null)
	            inflater = (LayoutInflater)context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // A recycled row is reused as is, and only its checkbox state is rebound below.
	        if(convertView == null)
	        	vi = inflater.inflate(R.layout.assign_alert_adapter, parent,false);
	        
	        CheckBox chkAssignAlert = (CheckBox)vi.findViewById(R.id.chkAssignAlert);
	        chkAssignAlert.setText(asList.get(position_p));
	        // A reused row drops its old listener and shows whether this label is selected.
	        chkAssignAlert.setOnCheckedChangeListener(null);
	        chkAssignAlert.setChecked(asSelected.contains(asList.get(position_p)));
	        
	        // This listener is attached before the pre-check loop below, so checking a saved entry
	        // not yet selected also adds it to asSelected and fires the listener.
	        chkAssignAlert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				
				public void onCheckedChanged(CompoundButton p_cielement, boolean isChecked) 
				{
					String sSelectedText = "";
					if(isChecked)
					{
						asSelected.add(p_cielement.getText().toString());
					}
					else
					{
						// This removes only the first equal entry from the selection.
						asSelected.remove(p_cielement.getText().toString());
					}
					// For example, ticking A then B sends "A,B", unticking A then sends "B", and
					// an empty selection sends "".
					for(int iloop=0;iloop<asSelected.size();iloop++)
					{
						if(sSelectedText.length()==0)
						{
							sSelectedText = asSelected.get(iloop);
						}
						else
						{
							sSelectedText = sSelectedText + "," + asSelected.get(iloop);
						}
					}
					assignAlertListener.onAssignAlertListener(sSelectedText);
				}
			});
	        
	        
	        // Check the entries that are already saved for the group
	        for(int iloop=0;iloop<asSelectedAssetForGroup.size();iloop++)
	        {
	        	if(chkAssignAlert.getText().toString().equalsIgnoreCase(asSelectedAssetForGroup.get(iloop)))
	        	{
	        		chkAssignAlert.setChecked(true);
	        	}
	        }
        }
        catch(Exception e)
        {
        	// A failure while binding is only logged, and the row is returned as far as it got.
        	Iris.WriteError(getClass().getName(), e.getMessage());
        }
        
        return vi;
       
    }	
}
