/*
 * Answers every call of the adapter message data provider interface with a fixed result and never
 * reads the arguments it is given. As a result, monitoring callers get null message lists, null
 * operation results and null metadata. Setters and the start and stop calls have empty bodies, and
 * RequestStateChange only returns null, so nothing a caller does changes what a later call returns
 * and call order never matters. The only non-null state values are 5 for the enabled and requested
 * state and 2 for the enabled default. These are the same numbers the prioritization service
 * interface in this document declares as constants. Callers that dereference any object result
 * must be ready for null.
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

/**
 * <p>
 * Stub implementation: every operation returns null, false or a fixed state value.
 * </p>
 */
public class SAP_ITSAMXIAdapterMessageDataProvider_Impl implements SAP_ITSAMXIAdapterMessageDataProvider

{

    private SAP_ITSAMXIMessageParty[] XIPartyList;

    private SAP_ITSAMXIMessageInterface[] XIInterfaceList;
    private String[] XIServiceList = null;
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

		private Date TimeOfLastStateChange = null;

		private Date InstallDate = null;

		private String Status = null;

		private short[] OperationalStatus = null;

		private String StatusDescriptions[] = null;

    private String Caption = null;

    private String Description = null;

    private String ElementName = null;

    public SAP_ITSAMXIAdapterMessageDataProvider_Impl() {
    }

    /**
     * Returns null rather than an empty array, so a caller that loops over the party list must
     * check for null first; the interface and service list getters below behave the same way.
     */
    public SAP_ITSAMXIMessageParty[] getXIPartyList(){

		return null;

    }

    public SAP_ITSAMXIMessageInterface[] getXIInterfaceList(){

    	return null;
        
    }

    public java.lang.String[] getXIServiceList(){

    	return null;
        
    }

    /**
     * From here through getName, each identity getter returns null, so code that concatenates or
     * compares these names must allow for null.
     */
    public java.lang.String getSystemCreationClassName() {
		return null;
    }

    public java.lang.String getSystemName() {
		return null;
    }

    public java.lang.String getCreationClassName() {
		return null;
    }

    public java.lang.String getName() {
		return null;
    }

    public java.lang.String getPrimaryOwnerName() {
		return null;
    }

    /**
     * Discards the argument, so a later getPrimaryOwnerName still returns null.
     */
    public void setPrimaryOwnerName(java.lang.String PrimaryOwnerName) {
    }

    public java.lang.String getPrimaryOwnerContact() {
		return null;
    }

    /**
     * Discards the argument, so a later getPrimaryOwnerContact still returns null.
     */
    public void setPrimaryOwnerContact(java.lang.String PrimaryOwnerContact) {
    }

    public java.lang.String getStartMode() {
		return null;
    }

    /**
     * Stays false even after StartService, whose body is empty.
     */
    public boolean getStarted() {
		return false;
    }

    /**
     * Returns the literal 5 and reads no field, so neither RequestStateChange nor
     * setEnabledDefault affects it.
     */
    public short getEnabledState() {
		return 5;
    }

    public java.lang.String getOtherEnabledState() {
		return null;
    }

    /**
     * Also the literal 5, so the value passed to RequestStateChange never shows up here.
     */
    public short getRequestedState() {
		return 5;
    }

    public short getEnabledDefault() {
		return 2;
    }

    /**
     * Ignores the argument, so getEnabledDefault keeps returning 2.
     */
    public void setEnabledDefault(short EnabledDefault) {
    }

    public Date getTimeOfLastStateChange() {
		return null;
    }

    public Date getInstallDate() {
		return null;
    }

    public java.lang.String getStatus() {
		return null;
    }

    /**
     * Null rather than an empty array, so code that reads the first status code must check for
     * null.
     */
    public short[] getOperationalStatus() {
		return null;
    }

    public java.lang.String[] getStatusDescriptions() {
		return null;
    }

    public java.lang.String getCaption() {
		return null;
    }

    public java.lang.String getDescription() {
		return null;
    }

    public java.lang.String getElementName() {
		return null;
    }

     /**
      * Period-based cancel: ignores the view hashes, the period and the status filter and returns
      * null instead of an operation result, so a caller cannot tell success from failure through
      * the return value.
      */
     public SAP_ITSAMXIAdapterMsgOperationResult cancelMessages(Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period, java.lang.String[] status) {
       
       return null;
    
     }

    public SAP_ITSAMXIContactDetails[] getContactDetailsList(java.lang.String MessageKey)
  {
    return null;
  }

