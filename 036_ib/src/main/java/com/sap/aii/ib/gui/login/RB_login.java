package com.sap.aii.ib.gui.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Holds the keys of the login texts. Each lookup key is the RB prefix followed by the constant's
 * key string, so "BUTTON_LOGIN" is looked up as "com.sap.aii.ib.gui.login.rb_login.BUTTON_LOGIN".
 * Texts without placeholders are shared static instances built once with an empty argument array.
 * Texts with placeholders are methods that build a new message on every call.
 */
public class RB_login
{
    //~ Constants --------------------------------------------------------------
    /**
     * RB (resource bundle)
     * RB
     */
    public static final String RB = "com.sap.aii.ib.gui.login.rb_login.";

	/**
	 * BUTTON_CANCEL cancel button caption
	 * BUTTON_CANCEL
	 */
	public static final String KEY_BUTTON_CANCEL = "BUTTON_CANCEL";
	/**
	 * The key string is part of the lookup key. Renaming it breaks the text lookup unless the
	 * bundle entry is renamed too, and ReconnectDialog repeats some of these keys as literals.
	 */
	public static final BabelMessage BUTTON_CANCEL = 
		new BabelMessage(RB + KEY_BUTTON_CANCEL, new Object[] { });


    /**
     * BUTTON_EXTENDED extended button caption
     * BUTTON_EXTENDED
     */
    public static final String KEY_BUTTON_EXTENDED = "BUTTON_EXTENDED";
    public static final BabelMessage BUTTON_EXTENDED = 
		new BabelMessage(RB + KEY_BUTTON_EXTENDED, new Object[] { });


	/**
	 * BUTTON_LANGUAGE_SETTING_SAVE
	 *     caption for button to save the language setting to the database
	 */
	public static final String KEY_BUTTON_LANGUAGE_SETTING_SAVE = "BUTTON_LANGUAGE_SETTING_SAVE";
	public static final BabelMessage BUTTON_LANGUAGE_SETTING_SAVE = 
		new BabelMessage(RB + KEY_BUTTON_LANGUAGE_SETTING_SAVE, new Object[] { });


	/**
	 * BUTTON_LOGIN caption for login button
	 * BUTTON_LOGIN
	 */
	public static final String KEY_BUTTON_LOGIN = "BUTTON_LOGIN";
	public static final BabelMessage BUTTON_LOGIN = 
		new BabelMessage(RB + KEY_BUTTON_LOGIN, new Object[] { });


	/**
	 * BUTTON_PWCHANGE caption for password change button
	 * BUTTON_PWCHANGE
	 */
	public static final String KEY_BUTTON_PWCHANGE = "BUTTON_PWCHANGE";
	public static final BabelMessage BUTTON_PWCHANGE = 
		new BabelMessage(RB + KEY_BUTTON_PWCHANGE, new Object[] { });
 

 
	/**
	 * BUTTON_SELECT_FILTER
	 *     caption for button that opens the filter selection dialog, that allows the user
	 *     to choose one of the filters assigned to him
	 */
	public static final String KEY_BUTTON_SELECT_FILTER = "BUTTON_SELECT_FILTER";
	public static final BabelMessage BUTTON_SELECT_FILTER = 
		new BabelMessage(RB + KEY_BUTTON_SELECT_FILTER, new Object[] { });


	/**
	 * CHANGE_USAGE_PROFILE
	 *     Instruction text displayed if a user is assigned more than one usage profile
	 */
	public static final String KEY_CHANGE_USAGE_PROFILE = "CHANGE_USAGE_PROFILE";
	public static final BabelMessage CHANGE_USAGE_PROFILE = 
		new BabelMessage(RB + KEY_CHANGE_USAGE_PROFILE, new Object[] { });


