/*
 * Builds a navigation card that lists changelists in a tree, with a collapsible filter panel above
 * it. The panel (ChangeListFilter) holds a user field with value help, check boxes for open,
 * activated and transported changelists, and an order-by combo. The controls write their settings
 * into the shared "ChangelistResource" personalization resource and then refresh the tree. When
 * the domain reports a change at the model root, the panel is re-initialized on a pool thread. A
 * single cached GuiInitializer copies the resource back into the controls while resource
 * notifications are off. ToggleFilterAction and ResetFilterAction, offered through the filter tool
 * button, show or hide the panel and restore the standard filter.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.table.AbstractTableAccessor;
import com.sap.aii.ib.gui.f4.table.ITableAccessor;
import com.sap.aii.ib.gui.f4.table.SimpleTableSearchHelp;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.TextComponentInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.framework.mtaction.IBToolButton;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.HierarchyModelEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.IDomainEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModelEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.personalization.IPropertyResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Subclasses supply initNavigation. The constructor wires the filter panel, the toggle action, the
 * resource listener and the tree refresh listener, in that order.
 */
public abstract class BaseChangelistCard extends AbstractFilteredCard
{

  private final static long    serialVersionUID        = 42L;
  /**
   * Property name the toolbar fires. propertyChange copies its Boolean new value into the
   * resource's filter-visible flag.
   */
  public static final String   FILTER_IS_VISIBLE       = "filterIsVisible";
  /**
   * Prefix for this card's message keys. Each text is built by appending a key, e.g. ID +
   * "OPEN_FILTER".
   */
  private final static String  ID                      = "com.sap.aii.ib.gui.nav.rb_nav.";
  private final static String  RB_XIDOC                =
                                                           "com.sap.aii.ib.gui.editor.rb_XiDocument.";
  private static String        TOOLTIP_RB              =
                                                           "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";

  /**
   * Depth the tree is expanded to after a refresh, but only when a single user is requested rather
   * than the all-users placeholder.
   */
  private final static int     INITIAL_EXPAND_DEPTH    = 3;

  private ToggleFilterAction   toggleFilterAction      = null;

  /**
   * Cached by getInitializer, so every initializer request returns this same runnable.
   */
  private ChangeListFilter.GuiInitializer guiInitializer = null;
  protected ChangeListFilter   filterGui               = null;

  /**
   * Lives on the card but is created lazily, once, by ChangeListFilter.getRefreshActionListener.
   */
  private ActionListener      refreshActionListener   = null;

  public BaseChangelistCard(final String id)
  {
    // The superclass must run first so that the filter area and tree exist. getFilterGui then
    // builds the whole panel, reading the resource for the initial check box states.
    super(id);
    getFilterArea().add(getFilterGui());
    // Hides the panel without touching the stored preference. GuiInitializer later applies the
    // stored visibility.
    getToggleFilterAction().reset();

    // Registering here lets propertyChange react to the resource's "reset_all" event.
    getPropertyResource().addPropertyChangeListener(this);
    getTree().addRefreshListener(getFilterGui().getRefreshActionListener());
  }


  @Override
  public void propertyChange(final PropertyChangeEvent e)
  {
    super.propertyChange(e);
    // Only the toolbar's visibility event is mirrored. The same property name from another source
    // is ignored.
    if (e.getSource() == getToolBar() && e.getPropertyName().equals(FILTER_IS_VISIBLE))
    {
      ((BaseChangelistResource) getPropertyResource()).setFilterVisible(((Boolean) e.getNewValue())
          .booleanValue());
    }
    // On "reset_all", work is moved to a pool thread. It first sends a domain-changed event for
    // the root node, then runs tree action 11 with a null event.
    if (e.getSource() == PersonalizationManager.getResource("ChangelistResource")
        && e.getPropertyName().equals("reset_all"))
    {
      ThreadPool.getInstance().addRequest(new Task(new Runnable()
      {
        @Override
        public void run()
        {

          domainChanged(new HierarchyModelEvent(getRoot(), 4));


          BaseChangelistCard.this.getTree().getTreeAction(11)
              .actionPerformed(null);


        }
      }));
    }
  }

