/*
 * Callback for parse events: context changes and named values.
 */
package com.sap.aii.mappingtool.tf3;

public interface ValueListener {

    void addContext(String context);

    void addValue(String fullName, String value);
}