	/**
	 * LABEL_AVAILABLE_PROFILE_FILTER (explanatory text)
	 * LABEL_AVAILABLE_PROFILE_FILTER
	 */
	public static final String KEY_LABEL_AVAILABLE_PROFILE_FILTER = "LABEL_AVAILABLE_PROFILE_FILTER";
	public static final BabelMessage LABEL_AVAILABLE_PROFILE_FILTER = 
		new BabelMessage(RB + KEY_LABEL_AVAILABLE_PROFILE_FILTER, new Object[] { });


	/**
	 * LABEL_LANGUAGE
     * caption for language panel (multiple languages)
	 * LABEL_LANGUAGE
	 */
	public static final String KEY_LABEL_LANGUAGE = "LABEL_LANGUAGE";
	public static final BabelMessage LABEL_LANGUAGE = 
		new BabelMessage(RB + KEY_LABEL_LANGUAGE, new Object[] { });


	/**
	 * LABEL_LANGUAGE_SETTING_CONTENT text of language setting header
	 * LABEL_LANGUAGE_SETTING_CONTENT
	 */
	public static final String KEY_LABEL_LANGUAGE_SETTING_CONTENT = "LABEL_LANGUAGE_SETTING_CONTENT";
	public static final BabelMessage LABEL_LANGUAGE_SETTING_CONTENT = 
		new BabelMessage(RB + KEY_LABEL_LANGUAGE_SETTING_CONTENT, new Object[] { });

	
	/**
	 * LABEL_NAMEDFILTER multi language label for named filter
	 * LABEL_NAMEDFILTER
	 */
	public static final String KEY_LABEL_NAMEDFILTER = "LABEL_NAMEDFILTER";
	public static final BabelMessage LABEL_NAMEDFILTER = 
		new BabelMessage(RB + KEY_LABEL_NAMEDFILTER, new Object[] { });


	/**
	 * LABEL_NEWPW label for new password
	 * LABEL_NEWPW
	 */
	public static final String KEY_LABEL_NEWPW = "LABEL_NEWPW";
	public static final BabelMessage LABEL_NEWPW = 
		new BabelMessage(RB + KEY_LABEL_NEWPW, new Object[] { });


	/**
	 * LABEL_NEWPW_AGAIN label for repeating the new password
	 * LABEL_NEWPW_AGAIN
	 */
	public static final String KEY_LABEL_NEWPW_AGAIN = "LABEL_NEWPW_AGAIN";
	public static final BabelMessage LABEL_NEWPW_AGAIN = 
		new BabelMessage(RB + KEY_LABEL_NEWPW_AGAIN, new Object[] { });


	/**
	 * LABEL_OLDPW label for old password
	 * LABEL_OLDPW
	 */
	public static final String KEY_LABEL_OLDPW = "LABEL_OLDPW";
	public static final BabelMessage LABEL_OLDPW = 
		new BabelMessage(RB + KEY_LABEL_OLDPW, new Object[] { });


	/**
	 * LABEL_PASSWORD label for password field
	 * LABEL_PASSWORD
	 */
	public static final String KEY_LABEL_PASSWORD = "LABEL_PASSWORD";
	public static final BabelMessage LABEL_PASSWORD = 
		new BabelMessage(RB + KEY_LABEL_PASSWORD, new Object[] { });


	/**
	 * LABEL_SAPROUTER_COMPLETE Label for checkbox
	 * LABEL_SAPROUTER_COMPLETE
	 */
	public static final String KEY_LABEL_SAPROUTER_COMPLETE ="LABEL_SAPROUTER_COMPLETE";
	public static final BabelMessage LABEL_SAPROUTER_COMPLETE =
		new BabelMessage(RB + KEY_LABEL_SAPROUTER_COMPLETE, new Object[] { });
	

	/**
	 * LABEL_SERVER_ELEMENT label for server selection
	 * LABEL_SERVER_ELEMENT
	 */
	public static final String KEY_LABEL_SERVER_ELEMENT = "LABEL_SERVER_ELEMENT";
	public static final BabelMessage LABEL_SERVER_ELEMENT = 
		new BabelMessage(RB + KEY_LABEL_SERVER_ELEMENT, new Object[] { });


