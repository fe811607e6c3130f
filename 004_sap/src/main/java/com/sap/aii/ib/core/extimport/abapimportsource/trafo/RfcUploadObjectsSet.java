package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.MigrationObject;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.upload.api.UploadObject;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds one RFC upload graph: the root object with key type "rfc", the referred objects with key
 * type "type", and every object of the set in objsSet under its key. Each constructor fails if no
 * "rfc" object is present.
 */
public class RfcUploadObjectsSet extends UploadSet {

      // This is the root of the Upload Objects RFC type
      private UploadObject rfc;
      /**
       * Only objects whose key type is "type" are stored here, keyed by their full
       * SimpleUploadKey.
       */
      private Map /* SimpleUploadKey, UploadObject */ uploadedTypes;
      // This contains the de-serialized uploadedTypes
      // in a map whose keys are the names of the types.
      private Map /* String, XElement */ parsedUploadedTypes = null;

      private Logger log = Logger.getLogger("com.sap.aii.ib.core.extimport.abapimportsource.trafo.RfcUploadObjectsSet");

      public RfcUploadObjectsSet(UploadObject[] objSet) throws WrongUploadObjectTypeException {
         boolean lisRfc = false;

         // If the set holds more than one "rfc" object, the last one in array order becomes the
         // root.
         lisRfc = initState(objSet);

         if (!lisRfc) {
	    // This is a programming error. Should not reach here.
	    log.errorWithID("IBF.corelib.004356", "The Upload Object set is not of the type RFC");
	    throw new WrongUploadObjectTypeException();
         }
      }

      public RfcUploadObjectsSet(XiObject[] xiobjSet) throws WrongUploadObjectTypeException {

         // Filter out the non applicable types from
         // the xiobject array.
         Vector /* XiObject */ lsmallerList = new Vector();
         // Objects without an upload type, and docu objects, are dropped before conversion, so the
         // docu is never stored in objsSet through this constructor.
         for (int i=0; i < xiobjSet.length ; i++) {
            if (Conversion.hasUploadType(xiobjSet[i].getXiKey().getTypeId()) &&
                !xiobjSet[i].getXiKey().getTypeId().equals(XiTypeId.DOCU)) {
               lsmallerList.add(xiobjSet[i]);
            }
         }

         // The array is sized from the filtered list, so its length matches the converted upload
         // objects exactly.
         XiObject[] lxiobjSet = new XiObject[lsmallerList.size()];
         lxiobjSet = (XiObject[]) lsmallerList.toArray(lxiobjSet);

	 // Convert the xiobjects to uploadobjects.
         UploadObject[] lresUploadSet = new UploadObject[lxiobjSet.length];

         UploadKey lcurrentKey = null;
         for (int i=0; i < lxiobjSet.length ; i++) {
	    lcurrentKey = Conversion.xiKey2UploadKey(lxiobjSet[i].getXiKey());
	    lresUploadSet[i] = Conversion.xiObj2UploadObj(lcurrentKey, lxiobjSet[i]);
         }

         boolean lisRfc = initState(lresUploadSet);

         if (!lisRfc) {
	    // This is a programming error. Should not reach here.
	    log.errorWithID("IBF.corelib.004357", "The Upload Object set is not of the type RFC");
	    throw new WrongUploadObjectTypeException();
         }
      }

      public RfcUploadObjectsSet(MigrationObject[] migObjSet) throws WrongUploadObjectTypeException {
	 // Convert the migration objects to uploadobjects.
         UploadObject[] lresUploadSet = new UploadObject[migObjSet.length];

         for (int i=0; i < migObjSet.length ; i++) {
            // Every migration object is converted, with no filtering, so docu objects pass into
            // objsSet here.
            lresUploadSet[i] = convertMigrationObj2UploadObject(migObjSet[i]);
         }

         boolean lisRfc = initState(lresUploadSet);

         if (!lisRfc) {
	    // This is a programming error. Should not reach here.
	    log.errorWithID("IBF.corelib.004358", "The Upload Object set is not of the type RFC");
	    throw new WrongUploadObjectTypeException();
         }

      }

      public UploadObject getRfcUploadObject() {
         return rfc;
      }

      public String getRfcName() {
         // The cast needs the root key to be a SimpleUploadKey; the constructors guarantee rfc is
         // set.
         SimpleUploadKey lkey = (SimpleUploadKey) rfc.getKey();
         return lkey.getName();
      }

      UploadObject getTypeUploadObject(String name)
   	throws NotFoundException {
         // The lookup key is rebuilt from the name, so lookup relies on SimpleUploadKey equality
         // over type and name.
         SimpleUploadKey llookupKey = new SimpleUploadKey("type", name);

         // If there is an exception here, this is a programming exception.
         UploadObject lretType = (UploadObject) uploadedTypes.get(llookupKey);
         if (lretType != null) {
            return lretType;
         } else {
            log.errorWithID("IBF.corelib.004359", "Object Not Found");
            throw new NotFoundException(llookupKey);
         }
      }

