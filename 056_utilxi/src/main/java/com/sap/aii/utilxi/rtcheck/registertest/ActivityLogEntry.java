/*
 * Holds one log line as a message plus a severity type. EntryType is a fixed set of severity
 * constants that are compared by their string value. toString renders an entry as type, colon and
 * message; e.g. INFO with "done" gives "INFO: done".
 */
package com.sap.aii.utilxi.rtcheck.registertest;

import java.io.Serializable;

public class ActivityLogEntry implements Serializable {
    /**
     * The two-argument constructor and the setters store values as given; toString dereferences
     * entryType, so it needs a non-null type.
     */
    String message;
    EntryType entryType;

    /**
     * Instances of this type are used to define the type of an activity log entry. You should NOT create new instance of
     * this type, but use one of the instances that are already defined.
     */
    public static class EntryType implements Serializable {
        private String value;

        public static final EntryType NONE = new EntryType("NONE");
        public static final EntryType INFO = new EntryType("INFO");
        public static final EntryType WARNING = new EntryType("WARNING");
        public static final EntryType ERROR = new EntryType("ERROR");

        private EntryType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        /**
         * Overload picked for String arguments; fromString uses it to compare raw text, and null
         * gives false.
         */
        public boolean equals(String typeString) {
            if (typeString == null) {
                return false;
            }

            return typeString.equals(this.toString());
        }

        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }
            if (!(object instanceof EntryType)) {
                return false;
            }
            if ((object.toString() == null)) {
                return false;
            }

            return object.toString().equals(this.toString());
        }

        /**
         * Hashes the same string that equals compares, keeping the two consistent.
         */
        public int hashCode() {
            return value.hashCode();
        }

        /**
         * Exact, case-sensitive match against INFO, WARNING and ERROR in that order; any other
         * text, including "NONE" or null, falls through to NONE.
         */
        public static EntryType fromString(String typeString) {
            if (INFO.equals(typeString)) {
                return INFO;
            } else if (WARNING.equals(typeString)) {
                return WARNING;
            } else if (ERROR.equals(typeString)) {
                return ERROR;
            } else {
                return ActivityLogEntry.EntryType.NONE;
            }
        }
    }

    public ActivityLogEntry() {
        super();
        // Starts with an empty message and the NONE type so that toString works before any setter
        // is called; it renders as "NONE: ".
        this.message = "";
        this.entryType = ActivityLogEntry.EntryType.NONE;
    }

    public ActivityLogEntry(String message, EntryType type) {
        super();
        this.message = message;
        this.entryType = type;
    }

    public EntryType getEntryType() {
        return entryType;
    }

    public String getMessage() {
        return message;
    }

    public void setEntryType(EntryType entryType) {
        this.entryType = entryType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String toString() {
        return entryType.toString() + ": " + message;
    }
}
