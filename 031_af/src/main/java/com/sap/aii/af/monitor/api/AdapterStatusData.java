package com.sap.aii.af.monitor.api;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class describes a single adapter state entity.<br><br>
 * NOTE: the assignability to text and parameter list must be like:<br /><br />
 * <code> text.length == params.length </code><br />
 * 
 */
public class AdapterStatusData
    implements java.io.Serializable, java.lang.Comparable {
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/api/AdapterStatusData.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
        private String name;
        
        private Status status;
        
    	private String[] textData;
        
    	private ArrayList parameters;

    /** Creates a new AdapterStatusData object.
     */
    public AdapterStatusData (String name, Status status, String text, Object[] params) {
        this(name, status, text);
        
        final String SIGNATURE = "AdapterStatusData(String name, Status status, String text, Object[] params)";
        TRACE.entering(SIGNATURE, new Object[] {name, status, text, params});

        // Replaces the list set by the delegated constructor, so this object holds one parameter
        // entry, for its single text.
        parameters = new ArrayList();
		addParamsEntry(params);		
        
        TRACE.exiting(SIGNATURE);
    }

    public AdapterStatusData(String name,
                             Status status,
                             String[] text,
                             ArrayList params) {
        // Delegating sets name and status defaults and a single empty text with one empty
        // parameter entry; textData and parameters are then replaced below unless text is empty.
        this(name, status, (String) null);

        final String SIGNATURE = "AdapterStatusData(String name, Status status, String[] text, Object[][] params)";
        TRACE.entering(SIGNATURE, new Object[] {name, status, text, params});
        
        if (text == null) {
            throw new NullPointerException("Parameter text[] was null");
        }
        
        // Null texts are replaced with "" in the caller's array itself, which this object then
        // keeps as textData.
        for (int i = 0; i < text.length; i++) {
        	if (text[i] == null) {
        		text[i] = (text[i] == null ? "" : text[i]);
        	}
        }
        
        if (params == null) {
            throw new NullPointerException("Parameter params was null");
        }

        // Each text needs exactly one parameter array at the same index; for example three texts
        // need a list of size three.
        if (text.length != params.size()) {
            throw new IndexOutOfBoundsException(
                    new StringBuffer()
                            .append("Parameter text[] and params size does not equal (text[]=")
                            .append(text.length).append(", params=")
                            .append(params.size()).append(")")
                            .toString());
        }

        // Resets the list, dropping the empty entry added by the delegated constructor, so indexes
        // stay aligned with textData. With no texts, the empty entry stays with the empty text.
        if (text.length > 0) {
            this.textData = text;
            this.parameters = new ArrayList();
        }

        for (int i = 0; i < params.size(); i++) {
            if (params.get(i) == null) {
                // A null list element becomes an empty parameter array, keeping the
                // text-to-parameter index mapping intact.
                addParamsEntry(new Object[0]);
            } else if (!(params.get(i) instanceof Object[])) {
                throw new ClassCastException(new StringBuffer()
                        .append("Element ").append(i)
                        .append(" of argument params is not of type ")
                        .append("Object[]").toString());
            } else {
                // Rethrows the failure with the element index so the caller can find which
                // parameter array was rejected.
                try {
                    addParamsEntry((Object[]) params.get(i));
                } catch (ClassCastException e) {
                	TRACE.catching(SIGNATURE, e);
                	                	
                	throw new ClassCastException(
                        new StringBuffer()
                                .append("Element ").append(i)
                                .append(" of argument params generated a error: ")
                                .append(e.toString()).toString());
                }
            }
        }
        
        TRACE.exiting(SIGNATURE);
    }

    public AdapterStatusData(String name, Status status, String text) {
        final String SIGNATURE = "AdapterStatusData(String name, Status status, String text)";
        TRACE.entering(SIGNATURE, new Object[] {name, status, text});
        
        this.name = (name != null ? name : "");
        this.status = (status != null ? status : Status.None);
        this.textData = new String[1];
		// Name, status and text are never null after construction; getText and compareTo rely on
		// that.
		this.textData[0] = text != null ? text : "";
        
        this.parameters = new ArrayList();
        addParamsEntry(new Object[0]);
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Every call adds exactly one entry, which keeps parameters the same length as textData.
     */
    private void addParamsEntry(Object[] param) {
        final String signature = "addParamsEntry(Object[] param)";
        TRACE.entering(signature, new Object[] { param });
               
        if (param == null) {
        	parameters.add(new Object[0]);
        } else if (param.length == 0)
        {
        	parameters.add(param);
        } else {	
            for (int idx=0; idx < param.length; idx++)
            {
            	// Null parameters are replaced with the string "null" in the caller's array, which
            	// is stored without copying.
            	if (param[idx] == null) {
            		param[idx] = "null";
            	} else {
            		// Elements must be Serializable because this object is Serializable; a failing
            		// element throws, but earlier null elements have already been replaced.
            		if (!(param[idx] instanceof Serializable))
            		{
            			ClassCastException ex = new ClassCastException(new StringBuffer()
                        		.append("Mandatory implemenattion of ").append("Serializable is missing on element ")
                        		.append(idx).append(" of param array").toString());
            			TRACE.throwing(signature, ex);

                		throw ex;
            		}
            	}
            }
            parameters.add(param);
		}
        
        TRACE.exiting(signature);
    }

    /** Name of the status data.
     *  
     * @return String 
     */
    public String getName() {
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, name);
        return name;
    }

    /** Status of the data.
     * 
     * @return Status
     */
    public Status getStatus() {
        final String SIGNATURE = "getStatus()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, status);
        return status;
    }

    /** Returns the first status text phrase of the data.
     *  <br clear="none" >It is recomended to use the method getTextArray() to get all
     * text phrases.
     * 
     * @return String
     */
    public String getText() {
        final String SIGNATURE = "getText()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, textData[0]);
        return textData[0];
    }

    /** Returns the parameter list of the first status text phrase.
     * The mapping of the parameter arrays to the related text is done through a index like:
     * <code> text[x] = params[x] </code>
     * 
     * @return Object[]
     */
    public Object[] getParams() {
        final String SIGNATURE = "getParams()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, parameters.get(0));
        return (Object[]) parameters.get(0);
    }
    
    /** Returns an array of all status text phrases of the data.
     * 
     * @return String[]
     */
    public String[] getTextArray() {
    final String SIGNATURE = "getTextArray()";
        
    TRACE.entering(SIGNATURE);            
    TRACE.exiting(SIGNATURE, textData);
    return textData;
    }

    /** Returns an array of parameters of one phrase line of the data and status list object.
     * @param textIndex the index id that points to the array object
     * @return Object[]
     * @throws IndexOutOfBoundsException by a incorrect required index.
     */
    public Object[] getParams(int textIndex) throws IndexOutOfBoundsException {
        final String SIGNATURE = "getParams(int)";
        
        TRACE.entering(SIGNATURE, new Object[] {new Integer(textIndex)});            
        TRACE.exiting(SIGNATURE, parameters.get(textIndex));
        return (Object[]) parameters.get(textIndex);
    }
    
    /** Returns a copy of the list of parameter arrays.
     * 
     * @return list of <code>Object[]</code> - not <code>null</code>
     */
    public ArrayList getParamsArray() {
        final String SIGNATURE = "getParamsArray()";
        
        TRACE.entering(SIGNATURE);
    	// Shallow copy: the list is new but the contained parameter arrays are the stored ones.
    	ArrayList result = new ArrayList(this.parameters);
        TRACE.exiting(SIGNATURE, result);    	
    	return result;    	
    }
    
    public int compareTo(Object o) {
        if (o == null) {
            throw new NullPointerException("Object o was null");
        }

        if (!(o instanceof AdapterStatusData)) {
            throw new ClassCastException(new StringBuffer().append("Got ")
                    .append(o.getClass().getName()).append(
                            " but expected AdapterStatusData.").toString());
        }

        return compareTo((AdapterStatusData) o);
    }
    
    public int compareTo(AdapterStatusData other) {
        if (other == null) {
            throw new NullPointerException("Argument was null");
        }

        // Ordering and equality use only the name, so entries with equal names but different
        // status or text compare as equal.
        return name.compareTo(other.name);
    }
    
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        // Any non-null object of another type makes equals throw instead of returning false.
        if (!(o instanceof AdapterStatusData)) {
            throw new ClassCastException(new StringBuffer().append("Got ")
                    .append(o.getClass().getName()).append(
                            " but expected AdapterStatusData.").toString());
        }

        return name.equals(((AdapterStatusData) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }   
        
}
