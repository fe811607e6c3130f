/*
 * Holds the shared string codes for agents: agent type codes, category codes, subtype codes and
 * two operation names. AgentCategory and AgentSubType implement this interface so that they can
 * use these codes without qualifying them.
 */
package com.sap.aii.ib.bom.agent;

import com.sap.aii.ib.bom.ifr.InterfaceCategory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface AgentConstants {

  String TYPE_ONE_PC        = "o";

  String TYPE_PC_ASPECT     = "a";

  /**
   * Type and subtype codes share letters, such as "a" for both TYPE_PC_ASPECT and SUBTYPE_ASYNC,
   * so a code only has meaning together with the field it comes from.
   */
  String[] AGENT_TYPES      = new String[]{ TYPE_ONE_PC, TYPE_PC_ASPECT };

  /**
   * The category codes are copied from InterfaceCategory, so an agent direction code always
   * matches the code of the interface direction.
   */
  String CATEGORY_INBOUND   = InterfaceCategory.INBOUND.getCode();

  String CATEGORY_OUTBOUND  = InterfaceCategory.OUTBOUND.getCode();

  String SUBTYPE_ASYNC       = "a";

  String SUBTYPE_ASYNC_GW    = "g";

  String SUBTYPE_SYNC_READ   = "r";

  String SUBTYPE_SYNC_WRITE  = "w";

  String SUBTYPE_SYNC_WRITE_A2X = "x";

  String SUBTYPE_ASYNC_REPL  = "p";
  
  String SUBTYPE_EVENT = "e";


  String[] AGENT_SUBTYPES = new String[]{ SUBTYPE_ASYNC, SUBTYPE_ASYNC_GW, SUBTYPE_ASYNC_REPL, 
                       SUBTYPE_SYNC_READ, SUBTYPE_SYNC_WRITE, SUBTYPE_SYNC_WRITE_A2X, SUBTYPE_EVENT };
  
  /**
   * The set is built from AGENT_SUBTYPES, so a new subtype code must be added to that array before
   * this membership test will accept it.
   */
  Set<String> AGENT_SUBTYPE_SET = new HashSet<String>(Arrays.asList(AGENT_SUBTYPES));

  /**
   * Name of the operation list for external invocations.
   */
  String OPERATION_LIST = "operationlist";
  
  /**
   * Name of the special operation for the f4 field help.
   */
  String SPECIAL_ACTION_F4 = "processagentactionf4help";

}