  public SAP_ITSAMXIB2BHelperValues getB2BHelperValues() {
    return null;
 
  }

    /**
     * Returns null rather than one result per key, so a caller that matches results to positions
     * in messageKeys gets nothing to index; triggerRestart and isArchive change nothing.
     */
    public SAP_ITSAMXIAdapterMsgOperationResult[] copyMessages(java.lang.String[] messageKeys,
                                                               boolean triggerRestart, 
                                                               boolean isArchive){

		return null;
        
    }

   /**
    * Returns null whether or not retriggerSuccessor is set, and the empty body starts no
    * successor.
    */
   public SAP_ITSAMXIAdapterMsgOperationResult failEoioMessage(String messageKey, boolean retriggerSuccessor)
   {
    return null;
  }

  /**
   * Returns null for every max and ascending value, so a caller that pages by max gets no keys to
   * count or sort.
   */
  public SAP_ITSAMXIAdapterMessageKey[] getOvMessageKeys (Byte[][] viewDataHash,
                                                          SAP_ITSAMXIMsgOvPeriod period,
                                                          java.lang.String[] status,
                                                          int max,
                                                          boolean ascending){
                                                    
    return null;
  }

    public SAP_ITSAMXIMsgOvPeriod[] getOvPeriods(){
    	return null;

    } 

    public SAP_ITSAMXIAsyncCancelRestartJobStatusList getStatusForAsyncProcessorJobs(){
    	return null;

    } 

    public java.lang.String[] getSenderParties() {

		return null;
            
    }

    public java.lang.String[] getReceiverParties() {

		return null;
            
    }

    public java.lang.String[] getInterfaces() {

		return null;
            
    }

    public java.lang.String[] getNamespaces() {

		return null;
            
    }
    
    public java.lang.String[] getReceiverNames() {

		return null;
            
    }

    public java.lang.String[] getSenderNames() {

		return null;
            
    }

    public SAP_ITSAMXIAttributeMetadata[] fetchLMSAttributesByInterface(SAP_ITSAMXIMessageInterface messageInterface) {

		return null;
            
    }

    public SAP_ITSAMXIMessageInterface[] fetchLMSInterfaces() {

		return null;
            
    }

    /**
     * messagecount limits nothing here; the result is null for any key array, including a null or
     * empty one.
     */
    public SAP_ITSAMXIAdapterMessageList getMessages(SAP_ITSAMXIAdapterMessageKey[] messageKeys, 
                                                     long messagecount,
                                                     boolean archive) {

   return null;
            
    }

    public SAP_ITSAMXIAdapterMessageList getMessagesWithSuccessors(java.lang.String[] messageKeys, boolean archive, int maxMessageCount) {

		return null;
            
    }

    /**
     * Returns null for either direction, so a loop that walks predecessors until it reaches null
     * stops after the first call.
     */
    public java.lang.String getPredecessorMessageId(java.lang.String messageId, java.lang.String direction) {

		return null;
            
    }

    /**
     * None of the three ID arrays, the filter or the count is read; the result is null for every
     * combination.
     */
    public SAP_ITSAMXIAdapterMessageList getMessagesByIDs(java.lang.String[] messageIds, java.lang.String[] referenceIds, java.lang.String[] correlationIds, boolean archive, SAP_ITSAMXIAdapterMessageFilter adapterFilter, long messagecount) {

        return null;

    }

    public SAP_ITSAMXIAdapterMessageList getMessagesByIDsWithoutTime
   															(java.lang.String[] messageIds, 
    															java.lang.String[] referenceIds, 
    															java.lang.String[] correlationIds,
   															  boolean archive) {

   return null;
            
    }

    /**
     * Returns null instead of a URL, whatever connectionName, secure and archive are.
     */
    public java.lang.String getAdapterUrl(SAP_ITSAMXIAdapterMessageKey messageKey, 
                                          java.lang.String connectionName,
                                          boolean secure,
                                          boolean archive) {

		return null;
            
    }

    public SAP_ITSAMXIAttribute[] getAttributeValues(SAP_ITSAMXIAdapterMessageKey messageKey) {

	return null;
            
    }

    public SAP_ITSAMXIAttribute[] getLMSAttributeValues(SAP_ITSAMXIAdapterMessageKey messageKey, boolean archive) {

		return null;
            
    }

    public SAP_ITSAMXIIFlowDetails[] getIFlowList(String language) {
		return null;
            
    }

