/*
 * Named parameter store; Context exposes getParameters as the transformation parameters.
 */
package com.sap.aii.mappingtool.tf3.rt;

import java.util.Map;

public interface GlobalContainer {
    public void setParameter(String name, Object value); 
    public Object getParameter(String name);
    public Map getParameters(); 
}
