package com.sap.aii.utilxi.swing.framework;

import java.util.EventObject;

/**
 * Event sent to a ContainerListener. The event class is a plain int code, and UPDATE_MENU_ITEMS
 * (0) is the only named value.
 */
public class ContainerEvent extends EventObject
{

  //~ Static fields/initializers -----------------------------------------------

  public static final int UPDATE_MENU_ITEMS = 0;

  //~ Member/initializers ------------------------------------------------------

  private int eventClass = -1;

  //~ Constructors -------------------------------------------------------------

  /**
   * Constructs a ContainerEvent object with the specified
   * source object and event class.
   *
   * @param source - the object where the event occurred
   * @param eventClass - event class
   */
  public ContainerEvent(Object source, int eventClass)
  {
    super(source);
    this.eventClass = eventClass;
  }

  //~ Methods ------------------------------------------------------------------

  /**
   * Returns the event class for this event.
   *
   * @return the event class
   */
  public int getEventClass()
  {
    return eventClass;
  }
}
