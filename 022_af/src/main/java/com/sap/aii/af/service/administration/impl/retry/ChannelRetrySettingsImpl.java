/*
 * Holds one channel's retry count and retry interval along with who last changed them and when,
 * and maps these fields to the XI_AF_ADM_RETRY table through GenericPersistence. When the class
 * loads, its static block registers the class, the table name and the column list. The column
 * order in ATTRIBUTES matches the values that getAttributeValues returns and the parameters of the
 * String-based constructor, which builds an instance from stored column values.
 */
package com.sap.aii.af.service.administration.impl.retry;

import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;

import java.sql.Types;
import java.util.Date;

/**
 * Implementation of ChannelRetrySettings. Implements Persistable for object
 * persistence.
 */
public class ChannelRetrySettingsImpl implements ChannelRetrySettings, Persistable {
    /**
     * Channel object id and primary key column of the row.
     */
    private String channelId_; // key
    private int retries_;
    private int retryInterval_;
    private Date lastModified_;
    private Principal lastModifiedBy_;

    private final static String TABLE_NAME = "XI_AF_ADM_RETRY";
    /**
     * The column order here fixes the order of the values written and read. CHANNEL_ID is the key,
     * declared as VARCHAR of length 32; LAST_MODIFIED_BY is VARCHAR of length 128.
     */
    private final static Attribute[] ATTRIBUTES =
        new Attribute[] {
            new KeyAttribute("CHANNEL_ID", String.class, Types.VARCHAR, 32),
            new Attribute("RETRY_COUNT", Integer.TYPE, Types.INTEGER),
            new Attribute("RETRY_INTERVAL", Integer.TYPE, Types.INTEGER),
            new Attribute("LAST_MODIFIED", Date.class, Types.TIMESTAMP),
            new Attribute("LAST_MODIFIED_BY", String.class, Types.VARCHAR, 128), };

    static {
        // Runs once at class load. Static initializers run in source order, so ATTRIBUTES is
        // already set here; if this block came above the field, it would register null.
        registerWithPersistence();
    }

    public ChannelRetrySettingsImpl(Channel channel, int retries, int retryInterval) {
        // Leaves the modification time and principal null.
        this(channel, retries, retryInterval, null, null);
    }

    public ChannelRetrySettingsImpl(
        Channel channel,
        int retries,
        int retryInterval,
        Date lastModified,
        Principal lastModifiedBy) {
        // The channel must be non-null, because getObjectId is called on it directly.
        this.channelId_ = channel.getObjectId();
        this.retries_ = retries;
        this.retryInterval_ = retryInterval;
        this.lastModified_ = lastModified;
        this.lastModifiedBy_ = lastModifiedBy;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getChannelId()
     */
    public String getChannelId() {
        return channelId_;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getRetries()
     */
    public int getRetries() {
        return retries_;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getRetryInterval()
     */
    public int getRetryInterval() {
        return retryInterval_;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getLastModificationTime()
     */
    public Date getLastModificationTime() {
        return lastModified_;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getLastModificationPrincipal()
     */
    public Principal getLastModificationPrincipal() {
        return lastModifiedBy_;
    }

    /**
     * Register this class with the GenericPersistence singleton.
     * 
     * @see com.sap.aii.af.service.persistence.GenericPersistence#registerObjectType
     */
    private static void registerWithPersistence() {
        GenericPersistence.getInstance().registerObjectType(
            ChannelRetrySettingsImpl.class,
            TABLE_NAME,
            ATTRIBUTES);
    }

    /* ---------------------------- Persistable implementation ------------------------------------- */

    /**
     * Create object from persistent data.
     */
    public ChannelRetrySettingsImpl(
        String channelId,
        int retryCount,
        int retryInterval,
        Date lastModified,
        String lastModifiedBy) {
        this.channelId_ = channelId;
        this.retries_ = retryCount;
        this.retryInterval_ = retryInterval;
        this.lastModified_ = lastModified;
        // Turns the stored principal string back into a Principal through Principal.valueOf.
        this.lastModifiedBy_ = Principal.valueOf(lastModifiedBy);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.persistence.Persistable#getTableName()
     */
    public String getTableName() {
        return ChannelRetrySettingsImpl.TABLE_NAME;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.persistence.Persistable#getDeclaredAttributes()
     */
    public Attribute[] getDeclaredAttributes() {
        return ChannelRetrySettingsImpl.ATTRIBUTES;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.af.service.persistence.Persistable#getAttributeValues()
     */
    public Object[] getAttributeValues() {
        // Returns values in ATTRIBUTES order, with the ints boxed for the INTEGER columns. The
        // last two values are the current time and the current principal's string at the moment of
        // the call, not lastModified_ and lastModifiedBy_. For example, an instance built with a
        // null principal is still written with the calling principal's name.
        return new Object[] {
            channelId_,
            new Integer(retries_),
            new Integer(retryInterval_),
            new Date(),
            Principal.getCurrentPrincipal().toString(), };
    }

}
