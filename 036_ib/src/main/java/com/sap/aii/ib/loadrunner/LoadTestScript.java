package com.sap.aii.ib.loadrunner;

/**
 * Lifecycle contract: init is called once, action once per iteration, and end once. Every method
 * returns a status code to the LoadRunner runtime.
 */
public interface LoadTestScript {

  /**
   * Initializes the test run.
   * 
   * @param aAiiProps the aii properties file
   * @param aLogProps the log properties file
   * @param aContentProps the content properties file with application specific data
   * @param aUser the user for initial login
   * @param aPassword the password for initial login
   * @param aVUser the virtual user
   * 
   * @return a status code indicating the success of the operation
   */
  int init(final String aAiiProps, final String aLogProps, final String aContentProps,
      final String aUser, final String aPassword, final String aVUser) throws Exception;

  /**
   * Represents the section that shall be load tested.
   * 
   * @return a status code indicating the success of the action
   */
  int action() throws Exception;

  /**
   * Ends the test run.
   * 
   * @return a status code indicating the success of the operation
   */
  int end() throws Exception;
}
