/*
 * Holds the monitoring properties of one adapter message as a serializable, mutable record. Each
 * field is read and written through a matching getter and setter pair. No accessor validates,
 * converts, copies or derives a value: each setter assigns its argument to one field and each
 * getter returns that field, so nested interface, party, attribute and Date objects are shared by
 * reference with the caller. Fields start at null, 0 or false until set, and callers may set them
 * in any order. Caption, Description and ElementName have no setters, so only the three-argument
 * constructor can fill them.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

import java.util.Date;

/**
 * The data of an adapter message.
 *
 */
public class SAP_ITSAMXIAdapterMessageData implements java.io.Serializable {
    
    /** Durationof the message */
     private long Duration = 0; 
     /** Identifier of the server computing node of the message processing node,
     *   example: 4711 */
     private int ServerNodeId = 0;;
     /** Sizeof the message in bytes,example: 876"*/
     private long MessageSize = 0; 
     /** Identifier given to parent Message</p> 
     *   if message was splitted, example: b741f7d508dc11d9d21a00188b703c61 */
     private String ParentID = null;
     /**Idenifier given to root Message </p>
     *  if message was splitted, example: b741f7d508dc11d9d21a00188b703c61  */
     private String RootID = null;
     /**Message ID, a unique key of the message,example:a55b71e908dc11d9d21a00188b703c61  */
     private String MessageID = null;
     /** Start time of the message processing in UTC timestamp format,example: Fri Nov 14 07:11 +0000 2008  */
     private java.util.Date StartTime = null;
     /** End time of the message processing in UTC timestamp format,example: Thu Jan 01 01:00 +0000 1970 */
     private java.util.Date EndTime  = null;
     /** Status of the message, example: FINALERROR  */
     private String Status = null;
     /** Sender Name,example:SENDERXI  */
     private String SenderName = null;
     /** Receiver name,example:RECEIVERXI  */
     private String ReceiverName = null;
     /** MessageDataSenderInterfaceName,example: MSGDATASENDERINTERFACERE  */
     private SAP_ITSAMXIMessageInterface MsgDataSenderInterface;
     /** MessageDataSenderParty,example:MSGDATASENDERPARTYRE  */
     private SAP_ITSAMXIMessageParty MsgDataSenderParty;
     /** MessageDataReceiverInterfaceName,example: MSGDATARECEIVERINTERFACERE  */
     private SAP_ITSAMXIMessageInterface MsgDataReceiverInterface;
     /** MessageDataReceiverParty,exmaple:MSGDATARECEIVERPARTYRE",  */
     private SAP_ITSAMXIMessageParty MsgDataReceiverParty;
     /** User defined search attributes */
     private SAP_ITSAMXIAttribute[] UserDefinedSearchAttributes;
     /** Message key */
     private String MessageKey = null;
     /** Quality of service of the Message,example:EOIO */
     private String QualityOfService = null;
     /** Error category,example:APPL_ERROR */
     private String ErrorCategory = null;
     /** Error code,example:DRMS_COMPONENT_DOWN */
     private String ErrorCode = null;
     /** Error label */
     private int ErrorLabel = 0;
     /** Is message restartable?,example:N */
     private String Restartable = null;
     /** Is payload editable ,example:N */
     private String Editable = null;
     /** Is message cancellable,example:N */
     private String Cancelable = null;
     /** Serialization context,example:RISOPQOLY */
     private String SerializationContext = null;
     /** Software component */
     private String SoftwareComponent = null;
     /** Business eengine message classification,example:PC */
     private String BusinessMessage = null;
     /** Application Component , example:CAF-POM*/
     private String ApplicationComponent = null;
     /** Service definition*/
     private String ServiceDefinition = null;
     /** The receiver operation,example:Send_Md */
     private String MessageDataReceiverOperation = null;
     /** The message interface */
     private SAP_ITSAMXIMessageInterface MsgDataMessInterface;
     /** Schedule time of the message in UTC timestamp format   */
     private Date ScheduleTime = null;
     /** Persist until time of the message in UTC timestamp format   */
     private Date PersistUntil = null;
     /** Reference ID of the message, example:f67f1a00875c11dda30100177f066b50 */
     private String ReferenceID = null;
     /** Protocol, example: RFC   */
     private String Protocol = null;
     /** Message Type, example: DocERPPOSDateChanged */
     private String MessageType = null;
     /** Headers    */
     private String Headers = null;
     /** Endpoint  */
     private String Endpoint = null;
     /** Direction, example I */
     private String Direction = null;
     /** Credential    */
     private String Credential = null;
     /** Correlation id */
     private String CorrelationID = null;
    /** Sequence id, example: d4cb97d1875b11ddcfdb0400080705b6 */
     private String SequenceID = null;
     /** Sequence number   */
     private Long SequenceNumber = null;
     /** Scenario identifier */
     private String ScenarioIdentifier = null;
     /** Connection name */
     private String ConnectionName = null;
     /** Transport   */
     private String Transport = null;
      /** ValidUntil */
     private Date ValidUntil = null;;
     /** Sender operation, example: Send_Msg_Priority_Async */
     private String MessageDataSenderOperation = null;
     /** Version,example:3.0 */
     private String Version = null;
     /** Version type,example:A */
     private String VersionType = null;
     /** TechAck,example: NONE */
     private String TechAck = null;
     /** Functional Ack,example: Yes */
     private String FunctionalAck = null;
     /** TechAckText,example: None */
     private String TechAckText = null;
     /** FunctionalAckText,example: Negative */
     private String FunctionalAckText = null;
     /** WasEdit,example:true*/
     private boolean WasEdit = false;
     /** MissingPayloadPermissionWarning,example:true*/
     private boolean MissingPayloadPermissionWarning = false;
     /** Admin user  */
     private String AdminUser = null; 
     
