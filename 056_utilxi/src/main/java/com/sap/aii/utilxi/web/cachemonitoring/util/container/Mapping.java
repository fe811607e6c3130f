/*
 * Describes a cached mapping object, identified by the object id passed to CacheObject, with its
 * software component version, name, namespace and related lists. The map of mapping programs
 * drives three checks, each scanning the map's values for a program whose direction equals the
 * Request, Response or Fault constant of MappingProgram; the map keys are never read.
 * setMappingProgramms must be given a non-null map before any of these checks runs, since each one
 * iterates the map's values directly.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Mapping extends CacheObject{
	private String swcv;
	private String swcvName;
	private String name;
	private String ns;
	private List contaner;
	private HashMap mappingProgramms;
	private List interfaces;

	public Mapping(String objectId) {
		super(objectId);
	}
	/**
	 * Fills name, namespace and version through the setters; swcvName, the lists and the program
	 * map stay null.
	 */
	public Mapping(String objectId,String swcv,String name,String ns){
		super(objectId);
		this.setName(name);
		this.setNs(ns);
		this.setSwcv(swcv);	
	}
	public String getName() {
		return name;
	}
	public String getNs() {
		return ns;
	}
	public String getSwcv() {
		return swcv;
	}
	public void setName(String value) {
		name = value;
	}
	public void setNs(String value) {
		ns = value;
	}
	public void setSwcv(String value) {
		swcv = value;
	}
	public HashMap getMappingProgramms() {
		return mappingProgramms;
	}
	public void setMappingProgramms(HashMap mappingProgramms) {
		this.mappingProgramms = mappingProgramms;
	}
	
	/**
	 * Returns at the first program whose direction is "Request"; calling equals on the constant
	 * means a null direction yields false instead of throwing. Every map value must be a
	 * MappingProgram, or the cast throws ClassCastException.
	 */
	public boolean hasRequests(){
		Iterator it = mappingProgramms.values().iterator();
		while (it.hasNext())
		{
			MappingProgram cur = (MappingProgram) it.next();
			if(MappingProgram.DIRECTION_OUT.equals(cur.getDirection())) return true;
		}
		return false;
	}
	/**
	 * Like hasRequests, a program with a null direction counts as not matching.
	 */
	public boolean hasResponces(){
		Iterator it = mappingProgramms.values().iterator();
		while (it.hasNext())
		{
			MappingProgram cur = (MappingProgram) it.next();
			if(MappingProgram.DIRECTION_IN.equals(cur.getDirection())) return true;
		}
		return false;
	}
	/**
	 * Like hasResponces, a program whose direction is null is skipped, so a later Fault entry is
	 * still found.
	 */
	public boolean hasFaults(){
		Iterator it = mappingProgramms.values().iterator();
		while (it.hasNext())
		{
			MappingProgram cur = (MappingProgram) it.next();
			if(MappingProgram.DIRECTION_FAULT.equals(cur.getDirection())) return true;
		}
		return false;
	}
	public List getInterfaces() {
		return interfaces;
	}
	public void setInterfaces(List interfaces) {
		this.interfaces = interfaces;
	}
	public String getSwcvName() {
		return swcvName;
	}
	public void setSwcvName(String swcvName) {
		this.swcvName = swcvName;
	}
	public List getContaner() {
		return contaner;
	}
	public void setContaner(List containers) {
		this.contaner = containers;
	}
		
}
