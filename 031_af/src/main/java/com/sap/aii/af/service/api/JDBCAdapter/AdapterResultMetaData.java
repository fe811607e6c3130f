/*
 * Has no methods; implementing it adds the type alone, with no behaviour required of the
 * implementer.
 */
package com.sap.aii.af.service.api.JDBCAdapter;

public interface AdapterResultMetaData
{
}
