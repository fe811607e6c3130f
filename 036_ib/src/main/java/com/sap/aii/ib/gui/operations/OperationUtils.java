package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiQueryReference;
import com.sap.aii.ib.bom.gen.XiQueryReferenceImpl;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.virtualobjects.gen.VirtualObjectsServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Utility functions for operations.
 *
 */
public class OperationUtils
{
    private static final Logger log = Logger.getLogger(OperationUtils.class.getName());

    /**
     * Context given when ESR Explorer directory tree top-level services were called
     */
    public static final String ESREXPLORER_MYWORKPLACEMODEL = 
        "com.sap.aii.ibrep.gui2.view.esrexplorer.card.section.model.MyWorkPlaceTreeModel";

    /**
     * Context given when ESR Explorer workcontext services were called
     */
    public static final String ESREXPLORER_WORKCONTEXTMODEL = 
        "com.sap.aii.ibrep.gui2.view.esrexplorer.card.section.model.WorkContextModel";

    /**
     * Context given when ESR Explorer search folder services were called
     */
    public static final String ESREXPLORER_SEARCHFOLDERMODEL = 
        "com.sap.aii.ibrep.gui2.view.esrexplorer.card.section.model.SearchFoldersTreeModel";

    /**
     * Context given when ESR Explorer references services were called
     */
    public static final String ESREXPLORER_REFERENCESMODEL =
        "com.sap.aii.ibrep.gui2.view.esrexplorer.card.section.model.ReferencesTreeModel";

    /**
     * Context given when ESR Explorer work history services were called
     */
    public static final String ESREXPLORER_WORKHISTORYMODEL =
        "com.sap.aii.ibrep.gui2.view.esrexplorer.card.section.model.WorkHistoryTreeModel";

    
    
    /**
     * Checks whether a query context was used to build underlying namespace contents.
     * @param pItem The item given to the operations service
     * @return true if pItem is called in context of underlying namespace contents
     */
    public static boolean isContextUnderlyingNamespace(XiItem pItem)
    {
    	// The base folder marker wins over any link or namespace check, so the marker alone is
    	// enough to return true.
    	if (isContextUnderlyingNamespaceBaseFolder(pItem))
    		return true;
    	
        // A query reference link decides on its own; the navigation context is then never
        // consulted.
        if(pItem.getLink() instanceof XiQueryReferenceImpl)
        {
            XiQueryReferenceImpl link = (XiQueryReferenceImpl)pItem.getLink();
            return link.isInUnderlying();
        }
        
        Object nc = pItem.getNavigationContext();
        if(nc instanceof NavigationContext)
        {
            NavigationContext c = (NavigationContext)nc;
            // Expects the "namespace" entry to be an XiItem; another type here throws
            // ClassCastException.
            XiItem namespaceItem = (XiItem)c.get("namespace");
            if(namespaceItem == null)
                return false;

            try
            {
                // Reads the namespace from the repository on every call, so this can be slow in
                // loops over many items.
                Namespace ns = (Namespace)VirtualObjectsServiceProvider.getService().readObject(namespaceItem.getLink());
                if(ns == null)
                    return false;
                
                return ns.isUnderlying();
            }
            catch(BaseException ex)
            {
                // A read failure is logged and treated as not underlying rather than propagated.
                log.warning("Could not read namespace", ex);
            }
        }
        return false;
    }
    
    /**
     * Checks if an item belongs to the base folder for underlying contents.
     * 
     * @param pItem The item to check.
     * @return True if item is base folder for underlying contents.
     */
    public static boolean isContextUnderlyingNamespaceBaseFolder(XiItem pItem)
    {
        // Check navigation context for special folder marker.
        Map context = (Map)pItem.getNavigationContext();
        // Only the presence of "underlying_area" counts, not its value. A navigation context that
        // is not a Map throws ClassCastException.
        return (context != null && context.get("underlying_area") != null);
    }
    
