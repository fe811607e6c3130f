/*
 * Holds a flat, serializable set of optional message selection values (IDoc, time range, party,
 * interface, error, status, ID lists and B2B/EDI partner fields) and applies no logic of its own.
 * A caller builds an instance, sets only the values it wants through the setters, and a consumer
 * reads them back through the getters. Each unset reference field stays null, each unset int stays
 * 0 and each unset boolean stays false. The four descriptive values passed to the second
 * constructor have getters but no setters, so they are fixed when the object is made. No setter
 * checks, copies or combines its input.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

import java.util.Date;

/**
 * @ASEN-COMMENT <p/>
 * <p> Filter attributes for selecting messages in the XI Adapter Engine
 */
public class SAP_ITSAMXIAdapterMessageFilter implements java.io.Serializable {
  /**
   * IDoc values are stored as given; null is the default and means the value was never set, and no
   * setter rejects an empty string.
   */
  private String idocNumber = null;  // Allow IDOC Number in same class
  private String idocType = null;    // Allow IDOC Type in same class
  private String idocMessageType = null; // Allow IDOC message Type in same class
  /**
   * Archive and OnlyFaultyMessages are kept as strings rather than booleans, so besides any text
   * value they can also be null when not set.
   */
  private String Archive = null; // Perform the query based on archived data
  private String OnlyFaultyMessages = null; // Show only faulty messages (errors + no ACK)
  /**
   * FromTime and ToTime are independent fields; nothing here checks that FromTime is earlier than
   * ToTime, so a filter whose FromTime is after its ToTime is stored as is.
   */
  private Date FromTime = null; // Query messages arrived from
  private Date ToTime = null; // Query messages arrived to
  private String SerializationContext = null; // Allow SerializationContext in same class
  /**
   * The party and interface objects are held by reference; serializing this filter also serializes
   * whatever party or interface object is set here, and a null one is written as null.
   */
  private SAP_ITSAMXIMessageParty SenderParty;
  private String SenderName = null; // name and type of sender party (service :or: reference)
  private SAP_ITSAMXIMessageInterface SenderInterface; // sender service or reference
  private SAP_ITSAMXIMessageParty ReceiverParty;
  private String ReceiverName = null; // name and type of receiver party (service :or: reference)
  private SAP_ITSAMXIMessageInterface ReceiverInterface; // receiver service or reference
  private String ErrorCode = null; // add error code in same class
  private String ErrorCategory = null; // to add errorcategory
  /**
   * ErrorLabel is a primitive int, so an unset label reads back as 0, the same value as one
   * explicitly set to 0; the class cannot tell the two apart.
   */
  private int ErrorLabel = 0;
  private String QualityOfService = null; // allow caputring values in same class
  /**
   * WasEdited and Blacklisted default to false, so a fresh filter reports false for both until a
   * setter is called.
   */
  private boolean WasEdited = false; // allow caputring values in same class
  private boolean Blacklisted = false; // allow caputring values in same class
  private String Version = null; // allow caputring values in same class
  private SAP_ITSAMXIMessageInterface MessInterface; // Allow MessInterface in same class
  private String ApplicationComponent = null; // allow caputring values in same class
  private String ServiceDefinition = null; // allow caputring values in same class
  /**
   * Like ErrorLabel, the int fields RetryInterval, TimesFailed, Retries, NodeId and DateType start
   * at 0 and have no null state.
   */
  private int RetryInterval = 0;
  private String Direction = null;
  private String ConversationID = null;
  private String ConnectionName = null;
  private String CorrelationID = null;
  private String SequenceID = null;
  /**
   * The String array fields hold the caller's array itself and the getters hand back that same
   * array, so writing into an element after setting or getting it changes this filter too. A null
   * array and an empty array are distinct states that the class keeps exactly as given.
   */
  private String[] ScenarioIDs = null;
  private String Protocol = null;
  private String MessageType = null;
  private String Profile = null;
  /**
   * ValidUntil, PersistUntil and ScheduleTime, like FromTime and ToTime, are mutable Date objects
   * shared with whoever set them.
   */
  private Date ValidUntil = null;
  private int TimesFailed = 0;
  private int Retries = 0;
  private String Transport = null;
  private String[] Status = null;
  private int NodeId = 0;
  private Date PersistUntil = null;
  private Date ScheduleTime = null;
  private int DateType = 0;
  private String SoftwareComponent = null;
  private String[] MessageIDs = null;
  private String[] ReferenceIDs = null;
  private String[] PersistIDs = null;
  /**
   * These four descriptive fields are assigned only by the four-argument constructor and have
   * getters but no setters, so an instance made with the no-argument constructor keeps them null
   * for its whole life.
   */
  private String MethodParametersId = null; // Assigned/enumerated when method is called
  private String Caption = null; // caption passed at instance creation time
  private String Description = null; // description passed at instance creation time
  private String ElementName = null; // element name