     /**ElementName: Name of the CIM instance object */
     private String ElementName = null;
    
    /** Message Caption     
     *  Example: 'acquisitionEvent_2008-11-12-16-18-50_2' */
    private String Caption = null;
    
    /** Message Description     
     *  Example: Message acquisitionEvent_2008-11-12-16-18-50_2 sent from sytem XXXXX to system YYYYY
    */
    private String Description = null;
    
    
     /**
      * The partner and EDI fields below start at null or 0 and are filled only through their own
      * setters. No other member here reads them, so their values never influence the message
      * fields declared above.
      */
     private String partnerName = null;
		private String ediDirection= null;
		private String messageFormat = null;
		private String ediInterchangeNumber = null;
		private String ediMessageType= null;
		/**
		 * payloadSize is kept apart from MessageSize, and setting one leaves the other unchanged,
		 * so a record can report 876 for one and 0 for the other.
		 */
		private long payloadSize = 0;
		/**
		 * This long has no initializer, but it still starts at 0 because that is the Java default
		 * for fields, the same starting value as payloadSize.
		 */
		private long messagePriority;
		private String ediIdocNumber = null;
		private String slaMet = null;
		private String ediTechAckStatus = null;
		private String ediFuncAckStatus = null;
		private String ediMessageVersion = null;
		private String partnerType = null;
		private String partyName = null;
		private String parentGroup = null;
		private String partnerIndustry = null;
		private String partnerRegion = null;
		private String senderPartnerName = null;
		private String receiverPartnerName = null;
		private String documentNumber = null;
		private String documentType = null;
		private String senderID = null;
		private String receiverID = null;
		private String senderPartnerType = null;
		private String receiverPartnerType = null;
		private String senderParentGroup = null;
		private String receiverParentGroup = null;
		private String partnerStatus = null;

		/**
		 * Returns null until setPartnerStatus has been called, since the field starts as null.
		 */
		public String getPartnerStatus() {
			return partnerStatus;
		}

		public void setPartnerStatus(String partnerStatus) {
			this.partnerStatus = partnerStatus;
		}	
		
		/**
		 * The sender and receiver partner fields are separate from partnerType, partnerName and
		 * parentGroup. Nothing copies values between them, so a caller that fills one set must
		 * fill the other itself if both are read.
		 */
		public String getSenderPartnerType() {
			return senderPartnerType;
		}

		public void setSenderPartnerType(String senderPartnerType) {
			this.senderPartnerType = senderPartnerType;
		}

