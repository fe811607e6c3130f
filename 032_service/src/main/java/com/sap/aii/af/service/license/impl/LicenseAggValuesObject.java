package com.sap.aii.af.service.license.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.LicenseException;

import java.io.Serializable;

/**
 * <br>Object/Container for licensing aggregation values for one specific ICO ID.
 * <br>It is used to store temporary values of the data volume and the message count.
 */
public class LicenseAggValuesObject implements Serializable
{
    private static final long serialVersionUID = 1L;
    /* --- String constants for version ID --- */
    final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/LicenseAggValuesObject.java#1 $";

    /* --- Object variables --- */

    //static Trace reference
    private static final Trace TRACE = new Trace(VERSION_ID);

    // the data volume
    private long dataVolume = 0;

    // the message count
    private long messageCount = 0;
    
    private String id = null;

    /**
     * <br>Construct the License Aggregation Values Object.
     * <p>The data volume must not be negative.
     * <p>The message count must be greater than 0.
     * @param incomingDataVolume the data volume
     * @param incomingMessageCount the message count
     * @param scenarioId the ICO ID
     * @throws LicenseException if the data volume is less than 0 or
     * if the message count is less than or equal to 0.
     */
    public LicenseAggValuesObject( long incomingDataVolume, long incomingMessageCount, String scenarioId)
            throws LicenseException
    {

        final String SIGNATURE="LicenseAggValuesObject( long, long )";

        TRACE.debugT(SIGNATURE, "Entered with data volume: {0}. message count: {1}.",
                new Object[] {Long.valueOf(incomingDataVolume), Long.valueOf(incomingMessageCount)});

        // A negative volume is rejected, but zero is accepted; the log text says "null" although
        // the check is on the sign.
        if (incomingDataVolume < 0 )
        {
            TRACE.errorT(SIGNATURE,"The data volume is null.");
            LicenseException ex = new LicenseException(SIGNATURE+". The data volume is null.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else
        { this.dataVolume = incomingDataVolume; }

        // Zero or a negative count is rejected, so a valid object always stands for at least one
        // message.
        if (incomingMessageCount <= 0 )
        {
            TRACE.errorT(SIGNATURE, "Invalid message count:" + incomingMessageCount);
            LicenseException ex = new LicenseException(SIGNATURE+": Invalid message count: "+incomingMessageCount);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else
        { this.messageCount = incomingMessageCount; }
        
        // The ICO ID is taken as given, with no null check, so getID and toString may yield null.
        this.id = scenarioId; 
    } // LicenseAggValuesObject


    public long getDataVolume()
    { return this.dataVolume;}


    /**
     * The setter skips the constructor's checks, so callers must keep the volume non-negative
     * themselves.
     */
    public void setDataVolume( long incomingDataVolume )
    { this.dataVolume = incomingDataVolume;}


    public long getMessageCount()
    { return this.messageCount;}


    /**
     * The setter also skips the constructor's checks, so a count of zero or below can be stored
     * here.
     */
    public void setMessageCount( long incomingMessageCount )
    { this.messageCount = incomingMessageCount;}
    
    public String getID()
    { return this.id; }


    public String toString()
    {
        // CRLF separates the fields, matching the other license objects' toString output.
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append("ID: ").append(this.id)
        .append("\r\n")
        .append("Data volume: ").append(this.dataVolume)
        .append("\r\n")
        .append("Message count: ").append(this.messageCount);

        return stringBuffer.toString();

    }
    
} // LicenseAggValuesObject
