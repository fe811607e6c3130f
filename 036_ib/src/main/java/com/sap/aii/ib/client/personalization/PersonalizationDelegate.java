/*
 * Gives client-side access to the remote personalization bean. Each method looks up the bean under
 * JNDI_NAME through the inherited getBean, makes one remote call and returns its result, keeping
 * no state between calls. RemoteException and RuntimeException go to the inherited handlers, which
 * are expected to throw. The AssertionError after each handler runs only if a handler returns, and
 * it also lets the compiler accept methods that must return a value. PersonalPersistence calls
 * every method here.
 */
package com.sap.aii.ib.client.personalization;

import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.personalization.PersistentResource;
import com.sap.aii.ib.core.personalization.PersonalPersistException;
import com.sap.aii.ib.core.personalization.ResourceTemplateDescriptor;
import com.sap.aii.ib.sbeans.personalization.PersonalizationBI;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceTemplateDescription;

import java.rmi.RemoteException;

/**
 *
 * Delegate class for accessing the personalization session bean.
 *
 */
public class PersonalizationDelegate extends BeanAccessHandler {

  // JNDI name of the corresponding session bean
  private static final String JNDI_NAME = "PersonalizationBean";

  /**
   * Creates a new <code>PersonalizationDelegate</code>.
   */
  public PersonalizationDelegate() {
    // Each delegate is built on the login service current at construction time, while the bean
    // itself is looked up later, on each call.
    super(LoginServiceProvider.getLoginService());
  }

  /**
   * Saves the given resources.
   *
   * @param resources resources to be saved
   * @throws PersonalPersistException
   */
  public void saveResources(PersistentResource[] resources) throws PersonalPersistException {
    // bean starts as null outside the try, so the runtime handler receives null when getBean
    // itself throws and the looked-up bean otherwise.
    PersonalizationBI bean = null;
    try {
      bean = (PersonalizationBI) getBean(JNDI_NAME);
      bean.saveResources(resources);
    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      // Reached only if handleRemoteExInBusinessMethod returns normally; the same pattern repeats
      // in every method below.
      throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, bean);
      throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
    }
  }

  /**
   * Loads the resources with the given names.
   *
   * @param resourceNames
   * @throws PersonalPersistException
   */
  public PersistentResource[] loadResources(String[] resourceNames) throws PersonalPersistException {
    PersonalizationBI bean = null;
    try {
      bean = (PersonalizationBI) getBean(JNDI_NAME);
      // The bean's array is returned as it is, with no check against resourceNames;
      // PersonalPersistence.loadResources iterates over whatever comes back.
      return bean.loadResources(resourceNames);
    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, bean);
      throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
    }
  }

  /**
   * Saves the given resource as a template with the given <code>nameOfTemplate</code>.
   *
   * @param resource
   * @param nameOfTemplate
   * @throws PersonalPersistException
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public void saveResourceAsTemplate(PersistentResource resource, String nameOfTemplate)
    throws PersonalPersistException, UserAuthorizationException, ResourceException {
      PersonalizationBI bean = null;
      try {
        bean = (PersonalizationBI) getBean(JNDI_NAME);
        // The bean takes the template name first and the resource second, the reverse of this
        // method's parameter order.
        bean.saveResourceAsTemplate(nameOfTemplate, resource);
      } catch (RemoteException remex) {
        handleRemoteExInBusinessMethod(remex);
        throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
      } catch (RuntimeException re) {
        handleRuntimeExInBusinessMethod(re, bean);
        throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
      }

  }

  /**
   * Reads the resource <code>nameOfResource</code> from the template <code>nameOfTemplate</code>.
   *
   * @param nameOfResource
   * @param nameOfTemplate
   * @return
   * @throws PersonalPersistException
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public PersistentResource readResourceFromTemplate(String nameOfResource, String nameOfTemplate)
    throws PersonalPersistException, UserAuthorizationException, ResourceException {
      PersonalizationBI bean = null;
      try {
        bean = (PersonalizationBI) getBean(JNDI_NAME);
        // The result is passed straight through; PersonalPersistence reads its content without a
        // null check, so a null here would surface there as an exception wrapped in
        // PersistenceException.
        return bean.readResourceFromTemplate(nameOfResource, nameOfTemplate);
      } catch (RemoteException remex) {
        handleRemoteExInBusinessMethod(remex);
        throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
      } catch (RuntimeException re) {
        handleRuntimeExInBusinessMethod(re, bean);
        throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
      }
  }

  /**
   * Deletes the template <code>nameOfTemplate</code> of the resource <code>nameOfResource</code>.
   *
   * @param nameOfResource
   * @param nameOfTemplate
   * @throws PersonalPersistException
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public void deleteTemplate(String nameOfResource, String nameOfTemplate)
    throws PersonalPersistException, UserAuthorizationException, ResourceException {
      PersonalizationBI bean = null;
      try {
        bean = (PersonalizationBI) getBean(JNDI_NAME);
        bean.deleteTemplate(nameOfResource, nameOfTemplate);
      } catch (RemoteException remex) {
        handleRemoteExInBusinessMethod(remex);
        throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
      } catch (RuntimeException re) {
        handleRuntimeExInBusinessMethod(re, bean);
        throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
      }
  }

  /**
   * Gets the descriptions of all templates of the given resource.
   *
   * @param nameOfResource
   * @return
   * @throws PersonalPersistException
   * @throws UserAuthorizationException
   * @throws ResourceException
   */
  public IResourceTemplateDescription[] getListOfTemplates(String nameOfResource)
    throws PersonalPersistException, UserAuthorizationException, ResourceException {
      PersonalizationBI bean = null;
      try {
        bean = (PersonalizationBI) getBean(JNDI_NAME);
        // Server-side ResourceTemplateDescriptor objects are copied into client
        // ResourceTemplateDescription objects index by index, so two descriptors give a
        // two-element array in the same order, and an empty result gives an empty array.
        ResourceTemplateDescriptor[] descriptors = bean.getListOfTemplates(nameOfResource);
        // If the bean returned null, descriptors.length throws NullPointerException, which the
        // RuntimeException branch below hands to the runtime handler.
        IResourceTemplateDescription[] res = new IResourceTemplateDescription[descriptors.length];
        for (int i = 0; i < descriptors.length; i++) {
          res[i] = new ResourceTemplateDescription(descriptors[i].getNameOfResource(), descriptors[i].getNameOfTemplate());
        }

        return res;
      } catch (RemoteException remex) {
        handleRemoteExInBusinessMethod(remex);
        throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
      } catch (RuntimeException re) {
        handleRuntimeExInBusinessMethod(re, bean);
        throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
      }
  }
}
