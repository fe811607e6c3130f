/*
 * Holds one mapping program: its id, name, namespace, software component version, mapping type,
 * direction and step, plus raw lists of mapping interfaces, containers and properties. Mapping
 * keeps these in a map and compares getDirection against the DIRECTION_* constants, so a direction
 * is counted only if it is exactly one of those case-sensitive strings.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

public class MappingProgram {
	String direction;
	int step;
	String mappingType;
	String name;
	String swcv;
	String nameSpace;
	List mappingInterfaces;
	List container;
	List properties;
	String id;
	
	/**
	 * Request is the outgoing direction and Response the incoming one; hasRequests in Mapping
	 * matches DIRECTION_OUT and hasResponces matches DIRECTION_IN.
	 */
	public final static String DIRECTION_IN="Response";
	public final static String DIRECTION_FAULT="Fault";
	public final static String DIRECTION_OUT="Request";
	/**
	 * Values meant for mappingType; setMappingType does not check that the value is one of them.
	 */
	public final static String JAVA_TYPE = "Java";
	public final static String XSLT_TYPE = "XSLT";
	
	public String getMappingType() {
		return mappingType;
	}
	public String getName() {
		return name;
	}
	public void setMappingType(String value) {
		mappingType = value;
	}
	public void setName(String value) {
		name = value;
	}
	public String getSwcv() {
		return swcv;
	}
	public void setSwcv(String value) {
		swcv = value;
	}
	public String getNameSpace() {
		return nameSpace;
	}
	public void setNameSpace(String value) {
		nameSpace = value;
	}
	public List getMappingInterfaces() {
		return mappingInterfaces;
	}
	public void setMappingInterfaces(List mappingInterfaces) {
		this.mappingInterfaces = mappingInterfaces;
	}
	public int getStep() {
		return step;
	}
	public void setStep(int step) {
		this.step = step;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public List getContainer() {
		return container;
	}
	public void setContainer(List containers) {
		this.container = containers;
	}
	public List getProperties() {
		return properties;
	}
	public void setProperties(List properties) {
		this.properties = properties;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
