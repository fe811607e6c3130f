package com.sap.aii.adapter.file.varsubst;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;

import java.util.Map;

/**
 * An interface of that has to be implemented by all variable data source
 * types, such as how to determine the values of variables.
 */
public interface VariableDataSource
{
    /**
     * Initializes the variable data source. This is primarily used by data
     * sources to make sure that the variables that belong to them are set
     * correctly. This
     * method may not do anything important if the data source is a
     * static source (such as a message, where values are already known).
     *
     * @param variables The variables to check (Map&lt;String, String&gt;).
     * @throws VariableDataSourceException If an error occurs.
     */
    public void init(Map variables) throws VariableDataSourceException;

    /**
     * Checks whether the given variabl can be resolved by this data source.
     *
     * @param variable The name of the variable to resolve.
     * @param value The value of the variable to resolve.
     * @return <code>true</code> if the variable can be resolved by this
     *         data source, <code>false</code> if not.
     */
    public boolean isResolvable(String variable, String value);

    /**
     * Resolves the values of all variables this data source is responsible
     * for, using a reference message.
     *
     * @param message The message to resolve.
     * @param map The map to put all values in.
     * @throws VariableDataSourceException if an error occurs.
     */
    public void resolveVariables(XMBMessage message, VariableMap map)
    throws VariableDataSourceException;

    /**
     * Resolves the values of all variables this data source is responsible
     * for, if they can be resolved without a message like, for instance,
     * environment variables.
     *
     * @param map The map to put all values in.
     * @throws VariableDataSourceException if an error occurs.
     */
    public void resolveVariables(VariableMap map) throws VariableDataSourceException;
}
