/*
 * Models one exemption of a schedule's execution, keyed by channel, by date or both, and stores it
 * through GenericPersistence. The static initializer registers the class with its table and column
 * list when the class is loaded. Records come either from the scheduling code, which passes the
 * Schedule directly, or from the public string-based constructor, which leaves the schedule unset
 * until setSchedule is called. appliesTo is the query used to decide whether a given channel and
 * execution date fall under the exemption.
 */
package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.DateUtil;
import com.sap.aii.af.service.util.StringUtil;

import java.util.Date;

/**
 * Specifies that scheduled execution is to be skipped for a particular Channel
 * for a particular date.
 */

public class ExecutionExemptionImpl implements ExecutionExemption, Persistable {

  private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/scheduling/ExecutionExemptionImpl.java#1 $"; //$JL-SVN$

  private static final Trace TRACE = new Trace(VERSION_ID);

  private Schedule schedule_;

  private String channelId_;
  private Date exemptionDate_;

  private Principal createdBy_;
  private Date createdOn_;

  private static final String TABLE_NAME = "XI_AF_ADM_SCHD_EXC"; // $JL-SQL$
  /**
   * The three KeyAttributes form the composite key, so one exemption per schedule, channel and
   * date can be stored; this column order must match the value order in getAttributeValues.
   */
  private static final Attribute[] ATTRIBUTES = new Attribute[] {
      new KeyAttribute("SCHEDULE_ID", String.class, java.sql.Types.VARCHAR, 32),
      new KeyAttribute("CHANNEL_ID", String.class, java.sql.Types.VARCHAR, 32),
      new KeyAttribute("EXC_DATE", Date.class, java.sql.Types.DATE),
      new Attribute("CREATED_ON", Date.class, java.sql.Types.TIMESTAMP),
      new Attribute("CREATED_BY", String.class, java.sql.Types.VARCHAR, 128) };

  static {
    // Static initializers run in textual order, so TABLE_NAME and ATTRIBUTES above are already set
    // when registration runs at class load.
    registerWithPersistence();
  }


  /**
   * Constructor.
   */
  protected ExecutionExemptionImpl(Schedule schedule, String channelId, Date exemptionDate, Principal create_by, Date creation_date) {
    schedule_ = schedule;
    channelId_ = channelId;
    exemptionDate_ = exemptionDate;
    createdBy_ = create_by;
    createdOn_ = creation_date;
  } // constructor(Schedule, String, Date, Principal, Date)


  /**
   * Constructor for exemptions that refer to a ChannelID.
   */
  protected ExecutionExemptionImpl(Schedule schedule, String channelId, Principal create_by, Date creation_date) {
    // A null exemption date makes appliesTo match every execution date for this channel.
    this(schedule, channelId, null, create_by, creation_date);
  } // constructor(Schedule, String, Principal, Date)


  /**
   * Constructor for exemptions that refer to a date.
   */
  protected ExecutionExemptionImpl(Schedule schedule, Date exemptionDate, Principal create_by, Date creation_date) {
    // A null channel id makes appliesTo match every channel on this date.
    this(schedule, null, exemptionDate, create_by, creation_date);
  } // constructor(Schedule, Date, Principal, Date)


  public Schedule getSchedule() {
    return schedule_;
  } // getSchedule()


  public String getChannelId() {
    return channelId_;
  } // getChannelId()


  public Date getExemptionDate() {
    return exemptionDate_;
  } // getExemptionDate()


  public Principal getCreator() {
    return createdBy_;
  } // getCreator()


  public Date getCreationDate() {
    return createdOn_;
  } // getCreationDate()


  public boolean appliesTo(String channelId, Date executionDate) {
    final String SIGNATURE = "appliesTo(String, Date)";
    TRACE.entering(SIGNATURE, new Object[] { channelId, executionDate });

    // A null channel field acts as a wildcard; otherwise the channel must be equal, and a null
    // argument never matches a non-null field.
    if (channelId_ == null || channelId_.equals(channelId)) {
      // With both channel and date null, every call returns true, skipping the whole schedule.
      if (exemptionDate_ == null) {
        TRACE.exiting(SIGNATURE, new Boolean(true));
        return true;
      } else {
        // Only reached when a date is set; for example, channel null with a date set returns true
        // for any channel whenever DateUtil.isDatePartEqual accepts the two dates.
        if (DateUtil.isDatePartEqual(exemptionDate_, executionDate)) {
          TRACE.exiting(SIGNATURE, new Boolean(true));
          return true;
        } // if
      } // if
    } // if

    TRACE.exiting(SIGNATURE, new Boolean(false));
    return false;
  } // appliesTo(String, Date)


  /**
   * Attaches the owning schedule to an instance built by the string-based constructor, whose
   * schedule is null; getAttributeValues dereferences schedule_, so it must be set before the
   * record is written.
   */
  protected void setSchedule(Schedule schedule) {
    schedule_ = schedule;
  } // setSchedule(Schedule)


  public String toString() {
    return new StringBuffer(StringUtil.getShortClassName(super.toString())) //$JL-TO_STRING$
                                                                            .append('[')
                                                                            .append("schedule = ")
                                                                            .append(schedule_ == null ? "<null>" : schedule_.getId().toHexString())
                                                                            .append(", channelId = ")
                                                                            .append(channelId_)
                                                                            .append(", exemptionDate = ")
                                                                            .append(exemptionDate_)
                                                                            .append(", createdBy = ")
                                                                            .append(createdBy_)
                                                                            .append(", createdOn = ")
                                                                            .append(createdOn_)
                                                                            .append(']')
                                                                            .toString();
  } // toString()


  private static void registerWithPersistence() {
    GenericPersistence.getInstance().registerObjectType(loadClass("com.sap.aii.af.service.administration.impl.scheduling.ExecutionExemptionImpl"), TABLE_NAME, ATTRIBUTES);
  } // registerWithPersistence()


  /**
   * Builds an instance from stored column values: the creator string is turned back into a
   * Principal via Principal.valueOf, and the schedule is left null.
   */
  public ExecutionExemptionImpl(String scheduleId, String channelId, Date exemptionDate, Date creationDate, String createdBy) {
    this(null, channelId, exemptionDate, Principal.valueOf(createdBy), creationDate);
  } // constructor(String, String, Date, Date, String)


  public String getTableName() {
    return TABLE_NAME;
  } // getTableName()


  public Attribute[] getDeclaredAttributes() {
    return ATTRIBUTES;
  } // getDeclaredAttributes()


  public Object[] getAttributeValues() {
    // Values follow the ATTRIBUTES order: the schedule id is stored as its hex string and the
    // creator as its toString form, so schedule_ and createdBy_ must be non-null here.
    return new Object[] { schedule_.getId().toHexString(), channelId_, exemptionDate_, createdOn_, createdBy_.toString() };
  } // getAttributeValues()

  /**
   * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so the lookup can
   * run inside the static initializer without a checked exception.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } // try-catch - forName
  } // loadClass
} // class ExecutionExemptionImpl
