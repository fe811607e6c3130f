package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.aii.ib.core.transport.api.TransportRBProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.Serializable;

/**
 * This class contains a transport state. It has state objects for all known
 * transport states.
 */
public class TpState implements Comparable, Serializable
{
  private static final long serialVersionUID = 42L;

  /**
   * Declaration order is not level order: levels run oe 0, fe 1, we 2, ce 3, ci 6, cn 7, and only
   * the level decides ordering and equality.
   */
  public static final TpState STATE_WAITING_FOR_EXPORT =
                                      new TpState("we" , 2);
  public static final TpState STATE_EXPORT_FAILED =
                                    new TpState("fe" , 1);
  public static final TpState STATE_EXPORTED =
                                    new TpState("ce" , 3);
  public static final TpState STATE_IMPORTED =
                                    new TpState("ci" , 6);
  public static final TpState STATE_NOTIFICATION_CANCELLED =
                                    new TpState("cn" , 7);
  public static final TpState STATE_DUMMY_OPEN =
                                    new TpState("oe" , 0);

  private String state = null;
  private int stateLevel = -1;

  /**
   * Private, so the six constants are the only instances created here; deserialize returns those
   * same objects.
   */
  private TpState (String state, int stateLevel_in)
  {
    this.state = state;
    this.stateLevel = stateLevel_in;
  }


  /**
   * Convert the TpState object to a String.
   * @param tpState - the transport state
   * @return serialized format. (<code>TpState.state</code>
   * resp. null if input param is null.
   */
  public static String serialize (TpState tpState)
  {
    // The empty-code check follows the null check, because serialize(null) returns null rather
    // than throwing.
    if (tpState == null || tpState.state.length() == 0)
    {
      return null;
    }
    else
    {
      return tpState.state;
    }
  }


  /**
   * Deserialize a TpState object from a String.
   *
   * @param state
   * @return TpState
   */
  public static TpState deserialize (String state)
  {
    // Null and the empty string both map to null; any other code that matches no constant throws
    // InvalidArgumentException.
    if (state == null || state.length() == 0)
    {
      return null;
    }

    if (TpState.STATE_WAITING_FOR_EXPORT.state.equals(state))
    {
      return TpState.STATE_WAITING_FOR_EXPORT;
    }

    if (TpState.STATE_EXPORTED.state.equals(state))
    {
      return TpState.STATE_EXPORTED;
    }

    if (TpState.STATE_NOTIFICATION_CANCELLED.state.equals(state))
    {
      return TpState.STATE_NOTIFICATION_CANCELLED;
    }

    if (TpState.STATE_EXPORT_FAILED.state.equals(state))
    {
      return TpState.STATE_EXPORT_FAILED;
    }

    if (TpState.STATE_IMPORTED.state.equals(state))
    {
      return TpState.STATE_IMPORTED;
    }

    // The final check carries the else that throws, so a new state needs its own check placed
    // above this one.
    if (TpState.STATE_DUMMY_OPEN.state.equals(state))
    {
      return TpState.STATE_DUMMY_OPEN;
    }
    else
    {
      throw new InvalidArgumentException("state", state);
    }
  }

  /**
   * Convert the TpState object to a String.
   *
   * @return internal TpState.state field.
   */
  public String toString ()
  {
    return this.state;
  }

  /**
   * Caption of translatable Strings.
   * These strings appear on a web user interface.
   * @param tpState a TpState object
   * @return the caption of a TpState object
   */
  public static BabelMessage getCaption (TpState tpState)
  {
    // STATE_DUMMY_OPEN and any unmatched value, null included, get the same unknown-state caption.
    if (STATE_WAITING_FOR_EXPORT.equals(tpState))
    {
      return TransportRBProvider.createMsg_STATE_WAITING4EXP();
    }
    else if(STATE_EXPORTED.equals(tpState))
    {
      return TransportRBProvider.createMsg_STATE_EXPORTED();
    }
    else if(STATE_NOTIFICATION_CANCELLED.equals(tpState))
    {
      return TransportRBProvider.createMsg_STATE_NOTIFICATION_CANCELLED();
    }
    else if(STATE_IMPORTED.equals(tpState))
    {
      return TransportRBProvider.createMsg_STATE_IMPORTED();
    }
    else if(STATE_EXPORT_FAILED.equals(tpState))
    {
      return TransportRBProvider.createMsg_STATE_EXP_FAILED();
    }
    else if(STATE_DUMMY_OPEN.equals(tpState))
    {
      return TransportRBProvider.createMsg_STATE_UNKNOWN();
    }
    else
    {
      return TransportRBProvider.createMsg_STATE_UNKNOWN();
    }
  }


  /**
   *
   * Compare two Transport States regarding their importance
   * Example: A STATE_NOTIFICATION_CANCELLED is more important than a STATE_EXPORTED!!
   *
   * @see java.lang.Comparable#compareTo(Object)
   * @param o
   * @return <li> 0  if other state is of EQUAL importance
   * <li> -1 if other state is more important</li>
   * <li> 1 if this transport state is more important</li>
   */
  public int compareTo(Object o)
  {
    // Null or a non-TpState sorts below this state, so the method never throws, unlike the usual
    // Comparable contract.
    if(o == null || !(o instanceof TpState))
    {
      return 1;
    }

    // A higher level counts as more important, so cn (7) ranks above ce (3) and fe (1) ranks below
    // we (2).
    int oStateLevel = ((TpState)o).stateLevel;

    if(this.stateLevel == oStateLevel)
    {
      return 0;
    }
    if(this.stateLevel < oStateLevel)
    {
      return -1;
    }
    return 1;
  }



  /**
   * Returns true if the passed object is equal to this transport state
   * @return <code>true<code> if ref is a TpState object and it has the same value as this TpState object <br>
   * <code>false<code> otherwise
   */
  public boolean equals (Object o)
  {
    if (o == null || !(o instanceof TpState))
    {
      return false;
    }

    // Equality compares the level only, so two states sharing a level would be equal even with
    // different codes.
    return this.stateLevel == ((TpState)o).stateLevel;
  }

  public int hashCode()
  {
    // Matches equals: the level serves as the hash, so equal states hash alike.
    return this.stateLevel;
  }
}
