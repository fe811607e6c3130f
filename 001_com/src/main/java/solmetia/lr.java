/*
 * Provides static versions of load-test script calls that only write to the SAP XI logger or read
 * JVM state instead of driving a test tool. Message calls log and return 0, and identity calls
 * return fixed or derived values. think_time blocks the calling thread. The transaction calls
 * share static state: an ordered list of open names used as a stack, and a map of their start
 * times. Because of that stack, end_transaction must name the most recently started open
 * transaction.
 */
package solmetia;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fassade für die Loadrunner-API; die Methoden loggen bloß via Logger.
 */
public class lr {

    // Name des Loggers
    static private final String sClassName = lr.class.getName();
    static private final Logger sLogger = Logger.getLogger(sClassName);

    //**************************************************************************
    //  HELFER      HELFER      HELFER      HELFER      HELFER      HELFER     
    //**************************************************************************

    /**
     * Liefert aSource ohne die Zeichen aus aCharsToSkip.
     */
    public static String skip(String aSource, char[] aCharsToSkip) {
        // A null or empty source comes back unchanged, and so does any source when there are no
        // characters to skip.
        if (aSource == null || aSource.length() == 0)
            return aSource;
        if (aCharsToSkip == null || aCharsToSkip.length == 0)
            return aSource;
        StringBuffer lTarget = new StringBuffer();
        for (int i = 0; i < aSource.length(); i++) {
            char lCandidate = aSource.charAt(i);
            boolean lSkip = false;
            // The inner loop stops at the first match, so skip("<x>", {'<','>'}) yields "x".
            for (int j = 0; !lSkip && (j < aCharsToSkip.length); j++)
                if (lCandidate == aCharsToSkip[j]) {
                    lSkip = true;
                }
            if (!lSkip) {
                lTarget.append(lCandidate);
            }
        }
        return lTarget.toString();
    }

    /**
     * Entfernt '&lt;' und '&gt;' aus aName und liefert den Wert der
     * gleichnamigen System-Property (oder null).
     */
    public static String eval_string(String aName) {
        if (aName == null)
            return null;

        char[] lCharsToSkip = new char[] { '<', '>' };
        String lName = skip(aName, lCharsToSkip);

        // Example: "<user>" looks up the property "user", and the result is null if it is not set.
        return System.getProperties().getProperty(lName);
    }

    public static int PASS = 0;

    public static int FAIL = 1;

    public static int message(String aMessage) {
        sLogger.info(aMessage);
        // Always returns 0, whatever the logger does.
        return 0;
    }

    public static int error_message(String aMessage) {
        sLogger.error(aMessage);
        return 0;
    }

    public static int log_message(String aMessage) {
        sLogger.info(aMessage);
        return 0;
    }

    private static String sTestScriptId = "TestScript@" + new Date();

    /**
     * A null name gives the id built once when the class loads. Other names are upper-cased with
     * the English locale, so casing does not change with the default locale, e.g. "host" becomes
     * "SIMULATION_HOST".
     */
    private static String getTestScriptId(String aPropertyName) {
        return (aPropertyName == null)
          ? sTestScriptId
          : ("SIMULATION_" + aPropertyName.toUpperCase(Locale.ENGLISH));
    }

    public static int get_scenario_id() {
        // Form DDMMYYYY
        Calendar d = Calendar.getInstance();
        // MONTH is zero-based, hence the +1. Example: day 7 and month index 2 give 7,000,000 +
        // 30,000 + year. Days below 10 lose their leading zero in the int.
        int day = 1000000 * d.get(java.util.Calendar.DATE);
        int month = 10000 * (d.get(java.util.Calendar.MONTH) + 1);
        int year = d.get(java.util.Calendar.YEAR);
        return day + month + year;
    }

    public static String get_group_name() {
        return getTestScriptId("group");
    }

    public static String get_host_name() {
        return getTestScriptId("host");
    }

    public static String get_master_host_name() {
        return getTestScriptId("masterhost");
    }

    private static int sUserId = 1111;

    /**
     * Every caller gets the same fixed id.
     */
    public static int get_vuser_id() {
        return sUserId;
    }

    public static void think_time(int aSeconds) {
        sLogger.info("Waiting for " + aSeconds + " seconds ...");
        // The wait uses a fresh local object, so nothing else can notify it, and only the timeout
        // or an interrupt ends it. The synchronized block is needed because wait requires holding
        // the monitor.
        Long lDummy = new Long(0);
        synchronized (lDummy) {
            try {
                // wait(0) würde ohne Ende warten
                if (aSeconds > 0)
                    lDummy.wait(aSeconds * 1000L);
                // This is also logged for zero or negative seconds, when no wait happens.
                sLogger.info("Waiting for " + aSeconds + " seconds ... DONE.");
            }
            catch (java.lang.InterruptedException e) {
                sLogger.warning("Waiting for " + aSeconds
                  + " seconds ... WAS INTERRUPTED!", e);
            }
            catch (Exception e) {
                sLogger.error("Waiting for " + aSeconds
                  + " seconds ... FAILED with an unexpected exception!", e);
            }
        }
    }

    static List      sTransactions          = new ArrayList();
    static Map       sTransactionStartTimes = new HashMap();

    public static int start_transaction(String aName) {
		if (aName == null)
			throw new IllegalArgumentException("aName == null");
		// Names that are still open are rejected, which keeps each start-time key unique.
		if (sTransactions.contains(aName))
			throw new IllegalArgumentException("Transation already exists: "+aName);
		sTransactions.add(aName);
		
		Long lCtm = new Long(System.currentTimeMillis());
        sTransactionStartTimes.put(aName, lCtm);

		return 0;
    }

    public static int end_transaction(String aName, int aFailOrPass) {
		// The time is taken before the checks, so the checks do not add to the measured duration.
		long lCtm = System.currentTimeMillis();
		if (aName == null)
			throw new IllegalArgumentException("aName == null");
		// With no open transaction, get(-1) throws IndexOutOfBoundsException.
		if (!sTransactions.get(sTransactions.size()-1).equals(aName))
			throw new IllegalArgumentException("Not current transaction: "+aName);
		sTransactions.remove(sTransactions.size()-1);
		Long lTst = (Long) sTransactionStartTimes.remove(aName);
		// The start time is missing only if the list and the map have drifted apart, because
		// start_transaction fills both.
		if (lTst == null)
			sLogger.warning("Transaction "+aName+" ended -- could not find start time ==> transaction duration is unknown!");
		else {
			long lDuration = lCtm - lTst.longValue();
			sLogger.info("Transaction "+aName+" ended. Duration: "+lDuration+" ms.");
		}
		return 0;
	}

}
