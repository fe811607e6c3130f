package com.sap.aii.rwb.core;

/* This interface is used to decide whether this component is an external component 
 * and can thus be instantiated for the selected adapter engine. 
 */
public interface XIExternalComponentIF
{

}
