package com.sap.aii.af.service.license.impl;

/**
 * Runs the license data collection in its own thread: it hands the runtime records that the
 * messaging system puts into the {@link LicenseQueue} to the {@link LicenseDataCollector}, which
 * aggregates the chargeable ones.
 */
public class LicenseDataDispatcher implements Runnable
{
	/**
	 * Created eagerly when the class loads; getInstance() always returns this one object.
	 */
	private static final LicenseDataDispatcher INSTANCE = new LicenseDataDispatcher();

	private LicenseDataDispatcher()
	{
	}

	public static LicenseDataDispatcher getInstance()
	{
		return INSTANCE;
	}

	/** lets the collection run (again) once the dispatcher's thread is started */
	public void start()
	{
		LicenseDataCollector.getInstance().startCollection();
	}

	/** ends the collection after the record being processed */
	public void stop()
	{
		LicenseDataCollector.getInstance().stopCollection();
	}

	public void run()
	{
		// The collection loop runs on whatever thread calls run(); the dispatcher itself keeps no
		// state.
		LicenseDataCollector.getInstance().run();
	}
}
