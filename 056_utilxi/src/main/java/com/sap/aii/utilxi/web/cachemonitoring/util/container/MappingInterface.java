/*
 * Holds one interface reference used by a mapping: its name, namespace, software component version
 * id, direction text, step and occurrence, each read and written through plain accessors.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class MappingInterface {
	String direction;
	int step;
	int occurrence;
	String intName;
	String intNameSpace;
	String intSWCVId;
	public static final int TYPE_IN=0;
	public static final int TYPE_OUT=1;
	/**
	 * Occurrence codes: 0 means zero or one, 1 exactly one, 2 zero or many; setOccurrence stores
	 * any int without checking it against these.
	 */
	public static final int OCCURENCE_0_TO_1=0;
	public static final int OCCURENCE_1=1;
	public static final int OCCURENCE_0_TO_MANY=2;
	
	public String getIntName() {
		return intName;
	}
	public String getIntNameSpace() {
		return intNameSpace;
	}
	public int getOccurrence() {
		return occurrence;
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
	public String getDirection() {
		return direction;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getIntSWCVId() {
		return intSWCVId;
	}
	public void setIntSWCVId(String value) {
		intSWCVId = value;
	}
	
}
