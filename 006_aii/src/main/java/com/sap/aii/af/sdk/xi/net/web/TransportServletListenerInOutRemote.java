/*
 * Remote EJB listener that TransportServlet calls with each parsed POST request; a null return is
 * answered with status 200 alone.
 */
package com.sap.aii.af.sdk.xi.net.web;

import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface TransportServletListenerInOutRemote extends EJBObject {

	public TransportMessage onMessage(TransportMessage request) throws IOException, TransportException, RemoteException;
}