      XElement getType(SimpleUploadKey key)
      throws NotFoundException {
   	UploadObject ltype = (UploadObject) uploadedTypes.get(key);
   	if (ltype == null) {
            log.errorWithID("IBF.corelib.004360", "Object Not Found");
   	    throw new NotFoundException(key);
   	} else {
   	    return parse(ltype);
   	}
      }

      XElement getRfc() {
         return parse(rfc);
      }

      /**
       * Parses every stored type once and caches the result by type name; later calls return the
       * same map. Two keys with the same name would keep only the last one parsed.
       */
      Map /* String, XElement */ getReferredTypes()
         {
         if (parsedUploadedTypes != null) {
            return parsedUploadedTypes;
         } else {
            parsedUploadedTypes = new HashMap();
            Set lkeySet = uploadedTypes.keySet();
   	    Iterator lkeyIt = lkeySet.iterator();
   	    UploadObject lcurrentType = null;
   	    SimpleUploadKey lcurrentKey = null;
   	    while(lkeyIt.hasNext()) {
   	      lcurrentKey = (SimpleUploadKey) lkeyIt.next();
   	      // Re-checks the key type, although initState only stores "type" keys here.
   	      if (!lcurrentKey.getType().equals("type")) continue;

               lcurrentType = (UploadObject) uploadedTypes.get(lcurrentKey);
               parsedUploadedTypes.put(lcurrentKey.getName(), parse(lcurrentType));
            }
            return parsedUploadedTypes;
         }
      }

      /**
       * True only if the rfc definition element carries an "exceptions" sub-element in the
       * metamodel namespace. An rfc document with no sub-elements returns false before
       * findSubElement is reached.
       */
      boolean hasException() {
         XElement container = getRfc();
         Iterator subelements = container.getSubElements();

         if (!subelements.hasNext()) return false;

         XElement definition = XDOMHelper.findSubElement(container, "definition",
                                                         "urn:sap-com:ifr:v2:metamodel");
         XElement exceptions = XDOMHelper.findSubElement(definition, "exceptions",
                                                         "urn:sap-com:ifr:v2:metamodel");
         if (exceptions != null)
   	 return true;
         else
   	 return false;
      }

      /**
       * Returns the first reference of type "docu" found in the rfc, looked up in objsSet. It
       * returns null if the rfc has no docu reference or that object is not in the set.
       */
      public UploadObject getRfcDocu() {
         // The docu uploadobject must be present in the rfc references.
         Set lreferences = rfc.getReferences();
         Iterator lrefIt = lreferences.iterator();
         boolean lfound = false;
         SimpleUploadKey lDocuKey = null;
         SimpleUploadKey lcurrentKey = null;
         while (lrefIt.hasNext() && !lfound) {
            lcurrentKey = (SimpleUploadKey) lrefIt.next();
            if (lcurrentKey.getType().equals("docu")) {
               lDocuKey = lcurrentKey;
               lfound = true;
            }
         }
         if (lDocuKey != null) {
            return (UploadObject) objsSet.get(lDocuKey);
         } else {
            return null;
         }
      }

      public UploadObject getRootUploadObject() {
         return this.rfc;
      }

      /**
       * Resets uploadedTypes but adds to objsSet without clearing it. Returns whether an "rfc"
       * object was seen. An empty array returns false.
       */
      private boolean initState(UploadObject[] objSet) {
         boolean lisRfc = false;
         this.uploadedTypes = new HashMap();

	 int lobjSetlength = objSet.length;
	 // Here is the crux of the parsing of the
	 // upload object graph. All the informations
	 // we need are present here.
	 SimpleUploadKey lcurrentKey = null;
	 UploadObject lcurrentObj = null;
	 for (int i=0; i < lobjSetlength; i++) {
	    lcurrentKey = (SimpleUploadKey) objSet[i].getKey();
	    lcurrentObj = objSet[i];
	    if (lcurrentKey.getType().equals("rfc")) {
   	       // The lcurrentObj is the root of the collection.
	       lisRfc = true;
	       this.rfc = lcurrentObj;
	    }
	    else if (lcurrentKey.getType().equals("type")) {
	       // The lcurrentObj is one of the types referred from the rfc.
	       this.uploadedTypes.put(lcurrentKey, lcurrentObj);
	    }

	    // Any type can be accessed
	    // by the calling code.
	    // It can get the docu up_objects with this.
	    objsSet.put(lcurrentKey, lcurrentObj);
         }
         return lisRfc;
      }

      /**
       * Checks only the first element. An empty array throws ArrayIndexOutOfBoundsException.
       */
      public static boolean isRfc(UploadObject[] objs) {
         // It is possible that this array doesnt contain a
         // a root object
         String ltype = objs[0].getKey().getType();
         if (ltype.equals("rfc")) return true;
         return false;
      }

      public static boolean isRfc(XiObject[] objs) {
         // It is possible that this array doesnt contain a
         // a root object
         if (objs[0].getXiKey().getTypeId().equals(XiTypeId.CLASSIC_FUNCTION)) return true;
         return false;
      }
}
