package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.service.InternalService;

import java.util.Set;

/**
 * Encapsulates information about outgoing links from an XI business object. For each linked-to XI object type, the InternalObjectLinkService
 * specifies link restrictions, resolve modes and how links are resolved.
 * 
 * @see XiTypeInformation
 */
public interface InternalObjectLinkService extends InternalService {

   /**
    * Restrictions, resolve mode and resolution are all decided per link, from its role and target
    * type.
    */
   LinkRestrictions getLinkRestrictions(ObjectLink link);

   ObjectLink.ResolveMode getResolveMode(ObjectLink link);

   XiReference resolveLink(ObjectLink link);

   /**
    * Raw sets: the elements are XiTypeId for target types and ObjectLink.ResolveMode for resolve
    * modes.
    */
   public Set getTargetTypes();

   public Set getResolveModes(XiTypeId targetType);

}
