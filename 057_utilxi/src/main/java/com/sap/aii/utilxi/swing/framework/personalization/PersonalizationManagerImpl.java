/*
 * Keeps a registry that maps resource names to descriptors, each holding a storage class and a
 * lazy factory, and hands out resource instances from it. getResource creates an instance on its
 * first request. On that same first request it fills the instance from the persist service of its
 * storage class, using stored data, a one-shot initial template or the standard settings. Only
 * storage classes in the enabled set are served. getResources, isDefault, save and load all go
 * through getResource. resetAllResources passes the current list to the thread pool, which
 * schedules reset(true) for each resource on the Swing event thread.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.LazyFactory;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.personalization.persist.IPersonalPersistService;
import com.sap.aii.utilxi.swing.framework.personalization.persist.PersonalPersistProvider;
import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * Manager class which manages personalization resources. The manager has a unique
 * registry containing all available resources of the application. Each resource
 * has to request his correct data from the manager.
 */
class PersonalizationManagerImpl implements IPersonaService {

	/**
	 * Pairs a name and a storage class with a LazyFactory built from a class name. The factory
	 * creates the instance on the first getInstance call, and isLoaded then reports true;
	 * getResource relies on this to decide whether persisted data must be loaded.
	 */
	private static final class ResourceDescriptor {
		public String name;
		public StorageClass storageClass;
		public LazyFactory lazyFactory;

		public ResourceDescriptor(String name, StorageClass sc, String classname) {
			this.name = name;
			this.storageClass = sc;
			lazyFactory = new LazyFactory(classname, true);
		}
	}

	private Logger logger = Logger.getLogger(PersonalizationManagerImpl.class.getName());

	private String applicationId = "global";
	/**
	 * Storage classes from which getResource will serve resources. The constructor enables only
	 * CLIENT_SIDE, and getPossibleStorageClasses returns this set itself, not a copy.
	 */
	private Set storageClasses = new HashSet();

	/**
	 * One-shot templates keyed by resource name, consumed by getInitialTemplate when the resource
	 * is loaded for the first time.
	 */
	private Map initalTemplates = new HashMap();

	/**
	 * Maps a resource name to its ResourceDescriptor. Registering the same name again replaces the
	 * descriptor and its factory, so an instance created earlier is no longer returned.
	 */
	protected HashMap resources = new HashMap();
	protected HashMap persRes = new HashMap();

	public PersonalizationManagerImpl(String applicationId) {
		this.applicationId = applicationId;
		storageClasses.add(StorageClass.CLIENT_SIDE);

	}

	/**
	 * Without an explicit storage class the resource is registered as SERVER_SIDE, which
	 * getResource serves only once SERVER_SIDE is in storageClasses.
	 */
	public void registerResource(String resourceName, String className) {
		resources.put(resourceName, new ResourceDescriptor(resourceName, StorageClass.SERVER_SIDE, className));
	}

	public void registerResource(String resourceName, StorageClass storageClass, String className) {
		resources.put(resourceName, new ResourceDescriptor(resourceName, storageClass, className));
	}

	public Set getPossibleStorageClasses() {
		return storageClasses;
	}

	public void setInitialTemplate(String resourceName, Object initialTemplate) {
		initalTemplates.put(resourceName, initialTemplate);
	}

	/**
	 * Returns the initial template of the resource and removes it, so it is used only once.
	 */
	public Object getInitialTemplate(String resourceName) {
		Object result = initalTemplates.get(resourceName);
		initalTemplates.remove(resourceName);
		return result;
	}

