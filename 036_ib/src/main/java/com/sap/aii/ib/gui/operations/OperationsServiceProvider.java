package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.sysinfo.InternalInfo;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.WindowManager;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPopupMenu;

/**
 * Implementation of the @see OperationsService.
 * 
 * Services register for the XiTypeIds they can handle; for a selection of
 * items only the services registered for all selected types are asked for
 * operations, in the order of their registration.
 * 
 */
public class OperationsServiceProvider implements OperationsService
{
    private static final Logger log = Logger.getLogger(OperationsServiceProvider.class);
    
    /**
     * The singleton of this class, which is the service provider.
     */
    private static OperationsServiceProvider singleton = new OperationsServiceProvider();
    
    /**
     * Filled lazily by getCurrentUserName and kept for the life of the singleton.
     */
    private String currentUserName;
    
    /**
     * A map that maps its key XiTypeIds to a set of registered services that are able to deliver operations.
     */
    private final Map<XiTypeId, Set<InternalOperationsService>> typeIdToService = new HashMap<XiTypeId, Set<InternalOperationsService>>();
     
    /**
     * A map that maps its key, a service class to a list of types.
     */
    private final Map<Class, List<XiTypeId>> serviceClassToTypeId = new HashMap<Class, List<XiTypeId>>();
    
    /**
     * Ascending number per registration call; RegistrationOrderComparator depends on every
     * candidate service having an entry here.
     */
    private final Map<InternalOperationsService, Integer> serviceRegistrationOrder = new HashMap<InternalOperationsService, Integer>();
    
    private int serviceRegistrationOrderCount = 0;
    
    private Application application;
    
    /**
     * Tests whether a service is registered for a type.
     * @param internalServiceClass service class to test
     * @param typeId type to test
     * @return <b>true</b> or <b>false</b>
     */
    public static boolean isServiceAvailableForType(Class internalServiceClass, XiTypeId typeId)
    {
        List<XiTypeId> typeIds = singleton.serviceClassToTypeId.get(internalServiceClass);
        return typeIds == null ? false : typeIds.contains(typeId);
    }
    
    /**
     * Registers an operations providing service for a number of type ids.
     * An operations providing service should register for all types that
     * are able to create operations for, although there may not yet exist
     * any one. That way, the OperationsServiceProvider knows realy which
     * instances can handle the types, so the scope can be very much reduced.
     * @param pTypes used to register the services.
     * @param pService the implementor of the operations service
     */
    public static void registerService(XiTypeId[] pTypes, InternalOperationsService pService)
    {
        // Recorded before the type check, so a service registered with no types still gets an
        // order number. Registering again overwrites it with a later number.
        singleton.serviceRegistrationOrder.put(pService, new Integer(singleton.serviceRegistrationOrderCount++));

        if (pTypes == null || pTypes.length == 0) {
            return;
        }
        
        for(XiTypeId typeId : pTypes)
        {
            if (typeId == null) {
                continue;
            }
            
            if(!singleton.typeIdToService.containsKey(typeId))
                singleton.typeIdToService.put(typeId, new HashSet<InternalOperationsService>());
            
            // Sets keep one entry per service, but serviceClassToTypeId below is a list and takes
            // duplicates on repeated registration.
            Set<InternalOperationsService> services = singleton.typeIdToService.get(typeId);
            services.add(pService);
            
            Class clazz = pService.getClass();
            if(!singleton.serviceClassToTypeId.containsKey(clazz))
                singleton.serviceClassToTypeId.put(clazz, new ArrayList<XiTypeId>());
            
            List<XiTypeId> types = singleton.serviceClassToTypeId.get(clazz);
            types.add(typeId);
        }
    }
    
    /**
     * Returns the singleton instance of the operations service.
     */
    public static OperationsService getOperationsService()
    {
        return singleton;
    }
    
    /**
     * Hidden to avoid instance creation. 
     * You should use the @see getOperationsService method.
     */
    private OperationsServiceProvider()
    {
    }
    
