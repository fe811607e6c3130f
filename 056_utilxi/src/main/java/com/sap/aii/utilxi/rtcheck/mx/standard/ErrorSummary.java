package com.sap.aii.utilxi.rtcheck.mx.standard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This data object class stores counts of MonitoringRecords. It uses the combination
 * of MonitoringRecord type, subtype, and subsubtype as the so-called <it>record class</it>.
 * This key class can be used as the key in maps. 
 */
public class ErrorSummary {
    /**
     * Holds the counts of records.
     * Map that contains a counter for a particular type of monitoring record:
     *  String (combination of Type, subType and subSubType) -> Integer
     */
    private Map recordCounts = new HashMap();
    /**
     * Holds the instances of records as MonitoringRecord instances. 
     * Only used for storing the error types for the String[][] creation
     * Map that collects every different type:
     *  String (combination of Type, subType and subSubType) -> MonitoringRecord
     */
    private Map recordInstances = new HashMap();

    /**
     * Empty constructor
     */
    public ErrorSummary() {
        super();
    }

    /**
     * Setter for a particular MonitoringRecord.
     * 
     * @param mr gets taken as a template record (type and subtypes). Can be set to null.
     * @param occurences the count for this particular type of record.
     * @post the MonitoringRecord receives the new count
     */
    public void setEntry(MonitoringRecord mr, int occurences) {
        // Null records are ignored, so add and setEntry can be given null safely.
        if (mr == null) {
            return;
        }
        String id = mr.getRecordClass();
        // A zero count removes the class, so classes without errors do not show up.
        // Summary-subtype entries are kept even at zero, so a total of 0 is still reported.
        if (occurences == 0 && !"summary".equalsIgnoreCase(mr.getSubtype())) {
            // keine Fehler, werden angezeigt, wenn, dann nur diese Fehler.
            recordInstances.remove(id);
            recordCounts.remove(id);
        } else {
            // Stores the last given record as the template for its class; an earlier instance with
            // the same class is replaced.
            recordInstances.put(id, mr);
            recordCounts.put(id, new Integer(occurences));
        }
    }

    /**
     * Setter for a particular MonitoringRecord (by type, subtype, and subsubtype).
     * 
     * @param type 		1. Type Level of a MonitoringRecord.
     * @param subType 	2. SubType Level of a MonitoringRecord.
     * @param subsubType 3. SubSubType Level of a MonitoringRecord.
     * @param occurences the count for this particular type of record.
     * @post the appropriate MonitoringRecord receives the new count
     */
    public void setEntry(String type, String subType, String subsubType,
            int occurences) {
        // The id "any" and empty text do not affect the record class, which is built only from the
        // three type levels.
        MonitoringRecord mr = new MonitoringRecord("any", type, subType,
                subsubType, "");
        setEntry(mr, occurences);
    }

    /**
     * Adds occurences to a particular MonitoringRecord.
     * 
     * @param mr gets taken as a template record. Can be set to null.
     * @param addOccurences the number of occurences to add.
     * @post the MonitoringRecord receives the appropriated count
     * @see  #getCount(MonitoringRecord)
     * @see  #setEntry(MonitoringRecord, int)
     */
    public void add(MonitoringRecord mr, int addOccurences) {
        if (mr == null) {
            return;
        }
        int oldCount = getCount(mr);
        // Passes through setEntry, so a sum of 0 removes the entry just as setting 0 does. No
        // overflow check is made.
        int newCount = addOccurences + oldCount;
        setEntry(mr, newCount);
    }

    /**
     * Extracts all MonitoringRecords from the map into a String[][].
     * If no records are stored, a single entry stating that no error was found
     * is returned.
     * 
     * @result the String[][] of type, subtype and subsubtype of each record.
     */
    public String[][] asStringArray() {
        int length = recordInstances.size();
        String[][] monitoringRecordsStringArray = (String[][]) null;

        if (length == 0) {
            // With nothing stored, a single one-column row carries a message instead of type data.
            monitoringRecordsStringArray = new String[1][1];
            // "Systems Error: no error was found 
            monitoringRecordsStringArray[0][0] = "Systems Error: no error was found!";
        } else {
            // Each row holds type, subtype and subsubtype in that order; row order follows the
            // HashMap and is not stable.
            monitoringRecordsStringArray = new String[length][3];
            int i = 0;
            Iterator it = recordInstances.values().iterator();

            while (it.hasNext()) {
                MonitoringRecord mr = (MonitoringRecord) it.next();
                String[] arrayEntry = { mr.getType(), mr.getSubtype(),
                        mr.getSubsubtype() };
                monitoringRecordsStringArray[i] = arrayEntry;
                i++;
            }
        }
        return monitoringRecordsStringArray;
    }

