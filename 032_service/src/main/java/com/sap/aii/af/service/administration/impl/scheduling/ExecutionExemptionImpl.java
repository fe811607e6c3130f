package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.DateUtil;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;

import java.sql.Types;
import java.util.Date;

/**
 * Represents an exemption from executing a
 * schedule on a specific date or for a specific channel.
 */
public class ExecutionExemptionImpl implements ExecutionExemption, Persistable {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/scheduling/ExecutionExemptionImpl.java#1 $";
    /**
     * The trace is keyed by the VERSION_ID string, so every trace entry from this class carries
     * that identifier.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    private Schedule        schedule_;
    private String          channelId_;
    private Date            exemptionDate_;
    private Principal       createdBy_;
    private Date            createdOn_;

    private static final String TABLE_NAME = "XI_AF_ADM_SCHD_EXC";
    
    /**
     * Constructs an ExecutionExemption.
     * @param schedule - the schedule.
     * @param channelId - the channel ID.
     * @param exemptionDate - the date to be exempt.
     * @param createdBy - the creator.
     * @param createdOn - the creation date.
     */
    protected ExecutionExemptionImpl(Schedule schedule, String channelId, Date exemptionDate, Principal createdBy, Date createdOn) {
        schedule_ = schedule;
        channelId_ = channelId;
        exemptionDate_ = exemptionDate;
        createdBy_ = createdBy;
        createdOn_ = createdOn;
    }

    /**
     * Convenience constructor (date = null, exemption for all dates).
     * @param schedule - the schedule.
     * @param channelId - the channel ID.
     * @param createdBy - the creator.
     * @param createdOn - the creation date.
     */
    protected ExecutionExemptionImpl(Schedule schedule, String channelId, Principal createdBy, Date createdOn) {
        this(schedule, channelId, null, createdBy, createdOn);
    }

    /**
     * Convenience constructor (channel ID = null, exemption for all channels).
     * @param schedule - the schedule.
     * @param exemptionDate - the date to be exempt.
     * @param createdBy - the creator.
     * @param createdOn - the creation date.
     */
    protected ExecutionExemptionImpl(Schedule schedule, Date exemptionDate, Principal createdBy, Date createdOn) {
        this(schedule, null, exemptionDate, createdBy, createdOn);
    }

    /**
     * Gets schedule.
     * @return - the schedule.
     */
    public Schedule getSchedule() {
        return schedule_;
    }

    /**
     * Gets channel ID.
     * @return - the channel ID.
     */
    public String getChannelId() {
        return channelId_;
    }


    /**
     * Gets exemption date.
     * @return - the date.
     */
    public Date getExemptionDate() {
        return exemptionDate_;
    }

    /**
     * Gets creator.
     * @return - the creator.
     */
    public Principal getCreator() {
        return createdBy_;
    }

    /**
     * Gets creation date.
     * @return - the date.
     */
    public Date getCreationDate() {
        return createdOn_;
    }

    /**
     * Checks whether this exemption applies to specific channel and date.
     * @param channelId - the ID.
     * @param  executionDate - the date.
     * @return - true if it applies
     */
    public boolean appliesTo(String channelId, Date executionDate) {
        final String  SIGNATURE = "appliesTo(String, Date)";
        
        TRACE.entering(SIGNATURE, new Object[] { channelId, executionDate });
        
        // A null channel ID matches every channel and a null exemption date matches every date. An
        // exemption with both null applies to every execution of the schedule.
        if (channelId_ == null || channelId_.equals(channelId)) {
            // Only the date part is compared, so an exemption date at any time of day matches
            // every execution on that calendar day.
            if (exemptionDate_ == null || DateUtil.isDatePartEqual(exemptionDate_, executionDate)) {
                TRACE.exiting(SIGNATURE, new Boolean(true));
                return true;
            }
        }
        
        TRACE.exiting(SIGNATURE, new Boolean(false));
        return false;
    }

    /**
     * Setting the schedule
     * Note: this should only be used when parent schedule is read
     * from the database without the set-up of persistence objects.
     * It should only be used to construct in-memory objects.
     * @param schedule - the schedule.
     */
    protected void setSchedule(Schedule schedule) {
        // Rows read from the table come back without their schedule, so the caller has to set it
        // before getAttributeValues or toString needs the schedule ID.
        this.schedule_ = schedule;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(StringUtil.getShortClassName(super.toString())).append('[')
            .append("schedule = ").append(schedule_ == null ? "<null>" : schedule_.getId().toHexString())
            .append(", channelId = ").append(channelId_)
            .append(", exemptionDate = ").append(exemptionDate_)
            .append(", createdBy = ").append(createdBy_)
            .append(", createdOn = ").append(createdOn_)
            .append(']').toString();
    }

    /**
     * The key is schedule ID, channel ID and exemption date, so at most one exemption row exists
     * per combination. Each position here must match the position in getAttributeValues and in the
     * persistence constructor's parameter order.
     */
    private static final Attribute[] ATTRIBUTES = {
        new KeyAttribute("SCHEDULE_ID", String.class, Types.VARCHAR, 32),
        new KeyAttribute("CHANNEL_ID", String.class, Types.VARCHAR, 32),
        new KeyAttribute("EXC_DATE", Date.class, Types.DATE),
        new Attribute("CREATED_ON", Date.class, Types.TIMESTAMP),
        new Attribute("CREATED_BY", String.class, Types.VARCHAR, 128)
    };
    
    /** Register this class as a Persistable with GenericPersistence */
    static {
        // Registration runs when the class is first loaded, so GenericPersistence knows the table
        // before any exemption is stored or read.
        registerWithPersistence();
    }

    /** Call GenericPersistence to register this as a Persistable object. */
    private static void registerWithPersistence() {
        GenericPersistence.getInstance().registerObjectType(ExecutionExemptionImpl.class, TABLE_NAME, ATTRIBUTES);
    }

    /** 
     * Constructs an exemption from persisted values; the parent schedule
     * is not set here and has to be assigned with setSchedule.
     * @param scheduleId - the schedule ID (not used).
     * @param channelId - the channel ID.
     * @param exemptionDate - the date to be exempt.
     * @param createdOn - the creation date.
     * @param createdBy - the creator.
     */
    public ExecutionExemptionImpl(String scheduleId, String channelId, Date exemptionDate, Date createdOn, String createdBy) {
        // The schedule ID is ignored and the schedule stays null until setSchedule is called.
        // createdBy is converted with Principal.valueOf.
        this(null, channelId, exemptionDate, Principal.valueOf(createdBy), createdOn);
    }

    /**
     * @see com.sap.aii.af.service.persistence.Persistable#getTableName()
     */
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * @see com.sap.aii.af.service.persistence.Persistable#getDeclaredAttributes()
     */
    public Attribute[] getDeclaredAttributes() {
        return ATTRIBUTES;
    }

    /**
     * @see com.sap.aii.af.service.persistence.Persistable#getAttributeValues()
     */
    public Object[] getAttributeValues() {
        // This throws NullPointerException if the schedule or the creator has not been set, which
        // is the case for an exemption read from the table before setSchedule runs.
        return new Object[] {
            schedule_.getId().toHexString(),
            channelId_,
            exemptionDate_,
            createdOn_,
            createdBy_.toString(),
        };
    }

}
