package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.Interface;
import com.sap.aii.ib.bom.ifr.CtxObjConstants;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.table.ITableAccessor;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 *         This class represents a panel component for context object extractors.
 */
public class PanelContextObject extends AbstractExtractorPanel {

  /**
   * Serial version UID.
   */
  private static final long serialVersionUID = 42;

  private static ResourceBundle rb = ResourceBundle.getBundle("com.sap.aii.utilxi.swing.toolkit.actions.rb_actions",
      BabelMessage.getLocale());

  // the number of columns in the fields used to display the context object name, name and namespace
  private static final int COLUMNS_NAME_FIELD = 13;

  private JTextField tfCoName = null;

  private JTextField tfCoNamespace = null;

  private JButton buttonF4Help = null;

  /**
   * Multi Line CheckBox.
   */
  protected JCheckBox multiLineCB;

  /**
   * Multi line property editable.
   */
  protected boolean editMultiLine;

  /**
   * instance of the ExtractorContext.
   */
  protected ExtractorContext myExtractorContext;

  /**
   * data type combo box.
   */
  protected JComboBox dataTypeCB;

  // the extractor that this panel operates on
  private Extractor extractor = null;

  // a Map of all context objects that the user could select as part of the extractor
  private final Map mapCos = new HashMap();

  /**
   * Creates an instance of the receiver and sets all its needed attributes to the given values
   * 
   * @param executionContext the execution context being used by the new instance
   * @param buttonGroup the button group to be used with the new instance
   * @param contextObjects the context objects on which the extractor depends
   * @param woRadioButton flag indicating whether the panel is shown without a radio button
   * @param multiLineEditable boolean indicating, whether the multi line display property is to be editable
   * @throws InvalidArgumentException if the arguments are invalid
   */
  public PanelContextObject(IExecutionContext executionContext, ButtonGroup buttonGroup, List contextObjects,
      boolean woRadioButton, final boolean multiLineEditable) throws InvalidArgumentException {
    // Without an ExtractorContext the panel cannot load context objects itself and depends on the
    // given list or setContextObjects.
    this(null, executionContext, buttonGroup, contextObjects, woRadioButton, multiLineEditable);
  }

  public PanelContextObject(ExtractorContext extractorContext, IExecutionContext executionContext, ButtonGroup buttonGroup,
      List contextObjects, boolean woRadioButton, final boolean multiLineEditable) throws InvalidArgumentException {
    super(executionContext, buttonGroup, woRadioButton);

    // A null list is only logged; the map stays empty and is filled later by updateContextObjects.
    if (contextObjects == null) {
      myLogger.warning("context objects = null");
    } else {
      initMapCos(contextObjects);
    }

    this.editMultiLine = multiLineEditable;
    this.myExtractorContext = extractorContext;
    // Fields must exist before refreshState reads their texts and the radio button.
    initGUI();
    refreshState();
  }

