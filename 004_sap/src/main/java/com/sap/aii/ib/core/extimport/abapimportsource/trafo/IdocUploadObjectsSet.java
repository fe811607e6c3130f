package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.MigrationObject;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.upload.api.NotFoundException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.upload.api.UploadObject;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Vector;

public class IdocUploadObjectsSet extends UploadSet {
    
    private UploadObject idoc; // the IDoc instance UO
    private UploadObject idoctype; // the IDoc type UO
    private UploadObject exttype = null; // the IDoc ext type UO
    private UploadObject idocmessage;// the IDoc message UO
    
    Logger log = Logger.getLogger("com.sap.aii.ib.core.extimport.abapimportsource.trafo.IdocUploadObjectsSet");
    
    /**
     * Every constructor routes through initState and rejects the set unless it contains an idoc,
     * an ityp and an imsg object.
     */
    public IdocUploadObjectsSet(UploadObject[] objSet)
        throws WrongUploadObjectTypeException {
        boolean isIdocSet = false;
        isIdocSet = initState(objSet);
        if (!isIdocSet) {
            log.errorWithID("IBF.corelib.004351", "The Upload Object set is not of the type IDOC");
             throw new WrongUploadObjectTypeException();
        }
    }
    
    public IdocUploadObjectsSet(XiObject[] xiObjSet)
        throws WrongUploadObjectTypeException {
        // keep only objects that have an upload type, excluding documentation objects
        Vector smallerList = new Vector();
        for (int i=0; i< xiObjSet.length; i++) {
            if (Conversion.hasUploadType(xiObjSet[i].getXiKey().getTypeId())
            		&& !xiObjSet[i].getXiKey().getTypeId().equals(XiTypeId.DOCU))
            	smallerList.add(xiObjSet[i]);
        }
        // convert to array
        XiObject[] myObjectsSet = (XiObject[])smallerList.toArray(new XiObject[smallerList.size()]);
        
        UploadObject[] resultUploadSet = new UploadObject[myObjectsSet.length];
        for (int i=0; i < myObjectsSet.length; i++) {
            UploadKey currentKey = Conversion.xiKey2UploadKey(myObjectsSet[i].getXiKey());
            resultUploadSet[i] = Conversion.xiObj2UploadObj(currentKey, myObjectsSet[i]);
        }
        boolean isIdocSet = false;
        isIdocSet = initState(resultUploadSet);
        if (!isIdocSet) {
            log.errorWithID("IBF.corelib.004352", "The Upload Object set is not of the type IDOC");
            throw new WrongUploadObjectTypeException();
        }
    }
    
    public IdocUploadObjectsSet(MigrationObject[] migObjSet) throws WrongUploadObjectTypeException {
        
        UploadObject[] resultUploadSet = new UploadObject[migObjSet.length];
        for (int i=0; i<migObjSet.length; i++) {
            resultUploadSet[i] = convertMigrationObj2UploadObject(migObjSet[i]);
        }
        boolean isIdocSet = false;
        isIdocSet = initState(resultUploadSet);
        if (!isIdocSet) {
             log.errorWithID("IBF.corelib.004353", "The Upload Object set is not of the type IDOC");
             throw new WrongUploadObjectTypeException();
        }
    }
    
    /**
     * idoc is non-null after any constructor has succeeded, because initState requires it.
     */
    public String getIdocName() {
        SimpleUploadKey idocKey = (SimpleUploadKey) idoc.getKey();
        return idocKey.getName();
    }
    
    String getIdocTypeName() {
        SimpleUploadKey idocTypeKey = (SimpleUploadKey) idoctype.getKey();
        return idocTypeKey.getName();
    }
    
    String getExtTypeName() {
        if (exttype==null)
            return null;
        SimpleUploadKey extTypeKey = (SimpleUploadKey) exttype.getKey();
        return extTypeKey.getName();
    }
    
