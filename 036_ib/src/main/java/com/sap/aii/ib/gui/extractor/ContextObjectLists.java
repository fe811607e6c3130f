package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.cpa.DynamicAdapterAttribute;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.CtxInformationService;
import com.sap.aii.ib.bom.ifr.CtxInformationServiceProvider;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ContextObjectLists.
 * Utility class to provide several lists of context objects.
 */
public class ContextObjectLists {

    /** The Constant myLogger. */
    private static final Logger myLogger = Logger.getLogger(ContextObjectLists.class.getName());

    /**
     * Gets the context objects.
     * 
     * @param fromDynamic include dynamic context objects?
     * @param fromHeader include header context objects?
     * @param fromAddress include address context objects? (only considered if fromHeader is false)
     * @return the context objects as list of {@link ContextObject}
     * @throws BaseException
     */
    public static List getContextObjects(boolean fromDynamic,
            boolean fromHeader,
            boolean fromAddress) throws BaseException {
        // Order is dynamic first, then header or address; address objects are read only when
        // header objects are not requested.
        List contextObjects = new ArrayList();
        if (fromDynamic) {
            contextObjects.addAll(getDynamicContextObjects());
        }
        if (fromHeader) {
            contextObjects.addAll(getAllHeaderContextObjects());
        }
        else if (fromAddress) {
            contextObjects.addAll(getAddressContextObjects());
        }
        return contextObjects;
    }

    /**
     * Returns all address context objects.
     * 
     * @return the address context objects
     */
    public static List getAddressContextObjects() {
        // Address objects are technical kind 5 and are tagged "HE".
        myLogger.debug("......reading Address COs from Repository");
        List result = new ArrayList();
        addTechCtxObjs(result, 5, "HE"); // HEADER
        return result;
    }

    /**
     * Returns all header context objects.
     * 
     * @return the all header context objects
     */
    public static List getAllHeaderContextObjects() {
        // Header objects are technical kind 1 and are tagged "HE".
        myLogger.debug("......reading all Header COs from Repository");
        List result = new ArrayList();
        addTechCtxObjs(result, 1, "HE"); // HEADER
        return result;
    }

    /**
     * Returns all dynamic context objects.
     * 
     * @return the dynamic context objects
     * @throws BaseException
     */
    public static List getDynamicContextObjects() throws BaseException {
        myLogger.debug("......reading dynamic Header COs from Repository");

        List result = new ArrayList();

        // Technical kind 4 objects come first, tagged "CT", then one object per dynamic adapter
        // attribute.
        addTechCtxObjs(result, 4, "CT"); // CONTENT

        // read dynamic adapter attributes
        List adapterAtts = new MiscServices().getDynamicAdapterAttributes();
        for (int i = 0; i < adapterAtts.size(); i++) {
            DynamicAdapterAttribute att = (DynamicAdapterAttribute) adapterAtts.get(i);
            XiKey key = XiKey.getNameInstance(XiTypeId.CONTEXT_OBJECT, att.getName(), att.getNamespace());
            // Adapter attributes always become single-valued "xsd:string" objects with an empty
            // description in the directory version context.
            ContextObject co = new ContextObject(XiReference.Factory.getInstance(key, VersionContext.Factory.getDirInstance()), "", "xsd:string", Boolean.FALSE, // isMultiple
                    new NamespaceMapping(), "CT"); // CONTENT
            result.add(co);
        }

        return result;
    }

    /**
     * Adds the tech ctx objs.
     * 
     * @param list the list
     * @param kind the kind
     * @param type the type
     */
    private static void addTechCtxObjs(List list, int kind, String type) {
        // add technical CO dummies ...
        CtxInformationService ctxsrv = CtxInformationServiceProvider.getCtxInformationService();
        List colist = ctxsrv.getTechnicalContextObjects(kind);
        for (int i = 0; i < colist.size(); i++) {
            XiKey key = (XiKey) colist.get(i);
            ContextObject co = new ContextObject(XiReference.Factory.getInstance(key, VersionContext.Factory.getDirInstance()), "", ctxsrv.getTechnicalKind(key), new Boolean(ctxsrv
                    .isTechnicalMulti(key)), // isMultiple
                    new NamespaceMapping(), type);
            list.add(co);
        }
    }

}
