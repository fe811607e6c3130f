/*
 * Builds a Link for an XiKey by looking up the key's type category through the type service and
 * choosing the matching kind of link. Xi objects become XiReferences, which the two-argument
 * variants bind to a version context: either one passed in or one built from a software-component
 * GUID. External and virtual objects go to EoLink and VoLink. Only the one-argument variant turns
 * unversioned workspace keys into WorkspaceLinks. Every other case returns null.
 */
package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceIdUndefinedUtil;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.guid.IGUID;

public class LinkFactory {

    private static final String EXTERNAL_OBJECT = "EObject";
    private static final String XI_OBJECT = "XiObject";
    private static final String VIRTUAL_OBJECT = "VOObject";
    private static final String UNKNOWN_OBJECT = "unknown";
    private static final String UNVERSIONED_OBJECT = "unversioned";

    public static Link createLink(XiKey targetKey){
        String type = getKeyType(targetKey);

        if (type.equals(XI_OBJECT) ) {
            return XiReference.Factory.getInstance(targetKey);
        } else if (type.equals(EXTERNAL_OBJECT)) {
            return EoLink.createLink(targetKey);
        } else if (type.equals(VIRTUAL_OBJECT)) {
            return VoLink.createLink(targetKey);
        }
        else if (type.equals(UNVERSIONED_OBJECT)) {
          // Among unversioned types, only workspaces get a link; other unversioned types fall
          // through to null.
          if (targetKey.getTypeId().equals(XiTypeId.WORKSPACE)) {
            try{
             return new WorkspaceLink(new WorkspaceId(targetKey.getObjectId()));
            } catch (XiKeyException e){
              // object id is not a valid workspace id
              return WorkspaceIdUndefinedUtil.getUndefinedWorkspaceLink();
            }
          }
          else{
            return null;
          }
        }
        else {
            return null;
        }
    }

    public static Link createLink(XiKey targetKey, IGUID targetSwc) {
        String type = getKeyType(targetKey);
        
        if (type.equals(XI_OBJECT) ) {
            // The software-component GUID is wrapped into a VersionContext here, so the reference
            // resolves within that component.
            return XiReference.Factory.getInstance(targetKey, VersionContext.Factory.getSwcInstance(targetSwc));
        } else if (type.equals(EXTERNAL_OBJECT)) {
            return EoLink.createLink(targetKey);
        }
        else if (type.equals(VIRTUAL_OBJECT)) {
            return VoLink.createLink(targetKey);
        }
        else {
            return null;
        }
    }

    public static Link createLink(XiKey targetKey, VersionContext vc) {
        String type = getKeyType(targetKey);
        
        if (type.equals(XI_OBJECT)) {
            return XiReference.Factory.getInstance(targetKey, vc);
        } else if (type.equals(EXTERNAL_OBJECT)) {
            return EoLink.createLink(targetKey);
        }
        else if (type.equals(VIRTUAL_OBJECT)) {
            return VoLink.createLink(targetKey);
        }
        else {
            return null;
        }
    }

    // returns the type of the link object
    private static String getKeyType(XiKey xiKey) {

        if (xiKey == null) {
            return null;
        }

        // The categories are compared literal-first, so a null category id matches nothing and the
        // method returns UNKNOWN_OBJECT. Normal and inner Xi objects both map to XI_OBJECT.
        XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(xiKey.getTypeId());
        // check for Xi type
        if("NORMALXIOBJECT".equals(typeInfo.getCategoryId())) {
            return XI_OBJECT;
        }
        else if("INNERXIOBJECT".equals(typeInfo.getCategoryId())) {
            return XI_OBJECT;
        }

        // check for external object
        if ("EXTERNALOBJECT".equals(typeInfo.getCategoryId())){
            return EXTERNAL_OBJECT;
        }

        // check for virtual gui object
        if ("VIRTUALGUIOBJECT".equals(typeInfo.getCategoryId())){
            return VIRTUAL_OBJECT;
        }
        // for links to unversioned object
        if ("UNVERSIONEDOBJECT".equals(typeInfo.getCategoryId())){
          return UNVERSIONED_OBJECT;
        }
        
        return UNKNOWN_OBJECT;
    }
}
