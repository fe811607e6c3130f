package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.util.Locale;

/**
 * Represents an ConsistencyException with all information
 * of the travel of this Exception.
 *
 */
public class ConsistencyException extends BaseException implements ICheckResult, Serializable {

	private final static Logger log = Logger.getLogger(ConsistencyException.class.getName()); 
	
	/**
	 * The version ID of this class.
	 */
	private static final long serialVersionUID = 42;

	/**
	 * Severity information of an check message.
	 */
	public interface Severity {
		public static final Level INFO = Level.INFO;
		public static final Level WARNING = Level.WARNING;
		public static final Level ERROR = Level.ERROR;
		public static final Level FATAL = Level.FATAL;
	}

	/**
	 * Collects every check message; the "last" message used by the setters and getters is its
	 * final entry.
	 */
	private final CheckResult checkResult = new CheckResult();
	
	/**
	 * Create an exception for a message.
	 * @param msg message containing information; expected not <code>null</code>
	 */
	public ConsistencyException(BabelMessage msg) {
		// The base message is a placeholder; getMessage() is overridden to build the real text
		// from the check messages.
		super( " " );
		checkResult.append( new CheckMessage(msg, Level.INFO) );
	}
	
	public ConsistencyException(BabelMessage pMsg, Level pSeverity) {
		super( " " );
		checkResult.append( new CheckMessage(pMsg, pSeverity) );
	}

	public ConsistencyException(ICheckResult checkResult) {
		super( " " );
		this.checkResult.append(checkResult);
	}

	/**
	 * append all checkresults of the given exception.
	 * @param consistencyException
	 */
	public void appendException(ConsistencyException consistencyException) {
		this.append(consistencyException);
		
	}
	
	public void append(ICheckResult checkResult) {
		this.checkResult.append(checkResult);
	}
	
	public void append(CheckMessage checkMessage) {
		checkResult.append(checkMessage);
	}
	
	/**
	 * Add an general headline for check exception
	 */
	public void addHeadline(BabelMessage headline) {
		checkResult.addHeadline(headline);
	}
	
	/**
	 * append a headline to an existing check exception
	 */
	public void appendHeadline(BabelMessage headline) {
		checkResult.appendHeadline(headline);
	}

	
	/**
	 * set additional information for last CheckMessage
	 * @param am
	 */
	public void setAssistanceMessage(Message am) {
		
		// With no message yet, the assistance message becomes a new INFO entry instead of being
		// dropped.
		CheckMessage last = getLast();
		if ( last == null ) {
			checkResult.append( new CheckMessage(am, Level.INFO) );
		} else {
			last.add(am);
		}
	}
	
	public boolean hasAtLeastSeverity(Level severity) {
		return checkResult.hasAtLeastSeverity(severity);
	}
	
	public Level getMaxSeverity() {
		return checkResult.getMaxSeverity();
	}

	/**
	 * Initialize this instance with an existing severity.<br>
	 * This Member function set the severity of the last check message <i>only</i>
	 * @param severity severitiy of that message; must be one of the values of
	 * 			<code>Severity</code>
	 */
	public void setSeverity(Level severity) {
		// Does nothing but log a warning when the list is empty, so callers get no failure signal.
		if ( getLast() == null ) {
			log.warning( "setSeverity called but no check message in list" );
		} else {
			getLast().setSeverity(severity);
		}
	}
	
	public Level getSeverity() {
		// An empty exception reports ERROR, so it is never treated as harmless.
		if ( getLast() == null ) {
			log.warning( "getSeverity called but no check message in list" );
			return Severity.ERROR;
		}
		return getLast().getSeverity();
	}


	/**
	 * Get the CheckMessage for the given index.
	 * @param i index of requested object
	 * @return the checkmessage located at index
	 */
	public CheckMessage get( int i ) {
		return checkResult.get(i);
	}
	
	/**
	 * Get the size of the messages.
	 * @return the size of the message list
	 */
	public int size() {
		// checkResult is final and set at construction, so this guard only matters if size() runs
		// during super construction.
		if ( checkResult == null ) return 0;
		return checkResult.size();
	}

	/**
	 * Returns the error location of the last check message, or
	 * <code>null</code> if there is no check message.
	 *
	 * @return error location of the last check message
	 */
	public NavigationTarget getErrorLocation() {
		
		if ( getLast() == null ) {
			log.warning( "getErrorLocation called but no check message in list" );
			return null;
		}
		return getLast().getErrorLocation();
	}
	
	public MessageList getMessageList() {
		return checkResult.getMessageList();
	}


	/**
	 * Sets the error location of the last check message.
	 *
	 * @param errorLocation id to be set.
	 */
	public void setErrorLocation(String errorLocation) {
		if ( getLast() == null ) {
			log.warning("setErrorLocation called but no check message in list");
		} else {
			getLast().setErrorLocation(errorLocation);
		}
	}

	/**
	 * Sets the error location of the last check message.
	 *
	 * @param errorLocation target to get the content from
	 */
	public void setErrorLocation(NavigationTarget errorLocation) {
		if ( getLast() == null ) {
			log.warning("setErrorLocation called but no check message in list");
		} else {
			getLast().setErrorLocation(errorLocation);
		}
	}
	
	/**
	 * Returns null for an empty list; every caller checks for that before using the result.
	 */
	private CheckMessage getLast() { 
		int last = checkResult.size()-1;
		if ( last >= 0 ) {
			return checkResult.get(last);
		} else {
			return null;
		}
	}
	
	public BabelMessage getBabelMessage() {
		return BabelMessage.createFromString(getMessage());
	}
	
	/**
	 * The locale is ignored; the text is the same for every locale.
	 */
	public String getMessage(Locale pLocale) {
		return getMessage();
	}
	
	/**
	 * get a readable string representation
	 */
	public String getMessage()
	{
		// Guards calls made from the base constructor, before the field initialiser has run.
		if (checkResult == null) return "";
		MessageList checkresults = getMessageList();
		String lineSeparator = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();

		if (checkresults != null) {
			// Each entry becomes its own line, led by a line separator, e.g. "   Check 0: ERROR
			// text"; entries that are not CheckMessage show "?" as their level.
			for (int i = 0; i < checkresults.size(); i++) {
				Message msg = checkresults.get(i);
				String level;
				if (msg instanceof CheckMessage) {
					level=((CheckMessage)msg).getSeverity().toString();
				} else {
					level="?";
				}
				sb.append(lineSeparator).append(
					"   Check " + i + ": " + level + " " +msg.toString());
			}
		}
		return sb.toString();
	}

}