	/**
	 * Synchronized so that concurrent callers of this method do not both create or both load the
	 * same resource.
	 */
	public synchronized IResource getResource(String resourceName) {

		Object res = resources.get(resourceName);
		if (res instanceof IResource) {
			return (IResource) res;
		} else if (res instanceof ResourceDescriptor) {
			ResourceDescriptor desc = (ResourceDescriptor) res;
			if (storageClasses.contains(desc.storageClass)) {
				// Captured before getInstance, because getInstance makes isLoaded true; only the
				// first request loads persisted data, and later calls return the same instance
				// unchanged.
				boolean performLoad = !desc.lazyFactory.isLoaded();
				IResource iRes = (IResource) desc.lazyFactory.getInstance();
				if (iRes instanceof AutoCompleteResource) {
					((AutoCompleteResource) iRes).setName(resourceName);
				}
				// If no persist service exists for the storage class, the new instance is returned
				// without loading anything.
				IPersonalPersistService persistService = PersonalPersistProvider.getInstance().getPersistService(
						desc.storageClass);
				if ((persistService != null) && (iRes != null) && performLoad) {
					Object initialTemplate = null;
					ITemplateResource templateRes = null;
					try {
						if (iRes instanceof ITemplateResource) {
							initialTemplate = getInitialTemplate(resourceName);
							templateRes = (ITemplateResource) iRes;
							if (initialTemplate != null) {
								// Compared by identity against the constants. SETTINGS_STANDARD
								// resets with notification and loads nothing. SETTINGS_MY_OWN
								// resets silently and then loads the user's stored data. Any other
								// object is reset silently and its toString is used as the
								// template name.
								if (initialTemplate == PersonalizationConstants.SETTINGS_STANDARD) {
									iRes.reset(true);
								} else if (initialTemplate == PersonalizationConstants.SETTINGS_MY_OWN) {
									iRes.reset(false);
									persistService.loadResources(applicationId, new IResource[] { iRes });
								} else {
									iRes.reset(false);
									persistService.readResourceFromTemplate(templateRes, initialTemplate.toString());
								}
							} else
								persistService.loadResources(applicationId, new IResource[] { iRes });
						} else
							persistService.loadResources(applicationId, new IResource[] { iRes });
					} catch (Exception e) {
						// A load failure is only logged; the created instance is still returned,
						// possibly partly loaded.
						logger.log(Level.ERROR, null, "IBF.lib_gui.005253", "Cannot load personalization resource  {0}",
								e, new Object[] { desc.name });
					}

				}
				return iRes;
			} else
				logger.fine("Personalization storage class {0} is not yet enabled", new Object[] { desc.storageClass
						.name() });
		} else {
			// Unregistered names are logged and yield null.
			logger.log(Level.ERROR, null, "IBF.lib_gui.005254", "Personalization resource  {0}  is not registered",
					null, new Object[] { resourceName });
		}
		return null;

	}