    /**
     * Sets the application object. This is used for retrieving
     * context creation utilities from the application.
     * @param app the app to set.
     */
    public void setApplication(Application app)
    {
        application = app;
    }
    
    /**
     * Returns the application object.
     * @return the application
     */
    public Application getApplication()
    {
        return application;
    }

    /**
     * Returns all instances of services that are able to fulfill
     * the given description for types.
     * 
     * NOTE: If the described services are necessary for iterating
     * through a list or table, you should better make just one
     * call to this method and iterate through it.
     * 
     * @param type type description
     * @return all implementations
     */
    private InternalOperationsService[] getImplementations(XiTypeId type)
    {
        Set<InternalOperationsService> services = typeIdToService.get(type);
        // Comes from a HashSet, so the order of the returned array is not the registration order.
        return services == null ? new InternalOperationsService[0] : services.toArray(new InternalOperationsService[0]);
    }
        
    // the comparator for the TreeSet
    private class RegistrationOrderComparator implements Comparator<InternalOperationsService>
    {
        public int compare(InternalOperationsService o1, InternalOperationsService o2) 
        {
            Integer i1 = serviceRegistrationOrder.get(o1);
            Integer i2 = serviceRegistrationOrder.get(o2);
            
            // Throws NullPointerException for a service that never went through registerService.
            return i1.compareTo(i2);
        }
    }
 
    /**
     * Adds all operations for the given item to the provided menu builder set.
     * @param pItems An array of items to be worked on.
     * @param pMenuBuilder the menu builder
     */
    public boolean addOperations(XiItem[] pItems, MenuBuilder pMenuBuilder)
    {
        if (pItems == null || pItems.length == 0)
            return false;
        
        // A LostAndFound item handles its operation by itself.
        // It descripes an operation to follow up on the navigation
        // of the item in the follow up navigation cursor.
        // This is only possible if the item itself shows, where it
        // is from, so we MUST NOT implicate any other services
        // for popups etc.
        // Nevertheless the DEVELOPER MODE operations will be
        // added.
        for(int i=0; i<pItems.length; i++)
        {
            XiItem item = pItems[i];
            INavigationCursor cursor = item.getFollowUpCursor();
            // One lost-and-found item is enough to suppress all registered services for the whole
            // selection.
            if(cursor == null || !cursor.isLostAndFound())
                continue;
            
            return addDeveloperModeOperations(pMenuBuilder, pItems, false);
        }

        // Calculate all possible internal services depending on the types of the items and the
        // service modes.
        Set<InternalOperationsService> services = calculatePossibleServicesForItems(pItems);

        // Add all operations for the items.
        for(InternalOperationsService service : services)
            try
            {
                service.addOperations(pItems, pMenuBuilder);
            }
            catch(MenuBuilderException ex)
            {
                log.warning("in addOperations()", ex);
            }

        // Reports true when at least one service was asked, even if none of them actually added an
        // entry.
        return addDeveloperModeOperations(pMenuBuilder, pItems, services.size() > 0);
    }