    String getMessageTypeName() {
        SimpleUploadKey messageKey = (SimpleUploadKey)idocmessage.getKey();
        return messageKey.getName();
    }
    
    boolean hasExtension() {
        if(exttype == null) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * If an extension type is present it takes precedence over the base IDoc type.
     * getTypeUploadObject applies the same rule.
     */
    String getTypeName() {
        SimpleUploadKey key;
        if (hasExtension()) {
            key = (SimpleUploadKey) exttype.getKey();
        } else {
            key = (SimpleUploadKey) idoctype.getKey();
        }
        return key.getName();
    }
    
    UploadObject getTypeUploadObject() {
        if (exttype != null) {
            return exttype;
        } else {
            return idoctype;
        }
    }
    
    public UploadObject getIdocUploadObject() {
        return idoc;
    }
    
    /**
     * Creates a new UploadKey for iSegment type and the given name and tries
     * to lookup a corresponding UploadObject in the UploadSet. Throws a
     * NotFoundException if the key is not found.
     * @param name The name of the Segment we want to be returned.
     */
    UploadObject getSegment(String name) throws NotFoundException {
        // Segments are registered under type "iseg". The lookup only finds objects that initState
        // placed in objsSet.
        SimpleUploadKey lookupKey = new SimpleUploadKey("iseg", name);
        UploadObject segment = (UploadObject) objsSet.get(lookupKey);
        if (segment != null) {
            return segment;
        } else {
            log.errorWithID("IBF.corelib.004354", "Object Not Found");
            throw new NotFoundException(lookupKey);
        }
    }
    
    /**
     * Get the XML document object representation of the Idoc instance UploadObject.
     * @return The IDoc instance UploadObject as an XElement.
     */
    XElement getIdoc() {
        return parse(getIdocUploadObject());
    }
    
    /**
     * Get the XML document object representation of the type Upload Object (ext or idoc)
     * @return The the type Upload Object (ext or idoc) as an XElement
     */
    XElement getType() {
        return parse(getTypeUploadObject());
    }
    
    XElement getSegment(SimpleUploadKey key) throws NotFoundException {
        UploadObject seg = (UploadObject) objsSet.get(key);
        if (seg == null) {
            log.errorWithID("IBF.corelib.004355","Object Not Found");
            throw new NotFoundException(key);
        }
        return parse(seg);
    }
    
    public UploadObject getRootUploadObject() {
        return idoc;
    }
    
    /**
     * Check whether the given objSet corresponds to a set of upload objects of
     * type idoc and sets the field values of the receiving object accordingly
     */
    private boolean initState(UploadObject[] objSet) {
        boolean isIdocSet = false;
        int objSetLength = objSet.length;
        for (int i =0; i< objSetLength; i++) {
            SimpleUploadKey currentKey = (SimpleUploadKey) objSet[i].getKey();
            UploadObject currentObj = objSet[i];
            if ( currentKey.getType().equals("idoc")) {
                isIdocSet = true;
                idoc = currentObj;
            } else if ( currentKey.getType().equals("ityp")) {
                idoctype = currentObj;
            } else if ( currentKey.getType().equals("iext")) {
                exttype = currentObj;
            } else if ( currentKey.getType().equals("imsg")) {
                idocmessage = currentObj;
            }
            objsSet.put(currentKey, currentObj);
        }
        if (isIdocSet) {
            if (idoctype == null) isIdocSet = false;
            if (idocmessage == null) isIdocSet = false;
        }
        return isIdocSet;
    }
    
    
    /**
     * Only objs[0] is inspected. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isIdoc(UploadObject[] objs) {
        String type = objs[0].getKey().getType();
        if (type.equals("idoc"))
            return true;
        else
            return false;
    }

    
    /**
     * Looks only at the first object's type id. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isIdoc(XiObject[] objs) {
        if (objs[0].getXiKey().getTypeId().equals(XiTypeId.CLASSIC_IDOC))
            return true;
        else
            return false;
    }
}
