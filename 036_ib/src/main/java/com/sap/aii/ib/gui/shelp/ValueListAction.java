package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.personalization.F4HelpResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * An Action representing a item search list.
 */
public class ValueListAction extends AbstractAction {
    /**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 42L;

	/** The relative resource bundle, white key is the action name */
	public static final String RB = "com.sap.aii.ib.gui.shelp.rb_inputbox.";

	/** Name ID of the f4 action */
	public static final String F4NAME = "f4name";

	/** The F4Configuration determines which search help should be used */
	protected F4Configuration f4Configuration;

	/** The InputBox bean belonging to the value list action */
	protected InputBox ibox;
	
	/** The F4 personalization resource */
	protected static F4HelpResource f4 = (F4HelpResource) PersonalizationManager.getResource("F4HelpResource");
	
	/**
	 * ValueListAction constructor
	 */
	public ValueListAction() {
	}

	/**
	 * ValueListAction constructor
	 * 
	 * @param f4c The f4 configuration
	 */
	public ValueListAction(F4Configuration f4c) {
		setF4Configuration(f4c);
	}

	/**
	 * ValueListAction constructor
	 * 
	 * @param ibox The InputBox bean
	 * @param f4c The f4 configuration
	 */
	public ValueListAction(InputBox ibox, F4Configuration f4c) {
		this.ibox = ibox;
		setF4Configuration(f4c);
	}

	/**
	 * Returns true if java.swing.AbstractAction.isEnabled && ibox != null &&
	 * ibox.isEditable()
	 * 
	 * @return true if value list action is enabled
	 */
	public boolean isEnabled() {
		return super.isEnabled() && ibox != null && ibox.isEditable();
	}

	/**
	 * Returns true if the bean listeners were able to process the value list
	 * action
	 * 
	 * @return true if the bean listeners were able to process the value list
	 *         action
	 */
	protected boolean propagateValueListEvent() {
		if (ibox == null) {
			return false;
		}
		return ibox.propagateValueListEvent(getF4Name());
	}

	/**
	 * Executes the f4 help
	 */
	public void executeF4Help() {
		// The cast assumes every InputBox handed to this action is a JComponent; a null ibox fails
		// here before the try block is entered, so the exception is not caught or logged.
		Cursor oldCursor = ((JComponent) ibox).getCursor();
		try {
			((JComponent) ibox).setCursor(new Cursor(Cursor.WAIT_CURSOR));
			AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(f4Configuration.getF4Key());
			ISearchCondition[] existingConditions = f4Configuration.getSearchHelpSettings().getUsedConditions();
			List<ISearchCondition> searchConditions = new ArrayList<ISearchCondition>();
			// The user input is used only when it holds non-blank text and the F4 key is an
			// XiTypeId; otherwise the configured conditions reach the search help unchanged.
			if(f4 != null && f4.getUserInput() != null && !f4.getUserInput().trim().equals("") && f4Configuration.getF4Key() instanceof XiTypeId){
				QuerySearchCondition condition = null;
				XiTypeId typeId = (XiTypeId) f4Configuration.getF4Key(); 
				if(typeId.equals(XiTypeId.NAMESPACE)){ 
					condition = new QuerySearchCondition("NAMESPACE", Operator.LIKE, f4.getUserInput());
				}else if(XiTypeId.DATA_TYPE.equals(typeId) || XiTypeId.UI_TEXTS.equals(typeId) || typeId.equals(XiTypeId.BUSINESS_OBJECT)){
					condition = new QuerySearchCondition("NAME", Operator.LIKE, f4.getUserInput());
				}else if(typeId.equals(XiTypeId.BO_QUERY)){
					condition = new QuerySearchCondition("SUBSUBNAME", Operator.LIKE, f4.getUserInput());
				}
				// Other object types get no condition from the user input
				if (condition != null) {
					// Any existing condition on the same attribute is dropped, so the typed text
					// replaces the old filter instead of being combined with it.
					for (int i = 0; i < existingConditions.length; i++) {
						if(!existingConditions[i].getAttributeId().equals(condition.getAttributeId())){
							searchConditions.add(existingConditions[i]); // Keep only conditions on other fields
						}					 
					}
					searchConditions.add(condition);
					// The merged conditions are written back only into TableSearchHelpSettings;
					// for other settings types the new condition is built but never used.
					if(f4Configuration.getSearchHelpSettings() instanceof TableSearchHelpSettings){
						TableSearchHelpSettings f4Settings = (TableSearchHelpSettings) f4Configuration.getSearchHelpSettings();
						f4Settings.setUsedConditions(searchConditions.toArray(new ISearchCondition[0]));
					}
				}
			}
			searchHelp.setSearchHelpSettings(f4Configuration.getSearchHelpSettings());
			// An owner is set only when the search help has none, and it goes to the nearest
			// Dialog or Frame so the popup stacks above the window holding the input box.
			if (searchHelp.hasNoOwner() == true) {
				Component owner = Guitilities.findParentFrameOrDialog((Component) getInputBox());
				if (owner instanceof Dialog) {
					searchHelp.setOwner((Dialog) owner);
				} else if (owner instanceof Frame) {
					searchHelp.setOwner((Frame) owner);

				}
			}

			// The stored user input is cleared after the search help returns, so text typed for
			// this request does not prefill the next one; if getValue throws, the input is kept.
			Object result = searchHelp.getValue();
			if(f4 != null) f4.setUserInput(null);
			// A null result leaves the input box value unchanged.
			if (result != null) {
				ibox.setValue(result);
			}
		} catch (Exception x) {
			// Failures are logged and swallowed; the finally block still restores the cursor.
			Logger.getLogger(ValueListAction.class.getName()).warning("showValueList", x);
		} finally {
			((JComponent) ibox).setCursor(oldCursor);
		}
	}

