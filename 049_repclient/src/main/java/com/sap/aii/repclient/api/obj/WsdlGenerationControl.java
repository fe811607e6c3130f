/*
 * Empty abstract root type that the versioned WSDL generation option classes extend.
 */
package com.sap.aii.repclient.api.obj;

public abstract class WsdlGenerationControl {


}
