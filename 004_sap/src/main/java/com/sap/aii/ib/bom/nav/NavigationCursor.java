/*
 * Records one position in a navigation: a type id, a software component line, a workspace and a
 * context workspace, namespace and type-id filters, a folder id, a lost-and-found flag, a scope
 * and a parent cursor. Every constructor passes through to the ten-argument constructor and fills
 * each missing part with null, false or a fresh NavigationScope. preparefollowUpCursor builds the
 * next cursor from a selected Link: it copies the preceding cursor's state and replaces only the
 * part named by the link's type. normalize supplies a default type-id list when none is set. After
 * construction, only the parent cursor can change.
 */
package com.sap.aii.ib.bom.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.virtualobjects.SoftwareCompLine;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Default navigation cursor implementation.
 */
public class NavigationCursor implements Serializable, INavigationCursor {   
    
    /**
	 * Default serial version id.
	 */
	private static final long serialVersionUID = 42L;
	
    /**
     * Used only by preparefollowUpCursor, when a folder link's key cannot be read.
     */
    private static final Logger log = Logger.getLogger(NavigationCursor.class.getName());
    /**
     * Built by the private constructor, so every field is null or false except folderId, which
     * becomes GUIDFactory.NULL_GUID, and scope, which is a new NavigationScope. It is a single
     * static instance and setParentCursor can change it, so a parent set here is seen by every
     * holder of EMPTY_CURSOR.
     */
    public final static NavigationCursor EMPTY_CURSOR = new NavigationCursor();
    public static final String FOLLOW_UP_CURSOR = "FOLLOW_UP_CURSOR";
    public static final String NAVIGATION_SCOPE = "NAVIGATION_SCOPE"; 

    private SoftwareCompLine componentLine;
    private XiTypeId myTypeId;
    private WorkspaceId wsId;
    /**
     * Equals wsId when built with the four-argument constructor; preparefollowUpCursor sets it to
     * the previous workspace when navigation moves into a different one.
     */
    private WorkspaceId contextWsId;
    /**
     * preparefollowUpCursor replaces this with a one-element list holding the namespace link's
     * string form.
     */
    private List namespaces;
    /**
     * Type-id filter; normalize replaces a null value with the repository-and-container type list.
     */
    private List typeIds; 
    private IGUID folderId;
    private boolean isLostAndFound;
    /**
     * Null for EMPTY_CURSOR; preparefollowUpCursor sets it to the preceding cursor.
     */
    private INavigationCursor parentCursor;
    /**
     * Returned by getScope; isUnderLying reads its underlying flag.
     */
    private INavigationCursor.NavigationScope context; 


    /**
     * Constructor for the empty cursor.
     */
    private NavigationCursor() {
        // Reached only through EMPTY_CURSOR, because the constructor is private.
        this(null,null,null,null,null,null,null,null,false, new NavigationScope());
    }

    public NavigationCursor(final INavigationCursor parentCursor, final XiTypeId typeId) {
        this(parentCursor, typeId, null,null,null,null,null,null,false,new NavigationScope());
    }

    public NavigationCursor(final INavigationCursor parentCursor, final XiTypeId typeId, final SoftwareCompLine componentLine) {
        this(parentCursor,typeId,componentLine,null,null,null,null,null,false,new NavigationScope());
    }

    public NavigationCursor(final INavigationCursor parentCursor,
                            final XiTypeId typeId, 
                            final SoftwareCompLine componentLine,
                            final WorkspaceId wsId) {
        // Passes wsId twice, so the context workspace starts equal to the workspace.
        this(parentCursor,typeId,componentLine,wsId,wsId,null,null,null,false, new NavigationScope());                            
    }
    
    public NavigationCursor(final INavigationCursor parentCursor,
                            final XiTypeId typeId, 
                            final SoftwareCompLine componentLine,
                            final WorkspaceId wsId, 
                            final WorkspaceId contextWsId) {
        this(parentCursor,typeId,componentLine,wsId,contextWsId,null,null,null,false, new NavigationScope());                            
    }
    

    public NavigationCursor(final INavigationCursor parentCursor, 
                            final XiTypeId typeId, 
                            final SoftwareCompLine componentLine,
                            final WorkspaceId wsId, 
                            final WorkspaceId contextWsId, 
                            final List namespaces) {
        this(parentCursor,typeId,componentLine,wsId,contextWsId,namespaces,null,null,false, new NavigationScope());                            
    }
    
