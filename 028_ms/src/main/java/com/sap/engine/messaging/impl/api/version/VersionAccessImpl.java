/*
 * Implements the VersionAccess API as a thin tracing facade that keeps no instance fields.
 * Operations on live messages create a new VersionHandler for each call and hand the arguments
 * straight to it. Archive reads go through the ArchivingJobController taken from MessagingSystem,
 * and any failure there is rethrown as a MessagingException naming the key. The factory methods
 * build header, version info and version objects directly, and the payload factories ask the
 * EventHandler registered for a protocol to create the payload. Editing follows open, then submit
 * or release, and activateMessage chains these steps to copy an older version's content into a new
 * version.
 */
package com.sap.engine.messaging.impl.api.version;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.interfaces.messaging.api.version.VersionAccess;
import com.sap.engine.interfaces.messaging.api.version.VersionAccessException;
import com.sap.engine.interfaces.messaging.api.version.VersionAlreadyLockedException;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.messaging.impl.core.archiving.ArchivingMessage;
import com.sap.engine.messaging.impl.core.version.VersionHandler;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.Date;
import java.util.Map;
import java.util.Set;

public class VersionAccessImpl implements VersionAccess {
	
	 /** 
	   * Version ID
	   */
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/version/VersionAccessImpl.java#1 $";
	  /**
	   * Trace Location
	   */
	private static final Trace TRACE = new Trace(VERSION_ID);  
	
