/*
 * Defines the folder category keys for the file chooser and registers each one with FileChooser
 * under a description. The static inst field is built during class initialization. Its private
 * constructor assigns the four public strings and makes the registrations, so the keys hold values
 * and are registered once the class is initialized.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;

/**
 * Contain all folder category constants used in aii-ib classes.
 */
public final class FolderCategory {

    /**
     * Creating this instance is what runs the constructor below while the class initializes.
     */
    private static FolderCategory inst = new FolderCategory();

    public static String EXPORT_IMPORT_XSD_WSDL_DTD;
    public static String EXPORT_IMPORT_XML;
    public static String EXPORT_IMPORT_MAP_ARCHIVE;
    public static String EXPORT_JAVA_PROXY;

    private FolderCategory() {
        EXPORT_IMPORT_XML    = "ExportImportXml2";
        EXPORT_IMPORT_MAP_ARCHIVE = "ExportImportArchive";
        EXPORT_JAVA_PROXY = "ExportJavaProxy";
        EXPORT_IMPORT_XSD_WSDL_DTD = "ExportImportXsdWsdlDtd";

        FileChooser.registerCategory(EXPORT_IMPORT_XML,
                      "xml import export");
        FileChooser.registerCategory(EXPORT_IMPORT_MAP_ARCHIVE,
                                 "mapping arhive import-export");
        FileChooser.registerCategory(EXPORT_JAVA_PROXY,
                                 "Category for export of Java proxy archive.");
        FileChooser.registerCategory(EXPORT_IMPORT_XSD_WSDL_DTD,
                                 "Category for export and import of xsd, wsdl, and dtd documents.");
    }
}
