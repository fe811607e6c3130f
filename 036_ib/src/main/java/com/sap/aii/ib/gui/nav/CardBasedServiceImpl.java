package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.nav.LocatorRequest;
import com.sap.aii.ib.bom.nav.LocatorServiceEnum;
import com.sap.aii.ib.client.hierarchylocatory.LocatorServiceInvoker;
import com.sap.aii.ib.core.nav.ILocatorRequest;
import com.sap.aii.ib.core.nav.INavigationPath;
import com.sap.aii.ib.core.service.EnabledServiceBase;
import com.sap.aii.ib.core.service.Enabler;
import com.sap.aii.ib.core.service.Service;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.personalization.NavigationResource;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.WindowManager;
import com.sap.aii.utilxi.swing.framework.navigation.core.DomainEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICard;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICardBox;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomain;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainProxy;
import com.sap.aii.utilxi.swing.framework.navigation.core.INavigationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ISynchronizedCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.TreeCardBox;
import com.sap.aii.utilxi.swing.framework.personalization.AppearanceResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.VectorListModel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CardBasedServiceImpl implements INavigationService, ChangeListener, Service
{
  private static final Logger log = Logger.getLogger(CardBasedServiceImpl.class.getName());

  private final static String RB = "com.sap.aii.ib.gui.nav.rb_nav.";

  private static final EnabledServiceBase navigationServiceBase =
    new EnabledServiceBase("NavigationService",false,ICard.class,null);

  private static final EnabledServiceBase manipulatorServiceBase =
    new EnabledServiceBase("InplaceNavigationService",true,ItemInplaceManipulationService.class,null);

  private static HashSet uniqueIds = new HashSet();

  /**
   * The currently used card box. This component holds the different implementations of navigation cards. The card box
   * is responsible for the painting of the navigating components. It furthermore holds the actions for the customization of
   * the cards.
   */
  private static TreeCardBox cardBox = null;

  /**
   * The descriptors of the <code>ICard</code> implementations to be used to render the navigation information.
   */
  private final static Hashtable descriptors = new Hashtable();

  /**
   * The cards that are currently in use. This is an intermediate data that is set when working with the customizer
   * where is will hold the decisions selected in the customizer.
   */
  private VectorListModel cardsInUse = null;

  /**
   * The cards that are currently available, but not in use. This is an intermediate data that is set when working
   * with the customizer where is will hold the decisions selected in the customizer.
   */
  private VectorListModel availableCards = null;

  /**
   * Flag that indicates, that a locatorRequest is already running.
   */
  private boolean locatorRequestRunning = false;

  public CardBasedServiceImpl()
  {
  }

  public JDialog getCustomizer(Frame owner,String title)
  {
    // The customizer gets the current list fields; before the customize action has run they are
    // still null.
    return new CardBoxCustomizer(cardBox,
                                 owner,
                                 title,
                                 new TabCellRenderer(descriptors),
                                 availableCards,
                                 cardsInUse,
                                 COMPARE_TABS_BY_POSITION);
  }

  /**
   * Comparator to allow the comparison of navigation service descriptors to be sorted by the display position
   */
  private static Comparator COMPARE_TABS_BY_POSITION = new Comparator()
  {
    // Order numbers are doubles so a new service can be placed between two existing ones, for
    // example 1.5 between 1 and 2; equal numbers compare as 0 and their relative order is then
    // left to the sort.
    public int compare(Object o1,Object o2)
    {
      double d1 = ((NavigationServiceDescriptor)o1).getOrderNr();
      double d2 = ((NavigationServiceDescriptor)o2).getOrderNr();
      if (d1 == d2)
      {
        return 0;
      }
      else if (d1 < d2)
      {
        return -1;
      }
      else
      {
        return 1;
      }
    }
  };

  /**
   * Registers a navigation service implementation.<br>
   * The order numbers are important for the sequence the services are initialized and arranged in the window frame.
   * Therefore, the order numbers should be different for each provider
   *
   * @param presentation
   *   The presentation to be used for the navigation service's card
   * @param uniqueID
   *   A unique identifier within all services
   * @param orderNr
   *   The number used for the initial order of the navigation services in the navigation area
   * @param classNameOfCardImplementation
   *   The name of the class implementing the {@link ICard} interface
   * @param classNameOfEnabler
   *   The name of the enabler class used to decide whether the service is enabled at runtime or not
   */
  public void registerNavigation(PresentationSet presentation,
                                 String uniqueID,
                                 double orderNr,
                                 String classNameOfCardImplementation,
                                 String classNameOfEnabler)
 {
    navigationServiceBase.registerServiceImpl(uniqueID,
                                              classNameOfEnabler,
                                              classNameOfCardImplementation);
    // Manage the descriptor
    descriptors.put(uniqueID,new NavigationServiceDescriptor(uniqueID,presentation,orderNr));
  }

  /**
   * Registers an enabled navigation service implementation.<br>
   * The order numbers are important for the sequence the services are initialized and arranged in the window frame.
   * Therefore, the order numbers should be different for each provider
   *
   * @param presentation
   *   The presentation to be used for the navigation service's card
   * @param uniqueID
   *   A unique identifier within all services
   * @param orderNr
   *   The number used for the initial order of the navigation services in the navigation area
   * @param classNameOfCardImplementation
   *   The name of the class implementing the {@link ICard} interface
   */
  public void registerNavigation(PresentationSet presentation,
                                 String uniqueID,
                                 double orderNr,
                                 String classNameOfCardImplementation)
  {
    registerNavigation(presentation,
                       uniqueID,
                       orderNr,
                       classNameOfCardImplementation,
                       true);
  }

  /**
   * Registers a navigation service implementation.<br>
   * The order numbers are important for the sequence the services are initialized and arranged in the window frame.
   * Therefore, the order numbers should be different for each provider
   *
   * @param presentation
   *   The presentation to be used for the navigation service's card
   * @param uniqueID
   *   A unique identifier within all services
   * @param orderNr
   *   The number used for the initial order of the navigation services in the navigation area
   * @param classNameOfCardImplementation
   *   The name of the class implementing the {@link ICard} interface
   * @param configurationValue
   *   Whether the navigation service is enabled
   */
 public void registerNavigation(PresentationSet presentation,
                                 String uniqueID,
                                 double orderNr,
                                 String classNameOfCardImplementation,
                                 boolean configurationValue)
 {
  navigationServiceBase.registerServiceImpl(uniqueID,
                                            new Boolean(configurationValue),
                                            classNameOfCardImplementation);
  // Manage the descriptor
  descriptors.put(uniqueID,new NavigationServiceDescriptor(uniqueID,presentation,orderNr));
}

  /**
   * Registers a navigation service implementation.<br>
   * The order numbers are important for the sequence the services are initialized and arranged in the window frame.
   * Therefore, the order numbers should be different for each provider
   *
   * @param presentation
   *   The presentation to be used for the navigation service's card
   * @param uniqueID
   *   A unique identifier within all services
   * @param orderNr
   *   The number used for the initial order of the navigation services in the navigation area
   * @param classNameOfCardImplementation
   *   The name of the class implementing the {@link ICard} interface
   * @param enabler
   *   The {@link Enabler Enabler} used to decide whether the service has to be activated really or not.
   */
  public void registerNavigation(PresentationSet presentation,
                                 String uniqueID,
                                 double orderNr,
                                 String classNameOfCardImplementation,
                                 Enabler enabler)
  {
    navigationServiceBase.registerServiceImpl(uniqueID,
                                              enabler,
                                              classNameOfCardImplementation);
    // Manage the descriptor
    descriptors.put(uniqueID,new NavigationServiceDescriptor(uniqueID,presentation,orderNr));
  }

  /**
   * Registration of a manipulator implementation class. The provided class name has to point to a class
   * implementing the {@link ItemInplaceManipulationService ItemInplaceManipulationService}, which
   * is used to manipulate the repository objects inside of the navigation area.
   *
   * @param uniqueIdentifier
   *   A unique identifier to address the navigation area. Could be a desktop identifier or a navigation card identifier.
   * @param classNameOfManipulatorImplementation
   *   The name of the class that is responsible to manipulate the tree cards of the desktop.
   */
  public void registerInplaceManipulator(Object uniqueIdentifier,String classNameOfManipulatorImplementation)
  {
    manipulatorServiceBase.registerServiceImpl(uniqueIdentifier,Boolean.TRUE,classNameOfManipulatorImplementation);
    // The identifier is kept so getInplaceManipulatorIdentifiers can report all registered
    // manipulators; the set is static and shared by all instances of this service.
    uniqueIds.add(uniqueIdentifier);
  }

  public Set getInplaceManipulatorIdentifiers()
  {
    return Collections.unmodifiableSet(uniqueIds);
  }

  public ItemInplaceManipulationService getInplaceManipulator(Object uniqueIdentifier)
  {
    ItemInplaceManipulationService result = null;
    try
    {
      // An unregistered identifier is only logged, so callers receive null and must check for it,
      // as the start... methods do.
      result = (ItemInplaceManipulationService)manipulatorServiceBase.getServiceImpl(uniqueIdentifier);
    }
    catch(TypeNotRegisteredException ex)
    {
      log.info("No inplace manipulations service registered");
    }
    return result;
   }

  /**
   * Framework event sent by the application to the service implementations for generic events
   *
   * @param application
   *   The application thats window this service instance belongs to
   * @param eventSpecifier
   *   A string event specifier
   * @param genericParameter
   *   An event specifying parameter
   */
  public void genericFrameworkEvent(Application application,String eventSpecifier,Object genericParameter)
  {
    // eventSpecifier must not be null here, because equals is called on it; the other branches
    // compare from the literal side.
    if (eventSpecifier.equals("NAVIGATION_FILTER_CHANGED"))
    {
      NavigationResource naviRes = (NavigationResource)PersonalizationManager.getResource("NavigationResource");

      // Reload all objects that are currently showing in the navigation
      // area's trees.
      Enumeration allCards = cardBox.getCards(false);
      while (allCards.hasMoreElements())
      {
        ICard actCard = (ICard)allCards.nextElement();
        // Placeholder cards have no loaded tree yet, so there is nothing to reload for them.
        if (actCard instanceof NavigationServiceProvider.PlaceholderCard)
        {
          continue;
        }

        Object navComp = actCard.getNavigatingComponent();
        if (navComp instanceof DefaultTreeCard.ThreadedTreeComponent)
        {
          ((DefaultTreeCard.ThreadedTreeComponent)navComp).getTree().getTreeAction(11).actionPerformed(null);
        }
      }

      // If a refresh has been executed the current root stack is
      // obsolete and has to be reseted
      naviRes.resetRootStack();
    }
    else if ("DOCUMENT_SELECTED".equals(eventSpecifier))
    {
      localize(genericParameter);
    }
    else if ("UPDATE_MENU_ITEM".equals(eventSpecifier))
    {
      // nothing to do
    }
    else
    {
      log.info("FrameworkEvent recieved: "+eventSpecifier+" "+genericParameter);

      if ("DOCUMENT_CREATED".equals(eventSpecifier))
      {
        documentCreated(application,genericParameter);
      }
      else if ("DOCUMENT_DELETED".equals(eventSpecifier))
      {
        documentDeleted(application,genericParameter);
      }
      else
      {
        // Every event not matched above, including unknown ones, is handled as a save.
        documentSaved(application,genericParameter);
      }
    }
  }

  /**
   * Informs the service implementation about the creation of a document with the specified key associated.
   * This is used to keep service implementations as synchronized as possible correspondingly to the document framework
   * <p>
   * See {@link INavigationService INavigationService} for the contract.
   *
   * @param application
   *   The application containing the document manager that has created the document
   * @param documentKey
   *   The key of the created document
   */
  public void documentCreated(Application application,Object documentKey)
  {
    // The event types 1, 2 and 3 passed on by documentCreated, documentDeleted and documentSaved
    // are the values stored in each DomainEvent.
    handleFrameworkEvent(application,
                         documentKey,
                         1);
  } // documentCreated


  /**
   * @see INavigationService
   */
  public void documentDeleted(Application application,Object documentKey)
  {
    handleFrameworkEvent(application,
                         documentKey,
                         2);
  }

  /**
   * @see INavigationService
   */
  public void documentSaved(Application application,Object documentKey)
  {
    handleFrameworkEvent(application,
                         documentKey,
                         3);
  }

  /**
   * Informs the service implementation about the change a document with the specified key associated
   * This is used to keep service implementations as synchronized as possible correspondingly to the
   * document framework.
   *
   * @param documentKey
   *   The key of the new saved document
   * @param eventType
   *   The type of documentEvent as experienced by the document container.
   */
  private void handleFrameworkEvent(Application application,
                                    Object documentKey,
                                    int eventType)
  {
    // 1. Handle the different cards
    Enumeration allCards = cardBox.getCards(false);

    // Loop over all cards of the card box
    while (allCards.hasMoreElements())
    {
      ICard actCard = (ICard)allCards.nextElement();

      // Loop over all cards, but ignore any unresolved service implementations
      if (actCard instanceof NavigationServiceProvider.PlaceholderCard)
      {
        continue;
      }

      // 1.1 Set the dirty items of the card
      Object model = actCard.getDomain();
      if ( model instanceof IDomainProxy)
      {
        // 1.1.1 The card supports a domain proxy instance. In that case, retrieve the "corresponding" domain
        // items and add a domain event to the dirty-item-list of the current card
        IDomainProxy proxy = (IDomainProxy)model;
        // A proxy that returns null for the key marks nothing dirty on that card.
        IDomainItem[] domItems = proxy.getDomainItems(documentKey);
        if (domItems != null)
        {
          for (int j=0;j<domItems.length;j++)
          {
            actCard.addDirty(new DomainEvent(domItems[j],eventType));
          } // endfor
        }
      }
      else
      {
        // 1.1.2 Card does not support the method c=getDomainItem(objectID). So we assume that that cards wants
        // to be informed about every modification.
        actCard.addDirty(new DomainEvent(null,eventType));
      } // endif
    }

    // 2. Refresh the currently selected card immediately
    cardBox.getSelectedCard().setClean();
  } // handleFrameworkEvent

  /**
   * Sets the desktop in a busy mode or not.
   * <p>
   * See {@link INavigationService INavigationService} for the contract.
   *
   * @param state
   *   Enabling the busy mode if true. Otherwise, inhibiting the busy mode if false.
   */
  public void setBusy(boolean state)
  {
    if (state)
    {
      // Calling getNavigationComponent here creates the card box if it does not exist yet.
      getNavigationComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    } // endif
    else
    {
      getNavigationComponent().setCursor(null);
    }
  }

  /**
   * Allows to enable or disable the capability to react upon state changes of the service. The service
   * registers itself as change listener of the card box. This allows to adjust the view of the
   * document when switching the tabs.
   * Whenever a switch occurs the selection of the currently showing tab has to be realized. In this case, the
   * notification support has to be disabled, so the currently active tab does not recieve the "selected" event.
   *
   * @param enabled
   *   Switches notification to enabled or disabled
   */
  public void enableNotification(boolean enabled)
  {
    if (enabled)
    {
      cardBox.addChangeListener(this);
    }
    else
    {
      cardBox.removeChangeListener(this);
    }
  }

  /**
   * Implementation for the {@link javax.swing.event.ChangeListener ChangeListener}
   * interface. This method ensures that the newly selected <code>TreeCard</code>
   * ini fact fetches and activates its content.
   *
   * @param event
   *   The notification of the tab change
   */
  public void stateChanged(ChangeEvent event)
  {
    ICard card = cardBox.getSelectedCard();
    if (card == null)
    {
      return;
    }

    AppearanceResource res = (AppearanceResource)PersonalizationManager.getInstance().getResource("AppearanceResource");
    if (res != null)
    {
      // The selected card ID is stored in the appearance resource so the next startup can select
      // it again through ContentInitializer.
      res.setProperty("ActiveCard",card.getId());
    }

    assureCardInitialization(card.getId());
  } // stateChanged


  /**
   * Makes sure that the card specified by the <code>cardId</code> is valid, ie completes it by
   * {@link NavigationServiceProvider.PlaceholderCard}. Furthermore, invokes the
   * {@link ICard#setClean() setClean} function of the card to make sure the dirty flag is evaluated.
   *
   * @param cardId
   *   The ID of the card that has to be initialized
   *
   * @return
   *   <code>true</code> if the identified <code>cardId</code> referenced a placeholder which now exists as
   *   a "valid" instance, <code>false</code> otherwise
   */
  private boolean assureCardInitialization(String cardId)
  {
    boolean result = false;

    // Assure that the card has been replaced by its real object
    enableNotification(false);
    try
    {
      if (cardId != null)
      {
        ICard currentCard = cardBox.getCard(cardId);
        if (currentCard != null)
        {
          if ( currentCard instanceof NavigationServiceProvider.PlaceholderCard)
          {
            // Now dispatch the replacement of the card using the api-function of the card box
            new CardReplacer(cardBox,cardId).replace();

            result = true;
          }
          else if (currentCard.isDirty())
          {
            // TECH: The current card is dirty, so refresh it
            log.debug("Creating task for deferred refresh of tab "+currentCard.getId());
            setBusy(true);
            // refresh() is also called directly, so setClean runs synchronously between the two
            // busy calls instead of through the deferred run().
            new CardRefresher(currentCard).refresh();
            setBusy(false);
          } // endif
        } // endif
      } // endif
    } // endtry
    catch (Exception ex)
    {
      final Throwable t = ex;
      // The error dialog is shown later on the event thread; for BaseException and
      // BaseRuntimeException the wrapped cause is shown instead of the wrapper.
      SwingUtilities.invokeLater(new Runnable() { public void run()
      {
        Throwable ca = t;
        if (t instanceof BaseException)
        {
          ca = ((BaseException) t).getCause();
        }
        else if (t instanceof BaseRuntimeException)
        {
          ca = ((BaseRuntimeException) t).getCause();
        }
        Guitilities.showExceptionDialog(ca,
                                        Application.getInstance().getWindowManager().getMainJFrame(),
                                        BabelMessage.createString(RB+"TITEL_SWITCH_VIEW",new Object[0]));
      }});
    } // endcatch
    finally
    {
      enableNotification(true);
      setBusy(false);
    }

    return result;
  } // assureCardInitialization

  /**
   * See {@link INavigationService INavigationService} for the contract.
   */
  public Object[] getSelectedItems()
  {
    Object[] result = new Object[0];

    ICard card = cardBox.getSelectedCard();
    if (card != null)
    {
      result = card.getSelectedItems();
    }
    return result;
  } // getSelectedItems

  /**
   * See {@link INavigationService INavigationService} for the contract.
   */
  public void addItemSelections(IDomainItem[] domainItems)
  {
    ICard card = cardBox.getSelectedCard();
    if (card != null)
    {
      card.addItemSelections(domainItems);
    }
  }

  /**
   * See {@link INavigationService INavigationService} for the contract.
   */
  public void removeItemSelections(IDomainItem[] domainItems)
  {
    ICard card = cardBox.getSelectedCard();
    if (card != null)
    {
      card.removeItemSelections(domainItems);
    }
  }

  /**
   * See {@link INavigationService INavigationService} for the contract.
   */
  public void addItemSelectionListener(ItemSelectionListener l)
  {
    cardBox.addItemSelectionListener(l);
  } // addItemSelectionListener

  /**
   * See {@link INavigationService INavigationService} for the contract.
   */
  public void removeItemSelectionListener(ItemSelectionListener l)
  {
    cardBox.removeItemSelectionListener(l);
  } // removeItemSelectionListener

  /**
   * Returns the card box, creating and initializing it on first use.
   */
  public Component getNavigationComponent()
  {
    // The card box is static and created only once, on first call; later instances of this service
    // reuse it and get no new content.
    if (cardBox == null)
    {
      // Create the new instance of the card box
      cardBox = new TreeCardBox();

      // Register cardbox as a resource listener (for appearance resource)
      AppearanceResource res = (AppearanceResource)PersonalizationManager.getInstance().getResource("AppearanceResource");
      // getResource must return an AppearanceResource here; a null resource throws during
      // creation.
      res.addPropertyChangeListener(cardBox);

      // Initialize the content: Instantiate all services that are enabled
      new ContentInitializer(this).run();
    }

    return cardBox;
  } // getNavigationComponent

  /**
   * Used to start the currently selected card to do a rename inplace operation.
   *
   * @param itemType
   *   The item type instance for which a inplace rename is to be started.
   */
  public void startRenameSelectedItem(Object itemType)
  {
    ItemInplaceManipulationService manipulator = getInplaceManipulator(itemType);
    if (manipulator != null)
    {
      cardBox.startRenameSelectedItem(manipulator);
    }
    else
    {
      log.errorWithID("IBF.clntlib.000462","Cannot create item inplace because no manipulator is registered");
    }
  }

  /**
   * Used to start the currently selected card to do a create inplace operation.
   *
   * @param itemType
   *   The item type instance for which a inplace creation is to be started.
   */
  public void startCreateItem(Object itemType)
  {
    ItemInplaceManipulationService manipulator = getInplaceManipulator(itemType);
    if (manipulator != null)
    {
      cardBox.startCreateItem(manipulator);
    }
    else
    {
      log.errorWithID("IBF.clntlib.000463","Cannot create item inplace because no manipulator is registered");
    }
  }

  /**
   * Used to start the currently selected card to do a create inplace operation if the selected parent supports
   * create inplace for the specified item type.
   *
   * @param itemType
   *   The item type instance for which a inplace creation is to be started.
   */
  public void startCreateSubItem(Object itemType)
  {
    ItemInplaceManipulationService manipulator = getInplaceManipulator(itemType);
    if (manipulator != null)
    {
      cardBox.startCreateSubItem(manipulator);
    }
    else
    {
      log.errorWithID("IBF.clntlib.000460","Cannot create item inplace because no manipulator is registered");
    }
  }

  /**
   * Used to start the currently selected card to do a copy inplace operation.
   *
   * @param itemType
   *   The item type instance for which a inplace copy is to be started.
   */
  public void startCopySelectedItem(Object itemType)
  {
    ItemInplaceManipulationService manipulator = getInplaceManipulator(itemType);
    if (manipulator != null)
    {
      cardBox.startCopySelectedItem(manipulator);
    }
    else
    {
      log.errorWithID("IBF.clntlib.000461","Cannot copy item inplace because no manipulator is registered");
    }
  }

  private Object currentRequestedLocatorKey = null;
  private ISynchronizedCard currentRequestedsCard = null;
  private IDomainItem[] currentRequestedDomItems = null;

  private ISynchronizedCard sCard = null;
  private IDomainItem[] domItems;
  private Object key = null;
  private static int MAX_SYNC_CORRECTIONS = 3;

  /**
   * Method used to localize an object in the currently selected tree card of the navigation service.
   */
  public synchronized void localize(Object obKey)
  {
    // The key, card and items are kept in fields because the pooled task reads them when it
    // starts; a later localize call overwrites them before the task runs.
    key = obKey;
    ICard card = cardBox.getSelectedCard();
    if (card instanceof ISynchronizedCard)
    {
      sCard = (ISynchronizedCard)card;
      if (sCard.isSyncronizationEnabled())
      {
        // Catch the domain item and selectively only synchronize the card if no currently onfocus items are
        // available at all.
        IDomain dom = card.getDomain();
        if (dom instanceof IDomainProxy)
        {
          IDomainProxy domProxy = (IDomainProxy)dom;
          domItems = domProxy.getDomainItems(key);
          // The card is only re-selected in place when the first domain item is already loaded in
          // the card; otherwise the object is located through the locator service on a pool
          // thread.
          if ( (domItems != null) &&
               (domItems.length > 0) &&
               (sCard.containsItem(domItems[0])) )
          {
            card.clearItemSelection();
            card.addItemSelections(domItems);
          }
          else
          {
            // While a locate task is running, only the latest request is remembered here; the
            // running task picks it up in its correction loop instead of starting a second task,
            // so earlier pending requests are overwritten.
            if (locatorRequestRunning)
            {
              currentRequestedLocatorKey = key;
              currentRequestedsCard = sCard;
              currentRequestedDomItems = domItems;
              return;
            }
            // The pending fields are cleared before a new task is queued so that its correction
            // loop does not replay a request older than the one it is about to serve.
            currentRequestedLocatorKey = null;
            currentRequestedsCard = null;
            currentRequestedDomItems = null;
            ThreadPool.getInstance().addRequest(new Task(
               new Runnable()
               {
                  public void run()
                  {
                    // The task checks the flag again because several tasks can be queued before
                    // the first one sets it; a task that finds another one running returns without
                    // locating anything.
                    Object runKey;
                    ISynchronizedCard runCard;
                    IDomainItem[] runItems;
                    synchronized (CardBasedServiceImpl.this)
                    {
                      if (locatorRequestRunning)
                      {
                        return;
                      }
                      locatorRequestRunning = true;
                      runKey = key;
                      runCard = sCard;
                      runItems = domItems;
                    }
                    locate(runKey, runCard, runItems);
                    int corrections = 0;
                    // If new locator requests were received,
                    // perform a corresponding correction. Attention,
                    // this loop is exited immediately as soon as no
                    // further changes are required or only a predefined
                    // number of corrections were made to prevent an infinite loop,
                    // which may occur when the locator request for one locatorkey (A)
                    // is immediately followed by another locatorrequest for another
                    // locator key (B), followed by another locator request with locatorkey (A)
                    // which in turn is followed by one with locatorkey (B).
                    while (true)
                    {
                      synchronized (CardBasedServiceImpl.this)
                      {
                        if (currentRequestedLocatorKey==null
                            || currentRequestedLocatorKey.equals(runKey)
                            || !(corrections++<MAX_SYNC_CORRECTIONS))
                        {
                          locatorRequestRunning = false;
                          return;
                        }
                        runKey = currentRequestedLocatorKey;
                        runCard = currentRequestedsCard;
                        runItems = currentRequestedDomItems;
                      }
                      locate(runKey, runCard, runItems);
                    }
                  }
                }
              ));

          } // endif
        }
      } // endif
    } // endif
  } // localize

  /**
   * The parameters shadow the fields of the same name, so this method always works on the values
   * passed in by the task, not on fields a concurrent localize may be changing.
   */
  private void locate(Object key, ISynchronizedCard sCard, IDomainItem[] domItems)
  {
    // Localize document only if it is docked. Otherwise do nothing
    try
    {
      // Detect if the document is docked and if so, which is the current context
      DocumentContainer container = Application.getInstance().findDocumentContainerByKey(key);
      WindowManager manager = Application.getInstance().getWindowManager();
      // A locator request is only built for a docked XiDocument whose key is an XiReference; any
      // other key is only located when it is a workspace Link.
      if ((container!=null)
          && (container.getDocument() instanceof XiDocument)
          && manager.isDocked(container) && (key instanceof XiReference))
      {
        XiReference xiReference = (XiReference)key;

        ILocatorRequest request = new LocatorRequest((Link)key);
        XiDocument doc = (XiDocument)container.getDocument();

        // When the document's context matches the reference's context the locator searches that
        // context directly; when it differs and the document is in a workspace, the search goes to
        // the underlying objects of that workspace; in any other case the underlying flag is left
        // as the request's default.
        if (doc.getXiObject().getActualContext().equals(xiReference.getContext()))
        {
          request.setUnderlying(false);
        }
        else if (doc.getXiObject().getActualContext() instanceof WorkspaceContext)
        {
          request.setUnderlying(true);
          request.setUnderlyingWorkspaceId(((WorkspaceContext)doc.getXiObject().getActualContext()).getWorkspaceId());
        }
        XiReference parent = doc.getXiObject().getParentFolderReference();
        INavigationPath navPath = LocatorServiceInvoker.getInstance().locateObject(LocatorServiceEnum.REPOSITORY_DESIGN_OBJECT,
                                                                (XiReference)key,
                                                                parent,
                                                                request);
        // domItems[0] is used without a length check; a null or empty array throws here and is
        // caught below, so the object is simply not located.
        sCard.selectItem(navPath, domItems[0], parent);
      }
      else
      {
        if ((key!=null) && (key instanceof Link))
        {
          Link link = (Link)key;
          if (link.getTypeId().equals(XiTypeId.WORKSPACE))
          {
            ILocatorRequest request = new LocatorRequest((Link)key);

            INavigationPath navPath = LocatorServiceInvoker.getInstance().locateObject(LocatorServiceEnum.REPOSITORY_DESIGN_OBJECT,
                                                                null,
                                                                null,
                                                                request);
            sCard.selectItem(navPath, domItems[0], null);
          } // endif
        } // endif
      } // endif
    } // endtry
    catch (Exception ex)
    {
      log.errorWithID("IBF.clntlib.000452","Unable to locate object in the navigation area.");
    }
  } // locate

  /**
   * <code>CardRefresher</code> is a <code>Runnable</code> for the deferred activation of an <code>ICardBox</code>
   * view transition.
   */
  public class CardRefresher implements Runnable
  {
    ICard card = null;

    public CardRefresher(ICard card)
    {
      this.card = card;
    } // CardRefresher

    /**
     * See {@link java.lang.Runnable#run()}.
     */
    public void run()
    {
      log.debug("Running deferred refresh of tab "+card.getId());
      SwingUtilities.invokeLater(new Runnable() { public void run()
      {
        refresh();
      }});
    } // run

    /**
     * Executes the refresh of the specified card.
     */
    private void refresh()
    {
      card.setClean();
    } // refresh
  } // class CardRefresher

  /**
   * <code>CardSelector</code> is a <code>Runnable</code> for the deferred selection of a card in an
   * <code>ICardBox</code>.
   */
  private class CardSelector implements Runnable
  {
    private String cardId;
    private ICardBox cardBox;

    public CardSelector(ICardBox cardBox,String cardId)
    {
      this.cardBox = cardBox;
      this.cardId = cardId;
    } // CardSelector

    /**
     * See {@link java.lang.Runnable#run()}.
     */
    public void run()
    {
      if (cardId != null)
      {
        SwingUtilities.invokeLater(new Runnable() { public void run()
        {
          select();
        }});
      } // endif
    } // run

    /**
     * Selects the card <code>cardId</code> in the card box.
     */
    public void select()
    {
      cardBox.setSelected(cardId);
    } // select
  } // class CardSelector

  /**
   * <code>CardReplacer</code> is a <code>Runnable</code> for the asynchronous instantiation of a more sophisticated
   * {@link ICard navigation card}.
   */
  private class CardReplacer implements Runnable
  {
    private String cardId;
    private ICardBox cardBox;

    public CardReplacer(ICardBox cardBox,String cardId)
    {
      this.cardBox = cardBox;
      this.cardId = cardId;
    } // CardReplacer

    /**
     * See {@link java.lang.Runnable#run()}.
     */
    public void run()
    {
      if (cardId != null)
      {
        log.debug("Deferred loading of card "+cardId);
        SwingUtilities.invokeLater(new Runnable() { public void run()
        {
          replace();
        }});
      } // endif
    } // run

    /**
     * Does the replacement of the card with the private fields <code>cardBox</code> and <code>cardId</code> of
     * the {@link CardReplacer CardReplacer} class.
     */
    public void replace()
    {
      // Notification stays off and the busy cursor stays on until the deferred block below has
      // replaced the card; the deferred block disables notification again because the finally
      // block of assureCardInitialization has re-enabled it in the meantime.
      enableNotification(false);

        // Enable busy mode
        setBusy(true);

        // Ensure the loading of the card
        CardBasedServiceImpl.navigationServiceBase.getServiceImpl(cardId);

        // Event dispatched a a separated event
        SwingUtilities.invokeLater(new Runnable() { public void run()
        {
          enableNotification(false);

          // Now get the new card and replace it into the card box.
          ICard newCard = (ICard)CardBasedServiceImpl.navigationServiceBase.getServiceImpl(cardId);
          cardBox.replaceCard(newCard,cardId);
          cardBox.updateView();

          // Disable busy mode
          enableNotification(true);
          setBusy(false);
        }});
    } // replace
  } // class CardReplacer

  //
  // Class ContentInitializer
  //

  private class ContentInitializer implements Runnable
  {
    private CardBasedServiceImpl serviceImpl;

    public ContentInitializer(CardBasedServiceImpl serviceImpl)
    {
      this.serviceImpl = serviceImpl;
    } // ContentInitializer

    public void run()
    {
      // Disable notification of cardbox about selection while adding cards
      enableNotification(false);

      // First sort the services according to their positioning
      Vector byPosition = new Vector(descriptors.values());
      // Descriptors are sorted by order number so placeholder cards are added as tabs in ascending
      // order; for example order numbers 2.0, 1.5 and 3.0 give the sequence 1.5, 2.0, 3.0.
      Collections.sort(byPosition,COMPARE_TABS_BY_POSITION);

      // Enable all configured (placeholder-)card instances for each registered service
      NavigationResource navRes = (NavigationResource)PersonalizationManager.getInstance().getResource("NavigationResource");

      for (Iterator it = byPosition.iterator(); it.hasNext();)
      {
        String actId = ((NavigationServiceDescriptor)it.next()).getID();
        PresentationSet actPres = ((NavigationServiceDescriptor)descriptors.get(actId)).getPresentationSet();
        // Only enabled services get a tab; a placeholder card stands in until the tab is first
        // selected, when assureCardInitialization swaps in the real card.
        if (CardBasedServiceImpl.navigationServiceBase.isServiceEnabled(actId))
        {
          cardBox.addCard(new NavigationServiceProvider.PlaceholderCard(actId),
                          actPres);
          // Hide the card if it is configured as hidden
          if (navRes.getHiddenCardsList().contains(actId))
          {
            cardBox.setVisible(actId, false);
          } // endif
        } // endif
      } // for

      // Enable notification of cardbox about selection and do the initial selection
      enableNotification(true);
      cardBox.updateView();
      AppearanceResource res = (AppearanceResource)PersonalizationManager.getInstance().getResource("AppearanceResource");
      String iniId = res.getSelectedCard();
      // Without a stored selection, the card with the lowest order number is selected, even if its
      // service is disabled and therefore has no tab.
      if ( (iniId == null) && (byPosition.size() > 0) )
      {
        NavigationServiceDescriptor desc = (NavigationServiceDescriptor)byPosition.get(0);
        iniId = desc.getID();
      }

      if (iniId != null)
      {
        //
        // Select the initially selected card. Do this deferred, because if called right here, there will
        // be deadlocks when accessing a card implemention's control container.
        //
        new CardSelector(cardBox,iniId).run();
      }

      // Add the menu items of the card menu
      JPopupMenu menu = new JPopupMenu();
      menu.add(new JMenuItem(cardBox.getAction(2)));
      menu.add(new JMenuItem(new CustomizeCardsAction(serviceImpl)));
      menu.add(new JMenuItem(cardBox.getAction(1)));
      cardBox.setCardMenu(menu);
    } // run
  } // class ContentInitializer

  /**
   * Action to customize the cards: add them as tabs or remove them as tabs and guarantee the order of the
   * tabs according to the "position" of the navigation element.
   */
  private class CustomizeCardsAction extends AbstractAction
  {
    CardBasedServiceImpl service;

    public CustomizeCardsAction(CardBasedServiceImpl service)
    {
      this.service = service;

      putValue(AbstractAction.SMALL_ICON,XiIcons.VARIANT);
      putValue(AbstractAction.NAME,BabelMessage.createString(RB+"CUSTOMIZE_TABS",new Object[0]));
      putValue(AbstractAction.ACTION_COMMAND_KEY,"customize_tabs");
    } // CustomizeCardsAction

    public void actionPerformed(ActionEvent evt)
    {
      // The two lists are rebuilt on every open, so changes made earlier in the customizer are not
      // kept between openings.
      cardsInUse   = new VectorListModel();
      availableCards = new VectorListModel();
      for (Enumeration allCards = cardBox.getCards(false); allCards.hasMoreElements();)
      {
        ICard actCard = (ICard)allCards.nextElement();
        // The descriptor is looked up by card ID; a card without a registered descriptor adds null
        // to the list.
        NavigationServiceDescriptor desc = (NavigationServiceDescriptor)descriptors.get(actCard.getId());
        if (cardBox.isVisible(actCard.getId()))
        {
          cardsInUse.addElement(desc);
        }
        else
        {
          availableCards.addElement(desc);
        }
      }

      JDialog dialog = new CardBoxCustomizer(cardBox,
                                             Application.getInstance().getDefaultExecutionContext(null).getDialogOwner(),
                                             BabelMessage.createString(RB+"CUSTOMIZE_TABS",new Object[0]).toString(),
                                             new TabCellRenderer(descriptors),
                                             availableCards,
                                             cardsInUse,
                                             COMPARE_TABS_BY_POSITION);

      Guitilities.packAndCenterDialogToScreen(dialog);
      dialog.setVisible(true);
    } // actionPerformed

    /**
     * Clones the action and returns a copy.
     */
    public Object clone() throws CloneNotSupportedException
    {
      return super.clone();
    } // clone

  } // class CustomizeCardsAction
}
