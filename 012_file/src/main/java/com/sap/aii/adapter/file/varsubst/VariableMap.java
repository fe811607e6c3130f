package com.sap.aii.adapter.file.varsubst;

/**
 * This interface retrieves and sets values for arbitrary variables.
 */
public interface VariableMap
{
    /**
     * Sets the value of a variable inside the file mapping substitution table.
     *
     * @param name  The name of the variable.
     * @param value The new value for this variable.
     */
    public void setVariable(String name, String value);

    /**
     * Gets the current value of a variable inside the file mapping substitution
     * table.
     *
     * @param name The name of the variable.
     * @return The current value for this variable or <code>null</code> if the
     *         current variable could not be found in the substitution table.
     */
    public String getVariable(String name);
}