	/**
	 * LABEL_USERNAME label for user name
	 * LABEL_USERNAME
	 */
	public static final String KEY_LABEL_USERNAME = "LABEL_USERNAME";
	public static final BabelMessage LABEL_USERNAME = 
		new BabelMessage(RB + KEY_LABEL_USERNAME, new Object[] { });


	/**
	 * LABEL_USE_AS_DEFAULT_FILTER label for checkbox, that allows the user to
	 *        set the selected filter as default filter
	 * LABEL_USE_AS_DEFAULT_FILTER
	 */
	public static final String KEY_LABEL_USE_AS_DEFAULT_FILTER = "LABEL_USE_AS_DEFAULT_FILTER";
	public static final BabelMessage LABEL_USE_AS_DEFAULT_FILTER = 
		new BabelMessage(RB + KEY_LABEL_USE_AS_DEFAULT_FILTER, new Object[] { });

	
 	/**
 	 * MSG_APP_STARTUP startup message
 	 * MSG_APP_STARTUP
 	 */
    public static final String KEY_MSG_APP_STARTUP = "MSG_APP_STARTUP";
    public static final BabelMessage MSG_APP_STARTUP = 
		new BabelMessage(RB + KEY_MSG_APP_STARTUP, new Object[] { });


 	/**
 	 * MSG_APP_STARTUP_ERROR startup message
 	 * MSG_APP_STARTUP_ERROR
 	 */
    public static final String KEY_MSG_APP_STARTUP_ERROR = "MSG_APP_STARTUP_ERROR";
    public static final BabelMessage MSG_APP_STARTUP_ERROR = 
		new BabelMessage(RB + KEY_MSG_APP_STARTUP_ERROR, new Object[] { });

    
 	/**
 	 * MSG_APP_STARTUP_OK "ok" startup message
 	 * MSG_APP_STARTUP_OK
 	 */
    public static final String KEY_MSG_APP_STARTUP_OK = "MSG_APP_STARTUP_OK";
    public static final BabelMessage MSG_APP_STARTUP_OK = 
		new BabelMessage(RB + KEY_MSG_APP_STARTUP_OK, new Object[] { });

	
	/**
	 * MSG_EMPTY_EP_FILTER_LIST
	 *     Message to the user that indicates, that he has no filter assigned.
	 * MSG_EMPTY_EP_FILTER_LIST
	 */
	public static final String KEY_MSG_EMPTY_EP_FILTER_LIST =  "MSG_EMPTY_EP_FILTER_LIST";
	public static final BabelMessage MSG_EMPTY_EP_FILTER_LIST = 
		new BabelMessage(RB + KEY_MSG_EMPTY_EP_FILTER_LIST, new Object[] { });


	/**
	 * MSG_EMPTY_EP_PCLS_LIST
	 *     Message to the user that indicates, that he has no filter assigned.
	 * MSG_EMPTY_EP_PCLS_LIST
	 */
	public static final String KEY_MSG_EMPTY_EP_PCLS_LIST =   "MSG_EMPTY_EP_PCLS_LIST";
	public static final BabelMessage MSG_EMPTY_EP_PCLS_LIST = 
		new BabelMessage(RB + KEY_MSG_EMPTY_EP_PCLS_LIST, new Object[] { });


 	/**
 	 * MSG_INCOMPLETE login panel incomplete
 	 * MSG_INCOMPLETE
 	 */
    public static final String KEY_MSG_INCOMPLETE = "MSG_INCOMPLETE";
    public static final BabelMessage MSG_INCOMPLETE = 
		new BabelMessage(RB + KEY_MSG_INCOMPLETE, new Object[] { });

    
 	/**
 	 * MSG_INIT message for initialization process
 	 * MSG_INIT
 	 */
    public static final String KEY_MSG_INIT = "MSG_INIT";
    public static final BabelMessage MSG_INIT = 
		new BabelMessage(RB + KEY_MSG_INIT, new Object[] { });
    

