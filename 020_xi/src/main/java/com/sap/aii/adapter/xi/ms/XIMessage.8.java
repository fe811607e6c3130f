package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class XIMessage extends AbstractMessage {

	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");
	
	private MessageContext messageContext = null;

	private boolean traceEOIO = false;

	public String getAckDestination() {
		final String SIGNATURE = "getAckDestination()";
		TRACE.entering(SIGNATURE);
		String ackDest = null;
		
		try {
			XMBHopListHeader header = XMBMessageOperator.getHopListHeader(messageContext.getMessage());
			
			String hopName = XIAdapter.getMyAFInstanceName();
			// Without the instance name this hop cannot be found in the hop list, so the lookup is
			// abandoned and null is returned.
			if (hopName == null) {
				throw new Exception("AF SLD instance name could not be retrieved.");
			}
			// The hop for this instance is looked up by its instance name together with the fixed
			// adapter type, engine type and namespace; the acknowledgement goes to the hop
			// recorded after it.
			XMBHop thisHop = header.getHop(hopName, "AE", "XIRA", "http://sap.com/xi/XI/System");
			XMBHop nextHop = header.getNextHop(thisHop);
			// Any failure along this path, such as a missing hop list, an unknown instance name or
			// no next hop, is traced and swallowed, so callers get null instead of an exception.
			ackDest = nextHop.getHopInfo();
		} catch (Exception xe) {
			TRACE.catching(SIGNATURE, xe);
		}
		
		TRACE.exiting(SIGNATURE,ackDest);
		return ackDest;
	}

	public void setAckAttribute(AckAttribute ackAttribute) {
		final String SIGNATURE = "setAckAttribute(AckAttribute)";
		TRACE.entering(SIGNATURE,new Object[] {ackAttribute});
		XMBMessageOperator.setAckAttribute(messageContext.getMessage(), ackAttribute);
		// The acknowledgement attribute changes the message content, so the rendered form must be
		// produced again.
		isRendered = false;
		TRACE.exiting(SIGNATURE);
	}

	public boolean supportsAppAck() {
		final String SIGNATURE = "supportsAppAck()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getAppAckNotSupported(messageContext.getMessage());	
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean supportsAppError() {
		final String SIGNATURE = "supportsAppError()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getAppErrorAckNotSupported(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean supportsSystemErrorAck() {
		final String SIGNATURE = "supportsSystemErrorAck()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getSysErrorAckNotSupported(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean supportsSystemAck() {
		final String SIGNATURE = "supportsSystemAck()";
		TRACE.entering(SIGNATURE);
		boolean attribute = !XMBMessageOperator.getSysAckNotSupported(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}

	public boolean arrivedAtFinalReceiver() {
		final String SIGNATURE = "arrivedAtFinalReceiver()";
		TRACE.entering(SIGNATURE);
		boolean attribute = XMBMessageOperator.getArrivedAtFinalReceiver(messageContext.getMessage());
		TRACE.exiting(SIGNATURE, new Boolean(attribute));
		return attribute;
	}
	/*
	* Read from XIAdapter internal property, whether to persist incoming sync messages
	*/
	private boolean persistSyncMessages() {
		final String SIGNATURE = "persistSyncMessages()";
		TRACE.entering(SIGNATURE);
		boolean persistSyncMessages = false;
		String internalProps = XIAdapter.getProperty("internal","");
		// The flag is on if the word appears anywhere in the internal property, so any longer
		// option name that contains it switches it on as well.
		if (internalProps != null) {
			if (internalProps.indexOf("persistSyncMessages")>=0) persistSyncMessages = true;
		}
		TRACE.exiting(SIGNATURE, new Boolean(persistSyncMessages));
		return persistSyncMessages;
	}
	
	/*
	* Read from XIAdapter internal property, whether to trace receiver changes of EOIO messages
	*/
	private boolean traceEOIO() {
		final String SIGNATURE = "traceEOIO()";
		TRACE.entering(SIGNATURE);
		boolean traceEOIO = false;
		String internalProps = XIAdapter.getProperty("internal","");
		// The flag is on if the word appears anywhere in the internal property, so any longer
		// option name that contains it switches it on as well.
		if (internalProps != null) {
			if (internalProps.indexOf("traceEOIO")>=0) traceEOIO = true;
		}
		TRACE.exiting(SIGNATURE, new Boolean(traceEOIO));
		return traceEOIO;
	}
	
	
	/**
	 * Sets the specified message property in the dynamic configuration of the <code>Message</code>.
	 * 
	 * @param propNamespace The namespace name of the property to be set.
	 * @param propName The local name of the property to be set.
     * @param propValue The value of the property to be set, null is not allowed. 
	 * @throws InvalidParamException if the namespace, local name or the value of property is null.
	 * @see #getMessageProperty(String propNamespace, String propName)
	 * @see #getMessagePropertyKeys()
	 */
	public void setMessageProperty(String propNamespace, String propName, String propValue) throws InvalidParamException {
		final String SIGNATURE = "setMessageProperty(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] {propNamespace, propName, propValue});
		// The constructor takes the name before the namespace, the reverse of this method's
		// parameter order.
		MessagePropertyKey propKey = new MessagePropertyKey(propName, propNamespace);
		this.setMessageProperty(propKey, propValue);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Gets the value of the property identified with the specified namespace name and local name. When the specified property does not
	 * exist in this <code>Message</code>, the method returns 'null'. 
	 * 
	 * @param propNamespace The namespace name of the property to be requested.
	 * @param propName The local name of the property to be requested.
	 *
	 * @return The value of the property; null if the property does not exist.
	 * @see #setMessageProperty(String propNamespace, String propName, String propValue)
	 * @see #getMessagePropertyKeys()
	 */
	public String getMessageProperty(String propNamespace, String propName) {
		final String SIGNATURE = "getMessageProperty(String, String)";
		TRACE.entering(SIGNATURE, new Object[] {propNamespace, propName });
		// The constructor takes the name before the namespace, the reverse of this method's
		// parameter order.
		MessagePropertyKey propKey = new MessagePropertyKey(propName, propNamespace);
		String propValue = this.getMessageProperty(propKey);
		TRACE.exiting(SIGNATURE, propValue);
		return propValue;
	}
	
	public void setMessageProperty(MessagePropertyKey propKey, String propValue) throws InvalidParamException {
		final String SIGNATURE = "setMessageProperty(MessagePropertyKey, String)";
		TRACE.entering(SIGNATURE, new Object[] {propKey, propValue});

		// Check for not initialized arguments
		if(  propKey == null || propKey.getPropertyNamespace() == null || propKey.getPropertyName() == null || propValue == null ) {
			String error = "One of the parameters is null.";
			InvalidParamException invalidParamEx = new InvalidParamException( error ); 
			TRACE.throwing(SIGNATURE, invalidParamEx );
			throw invalidParamEx;
		}
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage(),
				true);
		dynHeaderConf.put(propKey.getPropertyNamespace(), propKey.getPropertyName(), propValue);
		TRACE.exiting(SIGNATURE);
	}
	
	public String getMessageProperty(MessagePropertyKey propKey) {
		final String SIGNATURE = "getMessageProperty(MessagePropertyKey)";
		TRACE.entering(SIGNATURE, new Object[] {propKey });
		
		String propertyValue = null;
		String propertyNamespace = null;
		String propertyName = null;
		// A null key is passed on as a null namespace and name instead of being rejected, so what
		// is returned then depends on DynamicConfiguration.get.
		if ( propKey != null ) {
			propertyNamespace = propKey.getPropertyNamespace();
			propertyName = propKey.getPropertyName();
		}
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
		// A message without a dynamic configuration header has no properties, so null is returned.
		if (dynHeaderConf != null) {
			propertyValue = dynHeaderConf.get(propertyNamespace, propertyName);
		}

		TRACE.exiting(SIGNATURE, propertyValue);
		return propertyValue;
	}
	
	public void removeMessageProperty(MessagePropertyKey propKey) {
		final String SIGNATURE = "removeMessageProperty(MessagePropertyKey)";
		TRACE.entering(SIGNATURE, new Object[] {propKey });
		String propertyNamespace = null;
		String propertyName = null;
		// As in getMessageProperty, a null key reaches remove as a null namespace and name.
		if ( propKey != null ) {
			propertyNamespace = propKey.getPropertyNamespace();
			propertyName = propKey.getPropertyName();
		}
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
		// Removing from a message without a dynamic configuration header does nothing.
		if (dynHeaderConf != null) {
			dynHeaderConf.remove(propertyNamespace, propertyName);
		}
		TRACE.exiting(SIGNATURE);
		return;
	}
	
	public Set<MessagePropertyKey> getMessagePropertyKeys() {
		final String SIGNATURE = "getMessagePropertyKeys()";
		TRACE.entering(SIGNATURE);
		
		// The set is built anew on each call, so changing it does not change the message; without
		// a dynamic configuration header it is empty.
		HashSet<MessagePropertyKey> propertyKeySet = new HashSet<MessagePropertyKey>();
		DynamicConfiguration dynHeaderConf = XMBMessageOperator.getDynamicConfiguration(messageContext.getMessage());
		if (dynHeaderConf != null) {
			Iterator iter = dynHeaderConf.getKeys();
			while (iter.hasNext()) {
				DynamicConfiguration.Key confKey = (DynamicConfiguration.Key) iter.next();
				// The MessagePropertyKey constructor takes the name first and the namespace
				// second, the reverse of DynamicConfiguration.Key.
				MessagePropertyKey msgPropKey = new MessagePropertyKey(confKey.getName(), confKey.getNamespace());
				propertyKeySet.add(msgPropKey);
			}
		}

		TRACE.exiting(SIGNATURE, propertyKeySet);
		return propertyKeySet;
	}
	
	/**
	 * Returns whether the current <code>Message</code> is an acknowledgement or not.
	 * 
	 * @return true, if the current <code>Message</code> is an acknowledgement; false, otherwise.
	 */
	@Override
	public boolean isAck() {
		final String SIGNATURE = "isAck()";
		TRACE.entering(SIGNATURE);
		
		Message xmbMessage = messageContext.getMessage();
		boolean isAck = XMBMessageOperator.isAck(xmbMessage);
		TRACE.exiting(SIGNATURE, new Boolean(isAck));
		return isAck;
	}
	
	/**
	 * Returns true, if this <code>Message</code> is the specific type of acknowledgement specified by the parameter,
	 * otherwise, it returns false.
	 * 
	 * @param ackType The type of acknowledgement.
	 */
	public boolean isAck(AckType ackType) {
		final String SIGNATURE = "isAck(AckType)";
		TRACE.entering(SIGNATURE, new Object[] { ackType });
		
		boolean isAck = false;
		Message xmbMessage = messageContext.getMessage();
		// Each acknowledgement type needs both the right message class and the right status; a
		// type not handled below gives false.
		if ( ackType  == AckType.APPLICATION ) {
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.OK) ) {
				isAck = true;
			}
		}
		else if ( ackType == AckType.APPLICATION_ERROR ) {
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.ERROR) ) {
				isAck = true;
			}
		}
		else if ( ackType == AckType.SYSTEM ) {
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.OK) ) {
				isAck = true;
			}
		}
		else if ( ackType == AckType.SYSTEM_ERROR ){
			if( ( getMessageClass() == com.sap.engine.interfaces.messaging.api.MessageClass.SYSTEM_ACK) && 
				( XMBMessageOperator.getAckStatus(xmbMessage) == AckStatus.ERROR) ) {
				isAck = true;
			}
		}

		TRACE.exiting(SIGNATURE, new Boolean(isAck));
		return isAck;
	}
	
	public boolean isAckRequested() {
		final String SIGNATURE = "isAckRequested()";
		TRACE.entering(SIGNATURE);
		
		// True if any of the four acknowledgement types was requested.
		boolean isRequested =  isAckRequested(AckType.APPLICATION) || isAckRequested(AckType.APPLICATION_ERROR) || 
							   isAckRequested(AckType.SYSTEM) || isAckRequested(AckType.SYSTEM_ERROR);
		
		TRACE.exiting(SIGNATURE, new Boolean(isRequested));
		return isRequested;
	}
	
	public boolean isAckRequested(AckType ackType) {
		final String SIGNATURE = "isAckRequested(AckType)";
		TRACE.entering(SIGNATURE, new Object[] { ackType });
		
		boolean isRequested = false;
		Message xmbMessage = messageContext.getMessage();
		// An acknowledgement type not handled below counts as not requested.
		if ( ackType  == AckType.APPLICATION ) {
			isRequested = XMBMessageOperator.getApplicationAckRequested(xmbMessage);
		}
		else if ( ackType == AckType.APPLICATION_ERROR ) {
			isRequested = XMBMessageOperator.getApplicationErrorAckRequested(xmbMessage);
		}
		else if ( ackType == AckType.SYSTEM ) {
			isRequested = XMBMessageOperator.getSystemAckRequested(xmbMessage);
		}
		else if ( ackType == AckType.SYSTEM_ERROR ){
			isRequested = XMBMessageOperator.getSystemErrorAckRequested(xmbMessage);
		}
		
		TRACE.exiting(SIGNATURE, new Boolean(isRequested));
		return isRequested;
	}
	
	/**
	 * Creates a <code>ErrorInfo</code> container for the <code>Message</code>. 
	 * This <code>ErrorInfo</code> instance can be used for setting error information
	 * by the <code>setErrorInfo</code> method.  
	 *
	 * @return ErrorInfo container.
	 * @see ErrorInfo
	 * @see #setErrorInfo(ErrorInfo)
	 * @see #getErrorInfo()
	 */
	public ErrorInfo createErrorInfo() {
		final String SIGNATURE = "createErrorInfo()";
		TRACE.entering(SIGNATURE);
		ErrorInfo errorInfoImpl = new XIErrorInfoImpl();
		TRACE.exiting(SIGNATURE, errorInfoImpl);
		return errorInfoImpl;
	}
	 
	/**
	 * Assigns error information to the <code>Message</code> in the form of a <code>ErrorInfo</code> object.
	 * Any existing error header is replaced by the new error information, and the message class
	 * is set to <code>APPLICATION_ERROR</code>.
	 * 
	 * @param errorInfo Error information as ErrorInfo object to be assigned to the
	 *                  Message. Must not be null.
	 * @throws InvalidParamException
	 *              if parameter is null or the type of the <code>ErrorInfo</code> object is wrong.
	 * @see #getErrorInfo()
	 * @see #createErrorInfo()
	 */
	public void setErrorInfo(ErrorInfo errorInfo) throws InvalidParamException {
		final String SIGNATURE = "setErrorInfo(ErrorInfo)";
		TRACE.entering(SIGNATURE, new Object[] { errorInfo });
		// Check for not initialized error info object or null.
		if ( errorInfo == null  ) {
			final String error = "The ErrorInfo container must not be null.";
			TRACE.warningT(SIGNATURE, error);
			InvalidParamException ipe = new InvalidParamException(error);
			TRACE.throwing(SIGNATURE, ipe);
			throw ipe;
		}
		// Check the type of the ErrorInfo object.
		if ( ! ( errorInfo instanceof XIErrorInfoImpl ) ) {
			final String error = "The ErrorInfo container must be of type XIErrorInfoImpl.";
			TRACE.warningT(SIGNATURE, error);
			InvalidParamException ipe = new InvalidParamException(error);
			TRACE.throwing(SIGNATURE, ipe);
			throw ipe;
		}
		XIErrorInfoImpl xiErrorInfo = (XIErrorInfoImpl) errorInfo;
		Message xmbMessage = messageContext.getMessage();
		// fresh start
		XMBMessageOperator.setEmptyErrorHeader(xmbMessage);
		// set error relevant attributes...
		XMBMessageOperator.setErrorCategory(xmbMessage, ErrorCategory.valueOf(xiErrorInfo.getErrorCategoy()) );
		XMBMessageOperator.setErrorCode(xmbMessage, xiErrorInfo.getErrorCode());
		XMBMessageOperator.setErrorArea(xmbMessage, xiErrorInfo.getErrorArea());
		XMBMessageOperator.setApplicationFaultMessage(xmbMessage, xiErrorInfo.getApplicationFaultInterface());
		XMBMessageOperator.setApplicationFaultMessageNamespace(xmbMessage, xiErrorInfo.getApplicationFaultInterfaceNamespace());
		XMBMessageOperator.setAdditionalErrorText(xmbMessage, xiErrorInfo.getAdditionalErrorText());
		XMBMessageOperator.setErrorParameterP1(xmbMessage, xiErrorInfo.getAttribute("P1"));
		XMBMessageOperator.setErrorParameterP2(xmbMessage, xiErrorInfo.getAttribute("P2"));
		XMBMessageOperator.setErrorParameterP3(xmbMessage, xiErrorInfo.getAttribute("P3"));
		XMBMessageOperator.setErrorParameterP4(xmbMessage, xiErrorInfo.getAttribute("P4"));
		// Assigning error information always turns the message into an application error, whatever
		// its previous class.
		setMessageClass(com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_ERROR);
		// The header and message class were rewritten above, so the rendered form must be produced
		// again.
		isRendered = false;
		TRACE.exiting(SIGNATURE);
	}
    /**
     * Removes the Header <code>XIErrorHeader</code> from message. 
     * 
     * @see #getErrorInfo()
     * @see #createErrorInfo()
     */
    public void deleteXIErrorHeader() {

        final String SIGNATURE = "deleteXIErrorHeader()";
        TRACE.entering(SIGNATURE);
        //removes the XIErrorHeader from the XI-Message!
        //The Header will be rebuild by assignment of a
        //ErrorInfo in a subsequent call of the setErrorInfo method.
        XMBMessageOperator.setErrorHeader(messageContext.getMessage(), null);
        TRACE.exiting(SIGNATURE);

    }
	
	/**
	 * Returns the error information assigned to the <code>Message</code>. 
	 * 
	 * @return Error information assigned to the Message. If no error information is assigned, 
	 *         the method returns "null".
	 * @see #setErrorInfo(ErrorInfo errorInfo)
     * @see #createErrorInfo()
	 */
	 public ErrorInfo getErrorInfo() {
		 final String SIGNATURE = "getErrorInfo()";
		 TRACE.entering(SIGNATURE);
		 // No error header
		 Message xmbMessage = messageContext.getMessage();
		 // Without an error header, null is returned rather than an empty ErrorInfo.
		 if ( XMBMessageOperator.getErrorHeader(xmbMessage) == null ) {
			 TRACE.exiting(SIGNATURE, null);
			 return null;
		 }
		 XIErrorInfoImpl xiErrorInfo = new XIErrorInfoImpl();
		 String errorCategory = XMBMessageOperator.getErrorCategory(xmbMessage);
		 String errorCode = XMBMessageOperator.getErrorCode(xmbMessage);
		 String errorArea = XMBMessageOperator.getErrorArea(xmbMessage);
		 String applicationFault = XMBMessageOperator.getApplicationFaultMessage(xmbMessage);
		 String applicationFaultNS = XMBMessageOperator.getApplicationFaultMessageNamespace(xmbMessage);
		 String errorText = XMBMessageOperator.getAdditionalErrorText(xmbMessage);
		 // If setting an attribute fails, the error is traced and the attributes after it stay
		 // unset; the fault interface and error text below are still set.
		 try {
			 xiErrorInfo.setAttribute("ErrorCategory", errorCategory);
			 xiErrorInfo.setAttribute("ErrorCode", errorCode);
			 xiErrorInfo.setAttribute("P1", XMBMessageOperator.getErrorParameterP1(xmbMessage));
			 xiErrorInfo.setAttribute("P2", XMBMessageOperator.getErrorParameterP2(xmbMessage));
			 xiErrorInfo.setAttribute("P3", XMBMessageOperator.getErrorParameterP3(xmbMessage));
			 xiErrorInfo.setAttribute("P4", XMBMessageOperator.getErrorParameterP4(xmbMessage));

		 } catch (InvalidParamException ipe) {
			 TRACE.catching(SIGNATURE, ipe);
		 }
		 xiErrorInfo.setApplicationFaultInterface(applicationFault, applicationFaultNS, errorArea);
		 xiErrorInfo.setAdditionalErrorText(errorText);

		 TRACE.exiting(SIGNATURE, xiErrorInfo);
		 return xiErrorInfo;
	 }
	 
	 /**
	  * Assigns the <code>Party</code> of the receiver partner.
	 * <p>
	 * For Exactly-Once-In-Order messages, a warning is traced when EOIO tracing is switched on and
	 * the assigned party differs from the one currently assigned to the <code>Message</code>.
	  * 
	  * @param toParty Party of the receiver partner to be assigned.
	  */
	 public void setToParty(Party toParty) {
		 final String SIGNATURE = "setToParty(Party)";
		 TRACE.entering(SIGNATURE, new Object[] { toParty });
 		 // Check if a different party for a linked message than the initial party is assigned
 		 if (traceEOIO && TRACE.beLogged(400)) {
 			 QualityOfService xmbQoS = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
 			 if(xmbQoS == QualityOfService.EXACTLY_ONCE_IN_ORDER){
 				 Party currentParty = getToParty();
 				// Only a previously assigned non-empty party counts as a change; switching to null
 				// is reported, and the first assignment onto an empty party never is.
 				if ( ( currentParty != null && currentParty.getName().length() > 0 ) && ( toParty == null || ( !currentParty.getName().equals(toParty.getName()) ) ) ) {
 					TRACE.warningT(SIGNATURE,"Receiver Party of EOIO message {0} changed from {1} to {2}", new Object[]{getMessageKey(), currentParty.getName(), toParty == null ? "<null>" : toParty.getName()});
 					// The throwaway exception is built only to record the caller's stack in the
 					// trace, showing where the receiver was changed.
 					TRACE.traceThrowable(400,"Receiver Party changed for message...", new Exception("EOIO trace"));
 				 }
 			 }
 		 }
 		 Message xmbMessage = messageContext.getMessage();
		 if ( toParty != null ) {
			 XMBMessageOperator.setReceiverParty(xmbMessage, toParty.getName(),"http://sap.com/xi/XI", "XIParty" );
		 } else {
			 // A null party is stored as an empty name rather than removed, which is why the EOIO
			 // check above treats an empty current name as unassigned.
			 XMBMessageOperator.setReceiverParty(xmbMessage, "","http://sap.com/xi/XI", "XIParty" );
		 }
		 TRACE.exiting(SIGNATURE);
	 }
	
	 /**
	  * Assigns the <code>Service</code> of the receiver partner.
	 * <p>
	 * For Exactly-Once-In-Order messages, a warning is traced when EOIO tracing is switched on and
	 * the assigned service differs from the one currently assigned to the <code>Message</code>.
	  * 
	  * @param toService Service of the receiver partner to be assigned.
	  */
	 public void setToService(Service toService) {
		 final String SIGNATURE = "setToService(Service)";
		 TRACE.entering(SIGNATURE, new Object[] { toService });
		 
 		 // Check if a different service for a linked message than the initial service is assigned
		 if (traceEOIO && TRACE.beLogged(400)) {
			 QualityOfService xmbQoS = XMBMessageOperator.getQualityOfService(messageContext.getMessage());
			 if(xmbQoS == QualityOfService.EXACTLY_ONCE_IN_ORDER){
 				 Service currentService = getToService();
 				 // Same rule as for the party: only a change away from a non-empty service is
 				 // reported, including a change to null.
 				 if ( ( currentService != null && currentService.getName().length() > 0 ) && ( toService == null || ( !currentService.getName().equals(toService.getName()) ) ) ){
 					 TRACE.warningT(SIGNATURE,"Receiver Service of EOIO message {0} changed from {1} to {2}", new Object[]{getMessageKey(), currentService.getName(), toService == null ? "<null>" : toService.getName()});
 					 TRACE.traceThrowable(400,"Receiver Service changed for message...", new Exception("EOIO trace"));
 				 }
 			 }
 		 }
 		 
		 Message xmbMessage = messageContext.getMessage();
		 if ( toService != null ) {
			 XMBMessageOperator.setReceiverService(xmbMessage, toService.getName());
		 } else {
			 // A null service is stored as an empty name, matching the empty-name test in the EOIO
			 // check above.
			 XMBMessageOperator.setReceiverService(xmbMessage, "");
		 }
        
		 TRACE.exiting(SIGNATURE);
	 }
     

}
