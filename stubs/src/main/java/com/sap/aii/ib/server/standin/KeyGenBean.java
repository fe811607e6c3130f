// Part of the stand-in for the builder server (see BuilderServer): the key generator session bean
// (business interface ib.sbeans.keygen.KeyGenBI, called members only). Each asked field gets a
// new value that no active object of the type holds in its key and that no earlier call
// has handed out.
package com.sap.aii.ib.server.standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

public class KeyGenBean {

    private static final Set<String> RESERVED = new HashSet<>();

    public Map generateFieldValues(XiTypeId natureId, Set type) {
        Map<Object, String> values = new HashMap<>();
        for (Object field : type) {
            String value;
            do {
                value = GUIDFactory.getInstance().createGUID().toHexString();
            } while (!reserve(natureId, String.valueOf(field), value));
            values.put(field, value);
        }
        return values;
    }

    private static boolean reserve(XiTypeId natureId, String field, String value) {
        synchronized (RESERVED) {
            for (XiObject obj : BuilderServer.get().find(new XiTypeId[] {natureId}, new HashMap<>())) {
                if (Arrays.asList(obj.getXiKey().getKeyElements()).contains(value)) {
                    return false;
                }
            }
            return RESERVED.add(natureId + "/" + field + "/" + value);
        }
    }
}
