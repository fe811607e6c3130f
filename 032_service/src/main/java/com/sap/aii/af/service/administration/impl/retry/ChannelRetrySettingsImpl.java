/*
 * Holds one receiver channel's retry count and retry interval, together with when and by whom they
 * were last changed, and maps that record to a database table row for GenericPersistence. The two
 * constructors taking a Channel keep only the channel's object id. The constructor taking a String
 * id takes a row's column values in the same order and types as ATTRIBUTES. Loading the class runs
 * the static block, which registers the type with GenericPersistence before any instance exists.
 * getAttributeValues supplies row values in ATTRIBUTES order, so the declaration order and the
 * value order must change together.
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

public class ChannelRetrySettingsImpl implements ChannelRetrySettings, Persistable {

    /**
     * Channel object id, stored in the key column CHANNEL_ID, which is limited to 32 characters.
     */
    private String channelId_;
    /**
     * RetryManagerImpl uses -1 here and in retryInterval_ to mean "no settings stored for this
     * channel".
     */
    private int retries_;
    private int retryInterval_;
    private Date lastModified_;
    private Principal lastModifiedBy_;
    
    /**
     * Constructor for default values/cache values (negative/positive)
     */
    public ChannelRetrySettingsImpl(Channel channel, int retries, int retryInterval) {
        // Modification time and principal stay null.
        this(channel, retries, retryInterval, null, null);
    }

    /**
     * Constructor for default values/cache values (negative/positive)
     */
    public ChannelRetrySettingsImpl(Channel channel, int retries, int retryInterval, Date lastModified, Principal lastModifiedBy) {
        // The channel must be non-null, since getObjectId is called on it directly.
        channelId_ = channel.getObjectId();
        retries_ = retries;
        retryInterval_ = retryInterval;
        lastModified_ = lastModified;
        lastModifiedBy_ = lastModifiedBy;
    }
    
    /**
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getChannelId()
     */
    public String getChannelId() {
        return channelId_;
    }

    /**
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getRetries()
     */
    public int getRetries() {
        return retries_;
    }

    /**
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getRetryInterval()
     */
    public int getRetryInterval() {
        return retryInterval_;
    }

    /**
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getLastModificationTime()
     */
    public Date getLastModificationTime() {
        return lastModified_;
    }

    /**
     * @see com.sap.aii.af.service.administration.monitoring.retry.ChannelRetrySettings#getLastModificationPrincipal()
     */
    public Principal getLastModificationPrincipal() {
        return lastModifiedBy_;
    }
    
    /**
     * Table name of the persistent equivalent of this class.
     */
    private static final String TABLE_NAME = "XI_AF_ADM_RETRY";

    /**
     * Declaration of attributes for persistence purposes.
     */
    private static final Attribute[] ATTRIBUTES = new Attribute[] {
        new KeyAttribute("CHANNEL_ID", String.class, Types.VARCHAR, 32),
        new Attribute("RETRY_COUNT", int.class, Types.INTEGER),
        new Attribute("RETRY_INTERVAL", int.class, Types.INTEGER),
        new Attribute("LAST_MODIFIED", Date.class, Types.TIMESTAMP),
        new Attribute("LAST_MODIFIED_BY", String.class, Types.VARCHAR, 128)
    };
    
    static {
        // Register with persistence when loaded
        registerWithPersistence();
    }
    
    private static void registerWithPersistence() {
        // Registers table name and column layout for this class, so retrieveObject, persistObject
        // and deleteObject can map instances to rows.
        GenericPersistence.getInstance().registerObjectType(ChannelRetrySettingsImpl.class, TABLE_NAME, ATTRIBUTES);
    }
    
    /**
     * Parameters follow ATTRIBUTES order. The stored principal string is turned back into a
     * Principal with Principal.valueOf.
     */
    public ChannelRetrySettingsImpl(String channelId, int retryCount, int retryInterval, Date lastModified, String lastModifiedBy) {
        channelId_ = channelId;
        retries_ = retryCount;
        retryInterval_ = retryInterval;
        lastModified_ = lastModified;
        lastModifiedBy_ = Principal.valueOf(lastModifiedBy);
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
        // Values are returned in ATTRIBUTES order. The last two are the time of this call and the
        // current principal as a string, not lastModified_ and lastModifiedBy_. Each persist
        // therefore stamps the writer and the write time.
        return new Object[] {channelId_, new Integer(retries_), new Integer(retryInterval_), new Date(), Principal.getCurrentPrincipal().toString()};
    }
}
