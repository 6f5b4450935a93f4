/*
 * Callback that a ComboBox calls with a picked row's text and position.
 */
package com.prilelin.iris;

public interface ComboItemClickListener
{
   public abstract void ComboOnItemClick(String sText, int iPos);
}
