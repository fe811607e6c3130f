package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICard;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomain;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.INavigationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionListener;
import com.sap.aii.utilxi.swing.framework.navigation.core.Searchable;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Service for registering additional Navigation tabs.
 * All methods delegate to an INavigationService object implemented 
 * by default with CardBasedServiceImpl.
 */
public class NavigationServiceProvider {

  // -------------------------------------------------------------------------
  // Static declarations
  // -------------------------------------------------------------------------
  private static INavigationService serviceImpl;


	// -------------------------------------------------------------------------
	/**
	 * Returns the service implementation.
	 * @return INavigationService singleton instance
	 */
	public static INavigationService getNavigationService()
  {
    // Created lazily on first use with no synchronisation, so two threads calling at once could
    // each build an instance.
    if (serviceImpl == null)
      serviceImpl = new CardBasedServiceImpl();
    return serviceImpl;
  }

  // =========================================================================
  // API
  // =========================================================================

  // -------------------------------------------------------------------------
	/**
	 * Registers a new view, ICard implementation.
	 * @param pres Label and TT
	 * @param uniqueName Unique ID for the card instance, used for 
   *  storing user preferences
	 * @param orderNr Order in view bar
	 * @param classNameOfCardImplementation Implementation class of ICard
	 */
  public static void registerNavigation(PresentationSet pres, String uniqueName, double orderNr, String classNameOfCardImplementation)
  {
    getNavigationService().registerNavigation(pres, uniqueName, orderNr, classNameOfCardImplementation);
  }

  // -------------------------------------------------------------------------
	/**
	 * Registers a new navigation card along with an enabler class.
	 * @param pres Label and TT
	 * @param uniqueName Unique ID for the card instance, used for 
   *  storing user preferences
	 * @param orderNr Order in view bar
	 * @param classNameOfCardImplementation Implementation class of ICard
	 * @param classNameOfEnabler Handles the enabling of the view/card
	 */
  public static void registerNavigation(PresentationSet pres, String uniqueName, double orderNr, String classNameOfCardImplementation, String classNameOfEnabler)
  {
    getNavigationService().registerNavigation(pres, uniqueName, orderNr, classNameOfCardImplementation, classNameOfEnabler);
  }

  // -------------------------------------------------------------------------
	/**
   * Used to register a manipulation service with a certain type of 
   *  objects, usually with xiReferences contained by xiItems. Trees
   *  supporting inplace editing check if there is a manipulation service
   *  for the current selected object.
	 * @param uniqueIdentifier Any object supporting correct equals()/hashcode() 
	 * @param classNameOfManipulatorImplementation 
	 */
  public static void registerInplaceManipulator(Object uniqueIdentifier, String classNameOfManipulatorImplementation)
  {
    getNavigationService().registerInplaceManipulator(uniqueIdentifier, classNameOfManipulatorImplementation);
  }

  // -------------------------------------------------------------------------
	/**
	 * Returns all identifiers for which an inplace manipulator has been registered.
	 * @return Set
	 */
	public static Set getInplaceManipulatorIdentifiers()
  {
    return getNavigationService().getInplaceManipulatorIdentifiers();
  }

  // -------------------------------------------------------------------------
	/**
	 * Returns a inplace manipulation service for a certain identifier or null, if
   *  not registered.
	 * @param uniqueIdentifier Used for registration of service, may not be null
	 * @return ItemInplaceManipulationService 
	 */
	public static ItemInplaceManipulationService getInplaceManipulator(Object uniqueIdentifier)
  {
    return getNavigationService().getInplaceManipulator(uniqueIdentifier);
  }


  // -------------------------------------------------------------------------
	/**
	 * Determines the selected XiItem objects in a set of selected tree nodes.
   * If the current tree selection is empty, there is no exception, but
   * the returned array is just empty.
   * This service requires to have a current selection within a tree.
	 * @return XiItem[]
	 */
	public static XiItem[] getCurrentlySelectedObjects()
  {
    // Non-tree-node entries and nodes without an XiItem data object are skipped silently.
    Object[] tmp = getNavigationService().getSelectedItems();
    ArrayList tmpResult = new ArrayList(tmp.length);
    for (int i = 0; i < tmp.length; i++) {
      if (tmp[i] instanceof IHierarchyNode) {
        Object actItem = ((IHierarchyNode)tmp[i]).getDataObject();
        if (actItem instanceof XiItem)
          tmpResult.add(actItem);
      }
    }
    // An empty selection gives a zero-length array, never null.
    return (XiItem[])tmpResult.toArray(new XiItem[]{});
  }


  // =========================================================================
  // Placeholder card
  // =========================================================================

  // -------------------------------------------------------------------------
  /**
   * Shows a loading label with a progress icon which may be used to implement
   * views which may take long to initialize to avoid the impression of a hanging
   * client. May be used if the card tab has been selected and the real
   * card is painted only in a following background step.
   * This implementation is useless and only returned in order to simplify
   * UI programming. It's returning just null whenever possible.
   */
  public static class PlaceholderCard implements ICard {

    /**
     * Created once per card; getComponent always returns this same label.
     */
    private final JLabel waitingLabel;

    private static final String RB = "com.sap.aii.ib.gui.nav.rb_nav.";

    // -------------------------------------------------------------------------
	/**
	 * Basic constructor.
	 * @param id 
	 */
	public PlaceholderCard(String id) {
      // The caption is looked up by resource key; the progress icon is centred in the label.
      this.waitingLabel = new JLabel(BabelMessage.createString(RB + "LOADING_VIEW", new Object[0]), 
        ToolkitIcons.PROGRESS, JLabel.CENTER);
      this.id = id;
    }