		public String getReceiverPartnerType() {
			return receiverPartnerType;
		}

		public void setReceiverPartnerType(String receiverPartnerType) {
			this.receiverPartnerType = receiverPartnerType;
		}

		public String getSenderParentGroup() {
			return senderParentGroup;
		}

		public void setSenderParentGroup(String senderParentGroup) {
			this.senderParentGroup = senderParentGroup;
		}

		public String getReceiverParentGroup() {
			return receiverParentGroup;
		}

		public void setReceiverParentGroup(String receiverParentGroup) {
			this.receiverParentGroup = receiverParentGroup;
		}

		/**
		 * senderID and receiverID are free text, and nothing ties them to senderPartnerName or to
		 * SenderName.
		 */
		public String getSenderID() {
			return senderID;
		}

		public void setSenderID(String senderID) {
			this.senderID = senderID;
		}

		public String getReceiverID() {
			return receiverID;
		}

		public void setReceiverID(String receiverID) {
			this.receiverID = receiverID;
		}

		public String getSenderPartnerName() {
			return senderPartnerName;
		}

		public void setSenderPartnerName(String senderPartnerName) {
			this.senderPartnerName = senderPartnerName;
		}

		public String getReceiverPartnerName() {
			return receiverPartnerName;
		}

		public void setReceiverPartnerName(String receiverPartnerName) {
			this.receiverPartnerName = receiverPartnerName;
		}

		/**
		 * documentNumber and documentType are stored as given, with no check that a type
		 * accompanies a number.
		 */
		public String getDocumentNumber() {
			return documentNumber;
		}

		public void setDocumentNumber(String documentNumber) {
			this.documentNumber = documentNumber;
		}

		public String getDocumentType() {
			return documentType;
		}

		public void setDocumentType(String documentType) {
			this.documentType = documentType;
		}

		public String getPartnerName() {
			return partnerName;
		}

		public void setPartnerName(String partnerName) {
			this.partnerName = partnerName;
		}
		
		public String getPartnerType() {
			return partnerType;
		}

		public void setPartnerType(String partnerType) {
			this.partnerType = partnerType;
		}

		/**
		 * partyName is a plain string kept apart from the MsgDataSenderParty and
		 * MsgDataReceiverParty objects, and setting it changes neither object.
		 */
		public String getPartyName() {
			return partyName;
		}

		public void setPartyName(String partyName) {
			this.partyName = partyName;
		}

		public String getParentGroup() {
			return parentGroup;
		}

		public void setParentGroup(String parentGroup) {
			this.parentGroup = parentGroup;
		}

		public String getPartnerIndustry() {
			return partnerIndustry;
		}

		public void setPartnerIndustry(String partnerIndustry) {
			this.partnerIndustry = partnerIndustry;
		}

		public String getPartnerRegion() {
			return partnerRegion;
		}

		public void setPartnerRegion(String partnerRegion) {
			this.partnerRegion = partnerRegion;
		}

		 /**
		  * The EDI accessors below pass strings through unchanged, so values held in
		  * ediInterchangeNumber or ediIdocNumber keep any leading zeros they arrive with.
		  */
		 public String getEdiMessageVersion() {
				return ediMessageVersion;
			}

			public void setEdiMessageVersion(String ediMessageVersion) {
				this.ediMessageVersion = ediMessageVersion;
			}
			
			public String getEdiDirection() {
				return ediDirection;
			}

			public void setEdiDirection(String ediDirection) {
				this.ediDirection = ediDirection;
			}

			public String getMessageFormat() {
				return messageFormat;
			}

			public void setMessageFormat(String messageFormat) {
				this.messageFormat = messageFormat;
			}

			public String getEdiInterchangeNumber() {
				return ediInterchangeNumber;
			}

			public void setEdiInterchangeNumber(String ediInterchangeNumber) {
				this.ediInterchangeNumber = ediInterchangeNumber;
			}
			
			public String getEdiMessageType() {
				return ediMessageType;
			}

			public void setEdiMessageType(String ediMessageType) {
				this.ediMessageType = ediMessageType;
			}

