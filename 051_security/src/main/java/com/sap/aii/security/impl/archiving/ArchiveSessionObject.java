/*
 * Holds the settings of one archiving schedule and works out when the next archiving session is
 * due. The settings are a key, start and next-session timestamps, an interval in hours or days, a
 * one-shot update flag, a parallel-session count, an index flag and two migration status codes.
 * Both constructors turn bad codes, null timestamps and out-of-range numbers into defaults instead
 * of throwing. getMaxTimestamp supplies a fixed upper bound, used both as a default and as the cap
 * for computed session times. The static setNextSessionTimestamp reads the object through its
 * getters, moves the next session past the current time by whole intervals and writes the result
 * back through the setters.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ArchiveSessionObject implements Serializable
{
   private static final Location LOCATION = Location.getLocation(ArchiveSessionObject.class);
   private static final Category CATEGORY = Categories.SECURITY_ROOT;

   /**
    * Both constructors pass it through unchanged, and there is no setter, so it stays fixed for
    * the life of the object.
    */
   private int        keyField = 0;
   /**
    * This is a count of archivingIntervalType units. Both constructors and setArchivingInterval
    * replace zero or negative values with 1 and then force the type to hours.
    */
   private int        archivingInterval = 0;
   private String     archivingIntervalType = null;      // Time-Scale: H - hours, D - days
   /**
    * Defaults to getMaxTimestamp() when a constructor receives null. The static scheduler copies
    * it into the next-session time when update is "Y".
    */
   private Timestamp  startTimestamp = null;
   /**
    * Constructors replace null, or any time later than getMaxTimestamp(), with that maximum. The
    * static setNextSessionTimestamp then moves it forward in whole intervals.
    */
   private Timestamp  nextSessionTimestamp = null;
   /**
    * One-shot flag. The static scheduler acts on "Y" and then resets it to "N".
    */
   private String     update = null;                     // Y - yes, N - no
   /**
    * Constructors turn negative input into 1 but keep 0 as given.
    */
   private int        archivingParallelSession = 1;      // Session Splitting
   private String     archIndex = "N";                   // Y, N

   // N, R, E, Y
   private String     migrateDB = "N"; 
   
   // N, R, E, Y
   private String     migrateArchive = "N";
   
   
   /**
    * Takes the start as a plain Date and builds a new Timestamp from its millisecond value, so the
    * field always holds a Timestamp. Every other argument gets the same coercions as in the
    * Timestamp overload, and no bad code causes an exception.
    */
   public ArchiveSessionObject( int keyField, Date startTimestamp, Timestamp nextSessionTimestamp,
                                String update, int archivingInterval, String archivingIntervalType,
                                int archivingParallelSession, String archiveIndex, String migrateDB, String migrateArchive )
   {
      final String METHOD = "ArchiveSessionObject( int, Date, Timestamp, String, int, String, int, String, String, String )";
      
      this.keyField = keyField;
      
      // A null start is replaced with the maximum before getTime() is called. This avoids a
      // NullPointerException and puts the start at the cap.
      if( startTimestamp == null )
      {
         startTimestamp = ArchiveSessionObject.getMaxTimestamp();
      }
      Timestamp tempTimestamp = new Timestamp( startTimestamp.getTime() );
      this.startTimestamp = tempTimestamp;
      
      // A next-session time later than the maximum is pulled back to it, and null also maps to the
      // maximum. This way the scheduler never starts from a point beyond its own cap.
      if( ( nextSessionTimestamp == null ) || ( nextSessionTimestamp.after( ArchiveSessionObject.getMaxTimestamp() ) ) )
      {
         nextSessionTimestamp = ArchiveSessionObject.getMaxTimestamp();
      }
      this.nextSessionTimestamp = nextSessionTimestamp;
      
      // Anything other than exactly "Y" or "N", including null or a longer string such as "YES",
      // becomes "N".
      if( ( update == null ) || ( update.length() != 1 )  || ( ( !"Y".equals( update ) ) && ( !"N".equals( update ) ) ) )
      {
         update = "N";
      }
      this.update = update;
      
      // The type check runs before the interval check. An invalid type resets both fields: type
      // "W" with interval 5 yields "H" and 1.
      if( ( archivingIntervalType == null ) || ( archivingIntervalType.length() != 1 )  || ( ( !"H".equals( archivingIntervalType ) ) && ( !"D".equals( archivingIntervalType ) ) ) )
      {
         archivingIntervalType = "H";
         archivingInterval = 1;
      }
      this.archivingIntervalType = archivingIntervalType;
      
      // A non-positive interval becomes 1 hour and overrides even a valid day type: interval 0
      // with type "D" yields "H" and 1. The field is written again here because it was already
      // assigned above.
      if( archivingInterval <= 0 )
      {
         archivingInterval = 1;
         archivingIntervalType = "H";
         this.archivingIntervalType = "H";
      }
      this.archivingInterval = archivingInterval;
      
      // Only negative counts are corrected; 0 is stored as given.
      if( archivingParallelSession < 0 )
      {
         this.archivingParallelSession = 1;
      }
      else this.archivingParallelSession = archivingParallelSession;

      // Null, and any value other than "Y" or "N", stores "N". The test below also covers null,
      // because "Y".equals(null) is false.
      if( archiveIndex == null ) { this.archIndex = "N"; }
      if( ( !"Y".equals( archiveIndex ) ) && ( !"N".equals( archiveIndex ) ) )
      {
         this.archIndex = "N";
      }
      else this.archIndex = archiveIndex;

      // The database migration status accepts only the single letters N, R, E or Y; null or
      // anything else becomes "N".
      if( ( migrateDB == null ) || ( migrateDB.length() != 1 )
              || ( ( !"N".equals( migrateDB ) ) && ( !"R".equals( migrateDB ) ) && ( !"E".equals( migrateDB ) ) && ( !"Y".equals( migrateDB ) ) ) )
      {
         migrateDB = "N";
      }
      this.migrateDB = migrateDB;
      
      // The archive migration status follows the same N, R, E, Y rule and falls back to "N".
      if( ( migrateArchive == null ) || ( migrateArchive.length() != 1 )
              || ( ( !"N".equals( migrateArchive ) ) && ( !"R".equals( migrateArchive ) ) && ( !"E".equals( migrateArchive ) ) && ( !"Y".equals( migrateArchive ) ) ) )
      {
         migrateArchive = "N";
      }
      this.migrateArchive = migrateArchive;
      
      // The guard means the argument array and integer strings are built only when debug tracing
      // is enabled.
      if ( LOCATION.beDebug() )
      {
         LOCATION.debugT( CATEGORY, "ArchiveSessionObject." + METHOD,
                          "Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archiving-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.",
                          new Object[] { Integer.toString( this.keyField ), this.startTimestamp, this.nextSessionTimestamp,
                                         this.update, Integer.toString( this.archivingInterval ), this.archivingIntervalType,
                                         Integer.toString( this.archivingParallelSession ), this.archIndex, this.migrateDB, this.migrateArchive } );
      }
   }
   
   
   /**
    * Stores the given start Timestamp object itself, not a copy of it. Every other argument is
    * coerced exactly as in the Date overload, and getDefaultArchiveSessionObject uses this
    * overload.
    */
   public ArchiveSessionObject( int keyField, Timestamp startTimestamp, Timestamp nextSessionTimestamp,
                                String update, int archivingInterval, String archivingIntervalType,
                                int archivingParallelSession, String archiveIndex, String migrateDB, String migrateArchive )
   {
      final String METHOD = "ArchiveSessionObject( int, Timestamp, Timestamp, String, int, String, int, String, String, String )";
      this.keyField = keyField;
      
      if( startTimestamp == null )
      {
         startTimestamp = ArchiveSessionObject.getMaxTimestamp();
      }
      this.startTimestamp = startTimestamp;
      
      if( ( nextSessionTimestamp == null ) || ( nextSessionTimestamp.after( ArchiveSessionObject.getMaxTimestamp() ) ) )
      {
         nextSessionTimestamp = ArchiveSessionObject.getMaxTimestamp();
      }
      this.nextSessionTimestamp = nextSessionTimestamp;
      
      if( ( update == null ) || ( update.length() != 1 )  || ( ( !"Y".equals( update ) ) && ( !"N".equals( update ) ) ) )
      {
         update = "N";
      }
      this.update = update;
      
      if( ( archivingIntervalType == null ) || ( archivingIntervalType.length() != 1 )  || ( ( !"H".equals( archivingIntervalType ) ) && ( !"D".equals( archivingIntervalType ) ) ) )
      {
         archivingIntervalType = "H";
         archivingInterval = 1;
      }
      this.archivingIntervalType = archivingIntervalType;
      
      // As in the Date overload, an interval of 0 or less forces hours, even after a valid "D" was
      // stored.
      if( archivingInterval <= 0 )
      {
         archivingInterval = 1;
         archivingIntervalType = "H";
         this.archivingIntervalType = "H";
      }
      this.archivingInterval = archivingInterval;
      
      if( archivingParallelSession < 0 )
      {
         this.archivingParallelSession = 1;
      }
      else this.archivingParallelSession = archivingParallelSession;
      
      if( archiveIndex == null ) { this.archIndex = "N"; }
      if( ( !"Y".equals( archiveIndex ) ) && ( !"N".equals( archiveIndex ) ) )
      {
         this.archIndex = "N";
      }
      else this.archIndex = archiveIndex;
      
      if( ( migrateDB == null ) || ( migrateDB.length() != 1 )
              || ( ( !"N".equals( migrateDB ) ) && ( !"R".equals( migrateDB ) ) && ( !"E".equals( migrateDB ) ) && ( !"Y".equals( migrateDB ) ) ) )
      {
         migrateDB = "N";
      }
      this.migrateDB = migrateDB;
      
      if( ( migrateArchive == null ) || ( migrateArchive.length() != 1 )
              || ( ( !"N".equals( migrateArchive ) ) && ( !"R".equals( migrateArchive ) ) && ( !"E".equals( migrateArchive ) ) && ( !"Y".equals( migrateArchive ) ) ) )
      {
         migrateArchive = "N";
      }
      this.migrateArchive = migrateArchive;
      
      if ( LOCATION.beDebug() )
      {
         LOCATION.debugT( CATEGORY, "ArchiveSessionObject." + METHOD,
                          "Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archiving-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.",
                          new Object[] { Integer.toString( this.keyField ), this.startTimestamp, this.nextSessionTimestamp,
                                         this.update, Integer.toString( this.archivingInterval ), this.archivingIntervalType,
                                         Integer.toString( this.archivingParallelSession ), this.archIndex, this.migrateDB, this.migrateArchive } );
      }
   }
   
   /**
    * Like the other traced getters, it only wraps the returned field in entering and exiting trace
    * calls and has no other effect.
    */
   public int getKeyField()
   {
      final String METHOD = "getKeyField()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( new Integer( this.keyField ) );
      return keyField;
   }
   
   /**
    * Stores the value with no null check. If null is later copied into the next session, the
    * scheduler replaces it with the maximum.
    */
   public void setStartTimestamp( Timestamp startTimestamp )
   {
      final String METHOD = "setStartTimestamp()";
      LOCATION.entering( CATEGORY, "Enter ArchiveSessionObject.{0} with Start-Archiving-Session: {1}.", new Object[] { METHOD, startTimestamp } );
      this.startTimestamp = startTimestamp;
      LOCATION.exiting();
   }
   public Timestamp getStartTimestamp()
   {
      final String METHOD = "getStartTimestamp()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( this.startTimestamp );
      return startTimestamp;
   }
   
   /**
    * Unlike the constructors, this applies no null or cap check. The static scheduler does its own
    * null replacement and capping around its calls to this method.
    */
   public void setNextSessionTimestamp( Timestamp nextSessionTimestamp )
   {
      final String METHOD = "setNextSessionTimestamp()";
      LOCATION.entering( CATEGORY, "Enter ArchiveSessionObject.{0} with Next-Archiving-Session: {1}.", new Object[] { METHOD, nextSessionTimestamp } );
      this.nextSessionTimestamp = nextSessionTimestamp;
      LOCATION.exiting();
   }
   public Timestamp getNextSessionTimestamp()
   {
      final String METHOD = "getNextSessionTimestamp()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( this.nextSessionTimestamp );
      return nextSessionTimestamp;
   }
   
   /**
    * For 0 or less, stores 1 and also sets the archivingIntervalType field to "H", because that
    * name refers to the field here. A positive value leaves the type alone.
    */
   public void setArchivingInterval( int archivingInterval )
   {
      if( archivingInterval <= 0 )
      {
         archivingInterval = 1;
         archivingIntervalType = "H";
      }
      this.archivingInterval = archivingInterval;
   }
   
   public int  getArchivingInterval()
   {
      final String METHOD = "getArchivingInterval()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( new Integer( this.archivingInterval ) );
      return archivingInterval;
   }
   
   /**
    * Uses the constructors' rule: only "Y" or "N" is kept, and anything else, including null,
    * stores "N".
    */
   public void setUpdate( String update )
   {
      final String METHOD = "setUpdate()";
      LOCATION.entering( CATEGORY, "Enter Archive-Session-Object.{0} with Update-Mode: {1}.", new Object[] { METHOD, update } );
      
      if( ( update == null ) || ( update.length() != 1 )  || ( ( !"Y".equals( update ) ) && ( !"N".equals( update ) ) ) )
      {
         update = "N";
      }
      this.update = update;
      LOCATION.exiting();
   }
   public String  getUpdate()
   {
      final String METHOD = "getUpdate()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( this.update );
      return update;
   }
   
   /**
    * An invalid type stores "H" and also resets the archivingInterval field to 1, because that
    * name refers to the field here. A valid "H" or "D" leaves the interval unchanged.
    */
   public void setArchivingIntervalType( String archivingIntervalType )
   {
      final String METHOD = "setArchivingIntervalType()";
      LOCATION.entering( CATEGORY, "Enter ArchiveSessionObject.{0} with Archiving-Interval-Type: {1}.", new Object[] { METHOD, archivingIntervalType } );
      
      if( ( archivingIntervalType == null ) || ( archivingIntervalType.length() != 1 )  || ( ( !"H".equals( archivingIntervalType ) ) && ( !"D".equals( archivingIntervalType ) ) ) )
      {
         archivingIntervalType = "H";
         archivingInterval = 1;
      }
      this.archivingIntervalType = archivingIntervalType;
      LOCATION.exiting();
   }
   public String  getArchivingIntervalType()
   {
      final String METHOD = "getArchivingIntervalType()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( this.archivingIntervalType );
      return this.archivingIntervalType;
   }
   
   /**
    * Builds a new Timestamp on every call from a fixed calendar instant in UTC. The value
    * therefore does not depend on the server's default time zone, and a caller that alters its
    * copy does not affect other callers.
    */
   public static Timestamp getMaxTimestamp()
   {
      final String METHOD = "getMaxTimestamp()";
      LOCATION.entering( CATEGORY, METHOD );
      
      Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( "Etc/UTC" ) );
      // clear() zeroes the seconds and milliseconds, which set() leaves untouched. Each call then
      // yields the same millisecond value, so equality and after() comparisons against it are
      // stable.
      calendar.clear();
      calendar.set( 2040, 0, 1, 12, 0 );
      Date maxDate = calendar.getTime();
      Timestamp maxTimestamp = new Timestamp( maxDate.getTime() );      
      LOCATION.exiting( maxTimestamp );
      return maxTimestamp;
   }
   
   /**
    * Gives the same bound in milliseconds; the scheduler compares its computed time against this
    * value.
    */
   public static long getMaxTimestampLong()
   {
      final String METHOD = "getMaxTimestampLong()";
      LOCATION.entering( CATEGORY, METHOD );
      long maxTimestamp = ArchiveSessionObject.getMaxTimestamp().getTime();
      LOCATION.exiting( new Long( maxTimestamp ) );
      return maxTimestamp;
   }
   
   /**
    * Stores any value, including negatives, without the correction the constructors apply.
    */
   public void setArchivingParallelSession( int archivingParallelSession )
   {
      this.archivingParallelSession = archivingParallelSession;
   }
   public int  getArchivingParallelSession()
   {
      final String METHOD = "getArchivingParallelSession()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( new Integer( this.archivingParallelSession ) );
      return archivingParallelSession;
   }
   
   /**
    * Stores the value as given, whereas the constructors map null or anything other than "Y" or
    * "N" to "N".
    */
   public void setArchiveIndex( String archiveIndex )
   {
      final String METHOD = "setArchiveIndex()";
      LOCATION.entering( CATEGORY, "Enter ArchiveSessionObject.{0} with Archiving-Index: {1}.", new Object[] { METHOD, archiveIndex } );
      this.archIndex = archiveIndex;
      LOCATION.exiting();
   }
   public String getArchiveIndex()
   {
      final String METHOD = "getArchiveIndex()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( this.archIndex );
      return this.archIndex;
   }
   
   /**
    * Neither migration status has a setter, so both keep the value the constructor validated.
    */
   public String getMigrateDB()
   {
      final String METHOD = "getMigrateDB()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( this.migrateDB );
      return this.migrateDB;
   }
   
   public String getMigrateArchive()
   {
      final String METHOD = "getMigrateArchive()";
      LOCATION.entering( CATEGORY, METHOD );
      LOCATION.exiting( this.migrateArchive );
      return this.migrateArchive;
   }
   
   /**
    * Builds the fallback schedule: key 1, start and next session at the maximum, update "N", a
    * one-day interval, one parallel session, index "N" and both migration statuses "Y". Because
    * the next session sits at the maximum, the scheduler leaves it unchanged until the current
    * time reaches that point.
    */
   public static ArchiveSessionObject getDefaultArchiveSessionObject()
   {
      final String METHOD = "getDefaultArchiveSessionObject()";
      ArchiveSessionObject ASO = null;
      
      // One instance is passed for both timestamps, and the Timestamp overload stores references.
      // Both fields therefore point to the same object until one of them is replaced.
      Timestamp maxTimestamp = ArchiveSessionObject.getMaxTimestamp();
      ASO = new ArchiveSessionObject( 1, maxTimestamp, maxTimestamp, "N", 1, "D", 1, "N", "Y", "Y" );

      if ( LOCATION.beDebug() )
      {
         LOCATION.debugT( CATEGORY, "ArchiveSessionObject." + METHOD,
                          "KeyField: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, Update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archive-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.",
                          new Object[] { new Integer( 1 ), maxTimestamp, maxTimestamp, "N", new Integer( 1 ),
                                         "D", new Integer( 1 ), "N", "N", "N" } );
      }
      return ASO;
   }
   
   /**
    * Changes the object passed in and returns that same object. For null it returns a fresh
    * default without doing any scheduling. Otherwise it first applies a pending update, then makes
    * sure a next session exists, and moves it forward only when it is already due.
    */
   public static ArchiveSessionObject setNextSessionTimestamp( ArchiveSessionObject ASO )
   {
      final String METHOD = "setNextSessionTimestamp()";
      
      if( ASO == null )
      {
         ASO = ArchiveSessionObject.getDefaultArchiveSessionObject();
         return ASO;
      }
      
      Timestamp currentTimestamp = new Timestamp( System.currentTimeMillis() );
      if ( LOCATION.beDebug() )
      {
         LOCATION.debugT( CATEGORY, "ArchiveSessionObject." + METHOD,
                           "{0}. Current-Timestamp: {1}. Db table XI_SEC_ARCH values of the Archive-Session-Object: Key-Field: {2}, Start-Timestamp: {3}, Next-Session-Timestamp: {4}, Update-Mode:  {5}, Archive-Interval: {6}, Archive-Interval-Type: {7}, Archive-Parallel-Session: {8}, Migrate-DB-Status: {9}, Migrate-ARCH-Status: {10}.",
                           new Object[]{ "---------------------------------------", currentTimestamp, new Integer( ASO.getKeyField() ),
                                         ASO.getStartTimestamp(), ASO.getNextSessionTimestamp(), ASO.getUpdate(),
                                         new Integer( ASO.getArchivingInterval() ), ASO.getArchivingIntervalType(),
                                         new Integer( ASO.getArchivingParallelSession() ), ASO.getMigrateDB(), ASO.getMigrateArchive() } );
      }

      // A pending update restarts the schedule from the start timestamp, and resetting the flag
      // makes this happen only once. It must run before the null check below, because the start
      // may have been set to null.
      if( "Y".equals( ASO.getUpdate() ) )
      {
         ASO.setNextSessionTimestamp( ASO.getStartTimestamp() );
         ASO.setUpdate( "N" );
      }
      
      // A missing next session is parked at the maximum. This keeps the comparison below from
      // failing, and the object then waits at the cap.
      if( ASO.getNextSessionTimestamp() == null )
      {
         ASO.setNextSessionTimestamp( ArchiveSessionObject.getMaxTimestamp() );
      }
      
      // Scheduling runs only when the current time is at or past the next session; a session still
      // in the future is returned unchanged.
      if( ! currentTimestamp.before( ASO.getNextSessionTimestamp() ) )
      {
         // An unrecognised type falls back to one day. The interval is set first, because
         // setArchivingIntervalType leaves the interval alone when given a valid "D".
         if( ( ! "H".equals( ASO.getArchivingIntervalType() ) ) && ( ! "D".equals( ASO.getArchivingIntervalType() ) ) )
         {
            ASO.setArchivingInterval( 1 );
            ASO.setArchivingIntervalType( "D" );
         }
         if( ASO.getArchivingInterval() == 0 )
         {
            ASO.setArchivingInterval( 1 );
         }
   
         // Durations are computed in long milliseconds, so large intervals do not overflow int
         // arithmetic. One hour is 3,600,000 ms and one day is 86,400,000 ms; interval 2 with type
         // "D" gives 172,800,000.
         long timeInterval = 0;
         long int1000Value = 1000;
         long int60Value = 60;
         long int24Value = 24;
   
         if ( "H".equals( ASO.getArchivingIntervalType() ) ) // - Time-Scale: H - hours, D - days
         {
            timeInterval = int1000Value * int60Value * int60Value * ASO.getArchivingInterval();
         }
         else timeInterval = int1000Value * int60Value * int60Value * int24Value * ASO.getArchivingInterval();
   
         // If no usable duration results, the next session is parked at the maximum instead of
         // being advanced.
         if( timeInterval != 0 )
         {
            // Advance past the current time by whole intervals
            long timeDiffernce = currentTimestamp.getTime() - ASO.getNextSessionTimestamp().getTime();
            // Example with type "H", interval 2 (7,200,000 ms), next session at 10:00 and now at
            // 15:30. The difference is 19,800,000 ms, integer division gives 2, and adding 1 gives
            // 3, so the next session becomes 16:00. The +1 always lands strictly after now: when
            // now equals next, the result is exactly one interval later.
            long requiredSessions = ( timeDiffernce / timeInterval )  + 1;
            
            if( requiredSessions == 0 ) requiredSessions = 1;
            long msNextSessionTimepstamp = ASO.getNextSessionTimestamp().getTime() + ( requiredSessions * timeInterval );
            // The computed time is never allowed past the maximum: a schedule that would run
            // beyond it stays at the cap.
            if( msNextSessionTimepstamp > ArchiveSessionObject.getMaxTimestampLong() ) // - Value corresponding to '2040/01/01 12:00'.
            {
               msNextSessionTimepstamp = ArchiveSessionObject.getMaxTimestampLong();
            }
            Timestamp nextSessionTimepstamp = new Timestamp( msNextSessionTimepstamp );
            ASO.setNextSessionTimestamp( nextSessionTimepstamp );
         }
         else
         {
            ASO.setNextSessionTimestamp( ArchiveSessionObject.getMaxTimestamp() );
         }
      }
   
      if ( LOCATION.beDebug() )
      {
         LOCATION.debugT( CATEGORY, "ArchiveSessionObject." + METHOD,
                           "{0}. Db table XI_SEC_ARCH values of the Archive-Session-Object: Key-Field: {1}, Start-Timestamp: {2}, Next-Session-Timestamp: {3}, Update-Mode:  {4}, Archive-Interval: {5}, Archive-Interval-Type: {6}, Archive-Parallel-Session: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.",
                           new Object[]{ "---------------------------------------", new Integer( ASO.getKeyField() ),
                                         ASO.getStartTimestamp(), ASO.getNextSessionTimestamp(), ASO.getUpdate(),
                                         new Integer( ASO.getArchivingInterval() ), ASO.getArchivingIntervalType(), 
                                         new Integer( ASO.getArchivingParallelSession() ), ASO.getMigrateDB(), ASO.getMigrateArchive()} );
      }
      return ASO;
   }
}
