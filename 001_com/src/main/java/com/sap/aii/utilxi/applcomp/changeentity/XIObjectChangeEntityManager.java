package com.sap.aii.utilxi.applcomp.changeentity;

import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntityManager;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;

import java.util.Properties;

/**
 * Change Entity Manager for creating an inner XIObjectChangeEntity using the
 * properties
 *
 */
public class XIObjectChangeEntityManager implements IChangeEntityManager {

    public IChangeEntity createChangeEntity(Properties properties) throws IRMException {
        // Throws IRMException when the properties are null or have no "typeId" entry.
        return new XIObjectChangeEntity(properties);
    }

}
