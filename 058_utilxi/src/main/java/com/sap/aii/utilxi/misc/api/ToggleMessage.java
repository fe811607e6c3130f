package com.sap.aii.utilxi.misc.api;

import java.net.URL;
import java.util.Locale;

/**
 * An object containing two messages to be returned depending on the toggle
 * state.
 */
public class ToggleMessage extends AbstractMessage {

    private static final long serialVersionUID = 42L;

    /**
     * A ToggleIcon holds two different icons to be returned depending on the
     * toggle state. It refers to its "parent" ToggleMessage object for
     * representing the state.
     */
    public class ToggleIcon extends AbstractMessage {

        private static final long serialVersionUID = 42L;

        /**
         * Message to be returned in case of state == TRUE
         */
        private MessageIcon trueIcon;

        /**
         * Message to be returned in case of state == FALSE
         */
        private MessageIcon falseIcon;

        /**
         * Construct an empty Message with default icons.
         */
        public ToggleIcon() {
            trueIcon = new MessageIcon("ICON_DATA_AREA_EXPAND");
            falseIcon = new MessageIcon("ICON_DATA_AREA_COLLAPSE");
        }

        /**
         * Construct a ToggleIcon from two MessageIcon objects.
         * 
         * The toggle state of the enclosing ToggleMessage selects the active
         * icon.
         * 
         * @param trueIcon
         *            MessageIcon to be returned if the toggle state is TRUE
         * @param falseIcon
         *            MessageIcon to be returned if the toggle state is FALSE
         */
        public ToggleIcon(MessageIcon trueIcon, MessageIcon falseIcon) {
            this.trueIcon = trueIcon;
            this.falseIcon = falseIcon;
        }

        /**
         * Returns a message contained here as String.
         * 
         * @param loc
         *            locale
         * @return String
         */
        public String toString(Locale loc) {
            // The text form of an icon is always empty.
            return "";
        }

        /**
         * Finally localize components that are not yet finally localized.
         * 
         * @param locale
         *            The locale to use.
         */
        public void finallyLocalize(Locale locale) {
        }

        /**
         * Returns a message formatted in HTML
         * 
         * Returns the appropriate icon depending on the toggle state. If
         * configured to do so, the icon is embedded in a link.
         * 
         * @param locale
         *            The locale to use.
         * @param rc
         *            A rendition context, descirbingthe rendition
         * @param baseURL
         *            The base url to use
         * @return The message as HTML
         */
        public String toHTML(Locale locale, RenditionContext rc, URL baseURL) {

            String result;

            // Unlike ToggleMessage.toString, this uses the state as overridden by the toggle mode
            // of rc.
            if (getState(rc)) {
                result = trueIcon.toHTML(locale, rc, baseURL);
            } else {
                result = falseIcon.toHTML(locale, rc, baseURL);
            }

            // rendition mode 0: the icon is embedded in a toggle link
            if (rc != null && rc.getRenditionMode() == 0) {
                // The enclosing message, not the icon, is registered with the context, and the
                // returned href is put inside the link.
                String genHref = rc.addToggleMessage(ToggleMessage.this);
                result = "<a href='" + genHref + "'>" + result + "</a>";
            }

            return result;
        }
    }

    /**
     * Message to be returned in case of state == TRUE
     */
    private Message trueMessage;

    /**
     * Message to be returned in case of state == FALSE
     */
    private Message falseMessage;

    /**
     * toggle state
     */
    private boolean state;

    /**
     * Construct an empty ToggleMessage
     * 
     */
    public ToggleMessage() {
        // Both messages null, so toHTML and toString return "" until messages are set.
        this(null, null);
    }

    /**
     * Construct a ToggleMessage from two Message objects.
     * 
     * Note the setToggleState() changes the active Message.
     * 
     * @param msgTrue
     *            the message to be display for state == true
     * @param msgFalse
     *            the message to be display for state == false
     */
    public ToggleMessage(Message msgTrue, Message msgFalse) {
        // The state starts as true.
        this(msgTrue, msgFalse, true);
    }

