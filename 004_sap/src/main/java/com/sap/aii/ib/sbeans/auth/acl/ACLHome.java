package com.sap.aii.ib.sbeans.auth.acl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

//  +-------------+ +--- interface ACLHome 
//  | service object | 
//  +-------------+
//  | --> remote interface ACLRemote
//  | --> remote home to access remote instances
//
/**
 * ACL Manager Bean Home Interface
 */
public interface ACLHome extends EJBHome
{
    
  /**
   * Standard EJB home factory returning a new remote ACL stub.
   */
  public ACLRemote create() throws RemoteException, CreateException;
}
