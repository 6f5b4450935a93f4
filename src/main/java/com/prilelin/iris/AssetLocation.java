/*
 * Holds one asset's position and last report for display. Latitude and longitude are kept as
 * strings with separate direction fields. The report adds date, time, speed, battery, temperature,
 * GPS status and display unit, plus a title and snippet.
 */
package com.prilelin.iris;

public class AssetLocation {
	
	private String Lat;
	private String Lon;
	private String Value;
	private String Latdir;
	private String Londir;
	private String gpsstatus;
	private String tdisplayunit;
	/**
	 * snippet, title and the report fields are package-private, so same-package code may read or
	 * set them without the accessors.
	 */
	String snippet;
	String title;
	
	public String getsnippet() {
		return snippet;
	}

	public void setsnippet(String snippet) {
		this.snippet = snippet;
	}
	
	String reportDate, reportTime, battery;
    /**
     * Speed is kept as a whole number, unlike the other report values, which are strings.
     */
    int speed;
    String temperature;


	public String gettitle() {
		return title;
	}

	public void settitle(String title) {
		this.title = title;
	}
	
	public String getgpsstatus() {
		return gpsstatus;
	}

	public void setgpsstatus(String gpsstatus) {
		this.gpsstatus = gpsstatus;
	}

	public String getLat() {
		return Lat;
	}

	public void setLat(String Lat) {
		this.Lat = Lat;
	}

	public String getLon() {
		return Lon;
	}

	public void setLon(String Lon) {
		this.Lon = Lon;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String Value) {
		this.Value = Value;
	}

	
    public String getReportedDate() {
            return reportDate;
    }
    public String getReportedtime() {
        return reportTime;
    }
    public String getReportedBaterry() {
        return battery;
    }
    public String getReportedtemperature() {
        return temperature;
    }
    public int getspeed() {
        return speed;
    }
    
    /**
     * Setter names differ from their getters: setReporteddate pairs with getReportedDate,
     * setReportedspeed with getspeed, setReportedbattery with getReportedBaterry and
     * setReportedtemp with getReportedtemperature.
     */
    public void setReporteddate(String reportDate) {
    	this.reportDate = reportDate;
    }
    public void setReportedtime(String reportTime) {
    	this.reportTime = reportTime;
    }
    public void setReportedspeed(int speed) {
    	this.speed = speed;
    }
    public void setReportedbattery(String battery) {
    	this.battery = battery; 
    }
    public void setReportedtemp(String temperature) {
    	this.temperature = temperature; 
    }

	public String getLondir() {
		return Londir;
	}

	public void setLonDir(String sLondir) {
		this.Londir = sLondir;
	}

	public String getLatdir() {
		return Latdir;
	}

	public void setLatDir(String sLatdir) {
		this.Latdir = sLatdir;
	}
	public String getTdisplayunit() {
		return tdisplayunit;
	}

	public void setTdisplayunit(String tdisplayunit) {
		this.tdisplayunit = tdisplayunit;
	}

}
