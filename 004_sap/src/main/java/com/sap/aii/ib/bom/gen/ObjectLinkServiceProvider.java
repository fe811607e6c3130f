package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryDefinition;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InternalErrorException;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is part of the ObjectLink interface. It stores the registered
 * {@link InternalObjectLinkService} implementations per source type and
 * provides the {@link ObjectLinkService}.
 */
public class ObjectLinkServiceProvider {

	private static ObjectLinkService instance = new ObjectLinkServiceImpl();

	private static final String RB = "com.sap.aii.ib.bom.gen.rb_all.";

	private static ServiceBase base = ServiceBase.createServiceBase("ObjectLinkService",
			null, null);

	private static InternalObjectLinkService internalService = new InternalLinksService();

	public static void registerService(XiTypeId sourceType, XiTypeId[] targetTypes, char contextType, ObjectLink.Type linkType) {
		registerService(sourceType, new InternalObjectLinkServiceDefault(targetTypes, contextType, linkType));
	}

	public static void registerService(XiTypeId sourceType, InternalObjectLinkService impl) {
		// Inverse info is recorded for every declared target type before the implementation is
		// registered. An implementation with no target types, such as InternalLinksService, adds
		// nothing to the inverse map.
		Set targetTypes = impl.getTargetTypes();
		for (Iterator i = targetTypes.iterator(); i.hasNext();) {
			XiTypeId targetType = (XiTypeId) i.next();
			registerInverseInfo(sourceType, targetType, impl.getResolveModes(targetType));
		}
		base.registerServiceImpl(sourceType, impl);
	}

	// central registration
	private static Map inverseMap = new HashMap();

	/**
	 * store link information.
	 * 
	 * @param sourceType sourcetype
	 * @param targetType targetType
	 * @param resolveModes not null
	 */
	private static void registerInverseInfo(XiTypeId sourceType, XiTypeId targetType, Collection resolveModes) {
		// The lock covers the get-then-put, so two registrations for the same new target type
		// cannot each create a MapSet and lose the other's modes.
		synchronized (inverseMap) {
			MapSet srcMode = (MapSet) inverseMap.get(targetType);
			if (srcMode == null) {
				srcMode = new MapSet();
				inverseMap.put(targetType, srcMode);
			}
			// Adds the modes to any already held for sourceType under this target, so registering
			// a pair again extends its modes rather than replacing them.
			srcMode.addAll(sourceType, resolveModes);
		}
	}

	/**
	 * Register the relative links of all types of the application to their
	 * folder.
	 */
	static {
		// This block uses inverseMap, so inverseMap must stay declared above it, because static
		// initializers run in textual order. Which types get a relative folder link depends on the
		// application id; in any other application only the folder-to-folder link below is
		// registered.
		if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
			XiTypeId[] types =  XiTypeCategory.repositoryAndArisTypes.toArray(new XiTypeId[0]);
			for (int i = 0; i < types.length; i++) {
				registerInverseInfo(types[i], XiTypeId.FOLDER, ObjectLink.Type.RELATIVE.getResolveModes());
			}
		} else if ("DIRECTORY".equals(ApplicationComponent.getApplicationId())) {
			XiTypeId[] types = XiTypeCategory.allDirectoryTypes.toArray(new XiTypeId[0]);
			for (int i = 0; i < types.length; i++) {
				registerInverseInfo(types[i], XiTypeId.FOLDER, ObjectLink.Type.RELATIVE.getResolveModes());
			}
		}

