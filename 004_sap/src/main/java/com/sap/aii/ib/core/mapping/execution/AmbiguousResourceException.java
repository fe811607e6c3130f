package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

import java.util.List;

/**
 * Too many resources for this mapping have been found.
 *
 */
public final class AmbiguousResourceException extends MappingRuntimeException  {

    private static final long serialVersionUID = 74141L;


    private final String jars;
    private final String resourceName;
    private final int supportPackage;
    private final IGUID swcv;

    /**
     * Create an exception object which indicates that two and or more files of the given name have been found for the swcv and support package
     * @param aResourceName the name of the file for which two or more entries have been found. In case of jars this is a full qualified name
     * @param aSupportPackage the support package for which two or more entries for this file are present.
     * @param aSwcv the swcv in which either two files of the same name have been found for the support package
     * @param resources more then one resource has been found for this file. These resources either reside in different folders or different file types (jar and zip)
     */
    public AmbiguousResourceException(final String aResourceName,
                                      final int aSupportPackage,
                                      final IGUID aSwcv,
                                      final List resources) {
        // The message is built before the fields are set, because super must come first. That is
        // why getListString is called twice.
        super(RuntimeMessage.foundTooManyResources(aResourceName, aSwcv, aSupportPackage, getListString(resources)), null);
        swcv = aSwcv;
        supportPackage = aSupportPackage;
        resourceName = aResourceName;
        // A newline-separated listing of the conflicting resources, as getJars describes.
        jars = getListString(resources);
    }

    /**
     * Retrieves a listing of the jars separated by new lines.
     * @return the list
     */
    public String getJars() {
        return jars;
    }

    /**
     * Return the resource name of the file for which two or more entries have
     * been found
     * @return the resource name
     */
    public String getResourceName() {
        return resourceName;
    }


    /**
     * The support package for which two or more entries have been found
     * @return the number of the support package
     */
    public int getSupportPackage() {
        return supportPackage;
    }

    /**
     * The swcv for which two or more entries have been found
     * @return the swcv
     */
    public IGUID getSwcv() {
        return swcv;
    }

}
