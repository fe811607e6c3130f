// Stands in for the application server's thread system: runs tasks on its threads.
package com.sap.engine.frame.core.thread;

import com.sap.engine.frame.core.thread.execution.Executor;

public interface ThreadSystem {

    void startThread(Runnable task, boolean systemLevel);

    void startThread(Runnable task, String taskName, String threadName, boolean systemLevel);

    void startCleanThread(Runnable task, boolean systemLevel, boolean instantly);

    Executor createExecutor(String name, int maxConcurrency, int maxQueueSize);
}
