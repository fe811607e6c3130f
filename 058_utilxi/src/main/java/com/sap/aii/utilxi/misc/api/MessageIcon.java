package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.net.URL;
import java.util.Locale;

public class MessageIcon extends AbstractMessage {

	private static final long serialVersionUID = 42L;
	
	public static final MessageIcon INFO =
			new MessageIcon("ICON_MESSAGE_INFORMATION_SMALL");
	public static final MessageIcon WARNING =
			new MessageIcon("ICON_MESSAGE_WARNING_SMALL");
	public static final MessageIcon ERROR =
			new MessageIcon("ICON_MESSAGE_ERROR_SMALL");
	public static final MessageIcon FATAL =
			new MessageIcon("ICON_MESSAGE_CRITICAL_SMALL");
	public static final MessageIcon QUESTION =
			new MessageIcon("ICON_MESSAGE_QUESTION_SMALL");
	
	
	/** This holds a string-specified name of the icon. It
			is populated in case of an explicit creation of a
			MessageIcon object. (mutually exclusive with <code>component</code> */
	private String srcAtt;
	
	/** To be used as first qualifier (prior to <code>srcAtt</code> */
	private Object component;
	
	/// Default constructor
	public MessageIcon() {} ;
	
	/// Constructor with the icon name
	public MessageIcon (String item){ srcAtt = item; }

	/**
	 * Get an icon for a given log message level
	 * @param l Level
	 * @return MessageIcon
	 */
	public static MessageIcon getIconFor(Level l)
	{
		// Checked from the highest priority down, so each level gets the most severe icon it
		// reaches; anything below warning shows the info icon.
		if(l.getPriority() >= Level.FATAL.getPriority()) {
			return FATAL;
		}
		if(l.getPriority() >= Level.ERROR.getPriority()) {
			return ERROR;
		}
		if(l.getPriority() >= Level.WARNING.getPriority()) {
			return WARNING;
		}
		return INFO;
	}

	/** Constructor with a component or an icon name.
	*	@param   component  can be an object (the component describing the icon) or a string (the icon name)
	*/
	public MessageIcon(Object component) {
		if (component instanceof String) {
			srcAtt =(String) component;
		} else { this.component = component; }
	} ;
	

	
	/** returns the icon name */
	public String getIconName() {
		return (srcAtt);
	}
	
	
	/** Sets the icon name */
	public void setIconName(String s) {
		srcAtt = s;
	}
	
	
	/**
     *  Get the component, which implicitly describes the icon.
     *
     * @return Object the component
     */
	public Object	getComponent() {
		return (this.component);
	}
		
	public void setComponent(Object component) {
		this.component = component;
	}	
		
	/** Icons need no localization.
	*	@param locale the target locale
	*/
	public void finallyLocalize(Locale locale) {
	}


	/** HTML presentation as an image tag
	*	@param loc impacting locale dependency desired
	*	@param imap a ImageMap giving the qualifying RENDERING context
	*	@param defaultBase global URL
	*	@return the resulting string
	*/
	public String toHTML(Locale loc, RenditionContext imap, URL defaultBase) {
		String section = null;
		// A component takes precedence over the name, but only when there is a context to register
		// it with; without one the name is used instead.
		if(imap !=null && this.component != null){
			section= imap.addComponentRef(component);
		}else{
			if(this.srcAtt == null){
				// Placeholder name used when neither a name nor a usable component is set.
				section = "ICON_DUMMY";
			}else{
				section = this.srcAtt;
			}
			// rendition mode 1 needs the icon registered and referenced as a gif file
			if(imap !=null && imap.getRenditionMode() == 1)
			{
			   imap.addIconName(section);
			   // In mode 1 the name is registered with the context and the src refers to a gif
			   // file of that name.
			   section += ".gif";
			}
		}
		return "<img src=\"" + section + "\">";
	}
	
	/** String presentation (a fixed placeholder)
	*	@param loc impacting locale dependency desired
	*	@return the resulting string
 	*/
	public String toString(Locale loc) {
		return ("[ICON]");
	}
}
