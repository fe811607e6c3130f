/*
 * Creates HMI service change entities from properties for the IChangeEntityManager contract; null
 * properties or a missing id key raise IRMException to the caller.
 */
package com.sap.aii.utilxi.applcomp.changeentity;

import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntityManager;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;

import java.util.Properties;

/**
 * Creates Change Entity of type HMIServiceMethod
 * 
 */
public class HMIServiceChangeEntityManager implements IChangeEntityManager {

    public IChangeEntity createChangeEntity(Properties properties)
            throws IRMException {
        return new HMIServiceChangeEntity(properties);
    }

}
