/*
 * Callback from AlertViewAdapter passing a tapped row's alert name and number.
 */
package com.prilelin.iris;

interface AlertViewAdapterListener 
{
	public void onAlertViewAdapterListener(String sTitle,String sSNo);
}
