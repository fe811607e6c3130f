package com.sap.aii.utilxi.web.util;

import com.sapportals.htmlb.enums.MessageType;

/**
 * Representation of a user notification message. An object of this class
 * encapsulates 
 * - a text : The message that is displayed, e.g. next to a display
 * 					 area
 * - a type : The message type, {@link MessageType}
 * 				 
 *   
 */
public class FeedbackMessage {

	private String text;
	private MessageType type;

	/**
	 * Constructor for feedback messages.
	 * 
	 * @param myStatusText
	 * @param myMessageType
	 */
	public FeedbackMessage(String myStatusText, MessageType myMessageType) {
		text = myStatusText;
		type = myMessageType;
	}

	public String getText() {
		return text;
	}

	public MessageType getType() {
		return type;
	}
	
	/**
	 * Both this and obj must have non-null text and type, otherwise the comparison throws; types
	 * are compared by their toString form.
	 */
	public boolean equals(Object obj){
	  if ((obj == null) || (!(obj instanceof FeedbackMessage))){
	    return false;
	  }
	  FeedbackMessage ftf = (FeedbackMessage) obj;
	  return ftf.getText().equals(text)
					  &&
				  ftf.getType().toString().equals(type.toString());
	}

	/**
	 * Hashes text plus a type name, e.g. text "Saved" with INFO hashes "SavedINFO"; a type outside
	 * the eight listed contributes "null".
	 */
	public int hashCode(){
		String typeText = null;
		if (type.equals(MessageType.ERROR)){
			typeText = "ERROR";
		} else if (type.equals(MessageType.INFO)){
			typeText = "INFO";
		} else if (type.equals(MessageType.WARNING)){
			typeText = "WARNING";
		} else if (type.equals(MessageType.TEXT)){
			typeText = "TEXT";
		} else if (type.equals(MessageType.LOADING)){
			typeText = "LOADING";
		} else if (type.equals(MessageType.NONE)){
			typeText = "NONE";
		} else if (type.equals(MessageType.STOP)){
			typeText = "STOP";
		} else if (type.equals(MessageType.VALIDATION)){
			typeText = "VALIDATION";
		}
		return new String(text + typeText).hashCode();
	}
}
