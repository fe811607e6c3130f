/*
 * Holds an IDoc interface name as message, IDoc and optional extension parts, parsed from or
 * rendered as a dot-separated string, with equality and hashing over all three parts.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import java.io.Serializable;
import java.util.Arrays;

public class IDocIfKey implements Serializable {
    
    private static final long serialVersionUID = 42;
    
    private String message;
    private String idoc;
    private String extension;
    
    public IDocIfKey(String message, String idoc, String extension) {
        this.message = message;
        this.idoc = idoc;
        this.extension = extension;
    }
    
    public IDocIfKey(String ifName) {
        if (ifName==null)
            return;
        int fp = ifName.indexOf(".");
        if (fp<0) {
            message = ifName;
            return;
        } else {
            message = ifName.substring(0, fp);
            int lp = ifName.lastIndexOf(".");
            if (lp==fp) {
                idoc = ifName.substring(fp+1);
            } else {
                idoc = ifName.substring(fp+1, lp);
                extension = ifName.substring(lp+1);
            }
        }
    }

    public String getMessage() {
        return message;
    }


    public String getIdoc() {
        return idoc;
    }


    public String getExtension() {
        return extension;
    }
    
    /**
     * Reverses the parsing, stopping at the first null part; with no message it returns null.
     */
    public String toString() {
        if (message==null)
            return null;
        if (idoc==null)
            return message;
        if (extension==null)
            return message+'.'+idoc;
        return message+'.'+idoc+'.'+extension;
    }
    
    /**
     * Compares the three parts pairwise, treating two null parts as equal, which keeps it
     * consistent with the list-based hashCode.
     */
    public boolean equals(Object o)  {
        if ((o != null) && o instanceof IDocIfKey) {
            IDocIfKey c = (IDocIfKey)o;
            return Arrays.equals(this.getArray(), c.getArray());
        } else
            return false;
    }
    
    public int hashCode() {
        return Arrays.asList(getArray()).hashCode();
    }
    
    private Object[] getArray() {
        return new String[] {
            message, idoc, extension
        };
    }

}
