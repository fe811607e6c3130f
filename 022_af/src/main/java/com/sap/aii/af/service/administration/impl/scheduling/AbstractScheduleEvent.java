package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.event.api.Event;
import com.sap.guid.IGUID;

/**
 * Superclass for all Events which can refer to the Schedule whose change or
 * deletion have caused the Event to be sent.
 */

public abstract class AbstractScheduleEvent implements Event {

  /**
   * The name is taken from a Class looked up by its own string, so renaming the class without
   * updating the string fails when the class is first loaded.
   */
  public static final String EVENT_NAME = loadClass("com.sap.aii.af.service.administration.impl.scheduling.AbstractScheduleEvent").getName(); //$JL-STATIC$

  private static final long serialVersionUID = 42L; //$JL-SER$

  private IGUID schedule_;

  /**
   * Constructor.
   * 
   * @param schedule The Schedule whose change or deletion has triggered the
   *          Event.
   */
  public AbstractScheduleEvent(IGUID schedule) {
    schedule_ = schedule;
  } // constructor(IGUID)


  public String getEventName() {
    return EVENT_NAME;
  } // getEventName()


  public IGUID getSchedule() {
    return schedule_;
  } // getSchedule()

  /**
   * A missing class is rethrown as NoClassDefFoundError, an Error, so static initializers calling
   * this need no checked exception handling.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } // try-catch - forName
  } // loadClass
} // class AbstractScheduleEvent
