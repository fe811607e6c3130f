package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
* The UIPeriod class represents a specific period with all its intervals which has to be rendered in the UI.
* The UIPeriod contains an iPeriod-Setup, the current selection and the active interval.
* 
* @version $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/UIPeriod.java#1 $
*/


public class UIPeriod implements Serializable {
    
    // Define the version id from the source control system and the trace
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/UIPeriod.java#1 $";
    /**
     * Trace is keyed by the source-control id of this file.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** The linear representation of a minute in milliseconds */
    public static final long MINUTE = 60000;
    
    /** The linear representation of an hour in milliseconds */
    public static final long HOUR = 3600000;
    
    /** The linear representation of a day in milliseconds */
    public static final long DAY = 86400000;
    
    /** The linear representation of a week in milliseconds */
    public static final long WEEK = 604800000;

    /** The complete selection period. Default intervals are calculated from this period what contains 
        the highest granular interval. */
    private IPeriod iPeriod = null;
    
    /** The selection can be influenced by entering a timestamp which specifies the beginning of the analysis interval */
    private Timestamp begin = null;
    
    /** The selection can be influenced by entering a timestamp which specifies the ending of the analysis interval */
    private Timestamp end = null;
    
    /** Calling timestamp when the UI has been started */
    private Timestamp callingTimestamp = null;
    
    /** Each Interval reflects a single period of the <code>iPeriod</code> which 
     * has been generated according to the series of history entries. */
    private Interval[] aInterval = null;
    
    /** The active interval depended on the array of intervals (<code>aInterval</code>) */
    private Interval activeInterval = null;
    

