/*
 * Data holder for one group: its ID and name, a company ID and name, a supervisor and a
 * description. A bean made with the no-argument constructor reads -1 for both IDs and empty
 * strings for the text until setters fill it. The six-argument constructor sets all fields at once
 * and stores nulls as given.
 */
package com.prilelin.iris;

public class GroupJSON {

	/**
	 * Boxed Integer, so a setter can store null here and GetGroupID would then return null.
	 */
	private Integer miGroupID = -1;
	private String msGroupName = "";
	private Integer miCompanyID = -1;
	private String msCompanyName = "";
	private String msSupervisor = "";
	private String msDescription = "";

	public GroupJSON() {

	}

	public GroupJSON(Integer iGroupID, String sGroupName, Integer iCompanyID,
			String sCompanyName, String sSupervisor, String sDescription) {

		miGroupID = iGroupID;
		msGroupName = sGroupName;
		miCompanyID = iCompanyID;
		msCompanyName = sCompanyName;
		msSupervisor = sSupervisor;
		msDescription = sDescription;
	}

	
	
	public void SetGroupID(Integer iGroupID) {
		miGroupID = iGroupID;
	}

	public Integer GetGroupID() {
		return miGroupID;
	}

	public void SetGroupName(String sGroupName) {
		msGroupName = sGroupName;
	}

	public String GetGroupName() {
		return msGroupName;
	}

	public void SetCompanyID(Integer iCompanyID) {
		miCompanyID = iCompanyID;
	}

	public Integer GetCompanyID() {
		return miCompanyID;
	}

	public void SetCompanyName(String sCompanyName) {
		msCompanyName = sCompanyName;
	}

	public String GetCompanyName() {
		return msCompanyName;
	}

	public void SetSupervisor(String sSupervisor) {
		msSupervisor = sSupervisor;
	}

	public String GetSupervisor() {
		return msSupervisor;
	}

	public void SetDescription(String sDesc) {
		msDescription = sDesc;
	}

	public String GetDescription() {
		return msDescription;
	}
}
