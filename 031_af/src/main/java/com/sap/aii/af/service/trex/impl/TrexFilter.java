package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.Filter;
import com.sap.aii.af.service.trex.TrexException;

/**
 * TrexFilter is an implementation of the interface Filter. This class accepts a TrexFilterObject. 
 * The implemented filter() method will accept a MsgFilterObject and process the filter per the following steps:
 * - extract the pattern parts from the TrexFilterObject object.
 * - parse this MsgFilterObject object extracted field.
 * - return the result.
 */
public class TrexFilter implements Filter {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexFilter.java#1 $";

	/**
	 * Trace instance of this class.
	 */
	private static final Trace TRACE = new Trace( VERSION_ID );

	// A TrexFilterObject instance.
	private TrexFilterObject trexFilterObject = null; 
	 
	// Defines the Pattern of the FromPartyName.
	private Pattern pFromPartyName = null;
	
	// Defines the Pattern of the FromServiceName.
	private Pattern pFromServiceName = null;
	
	// Defines the Pattern of the ToPartyName.
	private Pattern pToPartyName = null;
	
	// Defines the Pattern of the ToServiceName.
	private Pattern pToServiceName = null;
	
	// Defines the Pattern of the ActionName.
	private Pattern pActionName = null;
	
	// Defines the Pattern of the ActionType.
	private Pattern pActionType = null;
	
	// A MsgFilterObject instance.
	private MsgFilterObject msgFilterObject = null;
	
	// Filter's type: Inclusive/Exclusive filter.
	private FilterType filterType = FilterType.Inclusive;

	/**
	 * Creates a TrexFilter object.
	 * @param trexFilterObject a TrexFilterObject object.
	 */
	public TrexFilter( final TrexFilterObject trexFilterObject ) {
		this.trexFilterObject = trexFilterObject;
		// The sign is fixed at construction; later changes to the object's sign are not seen
		// because filterType is not reread.
		final boolean isInclusive = this.trexFilterObject.getSign();
		if ( isInclusive ) {
			this.filterType = FilterType.Inclusive;
		} else {
			this.filterType = FilterType.Exclusive;
		}
		// Patterns are built once here, with "*" as separator, from the filter values at
		// construction time.
		this.initializesPatternParts();
	}

	/**
	 * This method accepts a MsgFilterObject.class object as a parameter, sends this object to the filtering system and returns the result. 
	 * @param object a MsgFilterObject object.
	 * @return a boolean. Mapping pattern is successful when returns true, false otherwise.
	 * @throws TrexException if invalid MsgFilterObject instance was used.
	 */
	public boolean filter( final Object object ) throws TrexException {
		final String SIGNATURE = "TrexFilter: filter()";
		if ( object == null ) {
			TRACE.errorT( SIGNATURE, Categories.TREX, "The Trex-Filter is in initial state. Please set a Trex-Filter-Object." );
			final TrexException e = new TrexException( SIGNATURE + ". The Trex-Filter is in initial state. Please set a Trex-Filter-Object." );
			TRACE.throwing( SIGNATURE, e );
			throw e;
		} else if ( !( object instanceof MsgFilterObject ) ) {
			TRACE.errorT( SIGNATURE, Categories.TREX, "The applied object is NOT an instance of Msg-Filter-Object. Instead: " + object.getClass().getName() );
			final TrexException e = 
				new TrexException( SIGNATURE + ". The applied object is NOT an instance of Msg-Filter-Object. Instead: " + object.getClass().getName() );
			TRACE.throwing( SIGNATURE, e );
			throw e;
		}
		// The message is kept as state until reset() and appears in toString(); a second call
		// overwrites it, so one instance is not meant to be shared across concurrent calls.
		this.msgFilterObject = ( MsgFilterObject ) object;
		// An inclusive filter returns true only when all six patterns match; an exclusive filter
		// inverts every outcome, so one mismatch makes it return true.
		boolean isInclusiveFilter = filterType.equals(FilterType.Inclusive);
		// Fields are tested in a fixed order and the first mismatch decides, so later getters are
		// not read once one field fails.
		if ( !this.validatePattern( this.pFromPartyName, this.msgFilterObject.getFromPartyName() ) ) {
			return !isInclusiveFilter;
		} else if ( !this.validatePattern( this.pFromServiceName, this.msgFilterObject.getFromServiceName() ) ) {
			return !isInclusiveFilter;
		} else if ( !this.validatePattern( this.pToPartyName, this.msgFilterObject.getToPartyName() ) ) {
			return !isInclusiveFilter;
		} else if ( !this.validatePattern( this.pToServiceName, this.msgFilterObject.getToServiceName() ) ) {
			return !isInclusiveFilter;
		} else if ( !this.validatePattern( this.pActionName, this.msgFilterObject.getActionName() ) ) {
			return !isInclusiveFilter;
		} else if ( !this.validatePattern( this.pActionType, this.msgFilterObject.getActionType() ) ) {
			return !isInclusiveFilter;
		}
		return isInclusiveFilter;
	  
	}