 	/**
 	 * MSG_INIT_ERROR error message for initialization process
 	 * MSG_INIT_ERROR
 	 */
    public static final String KEY_MSG_INIT_ERROR = "MSG_INIT_ERROR";
    public static final BabelMessage MSG_INIT_ERROR = 
		new BabelMessage(RB + KEY_MSG_INIT_ERROR, new Object[] { });
    
    
 	/**
 	 * MSG_INIT_OK message for successful initialization
 	 * MSG_INIT_OK
 	 */
    public static final String KEY_MSG_INIT_OK = "MSG_INIT_OK";
    public static final BabelMessage MSG_INIT_OK = 
		new BabelMessage(RB + KEY_MSG_INIT_OK, new Object[] { });


	/**
	 * MSG_LANGUAGE_SETTING_CORRECTION
	 *     confirmation that language setting was corrected
	 */
	public static final String KEY_MSG_LANGUAGE_SETTING_CORRECTION = "MSG_LANGUAGE_SETTING_CORRECTION";
	public static final BabelMessage MSG_LANGUAGE_SETTING_CORRECTION = 
		new BabelMessage(RB + KEY_MSG_LANGUAGE_SETTING_CORRECTION, new Object[] { });


	/**
	 * MSG_LANGUAGE_SETTING_MATCH
	 *     Message that tells, that the settings in the database matched the selected language.
	 *     Hence no correction was necessary
	 */
	public static final String KEY_MSG_LANGUAGE_SETTING_MATCH = "MSG_LANGUAGE_SETTING_MATCH";
	/**
	 * Built per call because the text takes one argument. The argument becomes element 0 of the
	 * message arguments.
	 */
	public static final BabelMessage MSG_LANGUAGE_SETTING_MATCH( Object pclsname)
	{
		// A null pclsname is placed into the argument array as it is; no check happens here.
		return new BabelMessage(RB + KEY_MSG_LANGUAGE_SETTING_MATCH, new Object[] { pclsname });
	}


	/**
	 * MSG_LOGIN_ACCESS_DENIED
	 *     Message informing the user that access was denied
	 */
	public static final String KEY_MSG_LOGIN_ACCESS_DENIED = "MSG_LOGIN_ACCESS_DENIED";
	public static final BabelMessage MSG_LOGIN_ACCESS_DENIED = 
		new BabelMessage(RB + KEY_MSG_LOGIN_ACCESS_DENIED, new Object[] { });


	/**
	 * MSG_LOGIN_INTERNAL_PROBLEM
	 *     Message informing the user that an error occured in the security module
	 */
	public static final String KEY_MSG_LOGIN_INTERNAL_PROBLEM = "MSG_LOGIN_INTERNAL_PROBLEM";
	public static final BabelMessage MSG_LOGIN_INTERNAL_PROBLEM = 
		new BabelMessage(RB + KEY_MSG_LOGIN_INTERNAL_PROBLEM, new Object[] { });


	/**
	 * MSG_LOGIN_NO_SERVER_ACCESS
	 *     Error Message displayed to the user if no access to a SAP server is available
	 */
	public static final String KEY_MSG_LOGIN_NO_SERVER_ACCESS = "MSG_LOGIN_NO_SERVER_ACCESS";
	public static final BabelMessage MSG_LOGIN_NO_SERVER_ACCESS = 
		new BabelMessage(RB + KEY_MSG_LOGIN_NO_SERVER_ACCESS, new Object[] { });


