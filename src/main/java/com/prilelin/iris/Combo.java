/*
 * Loads a pair of parallel string-array resources chosen by a type name, display items and their
 * ids, and converts between them by position. Entry i of one list pairs with entry i of the other,
 * so the two resource arrays must match in order and length.
 */
package com.prilelin.iris;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public class Combo
{
      private ArrayList<String> asItems;
      private ArrayList<String> asIds;
      
      private Context context;
      
      /**
       * Type matching ignores case; a type not listed leaves both resource ids at 0, for which
       * getStringArray throws Resources.NotFoundException.
       */
      public Combo(Context context, String sType)
      {
      	  this.context = context;
      	  
      	  int iItems=0;
      	  int iIds=0;
      	  if(sType.equalsIgnoreCase("Carrier"))
      	  {
      		    iItems = R.array.carrier;
      		    iIds = R.array.carrierid;  
      	  }
      	  else if(sType.equalsIgnoreCase("ProbeType"))
      	  {
      		    iItems = R.array.probetype;
      		    iIds = R.array.probetypeid;  
      	  }
          else if(sType.equalsIgnoreCase("AlertType"))
      	  {
      		    iItems = R.array.eventtype;
      		    iIds = R.array.eventtypeid;  
      	  }
          else if(sType.equalsIgnoreCase("TransportType"))
      	  {
                iItems = R.array.transport_type;
                iIds = R.array.transport_typeid;
      	  }
          else if(sType.equalsIgnoreCase("OTACommand"))
      	  {
                iItems = R.array.device_cmd;
                iIds = R.array.device_cmdid;
      	  }
          else if(sType.equalsIgnoreCase("GPS Mode"))
      	  {
                iItems = R.array.gps_mode;
                iIds = R.array.gps_modeid;
      	  }
          else if(sType.equalsIgnoreCase("Power Save Mode"))
      	  {
                iItems = R.array.power_save_mode;
                iIds = R.array.power_save_modeid;
      	  }
          else if(sType.equalsIgnoreCase("Panic Mode"))
      	  {
                iItems = R.array.panic_mode;
                iIds = R.array.panic_modeid;
      	  }
          else if(sType.equalsIgnoreCase("Panic Tracking Mode"))
      	  {
                iItems = R.array.panic_tracking_mode;
                iIds = R.array.panic_tracking_modeid;
      	  }
          
      	            asItems =  new ArrayList<String>(Arrays.asList(this.context.getResources().getStringArray(iItems)));
                    asIds =  new ArrayList<String>(Arrays.asList(this.context.getResources().getStringArray(iIds)));
      }
      
      /**
       * Returns the internal list, so changes made by the caller alter later lookups.
       */
      public ArrayList<String> GetList()
      {
    	      return asItems;
      }
      
      public ArrayList<String> GetListids()
      {
  	      return asIds;
      }
      
      /**
       * Uses the first match; for ids [a, b] and items [X, Y], GetItem("b") finds index 1 and
       * returns "Y". An unknown id gives index -1 and get throws IndexOutOfBoundsException; GetId
       * behaves the same way in reverse.
       */
      public String GetItem(String sId)
      {
    	     return asItems.get(asIds.indexOf(sId));
      }
      
      public String GetId(String sItem)
      {
    	     return asIds.get(asItems.indexOf(sItem));
      }
      
      public String GetValue(int iPos)
      {
    	      return asItems.get(iPos);
      }
}
