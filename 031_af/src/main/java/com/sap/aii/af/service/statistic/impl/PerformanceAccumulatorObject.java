/*
 * Accumulates performance statistics for a group of messages: retry counts, message sizes and
 * per-measuring-point time periods, keyed by a hash, a processing hash, a period type and an
 * interval. An instance is built in one of three ways: from stored values plus XML metadata, which
 * are validated and clamped; from raw values plus a measuring point array; or from one collector's
 * data for a single message. addPerformanceAccumulator folds another accumulator into this one and
 * weights the averages by message counts. getMetadata writes the measuring points as UTF-8 XML,
 * which the protected constructor reads back through getIMeasuringPoints. The collector-based
 * constructor leaves period type and interval unset, so setPeriodType and setInterval must be
 * called before hashCode, equals or compareTo, because those methods dereference both fields.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IMeasuringPoint;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * compareTo only reports 0 for equal keys or -1 for any difference and never returns a positive
 * value, so it works as an equality test for merging rather than as a sort order.
 */
public class PerformanceAccumulatorObject implements Comparable, Serializable {

    /**
     * Passed to the Trace constructor below, which ties this class's trace output to this
     * identifier.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/PerformanceAccumulatorObject.java#1 $";

	/**
	 * Fixed serial version, so instances serialized earlier can still be deserialized; changing it
	 * makes them unreadable.
	 */
	private static final long serialVersionUID = 1485555854685558010L;

//  Declare a trace locator that is used for logging.
    private static final Trace TRACE = new Trace(VERSION_ID);         

//  Retry flag:
    /** 
     * The retry flag value 1. \n
     */
    public static final int RETRY_TRUE  = 1;
    /** 
     * The retry flag value 0. \n
     */
    public static final int RETRY_FALSE = 0;

//  Attributes:

    /** 
     * The performance accumulator hash. \n 
     */
    private byte[]     aHash       = null; 

    /** 
     * The processing hash. \n 
     */
    private byte[]     aProcessingHash = null;

    /** 
     * The period type. \n 
     */
    private PeriodType periodType  = null;      

    /** 
     * The interval. \n 
     */
    private  Interval   interval    = null;   

    /** 
     * The already persisted flag to check if the object is already persisted. \n 
     */
    private boolean alreadyPersisted = false;     
  
    /** 
     * The maximum retry counter. \n 
     */
    private int  maxRetryCounter = 0;

    /** 
     * The minimum retry counter. \n 
     */
    private int  minRetryCounter = 0;

    /** 
     * The average retry counter. \n 
     */
    private float avgRetryCounter = 0; 

    /** 
     * The retry counter. \n 
     */
    private long retryCounter    = 0;

    /** 
     * The max message size. \n
     */
    private long maxMessageSize = 0; 

    /** 
     * The min message size. \n
     */
    private long minMessageSize = 0;

    /** 
     * The avg message size. \n
     */
    private long avgMessageSize = 0;

    /** 
     * The message size counter. \n
     */
    private long messageSizeCounter = 0;

    /** 
     * The message counter. \n 
     */
    private long messageCounter  = 0;

    /**
     * The measuring points
     * 
     */
     private HashMap <String,IMeasuringPoint> measuringPoints = null;
    
    
//  Methods:

