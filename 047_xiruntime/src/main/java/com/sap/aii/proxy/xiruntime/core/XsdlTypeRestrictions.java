/*
 * Parses facet name and value pairs once, in the constructor, into one field per facet, and serves
 * them through getters; a facet that never appears stays null. Numeric facets become BigInteger,
 * the others keep the given strings, and enumeration values gather in a set.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The facets restricting a simple XSDL type (length, maxLength, totalDigits, fractionDigits,
 * pattern, enumeration...). Generated proxies pass them as pairs of facet name and value, e.g.
 * <code>{{"maxLength", "10"}, {"enumeration", "A"}, {"enumeration", "B"}}</code>.
 */
public class XsdlTypeRestrictions implements Serializable {

    private static final long serialVersionUID = 2009092002L;

    private BigInteger length;
    private BigInteger minLength;
    private BigInteger maxLength;
    private BigInteger totalDigits;
    private BigInteger fractionDigits;
    private String pattern;
    private String whiteSpace;
    private String minInclusive;
    private String maxInclusive;
    private String minExclusive;
    private String maxExclusive;
    /**
     * Insertion-ordered, so getEnumeration lists values in the order given; a repeated value is
     * kept once.
     */
    private final Set enumeration = new LinkedHashSet();

    /**
     * A null array leaves every facet unset.
     */
    public XsdlTypeRestrictions(String[][] restrictions) {
        if (restrictions == null) {
            return;
        }
        for (int i = 0; i < restrictions.length; i++) {
            // Rows that are null or lack a value are skipped rather than failing the whole parse;
            // columns past the second are ignored.
            if (restrictions[i] == null || restrictions[i].length < 2) {
                continue;
            }
            String facet = restrictions[i][0];
            String value = restrictions[i][1];
            // Names match exactly and case-sensitively, and unknown names fall through unnoticed;
            // a single-valued facet given twice keeps the last value, e.g. {{"maxLength", " 10 "},
            // {"maxLength", "12"}} leaves maxLength 12.
            if ("length".equals(facet)) {
                // Blanks are trimmed before parsing; a non-numeric value throws
                // NumberFormatException and a null value a NullPointerException out of the
                // constructor.
                length = new BigInteger(value.trim());
            } else if ("minLength".equals(facet)) {
                minLength = new BigInteger(value.trim());
            } else if ("maxLength".equals(facet)) {
                maxLength = new BigInteger(value.trim());
            } else if ("totalDigits".equals(facet)) {
                totalDigits = new BigInteger(value.trim());
            } else if ("fractionDigits".equals(facet)) {
                fractionDigits = new BigInteger(value.trim());
            } else if ("pattern".equals(facet)) {
                // Pattern, whiteSpace and range facets are stored untrimmed and unparsed.
                pattern = value;
            } else if ("whiteSpace".equals(facet)) {
                whiteSpace = value;
            } else if ("minInclusive".equals(facet)) {
                minInclusive = value;
            } else if ("maxInclusive".equals(facet)) {
                maxInclusive = value;
            } else if ("minExclusive".equals(facet)) {
                minExclusive = value;
            } else if ("maxExclusive".equals(facet)) {
                maxExclusive = value;
            } else if ("enumeration".equals(facet)) {
                enumeration.add(value);
            }
        }
    }

    public BigInteger getLength() {
        return length;
    }

    public BigInteger getMinLength() {
        return minLength;
    }

    public BigInteger getMaxLength() {
        return maxLength;
    }

    public BigInteger getTotalDigits() {
        return totalDigits;
    }

    public BigInteger getFractionDigits() {
        return fractionDigits;
    }

    public String getPattern() {
        return pattern;
    }

    public String getWhiteSpace() {
        return whiteSpace;
    }

    public String getMinInclusive() {
        return minInclusive;
    }

    public String getMaxInclusive() {
        return maxInclusive;
    }

    public String getMinExclusive() {
        return minExclusive;
    }

    public String getMaxExclusive() {
        return maxExclusive;
    }

    /**
     * The allowed values, or null when the type has no enumeration facet.
     */
    public Set getEnumeration() {
        // An empty set is reported as null, not as an empty set; otherwise callers get a read-only
        // view.
        return enumeration.isEmpty() ? null : Collections.unmodifiableSet(enumeration);
    }
}
