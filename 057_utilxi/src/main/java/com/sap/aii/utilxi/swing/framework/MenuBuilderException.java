package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * A MenuBuilderException is thrown when a {@link MenuBuilder MenuBuilder} operation
 * failed.
 * 
 */
public class MenuBuilderException extends BaseException {

	/** The language prefix for the messages. */
    private static final String MSG_PREFIX = "com.sap.aii.ifr.client.framework.MenuBuilderException";

    /**
     * Creates an exception with no message and no root cause.
     */
    public MenuBuilderException() {
	}

	public MenuBuilderException(Throwable rootCause) {
		super(rootCause);
	}

	public MenuBuilderException(String msg) {
	    super(msg);
	}

	public MenuBuilderException(String msg, Throwable rootCause) {
	    super(msg, rootCause);
	}

	/**
	 * The localized message variants pass the BabelMessage straight to BaseException, which owns
	 * message resolution.
	 */
	public MenuBuilderException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public MenuBuilderException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}


    // ****************************************************************************************************
    // ************************************* Exception Factory Methods

    /**
     * @return Msg of exception: Incorrect format of menu path or path suffix.
     */
    public static String createMsg_INCORRECT_MENU_PATH(String menuPath) {
        // The path is quoted verbatim, so a null argument shows up as "null" inside the quotes
        // rather than failing.
        return "Incorrect format of menu path or path suffix (\"" + menuPath + "\").";
    } // createMsg_INCORRECT_MENU_PATH

    /**
     * @return Msg of exception: The menu path element does not exist.
     */
    public static String createMsg_NO_MENU_PATH(String menuPath) {
        return "The menu path element \"" + menuPath + "\" does not exist.";
    } // createMsg_NO_MENU_PATH

    /**
     * @return Msg of exception: There is no node type for the given value.
     */
    public static String createMsg_TYPE_CONSTANT(int type) {
        // Used when an int does not match any known node type; the raw value is echoed so the
        // caller can see it.
        return "There is no node type for the value " + type + ".";
    } // createMsg_TYPE_CONSTANT

    /**
     * @return Msg of exception: The menu path element is not a folder.
     */
    public static String createMsg_NOT_A_FOLDER(String menuPath) {
        return "The menu path element \"" + menuPath + "\" is not a folder.";
    } // createMsg_NOT_A_FOLDER

    /**
     * @return Msg of exception: The menu link path does not point to a leaf.
     */
    public static String createMsg_LINK_NO_LEAF(String linkPath) {
    	return "The menu path \"" + linkPath + "\" does not link to a leaf.";
    } // createMsg_LINK_NO_LEAF

    /**
     * @return Msg of exception: Menu path must not be null.
     */
    public static String createMsg_MENU_PATH_NULL() {
    	// The three null messages below take no argument because there is no value to quote.
    	return "Menu path must not be null.";
    } // createMsg_MENU_PATH_NULL

    /**
     * @return Msg of exception: Menu command is null.
     */
    public static String createMsg_MENU_CMD_NULL() {
    	return "Menu command must not be null.";
    } // createMsg_MENU_CMD_NULL

    /**
     * @return Msg of exception: Menu item title is null.
     */
    public static String createMsg_TITLE_NULL() {
    	return "Menu item title must not be null.";
    } // createMsg_TITLE_NULL




}
