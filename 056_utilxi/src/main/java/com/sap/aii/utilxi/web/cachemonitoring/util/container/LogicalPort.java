/*
 * Holds five text fields describing a logical port, each with a plain getter and setter, plus a
 * check of whether all of them are blank.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class LogicalPort {
	private String id;
	private String number;
	private String infName;
	private String intNS;
	private String runTimeConf;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInfName() {
		return infName;
	}
	public void setInfName(String infName) {
		this.infName = infName;
	}
	public String getIntNS() {
		return intNS;
	}
	public void setIntNS(String intNS) {
		this.intNS = intNS;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getRunTimeConf() {
		return runTimeConf;
	}
	public void setRunTimeConf(String runTimeConf) {
		this.runTimeConf = runTimeConf;
	}
	/**
	 * True only when the five fields joined together are blank after trimming; a null field is
	 * appended as the text "null", so an instance with any unset field counts as not empty, while
	 * one whose fields are all "" or spaces counts as empty.
	 */
	public boolean isEmpty(){
		return (id+number+infName+intNS+runTimeConf).trim().equals("")?true:false;
	}
}
