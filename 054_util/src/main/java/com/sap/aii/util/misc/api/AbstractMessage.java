package com.sap.aii.util.misc.api;

import java.util.Locale;

/**
 * This class is the base class of messages within AII.
 */

public abstract class AbstractMessage implements Message {


    /**
     * Get an InteractiveHTML object.
     */
    @Override
    public final InteractiveHTML toInteractiveHTML() {
        // A null locale is passed on to the abstract toHTML implementation, which decides what
        // null means.
        return toInteractiveHTML(null);
    }
    
    /**
     * Get an InteractiveHTML object.
     */
    @Override
    public final InteractiveHTML toInteractiveHTML(Locale locale) {
        // A fresh map is filled by toHTML, so the returned object carries the interactions created
        // for this rendering only.
        InteractionMap imap = new InteractionMap();
        String htmlString = toHTML(locale, imap);
        return new InteractiveHTML(htmlString, imap);
    }

    /**
     * Get the message as an HTML string.
     */
    @Override
    public final String toHTML( Locale locale ) {
    	// A null map means the caller wants plain HTML without collected interactions.
    	return toHTML( locale, null );
    }
    
    @Override
    public abstract void finallyLocalize( Locale locale );
    
    public abstract String toString( Locale locale );
    
    @Override
    public abstract String toHTML( Locale locale, InteractionMap map );

    /**
     * Get the message text.
     */
    @Override
    public final String toString( ) {
       return toString( null );
    }
    
    /**
     * Get the message as an HTML string.
     */
    @Override
    public final String toHTML(  ) {
    	return toHTML( null );
    }
        
}
