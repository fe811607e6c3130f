/*
 * Metadata of one saved filter: its name, category, comment, and the user and time of the last
 * change. SelectionFilter copies the name into each of its attributes when the header is set,
 * which ties attributes to their filter. All fields are mutable and may be null.
 */
package com.sap.aii.rwb.util.filter;

import java.sql.Timestamp;

public class SelectionFilterHeader {
	
	/**
	 * Line separator placed between the fields in toString.
	 */
	public static final String CRLF	= "\r\n";
	
	private String	name;
	private String	category;
	private String	comment;
	private String	changeUser;
	/**
	 * java.sql.Timestamp, printed in toString as yyyy-mm-dd hh:mm:ss.fffffffff.
	 */
	private		 	Timestamp changeTimestamp;
	
	public SelectionFilterHeader() {		
	
	}
		
	public SelectionFilterHeader( String name, String category, String comment, String changeUser, Timestamp changeTimestamp )  {
		this.name				= name;		
		this.category			= category;
		this.comment			= comment;
		this.changeUser			= changeUser;
		this.changeTimestamp	= changeTimestamp;
	}

	public String getCategory() {
		return category;
	}
	public Timestamp getChangeTimestamp() {
		return changeTimestamp;
	}
	public String getChangeUser() {
		return changeUser;
	}
	public String getComment() {
		return comment;
	}
	public String getName() {
		return name;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setChangeTimestamp(Timestamp changeTimestamp) {
		this.changeTimestamp = changeTimestamp;
	}
	public void setChangeUser(String changeUser) {
		this.changeUser = changeUser;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	/**
	 * Renaming here does not reach attributes already named; only
	 * SelectionFilter.setSelFilterHeader copies the name into them.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Five CRLF-separated lines; null fields print as "null".
	 */
	public String toString() {
		
		return "Filter-Name: " 		+  name 			+ CRLF 	
		+  "Filter-Category: " 		+  category 		+ CRLF
		+  "Filter-Comment: " 		+  comment 			+ CRLF
		+  "Change-User: " 			+  changeUser 		+ CRLF
		+  "Change-Timestamp: " 		+  changeTimestamp;
	}  
}