    /**
	 * @param aHash
	 * @param aProcessingHash
	 * @param periodType
	 * @param interval
	 * @param maxRetryCounter
	 * @param minRetryCounter
	 * @param avgRetryCounter
	 * @param maxMessageSize
	 * @param minMessageSize
	 * @param avgMessageSize
	 * @param messageCounter
	 * @param aMetadata
	 * @throws ProfileException
	 */
    protected PerformanceAccumulatorObject( byte[]     aHash,
                                            byte[]     aProcessingHash, 
                                            PeriodType periodType, 
                                            Interval interval, 
                                            int  maxRetryCounter, 
                                            int  minRetryCounter,
                                            float avgRetryCounter,
                                            long maxMessageSize,
                                            long minMessageSize,
                                            long  avgMessageSize,
                                            long   messageCounter,
                                            byte[] aMetadata 
                                          ) throws ProfileException {

        // Used only as the location label in trace entries and exception texts of this
        // constructor.
        final String SIGNATURE = "PerformanceAccumulatorObject( byte[], byte[], PeriodType, Timestamp, Timestamp, int, int, int, long, long, long, long, byte[] )";
        // Logs the arguments before any checks, so negative or inconsistent counters show up here
        // exactly as the caller passed them.
        TRACE.debugT( SIGNATURE, "Entered with period type: {0}; interval: {1}; retry counter (maximum): {2}; retry counter (minimum): {3}; retry counter (average): {4}; message size (maximum): {5}; message size (minimum): {6}; message size (average): {7} and messageCounter: {8}." ,
                                 new Object[]{ periodType, interval, Integer.toString( maxRetryCounter), Integer.toString( minRetryCounter), Float.toString( avgRetryCounter), Long.toString( maxMessageSize), Long.toString( minMessageSize), Long.toString( avgMessageSize), Long.toString( messageCounter) } );

                           
            // Each argument check follows the same pattern: log an error, record the throwing in
            // the trace, then throw a ProfileException so that construction stops.
            if( aHash == null ) {
               TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The aHash is NULL.");

               ProfileException e = new ProfileException( SIGNATURE + ". The aHash is NULL.");
               TRACE.throwing( SIGNATURE ,e );
               throw e;
            }

            // Accepts a hash of 1 to 20 bytes inclusive; for example, an empty array or a 21-byte
            // array is rejected.
            if( ! ( ( aHash.length >= 1 ) && ( aHash.length <= 20 ) ) ) {
                 TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + ".");
               
               ProfileException e = new ProfileException( SIGNATURE + ". The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + ".");
               TRACE.throwing( SIGNATURE ,e );
               throw e;            
            }
            
            // A processing hash is required here, unlike the public value-based constructor, which
            // leaves it null.
            if( aProcessingHash == null ) {
               TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The aProcessingHash is NULL.");

               ProfileException e = new ProfileException( SIGNATURE + ". The aProcessingHash is NULL.");
               TRACE.throwing( SIGNATURE ,e );
               throw e;
            }

            if( ! ( ( aHash.length >= 1 ) && ( aHash.length <= 20 ) ) ) {
                 TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The aProcessingHash has invalid length: " + Integer.toString( aProcessingHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + ".");
               
               ProfileException e = new ProfileException( SIGNATURE + ". The aProcessingHash has invalid length: " + Integer.toString( aProcessingHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + ".");
               TRACE.throwing( SIGNATURE ,e );
               throw e;            
            }
           
          
            // Period type and interval are required because hashCode, equals and compareTo
            // dereference them without null checks.
            if( periodType == null )    {
               TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The period type is NULL.");

               ProfileException e = new ProfileException( SIGNATURE + ". The period type is NULL.");
               TRACE.throwing( SIGNATURE ,e );
               throw e;
            }

            if( interval == null  )     {
               TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The interval is NULL.");

               ProfileException e = new ProfileException( SIGNATURE + ". The interval is NULL.");
               TRACE.throwing( SIGNATURE ,e );
               throw e;
            } 
          
            // Out-of-range counters are not errors: they are corrected and logged at debug level.
            // The maximum is fixed first so the minimum and the average can then be bounded by it.
            if( maxRetryCounter < 0 )  {
                TRACE.debugT( SIGNATURE, "Retry counter (maximum): {0} was set to 0." ,
                                 new Object[]{ Integer.toString( maxRetryCounter) } );
                maxRetryCounter = 0;
            }
            
            // A negative minimum becomes 0. Otherwise a minimum above the maximum is lowered to
            // it; for example, min 5 with max 3 becomes 3. The maximum is already at least 0 at
            // this point, so either branch leaves min <= max.
            if( minRetryCounter < 0 ) {
                TRACE.debugT( SIGNATURE, "Retry counter (minimum): {0} was set to 0." ,
                                 new Object[]{ Integer.toString( minRetryCounter) } );
                minRetryCounter = 0;
            } else if( minRetryCounter > maxRetryCounter ) {
                TRACE.debugT( SIGNATURE, "Retry counter (minimum): {0} was set to retry counter (maximum): {1}." ,
                                 new Object[]{ Integer.toString( minRetryCounter), Integer.toString( maxRetryCounter) } );
                minRetryCounter = maxRetryCounter;
            }

            // The average is clamped in the order negative, then above max, then below min. For
            // example, with min 1 and max 3, an average of 4.5 becomes 3.0 and an average of 0.5
            // becomes 1.0. Because min <= max already holds, the result always lies in [min, max].
            if( avgRetryCounter < 0 ) { 
                TRACE.debugT( SIGNATURE, "Retry counter (average): {0} was set to 0." ,
                                 new Object[]{ Float.toString( avgRetryCounter) } );
                avgRetryCounter = 0;
            }
                
            if( avgRetryCounter > maxRetryCounter ) {
                TRACE.debugT( SIGNATURE, "Retry counter (average): {0} was set to retry counter (maximum): {1}." ,
                                 new Object[]{ Float.toString( avgRetryCounter), Integer.toString( maxRetryCounter) } );
                avgRetryCounter = maxRetryCounter;
            }
                
            if( avgRetryCounter < minRetryCounter ) {
                TRACE.debugT( SIGNATURE, "Retry counter (average): {0} was set to retry counter (minimum): {1}." ,
                                 new Object[]{ Float.toString( avgRetryCounter), Integer.toString( minRetryCounter) } );
                avgRetryCounter = minRetryCounter;
            }
            
            // Message sizes get the same clamping as the retry counters: max at least 0, then min
            // in [0, max].
            if( maxMessageSize < 0 ) { 
                TRACE.debugT( SIGNATURE, "Message size (maximum): {0} was set to 0." ,
                                 new Object[]{ Long.toString( maxMessageSize) } );
                maxMessageSize = 0;
            }
            
            if( minMessageSize < 0 ) {
                TRACE.debugT( SIGNATURE, "Message size (minimum): {0} was set to 0." ,
                                 new Object[]{ Long.toString( minMessageSize) } );
                minMessageSize = 0;
            } else if( minMessageSize > maxMessageSize ) {
                TRACE.debugT( SIGNATURE, "Message size (minimum): {0} was set to message size (maximum): {1}." ,
                                 new Object[]{ Long.toString( minMessageSize), Long.toString( maxMessageSize) } );
                minMessageSize = maxMessageSize;
            }

            // The average size is clamped into [min, max]; for example, with min 200 and max 1000,
            // an average of 50 becomes 200.
            if( avgMessageSize < 0 ) { 
                TRACE.debugT( SIGNATURE, "Message size (average): {0} was set to 0." ,
                                 new Object[]{ Long.toString( avgMessageSize) } );
                avgMessageSize = 0;
            }
                
            if( avgMessageSize > maxMessageSize ) {
                TRACE.debugT( SIGNATURE, "Message size (average): {0} was set to message size (maximum): {1}." ,
                                 new Object[]{ Long.toString( avgMessageSize), Long.toString( maxMessageSize) } );
                avgMessageSize = maxMessageSize;
            }
                
            if( avgMessageSize < minMessageSize ) {
                TRACE.debugT( SIGNATURE, "Message size (average): {0} was set to message size (minimum): {1}." ,
                                 new Object[]{ Long.toString( avgMessageSize), Long.toString( minMessageSize) } );
                avgMessageSize = minMessageSize;
            }
        
            // A negative count becomes 0, which makes both derived totals below 0 as well.
            if( messageCounter < 0 ) { 
                TRACE.debugT( SIGNATURE, "Message counter: {0} was set to 0." ,
                                 new Object[]{ Long.toString( messageCounter) } );
                messageCounter = 0;
            }

         // The arrays are assigned by reference, so a caller that later changes them also changes
         // this object's key and its hash code.
         this.aHash                   = aHash; 
         this.aProcessingHash         = aProcessingHash;
                 
         /* Build the IMeasuringPoint array from aMetadata.
          */
         IMeasuringPoint [] measuringPointsArray = null;
         
         // Missing or empty metadata is only logged as an error; construction continues and the
         // object ends up with an empty measuring point map.
         if( aMetadata != null && aMetadata.length > 0 ) {
             // A fresh stream is created for each call because getIMeasuringPoints closes the
             // stream it reads.
             measuringPointsArray = PerformanceAccumulatorObject.getIMeasuringPoints( new ByteArrayInputStream( aMetadata ) );
         } else {
             TRACE.errorT( SIGNATURE, Categories.IPROFILE, ( aMetadata == null ? "The aMetadata is NULL." : "The aMetadata is empty." ) );
         }

         // The map is always created here, even without metadata, so later code finds an empty map
         // instead of null.
         this.measuringPoints = new HashMap <String, IMeasuringPoint>();
                 
         // Sorting by stored sequence before insertion lets the renumbering below keep the stored
         // order.
         if( measuringPointsArray != null ) {
             // Sort the IMeasuringPoint array: 
             Arrays.sort(measuringPointsArray, new Comparator<IMeasuringPoint>() {
                    public int compare( IMeasuringPoint imp1, IMeasuringPoint imp2 ) {  
                        if( imp1.getSequence() < imp2.getSequence() )
                           return -1;
                        if( imp1.getSequence() > imp2.getSequence() )
                           return 1;
                        return 0;
                    }
             }
             );

             TRACE.debugT( SIGNATURE, "Number of measuring points: " + measuringPointsArray.length );
         
             // Each point's sequence is overwritten with the map size after insertion, which
             // renumbers the points 1..n. For example, stored sequences 5, 9, 12 become 1, 2, 3. A
             // repeated name replaces the earlier entry without growing the map, so it takes the
             // current size: for names A, B, A, both A and B end up with sequence 2.
             for( int i = 0; i < measuringPointsArray.length; i++ ) {
                     this.measuringPoints.put( measuringPointsArray[i].getName(), measuringPointsArray[i] );
                     this.measuringPoints.get( measuringPointsArray[i].getName() ).setSequence( this.measuringPoints.size() );
             }
         } else {
            TRACE.debugT( SIGNATURE ,  "The measuringPointsArray is NULL." );
         }  

         this.messageCounter          = messageCounter;
	 this.periodType              = periodType; 
         this.interval                = interval;

         this.maxRetryCounter         = maxRetryCounter;
         this.minRetryCounter         = minRetryCounter;
         this.avgRetryCounter         = avgRetryCounter;
         // Rebuilds the total retry count from the average. For example, avg 1.5 over 3 messages
         // gives 4.5, which Math.round makes 5. addPerformanceAccumulator sums these totals and
         // divides by the combined count.
         this.retryCounter            = Math.round( avgRetryCounter * messageCounter ); // Calculate.
      
         // Rebuilds the total size as avg * count; for example, 2000 * 3 = 6000. Because the
         // stored average is a whole number, this total can differ from the real sum by less than
         // one byte per message.
         this.messageSizeCounter      = avgMessageSize * messageCounter; // Calculate.
 
         this.maxMessageSize          = maxMessageSize;
         this.minMessageSize          = minMessageSize;
         this.avgMessageSize          = avgMessageSize;
  	}

        /**
         * Takes the values as given, with no null checks or clamping. The processing hash stays
         * null, and the measuring point sequences are kept rather than renumbered.
         */
        public PerformanceAccumulatorObject( byte[]     aHash,
                                             PeriodType periodType, 
                                             Interval interval,
                                             int  maxRetryCounter, 
                                             int  minRetryCounter,
                                             float avgRetryCounter,
                                             long maxMessageSize,
                                             long minMessageSize,
                                             long  avgMessageSize,
                                             long   messageCounter,
                                             IMeasuringPoint[] measuringPoints
                                           ) {

           // With aProcessingHash left null, equals and compareTo still match two such objects
           // because Arrays.equals treats two null arrays as equal, and hashCode skips the null
           // array.
           this.aHash                   = aHash; 
           this.messageCounter          = messageCounter;
	   this.periodType              = periodType; 
           this.interval                = interval;

           this.maxRetryCounter         = maxRetryCounter;
           this.minRetryCounter         = minRetryCounter;
           this.avgRetryCounter         = avgRetryCounter;
           // Same derivation as in the protected constructor: total retries = round(avg * count),
           // total size = avg * count.
           this.retryCounter            = Math.round( avgRetryCounter * messageCounter ); // Calculate.
      
           this.messageSizeCounter      = avgMessageSize * messageCounter; // Calculate.
 
           this.maxMessageSize          = maxMessageSize;
           this.minMessageSize          = minMessageSize;
           this.avgMessageSize          = avgMessageSize;
	   
           // The array must not be null because its length is read directly. For duplicate names,
           // the last entry wins.
           this.measuringPoints        = new HashMap <String, IMeasuringPoint>();
           
           for( int i = 0; i < measuringPoints.length; i++ ) {
                this.measuringPoints.put( measuringPoints[i].getName(), measuringPoints[i] );
           }
	}

	/**
	 * 
	 * @param performanceProfileHashObject The performanceProfileHashObject, optional.
	 * @param iPerformanceCollectorData The IPerformanceCollectorData, must be NOT null.
	 * @throws ProfileException
	 */
	public PerformanceAccumulatorObject( 
                ProfileHashObject performanceProfileHashObject,
		IPerformanceCollectorData iPerformanceCollectorData
	) throws ProfileException {


            // Used only as the location label in trace entries and exception texts of this
            // constructor.
            final String SIGNATURE = "PerformanceAccumulatorObject(ProfileHashObject, IPerformanceCollectorData)";
            TRACE.entering( SIGNATURE ,new Object[]{ performanceProfileHashObject, iPerformanceCollectorData } );

            // The collector data is mandatory; the profile hash object is optional and is derived
            // from the collector data when missing.
            if( iPerformanceCollectorData == null ) {
                TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The IPerformanceCollector data is NULL.");
               
                ProfileException e = new ProfileException( SIGNATURE + ". The IPerformanceCollector data is NULL.");
                TRACE.throwing( SIGNATURE ,e );
                throw e;            
            }   

            // An unfinalized collector is logged as an error and then finalized, both its time
            // period and its measurement, so the stop time is recorded before the retry count,
            // size and measuring points are read below.
            if( iPerformanceCollectorData.isTimePeriodCalculationFinalize() == false ) {
                TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The time period was NOT finalized for message " + StringUtil.asString( iPerformanceCollectorData.getMessageKey() ) + "!");

                //Make sure, that the stop time was written and the time period observation was finalized.
                iPerformanceCollectorData.finalizeTimePeriodCalculation();
                iPerformanceCollectorData.finalizeMeasurement();
            }

            // Built from the same collector data, so the accumulator's main hash follows that data
            // when no hash object is supplied.
            if( performanceProfileHashObject == null ) {
                performanceProfileHashObject = new ProfileHashObject( iPerformanceCollectorData );
            }

	    this.aHash         = performanceProfileHashObject.getHash();
	    this.aProcessingHash = iPerformanceCollectorData.getProcessingHash();
	    
	    //this.periodType   => INTENTIONALLY NOT FILLED HERE!!!
	    //this.interval     => INTENTIONALLY NOT FILLED HERE!!!

	    this.retryCounter        = iPerformanceCollectorData.getRetryCounter();
	    // A single message's statistics: total, max, min and average retries all equal the
	    // collector's count. For example, 2 retries give retryCounter 2, max 2, min 2 and avg 2.0.
	    this.maxRetryCounter     = iPerformanceCollectorData.getRetryCounter();
	    this.minRetryCounter     = this.maxRetryCounter;
            this.avgRetryCounter     = this.maxRetryCounter;
	    // For one message, the size total, maximum, minimum and average all equal that message's
	    // size.
	    this.messageSizeCounter  = iPerformanceCollectorData.getMessageSize(); 
	    this.maxMessageSize      = iPerformanceCollectorData.getMessageSize(); 
	    this.minMessageSize      = this.maxMessageSize;
            this.avgMessageSize      = this.maxMessageSize;
	   
	    // Exactly one message, which addPerformanceAccumulator uses as this side's weight.
	    this.messageCounter      = 1;
	    
            // Get clone of the measuring points.
            IMeasuringPoint [] measuringPointsArray = iPerformanceCollectorData.cloneIMeasuringPoints( true );

            // Always created, so the map is never null after this constructor.
            this.measuringPoints = new HashMap <String, IMeasuringPoint>();

            if( measuringPointsArray != null ) {
                IMeasuringPoint existingEntry = null;

                for( int i = 0; i < measuringPointsArray.length; i++ ) {
                    // The first occurrence of a name is stored and numbered by the count of
                    // distinct names so far, in array order. A later entry with the same name is
                    // merged into the stored one instead.
                    if( ( existingEntry = this.measuringPoints.get( measuringPointsArray[i].getName() ) ) == null ) {
                        this.measuringPoints.put( measuringPointsArray[i].getName(), measuringPointsArray[i] );
                        this.measuringPoints.get( measuringPointsArray[i].getName() ).setSequence( this.measuringPoints.size() );
                    } else { // Merge the observations: sum the times and use the sum as min and max.
                        IMeasuringPoint otherMeasuringPoint = measuringPointsArray[i];

                        // The repeated observations are added up. For example, entries with avg 30
                        // and 50 for the same name leave avg 80, min 80 and max 80.
                        existingEntry.setAvgTimePeriod(   
                                        existingEntry.getAvgTimePeriod() + 
                                        otherMeasuringPoint.getAvgTimePeriod()
                                     );

                        existingEntry.setMinTimePeriod( existingEntry.getAvgTimePeriod() );

                        existingEntry.setMaxTimePeriod( existingEntry.getAvgTimePeriod() );
                    }
                }
            }            
	}

        /**
         * Adds the data of another PerformanceAccumulatorObject to this one if either both are equal or
         * no equality check is necessary.
         * @param performanceAccumulator The PerformanceAccumulatorObject which should be added.
         * @param compare The equality check should be executed, if true.
         */
	public void addPerformanceAccumulator(
		PerformanceAccumulatorObject performanceAccumulator, 
                boolean compare) {	
            
            // Used only as the location label in the trace entries of this method.
            final String SIGNATURE = "addPerformanceAccumulator(PerformanceAccumulatorObject, boolean)";
            TRACE.debugT( SIGNATURE, "Entered with performance accumulator: {0} and compare: {1}.", new Object[]{ performanceAccumulator, new Boolean(compare).toString() } );            
            
            PerformanceAccumulatorObject other = performanceAccumulator;            
            
            // With compare false, the caller vouches that the key matches and the merge always
            // happens. With compare true, it happens only when hash, processing hash, period type
            // and interval all match; otherwise nothing changes and only a debug trace is written.
            if( compare == false || this.compareTo( other ) == 0 ) {
                // Copy the measuring points:
                HashMap<String,IMeasuringPoint> thatMeasuringPoints = 
                        ( other.measuringPoints != null ? 
                          new HashMap<String,IMeasuringPoint>( other.measuringPoints ) :
                          null ) ;
                
                if( thatMeasuringPoints != null ) {
                   
                    // If this side has no measuring points, it takes over the other side's copied
                    // map as is. Otherwise the points are merged name by name, as follows.
                    if( this.measuringPoints != null && ! this.measuringPoints.isEmpty() ) {
                        // Get the unique keys and check and correct/update the min/max measuring points:
                        ArrayList<String> uniqueMyKeys = new ArrayList<String>( this.measuringPoints.keySet() );
                        
                        // Remove the same keys from both sets:
                        uniqueMyKeys.removeAll( thatMeasuringPoints.keySet() );
                        
                        // Process keys which are unique ONLY THIS performance accumulator object!
                        if( ! uniqueMyKeys.isEmpty() ) {
                            // These names exist only on this side. The other side's messages count
                            // as contributing zero time, so each average is scaled by this count
                            // over the combined count. For example, avg 100 with 3 messages here
                            // and 1 there gives 100 * 3/4 = 75. Min and max stay as they are.
                            // messageCounter still holds the pre-merge value at this point, which
                            // the weights need.
                            Iterator<String> iter = uniqueMyKeys.iterator();
                            String key;
                            IMeasuringPoint myIMP;
                            
                            while( iter.hasNext() ) {
                                key   = iter.next();
                                myIMP = this.measuringPoints.get( key );                               
                                // Calculate average:
                                float avgTime = ( (float)(  myIMP.getAvgTimePeriod() ) * 
                                                ( (float)( this.messageCounter ) / 
                                                  ( (float)( this.messageCounter ) + other.getMessageCounter() ) ) ) ;
                                
                                // longValue truncates toward zero, so an average of 74.9 is stored
                                // as 74.
                                myIMP.setAvgTimePeriod( new Float( avgTime ).longValue() );
                            }
                        }
                        
                        // The copy is a shallow copy of the map: the IMeasuringPoint objects are
                        // shared with the other accumulator. Those added below become part of this
                        // one, so later changes to them affect both.
                        ArrayList<IMeasuringPoint> thatMeasuringPointsSorted = new ArrayList<IMeasuringPoint>( thatMeasuringPoints.values() );
                        // Sort thatMeasuringPoints
                        Collections.sort( thatMeasuringPointsSorted, new Comparator<IMeasuringPoint>() {
                               public int compare( IMeasuringPoint imp1, IMeasuringPoint imp2 ) {
                                    if( imp1.getSequence() < imp2.getSequence() )
                                      return -1;
                                    if( imp1.getSequence() > imp2.getSequence() )
                                      return 1;                                    
                                    return 0;
                                }
                        } );
                        
                        Iterator<IMeasuringPoint> iter = thatMeasuringPointsSorted.iterator();
                        
                        while( iter.hasNext() ) {
                            IMeasuringPoint thatMeasuringPoint = iter.next();
                            IMeasuringPoint myMeasuringPoint   = this.measuringPoints.get( thatMeasuringPoint.getName() );
                            
                            // For a name on both sides, the max takes the larger value and the min
                            // the smaller. The average is weighted by message counts: this avg 100
                            // over 3 messages and other avg 200 over 1 gives 100 * 0.75 + 200 *
                            // 0.25 = 125.
                            if( myMeasuringPoint != null ) {
                                // Check min/max:
                                if( myMeasuringPoint.getMaxTimePeriod() < thatMeasuringPoint.getMaxTimePeriod() ) {
                                    myMeasuringPoint.setMaxTimePeriod( thatMeasuringPoint.getMaxTimePeriod() );
                                }
                                
                                if( myMeasuringPoint.getMinTimePeriod() > thatMeasuringPoint.getMinTimePeriod() ) {
                                    myMeasuringPoint.setMinTimePeriod( thatMeasuringPoint.getMinTimePeriod() );
                                }
                                
                                // Calculate average:
                                float avgTime = ( (float)(  myMeasuringPoint.getAvgTimePeriod() ) * 
                                                ( (float)( this.messageCounter ) / 
                                                  ( (float)( this.messageCounter ) + other.getMessageCounter() ) ) ) +
                                                ( (float)(  thatMeasuringPoint.getAvgTimePeriod() ) *
                                                ( (float)( other.getMessageCounter() ) / 
                                                  ( (float)( this.messageCounter ) + other.getMessageCounter() ) ) );
                                
                                myMeasuringPoint.setAvgTimePeriod( new Float( avgTime ).longValue() );
                                
                            } else { // Add it to my measuring points:
                                // A name only the other side has is added with its values
                                // unchanged and numbered after the existing points. For example,
                                // when this side has 2 points, the new one gets sequence 3.
                                this.measuringPoints.put( thatMeasuringPoint.getName(), thatMeasuringPoint );
                                this.measuringPoints.get( thatMeasuringPoint.getName() ).setSequence( this.measuringPoints.size() );
                            }
                        }
                    } else { // This Performance Accumulator Object has no measuring points => replace 
                                // the current list with the other one:
                        this.measuringPoints = thatMeasuringPoints;
                    }
                }

                // Counts are summed only after the measuring points, because the weights above
                // need both pre-merge counts.
                this.messageCounter = this.messageCounter + other.getMessageCounter();

                // The extremes widen to cover both sides; the totals are summed and the averages
                // are recomputed from those totals.
                if( this.maxRetryCounter < other.getMaxRetryCounter() ) {
                    this.maxRetryCounter = other.getMaxRetryCounter();
                }
                if( this.minRetryCounter > other.getMinRetryCounter() ) {
                    this.minRetryCounter = other.getMinRetryCounter();
                }
                this.retryCounter      = this.retryCounter + other.getRetryCounter();
                // For example, 5 retries over 3 messages plus 1 retry over 1 message gives 6 / 4 =
                // 1.5. If both counts are 0, the division 0f / 0 yields NaN.
                this.avgRetryCounter   = ( (float)( this.retryCounter ) / this.messageCounter);

                if( this.maxMessageSize < other.getMaxMessageSize() ) {
                    this.maxMessageSize = other.getMaxMessageSize();
                }
                if( this.minMessageSize > other.getMinMessageSize() ) {
                    this.minMessageSize = other.getMinMessageSize();
                }
            
                // getMessageSize returns the other side's total size, not a single size. For
                // example, 6000 over 3 messages plus 1000 over 1 message gives 7000 / 4 = 1750. If
                // the combined count is 0, the NaN quotient converts to 0.
                this.messageSizeCounter = this.messageSizeCounter + other.getMessageSize();
                this.avgMessageSize     = new Float( ( (float)( this.messageSizeCounter ) / this.messageCounter) ).longValue();
            } else {
                TRACE.debugT( SIGNATURE, "The performance accumulator's are NOT equal and can NOT be added.", new Object[]{} );
            }
   
	} // End addPerformanceAccumulator( ... )

	/** 
	 * @return Returns the aHash.
	 */
	public  byte[]  getHash() {
		// Returns the internal array itself, so changing it changes this object's key.
		return this.aHash;
	}
	
    
  /**
   * Combines, in order, each byte of the hash, each byte of the processing hash, the period type's
   * hash and the hash of the interval's string form, using 31 * acc + value in a long. For
   * example, hash bytes {1, 2} give 31 * 1 + 2 = 33. Bytes are signed, so a byte of 0xFF
   * contributes -1.
   */
  public int hashCode() {

        long retVal = 0;

        for (int i=0; i < aHash.length; i++)
            retVal = 31 * retVal + aHash [i];
              
        // The processing hash may be null, as with the value-based constructor, and is then left
        // out.
        if (aProcessingHash != null)
            for (int i=0; i < aProcessingHash.length; i++)
                retVal = 31 * retVal + aProcessingHash [i];

        retVal = 31 * retVal + periodType.hashCode();
        retVal = 31 * retVal + interval.toString().hashCode(); 

        //make sure the high bits are considered
        return ((int) retVal) ^ ((int) (retVal >> 32));
    }

    /**
     * Uses the same four key fields as compareTo. The arrays are compared by content, and this
     * object's period type and interval are dereferenced, so they must be set.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (! (obj instanceof PerformanceAccumulatorObject)) {
            return false;
        }

        PerformanceAccumulatorObject other = (PerformanceAccumulatorObject)obj;
    
        if (Arrays.equals(aHash, other.aHash) &&
            Arrays.equals(aProcessingHash, other.aProcessingHash)) {
        if (! periodType.equals(other.periodType)) {
                return false;
            }

            if (! interval.equals(other.interval)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
	
    /** 
     * @return Returns the aProcessingHash.
     */
    public byte[] getProcessingHash() {
        return this.aProcessingHash;
    }

    /** 
     * @return Returns the period type.
     */		
    public PeriodType getPeriodType() {
	   return this.periodType;
    }
/** 
     * Sets the period type.
     * @param periodType The period type.
     */		
    public void setPeriodType( PeriodType periodType ) {
	   // Needed after the collector-based constructor, which leaves the period type unset.
	   this.periodType = periodType;
    }
    
    
    /**
	 * @return Returns the duration (interval) object.
	 */
	public  Interval getInterval() {
		return this.interval; 
	}
    /**
	 * Sets the interval.
	 */
	public  void setInterval( Interval interval ) {
		// Needed after the collector-based constructor, which leaves the interval unset.
		this.interval = interval; 
	}


	/**
	 * @return Returns the retryCounter.
	 */
	public long getRetryCounter() {
		// The total number of retries across all accumulated messages; the per-message figure is
		// getAvgRetryCounter.
		return this.retryCounter;
	}

    /**
	 * @return Returns the maxRetryCounter.
	 */
	public int getMaxRetryCounter() {
            return this.maxRetryCounter;
	}

	/**
	 * @return Returns the minRetryCounter.
	 */
	public int getMinRetryCounter() {
            return this.minRetryCounter;
	}

	/**
	 * @return Returns the avgRetryCounter.
	 */
	public float getAvgRetryCounter() {
            return this.avgRetryCounter;
	}


	/**
	 * @return Returns the messageSize.
	 */
	public  long getMessageSize() {
		// Returns the sum of all message sizes (messageSizeCounter), not the size of one message.
		// addPerformanceAccumulator relies on this when it sums totals.
		return this.messageSizeCounter; 
	}
    /**
	 * @return Returns the maxMessageSize.
	 */
	public long getMaxMessageSize() {
            return this.maxMessageSize;
	}

	/**
	 * @return Returns the minMessageSize.
	 */
	public long getMinMessageSize() {
            return this.minMessageSize;
	}

	/**
	 * @return Returns the avgMessageSize.
	 */
	public long getAvgMessageSize() {
            return this.avgMessageSize;
	}
    
 
    
   

	/**
	 * @return Returns the messageCounter.
	 */
	public  long getMessageCounter() {
		// Used as the weight of this side when averages are merged.
		return this.messageCounter; 
	}

    /**
     * Returns the IAttributeGroup that encompasses the IAttribute[] ( IMeasuringPoint[] ).
     * @return Returns the IAttributeGroup that encompasses the IAttribute[] ( IMeasuringPoint[] )
     */
    public IAttributeGroup getIAttributeGroup() throws ProfileException  {
        // Builds a new attribute group on every call, with one Attribute per measuring point
        // carrying name, sequence, max, min and avg as decimal strings. Attributes follow HashMap
        // iteration order, so the order is carried only by the sequence in each Name, which the
        // parsing side reads back.
        final String SIGNATURE = "getIAttributeGroup()";
        
        // A null map and an empty map both produce an empty group with the same namespace, element
        // name and prefix.
        if( this.measuringPoints == null ) {
            TRACE.debugT( SIGNATURE, "Measuring points is null. Returning empty IAttributeGroup." );
            
            return new Attributes( "http://sap.com/xi/XI/Message/30", "Attributes", "sap" );
        }

        Attributes attributes = new Attributes( "http://sap.com/xi/XI/Message/30", "Attributes", "sap" );
        
        if( this.measuringPoints.isEmpty() ) {  
            
            TRACE.debugT( SIGNATURE, "Measuring points is empty. Returning empty IAttributeGroup." );
            return attributes;
        } 
         
        Iterator<IMeasuringPoint> iter = this.measuringPoints.values().iterator();
        
        while( iter.hasNext() ) {
            IMeasuringPoint measuringPoint = iter.next();
        
            Attribute attribute = new Attribute( "http://sap.com/xi/XI/Message/30", "Attribute", "sap" );
            
            Name name = new Name( "http://sap.com/xi/XI/Message/30", "Name", "sap" );
            name.setValue( measuringPoint.getName() );
            name.setSequence( Integer.toString( measuringPoint.getSequence() ));
            attribute.setName( name );
            
            MaxAttributeValue maxAttributeValue = new MaxAttributeValue( "http://sap.com/xi/XI/Message/30", "Max", "sap" );
            maxAttributeValue.setValue( Long.toString( measuringPoint.getMaxTimePeriod() ) );
            attribute.setMaxAttributeValue( maxAttributeValue );
            
            MinAttributeValue minAttributeValue = new MinAttributeValue( "http://sap.com/xi/XI/Message/30", "Min", "sap" );
            minAttributeValue.setValue( Long.toString( measuringPoint.getMinTimePeriod() ) );
            attribute.setMinAttributeValue( minAttributeValue );
            
            AvgAttributeValue avgAttributeValue = new AvgAttributeValue( "http://sap.com/xi/XI/Message/30", "Avg", "sap" );
            avgAttributeValue.setValue( Long.toString( measuringPoint.getAvgTimePeriod() ) );
            attribute.setAvgAttributeValue( avgAttributeValue );
            
            // Checks the debug level first, so the attribute is only formatted for the trace when
            // debug tracing is on.
            if( TRACE.beLogged( Trace.SEVERITY_DEBUG ) ) {
                TRACE.debugT( SIGNATURE, "Added Attribute: {0}.", new Object[]{ attribute } );
            }
                             
            attributes.addAttribute( attribute );
        }
        
        if( TRACE.beLogged( Trace.SEVERITY_DEBUG ) ) {
            TRACE.debugT( SIGNATURE, "The IAttributeGroup is: {0}.", new Object[]{ attributes } );
        }
        
        return attributes;
    }
 
    /**
     * 
     * @return Returns the IAttribute[].
     * @throws com.sap.aii.af.service.statistic.ProfileException 
     */
    public IAttribute[] getIAttributes() throws ProfileException  {
        // Builds a full attribute group on each call and returns its attributes.
        return this.getIAttributeGroup().getIAttributes();
    }

    /**
     * 
     * @return Returns the metadata (-> serialized IAttributeGroup).
     * @throws com.sap.aii.af.service.statistic.ProfileException 
     */
    public byte[] getMetadata() throws ProfileException  {
       // Produces the XML byte form that the protected constructor accepts as aMetadata, so the
       // two must stay in step. Returns null if the group cannot be marshalled.
       final String SIGNATURE = "getMetadata()";
       
       IAttributeGroup iAttributeGroup = this.getIAttributeGroup();
       
       if( ! ( iAttributeGroup instanceof XMLMarshallableObject ) ) {
           TRACE.debugT( SIGNATURE, "The IAttributeGroup is not an instance of XMLMarshallableObject; instead: {0}.", new Object[]{ iAttributeGroup.getClass().toString() } );
           return null;
       }
       
       byte[] aMetadata= null;
       
       try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The writer is opened on an in-memory buffer with UTF-8, the group marshals itself
            // into it, and the writer is flushed before the bytes are copied out, so that all
            // written output is in the copy.
            StreamXMLWriter streamXMLWriter             = StreamXMLWriter.createInstance();
                                 
            streamXMLWriter.open( byteArrayOutputStream, "UTF-8" );
              ((XMLMarshallableObject)iAttributeGroup).marshal( streamXMLWriter );

            streamXMLWriter.flush();
           	    
            aMetadata = byteArrayOutputStream.toByteArray();
       } catch( IOException e ) {
                // An I/O failure while writing is logged and rethrown as a ProfileException with
                // the original exception as its cause.
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Could NOT serialize the Attributes! Message: {0}.", new Object[]{ e.toString() } );

                ProfileException ex= new ProfileException( "Could NOT serialize the Attributes! Message: " + e.toString(), e );
                TRACE.throwing( SIGNATURE ,ex );
                throw ex;
       } 
        
       return aMetadata;
    }

