package com.sap.aii.ib.bom.flib;

/**
 * This interface is for all classes that want to be informed about when the java source code of a java section
 * changes. The content of a java section is handled as unparsed plain java code. If the functionlibrary has
 * changed the java source code the (only) listener of a JavaSection is informed with this method. A
 * javaSectionListener can also register for changes of the whole section.
 * 
 */
public interface IJavaSectionListener {
    /**
     * Changes have happened in the whole section. That means that within one action all lines have been changed.
     * This may happen by loading a java section from a source, or setting a new java-source code to the
     * JavaSection with {@link JavaSection#setJavaCode(String)}.
     * 
     * @param _javaSection
     *            the java section that has changed
     */
    public void javaSectionChanged(JavaSection _javaSection);

    /**
     * Called when the java text has changed.
     * 
     * @param _javaSection
     *            the JavaSection that has changed
     */
    public void javaTextChanged(JavaSection _javaSection);
}
