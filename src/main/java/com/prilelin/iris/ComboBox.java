/*
 * A compound view showing a text field which, when tapped while editable, opens a drop-down list
 * below it and copies the picked row's text back into the field. The field is the first child of
 * the inflated combo_box layout. The setters store the list's adapter and the pick listener, which
 * are read when the popup opens or a row is picked. Each tap builds a fresh popup and dismisses
 * any that is already open.
 */
package com.prilelin.iris;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ComboBox extends LinearLayout
{
	   TextView title;
	   PopupWindow popupWindow;
	  
	   ArrayAdapter<String> adapter;
	   ListView listView;
	   ComboItemClickListener listener;
	   /**
	    * When false, taps on the field are ignored; a popup that is already open stays open.
	    */
	   boolean bEdit = true;
	   Context mcontext;
	   
	/**
	 * This constructor, also reached from the one taking only a context, inflates combo_box and
	 * sets title. The methods that use title depend on it having run.
	 */
	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		try
		{
		    mcontext = context;	
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    inflater.inflate(R.layout.combo_box, this, true);		   
		    
		    title = (TextView)getChildAt(0);		    
		    title.setSingleLine(true);
			title.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(bEdit)
					{
						if(popupWindow!=null)
							popupWindow.dismiss();
						
						
						View popupView = inflater.inflate(R.layout.popup_layout, null);
						// The popup matches the combo's current width and is 350 pixels tall;
						// outside touch plus a background drawable let a tap elsewhere dismiss it.
						popupWindow = new PopupWindow(popupView, getWidth(), 350);
	                    listView = (ListView) popupView.findViewById(R.id.lstPopup);
				                                       /* Handle on item click */  
				        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {        
				            @Override        
				            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {                
				              
				                popupWindow.dismiss();        
				                
				                // Casts the row view to TextView, so the adapter's rows must be
				                // TextViews; the listener gets the text and the row position.
				                title.setText(((TextView) arg1).getText().toString());  
				                
				                if(listener!=null)
				                	listener.ComboOnItemClick(((TextView) arg1).getText().toString(),arg2);     
				                
				            }
				        });
				        // Without an adapter the list opens empty; a later SetAdapter call takes
				        // effect on the next tap.
				        if(adapter!=null)
				           listView.setAdapter(adapter);
				        popupWindow.setOutsideTouchable(true);
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.showAsDropDown(title);
					}
				}
			});
		    
		}
		catch(Exception ex)
		{
			Iris.WriteError(this.getClass().getName(), ex.getMessage());
		}
	}

	public ComboBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
	public ComboBox(Context context) {
		this(context, null);
	}
	
	public void SetTextColor()
	{
		title.setTextColor(Color.parseColor("#a5a5a5"));
	}
	
	public void SetBackgroundResource(int resid)
	{
		title.setBackgroundResource(resid);
	}
	
	public void SetHint(String sHint)
	{
	  title.setHint(sHint);	
	}
	
	public void SetText(String sText)
	{
	  title.setText(sText);
	}
	
	public String GetText()
	{
	  return title.getText().toString();
	}
	
	public void SetAdapter(ArrayAdapter<String> adapter)
	{
	   this.adapter = adapter;
	}
	
	public void SetOnItemClickListener(ComboItemClickListener listener)
	{
	   this.listener = listener;
	}
	
	/**
	 * Also dismisses the popup when it is showing; returns true only in that case, and false when
	 * no popup has been opened or it is already closed.
	 */
	public boolean IsShowing()
	{
		boolean bShowing = false;
		if(popupWindow!=null && popupWindow.isShowing())
		{
		  popupWindow.dismiss();
          bShowing = true; 
		}
		return bShowing;
	}
	
	public void SetEditable(boolean bEdit)
	{
	   this.bEdit = bEdit;	
	}
}
