/*
 * Puts a JCo parameter list, optionally followed by a second list, into Record's merged field
 * view; the cast to JCoRecord relies on JCo parameter lists being records, and a null first list
 * yields null.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecord;
import com.sap.mdi.jco.JcoParameterList;

public class ParameterList
    extends Record 
    implements JcoParameterList {

    public static ParameterList make(JCoParameterList parameterList) {
        return make(parameterList, null);
    }

    public static ParameterList make(JCoParameterList basicList, JCoParameterList appendList) {
        if (basicList == null) return null;
        return new ParameterList(basicList, appendList);
    }

    private ParameterList(JCoParameterList basicList, JCoParameterList appendList) {
        super((JCoRecord) basicList, (JCoRecord) appendList);
    }
}