    /**
     * Construct a ToggleMessage from two Message objects.
     * 
     * Note the setToggleState() changes the active Message.
     * 
     * @param msgTrue
     *            the message to be display for state == true
     * @param msgFalse
     *            the message to be display for state == false
     * @param actState
     *            the toggle messages actual state
     */
    public ToggleMessage(Message msgTrue, Message msgFalse, boolean actState) {
        trueMessage = msgTrue;
        falseMessage = msgFalse;
        state = actState;
    }

    /**
     * Get the Message to be returned in case of state == TRUE.
     * 
     * @return - the truMessage
     */
    public Message getTrueMessage() {
        return trueMessage;
    }

    /**
     * Set the Message to be returned in case of state == TRUE.
     * 
     * @param trueMessage
     *            - the new trueMessage to set
     */
    public void setTrueMessage(Message trueMessage) {
        this.trueMessage = trueMessage;
    }

    /**
     * Get the Message to be returned in case of state == FALSE.
     * 
     * @return - the falseMessage
     */
    public Message getFalseMessage() {
        return falseMessage;
    }

    /**
     * Set the Message to be returned in case of state == FALSE.
     * 
     * @param falseMessage
     *            - the new falseMessage to set
     */
    public void setFalseMessage(Message falseMessage) {
        this.falseMessage = falseMessage;
    }

    /**
     * Returns the toggle state of this message
     * 
     * @return State
     */
    public boolean getToggleState() {
        return this.state;
    }

    /**
     * Sets the toggle state to a new value
     * 
     * @param newState
     *            New toggle state
     */
    public void setToggleState(boolean newState) {
        this.state = newState;
    }

    // toggle mode 1 forces the true state, toggle mode 2 the false state
    private boolean getState(RenditionContext rc) {
        boolean b = state;
        if (rc != null) {
            if (rc.getToggleMode() == 1) {
                b = true;
            } else if (rc.getToggleMode() == 2) {
                b = false;
            }
        }
        return b;
    }

    /**
     * Create a new ToggleIcon object
     * 
     * @return A new ToggleIcon object
     */
    public ToggleIcon createToggleIcon() {
        return new ToggleIcon();
    }

    /**
     * Create a new ToggleIcon object
     * 
     * @param t
     *            Icon to return for state == TRUE
     * @param f
     *            Icon to return for state == FALSE
     * @return A new ToggleIcon object
     */
    public ToggleIcon createToggleIcon(MessageIcon t, MessageIcon f) {
        return new ToggleIcon(t, f);
    }

    /**
     * Finally localize components that are not yet finally localized.
     * 
     * @param locale
     *            The locale to use.
     */
    public void finallyLocalize(Locale locale) {
        if (trueMessage != null)
            trueMessage.finallyLocalize(locale);
        if (falseMessage != null)
            falseMessage.finallyLocalize(locale);
    }

    /**
     * Returns a given Message in HTML format.
     * 
     * @param loc
     *            locale
     * @param rc
     *            rendition context
     * @param baseURL
     *            base URL
     * @return String
     */
    public String toHTML(Locale loc, RenditionContext rc, URL baseURL) {

        boolean b = getState(rc);

        // A null message for the active state gives "" instead of falling back to the other
        // message.
        if (b && trueMessage != null) {
            return trueMessage.toHTML(loc, rc, baseURL);
        }

        if (!b && falseMessage != null) {
            return falseMessage.toHTML(loc, rc, baseURL);
        }

        return "";
    }

    /**
     * Returns a message contained here as String.
     * 
     * @param loc
     *            locale
     * @return String
     */
    public String toString(Locale loc) {

        // The stored state is used directly here, since no rendition context is available.
        if (state && trueMessage != null) {
            return trueMessage.toString(loc);
        }

        if (!state && falseMessage != null) {
            return falseMessage.toString(loc);
        }

        return "";
    }
}