		registerInverseInfo(XiTypeId.FOLDER, XiTypeId.FOLDER,  ObjectLink.Type.RELATIVE.getResolveModes());
	}

	private ObjectLinkServiceProvider() {}

	public static ObjectLinkService getLinkService() {
		return instance;
	}

	public static Iterator getSourceTypes() {
		return inverseMap.keySet().iterator();
	}

	public static Iterator getTargetTypes() {
		return inverseMap.keySet().iterator();
	}

	private static class ObjectLinkServiceImpl implements ObjectLinkService {

		private InternalObjectLinkService getInternalService(ObjectLink link) {
			return getInternalService(link.getSource().getTypeId(), link
					.getRole());
		}

		private InternalObjectLinkService getInternalService(
				XiTypeId sourceType, ILinkRole role) {
			// keys starting with underscore
			if (role.getRole().startsWith("_")) {
				return internalService;
			} else if (FolderObject.PARENT_FOLDER.equals(role)) {
				return internalService;
			}

			// The cast holds because both registerService overloads only ever register
			// InternalObjectLinkService instances.
			return (InternalObjectLinkService) base.getServiceImpl(sourceType);
		}

		private InternalObjectLinkService getInternalService(XiTypeId sourceType) {
			return (InternalObjectLinkService) base.getServiceImpl(sourceType);
		}

		// -- data access methods -------------------------

		/**
		 * Returns restrictions of link
		 */
		public LinkRestrictions getLinkRestrictions(ObjectLink link) {
			return getInternalService(link).getLinkRestrictions(link);
		}

		public void setLinkTarget(ObjectLink link, XiReference newTarget) {
			// The link must be an ObjectLinkImpl. The new raw target is stored first, so the
			// resolve mode is determined with the new target already in place.
			ObjectLinkImpl linkImpl = (ObjectLinkImpl) link;
			linkImpl.setRawTarget(newTarget);

			ObjectLink.ResolveMode mode = getResolveMode(link);

			linkImpl.setResolveMode(mode);
		}

		public XiReference getLinkTarget(ObjectLink link) {
			if (link == null) {
				return null;
			}

			return resolveLink(link);
		}

		// -- direct links ----------------

		/**
		 * Set of types of objects that can be linked (directly) to by objects
		 * of the given linkedType.
		 * 
		 * @return not null
		 */
		public Set getTargetTypes(XiTypeId linkedType) {
			return getInternalService(linkedType).getTargetTypes();
		}

		/**
		 * Set of types of objects that can link (directly) to the target object
		 * (of the given type)
		 */
		public Set getSourceTypes(XiTypeId targetType) {
			MapSet map = (MapSet) inverseMap.get(targetType);
			return (map == null ? Collections.EMPTY_SET : map.keySet());
		}

		/**
		 * Set of types of objects that can link (directly) to the target object
		 * (of the given type)
		 */
		public Set getSourceTypes(XiTypeId targetType, boolean includeInnerObjects) {
			// Works on a copy so that inner-type results never change the registered key set. The
			// recursion also descends into inner types of inner types.
			Set result = new HashSet(getSourceTypes(targetType));
			if (includeInnerObjects){
				XiTypeInformation ti = TypeServiceProvider.getTypeService().getTypeInformation(targetType);
				XiTypeId[] innerTypes = ti.getInnerTypeIds();
				for (int i = 0; i < innerTypes.length; i++) {
					result.addAll(getSourceTypes(innerTypes[i], includeInnerObjects));
				}
			}
			return result;
		}

		/**
		 * Returns resolveModes declares which resolveModes are permitted when
		 * the source objects links to a target with type targetType.
		 */
		public Set getInverseResolveModes(XiTypeId targetType, XiTypeId sourceType) {
			MapSet map = (MapSet) inverseMap.get(targetType);
			if (map == null) {
				return Collections.EMPTY_SET;
			}
			return map.get(sourceType);
		}

		/**
		 * @param includeInnerObjects if true, inner objects are also taken into account. 
		 *        For example the combined Set of inverseResolveModes for all inner types
		 *        of the target is returned.
		 */
		public Set getInverseResolveModes(XiTypeId targetType, XiTypeId sourceType, boolean includeInnerObjects) {
			if (includeInnerObjects){
				// Unlike getSourceTypes, this looks only at the direct inner types of targetType,
				// one level deep.
				Set result = new HashSet(getInverseResolveModes(targetType, sourceType));
				XiTypeInformation ti = TypeServiceProvider.getTypeService().getTypeInformation(targetType);
				XiTypeId[] innerTypes = ti.getInnerTypeIds();
				for (int i = 0; i < innerTypes.length; i++) {
					result.addAll(getInverseResolveModes(innerTypes[i], sourceType));
				}
				return result;
			}
			// Wrapped so that callers cannot change the registered modes through the returned set.
			return Collections.unmodifiableSet(getInverseResolveModes(targetType, sourceType));
		}

		// -- utility methods ------------------------------

		/**
		 * Resolve link with context of source.
		 */
		private XiReference resolveLink(ObjectLink link) {
			return getInternalService(link).resolveLink(link);
		}

		private ObjectLink.ResolveMode getResolveMode(ObjectLink link) {
			return getInternalService(link).getResolveMode(link);
		}

	}

	private static class LinkRestrictionsDummy implements LinkRestrictions {
		private static final long serialVersionUID = 420L;
		
		public boolean check(XiReference ref, ICheckResult results) {
			return true;
		}

		public QueryDefinition getQueryDefinition() {
			return null;
		}

		public Set getAllowedTypes() {
			return Collections.EMPTY_SET;
		}
	}

	/**
	 * Handles internal links (roles starting with an underscore and the parent
	 * folder link). It has no restrictions on link targets.
	 */
	private static class InternalLinksService implements
			InternalObjectLinkService {
		public LinkRestrictions getLinkRestrictions(ObjectLink link) {
			// A fresh restriction on each call that accepts every reference and names no allowed
			// types.
			return new LinkRestrictionsDummy();
		}

		public ObjectLink.ResolveMode getResolveMode(ObjectLink link) {
			String role = link.getRole().getRole();
			// Only these three roles are known. Any other underscore role ends in an
			// InternalErrorException.
			if (role.equals("_inner")) {
				// inner links are always relative
				return ObjectLink.ResolveMode.RELATIVE;
			} else if (role.equals("_original")) {
				// original links are always absolute
				return ObjectLink.ResolveMode.ABSOLUTE;
			} else if (role.equals(FolderObject.PARENT_FOLDER.getRole())) {
				// the parent folder is always relative
				return ObjectLink.ResolveMode.RELATIVE;
			} else {
				throw new InternalErrorException(new BabelMessage(
						RB + "UNKNOWN_INTERNAL_LINK", new Object[]{role}));
			}
		}

		public XiReference resolveLink(ObjectLink link) {
			ObjectLinkImpl impl = (ObjectLinkImpl) link;
			// Uses the mode already stored on the link by setLinkTarget and resolves the raw
			// target in the context of the link's source.
			ObjectLink.ResolveMode resolveMode = impl.getResolveMode();
			return InternalObjectLinkServiceDefault.resolveLink(link
					.getSource().getContext(), impl.getRawTarget(), resolveMode);
		}

		public Set getTargetTypes() {
			return Collections.EMPTY_SET;
		}

		/**
		 * Empty, so registering this service would record no inverse info.
		 */
		public Set getResolveModes(XiTypeId targetType) {
			return Collections.EMPTY_SET;
		}
	}
}
