package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.copy.CopyContext;
import com.sap.aii.ib.core.sysinfo.SemanticSystemInfo;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.XlcInputBox;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICopyContext;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.AbstractCreatePanel;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.InternalLabelFieldLayout;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class provides a basic implementation for a ui component used to create
 * new documents. Objects of this class will be added to the creation
 * panel by the creation wizard.
 */
public abstract class XiCreatePanel extends AbstractCreatePanel implements ModificationListener,
		PropertyChangeListener {
	private static final String RB = "com.sap.aii.ib.gui.editor.rb_all.";
	public static final String VERSIONCONTEXT = "_versionContext";
	public static final String VERSIONCONTEXT_CHANGEABLE = "vc_changeable";

	/** underlying info for the document that will be created using this panel */
	private DocumentClassInfo info;

	/** reference control within which the passed GKs are entered */
	protected CreateLinkControl linkControl;

	private PropertyChangeSupport pcs = null;

	/** TRUE if the passed GK is complete */
	protected boolean isComplete = false;

	/** the current execution context */
	protected IExecutionContext context = null;

	/**
	 * short description input field, if any. this field is only created in
	 * create mode if the document class info offers a short description.
	 */
	private JTextField descriptionTF;

	private boolean createMode = true;

	/** deep copy CB will be stored here in copy mode */
	protected JCheckBox deepCopyCB;

	/** copy with reference CB will be stored here in copy mode */
	protected JCheckBox copyWithReferenceCB;

	/**
	 * Creates a new <code>XiCreatePanel</code> object.
	 */
	public XiCreatePanel() {
		pcs = new PropertyChangeSupport(this);
	}

	public DocumentClassInfo getDocumentClassInfo() {
		return info;
	}

	public void setDocumentClassInfo(DocumentClassInfo info) {
		this.info = info;
	}

	/**
	 * Interprets the given object and fills the link control accordingly.
	 * 
	 * @param hints
	 *            Object which gives hints how the new document should be
	 *            specified.
	 */
	public final void setHints(Object hints) {
		if (linkControl != null) {
			Map fieldMap = null;
			if (hints instanceof NavigationContext) {
				fieldMap = mapHints((NavigationContext) hints);
			} else if (hints instanceof Map) {
				fieldMap = mapHints((Map) hints);
			} else {
				fieldMap = mapHints(hints);
			}

			processFieldMap(fieldMap);

		}

	}

	/**
	 * Maps the given object to a Map containing the field names for the
	 * LinkControl and the values. <br>
	 * In case of complex objects this method can be implemented, by default an
	 * empty <code>HashMap</code> will be returned.
	 * 
	 * @param hints
	 * @return <code>Map</code>
	 */
	protected Map mapHints(Object hints) {
		return new HashMap();
	}

	/**
	 * Just returns the given map. If you want to hide fields at create, make
	 * the key field passive or nonvisible in
	 * {@link #createLinkControl()}, dont rely on {@link #mapHints(Object)}
	 * 
	 * @param fmap
	 * 
	 * @return the passed <code>Map</code>
	 */
	protected Map mapHints(Map fmap) {
		return fmap;
	}

	/**
	 * Maps the given {@link NavigationContext} to a Map containing the field
	 * names for the LinkControl and the values. <br>
	 * By default an empty <code>HashMap</code> will be returned. In case of
	 * more complex objects/interpretations this method can be implemented
	 * 
	 * @param navCon
	 * @return <code>Map</code>
	 */
	protected Map mapHints(NavigationContext navCon) {

		return new HashMap();
	}

	/**
	 * returns if the hinted field should be treated as "mandatory". This method
	 * is called by {@link #processFieldMap(Map)}; it always returns false.
	 * 
	 * @param fieldName
	 * @return true, if the field should be treated "mandatory"
	 */
	private boolean isHintMandatory(String fieldName) {
		return false;
	}

	/**
	 * Sets the version context, the key fields and the description of this
	 * panel from the given map.
	 * 
	 * @param fmap
	 * 
	 */
	protected void processFieldMap(Map fmap) {
		// Clearing first means fields absent from the map end up empty rather than keeping values
		// from an earlier call; an empty map therefore leaves the control fully cleared.
		linkControl.setEmpty();

		if (fmap.isEmpty()) {
			return; // nothing to initialize
		}

		if (fmap.containsKey(VERSIONCONTEXT)) {
			VersionContext vc = (VersionContext) fmap.get(VERSIONCONTEXT);
			if (vc.getVcType() == 'S') {
				// workspace context: use the workspace without its order
				WorkspaceContext wc = (WorkspaceContext) vc;
				WorkspaceId wkId = wc.getWorkspaceId();
				// A workspace id carrying an order other than -1 is rebuilt from its id alone, so
				// the link control receives the workspace without its order; the change list
				// context is kept.
				if (wkId.getOrder() != -1) {
					vc = VersionContext.Factory.getWorkspaceInstance(
							new WorkspaceId(wkId.getId()), vc.getCLContext());
				}
			}

			linkControl.setVersionContext(vc);
		}

		String[] fields = linkControl.getInputBoxNames();

		// For all fields which have been passed set values and activate them.
		for (int i = 0, length = fields.length; i < length; i++) {
			String currentField = fields[i];
			Object currentValue = fmap.get(currentField);
			// Only string values are applied, and only for fields that have an input box at
			// position 1; other entries in the map, such as the version context, are skipped here.
			if (currentValue instanceof String
					&& linkControl.getControlForKeyElement(currentField, 1) != null) {
				linkControl.setValueForKeyField(currentField, (String) currentValue);

				// Every hinted field is activated as editable, since isHintMandatory always
				// returns false; visibility comes from isFieldVisible.
				linkControl.activateKeyElement(currentField, !isHintMandatory(currentField),
						isFieldVisible(currentField));

			}
		}

		// The description is only filled when a description field exists, which is only in create
		// mode with a short description.
		if (fmap.containsKey("TEXT") && descriptionTF != null) {
			descriptionTF.setText((String) fmap.get("TEXT"));
		}

		// The value under this key must be a Boolean; it turns the search help of the version
		// input box on or off.
		if (fmap.containsKey(VERSIONCONTEXT_CHANGEABLE)) {
			JComponent comp = linkControl.getControlForVersionContextElement("VERSIONID", 1);
			if (comp instanceof XlcInputBox) {
				XlcInputBox ibox = (XlcInputBox) comp;
				ibox.setSearchHelpEnabled((Boolean) fmap.get(VERSIONCONTEXT_CHANGEABLE));

			}
		}

	}

	/**
	 * Returns a component.
	 * 
	 * @return <code>Component</code> to enter required information for this
	 *         create panel.
	 */
	public Component getSpecificComponent() {

		JPanel mainPanel = new JPanel();

		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// The link control is built once and reused on later calls, so listeners and the execution
		// context are registered only once.
		if (linkControl == null) {
			linkControl = createLinkControl();
			checkFields(linkControl);
			linkControl.addModificationListener(this);
			linkControl.addPropertyChangeListener(this);

			// An execution context set before the control existed is passed on here;
			// setExecutionContext covers the opposite order.
			if (context != null) {
				linkControl.setExecutionContext(context);
			}
		}
		// top is now the link control
		mainPanel.add(linkControl);

		// now a label/field panel to place custom components
		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new InternalLabelFieldLayout(-1, -1));

		addCustomFields(fieldPanel);

		// now stack it vertically in the main panel
		mainPanel.add(fieldPanel);

		return mainPanel;
	}

	protected void configureVersionContextField(LinkControl lnkctrl) {

		// special case: version field: always show search button

		JComponent c = lnkctrl.getControlForVersionContextElement("VERSIONID", 1);
		if (c != null && c instanceof XlcInputBox) {

			XlcInputBox xlcib = (XlcInputBox) c;

			// The search button of the version field stays visible at all times instead of
			// appearing only on demand.
			xlcib.setSearchHelpButtonPermanent(true);
			xlcib.showTrigger();
		}

	}

	/**
	 * Adds fields to a field panel. This method is called to add the
	 * description input field (if the document class info offers this
	 * attribute), or the copy checkboxes in copy mode.
	 * 
	 * @param panel
	 * @return number of custom fields added
	 */
	public int addCustomFields(JPanel panel) {
		// Create mode adds the description to the link control itself and ignores the given panel;
		// copy mode puts checkboxes into the panel.
		if (createMode) {
			// add a description field, if so desired.
			if (info.hasShortDescription()) {
				JLabel descriptionLabel = new JLabel(BabelMessage.createString(RB + "LABEL_DESCRIPTION"));
				descriptionTF = Guitilities.createLimitedTextField(250);
				descriptionLabel.setLabelFor(descriptionTF);
				linkControl.addCustomField("TEXT", descriptionLabel, descriptionTF);
				return 1;
			} else {
				return 0;
			}
		} else {

			// create the checkbox for deep copy
			int i = 0;
			// Both checkboxes are always created, even when not shown, so getXiCopyContext can
			// read them in copy mode; an unshown box stays unselected.
			deepCopyCB = Guitilities.createCheckBox(BabelMessage.createString(RB + "LABEL_DEEPCOPY"), false);
			// The checkboxes fill consecutive rows of the panel starting at row 0; the counter is
			// both the next row and the returned count.
			if (deepCopyAllowed() && deepCopyCheckBox(deepCopyCB)) {
				panel.add(deepCopyCB, new TableLayoutConstraints(0, i));
				i++;
			}
			// create the checkbox for copy with reference
			copyWithReferenceCB = Guitilities.createCheckBox(
					BabelMessage.createString(RB + "LABEL_WITHREFERENCE"), false);
			if (withReferenceAllowed()) {
				panel.add(copyWithReferenceCB, new TableLayoutConstraints(0, i));
				i++;
			}
			return i;
		}
	}

	/**
	 * Provides access to the description property (to be used in
	 * {@link #preCreate(Document)}).
	 * 
	 * @return description input field text
	 */
	protected String getDescription() {
		// Fails with a NullPointerException if no description field was created, which happens in
		// copy mode or without a short description.
		return descriptionTF.getText();
	}

	/**
	 * Override this method to suppress the deep copy checkbox
	 * 
	 * @param checkbox
	 *            The checkbox that may be added to the GUI
	 * @return TRUE if the deepCopyCheckBox should be offered
	 */
	protected boolean deepCopyCheckBox(JCheckBox checkbox) {
		return true;
	}

	private final boolean deepCopyAllowed() {
		XiTypeId type = linkControl.getXiItem().getTypeId();
		return XiTypeCategory.typesAllowedForDeepCopy.contains(type);

	}

	/**
	 * Tells whether "copy with reference" is allowed for the current document
	 * 
	 * @return TRUE if the type allows it and the system supports it
	 */
	private final boolean withReferenceAllowed() {
		XiTypeId type = linkControl.getXiItem().getTypeId();
		boolean aiiPropertiesAllowed = SemanticSystemInfo.supportsCopyWithReference();
		// Copy with reference needs both an allowed type and system support.
		return XiTypeCategory.typesAllowedForCopyWithReference.contains(type) && aiiPropertiesAllowed;

	}

	/**
	 * Creates the reference control for the specific document.
	 * 
	 * @return reference control for the specific document.
	 */
	public abstract CreateLinkControl createLinkControl();

	/**
	 * Returns the completeness as determined by the last call of
	 * {@link #checkCompleteness()}.
	 */
	public boolean isComplete() {
		return isComplete;
	}

	/**
	 * Sets all input fields of the link control editable or not and hides
	 * all labels.
	 * 
	 * @param editable
	 *            flag to enable or disable all input fields in this create
	 *            panel.
	 */
	public void setEditable(boolean editable) {
		if (linkControl != null) {
			linkControl.setEditable(editable);
			linkControl.hideAllLabels(true);
		}
	}

	/**
	 * provides the <code>String</code> as a constant identifier which
	 * field should receive the input after creating the panel.
	 * 
	 * @return <code>String</code> as a constant panel field identifier to
	 *         enable the panel to call its <code>.requestFocus</code>-method.
	 */
	protected abstract String focusFieldName();

	/**
	 * Initialize the focus to the first entry field.
	 */
	public void onSelect() {
		if (linkControl != null) {
			JComponent component = linkControl.getControlForKeyElement(focusFieldName(), 1);
			if (component != null) {
				component.requestFocus();

			}
			// Selecting the whole text lets typing replace a hinted value; this assumes the input
			// component of the box is a JTextField.
			if (component instanceof XlcInputBox) {

				((JTextField) ((XlcInputBox) component).getInputComponent()).selectAll();
			}
		}
	}

	/**
	 * Checks whether or not the object key is complete; this does not include
	 * checks against the repository.
	 * 
	 * @return <code>true</code> if the object key is complete and no field is
	 *         being edited, <code>false</code> otherwise
	 */
	public boolean checkCompleteness() {
		boolean result = true;
		if (linkControl != null) {
			// An incomplete reference or a field still being edited makes the key incomplete
			// without looking at single key elements.
			if ((!linkControl.isReferenceComplete()) || linkControl.isEditing()) {
				isComplete = false;
				return false;

			}

			// the key is incomplete if any key element is empty
			boolean oneEmpty = false;
			Link l = linkControl.getXiItem().getLink();
			XiKey key = l.getKey();
			int n = key.getNumberOfKeyElements();
			for (int i = 0; i < n; i++) {
				String value = key.getKeyElement(i);
	
				// Any single empty key element makes the whole key incomplete; a key with zero
				// elements counts as complete.
				oneEmpty |= StringUtil.isStringEmpty(value);
			}
			result = !oneEmpty;

		}
		// The result is cached so isComplete can answer without checking again; listeners compare
		// it with the previous value.
		isComplete = result;
		return result;
	}

	public Object getDocumentKey() {
		return linkControl.getXiItem().getLink();
	}

	/**
	 * The description is taken whenever the field exists, regardless of whether it is empty.
	 */
	public ICreateContext preCreate(Document doc) throws SilentCancellationException {
		XiCreateContext ctx = new XiCreateContext();
		if (descriptionTF != null) {
			ctx.setDescription(descriptionTF.getText());
		}
		return ctx;
	}

	public void postCreate(Document doc) {
		// store the entered description, if any
		if (createMode) {
			if (descriptionTF != null) {
				String s = descriptionTF.getText();
				// An empty description is not written, so the document keeps whatever description
				// it already had.
				if (!StringUtil.isStringEmpty(s)) {
					if (doc instanceof XiDocument) {
						((XiDocument) doc).setDescription(s);
					}
				}
			}
		}

	}

	/**
	 * Adds the given <code>PropertyChangeListener</code> to this container.
	 * The listener will be notified, as soon as the completeness of this
	 * container changes, or if the document key is set.
	 * 
	 * @param l
	 *            listener to be registered.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs.addPropertyChangeListener(l);
	}

	/**
	 * Removes the given <code>PropertyChangeListener</code> from this
	 * container.
	 * 
	 * @param l
	 *            listener to be removed.
	 */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs.removePropertyChangeListener(l);
	}

	/**
	 * The <code>XiCreatePanel</code> implements the
	 * <code>ModificationListener</code> interface and registers itself at
	 * the link control.
	 * 
	 * Overwrite this method in your class if you want to have special evaluation
	 * of changes. By default, this method checks the completeness and fires a
	 * property change event.
	 * 
	 */
	public void valueModified(ModificationEvent modificationEvent) {
		boolean oldV = isComplete;
		checkCompleteness();
		// PropertyChangeSupport fires only when old and new completeness differ, so repeated edits
		// that keep the state produce no event.
		pcs.firePropertyChange("Completeness", oldV, isComplete);
	}

	/**
	 * Sets the execution context.
	 * 
	 * @param context
	 *            the execution context
	 */
	public void setExecutionContext(IExecutionContext context) {
		this.context = context;
		if (linkControl != null) {
			linkControl.setExecutionContext(context);
		}
	}

	/**
	 * Returns a feedback message for the key creation.
	 * 
	 * @return <code>ICheckResult</code> feedback message for input.
	 */
	public ICheckResult getKeyMsg() {
		// Returns null when the link is valid; every failure is turned into a check result with
		// error severity instead of being thrown.
		try {
			ObjectHandler oh = ObjectHandler.newInstance();

			// Object already exists?
			if (createMode && oh.exists((XiReference) linkControl.getXiItem().getLink())) {
				CheckResult result = new CheckResult();
				CheckMessage msg = new CheckMessage(new BabelMessage(RB + "OBJECT_ALREADY_EXISTS"));
				msg.setSeverity(Level.ERROR);
				result.append(msg);
				return result;
			}
			// Check the link itself.
			oh.checkLink((XiReference) linkControl.getXiItem().getLink(), 4);
			return (null);

		} catch (ConsistencyException ex) {
			ExceptionUtil.handleIgnoredException(ex);
			return ex;
		} catch (OaPermissionException ex) {
			ExceptionUtil.handleIgnoredException(ex);
			CheckResult result = new CheckResult();
			CheckMessage msg = new CheckMessage(ex.getBabelMessage());
			msg.setSeverity(Level.ERROR);
			result.append(msg);
			// The assistance message is added only when it is a BabelMessage, as a second message
			// without severity set.
			if (ex.getAssistanceMessage() instanceof BabelMessage) {
				result.append(new CheckMessage(ex.getAssistanceMessage()));
			}
			return result;
		} catch (ObjectAccessException ex) {
			ExceptionUtil.handleIgnoredException(ex);
			CheckResult result = new CheckResult();
			CheckMessage msg = new CheckMessage(ex.getBabelMessage());
			msg.setSeverity(Level.ERROR);
			result.append(msg);
			if (ex.getAssistanceMessage() instanceof BabelMessage) {
				result.append(new CheckMessage(ex.getAssistanceMessage()));
			}
			return result;
		} catch (RuntimeException ex) {
			ExceptionUtil.handleIgnoredException(ex);
			CheckResult result = new CheckResult();
			CheckMessage msg = new CheckMessage(ex.getMessage());
			msg.setSeverity(Level.ERROR);
			result.append(msg);
			return result;
		}
	}

	/**
	 * Sets the copy mode.
	 */
	public void setCopyMode() {
		// There is no way back to create mode; this must be called before the component is built
		// so the copy checkboxes are added.
		createMode = false;
	}

	/**
	 * Re-checks the completeness and fires a completeness change; a change of
	 * the link is forwarded as a document key change.
	 * 
	 * @param evt
	 *            the occurred property change event.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		boolean oldV = isComplete;
		checkCompleteness();
		pcs.firePropertyChange("Completeness", oldV, isComplete);

		// Completeness is rechecked for every property change; only a change named "link" is also
		// forwarded as a document key change with the same old and new values.
		if ((evt != null) && evt.getPropertyName().equals("link")) {
			pcs.firePropertyChange("DocumentKey", evt.getOldValue(), evt.getNewValue());
		}
	}

	public final ICopyContext getCopyContext() {
		return getXiCopyContext();
	}

	/**
	 * Returns the current copy context (with information whether the copy should
	 * be deep or with reference).
	 * 
	 * @return the copy context built from the copy checkboxes
	 */
	protected CopyContext getXiCopyContext() {
		// Only valid after addCustomFields ran in copy mode; before that the checkboxes are null.
		return new CopyContext(deepCopyCB.isSelected(), copyWithReferenceCB.isSelected());
	}

	protected boolean isCreateMode() {
		return createMode;
	}

	protected boolean isFieldVisible(String fieldname) {
		return true;
	}

	/**
	 * Activates the input fields in the link control, visible according to
	 * the return value of {@link #isFieldVisible(String)}.
	 * 
	 * @param lc
	 */
	protected final void checkFields(LinkControl lc) {

		// Every input box is activated as editable at construction, visible as isFieldVisible
		// decides; subclasses hide fields by overriding that method.
		String[] fields = lc.getInputBoxNames();

		for (int i = 0, length = fields.length; i < length; i++) {
			String currentField = fields[i];
			lc.activateKeyElement(currentField, true, isFieldVisible(currentField));
		}
	}

}
