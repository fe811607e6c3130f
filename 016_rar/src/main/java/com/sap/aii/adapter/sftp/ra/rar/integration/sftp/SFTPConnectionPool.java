/*
 * Keeps a pool of SSHConnection objects for one channel, built on the platform's
 * AbstractResourcePool, which calls back here to create, check, reset and discard connections. New
 * connections are built from the channel and the adapter configuration, so setAdapterConfiguration
 * must run before the pool creates or resets any connection. A pwd call tests whether a connection
 * is alive. The configured connection mode decides whether a connection is kept after one use.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.jcraft.jsch.SftpException;
import com.sap.aii.adapter.sftp.ra.rar.integration.SftpAdapterConfiguration;
import com.sap.aii.adapter.sftp.ra.rar.jca.XITrace;
import com.sap.aii.af.lib.util.concurrent.AbstractResourcePool;
import com.sap.aii.af.lib.util.concurrent.ResourcePoolException;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;

/**
 * @brief Implements a pool of SFTP connections
 *
 */
public class SFTPConnectionPool extends AbstractResourcePool<SSHConnection> {

	private static final XITrace TRACE = new XITrace(
			SFTPConnectionPool.class.getName());
	private Channel channel_;
	private SftpAdapterConfiguration cfg;

	/**
	 * @brief Creates a pool of SSHConnections
	 * @throws CPAException
	 */
	public SFTPConnectionPool(Channel channel, int concurrency)
			throws CPAException {
		// The concurrency value is passed to the base pool unchanged.
		super(concurrency);
		this.channel_ = channel;
		// Stays null until setAdapterConfiguration is called.
		cfg = null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.aii.af.lib.util.concurrent.ResourcePool#checkResourceIntegrity
	 * (java.lang.Object)
	 */
	@Override
	protected boolean checkResourceIntegrity(SSHConnection resource) {
		final String SIGNATURE = "checkResourceIntegrity(SSHConnection resource)";
		TRACE.entering(SIGNATURE);

		SSHConnection con = resource;
		boolean result = false;

		try {
			// A cheap remote call used to test the connection; only an SftpException marks it
			// broken, and other exceptions propagate.
			con.pwd();
			result = true;
		} catch (SftpException e) {
			TRACE.errorT(SIGNATURE, e.getMessage());
		}

		TRACE.exiting(SIGNATURE);

		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.aii.af.lib.util.concurrent.ResourcePool#createNewResource() A
	 * class extending ResourcePool must implement this method to create a new
	 * resource.
	 */
	@Override
	protected SSHConnection createNewResource() throws Exception {
		final String SIGNATURE = "createNewResource()";
		TRACE.entering(SIGNATURE);

		SSHConnection con = null;
		con = new SSHConnection(channel_, this.cfg);

		TRACE.exiting(SIGNATURE);
		return con;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.aii.af.lib.util.concurrent.ResourcePool#recycleResource(java
	 * .lang.Object)
	 */
	@Override
	protected void recycleResource(SSHConnection resource) {
		final String SIGNATURE = "recycleResource(SSHConnection resource) ";
		TRACE.entering(SIGNATURE);

		SSHConnection con = resource;

		try {
			// Disconnect failures are ignored, so discarding a connection never fails.
			con.disconnect();
		} catch (Exception e) {
			// ignored
		}

		TRACE.exiting(SIGNATURE);
	}

	public void setAdapterConfiguration(SftpAdapterConfiguration cfg_) {
		cfg = cfg_;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.sap.aii.af.lib.util.concurrent.ResourcePool#resetResourceState
	 * (java.lang.Object)
	 */
	@Override
	protected void resetResourceState(SSHConnection resource) throws Exception {
		final String SIGNATURE = "resetResourceState(SSHConnection resource)";
		TRACE.entering(SIGNATURE);

		SSHConnection con = resource;

		// This line reads cfg, so it throws NullPointerException if no configuration has been set.
		if (this.cfg.getConnectionModePermanent()) {
			con.pwd();// test the connection
		} else {// established on-demand, release the in-use connection
			con.disconnect();
			// In on-demand mode the connection is closed first, and then this exception with code
			// 2 is thrown to the pool; its message says this is expected and not an error.
			ResourcePoolException toThrow = new ResourcePoolException(
					"SFTP adapter is configured to diconnect after each"
							+ " message processing,. This is not an error",
					2);
			TRACE.throwing(SIGNATURE, toThrow);
			throw toThrow;
		}

		TRACE.exiting(SIGNATURE);
	}
}
