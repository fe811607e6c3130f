package com.sap.aii.ibtransportclient;

import com.sap.aii.ibtransportclient.impl.XiTransportClientImpl;
import com.sap.aii.util.misc.api.ResourceException;

import java.net.URL;

/** This class provides services for connecting the Java Engine of an
 * Integration Server as a user client to one of its CMS nodes. For details, 
 * please refer to the documentation of the methods below.
 */
 public class XiTransportClientProvider
{

	/**
	 * This method provides a reference on a
	 * <code>XiTransportClient</code> object to the client requesting it. 
	 * 
	 * <p>
	 * The returned object is "bound" to the username and password 
	 * passed as attributes.
	 * </p> 
	 * 
	 * @param cmsServer The URL of the CMS server to connect to. The URL must
	 *        point to the Java Engine part of the server.
	 * @param a_user The name of the user, who this reference will be "bound" to
	 * @param a_password The user's password.
	 * @return A XiTransportClient instance, which is bound to the user who
	 *         obtained it.
	 */
	public static XiTransportClient getXiTransportClient(URL cmsServer, String a_user, String a_password) throws ResourceException {
		// Creates a new client on every call. Nothing is cached or shared, so each caller gets its
		// own instance bound to the given user and password.
		return new XiTransportClientImpl(cmsServer, a_user, a_password);
	}

	/**
	 * This method provides a reference on a
	 * <code>XiTransportTestClient</code> object to the client requesting it. 
	 * 
	 * <p>
	 * The returned object is "bound" to the username and password 
	 * passed as attributes.
	 * </p> 
	 * 
	 * @param cmsServer The URL of the CMS server to connect to. The URL must
	 *        point to the Java Engine part of the server.
	 * @param a_user The name of the user, who this reference will be "bound" to
	 * @param a_password The user's password.
	 * @return A XiTransportTestClient instance, which is bound to the user who
	 *         obtained it.
	 */
	public static XiTransportTestClient getXiTransportTestClient(URL cmsServer, String a_user, String a_password) throws ResourceException {
		// Returns the same implementation class as getXiTransportClient. XiTransportClientImpl
		// therefore implements both interfaces, and either method yields a fully capable object;
		// only the declared type differs.
		return new XiTransportClientImpl(cmsServer, a_user, a_password);
	}

}
