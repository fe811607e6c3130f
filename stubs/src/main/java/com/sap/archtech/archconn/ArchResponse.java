// Stand-in for the archive server's connector (outside code): the answer to one command.
package com.sap.archtech.archconn;

import java.io.InputStream;
import java.util.ArrayList;

import com.sap.archtech.archconn.values.IndexPropDescription;
import com.sap.archtech.archconn.values.IndexPropValues;
import com.sap.archtech.archconn.values.SessionInfo;
import com.sap.archtech.archconn.values.TechResKey;

public class ArchResponse {

    int statusCode;
    String protMessage;
    ArrayList resourceData = new ArrayList();
    SessionInfo sessionInfo;
    TechResKey resKey;
    IndexPropValues indexValues;
    InputStream body;
    IndexPropDescription indexProps;

    /** @return the server's message text, which for a failed command tells the error */
    public String getErrorMessage() {
        return protMessage;
    }

    public IndexPropDescription getIndexProps() {
        return indexProps;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getProtMessage() {
        return protMessage;
    }

    public ArrayList getResourceData() {
        return resourceData;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public TechResKey getResKey() {
        return resKey;
    }

    public IndexPropValues getIndexValues() {
        return indexValues;
    }

    public InputStream getBody() {
        return body;
    }
}
