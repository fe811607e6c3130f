/*
 * Three direction codes, parsed from strings by exact match on "I" or "O"; null and every other
 * string become B.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

public enum CompdirectionType {
  I,O,B;

    private CompdirectionType() {
    }

    /**
     * Matching is case-sensitive and untrimmed, so "i" or " I" also yield B.
     */
    public static CompdirectionType fromString(String val) {
      if (val == null) {
        return CompdirectionType.B;
      }
      if ("I".equals(val)) {
        return CompdirectionType.I;
      }
      if ("O".equals(val)) {
        return CompdirectionType.O;
      }
      return CompdirectionType.B;
    }

  }
