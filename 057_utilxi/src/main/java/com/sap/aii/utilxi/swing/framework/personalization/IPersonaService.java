package com.sap.aii.utilxi.swing.framework.personalization;

import java.util.List;
import java.util.Set;

public interface IPersonaService
{

    public enum StorageClass
    {
        /** stores the user settings local(PreLogin) */
        CLIENT_SIDE, 
        /** stores the user settings on the server side(PostLogin) */
        SERVER_SIDE;

       
        /** 
         * get storage class from name
         * @param name name of storage class
         * @return client side if name is <code>CLIENT_SIDE</code> , server side in all other cases
         */
        public static StorageClass getFromName(String name)
        {
            // Any other value, including null or a lowercase spelling, maps to SERVER_SIDE.
            if ("CLIENT_SIDE".equals(name))
            {
                return CLIENT_SIDE;
            }
            // else
            return SERVER_SIDE;
        }
    }

    /**
     * @param resourceName
     * @param storageClass
     * @param className
     */
    void registerResource(String resourceName, StorageClass storageClass, String className);

    /**
     * @return Set of storage classes
     * @see StorageClass#CLIENT_SIDE
     * @see StorageClass#SERVER_SIDE
     * @see "PersonalizationManager.saveAll()"
     */
    Set getPossibleStorageClasses(); 
    
    /**
     * Looks up a resource by the name it was registered under.
     */
    IResource getResource(String resourcename);

    List getResources();

    void resetAllResources();

    boolean isDefault();

    /**
     * @param storageClass one of <code>SERVER_SIDE</code> or <code>CLIENT_SIDE</code>
     * @throws Exception
     */
    void load(StorageClass storageClass) throws Exception;
    
    /**
     * @param storageClass one of <code>SERVER_SIDE</code> or <code>CLIENT_SIDE</code>
     * @throws Exception
     */
    void save(StorageClass storageClass) throws Exception;

    /**
     * @param resource
     * @param templateName
     * @throws Exception
     */
    void saveResourceAsTemplate(ITemplateResource resource, String templateName) throws Exception;
    
    /**
     * @param resource
     * @param templateName
     * @throws Exception
     */
    void readResourceFromTemplate(ITemplateResource resource, String templateName) throws Exception;

    /**
     * @param resourceName
     * @param templateName
     * @throws Exception
     */
    void deleteTemplate(String resourceName, String templateName) throws Exception;

    /**
     * @param resourceName
     * @return an Array with IResourceTemplateDescription from all templates of the particular resource
     */
    IResourceTemplateDescription[] getListOfTemplates(String resourceName) throws Exception;

    /**
     * set the Template with its resource name
     * @param resourceName
     * @param template
     */
    void setInitialTemplate(String resourceName, Object template);	
    
    /**
     * get the Template
     * @param resourceName
     * @return the object
     */
    Object getInitialTemplate(String resourceName);	
    
}
