package com.sap.aii.adapter.xi.ms;

/**
 * Definition of constants for dynamic configuration parameters.
 */
public class DynamicConfigConstants {

  /*
   * Don't allow this class to be instantiated.
   * Constants should be defined static.
   */
  /**
   *  Default constructor.
   */
  private DynamicConfigConstants(){}


  /**
   * Namespace for the allowed Parameters.
   */
  public static final String NAMESPACE = "http://sap.com/xi/XI/System/XI";

  /**
   * Parameter name for configuration of test IS URL.
   */
  public static final String TEST_IS_URL      = "TestISURL";

  /**
   * Parameter name for configuration of test IS user.
   */
  public static final String TEST_IS_USER     = "TestISUser";

  /**
   * Parameter name for configuration of test IS password.
   */
  public static final String TEST_IS_PASSWORD = "TestISPassword";
}
