package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Defines the message data object.
 * Also sets up metadata used for generic tools.
 */
public class MessageDataImpl implements Serializable, MessageData
{
	private static final long serialVersionUID = 4515293581438926590L;
	// Resource bundle prefix for the localized quality of service texts
	private static final String RB_NAME = "com.sap.aii.mdt.api.data.rb_MessageData.";
	// Properties that can be accessed via the data look up
	private static final String[]  NAME_LIST = { "status", "restartable", "cancelable", "startTime", "endTime",
							"senderParty", "senderName", "senderInterface",
							"receiverParty", "receiverName", "receiverInterface",
							"qualityOfService", "errorCategory", "errorCode", "messageID",
							"referenceID", "version", "sequenceId", "sequenceNumber", "serviceDefinition",
							"softwareComponent", "applicationComponent", "businessMessage", "duration" };

	/**
	 * Parallel to NAME_LIST: entry i is the type of property i, so both arrays must keep the same
	 * length and order, or getStandardMetaData pairs names with the wrong types or runs past the
	 * end.
	 */
	private static final String[]  CLASS_LIST = {"com.sap.aii.mdt.api.data.MessageStatus",
						     "com.sap.aii.mdt.api.data.BooleanAttribute",
							"com.sap.aii.mdt.api.data.BooleanAttribute",
				     "com.sap.aii.mdt.api.data.DateAttribute", "com.sap.aii.mdt.api.data.DateAttribute",
				     "com.sap.aii.mdt.api.data.MessageParty", "java.lang.String", "com.sap.aii.mdt.api.data.MessageInterface",
				     "com.sap.aii.mdt.api.data.MessageParty", "java.lang.String", "com.sap.aii.mdt.api.data.MessageInterface",
				     "java.lang.String", "java.lang.String",
				     "java.lang.String", "java.lang.String", "java.lang.String",
		 		     "java.lang.String", "java.lang.String", "java.lang.Long", "java.lang.String",
				     "java.lang.String", "java.lang.String", "com.sap.aii.mdt.api.data.BooleanAttribute",
					"com.sap.aii.mdt.api.data.DurationAttribute" };
	
	/**
	 * DefaultConstructor
	 */
	public MessageDataImpl() {
		// Every reference field gets a non-null default, so getters on a fresh instance return
		// empty values instead of null; only wasEdited and editable share the
		// BooleanAttribute.FALSE constant.
		startTime = new DateAttribute();
		endTime = new DateAttribute();
		senderParty = new MessageParty();
		senderName = "";
		senderInterface = new MessageInterface();
		receiverParty = new MessageParty();
		receiverName = "";
		receiverInterface = new MessageInterface();
		status = MessageStatus.SUCCESS;
		editable = BooleanAttribute.FALSE;
		restartable = new BooleanAttribute(false);
		cancelable = new BooleanAttribute(false);
		messageID = "";
		referenceID = "";
		qos = "";
		errorCategory = "";
		errorCode = "";
		sequenceId = "";
		sequenceNumber = new Long(0);
		serviceDefinition = "";
		softwareComponent = "";
		applicationComponent = "";
		businessMessage = new BooleanAttribute(false);
		msgFormat = MessageFormat.XI;
		version = "";
		wasEdited = BooleanAttribute.FALSE;
	}
	
	/**
	 * Copy constructor
	 * 
	 * @param md message data object
	 */
	public MessageDataImpl(MessageData md) {
		// Shallow copy: the attribute, party and interface objects are shared with md, not
		// duplicated, so changing one through either object shows in both.
		startTime = md.getStartTime();
		endTime = md.getEndTime();
		senderParty = md.getSenderParty();
		senderName = md.getSenderName();
		senderInterface = md.getSenderInterface();
		receiverParty = md.getReceiverParty();
		receiverName = md.getReceiverName();
		receiverInterface = md.getReceiverInterface();
		status = md.getStatus();
		editable = md.getEditable();
		restartable = md.getRestartable();
		cancelable = md.getCancelable();
		messageID = md.getMessageID();
		referenceID = md.getReferenceID();
		qos = md.getQualityOfService();
		errorCategory = md.getErrorCategory();
		errorCode = md.getErrorCode();
		sequenceId = md.getSequenceID();
		sequenceNumber = md.getSequenceNumber();
		serviceDefinition = md.getServiceDefinition();
		softwareComponent = md.getSoftwareComponent();
		applicationComponent = md.getApplicationComponent();
		businessMessage = md.getBusinessMessage();
		msgFormat = md.getMsgFormat();
		version = md.getVersion();
		wasEdited = md.getWasEdited();
	}
	
