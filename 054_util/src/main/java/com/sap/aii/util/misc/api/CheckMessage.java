/*
 * Holds one check message with a severity and an optional error location, and keeps an icon that
 * matches the severity as its first element. Both constructors that take a message go through
 * setSeverity, so the icon is placed at creation. Later calls to setSeverity swap or drop that
 * icon, so the content never starts with more than one icon.
 */
package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;

@SuppressWarnings("serial")
public class CheckMessage extends MessagePara {
    /**
     * The no-argument constructor leaves this default in place without calling setSeverity, so
     * such a message starts with no icon.
     */
    private Level severity = Level.INFO;
    private String errorLocation;

    public CheckMessage() {
        super();
    }

    public CheckMessage(Message message) {
        this(message, Level.INFO);
    }

    public CheckMessage(Message message, Level severity) {
        super(message);
        setSeverity(severity);
    }

    /**
     * Adds a non translatable help message to the CheckMessage.
     * 
     * @param msg the message to add
     */
    public void addMessage(Message msg) {
        add(msg);
    }

    public boolean isHeadline() {
        return getSeverity().equals(HEADLINE_LEVEL);
    }
    
    /**
     * Sets the severity and puts the matching icon in front of the message.
     * @param severity the severity to be set
     */
    public void setSeverity(Level severity) {
        this.severity = severity;
        // With no icon for the level, any leading icon is removed; otherwise a leading icon is
        // replaced in place, or a new one is inserted at position 0.
        MessageIcon icon = severityToIcon(severity);
        if (icon == null) {
            if (size() > 0 && get(0) instanceof MessageIcon)
                remove(0);
        }
        else {
            if (size() > 0 && get(0) instanceof MessageIcon)
                set(0, icon);
            else
                insert(0,icon);
        }
    }

    /**
     * @return the severity
     */
    public Level getSeverity() {
        return severity;
    }
    public void setErrorLocation(String errorLocation) {
        this.errorLocation = errorLocation; 
    }
    public String getErrorLocation() {
        return errorLocation; 
    }
    
    public static final Level HEADLINE_LEVEL = Level.FINEST;

    /**
     * Buckets by priority: exactly INFO gives INFO, above that up to WARNING gives WARNING, then
     * up to ERROR gives ERROR, and anything higher gives FATAL. Null or below INFO gives no icon.
     */
    public static MessageIcon severityToIcon(Level severity) {
        if (severity == null || severity.getPriority() < Level.INFO.getPriority())
            return null;
        if (severity.getPriority() == Level.INFO.getPriority())
            return MessageIcon.INFO;
        else if (severity.getPriority() <= Level.WARNING.getPriority())
            return MessageIcon.WARNING;
        else if (severity.getPriority() <= Level.ERROR.getPriority())
            return MessageIcon.ERROR;
        else
            return MessageIcon.FATAL;
    }
}
