package com.sap.aii.utilxi.applcomp.irmf;

import java.util.Properties;

/**
 * 
 * This interface provides a method to create ChangeEntity which can be used to query/update the ReleaseManager
 * 
 */
public interface IChangeEntityManager {

    /**
     * Creates ChangeEntity with the given properties
     * 
     * @param properties -
     *            a Properties object, usually represents a changed object in repository
     * @return ChangeEntity created
     * @throws IRMException
     *             on any error in creating the entity
     */
    public IChangeEntity createChangeEntity(Properties properties) throws IRMException;

}