    /**
     * Checks whether a query context was used to build support package contents.
     * @param pItem The item given to the operations service
     * @return <b>true</b> if pItem is called in context of support package contents
     */
    public static boolean isContextSupportPackage(XiItem pItem)
    {
        Object nc = pItem.getNavigationContext();
        if(nc instanceof NavigationContext)
        {
            NavigationContext c = (NavigationContext)nc;
            Object workspace = c.get("workspace");
            // An order of -1 marks a workspace that is not a support package; any other order
            // counts as one.
            if((workspace instanceof WorkspaceId) && (((WorkspaceId)workspace).getOrder() != -1))
                return true;
            else
            {
                Object component = c.get("component");
                if (component instanceof XiItem)
                {
                    XiItem compItem = (XiItem)component;
                    // Same -1 rule for the component link's SP value; a null link here throws
                    // NullPointerException.
                    if (compItem.getLink().getSP() != -1)
                        return true;
                }
                return false;
            }
        }
        
        return false;
    }
    
    /**
     * Checks whether a query context was used to return open modifications.
     * @param pItem The item given to the operations service
     * @return True if item is modified
     */
    public static boolean isModified(XiItem pItem)
    {
        if(pItem.getLink() instanceof XiQueryReference)
        {
            XiQueryReference ref = (XiQueryReference)pItem.getLink();
            return ref.isModified();
        }
        return false;
    }

    /**
     * Checks whether a query context was used to return changelist contents.
     * @param pItem The item to check.
     * @return True if context is of a changelist tab.
     */
    public static boolean isInChangelistTab(XiItem pItem)
    {
        Object nc = pItem.getNavigationContext();
        if(nc instanceof NavigationContext)
        {
            NavigationContext c = (NavigationContext)nc;
            // Key presence is enough, even when the mapped value is null.
            return c.containsKey("changelist");
        }
        return false;
    }

    /**
     * Checks whether a query context was used to return conflict resolution object contents.
     * @param pItem The item to check.
     * @return True if context is of a conflictlist tab.
     */
    public static boolean isInConflictTab(XiItem pItem)
    {
        Object nc = pItem.getNavigationContext();
        if(nc instanceof NavigationContext)
        {
            NavigationContext c = (NavigationContext)nc;
            return c.containsKey("conflictlist");
        }
        return false;
    }
    
    /**
     * Checks whether a query context was used to return directory view contents.
     * @param pItem The item to check.
     * @return True if context is of a directory view tab.
     */
    public static boolean isInDirviewTab(XiItem pItem)
    {
        Object nc = pItem.getNavigationContext();
        if(nc instanceof NavigationContext)
        {
            NavigationContext c = (NavigationContext)nc;
            return c.containsKey("grouplisttlp");
        }
        return false;
    }
    
    /**
     * Retrieves the directory view reference if the item was context of a directory view tab.
     * @param pItem The item to check.
     * @return A directory view reference or null if there is no one.
     */
    public static XiReference getContextDirView(XiItem pItem)
    {
        Object nc = pItem.getNavigationContext();
        if(nc instanceof NavigationContext)
        {
            NavigationContext c = (NavigationContext)nc;
            // Returns null when the key is absent; a value of another type throws
            // ClassCastException.
            return (XiReference)c.get("directoryview");
        }
        return null;
    }
    
    /**
     * List of all repository explorer models.
     */
    public static final List<String> ESREXPLORERMODELS = Arrays.asList(new String[] {ESREXPLORER_MYWORKPLACEMODEL,
        ESREXPLORER_WORKCONTEXTMODEL, ESREXPLORER_SEARCHFOLDERMODEL, ESREXPLORER_WORKHISTORYMODEL, ESREXPLORER_REFERENCESMODEL});
    
    /**
     * Checks whether a command was executed in the ESR Explorer
     * @param pItem an item
     * @return true if pItem is called in context of the ESR Explorer
     */
    public static boolean isInESRepositoryExplorer(XiItem pItem)
    {
        // Null-tolerant, unlike the other checks in this class, which dereference pItem directly.
        if (pItem != null) {
        	Object o = pItem.getNavigationContext();
        	if (o instanceof NavigationContext) {
        		NavigationContext con = (NavigationContext)o;
        		Object theModel = con.get("the_model");
        		
        		// Matches by the exact class name of the model, so subclasses of the listed models
        		// do not count.
        		if(theModel != null)
        			return (ESREXPLORERMODELS.contains(theModel.getClass().getName()));
        	}
        }
        return false;
    }

}
