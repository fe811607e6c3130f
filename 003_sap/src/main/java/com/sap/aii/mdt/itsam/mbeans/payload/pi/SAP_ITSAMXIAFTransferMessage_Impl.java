package com.sap.aii.mdt.itsam.mbeans.payload.pi;

import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXIProcessingMessage;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITReceiver;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITSender;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageIn;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageOut;
import com.sap.aii.mdt.itsam.mbeans.payload.compositedata.SAP_ITSAMXITransferMessageQuery;
import com.sap.aii.mdt.itsam.mbeans.utils.MessagePayloadUtil;

/**
 * AF Message MBean
 *
 * Implementation of Provider for SAP_ITSAmXIAFTransferMessage class
 *
 * Contains methods for Query or Write AF Message in the PI Servers
 */
public class SAP_ITSAMXIAFTransferMessage_Impl implements SAP_ITSAMXIAFTransferMessage {

	private String SystemCreationClassName = null;

	private String SystemName = null;

	private String CreationClassName = null;

	private String Name = null;

	private String PrimaryOwnerName = null;

	private String PrimaryOwnerContact = null;

	private String StartMode = null;

	private boolean Started = false;

	private short EnabledState = 0;

	private String OtherEnabledState = null;

	private short RequestedState = 0;

	private short EnabledDefault = 0;

	private java.util.Date TimeOfLastStateChange = null;

	private java.util.Date InstallDate = null;

	private String Status = null;

	private short[] OperationalStatus = null;

	private String[] StatusDescriptions = null;

	private String Caption = null;

	private String Description = null;

	private String ElementName = null;


	/**
	  * Gets the value of SystemCreationClassName
	  */
	public String getSystemCreationClassName()
	{
	    // Returns null whatever the private field holds, so reading the field gives no different
	    // result.
	    return null;
	}

	/**
	  * Gets the value of SystemName
	  */
	public String getSystemName()
	{
	    return null;
	}

	/**
	  * Gets the value of CreationClassName
	  */
	public String getCreationClassName()
	{
	    return null;
	}

	/**
	  * Gets the value of Name
	  */
	public String getName()
	{
	    return null;
	}

	/**
	  * Gets the value of PrimaryOwnerName
	  */
	public String getPrimaryOwnerName()
	{
	    return null;
	}

	/**
	  * Sets the value of PrimaryOwnerName
	  */
	public void setPrimaryOwnerName(java.lang.String PrimaryOwnerName)
	{
	}

	/**
	  * Gets the value of PrimaryOwnerContact
	  */
	public String getPrimaryOwnerContact()
	{
	    return null;
	}

	/**
	  * Sets the value of PrimaryOwnerContact
	  */
	public void setPrimaryOwnerContact(java.lang.String PrimaryOwnerContact)
	{
	}

	/**
	  * Gets the value of StartMode
	  */
	public String getStartMode()
	{
	    return null;
	}

	/**
	  * Gets the value of Started
	  */
	public boolean getStarted()
	{
	    // Always reports false, independent of StartService or StopService calls.
	    return false;
	}

	/**
	  * Gets the value of EnabledState
	  */
	public short getEnabledState()
	{
	    // Hard-wired to 5, the same value as the interface constant ENABLEDSTATE.
	    return 5;
	}

	/**
	  * Gets the value of OtherEnabledState
	  */
	public String getOtherEnabledState()
	{
	    return null;
	}

	/**
	  * Gets the value of RequestedState
	  */
	public short getRequestedState()
	{
	    // Hard-wired to 5, the same value as the interface constant REQUESTEDSTATE.
	    return 5;
	}

	/**
	  * Gets the value of EnabledDefault
	  */
	public short getEnabledDefault()
	{
	    // Always 2, matching ENABLEDDEFAULT; setEnabledDefault has no effect on this result.
	    return 2;
	}

	/**
	  * Sets the value of EnabledDefault
	  */
	public void setEnabledDefault(short EnabledDefault)
	{
	}

