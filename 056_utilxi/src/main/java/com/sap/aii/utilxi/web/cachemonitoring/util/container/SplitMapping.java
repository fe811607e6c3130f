/*
 * Extends MappingProgram with an int type, index, occurrence and an interface name and namespace,
 * on top of the inherited program fields.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class SplitMapping extends MappingProgram{
	int type;
	int index;
	int occurrence;
	String intName;
	String intNameSpace;
	/**
	 * Type codes are 0 for in and 1 for out, and the occurrence codes match those of
	 * MappingInterface; the setters store any int without checking it.
	 */
	public static final int TYPE_IN=0;
	public static final int TYPE_OUT=1;
	public static final int OCCURENCE_0_TO_1=0;
	public static final int OCCURENCE_1=1;
	public static final int OCCURENCE_0_TO_MANY=2;
	
	
	public int getIndex() {
		return index;
	}
	public String getIntName() {
		return intName;
	}
	public String getIntNameSpace() {
		return intNameSpace;
	}
	public int getOccurrence() {
		return occurrence;
	}
	public int getType() {
		return type;
	}
	public void setIndex(int value) {
		index = value;
	}
	public void setIntName(String value) {
		intName = value;
	}
	public void setIntNameSpace(String value) {
		intNameSpace = value;
	}
	public void setOccurrence(int value) {
		occurrence = value;
	}
	public void setType(int value) {
		type = value;
	}
	
}
