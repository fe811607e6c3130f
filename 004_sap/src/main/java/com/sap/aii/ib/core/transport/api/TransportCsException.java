package com.sap.aii.ib.core.transport.api;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.IBaseException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.guid.IGUID;

/**
 * Exception used by CS-Transport
 *
 */
public class TransportCsException extends ClientServerException {
	
	/**
	 * Constructor
	 * 
	 * @param rootCause The throwable to wrap up.
	 */
	public TransportCsException(Throwable rootCause) {
		// Wraps the cause with no message of its own; severity stays whatever the superclass sets
		// by default.
		super(rootCause);
	}
	/**
	 * Constructor
	 *
	 * @param aMessage the exception message
	 * @param t The throwable to wrap up.
	 */
	public TransportCsException(BabelMessage aMessage, Throwable t) {
		// Severity is not taken from the cause here, unlike the constructor that also takes an
		// assistance message.
		super(aMessage, t);
	}

	/**
	 * Constructor
	 *
	 * @param aSeverity the severity of the exception
	 * @param aMessage the exception message
	 */
	public TransportCsException(Level aSeverity, BabelMessage aMessage) {
		super(aMessage);
		// Severity is set after the superclass constructor, so it overrides any default the
		// superclass applies.
		setSeverity(aSeverity);
	}

	/**
	 * Constructor
	 * 
	 * @param aSeverity the severity of the exception
	 * @param aMessage the exception messages
	 * @param t The throwable to wrap up.
	 */
	public TransportCsException(Level aSeverity, BabelMessage aMessage,
			Throwable t) {
		super(aMessage, t);
		// The explicit severity wins even when the wrapped throwable carries its own severity.
		setSeverity(aSeverity);
	}
    
	/**
	 * Constructor
	 *
	 * @param aMessage the exception message
	 */
	public TransportCsException(BabelMessage aMessage) {
		// No severity is set, so the superclass default applies.
		super(aMessage);
	}

	/**
	 * Constructor; takes over the severity of the wrapped throwable, if it has one
	 * 
	 * @param aMessage the exception message
	 * @param aAsistance the message with assistance
	 * @param t The throwable to wrap up.
	 */
	public TransportCsException(BabelMessage aMessage,
			BabelMessage aAsistance, Throwable t) {
		// The message and cause are passed up first; assistance and severity are set on the built
		// object afterwards.
		super(aMessage, t);
		setAssistanceMessage(aAsistance);
		// Only IBaseException causes carry a severity; any other throwable, or a null cause,
		// leaves the default in place, since instanceof is false for null.
		if (t instanceof IBaseException) {
			setSeverity(((IBaseException) t).getSeverity());
		}
	}

	/**
	 * Constructor
	 * 
	 * @param aSeverity the severity of the exception
	 * @param aMessage the exception messages
	 * @param aAsistance the message with assistance
	 * @param t The throwable to wrap up.
	 */
	public TransportCsException(Level aSeverity, BabelMessage aMessage,
			BabelMessage aAsistance, Throwable t) {
		// Same as the three-message constructor, but the caller's severity replaces any severity
		// the cause may have.
		super(aMessage, t);
		setAssistanceMessage(aAsistance);
		setSeverity(aSeverity);
	}

	/**
	 * Constructor; the severity is set to warning
	 * 
	 * @param aMessage the exception message
	 * @param aAsistance the message with assistance
	 */
	public TransportCsException(BabelMessage aMessage,
			BabelMessage aAsistance) {
		// With no cause and no explicit level, this combination is always raised as a warning.
		super(aMessage);
		setAssistanceMessage(aAsistance);
		// Fixed to WARNING; use the constructor taking a Level to raise the same messages at
		// another severity.
		setSeverity(Level.WARNING);
	}

	/**
	 * Constructor
	 * 
	 * @param aSeverity the severity of the exception
	 * @param aMessage the exception messages
	 * @param aAsistance the message with assistance
	 */
	public TransportCsException(Level aSeverity, BabelMessage aMessage,
			BabelMessage aAsistance) {
		// Severity and assistance are independent, so the order of the two setters does not
		// matter.
		super(aMessage);
		setSeverity(aSeverity);
		setAssistanceMessage(aAsistance);
	}

	/**
	 * serialization version id
	 */
	private static final long serialVersionUID = 42L;
    
	// Messages
	private static final String MSG_PREFIX = "com.sap.aii.ib.core.transport.api.rb_TransportCsException.";

