/*
 * Represents a CMS change list that also carries a close timestamp and an owner, and treats two
 * instances as equal when their names match. createComparableKey4TimeCaptionName builds a sort key
 * from the caption, close time and name. The key orders entries by newest close time first, then
 * by caption, then by name, so version sets can be listed latest first.
 */
package com.sap.aii.ib.core.transport.api.results;

import com.sap.cms.client.types.CMSChangeList;

import java.sql.Timestamp;

public class XiCmsVersionset extends CMSChangeList {

    protected static final long serialVersionUID = 42;

    private Timestamp closeTimestamp;
    private String owner;

    public XiCmsVersionset(String name, String caption, Timestamp aCloseTimestamp, String anOwner) {
        super(name, caption);
        closeTimestamp = aCloseTimestamp;
        owner = anOwner;
    }

    public String getOwner() {
        return owner;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "XiCmsVersionset: id = " + getName() + ", caption = " + getCaption()
                + ", close time: " + closeTimestamp + ", owner: " + owner;
    }

    public int hashcode() {
        return getName().hashCode();
    }

    public boolean equals(Object other) {
        return getName().equals(((XiCmsVersionset)other).getName());
    }

    /**
     * Hashes the name alone, matching equals, which compares names only.
     */
    public int hashCode() {
        return getName().hashCode();
    }

    public Timestamp getCloseTimestamp() {
        return closeTimestamp;
    }

    /**
     * The key copies caption, close time and name at call time, so later changes to this object do
     * not move an existing key.
     */
    public Comparable createComparableKey4TimeCaptionName() {
        return new ComparableKey4TimeCaptionName(getCaption(), getCloseTimestamp(), getName());
    }

    /**
     * Non-static inner class, so each key also holds a reference to the enclosing version set.
     */
    private class ComparableKey4TimeCaptionName implements Comparable {

        private String caption;
        private Timestamp timestamp;
        private String name;

        ComparableKey4TimeCaptionName(String aCaption, Timestamp aTimestamp, String aName) {
            caption = aCaption;
            timestamp = aTimestamp;
            name = aName;
        }

        public int compareTo(Object other) {
            ComparableKey4TimeCaptionName newKey = (ComparableKey4TimeCaptionName)other;
            // Negating the result puts later timestamps first: for keys at 10:00 and 09:00,
            // compareTo on the 10:00 key gives a positive value, which becomes negative, so 10:00
            // sorts first. A null timestamp gives -1, which becomes 1, so undated sets sort after
            // dated ones.
            int compResult = -1 * compareSingleAttrbute(timestamp, newKey.timestamp);
            if (compResult == 0) {
                // Caption and then name break ties in ascending order, with null before any value.
                compResult = compareSingleAttrbute(caption, newKey.caption);
            }
            if (compResult == 0) {
                compResult = compareSingleAttrbute(name, newKey.name);
            }
            return compResult;
        }

        public int hashCode() {
            // Nulls become the text "null", so keys that are equal on all three fields get the
            // same hash.
            return (caption + "-" + timestamp + "-" + name).hashCode();
        }

        public boolean equals(Object other) {
            ComparableKey4TimeCaptionName otherKey = (ComparableKey4TimeCaptionName)other;
            boolean equal = equalsSingleAttrbute(timestamp, otherKey.timestamp);
            if (equal) {
                equal = equalsSingleAttrbute(caption, otherKey.caption);
            }
            if (equal) {
                equal = equalsSingleAttrbute(name, otherKey.name);
            }
            return equal;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return "Close time: " + timestamp + ", caption = " + caption + ", name " + name;
        }

        /**
         * Treats two nulls as equal and sorts null before any non-null value.
         */
        private int compareSingleAttrbute(Comparable attribute1, Object attribute2) {
            int compResult;
            if (attribute1 == null) {
                if (attribute2 == null) {
                    compResult = 0;
                } else {
                    compResult = -1;
                }
            } else {
                if (attribute2 == null) {
                    compResult = 1;
                } else {
                    compResult = attribute1.compareTo(attribute2);
                }
            }
            return compResult;
        }

        /**
         * Treats two nulls as equal and null as unequal to any value.
         */
        private boolean equalsSingleAttrbute(Object attribute1, Object attribute2) {
            boolean equalsResult;
            if (attribute1 == null) {
                if (attribute2 == null) {
                    equalsResult = true;
                } else {
                    equalsResult = false;
                }
            } else {
                if (attribute2 == null) {
                    equalsResult = false;
                } else {
                    equalsResult = attribute1.equals(attribute2);
                }
            }
            return equalsResult;
        }
    }
}
