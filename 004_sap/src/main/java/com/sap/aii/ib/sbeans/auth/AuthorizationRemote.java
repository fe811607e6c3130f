package com.sap.aii.ib.sbeans.auth;

import javax.ejb.EJBObject;

//  +-------------+ +--- interface AuthorizationRemote 
//    | remote object   | --> extends EJBObject
//    +-------------+
//
public interface AuthorizationRemote extends EJBObject, AuthorizationBI
{  
  
}
