package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 *  Statistical period type of sample in statistical Profile
 * 
 *  PeriodType:
 *  <ul>
 *   <li> MINUTE  </li>
 *   <li> HOURLY  </li>
 *   <li> DAILY   </li>
 *   <li> WEEKLY  </li>
 *   <li> MONTHLY </li>
 *   <li> ANNUALLY</li>
 *  </ul>
 *  
 */

public class PeriodType implements Serializable {
    
    /**
     *  Version ID string for this object 
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/PeriodType.java#1 $";
    
    /**
     *  Initialize tracing
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /*
     *  Strings for locale dependent representation of the period types.
     */
    
    private static final String RESOURCE_BUNDLE = "com.sap.aii.af.service.statistic.rb_profile";
    private static final String _MINUTE  = "MINUTE";
    private static final String _HOURLY  = "HOURLY";
    private static final String _DAILY   = "DAILY";
    private static final String _WEEKLY  = "WEEKLY";
    private static final String _MONTHLY = "MONTHLY";
    private static final String _ANNUALLY= "ANNUALLY";
    
    /*
     * Integers for simple comparison of period types
     */
    private static final int _MINUTE_INT   = 1;
    /**
     * Ranks ascend with period length, so isLonger and isShorter reduce to an integer compare;
     * keep the order if a type is added.
     */
    private static final int _HOURLY_INT   = 2;
    private static final int _DAILY_INT    = 3;
    private static final int _WEEKLY_INT   = 4;
    private static final int _MONTHLY_INT  = 5;
    private static final int _ANNUALLY_INT = 6;

    /**
     * This member is used to differentiate the period types.
     * Accepted values are {MINUTE, HOURLY, DAILY, WEEKLY, MONTHLY, ANNUALLY}
     */
    private String value  = null;

    /* Simplifies comparison between PeriodTypes */
    private int valueInt = 0;
    
    /**
     * protected constructor
     */
    protected PeriodType( String value )
    {
       // A name outside the six leaves valueInt at 0, which ranks below MINUTE and matches nothing
       // in parsePeriodType.
       this.value = value;
       if ( _MINUTE.equals( value ) ) {
           valueInt = PeriodType._MINUTE_INT;
       }
       else if ( _HOURLY.equals( value )  ) {
           valueInt = PeriodType._HOURLY_INT;
       }
       else if ( _DAILY.equals( value ) ) {
           valueInt = PeriodType._DAILY_INT;
       }
       else if ( _WEEKLY.equals( value ) ) {
           valueInt = PeriodType._WEEKLY_INT;
       }
       else if ( _MONTHLY.equals( value ) ) {
           valueInt = PeriodType._MONTHLY_INT;
       }
       else if ( _ANNUALLY.equals( value ) ) {
           valueInt = PeriodType._ANNUALLY_INT;
       }
    }

    /**
     * Getter of all instances of {@link PeriodType}
     */
    public static PeriodType[] getPeriodTypes()
    {
            // A fresh array on each call, so a caller changing it leaves the constants untouched.
            return new PeriodType[] {
            MINUTE,
            HOURLY,
            DAILY,
            WEEKLY,
            MONTHLY,
            ANNUALLY
        };
    }

    /**
     * Parses a PeriodType from a String
     * @returns a PeriodType or null if not valid name was entered
     * @param periodTypeName
     */
    public static PeriodType getPeriodType( String periodTypeName )
    {
        // Null input and an unknown name both give null; matching is exact and case-sensitive, so
        // "daily" is not DAILY.
        PeriodType nullPeriodType = null;
        
        if ( periodTypeName  == null ) {
            return nullPeriodType;
        }
        
        // These static fields are declared further down but are already set when any static method
        // runs, since class initialization completes first.
        if (periodTypeName.equals(MINUTE.getPeriodTypeName()))
        {
            return MINUTE;
        }
        else
        if (periodTypeName.equals(HOURLY.getPeriodTypeName()))
        {
            return HOURLY;
        }
        else
        if (periodTypeName.equals(DAILY.getPeriodTypeName()))
        {
            return DAILY;
        }
        else
        if (periodTypeName.equals(WEEKLY.getPeriodTypeName()))
        {
            return WEEKLY;
        }
        else
        if (periodTypeName.equals(MONTHLY.getPeriodTypeName()))
        {
            return MONTHLY;
        }
        else
        if (periodTypeName.equals(ANNUALLY.getPeriodTypeName()))
        {
            return ANNUALLY;
        }

        return nullPeriodType;
    }

