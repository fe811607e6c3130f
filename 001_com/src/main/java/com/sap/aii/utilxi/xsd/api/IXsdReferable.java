/*
 * A schema node that refers to another by qualified name.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XName;

public interface IXsdReferable {
    XName getRef();
}
