/*
 * Holds the general personalization settings as string-valued booleans in the inherited property
 * map, under the three keys declared below. setProperty is the single write path: it stores the
 * value, marks the resource as changed, pushes the auto-completion flag to AutoCompleteResource
 * and fires a change event. reset restores the defaults. GeneralCustomizer is an inner class that
 * reads and writes the enclosing resource's properties through checkboxes. getCustomizer creates
 * it lazily and registers it as a change listener, but only its init() builds the panel and
 * checkboxes, so init() must run before getPanel, applySettings or cancel are used. The
 * delete-history button hands work to Remover runnables on the event thread.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteResource;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class defines the resource for the general personalization settings
 * (auto completion and accessibility).
 * 
 */
public abstract class GeneralResource extends PropertyResource implements
        ICustomizedResource, Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 42L;

    /**
     * The customizer instance
     */
    protected GeneralCustomizer customizer = null;
    
    /**
     * These keys serve both as property-map keys and as the property names of the change events
     * fired by setProperty.
     */
    public static final String AUTO_COMPLETION = "autoCompletion";
    public static final String EXTENDED_FOCUSING = "accessibilityMode";
    public static final String ACCESSIBLE_CONDITION_EDITOR = "accessibleConditionEditor";

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getName()
     * @return
     */
    public String getName() {
        // Fixed identifier of this resource, independent of the concrete subclass.
        return "GeneralResource";
    }


    /**
     * Prefix joined with a message key, as in RB + "GENERAL_RESOURCE", to form a full
     * resource-bundle key.
     */
    private static final String RB = "com.sap.aii.utilxi.swing.framework.personalization.rb_pers.";

    /**
     * Logger
     */
    protected static final Logger log = Logger.getLogger(GeneralResource.class);

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getPresentationSet()
     * @return
     */
    public PresentationSet getPresentationSet() {
        // The arguments are the icon, the title message, an unused third slot and the tooltip
        // message, with both null slots left empty.
        return new PresentationSet(
                null, // no icon
                new BabelMessage(RB + "GENERAL_RESOURCE"),
                null,
                new BabelMessage(RB + "TOOL_GENERAL_RESOURCE"));
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getScope()
     * @return
     */
    public int getScope() {
        // Constant scope value; it does not depend on any stored property.
        return 1;
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.PropertyResource#setProperty(String,
     *      String)
     * @param name
     * @param value
     */
    public void setProperty(String name, String value) {
        // The comparison below is by reference, so only the identical String object counts as
        // unchanged. Boolean.TRUE.toString() and String.valueOf(boolean) both return the literal
        // "true" or "false", so repeating the same boolean is skipped.
        Object oldValue = getProperties().get(name);
        if (oldValue != value) {
            getProperties().put(name, value);
            setDefault(false);
            // Only the auto-completion key is forwarded. Boolean.valueOf yields true for "true" in
            // any case and false for every other string, including null.
            if(name.equals(AUTO_COMPLETION)) {
                AutoCompleteResource.setAutoCompleteIsActive(Boolean.valueOf(value));
            }
            // PropertyChangeSupport itself drops the event when old and new values are equal and
            // non-null, so listeners hear only real changes.
            getPropertyChangeSupport()
                    .firePropertyChange(name, oldValue, value);
        }
    }


    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#reset(boolean)
     * @param withNotification
     */
    public void reset(boolean withNotification) {
        // The three setProperty calls each call setDefault(false), so setDefault(true) has to come
        // last for a reset resource to report itself as default. Defaults are auto completion on,
        // extended focusing on and accessible condition editor off.
        super.reset(withNotification);
        setProperty(AUTO_COMPLETION, Boolean.TRUE.toString());
        setProperty(EXTENDED_FOCUSING, Boolean.TRUE.toString());
        setProperty(ACCESSIBLE_CONDITION_EDITOR, Boolean.FALSE.toString());
        setDefault(true);

    }
  
    /**
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#isApplicable()
     */
    public boolean isApplicable() {
        return true;
    }

    /**
     * 
     * @see com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource#getCustomizer(JPanel)
     * @param owner
     * @return
     */
    public IResourceCustomizer getCustomizer(JPanel owner) {
        // The customizer is built at most once per resource, and is therefore registered as a
        // listener only once. The owner passed on later calls is ignored.
        if (customizer == null) {
            customizer = new GeneralCustomizer(owner);
            getPropertyChangeSupport().addPropertyChangeListener(customizer);
        }
        return customizer;
    }

    /**
     * Class for customizing a general resource.
     */
    protected class GeneralCustomizer implements IResourceCustomizer,
            PropertyChangeListener, Serializable {

        /** serialVersionUID */
        private static final long serialVersionUID = 42L;

        /**
         * Each customizer gets its own layout instance, which is installed only on the
         * accessibility group box.
         */
        protected TableLayout2 TAB_LAYOUT = new TableLayout2(new int[] { 1,
                1}, 22, 10,
                4, 1, 5);

        /**
         * the editor panel of this customizer
         */
        protected JPanel edPanel = null;

        // Gui-Members:

        /**
         * auto completion check box
         */
        protected JCheckBox acCheckbox = null;

        /**
         * Checkbox for the extended focusing
         */
        protected JCheckBox accessibilityCheckbox = null;
        
        /**
         * whether accessibility mode is allowed for condition editors
         */
        protected JCheckBox conditionEditorACCMode = null;

        /**
         * Button that clears the auto-completion history of every AutoCompleteResource after the
         * user confirms.
         */
        protected JButton deleteButton = null;

        /**
         * the owner panel
         */
        protected JPanel owner = null;

        /**
         * Creates a customizer for general settings
         * 
         * @param owner the owner panel
         */
        public GeneralCustomizer(JPanel owner) {
            // Only stores the owner, which later serves as parent of the delete confirmation
            // prompt. The checkboxes stay null until init() runs.
            this.owner = owner;
        }

        /**
         * Apply settings to resource
         * 
         * @see com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer#applySettings()
         */
        public void applySettings() {
            // Each apply step goes through setProperty, so only values that actually changed fire
            // events.
            applyAutoCompleteSettings();
            applyAccessibilitySettings();
        }

        /**
         * Resets the GUI to the resource's values.
         * 
         * @see com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer#cancel()
         */
        public void cancel() {
            // Discards unapplied checkbox edits by copying the stored property values back into
            // the GUI.
            cancelAutoCompleteSettings();
            cancelAccessibilitySettings();
        }
        
        /**
         * applies auto completion settings from GUI to the resource
         */
        protected void applyAutoCompleteSettings() {
            // Stored as the text "true" or "false", the form setAutoCompletion parses back.
            setProperty(AUTO_COMPLETION, String.valueOf(acCheckbox.isSelected()));
        }
        
        /**
         * applies accessibility settings from GUI to the resource
         */
        protected void applyAccessibilitySettings() {
            setProperty(EXTENDED_FOCUSING, String.valueOf(accessibilityCheckbox.isSelected()));
            setProperty(ACCESSIBLE_CONDITION_EDITOR, String.valueOf(conditionEditorACCMode.isSelected()));
        }
        
        /**
         * cancels auto completion settings from GUI and resets to the resource
         */
        protected void cancelAutoCompleteSettings() {
            // Reads the value through the inherited getBooleanProperty rather than the string
            // parsing used by setAutoCompletion.
            acCheckbox.setSelected(getBooleanProperty(AUTO_COMPLETION));
        }
        
        /**
         * cancels accessibility settings from GUI and resets to the resource
         */
        protected void cancelAccessibilitySettings() {
            // Both accessibility checkboxes are restored together, mirroring
            // applyAccessibilitySettings.
            accessibilityCheckbox.setSelected(getBooleanProperty(EXTENDED_FOCUSING));
            conditionEditorACCMode.setSelected(getBooleanProperty(ACCESSIBLE_CONDITION_EDITOR));
        }

        /**
         * Initializes the panel.
         */
        protected void init() {
            // Basic layout
            edPanel = Guitilities.createPanel();
            // Single-column panel holding two group boxes stacked in rows 0 and 1.
            edPanel.setLayout(new TableLayout(new int[] { -350 },
                    60, 10, 4, 1, 5));
            // Initialize the editor
            edPanel.add(initAutocompletionEditor(), new TableLayoutConstraints(0, 0));
            edPanel.add(initAccessibilityModeEditor(), new TableLayoutConstraints(0, 1));

        }

        /**
         * Initializes the auto completion editor
         * 
         * @return the panel
         */
        protected JComponent initAutocompletionEditor() {
            // Group box:
            GroupBox gb = GroupBoxFactory.getGroupBox(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.TIT_AUTOCOMPLETION"));
            gb.getMainPanel().setLayout(new TableLayout(new int[] {-50, -1, 150}, 22, 10, 4, 1, 5));
            
            // Create a checkbox for switching auto completion on or off
            acCheckbox = new JCheckBoxExt(
                    BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.CHK_ACTIVE"),
                    false) {
                // Forces the checkbox into keyboard focus traversal whatever the component's
                // default answer is.
                public boolean isFocusTraversable() {
                    return true;
                }
            };
            deleteButton = Guitilities.createButton();
            deleteButton.setText(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.BUT_DEL_HISTORY"));
            deleteButton.addActionListener(getDeleteHistoryAction());
            gb.getMainPanel().add(acCheckbox, new TableLayoutConstraints(0,0));
            gb.getMainPanel().add(deleteButton, new TableLayoutConstraints(1,0));
            // Called only after acCheckbox exists, because it sets that checkbox's selection from
            // the stored value.
            setAutoCompletion();
            return gb;
        }
        
        /**
         * Initializes the accessibility mode editor
         * 
         * @return the panel
         */
        protected JComponent initAccessibilityModeEditor() {
            // Group box:

            GroupBox gb = GroupBoxFactory.getGroupBox(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.TIT_ACCESSIBILITY"));
            // Uses the shared field layout, so this method should build only one group box per
            // customizer.
            gb.getMainPanel().setLayout(TAB_LAYOUT);
            // Create a checkbox for switching the extended focusing on or off
            accessibilityCheckbox = new JCheckBoxExt(
                    BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.CHK_ADDITIONAL_FOC"), false) {
                public boolean isFocusTraversable() {
                    return true;
                }
            };
            gb.getMainPanel().add(accessibilityCheckbox, new TableLayoutConstraints(0, 0));
            
            // Same focus override as the other checkboxes, so all three can be reached by
            // keyboard.
            conditionEditorACCMode = new JCheckBoxExt(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.COND_EDITOR_ACC"), false) {
                public boolean isFocusTraversable() {
                    return true;
                }
            };
            
            gb.add(conditionEditorACCMode, new TableLayoutConstraints(0, 1));
            // Must follow the creation of both accessibility checkboxes, since it sets the
            // selection of each.
            setAccessibilityMode();
            
            return gb;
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
         * Handle Reset-Command
         * 
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        public void propertyChange(PropertyChangeEvent e) {
            // Only the "reset_all" event refreshes the GUI. Ordinary per-key events from
            // setProperty leave the checkboxes as they are, which keeps unapplied user edits.
            if (e != null && e.getPropertyName().equals("reset_all")) {
                setAutoCompletion();
                setAccessibilityMode();
            }
        }


        /**
         * Returns an action for handling history deletion.
         * 
         * @return the action listener
         */
        protected ActionListener getDeleteHistoryAction() {
            return new DeleteHistoryAction();
        }

        /**
         * Sets the current auto completion setting in the editor
         */
        private void setAutoCompletion() {
            // A missing or non-String value leaves the checkbox unchanged. new Boolean(String) is
            // true only for "true" ignoring case, so "yes" unchecks it.
            Object value = getProperties().getProperty(AUTO_COMPLETION);
            if (value instanceof String) {
                acCheckbox.setSelected(new Boolean((String) value)
                        .booleanValue());
            }
        }
        
        /**
         * sets up the accessibility mode CheckBoxes from the resource
         */
        private void setAccessibilityMode() {
            Object value = getProperties().getProperty(EXTENDED_FOCUSING);
            if (value instanceof String) {
                accessibilityCheckbox.setSelected(new Boolean((String) value)
                        .booleanValue());
            }
            
            // Unlike the other two keys, a missing value here actively unchecks the box, matching
            // its default of false.
            value = getProperties().getProperty(ACCESSIBLE_CONDITION_EDITOR);
            if (value == null) {
                conditionEditorACCMode.setSelected(false);
            } else if(value instanceof String) {
                String mode = (String) value;
                conditionEditorACCMode.setSelected(Boolean.parseBoolean(mode));
            }
        }

        /**
         * The history deletion action.
         */
        protected class DeleteHistoryAction implements ActionListener {

            public void actionPerformed(ActionEvent e) {
                // The prompt is parented to the owner panel passed to the customizer.
                int result = IBMessages.promptUser(
                        owner,
                        BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.TIT_HISTORY"),
                        BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.TXT_REALLY_DELETE"),
                        BabelMessage.createString("com.sap.aii.utilxi.swing.framework.personalization.rb_pers.BUT_DEL"));
                // Only a result of 0 goes on to delete; any other answer leaves all history
                // untouched.
                if (result == 0) {
                    // Scans every registered resource and picks only AutoCompleteResource
                    // instances. Each one gets its own deferred Remover.
                    List resources = PersonalizationManager.getResources();
                    Iterator iterator = resources.iterator();
                    while (iterator.hasNext()) {
                        Object resource = iterator.next();
                        if(resource instanceof AutoCompleteResource) {
                            // Remove the entries later in the event thread
                            SwingUtilities.invokeLater(new Remover((AutoCompleteResource)resource));
                        }
                    }
                }
            }
        }
        
    }

    /**
     * Class for removing all entries of an auto completion resource inside
     * the event thread.
     */
    protected static class Remover implements Runnable {
        
        /**
         * Static nested class, so a queued Remover keeps a reference only to its target resource,
         * not to the customizer.
         */
        AutoCompleteResource res = null;
        
        public Remover(AutoCompleteResource res) {
            this.res = res;
        }
        
        public void run() {
            // A null resource makes run a no-op instead of failing on the event thread.
            if (res != null) {
                res.removeAllEntries();
            }
        }
    }


}
