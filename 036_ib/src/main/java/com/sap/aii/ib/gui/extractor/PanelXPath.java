/*
 * Builds a Swing panel for defining an XPath extractor. The panel shows a read-only XSD tree of an
 * interface's schema, an XPath text field, a data type combo, a multi-line check box and an
 * editable table of namespace prefixes. Picking a node in the tree writes that node's XPath into
 * the text field, using the current prefixes, and selects a matching data type. getResult then
 * combines the field, combo and check box into an "XP" extractor paired with the namespace map.
 * When the extractor context supplies a non-empty "operations" list, an extra combo lets the user
 * reload the tree with another operation's schema. myNamespaceMap is the shared state: it is read
 * back from the table model before it is used, and the table is rebuilt from it after changes.
 */
package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.Interface;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.CtxObjConstants;
import com.sap.aii.ib.core.xsd.model.XsdModelPosition;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.ib.gui.xsd.view.CollapseGroupAction;
import com.sap.aii.ib.gui.xsd.view.CollapseRecursiveAction;
import com.sap.aii.ib.gui.xsd.view.ExpandGroupAction;
import com.sap.aii.ib.gui.xsd.view.ExpandRecursiveAction;
import com.sap.aii.ib.gui.xsd.view.InputDialogAction;
import com.sap.aii.ib.gui.xsd.view.RefreshAction;
import com.sap.aii.ib.gui.xsd.view.XsdTreeTable;
import com.sap.aii.ib.gui.xsd.view.XsdTreeTableAgent;
import com.sap.aii.ib.gui.xsd.view.XsdTreeTableReadOnly;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.treetable.CollapseTreeAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.ExpandTreeAction;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModificationAgent;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.SimpleXPath;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Registers itself as the XSD tree's selection listener, so each tree selection runs valueChanged
 * and refills the XPath and data type inputs.
 */
