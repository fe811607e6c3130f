package com.sap.aii.utilxi.cpa;

/**
 * <B>InternalClass:</B> Marker class. Containes {@link IServiceSchema#DELIMITER}.
 * This class is not intended for public retrieving or modification.<BR>
 */

public class ServiceSchemaConstants
    implements IServiceSchema
{

    /**
     * InternalConstructor to avoid instantiation of this class.
     */
   private ServiceSchemaConstants() {} }
