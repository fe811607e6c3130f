/*
 * RMI remote view of a generated type: it hands out its DataSet, Descriptor and GenerationInfo,
 * loads content from XML given as a string or stream, and renders XML under a caller-chosen root
 * namespace and name; toXml2 takes no root name, and writing to a stream may also fail with
 * IOException.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface AbstractTypeRemote extends Remote {

	public com.sap.aii.proxy.xiruntime.core.DataSet dataSet() throws RemoteException;

	public com.sap.aii.proxy.xiruntime.core.Descriptor descriptor() throws RemoteException;

	public com.sap.aii.proxy.xiruntime.core.GenerationInfo generationInfo() throws RemoteException;

	public void fromXml(String xml) throws RemoteException;

	public void fromXml(InputStream xml) throws RemoteException;

	public String toXml(String rootElementNamespace, String rootElementEncName) throws RemoteException;

	public void toXml(String rootElementNamespace, String rootElementEncName, OutputStream out) throws IOException,
		RemoteException;

	public String toXml2() throws RemoteException;

	public QName getWsdlName() throws RemoteException;
}
