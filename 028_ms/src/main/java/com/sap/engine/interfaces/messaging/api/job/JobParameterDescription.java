package com.sap.engine.interfaces.messaging.api.job;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import java.util.Date;
import java.util.Locale;

/**
 * A parameter a job type takes.
 */
public interface JobParameterDescription {

    String getParameterName();

    JobParameterDescription.Type getParameterType();

    /** the type of a parameter value */
    enum Type {
        /**
         * Tells how to read the text a JobParameter holds.
         */
        STRING, INTEGER, LONG, BOOLEAN, DATE
    }
}
