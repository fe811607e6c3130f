package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Resource to store personalization settings for the F4 help.
 * The settings define for example the visible tabulator in each F4 help window
 * and its columns.
 *
 */
public class F4HelpResource extends TableResource implements ICustomizedResource {
    
    /**
     * the customizer instance
     */
    protected IResourceCustomizer customizer = null;
    
    private static String ATTR_PRESERVE = "preserveLastSelectedPath";
    private static String ELEM_F4_HELP_SETTING = "F4HelpSetting";
    private static String ATTR_ID = "id";
    private static String ATTR_VISIBLE_TAB = "visibleTabulator";
    private static String ATTR_LAST_PATH = "lastSelectedPath";
    
    private String userInput;

    /**
     * Logger
     */
    private static final Logger log = Logger.getLogger(GeneralResource.class.getName());
    
    /**
     * the table for the f4 help settings <f4HelpId, F4HelpSettings() >
     */
    private Map f4HelpSettings = null;
    
    /**
     * whether the last selected path is preserved at each reopening
     */
    private boolean preserveLastSelectedPath = false;

    
    /**
     * This class is for storing the visible tabulator, the last selected path
     * and the column settings of one F4 help.
     */
    protected static class F4HelpSettings extends TableSettings {
        
        /**
         * the visible tabulator which should be preserved in the dropdown 
         * windows.
         */
        int visibleTabulator = 0;
        
        /**
         * the last selected path is preserved and showed in the dropdown
         * windows when return to the page
         */
        String lastSelectedPath = "";

        /**
         * @param id
         * @param visibleTabulator
         * @param lastSelectedPath
         * @param columnSettings
         */
        public F4HelpSettings(String id, int visibleTabulator, String lastSelectedPath,
                ColumnSetting[] columnSettings) {
            super(id, columnSettings);
            this.visibleTabulator = visibleTabulator;
            this.lastSelectedPath = lastSelectedPath;
        }
    }
    
    /** 
     *  
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getName()
     * @return
     */
    public String getName() {
        return "F4HelpResource";
    }

    /** 
     *  
     * @see com.sap.aii.utilxi.swing.framework.personalization.PropertyResource#getPresentationSet()
     * @return
     */
    public PresentationSet getPresentationSet() {
        return new PresentationSet(
                null, // no icon
                new BabelMessage("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.F4_HELP_RESOURCE"),
                (BabelMessage) null,
                new BabelMessage("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.TOOL_F4_HELP_RESOURCE")
        );
    }
    
    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#reset(boolean)
     * @param withNotification
     */
    public void reset(boolean withNotification) {
        // Dropping the map is enough to clear all entries; getSettingsMap recreates an empty one
        // on next access.
        f4HelpSettings = null;
        setPreserveLastSelectedPath(false);
        // setPreserveLastSelectedPath just cleared the default flag, so it has to be set again
        // after it.
        setDefault(true);
        fireReset(this);
        super.reset(withNotification);
    }

