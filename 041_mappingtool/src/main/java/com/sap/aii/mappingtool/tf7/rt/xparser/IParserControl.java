/*
 * Controls a parser run: its input URL, start, run, halt and reset, value listeners to add or
 * remove, an exception listener, a namespace URI map, a thread name and a multi-pass flag.
 */
package com.sap.aii.mappingtool.tf7.rt.xparser;

import com.sap.aii.mappingtool.tf7.ValueListener;

import java.net.URL;
import java.util.Map;

public interface IParserControl {
    public void setURL(URL _inUrl);

    public void start();

    public void run();

    public void halt();

    public void reset();

    public void addValueListener(ValueListener _vl);
    
    public void removeValueListener(ValueListener _vl);

    public void setMorePassNeeded(boolean mlaMode);

    public void setThreadName(String string);

    public void setExceptionListener(ExceptionListener _el);
    
    public void setUriMap(Map _map);
   
}