			public long getPayloadSize() {
				return payloadSize;
			}

			public void setPayloadSize(long payloadSize) {
				this.payloadSize = payloadSize;
			}

			/**
			 * The priority is a plain long with no range check, so any value, including a negative
			 * one, is stored and returned as given.
			 */
			public long getMessagePriority() {
				return messagePriority;
			}

			public void setMessagePriority(long messagePriority) {
				this.messagePriority = messagePriority;
			}

			public String getEdiIdocNumber() {
				return ediIdocNumber;
			}

			public void setEdiIdocNumber(String ediIdocNumber) {
				this.ediIdocNumber = ediIdocNumber;
			}

			/**
			 * slaMet is a String rather than a boolean, so it holds whatever text the setter
			 * received. It stays null when never set, and a caller must handle that case apart
			 * from any yes or no value.
			 */
			public String getSlaMet() {
				return slaMet;
			}

			public void setSlaMet(String slaMet) {
				this.slaMet = slaMet;
			}
				
			public String getEdiTechAckStatus() {
				return ediTechAckStatus;
			}

			public void setEdiTechAckStatus(String ediTechAckStatus) {
				this.ediTechAckStatus = ediTechAckStatus;
			}

			public String getEdiFuncAckStatus() {
				return ediFuncAckStatus;
			}

			/**
			 * Like the other EDI setters, this stores the status text as given, and a null
			 * argument returns the field to its starting value.
			 */
			public void setEdiFuncAckStatus(String ediFuncAckStatus) {
				this.ediFuncAckStatus = ediFuncAckStatus;
			
			
		}
    
    /** Message passport     
     * 
    */
		private String passport;
    
    /** TID of the message passport     
     * 
    */
    private String passportTID;
    
    
    
    /**
     * passport and passportTID are independent strings, so setting the passport neither fills nor
     * clears its TID.
     */
    public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getPassportTID() {
		return passportTID;
	}

	public void setPassportTID(String passportTID) {
		this.passportTID = passportTID;
	}

     /**
     * 
     * Constructor
     * 
     */         
    public SAP_ITSAMXIAdapterMessageData() {}
   
    
    /**
     * 
     * Constructor
     * @param Caption 
     * @param Description 
     * @param ElementName 
     * 
     */         

    public SAP_ITSAMXIAdapterMessageData(String Caption,
    		String Description, 
    		String ElementName)
    {
    	// This constructor is the only code that assigns Caption, Description and ElementName. An
    	// instance built with the no-argument constructor keeps all three null for its lifetime.
    	this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }
    
    /**
     * MessageID is stored as given, and nothing here checks its uniqueness or format, so two
     * records may carry the same ID.
     */
    public String getMessageID() {
		return MessageID;
	}



	public void setMessageID(String MessageID) {
		this.MessageID = MessageID;
	}



	/**
	 * RootID and ParentID are set independently of MessageID, and nothing forces them to be filled
	 * or to differ from it.
	 */
	public String getRootID() {
		return RootID;
	}



	public void setRootID(String RootID) {
		this.RootID = RootID;
	}



	public String getParentID() {
		return ParentID;
	}



	public void setParentID(String ParentID) {
		this.ParentID = ParentID;
	}



	/**
	 * The stored Date object itself is returned, not a copy, so changing it through the returned
	 * reference also changes this record's start time.
	 */
	public Date getStartTime() {
		return StartTime;
	}



	public void setStartTime(Date StartTime) {
		this.StartTime = StartTime;
	}



	/**
	 * EndTime is not compared with StartTime, and Duration is not computed from them. With a start
	 * of 07:11 and an end of 07:16, getDuration still returns whatever setDuration stored, which
	 * is 0 if it was never called.
	 */
	public Date getEndTime() {
		return EndTime;
	}



	public void setEndTime(Date EndTime) {
		this.EndTime = EndTime;
	}



	public String getStatus() {
		return Status;
	}



	public void setStatus(String Status) {
		this.Status = Status;
	}



	public String getSenderName() {
		return SenderName;
	}



	public void setSenderName(String SenderName) {
		this.SenderName = SenderName;
	}



	public String getReceiverName() {
		return ReceiverName;
	}



