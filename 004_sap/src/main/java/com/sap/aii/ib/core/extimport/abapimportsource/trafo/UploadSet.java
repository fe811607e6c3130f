/*
 * Base class for a set of upload objects keyed by their simple upload keys. Subclasses such as
 * RfcUploadObjectsSet fill objsSet while they are built; readObject then looks objects up by key,
 * and parse turns an object's XML into an XDOM tree. convertMigrationObj2UploadObject builds an
 * UploadObject from a migration object's key, XML content and links.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.MigrationObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.upload.api.UploadObject;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class UploadSet {

      // All upload objects of the set, keyed by their simple upload keys.
      protected Map /*SimpleUploadKey, UploadObject*/ objsSet = new HashMap();

      private Logger log = Logger.getLogger("com.sap.aii.ib.core.extimport.abapimportsource.trafo.UploadSet");
      public abstract UploadObject getRootUploadObject();

      public UploadObject readObject(SimpleUploadKey key)
   	throws NotFoundException {
   	 // If there is an exception here, it is a programming error.
   	 UploadObject lretObj = (UploadObject) objsSet.get(key);
   	 // A key absent from the map yields null, which is logged and turned into a NotFoundException
   	 // that carries the looked-up key.
   	 if (lretObj == null) {
   	    log.errorWithID("IBF.corelib.004361", "Object Not Found");
            throw new NotFoundException(key);
         } else {
            return lretObj;
         }
      }

      public XElement parse(UploadObject obj) {
        try {
    	    return XMLServices.getXDOM(obj.getXML());
    	} catch (Exception e) {
  	    // Any failure while reading or parsing the XML is logged and rethrown unchecked, so
  	    // callers such as getRfc declare no checked exception.
  	    log.errorWithID("IBF.corelib.004362", "Unexpected Exception");
   	    throw new UnexpectedException(e);
   	}
      }

      public UploadObject convertMigrationObj2UploadObject(MigrationObject migObj) {
         // We have to create a new collection of links
         Set lrefs = new HashSet();
         ILinkRole[] roles = migObj.getLinkRoles();
         for (int i=0; i < roles.length; i++) {
            UploadKey lcurrKey = Conversion.xiKey2UploadKey(migObj.getLink(roles[i]).getKey());
            // Links whose key the conversion cannot map to an upload key come back null and are
            // left out of the references.
            if (lcurrKey != null) {
               lrefs.add(lcurrKey);
            }
         }

         XML lxml = null;
         // Classic functions and IDocs keep their content as a map whose "xml" entry holds the
         // XML; every other type stores the XML object directly as its content.
         if (migObj.getXiKey().getTypeId().equals(XiTypeId.CLASSIC_FUNCTION)
             || migObj.getXiKey().getTypeId().equals(XiTypeId.CLASSIC_IDOC)) {
             Map lcontent = (Map) migObj.getNonGenericContent();
             lxml = (XML) lcontent.get("xml");
         } else {
             lxml = (XML) migObj.getNonGenericContent();
         }
         UploadKey lkey = Conversion.xiKey2UploadKey(migObj.getXiKey());
         return new UploadObject(lkey, lxml, lrefs);
      }
}
