/*
 * Callback that receives the ticked labels joined by commas.
 */
package com.prilelin.iris;

public interface AssignAlertListener 
{
	public void onAssignAlertListener(String sSelected);
}
