/*
 * Read-only pairing of a job parameter's name and value text with the description of the parameter
 * it fills.
 */
package com.sap.engine.interfaces.messaging.api.job;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import java.util.Date;
import java.util.Locale;

/**
 * A parameter value of a job.
 */
public interface JobParameter {

    String getParameterName();

    String getParameterValue();

    JobParameterDescription getParameterDescription();
}
