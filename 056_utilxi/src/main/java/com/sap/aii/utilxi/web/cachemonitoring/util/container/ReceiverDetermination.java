/*
 * Cached receiver determination that adds a raw list of receivers, namespace prefixes, a software
 * component version id and state flags to the common party, service and interface fields. A
 * dynamic flag goes with a map, and a substituted flag goes with four Extractor fields for party,
 * service, agency and schema; in both cases the flag and its data are set separately, so callers
 * must keep them consistent.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.HashMap;
import java.util.List;

public class ReceiverDetermination extends RD_ID_SA_RA_CommonParts_CacheObject{
	List recievers;
	List prefixes;
	String swcvId;
	/**
	 * The field shares its name with the isDynamic() method, which Java allows because fields and
	 * methods have separate namespaces.
	 */
	boolean isDynamic;
	HashMap dynMap;
	
	public boolean isDynamic() {
		return isDynamic;
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}
	/**
	 * These three flags start false and change only through their setters; nothing here stops more
	 * than one of them being true at once.
	 */
	boolean isIgnored=false;
	boolean isStopped=false;
	boolean isSubstituted=false;
	Extractor sParty;
	Extractor sService;
	Extractor sAgency;
	Extractor sSchema;
	
	
	public ReceiverDetermination(String objectId, String fromParty, String fromService,
			String toParty, String toService, String interf, String interfNs) {
		super(objectId, fromParty, fromService, toParty, toService, interf, interfNs);
	}

	public List getPrefixes() {
		return prefixes;
	}

	public void setPrefixes(List prefixes) {
		this.prefixes = prefixes;
	}

	public String getSwcvId() {
		return swcvId;
	}

	public void setSwcvId(String swcvId) {
		this.swcvId = swcvId;
	}

	public List getRecievers() {
		return recievers;
	}

	public void setRecievers(List recievers) {
		this.recievers = recievers;
	}
	public boolean isSubstituted() {
		return isSubstituted;
	}
	public boolean isIgnored() {
		return isIgnored;
	}
	public boolean isStopped() {
		return isStopped;
	}
	

	public void setIgnored(boolean isIgnored) {
		this.isIgnored = isIgnored;
	}
	public void setStopped(boolean isStopped) {
		this.isStopped = isStopped;
	}
	public Extractor getSAgency() {
		return sAgency;
	}
	public Extractor getSParty() {
		return sParty;
	}
	public Extractor getSSchema() {
		return sSchema;
	}
	public Extractor getSService() {
		return sService;
	}
	public void setSubstituted(boolean isSubstituted) {
		this.isSubstituted = isSubstituted;
	}
	public void setSAgency(Extractor agency) {
		sAgency = agency;
	}
	public void setSParty(Extractor party) {
		sParty = party;
	}
	public void setSSchema(Extractor schema) {
		sSchema = schema;
	}
	public void setSService(Extractor service) {
		sService = service;
	}

	public HashMap getDynMap() {
		return dynMap;
	}

	public void setDynMap(HashMap dynMap) {
		this.dynMap = dynMap;
	}

	
}