	/**
	 * Resets the TrexFilter.
	 */
	public void reset() {
		// Only the last message is cleared; patterns and filter type stay.
		this.msgFilterObject = null;
	}

	/**
	 * Initializes all pattern parts represented by any message filter object. 
	 */
	private void initializesPatternParts() {
		
		this.pFromPartyName = new Pattern( "*", this.trexFilterObject.getFromPartyName(), true );
		this.pFromServiceName = new Pattern( "*", this.trexFilterObject.getFromServiceName(), true );
		
		this.pToPartyName = new Pattern( "*", this.trexFilterObject.getToPartyName(), true );
		this.pToServiceName = new Pattern( "*", this.trexFilterObject.getToServiceName(), true );
		
		this.pActionName = new Pattern( "*", this.trexFilterObject.getActionName(), true );
		this.pActionType = new Pattern( "*", this.trexFilterObject.getActionType(), true );	
	}

	/**
	 * Validates a matching pattern.
	 * @param pattern the pattern as a pattern object
	 * @param str String the input
	 * @return a boolean. Mapping pattern is successful when returns true, false otherwise.
	 */
	private boolean validatePattern( final Pattern pattern, final String str ) {
		// A missing pattern never matches, so a null pattern makes an inclusive filter reject and
		// an exclusive one accept.
		if ( pattern == null ) {
			return false;
		}
		
		String[] aPatternPart = pattern.getPatternParts();
		// A pattern with no parts array matches only a null input; any non-null input fails.
		if ( aPatternPart == null ) {
			if ( str == null ) {
				return true;
			}
			return false;
		} else if ( str == null && aPatternPart != null ) {
			return false;
		} 
		
		String input = str; // values of str must not change
		
		// With no parts, only "" matches unless the pattern starts with a separator.
		if ( aPatternPart.length == 0 ) {
			// empty pattern matches an empty string, or anything if it starts with a separator
			if ( "".equals( input ) ) {
				return true;
			} else if ( pattern.startWithSeparator() ) {
				return true;
			}
			return false;
		} 
		
		boolean match = true;
		int i = -1;		
		for ( int k = 0; k < aPatternPart.length; k++ ) {
			final String value = aPatternPart[ k ];
			// Each part is searched only in the remainder after the previous part, so parts must
			// occur in pattern order and may not overlap.
			final boolean searchLast = k == ( aPatternPart.length - 1 ) && !pattern.endWithSeparator()
				&& ( k > 0 || pattern.startWithSeparator() );
			if ( ( i = ( searchLast ? input.lastIndexOf( value ) : input.indexOf( value ) ) ) == -1 ) {
				match = false;
				break;
			} 
			// Without a leading separator the first part must sit at position 0; for input "abc"
			// and part "ab" the prefix check passes, while "xab" fails.
			if ( k == 0 && !pattern.startWithSeparator() && !value.equals( input.substring( 0, value.length() ) ) ) {
				match = false;
				break;
			} 
			// Without a trailing separator the last part must reach the end of the remainder; for
			// remainder "abcab" and part "ab", its last occurrence at 3 is used, so the
			// match succeeds because the input ends with "ab".
			if ( k == ( ( aPatternPart.length ) - 1 ) && !pattern.endWithSeparator() && !value.equals( input.substring( i ) ) ) {
				match = false;
				break;
			}
			// Skipping past the matched part keeps the next search from reusing its characters.
			input = input.substring( i + value.length() );
		}
		return match;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String pattern = "";
		
		if ( this.pFromPartyName != null ) {
			pattern += "Pattern From-Party-Name: " + this.pFromPartyName.toString() + "\r\n";
		}
		if ( this.pFromServiceName != null ) {
			pattern += "Pattern From-Service-Name: " + this.pFromServiceName.toString() + "\r\n";
		}
		
		if ( this.pToPartyName != null ) {
			pattern += "Pattern To-Party-Name: " + this.pToPartyName.toString() + "\r\n";
		}
		if ( this.pToServiceName != null ) {
			pattern += "Pattern To-Service-Name: " + this.pToServiceName.toString() + "\r\n";
		}	
		
		if ( this.pActionName != null ) {
			pattern += "Pattern Action-Name: " + this.pActionName.toString() + "\r\n";
		}
		if ( this.pActionType != null ) {
			pattern += "Pattern Action-Type: " + this.pActionType.toString() + "\r\n";
		}	
				
		return "Trex-Filter-Object: " + this.trexFilterObject + "\r\n" +
			"Msg-Filter-Object: " + this.msgFilterObject + "\r\n" +
			"Pattern: " + pattern  + "\r\n" +		
			"Type: " + this.filterType.toString();		
	}

	/**
	 * Returns the type of a filter.
	 * @return the filter type of this filter.
	 */
	public FilterType getFilterType() {
		return this.filterType;
	}

}
