/*
 * Caches the application context objects for each DXILINK element of the data manager's parent
 * container, looked up through ContextObjectUtils, and hands them out as arrays. The constructor
 * calls collectContextObjects, which clears the map and rebuilds it from the current parent
 * container on every call. getContextObjects only reads that cache, so it reflects the container
 * as of the last collect. refreshContextObjects and getComponentVersion work apart from the cache.
 */
package com.sap.aii.ib.bom.condition.xi71.data;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.ContextObjectUtils;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.util.ContextObjectService;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @see com.sap.aii.ib.bom.condition.xi71.data.DataManager
 */
public class ConditionContextObjectUtil implements Serializable{
    
    private static final long serialVersionUID = 42L;

    /**
     * Keys are ContainerElements; each value is the List returned by getAppContextObjects, or null
     * when that lookup threw.
     */
    HashMap mesgCOMap = new HashMap();

    ContextObjectService coService;

    ContextObjectUtils coUtil;

    Container parentCont;

    DataManager mngr;

    /**
     * coUtil and cos hold only the most recent element's lookup and are overwritten on each loop
     * pass.
     */
    List cos;

    public ConditionContextObjectUtil(DataManager mngr) {
        this.mngr = mngr;
        this.coService = new ContextObjectService();
        this.parentCont = this.mngr.getParentContainer();
        collectContextObjects();

    }

    protected void collectContextObjects() {

        this.mesgCOMap.clear();

        // The parent container is read again here so that a later call sees a replaced container;
        // with no container the map stays empty.
        this.parentCont = this.mngr.getParentContainer();

        if ( this.parentCont == null ) {
            return;
        }

        //Calculate the Context Objects for all the DXILINK elements
        Iterator contIter = this.parentCont.getIterator(true);

        while ( contIter.hasNext() ) {
            ContainerElement ele = (ContainerElement) contIter.next();
            // The map was just cleared, so containsKey only skips an element the iterator returns
            // twice, keeping its first lookup.
            if ( "DXILINK".equals(ele.getTypeDescriptor())
                    && !this.mesgCOMap.containsKey(ele) ) {
                XiReference xiref = (XiReference) ele.getType();

                if ( xiref != null ) {
                    NamespaceMapping map = ele.getOwner().getNamespaceMap();
                    this.coUtil = new ContextObjectUtils(xiref, map);
                    this.cos = null;
                    try {
                        // If the lookup fails, the error is only logged. The element is then
                        // mapped to null, because cos is reset above.
                        this.cos = this.coUtil.getAppContextObjects();
                    } catch ( BaseException e ) {
                        Logger.getLogger(getClass()).error("collectContextObjects() ", e);

                    }
                    this.mesgCOMap.put(ele, this.cos);
                }
            }
        }
    }

    public ContextObject[] getContextObjects(ContainerElement ele) {

        List coList = (List) this.mesgCOMap.get(ele);
        if ( coList != null ) {
            // toArray with a typed array, so the cast to ContextObject[] succeeds
            return (ContextObject[]) coList.toArray(new ContextObject[coList.size()]);
        }
        // An unknown element and one whose lookup failed both give an empty array, never null.
        return new ContextObject[0];

    }

    public void refreshContextObjects() {

        // Only the binding expressions are refreshed; mesgCOMap is rebuilt only by
        // collectContextObjects.
        Iterator contObjs = this.mngr.getBindingExpressionsCo().iterator();
        while ( contObjs.hasNext() ) {
            this.coService.refreshContextObject((Expression) contObjs.next());
        }
    }

    public String getComponentVersion(ContainerElement ele) {

        // A null type or null context raises NullPointerException, which is turned into a null
        // result.
        try {
            return ((XiReference) ele.getType()).getContext().toString();
        } catch ( NullPointerException ne ) {
            return null;
        }
    }
}
