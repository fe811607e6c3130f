package com.sap.aii.util.misc.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Exception that keeps serializable information about its exception chain
 * instead of the nested exceptions themselves.
 */
public class ClientServerException extends BaseException implements Serializable 
{
	private static final long serialVersionUID = 42L;
	private ArrayList nestedExceptionInformation = new ArrayList();
	
	private static final Locale LOG_LOCALE = Locale.ENGLISH;
	private boolean initIsDone;
	private Locale userLocale = null;
	
	/**
     * usual constructor
     * @param cause the exception to wrap
     */
	public ClientServerException(Throwable cause) {
		super(cause);
        // Set before cleanRootCause so the setRootCause override records later causes as info
        // instead of attaching them.
        initIsDone = true;
        cleanRootCause();
        completeBabelMessage();
	}
	
    public ClientServerException(BabelMessage babelMessage) {
        super(babelMessage);
        initIsDone = true;
        completeBabelMessage();
    }

	public ClientServerException(BabelMessage babelMessage, Throwable cause) {
		super(babelMessage,cause);
        initIsDone = true;
        cleanRootCause();
        completeBabelMessage();
	}

	private void completeBabelMessage() {
		String message = getMessage();
		
		// An empty or null message is replaced by a generic resource-bundle message so the
		// exception always carries text.
		if (message == null || message.length() <= 0) {
			BabelMessage babelMessage = new BabelMessage("com.sap.aii.util.misc.api.rb_exception.SERVER_EXCEPTION_NULL");
			setBabelMessage( babelMessage );
		}		
	}

	/**
	 * collect info for all exceptions in the chain and detach the root cause (because the root cause may not be serializable)
	 */
	private void cleanRootCause() {
        Throwable rootCause = getRootCause();
        if (getRootCause() != null) {
            extractNestedInformation(rootCause); // even collect info for the root cause but detach it eventually
            // Calls the super method directly, because this class's override would only record the
            // cause and not clear it.
            super.setRootCause(null); // detach and keep only the nestedExceptionInformation which is serializable
        }
	}

	/**
	 * While the superclass constructor runs, initIsDone is still false, so its call is passed
	 * through. After construction a cause is only flattened into the info list.
	 */
	public void setRootCause(Throwable cause) { // do not allow to set the root cause to keep the constructor semantic
		if (! initIsDone) {
			super.setRootCause(cause);			
		} else {
    		if (cause != null)
    			extractNestedInformation(cause);
		}
	}

	public List getNestedInformation() 
    {
        return Collections.unmodifiableList(nestedExceptionInformation);
    }


    private void extractNestedInformation(Throwable throwable) {
        if (throwable != null) {
            // info for current exception
            nestedExceptionInformation.add(new ServerExceptionInfo(throwable));
            
            // info for exceptions nested in current exception
            if (throwable instanceof ClientServerException) {
            	ClientServerException cse = (ClientServerException)throwable;
            	// A nested ClientServerException has already detached its own chain, so its stored
            	// info is copied over in its place.
            	if (cse.getNestedInformation().size() > 0)
            		nestedExceptionInformation.addAll(cse.getNestedInformation());
            }

            // process root cause
            if (throwable instanceof IBaseException) {
                // Recurses down the root-cause chain; it stops at the first cause that is null or
                // not an IBaseException.
                extractNestedInformation( ((IBaseException)throwable).getRootCause() );
            }
        }
    }


}
