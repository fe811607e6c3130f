/*
 * Shows the condition's variable declaration container in an editable panel and keeps a property
 * set of variable bindings in step with it. setController must run before CreatePartControl,
 * because both the panel setup and the listener reach the model document through the workspace
 * controller. When an element is added, deleted, renamed or has its multiline attribute changed,
 * the inner listener regenerates the bindings from the container and pushes them to the property
 * view. A rename also sends a refresh object to the condition editor. Update copies edited values
 * from the property view back into the same set.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorBusinessObject;
import com.sap.aii.ib.gui.condition.freetexteditor.utils.ConditionUICentral;
import com.sap.aii.ib.gui.container.ContainerPanel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.ib.gui.container.DefaultContainerUIListener;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;

public class ConditionEditorContainerView implements TileViewPart {

	/**
	 * Bindings shared by Update, which writes values into it, and the listener, which regenerates
	 * it and sends it to the property view; replaced by an empty set when the data manager
	 * supplies none.
	 */
	private PropertySet propertySet = null;

	private ContainerPanel panel;

	private TileController wrkSpace;
	/**
	 * Name captured by vetoAttributeChange just before a rename, so that AttributeChanged can
	 * still find the property stored under the old name.
	 */
	private String oldContainerElement;
	/**
	 * Declaration container shown in the panel and used as the source whenever bindings are
	 * regenerated.
	 */
	private Container cont;

	/**
	 * Registers four element categories with their type agent class names and attaches the XI
	 * document. It then loads the declaration container; a reflection failure during refresh is
	 * only printed, and the panel is returned anyway.
	 */
	public Component CreatePartControl(Object editor) {

		panel = new ContainerPanel();
		panel.enableMultilineColumn(false);
		panel.setParamFilter(false);
		panel.setSymbols(false);
		panel.setCustomisedCategoryColumn(true);
		panel.setSymbols(true);
		panel.addCategory("DXSDSIMP", "com.sap.aii.ib.gui.container.typeAgents.SimpleContainerTypeAgent", null); //$NON-NLS-1$ //$NON-NLS-2$
		panel.addCategory("DAGENT", "com.sap.aii.ib.gui.container.typeAgents.SimpleContainerTypeAgent", null); //$NON-NLS-1$ //$NON-NLS-2$
		panel.addCategory("DRECEIVER", "com.sap.aii.ib.gui.container.typeAgents.SimpleContainerTypeAgent", null); //$NON-NLS-1$ //$NON-NLS-2$
		panel.addCategory("DXILINK", "com.sap.aii.ibrep.gui.container.AbstractInteContainerTypeAgent", null); //$NON-NLS-1$ //$NON-NLS-2$
		// The panel gets a document only when the business object's document is an XiDocument.
		if (((ConditionEditorBusinessObject) wrkSpace.getModelDocument()).getDocument() instanceof XiDocument) {
			panel.setDocument(((XiDocument) ((ConditionEditorBusinessObject) wrkSpace.getModelDocument()).getDocument()));
		}

		panel.removeAction(ContainerUIglobals.FILTER_ACTION);
		panel.enableMultilineColumn(true);
		panel.init();
		panel.setContainerEditable(true);

		panel.addListener(new ContainerViewListener());

		cont = ((ConditionEditorBusinessObject) wrkSpace.getModelDocument()).getCondition().getDataManager()
				.getVariableDeclaration();
		propertySet = ((ConditionEditorBusinessObject) wrkSpace.getModelDocument()).getCondition().getDataManager()
				.getVariableBinding();
		// The empty fallback gives later lookups and regeneration an object to work on.
		if (propertySet == null) {
			propertySet = new PropertySet();
		}
		try {
			panel.refresh(cont, true);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return panel;
	}

	public void setController(TileController workspace) {
		wrkSpace = workspace;

	}

	/**
	 * Copies the values of the properties changed in the property view into the
	 * local property set.
	 */

	public void Update(String srcId, int srcType, Object state) {
		// Only states sent by the property view are handled; each incoming property is matched by
		// name, so the local set is expected to hold every name the view sends.
		if (srcId.equals(ConditionUICentral.PROP_VIEW_ID)) {
			PropertySet newPropertyset = (PropertySet) state;
			Iterator itr = newPropertyset.getIterator();
			while (itr.hasNext()) {
				Property newprop = (Property) itr.next();
				Property oldprop = propertySet.getProperty(newprop.getName());
				oldprop.setValue(newprop.getValue());

			}

		}
	}

	public void onClose() {
	}

	public void beforeSave() {

		panel.getContainer();
		((ConditionEditorBusinessObject) wrkSpace.getModelDocument()).getCondition();
	}

	public void Refresh() {

	}

	public Object getStateForContext(String context) {
		return null;
	}

	public void afterSave() {

	}

	public void gotFocus() {
		panel.gotFocus();
	}

	public void lostFocus() {

	}

	public Component getFocusableComponent() {
		return null;
	}

	public void keyActionPerformed(String actionid, ActionEvent e) {

	}

	/**
	 * Every structural change regenerates the bindings from the container and sends them to the
	 * property view with source type 2 and false as the last argument.
	 */
	private class ContainerViewListener extends DefaultContainerUIListener {

		@Override
		public boolean isElementEditable(ContainerElement ele) {
			// Only elements owned directly by the panel's container are editable; elements owned
			// by any other container stay read-only.
			if (ele.getOwner().equals(panel.getContainer())) {
				return true;
			}
			return false;
		}

		@Override
		public void displayWhereusedList(ContainerElement ele) {

			if (ele != null) {
				// Passes the chosen element to the active editor under the container view id; a
				// null element is ignored.
				wrkSpace.updateActiveEditor(ConditionUICentral.CONTAINER_VIEW_ID,ele);
			}

		}

		@Override
		public boolean vetoAttributeChange(String attribute, ContainerElement ele, Object value) {
			// Never vetoes; it only records the current name before an ONAME change, because by
			// the time AttributeChanged runs the element already carries the new name.
			if (attribute.equalsIgnoreCase("ONAME")) {
				oldContainerElement = ele.getName();
			}
			return false;
		}

		@Override
		public void AttributeChanged(String attribute, ContainerElement ele, Object value) {
			if (attribute.equalsIgnoreCase("ONAME")) {
				// value is new name
				// ele.name is changed now.
				String oldVal = null;
				// With no recorded old name there is nothing to rename, so neither the bindings
				// nor the condition editor are touched.
				if (oldContainerElement == null || oldContainerElement.length() == 0)
					return;
				else
					oldVal = oldContainerElement;
				String newVal = value.toString();
				// To change the property window
				Property prop = propertySet.getProperty(oldVal);
				if (prop != null && newVal != null) {
					prop.setName(newVal + "");
				}

				try {
					PropertyFactory.generateBinding(propertySet, cont);
				} catch (PropertyException e) {
					e.printStackTrace();
				}

				wrkSpace.updateView(ConditionUICentral.PROP_VIEW_ID,ConditionUICentral.CONTAINER_VIEW_ID, 2, propertySet,false);

				Condition condition = ((ConditionEditorBusinessObject) wrkSpace.getModelDocument()).getCondition();
				// The condition's tokens, the old name and the new name are wrapped in a refresh
				// object and sent to the condition editor.
				IConditionRefreshObject obj = new ConditionStringRefreshObject(condition.getTokens(),
						oldContainerElement, (String) value);
				wrkSpace.updateEditor(ConditionUICentral.CONDITION_EDITOR_ID,
						ConditionUICentral.CONTAINER_VIEW_ID, obj, false);

			} else if (attribute.equalsIgnoreCase("OMULTILINE")) {
				try {
					PropertyFactory.generateBinding(propertySet, cont);
				} catch (PropertyException e) {
					e.printStackTrace();
				}

				wrkSpace.updateView(ConditionUICentral.PROP_VIEW_ID,ConditionUICentral.CONTAINER_VIEW_ID, 2, propertySet,false);
			}

		}

		@Override
		public void elementAdded(ContainerElement ele) {
			try {
				PropertyFactory.generateBinding(propertySet, cont);
			} catch (PropertyException e) {
				e.printStackTrace();
			}

			wrkSpace.updateView(ConditionUICentral.PROP_VIEW_ID,ConditionUICentral.CONTAINER_VIEW_ID, 2, propertySet,false);

		}

		@Override
		public void elementrDeleted(String name) {
			// To change the property window

			try {
				PropertyFactory.generateBinding(propertySet, cont);
			} catch (PropertyException e) {
				e.printStackTrace();
			}
			wrkSpace.updateView(ConditionUICentral.PROP_VIEW_ID,ConditionUICentral.CONTAINER_VIEW_ID, 2, propertySet,false);

		}

		@Override
		public void errorOccured(Message msg, Throwable e) {
			// Wraps the message as a single error-level check message and sends it to the message
			// log view under the condition editor id, passing true where the other updates pass
			// false.
			CheckResult result = new CheckResult();
			CheckMessage cmsg = new CheckMessage(msg);
			cmsg.setSeverity(Level.ERROR);
			result.append(cmsg);
			wrkSpace.updateView(ConditionUICentral.MSG_LOG_VIEW_ID,ConditionUICentral.CONDITION_EDITOR_ID, 2, result, true);
		}

	}

}
