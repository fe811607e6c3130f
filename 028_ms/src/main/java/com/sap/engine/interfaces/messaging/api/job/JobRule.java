/*
 * Read-only view of one selection rule of a job: its id and its definition text.
 */
package com.sap.engine.interfaces.messaging.api.job;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import java.util.Date;
import java.util.Locale;

/**
 * A selection rule of a job.
 */
public interface JobRule {

    String getRuleId();

    String getRuleDefinition();
}
