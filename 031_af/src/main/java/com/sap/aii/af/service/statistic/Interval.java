package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Interval represents a time slice (interval) for statistical access
 */
public class Interval implements Serializable  {

  private static final long serialVersionUID = -4121379428573571019L;
  
  /**
   *  Traceable string for defining version, date, etc.
   */
  static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/Interval.java#1 $";

  /**
   * Static instance of tracing facility
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The begin of this interval
   */
  private Timestamp begin;

  /**
   * The end of this interval
   */
  private Timestamp end;

  /**
   * Creates a new instance of the interval from the begin to the end.
   * A null begin or end is replaced by a timestamp of 0.
   *
   * @param begin
   *            The begin of this interval
   * @param end
   *            The end of this interval
   */
  public Interval( Timestamp begin, Timestamp end ) {

    String SIGNATURE = "Interval( Timestamp, Timestamp )";
    TRACE.entering( SIGNATURE, new Object[] { begin, end } );

    // Null bounds become the epoch instead of staying null, so equals, hashCode and toString can
    // dereference begin and end without checks.
    if ( begin == null ) {
      begin = new Timestamp( 0 );
    }
    if ( end == null ) {
      end = new Timestamp( 0 );
    }

    this.begin = begin;
    this.end = end;

    TRACE.exiting( SIGNATURE );
  }

  /**
   * Returns the begin of this interval
   *
   * @return The begin of this interval
   */
  public Timestamp getBeginTimestamp() {

    return begin;
  }

  /**
   * Returns the end of this interval
   *
   * @return The end of this interval
   */
  public Timestamp getEndTimestamp() {

    return end;
  }

  /**
   * Returns all intervals that contain this interval
   *
   * @param aInterval
   *            The intervals for which the containing intervals should be
   *            returned
   * @return The containing intervals
   */
  public Interval[] getContainingIntervals( Interval[] aInterval ) {

    String SIGNATURE = "getContainingIntervals( Interval )";
    TRACE.entering( SIGNATURE, new Object[] { aInterval } );

    if ( aInterval == null ) {
      return null;
    }
    Vector<Interval> vInterval = new Vector<Interval>();
    for ( int i = 0; i < aInterval.length; i++ ) {
      // An interval qualifies when it starts at or before this begin and ends at or after this
      // end, so boundaries are inclusive and an identical interval is returned too.
      if ( !this.getBeginTimestamp().before( aInterval[i].getBeginTimestamp() )
          && !aInterval[i].getEndTimestamp().before( this.getEndTimestamp() ) ) {
        vInterval.add( aInterval[i] );
      }
    }
    // An empty result gives null rather than an empty array, the same as a null input, so callers
    // must null-check instead of testing length.
    if ( vInterval.isEmpty() ) {
      return null;
    }
    Interval[] _aInterval = new Interval[ vInterval.size() ];
    // toArray() yields Object[], so the elements are copied into a typed Interval[] to return the
    // declared type.
    System.arraycopy( vInterval.toArray(), 0, _aInterval, 0, vInterval.size() );

    TRACE.exiting( SIGNATURE, _aInterval );
    return _aInterval;
  }

  /**
   * Returns true only if o is an instance of <code>Interval</code> which has
   * the same begin and end timestamps
   *
   * @param obj
   *            the object to be checked for equality
   * @return whence the objects are equal
   */
  public boolean equals( Object obj ) {

    if ( this == obj ) {
      return true;
    }
    if ( obj == null || !(obj instanceof Interval) ) {
      return false;
    }
    // Delegates to the Interval overload; the cast is needed so overload resolution picks it
    // rather than recursing into this method.
    return this.equals( ( Interval ) obj );
  }

  /**
   * whether the interval equals another interval
   *
   * @param other
   *            the other interval
   * @return whence the intervals are equal
   */
  public boolean equals( Interval other ) {

    String SIGNATURE = "equals( Interval )";
    TRACE.debugT( SIGNATURE, "Entered with interval: {0}.", new Object[] { other } );

    if ( other == null ) {
      return false;
    }

    // Timestamp.equals compares the nanosecond part too, so two timestamps at the same millisecond
    // with different nanos are unequal.
    if ( !begin.equals( other.begin ) ) {
      return false;
    }

    if ( !end.equals( other.end ) ) {
      return false;
    }

    return true;
  }

  /**
   * Returns the hash code value for this object. The hash code of an Interval
   * is derived from adding the timestamps of the begin and end of the interval.
   *
   * @return The hash code
   */
  public int hashCode() {

    long ht = begin.getTime() + end.getTime();
    // Folds the 64-bit sum into an int by XORing its high and low halves; intervals with equal
    // begin+end sums (for example 0..10 and 5..5) share a hash code, which is allowed because
    // equals still compares both ends.
    return ( int ) ht ^ ( int ) ( ht >> 32 );
  }

  /**
   * Returns the ID of this interval
   *
   * @return The ID
   */
  public String getID() {

    return toString();
  }

  /**
   * Returns the String representation for this object
   *
   * @return contains string representation of begin and end of the interval
   */
  public String toString() {

    return begin.toString() + " - " + end.toString();
  }

