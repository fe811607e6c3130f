package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Resolves the links of a mapping to its request, response and fault transformation programs.
 */
public class MappingLinker {



	/**
	 * Find the right link based on the directions
	 * @param aDirection
	 * @param aNumOfMapping
	 * @param aStep
	 * @return XiReference, Can be null
	 */
	public static XiReference getLink(Mapping aMapping, Direction aDirection, int aNumOfMapping,
					  int aStep ) {

		// A direction other than request, response or fault yields no role, and then null is
		// returned without touching the mapping.
		ILinkRole role = getRole(aDirection, aNumOfMapping, aStep);
		XiReference link = null;

		if ( role != null )
			link = aMapping.getLink(role);

		return link;

	}

	
	
	/**
	 * Find the right role based on the given parameters
	 * @param aDirection The link will be associated to this Direction
	 * @param aNumOfMapping
	 * @param aStep
	 * @return ILinkRole
	 */
	 private static ILinkRole getRole(Direction aDirection, int aNumOfMapping, int aStep){

		String linkRoleValue;
		int rolePos ;
		
		// Identity comparison is used, so the direction must be one of the shared constants.
		if ( Direction.REQUEST == aDirection ) {             // REQUEST PROGRAM

			linkRoleValue = "REQUEST_TRAFO";
			rolePos = aStep;
		}
		else if ( Direction.RESPONSE == aDirection ) {       // RESPONSE PROGRAM

			linkRoleValue = "RESPONSE_TRAFO";
			rolePos = aStep;
		}
		else if ( Direction.FAULT == aDirection) {           // FAULT PROGRAM

			linkRoleValue = "FAULT_TRAFO";
			// Fault links are positioned by the mapping number, while request and response links
			// are positioned by the step.
			rolePos = aNumOfMapping;
		}
		else                                                 // NO PROGRAM    
			return null;

		return ILinkRole.Factory.getInstance(linkRoleValue, rolePos);

	}
}