	/**
	 * As a side effect, every registered resource whose storage class is enabled is created and
	 * loaded; the others are left out of the list.
	 */
	public List getResources() {
		List result = new ArrayList();
		Set keys = resources.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String actKey = (String) iter.next();
			IResource actRes = getResource(actKey);
			if (actRes != null)
				result.add(actRes);
		}
		return result;
	}

	public void resetAllResources() {
		List allRes = getResources();
		// The list is taken now, on the calling thread, and the resets run later on a pool thread.
		ThreadPool.getInstance().addRequest(new Task(new Resetter(allRes)));
	}

	/**
	 * Returns true for an empty list, skips AutoCompleteResource instances and stops at the first
	 * resource that is not default.
	 */
	public boolean isDefault() {
		boolean result = true;
		List allRes = getResources();
		Iterator i = allRes.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof IResource) {

				if (o instanceof AutoCompleteResource)
					continue;

				result = result && ((IResource) o).isDefault();
				if (result == false)
					break;
			}
		}
		return result;
	}

	/**
	 * Only resources whose factory has already created an instance are saved, so unused resources
	 * are not created just to be written.
	 */
	public void save(StorageClass storageClass) throws Exception {
		Set keySet = resources.keySet();
		Iterator iter = keySet.iterator();
		while (iter.hasNext()) {
			String actKey = (String) iter.next();
			ResourceDescriptor actDesc = (ResourceDescriptor) resources.get(actKey);
			if (storageClass.equals(actDesc.storageClass) && actDesc.lazyFactory.isLoaded()) {
				IResource res = getResource(actDesc.name);
				if (res != null)
					PersonalPersistProvider.getInstance().getPersistService(storageClass).saveResources(applicationId,
							new IResource[] { res });
			}
		}
	}

	/**
	 * getResource creates and first-loads any resource not yet created; loadResources is then
	 * called again for every matching resource.
	 */
	public void load(StorageClass storageClass) throws Exception {
		Set keySet = resources.keySet();
		Iterator iter = keySet.iterator();
		while (iter.hasNext()) {
			String actKey = (String) iter.next();
			ResourceDescriptor actDesc = (ResourceDescriptor) resources.get(actKey);
			if (storageClass.equals(actDesc.storageClass)) {
				IResource res = getResource(actDesc.name);
				if (res != null)
					PersonalPersistProvider.getInstance().getPersistService(storageClass).loadResources(applicationId,
							new IResource[] { res });
			}
		}
	}

	/**
	 * Template operations use the persist service obtained without a storage class, whatever the
	 * resource's own storage class is.
	 */
	public void saveResourceAsTemplate(ITemplateResource resource, String nameOfTemplate) throws Exception {
		PersonalPersistProvider.getInstance().getPersistService().saveResourceAsTemplate(resource, nameOfTemplate);
	}

	public void readResourceFromTemplate(ITemplateResource resource, String nameOfTemplate) throws Exception {
		// Notification is off while the template is read so that individual property changes fire
		// nothing; a single resourceChanged follows once notification is on again.
		resource.setEnableNotification(false);
		PersonalPersistProvider.getInstance().getPersistService().readResourceFromTemplate(resource, nameOfTemplate);
		resource.setEnableNotification(true);
		resource.resourceChanged();
	}

	public void deleteTemplate(String nameOfResource, String nameOfTemplate) throws Exception {
		PersonalPersistProvider.getInstance().getPersistService().deleteTemplate(nameOfResource, nameOfTemplate);
	}

	/**
	 * Returns the templates of the resource; without server side storage they are
	 * taken from a comma separated client property.
	 */
	public IResourceTemplateDescription[] getListOfTemplates(String nameOfResource) throws Exception {
		IResourceTemplateDescription[] result = null;
		// With SERVER_SIDE enabled, templates come from the persist service; otherwise they come
		// from the client property.
		if (storageClasses.contains(StorageClass.SERVER_SIDE)) {
			result = PersonalPersistProvider.getInstance().getPersistService().getListOfTemplates(nameOfResource);
		} else {
			String templString = AIIProperties.getInstance().getProperty("com.sap.aii.ib.client.filtertemplates", "");
			// For example, "A,B" yields two descriptions for this resource, and "A,,B" also yields
			// two because StringTokenizer skips empty tokens. Spaces are kept, and an empty
			// property gives an empty array.
			StringTokenizer tok = new StringTokenizer(templString, ",");
			ArrayList tmp = new ArrayList();
			while (tok.hasMoreElements()) {
				String actName = (String) tok.nextElement();
				tmp.add(new TemplDesc(nameOfResource, actName));
			}
			result = (IResourceTemplateDescription[]) tmp.toArray(new IResourceTemplateDescription[tmp.size()]);
		}
		return result;
	}

	/**
	 * Immutable pair of resource name and template name used for property-based templates.
	 */
	private static class TemplDesc implements IResourceTemplateDescription {
		private static final long serialVersionUID = 42L;
		private String nameOfResource;
		private String nameOfTemplate;

		public TemplDesc(String nameOfResource, String nameOfTemplate) {
			this.nameOfResource = nameOfResource;
			this.nameOfTemplate = nameOfTemplate;
		}

		public String getNameOfResource() {
			return nameOfResource;
		}

		public String getNameOfTemplate() {
			return nameOfTemplate;
		}

	}

	/**
	 * Runs on a pool thread and posts one Invoker per resource to the Swing event thread, so each
	 * reset(true), and whatever it triggers, runs there.
	 */
	protected static class Resetter implements Runnable {
		List resources = null;

		public Resetter(List v) {
			resources = v;
		}

		public void run() {
			Iterator i = resources.iterator();
			while (i.hasNext()) {
				Object o = i.next();
				if (o instanceof IResource) {
					SwingUtilities.invokeLater(new Invoker((IResource) o));
				}
			}
		}

		private static class Invoker implements Runnable {
			IResource res = null;

			public Invoker(IResource res) {
				this.res = res;
			}

			public void run() {
				if (res != null)
					res.reset(true);
			}
		}
	}
}
