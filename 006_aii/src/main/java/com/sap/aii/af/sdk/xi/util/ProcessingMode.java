package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Class to represent the acceptable values for the processing mode
 * (synchronous or asynchronous).
 * <p>
 * Example:<br>
 * <code>&nbsp;&nbsp;&nbsp;&nbsp;ProcessingMode mode = ProcessingMode.valueOf("synchronous");</code><br>
 * or<br>
 * <code>&nbsp;&nbsp;&nbsp;&nbsp;ProcessingMode mode = ProcessingMode.valueOf("asynchronous");</code><br>
 */

public class ProcessingMode implements Serializable {

      public static final String VERSION_ID =
          	"$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/ProcessingMode.java#1 $";
    /**
     * The <code>Trace</code> object.
     */
    private static final Trace TRACE =
        new Trace (VERSION_ID);

    //--- configuration constants

    private static final String   _SYNC                          = "synchronous";
    private static final String   _ASYNC                         = "asynchronous";

    //--- access operation constants

    public static final ProcessingMode SYNCHRONOUS  = new ProcessingMode(_SYNC);
    /**
     * Only these two instances should exist; valueOf and readResolve always map back to them, so
     * identity comparison with == holds after deserialization.
     */
    public static final ProcessingMode ASYNCHRONOUS = new ProcessingMode(_ASYNC);

    //--- implementation for constants

    private String value;

    protected ProcessingMode(String value) {
      this.value = value;
    }

    /**
     * Gets a string for the constant type.
     * @return string representing the processing mode
     */
    @Override
    public String toString() {
      // This and every other public method is traced on entry and exit through TRACE.
      final String SIGNATURE = "toString()";
      TRACE.entering(SIGNATURE);
      TRACE.exiting(SIGNATURE, value);
      return value;
    }

    /**
     * Gets ProcessingMode instance for the given string.
     * @param s string representing the requested processing mode (synchronous, asynchronous)
     * @return corresponding ProcessingMode instance
     * @throws NullPointerException if s is <code>null</code>
     * @throws IllegalArgumentException if ProcessingMode for s is unknown
     */
    public static ProcessingMode valueOf(String s) {
      final String SIGNATURE = "valueOf(String)";
      TRACE.entering(SIGNATURE, new Object[]{s});
      ProcessingMode type;
      if (s == null) {
        final String MESSAGE = "The processing mode must not be <null>.";
        TRACE.errorT(SIGNATURE, MESSAGE);
        final NullPointerException e = new NullPointerException("Processing mode is <null>.");
        TRACE.throwing(SIGNATURE, e);
        throw e;
      } else if (s.equalsIgnoreCase(_SYNC)) {
        type = SYNCHRONOUS;
      } else if (s.equalsIgnoreCase(_ASYNC)) {
        type = ASYNCHRONOUS;
      } else {
        final String MESSAGE =
            "The specified processing mode '" + s + "' is unknown.";
        TRACE.errorT(SIGNATURE, MESSAGE);
        final IllegalArgumentException e =
          new IllegalArgumentException("Unknown ProcessingMode '" + s + "'.");
        TRACE.throwing(SIGNATURE, e);
        throw e;
      }
      TRACE.exiting(SIGNATURE, type);
      return type;
    }

    /**
     * Handling needed for Object serialization of Enumerations.
     * @return  corresponding <code>ProcessingMode</code> object
     * @throws  ObjectStreamException if an invalid value is encountered
     */
    protected Object readResolve()
    throws ObjectStreamException {
      final String SIGNATURE = "readResolve()";
      try {
        // Swaps the deserialized copy for the matching shared constant; any failure in valueOf,
        // including a null value, becomes InvalidObjectException.
        return valueOf(value);
      } catch (Exception e) {
        final ObjectStreamException ee = new InvalidObjectException("Invalid value "+value);
        throw ee;
      }
    }

}
