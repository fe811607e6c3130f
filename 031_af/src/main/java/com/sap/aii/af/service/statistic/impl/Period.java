package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.IPeriod;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.Serializable;
import java.util.TimeZone;

/** *************  public class Period implements IPeriod *******************
 *
 * This is the time period passed to the input statistics streams.
 */
public class Period implements IPeriod, Serializable {

  /**
   * Fixed serial version so serialized instances stay readable while the class shape is unchanged.
   */
  private static final long serialVersionUID = -1247536112534253498L;

    // Identify the version string
    // ---------------------------
    static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/Period.java#1 $";


    // Trace object for this class
    // ---------------------------
    private static final Trace TRACE = new Trace(VERSION_ID);


    /**
     * Fields are set only in the constructor and have no setters, so a Period does not change
     * after creation.
     */
    private PeriodType periodType;
    private long       maxInterval;
    private long       interval;
    private TimeZone   intervalTimezone;
    /** 
     * This constructor is used to create this class instance.
     *
     * @param periodType       The type of period.
     * @param maxInterval      The maximum value for the interval.
     * @param interval         The current interval.
     * @param intervalTimezone The time zone of the interval.
     *
     */
    public Period( PeriodType periodType, long maxInterval,
                   long interval, TimeZone intervalTimezone)
    {
        // Label for trace output; it lists three parameter types although the constructor takes
        // four.
        final String SIGNATURE = "Period( PeriodType, long, long )";

        // Print debug message with method's parameters
        TRACE.debugT(SIGNATURE, "Entered with PeriodType: {0}; maximum interval: {1}; interval: {2}; intervalTimezone: {3}.",
                    new Object[] {
                        periodType,
                        Long.toString( maxInterval ),
                        Long.toString( interval ),
                        StringUtil.asString(intervalTimezone,true)
                                  }
                    );


        // Save incoming parameters
        // ------------------------
        this.periodType = periodType;
        // Values are stored as given; the constructor does not check that interval lies within
        // maxInterval.
        this.maxInterval = maxInterval;
        this.interval = interval;
        this.intervalTimezone = intervalTimezone;

    } //end-Period-ctor
    /* *********************  public getType(..) *****************
     *
     * Return the PeriodType.
     */
    @Override
    public PeriodType getType() 
    {
        return this.periodType;
    } //end-getType(..)


    /* *********************  public getMaxInterval(..) *****************
     *
     * Return the maximum interval.
     */
    @Override
    public long getMaxInterval()
    {
        return this.maxInterval;
    } //end-getMaxInterval(..)


    /* *********************  public getInterval(..) *****************
     *
     * Return the current interval.
     */
    @Override
    public long getInterval()
    {
        return this.interval;
    } //end-getInterval(..)
    
    /**
     * The time zone is left out, so two periods differing only in time zone print the same.
     */
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("PeriodType: ");
      sb.append(this.periodType);
      sb.append("\r\n");
      sb.append("Max Interval: ");
      sb.append(Long.toString(this.maxInterval));
      sb.append("\r\n");
      sb.append("Interval: ");
      sb.append(Long.toString(this.interval));
     return sb.toString();
    }

	@Override
	public TimeZone getIntervalTimezone() {
		return intervalTimezone;
	}

} //end-public-class Period implements IPeriod