	/**
	 * Creates a new instance
	 *
	 */
	public MessageDataImpl(DateAttribute startTime, DateAttribute endTime,
				 			MessageParty senderParty, String senderName, MessageInterface senderInterface,
				 			MessageParty receiverParty, String receiverName, MessageInterface receiverInterface,
				 			MessageStatus status, BooleanAttribute editable, BooleanAttribute restartable, BooleanAttribute cancelable, String qos,
				 			String errorCat, String errorCode, String msgKey, String refKey, String version,
				 			BooleanAttribute wasEdited, String sequenceId, Long sequenceNumber,
				 			String serviceDefinition, String softwareComponent, String applicationComponent,
				 			BooleanAttribute businessMessage, MessageFormat msgFormat) {

		// No null checks here, unlike the default constructor; any argument passed as null is
		// stored as null and returned by its getter.
		this.startTime = startTime;
		this.endTime = endTime;
		this.senderParty = senderParty;
		this.senderName = senderName;
		this.senderInterface = senderInterface;
		this.receiverParty = receiverParty;
		this.receiverName = receiverName;
		this.receiverInterface = receiverInterface;
		this.status = status;
		this.editable = editable;
		this.restartable = restartable;
		this.cancelable = cancelable;
		this.qos = qos;
		this.errorCategory = errorCat;
		this.errorCode = errorCode;
		this.messageID = msgKey;
		this.referenceID = refKey;
		this.sequenceId = sequenceId;
		this.sequenceNumber = sequenceNumber;
		this.serviceDefinition = serviceDefinition;
		this.softwareComponent = softwareComponent;
		this.applicationComponent = applicationComponent;
		this.businessMessage = businessMessage;
		this.msgFormat = msgFormat;
		this.version = version;		
		this.wasEdited = wasEdited;
	}
	
	/**
	 * Defines the start time interval of the message.
	 */
	private DateAttribute startTime;
	
	public DateAttribute getEndTime() {
		return endTime;
	}
	public DateAttribute getStartTime() {
		return startTime;
	}
	
	/**
	 * Defines the duration of the message.
	 * 
	 * @return duration as Duration Attribute object, 0 milliseconds if duration cannot be calculated.
	 */
	public DurationAttribute getDuration() {
		// A missing time, or an end that is not after the start, yields 0 rather than a negative
		// duration; an equal start and end also gives 0.
		if ((startTime != null) && (endTime != null) && (endTime.compareTo(startTime) > 0)) {
			// Difference of the two getTime values, for example 1500 minus 1000 gives a duration
			// of 500.
			long d = endTime.getTime() - startTime.getTime();
			return new DurationAttribute(d);
			}
		else{
			return new DurationAttribute(0);
		}
	}
	
	/**
	 * Defines the end time interval of the message.
	 */
	private DateAttribute endTime;
	
	/**
	 * Defines the identifier of the message
	 */
	private String messageID;
	
	public String getMessageID() {
		return messageID;
	}
	
	public String getReferenceID() {
		return referenceID;
	}
	/**
	 * 
	 * Defines the reference key of the message
	 */
	private String referenceID;
	
	public MessageStatus getStatus() {
		return status;
	}
	
	public BooleanAttribute getEditable() {
		return editable;
	}

	public BooleanAttribute getRestartable() {
		return restartable;
	}

	public BooleanAttribute getCancelable() {
		return cancelable;
	}

	/**
	 * The current message status of the message.
	 */
	private MessageStatus status;
	
	/**
	 * Defines whether the message is editable or not.
	 */
	private BooleanAttribute editable;
	
	/**
	 * Defines whether the message has already been edited;
	 * - is true if an edit has sucessfully been performed.
	 */
	private BooleanAttribute wasEdited;

	/**
	 * Defines whether the message is restartable or not.
	 */
	private BooleanAttribute restartable;
	
	/**
	 * Defines whether the message is cancelable or not.
	 */
	private BooleanAttribute cancelable;
	
	public MessageInterface getReceiverInterface() {
		return receiverInterface;
	}
	
	public MessageInterface getSenderInterface() {
		return senderInterface;
	}
	
