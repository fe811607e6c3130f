package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Cached mapping object. The direction checks below need mappingProgramms to be set first.
 */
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
	 * The values go through the setters, so a subclass overriding them sees these calls during
	 * construction.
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
	 * Throws a NullPointerException if mappingProgramms was never set. The map values must all be
	 * MappingProgram, or the cast fails.
	 */
	public boolean hasRequests(){
		Iterator it = mappingProgramms.values().iterator();
		while (it.hasNext())
		{
			MappingProgram cur = (MappingProgram) it.next();
			// The constant is on the left, so a program with a null direction is skipped rather
			// than throwing.
			if(MappingProgram.DIRECTION_OUT.equals(cur.getDirection())) return true;
		}
		return false;
	}
	/**
	 * Unlike hasRequests, this calls equals on the program's direction. A single program with a
	 * null direction therefore throws a NullPointerException.
	 */
	public boolean hasResponces(){
		Iterator it = mappingProgramms.values().iterator();
		while (it.hasNext())
		{
			MappingProgram cur = (MappingProgram) it.next();
			if(cur.getDirection().equals(MappingProgram.DIRECTION_IN)) return true;
		}
		return false;
	}
	/**
	 * Same null risk as hasResponces. Any program whose direction is null throws before a later
	 * Fault entry can be found.
	 */
	public boolean hasFaults(){
		Iterator it = mappingProgramms.values().iterator();
		while (it.hasNext())
		{
			MappingProgram cur = (MappingProgram) it.next();
			if(cur.getDirection().equals(MappingProgram.DIRECTION_FAULT)) return true;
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
