// Stands in for the application server's bounded executor of tasks.
package com.sap.engine.frame.core.thread.execution;

public interface Executor {

    void executeMonitored(Runnable task, String taskName, String threadName);

    void forceShutdown();
}