	/**
	 * Create message, when lock failed, because import on swcv is running
	 * @param aUserId
	 * @param aLockingSWCVId
	 * @return message
	 */
	public static BabelMessage createMsg_IMPORT_LOCKED_BY2(String aUserId, String aLockingSWCVId) {
		// The arguments fill the bundle text in order: first the user, then the locking software
		// component version id.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.IMPORT_LOCKED_BY2",new Object[] {aUserId, aLockingSWCVId});
	}

	/**
	 * Create message, when lock failed, because user aUserId is importing
	 * @param aUserId
	 * @return message
	 */
	public static BabelMessage createMsg_IMPORT_LOCKED_BY(String aUserId) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.IMPORT_LOCKED_BY",new Object[] {aUserId});
	}
	
	/**
	 * Create message, when lock failed, because user aUserId is importing
	 * @param aUserId
	 * @return message
	 */
	public static BabelMessage createMsg_IMPORT_LOCKED_BY_DIAG(String aUserId) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.IMPORT_LOCKED_BY_DIAG",new Object[] {aUserId});
	}
		
	/**
	 * Create message, when lock failed, because export on swcv is running
	 * @param aUserId
	 * @param aLockingSWCVId
	 * @return message
	 */
	public static BabelMessage createMsg_EXPORT_LOCKED_BY2(String aUserId, String aLockingSWCVId) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.EXPORT_LOCKED_BY2",new Object[] {aUserId, aLockingSWCVId});
	}

	/**
	 * Create message, when lock failed, because user aUserId is exporting
	 * @param aUserId
	 * @return message
	 */
	public static BabelMessage createMsg_EXPORT_LOCKED_BY(String aUserId) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.EXPORT_LOCKED_BY",new Object[] {aUserId});
	}
	
	/**
	 * Create message, when lock failed, because user aUserId is exporting
	 * @param aUserId
	 * @return message
	 */
	public static BabelMessage createMsg_EXPORT_LOCKED_BY_DIAG(String aUserId) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.EXPORT_LOCKED_BY_DIAG",new Object[] {aUserId});
	}
	
	/**
	 * Create message, when lock failed, because user aUserId is exporting
	 * @param aUserId
	 * @return message
	 */
	public static BabelMessage createMsg_MIG_EXPORT_LOCKED_BY_DIAG(String aUserId) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.MIG_EXPORT_LOCKED_BY_DIAG",new Object[] {aUserId});
	}
	
	/**
	 * Create message, when lock failed, because user aUserId is exporting
	 * @param aUserId
	 * @return message
	 */
	public static BabelMessage createMsg_MIG_EXPORT_LOCKED_BY(String aUserId) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.MIG_EXPORT_LOCKED_BY",new Object[] {aUserId});
	}

	/**
	 * Create message, when lock request was denied
	 * @return message
	 */
	public static BabelMessage createMsg_LOCK_DENIED() {
		// An empty argument array, not null, is passed for keys whose text takes no parameters.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.LOCK_DENIED", new Object[] {});
	}

	/**
	 * Create message, when unlock request was denied
	 * @return message
	 */
	public static BabelMessage createMsg_UNLOCK_DENIED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNLOCK_DENIED", new Object[] {});
	}


	/**
	 * Create message, if export does not found any object
	 * @return message
	 */
	public static BabelMessage createMsg_FOUND_NO_EXPORT_OBJECTS() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.FOUND_NO_EXPORT_OBJECTS", new Object[] {});
	}

	/**
	 * Create message, on invalid combination of links
	 * @return message
	 */
	public static BabelMessage createMsg_INVALID_LINK_COMBINATION() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.INVALID_LINK_COMBINATION", new Object[] {});
	}

	/**
	 * Create message, if invalid devlinetype was found
	 * @param aDevLineType
	 * @return message
	 */
	public static BabelMessage createMsg_ERR_INVALID_DEVLINETYPE(String aDevLineType) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_INVALID_DEVLINETYPE", new Object[] {aDevLineType});
	}

	/**
	 * Create message, if invalid type object was found
	 * @param aType
	 * @return message
	 */
	public static BabelMessage createMsg_ERR_INVALID_TYPE_FOR_EXPORT(XiTypeId aType) {
		// A null type becomes the literal text "null", so a missing type still yields a readable
		// message instead of a NullPointerException.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_INVALID_TYPE_FOR_EXPORT"
			, new Object[] {(aType == null) ? "null" : aType.toString()});
	}
    
	/**
	 * Create message, if link resolving was failed
	 * @param aLink
	 * @return message
	 */
	public static BabelMessage createMsg_LINK_RESOLVING_FAILED(Link aLink) {
		// A null link becomes "null"; otherwise the key is turned into text by string
		// concatenation, which also gives "null" for a null key.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.LINK_RESOLVING_FAILED"
			, new Object[] {(aLink == null) ? "null" : "" + aLink.getKey()});
	}
    
	/**
	 * Create message, when file cannot be moved
	 * @param aFilename file, which cannot be moved
	 * @return message
	 */
	public static BabelMessage createMsg_CANT_MOVE_FILE(String aFilename) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CANT_MOVE_FILE", new Object[] {aFilename});
	}

	/**
	 * Create message, when file cannot be moved
	 * @return message
	 */
	public static BabelMessage createMsg_CANT_MOVE_FILE_DIAG() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CANT_MOVE_FILE_DIAG", new Object[] {});
	}
    
	/**
	 * Create message to show, if metadatafile cannot be accessed
	 * @param aFilename metadatafile, which cannot be accessed
	 * @return message
	 */
	public static BabelMessage createMsg_META_DATA_ACCESS_FAILED(String aFilename) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.META_DATA_ACCESS_FAILED"
			, new Object[] {aFilename});
	}

	/**
	 * Create message to show, if parsing of the metadatafile failed
	 * @param aFilename metadatafile, which cannot be parsed
	 * @return message
	 */
	public static BabelMessage createMsg_PARSING_METADATA_FAILED(String aFilename) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.PARSING_METADATA_FAILED"
			, new Object[] {aFilename});
	}

	/**
	 * Create message, if no metadata consumer was found
	 * @param aSourceType type form import file
	 * @return message
	 */
	public static BabelMessage createMsg_NO_METADATA_CONSUMER(XiTypeId aSourceType) {
		// String concatenation turns a null type into "null" rather than throwing.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.NO_METADATA_CONSUMER"
			, new Object[] {"" + aSourceType});
	}
    
	/**
	 * Create message, if invalid arguments was found
	 * @return message
	 */
	public static BabelMessage createMsg_INVALID_ARGUMENTS(String aName1, String aArg1, String aName2, String aArg2) {
		// Argument order is name1, value1, name2, value2, so each name sits next to its value in
		// the text.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.INVALID_ARGUMENTS"
			, new Object[] {aName1, aArg1, aName2, aArg2});
	}
    
	/**
	 * Create message, which shows an invalid parameter and its value
	 * @return message
	 */
	public static BabelMessage createMsg_INVALID_ARGUMENT(String aName, String aArg) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.INVALID_ARGUMENT"
			, new Object[] {aName, aArg});
	}

	/**
	 * Create message, when integration failed
	 * @return message
	 */
	public static BabelMessage createMsg_ERR_INTEGRATION_FAILED(Throwable aCause) {
		// is there any cause with message
		if (aCause.getMessage() != null && aCause.getMessage().length() > 0) {
			// The cause's text is used only when it is non-null and non-empty; the cause itself
			// must not be null, or getMessage throws.
			return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_INTEGRATION_FAILED", new Object[] {aCause.getMessage()});
		}
		// no we don't have a cause with message
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_INTEGRATION_FAILED", new Object[] {});
	}

	/**
	 * Create message, when import failed
	 * @return message
	 */
	public static BabelMessage createMsg_ERR_IMPORT_FAILED(Throwable aCause) {
		// is there any cause with message
		if (aCause.getMessage() != null && aCause.getMessage().length() > 0) {
			// Same rule as the integration message: a null or empty cause text falls back to the
			// key with no arguments.
			return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_IMPORT_FAILED"
			, new Object[] {aCause.getMessage()});
		}
		// no we don't have a cause with message
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_IMPORT_FAILED", new Object[] {});
	}

	/**
	 * Create message, when export failed
	 * @return message
	 */
	public static BabelMessage createMsg_ERR_EXPORT_FAILED(Throwable aCause) {
		// is there any cause with message
		if (aCause.getMessage() != null && aCause.getMessage().length() > 0) {
			// The same key is used on both paths, so the bundle text has to read sensibly with or
			// without the argument.
			return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_EXPORT_FAILED"
			, new Object[] {aCause.getMessage()});
		}
		// no we don't have a cause with message
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_EXPORT_FAILED", new Object[] {});
}

	/**
	 * Create message, when release string has a unsupported prefix
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_RELEASE_PREFIX(String prefix) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_RELEASE_PREFIX", new Object[] {prefix});
	}

	/**
	 * Create message, when zipping the content to load failed
	 * @return message
	 */
	public static BabelMessage createMsg_ZIP_FAILED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ZIP_FAILED", new Object[] {});
	}

	/**
	 * Create message, when unzipping the content to load failed
	 * @return message
	 */
	public static BabelMessage createMsg_UNZIP_FAILED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNZIP_FAILED", new Object[] {});
	}
    
	/**
	 * Create message, if we have a xi1 import file (or a unknown import file format) -> not supported
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_XI1_0_IMPORT() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_XI1_0_IMPORT", new Object[] {});
	}

	/**
	 * Create message, if the import file type is not supported
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_IMPORT_FILE(String aFileType) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_IMPORT_FILE"
			, new Object[] {aFileType});
	}

	/**
	 * Create message to indicate, that various SP-Numbers from import source does not match
	 * @param aParamSpNumber sp number claimed by parameter
	 * @param aMetaDataSpNumber sp number claimed by metadata
	 * @return message
	 */
	public static BabelMessage createMsg_SP_NUMBER_NOT_EQUAL(String aParamSpNumber, String aMetaDataSpNumber) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.SP_NUMBER_NOT_EQUAL"
			, new Object[] {aParamSpNumber, aMetaDataSpNumber});
	}
    
	/**
	 * Create message, if invalid zip format was found
	 * @return message
	 */
	public static BabelMessage createMsg_INVALID_ZIP_FORMAT() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.INVALID_ZIP_FORMAT", new Object[] {});
	}

	/**
	 * Create message, when CMS is not activated
	 * @return message
	 */
	public static BabelMessage createMsg_NO_CMS_ACTIVATED_REP() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.NO_CMS_ACTIVATED_REP", new Object[] {});
	}

	/**
	 * Create message, when a communication exception with CMS occured
	 * @param aMessage message from cmsbean
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_COMM_EXC(String aMessage) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_COMM_EXC", new Object[] {aMessage});
	}

	/**
	 * Create message, when a cms server-side exception occured
	 * @param aMessage message from cmsbean
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_SERVER_EXC(String aMessage) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_SERVER_EXC", new Object[] {aMessage});
	}

	/**
	 * Create message, when invalid data found
	 * @param aMessage message from cmsbean
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_INVALID_DATA(String aMessage) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_INVALID_DATA", new Object[] {aMessage});
	}

	/**
	 * Create message, when workspace does not exists
	 * @param aMessage the workspace
	 * @return message
	 */
	public static BabelMessage createMsg_WRKSP_DOES_NOT_EXIST(String aMessage) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.WRKSP_DOES_NOT_EXIST", new Object[] {aMessage});
	}

	/**
	 * Create message, when workspace does not exists
	 * @return message
	 */
	public static BabelMessage createMsg_WRKSP_DOES_NOT_EXIST_H() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.WRKSP_DOES_NOT_EXIST_H", new Object[] {});
	}
	/**
	 * Create message, when consistancy test failed
	 * @return message
	 */
	public static BabelMessage createMsg_CONS_TEST_FAILED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CONS_TEST_FAILED", new Object[] {});
	}

	/**
	 * Create message, when the workspace is not registered
	 * @return message
	 */
	public static BabelMessage createMsg_WRKSP_NON_REG(String aMessage) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.WRKSP_NON_REG", new Object[] {aMessage});
	}

	/**
	 * Create message, when the workspace is not registered
	 * @return message
	 */
	public static BabelMessage createMsg_WRKSP_NON_REG_D() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.WRKSP_NON_REG_D", new Object[] {});
	}

	/**
	 * Create message, when the connect to CMS failed
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_CONNECT_FAILED(String aCmsServer) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_CONNECT_FAILED", new Object[] {aCmsServer});
	}

	/**
	 * Create message, when the export to the CMS failed
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_EXPORT_FAILED(String aCmsServer) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_EXPORT_FAILED", new Object[] {aCmsServer});
	}

	/**
	 * Create message, containing a static "failure details" headline
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_FAILURE_DETAILS() {
		// Built as a bold headline without arguments, for placing above the CMS detail lines.
		return BabelMessage.createBoldMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_FAILURE_DETAILS");
	}
	
	/**
	 * Create message, when CMS-jar is not available
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_JAR_NOT_AVAILABLE() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_JAR_NOT_AVAILABLE", new Object[] {});
	}

	/**
	 * Create message listing the names of the conflicting objects, separated by commas
	 * @return message
	 */
	public static BabelMessage createMsg_ERR_COLLISIONS_DURING_IMPORT(VersionConflict[] conflicts) {
		// Builds a comma-separated name list, e.g. three conflicts A, B, C give "A, B, C"; an
		// empty array gives an empty string.
		StringBuffer msgBuffer = new StringBuffer();
		for (int i=0;i<conflicts.length;i++) {
			// Each conflict must have an active version with a key, or this line throws a
			// NullPointerException.
			msgBuffer.append(conflicts[i].getActiveVersion().getKey().getName());
			// The separator is skipped after the last element, so the list has no trailing comma.
			if (i < conflicts.length-1) msgBuffer.append(", ");
		}
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.ERR_COLLISIONS_DURING_IMPORT", new Object[] {msgBuffer.toString()});
	}

	/**
	 * Create message, when the spLabel was not specified properly
	 * @param spLabelString the SP label as String
	 * @return message
	 */
	public static BabelMessage createMsg_INVALID_SP_LABEL(String spLabelString) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.INVALID_SP_LABEL", new Object[] {spLabelString});
	}

	/**
	 * Create message for RETRY_TRANSPORT
	 * @return message
	 */
	public static BabelMessage createMsg_RETRY_TRANSPORT() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.RETRY_TRANSPORT", new Object[] {});
	}

	/**
	 * Create message for RISK_INCONSISTENCIES
	 * @return message
	 */
	public static BabelMessage createMsg_RISK_INCONSISTENCIES() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.RISK_INCONSISTENCIES", new Object[] {});
	}

	/**
	 * Create message for CHANGELIST_RESET_FAILED
	 * @return message
	 */
	public static BabelMessage createMsg_CHANGELIST_RESET_FAILED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CHANGELIST_RESET_FAILED", new Object[] {});
	}

	/**
	 * Create message for NO_CONTENT_IN_TPFILE
	 * @return message
	 */
	public static BabelMessage createMsg_NO_CONTENT_IN_TPFILE() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.NO_CONTENT_IN_TPFILE", new Object[] {});
	}

	/**
	 * Create message for MIXED_TPFILES_NOT_SUPP
	 * @return message
	 */
	public static BabelMessage createMsg_MIXED_TPFILES_NOT_SUPP() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.MIXED_TPFILES_NOT_SUPP", new Object[] {});
	}

	/**
	 * Create message for CHANGE_TPSTATE_FAILED
	 * @return message
	 */
	public static BabelMessage createMsg_CHANGE_TPSTATE_FAILED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CHANGE_TPSTATE_FAILED", new Object[] {});
	}

	/**
	 * Create message for CMS_NOT_ACTIVATED
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_NOT_ACTIVATED(String workspace) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_NOT_ACTIVATED", new Object[] {workspace});
	}

	/**
	 * Create message for CMS_NOT_ACTIV4WSCV
	 * @return message
	 */
	public static BabelMessage createMsg_CMS_NOT_ACTIV4WSCV() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_NOT_ACTIV4WSCV", new Object[] {});
	}

	/**
	 * Create message for UNSUPPORTED_IMPORT_TYPE
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_IMPORT_TYPE(TransportContentType contentType) {
		// The content type object is passed as is; the message formatting turns it into text.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_IMPORT_TYPE", new Object[] {contentType});
	}

	/**
	 * Create message for WRKSP_NOT_FOUND
	 * @return message
	 */
	public static BabelMessage createMsg_WRKSP_NOT_FOUND(IGUID aAssignedCompID, int spNumber) {
		// The SP number is passed as a string, so the message formatting does not apply number
		// styling to it.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.WRKSP_NOT_FOUND", new Object[] {aAssignedCompID, "" + spNumber});
	}

	/**
	 * Create message for WRKSP_NOT_FOUND4VS
	 * @return message
	 */
	public static BabelMessage createMsg_WRKSP_NOT_FOUND4VS(IGUID aTransportListID) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.WRKSP_NOT_FOUND4VS", new Object[] {aTransportListID});
	}

	/**
	 * Create message for EMPTY_EXPORT_NSUPPORTED
	 * @return message
	 */
	public static BabelMessage createMsg_EMPTY_EXPORT_NSUPPORTED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.EMPTY_EXPORT_NSUPPORTED", new Object[] {});
	}

	/**
	 * Create message for EMPTY_EXPORT_NSUPPORTED_A
	 * @return message
	 */
	public static BabelMessage createMsg_EMPTY_EXPORT_NSUPPORTED_A() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.EMPTY_EXPORT_NSUPPORTED_A", new Object[] {});
	}

	/**
	 * Create message for UNSUPPORTED_TYPE_REP
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_TYPE_REP(String aMsg) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_TYPE_REP", new Object[] {aMsg});
	}

	/**
	 * Create message for UNSUPPORTED_TYPE_DIR
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_TYPE_DIR(String aMsg) {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_TYPE_DIR", new Object[] {aMsg});
	}

	/**
	 * Create message for SWCV_NOT_PART_OF_SYSTEM_A
	 * @return message
	 */
	public static BabelMessage createMsg_SWCV_NOT_PART_OF_SYSTEM_A() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.SWCV_NOT_PART_OF_SYSTEM_A", new Object[] {});
	}

    /**
     * Create message for SWCV_NOT_PART_OF_SYSTEM
     * @return message
     */
    public static BabelMessage createMsg_SWCV_NOT_PART_OF_SYSTEM(String aMsg) {
        return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.SWCV_NOT_PART_OF_SYSTEM", new Object[] {aMsg});
    }

	/**
	 * Create message for UNSUPPORTED_XI30
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_XI30() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_XI30", new Object[] {});
	}

	/**
	 * Create message for UNSUPPORTED_XI30_A
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_XI30_A() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_XI30_A", new Object[] {});
	}


	/**
	 * Create message for UNSUPPORTED_SP_EX
	 * @return message
	 */
	public static BabelMessage createMsg_UNSUPPORTED_SP_EX() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.UNSUPPORTED_SP_EX", new Object[] {});
	}

	/**
	 * Create message for SP_EXISTS_ALREADY
	 * @return message
	 */
	public static BabelMessage createMsg_SP_EXISTS_ALREADY(int spLabel) {
		// Passed as a string for the same reason as the SP number in the workspace message.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.SP_EXISTS_ALREADY", new Object[] {"" + spLabel});
	}

	/**
	 * Create message for CTS_TRIGGER_FAILED
	 * @return message
	 */
	public static BabelMessage createMsg_CTS_TRIGGER_FAILED() {
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CTS_TRIGGER_FAILED", new Object[] {});
	}

	/**
	 * Create bold message for INFO_CTS_NOTIFIED
	 * @return message
	 */
	public static BabelMessage createMsg_INFO_CTS_NOTIFIED() {
		// Bold, like the CMS failure headline, so the notification stands out among plain lines.
		return BabelMessage.createBoldMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.INFO_CTS_NOTIFIED");
	}

	/**
	 * Create message, containing a static "failure details" headline
	 * @return message
	 */
	public static Message createMsg_FAILURE_DETAILS() {
		// Declared to return Message rather than BabelMessage, so callers get only the Message
		// type unless they cast.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.FAILURE_DETAILS", new Object[] {});
	}

	/**
	 * Create message with failure details for CTS
	 * @param details
	 * @return message
	 */
	public static BabelMessage createMsg_CTS_FAILURE_DETAILS(String details) {
		// Deliberately reuses the CMS_FAILURE_DETAILS key, here with one argument, unlike the bold
		// headline version that has none.
		return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.CMS_FAILURE_DETAILS", new Object[] {details});
	}
	
	/**
	 * Create message, when an SDA was not found
	 * @param details
	 * @return message
	 */
	public static BabelMessage createMsg_SDA_NOT_FOUND(String details) {
	return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.SDA_NOT_FOUND", new Object[] {details});
	}
	/**
	 * Create message with failure details for an SDA
	 * @param details
	 * @return message
	 */
	public static BabelMessage createMsg_SDA_FAILURE_DETAILS(String details) {
	return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.SDA_FAILURE_DETAILS", new Object[] {details});
	}
	
	/**
	 * Create message with failure details for an SCA
	 * @param details
	 * @return message
	 */
	public static BabelMessage createMsg_SCA_FAILURE_DETAILS(String details) {
	return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.SCA_FAILURE_DETAILS", new Object[] {details});
	}
	
	/**
	 * Create message, when no SLD software component version was found
	 * @param details
	 * @return message
	 */
	public static BabelMessage createMsg_NO_SLDSWCV_FOUND(String details) {
	return new BabelMessage("com.sap.aii.ib.core.transport.api.rb_TransportCsException.NO_SLDSWCV_FOUND", new Object[] {details});
	}
	
	
}
