package com.sap.aii.ib.sbeans.extobjects;

import javax.ejb.EJBObject;

//  +-------------+
//  | remote object |    --> javax.ejb.EJBObject + business contract 
//  +-------------+
// 
public interface EOAServiceRemote extends EJBObject, EOAServiceBi
{
  
}