    /**
     * Returns the metadata in hex encoding.
     * @return The metadata in hex encoding.
     * @throws com.sap.aii.af.service.statistic.ProfileException 
     */
    public String getMetadataInHex() throws ProfileException {     
        // Hex form of the same bytes getMetadata returns.
        return Hex.encode( this.getMetadata() );
    }

    /**
     * 
     * @param obj An object, must be NOT null.
     * @return 0, if it is equal to this object, 
     *         -1 otherwise.
     */

    public int compareTo( Object obj ) {
        // Null or a foreign type throws ClassCastException. The checks run in order: hash,
        // processing hash, period type, interval. The first mismatch returns -1, so a.compareTo(b)
        // and b.compareTo(a) are both -1 when the keys differ.
        final String SIGNATURE = "compareTo( Object )";
        TRACE.debugT( SIGNATURE, "Entered with object: {0}." ,new Object[]{ obj } );
         
        // Trivial case:
        if( obj == null ) {
            throw new ClassCastException( "The entered object is NULL!" );
        }

        // Type check:
        if( ! ( obj instanceof PerformanceAccumulatorObject ) ) {
            throw new ClassCastException( "The entered object is NOT an instanceof PerformanceAccumulatorObject!" );
        }

        PerformanceAccumulatorObject other = (PerformanceAccumulatorObject)obj;

        // Arrays.equals compares content, so distinct arrays holding the same bytes match.
        if( ! java.util.Arrays.equals( this.aHash, other.getHash() ) ) {
           return -1; 
        }

        if( ! java.util.Arrays.equals( this.aProcessingHash, other.getProcessingHash() ) ) {
           return -1; 
        }

        // A null period type on this side against a non-null one on the other side counts as a
        // difference.
        if( ( this.periodType == null ) && ( other.getPeriodType() != null ) ) {
            return -1;
        }
        if( ! this.periodType.equals( other.getPeriodType() ) ) {
            return -1;
        }
        
        // A null interval on this side against a non-null one on the other side counts as a
        // difference.
        if( ( this.interval == null ) && ( other.getInterval()!= null) ) {
            return -1;
        }
        if( ! this.interval.equals( other.getInterval() ) ) {
            return -1;
        }

        return 0;
    }