    /**
     * Static instance of {@link PeriodType}
     */
    public static final PeriodType MINUTE  = new PeriodType( _MINUTE );
    /**
     * Must stay after the private name and rank constants; those are compile-time constants, so
     * the constructor sees them filled in.
     */
    public static final PeriodType HOURLY  = new PeriodType( _HOURLY );
    public static final PeriodType DAILY   = new PeriodType( _DAILY );
    public static final PeriodType WEEKLY  = new PeriodType( _WEEKLY );
    public static final PeriodType MONTHLY = new PeriodType( _MONTHLY );
    public static final PeriodType ANNUALLY= new PeriodType( _ANNUALLY );

    /**
     * Getter of name for object of PeriodType in specific
     * language, resolved from the resource bundle. Falls back
     * to the internal name if no translation is found.
     */
    public String getPeriodTypeName( Locale locale )
    {
        String SIGNATURE = "getPeriodTypeName( Locale )";
        ResourceBundle rb = null;
        String errorMessage = null ;
        
        // A null locale becomes English rather than the JVM default.
        if ( locale == null  )
        {
            locale = Locale.ENGLISH;
        }

        String resourceBundle = RESOURCE_BUNDLE;
        String errorKey       = value;
        
        try
        {
            try 
            {
                // Loaded through the thread context class loader, so the bundle has to be visible
                // to that loader.
                rb = ResourceBundle.getBundle( resourceBundle, locale,
                         Thread.currentThread().getContextClassLoader() );
            }
            catch ( MissingResourceException mrex )
            {
                TRACE.catching( SIGNATURE, mrex );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Couldn't get resource bundle: {0}.",
                              new Object[] { resourceBundle } );
                // The ViewException is only traced, never thrown; the method goes on and falls
                // back to the internal name.
                ViewException _ex = new ViewException(
                               "Couldn't get resource bundle: " +
                               resourceBundle  + ". " +
                                mrex.toString(), mrex );
                TRACE.throwing( SIGNATURE, _ex );
            }
            if ( rb != null ) {
                try 
                {
                    // The key is the internal name, e.g. "DAILY", so the bundle needs one entry
                    // per period type.
                    errorMessage= rb.getString( errorKey );
                }
                catch ( MissingResourceException mrex )
                {
                    TRACE.catching( SIGNATURE, mrex );
                    TRACE.errorT( SIGNATURE, Categories.IPROFILE, 
                           "Couldn't get resource key: {0} from resource bundle: {1}.",
                           new Object[] { errorKey, resourceBundle } );
                    ViewException _ex = new ViewException(
                           "Couldn't get resource key: " +
                           errorKey + " from resource bundle: " + resourceBundle  + ". " +
                           mrex.toString(), mrex );
                    TRACE.throwing( SIGNATURE, _ex );
                }
            }
        }
        catch ( Exception ex )
        {
            TRACE.catching( SIGNATURE, ex );
            TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Exception: {0}.",
                          new Object[] { ex.toString() } );
            ViewException _ex = new ViewException( "Exception: " + ex.toString(), ex );
            TRACE.throwing( SIGNATURE, _ex );
        }
        // Without a translation the result is the internal name, e.g. "WEEKLY"; null comes back
        // only when value itself is null.
        if ( errorMessage != null ) {
            return errorMessage;
        }
        else
        {
            TRACE.debugT( SIGNATURE, "The error message was null!", new Object[0] );
            if ( errorKey != null ) {
                return errorKey;
            }
            else {
                return null;
            }
        }
    }

    public String getPeriodTypeName()
    {
        return value;
    }

    /**
     *  Get period type used by ABAP.
     *  @return ABAP coded period type
     */
    public String getABAPPeriodTypeName()
    {
        // Single-letter codes; MINUTE maps to "U", leaving "M" for MONTHLY.
        if (_MINUTE.equals(value))
        {
            return "U";
        }
        else
        if (_HOURLY.equals(value))
        {
            return "H";
        }
        else
        if (_DAILY.equals(value))
        {
            return "D";
        }
        else
        if (_WEEKLY.equals(value))
        {
            return "W";
        }
        else
        if (_MONTHLY.equals(value))
        {
            return "M";
        }
        else
        if (_ANNUALLY.equals(value))
        {
            return "Y";
        }
        else
        {
            return null;
        }
    }

    /**
     * Rank from 1 (MINUTE) to 6 (ANNUALLY), the value parsePeriodType accepts; 0 for an unknown
     * name.
     */
    public int getPeriodTypeValue() {
        return valueInt;
    }
    
    /**
     * Method equals perfoms a native equals comparison
     * @param periodType Is compared to 'this'
     * @return <code>true</code> if 'periodType' is equal to 'this',
     *         <code>false</code> otherwise
     */
    public boolean equals( PeriodType periodType )
    {
        // Compares names, not identity, so an instance made by a subclass with the same name
        // counts as equal.
        if ( periodType == null ) return false;

        return periodType.value.equals( value );
    }

    /**
     * Adds object to verify comparison is done between the same type.
     * @param object Should be equal to 'this'
     * @return <code>true</code> if 'object' is equal to 'this',
     *         <code>false</code> otherwise
     * @throws ClassCastException If 'object' is either <code>null</code> 
     *          or NOT an instance of <code>PeriodType</code>
     */
    public boolean equals( Object object )
    {
        final String SIGNATURE = "PeriodType: equals( Object )";
        TRACE.debugT( SIGNATURE, "Entered with object: {0}.", new Object[] { object } );

        // Unlike the usual equals contract, null and foreign types throw ClassCastException
        // instead of returning false, so instances are risky as keys beside other types.
        if ( object == null )
        {
            throw new ClassCastException( "The entered object is NULL!" );
        }

        if (!(object instanceof PeriodType))
        {
            throw new ClassCastException( "The entered object is NOT an instanceof PeriodType!" );
        }

        return ( (PeriodType) object ).value.equals( value );
    }

    /**
     * Individual hashCode must be calculated
     */
    public int hashCode( )
    {
        // Agrees with both equals overloads because all three use only value; throws
        // NullPointerException when value is null.
        return value.hashCode( );
    }
    
    /**
     * Returns the PeriodType for the given integer value, or null if none matches.
     */
    public static PeriodType parsePeriodType( int periodValue )
    {
        // Inverse of getPeriodTypeValue; 0 or any number outside 1..6 gives null.
        if ( periodValue == _MINUTE_INT ) {
            return MINUTE;
        }
        else if ( periodValue == _HOURLY_INT ) {
            return HOURLY;
        }
        else if ( periodValue == _DAILY_INT ) {
            return DAILY;
        }
        else if ( periodValue == _WEEKLY_INT ) {
            return WEEKLY;
        }
        else if ( periodValue == _MONTHLY_INT ) {
            return MONTHLY;
        }
        else if ( periodValue == _ANNUALLY_INT ) {
            return ANNUALLY;
        }
        
        return null;
        
    }
    
    /**
     * Adds own toString()
     */
    public String toString( )
    {
        // Example: DAILY prints "DAILY (3)".
        return value + " (" + Integer.toString( valueInt ) + ")";
    }
    
     /**
     * Get if this period type is longer than object pPer.
     */
    public boolean isLonger( PeriodType pPer )
    {
       // Throws NullPointerException for a null argument.
       return (this.valueInt  > pPer.valueInt);
    }

     /**
     * Get if this period type is shorter than object pPer.
     */
    public boolean isShorter( PeriodType pPer )
    {
       return (this.valueInt < pPer.valueInt);
    }
    
}