    /**
     * Calculates the required services for a given item list.
     * 
     * NOTE: The selection strategy for the services does only
     * work if you can be sure, that all services were registered
     * with an adequate type.
     * 
     * @param pItems an item
     * @return a list of interface ids describing the services 
     * that must be asked to fill operations for the items.
     */
    private Set<InternalOperationsService> calculatePossibleServicesForItems(XiItem[] pItems)
    {
        // We use a tree set with custom comparator, ordering the services
        // by their registration order.
        final Set<InternalOperationsService> intersection = 
                new TreeSet<InternalOperationsService>(new RegistrationOrderComparator());
        
        // The intersection is seeded from the first item, because retainAll on an empty set would
        // always stay empty.
        if (pItems.length >= 1)
        {
            // Get all services for first item.
            Set<InternalOperationsService> services = typeIdToService.get(pItems[0].getTypeId());
            if (services != null)
            {
                intersection.addAll(services);
            }
        }
        
        // Loop through all items in item list.
        for(XiItem item : pItems)
        {
            Set<InternalOperationsService> services = typeIdToService.get(item.getTypeId());
            if(services == null)
            {
                // A type without registered services empties the result for the whole selection,
                // for example a mix of mapped and unmapped types.
                intersection.clear();
                break;
            }
                
            // The first item is intersected with itself again; that has no effect.
            intersection.retainAll(services);
        }

        // Determine if the filter should influence or disable the operation.
        Set<XiTypeId> typeIds = new TreeSet<XiTypeId>();
        for (XiItem item : pItems)
            typeIds.add(item.getTypeId());

        // If the filter allows fewer types than are selected, at least one selected type is
        // filtered out. Example: 3 distinct types with 2 allowed gives 2 < 3.
        boolean isFilteredItemSelected = FilterServiceProvider.getFilterService().getFilter()
                .calculateAllowedTypes(typeIds).size() < typeIds.size();
        
        for (Iterator<InternalOperationsService> it = intersection.iterator(); it.hasNext();)
        {
            InternalOperationsService service = it.next();
            
            // Services that handle only a single item are dropped whenever two or more items are
            // selected.
            if (!service.isItemSelectionManySupported() && pItems.length > 1)
            {
                it.remove();
                continue;
            }

            if (!service.isItemSelectionMustConsiderFilterRequired())
                continue;
            if (isFilteredItemSelected)
                it.remove();
        }

        // The model context is taken from the first item.
        if (pItems.length > 0)
        {
            XiItem item = pItems[0];
            
            for (Iterator<InternalOperationsService> it = intersection.iterator(); it.hasNext();)
            {
                InternalOperationsService service = it.next();
                // The forbidden check runs against the first item's model only; the other items
                // are not inspected.
                if (!isValidModelContext(item, service.getForbiddenModelContexts()))
                    it.remove();    
            }           
        }           

        return Collections.unmodifiableSet(intersection);
    }

    /**
     * Checks if item was context of a model, that is allowed for a service.
     * 
     * @param pItem The item to check if its context is allowed.
     * @param pForbidden List of model names that are forbidden.
     * @return True, if context is allowed.
     */
    private static boolean isValidModelContext(XiItem pItem, List<String> pForbidden)
    {
    	// An item without a NavigationContext carries no model and is allowed.
    	Object navContext = pItem.getNavigationContext();
    	if (!(navContext instanceof NavigationContext))
    		return true;
    	NavigationContext context = (NavigationContext) navContext;
    	Object theModel = context.get("the_model");
    	if (theModel != null)
    	{
	    	String currentModelName = theModel.getClass().getName();
	    	return (!pForbidden.contains(currentModelName));
    	}
    	else
    		return true;
    }
    
    /**
     * Returns some especially for the developer mode created operations.
     * @param mb the menu builder we will add our entries to
     * @param items the items selected in the gui
     * @param somethingAdded something already added
     * @return true if something was added
     */
    private static boolean addDeveloperModeOperations(MenuBuilder mb, XiItem[] items, boolean somethingAdded)
    {
        if (!InternalInfo.isDeveloperMode())
            return somethingAdded;
        
        try
        {
            // Adds the info entry only once, for the first item only; an empty items array would
            // throw.
            if(!mb.hasNode("/xiiteminfo"))
                mb.addLeaf("/xiiteminfo", new ShowXiItemInfoCommand(items[0]));
        }
        catch(MenuBuilderException ex)
        {
            log.warning("MenuBuilderException for xiiteminfo", ex);
        }
        
        // In developer mode the result is always true, because the info entry exists after this
        // call.
        return true;
    }
    
    /**
     * Adds all operations for the given item to a provided popup menu.
     * @param pItems An array of items to be worked on.
     * @param pPopup the popup menu to be modified
     * @param pParentWindow The parent window to which the final command shall
     * be assigned.
     * @return true if there was at least one operation added.
     */
    public boolean addOperations(XiItem[] pItems, Window pParentWindow, JPopupMenu pPopup)
    {
        if (application == null)
        {
            log.warning("Application was not set for OperationsServiceProvider.");
            return false;
        }
        
        WindowManager wm = application.getWindowManager();
        IExecutionContext ctx = wm.getDefaultExecutionContext(pParentWindow);
        if (ctx == null)
        {
            log.warning("OperationsServiceProvider could not determine default execution context for window.");
            return false;
        }
        
        MenuBuilder mb = new MenuBuilder(ctx);
        // Entries are built into the builder first and copied into the popup afterwards.
        boolean someThingAdded = addOperations(pItems, mb);
        
        mb.extendPopupMenu(pPopup);
        
        return someThingAdded;
    }
    
