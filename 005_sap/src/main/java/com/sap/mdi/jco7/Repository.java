/*
 * Supplies function templates for a destination. Five dictionary and search functions are built
 * locally from TypeDefinitions, and all other names come from the JCo repository. The partner
 * release number read at construction is passed to TypeDefinitions, so the local templates can
 * differ by release.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.AbapException;
import com.sap.conn.jco.JCo;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoRepository;
import com.sap.mdi.jco.JcoFunctionTemplate;
import com.sap.mdi.jco.JcoRepository;

public class Repository implements JcoRepository {
    
    private JCoRepository repository = null;
    private int version = 0;
    
    public static Repository make(String name, JCoDestination destination) {
        if (destination == null) return null;
        return new Repository(name, destination);
    }
    
    /**
     * Both the repository and the partner release number come from the destination when the
     * wrapper is created. A JCoException from either call is converted.
     */
    private Repository(String name, JCoDestination destination) {
        try {
            this.repository = destination.getRepository();
            this.version = destination.getAttributes().getPartnerReleaseNumber();
        } catch (JCoException ex) {
            throw Factory.makeException(ex);
        }
    }
    
    public JcoFunctionTemplate getFunctionTemplate(String name)  {
        try {
            // Names are compared case-insensitively, but each local template is created under its
            // upper-case name.
            if ("DD_GET_UCLEN".equalsIgnoreCase(name)) {
                // Only an export list is given; the imports, changing list, tables and exceptions
                // are null.
                return FunctionTemplate.make(JCo.createFunctionTemplate("DD_GET_UCLEN",
                null,
                TypeDefinitions.getUclenExport(),
                null,
                null,
                null));
            } else if ("DD_LANGU_TO_ISOLA".equalsIgnoreCase(name)) {
                // When the partner release number is 610 no template is returned. Otherwise the
                // template has only a table list.
                if (version == 610) return null;
                return FunctionTemplate.make(JCo.createFunctionTemplate("DD_LANGU_TO_ISOLA",
                null,
                null,
                null,
                TypeDefinitions.getLanguToIsolaExport(),
                null));
            } else if ("DD_DOMA_GET".equalsIgnoreCase(name)) {
                // TypeDefinitions returns the export list, the table list and the exceptions for
                // this release as the three elements of this array, in that order.
                Object [] parList = TypeDefinitions.getDomaGetExport(version);
                return FunctionTemplate.make(JCo.createFunctionTemplate("DD_DOMA_GET",
                TypeDefinitions.getDomaGetImport(),
                (JCoListMetaData) parList[0],
                null,
                (JCoListMetaData) parList[1],
                (AbapException[]) parList[2]));
            } else if ("DDIF_FIELDINFO_GET".equalsIgnoreCase(name)) {
                Object [] parList = TypeDefinitions.getFieldinfoGetExport(version);
                return FunctionTemplate.make(JCo.createFunctionTemplate("DDIF_FIELDINFO_GET",
                TypeDefinitions.getFieldinfoGetImport(),
                (JCoListMetaData) parList[0],
                null,
                (JCoListMetaData) parList[1],
                (AbapException[]) parList[2]));
            } else if ("RFC_FUNCTION_SEARCH_WITHGROUP".equalsIgnoreCase(name)) {
                // Here the array holds only the table list and the exceptions, because this
                // template has no export list.
                Object [] parList = TypeDefinitions.getFunctionSearchWithGroupExport(version);
                return FunctionTemplate.make(JCo.createFunctionTemplate("RFC_FUNCTION_SEARCH_WITHGROUP",
                TypeDefinitions.getFunctionSearchWithGroupImport(),
                null,
                null,
                (JCoListMetaData) parList[0],
                (AbapException[]) parList[1]));
            } else {
                // Any other name is looked up in the JCo repository and wrapped, and a null
                // template stays null.
                return FunctionTemplate.make(repository.getFunctionTemplate(name));
            }
        } catch (JCoException ex) {
            // A JCo failure here is passed on as the converted exception.
            throw Factory.makeException(ex);
        }
    }
    
    
    public Object getContent() {
        return repository;
    }
}