    /**
     * Get the measuring points, sorted with the sequence.
     * @return The sorted measuring points.
     */
    public List<IMeasuringPoint> getIMeasuringPoints() {
        
        // Returns a new list on each call, sorted by sequence, or an empty list when there is no
        // map. The elements are the live points stored in this object, so changing them changes
        // this accumulator.
        ArrayList<IMeasuringPoint> result = new ArrayList<IMeasuringPoint>();
        if (this.measuringPoints != null) {
            for (IMeasuringPoint mp: this.measuringPoints.values()) {
                result.add(mp);
            }
            Collections.sort(result, new Comparator<IMeasuringPoint>() {
                   public int compare( IMeasuringPoint imp1, IMeasuringPoint imp2 ) {  
                       if( imp1.getSequence() < imp2.getSequence() )
                          return -1;
                       if( imp1.getSequence() > imp2.getSequence() )
                           return 1;
                       return 0;
                   }
            });
        }
        return result;
    }
    
    /**
	 * Retrieves an array of IMeasuringPoint given an InputStream.
	 * NOTE: Do NOT reuse the same InputStream more than once!
	 * @param inputStream An InputStream containing a serialized IAttributeGroup (NOT NULL).
	 * @return An array of IMeasuringPoint, or null if the stream holds no attributes.
	 * @throws ProfileException
	 *             Thrown, if the rawdata is invalid or on any other error.
	 */
	private static IMeasuringPoint[] getIMeasuringPoints( InputStream inputStream ) throws ProfileException {
	
		// Used only as the location label in trace entries and exception texts of this method.
		final String SIGNATURE = "getIMeasuringPoints( InputStream )";
		StreamXMLScanner scanner = null;
                IMeasuringPoint[] aIMeasuringPoint = null; 
		
                try {
			
			// A null stream is rejected before any scanner is created.
			if( inputStream == null ) {
				ProfileException ex = new ProfileException( "The entered IMeasuringPoint stream is NOT valid (-> NULL Stream)" );
				TRACE.throwing( SIGNATURE ,ex );
				throw ex;	
			}

			scanner = StreamXMLScanner.createInstance();
			scanner.open( inputStream );				
			
			// Any state other than 0 right after open is treated as an uninitialized scanner and
			// raises a ProfileException.
			if( scanner.state() != 0 ) {
				ProfileException ex = new ProfileException( "Scanner not initialized" );
				TRACE.throwing( SIGNATURE ,ex );
				throw ex;
			}
			
			// Advances the scanner once before the attribute group unmarshals itself from it.
			scanner.next();
			
			Attributes attributes = new Attributes( "http://sap.com/xi/XI/Message/30", "Attributes", "sap" ); 
			attributes.unmarshal( scanner );
			scanner.close();

			// Process the IMeasuringPoint array now:
			Attribute[] aAttribute  = attributes.getAttributes();
                         
			
			// With no attributes, the method returns null, and the caller then keeps an empty
			// measuring point map.
			if( aAttribute != null && aAttribute.length > 0 ) {
				aIMeasuringPoint = new IMeasuringPoint[aAttribute.length]; 

                                // A missing Name, a missing sequence or an empty sequence becomes
                                // "0". Non-numeric sequence text makes the Integer conversion
                                // throw NumberFormatException, which the XMLScanException handler
                                // does not catch.
                                String sequence = null;
				for( int i = 0; i < aAttribute.length; i++ ) {
					sequence = null;

					if( aAttribute[i].getName() != null ) {
						sequence = aAttribute[i].getName().getSequence();
					}
					
                                        if( sequence == null ) {
                                            sequence = "0";
                                        } else if( sequence.length() == 0 ) {
                                            sequence = "0";
                                        }
					
					// Each point starts from the parsed name and sequence; the timing fields are
					// filled below.
					MeasuringPoint measuringPoint =  new MeasuringPoint( aAttribute[i].getIAttributeName(), new Integer( sequence ).intValue(), 0L );
					
					// Max, min and avg are each set only when a non-empty value is present;
					// otherwise the point keeps the value it was created with. Values are parsed
					// as decimal longs, and malformed text throws NumberFormatException.
					if( aAttribute[i].getMaxAttributeValue() != null && aAttribute[i].getMaxAttributeValue().getValue() != null && aAttribute[i].getMaxAttributeValue().getValue().length() > 0 ) {
					    measuringPoint.setMaxTimePeriod( new Long( aAttribute[i].getMaxAttributeValue().getValue() ) );
					}

					if( aAttribute[i].getMinAttributeValue() != null && aAttribute[i].getMinAttributeValue().getValue() != null && aAttribute[i].getMinAttributeValue().getValue().length() > 0 ) {
					    measuringPoint.setMinTimePeriod( new Long( aAttribute[i].getMinAttributeValue().getValue() ) );
					}

					if( aAttribute[i].getAvgAttributeValue() != null && aAttribute[i].getAvgAttributeValue().getValue() != null && aAttribute[i].getAvgAttributeValue().getValue().length() > 0 ) {
					    measuringPoint.setAvgTimePeriod( new Long( aAttribute[i].getAvgAttributeValue().getValue() ) );
					}

					aIMeasuringPoint[i] = measuringPoint;
				}
			}
		} catch( XMLScanException e ) {
			TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Could NOT parse the profile stream! Message: {0}.", new Object[]{ e.toString() } );

			ProfileException ex= new ProfileException( "Could NOT parse the profile stream! Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE ,ex );
			throw ex;					
		} finally {
			// Scanner and stream are always closed here, which is why a stream cannot be passed
			// twice. A failure while closing throws a ProfileException, and in a finally block
			// that replaces any exception already in flight.
			try {
				if( scanner != null ) {
					scanner.close();
				}
				if( inputStream != null ) {
				    inputStream.close();
				}
			} catch( XMLScanException e ) {
				TRACE.catching( SIGNATURE, e );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Could NOT parse the profile stream! Message: {0}.", new Object[]{ e.toString() } );

				ProfileException ex= new ProfileException( "Could NOT parse the profile stream! Message: " + e.toString(), e );
				TRACE.throwing( SIGNATURE ,ex );
				throw ex;					
			} catch( IOException e ) {
				TRACE.catching( SIGNATURE, e );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Could NOT close the input stream! Message: {0}.", new Object[]{ e.toString() } );

				ProfileException ex= new ProfileException( "Could NOT lose the input stream! Message: " + e.toString(), e );
				TRACE.throwing( SIGNATURE ,ex );
				throw ex;					
			}
		}

		return aIMeasuringPoint;
	}

        /**
         * Sets the already persisted flag to true or false.
         * @param alreadyPersisted If true, the object is already persisted, false otherwise.
         */
        public void setAlreadyPersisted( boolean alreadyPersisted ) {
            // Only stored and returned; merging, equality and hashing in this class do not read
            // it.
            this.alreadyPersisted = alreadyPersisted;
        }

        /**
         * Checks, if the object is already persisted.
         * @return True, if the object is already persisted, false otherwise.
         */
        public boolean isAlreadyPersisted() {
            return this.alreadyPersisted;
        }

    /**
     * Returns a string representation of this object.
     * @return A string representation of this object.
     */
    public String toString() {    
        // A multi-line summary with CRLF line ends, used by the debug trace of
        // addPerformanceAccumulator. It leaves out the hashes, the totals and the measuring
        // points.
        return new StringBuilder()
               .append("Period type: ")
               .append( this.periodType )
               .append( "\r\n" )
               
               .append("Interval: ")
               .append( this.interval )
               .append( "\r\n" )
               
               .append("Retry counter (maximum): ")
               .append( Integer.toString( this.maxRetryCounter ) )
               .append( "\r\n" )
             
               .append("Retry counter (minimum): ")
               .append( Integer.toString( this.minRetryCounter ) )
               .append( "\r\n" )
               
               .append("Retry counter (average): ")
               .append( Float.toString( this.avgRetryCounter ) )
               .append( "\r\n" )
               
               .append("Message size (maximum): ")
               .append( Long.toString( this.maxMessageSize ) )
               .append( "\r\n" )
               
               .append("Message size (minimum): ")
               .append( Long.toString( this.minMessageSize ) )
               .append( "\r\n" )
               
               .append("Message size (average): ")
               .append( Long.toString( this.avgMessageSize ) )
               .append( "\r\n" )
              
               .append("Message counter: ")
               .append( Long.toString( this.messageCounter ) )
               .toString();
    }
}