  public abstract void initNavigation();



  /**
   * The created supporter is bound to the tree and is not stored by this card.
   */
  public void initDragAndDrop()
  {
    new ChangeListDandDSupporter(getTree());
  }

  /**
   * Lazily creates the panel. The first call happens in the constructor, so later calls return
   * that same instance.
   */
  public ChangeListFilter getFilterGui()
  {
    if (filterGui == null)
    {
      filterGui = new ChangeListFilter(this);
    }

    return filterGui;

  }


  /**
   * Casts every event to IHierarchyModelEvent, so any other event type throws ClassCastException
   * after the superclass has handled it.
   */
  @Override
  public void domainChanged(final IDomainEvent evt)
  {
    super.domainChanged(evt);

    final IHierarchyNode n = ((IHierarchyModelEvent) evt).getNode();


    // Identity comparison with the model's root. Only a root change re-initializes the panel, on a
    // pool thread; any other node just clears the busy state.
    if (n == getRoot().getModel().getRoot())
    {
      ThreadPool.getInstance().addRequest(new Task(new Runnable()
      {

        @Override
        public void run()
        {
          getFilterGui().initFromProps(null);
        }
      }), this);
    }
    else
    {
      getFilterGui().setBusy(false);
    }
  }


  /**
   * Builds a new action group and button on each call. The toggle action is added first, so
   * default action 0 is the toggle.
   */
  @Override
  public JComponent getFilterButton()
  {

    MTActionGroup actionGroup =
        new MTActionGroup("test", IconFactory.getInstance().getIconByName("ICON_FILTER"), true);
    actionGroup.add(getToggleFilterAction());
    actionGroup.add(new ResetFilterAction());
    actionGroup.putValue(Action.SHORT_DESCRIPTION,
        BabelMessage.createString(ID + "FILTER_SETTINGS", new Object[0]));
    actionGroup.setDefaultAction(0);

    return new IBToolButton(actionGroup);
  }

  /**
   * Replaces the cached toggle action; getToggleFilterAction returns it from then on.
   */
  protected void setToggleFilterAction(final ToggleFilterAction toggleFilterAction)
  {
    this.toggleFilterAction = toggleFilterAction;
  }

  /**
   * Lazily creates the toggle action on first use.
   */
  protected ToggleFilterAction getToggleFilterAction()
  {
    if (toggleFilterAction == null)
    {
      setToggleFilterAction(new ToggleFilterAction());
    }
    return toggleFilterAction;
  }


  /**
   * Restores the standard filter. It marks the panel busy, runs tree action 11, then resets the
   * resource with true. Busy is cleared later by setBusy(false) in domainChanged or
   * GuiInitializer.
   */
  protected class ResetFilterAction extends AbstractAction
  {

    private static final long serialVersionUID = 42L;

    public ResetFilterAction()
    {
      putValue(Action.SMALL_ICON, XiIcons.STANDARD_CONFIGURATION);
      putValue("ActionCommandKey", "set_standard_filter_command");
      putValue(Action.NAME, BabelMessage.createString(ID + "SET_STANDARD_FILTER", new Object[0]));
      putValue(Action.SHORT_DESCRIPTION, BabelMessage.createString(ID + "SET_STANDARD_FILTER", new Object[0]));
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
      getFilterGui().setBusy(true);
      getTree().getTreeAction(11).actionPerformed(
          (ActionEvent) null);
      ((BaseChangelistResource) getPropertyResource()).reset(true);
    }
  }

  /**
   * Shows or hides the filter panel and keeps its own icon and texts matching the action a click
   * would perform next.
   */
  protected class ToggleFilterAction extends AbstractAction
  {
    private static final long serialVersionUID = 42L;

