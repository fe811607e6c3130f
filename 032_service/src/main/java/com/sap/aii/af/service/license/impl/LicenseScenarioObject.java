package com.sap.aii.af.service.license.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.LicenseException;
import com.sap.aii.af.service.license.LicenseUtil;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <br>Object/Container for license values for one scenario.
 * <br>This object contains the start time, the scenario ID, the aggregation
 * level, the data volume, and the message count.<p>
 */
public class LicenseScenarioObject implements Serializable {

    private static final long serialVersionUID = 1L;
    /* --- String constants for version ID --- */
    final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/LicenseScenarioObject.java#1 $";


    /* --- Object variables --- */

    //static Trace reference
    private static final Trace TRACE = new Trace(VERSION_ID);

    // the start time
    private Timestamp startTime = null;

    // the Scenario ID
    private String scenarioID = null;

    // the aggregation level
    private String aggLevel = null;

    // the data volume
    private long dataVolume = 0;

    // the message count
    private long messageCount = 0;


    /**
     * <br>Construct the License Scenario Object.
     * <p>No null is allowed for the object parameters.
     * <p>The data volume must not be negative.
     * <p>The message count must not be 0.
     * @param incomingStartTime the start time
     * @param incomingmetaData the scenario ID
     * @param incomingAggLevel the aggregation level
     * @param incomingDataVolume the data volume
     * @param incomingMessageCount the message count
     * @throws LicenseException <br>If any of the object parameters are null or
     * <br>If the aggregation level is not valid or
     * <br>If the data volume is less than 0 or
     * <br>If the message count is 0.
     */
    public LicenseScenarioObject(Timestamp incomingStartTime, String incomingmetaData, String incomingAggLevel,
            long incomingDataVolume, long incomingMessageCount) throws LicenseException
    {

        // The signature text lists a byte[] and a trailing String that the constructor does not
        // take.
        final String SIGNATURE="LicenseScenarioObject( Timestamp, byte[], String, long, long, String )";

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE.debugT(SIGNATURE, "Entered with start time: {0}. meta data: {1}. aggregation level: {2}, data volume: {3}, message count: {4}.",
                    new Object[] {incomingStartTime, incomingmetaData, incomingAggLevel, Long.valueOf(incomingDataVolume), Long.valueOf(incomingMessageCount)});
        }
        // Null start time, scenario ID or level is rejected before anything else is checked.
        if (incomingStartTime == null)
        {
            TRACE.errorT(SIGNATURE, "The start time is NULL.");
            LicenseException ex = new LicenseException(SIGNATURE+". The start time is NULL.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else
        { this.startTime = incomingStartTime; }



        if (incomingmetaData == null)
        {
            TRACE.errorT(SIGNATURE, "The meta data is NULL.");
            LicenseException ex = new LicenseException(SIGNATURE+". The meta data is NULL.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else
        { this.scenarioID = incomingmetaData; }


        if (incomingAggLevel == null)
        {
            TRACE.errorT(SIGNATURE, "The aggregation level is NULL.");
            LicenseException ex = new LicenseException(SIGNATURE+". The aggregation level is NULL.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // if aggLevel is null
        else
        {
            // The level must also be one LicenseUtil accepts, not only non-null.
            if (LicenseUtil.isAggregationLevel(incomingAggLevel) == true)
            { this.aggLevel = incomingAggLevel; }
            else
            {
                TRACE.errorT(SIGNATURE, "The aggregation level "+incomingAggLevel+"is not allowed.");
                LicenseException ex = new LicenseException(SIGNATURE+". The aggregation level "+incomingAggLevel+"is not allowed.");
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } // if agg level is not allowed
        } // if aggLevel is NOT null


        // Zero volume is allowed; only negative values fail, though the log text says "null".
        if (incomingDataVolume < 0 )
        {
            TRACE.errorT(SIGNATURE,"The data volume is null.");
            LicenseException ex = new LicenseException(SIGNATURE+". The data volume is null.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else
        { this.dataVolume = incomingDataVolume; }

        // Only exactly zero is rejected, so unlike LicenseAggValuesObject a negative count passes.
        if (incomingMessageCount == 0 )
        {
            TRACE.errorT(SIGNATURE, "The message count is null.");
            LicenseException ex = new LicenseException(SIGNATURE+". The message count is null.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else
        { this.messageCount = incomingMessageCount; }

    } // LicenseScenarioObject




    public Timestamp getStartTime()
    { return this.startTime;}




    /**
     * None of the setters repeat the constructor's checks, so null or out-of-range values can be
     * set afterwards.
     */
    public void setStartTime( Timestamp incomingStartTime )
    { this.startTime = incomingStartTime;}




    public String getScenarioID()
    { return this.scenarioID;}




    public void setScenarioID( String incomingScenarioID )
    { this.scenarioID = incomingScenarioID;}




    public String getAggLevel()
    { return this.aggLevel;}




    public void setAggLevel( String incomingAggLevel )
    { this.aggLevel = incomingAggLevel;}




    public long getDataVolume()
    { return this.dataVolume;}




    public void setDataVolume( long incomingDataVolume )
    { this.dataVolume = incomingDataVolume;}




    public long getMessageCount()
    { return this.messageCount;}




    public void setMessageCount( long incomingMessageCount )
    { this.messageCount = incomingMessageCount;}




    public String toString()
    {
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append("Start time: ").append(this.startTime)
        .append("\r\n")
        .append("Scenario ID: ").append(this.scenarioID)
        .append("\r\n")        
        .append("Aggregation level: ").append(this.aggLevel)
        .append("\r\n")
        .append("Data volume: ").append(this.dataVolume)
        .append("\r\n")
        .append("Message count: ").append(this.messageCount);


        return stringBuffer.toString();

    }

} // LicenseScenarioObject