	public String getReceiverName() {
		return receiverName;
	}
	
	public MessageParty getReceiverParty() {
		return receiverParty;
	}
	
	public String getSenderName() {
		return senderName;
	}
	
	public MessageParty getSenderParty() {
		return senderParty;
	}
	
	
	/**
	 * Defines the receiver interface, same type as senderInterface
	 */
	private MessageInterface receiverInterface;
	
	/**
	 * Defines the Sender Communication Interface
	 */
	private MessageInterface senderInterface;
	/**
	 * Defines the receiver name
	 */
	private String receiverName;
	
	/**
	 * Defines the receiver Party
	 */
	private MessageParty receiverParty;
	
	/**
	 * Defines the sender name
	 */
	private String senderName;
	
	/**
	 * Defines the sender Party
	 */
	private MessageParty senderParty;
	
	/**
	 * Defines the message key must be unique and cannot be manipulated!
	 *
	 * @return the message key
	 */
	public String getMessageKey() {
		// Same value as getMessageID; there is no separate key field.
		return messageID;
	}
	
	/**
	 * Defines the Quality of Service.
	 * @return the Quality of Service
	 */
	public String getQualityOfService() {
		return qos;
	}
	
	/**
	 * Defines the error category for the message
	 * @return the error category
	 */
	public String getErrorCategory() {
		return errorCategory;
	}
	/**
	 * Defines the error code
	 * @return error code of the message
	 */
	public String getErrorCode() {
		return errorCode;
	}
	
	/**
	 * Defines the version of the message.
	 * May also be simply the combination of all version properties
	 * 
	 * @return  version string
	 */
	public String getVersion() {
		return version;
	}
	
	public BooleanAttribute getWasEdited() {
		return wasEdited;
	}
	
	/**
	 * Helper to format the qos values
	 */
	public static String localizeQOS(String val, Locale loc) {
		// The bundle key is RB_NAME followed by the code, for example the prefix plus "EO" for
		// code EO.
		BabelMessage bm = new BabelMessage(RB_NAME + val, new Object[]{});
		return bm.toString(loc);
	}
	
	/**
	 * Returns the standard metadata for a MessageData instance.
	 * 
	 * @return standard MetaData instance
	 */
	public static MetaData getStandardMetaData() {
		MetaData ed = new MetaData();
		Attribute attr = null;
		
		for (int i = 0; i < NAME_LIST.length; ++i) {
			// The property name serves as the attribute name and also as both resource keys into
			// the rb_MetaData bundle.
			attr = new Attribute(NAME_LIST[i], CLASS_LIST[i], "com.sap.aii.mdt.api.data.rb_MetaData", NAME_LIST[i], NAME_LIST[i], true, new Object[]{});
			ed.addAttribute(attr);
		}
		
		// Records the filter class by name, so generic tools resolve it from metadata rather than
		// by a direct reference.
		ed.setMessageFilterClass(MessageFilter.class.getName());
		
		return ed;
	}

