package com.sap.aii.ib.bom.flib;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;

/**
 * Reader for function libraries.
 * 
 */
public class FunctionLibraryReader {

    /**
     * Reads the function library for the given reference. Always returns null.
     * 
     * @param _ref
     *            the reference to the BOMObject
     * @return null
     * 
     * 
     */
    public FunctionLibrary read(XiReference _ref) throws OaPermissionException, ObjectAccessException,
        NotFoundException {
        // No function library is ever read; callers always get null and must handle it.
        return null;
    }
}
