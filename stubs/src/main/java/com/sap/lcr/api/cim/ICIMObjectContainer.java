// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cim;

/** Holds an instance together with its name. */
public interface ICIMObjectContainer {

  CIMInstance getInstance();

  CIMInstancename getInstancename();
}