    public ToggleFilterAction()
    {
      putValue(Action.SMALL_ICON, ToolkitIcons.DATA_AREA_EXPAND);
      putValue("ActionCommandKey", "filter_opener_command");
      putValue(Action.NAME, BabelMessage.createString(ID + "OPEN_FILTER", new Object[0]));
      putValue(Action.SHORT_DESCRIPTION, BabelMessage.createString(ID + "OPEN_FILTER", new Object[0]));
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
      BaseChangelistResource res =
          (BaseChangelistResource) PersonalizationManager.getResource("ChangelistResource");
      // Flips the stored flag. Example: stored true calls setVisible(false), which hides the
      // panel, switches the icon to expand and stores false.
      setVisible(!res.isFilterVisible());
    }


    /**
     * Updates both the panel and the stored preference, unlike reset, which only updates the
     * panel.
     */
    public void setVisible(final boolean isVisible)
    {
      BaseChangelistResource res =
          (BaseChangelistResource) PersonalizationManager.getResource("ChangelistResource");
      setVisibility(isVisible);
      res.setFilterVisible(isVisible);
    }

    private void setVisibility(final boolean isVisible)
    {
      // getFilterGui creates the panel on demand, so this branch runs whenever the panel is
      // reached. getParent must already be set, which the constructor ensures by adding the panel
      // before reset is called.
      if (getFilterGui() != null)
      {
        getFilterGui().setVisible(isVisible);
        // Re-validating the parent makes the filter area's layout account for the panel appearing
        // or disappearing.
        getFilterGui().getParent().validate();
      }

      if (isVisible)
      {
        putValue(Action.SMALL_ICON, ToolkitIcons.DATA_AREA_COLLAPSE);
        putValue(Action.NAME, BabelMessage.createString(ID + "CLOSE_FILTER", new Object[0]));
        putValue(Action.SHORT_DESCRIPTION, BabelMessage.createString(ID + "CLOSE_FILTER", new Object[0]));
      }
      else
      {
        putValue(Action.SMALL_ICON, ToolkitIcons.DATA_AREA_EXPAND);
        putValue(Action.NAME, BabelMessage.createString(ID + "OPEN_FILTER", new Object[0]));
        putValue(Action.SHORT_DESCRIPTION, BabelMessage.createString(ID + "OPEN_FILTER", new Object[0]));
      }
    }


    /**
     * Hides the panel and resets the action's look while leaving the resource's visibility flag
     * unchanged.
     */
    public void reset()
    {
      setVisibility(false);
    }

  }



  /**
   * Casts the shared resource, so registering another type under "ChangelistResource" makes this
   * throw ClassCastException.
   */
  @Override
  public IPropertyResource getPropertyResource()
  {
    return (BaseChangelistResource) PersonalizationManager.getResource("ChangelistResource");
  }

  /**
   * Filter panel whose controls read from and write to the shared changelist resource. The
   * constructor builds every control, so later methods can use them without null checks.
   */
  protected class ChangeListFilter extends AbstractFilterGui
  {

    private static final long serialVersionUID = 42L;

    private LabelFieldGroupBox checkBoxBox = null;


    private LabelFieldGroupBox userBox = null;


    private JLabel userLabel = null;

    private BasicTfInputBox userNameInputField = null;



    private ActionListener         refreshViewListener;

    protected JCheckBox            openCL                  = null;

    protected JCheckBox            activatedCL             = null;


    protected JCheckBox            transportedCL           = null;

    protected boolean              canOrderByActivationTime;

    protected JComboBox<Object>       orderByCombo;

    protected Object[]             orderByComboItems;

    public ChangeListFilter(final ICard card)
    {
      super(card);
      initGui();
    }





    /**
     * Returns null when the field holds no value. Otherwise returns the value's toString, which
     * for a UserString is the plain user name.
     */
    private String getUserNameValue()
    {
      Object o = userNameInputField.getValue();
      return (o == null) ? null : o.toString();
    }


    /**
     * The user box goes NORTH and the changelist group goes CENTER. Both must exist before setBusy
     * or updateOrderByCombo runs.
     */
    @Override
    protected void initGui()
    {

      add(createUserBox(), BorderLayout.NORTH);
      add(createChangelistBox(), BorderLayout.CENTER);
    }

