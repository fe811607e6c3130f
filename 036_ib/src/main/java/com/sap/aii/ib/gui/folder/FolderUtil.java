/*
 * Builds a reference for a new folder by asking the key-generation service to generate the folder
 * type's NAME field. That value becomes the folder key's single field, and the key is bound to the
 * given version context.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.keygen.KeyGenException;
import com.sap.aii.ib.core.keygen.KeyGenServiceProvider;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class FolderUtil {

    private FolderUtil() {
        // do nothing
    }

    public static XiReference createNewKey(VersionContext pContext) {
        try {
            Set<String> kset = new HashSet<String>();
            kset.add("NAME");

            Map kvals = KeyGenServiceProvider.getKeyService().generateFieldValues(XiTypeId.FOLDER, kset);

            String val = (String) kvals.get("NAME");

            XiKey key = XiKey.getInstance(XiTypeId.FOLDER, new String[]{val});

            return XiReference.Factory.getInstance(key, pContext);
        } catch (KeyGenException ex) {
            // Wraps the checked key-generation failure in a runtime exception, so callers need not
            // declare it.
            throw new BaseRuntimeException(ex);
        }
    }

}