	public void setReceiverName(String ReceiverName) {
		this.ReceiverName = ReceiverName;
	}



	/**
	 * The interface and party objects are kept by reference. When an instance is written with Java
	 * serialization, these objects are written too, so any non-null one must itself be
	 * serializable or writing fails with NotSerializableException.
	 */
	public SAP_ITSAMXIMessageInterface getMsgDataSenderInterface() {
		return MsgDataSenderInterface;
	}



	public void setMsgDataSenderInterface(
			SAP_ITSAMXIMessageInterface msgDataSenderInterface) {
		MsgDataSenderInterface = msgDataSenderInterface;
	}



	public SAP_ITSAMXIMessageParty getMsgDataSenderParty() {
		return MsgDataSenderParty;
	}



	public void setMsgDataSenderParty(SAP_ITSAMXIMessageParty msgDataSenderParty) {
		MsgDataSenderParty = msgDataSenderParty;
	}



	public SAP_ITSAMXIMessageInterface getMsgDataReceiverInterface() {
		return MsgDataReceiverInterface;
	}



	public void setMsgDataReceiverInterface(
			SAP_ITSAMXIMessageInterface msgDataReceiverInterface) {
		MsgDataReceiverInterface = msgDataReceiverInterface;
	}



	public SAP_ITSAMXIMessageParty getMsgDataReceiverParty() {
		return MsgDataReceiverParty;
	}



	public void setMsgDataReceiverParty(
			SAP_ITSAMXIMessageParty msgDataReceiverParty) {
		MsgDataReceiverParty = msgDataReceiverParty;
	}



	/**
	 * The array itself is returned, so changes the caller makes to its elements show up in this
	 * record. The getter returns null until the setter is called.
	 */
	public SAP_ITSAMXIAttribute[] getUserDefinedSearchAttributes() {
		return UserDefinedSearchAttributes;
	}



	public void setUserDefinedSearchAttributes(
			SAP_ITSAMXIAttribute[] userDefinedSearchAttributes) {
		UserDefinedSearchAttributes = userDefinedSearchAttributes;
	}



	public String getMessageKey() {
		return MessageKey;
	}



	public void setMessageKey(String MessageKey) {
		this.MessageKey = MessageKey;
	}



	public String getQualityOfService() {
		return QualityOfService;
	}



	/**
	 * QualityOfService is stored as text such as the EOIO example, and the value is not checked
	 * against any fixed list.
	 */
	public void setQualityOfService(String QualityOfService) {
		this.QualityOfService = QualityOfService;
	}



	public String getErrorCategory() {
		return ErrorCategory;
	}



	public void setErrorCategory(String ErrorCategory) {
		this.ErrorCategory = ErrorCategory;
	}



	public String getErrorCode() {
		return ErrorCode;
	}



	public void setErrorCode(String ErrorCode) {
		this.ErrorCode = ErrorCode;
	}



	/**
	 * ErrorLabel is a primitive int starting at 0, so a caller cannot tell an unset label from one
	 * set to 0.
	 */
	public int getErrorLabel() {
		return ErrorLabel;
	}



	public void setErrorLabel(int ErrorLabel) {
		this.ErrorLabel = ErrorLabel;
	}



	/**
	 * Restartable, Editable and Cancelable are held as text flags such as N rather than booleans,
	 * and no value is checked against a fixed set.
	 */
	public String getRestartable() {
		return Restartable;
	}



	public void setRestartable(String Restartable) {
		this.Restartable = Restartable;
	}



	public String getEditable() {
		return Editable;
	}



	public void setEditable(String Editable) {
		this.Editable = Editable;
	}



	public String getCancelable() {
		return Cancelable;
	}



	public void setCancelable(String Cancelable) {
		this.Cancelable = Cancelable;
	}



	public String getSerializationContext() {
		return SerializationContext;
	}



	public void setSerializationContext(String SerializationContext) {
		this.SerializationContext = SerializationContext;
	}



	public String getSoftwareComponent() {
		return SoftwareComponent;
	}



	public void setSoftwareComponent(String SoftwareComponent) {
		this.SoftwareComponent = SoftwareComponent;
	}



