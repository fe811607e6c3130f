package com.sap.aii.repclient.api.obj;

/**
 * Top level IntegrationModel object that represents interchange format objects (i.e, message types).
 */
public class Message extends RepObject {
    
}
