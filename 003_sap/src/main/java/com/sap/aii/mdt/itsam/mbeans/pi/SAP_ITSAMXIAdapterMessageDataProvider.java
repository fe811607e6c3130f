/*
 * Declares a contract for supplying adapter message data: descriptive and state properties,
 * message lookups by key, ID, filter or overview selection, and operations that resend, cancel,
 * copy, restart, fail or delete messages. Every method is abstract, so behaviour, threading and
 * error handling come from implementing classes. Only three properties have setters; several
 * operations come in a key-string form returning a result per message and a row-ID form returning
 * one result.
 */
package com.sap.aii.mdt.itsam.mbeans.pi;

import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAcknowledgment;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageKey;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMessageList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterMsgOperationResult;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAsyncCancelRestartJobStatusList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAttribute;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAttributeMetadata;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAuditLogEntryData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIB2BHelperValues;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIContactDetails;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIIFlowDetails;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageInterface;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMessageParty;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvFilter;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvMetaData;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIMsgOvPeriod;

import java.util.Date;

import javax.management.ObjectName;

public abstract interface SAP_ITSAMXIAdapterMessageDataProvider
{
  /**
   * Compile-time constant: Java inlines its value into classes that read it, so changing it needs
   * those callers recompiled.
   */
  public static final short ENABLEDSTATE = 5;

  /**
   * Same value as ENABLEDSTATE but a separate constant, so each can change without the other.
   */
  public static final short REQUESTEDSTATE = 5;

  /**
   * Also inlined at compile time into every class that reads it.
   */
  public static final short ENABLEDDEFAULT = 2;

  /**
   * Returns structured party entries, unlike getSenderParties and getReceiverParties, which return
   * plain strings.
   */
  public abstract SAP_ITSAMXIMessageParty[] getXIPartyList();

  public abstract SAP_ITSAMXIMessageInterface[] getXIInterfaceList();

  public abstract String[] getXIServiceList();

  public abstract String getSystemCreationClassName();

  public abstract String getSystemName();

  public abstract String getCreationClassName();

  public abstract String getName();

  public abstract String getPrimaryOwnerName();

  /**
   * One of only three setters here, alongside setPrimaryOwnerContact and setEnabledDefault; every
   * other property is read-only.
   */
  public abstract void setPrimaryOwnerName(String primaryOwnerName);

  public abstract String getPrimaryOwnerContact();

  public abstract void setPrimaryOwnerContact(String primaryOwnerContact);

  public abstract String getStartMode();

  public abstract boolean getStarted();

  public abstract short getEnabledState();

  public abstract String getOtherEnabledState();

  public abstract short getRequestedState();

  /**
   * The only short-valued property with a setter; getEnabledState and getRequestedState have none.
   */
  public abstract short getEnabledDefault();

  public abstract void setEnabledDefault(short enabledDefault);

  public abstract Date getTimeOfLastStateChange();

  public abstract Date getInstallDate();

  public abstract String getStatus();

  public abstract short[] getOperationalStatus();

  public abstract String[] getStatusDescriptions();

  public abstract String getCaption();

  public abstract String getDescription();

  public abstract String getElementName();

  /**
   * Takes the message key as a plain string, whereas getAttributeValues and getAdapterUrl take the
   * structured SAP_ITSAMXIAdapterMessageKey.
   */
  public abstract SAP_ITSAMXIAuditLogEntryData[] getAuditLogEntries(String messageKey, boolean archived);

  public abstract SAP_ITSAMXIContactDetails[] getContactDetailsList(String party);

  public abstract SAP_ITSAMXIB2BHelperValues getB2BHelperValues();

  public abstract String getXIMessage(String messageKey);

  public abstract SAP_ITSAMXIAttributeMetadata[] fetchLMSAttributesByInterface(SAP_ITSAMXIMessageInterface messageInterface);

  public abstract SAP_ITSAMXIMessageInterface[] fetchLMSInterfaces();

  public abstract String fetchSystemUrl();

  /**
   * Takes a long limit, while getOvMessageKeys and getMessagesWithSuccessors take an int, so long
   * values passed to those must be narrowed.
   */
  public abstract SAP_ITSAMXIAdapterMessageList getMessageList(SAP_ITSAMXIAdapterMessageFilter filter, long maxMessages);

  /**
   * Key-string overload returning one result per message; the row-ID overload below returns a
   * single result for the whole selection.
   */
  public abstract SAP_ITSAMXIAdapterMsgOperationResult[] resendMessages(String[] messageKeys);

  public abstract SAP_ITSAMXIAdapterMsgOperationResult[] cancelMessages(String[] messageKeys);

  public abstract SAP_ITSAMXIAdapterMessageList RetrieveVersionMessages(String messageKey, String version, boolean archived);

  public abstract SAP_ITSAMXIMsgOvMetaData RetrieveMsgOvMetaData(String locale);

  public abstract SAP_ITSAMXIMsgOvList RetrieveMessageOvList(SAP_ITSAMXIMsgOvFilter filter);