	public String getBusinessMessage() {
		return BusinessMessage;
	}



	public void setBusinessMessage(String BusinessMessage) {
		this.BusinessMessage = BusinessMessage;
	}



	public String getApplicationComponent() {
		return ApplicationComponent;
	}



	public void setApplicationComponent(String ApplicationComponent) {
		this.ApplicationComponent = ApplicationComponent;
	}



	public String getServiceDefinition() {
		return ServiceDefinition;
	}



	public void setServiceDefinition(String ServiceDefinition) {
		this.ServiceDefinition = ServiceDefinition;
	}



	public String getMessageDataReceiverOperation() {
		return MessageDataReceiverOperation;
	}



	public void setMessageDataReceiverOperation(String MessageDataReceiverOperation) {
		this.MessageDataReceiverOperation = MessageDataReceiverOperation;
	}



	public SAP_ITSAMXIMessageInterface getMsgDataMessInterface() {
		return MsgDataMessInterface;
	}



	public void setMsgDataMessInterface(SAP_ITSAMXIMessageInterface msgDataMessInterface) {
		MsgDataMessInterface = msgDataMessInterface;
	}



	public Date getScheduleTime() {
		return ScheduleTime;
	}



	public void setScheduleTime(Date ScheduleTime) {
		this.ScheduleTime = ScheduleTime;
	}



	public Date getPersistUntil() {
		return PersistUntil;
	}



	public void setPersistUntil(Date PersistUntil) {
		this.PersistUntil = PersistUntil;
	}



	public String getReferenceID() {
		return ReferenceID;
	}



	public void setReferenceID(String ReferenceID) {
		this.ReferenceID = ReferenceID;
	}



	public String getProtocol() {
		return Protocol;
	}



	public void setProtocol(String Protocol) {
		this.Protocol = Protocol;
	}



	public String getMessageType() {
		return MessageType;
	}



	public void setMessageType(String MessageType) {
		this.MessageType = MessageType;
	}



	public String getHeaders() {
		return Headers;
	}



	public void setHeaders(String Headers) {
		this.Headers = Headers;
	}



	public String getEndpoint() {
		return Endpoint;
	}



	public void setEndpoint(String Endpoint) {
		this.Endpoint = Endpoint;
	}



	public String getDirection() {
		return Direction;
	}



	public void setDirection(String Direction) {
		this.Direction = Direction;
	}



	/**
	 * Credential is an ordinary, non-transient String field, so it is part of the serialized form
	 * whenever the object is serialized.
	 */
	public String getCredential() {
		return Credential;
	}



	public void setCredential(String Credential) {
		this.Credential = Credential;
	}



	public String getCorrelationID() {
		return CorrelationID;
	}



	public void setCorrelationID(String CorrelationID) {
		this.CorrelationID = CorrelationID;
	}



	public String getSequenceID() {
		return SequenceID;
	}



	public void setSequenceID(String SequenceID) {
		this.SequenceID = SequenceID;
	}



	/**
	 * SequenceNumber is a boxed Long that starts as null. A caller that assigns the result to a
	 * primitive long before it has been set gets a NullPointerException from unboxing.
	 */
	public Long getSequenceNumber() {
		return SequenceNumber;
	}



	/**
	 * Accepts null, which puts the sequence number back into its unset state.
	 */
	public void setSequenceNumber(Long SequenceNumber) {
		this.SequenceNumber = SequenceNumber;
	}



	public String getScenarioIdentifier() {
		return ScenarioIdentifier;
	}



	public void setScenarioIdentifier(String ScenarioIdentifier) {
		this.ScenarioIdentifier = ScenarioIdentifier;
	}



	public String getConnectionName() {
		return ConnectionName;
	}



	public void setConnectionName(String ConnectionName) {
		this.ConnectionName = ConnectionName;
	}



	public String getTransport() {
		return Transport;
	}



	public void setTransport(String Transport) {
		this.Transport = Transport;
	}



	public Date getValidUntil() {
		return ValidUntil;
	}



