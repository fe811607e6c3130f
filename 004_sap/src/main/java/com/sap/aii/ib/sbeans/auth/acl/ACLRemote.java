package com.sap.aii.ib.sbeans.auth.acl;

import javax.ejb.EJBObject;

//  +-------------+
//  | remote object |    --> javax.ejb.EJBObject + business contract 
//  +-------------+
// 
public interface ACLRemote extends EJBObject, ACLBI
{

}
