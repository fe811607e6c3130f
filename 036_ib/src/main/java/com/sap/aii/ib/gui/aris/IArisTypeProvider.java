/*
 * Declares lookups of ARIS model, object-definition and connection-definition types, their
 * symbols, user-defined models and allowed attributes by type number, plus map clearing and client
 * initialization; DummyArisTypeProvider implements it with empty results.
 */
package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.bom.gen.XiObject;

import java.util.Collection;
import java.util.Map;

public interface IArisTypeProvider {
    public Map getModelTypeMap();

    public String getModelTypeName(Integer typenum);

    public String getModelTypeNameByGUID(String typeguid, Integer typenum);

    public Map getObjDefTypeMap();

    public Map getSymbolMapForObjType(Integer p_nObjType);

    public String getObjDefTypeName(Integer typenum);

    public Map getCxnDefTypeMap();

    public String getCxnDefTypeName(Integer typenum);

    public Collection getAllowedAttributes(XiObject obj);

    public Collection getAllowedAttributes(Integer typenum, int itemKind);

    /**
     * Declared to throw, so callers must handle a node type that cannot be mapped.
     */
    public int getTypeNumFromNodeType(int nodeType) throws Exception;

    public String getAttributeLabel(int attrTypeNum);

    public void clearMaps();

    public Map getUserDefModelMap();

    public void initARISClient();
}
