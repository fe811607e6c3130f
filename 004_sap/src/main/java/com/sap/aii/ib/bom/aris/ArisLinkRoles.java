/*
 * Holds the link-role names used for ARIS relations, plus two lookups. getLinkRoleByTypeId picks a
 * role from a source and target type pair and returns null for any pair it does not handle.
 * isTechnicalLinkRole reports whether a role is one of the two roles between models and
 * occurrences.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.bom.gen.XiTypeId;

public class ArisLinkRoles {

    public static final String ARIS_MODEL_OCC_LINK_ROLE = "ARIS_MODEL_OCC_LINK_ROLE";
    public static final String ARIS_MODEL_FSSHEET_LINK_ROLE = "ARIS_MODEL_FSSHEET LINK_ROLE";
    public static final String ARIS_MODEL_TEMPLATE_LINK_ROLE = "ARIS_MODEL_TEMPLATE_LINK_ROLE";
    public static final String ARIS_MODEL_MODEL_LINK_ROLE = "ARIS_MODEL_MODEL_LINK_ROLE";
    
    public static final String ARIS_DEF_DEF_LINK_ROLE = "ARIS_DEF_DEF_LINK_ROLE";
    public static final String ARIS_DEF_DEF_TOCXN_LINK_ROLE = "ARIS_DEF_DEF_TOCXN_LINK_ROLE";
    public static final String ARIS_DEF_DEF_FROMCXN_LINK_ROLE = "ARIS_DEF_DEF_FROMCXN_LINK_ROLE";
    /**
     * Several values differ from their constant names, e.g. this one holds
     * ARIS_OBJDEF_MODEL_LINK_ROLE and the template roles use TMPLATE; compare against the stored
     * values, not the names.
     */
    public static final String ARIS_DEF_MODEL_LINK_ROLE = "ARIS_OBJDEF_MODEL_LINK_ROLE";
    
    public static final String ARIS_OCC_DEF_LINK_ROLE = "ARIS_OCC_DEF_LINK_ROLE";
    public static final String ARIS_OCC_OCC_TOCXN_LINK_ROLE = "ARIS_OCC_OCC_TOCXN_LINK_ROLE";
    public static final String ARIS_OCC_OCC_FROMCXN_LINK_ROLE = "ARIS_OCC_OCC_FROMCXN_LINK_ROLE";
    public static final String ARIS_OCC_MODEL_LINK_ROLE = "ARIS_OCC_MODEL_LINK_ROLE";
    
    public static final String ARIS_FILTER_ATTRIBUTE_LINK_ROLE = "ARIS_FILTER_ATTR_LINK_ROLE";
    public static final String ARIS_FILTER_SYMBOL_LINK_ROLE = "ARIS_FILTER_SYMBOL_LINK_ROLE";
    public static final String ARIS_ATTR_MINISYMBOL_LINK_ROLE = "ARIS_ATTR_MINISYMBOL_LINK_ROLE";
    public static final String ARIS_FILTER_MODELTYPE_LINK_ROLE = "ARIS_FILTER_MODELTP_LINK_ROLE";
    public static final String ARIS_TEMPLATE_ATTR_LINK_ROLE = "ARIS_TMPLATE_ATTR_LINK_ROLE";
    public static final String ARIS_TEMPLATE_SYMBOL_LINK_ROLE = "ARIS_TMPLATE_SYMBOL_LINK_ROLE";
    public static final String ARIS_TEMPLATE_FSSHEET_LINK_ROLE = "ARIS_TMPLATE_FSSHEET_LINK_ROLE";
    public static final String ARIS_ATTR_ATTRGROUP_LINK_ROLE = "ARIS_ATTR_ATTRGRP_LINK_ROLE";
    public static final String ARIS_AGRP_ATTRGROUP_LINK_ROLE = "ARIS_AGRP_ATTRGRP_LINK_ROLE";
    
	public static final String getLinkRoleByTypeId(
            final XiTypeId sourceType,
            final XiTypeId targetType)
	{
		// Remains null when no branch below matches, so callers must handle a null role.
		String linkRole = null;
		
		// The four blocks test different source types, so at most one of them assigns a role. For
		// example, source ARIS_TEMPLATE with target ARIS_FSSHEET yields
		// ARIS_TMPLATE_FSSHEET_LINK_ROLE.
		if(sourceType.equals(XiTypeId.ARIS_FILTER)){
			if(targetType.equals(XiTypeId.ARIS_USERDEF_ATTRIBUTE)){
				linkRole = ArisLinkRoles.ARIS_FILTER_ATTRIBUTE_LINK_ROLE;
			}
			else if(targetType.equals(XiTypeId.ARIS_USERDEF_SYMBOL)){
				linkRole = ArisLinkRoles.ARIS_FILTER_SYMBOL_LINK_ROLE;
			}
			else if(targetType.equals(XiTypeId.ARIS_USERDEF_MODELTYPE)){
				linkRole = ArisLinkRoles.ARIS_FILTER_MODELTYPE_LINK_ROLE;
			}
		}
		
		if(sourceType.equals(XiTypeId.ARIS_TEMPLATE)){
			if(targetType.equals(XiTypeId.ARIS_USERDEF_ATTRIBUTE)){
				linkRole = ArisLinkRoles.ARIS_TEMPLATE_ATTR_LINK_ROLE;
			}
			else if(targetType.equals(XiTypeId.ARIS_USERDEF_SYMBOL)){
				linkRole = ArisLinkRoles.ARIS_TEMPLATE_SYMBOL_LINK_ROLE;
			}
			else if(targetType.equals(XiTypeId.ARIS_FSSHEET)){
				linkRole = ArisLinkRoles.ARIS_TEMPLATE_FSSHEET_LINK_ROLE;
			}
		}
	
		// A user-defined attribute has a role only toward an attribute group or a mini-symbol.
		if(sourceType.equals(XiTypeId.ARIS_USERDEF_ATTRIBUTE)){
			if(targetType.equals(XiTypeId.ARIS_USERDEF_ATTRGROUP)){
				linkRole = ArisLinkRoles.ARIS_ATTR_ATTRGROUP_LINK_ROLE;
			}
			else if(targetType.equals(XiTypeId.ARIS_USERDEF_MINISYMBOL)){
				linkRole = ArisLinkRoles.ARIS_ATTR_MINISYMBOL_LINK_ROLE;
			}
		}
		
		// The only pair handled where source and target share a type: an attribute group linked to
		// another attribute group.
		if(sourceType.equals(XiTypeId.ARIS_USERDEF_ATTRGROUP)){
			if(targetType.equals(XiTypeId.ARIS_USERDEF_ATTRGROUP)){
				linkRole = ArisLinkRoles.ARIS_AGRP_ATTRGROUP_LINK_ROLE;
			}
		}
		
		return linkRole;
	}

    public static boolean isTechnicalLinkRole(String linkRole) {
        // Calling equals on the constant means a null role gives false instead of throwing; only
        // the model-to-occurrence and occurrence-to-model roles return true.
        if(ArisLinkRoles.ARIS_MODEL_OCC_LINK_ROLE.equals(linkRole) || ArisLinkRoles.ARIS_OCC_MODEL_LINK_ROLE.equals(linkRole))  {
            return true;
        }
        return false;
    }
}
