package com.sap.aii.ib.sbeans.keygen;

import javax.ejb.EJBObject;

/**
 * The remote interface for the unique string key generator.
 *
 */


public interface KeyGenRemote extends EJBObject, KeyGenBI
{

}
