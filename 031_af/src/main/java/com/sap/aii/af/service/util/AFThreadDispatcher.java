/*
 * Wraps the engine's thread system so scheduler code can start runnables through the
 * ThreadDispatcher interface; the dispatcher keeps the thread system it took from the service
 * context's core context when it was built.
 */
package com.sap.aii.af.service.util;

import com.sap.aii.af.lib.scheduler.ThreadDispatcher;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;

public class AFThreadDispatcher implements ThreadDispatcher {

	private ThreadSystem threadsystem;

	private AFThreadDispatcher(
		ApplicationServiceContext servicecontext) {
		threadsystem = servicecontext.getCoreContext().getThreadSystem();
	}

	/**
	 * Builds a new dispatcher on every call; no instance is shared between callers.
	 */
	public static AFThreadDispatcher getInstance (
		ApplicationServiceContext servicecontext) {

		return new AFThreadDispatcher(servicecontext);

	}

	public void start (Runnable runnable) {

 		threadsystem.startThread(runnable,false);

	}

	public void start(Runnable runnable, String taskName, String threadName) {

		threadsystem.startThread(runnable, taskName, threadName, false);

	}

}
