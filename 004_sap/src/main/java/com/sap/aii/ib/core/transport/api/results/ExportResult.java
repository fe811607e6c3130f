package com.sap.aii.ib.core.transport.api.results;

import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *         ExportResult holds all informations about an export. It contains those
 *         ID's which are needed by the UI to build a change list and activate
 *         the appropriate change list.
 */
public class ExportResult extends ATransportResult implements Serializable
{
	private static final long serialVersionUID = 42L;

	//contains the result of another export which was started before this export
	protected ExportResult nestedExportResult = null;

	/**
	 * Each delta list stays null until its first add, so every getter below returns null, not an
	 * empty list, for a result that never recorded a delta.
	 */
	private List<ClassifiedXiRefs> classifiedXiRefs_Delta = null;
	protected List<IGUID> transportId_Delta = null;
	protected List<IGUID> versionSetId_Delta = null;
	protected List<TransportTargetRelease> targetRelease_delta = null;

	/**
	 * @return Returns the nestedExportResult.
	 */
	public ExportResult getNestedExportResult()
	{
		return nestedExportResult;
	}

	/**
	 * @param nestedExportResult The nestedExportResult to set.
	 */
	public void setNestedExportResult(ExportResult nestedExportResult)
	{
		this.nestedExportResult = nestedExportResult;
	}

	/**
	 * Set XiRefereneces of delta import
	 * 
	 * @param classifiedXiRefs
	 */
	public void setDeltaReferences(ClassifiedXiRefs classifiedXiRefs)
	{
		// Despite the "set" name, each call appends one entry; calling twice keeps both values in
		// order.
		if (classifiedXiRefs_Delta == null)
			classifiedXiRefs_Delta = new ArrayList<ClassifiedXiRefs>();

		classifiedXiRefs_Delta.add(classifiedXiRefs);
	}

	/**
	 * Set TargetRelease of delta import
	 * 
	 * @param targetRelease
	 */

	public void setTargerReleaseForDelta(TransportTargetRelease targetRelease)
	{
		// The four delta lists are filled independently, so index i lines up across them only if
		// callers add to all four in the same order.
		if (targetRelease_delta == null)
			targetRelease_delta = new ArrayList<TransportTargetRelease>();

		targetRelease_delta.add(targetRelease);
	}

	/**
	 * Set TransportId of delta import
	 * 
	 * @param transportId
	 */
	public void setTranpsortIdForDelta(IGUID transportId)
	{
		if (transportId_Delta == null)
			transportId_Delta = new ArrayList<IGUID>();

		transportId_Delta.add(transportId);
	}

	/**
	 * Set VersionSetId of delta import
	 * 
	 * @param versionSetId
	 */
	public void setVersionSetIdForDelta(IGUID versionSetId)
	{
		if (versionSetId_Delta == null)
			versionSetId_Delta = new ArrayList<IGUID>();

		versionSetId_Delta.add(versionSetId);
	}

	/**
	 * @return Returns the Delta classifiedXiRefs of a delta export.
	 */
	public ArrayList<ClassifiedXiRefs> getDeltaReferences()
	{
		// The cast only holds because the field is only ever created as an ArrayList here; the
		// caller gets the live list, not a copy.
		return (ArrayList<ClassifiedXiRefs>) classifiedXiRefs_Delta;
	}

	public ArrayList<TransportTargetRelease> getTargetReleaseForDelta()
	{
		return (ArrayList<TransportTargetRelease>) targetRelease_delta;
	}

	public ArrayList<IGUID> getTransportIdForDelta()
	{
		return (ArrayList<IGUID>) transportId_Delta;
	}

	public ArrayList<IGUID> getVersionSetIdForDelta()
	{
		return (ArrayList<IGUID>) versionSetId_Delta;
	}

}