 	/**
 	 * MSG_LOGIN_OK message after a successful login
 	 * MSG_LOGIN_OK
 	 */
    public static final String KEY_MSG_LOGIN_OK = "MSG_LOGIN_OK";
    public static final BabelMessage MSG_LOGIN_OK = 
		new BabelMessage(RB + KEY_MSG_LOGIN_OK, new Object[] { });

    
	/**
	 * MSG_LOGIN_REQUEST message after a failed login to ask the user if he wants to login again 
	 * MSG_LOGIN_REQUEST
	 */
	public static final String KEY_MSG_LOGIN_REQUEST = "MSG_LOGIN_REQUEST";
	public static final BabelMessage MSG_LOGIN_REQUEST = 
		new BabelMessage(RB + KEY_MSG_LOGIN_REQUEST, new Object[] { });

    
 	/**
 	 * MSG_LOGIN_STARTED after a successful login the startup progress is started
 	 * MSG_LOGIN_STARTED
 	 */
    public static final String KEY_MSG_LOGIN_STARTED = "MSG_LOGIN_STARTED";
    public static final BabelMessage MSG_LOGIN_STARTED = 
		new BabelMessage(RB + KEY_MSG_LOGIN_STARTED, new Object[] { });


	/**
	 * MSG_NO_OF_FAILED_ATTEMPTS
	 *     Message informing the user about the number of failed login attempts
	 */
	public static final String KEY_MSG_NO_OF_FAILED_ATTEMPTS = "MSG_NO_OF_FAILED_ATTEMPTS";
	/**
	 * The count is passed as an Object, so the caller decides how it is rendered, for example an
	 * Integer 3 or the String "3".
	 */
	public static final BabelMessage MSG_NO_OF_FAILED_ATTEMPTS(Object number)
	{
		return new BabelMessage(RB + KEY_MSG_NO_OF_FAILED_ATTEMPTS, new Object[] { number });
	}

	
 	/**
 	 * MSG_PWCHANGE message for password change
 	 * MSG_PWCHANGE
 	 */
    public static final String KEY_MSG_PWCHANGE = "MSG_PWCHANGE";
    public static final BabelMessage MSG_PWCHANGE = 
		new BabelMessage(RB + KEY_MSG_PWCHANGE, new Object[] { });


	/**
	 * MSG_PWD_EXPIRATION_DAYS message for password expiration information
	 * MSG_PWD_EXPIRATION_DAYS
	 */
	public static final String KEY_MSG_PWD_EXPIRATION_DAYS = "MSG_PWD_EXPIRATION_DAYS";
	/**
	 * Takes the days until password expiry as the single message argument at index 0.
	 */
	public static final BabelMessage MSG_PWD_EXPIRATION_DAYS( Object days)
	{
		return new BabelMessage(RB + KEY_MSG_PWD_EXPIRATION_DAYS, new Object[] { days });
	}


	/**
	 * MSG_PWD_EXP_AND_FAILED_ATMPTS
	 *     Message informing the user about days until his password will expire and the number
	 *     of failed login attempts.
	 */
	public static final String KEY_MSG_PWD_EXP_AND_FAILED_ATMPTS = "MSG_PWD_EXP_AND_FAILED_ATMPTS";
	/**
	 * Argument order is fixed: index 0 is the days until expiry and index 1 is the failed attempt
	 * count. Swapping them at the call site swaps them in the displayed text.
	 */
	public static final BabelMessage MSG_PWD_EXP_AND_FAILED_ATMPTS(
		Object daysUntilPwdExp, Object noOfFailedAttempts)
	{
		return new BabelMessage( RB+KEY_MSG_PWD_EXP_AND_FAILED_ATMPTS, 
			new Object[] { daysUntilPwdExp, noOfFailedAttempts });
	}


	/**
	 * MSG_PWMISMATCH error message for password change
	 * MSG_PWMISMATCH
	 */
	public static final String KEY_MSG_PWMISMATCH = "MSG_PWMISMATCH";
	public static final BabelMessage MSG_PWMISMATCH = 
		new BabelMessage(RB + KEY_MSG_PWMISMATCH, new Object[] { });

	
	/**
	 * MSG_SERVER_ELEMENT message for server selection (1: servername, 2: system-id)
	 * MSG_SERVER_ELEMENT
	 */
	public static final String KEY_MSG_SERVER_ELEMENT = "MSG_SERVER_ELEMENT";
	/**
	 * Argument order follows the comment above: index 0 is the server name and index 1 is the
	 * system id.
	 */
	public static final BabelMessage MSG_SERVER_ELEMENT( Object servername, Object systemid)
	{ 
		return new BabelMessage(RB + KEY_MSG_SERVER_ELEMENT, new Object[] { servername, systemid });
	}


