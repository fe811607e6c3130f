/*
 * Declares message constants for mapping labels, each built by appending a key suffix to the
 * shared prefix RB, with an empty argument array because none of these labels takes parameters.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Labels for mapping objects.
 */
public class RB_labels {


    /**
     * The trailing period lets each suffix append straight onto the prefix, so ARCHIVE_PRG_NAME
     * gets the full key "com.sap.aii.ib.bom.mapping.rb_labels.ARCHIVE_PRG_NAME"; changing this
     * prefix changes every key in the class at once.
     */
    public static final String RB = 
        "com.sap.aii.ib.bom.mapping.rb_labels.";


    /** label for archive program name */
    public static final BabelMessage ARCHIVE_PRG_NAME =
        new BabelMessage(RB + "ARCHIVE_PRG_NAME", new Object[0]);
        
    /** label for archive program type */
    public static final BabelMessage ARCHIVE_PRG_TYPE =
        new BabelMessage(RB + "ARCHIVE_PRG_TYPE", new Object[0]);

    /** label for category selection field */
    public static final BabelMessage CATEGORY =
        new BabelMessage(RB + "CATEGORY", new Object[0]);

    /**
     * Each key suffix is a separate string literal that matches the field name, so renaming a
     * field alone leaves its key unchanged.
     */
    public static final BabelMessage COLUMN_TITLE_ARCHIVE_NAME =
        new BabelMessage(RB + "COLUMN_TITLE_ARCHIVE_NAME", new Object[0]);

    public static final BabelMessage EXTERNAL_PRG_NAME =
        new BabelMessage(RB + "EXTERNAL_PRG_NAME", new Object[0]);

    public static final BabelMessage EXTERNAL_PRG_TYPE =
        new BabelMessage(RB + "EXTERNAL_PRG_TYPE", new Object[0]);

    /** label for function library property */
    public static final BabelMessage FUNC_LIB =
        new BabelMessage(RB + "FUNC_LIB", new Object[0]);

    public static final BabelMessage FUNC_LIB_PROGRAM =
        new BabelMessage(RB + "FUNC_LIB_PROGRAM", new Object[0]);

    /** label for function library property */
    public static final BabelMessage FUNC_LIBS =
        new BabelMessage(RB + "FUNC_LIBS", new Object[0]);
        
    /** label for imported xml messages */
    public static final BabelMessage IMPORTED_XML_MESS =
        new BabelMessage(RB + "IMPORTED_XML_MESS", new Object[0]);
        
    /** label for imported xml schemas */
    public static final BabelMessage IMPORTED_XSD_MESS =
        new BabelMessage(RB + "IMPORTED_XSD_MESS", new Object[0]);
        
    /** label for direction field */
    public static final BabelMessage LABEL_DIRECTION =
        new BabelMessage(RB + "LABEL_DIRECTION", new Object[0]);

    /**
     * Constants are built during class initialization in declaration order, so RB, declared above
     * them, is already set when each key is concatenated.
     */
    public static final BabelMessage LABEL_FUNCTION =
        new BabelMessage(RB + "LABEL_FUNCTION", new Object[0]);

    /** label for java class */
    public static final BabelMessage LABEL_JAVA_CLASS =
        new BabelMessage(RB + "LABEL_JAVA_CLASS", new Object[0]);

    public static final BabelMessage LABEL_MAPNR =
        new BabelMessage(RB + "LABEL_MAPNR", new Object[0]);    

    public static final BabelMessage LABEL_QCLASSNAME =
        new BabelMessage(RB + "LABEL_QCLASSNAME", new Object[0]);
    
    public static final BabelMessage LABEL_RUNTIME_JAR =
        new BabelMessage(RB + "LABEL_RUNTIME_JAR", new Object[0]);

    public static final BabelMessage LABEL_XSL =
        new BabelMessage(RB + "LABEL_XSL", new Object[0]);
    
    public static final BabelMessage MAP_ARCHIVE_PRG =
        new BabelMessage(RB + "MAP_ARCHIVE_PRG", new Object[0]);
        
    public static final BabelMessage MAP_EXT_PROG =
        new BabelMessage(RB + "MAP_EXT_PROG", new Object[0]);
        
    /**
     * Each constant is a single shared static instance, so every caller gets the same object.
     */
    public static final BabelMessage MAPPING =
        new BabelMessage(RB + "MAPPING", new Object[0]);
        
    public static final BabelMessage MAPPING_TEST =
        new BabelMessage(RB + "MAPPING_TEST", new Object[0]);
    
    public static final BabelMessage MAP_FILE_NAME =
        new BabelMessage(RB + "MAP_FILE_NAME", new Object[0]);
        
    public static final BabelMessage MAP_FILE_NAME_TYPE =
        new BabelMessage(RB + "MAP_FILE_NAME_TYPE", new Object[0]);
    
    /**
     * The key suffix keeps the spelling IDENTY exactly as in the field name, so any lookup of this
     * key must use that spelling.
     */
    public static final BabelMessage MAP_IDENTY_PROG =
        new BabelMessage(RB + "MAP_IDENTY_PROG", new Object[0]);
    
    /** title labels for list of imported xml messages */
    public static final BabelMessage MAP_IMP_XSD_XML =
        new BabelMessage(RB + "MAP_IMP_XSD_XML", new Object[0]);
        
    /** title labels for list of imported xml messages */
    public static final BabelMessage MAP_IMP_XSD_XML_NAME =
        new BabelMessage(RB + "MAP_IMP_XSD_XML_NAME", new Object[0]);
    
    /** title labels for list of imported xml messages */
    public static final BabelMessage MAP_IMP_XSD_XML_TYPE =
        new BabelMessage(RB + "MAP_IMP_XSD_XML_TYPE", new Object[0]);

    /**
     * As with every label here, passing new Object[0] rather than null gives the message an empty
     * argument list.
     */
    public static final BabelMessage MAP_TEMPLATE =
        new BabelMessage(RB + "MAP_TEMPLATE", new Object[0]);

    public static final BabelMessage MULTIPLICITY =
        new BabelMessage(RB + "MULTIPLICITY", new Object[0]);

    /**
     * This key and the next end in TRAFO_JAR and XI_TRAFO; XI_TRAFO is also the program type text
     * in ProgramUtil, but the RB prefix keeps the full key from ever equalling that type string.
     */
    public static final BabelMessage TRAFO_JAR =
        new BabelMessage(RB + "TRAFO_JAR", new Object[0]);

    /** label for xi mappings */
    public static final BabelMessage XI_TRAFO =
        new BabelMessage(RB + "XI_TRAFO", new Object[0]);
}
