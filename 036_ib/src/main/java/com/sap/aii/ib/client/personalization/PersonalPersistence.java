/*
 * Bridges the Swing personalization framework and the server-side personalization store. Resources
 * are turned into XML blobs with XMLTransformer and handed to PersonalizationDelegate, and blobs
 * coming back are fed through XMLTransformer into the caller's resources. Every public method
 * wraps any exception in PersistenceException, so callers see a single checked type. Resource
 * names are the keys that link a resource to its stored blob, and templates are written and read
 * with a null application id.
 */
package com.sap.aii.ib.client.personalization;

import com.sap.aii.ib.core.personalization.PersistentResource;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceTemplateDescription;
import com.sap.aii.utilxi.swing.framework.personalization.ITemplateResource;
import com.sap.aii.utilxi.swing.framework.personalization.persist.IPersonalPersistService;
import com.sap.aii.utilxi.swing.framework.personalization.persist.PersistenceException;
import com.sap.aii.utilxi.swing.framework.personalization.persist.XMLTransformer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class PersonalPersistence implements IPersonalPersistService {
     /**
      * Created once per instance and used by every method; each delegate call does its own bean
      * lookup, so nothing remote is held here.
      */
     private PersonalizationDelegate delegate;

    public PersonalPersistence() {
        delegate = new PersonalizationDelegate();
    }

    public void loadResources(String applicationId, IResource[] resources) throws PersistenceException {
        try {
            // Names are collected in the same order as resources; an empty resources array still
            // makes one delegate call, with no names.
            String[] rlist = new String[resources.length];
            for (int i = 0; i < resources.length; i++) {
                rlist[i] = resources[i].getName();
            }

            PersistentResource[] presources = delegate.loadResources(rlist);

            XMLTransformer trans = new XMLTransformer();
            // Each returned blob is applied against the whole resources array, so XMLTransformer
            // has to route its content to the matching resource; the loop count follows what the
            // server returned, not resources.length.
            for (int i = 0; i < presources.length; i++) {
                trans.fromBlob(applicationId, presources[i].getContent(), resources);
            }
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    public void saveResources(String applicationId, IResource[] resources) throws PersistenceException {
        try {
            List<PersistentResource> l = new LinkedList<PersistentResource>();
            // Each resource is serialized into its own blob, so three resources give three
            // PersistentResource entries, which are sent together in a single delegate call.
            for (int i = 0; i < resources.length; i++) {
                PersistentResource pr = getPersistenResource(applicationId, resources[i]);
                l.add(pr);
            }

            PersistentResource[] res = l.toArray(new PersistentResource[l.size()]);
            delegate.saveResources(res);
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Create PersistentResource from IResource via XMLTransformer
     * @param applicationId
     * @param resources
     * @return
     * @throws Exception
     * @throws IOException
     */
    private PersistentResource getPersistenResource(String applicationId, IResource resources)
            throws Exception, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new XMLTransformer().toXML(applicationId, baos, new IResource[] {resources});
        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
        // returns all the XML written above.
        baos.close();
        AIIBlob blob = BlobServices.getBlobFromArray(baos.toByteArray(), "xml");
        return new PersistentResource(resources.getName(), blob);
    }

    public void saveResourceAsTemplate(ITemplateResource resource, String nameOfTemplate) throws PersistenceException {
        try {
            // A null application id is used both here and in readResourceFromTemplate, so the two
            // sides must stay in step.
            PersistentResource res = getPersistenResource(null, resource);

            delegate.saveResourceAsTemplate(res, nameOfTemplate);
        } catch (Exception e) {
            throw new PersistenceException(e);
        }
    }

    public void readResourceFromTemplate(final ITemplateResource resource, String nameOfTemplate) throws PersistenceException {
        try {
            // resource is final because this anonymous Runnable captures it; the reset is
            // requested before the template is fetched and its content applied.
            ThreadPool.assureAWTEventQueueing(new Runnable() {
                public void run() {
                    resource.reset(false);
                }
            }, true);

            PersistentResource res = delegate.readResourceFromTemplate(resource.getName(), nameOfTemplate);
            XMLTransformer trans = new XMLTransformer();
            trans.fromBlob(null, res.getContent(), new IResource[] {resource});
        } catch (Exception e) {
           throw new PersistenceException(e);
        }
    }

    public void deleteTemplate(String nameOfResource, String nameOfTemplate) throws PersistenceException {
        try {
            delegate.deleteTemplate(nameOfResource, nameOfTemplate);
        } catch (Exception e) {
            throw new PersistenceException(e);
        }

     }

    public IResourceTemplateDescription[] getListOfTemplates(String nameOfResource) throws PersistenceException {
        try {
            return delegate.getListOfTemplates(nameOfResource);
        } catch (Exception e) {
             throw new PersistenceException(e);
        }
    }
}
