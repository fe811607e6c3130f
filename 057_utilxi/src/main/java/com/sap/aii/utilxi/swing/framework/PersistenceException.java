package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.MessageList;

/**
 * Mainly used for loading / creating documents. 
 * The additional type information can be used for further 
 * treatment of the exception.
 */
public class PersistenceException extends ExecuteException implements ICheckResult {
	
    private static final String RB_PREFIX = "com.sap.aii.utilxi.swing.framework.rb_exceptions.";

	/**
	 * No additional information about the exception (Default).
	 */
	public final static int UNKNOWN_TYPE = 0;


	/**
	 * It indicates, that the document, which should be loaded, was not found in
	 * its persistency.
	 */
	public final static int NOT_FOUND = 1;

	
	/**
	 * This is a marker for the Gui: If this flag is set, 
	 * the document will be opened in fallback mode, 
	 * otherwise a simple messagebox will be shown with the exception-message.
	 */
	public final static int SHOW_FALLBACK = 2;

	
	
	/**
	 * Type of the Exception, see comments to the constants.
	 */
	private int type = UNKNOWN_TYPE;

	/**
	 * If the type of the exception is {@link #SHOW_FALLBACK SHOW_FALLBACK}, 
	 * this fallbackDocumentClass holds the DocumentClass of the fallbackmode 
	 * of the object which should be opened.
	 */
	private Class fallbackDocumentClass;


	/**
	 * @return type of the exception
	 */	
	public int getType() {
		return type;
	}
	
	
	
	/**
	 * Sets the {@link #type type} of this exception to the OR of the current type and the given type.
	 * @param flag to be OR-ed
	 */	
	public void setTypeFlag(int flag) {
		// Example: NOT_FOUND (1) combined with SHOW_FALLBACK (2) gives 3, and both flags then test
		// as set.
		type |= flag;
	}


	/**
	 * @return if the queried flag is set for this Exception
	 */
	public boolean isTypeFlagSet(int flag) {
		return (type & flag) != 0;
	}


	
	/**
	 * Only use this method if you're absolutely sure about your decisions!!
	 * Existing flags may be lost.
	 * @param type type of the exception
	 */
	public void setType(int type) {
		this.type = type;
	}
	


	/**
	 * @return fallbackDocumentClass for Fallback-Document
	 */	
	public Class getFallbackDocumentClass() {
		return fallbackDocumentClass;
	}

	
	
	/**
	 * Set fallbackDocumentClass for Fallback-Document 
	 * @param fallbackDocumentClass to be set for this PersistenceException
	 */	
	public void setFallbackDocumentClass(Class fallbackDocumentClass) {
		this.fallbackDocumentClass = fallbackDocumentClass;
	}

	
	
    /**
     * @return Msg of exception: no document identity is given.
     */
    public static BabelMessage createMsg_NO_DOCUMENT_IDENTITY() {
        return new BabelMessage(RB_PREFIX + "NO_DOCUMENT_IDENTITY", new Object[0]);
    } // createMsg_NO_DOCUMENT_IDENTITY

	
	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public void append(ICheckResult result) {
		// The exception exposes check results read-only; the mutating ICheckResult methods always
		// throw.
		throw new UnsupportedOperationException("append must not be called for PersistenceExceptions");
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public void append(CheckMessage checkMessage) {
		throw new UnsupportedOperationException("append must not be called for PersistenceExceptions");
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public void addHeadline(BabelMessage headline) {
		throw new UnsupportedOperationException("addHeadline must not be called for PersistenceExceptions");
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public void appendHeadline(BabelMessage headline) {
		throw new UnsupportedOperationException("appendHeadline must not be called for PersistenceExceptions");
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public int size() {
		// The check-result queries delegate to the root cause when it is an ICheckResult;
		// otherwise the exception itself acts as an empty result.
		if (getDelegate() != null) {
			return getDelegate().size();
		}
		return 0;
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public CheckMessage get(int i) {
		if (getDelegate() != null) {
			return getDelegate().get(i);
		}
		return null;
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public Level getMaxSeverity() {
		if (getDelegate() != null) {
			return getDelegate().getMaxSeverity();
		}
		
		// With no delegate, the exception's own severity is returned as the maximum.
		return getSeverity();
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public boolean hasAtLeastSeverity(Level minLevel) {
		if (getDelegate() != null) {
			return getDelegate().hasAtLeastSeverity(minLevel);
		}
		
		return getSeverity().getPriority() >= minLevel.getPriority();
	}

	/*
	 * (non-JavaDoc) see java.doc of ICheckResult, because that's where it does REALLY make sense...
	 */
	public MessageList getMessageList() {
		if (getDelegate() != null) {
			return getDelegate().getMessageList();
		}
		return null;
	}

	/**
	 * Returns the rootcause as ICheckResult, if the rootcause is of this type. 
	 * @return the rootcause as ICheckResult
	 */
	private ICheckResult getDelegate() {
		Throwable t = getRootCause();
		// instanceof already rejects null, so the null test changes nothing.
		if (t != null && t instanceof ICheckResult) {
			return (ICheckResult)t;
		}
		return null;
	}


	/**
	 * Standard CTOR, using the maximum severity of all checkResult-messages, if 
	 * available
	 * @param rootCause root cause of the exception
	 */
	public PersistenceException(Throwable rootCause) {
		super(rootCause);
		
		// Only this constructor takes its severity from the delegate's maximum severity; the
		// others keep the default severity unless one is passed explicitly.
		if (getDelegate() != null) {
			setSeverity(getDelegate().getMaxSeverity());
		}
	}

	
	/**
	 * Standard CTOR
	 * @param babelMessage message of the exception
	 */
	public PersistenceException(BabelMessage babelMessage) {
		super(babelMessage);
	}


	/**
	 * Standard CTOR
	 * @param babelMessage message of the exception
	 * @param rootCause root cause of the exception
	 */
	public PersistenceException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
		
	}


	/**
	 * @param severity severity of the exception
	 * @param rootCause root cause of the exception
	 */
	public PersistenceException(Level severity, Throwable rootCause) {
		super(rootCause);
		setSeverity(severity);
	}


	/**
	 * @param severity severity of the exception
	 * @param babelMessage message of the exception
	 */
	public PersistenceException(Level severity, BabelMessage babelMessage) {
		super(babelMessage);
		setSeverity(severity);
	}


	/**
	 * @param severity severity of the exception
	 * @param babelMessage message of the exception
	 * @param rootCause root cause of the exception
	 */
	public PersistenceException(Level severity, BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
		setSeverity(severity);
	}

}
