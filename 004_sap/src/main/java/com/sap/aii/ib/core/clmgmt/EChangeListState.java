package com.sap.aii.ib.core.clmgmt;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Defines a set of states a changelist can be in.
 */
public final class EChangeListState  implements Serializable
{
	
 private static final long serialVersionUID =  42L;

  /**
   * The name is transient, so only the ordinal travels in serialised form and readResolve swaps in
   * the matching constant.
   */
  private final transient String name;
  private final int ordinal;

  /**
   * As the class defines constants only it does not make any sense to
   * instantiate the class
   */
  private EChangeListState( String name ) 
  {
    this.name = name;
	// Ordinals are handed out in declaration order, so OPEN is 0 and PROCESSED is 3; readResolve
	// relies on VALUES listing the constants in that same order.
	ordinal = instanceCounter++;
  }


  /**
   * @return the name of the enumerated state
   */
  public String toString() {
	return name;
  }
  
  // keeps the constants unique after deserialization
  private Object readResolve() throws ObjectStreamException {
	return VALUES[ordinal];
  }
  
  /**
   * This counter is initialised before the constants below because static initialisers run top to
   * bottom; moving it after them would reset it to zero once they are built.
   */
  private static int instanceCounter = 0;


// controlled instances to be used as enumerations
  public static final EChangeListState OPEN         = new EChangeListState( "open" );
  public static final EChangeListState SUBMITTED    = new EChangeListState( "submitted" );
  public static final EChangeListState CONSOLIDATED = new EChangeListState( "consolidated" );
  public static final EChangeListState PROCESSED    = new EChangeListState( "processed" );
  
  private static final EChangeListState[] VALUES = new EChangeListState[] { OPEN , SUBMITTED, CONSOLIDATED, PROCESSED };

}