    /**
     * Initialize the table.
     * @see com.sap.aii.utilxi.swing.framework.personalization.TableResource#getSettingsMap()
     * @return the table for storing the settings
     */
    protected Map getSettingsMap() {
        // The map is created lazily, so it is never null for callers and is rebuilt empty after
        // reset.
        if (f4HelpSettings == null) {
            f4HelpSettings = new HashMap();
        }
        return f4HelpSettings;
    }
    
    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#encodeXML(XMLStream)
     * @param xmlStream
     */
    public void encodeXML(XMLStream xmlStream) {
        try {
            Map m = getSettingsMap();
            // The preserve flag is written as an attribute of the enclosing element before any
            // child tag is opened, because attributes cannot follow child content.
            xmlStream.addAttr(ATTR_PRESERVE, String.valueOf(isPreserveLastSelectedPath()));
            // HashMap iteration order is unspecified, so entries may be written in a different
            // order on each save.
            for (Iterator iter = m.values().iterator(); iter.hasNext();) {
                F4HelpSettings f4 = (F4HelpSettings) iter.next();
                xmlStream.openTag(ELEM_F4_HELP_SETTING);
                xmlStream.addAttr(ATTR_ID, f4.id);
                xmlStream.addAttr(ATTR_VISIBLE_TAB, Integer.toString(f4.visibleTabulator));
                xmlStream.addAttr(ATTR_LAST_PATH, f4.lastSelectedPath);                

                // Save the order of columns
                encodeColumnSettings(f4.columnSettings, xmlStream);
                xmlStream.closeTag(ELEM_F4_HELP_SETTING);
            }
        }
        catch (Exception ex) {
            // A failure mid-loop leaves a partly written stream; the exception is only logged.
            log.warning("Encoding failed", ex);
        }
    }
    
    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#decodeXML(XElement, String)
     * @param element
     * @param version
     */
    public void decodeXML(XElement element, String version) {

        // Get the list of elements
        XElement[] nodes = XDOMHelper.selectSubElements(
                element, ELEM_F4_HELP_SETTING);

        try {
            // Read the preserve setting
            String preserve = element.getAttributeValue(ATTR_PRESERVE);
            // A missing attribute yields false here, so old data without the preserve flag turns
            // preservation off rather than failing.
            setPreserveLastSelectedPath(Boolean.valueOf(preserve));
            for (int i = 0; i < nodes.length; i++) {
                // Read the id
                String id = nodes[i].getAttributeValue(ATTR_ID);
                // Read the visible tabulator
                String intString = nodes[i].getAttributeValue(ATTR_VISIBLE_TAB);
                // A missing or non-numeric tabulator throws, and the catch below then discards
                // every F4 help setting read so far, not just this entry.
                int number = Integer.parseInt(intString);
                // Set the visible tabulator
                setVisibleTab(id, number);
                
                // Read the last selected path
                String lastPath = nodes[i].getAttributeValue(ATTR_LAST_PATH);
                // Add the last selected path
                setLastSelectedPath(id, lastPath);

                // Handle the column's setting
                ColumnSetting[] cols = decodeColumnSettings(nodes[i], null);
                // An entry stored without columns gets the default columns instead of an empty
                // table.
                if (cols.length == 0) {
                    // No columns stored: use the defaults
                    cols = getDefaultColumnSetting();
                }
                setColumnSetting(id, cols);
            }
        } catch (Exception ex) {
            // Reset clears the whole map and marks the resource as default, so one bad node loses
            // all stored F4 help settings.
            reset(true);
            log.warning("All F4 Help information is set to default", ex);
        }

    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.TableResource#createDefaultTableSettings(java.lang.String)
     * @param id 
     * @return
     */
    protected TableSettings createDefaultTableSettings(String id) {
        // A new entry starts with tabulator 1, an empty path and the default columns.
        return new F4HelpSettings(
            id, getDefaultVisibleTab(), getDefaultSelectedPath(), getDefaultColumnSetting());    
    }

    /**
     * Add a new pair of <F4-Help-ID, visible tabulator> in this class.
     * <br>
     * @param id F4 help ID
     * @param number the visible tabulator in the dropdown window
     */
    public void setVisibleTab(String id, int number) {
        // Creating the entry on first write means setting one field also stores defaults for the
        // other fields of that id.
        F4HelpSettings f4 = (F4HelpSettings) getSettingsMap().get(id);
        if(f4 == null) {
            f4 = (F4HelpSettings) createDefaultTableSettings(id);
            getSettingsMap().put(id, f4);
        }
        
        f4.visibleTabulator = number;
        
        // Any explicit value, even one equal to the default, marks the resource as no longer
        // default.
        setDefault(false);
    }
    
    /**
     * Get the visible tabulator in the dropdown window.
     * @param id F4 help ID
     * @return the visible tabulator in the dropdown window
     */
    public int getVisibleTab(String id) {
        // The initial 0 is always overwritten; an unknown id yields the default tabulator 1
        // without creating an entry.
        int result = 0;
        F4HelpSettings f4 = (F4HelpSettings) getSettingsMap().get(id);
        if (f4 != null) {
            result = f4.visibleTabulator;
        } else { // no table settings defined for the id
            result = getDefaultVisibleTab();
        }
        return result;
    }
    
    /**
     * Add a new pair of <F4-Help-ID, last selected path> in this class.
     * <br>
     * @param id F4 help ID
     * @param path the last selected path in the dropdown window
     */
    public void setLastSelectedPath(String id, String path) {
        F4HelpSettings f4 = (F4HelpSettings) getSettingsMap().get(id);
        if(f4 == null) {
            f4 = (F4HelpSettings) createDefaultTableSettings(id);
            getSettingsMap().put(id, f4);
        }
        
        f4.lastSelectedPath = path;
        
        setDefault(false);
    }

    /**
     * Get the last selected path in the dropdown window.
     * @param id F4 help ID
     * @return the last selected path in the dropdown window
     */
    public String getLastSelectedPath(String id) {
        // An unknown id yields the empty default path, never null, and no entry is created.
        String result = null;
        F4HelpSettings f4 = (F4HelpSettings) getSettingsMap().get(id);
        if (f4 != null) {
            result = f4.lastSelectedPath;
        } else { // no table settings defined for the id
            result = getDefaultSelectedPath();
        }
        return result;
    }
    
    /**
     * Set whether the last selected path should be preserved and be visible 
     * when the dropdown window opens. 
     * @param preserveLastSelectedPath if the value is {@code true}, the last
     * selected path should be preserve and vice versa.
     */
    public void setPreserveLastSelectedPath(boolean preserveLastSelectedPath) {
        this.preserveLastSelectedPath = preserveLastSelectedPath;
        setDefault(false);
    }

    /**
     * Whether the last selected path should be preserved.
     * @return {@code true} if the last selected path should be preserved. 
     */
    public boolean isPreserveLastSelectedPath() {
        return preserveLastSelectedPath;
    }
    
    /**
     * define the default visible tabulator.
     * @return the default visible tabulator
     */
    private int getDefaultVisibleTab() {
        // Tabulators are counted from 1 here, while the field initializer in F4HelpSettings uses
        // 0.
        return 1;
    }
    
    /**
     * define the default last selected path.
     * @return the default last selected path
     */
    private String getDefaultSelectedPath() {
        // per default no path is selected
        return "";
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource#getCustomizer(JPanel)
     * @param owner
     * @return
     */
    public IResourceCustomizer getCustomizer(JPanel owner) {
        // The customizer is created once and registered as listener once; later calls ignore the
        // owner argument.
        if (customizer == null) {
            customizer = new F4HelpCustomizer(owner, this);
            getPropertyChangeSupport().addPropertyChangeListener(
                    (PropertyChangeListener) customizer);
        }
        return customizer;
    }
    
    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource#getOrder()
     * @return
     */
    public float getOrder() {
        return 11.0f;
    }
    
    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#isApplicable()
     * @return
     */
    public boolean isApplicable() {
        return true;
    }
    
    /**
     * Class for customizing a f4 help resource.
     *
     */
    protected static class F4HelpCustomizer implements IResourceCustomizer,
            PropertyChangeListener {
    
        /**
         * the editor panel of this customizer
         */
        protected JPanel edPanel = null;

        // Gui-Members:
    
        /**
         * Checkbox to decide whether the last selected path should be preserved 
         * when the dropdown window opens. 
         */
        protected JCheckBox acCheckbox = null;
    
        /**
         * Checkbox for the extended focusing
         */
        protected JCheckBox accessibilityCheckbox = null;
    
        /**
         * the delete history button
         */
        protected JButton deleteButton = null;
    
        /**
         * the owner panel
         */
        protected JPanel owner = null;
    
        /**
         * the resource related to this customizer
         */
        protected F4HelpResource res = null;
    
        /**
         * 
         * @param owner
         * @param res
         */
        public F4HelpCustomizer(JPanel owner, F4HelpResource res) {
    
            this.owner = owner;
            this.res = res;
            init();
    
        }
    
        /**
         * Initializes the panel.
         */
        protected void init() {
    
            // Basic layout
            edPanel = Guitilities.createPanel();
            // A single column of width -350 holds the editor in row 0.
            edPanel.setLayout(new TableLayout(new int[] { -350 },
                    20, 10, 4, 1, 5));
    
            // initalize the editor
            edPanel.add(initEditor(), new TableLayoutConstraints(0, 0));
    
        }
    
        /**
         * initialize the checkbox
         * @return
         */
        private JComponent initEditor() {
    
            // Create a checkbox for choosing whether to preserve the last
            // selected path or not
            acCheckbox = new JCheckBoxExt(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.CHK_PRESERVE"), false) {
                public boolean isFocusTraversable() {
                    return true;
                }
            };
            // The checkbox starts from the resource value; it changes the resource only through
            // applySettings.
            acCheckbox.setSelected(res.preserveLastSelectedPath);
            return acCheckbox;
    
        }
    
        /**
         * Return the panel of this customizer
         * 
         * @see com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer#getPanel()
         * @return
         */
        public JPanel getPanel() {
            return edPanel;
        }
    
        /**
         * Apply settings to resource
         * 
         * @see com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer#applySettings()
         */
        public void applySettings() {
            res.setPreserveLastSelectedPath(acCheckbox.isSelected());
        }
    
        /**
         * Resets the checkbox to the resource's value.
         * 
         * @see com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer#cancel()
         */
        public void cancel() {
            acCheckbox.setSelected(res.isPreserveLastSelectedPath());
        }
    
        /**
         * Handle Reset-Command
         * 
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent e) {
            // Any property change, not only a reset, reloads the checkbox from the resource and
            // discards unapplied edits.
            if (e != null)
                acCheckbox.setSelected(res.isPreserveLastSelectedPath());
        }
    
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer#isVisible()
     */
    public boolean isVisible() {
        return true;
    }
    
     public String getUserInput() {
        return userInput;
    }

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }
}