    // =========================================================================
    // our internal API
    // =========================================================================

    private String id;

    // -------------------------------------------------------------------------
    public final void setId(String id) {
      this.id = id;
    }

    /**
	 * implements ICard.initNavigation()
	 */
	public void initNavigation() {
    }


    // =========================================================================
    // ICard interface follows
    // =========================================================================

    // -------------------------------------------------------------------------
    /**
	 * implements ICard.getId()
	 * @return String
	 */
	public String getId() {
      return id;
    }

    // -------------------------------------------------------------------------
    /**
	 * implements ICard.getComponent()
	 * @return JComponent
	 */
	public JComponent getComponent() {
      return waitingLabel;
    }

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.getNavigatingComponent()
	 * @return Object
	 */
	public Object getNavigatingComponent() { return null; }
    // -------------------------------------------------------------------------
	/**
	 * implements ICard.getSearchable()
	 * @return Searchable
	 */
	public Searchable getSearchable() { return null; }
    // -------------------------------------------------------------------------
	/**
	 * implements ICard.getToolArea()
	 * @return JPanel
	 */
	public JPanel getToolArea() { return null; }
    // -------------------------------------------------------------------------
	/**
	 * implements ICard.getDomain()
	 * @return IDomain
	 */
	public IDomain getDomain() { return null; }
    // -------------------------------------------------------------------------
	/**
	 * implements ICard.setDomain( IDomain d)
	 * @param d 
	 */
	public void setDomain(IDomain d) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.addDirty( IDomainEvent item)
	 * @param item 
	 */
	public void addDirty(IDomainEvent item) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.isDirty()
	 * @return boolean
	 */
	public boolean isDirty() { return false; }

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.setClean()
	 */
	public void setClean() {}


    // -------------------------------------------------------------------------
	/**
	 * implements ICard.addPropertyChangeListener( PropertyChangeListener cls)
	 * @param cls 
	 */
	public void addPropertyChangeListener(PropertyChangeListener cls) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.addPropertyChangeListener( String property, PropertyChangeListener cls)
	 * @param property 
	 * @param cls 
	 */
	public void addPropertyChangeListener(String property, PropertyChangeListener cls) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.removePropertyChangeListener( PropertyChangeListener cls)
	 * @param cls 
	 */
	public void removePropertyChangeListener(PropertyChangeListener cls) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.removePropertyChangeListener( String property, PropertyChangeListener cls)
	 * @param property 
	 * @param cls 
	 */
	public void removePropertyChangeListener(String property, PropertyChangeListener cls) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.addItemSelectionListener( ItemSelectionListener l)
	 * @param l 
	 */
	public void addItemSelectionListener(ItemSelectionListener l) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.removeItemSelectionListener( ItemSelectionListener l)
	 * @param l 
	 */
	public void removeItemSelectionListener(ItemSelectionListener l) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.setItemInplaceManipulationListener( ItemInplaceManipulationService l)
	 * @param l 
	 */
	public void setItemInplaceManipulationListener(ItemInplaceManipulationService l) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.getManipulationServiceByObject( Object ob)
	 * @param ob 
	 * @return ItemInplaceManipulationService
	 */
	public ItemInplaceManipulationService getManipulationServiceByObject(Object ob) { return null; }

    // -------------------------------------------------------------------------
	/**
	 * implements ICard.getItemInplaceManipulationListener()
	 * @return ItemInplaceManipulationService
	 */
	public ItemInplaceManipulationService getItemInplaceManipulationListener() { return null; }


    // =========================================================================
    // ItemSelection related
    // =========================================================================

    /**
	 * implements ItemSelection.getSelectionModel()
	 * @return TreeSelectionModel
	 */
	public TreeSelectionModel getSelectionModel() { return null; }

    // -------------------------------------------------------------------------
	/**
	 * implements ItemSelection.getSelectedItems()
	 * @return Object[]
	 */
	public Object[] getSelectedItems() {
      // Returns a fresh empty array so callers can iterate without null checks.
      return new Object[]{ };
    }

    // -------------------------------------------------------------------------
	/**
	 * implements ItemSelection.clearItemSelection()
	 */
	public void clearItemSelection() {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemSelection.restoreItemSelection()
	 */
	public void restoreItemSelection() {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemSelection.addItemSelections( IDomainItem[] domainItems)
	 * @param domainItems 
	 */
	public void addItemSelections(IDomainItem[] domainItems) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemSelection.removeItemSelections( IDomainItem[] domainItems)
	 * @param domainItems 
	 */
	public void removeItemSelections(IDomainItem[] domainItems) {}


    // =========================================================================
    // ItemInplaceManipulationService related
    // =========================================================================

    // -------------------------------------------------------------------------
	/**
	 * implements ItemInplaceManipulationService.startRenameSelectedItem( ItemInplaceManipulationService service)
	 * @param service 
	 */
	public void startRenameSelectedItem(ItemInplaceManipulationService service) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemInplaceManipulationService.startCreateItem( ItemInplaceManipulationService service)
	 * @param service 
	 */
	public void startCreateItem(ItemInplaceManipulationService service) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemInplaceManipulationService.startCreateSubItem( ItemInplaceManipulationService service)
	 * @param service 
	 */
	public void startCreateSubItem(ItemInplaceManipulationService service) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemInplaceManipulationService.startCopySelectedItem( ItemInplaceManipulationService service)
	 * @param service 
	 */
	public void startCopySelectedItem(ItemInplaceManipulationService service) {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemInplaceManipulationService.stopEditing()
	 */
	public void stopEditing() {}

    // -------------------------------------------------------------------------
	/**
	 * implements ItemInplaceManipulationService.cancelEditing()
	 */
	public void cancelEditing() {}

  }

}