public class PanelXPath
    extends AbstractExtractorPanel
    implements TreeSelectionListener
{
    //==========================================================================
    // ATTRIBUTE DEFINITION
    //==========================================================================
    private NamespaceMapping    myNamespaceMap        = null;
    /**
     * Interface whose global schema the tree shows initially; setInterface replaces it, but
     * switchInterface loads another schema without changing this field.
     */
    private Interface           myInterface;
    /**
     * Initial state of the multi-line check box, and the state setExtractor restores when it is
     * given null.
     */
    private final boolean       multiLineDefault;

    // GUI stuff
    protected PolyTablePanel    xsdeditorPanel;
    /**
     * Read-only tree table; initGUI removes its columns 5 and 4, and valueChanged reads cell 2 of
     * the selected node as its data type.
     */
    protected XsdTreeTable      xsdeditor;
    protected JTextField        xpathTF;
    protected JCheckBox         multiLineCB;
    protected JComboBox         dataTypeCB;
    /**
     * The model behind this table is replaced on every refreshNamespacePanel, so code must reach
     * the model through nsTableModel each time rather than keep an older reference.
     */
    protected ObjectTable       nsTable;
    protected NamespaceTableModel nsTableModel;
    /**
     * Null when built through the shorter constructor; then no operation chooser is created and
     * switchInterface returns at once.
     */
    protected ExtractorContext  myExtractorContext;
    /**
     * Stays null unless the context's "operations" list is non-empty when initGUI runs.
     */
    protected JComboBox operationChooser;

    //==========================================================================
    // CONSTRUCTOR METHODS
    //==========================================================================
    public PanelXPath( ExtractorContext extractorContext,
                       IExecutionContext           executionContext,
                       ButtonGroup                 buttonGroup,
                       final NamespaceMapping      namespaceMap,
                       final Interface             extrInterface,
                       final boolean               multiLine,
                       final boolean               woRadioButton) throws InvalidArgumentException
    {
        // The superclass is set up before the argument checks run, so a rejected argument throws
        // only after super has completed.
        super (executionContext, buttonGroup, woRadioButton);
        if (extrInterface == null)
            throw new InvalidArgumentException("extrInterface", myInterface);
        if (namespaceMap == null)
            throw new InvalidArgumentException("namespaceMap", namespaceMap);
        myInterface        = extrInterface             ;
        // Keeps its own clone rather than the caller's object; edits from the namespace table
        // later replace this field.
        myNamespaceMap     = (NamespaceMapping)namespaceMap.clone();
        multiLineDefault   = multiLine                 ;
        myExtractorContext = extractorContext              ;
        // initGUI reads myInterface, myExtractorContext, multiLineDefault and myNamespaceMap, so
        // they must be assigned first, and refreshState needs the widgets that initGUI creates.
        initGUI();
        refreshState();
    }

    public PanelXPath ( IExecutionContext           executionContext,
                        ButtonGroup                 buttonGroup,
                        final NamespaceMapping      namespaceMap,
                        final Interface             extrInterface,
                        final boolean               multiLine,
                        final boolean               woRadioButton) throws InvalidArgumentException
    {
        // Passes a null extractor context, so this panel never shows an operation chooser.
        this ( null, executionContext, buttonGroup, namespaceMap, extrInterface, multiLine, woRadioButton);
    }

    /**
     * Loads the schema of the operation currently selected in the operation chooser.
     */
    public void switchInterface()
    {
        // Every missing piece (context, list, chooser, a non-String or empty selection) ends the
        // method silently and leaves the current schema in place.
        try
        {
            if (myExtractorContext == null)
                return;
            // The "operations" property is cast without a type check and is expected to hold
            // XiReference entries.
            List list = (List) myExtractorContext.getProperties().get("operations");
            if (list == null)
                return;
            if (operationChooser == null)
                return;
            Object selected = operationChooser.getSelectedItem();
            if (selected == null)
                return;
            if (!(selected instanceof String))
                return;
            String sel = (String) selected;
            if ("".equals(sel))
                return;
            XiReference selectedOperation = null;
            Iterator<XiReference> iter = list.iterator();
            while (iter.hasNext())
            {
                XiReference opRef = iter.next();
                String opName = opRef.getKey().getName();
                // The name is trimmed exactly as initGUI trims the combo entries; "Svc.op1"
                // compares as "op1". A name that starts with a dot is left whole, because its
                // index is 0.
                if (opName.indexOf(".") > 0)
                    opName = opName.substring(opName.indexOf(".") + 1);
                // The first matching reference wins if two operations trim to the same name.
                if (sel.equals(opName))
                {
                    selectedOperation = opRef;
                    break;
                }
            }
            // When no operation matches, nothing is reloaded.
            if (selectedOperation != null)
            {
                Interface newInterface = new Interface(selectedOperation);
                xsdeditor.setSchemas(newInterface.getReference(), newInterface.getGlobalSchema());
                // Runs on the event queue after the current event, clearing any old row selection
                // and opening the root of the new tree.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        xsdeditor.clearSelection();
                        xsdeditor.getTree().expandRow(0);
                    }
                });
            }
        }
        catch (BaseException e)
        {
            // The failure is raised to ERROR severity and shown in a dialog; the method itself
            // returns normally.
            e.setSeverity(Level.ERROR);
            Guitilities.showExceptionDialog ( e,
                                              myExecutionContext.getDialogOwner(),
                                              BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.ERROR_LOADING_SCHEMA") );
        }
    }

    protected void initGUI ()
    {
        // The radio button starts selected and joins the shared button group, so selecting a
        // sibling extractor panel deselects it; this panel listens to its changes.
        myRadioButton = Guitilities.createRadioButton ( BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_XPATH"), true );
        myButtonGroup.add (myRadioButton);
        myRadioButton.addItemListener (this);

        // create a read only XSD editor here with only a tiny internal xsd browser
        xsdeditor = new XsdTreeTableReadOnly()
        {
            // Builds the agent chain for this table, including InternalXsdBrowserAgent, which
            // supplies this panel's smaller action set.
            protected void createTableAgents()
            {
                DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();
                ITableAgent[] agents = {
                                           new PopupMenuAgent(),
                                           new TreeTableModificationAgent (modSupport),
                                           new EditableTableModelAgent(),
                                           new CellRendererAgent (),
                                           new InternalXsdBrowserAgent (), // this is the browse special
                                           new DetailTableModelAgent(),
                                           new ToolTipTableModelAgent(),
                                           new SearchTableTextAgent(),
                                           new AdjustColumnsAgent(),
                                           new CopyTextCellAgent()
                                       };
                coordAgent.setAgents(agents);
                topLevelCoordinator = coordAgent;
            }
        };
        // remove columns which are not needed here
        xsdeditor.removeColumn (xsdeditor.getColumnModel().getColumn(5));
        xsdeditor.removeColumn (xsdeditor.getColumnModel().getColumn(4));
        // load the schema file here
        try
        {
            // With no global schema the tree stays empty until setInterface or switchInterface
            // loads one.
            if (myInterface != null && myInterface.getGlobalSchema() != null)
            {
                xsdeditor.setSchemas(myInterface.getReference(),
                                     myInterface.getGlobalSchema());
            }
        }
        catch (BaseException e)
        {
            e.setSeverity(Level.ERROR);
            Guitilities.showExceptionDialog ( e,
                                              myExecutionContext.getDialogOwner(),
                                              BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.ERROR_LOADING_SCHEMA") );
        }
        // The listener is added after the initial load, and the selection is cleared and the root
        // opened so no row starts selected.
        xsdeditor.getTree().addTreeSelectionListener(this);
        xsdeditor.clearSelection() ;
        xsdeditor.getTree().expandRow(0);
        xsdeditorPanel = new PolyTablePanel (xsdeditor);
        xsdeditor.setEditable (false);
        xsdeditorPanel.setPreferredSize (new Dimension (500, 300));
        // init the textfield
        xpathTF = Guitilities.createTextField ();
        xpathTF.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_XPATH"));
        xpathTF.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_XPATH"));
        // init the dataType CB
        dataTypeCB = Guitilities.createComboBox();
        // The combo items are the strings of CtxObjConstants.allKinds in order; isValidDatatype,
        // valueChanged and setExtractor all select from these items.
        String[] types = CtxObjConstants.allKinds;
        for (int i = 0;i < types.length ;i++)
        {
            dataTypeCB.addItem (types[i]);
        }
        // init the multiline checkbox
        multiLineCB = Guitilities.createCheckBox( BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.LABEL_MULTILINE"),multiLineDefault);
        // Debug output of preferred sizes, before and after the rows are added, to trace layout.
        myLogger.debug("............Xsd Editor-preferredSize.width: " + xsdeditorPanel.getPreferredSize().width);
        myLogger.debug("............Xsd Editor-preferredSize.height: " + xsdeditorPanel.getPreferredSize().height);
        myLogger.debug("............XPath-preferredSize.width before adding Components: " + getPreferredSize().width);
        myLogger.debug("............XPath-preferredSize.height before adding Components: " + getPreferredSize().height);
        // add the components to the panel
        addExtractorRowComponents (xpathTF, dataTypeCB, multiLineCB);
        // operation chooser, shown only if the context provides operations
        if (myExtractorContext != null && myExtractorContext.getProperties().get("operations") != null)
        {
            List opList = (List) myExtractorContext.getProperties().get("operations");
            // An empty list adds no row and leaves operationChooser null.
            if (opList.size() > 0)
            {
                nextRow();
                List<String> opNameList = new ArrayList<String> ();
                Iterator<XiReference> iter = opList.iterator();
                while (iter.hasNext())
                {
                    XiReference opRef = iter.next();
                    String opName = opRef.getKey().getName();
                    // This trimming must stay the same as in switchInterface, or the chosen names
                    // will no longer match any reference.
                    if (opName.indexOf(".") > 0)
                        opName = opName.substring(opName.indexOf(".") + 1);
                    opNameList.add(opName);
                }
                final String[] opNames = opNameList.toArray(new String[opNameList.size()]);
                // The label text comes from the "Operation" property, falling back to the literal
                // "Operation".
                String opLabel = (String) myExtractorContext.getProperties().get("Operation");
                if (opLabel == null)
                    opLabel = "Operation";
                final JLabel label = new JLabel(opLabel + "  ");
                operationChooser = Guitilities.createComboBox(opNames, null);
                JPanel p = new JPanel(new BorderLayout());
                p.setOpaque(false);
                // Every item event reloads the schema; the event's state change is not checked.
                operationChooser.addItemListener(new ItemListener()
                {
                    public void itemStateChanged(ItemEvent e)
                    {
                        switchInterface();
                    }
                });
                p.add(operationChooser, BorderLayout.CENTER);
                p.add(label, BorderLayout.WEST);
                // The first operation is selected later, on the event queue, after construction
                // has finished.
                final String firstOp = opNames[0];
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        operationChooser.setSelectedItem(firstOp);
                    }
                });
                addNextRowComponent(p);
            }
        }

        // Row order is: the extractor row, the optional operation row, the XSD tree, then the
        // namespace table.
        nextRow();
        addNextRowComponent (xsdeditorPanel);
        nextRow();
        addNextRowComponent (createNamespaceOption());
        myLogger.debug("......XPath-preferredSize.width after adding Components: " + getPreferredSize().width);
        myLogger.debug("......XPath-preferredSize.height after adding Components: " + getPreferredSize().height);
    }

    private JPanel createNamespaceOption ()
    {
        JPanel namespaceTab = Guitilities.createPanel();
        namespaceTab.setBackground ( ColorFactory.getColor (0) );
        namespaceTab.setLayout (new BorderLayout());
        // Built from the cloned map, with editing enabled; refreshState may later switch editing
        // off again.
        nsTableModel = new NamespaceTableModel (myNamespaceMap,myExecutionContext);
        nsTable = new ObjectTable (nsTableModel, true);
        nsTable.setExecutionContext (myExecutionContext);
        nsTable.setPreferredSize (new Dimension (100,94));
        nsTableModel.setupTable (nsTable);
        nsTableModel.setEditable (true);
        namespaceTab.add (nsTable, BorderLayout.CENTER);
        return (namespaceTab);
    }

    /**
     * stopEditing commits any cell still being edited, so check validates what the user typed; a
     * failure is reported through the execution context and gives false.
     */
    public boolean checkOk ()
    {
        try
        {
            nsTable.stopEditing();
            nsTableModel.check();
            return true;
        }
        catch (BaseException e)
        {
            myExecutionContext.putError( e.getBabelMessage(),
                                         BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_ERROR_CHECK"));
        }
        return false;
    }

    /**
     * True only when the superclass agrees and the XPath text is non-empty by
     * StringUtil.isStringEmpty.
     */
    public boolean hasResult ()
    {
        String xpath = xpathTF.getText();
        return (super.hasResult() && !StringUtil.isStringEmpty (xpath));
    }

    public ExtractorXL getResult ()
    {
        ExtractorXL result    = null;
        Extractor   extractor = null;
        // Commits pending table edits and reads the map back, so the result carries the prefixes
        // just typed and the field stays current for later rebuilds.
        nsTable.stopEditing();
        myNamespaceMap = nsTableModel.getNamespaceMap();
        // The combo holds only Strings from allKinds, so the cast holds.
        extractor = Extractor.createExtractorXP ( xpathTF.getText(),
                                                  (String)dataTypeCB.getSelectedItem(),
                                                  multiLineCB.isSelected() );
        result = new ExtractorXL (extractor,myNamespaceMap);
        return (result);
    }

    public void setExtractor(Extractor extractor)
    {
        // Only type "XP" is accepted; null resets the inputs to their defaults.
        if (extractor       != null &&
                !extractor.getType().equals("XP"))
            throw new InvalidArgumentException ("extractor.type",extractor.getType());
        if (extractor == null)
        {
            xpathTF.setText ("");
            dataTypeCB.setSelectedItem ("xsd:string");
            multiLineCB.setSelected (multiLineDefault);
        }
        else
        {
            xpathTF.setText (extractor.getValue());
            dataTypeCB.setSelectedItem (extractor.getDataType());
            multiLineCB.setSelected (extractor.isMultiLine());
        }
        // Selects this panel's radio button, rebuilds the namespace table from myNamespaceMap
        // rather than from the extractor, and then applies the enable rules.
        myRadioButton.setSelected (true);
        refreshNamespacePanel();
        refreshState();
    }

    //==========================================================================
    // PRIVATE METHODS
    //==========================================================================
    protected void refreshState ()
    {
        // An input is usable only when the panel is editable and either its radio button is
        // selected or the panel has no radio button; for example, editable with the radio button
        // unselected gives read-only inputs.
        myRadioButton.setEnabled (editable);
        xpathTF.setEditable ((myRadioButton.isSelected() || noRadioButton) && editable);
        dataTypeCB.setEnabled ((myRadioButton.isSelected() || noRadioButton) && editable);
        multiLineCB.setEnabled ((myRadioButton.isSelected() || noRadioButton) && editable);
        xsdeditor.setEnabled((myRadioButton.isSelected() || noRadioButton) && editable);
        nsTable.setEditable ((myRadioButton.isSelected() || noRadioButton) && editable);
    }

    private void refreshNamespacePanel()
    {
        // Discards the old model and creates a fresh one from myNamespaceMap, then sets up the
        // table again for it.
        nsTableModel = new NamespaceTableModel(myNamespaceMap, myExecutionContext);
        nsTable.setModel(nsTableModel);
        nsTableModel.setupTable(nsTable);
    }

    //==========================================================================
    // PUBLIC METHODS
    //==========================================================================

    public void setInterface (final Interface extrInterface)
    {
        // The field is replaced before loading; if loading fails, a dialog is shown and the root
        // row is still expanded.
        myInterface = extrInterface;
        try
        {
            xsdeditor.setSchemas(myInterface.getReference(),
                                 myInterface.getGlobalSchema());
        }
        catch (BaseException e)
        {
            e.setSeverity(Level.ERROR);
            Guitilities.showExceptionDialog ( e,
                                              myExecutionContext.getDialogOwner(),
                                              BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.ERROR_LOADING_SCHEMA") );
        }
        xsdeditor.getTree().expandRow(0);
    }

    //--------------------------------------------------------------------------

    public void setNamespaceMapping (final NamespaceMapping namespaceMap)
    {
        // Stores the given object itself, unlike the constructor, which clones.
        myNamespaceMap = namespaceMap;
        refreshNamespacePanel();
    }

    //==========================================================================
    // INTERFACE TreeSelectionListener
    //==========================================================================
    public void valueChanged(TreeSelectionEvent e)
    {
        // get the selected Xsd node in the browser table and display it
        // in the primitive xpath field
        if (xsdeditor.getSelectedRow() > -1)
        {
            // Maps the selected row to its schema node and then to that node's model position,
            // which yields the XPath.
            XsTNode node = (XsTNode)xsdeditor.getNodeForRow ( xsdeditor.getSelectedRow() );
            XsdModelPosition position = node.getPosition();
            SimpleXPath xpath = position.getXPath();
            // Commits and reads the table first, so prefixes typed a moment ago are used when the
            // XPath string is formatted.
            nsTable.stopEditing();
            myNamespaceMap = nsTableModel.getNamespaceMap();
            xpathTF.setText (xpath.getXPathString(myNamespaceMap));
            // check if the current node's datatype is part of the dataType CB
            // if so select this datatype otherwise select xsd:string
            String l_datatype = node.getCells().get(2).getValue() ;
            if ( isValidDatatype( l_datatype ) )
            {
                dataTypeCB.setSelectedItem (node.getCells().get(2).getValue ());
            }
            else
            {
                dataTypeCB.setSelectedItem("xsd:string") ;
            }
            // Rebuilds the table from myNamespaceMap as it stands after the XPath has been
            // formatted.
            refreshNamespacePanel();
        }
    }

    /**
     * Null or empty gives false; otherwise the text must equal a combo item exactly, so
     * "xs:string" does not match "xsd:string".
     */
    private boolean isValidDatatype( final String datatype )
    {
        if ( datatype == null || datatype.equals( "" ) )
        {
            return false;
        }

            for ( int i = 0;i < dataTypeCB.getItemCount();i++ )
            {
                if ( datatype.equals( dataTypeCB.getItemAt( i ) ) )
                {
                    return true;
                }
            }
        return false;
    }
    //==========================================================================
    // INNER CLASSES
    //==========================================================================
    /* inner class InternalXsdBrowserAgent
     */
    class InternalXsdBrowserAgent extends XsdTreeTableAgent
    {
        /**
         * Actions are added in this order: input dialog, expand group, collapse group, refresh.
         * setDefaultAction(1) makes the second entry of each group, the recursive variant, its
         * default.
         */
        protected void createActions ()
        {
            actions = new Vector<> ();
            // calls the input dialog for the selected row
            actions.add( new InputDialogAction (this) );
            // add the group to display the expand operations
            ExpandGroupAction ega = new ExpandGroupAction ();
            expandAction = new ExpandTreeAction (this);
            expandRecursiveAction = new ExpandRecursiveAction (this);
            ega.add (expandAction);
            ega.add (expandRecursiveAction);
            ega.setDefaultAction(1);
            actions.add (ega);
            // add the group to display the collapse operations
            CollapseGroupAction cga = new CollapseGroupAction ();
            collapseAction = new CollapseTreeAction (this);
            collapseRecursiveAction = new CollapseRecursiveAction (this);
            cga.add (collapseAction);
            cga.add (collapseRecursiveAction);
            cga.setDefaultAction(1);
            actions.add (cga);
            // refresh the table
            actions.add( new RefreshAction(this) );
        }
    }

}
