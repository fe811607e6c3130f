/*
 * Defines the seven agent subtypes. Each one pairs a single-letter code from AgentConstants with a
 * label key in the rb_agent bundle. getFromCode resolves a stored code to its constant through the
 * base Enum lookup, and AgentTypeRegistration uses this class as the enum type of the subtype
 * attribute.
 */
package com.sap.aii.ib.bom.agent;

import com.sap.aii.utilxi.core.collections.EnumException;

public class AgentSubType extends com.sap.aii.ib.core.util.Enum implements AgentConstants {

  /**
   * <p/>A simple version number for serialization.</p>
   * <p/><p>===================================== Must be changed anytime, data
   * are incompatible with previous versions !</p>
   */
  private static final long serialVersionUID = 420L;

  /**
   * This is a different bundle from the one AgentCategory uses, so subtype labels are looked up in
   * rb_agent and not in rb_labels.
   */
  private static final String RB = "com.sap.aii.ib.bom.agent.rb_agent.";

  public static final AgentSubType ASYNC  = new AgentSubType( SUBTYPE_ASYNC, "ASYNC" );

  /**
   * The bundle key is GW_REPLICATION, not the field name ASYNC_GW, so the label entry has to exist
   * under that key.
   */
  public static final AgentSubType ASYNC_GW = new AgentSubType( SUBTYPE_ASYNC_GW, "GW_REPLICATION" );


  public static final AgentSubType SYNC_READ  = new AgentSubType( SUBTYPE_SYNC_READ, "SYNC_READ" );

  public static final AgentSubType SYNC_WRITE  = new AgentSubType( SUBTYPE_SYNC_WRITE, "SYNC_WRITE" );


  /**
   * The same applies here: the label key is ASYNC_REPLICATION, not the field name.
   */
  public static final AgentSubType ASYNC_REPL  = new AgentSubType( SUBTYPE_ASYNC_REPL, "ASYNC_REPLICATION" );
  
  public static final AgentSubType SYNC_WRITE_A2X = new AgentSubType( SUBTYPE_SYNC_WRITE_A2X, "SYNC_WRITE_A2X" );

  public static final AgentSubType EVENT = new AgentSubType(SUBTYPE_EVENT , "EVENT");

  private AgentSubType( String code, String label ) {
    super( code, RB + label );
  }

  /**
   * <p/>Returns the enum for the given code.</p>
   */
  public static AgentSubType getFromCode( String code ) throws EnumException {
    return getFromCode( AgentSubType.class, code );
  }


}