    /**
     * Constructor for this interface.
     * @param parentCursor
     * @param typeId
     * @param componentLine
     * @param wsId
     * @param contextWsId
     * @param namespaces
     * @param typeIds
     * @param isLostAndFound
     */
    public NavigationCursor(final INavigationCursor parentCursor, 
                            final XiTypeId typeId, 
                            final SoftwareCompLine componentLine,
                            final WorkspaceId wsId, 
                            final WorkspaceId contextWsId, 
                            final List namespaces, 
                            final List typeIds,
                            final boolean isLostAndFound) {
        // Passes null as the folder id; the main constructor turns it into NULL_GUID.
        this(parentCursor,typeId,componentLine,wsId,contextWsId,namespaces,typeIds,null,isLostAndFound,new NavigationScope());                        
    }

    public NavigationCursor(final INavigationCursor parentCursor, 
                            final XiTypeId typeId, 
                            final SoftwareCompLine componentLine,
                            final WorkspaceId wsId, 
                            final WorkspaceId contextWsId, 
                            final List namespaces, 
                            final List typeIds, 
                            final IGUID folderId,
                            final boolean isLostAndFound, 
                            final NavigationScope context) {
        this.parentCursor = parentCursor;
        this.myTypeId = typeId;
        this.componentLine = componentLine;
        this.wsId = wsId;
        this.contextWsId = contextWsId;
        this.namespaces = namespaces;
        this.typeIds = typeIds;
        // A null folder id becomes NULL_GUID, so getFolderId never returns null. toString
        // therefore always appends a folder hex string, even for EMPTY_CURSOR.
        this.folderId = folderId == null ? GUIDFactory.NULL_GUID : folderId;
        this.isLostAndFound = isLostAndFound;
        // Stored as passed, with no null check; isUnderLying calls a method on it directly.
        this.context = context;
    }
    

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getName()
     */
    public String getName() {
        // Returns null for every cursor of this class.
        return null;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getTypeId()
     */
    public XiTypeId getTypeId() {
        return myTypeId;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getComponentLine()
     */
    public SoftwareCompLine getComponentLine() {
        return componentLine;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getWorkspaceId()
     */
    public WorkspaceId getWorkspaceId() {
        return wsId;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getContextWorkspaceId()
     */
    public WorkspaceId getContextWorkspaceId() {
        return contextWsId; 
    }
    
    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getNamespaces()
     */
    public List getNamespaces() {
        return namespaces;
    }


    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getTypeIds()
     */
    public List getTypeIds() {
        return typeIds; 
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getFolderId()
     */
    public IGUID getFolderId() {
        return folderId;
    }
    

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#isUnderLying()
     */
    public boolean isUnderLying() {
        // The underlying flag is kept only in the NavigationScope; the cursor has no field of its
        // own for it.
        return getScope().isUnderlying();
    }

    /* (non-Javadoc)
     * @see com.sap.aii.ib.core.nav.INavigationCursor#getScope()
     */
    public NavigationScope getScope() {
        return context;
    }

    public boolean isLostAndFound() {
        return isLostAndFound;
    }

    public INavigationCursor getParentCursor() {
        return this.parentCursor;
    }
    
    public void setParentCursor(INavigationCursor cursor) {
        // The only setter; every other field is fixed by the constructor.
        this.parentCursor = cursor;
    }
    

    /**
     * Returns the internal state of this object.
     * @return a human readabel string.
     */
    @Override
    public String toString() {
        // Appends each part that is present, each with a leading ':'. For example, a component
        // line printing as L, with no workspace and namespaces [ns], gives ":L:[ns]:" followed by
        // the folder hex. The type ids, scope and parent are not printed.
        StringBuffer tmp = new StringBuffer(40);
        if (componentLine != null) {
            tmp.append(':').append(componentLine.toString()); 
        }
        if (wsId != null) {
            tmp.append(':').append(wsId.toString()); 
        }
        if (namespaces != null) {
            tmp.append(':').append(namespaces);
        }
        if (folderId != null){
        	tmp.append(':').append(folderId.toHexString()); 
        }
        return tmp.toString();  
    }
    
    /**
     * Computation of the new export cursor. 
     * @param link - firstSelectLink
     * @param cursor - preceding cursor
     * @return INavigationCursor - new prepared cursor
     */
    public static INavigationCursor preparefollowUpCursor(Link link, INavigationCursor cursor) {
       // Stays null when link is null or its type is not a container type, so callers must handle
       // a null result.
       INavigationCursor result = null;
       if (link != null) {
           XiTypeId actTypeId = link.getTypeId();
           // Keeps the link's own type unless the meta-type mapping below replaces it.
           XiTypeId newTypeId = actTypeId;
           SoftwareCompLine newSwcvLine = cursor.getComponentLine();
           WorkspaceId newWorkspacId = cursor.getWorkspaceId();
           WorkspaceId newContextWorkspacId = cursor.getContextWorkspaceId(); 
           List newNamespaces = cursor.getNamespaces();
           List newTypeIds =cursor.getTypeIds();
           IGUID newObjectId = cursor.getFolderId();
           // The scope is copied by reference, so the new cursor shares one NavigationScope
           // instance with the preceding cursor.
           NavigationScope newContext = cursor.getScope();
           
           boolean newIsLostAndFound = cursor.isLostAndFound();
           // A cursor is produced only for type ids in XiTypeCategory.containerTypes.
           if ( XiTypeCategory.containerTypes.contains(actTypeId)) {
               if (link instanceof INavigationCursor) {
                   // A link that is already a cursor is returned unchanged; its parent is not set
                   // to the preceding cursor.
                   result = (INavigationCursor)link; 
               }
               else {
                   // For a mapped meta type, the new cursor gets type NAMESPACE and a type-id
                   // filter holding only the mapped type; the namespaces it inherits stay as they
                   // were.
                   XiTypeId mappedtype = XiTypeCategory.typeMetaTypeMap.get(actTypeId);
                   if (mappedtype != null) {
                       newTypeId = XiTypeId.NAMESPACE;
                       newTypeIds = Arrays.asList(new XiTypeId[] {mappedtype});
                   }
                   else if (actTypeId.equals(XiTypeId.NAMESPACE)) {
                       // The namespace name comes from link.toString(), and it replaces any
                       // earlier namespace filter with this single entry.
                       String nmspc = link.toString();
                       newNamespaces = Arrays.asList(new String[] {nmspc}); 
                   }
                   else if (actTypeId.equals(XiTypeId.SWCLINE)) {
                       // For an SWCLINE type, the link object must itself be a SoftwareCompLine,
                       // otherwise the cast throws ClassCastException.
                       newSwcvLine = (SoftwareCompLine) link;
                   }
                   else if (actTypeId.equals(XiTypeId.WORKSPACE)) {
                       // For a WORKSPACE type, the link must be a WorkspaceLink, otherwise the
                       // cast throws ClassCastException.
                       WorkspaceId wsId = ((WorkspaceLink)link).getWorkspaceId();
                       newWorkspacId = wsId;
                       // Example: the preceding cursor is on workspace A and the link points to B,
                       // so the new cursor gets workspace B with context A. If the preceding
                       // workspace is null or is already B, both become B.
                       if (cursor.getWorkspaceId() != null && !cursor.getWorkspaceId().equals(wsId)) {
                           newContextWorkspacId = cursor.getWorkspaceId();
                           newWorkspacId = wsId;
                       }
                       else {
                           newContextWorkspacId = wsId;
                           newWorkspacId = wsId;
                       }
                       
                   }
                   
                   else if (actTypeId.equals(XiTypeId.FOLDER)) {
                       // folder-links are mapped to Folders
                       try {    
                            // If reading the key fails, a warning is logged and the inherited
                            // folder id is kept, so a cursor is still returned.
                            newObjectId = link.getKey().getObjectId(); 
                       }
                       catch (XiKeyException e) {
                            log.warning("Cannot find folders objectid",e);
                       }
                   }                   
                   // The preceding cursor becomes the parent. A container type that matches none
                   // of the cases above changes only the type id and keeps everything else.
                   result = new NavigationCursor(cursor,newTypeId,newSwcvLine,newWorkspacId,newContextWorkspacId,newNamespaces,newTypeIds,newObjectId, newIsLostAndFound,newContext);
               }
           }
       }
       
       return result;
    }
    
    /**
     * Will return a new cursor with all repository and container types if the cursor has no type ids.
     * @param cursor INavigationCursor
     * @return INavigationCursor
     */
    public static INavigationCursor normalize(INavigationCursor cursor){
       INavigationCursor delCursor = cursor;
        // Returns the same instance when a type-id list is already set; only a null list triggers
        // the copy.
        if(cursor.getTypeIds() == null){
           // The copy keeps the original's parent, not the original itself, and shares its scope
           // instance.
           delCursor = new NavigationCursor(cursor.getParentCursor(), cursor.getTypeId(), cursor.getComponentLine(), 
                   cursor.getWorkspaceId(), cursor.getContextWorkspaceId(), cursor.getNamespaces(), 
                   XiTypeCategory.repositoryAndContainerTypes, cursor.getFolderId(), cursor.isLostAndFound(), cursor.getScope());
       }
       
       return delCursor;
    }
}