    /**
     * Executes the default operation for an item.
     * The parent window is used to determine the execution context.
     * @param item The item to execute default operation for
     * @param opCode The operation code. Usually OPCODE_DOUBLECLICK.
     * @param parentWindow The parent window.
     */
    public void executeDefaultOperation(XiItem item, int opCode, Window parentWindow)
    {
        if (application == null)
        {
            log.warning("Application was not set for OperationsServiceProvider.");
            return;
        }

        WindowManager wm = application.getWindowManager();
        IExecutionContext ctx = wm.getDefaultExecutionContext(parentWindow);
        if (ctx == null)
        {
            log.warning("OperationsServiceProvider could not determine default execution context for window.");
            return;
        }

        // Open changelists of other users get no default operation; hasDefaultOperation applies
        // the same rule.
        if(isFromAnotherUsersChangelist(item) && isFromOpenChangelist(item))
            return;
        
        XiTypeId typeId = item.getTypeId();
        InternalOperationsService[] impls = getImplementations(typeId);
        
        for(int i=0; i<impls.length; i++)
        {
            // Every service that returns a command runs its command, so several commands can run
            // for one double click.
            Command cmd = impls[i].getDefaultOperation(new XiItem[] {item}, opCode);
            if(cmd != null)
            {
                ctx.executeSafe(cmd);
            }
        }
        
    }
    
    public boolean hasDefaultOperation(XiItem item, int opCode)
    {
        boolean result = false;
        if (item != null) {
            if(isFromAnotherUsersChangelist(item) && isFromOpenChangelist(item))
                return false;
            
            XiItem[] items = new XiItem[] {item};
            
            XiTypeId typeId = item.getTypeId();
            InternalOperationsService[] impls = getImplementations(typeId);  
            // Asks every service even after a hit; each call may create a Command that is then
            // thrown away.
            for(int i=0; i<impls.length; i++)
            {
                Command cmd = impls[i].getDefaultOperation(items, opCode);
                if(cmd != null)
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * <b>true</b> if pItem comes from an unsubmitted changelist of another user.
     * @param pItem an item.
     * @return <b>true</b> or <b>false</b>
     */
    public boolean isFromAnotherUsersChangelist(XiItem pItem)
    {
        Object ctx = pItem.getNavigationContext();
         
        // A changelist entry without a "user" entry counts as another user's, because the current
        // name never equals null.
        if(ctx != null && ctx instanceof NavigationContext
                && ((NavigationContext)ctx).get("changelist") != null)
        {
            Object user = ((NavigationContext)ctx).get("user");
            if(!getCurrentUserName().equals(user))
                return true;
        }
        
        return false;
    }
    
    /**
     * <b>true</b> if pItem comes from an open changelist.
     * @param pItem an item.
     * @return <b>true</b> or <b>false</b>
     */
    public boolean isFromOpenChangelist(XiItem pItem)
    {
        Object ctx = pItem.getNavigationContext();

        if(ctx != null && ctx instanceof NavigationContext
                && ((NavigationContext)ctx).get("changelist") != null)
        {
            // Concatenation turns a missing state into the text "null", which never matches OPEN.
            String clState = "" + ((NavigationContext)ctx).get("changelist_state");
            if(EChangeListState.OPEN.toString().equals(clState))
                return true;
        }
        
        return false;
    }
    
    /**
     * @return a string identifying the current user
     */
    private String getCurrentUserName()
    {
        if(currentUserName == null)
        {
            currentUserName = SessionInformation.getInstance().getUserName();
            if(currentUserName == null)
                currentUserName = "?";
        }
        
        return currentUserName;
    }
}
