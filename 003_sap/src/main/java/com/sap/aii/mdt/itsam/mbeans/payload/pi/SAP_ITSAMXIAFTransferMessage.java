package com.sap.aii.mdt.itsam.mbeans.payload.pi;

import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIProcessingMessage;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITReceiver;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITSender;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageIn;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageOut;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageQuery;

/**
 * AF Message Interface
 * 
 * Implementation of Provider for SAP_ITSAmXIAFTransferMessage class
 * 
 * Contains methods for Query or Write AF Message in the PI Servers
 */
public interface SAP_ITSAMXIAFTransferMessage {

	/**
	 * The getters in this interface form the read side of the managed object; only
	 * PrimaryOwnerName, PrimaryOwnerContact and EnabledDefault have setters, so every other
	 * attribute is read-only to callers.
	 */
	public abstract String getSystemCreationClassName();

	public abstract String getSystemName();

	public abstract String getCreationClassName();

	public abstract String getName();

	public abstract String getPrimaryOwnerName();

	public abstract void setPrimaryOwnerName(String primaryOwnerName);

	public abstract String getPrimaryOwnerContact();

	public abstract void setPrimaryOwnerContact(String primaryOwnerContact);

	public abstract String getStartMode();

	public abstract boolean getStarted();

	/**
	 * Interface fields are implicitly public static final. The value 5 is the same constant the
	 * implementation returns from getEnabledState, so change both together.
	 */
	public short ENABLEDSTATE = 5;

	public abstract short getEnabledState();

	public abstract String getOtherEnabledState();

	/**
	 * The value 5 is the same one the implementation returns from getRequestedState; keep the two
	 * in step.
	 */
	public short REQUESTEDSTATE = 5;

	public abstract short getRequestedState();

	/**
	 * The value 2 is the same one the implementation returns from getEnabledDefault, whatever was
	 * last passed to setEnabledDefault.
	 */
	public short ENABLEDDEFAULT = 2;

	public abstract short getEnabledDefault();

	/**
	 * Implementations are free to ignore this value; callers should read it back with
	 * getEnabledDefault rather than assume it was stored.
	 */
	public abstract void setEnabledDefault(short enabledDefault);

	/**
	 * Both date getters may return null when no date is known, so callers must check before
	 * formatting.
	 */
	public abstract java.util.Date getTimeOfLastStateChange();

	public abstract java.util.Date getInstallDate();

	public abstract String getStatus();

	/**
	 * Either array may be null rather than empty, so callers must guard before reading its length.
	 */
	public abstract short[] getOperationalStatus();

	public abstract String[] getStatusDescriptions();

	public abstract String getCaption();

	public abstract String getDescription();

	public abstract String getElementName();

	/**
	 * Retrieve AF Message Method
	 * 
	 * Input Parameter of Retrieve AF Message Method
	 * 
	 * @param TransferMessageQuery
	 *            SAP_ITSAMXITransferMessageQuery
	 * @return SAP_ITSAMXITransferMessageOut
	 */
	public abstract SAP_ITSAMXITransferMessageOut retrieveTransferMessage(
			SAP_ITSAMXITransferMessageQuery TransferMessageQuery);

	/**
	 * Save AF Message Method
	 * 
	 * 
	 * Input Parameter of Save AF Message Method
	 * 
	 * @param TransferMessageIn
	 *            SAP_ITSAMXITransferMessageIn
	 * @return SAP_ITSAMXIProcessingMessage
	 */
	public abstract SAP_ITSAMXIProcessingMessage saveTransferMessage(
			SAP_ITSAMXITransferMessageIn TransferMessageIn);

	/**
	 * hasAUthority Method (Compath to PI)
	 * 
	 * Input Parameter of hasAuthority Method
	 * 
	 * @param Sender
	 *            SAP_ITSAMXITSender
	 * @return SAP_ITSAMXIProcessingMessage
	 */
	public abstract SAP_ITSAMXIProcessingMessage hasAuthority(
			SAP_ITSAMXITSender Sender);

	/**
	 * CheckAuthorization Method (Compath to PI)
	 * 
	 * Input Parameter of CheckAuthorization Methodn
	 * 
	 * @param Sender
	 *            SAP_ITSAMXITSender
	 * @param Receiver
	 *            SAP_ITSAMXITReceiver
	 * @return SAP_ITSAMXIProcessingMessage
	 */
	public abstract SAP_ITSAMXIProcessingMessage CheckAuthorization(
			SAP_ITSAMXITSender Sender, SAP_ITSAMXITReceiver Receiver);

	/**
	 * Start Services Method (CIM)
	 */

	public abstract void StartService();

	/**
	 * Stop Services Method (CIM)
	 */
	public abstract void StopService();

	/**
	 * Request State Change Method (CIM)
	 * 
	 * 
	 * Input Parameter of Request State Change Method
	 * 
	 * @param RequestedState
	 *            short
	 * @param TimeoutPeriod
	 *            Date
	 * @return ObjectName
	 */
	public abstract javax.management.ObjectName RequestStateChange(
			short RequestedState, java.util.Date TimeoutPeriod);

}
