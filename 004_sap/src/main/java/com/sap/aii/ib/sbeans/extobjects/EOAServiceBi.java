/*
 * Declares the remote contract for listing, importing, exporting, reading, checking and saving
 * external objects, reached through the EOAServiceHome and EOAServiceRemote interfaces. Each
 * method declares the same three external-object exceptions plus RemoteException. Most calls take
 * a raw Map whose keys are not typed.
 */
package com.sap.aii.ib.sbeans.extobjects;

import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.extobjects.ExternalOasAccessCSException;
import com.sap.aii.ib.core.extobjects.ExternalOasProcessCSException;
import com.sap.aii.ib.core.extobjects.ExternalOasServiceCSException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;
import java.util.Map;

/**
 *This is business interface for external object access  
 */
public interface EOAServiceBi extends GeneralBusinessInterface
{
	 /**
	  * Returns whole external objects for one type id, where getEoLinks returns only their links.
	  */
	 public ExtObject[] getExtObjects(XiTypeId type,Map resource)throws ExternalOasServiceCSException,ExternalOasProcessCSException,ExternalOasAccessCSException,RemoteException;

	 public Link[] getEoLinks(XiTypeId type,Map resource)throws ExternalOasServiceCSException,ExternalOasProcessCSException,ExternalOasAccessCSException,RemoteException;
	 
	 public Object importExtObject(Link link,Map resource)throws ExternalOasServiceCSException,ExternalOasProcessCSException,ExternalOasAccessCSException,RemoteException;
	 /**
	  * Export takes an array of links plus one type id, while import takes a single link; both
	  * return an untyped Object.
	  */
	 public Object exportExtObjects(Link[] link,XiTypeId type,Map resource)throws ExternalOasServiceCSException,ExternalOasProcessCSException,ExternalOasAccessCSException,RemoteException;

	 public ExtObject getExtObject(Link obj,Map properties)throws ExternalOasServiceCSException,ExternalOasProcessCSException,ExternalOasAccessCSException,RemoteException;
	 public boolean existsExtObject(Link obj)throws ExternalOasServiceCSException,ExternalOasProcessCSException,ExternalOasAccessCSException,RemoteException;
	 public void save(ExtObject obj,XiTypeId principalType)throws ExternalOasServiceCSException,ExternalOasProcessCSException,ExternalOasAccessCSException,RemoteException;
  

}
