package com.sap.aii.ib.loadrunner;

import com.sap.aii.utilxi.log.api.Logger;

import solmetia.lr;

/**
 * Adapter between the LoadRunner entry points and a LoadTestScript. It logs each phase through
 * lr.message and then delegates the call unchanged.
 */
public abstract class LoadRunnerScript {

  /**
   * The full class name.
   */
  private static final String sClassName = LoadRunnerScript.class.getName();

  /**
   * The log writer.
   */
  private static final Logger sLogger = Logger.getLogger(sClassName);

  /**
   * The actual script implementation.
   */
  private LoadTestScript lScriptImpl;

  /**
   * The current number of performed iterations.
   */
  private int lNumberOfCurrentIteration = 0;

  /**
   * @param aScriptImpl the actual script implementation to be used
   */
  protected LoadRunnerScript(final LoadTestScript aScriptImpl) {

    // check parameter
    if (aScriptImpl == null) {
      // Failing fast here guarantees that lScriptImpl is never null in init, action or end.
      throw new IllegalArgumentException("aScriptImpl == null");
    }

    // save data
    lScriptImpl = aScriptImpl;
  }

  /**
   * Initializes the test run by delegating to the script implementation.
   * 
   * @param aAiiProps the aii properties file
   * @param aLogProps the log properties file
   * @param aContentProps the content properties file with application specific data
   * @param aUser the user for login
   * @param aPassword the password for login
   * @param aVUser the virtual user
   * 
   * @return a status code indicating the success of the operation
   */
  public int init(final String aAiiProps, final String aLogProps, final String aContentProps,
      final String aUser, final String aPassword, final String aVUser) throws Exception {

    // The password is deliberately left out of this message, while every other argument is logged.
    lr.message("Initializing script with aAiiProps = " + aAiiProps + ", aLogProps = "
        + aLogProps + ", aContentProps = " + aContentProps + ", aUser = " + aUser
        + ", aVUser = " + aVUser + " ...");

    return lScriptImpl.init(aAiiProps, aLogProps, aContentProps, aUser, aPassword, aVUser);
  }

  /**
   * Performs one iteration of the section that shall be loaded.
   * 
   * @return a status code indicating the success of the action
   */
  public int action() throws Exception {
    // The counter is pre-incremented, so the first call reports iteration #1. It is a plain int
    // field and is not synchronized.
    lr.message("Performing action (iteration #" + ++lNumberOfCurrentIteration + ") ...");

    // The status code returned by the implementation is passed back to LoadRunner unchanged.
    return lScriptImpl.action();
  }

  /**
   * Ends the test run by delegating to the script implementation.
   * 
   * @return a status code indicating the success of the operation
   */
  public int end() throws Exception {
    lr.message("Ending script ...");

    return lScriptImpl.end();
  }
}