  private void initMapCos(List contextObjects) {
    mapCos.clear();
    ContextObject coInWork = null;
    Iterator iter = contextObjects.iterator();
    while (iter.hasNext()) {
      coInWork = (ContextObject) iter.next();
      // Key is name followed directly by namespace with no separator, so two objects whose
      // concatenations coincide map to one entry and the later one in the list wins.
      mapCos.put(coInWork.getName() + coInWork.getNamespace(), coInWork);
    }
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.extractor.AbstractExtractorPanel#initGUI()
   */
  public void initGUI() {
    String contextObject = BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_CONTEXTOBJECT");
    String name = BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.FIELD_NAME");
    String namespace = BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.FIELD_NAMESPACE");

    myRadioButton = Guitilities.createRadioButton(contextObject, false);
    myButtonGroup.add(myRadioButton);
    myRadioButton.addItemListener(this);

    JPanel panelCOs = Guitilities.createPanel();
    panelCOs.setLayout(new BoxLayout(panelCOs, BoxLayout.X_AXIS));

    tfCoName = Guitilities.createTextField();
    tfCoName.getAccessibleContext().setAccessibleName(contextObject + " " + name);
    tfCoName.getAccessibleContext().setAccessibleDescription(contextObject + " " + name);
    tfCoName.setEditable(false);
    tfCoName.setColumns(COLUMNS_NAME_FIELD);
    panelCOs.add(tfCoName);
    panelCOs.add(Box.createHorizontalStrut(5));

    tfCoNamespace = Guitilities.createTextField();
    tfCoNamespace.getAccessibleContext().setAccessibleName(contextObject + " " + namespace);
    tfCoNamespace.getAccessibleContext().setAccessibleDescription(contextObject + " " + namespace);
    tfCoNamespace.setEditable(false);
    tfCoNamespace.setColumns(50);
    panelCOs.add(tfCoNamespace);
    panelCOs.add(Box.createHorizontalStrut(5));

    buttonF4Help = Guitilities.createButton();
    buttonF4Help.setIcon(ToolkitIcons.PERSONAL_HELP);
    String accName = rb.getString("LINK$QUERY.SHORTDESC");
    String accDesc = rb.getString("LINK$QUERY.LONGDESC");
    buttonF4Help.getAccessibleContext().setAccessibleName(accName);
    buttonF4Help.getAccessibleContext().setAccessibleDescription(accDesc);
    buttonF4Help.addActionListener(new COF4Action());
    panelCOs.add(buttonF4Help);
    // Background colour index 3 comes from ColorFactory as it stands.
    panelCOs.setBackground(ColorFactory.getColor(3));

    dataTypeCB = Guitilities.createComboBox();
    String[] types = CtxObjConstants.allKinds;
    for (int i = 0; i < types.length; i++) {
      dataTypeCB.addItem(types[i]);
    }
    // The data type is shown only; it follows the selected context object and is not chosen by the
    // user.
    dataTypeCB.setEnabled(false);

    multiLineCB = Guitilities.createCheckBox(BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.LABEL_MULTILINE"),
        false);
    multiLineCB.setEnabled(editMultiLine);

    myLogger.debug("......CO-preferredSize.width before adding Components: " + this.getPreferredSize().width); //$NON-NLS-1$
    myLogger.debug("......CO-preferredSize.height before adding Components: " + this.getPreferredSize().height); //$NON-NLS-1$
    addExtractorRowComponents(panelCOs, dataTypeCB, multiLineCB);
    myLogger.debug("......CO-preferredSize.width after adding Components: " + this.getPreferredSize().width); //$NON-NLS-1$
    myLogger.debug("......CO-preferredSize.height after adding Components: " + this.getPreferredSize().height); //$NON-NLS-1$

  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.gui.extractor.AbstractExtractorPanel#hasResult()
   */
  public boolean hasResult() {
    // A result exists only once an extractor has been set or chosen through the search help, on
    // top of the base class condition.
    return super.hasResult() && extractor != null;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.ib.gui.extractor.IExtractorPanel#getResult()
   */
  public ExtractorXL getResult() {
    Extractor resultExtr = null;
    if (extractor == null) {
      // With no extractor chosen an empty CO extractor of type xsd:string is returned, so callers
      // always receive a non-null extractor.
      resultExtr = Extractor.createExtractorCO("", "xsd:string", false, "", "");
    } else {
      resultExtr = extractor;
    }
    return new ExtractorXL(resultExtr, null);
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.ib.gui.extractor.IExtractorPanel#setExtractor(com.sap.aii.utilxi.extractor.Extractor)
   */
  public void setExtractor(Extractor extractorPar) {
    // only CO, CT and HE extractors can be set, unless extractor == null
    if (extractorPar != null && !extractorPar.getType().equals("CO")
        && !extractorPar.getType().equals("CT") && !extractorPar.getType().equals("HE")) {
      // Only CO, CT and HE extractors belong to this panel; any other type is rejected before any
      // field is changed.
      throw new InvalidArgumentException("extractor.type", extractorPar.getType());
    }

    this.extractor = extractorPar;

    if (extractor == null) {
      tfCoName.setText("");
      tfCoNamespace.setText("");
      dataTypeCB.setSelectedItem(null);
      multiLineCB.setSelected(false);
    } else {
      tfCoName.setText(extractor.getCntxtObjName());
      // Widens the name field only when the name is longer than the default 13 columns, e.g. a 20
      // character name gives 22 columns; shorter names keep the current width.
      int delta = extractor.getCntxtObjName().length() - PanelContextObject.COLUMNS_NAME_FIELD;
      if (delta > 0) {
        tfCoName.setColumns(extractor.getCntxtObjName().length() + 2);
      }
      tfCoName.setCaretPosition(0);
      tfCoNamespace.setText(extractor.getCntxtObjNs());
      tfCoNamespace.setCaretPosition(0);
      dataTypeCB.setSelectedItem(extractor.getDataType());

      // Lookup uses the same concatenated name+namespace key as initMapCos; a context object
      // unknown to the map falls back to the multi-line flag stored in the extractor itself.
      ContextObject co = (ContextObject) mapCos.get(extractor.getCntxtObjName() + extractor.getCntxtObjNs());
      if (co != null && co.isMultiLine() != null) {
        multiLineCB.setSelected(co.isMultiLine().booleanValue());
      } else {
        multiLineCB.setSelected(extractor.isMultiLine());
      }
    }

    // Setting an extractor, including null, always selects this panel's radio button before the
    // state is refreshed.
    myRadioButton.setSelected(true);
    refreshState();
    validate();
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.ib.gui.extractor.AbstractExtractorPanel#refreshState()
   */
  protected void refreshState() {
    // The radio button stays enabled when it is selected even in read-only mode, so a selected
    // choice is not shown as disabled.
    myRadioButton.setEnabled(myRadioButton.isSelected() || editable);
    // The F4 button works only when this panel is the chosen one, or has no radio button, and
    // editing is allowed.
    buttonF4Help.setEnabled((myRadioButton.isSelected() || noRadioButton) && editable);
    // Finds the context object by the texts currently shown, so it only matches after setExtractor
    // or a search help selection has filled both fields with the same key parts used in
    // initMapCos.
    ContextObject co = (ContextObject) mapCos.get(tfCoName.getText() + tfCoNamespace.getText());
    if (co != null) {
      dataTypeCB.setSelectedItem(co.getDataType());
      // A context object with a fixed multi-line value locks the checkbox; a null value leaves its
      // enabled state as set in initGUI or after a selection.
      if (co.isMultiLine() != null) {
        multiLineCB.setEnabled(false);
      }
    }
  }

  /**
   * sets the context objects on which the constraints are based
   * 
   * @param contextObjects - the context objects to be used for the constraints
   */
  public void setContextObjects(List contextObjects) {
    initMapCos(contextObjects);
  }

  // this is the Cursor that is used when long runnig activities are run to give the user a hint
  private final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

  /**
   * Loads the selectable context objects if none are known yet.
   */
  public void updateContextObjects() {
    setCursor(waitCursor);

    // Loading happens only while the map is empty, so once context objects were supplied through
    // the constructor or setContextObjects, no reload occurs even if the extractor context has
    // changed. A panel built without an extractor context keeps the list it was given.
    if (mapCos.keySet().isEmpty() && myExtractorContext != null) {
      try {
        List myCOs = null;
        // The flag arguments 1, 4, 8 and 2 select the application, dynamic, header and address
        // sources, as the variable names show; they are passed to isContextObjectFlagSet as they
        // stand.
        boolean coFromApplication = myExtractorContext.isContextObjectFlagSet(1);
        boolean coFromDynamic = myExtractorContext.isContextObjectFlagSet(4);
        boolean coFromHeader = myExtractorContext.isContextObjectFlagSet(8);
        boolean coFromAddress = myExtractorContext.isContextObjectFlagSet(2);

        Interface myInterface = myExtractorContext.getInterface();

        // Without an interface the extractor context supplies the list; otherwise application
        // objects come from the interface and the remaining kinds from ContextObjectLists.
        if (myExtractorContext.ifFromNowhere()) {
          // no interface is involved
          myCOs = myExtractorContext.getContextObjects(coFromApplication,
                                                       coFromDynamic,
                                                       coFromHeader,
                                                       coFromAddress,
                                                       false);
        } else {
          // an interface is involved;
          // dynamic config is allowed for regular customer interfaces here
          myCOs = new ArrayList();
          if (coFromApplication) {
            myCOs.addAll(myInterface.getAppContextObjects());
          }
          myCOs.addAll(ContextObjectLists.getContextObjects(coFromDynamic, coFromHeader, coFromAddress));
        }

        // Replaces the map contents; a failure above leaves the map empty so the next call tries
        // to load again.
        setContextObjects(myCOs);
      } catch (BaseException e) {
        // The cursor is reset before the dialog so the wait cursor does not stay during the modal
        // error display; it is reset again below for the normal path.
        setCursor(null);
        e.setSeverity(Level.ERROR);
        Guitilities.showExceptionDialog(e, myExecutionContext.getDialogOwner(),
            BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.ERROR_LOADING_COS"));
      }
    }

    setCursor(null);
  }

  // loads the context objects within a separate Thread and then shows the search help
  class LoaderThread extends Thread {
    /**
     * Loading runs off the event thread, while the dialog and all field updates are posted back to
     * it with invokeLater as Swing requires.
     */
    public void run() {
      updateContextObjects();

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setCursor(null);
          buttonF4Help.setEnabled(true);
          SearchHelp sh = new SearchHelp(mapCos.values());
          sh.setOwner(myExecutionContext.getDialogOwner());
          ContextObject coSelected = (ContextObject) sh.getValue();
          if (coSelected != null) {
            if ("CO".equals(coSelected.getExtractorType())) {
              extractor = Extractor.createExtractorCO("",
                  coSelected.getDataType(),
                  new Boolean(multiLineCB.isSelected()),
                  coSelected.getNamespace(),
                  coSelected.getName());
            }
            if ("CT".equals(coSelected.getExtractorType())) {
              extractor = Extractor.createExtractorCOTEC(coSelected.getNamespace(), coSelected.getName());
            }
            if ("HE".equals(coSelected.getExtractorType())) {
              extractor = Extractor.createExtractorHE(coSelected.getName());
            }

            // Assumes the selected object's extractor type is CO, CT or HE; for any other type
            // extractor keeps its previous value, which may be null.
            extractor.setMultiLine(multiLineCB.isSelected());

            tfCoName.setText(coSelected.getName());
            if (coSelected.getName() != null) {
              // Field width is half again the name length, rounded up, e.g. a 7 character name
              // gives 11 columns.
              tfCoName.setColumns((int) Math.ceil((double) coSelected.getName().length() * 1.5));
            }
            tfCoName.setCaretPosition(0);

            tfCoNamespace.setText(coSelected.getNamespace());
            tfCoNamespace.setCaretPosition(0);
            if (coSelected.isMultiLine() != null) {
              multiLineCB.setSelected(coSelected.isMultiLine().booleanValue());
              multiLineCB.setEnabled(false);
            } else {
              // Objects without a fixed multi-line value default to multi-line, and the checkbox
              // is editable only if the panel allows it.
              multiLineCB.setSelected(true);
              multiLineCB.setEnabled(editMultiLine);
            }

            dataTypeCB.setSelectedItem(coSelected.getDataType());
            validate();
          }
        }

        private void showF4ForContextObjects() {
          updateContextObjects();
          SearchHelp sh = new SearchHelp(mapCos.values());
          sh.setOwner(myExecutionContext.getDialogOwner());
          ContextObject coSelected = (ContextObject) sh.getValue();
          if (coSelected != null) {
            if ("CO".equals(coSelected.getExtractorType())) {
              extractor = Extractor.createExtractorCO("",
                  coSelected.getDataType(),
                  new Boolean(multiLineCB.isSelected()),
                  coSelected.getNamespace(),
                  coSelected.getName());
            }
            if ("CT".equals(coSelected.getExtractorType())) {
              extractor = Extractor.createExtractorCOTEC(coSelected.getNamespace(), coSelected.getName());
            }
            if ("HE".equals(coSelected.getExtractorType())) {
              extractor = Extractor.createExtractorHE(coSelected.getName());
            }

            extractor.setMultiLine(multiLineCB.isSelected());

            tfCoName.setText(coSelected.getName());
            if (coSelected.getName() != null) {
              tfCoName.setColumns((int) Math.ceil((double) coSelected.getName().length() * 1.5));
            }
            tfCoName.setCaretPosition(0);

            tfCoNamespace.setText(coSelected.getNamespace());
            tfCoNamespace.setCaretPosition(0);
            if (coSelected.isMultiLine() != null) {
              multiLineCB.setSelected(coSelected.isMultiLine().booleanValue());
              multiLineCB.setEnabled(false);
            } else {
              multiLineCB.setSelected(true);
              multiLineCB.setEnabled(editMultiLine);
            }

            dataTypeCB.setSelectedItem(coSelected.getDataType());
            validate();
          }
        }
      });
    }
  }

  /**
   * Method shows a search help for context objects <br>
   * Context objects are loaded in a separate thread
   */
  private void showF4ForContextObjectsInThread() {
    // Button is disabled while loading so a second click cannot start another loader; it is
    // re-enabled on the event thread.
    buttonF4Help.setEnabled(false);
    LoaderThread th = new LoaderThread();
    th.start();
  }

  /**
   * Method shows a search help for context objects
   */
  private void showF4ForContextObjects() {
    updateContextObjects();

    // Search help lists every loaded context object; a cancelled dialog returns null and leaves
    // the panel unchanged.
    SearchHelp sh = new SearchHelp(mapCos.values());
    sh.setOwner(myExecutionContext.getDialogOwner());
    ContextObject coSelected = (ContextObject) sh.getValue();
    if (coSelected != null) {
      if ("CO".equals(coSelected.getExtractorType())) {
        extractor = Extractor.createExtractorCO("",
            coSelected.getDataType(),
            new Boolean(multiLineCB.isSelected()),
            coSelected.getNamespace(),
            coSelected.getName());
      }
      if ("CT".equals(coSelected.getExtractorType())) {
        extractor = Extractor.createExtractorCOTEC(coSelected.getNamespace(), coSelected.getName());
      }
      if ("HE".equals(coSelected.getExtractorType())) {
        extractor = Extractor.createExtractorHE(coSelected.getName());
      }

      extractor.setMultiLine(multiLineCB.isSelected());

      tfCoName.setText(coSelected.getName());
      if (coSelected.getName() != null) {
        tfCoName.setColumns((int) Math.ceil((double) coSelected.getName().length() * 1.5));
      }
      tfCoName.setCaretPosition(0);

      tfCoNamespace.setText(coSelected.getNamespace());
      tfCoNamespace.setCaretPosition(0);
      if (coSelected.isMultiLine() != null) {
        multiLineCB.setSelected(coSelected.isMultiLine().booleanValue());
        multiLineCB.setEnabled(false);
      } else {
        multiLineCB.setSelected(true);
        multiLineCB.setEnabled(editMultiLine);
      }

      dataTypeCB.setSelectedItem(coSelected.getDataType());
      validate();
    }
  }

  /**
   * Context object f4 help action
   */
  private class COF4Action extends MTAction {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 42;

    /**
     *  default constructor.
     */
    public COF4Action() {
      super("Help on Context Objects", ToolkitIcons.PERSONAL_HELP.getImageIcon());
      setAccelerator(KeyStroke.getKeyStroke("F4"));
    }

    public void actionPerformed(ActionEvent e) {
      // Runs on the calling thread, so loading context objects blocks the event thread with the
      // wait cursor shown.
      showF4ForContextObjects();
    }

  }

  /**
   * abstract search help provider
   */
  private class SearchHelp extends AbstractSearchHelp {
    /**
     * Main constructor
     * @param col collection with context objects
     */
    private SearchHelp(Collection col) {
      // The table lists a copy of the given collection, so later changes to the map do not alter
      // an open search help.
      super(new TableSelectionControl(new COAccessor(col)));
    }

  }

  /**
   * Data provider for search help.
   * 
   */
  private class COAccessor implements ITableAccessor {

    // constant names of the columns
    private final String NAME = "NAME";

    private final String NAMESPACE = "NAMESPACE";

    // the data shown in the table
    List data = null;

    // the attributes describing the columns of the table
    private final IAttribute[] attributes = new IAttribute[] {
                                                              new Attribute(NAME, BabelMessage
                                                                  .createString("com.sap.aii.ib.gui.extractor.rb_all.FIELD_NAME")),
                                                              new Attribute(NAMESPACE, BabelMessage
                                                                  .createString("com.sap.aii.ib.gui.extractor.rb_all.FIELD_NAMESPACE"))
    };

    /**
     * creates an instance to access the the context objects as part of a table
     * 
     * @param col contains com.sap.aii.ib.bom.condition.ContextObject
     */
    COAccessor(Collection col) {
      // Copies the collection into a list; a null collection is not accepted here.
      data = new ArrayList(col);
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getAdmissibleAttributes()
     */
    public IAttribute[] getAdmissibleAttributes() {
      return attributes;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getAdmissibleConditions()
     */
    public ISearchCondition[] getAdmissibleConditions() {
      // No search conditions are offered, so the table shows the full list without filtering.
      return null;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getData()
     */
    public List getData() throws BaseException {
      return data;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getRenderingValue(java.lang.String, java.lang.Object)
     */
    public Object getRenderingValue(String attributeId, Object parentObject) {
      if (NAME.equals(attributeId)) {
        return ((ContextObject) parentObject).getName();
      } else if (NAMESPACE.equals(attributeId)) {
        return ((ContextObject) parentObject).getNamespace();
      }
      // Unknown column ids render as an empty string rather than null.
      return "";
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getUsedAttributes()
     */
    public IAttribute[] getUsedAttributes() {
      return attributes;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getUsedConditions()
     */
    public ISearchCondition[] getUsedConditions() {
      return null;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#setData(java.util.List)
     */
    public void setData(List data) {
      this.data = data;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#setUsedAttributes(java.lang.String[])
     */
    public void setUsedAttributes(String[] attributeIds) {
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#setUsedConditions(com.sap.aii.ib.gui.f4.ISearchCondition[])
     */
    public void setUsedConditions(ISearchCondition[] conditions) {
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getOriginalConditions()
     */
    public ISearchCondition[] getOriginalConditions() {
      return null;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#setOriginalConditions(com.sap.aii.ib.gui.f4.ISearchCondition[])
     */
    public void setOriginalConditions(ISearchCondition[] conditions) {
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#addPropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#removePropertyChangeListener(java.beans.PropertyChangeListener)
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

  }

}
