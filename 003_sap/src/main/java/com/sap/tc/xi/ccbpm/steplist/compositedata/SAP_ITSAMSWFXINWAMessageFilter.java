/*
 * Holds filter values for messages: type, direction, service interface namespace and name,
 * operation and message ID, next to a shared SAP_ITSAMSWFXINWAPIStepBaseFilter. All values are
 * plain strings stored as given, with no check that they agree with one another. The four
 * descriptive fields have getters only, so they are set once through the four-argument constructor
 * or stay null.
 */
package com.sap.tc.xi.ccbpm.steplist.compositedata;

public class SAP_ITSAMSWFXINWAMessageFilter 
{
	/**
	 * Null until setBasicFilterCriteria runs. Only the reference is stored, so one base filter
	 * object may be shared by several filters, and a change to it affects all of them.
	 */
	private SAP_ITSAMSWFXINWAPIStepBaseFilter BasicFilterCriteria;
	
	private String MessageType = null;
	
	private String MessageDirection = null;

	/**
	 * Namespace and name are separate fields and are never combined here. A caller that needs a
	 * qualified interface must join them itself.
	 */
	private String ServiceInterfaceNamespace = null;
	
	private String ServiceInterfaceName = null;
	
	private String Operation = null;
	
	private String MessageId = null;
	
	private String MethodParametersId = null; 
	
	private String Caption = null; 
	
	private String Description = null; 
	
	private String ElementName = null; 

	public SAP_ITSAMSWFXINWAMessageFilter() { } 
	
	public SAP_ITSAMSWFXINWAMessageFilter( 
		String	_MethodParametersId, 
		String  _Caption,
		String  _Description,
		String  _ElementName
	)
	{ 
		MethodParametersId	= 	_MethodParametersId;
		Caption 			=  	_Caption; 
		Description 		= 	_Description; 
		ElementName 		= 	_ElementName;
	} 

	public SAP_ITSAMSWFXINWAPIStepBaseFilter getBasicFilterCriteria() {
		return BasicFilterCriteria;
	}

	public void setBasicFilterCriteria(
			SAP_ITSAMSWFXINWAPIStepBaseFilter basicFilterCriteria) {
		BasicFilterCriteria = basicFilterCriteria;
	}

	public String getMessageType() {
		return MessageType;
	}

	public void setMessageType(String messageType) {
		MessageType = messageType;
	}

	public String getMessageDirection() {
		return MessageDirection;
	}

	public void setMessageDirection(String messageDirection) {
		MessageDirection = messageDirection;
	}

	public String getServiceInterfaceNamespace() {
		return ServiceInterfaceNamespace;
	}

	public void setServiceInterfaceNamespace(String serviceInterfaceNamespace) {
		ServiceInterfaceNamespace = serviceInterfaceNamespace;
	}

	public String getServiceInterfaceName() {
		return ServiceInterfaceName;
	}

	public void setServiceInterfaceName(String serviceInterfaceName) {
		ServiceInterfaceName = serviceInterfaceName;
	}

	public String getOperation() {
		return Operation;
	}

	public void setOperation(String operation) {
		Operation = operation;
	}

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		MessageId = messageId;
	}

	public String getMethodParametersId() {
		return MethodParametersId;
	}

	public String getCaption() {
		return Caption;
	}

	public String getDescription() {
		return Description;
	}

	public String getElementName() {
		return ElementName;
	}
}