  /**
   * Returns the begin and end of the interval formatted in accordance with the
   * given dateFormat
   *
   * @param dateFormat
   *            The date format in which the interval should be formatted
   * @return contains formatted string of begin and end of the interval
   */
  public String toString( DateFormat dateFormat ) {

    return dateFormat.format( begin ) + " - " + dateFormat.format( end );
  }

  /**
   * Calculate an interval containing a certain time stamp.
   *
   * @param periodType
   *            The time period for example :
   *            PeriodType.MINUTE,PeriodType.HOURLY,PeriodType.ANNUALLY
   *            etc
   * @param timestamp
   *            The time stamp to calculate the interval for
   * @param timezone
   *            The time zone to calculate the interval in.
   * @return The interval containing the timestamp
   */
  public static Interval calculateContainingInterval( final PeriodType periodType, final Timestamp timestamp,
      TimeZone timezone ) {

    String SIGNATURE = "calculateInterval(PeriodType, Timestamp, TimeZone)";
    TRACE.entering( SIGNATURE, new Object[] { periodType, timestamp, timezone } );

    // Without a zone the boundaries are computed in UTC, so the same timestamp always maps to the
    // same interval.
    if ( timezone == null ) {
      timezone = TimeZone.getTimeZone( "UTC" );
    }

    // Locale.UK fixes the first day of the week to Monday, which the WEEKLY branch depends on
    // regardless of the platform default locale.
    final Calendar calendar = Calendar.getInstance( timezone, Locale.UK );
    calendar.setTime( timestamp );

    // set seconds and milliseconds to zero, so we have a constant base
    calendar.set( Calendar.SECOND, 0 );
    calendar.set( Calendar.MILLISECOND, 0 );

    // declare the Timestamps for begin and end of the interval
    Timestamp begin = null;
    Timestamp end = null;

    if ( PeriodType.MINUTE.equals( periodType ) ) {

      // set the interval to the appriopriate times
      calendar.set( Calendar.MINUTE, calendar.get( Calendar.MINUTE ) / 15 * 15 );

      begin = new Timestamp( calendar.getTime().getTime() );
      calendar.add( Calendar.MINUTE, 15 );
      end = new Timestamp( calendar.getTime().getTime() );

    } else if ( PeriodType.HOURLY.equals( periodType ) ) {

      // set the interval to the appriopriate times
      calendar.set( Calendar.MINUTE, 0 );

      begin = new Timestamp( calendar.getTime().getTime() );
      calendar.add( Calendar.HOUR_OF_DAY, 1 );
      end = new Timestamp( calendar.getTime().getTime() );

    } else if ( PeriodType.DAILY.equals( periodType ) ) {

      // set the interval to the appriopriate times
      calendar.set( Calendar.HOUR_OF_DAY, 0 );
      calendar.set( Calendar.MINUTE, 0 );

      begin = new Timestamp( calendar.getTime().getTime() );
      // Adding 24 hours instead of one day means that across a daylight-saving change the end is
      // not the next local midnight.
      calendar.add( Calendar.HOUR_OF_DAY, 24 );
      end = new Timestamp( calendar.getTime().getTime() );

    } else if ( PeriodType.WEEKLY.equals( periodType ) ) {

      // set the interval to the appriopriate times
      calendar.set( Calendar.MINUTE, 0 );
      calendar.set( Calendar.HOUR_OF_DAY, 0 );
      // Setting DAY_OF_WEEK moves within the current week, so a Sunday maps back to the preceding
      // Monday.
      calendar.set( Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() );

      begin = new Timestamp( calendar.getTime().getTime() );
      calendar.add( Calendar.DAY_OF_WEEK, 7 );
      end = new Timestamp( calendar.getTime().getTime() );

    } else if ( PeriodType.MONTHLY.equals( periodType ) ) {

      // set the interval to the appriopriate times
      calendar.set( Calendar.MINUTE, 0 );
      calendar.set( Calendar.HOUR_OF_DAY, 0 );
      calendar.set( Calendar.DAY_OF_MONTH, 1 );

      begin = new Timestamp( calendar.getTime().getTime() );
      calendar.add( Calendar.MONTH, 1 );
      end = new Timestamp( calendar.getTime().getTime() );

    } else if ( PeriodType.ANNUALLY.equals( periodType ) ) {

      // set the interval to the appriopriate times
      calendar.set( Calendar.MINUTE, 0 );
      calendar.set( Calendar.HOUR_OF_DAY, 0 );
      calendar.set( Calendar.DAY_OF_YEAR, 1 );

      begin = new Timestamp( calendar.getTime().getTime() );
      // Begin and end are both half-open boundaries: the end equals the begin of the next
      // interval.
      calendar.add( Calendar.YEAR, 1 );
      end = new Timestamp( calendar.getTime().getTime() );

    } else {
      // throws Illegal Argument Exception for unsupported interval
      throw new IllegalArgumentException( "Unsupported period type: " + periodType.toString() );
    }

    Interval interval = new Interval( begin, end );

    TRACE.exiting( SIGNATURE, interval );
    return interval;
  }
}