    /**
     * Returns the current count for a particular MonitoringRecord
     * 
     * @param mr gets taken as a template record (type and subtype). Can be set to <code>null</code>.
     * @pre      none  
     * @result the count of the particular record, 0 if the parameter is not set or
     *                doesn't correspond to an error type entry 
     */
    public int getCount(MonitoringRecord mr) {
        int signum = 0;
        if (mr == null) {
            return signum;
        }

        // Lookup goes by the exact record class; equals on records ignores case, but these map
        // keys do not.
        final Integer count = (Integer) recordCounts.get(mr.getRecordClass());
        if (count == null) {
            return signum;
        } else {
            return count.intValue();
        }
    }

    /**
     * Returns the total of all current MonitoringRecord counts, regardless of the particular
     * type of record.
     * 
     * @result the counts that were added
     */
    public int getTotal() {
        int total = 0;

        Iterator it = recordCounts.values().iterator();

        while (it.hasNext()) {
            final Integer count = (Integer) it.next();

            if (count != null) {
                // Also adds any stored summary entry, so calling this after a total has been
                // stored counts that total twice.
                total += count.intValue();
            }
        }
        return total;
    }

    /**
     * Returns the number of different error types currently stored, 
     * regardless of the particular type of record.
     * 
     * @result align with the contents, 0 if container is empty
     */
    public int size() {
        if (recordInstances == null) {
            return 0;
        } else {
            // recordInstances is never null, so this returns the number of distinct classes,
            // including any summary entry.
            return (new Integer(recordInstances.size()).intValue());
        }
    }

    /**
     * Returns the current count for a particular 
     * MonitoringRecord, specified by type, subtype, and subsubtype.
     * 
     * 
     * @param type 1. Type Level of a MonitoringRecord.
     * @param subType 2. SubType Level of a MonitoringRecord.
     * @param subsubType 3. SubSubType Level of a MonitoringRecord.
     * @pre none
     * 
     * @return the count of the particular record, 0 if 
     * the parameter doesn't correspond to an error type entry
     */
    public int getCount(String type, String subType, String subsubType) {
        MonitoringRecord mr = new MonitoringRecord("any", type, subType,
                subsubType, "");
        return getCount(mr);
    }

    /**
     * Defaults recordCounts from a MonitoringRecord array. 
     * Takes error types from mr parameters, initializes all MonitoringRecord counts 
     * and stores total errors of each type into recordCounts. 
     * 
     * @param mrArray MonitoringRecord array parameter 
     * @result default values already set
     */
    public void setFromMRArray(MonitoringRecord[] mrArray) {
        // Replaces the previous content completely, including any summary entry.
        recordInstances.clear();
        recordCounts.clear();

        if (mrArray == null) {
            return;
        }

        MonitoringRecord mr = null;
        int mrSize = mrArray.length;
        int mrClassCount = 0;
        int[] counts = new int[mrSize];
        MonitoringRecord[] insts = new MonitoringRecord[mrSize];

        // default values already set
        for (int i = 0; i < mrSize; i++) {
            mr = mrArray[i];

            boolean found = false;
            int inx = 0;

            // check if we already got this difference (exists?)
            for (int j = 0; j < mrClassCount; j++) {
                // Grouping uses MonitoringRecord.equals, which compares record classes ignoring
                // case; a null element in the array fails here once an earlier class exists.
                if (insts[j].equals(mr)) {
                    found = true;
                    inx = j;
                    break;
                }
            }

            if (!found) {
                // did not find, create
                inx = mrClassCount;
                // The first record of each class is the template that is stored.
                insts[inx] = mr;
                counts[inx] = 0;
                mrClassCount++;
            }

            counts[inx]++;
        }

        // Every class here has a count of at least 1, so setEntry never removes any of them.
        for (int i = 0; i < mrClassCount; i++) {
            // set the entries up
            setEntry(insts[i], counts[i]);
        }
    }

    /**
     * Clears internal data.
     * 
     * Clears parameter values to freshly instance data .
     * 
     * 
     * 
     * @result unused contents were flushed
     */
    public void clear() {
        recordCounts.clear();
        recordInstances.clear();
    }
}
