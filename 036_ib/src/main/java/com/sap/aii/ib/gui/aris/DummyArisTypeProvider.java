/*
 * Implements the ARIS type provider with fixed empty answers. Every map and collection getter
 * returns an immutable empty map or list, most name lookups return null, and the type-number
 * mapping returns 0 without throwing. The init and clear methods do nothing, and no method reads
 * or keeps any state.
 */
package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.bom.gen.XiObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class DummyArisTypeProvider implements IArisTypeProvider {
    public Map getModelTypeMap() {
        return Collections.EMPTY_MAP;
    }

    public String getModelTypeName(Integer typenum) {
        return null;
    }

    public String getModelTypeNameByGUID(String typeguid, Integer typenum) {
        return null;
    }

    public Map getObjDefTypeMap() {
        return Collections.EMPTY_MAP;
    }

    public Map getSymbolMapForObjType(Integer p_nObjType) {
        return Collections.EMPTY_MAP;
    }

    public String getObjDefTypeName(Integer typenum) {
        return null;
    }

    public Map getCxnDefTypeMap() {
        return Collections.EMPTY_MAP;
    }

    public String getCxnDefTypeName(Integer typenum) {
        // Unlike the other name lookups, which return null, this one returns an empty string, so
        // callers can concatenate or compare the result without a null check.
        return "";
    }

    public Collection getAllowedAttributes(XiObject obj) {
        return Collections.EMPTY_LIST;
    }

    public Collection getAllowedAttributes(Integer typenum, int itemKind) {
        return Collections.EMPTY_LIST;
    }

    public int getTypeNumFromNodeType(int nodeType) throws Exception {
        return 0;
    }

    public String getAttributeLabel(int attrTypeNum) {
        return null;
    }

    public void clearMaps() {
    }

    public Map getUserDefModelMap() {
        return Collections.EMPTY_MAP;
    }

    public void initARISClient() {
    }

}