     public SAP_ITSAMXIIFlowDetails getIFlowDetails(String iFlowId,String language) {
        return null;
     }

    public SAP_ITSAMXIAttribute[] getIDocMessageDetails(SAP_ITSAMXIAdapterMessageKey messageKey) {
		return null;
            
    }

    /**
     * Neither the attribute array nor logicalOperation is applied; the result is null.
     */
    public SAP_ITSAMXIAdapterMessageList getMsgList(SAP_ITSAMXIAdapterMessageFilter adapterFilter, 
    												long messagecount,
    												SAP_ITSAMXIAttribute[] attributes,
    												java.lang.String logicalOperation) {

		return null;

    }

     /**
      * Takes the same arguments as the period-based cancelMessages and likewise returns null.
      */
     public SAP_ITSAMXIAdapterMsgOperationResult resendMessages(Byte[][] viewDataHash, SAP_ITSAMXIMsgOvPeriod period, java.lang.String[] status) {
           return null;
     }

    public SAP_ITSAMXIAdapterMessageList getMessageList(SAP_ITSAMXIAdapterMessageFilter adapterFilter, 
                                                        long messagecount) {
		return null;
            
    }

     /**
      * Key-based overload of cancelMessages; it also returns null, so neither overload gives
      * per-key results.
      */
     public SAP_ITSAMXIAdapterMsgOperationResult[] cancelMessages(String[] messageKeys) {
    	return null;

    }

  /**
   * skipValidation and skipBlacklisted change nothing; like both resendMessages overloads and
   * resendMessagesInclValidation, this returns null.
   */
  public SAP_ITSAMXIAdapterMsgOperationResult[] resendMessagesWithVerification(java.lang.String[] messageKeys,
                                                                               boolean skipValidation, boolean skipBlacklisted) {
		return null;
            
    }

    public SAP_ITSAMXIAdapterMsgOperationResult[] resendMessages(java.lang.String[] messageKeys){

		return null;
        
    }

    /**
     * Returns null for any key and version, so no restart result is available.
     */
    public SAP_ITSAMXIAdapterMsgOperationResult restartMessageVersion(String messageKey,String version) {
		return null;
    }

    public SAP_ITSAMXIAdapterMsgOperationResult[] resendMessagesInclValidation(java.lang.String[] messageKeys, boolean skipValidation) {
		return null;
        
    }

    public SAP_ITSAMXIAdapterMessageList RetrieveVersionMessages(String messagekey,String direction,boolean isArchive) {
    	return null;
        
    }

    /**
     * Empty, so getStarted keeps returning false afterwards; StopService below is empty as well.
     */
    public void StartService()
    {
    }

    public void StopService()
    {
    }

	/**
	 * Returns null rather than an ObjectName and leaves getRequestedState at 5, whatever
	 * RequestedState and TimeoutPeriod are.
	 */
	public ObjectName RequestStateChange(	short RequestedState, 
                                        	Date TimeoutPeriod)
	{
		
		return null;

	}

    public java.lang.String[] RetrieveErrorLabels() {
		return null;
        
    }

    /**
     * Returns null, not an empty string, for every key and archive flag.
     */
    public java.lang.String RetrieveMessageContent(java.lang.String MessageKey,boolean Archive)
    {
		return null;
      
	}

   public java.lang.String RetrieveRootDocument(String MessageKey) 
   {
		return null;
	
	}

     public String[] RetrieveConnectionTypes(){
		return null;
	}

   public SAP_ITSAMXIMsgOvMetaData RetrieveMsgOvMetaData(java.lang.String DataKey)
   {

		return null;
   }

   public SAP_ITSAMXIMsgOvList RetrieveMessageOvList(SAP_ITSAMXIMsgOvFilter adapterOvFilter)
	{
		return null;

   }

    /**
     * Returns null rather than an empty array, so code that loops over audit log entries must
     * check for null.
     */
    public SAP_ITSAMXIAuditLogEntryData[] getAuditLogEntries(String MessageKey, boolean Archive) {

      return null;

    }

    public String getXIMessage(String MessageKey) {

		return null;
            
    }

   public SAP_ITSAMXIAcknowledgment[] getMessageAcknowledgments(String messageID, boolean archive) {

		return null;
            
   }
   
	public String fetchSystemUrl() {
			return null;
    }

    /**
     * Returns null rather than a result, so a caller cannot confirm deletion from the return
     * value.
     */
    public SAP_ITSAMXIAdapterMsgOperationResult deleteMessage(String messageKey) {
		return null;
    }

}
