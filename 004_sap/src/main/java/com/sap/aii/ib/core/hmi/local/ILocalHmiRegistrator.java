package com.sap.aii.ib.core.hmi.local;

/**
 * Interface for a class that is supposed to be located in the local test.
 * As we cannot put the local test into this JVM we cannot reference its class directly from the
 * usual registration code ({@link LocalHmiRegistrator}). We therefore have an interface here
 * for which an implementation will be available in the local test. If the implementation class
 * is found it is instantiated reflectively and executed. If the class is not available, this is
 * only logged. This allows the standard production code to avoid compile time dependencies to
 * the local test - it will still work as soon as the resource is added.
 */
public interface ILocalHmiRegistrator {
	/**
	 * Called once on the instance that LocalHmiRegistrator creates reflectively; it takes no
	 * arguments and returns nothing, so all its work is side effects.
	 */
	public void execute();
}
