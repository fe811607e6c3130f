package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.cpa.generic.PasswordValue;

/**	<p>The interface {@link GenericPropertyExchange} is the central transport instance for data inside generic processing.</p> 
	<p>{@link GenericPropertyExchange} gives access to a {@link PropertyContainer}, 
	   a container for properties.</p>
*/
public interface GenericPropertyExchange{

    /**
     * <p>Informs the PropertyExchange, that it has been modified so 
     * that it can react on this, if required (e.g. set dirty to true).</p>
     */
    void setModified();


    /**
     * <p>Sets a value for a scalar property.</p>
     * @param name
     *      <p>the name of the property</p>
     * @param value
     *      <p>the value of the property</p>
     */
    void setScalarProperty(AttributeKey name, String value);

    /**
     * <p>Sets a value for a password property.</p>
     * @param name
     *      <p>the name of the property</p>
     * @param value
     *      <p>the value of the property</p>
     */
    void setPasswordProperty(AttributeKey name, PasswordValue value);

    /**
     * <p>Deletes a scalar or password property.</p>
     * 
     * @param name
     *        <p>the name of the property</p>
     */
    void deleteProperty(AttributeKey name);

    /**
     * <p>Gets a string from a scalar property.</p>
     * @param name
     *      <p>the name of the property</p>
     * @return
     *      <p>the value of the property</p>
     */
    String getScalarPropertyValue(AttributeKey name);

    /**
    * <p>Gets a password value specified by the parameter "name".</p>
    * @param name
    *      <p>the name of the password property</p>
    * @return 
    * 			<p>the value of the property</p>
    **/
    PasswordValue getPasswordPropertyValue(AttributeKey name);
    
    /**
     * <p>Gets a string from a table property.</p>
     * @param name
     *     <p>the name of the property</p>
     * @param row
     *     <p>the number of the row</p>
     * @param field
     *     <p>the name of the field</p>
     */
    String getTablePropertyValue(AttributeKey name, int row, String field);

    /**
     * <p>Gets the complete property container,
     * which is included in <code>GenericPropertyExchange</code>.
     * @return
     *      <p>the content of the property exchange.</p>
     */
    PropertyContainer getPropertyContainer();

    /**
     * <p>Sets a string in a table property.</p>
     * @param name
     *     <p>the name of the property</p>
     * @param row
     *     <p>the number of the row</p>
     * @param field
     *     <p>the name of the field</p>
     * @param value
     *     <p>the value to set</p>
     */
    void setTablePropertyValue(AttributeKey name, int row, String field, String value);

    /**
     * <p>Sets a complete table in a table property</p>
     * @param name
     *     <p>the name of the property</p>
     * @param table
     *     <p>the table to set</p>
     */
    void setTableProperty(AttributeKey name, TableValue table);

    /**
     * <p>Gets the number of rows of a table property.</p>
     * @param name
     *     <p>the name of the property</p>
     * @return
     *     <p>the number of rows in the table</p>
     */
    int getTablePropertyRowCount(AttributeKey name);

    /**
     * <p>Removes all entries of the property exchange.</p>
     */
	void clear();

}
