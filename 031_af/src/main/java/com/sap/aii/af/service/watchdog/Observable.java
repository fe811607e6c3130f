package com.sap.aii.af.service.watchdog;

/**
 * Something the {@link Watchdog} checks regularly (a polling channel, for instance): when it is
 * no longer alive the watchdog interrupts it.
 */
public interface Observable
{
	/** @return whether the observed work still makes progress */
	public boolean isAlive();

	/** stops the observed work that no longer makes progress */
	public void interrupt();
}
