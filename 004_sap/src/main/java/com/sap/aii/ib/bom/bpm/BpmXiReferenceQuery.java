package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.IfrTypeRegistration;
import com.sap.aii.ib.bom.ifr.InterfaceCategory;
import com.sap.aii.ib.bom.mapping.Mapping;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public abstract class BpmXiReferenceQuery implements Serializable {

	// ~ XiReferene QueryTool Structure
	// --------------------------------------------------------------

	// QueryBuffer
	protected boolean useBuffer = false;
	/**
	 * When false, setBuffer has no effect and the current map is kept.
	 */
	protected boolean bufferExchangeable = true;

	/**
	 * The buffer is keyed by the reference's key plus context, so references that differ only in
	 * other parts share one entry.
	 */
	protected Map queryBuffer = new Hashtable();

	// ~ Query methods -----------------------------------------------------------------------------

	/**
	 * Get the referenced XiObject entry
	 */

	public abstract XiObject getXiObject(XiReference xiRef);

	/**
	 * Get the referenced Mapping-Object
	 */

	public abstract Mapping getMappingObject(XiReference xiRef);

	/**
	 * Get the InterfaceInformation
	 */

	protected abstract Object[][] executeQueryMsgInterface(XiReference xiRef);

	protected abstract Object[][] executeQueryFaultMsgType(XiReference xiRef);

	public InterfaceInfo getInterfaceInfo(XiReference xiRef) {
		InterfaceInfo ifsInfo;

		// GetInformation from Buffer
		Object obj = getFromBuffer(xiRef);
		// One buffer holds both InterfaceInfo and FaultTypeInfo. An entry of the other kind is
		// ignored and the query runs again.
		if (obj != null && (obj instanceof InterfaceInfo))
			return (InterfaceInfo) obj;

		ifsInfo = new InterfaceInfo();

		// Search for Interface
		Object[][] result = executeQueryMsgInterface(xiRef);
		// An empty result returns null and is not buffered, so the next call queries again.
		if (result == null || result.length == 0)
			return null;

		// Interface category and synchronous flag
		ifsInfo.setInterfaceCategory(((InterfaceCategory) result[0][2]).getCode());
		ifsInfo.setInterfaceIsSync(((Boolean) result[0][3]).booleanValue());

		Vector faults = new Vector();
		// Column 0 holds the operation role and column 1 the message type. Rows with a null type
		// are skipped. If several rows have the request or response role, the last one wins.
		for (int i = 0; i < result.length; i++) {
			if (result[i][1] != null) {
				if (result[i][0].equals(IfrTypeRegistration.OPER_ROLE_REQUEST.getRole()))
					ifsInfo.sendMsgType = (XiReference) result[i][1];
				else if (result[i][0].equals(IfrTypeRegistration.OPER_ROLE_RESPONSE.getRole()))
					ifsInfo.responseMsgType = (XiReference) result[i][1];
				else if (result[i][0].equals("FAULT")) {
					faults.add((XiReference) result[i][1]);
				}
			}
		}
		// This is always set, and is an empty array if there are no faults.
		ifsInfo.faultMsgTypes = (XiReference[]) faults.toArray(new XiReference[faults.size()]);

		// Write Buffer
		setToBuffer(xiRef, ifsInfo);

		return ifsInfo;
	}

	public FaultTypeInfo getFaultTypeInfo(XiReference xiRef) {
		FaultTypeInfo faultInfo;

		// GetInformation from Buffer
		Object obj = getFromBuffer(xiRef);
		if (obj != null && (obj instanceof FaultTypeInfo))
			return (FaultTypeInfo) obj;

		faultInfo = new FaultTypeInfo();

		// Search for fault message type
		Object[][] result = executeQueryFaultMsgType(xiRef);

		if (result == null)
			return null;
		if (result.length == 0)
			return null;

		// A non-string or blank namespace in the first row falls back to the namespace of the
		// reference's own key.
		if (result[0][0] instanceof String)
			faultInfo.faultNS = (String) result[0][0];
		if (faultInfo.faultNS == null || faultInfo.faultNS.trim().equals(""))
			faultInfo.faultNS = xiRef.getKey().getNamespace();

		// Write Buffer
		setToBuffer(xiRef, faultInfo);
		return faultInfo;
	}

	// ~ Buffer methods ----------------------------------------------------------------------------

	/**
	 * Set localy buffer map to query class
	 */

	public void setBuffer(Map buffer) {

		if (!bufferExchangeable)
			return;

		queryBuffer = buffer;
		// Passing null resets to a fresh empty buffer instead of storing null.
		if (buffer == null)
			queryBuffer = new Hashtable();
	}

	/**
	 * Set flag to use or halt using if buffer
	 */

	public void setBufferActive(boolean use) {
		useBuffer = use;
	}

	/**
	 * Allow or set fix buffer to class
	 */

	public void setBufferExchangeable(boolean exchangeable) {
		bufferExchangeable = exchangeable;
	}

	/**
	 * Get local buffer map to reuse replicated XIObjects
	 */

	public Map getBuffer() {
		return queryBuffer;
	}

	/**
	 * Get reference to XIInformation from local buffer
	 * 
	 * @param xiRef
	 *            XiReference + Context
	 * @return XIInformation referenced by XiReference + Context
	 */

	protected Object getFromBuffer(XiReference xiRef) {

		// While the buffer is inactive, reads, writes and removals do nothing, so entries kept
		// from earlier stay as they were.
		if (!useBuffer)
			return null;

		XiReference xiRefKey = xiRef.getKeyAndContext();
		return queryBuffer.get(xiRefKey);
	}

	/**
	 * Remove all entries referenced by XIReference
	 * 
	 * @param xiRef
	 *            XiReference + Context
	 */

	protected void removeFromBuffer(XiReference xiRef) {

		if (!useBuffer)
			return;
		XiReference xiRefKey = xiRef.getKeyAndContext();
		queryBuffer.remove(xiRefKey);

	}

	/**
	 * Set reference to buffer
	 * 
	 * @param xiRef
	 *            XIRerence + Context
	 * @param obj
	 *            XIInformation referenced by XiReference + Context
	 */

	protected void setToBuffer(XiReference xiRef, Object obj) {

		if (!useBuffer)
			return;

		XiReference xiRefKey = xiRef.getKeyAndContext();
		queryBuffer.put(xiRefKey, obj);

	}

	public static class InterfaceInfo implements Serializable {
		private static final long serialVersionUID = 42L;

		private String ifsCategory = "";
		private boolean ifsIsSync = false;
		public XiReference sendMsgType = null;
		public XiReference responseMsgType = null;

		public XiReference[] faultMsgTypes = null;

		public void setInterfaceCategory(String ifsCategory) {
			this.ifsCategory = ifsCategory;
		}

		public void setInterfaceIsSync(boolean ifsIsSync) {
			this.ifsIsSync = ifsIsSync;
		}

		/**
		 * The category starts as an empty string, so it reports non-abstract until it is set.
		 */
		public boolean isAbstract() {
			if (ifsCategory.equals(InterfaceCategory.ABSTRACT.getCode()))
				return true;
			return false;
		}

		public boolean isAsynchron() {
			return !ifsIsSync;
		}

		/**
		 * A category counts as inbound only if it equals the INBOUND code. Abstract categories
		 * never count as inbound.
		 */
		public boolean isInBound() {
			if (this.isAbstract())
				return false;
			if (!ifsCategory.equals(InterfaceCategory.INBOUND.getCode()))
				return false;
			return true;
		}
	}

	public static class FaultTypeInfo implements Serializable {
		private static final long serialVersionUID = 42L;

		public String faultNS = "";

	}

}
