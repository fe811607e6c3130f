package com.sap.aii.utilxi.swing.framework.navigation.core;

import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Component;
import java.awt.Frame;
import java.util.Set;

import javax.swing.JDialog;

/**
 * 
 *
 * The INavigationService provide services to register a navigation and his presentation
 * set which are the building blocks of the whole navigation component. The navigation
 * is building blocks of a selection, filter, item, and customizer step.  
 * The selection presents the list of items to select from, the item presents the details of the
 * selected items, and the filter is used to search for items. 
 * Both the items and the filter are implemented as they are given in the CMVC ...
 *  
 */
public interface INavigationService extends FrameworkListener{
	/**
	 * Method to register a PresentationSet as an navigation to the given navigationKey.
	 * @param ps The PresentationSet in which the navigation will be registered.
	 * @param navigationKey The key of the navigation.
	 * @param sortDensity The parameter with which the navigation will be ordered in the views.
	 * @param shortName The short name (context of the navigation).
	 */
	public void registerNavigation(PresentationSet ps, String navigationKey, double sortDensity, String shortName);
	
	/**
	 * Method to register a PresentationSet as an navigation to the given navigationKey.
	 * @param ps The PresentationSet in which the navigation will be registered.
	 * @param navigationKey The key of the navigation.
	 * @param sortDensity The parameter with which the navigation will be ordered in the views.
	 * @param shortName The short name (context of the navigation).
	 * @param domainKey The key of the domain to be used with the presentationset/ navigation. 
	 * Used to force a special domain.
	 */
	public void registerNavigation(PresentationSet ps, String navigationKey, double sortDensity, String shortName, String domainKey);

	/**
	 * Method to register manipulators for the handling of the item views. Identifier key has to be a context
	 * string which identifies the intended manipulator changes.  
	 * @param manipulator
	 * @param manipulationContext
	 */
	public void registerInplaceManipulator(Object manipulator, String manipulationContext); 

	/**
	 * Method to obtain all available manipulation identifier
	 * @return
	 */
	public Set getInplaceManipulatorIdentifiers();

	/**
	 * Method provide the actual visible component of navigation which can be added
	 * into a application container.
	 * @return
	 */
	public Component getNavigationComponent();

	/**
	 * Method to register a listener to get informations on the actual selection.
	 * @param listener The new listener instance.
	 */	
	public void addItemSelectionListener(ItemSelectionListener listener);
	
	/**
	 * Method to remove a listener to get informations on the actual selection.
	 * @param listeners The listener instance to remove.
	 */	
	public void removeItemSelectionListener(ItemSelectionListener listener);
	
	
	/**
	 * Allows to obtain the actual selected items by means of their underlying
	 * data objects.
	 * @return The array with value and key items are stored in this way:
	 * [0] = key, [1] = value, [2] = key ...
	 */
	public Object[] getSelectedItems();

	/**
	 * Both take domain items, while getSelectedItems returns alternating key and value entries, so
	 * the two forms do not match directly.
	 */
	public void addItemSelections(IDomainItem[] itemsToSelect);
	public void removeItemSelections(IDomainItem[] itemsToDeselect);

	/**
	 * Returns the Customizer which provides access to all available navigations, their filter and the subitems.
	 * 
	 * @param owner The owner of the dialog that will be created.
	 * @param title The name of the navigation.
	 */
	public JDialog getCustomizer(Frame owner, String title);

	/**
	 * Provides at least explicitely asked an ItemInplaceManipulationService
	 * for a special key. Therefore a special data view can be connected with a special 
	 * ItemInplaceManipulationService and even the same view could be connected with a
	 * different ItemInplaceManipulationService. Due to the fact that there is any view 
	 * which is interested in any inplace manipulation event 
	 * this cannot be handeled on a central place without context knowledge.
	 * @param context
	 * @return
	 */
	public ItemInplaceManipulationService getInplaceManipulator(Object context);

	/**
	 * The start methods below pass a context object, which getInplaceManipulator uses to pick the
	 * matching manipulation service.
	 */
	public void startRenameSelectedItem(Object context);
	
	public void startCreateItem(Object context);

	public void startCreateSubItem(Object context);

	public void startCopySelectedItem(Object context);
	
	/**
	 * Takes the same kind of context object as the start methods above.
	 */
	public void localize(Object context);

}