	/**
	 * Invoked when an action occurs. If no listeners propagated the event,
	 * invoke executeF4Help()
	 * 
	 * @param e The ActionEvent that was performed
	 * 
	 * @see #executeF4Help
	 */
	public void actionPerformed(ActionEvent e) {
		// The built-in search help runs only when no registered listener reports that it handled
		// the request.
		if (propagateValueListEvent() == false) {
			executeF4Help();
		}
	}

	/**
	 * Sets the name id of the f4 action which is used by the bean context
	 * proxies
	 * 
	 * @param name The new name of the value list action
	 */
	public void setF4Name(String name) {
		putValue(F4NAME, name);
	}

	/**
	 * Returns the name id of the f4 action which is used by the bean context
	 * proxies
	 * 
	 * @return The name id of the f4 action
	 */
	public String getF4Name() {
		return (String) getValue(F4NAME);
	}

	/**
	 * Sets the name of the value list action
	 * 
	 * @param name The new name of the value list action
	 */
	public void setName(String name) {
		putValue(NAME, name);
	}

	/**
	 * Returns the name of the value list action
	 * 
	 * @return The name of the value list action
	 */
	public String getName() {
		return (String) getValue(NAME);
	}

	/**
	 * Sets the accelerator key of the value list action
	 * 
	 * @param ks The new accelerator key of the value list action
	 */
	public void setAccelerator(KeyStroke ks) {
		putValue(ACCELERATOR_KEY, ks);
	}

	/**
	 * Returns the accelerator key of the value list action
	 * 
	 * @return The accelerator key of the value list action
	 */
	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(ACCELERATOR_KEY);
	}

	/**
	 * Sets the icon of the value list action
	 * 
	 * @param icon The new icon of the value list action
	 */
	public void setIcon(Icon icon) {
		putValue(SMALL_ICON, icon);
	}

	/**
	 * Returns the icon of the value list action
	 * 
	 * @return The icon of the value list action
	 */
	public Icon getIcon() {
		return (Icon) getValue(SMALL_ICON);
	}

	/**
	 * Sets the short description of the value list action
	 * 
	 * @param description The new short description of the value list action
	 */
	public void setShortDescription(String description) {
		putValue(SHORT_DESCRIPTION, description);
	}

	/**
	 * Returns the short description of the value list action
	 * 
	 * @return The short description of the value list action
	 */
	public String getShortDescription() {
		return (String) getValue(SHORT_DESCRIPTION);
	}

	/**
	 * Returns the underlying f4 configuration used for this value list action
	 * item
	 * 
	 * @return F4Configuration the f4 configuration
	 */
	public F4Configuration getF4Configuration() {
		return f4Configuration;
	}

	/**
	 * Sets the underlying f4 configuration used for this value list action item
	 * 
	 * @param f4c The new f4 configuration for this value list action item
	 */
	public void setF4Configuration(F4Configuration f4c) {
		f4Configuration = f4c;
		// A null configuration clears the field but leaves the earlier name, tooltip and icon on
		// the action.
		if (f4c == null) {
			return;
		}
		setF4Name(f4c.getF4Name());
		String uiName = f4c.getUiName();
		// Missing UI name and tooltip fall back to resource bundle texts, and a missing icon falls
		// back to the standard help icon.
		uiName = uiName != null ? uiName : BabelMessage.createString(RB + "VALUELIST", new Object[0]);
		setName(uiName);
		String qiText = f4c.getToolTip();
		qiText = qiText != null ? qiText : BabelMessage.createString(RB + "QI_VALUELIST", new Object[0]);
		setShortDescription(qiText);
		Icon icon = f4c.getIcon();
		if (icon == null) {
			setIcon(ToolkitIcons.PERSONAL_HELP.getImageIcon());
		} else {
			setIcon(icon);
		}
	}

	/**
	 * Returns the Frame that is the main window wrapper for the Box
	 * 
	 * @return The Frame of application
	 */
	public Frame findFrame() {
		Frame applFrame = null;
		// Returns null when the input box is not inside a Frame, for example when it is placed in
		// a dialog that has no frame ancestor.
		Container c = SwingUtilities.getAncestorOfClass(Frame.class, (Component) ibox);
		if (c instanceof Frame) {
			applFrame = (Frame) c;
		}
		return applFrame;
	}

	/**
	 * Returns the InputBox which belongs to the Action
	 * 
	 * @return The InputBox which points to the Action
	 */
	public InputBox getInputBox() {
		return ibox;
	}

	/**
	 * Sets the InputBox which belongs to the Action
	 * 
	 * @param box The new InputBox belonging to the Action
	 */
	public void setInputBox(InputBox box) {
		ibox = box;
	}
}