	/**
	 * TITLE_CONNECTION_LOST Title of title popup
	 * TITLE_CONNECTION_LOST
	 */
	public static final String KEY_TITLE_CONNECTION_LOST = "TITLE_CONNECTION_LOST";
	public static final BabelMessage TITLE_CONNECTION_LOST = 
		new BabelMessage(RB + KEY_TITLE_CONNECTION_LOST, new Object[] { });

 
	/**
	 * TITLE_LANGUAGE_SETTING_CORRETION
     *     dialog title confirmation of language settings
	 */
	public static final String KEY_TITLE_LANGUAGE_SETTING_CORRETION = 
		"TITLE_LANGUAGE_SETTING_CORRETION";
	/**
	 * The key keeps this exact spelling because it must match the bundle entry and any literal
	 * copies of it.
	 */
	public static final BabelMessage TITLE_LANGUAGE_SETTING_CORRETION = 
		new BabelMessage(RB + KEY_TITLE_LANGUAGE_SETTING_CORRETION, new Object[] { });


	/**
	 * TITLE_LOGIN Title of title popup
	 * TITLE_LOGIN
	 */
	public static final String KEY_TITLE_LOGIN = "TITLE_LOGIN";
	public static final BabelMessage TITLE_LOGIN = 
		new BabelMessage(RB + KEY_TITLE_LOGIN, new Object[] { });

 
	/**
	 * TITLE_LOGINPROBLEM title of information dialog that answers a login problem
	 * TITLE_LOGINPROBLEM
	 */
    public static final String KEY_TITLE_LOGINPROBLEM = "TITLE_LOGINPROBLEM";
    public static final BabelMessage TITLE_LOGINPROBLEM = 
		new BabelMessage(RB + KEY_TITLE_LOGINPROBLEM, new Object[] { });

    
 	/**
 	 * TITLE_MESSGAGE message for information dialog
 	 * TITLE_MESSGAGE
 	 */
    public static final String KEY_TITLE_MESSGAGE = "TITLE_MESSGAGE";
    /**
     * The key keeps this exact spelling because it must match the bundle entry.
     */
    public static final BabelMessage TITLE_MESSGAGE = 
		new BabelMessage(RB + KEY_TITLE_MESSGAGE, new Object[] { });
 
	
	/**
	 * TITLE_PROFILE_FILTER_SELECTION
	 *     title for filter or usage profile selection
	 */
	public static final String KEY_TITLE_PROFILE_FILTER_SELECTION = 
		"TITLE_PROFILE_FILTER_SELECTION";
	public static final BabelMessage TITLE_PROFILE_FILTER_SELECTION = 
		new BabelMessage(RB + KEY_TITLE_PROFILE_FILTER_SELECTION, new Object[] { });

 
 	/**
 	 * TITLE_PWCHANGE title for password change dialog
 	 * TITLE_PWCHANGE
 	 */
    public static final String KEY_TITLE_PWCHANGE = "TITLE_PWCHANGE";
    public static final BabelMessage TITLE_PWCHANGE = 
		new BabelMessage(RB + KEY_TITLE_PWCHANGE, new Object[] { });

    
 	/**
 	 * TITLE_SPECIFY_ELEMENT
 	 * TITLE_SPECIFY_ELEMENT
 	 */
    public static final String KEY_TITLE_SPECIFY_ELEMENT = "TITLE_SPECIFY_ELEMENT";
    public static final BabelMessage TITLE_SPECIFY_ELEMENT = 
		new BabelMessage(RB + KEY_TITLE_SPECIFY_ELEMENT, new Object[] { });
 
}
