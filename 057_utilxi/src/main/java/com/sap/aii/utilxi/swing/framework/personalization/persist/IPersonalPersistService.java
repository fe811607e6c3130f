package com.sap.aii.utilxi.swing.framework.personalization.persist;

import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceTemplateDescription;
import com.sap.aii.utilxi.swing.framework.personalization.ITemplateResource;

/**
 * The <code>IPersonalPersistService</code> defines a service component responsible for storing the
 * personalization data.
 */
public interface IPersonalPersistService {

    /**
     * Reads the serialized resources.
     *
     * @param applID Identifies the application for which the resources are to be read.
     *
     * @param resources The resources to be filled.
     *
     * @throws PersistenceException if the resources cannot be read.
     */
    public void loadResources(String applID, IResource[] resources) throws PersistenceException;

    /**
     * Externalizes resources.
     *
     * @param applID Identifies the application users whose user-info should provide additional
     *               informations for the resourcename.
     *
     * @param resources The resources to be serialized.
     *
     * @throws PersistenceException which is thrown to indicate a portfolio-wide problem from which
     *                              the unit cannot recover, such as a media-access problem.
     */
    public void saveResources(String applID, IResource[] resources)
            throws PersistenceException;

    /**
     * Serializes a resource under a given name stored in class local repository.
     *
     * @param resource The resource to externalized
     *
     * @param nameOfTemplate The template name under which data shall stored.
     *
     * @throws PersistenceException which is thrown to indicate a portfolio-wide problem from which
     *                              the unit cannot recover, such as a media-access problem.
     */
    public void saveResourceAsTemplate(ITemplateResource resource, String nameOfTemplate)
            throws PersistenceException;

    /**
     * Resource deserialization from template repository.
     *
     * @param resource The resource to externalized
     *
     * @param nameOfTemplate The template name under which the data was previously stored.
     *
     * @throws PersistenceException which is thrown to indicate a portfolio-wide problem from which
     *                              the unit cannot recover, such as a media-access problem.
     */
    public void readResourceFromTemplate(ITemplateResource resource, String nameOfTemplate)
            throws PersistenceException;

    /**
     * Deletes a template from template repository.
     *
     * @param className The name of the class whose persistent informations should
     *                  be deleted.
     *
     * @param nameOfTemplate The name of the template to be deleted.
     *
     * @throws PersistenceException if the deletion fails.
     */
    public void deleteTemplate(String className, String nameOfTemplate) throws PersistenceException;

    /**
     * Returns a list of available template descriptions taken from template repository.
     *
     * @param className The name of the class whose persistent informations should
     *                  be acquired.
     *
     * @return The requested templates.
     *
     * @throws PersistenceException is thrown to indicate a portfolio-wide problem
     *                             from which the unit cannot recover, such as a media-access problem.
     *
     */
    public IResourceTemplateDescription[] getListOfTemplates(String className)
            throws PersistenceException;
}
