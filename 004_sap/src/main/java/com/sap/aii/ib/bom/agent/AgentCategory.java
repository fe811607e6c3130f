/*
 * Defines the two agent direction values, inbound and outbound. Their codes are the interface
 * category codes taken from AgentConstants, and each label key is RB followed by the name.
 * getFromCode turns a stored code back into its constant through the base Enum lookup and declares
 * EnumException.
 */
package com.sap.aii.ib.bom.agent;

import com.sap.aii.utilxi.core.collections.EnumException;

public class AgentCategory extends com.sap.aii.ib.core.util.Enum implements AgentConstants {

  private static final long serialVersionUID = 420L;

  static final String RB = "com.sap.aii.ib.bom.ifr.rb_labels.";
  

  public static final AgentCategory INBOUND  = new AgentCategory( CATEGORY_INBOUND, "INBOUND" );

  public static final AgentCategory OUTBOUND = new AgentCategory( CATEGORY_OUTBOUND, "OUTBOUND" );


  private AgentCategory( String code, String rbKey ) {
    // The label is passed as a full bundle key, so INBOUND gets the key
    // "com.sap.aii.ib.bom.ifr.rb_labels.INBOUND".
    super( code, (RB + rbKey) );
  }

  /**
   * Returns the category for the given code.
   *
   * @see AgentConstants#CATEGORY_INBOUND
   * @see AgentConstants#CATEGORY_OUTBOUND
   */
  public static AgentCategory getFromCode( String code ) throws EnumException {
    return getFromCode( AgentCategory.class, code );
  }
}