    /**
     * Disables all three check boxes and the order combo while busy, shows a wait cursor over the
     * filter area and passes the state on to the tree.
     */
    @Override
    public void setBusy(final boolean busy)
    {
      super.setBusy(busy);

      boolean enabled = !busy;

      openCL.setEnabled(enabled);
      activatedCL.setEnabled(enabled);
      transportedCL.setEnabled(enabled);
      orderByCombo.setEnabled(enabled);

      if (busy)
      {
        getFilterArea().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      else
      {
        // A null cursor makes the filter area inherit its parent's cursor again.
        getFilterArea().setCursor(null);
      }

      getTree().setBusy(busy);
    }

    /**
     * Created once and shared with the tree's refresh listeners. It does nothing while
     * notifications are disabled. An empty or null user field leaves the stored user unchanged.
     */
    protected ActionListener getRefreshActionListener()
    {
      if (refreshActionListener == null)
      {
        refreshActionListener = new ActionListener()
        {

          @Override
          public void actionPerformed(final ActionEvent e)
          {
            if (isNotificationEnabled())
            {
              // Busy is cleared at the end of GuiInitializer.run.
              filterGui.setBusy(true);

              BaseChangelistResource bRes = (BaseChangelistResource) getPropertyResource();
              final String user = getUserNameValue();
              if (user != null && !user.equals(""))
              {
                bRes.setUser(user);
              }
              // Deferred with invokeLater so the initializer runs after the current event, reading
              // the user just stored. The descriptor is ignored by getInitializer.
              SwingUtilities.invokeLater(filterGui.getInitializer("EVT_MODEL_INITIALIZED"));
            }
          }
        };

      }
      return refreshActionListener;
    }

    /**
     * Refreshes the tree after a filter change. A blank or whitespace-only user aborts before
     * anything happens. The work hops from the event thread to a pool thread for the tree action,
     * then back to the event thread to restore the UI.
     */
    private ActionListener getRefreshViewActionListener()
    {
      if (refreshViewListener == null)
      {
        refreshViewListener = new ActionListener()
        {
          @Override
          public void actionPerformed(final ActionEvent evt)
          {
            if (isNotificationEnabled())
            {
              String item = getUserNameValue();
              if (item == null || "".equals(item.trim()))
              {
                return;
              }
              // Turning notification off first means events fired by controls during the refresh,
              // including this listener's own combo, are ignored until the final runnable turns it
              // back on.
              setNotificationEnabled(false);
              setBusy(true);
              SwingUtilities.invokeLater(new Runnable()
              {

                @Override
                public void run()
                {
                  ThreadPool.getInstance().addRequest(new Task(new Runnable()
                  {
                    @Override
                    public void run()
                    {
                      getTree().getTreeAction(11).actionPerformed(null);

                      BaseChangeListModel cModel =
                          (BaseChangeListModel) getDomain();
                      BaseChangelistResource bRes =
                          (BaseChangelistResource) getPropertyResource();
                      String requestedUser = bRes.getUser();
                      // Expands the tree only when the stored user does not map to the all-users
                      // placeholder. A refresh for all users leaves the tree collapsed.
                      if (!BaseChangeListModel.ALL_USER_PLACEHOLDER
                          .equals(cModel.createUserItem(requestedUser)))
                      {
                        getTree().expandInitial(INITIAL_EXPAND_DEPTH);
                      }


                      // setBusy, focus and re-enabling notification touch Swing components, so
                      // they are queued back onto the event thread.
                      SwingUtilities.invokeLater(new Runnable()
                      {
                        @Override
                        public void run()
                        {
                          setBusy(false);
                          getTree().requestFocus();
                          setNotificationEnabled(true);
                        }
                      });
                    }
                  }));
                }
              });
            }
          }
        };
      }
      return refreshViewListener;
    }



    /**
     * Copies the resource into the controls. When the domain is not a BaseChangeListModel, it does
     * nothing, so the busy state is left as it was.
     */
    protected class GuiInitializer implements Runnable
    {
      public GuiInitializer()
      {
      }

      @Override
      public void run()
      {
        if (getDomain() instanceof BaseChangeListModel)
        {


          BaseChangelistResource bRes =
              (BaseChangelistResource) getPropertyResource();
          // Resource notifications stay off until all controls are populated. They are switched
          // back on just before busy is cleared.
          bRes.setEnableNotification(false);

          getToggleFilterAction().setVisible(bRes.isFilterVisible());

          BaseChangeListModel cModel =
              (BaseChangeListModel) getDomain();
          String requestedUser = bRes.getUser();

          // With no stored user, the model's current user name is shown. This value is not written
          // back to the resource here.
          if (requestedUser == null)
          {
            requestedUser = cModel.getCurrentUserName();
          }
          userNameInputField.setValue(new UserString(requestedUser));


          openCL.setSelected(bRes.isEnabledOpen());
          activatedCL.setSelected(bRes.isEnabledActive());
          transportedCL.setSelected(bRes.isEnabledProcessed());



          // Same expansion rule as the view refresh: no expansion when the user is the all-users
          // placeholder.
          if (!BaseChangeListModel.ALL_USER_PLACEHOLDER
              .equals(cModel.createUserItem(requestedUser)))
          {
            getTree().expandInitial(INITIAL_EXPAND_DEPTH);
          }
          // Passing false lets the combo drop the activation-time entry when neither activated nor
          // transported changelists are enabled.
          updateOrderByCombo(false);
          bRes.setEnableNotification(true);
          setBusy(false);
        }

      }

    }

    /**
     * Builds the labelled user field with a permanent search-help button. Changes to its value
     * trigger the card's refresh listener.
     */
    private GroupBox createUserBox()
    {

      userBox = GroupBoxFactory.getLabelFieldGroupBox("");
      userBox.setFocusDisplay(false);
      userBox.setLayout(new TableLayout(new int[]
                                        {
                                            -80, -100
                                        }, 21, 1, 1, 4, 4));
      userBox.setMinimumSize(new Dimension(10, 10));

      userLabel = Guitilities.createLabel(BabelMessage.createString(ID + "LABEL_USER", new Object[0]));
      userBox.addComponent(0, userLabel);

      userNameInputField = new BasicTfInputBox();

      userNameInputField.getInputTextField().setColumns(13);
      userNameInputField.setUpdateStrategy(1);
      userNameInputField.setSearchHelpButtonPermanent(true);
      userNameInputField
          .setSearchHelpTitle(BabelMessage.createString(ID + "USER_SEARCH_TITLE", new Object[0]));
      userNameInputField.setButtonToolTipText(BabelMessage.createString(TOOLTIP_RB
          + "D_CMD_SEARCHHELP", new Object[0]));
      userNameInputField.setToolTipText(BabelMessage.createString(ID + "tip_USERBOX", new Object[0]));


      // Opens the user value help when the search-help button is used and writes the choice back
      // into this field.
      final ValueListProvider observer = new ValueListProvider(this, userNameInputField);
      userNameInputField.addValueListListener(observer);

      // A non-null value refreshes the filter. A null value instead returns focus to the text
      // field, if it can take focus.
      userNameInputField.addPropertyChangeListener("value", new PropertyChangeListener()
      {

        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
          Object newValue = e.getNewValue();
          if (newValue != null)
          {
            getRefreshActionListener().actionPerformed(null);
          }
          else
          {
            Object source = e.getSource();
            if (source instanceof BasicTfInputBox)
            {
              JTextComponent tc = ((BasicTfInputBox) source).getTextComponent();
              if (tc.isFocusable())
              {
                tc.requestFocus();
              }
            }
          }
        }
      });


      userBox.addComponent(1, userNameInputField);

      userLabel.setLabelFor(userNameInputField);

      return userBox;
    }

