package com.sap.aii.utilxi.web.util;

/**
 * 
 * Helper class for individual feedback messages. An object of this class
 * encapsulates 
 * - an outcome: Value indicates whether the status is desirable or not;
 * 				 from this value, the applicable default status icon is 
 *   			 determined
 * - a tool tip: The standard user message corresponding to the outcome
 * - a user message: The specific text is displayed, e.g. next to a display
 * 					 area
 *   
 */
public class CM_Feedback {
	/**
	 * Absolute icon paths, chosen by getIconPath from the outcome.
	 */
	public static final String ERROR_ICON = "/rwb/images/msg_error.gif";
	public static final String SUCCESS_ICON = "/rwb/images/msg_success.gif";
	public static final String UNDEFINED_ICON = "/rwb/images/status_undefined.gif";

	private String tooltip = "";

	/*
	 * Constants that determine the application's reaction on a certain feedback message
	 */
	public static final int UNDEFINED = 3;
	/**
	 * The value 1 is not defined; getIconPath maps it and any other unknown value to the undefined
	 * icon.
	 */
	public static final int ERROR = 0;
	public static final int SUCCESS = 2;

	/**
	 * The constructor always overwrites this default.
	 */
	private int outcome = UNDEFINED;
	private String userMsg = "";

	/**
	 * Constructor for feedback messages.
	 * 
	 * @param outcome
	 * @param userMsg
	 * @param tooltip
	 */
	public CM_Feedback(int outcome, String userMsg, String tooltip) {
		// No range check: any int is accepted as an outcome.
		setOutcome(outcome);
		setUserMsg(userMsg);
		setTooltip(tooltip);
	}

	/**
	 * Give the path to the icon that corresponds to this outcome
	 * 
	 */
	public String getIconPath() {
		String iconPath = null;
		switch (getOutcome()) {
			case CM_Feedback.ERROR :
				iconPath = CM_Feedback.ERROR_ICON;
				break;
			case CM_Feedback.SUCCESS :
				iconPath = CM_Feedback.SUCCESS_ICON;
				break;
			case CM_Feedback.UNDEFINED :
			default :
				iconPath = CM_Feedback.UNDEFINED_ICON;
		}
		return iconPath;
	}

	public int getOutcome() {
		return outcome;
	}

	public void setTooltip(String string) {
		tooltip = string;
	}

	public String getUserMsg() {
		return userMsg;
	}

	public void setUserMsg(String string) {
		userMsg = string;
	}

	public void setOutcome(int i) {
		outcome = i;
	}

}