    /**
     * <p>Default constructor for initializing the UI intervals of the <code>iPeriod</code>.</p> 
     * <p>If begin is not set it is set to zero (0); if end or the calling timestamp is not set it is set
     * to the current system time.</p>
     * 
     * @param iPeriod the overall iPeriod for this period type
     * @param begin the beginning of the period which should be rendered, if this value is null the begin
     *              is set to zero (0) 
     * @param end the end of the period which should be rendered, if this value is null the end is set to
     *            the current system time
     * @param callingTimestamp the calling timestamp, if this value is null it is set to the current system time
     * @param completeIntervals if true then intervals will be computed up to the boundary value. 
     *                          Otherwise the last intervals may be smaller.
     */
    public UIPeriod(IPeriod iPeriod, Timestamp begin, Timestamp end, Timestamp callingTimestamp, boolean completeIntervals) throws ViewException {
        // SIGNATURE only labels the trace entries of this constructor.
        final String SIGNATURE = "UIPeriod( IPeriod, Timestamp, Timestamp, Timestamp, boolean )";
        TRACE.debugT( SIGNATURE, "Entered with IPeriod: {0}; begin timestamp: {1}; end timestamp: {2}, calling Timestamp: {3} and complete intervals: {4}.", 
                                       new Object[] {iPeriod, begin, end, callingTimestamp, Boolean.toString(completeIntervals)});
        
        // Check the IPeriod
        if ( iPeriod == null ) {
            TRACE.debugT( SIGNATURE, "The IPeriod is NULL.", new Object[] {} );
            // Without a period and its type no interval layout can be chosen, so both are rejected
            // up front.
            ViewException e = new ViewException("The IPeriod is NULL.");
            TRACE.throwing( SIGNATURE, e );
            throw e;
        }
        // Check the type of the IPeriod
        else if ( iPeriod.getType() == null) {
            TRACE.debugT( SIGNATURE, "The IPeriod type is NULL.", new Object[] {} );
            ViewException e = new ViewException("The IPeriod type is NULL.");
            TRACE.throwing( SIGNATURE, e );
            throw e;
        }
        
        // Check the begin, end and calling Timestamp. Missing values are set to zero (begin) or the current time (end, calling)
        if ( begin == null ) {
            // Time zero as the default begin lets the walk run until maxInterval stops it.
            begin = new Timestamp(0);
            TRACE.debugT( SIGNATURE, "Begin timestamp was NULL - set to: {0}.", new Object[] {begin} );
        }
        if ( end == null ) {
            // End and calling timestamp default to separate clock reads, so they can differ by a
            // few milliseconds.
            end = new Timestamp(System.currentTimeMillis());
            TRACE.debugT( SIGNATURE, "End timestamp was NULL - set to: {0}.", new Object[] {end} );
        }
        if ( callingTimestamp == null ) {
            callingTimestamp = new Timestamp(System.currentTimeMillis());
            TRACE.debugT( SIGNATURE, "Calling timestamp was NULL - set to: {0}.", new Object[] {callingTimestamp} );
        }

        // Set all local variables
        this.iPeriod = iPeriod;
        // The defaults are stored, so the getters never return null.
        this.begin = begin;
        this.end = end;
        this.callingTimestamp = callingTimestamp;

        /*
         * Determine the maximum number of intervals to be calculated. Values below one are raised to one,
         * and one more step is added for the initial adjustment of the end timestamp.
         */
        int maxInterval = (int) getIPeriod().getMaxInterval();
        // A max interval below one still yields at least one loop step.
        if ( maxInterval < 1 ) {
            maxInterval = 1;
            
            // Trace entry for the raised max interval.
            TRACE.debugT( SIGNATURE, "Initialised max interval - set to: {0}.", new Object[] {Integer.toString(maxInterval)} );
        } 
            
        // This is always true after the clamp above. The extra step pays for the first pass, which
        // only aligns the end. Example: max 5 gives 6 passes, and counters 1 to 5 give at most 5
        // intervals.
        if ( maxInterval > 0 ) {
            maxInterval++;
        }
        
        // Set the interval multiplier
        int multiplier = (int) getIPeriod().getInterval();
        // Only used in the minute and hourly branches; it sets how many units one interval spans.
        if ( multiplier <= 0 ) {
            multiplier = 1;
            
            // Trace entry for the raised multiplier.
            TRACE.debugT( SIGNATURE, "Initialized multiplier interval - set to: {0}.", new Object[] {Integer.toString(multiplier)} );            
        }
    
        // The intervals are collected newest first, since the walk goes backward from the end.
        Vector<Interval> vInterval = new Vector<Interval>();
        /******************************************************************************************************************************
         * Initialize all minute intervals
         ******************************************************************************************************************************
         */
        if ( PeriodType.MINUTE.equals ( this.iPeriod.getType() ) ) {
        
            // A copy, so that aligning the end never changes the stored end.
            Timestamp _end = new Timestamp ( end.getTime() );
            // The counter is bumped inside the first pass as well, so counter == 0 only happens
            // once.
            for (int counter = 0; counter < maxInterval; counter++) {

                // Initial step adjust the Timestamp to range of the interval --> the first interval is smaller
                if ( counter == 0) {
                    // The rounding uses the period's time zone, falling back to UTC.
                    Calendar _timestamp = getCalendar( _end, iPeriod.getIntervalTimezone() );
 
                    // Compute additional interval when the Timestamp is not equal to an interval granularity
                    int quotient = _timestamp.get(Calendar.MINUTE) / multiplier;                   
                    // Rounds the end up to the next multiple. Example with multiplier 15: 10:07:30
                    // gives quotient 1, so the end becomes 10:15.
                    if ( ( _timestamp.get(Calendar.MINUTE) % multiplier ) != 0 ) {
                        // Move to the next boundary, since the minute is not on a multiple.
                        quotient++;
                    }
                    // If the minute Timestamp is different to an interval granularity then add an additional interval
                    else if ( ( _timestamp.get(Calendar.SECOND ) != 0 ) || ( _timestamp.get(Calendar.MILLISECOND) != 0 ) ) {
                        // Example: 10:15:20 is past the boundary, so quotient 2 gives 10:30.
                        // Exactly 10:15:00.000 stays at 10:15.
                        quotient++;
                    }
                  
                    // Set the Timestamp to the nearest interval granularity
                    _timestamp.set( Calendar.MINUTE, ( quotient * multiplier ) );
                    // Only minutes and above are kept, so the end is exactly on a boundary.
                    _timestamp.clear( Calendar.SECOND );
                    _timestamp.clear( Calendar.MILLISECOND );
                    _end = new Timestamp( _timestamp.getTime().getTime() );
       
                    // Together with the loop increment, the first interval is built with counter
                    // 1.
                    counter ++; // jump into the calculation part
                }
            
                // Calculate all intervals from the end time up the boundary
                if ( _end.getTime() - counter * multiplier * MINUTE < begin.getTime() ) {
                    
                    // The interval ending exactly at begin would be empty, so it is skipped.
                    if ( _end.getTime() - ( counter - 1 ) * multiplier * MINUTE != begin.getTime() ) {
                        // Complete intervals should be rendered. Split the begin and end flag into complete intervals.
                        if ( completeIntervals ) {
                            // The interval keeps its full width and may reach before begin.
                            vInterval.add( new Interval ( new Timestamp( _end.getTime() - counter * multiplier * MINUTE), new Timestamp( _end.getTime() - ( counter - 1 ) * multiplier * MINUTE) ) );
                        }
                        // Incomplete interval should be rendered. Calculate an interval up to the beginning of the iPeriod.
                        else {
                            // The interval is clipped, so the oldest one starts exactly at begin.
                            vInterval.add( new Interval ( begin, new Timestamp( _end.getTime() - ( counter - 1 ) * multiplier * MINUTE) ) );
                        }                        
                    }
                    // The walk stops once the begin is crossed, or when maxInterval passes are
                    // used up.
                    break;
                }
                
                // Add the interval   
                vInterval.add( new Interval ( new Timestamp( _end.getTime() - counter * multiplier * MINUTE), new Timestamp( _end.getTime() - ( counter - 1 ) * multiplier * MINUTE) ) );
            }
        }
        /******************************************************************************************************************************
         * Initialize all hour intervals
         ******************************************************************************************************************************
         */
        else if ( PeriodType.HOURLY.equals ( this.iPeriod.getType() ) ) {
            // A copy, so the stored end is not changed.
            Timestamp _end = new Timestamp( end.getTime() );
   
            // Same counter scheme as the minute branch: the first pass aligns the end and is then
            // counted as 1.
            for (int counter = 0; counter < maxInterval; counter++) {
 
                // Initial step adjust the Timestamp to range of the interval --> the first interval is smaller                
                if ( counter == 0) {
                    // The rounding uses the period's time zone, falling back to UTC.
                    Calendar _timestamp = getCalendar( _end, iPeriod.getIntervalTimezone() );

                    // Shift the Calendar one hour up and clear all following entries
                    _timestamp.add( Calendar.HOUR_OF_DAY, 1 );
                    // This rounding does not use the multiplier; only the stepping below does.
                    _timestamp.clear( Calendar.MINUTE );
                    _timestamp.clear( Calendar.SECOND );
                    _timestamp.clear( Calendar.MILLISECOND );
                    // The end is aligned to the hour and the loop steps back by multiplier hours
                    // from it.
                    _end = new Timestamp( _timestamp.getTime().getTime() );                   
                    
                    // Together with the loop increment, the first interval is built with counter
                    // 1.
                    counter++; // jump into the calculation part
                }
             
                // Calculate all intervals from the end time up the boundary
                if ( _end.getTime() - counter * multiplier * HOUR < begin.getTime() ) {
                    
                    // The interval ending exactly at begin would be empty, so it is skipped.
                    if ( _end.getTime() - ( counter - 1 ) * multiplier * HOUR != begin.getTime() ) {
                        // Complete intervals should be rendered. Split the begin and end flag into complete intervals.
                        if ( completeIntervals ) {
                            // The interval keeps its full width and may reach before begin.
                            vInterval.add( new Interval ( new Timestamp( _end.getTime() - counter * multiplier * HOUR), new Timestamp( _end.getTime() - ( counter - 1 ) * multiplier * HOUR) ) );
                        }
                        // Incomplete interval should be rendered. Calculate an interval up to the beginning of the iPeriod.
                        else {
                            // The interval is clipped, so the oldest one starts exactly at begin.
                            vInterval.add( new Interval ( begin, new Timestamp( _end.getTime() - ( counter - 1 ) * multiplier * HOUR) ) );
                        }
                    }
                    // The walk stops once the begin is crossed.
                    break;
                }
                // Add the interval   
                vInterval.add( new Interval ( new Timestamp( _end.getTime() - counter * multiplier * HOUR), new Timestamp( _end.getTime() - ( counter - 1 ) * multiplier * HOUR) ) );                
            }
        }
            
        /******************************************************************************************************************************
        * Initialize all day intervals
        ******************************************************************************************************************************
        */            
        else if ( PeriodType.DAILY.equals ( this.iPeriod.getType() ) ) {

            // Initial adjust the calendar Timestamp for the end
            Calendar _end = getCalendar( end, iPeriod.getIntervalTimezone() );
             
            // Calendar branches step by whole calendar units, so days, months and years of
            // different length are handled. The multiplier is not used here.
            for (int counter = 0; counter < maxInterval; counter++) {

                // The first pass moves the end to the next day's start; later passes step back one
                // day.
                if ( counter == 0) {
                    // Shift the calendar Timestamp one day up and set to 0:00 of the succeeding day         
                    _end.add( Calendar.DAY_OF_MONTH, 1 );
                    // The hour minimum is used rather than a literal 0; the day is taken in the
                    // period's time zone.
                    _end.set( Calendar.HOUR_OF_DAY, _end.getActualMinimum(Calendar.HOUR_OF_DAY) );
                    _end.clear( Calendar.MINUTE );
                    _end.clear( Calendar.SECOND );
                    _end.clear( Calendar.MILLISECOND );

                    // Together with the loop increment, the first interval is built with counter
                    // 1.
                    counter ++; // jump into the calculation part
                }
                else {
                    // Shift the calendar Timestamp one day down
                    _end.add( Calendar.DAY_OF_YEAR, -1 );
                }
                
                // Calculate the begin calendar Timestamp (shifting one day from the end).
                Calendar _begin = getCalendar( new Timestamp( _end.getTimeInMillis() ), iPeriod.getIntervalTimezone() ); 
                // The begin is derived from the end again on each pass, so each interval covers
                // exactly one calendar day.
                _begin.add(Calendar.DAY_OF_YEAR, -1 );              
                
                // Calculate all intervals from the end time up the boundary
                if ( _begin.getTimeInMillis() < begin.getTime() ) {
                    
                    // The interval ending exactly at begin would be empty, so it is skipped.
                    if ( _end.getTimeInMillis() != begin.getTime() ) {
                        // Complete intervals should be rendered. Split the begin and end flag into complete intervals.
                        if ( completeIntervals ) {
                            vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) );
                        }
                        // Incomplete interval should be rendered. Calculate an interval up to the beginning of the iPeriod.    
                        else {
                            vInterval.add( new Interval ( begin, new Timestamp( _end.getTimeInMillis() ) ) );                     
                        }
                    }
                    // The walk stops once the begin is crossed.
                    break;
                }
                
                // Add the interval   
                vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) );
            }
        }
        /******************************************************************************************************************************
         * Initialize all week intervals
         ******************************************************************************************************************************
         */
        else if ( PeriodType.WEEKLY.equals ( this.iPeriod.getType() ) ) {

            // Initial adjust the Calendar Timestamp for the end
            Calendar _end = getCalendar( end, iPeriod.getIntervalTimezone() );

            // Same scheme as the daily branch, stepping by weeks.
            for (int counter = 0; counter < maxInterval; counter++) {

                // The first pass moves the end to the next week's start; later passes step back
                // one week.
                if ( counter == 0) {

                    // Shift the Calendar Timestamp one week up and set to 0:00 of the succeeding week
                    _end.add(Calendar.WEEK_OF_YEAR, 1);
                    // The first day of the week comes from Locale.UK, which is Monday.
                    _end.set(Calendar.DAY_OF_WEEK, _end.getFirstDayOfWeek());
                    _end.set(Calendar.HOUR_OF_DAY, _end.getActualMinimum(Calendar.HOUR_OF_DAY));
                    _end.clear(Calendar.MINUTE);
                    _end.clear(Calendar.SECOND);
                    _end.clear(Calendar.MILLISECOND);
                
                    // Together with the loop increment, the first interval is built with counter
                    // 1.
                    counter ++; // jump into the calculation part
                }
                else {
                    // Shift the Calendar Timestamp one week down
                    _end.add(Calendar.WEEK_OF_YEAR, -1);
                }

                // Calculate the begin Calendar Timestamp (shifting one week from the end).
                Calendar _begin = getCalendar( new Timestamp( _end.getTimeInMillis() ), iPeriod.getIntervalTimezone() );     
                // Each interval is exactly one calendar week, from Monday 0:00 to Monday 0:00.
                _begin.add(Calendar.WEEK_OF_YEAR, -1);
                
                // Calculate all intervals from the end time up the boundary
                if ( _begin.getTimeInMillis() < begin.getTime() ) {
                
                    // The interval ending exactly at begin would be empty, so it is skipped.
                    if ( _end.getTimeInMillis() != begin.getTime() ) {
                        // Complete intervals should be rendered. Split the begin and end flag into complete intervals.
                        if ( completeIntervals ) {
                            vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) );
                        }
                        // Incomplete interval should be rendered. Calculate an interval up to the beginning of the iPeriod.
                        else {
                            vInterval.add( new Interval ( begin, new Timestamp( _end.getTimeInMillis() ) ) );
                        }
                    }
                    // The walk stops once the begin is crossed.
                    break;
                }
            
                // Add the interval   
                vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) ); 
            }
        }
        /******************************************************************************************************************************
         * Initialize all monthly intervals
         ******************************************************************************************************************************
         */
        else if ( PeriodType.MONTHLY.equals ( this.iPeriod.getType() ) ) {

            // Initial adjust the Calendar Timestamp for the end
            Calendar _end = getCalendar( end, iPeriod.getIntervalTimezone() );

            // Same scheme as the daily branch, stepping by months.
            for (int counter = 0; counter < maxInterval; counter++) {

                // The first pass moves the end to the start of the next month; later passes step
                // back one month.
                if ( counter == 0) {

                    // Shift the Calendar Timestamp one month up and set to 0:00 of the succeeding month
                    _end.add( Calendar.MONTH, 1 );
                    // The day is set to the first of the month, so stepping back by a month never
                    // gets clamped at a month end.
                    _end.set( Calendar.DAY_OF_MONTH, _end.getActualMinimum(Calendar.DAY_OF_MONTH) );
                    _end.set( Calendar.HOUR_OF_DAY, _end.getActualMinimum(Calendar.HOUR_OF_DAY) );
                    _end.clear( Calendar.MINUTE );
                    _end.clear( Calendar.SECOND );
                    _end.clear( Calendar.MILLISECOND );
                         
                    // Together with the loop increment, the first interval is built with counter
                    // 1.
                    counter ++; // jump into the calculation part
                }
                else {
                    // Shift the Calendar Timestamp one month down
                    _end.add( Calendar.MONTH, -1 );
                }
                // Calculate the begin Calendar Timestamp (shifting one month from the end).
                Calendar _begin = getCalendar( new Timestamp( _end.getTimeInMillis() ), iPeriod.getIntervalTimezone() );     
                // Each interval covers one whole calendar month.
                _begin.add( Calendar.MONTH, -1 );
                
                // Calculate all intervals from the end time up the boundary
                if ( _begin.getTimeInMillis() < begin.getTime() ) {
                
                    // The interval ending exactly at begin would be empty, so it is skipped.
                    if ( _end.getTimeInMillis() != begin.getTime() ) {
                        // Complete intervals should be rendered. Split the begin and end flag into complete intervals.
                        if ( completeIntervals ) {
                            vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) );
                        }
                        // Incomplete interval should be rendered. Calculate an interval up to the beginning of the iPeriod.
                        else {
                            vInterval.add( new Interval ( begin, new Timestamp( _end.getTimeInMillis() ) ) );
                        }
                    }    
                    // The walk stops once the begin is crossed.
                    break;
                }

                // Add the interval             
                vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) );             
            }
        }
        /******************************************************************************************************************************
         * Initialize all annual intervals
         ******************************************************************************************************************************
         */
        else if ( PeriodType.ANNUALLY.equals ( this.iPeriod.getType() ) ) {

            // Initial adjust the Calendar Timestamp for the end
            Calendar _end = getCalendar( end, iPeriod.getIntervalTimezone() );
            
            // Same scheme as the daily branch, stepping by years.
            for (int counter = 0; counter < maxInterval; counter++) {

                // The first pass moves the end to 1 January of the next year; later passes step
                // back one year.
                if ( counter == 0) {
                    // Shift the Calendar Timestamp one year up and set to 0:00 of the succeeding year
                     _end.add( Calendar.YEAR, 1 );
                     // Month and day are reset before the hour, so the end lands on 1 January at
                     // 0:00.
                     _end.set( Calendar.MONTH, _end.getActualMinimum(Calendar.MONTH) );
                     _end.set( Calendar.DAY_OF_MONTH, _end.getActualMinimum(Calendar.DAY_OF_MONTH) );
                     _end.set( Calendar.HOUR_OF_DAY, _end.getActualMinimum(Calendar.HOUR_OF_DAY) );
                     _end.clear( Calendar.MINUTE );
                     _end.clear( Calendar.SECOND );
                     _end.clear( Calendar.MILLISECOND );

                     // Together with the loop increment, the first interval is built with counter
                     // 1.
                     counter ++; // jump into the calculation part
                }
                else {
                    // Shift the Calendar Timestamp one year down
                    _end.add( Calendar.YEAR, -1 );
                }
                
                // Calculate the begin Calendar Timestamp (shifting one year from the end).
                Calendar _begin = getCalendar( new Timestamp( _end.getTimeInMillis() ), iPeriod.getIntervalTimezone() );     
                // Each interval covers one whole calendar year.
                _begin.add( Calendar.YEAR, -1 );
             
                // Calculate all intervals from the end time up the boundary
                if ( _begin.getTimeInMillis() < begin.getTime() ) {
                
                    // The interval ending exactly at begin would be empty, so it is skipped.
                    if ( _end.getTimeInMillis() != begin.getTime() ) {
                        // Complete intervals should be rendered. Split the begin and end flag into complete intervals.
                        if ( completeIntervals ) {
                            vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) );
                        }
                        // Incomplete interval should be rendered. Calculate an interval up to the beginning of the iPeriod.
                        else {
                            vInterval.add( new Interval ( begin, new Timestamp( _end.getTimeInMillis() ) ) );
                        }                        
                    }
                    // The walk stops once the begin is crossed.
                    break;
                }
                
                // Add the interval   
                vInterval.add( new Interval ( new Timestamp( _begin.getTimeInMillis() ), new Timestamp( _end.getTimeInMillis() ) ) );
            }
        }

        // If the vector is not empty set the intervals
        if ( !vInterval.isEmpty() ) {
            // An unknown period type, or no intervals at all, leaves aInterval and activeInterval
            // null.
            aInterval = new Interval[ vInterval.size() ];
            System.arraycopy( vInterval.toArray(), 0, aInterval, 0, vInterval.size() );

            // Set the first interval as active interval by default
            activeInterval = aInterval[0];
        }
    }

    public IPeriod getIPeriod() {
        return this.iPeriod;
    }

    public Timestamp getBeginTimestamp() {
        return this.begin;
    }

    public Timestamp getEndTimestamp() {
        return this.end;
    }

    public Timestamp getCallingTimestamp() {
        return this.callingTimestamp;
    }
    
    /**
     * <p>Checks if the currently active interval is set.</p>
     * 
     * @return true if an active interval is set, false otherwise
     */
    public boolean hasActiveInterval() {
        // False also when no intervals were built.
        if ( getActiveInterval() != null ) {
            return true;
        }        
        return false;
    }

    
    /**
     * <p>Returns the currently active interval. An active interval always is selected
     * from the <code>getIntervals</code> set of intervals</p>
     * 
     * @return the currently active interval
     * @see #getIntervals()
     */
    public Interval getActiveInterval( ) {
        return this.activeInterval;
    }
    
    /**
     * <p>Sets the currently active interval to the given <code>Interval</code>.</p>
     * 
     * @param newActiveInterval the interval which should be set.
     * @return true if the active Interval could be set, the interval is visible in the set of intervals, false otherwise 
     */
    public boolean setActiveInterval( Interval newActiveInterval ) {
        return setActiveInterval ( newActiveInterval, false );
    }

    /**
     * <p>Sets the given <code>newActiveInterval</code> as active interval. If the <code>force</code> flag is set to true the
     * interval is set without any further checks, if it is set to false only intervals which are listed in <code>getIntervals()
     * </code> are set</p>
     * 
     * @param newActiveInterval the <code>Interval</code> which should be set
     * @param force true if the <code>Interval</code> should be set in any case, false if the <code>Interval</code> should only 
     *              be set if it is contained in the intervals (<code>getIntervals()</code>). 
     * @return true if the active <code>Interval</code> could be set, false otherwise
     * @see #getIntervals()
     */
    public boolean setActiveInterval( Interval newActiveInterval, boolean force ) {        
        final String SIGNATURE = "setActiveInterval( Interval )";
        TRACE.debugT( SIGNATURE, "Entered with Interval: {0}.", new Object[] {newActiveInterval} );
                
        // A null interval is never set, even when forced.
        if (newActiveInterval == null ) {
            return false;
        }
        
        // When forced, the interval need not be one of getIntervals().
        if ( force ) {
            this.activeInterval = newActiveInterval;
            return true;
        }
        
        // Without any intervals, only a forced set can succeed.
        if ( getIntervals() == null ) {
            return false;
        }
        
        for ( int i = 0; i < getIntervals().length; i++ ) {
            // The match uses Interval.equals, so an equal instance counts as contained.
            if ( newActiveInterval.equals( getIntervals()[i] ) ) {
                
                TRACE.debugT( SIGNATURE, "Set active interval to: {0}.", new Object[] {newActiveInterval} );
                
                this.activeInterval = newActiveInterval;
                return true;
            }
        }    
        
        return false;
    }
    
    /** 
     * <p>Returns all intervals which can be rendered by the UI sorted from the newest to the 
     * oldest interval.</p>
     * 
     * @return all intervals which can be rendered by the UI 
     */
    public Interval[] getIntervals() {
        return this.aInterval;
    }
                
    /**
     * <p>A calendar is returned corresponding to the given timestamp, the given timezone (UTC if none is given)
     * and the Locale.UK locale. This enclosed object is used to calculate different borderlines like end, begin, and 
     * boundaries for <code>IPeriods</code>'s and its 
     * <code>Interval</code>'s.</p>
     * 
     * @param time the current timestamp
     * @param timezone the timezone which is used to convert the <code>Calendar</code> to its specific 
     *                 local time
     * @return a calendar corresponding to the given timestamp, timezone 
     *         and settings
     */
    private Calendar getCalendar( Timestamp time, TimeZone timezone ) {
        // Check if the TimeZone is NULL.
        if ( timezone == null ) {
            // UTC is the fallback, so all branches round in a fixed zone when the period has none.
            timezone = TimeZone.getTimeZone ("UTC");
        }
        
        // Get an instance
        Calendar calendar = Calendar.getInstance ( timezone, Locale.UK );
        // Set the time

        if (time == null) {
            // A null time leaves the calendar at the current time.
            return calendar;
        }
        calendar.setTimeInMillis(time.getTime());
        return calendar;
    }
        
    public String toString() {
        // Entries are joined with CRLF; null intervals print as "<null>".
        return new StringBuilder().append("IPeriod: ").append(this.iPeriod).append("\r\n")
            .append("Begin: ").append(this.begin).append("\r\n")
            .append("End: ").append(this.end).append("\r\n")
            .append("Calling timestamp: ").append(this.callingTimestamp).append("\r\n")
            .append("Intervals: ").append(this.aInterval != null ? Arrays.toString(this.aInterval) : "<null>").append("\r\n")
            .append("Active interval: ").append(this.activeInterval).toString();
    }
}
