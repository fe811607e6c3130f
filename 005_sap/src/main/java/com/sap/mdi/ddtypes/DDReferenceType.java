/*
 * Models a dictionary reference type whose target is either a built-in or generic type built on
 * the spot, or a named type resolved later through the factory. DDField and DDTabletype construct
 * it with the referenced name; getTypeKind asks the backend for that name's nametab header and
 * maps its TABTYPE and TABFORM codes to a kind string.
 */
package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoRepository;

/**
 * Class representing a reference type in the ABAP Dictionary.
 */
public class DDReferenceType extends DDType {

    /**
     * Constructor for internal use.
     */
    public DDReferenceType(DDFactory factory, JcoRecord dfies, String typeName) {
        super(factory);

        // Built-in names and the generic names any, data, instance and object get a DDBuiltInType
        // child right away, linked back through setParent, because a factory lookup by name would
        // not yield them.
        if (DDBuiltInType.isBuiltIn(typeName) ||
            0 == typeName.compareToIgnoreCase("any") ||
            0 == typeName.compareToIgnoreCase("data") ||
            0 == typeName.compareToIgnoreCase("instance") ||
            0 == typeName.compareToIgnoreCase("object") )
        {
           // Built In type, would be missed in determining the
           // correct getChildDDObject for e.g. _fixpt, any etc.
           DDBuiltInType builtInType = new DDBuiltInType(dfies,typeName);
           setChild(builtInType);
           builtInType.setParent(this);
        }
        else {
           // Only the name is kept here; DDObject.getChild fetches the object from the factory on
           // first access, using whatever locale the caller sets afterwards (DDField sets one,
           // otherwise it stays null).
           setChildName(typeName);
        }
    }

    // public methods

    /**
     * Returns the reference type kind which this type points to.
     * @return<BR>
     * <tt>"Structure"       </tt><BR>
     * <tt>"DDDataelement"   </tt><BR>
     * <tt>"DatabaseStructure" </tt><BR>
     * <tt>"FlatStructure"   </tt>
     */
    private String getTypeKind() {
        JcoRepository  repository = null;
        JcoDestination client     = null;
        DDType         ddtype     = null;
        byte           mask00     = 1;
        byte           mask01     = 2;

        String typeName = getChildName();
        JcoFunction   function       = getFactory().getFunction("DD_GET_NAMETAB_HEADER");
        JcoParameterList    input          = function.getImportParameterList();
        input.setValue(typeName, "TABNAME");
        // As in DDTabletype, the status A asks for the active version of the header.
        input.setValue("A"     , "STATUS" );

        try{
            if (getFactory().execute(function)) {
              JcoParameterList output    = function.getExportParameterList();
              String            tabtype  = output.getStructure("X030L_WA").getString("TABTYPE");
              String            tabform  = output.getStructure("X030L_WA").getString("TABFORM");

              if (0 == tabtype.compareToIgnoreCase("E")+
                       tabform.compareToIgnoreCase("J")) {
                    return "DDDataelement";
              } else if (0 == tabtype.compareToIgnoreCase("L")+
                       tabform.compareToIgnoreCase("J")){
                     return "Structure";

              } else if (0 == tabtype.compareToIgnoreCase("P")+
                       tabform.compareToIgnoreCase("T") ||
                       0 == tabtype.compareToIgnoreCase("C")+
                       tabform.compareToIgnoreCase("T")){
                        return "DatabaseStructure";

              } else if (0 == tabtype.compareToIgnoreCase("J")+
                       tabform.compareToIgnoreCase("J") ||
                       0 == tabtype.compareToIgnoreCase("J")+
                       tabform.compareToIgnoreCase("V"))
              {
                 int               flag3    = output.getStructure("X030L_WA").getInt("FLAG3");
                 // Bit 1 and bit 2 of FLAG3 are the nested and deep flags tested in DDStructure;
                 // for example FLAG3 = 2 gives Structure, while FLAG3 = 4 sets neither bit and
                 // gives FlatStructure.
                 if ((flag3 & mask00) != 0 | (flag3 & mask01) != 0){
                     return "Structure";
                  }else {
                       return "FlatStructure";
                  }
              }
              else {
                  // Every other TABTYPE and TABFORM pair falls back to DatabaseStructure.
                  return "DatabaseStructure";
              }
            }
            else {
                // A failed execute yields null, whereas an exception thrown while reading the
                // result prints its message and ends in the " " returned below.
                return null;
            }
        }
        catch (Exception ex){
            System.out.println("Exception caught: " + ex.getMessage());
        }
      return " ";
    }// getTypeKind

}