    /**
     * The group is built only once. The check boxes start from the resource's flags. Each box's
     * listener stores its flag, rebuilds the order combo and refreshes the view, in that order.
     */
    private GroupBox createChangelistBox()
    {

      final BaseChangelistResource bRes =
          (BaseChangelistResource) getPropertyResource();

      if (checkBoxBox == null)
      {
        checkBoxBox =
            GroupBoxFactory.getLabelFieldGroupBox(BabelMessage.createString(ID
                + "HEADER_CHANGELISTS", new Object[0]), -80, -80);


        checkBoxBox.setMinimumSize(new Dimension(10, 10));
        openCL =
            Guitilities.createCheckBox(
                BabelMessage.createString(ID + "LABEL_OPEN", new Object[0]), bRes
                    .isEnabledOpen());
        openCL.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(final ActionEvent e)
          {
            bRes.setEnableOpen(openCL.isSelected());
            updateOrderByCombo(false);
            getRefreshViewActionListener().actionPerformed(e);
          }
        });


        transportedCL =
            Guitilities.createCheckBox(BabelMessage.createString(ID + "LABEL_TRANSPORTED", new Object[0]), bRes
                .isEnabledProcessed());
        transportedCL.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(final ActionEvent e)
          {
            bRes.setEnableProcessed(transportedCL.isSelected());
            updateOrderByCombo(false);
            getRefreshViewActionListener().actionPerformed(e);
          }
        });

        activatedCL =
            Guitilities.createCheckBox(
                BabelMessage.createString(ID + "LABEL_ACTIVE", new Object[0]), bRes
                    .isEnabledActive());

        activatedCL.addActionListener(new ActionListener()
        {
          @Override
          public void actionPerformed(final ActionEvent e)
          {
            bRes.setEnableActive(activatedCL.isSelected());
            updateOrderByCombo(false);
            getRefreshViewActionListener().actionPerformed(e);
          }
        });



        // Rows are added as open, then activated when transport allows it, then transported, then
        // the order-by label and combo.
        checkBoxBox.addComponent(0, openCL);

        // The "activated" filter is only offered when changelist transport is active
        if (TransportServiceProvider.getTransportService().isCmsClTransportActivated()
            || TransportServiceProvider.getTransportService().isCtsClTransportActivated())
        {
          checkBoxBox.nextRow();
          checkBoxBox.addComponent(0, activatedCL);
        }

        checkBoxBox.nextRow();
        checkBoxBox.addComponent(0, transportedCL);



        orderByCombo = new JComboBox<>();

        // initial true always offers all three order entries. The item listener is attached
        // afterwards, so filling the combo here cannot write an order back.
        updateOrderByCombo(true);

        orderByCombo.addItemListener(new ItemListener()
        {
          @Override
          public void itemStateChanged(ItemEvent e)
          {
            // Selection can be -1 while the items are being rebuilt. The guard keeps that
            // transient state out of the resource.
            int selected = orderByCombo.getSelectedIndex();
            if (selected >= 0)
            {
              bRes.setOrderby(selected);
            }
          }
        });

        // Every combo action refreshes the view. While notifications are off, the refresh listener
        // ignores those actions.
        orderByCombo.addActionListener(getRefreshViewActionListener());
        JLabel orderByLabel =
            Guitilities.createLabel(BabelMessage.createString(ID + "LABEL_ORDER_BY", new Object[0]));
        orderByLabel.setLabelFor(orderByCombo);
        orderByLabel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        checkBoxBox.nextRow();
        checkBoxBox.addComponent(0, orderByLabel);
        checkBoxBox.addComponent(1, orderByCombo);

      }


      return checkBoxBox;
    }

    /**
     * Rebuilds the order entries from the resource. Activation time is offered when initial is
     * true or when activated or transported changelists are enabled. Example: stored order 2 with
     * both disabled gives two entries, so selection falls back to 0 and 0 is stored. A negative
     * stored order is shown as 0 but not written back on the allowed path.
     */
    private void updateOrderByCombo(boolean initial)
    {
      final BaseChangelistResource bRes =
          (BaseChangelistResource) getPropertyResource();
      boolean canOrderByActivationTime = initial || bRes.isEnabledActive() || bRes.isEnabledProcessed();
      int selected = bRes.getOrderby();
      if (selected < 0)
      {
        selected = 0;
      }
      // Clearing and refilling the combo fires item events, which the -1 guard in the item
      // listener tolerates.
      orderByCombo.removeAllItems();
      orderByCombo.addItem(BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME", new Object[0]));
      orderByCombo.addItem(BabelMessage.createString(ID + "CREATION_TIME", new Object[0]));
      if (canOrderByActivationTime)
      {
        orderByCombo.addItem(BabelMessage.createString(ID + "ACTIVATION_TIME", new Object[0]));
      }
      else
      {
        // ordering by activation time (index 2) is not available, fall back to the first entry
        if (selected == 2)
        {
          selected = 0;
        }
        bRes.setOrderby(selected);
      }
      orderByCombo.setSelectedIndex(selected);
    }

    /**
     * Always returns the one cached GuiInitializer, whatever the event descriptor.
     */
    @Override
    protected Runnable getInitializer(final String eventDescriptor)
    {
      if (guiInitializer == null)
      {
        guiInitializer = new GuiInitializer();
      }

      return guiInitializer;
    }

    /**
     * Serialization of the panel is refused in both directions by throwing
     * NotSerializableException.
     */
    private void writeObject(final ObjectOutputStream out) throws NotSerializableException
    {
      throw new NotSerializableException();
    }

    private void readObject(final ObjectInputStream in) throws NotSerializableException
    {
      throw new NotSerializableException();
    }

  }

  /**
   * Wraps a user name for the value-help table and the input field. It orders names with the
   * default-locale Collator, placing the all-users placeholder ahead of real names. It also
   * converts between text and field values.
   */
  private class UserString implements Comparable, TextComponentInputBox.ObjectConverter
  {
    private String        value    = null;
    private Collator      collator = null;

    private UserString(final String value)
    {
      this.value = value;
    }

    private String getValue()
    {
      return value;
    }


    // The "all users" placeholder always sorts first
    public int compareTo(final Object o) throws ClassCastException
    {
      // An argument that is not a UserString compares as -1.
      if (o instanceof UserString)
      {

        if (getValue().equals(BaseChangeListModel.ALL_USER_PLACEHOLDER.getUserName()))
        {
          return -1;
        }
        if (((UserString) o).getValue().equals(
            BaseChangeListModel.ALL_USER_PLACEHOLDER.getUserName()))
        {
          return 1;
        }

        // Collation keys compare names by locale rules rather than by raw char values.
        CollationKey thisS = this.getCollationKey(this);
        CollationKey thatS = this.getCollationKey((UserString) o);

        if (thisS == null || thatS == null)
        {
          return -1;

        }
        else
        {
          int capComp = thisS.compareTo(thatS);
          return (capComp == 0) ? -1 : capComp;
        }
      }
      return -1;
    }

    /**
     * The collator is fetched lazily for the default locale and kept per instance.
     * Collator.getCollationKey returns null for a null value, which the callers check.
     */
    private CollationKey getCollationKey(final UserString sv)
    {
      if (collator == null)
      {
        synchronized (UserString.class)
        {
          collator = Collator.getInstance();
        }
      }

      return collator.getCollationKey(sv.getValue());
    }

    public String toString()
    {
      return this.getValue();
    }

    /**
     * Two UserStrings are equal when their collation keys compare as 0. A null key on either side
     * makes them unequal.
     */
    public boolean equals(final Object o)
    {
      if (!(o instanceof UserString))
      {
        return false;
      }

      CollationKey thisS = this.getCollationKey(this);
      CollationKey thatS = this.getCollationKey((UserString) o);

      if (thisS == null || thatS == null)
      {
        return false;
      }
      else
      {
        int capComp = thisS.compareTo(thatS);
        return capComp == 0;
      }
    }

    /**
     * Uses the raw string's hash, or the identity hash when the value is null.
     */
    public int hashCode()
    {
      if (this.value != null)
      {
        return this.value.hashCode();
      }
      else
      {
        return super.hashCode();
      }
    }

    /**
     * Null text gives null. When the current object is not a UserString, the plain text is
     * returned. Otherwise the text is wrapped, e.g. current UserString("A") with text "B" gives
     * UserString("B").
     */
    public Object convertToObject(final Object o, final String s)
    {
      Object retval = null;

      if (s == null)
      {
        retval = null;
      }
      else if (!(o instanceof UserString))
      {
        retval = s;
      }
      else
      {
        retval = new UserString(s);
      }

      return retval;
    }

    /**
     * Null gives null. Any other object, UserString or not, is rendered with its toString.
     */
    public String convertToString(final Object o)
    {
      String retval = null;

      if (o == null)
      {
        retval = null;
      }
      else if (!(o instanceof UserString))
      {
        retval = o.toString();
      }
      else
      {
        retval = ((UserString) o).toString();
      }

      return retval;
    }
  }

  /**
   * Serves the user value help for one filter and one input field. It fills the field with the
   * chosen user and triggers the filter refresh.
   */
  private class ValueListProvider implements ValueListListener
  {
    private ChangeListFilter filter = null;
    private BasicTfInputBox     comp   = null;

    private ValueListProvider(final ChangeListFilter filter, final BasicTfInputBox comp)
    {
      this.filter = filter;
      this.comp = comp;
    }

    /**
     * Puts the all-users placeholder first, then the model's users from getAllUser(true), wraps
     * each name and sorts them. The returned list is fixed-size, because Arrays.asList backs it.
     */
    private List<UserString> getAllUsers()
    {
      BaseChangeListModel cModel = (BaseChangeListModel) getDomain();
      List<BaseChangeListModel.UserItem> items = new ArrayList<BaseChangeListModel.UserItem>();
      items.add(BaseChangeListModel.ALL_USER_PLACEHOLDER);
      items.addAll(Arrays.asList(cModel.getAllUser(true)));
      UserString[] ra = new UserString[items.size()];
      for (int i = 0; i < items.size(); i++)
      {
        ra[i] = new UserString(items.get(i).getUserName());
      }
      Arrays.sort(ra);

      return Arrays.asList(ra);
    }



    /**
     * A "clear" request returns false without opening anything. Any other request builds a
     * one-column user table owned by the main frame and reads the chosen value. It returns true
     * whether or not a value was chosen.
     */
    public boolean valueListRequested(final ValueListRequestEvent event)
    {
      if ("clear".equals(event.getF4Name()))
      {
        return false;
      }

      ITableAccessor valueAccessor = new UserTableAccessor(this);
      SimpleTableSearchHelp searchHelp = new SimpleTableSearchHelp(valueAccessor);
      searchHelp.setOwner(Application.getInstance().getWindowManager().getMainJFrame());
      searchHelp.setTitle(BabelMessage.createString(ID + "USER_SEARCH_TITLE", new Object[0]));

      Object selectedValue = searchHelp.getValue();

      // A chosen value is written to the field and the filter is refreshed directly. No choice
      // just returns focus to the text field.
      if (selectedValue != null)
      {
        comp.setValue(selectedValue);

        filter.getRefreshActionListener().actionPerformed(null);
      }
      else
      {
        Object source = event.getSource();
        if (source instanceof BasicTfInputBox)
        {
          JTextComponent tc = ((BasicTfInputBox) source).getTextComponent();
          if (tc.isFocusable())
          {
            tc.requestFocus();
          }
        }
      }

      return true;
    }
  }


  /**
   * Table model for the user value help. It has one USER column, no search conditions, and its
   * rows are recomputed from the provider on every getData call.
   */
  private final class UserTableAccessor extends AbstractTableAccessor
  {

    private ValueListProvider vp;



    private UserTableAccessor(final ValueListProvider vp)
    {
      super(new ISearchCondition[0], new IAttribute[]
                                                    {
        new Attribute("USER", BabelMessage.createString(ID + "LABEL_USER", new Object[0]))
                                                    });
      this.vp = vp;
    }


    @Override
    public List getData()
    {
      return vp.getAllUsers();
    }

    @Override
    public Object getRenderingValue(final String attributeId, final Object parentObject)
    {
      // The row object itself is returned for every attribute, since each row is a single
      // UserString.
      return parentObject;
    }

    @Override
    public void setData(List list)
    {
    }
  }

}