  /**
   * Row IDs arrive as boxed Byte arrays, so individual elements can be null and need unboxing in
   * implementations.
   */
  public abstract SAP_ITSAMXIAdapterMessageKey[] getOvMessageKeys(Byte[][] rowIds, SAP_ITSAMXIMsgOvPeriod period, String[] statuses, int maxMessages, boolean archived);

  /**
   * Takes three arguments and reports one aggregate result, unlike the one-argument key-based
   * overload.
   */
  public abstract SAP_ITSAMXIAdapterMsgOperationResult resendMessages(Byte[][] rowIds, SAP_ITSAMXIMsgOvPeriod period, String[] statuses);

  public abstract SAP_ITSAMXIAdapterMsgOperationResult cancelMessages(Byte[][] rowIds, SAP_ITSAMXIMsgOvPeriod period, String[] statuses);

  public abstract SAP_ITSAMXIAsyncCancelRestartJobStatusList getStatusForAsyncProcessorJobs();

  public abstract String[] RetrieveConnectionTypes();

  public abstract String RetrieveMessageContent(String messageKey, boolean archived);

  public abstract String RetrieveRootDocument(String messageKey);

  /**
   * Takes structured keys and a long limit; getMessagesWithSuccessors takes string IDs and an int
   * limit placed after the archived flag.
   */
  public abstract SAP_ITSAMXIAdapterMessageList getMessages(SAP_ITSAMXIAdapterMessageKey[] messageKeys, long maxMessages, boolean archived);

  public abstract SAP_ITSAMXIAdapterMessageList getMessagesWithSuccessors(String[] messageIds, boolean archived, int maxMessages);

  public abstract String getPredecessorMessageId(String messageId, String direction);

  /**
   * Accepts three ID arrays plus a filter and limit; getMessagesByIDsWithoutTime takes the same
   * arrays with neither.
   */
  public abstract SAP_ITSAMXIAdapterMessageList getMessagesByIDs(String[] messageIds, String[] referenceIds, String[] correlationIds, boolean archived, SAP_ITSAMXIAdapterMessageFilter filter, long maxMessages);

  public abstract SAP_ITSAMXIAdapterMessageList getMessagesByIDsWithoutTime(String[] messageIds, String[] referenceIds, String[] correlationIds, boolean archived);

  public abstract String getAdapterUrl(SAP_ITSAMXIAdapterMessageKey messageKey, String adapterType, boolean archived, boolean detailed);

  public abstract SAP_ITSAMXIAttribute[] getAttributeValues(SAP_ITSAMXIAdapterMessageKey messageKey);

  public abstract SAP_ITSAMXIAttribute[] getLMSAttributeValues(SAP_ITSAMXIAdapterMessageKey messageKey, boolean archived);

  public abstract SAP_ITSAMXIAdapterMessageList getMsgList(SAP_ITSAMXIAdapterMessageFilter filter, long maxMessages, SAP_ITSAMXIAttribute[] attributes, String operator);

  /**
   * One of three resend variants for key strings: plain, with a validate flag, and with validate
   * plus force in resendMessagesWithVerification.
   */
  public abstract SAP_ITSAMXIAdapterMsgOperationResult[] resendMessagesInclValidation(String[] messageKeys, boolean validate);

  public abstract SAP_ITSAMXIAdapterMsgOperationResult restartMessageVersion(String messageKey, String version);

  public abstract void StartService();

  public abstract void StopService();

  /**
   * Takes the requested state as a short, the same type as REQUESTEDSTATE and getRequestedState,
   * and returns a JMX ObjectName.
   */
  public abstract ObjectName RequestStateChange(short requestedState, Date timeoutPeriod);

  public abstract SAP_ITSAMXIAdapterMsgOperationResult[] resendMessagesWithVerification(String[] messageKeys, boolean validate, boolean force);

  public abstract SAP_ITSAMXIAdapterMsgOperationResult[] copyMessages(String[] messageKeys, boolean archived, boolean validate);

  public abstract String[] RetrieveErrorLabels();

  public abstract String[] getSenderParties();

  public abstract String[] getReceiverParties();

  public abstract String[] getSenderNames();

  public abstract String[] getReceiverNames();

  public abstract String[] getInterfaces();

  public abstract String[] getNamespaces();

  /**
   * Filters by one string, whereas getIFlowDetails looks up a single entry by both name and id.
   */
  public abstract SAP_ITSAMXIIFlowDetails[] getIFlowList(String filter);

  public abstract SAP_ITSAMXIIFlowDetails getIFlowDetails(String name, String id);

  public abstract SAP_ITSAMXIAttribute[] getIDocMessageDetails(SAP_ITSAMXIAdapterMessageKey messageKey);

  public abstract SAP_ITSAMXIAcknowledgment[] getMessageAcknowledgments(String messageKey, boolean archived);

  public abstract SAP_ITSAMXIMsgOvPeriod[] getOvPeriods();

  /**
   * Like deleteMessage, acts on one message key per call and returns a single result rather than
   * an array.
   */
  public abstract SAP_ITSAMXIAdapterMsgOperationResult failEoioMessage(String messageKey, boolean archived);

  public abstract SAP_ITSAMXIAdapterMsgOperationResult deleteMessage(String messageKey);
}
