/*
 * Registers descriptions of three external principal types (UME role, group and user) with
 * TypeServiceProvider. register() creates one service object per type id. Each service returns its
 * fixed id from getTypeId. On every getTypeInformation call it builds a new XiTypeInformation with
 * the same category strings, a localized type label and one NAME attribute labelled from Rb_all.
 * The three services differ only in their type id and label pair.
 */
package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;

/**
 * Provides methods to register external type informations for UME types.
 */
public class ACLTypeRegistration {
	
	/**
	 * Registers external type informations for UME roles, UME groups and UME users.
	 * */
	public static void register() {
		// Each registration pairs an id with a service whose getTypeId returns that same id; if
		// the two drifted apart, a lookup by one id would get a service describing another type.
		TypeServiceProvider.registerInternalTypeInformationService(
			XiTypeId.UME_ROLE_EXT_TYPE,
			new UMERoleTypeInfoService());
			
		TypeServiceProvider.registerInternalTypeInformationService(
			XiTypeId.UME_GROUP_EXT_TYPE,
			new UMEGroupTypeInfoService());
			
		TypeServiceProvider.registerInternalTypeInformationService(
			XiTypeId.UME_USER_EXT_TYPE,
			new UMEUserTypeInfoService());		
	}

	/**
	 * InternalTypeInformationService for a UME-Role
	 * */	
	private static class UMERoleTypeInfoService implements InternalTypeInformationService {
		
		public XiTypeId getTypeId() {
			return XiTypeId.UME_ROLE_EXT_TYPE;
		}
		
		/**
		 * Builds a fresh object on every call rather than caching one.
		 */
		public XiTypeInformation getTypeInformation() {
			//the type itself
			XiTypeInformation typeInfo = new XiTypeInformation(
					XiTypeId.UME_ROLE_EXT_TYPE, 
					"EXTERNALOBJECT",
					"EXTERNAL_APPLICATION", 
					false,
					Rb_all.getLABEL_UME_ROLE());		
			// NAME is the only attribute declared for a role; its label comes from the rb_all
			// entry LABEL_UME_ROLE_NAME.
			typeInfo.addAttributeInformation(
				"NAME", 0, true,
				Rb_all.getLABEL_UME_ROLE_NAME());
		
			return typeInfo;	
		}
	}

	/**
	 * InternalTypeInformationService for a UME-Group
	 * */	
	private static class UMEGroupTypeInfoService implements InternalTypeInformationService {
		
		public XiTypeId getTypeId() {
			return XiTypeId.UME_GROUP_EXT_TYPE;
		}
		
		public XiTypeInformation getTypeInformation() {
			//the type itself
			XiTypeInformation typeInfo = new XiTypeInformation(
					XiTypeId.UME_GROUP_EXT_TYPE, 
					"EXTERNALOBJECT",
					"EXTERNAL_APPLICATION", 
					false,
					Rb_all.getLABEL_UME_GROUP());		
			typeInfo.addAttributeInformation(
				"NAME", 0, true,
				Rb_all.getLABEL_UME_GROUP_NAME());
		
			return typeInfo;	
		}
	}

	/**
	 * InternalTypeInformationService for a UME-User
	 * */	
	private static class UMEUserTypeInfoService implements InternalTypeInformationService {
		
		public XiTypeId getTypeId() {
			return XiTypeId.UME_USER_EXT_TYPE;
		}
		
		public XiTypeInformation getTypeInformation() {
			//the type itself
			XiTypeInformation typeInfo = new XiTypeInformation(
					XiTypeId.UME_USER_EXT_TYPE, 
					"EXTERNALOBJECT",
					"EXTERNAL_APPLICATION", 
					false,
					Rb_all.getLABEL_UME_USER());		
			typeInfo.addAttributeInformation(
				"NAME", 0, true,
				Rb_all.getLABEL_UME_USER_NAME());
		
			return typeInfo;	
		}
	}
}