  /**
   * The partner and EDI fields from here on follow the same pattern: plain strings defaulting to
   * null, each with one getter and one setter.
   */
  private String partnerName = null;

  private String partnerRegion = null;

  private String partnerIndustry = null;

  private String parentGroup = null;

  private String partnerType = null;

  private String ediMessageType = null;
  private String functionalAckStatus = null;
  private String technicalAckStatus = null;

  private String ediMessageFormat = null;
  private String ediMessageVersion = null;
  private String interchangeNumber = null;

  private String senderPartnerName = null;
  private String receiverPartnerName = null;
  private String documentNumber = null;
  private String ediIdocNumber = null;
  private String documentType = null;
  private String senderID = null;
  private String receiverID = null;
  private String slaStatus = null;
  /**
   * b2BRequired and b2BView are booleans defaulting to false; their getters use the get prefix
   * rather than is, which JavaBeans introspection also accepts for boolean properties.
   */
  private boolean b2BRequired = false;
  
  private String senderPartnerType = null;
  private String receiverPartnerType= null;
  private String senderParentGroup = null;
  private String receiverParentGroup = null;
  private String partnerStatus = null;
  
  private boolean b2BView = false;

  /**
   * Each accessor pair from here to the constructors reads or writes exactly one field with no
   * side effect, so calling the setters in any order gives the same final state.
   */
  public String getPartnerStatus() {
	return partnerStatus;
}

public void setPartnerStatus(String partnerStatus) {
	this.partnerStatus = partnerStatus;
}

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

public String getEdiIdocNumber() {
	return ediIdocNumber;
}

public void setEdiIdocNumber(String ediIdocNumber) {
	this.ediIdocNumber = ediIdocNumber;
}

public boolean getB2BRequired() {
	return b2BRequired;
}

/**
 * The parameter b2bRequired differs from the field b2BRequired only in the case of one letter, and
 * Java names are case-sensitive, so the plain assignment writes the field without needing this.
 * For example, setB2BRequired(true) makes getB2BRequired() return true.
 */
public void setB2BRequired(boolean b2bRequired) {
	b2BRequired = b2bRequired;
}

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

public String getSlaStatus() {
	return slaStatus;
}

public void setSlaStatus(String slaStatus) {
	this.slaStatus = slaStatus;
}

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
 * Leaves every field at its declared default; filter values are then added one at a time through
 * the setters.
 */
public SAP_ITSAMXIAdapterMessageFilter() {
  } // end SAP_ITSAMXIAdapterMessageFilter()

  // overloaded contructor
  public SAP_ITSAMXIAdapterMessageFilter (String MethodParametersId, String Caption, String Description,
                                  String ElementName) {

    // Only the four descriptive fields are set here; every filter value still starts at its
    // default and must be set through its setter afterwards. Any of the four arguments may be null
    // and is stored unchanged.
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
    
  } // end SAP_ITSAMXIAdapterMessageFilter( args )

  // methods to get the filter attribute values

