/*
 * Provides a Swing view that lets a user pick an object type, enter conditions in a simple or an
 * advanced editor, run a query on a pool thread and show the hits in a result panel. The
 * constructor builds the type chooser, both editors and the result panel, and calls the subclass
 * hooks. setDocument must follow it, because it gives the editors the document's execution context
 * and builds the layout in initGUI. A search starts on the event thread, which disables the
 * controls and reads the current editor's conditions. search() then runs on a pool thread, adjusts
 * the query for classifications, group types, ARIS names and the workspace filter, and posts the
 * UI update back through invokeLater. The usage-profile checkbox reference and the
 * maxLengthExceeded flag are static, so every instance shares them.
 */
package com.sap.aii.ib.gui.search;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.filter.EScope;
import com.sap.aii.ib.core.filter.ETypeCategory;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.filter.IFilterService;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.SpecialQueryCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.editor.GenericView;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.ib.gui.search.condition.AdvancedConditionEditor;
import com.sap.aii.ib.gui.search.condition.ConditionEditor;
import com.sap.aii.ib.gui.search.misc.DefaultObjectTypeChooser;
import com.sap.aii.ib.gui.search.misc.SHObjectTypeChooser;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.search.result.ResultPanel;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Abstract base view for searching objects.
 */
public abstract class SearchView<D extends SearchDocument> extends GenericView<D>
                                                           implements ISearchControlMediator {
  /**
   * Created once by createTypeChooserComboBox and kept for the life of the view. Toggling the
   * usage-profile box only swaps its model, so the modification listener added in the constructor
   * stays attached.
   */
  protected SHObjectTypeChooser objectTypeChooser;
  protected JPanel objectTypePanel;
  /**
   * CardLayout panel holding both condition editors under their localized button labels.
   * adjustConditionEditor pins its minimum, preferred and maximum size to the current editor's
   * dimension.
   */
  private JPanel attributePane;
  private GroupBox headerBox;
  /**
   * Both are disabled while a search runs. The invokeLater block that ends the run re-enables
   * them: the result update, the error handler or ShowExceptionUI. search is only created in
   * initGUI.
   */
  private JButton search, advancedButton;
  private JSplitPane splitter;
  /**
   * Each constructor overwrites this, so it points at the box of the most recently constructed
   * view. getUsageProfileCheckBoxState reads this box whichever view asks.
   */
  private static JCheckBox usageProfileCheckBox;
  /**
   * This view's own box, read by search(). When it is selected, the workspace and type filter step
   * is skipped and group child types come from the meta-type map.
   */
  private JCheckBox ownUsageProfileCheckBox;
  /**
   * Written on the event thread in startSearchAsynchronously and read by search() on a pool
   * thread.
   */
  private QueryCondition[] conditions;
  /**
   * Rebuilt step by step in search(): query, ARIS merge, filter, duplicate removal. The result
   * panel then receives it on the event thread.
   */
  private XiItem[] searchResults;
  /**
   * Stays true until a search completes. While it is true, the error handler leaves the result
   * panel disabled.
   */
  private boolean firstSearch;
  /**
   * Read from the subclass once in the constructor. It decides whether initGUI adds the context
   * row and whether computeResultPaneSize reserves 20 extra pixels for that row.
   */
  private boolean searchContextNeeded = false;

  protected D searchDocument;

  protected ResultPanel resultPane;
  protected XiTypeId currentObjectType;
  /**
   * Built by getInitialQueryContext in init, passed to every item query in search() and to the
   * result panel.
   */
  protected QueryContext context;
  /**
   * currentConditionEditor is whichever of simpleEditor or advancedEditor the card layout shows.
   * It supplies the conditions for the next search and the height used for layout.
   */
  protected ConditionEditor currentConditionEditor, simpleEditor;
  protected AdvancedConditionEditor advancedEditor;
  protected XiTypeInformation typeInfo;
  /**
   * Holds the personalization setting read in init until the constructor calls
   * changeConditionEditor. After each toggle it is true only while the advanced editor is showing.
   */
  protected boolean advancedSearch;
  /**
   * Name of the attribute last examined by checkMaxLength; each check overwrites it.
   */
  protected String key;
  /**
   * Static, so all views share it. search() resets it before its checks and skips the whole query
   * when any condition sets it.
   */
  protected static boolean maxLengthExceeded = false;

  public final static SAPIcon SEARCH_ICON = IconFactory.getInstance().getIconByName("ICON_QUERY");

  /**
   * Prefix for this package's resource bundle keys; each localized string below appends its key to
   * it.
   */
  protected final static String RB = "com.sap.aii.ib.gui.search.rb_search.";

  private final static Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
  private final static Cursor WAIT_CURSOR = new Cursor(Cursor.WAIT_CURSOR);

  private static final String BUTTON_LABEL_ADVANCED = BabelMessage.createString(
      RB + "BUTTON_LABEL_ADVANCED");
  private static final String BUTTON_LABEL_STANDARD = BabelMessage.createString(
      RB + "BUTTON_LABEL_STANDARD");

  private static final String ADVANCED_TITLE = BabelMessage.createString(RB + "ADVANCED_TOOLTIP");
  private static final String SIMPLE_TITLE = BabelMessage.createString(RB + "SIMPLE_SEARCH_TOOLTIP");

  /**
   * Passed to ShowExceptionUI to say which interval bound is too long: MIN for the low value, MAX
   * for the high value.
   */
  private static final String MAX = BabelMessage.createString(RB + "VALUE 2");
  private static final String MIN = BabelMessage.createString(RB + "VALUE 1");
  /**
   * Preferred pixel width of the advanced/standard toggle button; its height comes from the
   * button's own preferred size.
   */
  private static final int BUTTON_WIDTH = 70;

  /**
   * Created in initGUI only when the application id is REPOSITORY. Otherwise it stays null and the
   * splitter is added to the view directly.
   */
  protected JTabbedPane tabbedPane;

  /**
   * Creates a new instance of SearchView
   */
  public SearchView() {
    // A missing personalization resource is tolerated. The checkbox then starts unselected, and
    // toggling it stores nothing.
    SearchResource resource = (SearchResource) PersonalizationManager.getResource("SearchResource");
    addComponentListener(new ViewSizeController());

    // The initial state is the persisted Usage_profile_search property, and false when there is no
    // resource.
    ownUsageProfileCheckBox = Guitilities.createCheckBox(RB_search.IGNORE_USAGE_PROFILE.toString(),
                                                      resource != null && resource.getBooleanProperty("Usage_profile_search"));
    // Publishes this view's box through the static field read by getUsageProfileCheckBoxState.
    usageProfileCheckBox = ownUsageProfileCheckBox;

    // Toggling the box rebuilds the type chooser's model, because the application model may depend
    // on it, and then resets the view to the initial object type.
    ownUsageProfileCheckBox.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent e) {
            // The new state is persisted only when a personalization resource exists.
            if (resource != null) {
              resource.setProperty("Usage_profile_search", String.valueOf(ownUsageProfileCheckBox.isSelected()));
            }
            createTypeChooserComboBox();
            objectTypeChanged(getInitialObjectType());

          }

        });

    // Must run before the listener below is added, because the listener attaches to the chooser
    // created here. The usage-profile listener reuses this chooser and only replaces its model.
    createTypeChooserComboBox();

    objectTypeChooser.addModificationListener(new ModificationListener() {
          public void valueModified(ModificationEvent e) {
            SHObjectTypeChooser chooser = (SHObjectTypeChooser) e.getSource();
            XiTypeId selectedObjectType = chooser.getSelectedObjectType();
            objectTypeChanged(selectedObjectType);
          }
        });

    advancedButton = Guitilities.createButton();
    // This calls a subclass hook from the constructor. Under Java rules the subclass's field
    // initializers have not run yet, so the implementation must not rely on its own fields. The
    // same holds for the hooks reached through init and isSearchContextNeeded below.
    simpleEditor = createSimpleConditionEditor();
    // changeConditionEditor overwrites this text at the end of the constructor with the label of
    // the mode not shown.
    advancedButton.setText(BabelMessage.createString(RB + "BUTTON_LABEL_ADVANCED"));
    advancedButton.setPreferredSize(new Dimension(BUTTON_WIDTH,
                                                  advancedButton.getPreferredSize().height));
    splitter = Guitilities.createSplitPane();
    splitter.setContinuousLayout(true);
    splitter.setOneTouchExpandable(false);
    // Must exist before init runs, because objectTypeChanged passes each new type to it without a
    // null check.
    advancedEditor = new AdvancedConditionEditor();
    attributePane = Guitilities.createPanel();

    // Both editors live in one CardLayout keyed by the localized button labels, and
    // changeConditionEditor switches cards by those same strings.
    CardLayout editorLayout = new CardLayout();
    attributePane.setLayout(editorLayout);
    attributePane.add(simpleEditor, BUTTON_LABEL_STANDARD);
    attributePane.add(advancedEditor, BUTTON_LABEL_ADVANCED);
    searchContextNeeded = isSearchContextNeeded();
    // Created before init, because init gives it the query context and objectTypeChanged sets its
    // type.
    resultPane = new ResultPanel();
    init();
    objectTypeChanged(currentObjectType);
    // Shows the editor chosen by the flag that init read, sets currentConditionEditor and then
    // negates the flag. objectLanguageChanged in setDocument relies on currentConditionEditor
    // being set here.
    changeConditionEditor();
    firstSearch = true;

    // Enter anywhere inside the view reaches this binding, but the action starts a search only
    // when a text field has focus. Enter on other controls, such as the combo boxes, does nothing
    // here.
    getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"),
                                                                   "pressed");
    getActionMap().put("pressed", new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (focusOwner instanceof JTextField) {
              startSearchAsynchronously();
            }
          }
        });
  }

  /**
   * initialises the panel
   */
  protected void init() {
    // With no stored resource the flag starts true, so the constructor's changeConditionEditor
    // shows the simple editor.
    SearchResource resource = (SearchResource) PersonalizationManager.getInstance().getResource("SearchResource");

    if (resource != null) {
      advancedSearch = resource.isSimpleEditor();
    } else {
      advancedSearch = true;
    }

    // The result panel gets the context here, before any search can run.
    context = getInitialQueryContext();
    resultPane.setQueryContext(context);
    // On the first call currentObjectType is still null, and equals returns false for null, so the
    // initial type is always applied.
    objectTypeChanged(getInitialObjectType());
  }

  /**
   * returns an object model for the chooser that is application specific
   * @return
   */
  protected abstract ComboBoxModel getApplicationSpecificObjectChooserModel();

  /**
   * Creates the chooser only on the first call; later calls just replace its model and renderer.
   * The maximum row count equals the model size, so 25 types give a 25-row popup without
   * scrolling.
   */
  protected void createTypeChooserComboBox() {
    if (objectTypeChooser == null) {
      objectTypeChooser = new DefaultObjectTypeChooser();
    }

    ComboBoxModel objectTypeChooserModel = getApplicationSpecificObjectChooserModel();
    ((DefaultObjectTypeChooser) objectTypeChooser).setModel(objectTypeChooserModel);
    ((DefaultObjectTypeChooser) objectTypeChooser).setRenderer(ObjectChooserRenderer.create());
    ((DefaultObjectTypeChooser) objectTypeChooser).setMaximumRowCount(objectTypeChooserModel.getSize());
  }

  /**
   * returns the control to show optional choice for a search context (e.g. list of favourites etc.)
   * @return
   */
  protected abstract JComponent getSearchContextControl();

  /**
   * Application needs to initialise its queryContext with this method
   * @param context
   */
  protected abstract void initQueryContext(QueryContext context);

  /**
   * called when the query context changed
   * @param context
   */
  public abstract void contextChanged(QueryContext context);

  /**
   * creates the condition editor for the standard editor.
   * @return the condition editor
   */
  public abstract ConditionEditor createSimpleConditionEditor();

  public abstract boolean isSearchContextNeeded();

  public abstract List getSearchContextFavourites();

  /**
   * provides initial value for the type
   */
  public abstract XiTypeId getInitialObjectType();

  /**
   * 
   * @return the QueryContext as needed in the application
   */
  public abstract QueryContext getInitialQueryContext();

  /**
   * Changes displayed type. triggered either externally or by object type chooser. 
   * @param selectedObjectType
   */
  public void objectTypeChanged(XiTypeId selectedObjectType) {
    // Does nothing when the type equals the current one. The argument must not be null, because
    // equals is called on it.
    if (!selectedObjectType.equals(currentObjectType)) {
      typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(selectedObjectType);
      // Both editors get the new type, so the hidden editor already shows matching attributes
      // after a toggle.
      advancedEditor.setObjectType(selectedObjectType);

      if (simpleEditor != null) {
        simpleEditor.setObjectType(selectedObjectType);
      }

      currentObjectType = selectedObjectType;
      resultPane.setXiTypeId(selectedObjectType);

      // Still null during construction, because init runs before changeConditionEditor picks an
      // editor; that later call does the resizing instead.
      if (currentConditionEditor != null) {
        adjustConditionEditor();
      }
    }
  }

  /**
   * Empty hook that setDocument calls last, after the layout exists; subclasses may override it.
   */
  public void refresh() {
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.ib.gui.editor.GenericView#setDocument(com.sap.aii.ib.gui.editor.GenericDocument)
   */
  public void setDocument(D o) {
    // The order matters here. Each editor needs the execution context before initEditor, the
    // language reaches the editors before initGUI builds the layout, and computeResultPaneSize
    // needs the splitter that initGUI fills.
    searchDocument = o;
    // The flag has already been negated by the constructor's toggle, so the title reflects whether
    // the advanced editor is showing.
    searchDocument.setTitle(advancedSearch);

    IExecutionContext econtext = searchDocument.getContext();

    simpleEditor.setExecutionContext(econtext);
    simpleEditor.initEditor();
    advancedEditor.setExecutionContext(econtext);
    advancedEditor.initEditor();

    // The editors start in the session user's language; the language box built in initGUI changes
    // it later.
    Language loginLanguage = CoreSessionInformationProvider.getInstance().getCurrentUserLanguage();
    objectLanguageChanged(loginLanguage);
    initGUI();
    computeResultPaneSize();
    refresh();
  }

  /**
   * The flag is read as the mode to leave: true shows the simple card, false the advanced one. The
   * button always names the mode not shown. Example: with the flag true the simple card shows, the
   * button reads the advanced label, and the flag becomes false.
   */
  private void changeConditionEditor() {
    CardLayout editorLayout = (CardLayout) attributePane.getLayout();

    if (advancedSearch) {
      advancedButton.setText(BUTTON_LABEL_ADVANCED);
      advancedButton.setToolTipText(ADVANCED_TITLE);
      editorLayout.show(attributePane, BUTTON_LABEL_STANDARD);
      currentConditionEditor = simpleEditor;
    } else {
      advancedButton.setToolTipText(SIMPLE_TITLE);
      advancedButton.setText(BUTTON_LABEL_STANDARD);
      editorLayout.show(attributePane, BUTTON_LABEL_ADVANCED);
      currentConditionEditor = advancedEditor;
    }

    // Resizes the attribute pane to the newly shown editor before the flag flips; this also
    // recomputes the splitter divider.
    adjustConditionEditor();

    advancedSearch = !advancedSearch;

    // Null while the constructor runs, since setDocument has not been called yet.
    if (searchDocument != null) {
      searchDocument.setTitle(advancedSearch);
    }
  }

  private void adjustConditionEditor() {
    // Setting all three sizes to the editor's dimension keeps the header's BoxLayout from
    // stretching or squeezing the card.
    Dimension editorDimension = currentConditionEditor.getDimension();
    attributePane.setMinimumSize(editorDimension);
    attributePane.setPreferredSize(editorDimension);
    attributePane.setMaximumSize(editorDimension);
    computeResultPaneSize();
  }

  private void objectLanguageChanged(Language language) {
    // The current editor is also one of the two fields, so both editors get the language. The
    // hidden one is then already up to date after a toggle.
    currentConditionEditor.setObjectLanguage(language);
    simpleEditor.setObjectLanguage(language);
    advancedEditor.setObjectLanguage(language);
  }

  /**
   * returns true if this is a group object. used for computing search results because searches for this object involve also children.
   * @param objectType
   * @return
   */
  protected abstract boolean isGroupObject(XiTypeId objectType);

  /**
   * returns the children of the object
   * @param objectType
   * @return
   */
  protected abstract XiTypeId[] getChildren(XiTypeId objectType);

  /**
   * Runs on a pool thread. It checks value lengths, rewrites the condition for classification
   * attributes, picks the types to query, adds ARIS name hits, applies the filter and removes
   * duplicates. All UI work is posted through invokeLater, and any exception ends in an error
   * dialog.
   */
  private void search() {
    // Reset before each run, because the flag is static and shared by all views.
    maxLengthExceeded = false;

    String[] resultAttributeArray = SearchHelpInformationProvider.getQueryResultAttributes(currentObjectType);

    try {
      // Built from the editor's conditions before any check. The classification branch may replace
      // it with a new condition set.
      ComplexQueryCondition queryCondition = new ComplexQueryCondition(conditions);

      // Checks every top-level condition and recurses into nested ones. A value that is too long
      // posts its own dialog and sets the flag.
      for (int i = 0; i < conditions.length; i++) {
        checkMaxLength(conditions[i]);
      }

      boolean foundClassification = false;
      boolean foundParentType = false;
      boolean isNamespace = false;

      // On a length failure nothing else runs here. ShowExceptionUI restores the cursor and
      // buttons and disables the result pane.
      if (!maxLengthExceeded) {
        if (SearchUtil.isClassifiableObject(currentObjectType)) {
          // check whether classification attributes are among the conditions
          for (int i = 0; i < conditions.length; i++) {
            if (conditions[i] instanceof SingleValueCondition) {
              SingleValueCondition condition = (SingleValueCondition) conditions[i];

              String attribute = condition.getKeys().get(0);

              if (SearchUtil.isClassificationAttribute(currentObjectType, attribute)) {
                foundClassification = true;
              } else {
                foundParentType = true;
              }
            } else if (conditions[i] instanceof ComplexQueryCondition) {
              ComplexQueryCondition complexCondition = (ComplexQueryCondition) conditions[i];

              for (int j = 0; j < complexCondition.getQueryConditions().length; j++) {
                SingleValueCondition condition = (SingleValueCondition) complexCondition.getQueryConditions()[j];

                String attribute = condition.getKeys().get(0);

                if (SearchUtil.isClassificationAttribute(currentObjectType, attribute)) {
                  foundClassification = true;
                } else {
                  foundParentType = true;
                }
              }
            } else if (conditions[i] instanceof IntervalCondition) {
              IntervalCondition intervalCondition = (IntervalCondition) conditions[i];
              String attribute = intervalCondition.getKeys().get(0);

              if (SearchUtil.isClassificationAttribute(currentObjectType, attribute)) {
                foundClassification = true;
              } else {
                foundParentType = true;
              }
            }
          }

          // search for classification attribute
          if (foundClassification) {
            // First queries classification objects with the user's full condition. It then
            // replaces the condition with three entries per hit: EQ on NAME, EQ on NAMESPACE, and
            // QA_LINK_TARGET_OID set to the hit's object id. Two classification hits therefore
            // give six conditions.
            searchResults = XiItemServiceProvider.getXiItemService().queryXiItems(XiTypeId.CLASSIFICATION,
                                                                                  context,
                                                                                  queryCondition,
                                                                                  resultAttributeArray);

            // Nothing is added to this new condition when the classification query returns no
            // items.
            queryCondition = new ComplexQueryCondition(null);

            for (int i = 0; i < searchResults.length; i++) {
              XiItem item = searchResults[i];
              String name = (String) item.getAttributeMap().get("NAME");
              String namespace = (String) item.getAttributeMap().get("NAMESPACE");
              SearchHelpAttributeInformation info = SearchHelpInformationProvider.getAttributeInformation(currentObjectType,
                                                                                                          "NAME");
              QueryCondition nameCondition = info.createQueryCondition(currentObjectType,
                                                                       "NAME",
                                                                       "EQ",
                                                                       name,
                                                                       null);
              info = SearchHelpInformationProvider.getAttributeInformation(currentObjectType,
                                                                           "NAMESPACE");

              QueryCondition namespaceCondition = info.createQueryCondition(currentObjectType,
                                                                            "NAMESPACE",
                                                                            "EQ",
                                                                            namespace,
                                                                            null);
              queryCondition.addQueryCondition(nameCondition);
              queryCondition.addQueryCondition(namespaceCondition);
              queryCondition.addQueryCondition(new SingleValueCondition("QA_LINK_TARGET_OID",
                                                                        item.getLink().getKey().getObjectId()));
            }
          }
        }

        // search for objects
        if (isGroupObject(currentObjectType) && !queryCondition.getKeys().isEmpty()) {
          // Only top-level conditions are checked for a NAMESPACE key. If one has it, all ARIS
          // types are dropped from the child types queried.
          for (int i = 0; i < conditions.length; i++) {
            List attributes = conditions[i].getKeys();

            if (attributes.contains("NAMESPACE")) {
              isNamespace = true;
            }
          }

          XiTypeId[] childObjects;

          // With the usage-profile box selected the child types come from the meta-type map,
          // otherwise from the subclass's getChildren.
          if (ownUsageProfileCheckBox.isSelected()) {
            List<XiTypeId> childTypes = new ArrayList<XiTypeId>();
            childTypes.addAll(XiTypeCategory.MetaTypeToTypeMap.getChildTypes(currentObjectType));

            if (isNamespace) {
              childTypes.removeAll(XiTypeCategory.AllArisTypes);
              isNamespace = false;
            }

            childObjects = childTypes.toArray(new XiTypeId[0]);
          } else {
            // Arrays.asList gives a fixed-size list, so the ARIS types are dropped by copying the
            // other types into a new list rather than by removeAll.
            List<XiTypeId> totalTypes = Arrays.asList(getChildren(currentObjectType));

            if (isNamespace) {
              List<XiTypeId> childTypes = new ArrayList<XiTypeId>();
              int length = totalTypes.size();

              for (int i = 0; i < length; i++) {
                if (!XiTypeCategory.AllArisTypes.contains(totalTypes.get(i))) {
                  childTypes.add(totalTypes.get(i));
                }
              }

              isNamespace = false;
              childObjects = childTypes.toArray(new XiTypeId[0]);
            } else {
              childObjects = totalTypes.toArray(new XiTypeId[0]);
            }
          }

          searchResults = XiItemServiceProvider.getXiItemService().queryXiItems(childObjects,
                                                                                context,
                                                                                queryCondition,
                                                                                resultAttributeArray);
        } else if (!queryCondition.getKeys().isEmpty()) {
          // Non-group types are queried directly. When the condition has no keys, no query runs
          // and the result is an empty array.
          searchResults = XiItemServiceProvider.getXiItemService().queryXiItems(currentObjectType,
                                                                                context,
                                                                                queryCondition,
                                                                                resultAttributeArray);
        } else {
          searchResults = new XiItem[0];
        }

        // look for additional results if name was among the search conditions
        if (addArisNameSearch(currentObjectType)) {
          Collection<QueryCondition> arisConditions = new ArrayList<QueryCondition>();

          for (QueryCondition searchCondition : queryCondition.getQueryConditions()) {
            if (searchCondition.getKeys().contains("NAME")) {
              arisConditions.add(createArisNameCondition(searchCondition));
            }
          }

          if (!arisConditions.isEmpty()) {
            runAdditionalArisNameSearch(arisConditions);
          }
        }

        // When the usage-profile box is clear, an item is kept only if its link is an XiReference
        // and both its workspace and its type are in the filtered sets. Items with any other link
        // kind are dropped.
        if (!ownUsageProfileCheckBox.isSelected()) {
          IFilterService filter = FilterServiceProvider.getFilterService();
          Set<WorkspaceId> workspaceIds = filter.getFilter().getWorkspaces(EScope.FILTERED);
          Set<XiTypeId> typeIds = filter.getFilter().getTypes(EScope.FILTERED,
                                                              ETypeCategory.TYPE_SERVICE_ALL);

          List<XiItem> results = new ArrayList<XiItem>();

          for (int i = 0; i < searchResults.length; i++) {
            XiItem item = searchResults[i];
            Link itemLink = item.getLink();

            if (itemLink instanceof XiReference) {
              XiReference queryRef = (XiReference) itemLink;
              WorkspaceContext wsContext = (WorkspaceContext) queryRef.getContext();
              WorkspaceId wsId = wsContext.getWorkspaceId();

              if (workspaceIds.contains(wsId) &&
                  typeIds.contains(searchResults[i].getTypeId())) {
                results.add(searchResults[i]);
              }
            }
          }

          searchResults = results.toArray(new XiItem[0]);
        }

        // remove double entries from search result 
        Set<XiItem> uniqueResults = new HashSet<XiItem>(Arrays.asList(searchResults));
        searchResults = uniqueResults.toArray(new XiItem[uniqueResults.size()]);

        firstSearch = false;

        // set table model (UI refresh) .. using swing thread
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            resultPane.setEnabled(true);
            resultPane.setTableData(searchResults);
            setCursor(DEFAULT_CURSOR);
            search.setEnabled(true);
            advancedButton.setEnabled(true);
          }
        });
      }
    } catch (Exception be) {
      // needs to be executed on swing thread
      SwingUtilities.invokeLater(new Runnable() {
        // Any failure, including one from the service calls, shows a dialog on the event thread
        // and restores the cursor and buttons. The result pane is enabled only if an earlier
        // search succeeded.
        public void run() {
          setCursor(DEFAULT_CURSOR);
          IBMessages.showException(searchDocument.getContext().getDialogOwner(),
                                   BabelMessage.createString(RB + "SEARCH_ERROR_TITLE"),
                                   be);
          search.setEnabled(true);
          advancedButton.setEnabled(true);

          if (!firstSearch) {
            resultPane.setEnabled(true);
          }

        }
      });
    }
  }

  /**
   * ARIS name search used if search is over all types or an ARIS type
   * @param type
   * @return
   */
  private boolean addArisNameSearch(XiTypeId type) {
    return XiTypeId.TYPE_ALL_SEARCHABLE_OBJECTS.equals(type) ||
           XiTypeCategory.AllArisTypes.contains(type);
  }

  /**
   * Maps a NAME condition onto Q_TEXT_SHORT. A single value becomes a LIKE on the same value, and
   * an interval keeps its low and high bounds with BETWEEN. Any other kind of condition yields
   * null.
   */
  private QueryCondition createArisNameCondition(QueryCondition searchCondition)
                                          throws WrongOperatorException {
    QueryCondition arisNameCondition = null;

    if (searchCondition instanceof SingleValueCondition) {
      arisNameCondition = new SingleValueCondition("Q_TEXT_SHORT",
                                                   "LIKE",
                                                   ((SingleValueCondition) searchCondition).getValue());
    } else if (searchCondition instanceof IntervalCondition) {
      IntervalCondition ic = (IntervalCondition) searchCondition;
      arisNameCondition = new IntervalCondition("Q_TEXT_SHORT",
                                                "BETWEEN",
                                                ic.getValueLow(),
                                                ic.getValueHigh());
    }

    return arisNameCondition;
  }

  private void runAdditionalArisNameSearch(Collection<QueryCondition> conditions) throws BaseException {
    // Joins all mapped conditions into one complex condition and asks only for the
    // Q_TEXT_LABEL_SHORT attribute of the ARIS export types.
    QueryCondition arisNameCondition = new ComplexQueryCondition(conditions.toArray(new QueryCondition[conditions.size()]));

    XiItem[] arisResults = XiItemServiceProvider.getXiItemService().queryXiItems(XiTypeIdListProvider.getTypes4ArisModellingExport(),
                                                                                 context,
                                                                                 arisNameCondition,
                                                                                 new String[] {
                                                                                   "Q_TEXT_LABEL_SHORT"
                                                                                 });

    // Appends the ARIS hits after the existing results. For example, 3 results and 2 ARIS hits
    // give an array of 5, with the ARIS hits at indexes 3 and 4. With no earlier results, the ARIS
    // array is used as it is.
    if (arisResults.length > 0) {
      int resultsLength = searchResults.length;

      if (resultsLength > 0) {
        XiItem[] mergedResults = new XiItem[resultsLength + arisResults.length];
        System.arraycopy(searchResults, 0, mergedResults, 0, resultsLength);
        searchResults = null;
        System.arraycopy(arisResults, 0, mergedResults, resultsLength, arisResults.length);
        arisResults = null;
        searchResults = mergedResults;
      } else {
        searchResults = null;
        searchResults = arisResults;
      }
    }
  }

  /**
   * Walks the condition tree. Single values and both interval bounds are compared with the
   * attribute's max length from SearchUtil, while complex and special conditions are checked child
   * by child. Each failing value sets the static flag and posts its own dialog; with a max length
   * of 30, a 31-character value fails.
   */
  private void checkMaxLength(QueryCondition qryCondition) {
    if (qryCondition instanceof SingleValueCondition) {
      SingleValueCondition singleValueCondition = (SingleValueCondition) qryCondition;
      key = singleValueCondition.getKeys().get(0);

      XiAttributeInformation attributeInfo = SearchUtil.getAttributeInformation(currentObjectType,
                                                                                key);

      // Attributes without information or without a max length are never flagged.
      if ((attributeInfo != null) && attributeInfo.hasMaxLength()) {
        if ((singleValueCondition.getValue() instanceof String) &&
            (((String) singleValueCondition.getValue()).length() > attributeInfo.getMaxLength())) {
          maxLengthExceeded = true;
          SwingUtilities.invokeLater(new ShowExceptionUI(key));
        }
      }
    } else if (qryCondition instanceof IntervalCondition) {
      IntervalCondition intervalCondition = (IntervalCondition) qryCondition;
      key = intervalCondition.getKeys().get(0);

      XiAttributeInformation attributeInfo = SearchUtil.getAttributeInformation(currentObjectType,
                                                                                key);

      if ((attributeInfo != null) && attributeInfo.hasMaxLength()) {
        if (((intervalCondition.getValueHigh() instanceof String) &&
            (((String) intervalCondition.getValueHigh()).length() > attributeInfo.getMaxLength())) ||
            ((intervalCondition.getValueLow() instanceof String) &&
            (((String) intervalCondition.getValueLow()).length() > attributeInfo.getMaxLength()))) {
          maxLengthExceeded = true;

          // The low bound is tested first, so if both bounds are too long only the low one is
          // reported, with the MIN label.
          if (((String) intervalCondition.getValueLow()).length() > attributeInfo.getMaxLength()) {
            SwingUtilities.invokeLater(new ShowExceptionUI(key, MIN));
          } else if (((String) intervalCondition.getValueHigh()).length() > attributeInfo.getMaxLength()) {
            SwingUtilities.invokeLater(new ShowExceptionUI(key, MAX));
          }
        }
      }
    } else if (qryCondition instanceof ComplexQueryCondition) {
      ComplexQueryCondition cmplxQueryCondtion = (ComplexQueryCondition) qryCondition;

      for (int i = 0; i < cmplxQueryCondtion.getQueryConditions().length; i++) {
        checkMaxLength(cmplxQueryCondtion.getQueryConditions()[i]);
      }
    } else if (qryCondition instanceof SpecialQueryCondition) {
      SpecialQueryCondition splQueryCondition = (SpecialQueryCondition) qryCondition;

      // Checks each OR/AND part and then the additional condition.
      for (int i = 0; i < splQueryCondition.getOrAndConditions().length; i++) {
        checkMaxLength(splQueryCondition.getOrAndConditions()[i]);
      }

      checkMaxLength(splQueryCondition.getAdditionalQueryCondition());
    }
  }

  /**
   * Runs on the event thread. It shows the max-length dialog, naming the interval end when
   * maxOrmin is set, then disables the result pane and restores the cursor and buttons, which
   * search() leaves untouched on this path.
   */
  private class ShowExceptionUI implements Runnable {
    private String attribute;
    private String maxOrmin;

    /**
     * Used for single-value conditions: maxOrmin stays null, which selects the plain message.
     */
    public ShowExceptionUI(String attribute) {
      this.attribute = attribute;
    }

    public ShowExceptionUI(String attribute, String maxOrmin) {
      this.attribute = attribute;
      this.maxOrmin = maxOrmin;
    }

    public void run() {
      if (maxOrmin == null) {
        Guitilities.showExceptionDialog(new ExceedsMaxLength(new BabelMessage(RB +
                                                                              "EXCEEDS_MAX_LENGTH",
                                                                              new Object[] {
                                                                                attribute
                                                                              })),
                                        searchDocument.getContext().getDialogOwner(),
                                        BabelMessage.createString(RB +
                                                                  "EXCEEDS_MAX_LENGTH_PROBLEM"));
      } else {
        Guitilities.showExceptionDialog(new ExceedsMaxLength(new BabelMessage(RB +
                                                                              "INTRAVAL_EXCEEDS_MAX_LENGTH",
                                                                              new Object[] {
                                                                                maxOrmin,
                                                                                attribute
                                                                              })),
                                        searchDocument.getContext().getDialogOwner(),
                                        BabelMessage.createString(RB +
                                                                  "EXCEEDS_MAX_LENGTH_PROBLEM"));
      }

      resultPane.setEnabled(false);
      setCursor(DEFAULT_CURSOR);
      search.setEnabled(true);
      advancedButton.setEnabled(true);
    }
  }

  /**
   * Builds the header group box from top to bottom: type row, optional context row, condition
   * cards, the usage-profile box for REPOSITORY, then the button row. The header and result panel
   * go into a vertical splitter. It uses the chooser, editors and advanced button that the
   * constructor created.
   */
  protected void initGUI() {
    setOpaque(true);
    setBackground(ColorFactory.getColor(0));
    setBorder(Guitilities.createEmptyBorder());
    headerBox = GroupBoxFactory.getGroupBox(BabelMessage.createString(RB +
                                                                      "TITLE_LABEL_CRITERIA"));
    headerBox.setLayout(new BoxLayout(headerBox.getMainPanel(), BoxLayout.Y_AXIS));
    objectTypePanel = Guitilities.createPanel();
    objectTypePanel.setLayout(new BoxLayout(objectTypePanel, BoxLayout.X_AXIS));

    // object type
    final int HWIDTH = 485;
    JComponent objectTypeComponent = (JComponent) objectTypeChooser;

    Dimension dim1 = new Dimension(200, 20);
    Dimension dim2 = new Dimension(HWIDTH, 30);
    objectTypeComponent.setMinimumSize(dim1);
    objectTypeComponent.setPreferredSize(dim1);
    objectTypeComponent.setMaximumSize(dim1);

    String searchObject = BabelMessage.createString(RB + "SEARCH_OBJECT_LABEL");
    JLabel objectTypeLabel = Guitilities.createLabel(searchObject);
    int labelWidth = SwingUtilities.computeStringWidth(objectTypeLabel.getFontMetrics(objectTypeLabel.getFont()),
                                                       searchObject);
    // Pads the label to SearchUtil.COLUMN_SIZE plus 5 pixels so the chooser and the context editor
    // line up. A column size of 120 and an 80-pixel label give a 45-pixel strut.
    int filler = (SearchUtil.COLUMN_SIZE - labelWidth) + 5;

    objectTypeLabel.setLabelFor(objectTypeComponent);
    objectTypePanel.add(objectTypeLabel);
    objectTypePanel.add(Box.createHorizontalStrut(filler));
    objectTypePanel.add(objectTypeComponent);
    objectTypePanel.add(Box.createHorizontalGlue());
    // login language
    JLabel languageLabel = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.login.rb_login.LABEL_LANGUAGE"));
    objectTypePanel.add(languageLabel);
    objectTypePanel.add(Box.createHorizontalStrut(5));

    JComboBox languageBox = LanguageUtil.createComboBox();
    // Choosing another language passes it to all condition editors through objectLanguageChanged.
    languageBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            JComboBox comboBox = (JComboBox) e.getSource();
            Language language = (Language) comboBox.getSelectedItem();

            objectLanguageChanged(language);
          }
        });
    objectTypePanel.add(languageBox);

    Dimension langDim = new Dimension(languageBox.getPreferredSize().width,
                                      dim1.height);

    // A minimum width of 0 lets the row shrink, while the preferred and maximum sizes keep the box
    // at its natural width and the chooser's height of 20.
    languageBox.setMinimumSize(new Dimension(0, dim1.height));
    languageBox.setPreferredSize(langDim);
    languageBox.setMaximumSize(langDim);
    objectTypePanel.setMinimumSize(new Dimension(0, dim2.height));
    objectTypePanel.setPreferredSize(dim2);
    objectTypePanel.setMaximumSize(dim2);
    objectTypePanel.setAlignmentX(0);

    headerBox.add(objectTypePanel);

    // search context
    if (searchContextNeeded) {
      JComponent contextEditor = getSearchContextControl();
      String searchContext = BabelMessage.createString(RB + "SEARCH_CONTEXT_LABEL");
      JLabel searchContextLabel = Guitilities.createLabel(searchContext);
      searchContextLabel.setLabelFor(contextEditor);

      int swcvHeight = searchContextLabel.getPreferredSize().height;
      // The context editor is made 4 pixels taller than its label.
      contextEditor.setPreferredSize(new Dimension(contextEditor.getPreferredSize().width,
                                                   swcvHeight + 4));
      JPanel contextPanel = Guitilities.createPanel();
      contextPanel.setLayout(new BoxLayout(contextPanel, BoxLayout.X_AXIS));
      contextPanel.add(searchContextLabel);
      labelWidth = SwingUtilities.computeStringWidth(searchContextLabel.getFontMetrics(searchContextLabel.getFont()),
                                                     searchContext);
      filler = (SearchUtil.COLUMN_SIZE - labelWidth) + 5;
      contextPanel.add(Box.createHorizontalStrut(filler));
      contextPanel.add(contextEditor);
      contextPanel.setMinimumSize(new Dimension(0,
                                                contextPanel.getPreferredSize().height));
      contextPanel.setPreferredSize(new Dimension(HWIDTH,
                                                  contextPanel.getPreferredSize().height));
      contextPanel.setMaximumSize(new Dimension(HWIDTH,
                                                contextPanel.getPreferredSize().height));
      contextPanel.setAlignmentX(0);
      headerBox.add(contextPanel);
    }

    headerBox.add(Box.createVerticalStrut(5));
    attributePane.setAlignmentX(0);
    headerBox.add(attributePane);

    // The box is shown only when the application id is REPOSITORY. Elsewhere it keeps its
    // persisted state, which search() still reads.
    if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
      headerBox.add(ownUsageProfileCheckBox);
    }

    JPanel buttonPane = Guitilities.createPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));

    // Each click swaps the editors through changeConditionEditor.
    advancedButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            changeConditionEditor();
          }
        });

    search = Guitilities.createButton();
    search.setText(BabelMessage.createString(RB + "BUTTON_LABEL_SEARCH"));
    search.setToolTipText(BabelMessage.createString(RB + "SEARCH_TOOLTIP"));
    search.addActionListener(new PerformSearch());
    // The button gets a fixed preferred width of 90 pixels and keeps its natural height.
    search.setPreferredSize(new Dimension(90, search.getPreferredSize().height));
    buttonPane.add(Box.createHorizontalStrut(5));
    buttonPane.add(search);
    buttonPane.add(Box.createHorizontalStrut(10));
    buttonPane.add(advancedButton);
    buttonPane.add(Box.createHorizontalGlue());
    // Fixed 30-pixel height with a very wide maximum, so the BoxLayout stretches the row sideways
    // but not vertically.
    buttonPane.setMaximumSize(new Dimension(10000, 30));
    buttonPane.setPreferredSize(new Dimension(10000, 30));
    buttonPane.setMinimumSize(new Dimension(0, 30));
    buttonPane.setAlignmentX(0);
    headerBox.add(buttonPane);

    // Stays disabled until a search finishes.
    resultPane.setEnabled(false);
    setLayout(new BorderLayout());
    splitter.setOrientation(JSplitPane.VERTICAL_SPLIT);

    headerBox.setMinimumSize(new Dimension(0, 30));
    // Caps the header at 400 pixels high; computeResultPaneSize sets the actual divider position.
    headerBox.setPreferredSize(new Dimension(2000, 400));
    headerBox.setMaximumSize(new Dimension(2000, 400));
    splitter.setLeftComponent(headerBox);
    splitter.setRightComponent(resultPane);

    if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
      tabbedPane = Guitilities.createTabbedPane();
      tabbedPane.add(RB_search.LABEL_GENERIC_TAB.toString(), splitter);
      add(tabbedPane);
    } else {
      add(splitter, BorderLayout.CENTER);
    }

    // Enter pressed while the view itself has focus clicks the search button. The input-map
    // binding in the constructor covers text fields.
    addKeyListener(new KeyAdapter() {
          public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
              search.doClick();
            }
          }
        });
  }

  /**
   * Computes the available size for the results pane and adjust divider location so that upper pane size is optimal
   */
  private final void computeResultPaneSize() {
    // Places the divider below the editor plus a fixed 115 pixels for the other header rows, plus
    // 20 if the context row is shown. The result pane gets the rest minus 12. With a splitter
    // height of 600, an editor height of 100 and a context row, the divider sits at 235 and the
    // result height is 353.
    Rectangle viewBounds = splitter.getBounds();
    int editorHeight = currentConditionEditor.getDimension().height + 115;
    editorHeight += searchContextNeeded ? 20 : 0;
    int resultPaneHeight = viewBounds.height - (editorHeight + 12);

    resultPane.setMinimumSize(new Dimension(0, resultPaneHeight));
    resultPane.setPreferredSize(new Dimension(2000, resultPaneHeight));
    splitter.setDividerLocation(editorHeight);
  }

  /** A class for adjusting the splitter divider position and sizes when the view is resized
    */
  private class ViewSizeController extends ComponentAdapter {
    /**
     * Recomputes on each resize, so the header keeps its height and the result pane absorbs the
     * change.
     */
    public void componentResized(ComponentEvent e) {
      super.componentResized(e);
      computeResultPaneSize();
    }
  }

  /** Starts the search when the search button is pressed
    */
  private class PerformSearch implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      startSearchAsynchronously();
    }
  }

  /**
   * Runs on the event thread. It clears the old results and disables the controls, so a second
   * search cannot start while one is running. The controls are re-enabled by the invokeLater block
   * that ends the run.
   */
  private void startSearchAsynchronously() {
    searchResults = null;
    conditions = null;
    resultPane.clear();
    resultPane.setEnabled(false);
    search.setEnabled(false);
    advancedButton.setEnabled(false);
    // The conditions are read here, on the event thread, because search() runs on a pool thread
    // and Swing components belong to the event thread.
    conditions = currentConditionEditor.getAttributeConditions();

    setCursor(WAIT_CURSOR);
    ThreadPool.getInstance().addRequest(new Task(new Runnable() {
          public void run() {
            search();
          }
        }));
  }

  public void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
    // Adds the inherited menu nodes first, then renames their /object folder to the search tab
    // label.
    super.addMenuNodes(mb);
    mb.renameFolder("/object", BabelMessage.createString(
        RB + "SEARCH_TAB_LABEL"));
  }

  public java.awt.Component getInitialFocusComponent() {
    // Focus starts on the object type chooser; the cast requires the chooser to be a Component.
    return (Component) objectTypeChooser;
  }

  /**
   * Wraps the localized max-length message in a BaseException so that showExceptionDialog can
   * display it.
   */
  static class ExceedsMaxLength extends BaseException {
    private static final long serialVersionUID = 1L;

    ExceedsMaxLength(BabelMessage message) {
      super(message);
    }
  }

  /** Returns whether the ignore usage profile checkbox is selected.
    */
  public static boolean getUsageProfileCheckBoxState() {
    // Reads the box of the most recently constructed view; with no view built yet, the field is
    // null and this throws NullPointerException.
    return usageProfileCheckBox.isSelected();
  }

}
