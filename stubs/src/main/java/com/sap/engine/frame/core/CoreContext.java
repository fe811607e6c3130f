// Stands in for the application server's core: threads, locking, configuration.
package com.sap.engine.frame.core;

import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.locking.LockingContext;
import com.sap.engine.frame.core.thread.ThreadSystem;

public interface CoreContext {

    ThreadSystem getThreadSystem();

    LockingContext getLockingContext();

    ConfigurationHandlerFactory getConfigurationHandlerFactory();
}