	/**
	 * fixes the values for the qualityOfService 
	 * @param 	result	metadata holding the qualityOfService attribute
	 * @param 	loc	locale used for the labels
	 * @return true if the attribute exists
	 */
	public static boolean addQOSValues(MetaData result, Locale loc) {
		// Returns false without changes when the metadata has no qualityOfService attribute, for
		// example metadata not built by getStandardMetaData.
		Attribute attr = result.getAttribute("qualityOfService");
		if (attr != null) {
			// The display order is fixed as BE, EO, EOIO; the map below links each code to the
			// same localized text.
			Object[] qosNames = new Object[] { localizeQOS("BE", loc),
											   localizeQOS("EO", loc),
											   localizeQOS("EOIO", loc) };
		
			attr.setPossibleValues(qosNames);			
			HashMap<String, String> valueMap = new HashMap<String, String>();
			valueMap.put("BE", localizeQOS("BE", loc));
			valueMap.put("EO", localizeQOS("EO", loc));
			valueMap.put("EOIO", localizeQOS("EOIO", loc));
			attr.addKeyValueMap(valueMap);

    		attr.setFixedValues(true);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * fixes the values for the message format 
	 * @param 	result	metadata holding the msgFormat attribute
	 * @param 	loc	locale
	 * @return true if the attribute exists
	 */
	public static boolean addFormatValues(MetaData result, Locale loc) {
		// getStandardMetaData never adds msgFormat, so on standard metadata this always returns
		// false.
		Attribute attr = result.getAttribute("msgFormat");
		attr = result.getAttribute("msgFormat");
		if (attr != null) {
			attr.setPossibleValues(MessageFormat.values());

			attr.setFixedValues(true);
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean addStatusValues(MetaData result, Locale loc) {
		Attribute attr = result.getAttribute("status");
		
		if (attr != null) {
			// Each entry is cast to String before createStatus, so the collection must hold status
			// names as strings.
			Collection valueSet = MessageStatus.availableStatus();
			// The array is sized from the collection up front, so i stays within bounds only while
			// the collection does not change during the loop.
			String[] values = new String[valueSet.size()];
			HashMap<MessageStatus, String> valueMap = new HashMap<MessageStatus, String>();
			MessageStatus s = null;
			int i = 0;
			for(Iterator it = valueSet.iterator(); it.hasNext();) {
				s = MessageStatus.createStatus((String)it.next());
				values[i] = s.toString(loc);
				valueMap.put(s, s.toString(loc));
				i++;
			}
			attr.setPossibleValues(values);
			attr.addKeyValueMap(valueMap);
			attr.setFixedValues(true);
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Helper method to normalize a message id.
	 * Normalize means: remove hyphens and make characters uppercase.
	 * 
	 * @param messageId message id
	 * @return normalized id
	 */
	public static String normalizeMessageId(String messageId) {
		// Null and empty input come back unchanged; no new string is built.
		if ((messageId == null) || (messageId.length() == 0)) {
				return messageId;
		}
		
		// Trimming and uppercasing use a fixed locale, so the result does not depend on the
		// default locale of the JVM.
		StringBuffer sb = new StringBuffer(messageId.trim().toUpperCase(Locale.ENGLISH));
		
		for (int i = 0; i < sb.length(); ++i) {
			if (sb.charAt(i) == '-') {
				sb.deleteCharAt(i);
				// Stepping back after a delete rechecks the character that moved into this index,
				// so adjacent hyphens are all removed, for example "ab--c" becomes "ABC".
				--i;
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns the message sequence id.
	 * 
	 * @return message sequence id
	 */
	public String getSequenceID() {
		return sequenceId;
	}
	
	/**
	 * Defines the sequence id
	 */
	private String sequenceId;
	
	/**
	 * Returns the message sequence number.
	 * 
	 * @return sequence number
	 */
	public Long getSequenceNumber() {
		return sequenceNumber;
	}
	
	/**
	 * Returns the message service definition.
	 * 
	 * @return service definition
	 */
	public String getServiceDefinition() {
		return serviceDefinition;
	}
	
	/**
	 * Returns the message application component.
	 * 
	 * @return application component
	 */
	public String getApplicationComponent() {
		return applicationComponent;
	}
	
	/**
	 * Returns the message software component.
	 * 
	 * @return software component
	 */
	public String getSoftwareComponent() {
		return softwareComponent;
	}
	
	/**
	 * Returns the business message indicator.
	 * 
	 * @return business message indicator
	 */
	public BooleanAttribute getBusinessMessage() {
		return businessMessage;
	}
	
	/**
	 * Returns the message format .
	 * 
	 * @return msgFormat
	 */
	public MessageFormat getMsgFormat() {
		return msgFormat;
	}

	/**
	 * Indicates if the message is a WebService message.
	 * @return message format indicator
	 */
	public boolean isWSMessage(){
	    // Throws a NullPointerException when msgFormat is null, which the full constructor and
	    // copy constructor allow.
	    return msgFormat.equals(MessageFormat.WS);
	}
	
	/**
	 * Defines the sequence number
	 */
	private Long sequenceNumber;
	/**
	 * Defines the service definition
	 */
	private String serviceDefinition;
	/**
	 * Defines the application component
	 */
	private String applicationComponent;
	/**
	 * Defines the software component
	 */
	private	String softwareComponent;
	/**
	 * Defines if the message is business type
	 */
	private BooleanAttribute businessMessage;
	/**
	 * Defines the message format
	 */
	private MessageFormat msgFormat;
	/**
	 * Defines the quality of service.
	 */
	private String qos;
	/**
	 * Defines the message version.
	 */
	private String version;
	/**
	 * Defines the error code.
	 */
	private String errorCode;
	/**
	 * Defines the error category.
	 */
	private String errorCategory;
}
