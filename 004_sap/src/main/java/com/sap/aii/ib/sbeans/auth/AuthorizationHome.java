package com.sap.aii.ib.sbeans.auth;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

//  +-------------+ +--- interface AuthorizationHome 
//  | service object | 
//  +-------------+
//  | --> remote interface AuthorizationRemote
//  | --> remote home to access remote instances
//
public interface AuthorizationHome extends EJBHome
{
  /**
   * Standard EJB home factory; each call yields a remote stub whose every call can throw
   * RemoteException.
   */
  public AuthorizationRemote create() throws RemoteException, CreateException;
}