	/**
	 * ValidUntil, ScheduleTime and PersistUntil are kept by reference like the other Date fields,
	 * and no order between them is enforced.
	 */
	public void setValidUntil(Date ValidUntil) {
		this.ValidUntil = ValidUntil;
	}



	public String getMessageDataSenderOperation() {
		return MessageDataSenderOperation;
	}



	public void setMessageDataSenderOperation(String MessageDataSenderOperation) {
		this.MessageDataSenderOperation = MessageDataSenderOperation;
	}



	public String getVersion() {
		return Version;
	}



	public void setVersion(String Version) {
		this.Version = Version;
	}



	public String getVersionType() {
		return VersionType;
	}



	public void setVersionType(String VersionType) {
		this.VersionType = VersionType;
	}



	public String getTechAck() {
		return TechAck;
	}



	public void setTechAck(String TechAck) {
		this.TechAck = TechAck;
	}



	public String getFunctionalAck() {
		return FunctionalAck;
	}



	public void setFunctionalAck(String FunctionalAck) {
		this.FunctionalAck = FunctionalAck;
	}



	public String getTechAckText() {
		return TechAckText;
	}



	public void setTechAckText(String TechAckText) {
		this.TechAckText = TechAckText;
	}



	public String getFunctionalAckText() {
		return FunctionalAckText;
	}



	public void setFunctionalAckText(String FunctionalAckText) {
		this.FunctionalAckText = FunctionalAckText;
	}



	/**
	 * Unlike the text flags above, WasEdit is a primitive boolean that reads false until set, so
	 * false also covers the never-set case.
	 */
	public boolean getWasEdit() {
		return WasEdit;
	}



	public void setWasEdit(boolean WasEdit) {
		this.WasEdit = WasEdit;
	}



	/**
	 * Returns false until set, which is the field's starting value.
	 */
	public boolean getMissingPayloadPermissionWarning() {
		return MissingPayloadPermissionWarning;
	}



	public void setMissingPayloadPermissionWarning(
			boolean MissingPayloadPermissionWarning) {
		this.MissingPayloadPermissionWarning = MissingPayloadPermissionWarning;
	}



	/**
	 * AdminUser is plain text, stored and returned unchanged.
	 */
	public String getAdminUser() {
		return AdminUser;
	}



	public void setAdminUser(String AdminUser) {
		this.AdminUser = AdminUser;
	}



	/**
	 * These three getters have no matching setters. Their values come only from the three-argument
	 * constructor and otherwise stay null.
	 */
	public String getCaption() {
		return Caption;
	}



	public String getDescription() {
		return Description;
	}



	public String getElementName() {
		return ElementName;
	}
	
	
	/**
	 * Duration is stored as given and never derived from StartTime and EndTime, and no unit is
	 * applied or converted here.
	 */
	public void setDuration(long duration){
		
		this.Duration = duration;
	}
	
	public long getDuration(){
		return  this.Duration;
	}
	
	/**
	 * ServerNodeId is an int starting at 0, so 0 reads the same as an unset node.
	 */
	public void setServerNodeId( int serverNodeId){
		this.ServerNodeId = serverNodeId;
	}
	
	public int getServerNodeId(){
		return this.ServerNodeId;
	}
	
	 /**
	  * MessageSize is separate from payloadSize, and this setter changes only MessageSize.
	  */
	 public void setMessageSize(long messageSize){
		 this.MessageSize = messageSize;
	 }
	 
	 public long getMessageSize(){
		 return this.MessageSize ;
	 }

	/**
	 * timesFailed and retries start at 0, and no method increments them. To count another failure,
	 * a caller must read the value, add one and set it back, for example reading 2 and setting 3.
	 */
	private long timesFailed = 0;
	private int retries = 0;

	/**
	 * timesFailed is a long while retries is an int, so the two counts have different ranges and
	 * are never compared with each other here.
	 */
	public long getTimesFailed() {
		return timesFailed;
	}
	public void setTimesFailed(long timesFailed) {
		this.timesFailed = timesFailed;
	}
	public int getRetries() {
		return retries;
	}
	/**
	 * Any int is accepted, including a negative one, since no lower bound is enforced.
	 */
	public void setRetries(int retries) {
		this.retries = retries;
	}

	
}
