/*
 * Holds one user's id, name, password and company id, set together by the constructor and
 * changeable one at a time through the setters.
 */
package com.prilelin.iris;

public class UserJSON 
{
	/**
	 * The -1 and empty-string initial values are always overwritten by the only constructor.
	 */
	private int miUserID =-1;
	private String msUserName = "";
	private String msPassword ="";
	private int miCompanyID = -1;
	
	
	public UserJSON(int iUserID, String sUserName, String sPassword, int iCompanyID)
	{
		miUserID = iUserID;
		msUserName = sUserName;
		msPassword = sPassword;
		miCompanyID = iCompanyID;
	}
	
	public void SetUserID(int iUserID)
	{
		miUserID = iUserID;
	}
	
	public void SetUserName(String sUserName)
	{
		msUserName = sUserName;
	}
	
	public void SetPassword(String sPassword)
	{
		msPassword = sPassword;
	}
	public void SetCompanyID(int iCompanyID)
	{
		miCompanyID = iCompanyID;
	}
	
	public int GetUserID()
	{
		return miUserID;
	}
	
	public String GetUserName(String sUserName)
	{
		return msUserName;
	}
	
	public String GetPassword()
	{
		return msPassword;
	}
	
	public int GetCompanyID()
	{
		return miCompanyID;
	}
}
