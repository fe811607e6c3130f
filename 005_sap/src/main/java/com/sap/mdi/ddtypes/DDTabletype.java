package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoStructure;

import java.util.Locale;

/**
 * Class representing a table type as it is described by the ABAP Dictionary.
 */
public class DDTabletype extends DDUserDefType {
    private String     linetypeName  = " ";
    private String     rowkind   = " "; // Kind of the line type.
    private int        typelen   = 0;   // maximale Feldlaenge bei Flat Line_types
    private String     mac       = " "; // Has_searchhelp.

    private String     f4available = " ";
    private String     description = null;
    private Locale     locale    = null;

    /**
     * Constructor for internal use.
     */
    public DDTabletype(DDFactory factory, JcoRecord dfies, JcoRecord x030l, Locale locale) {
        super(factory, x030l);
        this.locale  = locale;
        setName(dfies.getString("TABNAME"));
        // The line-type kind is read from the BUFSTATE column of X030L: "R" means reference, empty
        // means built-in, and anything else a named type.
        rowkind       = x030l.getString("BUFSTATE");
        // This result is not used.
        dfies.getString("DATATYPE");

        if (0 == rowkind.compareToIgnoreCase("R") ) {
            // line type is a reference
            linetypeName = x030l.getString("REFNAME");
            DDReferenceType referenceType =
                new DDReferenceType(factory, dfies, linetypeName);
            setChild(referenceType);
            referenceType.setParent(this);

        } else if (0 == rowkind.length()) {
            // Built-In ABAP Types:

            DDBuiltInType builtInType = new DDBuiltInType(dfies);
            setChild(builtInType);
            builtInType.setParent(this);

        } else {
            // Only named line types set typelen, MAC and F4 data; the other branches keep 0 and "
            // ", so the flag getters return false.
            linetypeName = dfies.getString("ROLLNAME");
            setChildName(linetypeName);
            typelen = x030l.getInt("TABLEN");
            mac        = dfies.getString("MAC");
            f4available = dfies.getString("F4AVAILABL");
        }
    }

    // public methods

    /**
     * Returns the linetype of the internal table.
     * @return<BR>
     * <tt>"Structure"       </tt><BR>
     * <tt>"Tabletype"       </tt><BR>
     * <tt>"DDDataelement"   </tt><BR>
     * <tt>"ReferenceType"   </tt><BR>
     * <tt>"DDBuiltInType"   </tt><BR>
     */
    public String getLinetype() {
        // Mapping checks S, L, E and R; any other rowkind, including empty, is reported as
        // DDBuiltInType.
        if (0 == rowkind.compareToIgnoreCase("S") ) {
            // Structure
            return "Structure";
        } else if (0 == rowkind.compareToIgnoreCase("L") ) {
            // Tabletype
            return "Tabletype";
        } else if (0 == rowkind.compareToIgnoreCase("E") ) {
            // Dataelement
            return "DDDataelement";
        } else if (0 == rowkind.compareToIgnoreCase("R") ) {
            // Reference Type
            return "ReferenceType";
        }
        return "DDBuiltInType";
    }

    /**
     * Returns true if the linetype of internal tables is a Reference
     **/
    public boolean hasReference() {
        if (0 == rowkind.compareToIgnoreCase("R") ) return true;
        return false;
    }

    /**
     * Returns the Linetypename of the internal table.
     * @return name of the linetype
     **/
    public String getLinetypeName() {
        return linetypeName;
    }

    /**
     * Returns the maximum length of flat index based Linetypes
     * @return maximum length
     **/
    public int getTypelen() {
        return typelen;
    }

    /**
     *  Returns true if the field has a search help.
     *
     *  @return Flag for search help
     */
    public boolean hasSearchhelp() {
        return mac.equalsIgnoreCase("X"); //$NON-NLS-1$
    }

   /**
	 * Returns true if the Tabletype has F4 (Search help) support.
	 * 
	 * @return <code>true</code> if the Tabletype has F4 support;
	 *         <code>false</code> otherwise
	 */
    public boolean hasF4() {
        return f4available.equalsIgnoreCase("X"); //$NON-NLS-1$
    }


    /**
     * Returns the description of the Tabletype.
     *
     * @return  description of a Tabletype
     */
    public String getDescription() {
        // Once loaded, the description is cached; failures return " " without caching, so the call
        // is repeated.
        if (description != null) return description;

        JcoFunction       function = getFactory().getFunction("MDI_TTYP_INFO_GET"); //$NON-NLS-1$
        if (function == null) return " ";

        JcoParameterList       input    = function.getImportParameterList();

        input.setValue(getName(), "TTYP_NAME");
        JcoStructure getState = input.getStructure("GET_STATE");
        // Only the active header is requested; the inactive header and key fields are left blank.
        getState.setValue("A",  "TTYP");                // Header tab active version
        getState.setValue(" " , "TTHD");                // Header tab inactive version
        getState.setValue(" " , "TTKF");                // Key fields inactive version

        String lang = getFactory().getSAPLang(locale);
        if (lang != null && ! ("".equals(lang.trim()) ) ) {
            input.setValue(lang, "LANGU");
        }
        // WITHTEXT "X" is needed so DD40V_WA_A carries DDTEXT in the chosen language.
        input.setValue("X", "WITHTEXT");

        if (!getFactory().execute(function)) return " ";
        JcoParameterList paraList = function.getExportParameterList();
        description = paraList.getStructure("DD40V_WA_A").getString("DDTEXT");

        return description;
    }

}
