/*
 * Wraps a JCo function so that its parameter lists come back as JcoParameterList views and its
 * execution errors as JcoException.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;

public class Function implements JcoFunction {
    
    private JCoFunction function = null;
    
    public static Function make(JCoFunction function) {
        if (function == null) {
            return null;
        }
        return new Function(function);
    }
    
    private Function(JCoFunction function) {
        this.function = function;
    }
    
    /**
     * The changing list is appended after the import list, and the export view below does the
     * same. Changing parameters are therefore reachable through both views. With no import list
     * the result is null even when changing parameters exist.
     */
    public JcoParameterList getImportParameterList() {
        return ParameterList.make(
        function.getImportParameterList(),
        function.getChangingParameterList());
    }
    public JcoParameterList getExportParameterList() {
        return ParameterList.make(
        function.getExportParameterList(),
        function.getChangingParameterList());
    }
    public JcoParameterList getTableParameterList() {
        return ParameterList.make(function.getTableParameterList());
    }
    public JcoParameterList getChangingParameterList() {
        return ParameterList.make(function.getChangingParameterList());
    }
    public String getName() {
        return function.getName();
    }
    /**
     * The destination's content must be a JCoDestination, as Destination in this package provides.
     */
    public void execute(JcoDestination destination)  {
        try {
            function.execute((JCoDestination) destination.getContent());
        } catch (JCoException ex) {
            throw Factory.makeException(ex);
        }
    }
    /**
     * Returns the raw JCoFunction, which Destination.execute casts back.
     */
    public Object getContent() {
        return function;
    }
}
