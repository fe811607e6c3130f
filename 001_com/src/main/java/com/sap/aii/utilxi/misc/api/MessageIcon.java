package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.net.URL;
import java.util.Locale;

/**
 * Represents an icon.
 * 
 */
public class MessageIcon extends AbstractMessage {
    /**
     * Icon for information messages (ID: ICON_MESSAGE_INFORMATION_SMALL)
     */
    public final static MessageIcon INFO = new MessageIcon(
	    "ICON_MESSAGE_INFORMATION_SMALL");
    /**
     * Icon for warning messages (ID: ICON_MESSAGE_WARNING_SMALL)
     */
    public final static MessageIcon WARNING = new MessageIcon(
	    "ICON_MESSAGE_WARNING_SMALL");
    /**
     * Icon for error messages (ID: ICON_MESSAGE_ERROR_SMALL)
     */
    public final static MessageIcon ERROR = new MessageIcon(
	    "ICON_MESSAGE_ERROR_SMALL");
    /**
     * Icon for fatal error messages (ID: ICON_MESSAGE_CRITICAL_SMALL)
     */
    public final static MessageIcon FATAL = new MessageIcon(
	    "ICON_MESSAGE_CRITICAL_SMALL");
    /**
     * Icon for question messages(ID: ICON_MESSAGE_QUESTION_SMALL)
     */
    public final static MessageIcon QUESTION = new MessageIcon(
    	"ICON_MESSAGE_QUESTION_SMALL");

    /**
     * Default UID
     */
    private static final long serialVersionUID = 42L;

    /**
     * Provides the icon identification.
     */
    private String srcAtt;

    /**
     * component to resolve the src att
     */
    private Object component;

    /**
     * Creates this icon with default ("ICON_DUMMY") icon name.
     */
    public MessageIcon()
    {
    }

    /**
     * Creates this icon, and sets the icon name.
     * 
     * @param iconName
     *                The icon name to be set. If <code>null</code>,
     *                default name ("ICON_DUMMY") will be used.
     */
    public MessageIcon(String iconName)
    {
	srcAtt = iconName;
    }

    /**
     * Returns the icon to be used for the specified level.
     * 
     * @param level
     *                The level which determines the icon.
     * @return If <code>level</code> is of type ERROR, FATAL, INFO, or
     *         WARNING the corresponding icon (INFO, WARNING, ERROR, or FATAL)
     *         will be returned, otherwise <code>null</code>.
     */
    public static MessageIcon getIconFor(Level level)
    {
	// Levels below INFO get no icon.
	if (level == null) return null;
	if (level.getPriority() < Level.INFO.getPriority())
	    return null;
	if (Level.INFO.equals(level)) return MessageIcon.INFO;
	if (Level.WARNING.equals(level)) return MessageIcon.WARNING;
	if (Level.ERROR.equals(level)) return MessageIcon.ERROR;
	// Any level at or above INFO that is not INFO, WARNING or ERROR gets the FATAL icon, including
	// levels with no name of their own.
	return MessageIcon.FATAL;
    }

    /**
     * Creates an instance of class <code>MessageIcon</code> and sets the
     * component. Provided one of the component the srcAtt will be determined.
     * 
     * @param component
     *                Possible types of component: String, Image, Icon. If
     *                <code>null</code> the default icon name will be used
     *                instead.
     */
    public MessageIcon(Object component)
    {
	// A String argument is taken as the icon name, not as a component. A null argument sets
	// neither field, so the icon falls back to "ICON_DUMMY" when rendered.
	if (component instanceof String) {
	    srcAtt = (String) component;
	} else {
	    this.component = component;
	}
    }

    /**
     * Gets current icon name.
     * 
     * @return Returned value can be <code>null</code>.
     */
    public String getIconName() {
	return srcAtt;
    }

    /**
     * Sets the icon name.
     * 
     * @param iconName
     *                The icon name. If <code>null</code>, the default icon
     *                name ("ICON_DUMMY") will be used.
     */
    public void setIconName(String iconName)
    {
	srcAtt = iconName;
    }

    public Object getComponent()
    {
	return component;
    }

    public void setComponent(Object component)
    {
	this.component = component;
    }

    // method for AbstractMessage
    @Override
    public String toString(Locale loc)
    {
	return "[ICON]";
    }

    // methods for Message
    public void finallyLocalize(Locale locale)
    {
    }

    @Override
    public String toHTML(
	    Locale locale, RenditionContext rc,
	    URL resourceRef)
    {
	// A single space stands in for the icon when the context turns icons off, so the text next to
	// it stays separated.
	if (rc != null && !rc.isRenderIcons()) {
	    return " ";
	}
	String att;
	// A component is only used when there is a context that can register it. Without a context,
	// the icon name is used.
	if (rc != null && component != null) {
	    att = rc.addComponentRef(component);
	} else {
	    if (srcAtt == null) {
		att = "ICON_DUMMY";
	    } else {
		att = srcAtt;
	    }
	    // In SAVE mode the name is recorded and given a .gif suffix. For example,
	    // "ICON_MESSAGE_ERROR_SMALL" becomes "ICON_MESSAGE_ERROR_SMALL.gif".
	    if (rc != null && rc.getRenditionMode() == RenditionContext.RenditionMode.SAVE) {
		rc.addIconName(att);
		att += ".gif";
	    }
	}
	return "<img src=\"" + att + "\">";
    }

}