	/**
	 * Constructor. Initializes a new instance of the class.
	 */
	public VersionAccessImpl() {
		// SIGNATURE only labels the entering and exiting trace entries, a pattern every traced
		// method here repeats.
		String SIGNATURE = "VersionAccessImpl()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * @see VersionAccess#getMessageVersionInfo(MessageKey)
	 */
	public MessageVersionInfo getMessageVersionInfo(MessageKey msgKey) 
	   throws VersionAccessException {
		String SIGNATURE = "getMessageVersionInfo(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[]{msgKey});
		// A new VersionHandler is created on each call, and this class caches none, so anything
		// shared between calls lives inside VersionHandler.
		VersionHandler versionHandler = new VersionHandler();
		MessageVersionInfo msgVersionInfo = versionHandler.getMessageVersionInfo(msgKey);
		TRACE.exiting(SIGNATURE, msgVersionInfo);
		return msgVersionInfo;	  
	}

	
	/**
	 * @see VersionAccess#getAllMessageVersionInfo()
	 */
	public MessageVersionInfo[] getAllMessageVersionInfo() 
	   throws VersionAccessException {
		String SIGNATURE = "getAllMessageVersionInfo()";
		TRACE.entering(SIGNATURE);    
		VersionHandler versionHandler = new VersionHandler();
		// The two-argument lookup is called with null for both arguments to serve the all-versions
		// request; what null selects is decided inside VersionHandler, and its array is returned
		// unchanged.
		MessageVersionInfo[] msgVersionInfos =  versionHandler.getMessageVersionInfo(null, null);  
		TRACE.exiting(SIGNATURE, msgVersionInfos);
		return msgVersionInfos;
	}

	
	/**
	 * @see VersionAccess#getMessageVersionInfoForNDLV()
	 */
	public MessageVersionInfo[] getMessageVersionInfoForNDLV()
		throws VersionAccessException {
		String SIGNATURE = "getMessageVersionInfoForNDLV()";
		TRACE.entering(SIGNATURE);
		VersionHandler versionHandler = new VersionHandler();
		// The handler's array is returned as is, so any empty or null result reaches the caller
		// unchanged.
		MessageVersionInfo[] msgVersionInfos =  versionHandler.getMessageVersionInfoForNDLV();
		TRACE.exiting(SIGNATURE, msgVersionInfos);
		return msgVersionInfos;
	}

	  
	/**
	 * @see VersionAccess#openMessageForEdit(MessageKey, Set)
	 */  
	public MessageVersion openMessageForEdit(MessageKey msgKey, Set editSections)
	     throws VersionAccessException, VersionAlreadyLockedException {
		String SIGNATURE = "openMessageForEdit(MessageKey, Set)";
		TRACE.entering(SIGNATURE, new Object[]{msgKey, editSections});    
		VersionHandler versionHandler = new VersionHandler();
		// editSections is passed through unchanged, and a VersionAlreadyLockedException from the
		// handler reaches the caller; as activateMessage shows, an opened version is ended by
		// submitAsNewVersion or releaseVersion.
		MessageVersion msgVersion =  versionHandler.openMessageForEdit(msgKey, editSections);
		TRACE.exiting(SIGNATURE, msgVersion);
		return msgVersion;
	}
	  
	  
	/**
	 * @see VersionAccess#submitAsNewVersion(MessageVersion)
	 */
	public int submitAsNewVersion(MessageVersion msgVersion) 
	   throws VersionAccessException {
		String SIGNATURE = "submitAsNewVersion(MessageVersion)";
		TRACE.entering(SIGNATURE, new Object[]{msgVersion});
		// The initial 0 is always replaced by the handler's result; if the submit throws, no
		// number is returned at all.
		int newVersion = 0;
		VersionHandler versionHandler = new VersionHandler();
		newVersion = versionHandler.submitAsNewVersion(msgVersion);
		// The int is boxed only because the trace call takes an Object.
		TRACE.exiting(SIGNATURE, new Integer(newVersion));
		return newVersion;
	}

	
	/**
	 * @see VersionAccess#releaseVersion(MessageVersion)
	 */
	public void releaseVersion(MessageVersion msgVersion) 
	   throws VersionAccessException {
		String SIGNATURE = "releaseVersion(MessageVersion)";
		TRACE.entering(SIGNATURE, new Object[]{msgVersion});
		VersionHandler versionHandler = new VersionHandler();
		// Releasing goes through a fresh handler too, so the MessageVersion object itself must
		// carry whatever identifies the edit to be released.
		versionHandler.releaseVersion(msgVersion);
		TRACE.exiting(SIGNATURE);
	}

	
	/**
	 * @see VersionAccess#readMessageVersion(MessageKey, int)
	 */
	public MessageVersion readMessageVersion(MessageKey msgKey, int versNumber)
	  throws VersionAccessException {
		String SIGNATURE = "readMessageVersion(MessageKey, int)"; 
		TRACE.entering(SIGNATURE, new Object[]{msgKey, new Integer(versNumber)});
		VersionHandler versionHandler = new VersionHandler();
		// Returns the parsed MessageVersion, whereas readRawMessageVersion below returns the
		// RawVersion form for the same key and number.
		MessageVersion msgVersion = versionHandler.readMessageVersion(msgKey, versNumber);    
		TRACE.exiting(SIGNATURE, msgVersion);
		return msgVersion;
	} 
	
	
	/**
	 * @see VersionAccess#readRawMessageVersion(MessageKey, int)
	 */
	public RawVersion readRawMessageVersion(MessageKey msgKey, int versionNumber)
	  throws VersionAccessException {
		String SIGNATURE = "readRawMessageVersion(MessageKey, int)"; 
		TRACE.entering(SIGNATURE, new Object[]{msgKey, new Integer(versionNumber)});
		VersionHandler versionHandler = new VersionHandler(); 
		RawVersion rawVersion =
		  versionHandler.readRawMessageVersion(msgKey, versionNumber);
		TRACE.exiting(SIGNATURE, rawVersion);
		return rawVersion;  
	}
	
	
	/**
	 * @see VersionAccess#getArchivedMessageVersionInfo(MessageKey)
	 */
	public MessageVersionInfo getArchivedMessageVersionInfo(MessageKey messageKey)
	   throws MessagingException {
		// Trace entries for this method are written under the name
		// getMessageVersionInfo(MessageKey), so searches in the trace must use that label.
		String SIGNATURE = "getMessageVersionInfo(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey});
		MessageVersionInfo msgVersionInfo = null;    
		// The controller is fetched outside the try block, so a failure here is not wrapped in the
		// error message built below.
		ArchivingJobController archJobController = MessagingSystem.getArchivingJobController(); 
		try {
	      ArchivingMessage archMessage = archJobController.getArchivingMessage(messageKey);
		  // If the archive holds no message for the key, null is returned rather than an
		  // exception.
		  if (archMessage != null) {
			msgVersionInfo = archMessage.getMessageVersionInfo();  
		  }
		} catch(Exception ex) {
		    // Every exception, checked or runtime, is traced and wrapped, so callers only ever see
		    // MessagingException from the archive read itself.
		    TRACE.catching(SIGNATURE, ex);
			String error = "Reading MessageVersionInfo for key "+messageKey.toString()+ " from Archive failed. Reason: " + ex;
			throw new MessagingException(error, ex);
		}
		TRACE.exiting(SIGNATURE, msgVersionInfo);
		return msgVersionInfo;  
	}
	
	
	/**
	 * @see VersionAccess#getArchivedMessageVersion(MessageKey, int)
	 */
	public MessageVersion getArchivedMessageVersion(MessageKey messageKey, int versionNumber)
	  throws MessagingException {
		// The trace label here is getMessageVersionInfo(MessageKey, int), not this method's own
		// name.
		String SIGNATURE = "getMessageVersionInfo(MessageKey, int)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey, new Integer(versionNumber)});
		MessageVersion msgVersion = null;
		ArchivingJobController archJobController = MessagingSystem.getArchivingJobController();
		try {
		  // This is the same controller call that getArchivedRawMessageVersion makes; this method
		  // only adds the wrapping into MessageVersionImpl.
		  RawVersion rawMsgVersion = archJobController.getArchivedRawMessageVersion(messageKey, versionNumber);
		  if (rawMsgVersion != null) {
			// A missing archived version yields null instead of a wrapped object.
			msgVersion = new MessageVersionImpl(rawMsgVersion);
		  }  
		} catch(Exception ex) {
		    TRACE.catching(SIGNATURE, ex);
			String error = "Reading MessageVersion "+ versionNumber + " for key "+messageKey+ " from Archive failed. Reason: " + ex;
            throw new MessagingException(error, ex);
		}
		TRACE.exiting(SIGNATURE, msgVersion);
		return msgVersion;
	}
	  
	  
	/**
	 * @see VersionAccess#getArchivedRawMessageVersion(MessageKey, int)
	 */
	public RawVersion getArchivedRawMessageVersion(MessageKey messageKey,
	   int versionNumber) throws MessagingException {
		String SIGNATURE = "getArchivedRawMessageVersion(MessageKey, int)";
		TRACE.entering(SIGNATURE, new Object[]{messageKey, new Integer(versionNumber)});
		RawVersion rawVersion = null;
		ArchivingJobController archJobController = MessagingSystem.getArchivingJobController();
		try {
		  // Unlike getArchivedMessageVersion, there is no null check, so the controller's result
		  // is returned as is.
		  rawVersion = archJobController.getArchivedRawMessageVersion(messageKey, versionNumber);
		} catch(Exception ex) {
		    TRACE.catching(SIGNATURE, ex);
			String error = "Reading RawVersion "+ versionNumber + " for key "+messageKey+ " from Archive failed. Reason: " + ex;
            throw new MessagingException(error, ex);
		}
		TRACE.exiting(SIGNATURE, rawVersion);
		return rawVersion;
	}


	/**
	 * @see VersionAccess#createMessageHeader(Party, Party, Service, Service, Action)
	 */
	public MessageHeader createMessageHeader(Party fromParty, Party toParty,
		Service fromService, Service toService, Action action) {
	   String SIGNATURE = "createMessageHeader(...)";
	   TRACE.entering(SIGNATURE);
	   MessageHeader msgHeader = 
		  new MessageHeaderImpl(fromParty, toParty, fromService, toService, action);
	   TRACE.exiting(SIGNATURE, msgHeader);
	   return msgHeader;
	}


	/**
	 * @see VersionAccess#createMessageVersionInfo(MessageKey, MessageStatus, int,
	 *                                             Date, String, CreationType, String)
	 */
	public MessageVersionInfo createMessageVersionInfo(MessageKey msgKey,
		MessageStatus status, int versionNumber, Date creationDate,
		String creationUser, CreationType creationType, String creationSource) {
		String SIGNATURE = "createMessageVersionInfo(...)";
		TRACE.entering(SIGNATURE);
		MessageVersionInfo msgVersionInfo =
          new MessageVersionInfoImpl(msgKey, status, versionNumber,
                                     creationDate, creationUser, creationType,
									 creationSource);
		TRACE.exiting(SIGNATURE, msgVersionInfo);
		return msgVersionInfo;											 
	}


	/**
	 * @see VersionAccess#createMessageVersion(MessageVersionInfo, String,
	 *                                         MessageHeader, Map, XMLPayload, Payload[],
	 *                                         Set)
	 */
	public MessageVersion createMessageVersion(MessageVersionInfo msgVersionInfo,
		String msgProtocol, MessageHeader msgHeader, Map msgProps,
		XMLPayload mainPL, Payload[] attachmentPLs, Set eSections) {
		String SIGNATURE = "createMessageVersion(...)";
		TRACE.entering(SIGNATURE);
		MessageVersion msgVersion =
		  new MessageVersionImpl(msgVersionInfo, msgProtocol, msgHeader, msgProps,
		                         mainPL, attachmentPLs, eSections);
		TRACE.exiting(SIGNATURE, msgVersion);
		return msgVersion;								  										 
	}


	/**
	 * @see VersionAccess#createPayload(String)
	 */
	public Payload createPayload(String msgProtocol)
		throws MessagingException {
		String SIGNATURE = "createPayload(String)";
		TRACE.entering(SIGNATURE, new Object[]{msgProtocol});
		// The protocol string selects the EventHandler, and the created payload comes from that
		// handler, so its concrete class depends on the protocol; the text and XML factories below
		// work the same way.
		EventHandler handler = MessagingSystem.lookup(msgProtocol);
		Payload payload = handler.createPayload();
		TRACE.exiting(SIGNATURE, payload);		
		return payload;
	}
	
	
	/**
	 * @see VersionAccess#createTextPayload(String)
	 */
	public TextPayload createTextPayload(String msgProtocol)
		throws MessagingException {
		String SIGNATURE = "createTextPayload(String)";
		TRACE.entering(SIGNATURE, new Object[]{msgProtocol});
		EventHandler handler = MessagingSystem.lookup(msgProtocol);
		// Same lookup as createPayload, but the handler's text-payload factory is used.
		TextPayload textPayload = handler.createTextPayload();
		TRACE.exiting(SIGNATURE, textPayload);
		return textPayload;
	}
	
	
	/**
	 * @see VersionAccess#createXMLPayload(String)
	 */
	public XMLPayload createXMLPayload(String msgProtocol)
		throws MessagingException {
		String SIGNATURE = "createXMLPayload(String)";
		TRACE.entering(SIGNATURE, new Object[]{msgProtocol});
		EventHandler handler = MessagingSystem.lookup(msgProtocol);
		// Same lookup again, this time calling the handler's XML-payload factory.
		XMLPayload xmlPayload = handler.createXMLPayload();
		TRACE.exiting(SIGNATURE, xmlPayload);
		return xmlPayload;
	}


	/**
	 * @see VersionAccess#activateMessage(MessageKey, int)
	 */
	public int activateMessage(MessageKey msgKey, int versionNumber)
	  throws VersionAccessException, VersionAlreadyLockedException {
		// Unlike the other operations, this method writes no entering or exiting trace entries.
		VersionHandler versionHandler = new VersionHandler();
		// The chosen version is read first, so an unknown key or version number fails here, before
		// any edit is opened.
		MessageVersion chosen = versionHandler.readMessageVersion(msgKey, versionNumber);
		// All sections are opened for editing, so the new version may replace header, properties
		// and every payload; a lock already held by someone else surfaces as
		// VersionAlreadyLockedException before any submit.
		MessageVersion opened = versionHandler.openMessageForEdit(msgKey,
				java.util.Collections.singleton(com.sap.engine.interfaces.messaging.api.version.EditSection.ALL));
		try {
			// The new version mixes two sources: version info and edit sections come from the
			// opened edit, while protocol, header, properties and payloads come from the chosen
			// version. For example, choosing version 2 submits version 2's content under the
			// opened edit's info, and the handler's new version number is returned.
			return versionHandler.submitAsNewVersion(new MessageVersionImpl(opened.getMessageVersionInfo(), chosen.getMessageProtocol(), chosen.getMessageHeader(), chosen.getMessageProperties(),
					chosen.getMainPayload(), chosen.getAttachments(), opened.getEditSections()));
		} catch (VersionAccessException e) {
			// Releasing the opened version keeps a failed submit from leaving the edit open; the
			// original exception is then rethrown to the caller.
			versionHandler.releaseVersion(opened);
			throw e;
		}
	}
}