  public String getPartnerName() {
		return partnerName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public String getEdiMessageFormat() {
		return ediMessageFormat;
	}

	public void setEdiMessageFormat(String ediMessageFormat) {
		this.ediMessageFormat = ediMessageFormat;
	}

	public String getEdiMessageVersion() {
		return ediMessageVersion;
	}

	public void setEdiMessageVersion(String ediMessageVersion) {
		this.ediMessageVersion = ediMessageVersion;
	}

	public String getInterchangeNumber() {
		return interchangeNumber;
	}

	public void setInterchangeNumber(String interchangeNumber) {
		this.interchangeNumber = interchangeNumber;
	}

public String getPartnerRegion() {
		return partnerRegion;
	}

	public void setPartnerRegion(String partnerRegion) {
		this.partnerRegion = partnerRegion;
	}

	public String getPartnerIndustry() {
		return partnerIndustry;
	}

	public void setPartnerIndustry(String partnerIndustry) {
		this.partnerIndustry = partnerIndustry;
	}

	public String getParentGroup() {
		return parentGroup;
	}

	public void setParentGroup(String parentGroup) {
		this.parentGroup = parentGroup;
	}

	public String getPartnerType() {
		return partnerType;
	}

	public void setPartnerType(String partnerType) {
		this.partnerType = partnerType;
	}



public String getEdiMessageType() {
	return ediMessageType;
}

public void setEdiMessageType(String ediMessageType) {
	this.ediMessageType = ediMessageType;
}

public String getFunctionalAckStatus() {
	return functionalAckStatus;
}

public void setFunctionalAckStatus(String functionalAckStatus) {
	this.functionalAckStatus = functionalAckStatus;
}

public String getTechnicalAckStatus() {
	return technicalAckStatus;
}

public void setTechnicalAckStatus(String technicalAckStatus) {
	this.technicalAckStatus = technicalAckStatus;
}

/**
 * The IDoc accessors spell IDoc with a capital D while the fields use idoc, so a property name
 * derived from these method names differs in case from the field name.
 */
public String getIDocNumber() {
    return idocNumber;
  } // end getIDocNumber()


  public void setIDocNumber(String idocNumber) {
    this.idocNumber = idocNumber;
  }

  public String getIDocType() {
    return idocType;
  } // end getIDocType()

  public void setIDocType(String idocType) {
    this.idocType = idocType;
  }

  public String getIDocMessageType() {
    return idocMessageType;
  } // end getIDocMessageType()

  public void setIDocMessageType(String idocMessageType) {
    this.idocMessageType = idocMessageType;
  }

  public String getArchive() {
    return Archive;
  } // end getArchive()

  public void setArchive(String Archive) {
    this.Archive = Archive;
  }

  public String getOnlyFaultyMessages() {
    return OnlyFaultyMessages;
  } // end getOnlyFaultyMessages()

  public void setOnlyFaultyMessages(String OnlyFaultyMessages) {
    this.OnlyFaultyMessages = OnlyFaultyMessages;
  }


  /**
   * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
   * this filter's lower time value.
   */
  public Date getFromTime() {
    return FromTime;
  } // end getFromTime()

  /**
   * Stores the given Date by reference, so a later change to that Date by the caller also changes
   * this filter's value. Passing null puts the field back to its default.
   */
  public void setFromTime(Date FromTime) {
    this.FromTime = FromTime;
  }

  public Date getToTime() {
    return ToTime;
  } // end getToTime()

  public void setToTime(Date ToTime) {
    this.ToTime = ToTime;
  }

  public String getSerializationContext() {
    return SerializationContext;
  } // end getSerializationContext()

  public void setSerializationContext(String SerializationContext) {
    this.SerializationContext = SerializationContext;
  }

  public SAP_ITSAMXIMessageParty getSenderParty() {
    return SenderParty;
  } // end getSenderParty()

  public void setSenderParty(SAP_ITSAMXIMessageParty SenderParty) {
    this.SenderParty = SenderParty;
  }

  public String getSenderName() {
    return SenderName;
  } // end getSenderName()

  public void setSenderName(String SenderName) {
    this.SenderName = SenderName;
  }

  public SAP_ITSAMXIMessageInterface getSenderInterface() {
    return SenderInterface;
  } // end getSenderInterface()

  public void setSenderInterface(SAP_ITSAMXIMessageInterface SenderInterface) {
    this.SenderInterface = SenderInterface;
  }
  
  public SAP_ITSAMXIMessageParty getReceiverParty() {
    return ReceiverParty;
  } // end getReceiverParty()

  public void setReceiverParty(SAP_ITSAMXIMessageParty ReceiverParty) {
    this.ReceiverParty = ReceiverParty;
  }

  public String getReceiverName() {
    return ReceiverName;
  } // end getReceiverName()

  public void setReceiverName(String ReceiverName) {
    this.ReceiverName = ReceiverName;
  }

  public SAP_ITSAMXIMessageInterface getReceiverInterface() {
    return ReceiverInterface;
  } // end getReceiverInterface()

  public void setReceiverInterface(SAP_ITSAMXIMessageInterface ReceiverInterface) {
    this.ReceiverInterface = ReceiverInterface;
  }

  public String getErrorCode() {
    return ErrorCode;
  } // end getErrorCode()

  public void setErrorCode(String ErrorCode) {
    this.ErrorCode = ErrorCode;
  }

  /**
   * Returns 0 both when no label was set and when 0 was set explicitly.
   */
  public int getErrorLabel() {
    return ErrorLabel;
  } // return Error Label Integer val

  public void setErrorLabel(int ErrorLabel) {
    this.ErrorLabel = ErrorLabel;
  }

  public String getErrorCategory() {
    return ErrorCategory;
  }

  public void setErrorCategory(String ErrorCategory) {
    this.ErrorCategory = ErrorCategory;
  }

  public String getQualityOfService() {
    return QualityOfService;
  } // end getQualityOfService()

  public void setQualityOfService(String QualityOfService) {
    this.QualityOfService = QualityOfService;
  }

  /**
   * Reads false until setBlacklisted(true) is called; a false result cannot be told apart from a
   * value that was never set.
   */
  public boolean getBlacklisted() {
    return Blacklisted;
  } // end getBlacklisted()
  public void setBlacklisted(boolean Blacklisted) {
    this.Blacklisted = Blacklisted;
  }

  public boolean getWasEdited() {
    return WasEdited;
  } // end getWasEdited()

  public void setWasEdited(boolean WasEdited) {
    this.WasEdited = WasEdited;
  }

  public String getVersion() {
     return Version;
  } // end getVersion()

  public void setVersion(String Version) {
     this.Version = Version;
  }

  public SAP_ITSAMXIMessageInterface getMessInterface() {
    return MessInterface;
  } // end getMessInterface()

  public void setMessInterface(SAP_ITSAMXIMessageInterface MessInterface) {
    this.MessInterface = MessInterface;
  }

  public String getApplicationComponent() {
    return ApplicationComponent;
  } // end getApplicationComponent()

  public void setApplicationComponent(String ApplicationComponent) {
    this.ApplicationComponent = ApplicationComponent;
  }

  public String getServiceDefinition() {
    return ServiceDefinition;
  } // end getServiceDefinition()

  public void setServiceDefinition(String ServiceDefinition) {
    this.ServiceDefinition = ServiceDefinition;
  }

  public int getRetryInterval() {
    return RetryInterval;
  } // return Retry Interval

  public void setRetryInterval(int RetryInterval) {
    this.RetryInterval = RetryInterval;
  }

  public String getDirection() {
    return Direction;
  } // return Direction

  public void setDirection(String Direction) {
    this.Direction = Direction;
  }

  public String getConversationID() {
    return ConversationID;
  } // return Conversation ID

  public void setConversationID(String ConversationID) {
    this.ConversationID = ConversationID;
  }

  public String getConnectionName() {
    return ConnectionName;
  } // return Connection Name

  public void setConnectionName(String ConnectionName) {
    this.ConnectionName = ConnectionName;
  }

  public String getCorrelationID() {
    return CorrelationID;
  } // return Correlation ID

  public void setCorrelationID(String CorrelationID) {
    this.CorrelationID = CorrelationID;
  }

  public String getSequenceID() {
    return SequenceID;
  } // return Sequence ID

  public void setSequenceID(String SequenceID) {
    this.SequenceID = SequenceID;
  }

  /**
   * Returns the array held by the filter, not a copy: null when it was never set, and any element
   * changes made by a caller are seen here.
   */
  public String[] getScenarioIDs() {
    return ScenarioIDs;
  } // return Scenario IDs

  public void setScenarioIDs(String[] ScenarioIDs) {
    this.ScenarioIDs = ScenarioIDs;
  }

  public String getProtocol() {
    return Protocol;
  } // return Protocol

  public void setProtocol(String Protocol) {
    this.Protocol = Protocol;
  }

  public String getMessageType() {
    return MessageType;
  } // return Message Type

  public void setMessageType(String MessageType) {
    this.MessageType = MessageType;
  }

  public String getProfile() {
    return Profile;
  } // return Profile

  public void setProfile(String Profile) {
    this.Profile = Profile;
  }

  public Date getValidUntil() {
    return ValidUntil;
  } // return Valid untill time

  public void setValidUntil(Date ValidUntil) {
    this.ValidUntil = ValidUntil;
  }

  public int getTimesFailed() {
    return TimesFailed;
  } // return Times Failed

  public void setTimesFailed(int TimesFailed) {
    this.TimesFailed = TimesFailed;
  }

  public int getRetries() {
    return Retries;
  } // return Retries

  public void setRetries(int Retries) {
    this.Retries = Retries;
  }

  public String getTransport() {
    return Transport;
  } // return Transport

  public void setTransport(String Transport) {
    this.Transport = Transport;
  }

  /**
   * Status is held as an array, so several status strings can be stored in one filter; the getter
   * returns that same array.
   */
  public String[] getStatus() {
    return Status;
  } // return Status

  public void setStatus(String[] Status) {
    this.Status = Status;
  }

  public int getNodeId() {
    return NodeId;
  } // returns the node id selected

  public void setNodeId(int NodeId) {
    this.NodeId = NodeId;
  }

  public Date getPersistUntil() {
    return PersistUntil;
  } // return Persist until

  public void setPersistUntil(Date PersistUntil) {
    this.PersistUntil = PersistUntil;
  }

  public Date getScheduleTime() {
    return ScheduleTime;
  } // return Schedule Time

  public void setScheduleTime(Date ScheduleTime) {
    this.ScheduleTime = ScheduleTime;
  }

  /**
   * DateType is only stored; this class gives no meaning to its int values and defaults it to 0.
   */
  public int getDateType() {
    return DateType;
  } // get the selected date type

  public void setDateType(int DateType) {
    this.DateType = DateType;
  }

  public String getSoftwareComponent() { //get the selected SoftwareComponent
   return SoftwareComponent;
  }

  public void setSoftwareComponent(String SoftwareComponent) { //set the  SoftwareComponent
   this.SoftwareComponent =SoftwareComponent;
  }

  /**
   * MessageIDs, ReferenceIDs and PersistIDs share the array handling of ScenarioIDs: they are
   * stored and returned by reference, with null as the unset state.
   */
  public String[] getMessageIDs() {
    return MessageIDs;
  } // return Message Ids

  public void setMessageIDs(String[] MessageIDs) {
    this.MessageIDs = MessageIDs;
  }

  public String[] getReferenceIDs() {
    return ReferenceIDs;
  } // return Reference IDs

  public void setReferenceIDs(String[] ReferenceIDs) {
    this.ReferenceIDs = ReferenceIDs;
  }

  public String[] getPersistIDs() {
    return PersistIDs;
  } // return Persist IDs

  public void setPersistIDs(String[] PersistIDs) {
    this.PersistIDs = PersistIDs;
  }


  /**
   * Set only by the four-argument constructor, so this returns null for an instance made with the
   * no-argument constructor.
   */
  public String getMethodParametersId() {
    return MethodParametersId;
  } // end getMethodParametersId()

  public String getCaption() {
    return Caption;
  } // end getCaption()

  public String getDescription() {
    return Description;
  } // end getDescription()

  public String getElementName() {
    return ElementName;
  } // end getElementName()

  /**
   * The parameter has exactly the field's name, so this is required here; without it the parameter
   * would be assigned to itself and the field would stay false.
   */
  public void setB2BView(boolean b2BView) {
	this.b2BView=b2BView;
}

public boolean getB2BView(){
	return b2BView;
}

} // end class SAP_ITSAMXIAdapterMessageFilter