	/**
	  * Gets the value of TimeOfLastStateChange
	  */
	public java.util.Date getTimeOfLastStateChange()
	{
	    return null;
	}

	/**
	  * Gets the value of InstallDate
	  */
	public java.util.Date getInstallDate()
	{
	    return null;
	}

	/**
	  * Gets the value of Status
	  */
	public String getStatus()
	{
	    return null;
	}

	/**
	  * Gets the value of OperationalStatus
	  */
	public short[] getOperationalStatus()
	{
	    return null;
	}

	/**
	  * Gets the value of StatusDescriptions
	  */
	public String[] getStatusDescriptions()
	{
	    return null;
	}

	/**
	  * Gets the value of Caption
	  */
	public String getCaption()
	{
	    return null;
	}

	/**
	  * Gets the value of Description
	  */
	public String getDescription()
	{
	    return null;
	}

	/**
	  * Gets the value of ElementName
	  */
	public String getElementName()
	{
	    return null;
	}

	/**
	 * Retrive AF Message Method
	 * Contains method calls to each corresponding utility class for query or write AF Message
	 *
	 * Input Parameter of Retrieve AF Message Method
	 * @param TransferMessageQuery SAP_ITSAMXITransferMessageQuery
	 *
	 * @return SAP_ITSAMXITransferMessageOut
	 */

	public SAP_ITSAMXITransferMessageOut retrieveTransferMessage(SAP_ITSAMXITransferMessageQuery TransferMessageQuery)
	{
	    // A new MessagePayloadUtil is created on every call, so no state carries over between
	    // queries through this object.
	    return new MessagePayloadUtil().retrieveTransferMessage(TransferMessageQuery);
	}

	/**
	 * Save AF Message Method
	 *
	 * Contains method calls to each corresponding utility class for query or write AF Message
	 *
	 * Input Parameter of Save AF Message
	 * @param TransferMessageIn SAP_ITSAMXITransferMessageIn
	 *
	 * @return SAP_ITSAMXIProcessingMessage
	 */

	public SAP_ITSAMXIProcessingMessage saveTransferMessage(SAP_ITSAMXITransferMessageIn TransferMessageIn)
	{
	    // Each save uses its own fresh MessagePayloadUtil instance; the returned processing
	    // message comes straight from it.
	    return new MessagePayloadUtil().saveTransferMessage(TransferMessageIn);
	}

	/**
	 * hasAuthority is not implemented here; always returns null
	 *
	 * @param Sender SAP_ITSAMXITSender
	 * @return SAP_ITSAMXIProcessingMessage
	 *
	 */
	public SAP_ITSAMXIProcessingMessage hasAuthority(SAP_ITSAMXITSender Sender)
	{
	    // A null result here does not mean granted or denied; callers must treat null as no
	    // answer.
	    return null;
	}


	/**
	 * CheckAuthorization is not implemented here; always returns null
	 *
	 * @param Sender SAP_ITSAMXITSender
	 * @param Receiver SAP_ITSAMXITReceiver
	 * @return SAP_ITSAMXIProcessingMessage
	 */
	public SAP_ITSAMXIProcessingMessage CheckAuthorization(SAP_ITSAMXITSender Sender,
																														SAP_ITSAMXITReceiver Receiver)
	{
	    // As with hasAuthority, null carries no authorization decision, so callers need a null
	    // check.
	    return null;
	}

	/**
	 * StartService does nothing here
	 */
	public void StartService()
	{
	}

	/**
	 * StopService does nothing here
	 */
	public void StopService()
	{
	}

	/**
	 * RequestStateChange is not implemented here; always returns null
	 *
	 * @param RequestedState short
	 * @param TimeoutPeriod Date
	 * @return ObjectName
	 */
	public javax.management.ObjectName RequestStateChange(short RequestedState,
																															  java.util.Date TimeoutPeriod)
	{
	    // The requested state and timeout are ignored, and no state field changes.
	    return null;
	}

}
