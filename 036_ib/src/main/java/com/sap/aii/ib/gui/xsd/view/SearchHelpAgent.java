/*
 * Lets one cell of an XSD tree table show and edit one part of the cell's object reference: the
 * name, the namespace or the SWCV. The table uses it as a property-line agent that supplies an
 * editor and a renderer and checks drops. The constructor builds an input box that can't be typed
 * into and gives it F4 actions based on the cell's search help description and reference. Edits
 * come back through the editor's value change event, where propertyChange rebuilds the cell's key.
 * Every edit path ends by asking the agent listener to stop cell editing, and editor modifications
 * are passed on to this agent's own listeners.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTSearchHelpDescription;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.RB_F4;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ClearAction;
import com.sap.aii.ib.gui.shelp.HelpService;
import com.sap.aii.ib.gui.shelp.HelpServiceProvider;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.KeyStroke;

public class SearchHelpAgent implements IPropertyLineAgent, ModificationListener,
		PropertyChangeListener {
	/**
	 * These select which reference part the agent handles. getElementName also passes the same
	 * number on as a key element index when it looks up the type's label.
	 */
	public static int REF_NAME = 0;
	public static int REF_NAMESPACE = 1;
	public static int REF_SWCV = 2;

	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

	protected IAgentListener agentListener;

	protected BasicTfInputBox editor = null;

	protected BasicTfInputBox renderer = null;

	protected XsdTreeTable table;

	protected JLabel tmpRenderer;

	protected XsTCell aCell;

	/**
	 * Holds one of REF_NAME, REF_NAMESPACE or REF_SWCV, and decides which key part getValue reads
	 * and propertyChange writes.
	 */
	protected int element;

	/**
	 * Holds the last value taken from the editor. getValue does not read it; it derives its result
	 * from the cell's reference instead.
	 */
	protected Object value = null;

	protected ActionListener actionListener;

	/**
	 * Holds the listeners registered on this agent, which valueModified notifies.
	 */
	protected ModificationSupport modSupport;

	public SearchHelpAgent(Object initialValue, int element, XsdTreeTable table) {
		aCell = (XsTCell) initialValue;
		value = aCell.getValue();
		this.element = element;
		this.table = table;
		editor = new BasicTfInputBox();
		renderer = new BasicTfInputBox();

		tmpRenderer = Guitilities.createLabel();

		// Text can't be typed, so values arrive only through the F4 actions, drops and resets.
		editor.setFieldEditingEnabled(false);
		editor.setSearchHelpEnabled(true);
		editor.setSearchHelpButtonPermanent(true);
		editor.setUpdateStrategy(1);
		// Removes the box's default helps so that only the actions added below are offered.
		editor.removeAllF4Helps();
		XsTSearchHelpDescription shDescription = aCell.getSearchHelp();
		XiReference ref = aCell.getXiReference();

		// The search help action becomes the default action, but only when the cell has a search
		// help description to query with.
		if (shDescription != null) {
			editor
					.addF4Action(new CellSearchHelpAction(editor, aCell,
							element, table), true);
		}
		// Only the name element can drop the whole reference; the namespace element gets only the
		// element reset.
		if (element == REF_NAME) {
			editor.addF4Action(new ResetRefAction(editor), false);
		}
		// The reset label comes from the search help's type, or else from the referenced object's
		// type. If neither exists, there is no type to label or search, so the help button is
		// turned off.
		if (element == REF_NAME || element == REF_NAMESPACE) {
			if (shDescription != null) {
				String elementName = getElementName(aCell
						.getSearchHelp().getTypeId(), element);

				editor.addF4Action(new ResetElementAction(
						editor, elementName), false);
			} else if (ref != null) {
				String elementName = getElementName(ref.getTypeId(),
						element);
				editor.addF4Action(new ResetElementAction(
						editor, elementName), false);
			} else {
				editor.setSearchHelpEnabled(false);
			}
		}

		renderer.setSearchHelpEnabled(true);
		renderer.setFieldEditingEnabled(false);
		renderer.setSearchHelpButtonPermanent(true);
		actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchHelpAgent.this.handleAction(e);
			}
		};
		modSupport = new ModificationSupport();
	}

	public int getPropertyType() {
		return 4;
	}

	public int getPropertyDisplayStyle() {
		return -1;
	}

	public int getMultilineType() {
		return -1;
	}

	/**
	 * Reads the displayed value from the cell's current reference, so it reflects changes the
	 * actions made. It returns null when there is no reference.
	 */
	public Object getValue() {
		Object rval = null;
		XiReference ref = aCell.getXiReference();
		if (ref != null) {
			if (element == REF_NAME) {
				rval = ref.getKey().getName();
			} else if (element == REF_NAMESPACE) {
				rval = ref.getKey().getNamespace();
			} else if (element == REF_SWCV) {
				rval = ref.getContext().toString();
			}
		}
		return rval;
	}

	public Color getPropertyLineColor() {
		return Color.blue;
	}

	public Component getPropertyEditor() {
		// The listeners are removed while the stored value is loaded, so loading doesn't run
		// propertyChange or valueModified, which would rewrite the key and stop editing. Adding
		// them back afterwards keeps each listener registered only once, however often this is
		// called.
		editor.removeModificationListener(this);
		editor.removePropertyChangeListener("value", this);
		editor.setValue(getValue());
		editor.addModificationListener(this);
		editor.addPropertyChangeListener("value", this);
		return editor;
	}

	/**
	 * Editable name and namespace cells get the input box with its permanent help button. All
	 * other cases, SWCV included, are drawn as a plain label.
	 */
	public Component getPropertyRenderer() {
		if ((element == REF_NAME || element == REF_NAMESPACE)
				&& aCell.isEditable()) {
			renderer.setValue(getValue());
			return renderer;
		} else {
			tmpRenderer.setText((String) getValue());
			return tmpRenderer;
		}
	}

	public IAgentListener getAgentListener() {
		return this.agentListener;
	}

	public void setAgentListener(IAgentListener l) {
		this.agentListener = l;
	}

	public void setInitialValue(Object val) {
		value = val;
	}

	/**
	 * Accepts only a Link whose type fits this element: the search help's type for the name, or
	 * the namespace type for the namespace. It then asks the query service whether the dropped key
	 * is among the search help's results. The answer is false if the cell is read-only, has no
	 * search help description, or the query fails.
	 */
	public boolean canDrop(Object obj) {
		if (!aCell.isEditable()) {
			return false;
		}
		boolean rvalue = false;
		if (obj instanceof Link) {
			Link aLink = (Link) obj;
			XsTSearchHelpDescription shd = aCell.getSearchHelp();
			if (shd == null) {
				return false;
			}
			XiTypeId typeId = shd.getTypeId();
			if (element == REF_NAME && !typeId.equals(aLink.getTypeId())) {
				return false;
			} else if (element == REF_NAMESPACE
					&& !XiTypeId.NAMESPACE.equals(aLink.getTypeId())) {
				return false;
			}

			try {
				QueryContext[] qctxs = shd.getContexts();
				QueryCondition[] qConditions = shd.getConditions();
				Query query = Query.getInstance();
				SingleValueCondition objectCondition = new SingleValueCondition("QA_KEY_RESTRICTION",
						aLink.getKey());
				ComplexQueryCondition cqc = new ComplexQueryCondition(new QueryCondition[] { objectCondition });
				// Each search help condition is added once for every key it has other than
				// QA_KEY_RESTRICTION. A condition whose only key is QA_KEY_RESTRICTION is
				// therefore left out, and the dropped key's own restriction is the only one of
				// that kind.
				for (QueryCondition qc : qConditions) {
					List keys = qc.getKeys();
					for (Iterator i = keys.iterator(); i.hasNext();) {
						String s = (String) i.next();
						if ("QA_KEY_RESTRICTION".equals(s)) {
							continue;
						}
						cqc.addQueryCondition(qc);
					}
				}
				// Only the first query context is used, so the description must supply at least
				// one.
				rvalue = query.resultObjectExists(new XiTypeId[] { aLink.getTypeId() }, qctxs[0], cqc);

				if (!rvalue) {
					// kein Eintrag im Suchhilfe gefunden -->display message
					String title = new BabelMessage(
							RB_XSDTREETABLE + "DROP_REF_MSG_TITLE", new Object[0]).toString();
					IExecutionContext ectx = table.getExecutionContext();
					Message msg = new BabelMessage(
							RB_XSDTREETABLE + "DROP_REF_NOT_ALLOWED",
							new Object[] { aLink.getKey() });
					IBMessages.showWarning(ectx.getDialogOwner(), title, msg);
				}
			} catch (QueryServiceException e) {
				table
						.showException(
								e,
								BabelMessage
										.createString(RB_XSDTREETABLE
												+ "CHECK_DROP_MSG_TITLE", new Object[0]));
			} catch (ResourceException e) {
				table
						.showException(
								e,
								BabelMessage
										.createString(RB_XSDTREETABLE
												+ "CHECK_DROP_MSG_TITLE", new Object[0]));
			} catch (UserAuthorizationException e) {
				table
						.showException(
								e,
								BabelMessage
										.createString(RB_XSDTREETABLE
												+ "CHECK_DROP_MSG_TITLE", new Object[0]));
			}
		}
		return rvalue;
	}

	/**
	 * The object is cast to Link before any type check, so it must be a Link. A dropped reference
	 * sets the cell's key directly; a dropped namespace only puts its first key element, the
	 * namespace name, into the editor.
	 */
	public void drop(Object obj) {
		Link lnk = (Link) obj;
		XiKey key = lnk.getKey();
		if ((obj instanceof XiReference)) {
			aCell.setReference(key);
			editor.setValue(lnk);
		} else if (obj instanceof Namespace) {
			String name = ((Namespace) obj).getKey().getKeyElement(0);

			editor.setValue(name);
		}
		agentListener.stopCellEditing();
	}


	public void keyActionPerformed(String actionid) {
		// nothing to do
	}

	/**
	 * Rebuilds the cell's key when the editor value is a String, or when it is null while a
	 * reference exists. Other values, such as the XiReference the search help action sets, go
	 * straight to stopCellEditing, because that action has already set the cell's key.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		value = editor.getValue();
		if (value instanceof String||(value==null&&aCell.getXiReference()!=null)) {
			XsTSearchHelpDescription shd = aCell.getSearchHelp();
			XiReference oldRef = aCell.getXiReference();
			XiKey key = null;
			// With no old reference, the key starts empty under the search help's type, so this
			// path needs a search help description.
			if (oldRef == null) {
				key = XiKey.getNameInstance(shd.getTypeId(), null, null);
			} else {
				key = oldRef.getKey();
			}
			// Only the handled part of the key is replaced. For example, name "A" in namespace
			// "urn:x" with element REF_NAMESPACE and value "urn:y" becomes name "A" in namespace
			// "urn:y".
			if (element == REF_NAME) {
				key = XiKey.getNameInstance(key.getTypeId(), (String) value, key
						.getNamespace());
				aCell.setReference(key);
			} else if (element == REF_NAMESPACE) {
				key = XiKey.getNameInstance(key.getTypeId(), key.getName(),
						(String) value);
				aCell.setReference(key);
			} else if (element == REF_SWCV) {
				//TODO what to do when element == REF_SWCV ??
			}
			
			if(ReferenceUtil.isKeyEmpty(aCell.getXiReference())){
				//reset if we really have an empty key - it would cause a validation error otherwise
				aCell.setReference(null);
				aCell.setValue(null);
			}
		}
		agentListener.stopCellEditing();
	}


	public void handleAction(ActionEvent e) {
		value = editor.getValue();
		agentListener.stopCellEditing();
	}

	public void setFieldEditingEnabled(boolean b) {
		editor.setFieldEditingEnabled(b);
	}

	public synchronized void addModificationListener(ModificationListener l) {
		modSupport.addModificationListener(l);
	}

	public synchronized void removeModificationListener(ModificationListener l) {
		modSupport.removeModificationListener(l);
	}


	/**
	 * Fires the editor's modification again to this agent's listeners, with the editor as the
	 * source.
	 */
	public void valueModified(ModificationEvent e) {
		modSupport.fireValueModified(editor);
	}

	/**
	 * Asks the type service for the label of the key element at index element of the given type.
	 * For example, REF_NAMESPACE gives the label of key element 1.
	 */
	public static String getElementName(XiTypeId typeId, int element) {
		return TypeServiceProvider.getTypeService().getTypeInformation(typeId).getKeyElementLabel(element)
				.toString();
	}

	/**
	 * An F4 action that opens a value list for the cell and writes the chosen object into both the
	 * cell and the input box. It is static, so it works on the cell, element and table passed to
	 * it rather than on the agent.
	 */
	private static class CellSearchHelpAction extends ValueListAction {

        private static final long serialVersionUID = 42L;
        private static final String KEY_RESTRICTION = RB_F4.KEY_RESTRICTION.toString();
        
		private XsTCell aCell;

		private int element;

		private XsdTreeTable table;

		public CellSearchHelpAction(InputBox ibox, XsTCell aCell, int element,
				XsdTreeTable table) {
			this.ibox = ibox;
			this.aCell = aCell;
			this.element = element;
			this.table = table;
			setF4Name("searchHelp");
			setIcon(ToolkitIcons.PERSONAL_HELP);
			setName(BabelMessage.createString(
					RB_XSDTREETABLE + "SEARCH_HELP_NAME", new Object[0]));
			setShortDescription(BabelMessage.createString(
					RB_XSDTREETABLE + "SEARCH_HELP_QUICKINFO", new Object[0]));
			setAccelerator(KeyStroke
					.getKeyStroke(KeyEvent.VK_F4, 0));
		}

		/**
		 * Does nothing when there is no search help description, and nothing for the SWCV element.
		 */
		public void executeF4Help() {
			XsTSearchHelpDescription shd = aCell.getSearchHelp();
			if (shd != null) {
				if (element == REF_NAME) {
					XiTypeId typeId = shd.getTypeId();
					QueryContext[] qctxs = shd.getContexts();
					QueryCondition[] conditions = shd.getConditions();
					Object result = null;
					
					// When the reference already has a namespace, the conditions are copied into
					// an array one element longer and a NAMESPACE condition is appended, so the
					// list shows only objects in that namespace. Two conditions plus namespace
					// "urn:x" become three.
					XiReference aref = aCell.getXiReference();
                    if (aref != null) {
                        String nspString = aref.getKey().getNamespace();
                        if(!StringUtil.isStringEmpty(nspString)) {
                            SingleValueCondition nspCondition = new SingleValueCondition("NAMESPACE", nspString);
                            QueryCondition[]  tmp = new QueryCondition[conditions.length +1];
                            for(int i = 0; i < conditions.length; i++) {
                                tmp[i] = conditions[i];
                            }
                            conditions = tmp;
                            conditions[conditions.length - 1] = nspCondition;
                        }
                    }
					
					// Configures the search help registered for the type with the dialog owner,
					// the first query context and the conditions.
					try {
						AbstractSearchHelp searchHelp = SearchHelpProvider
								.getSearchHelp(typeId);
						SearchHelpUtilities.configureSearchHelp(searchHelp,
								table.getExecutionContext().getDialogOwner(),
								qctxs[0], conditions);

						ISearchCondition[] scs = searchHelp
								.getUsedConditions();

						//Typnamen der Suchhilfe umbenennen
						for (ISearchCondition sc : scs) {
							if ("QA_KEY_RESTRICTION"
									.equals(sc.getAttributeId())) {
								sc.setAttributeCaption(KEY_RESTRICTION);
							}
						}

						result = searchHelp.getValue();
					} catch (TypeNotRegisteredException tnre) {
						HelpService helpService = HelpServiceProvider
								.getHelpService(typeId);
						helpService.setExecutionContext(table
								.getExecutionContext());
						helpService.setQueryContext(qctxs[0]);
						result = helpService.getValue();
					}
					// Only an XiItem result changes anything, and its link is cast to XiReference.
					if (result instanceof XiItem) {
						XiReference ref = (XiReference) (((XiItem) result)
								.getLink());
						aCell.setReference(ref.getKey());
						ibox.setValue(ref);
					}
				} else if (element == REF_NAMESPACE) {
					XiTypeId typeId = XiTypeId.NAMESPACE;
					QueryContext[] qctxs = shd.getContexts();
					QueryCondition[] conditions = new QueryCondition[0];
					Object result = null;
					try {
						AbstractSearchHelp searchHelp = SearchHelpProvider
								.getSearchHelp(typeId);
						SearchHelpUtilities.configureSearchHelp(searchHelp,
								table.getExecutionContext().getDialogOwner(),
								qctxs[0], conditions);
						result = searchHelp.getValue();
					} catch (TypeNotRegisteredException tnre) {
						HelpService helpService = HelpServiceProvider
								.getHelpService(typeId);
						helpService.setExecutionContext(table
								.getExecutionContext());
						helpService.setQueryContext(qctxs[0]);
						result = helpService.getValue();
					}
					// The chosen namespace replaces only the namespace part of the key. The key
					// keeps the search help's type and the old name, or "" if there was no
					// reference. For example, old name "A" and chosen "urn:y" give name "A" in
					// namespace "urn:y".
					if (result instanceof XiItem) {
						XiReference oldRef = aCell.getXiReference();
						String name = "";
						if (oldRef != null) {
							name = oldRef.getKey().getName();
						}
						Link link = (((XiItem) result).getLink());
						XiKey key = link.getKey();
						key = XiKey
								.getNameInstance(shd.getTypeId(), name, key
										.getKeyElement(0));
						// The box receives a reference that carries the item's software component,
						// while the cell stores only the key.
						XiReference aref = XiReference.Factory.getInstance(
								key, link.getSwc());
						aCell.setReference(key);
						ibox.setValue(aref);
					}

				} else if (element == REF_SWCV) {
				}
			}
		}

		public void actionPerformed(ActionEvent event) {
			executeF4Help();
		}
	}

	/**
	 * An inner class, so it can reach the agent's cell, editor and listener. It removes the whole
	 * reference, not just the element shown.
	 */
	private class ResetRefAction extends ClearAction{

        private static final long serialVersionUID = 42L;

        public ResetRefAction(InputBox ibox) {
			super(ibox);
			setName(BabelMessage.createString(
					RB_XSDTREETABLE + "DEL_REF_NAME", new Object[0]));
			setShortDescription(BabelMessage.createString(
					RB_XSDTREETABLE + "DEL_REF_QUICKINFO", new Object[0]));
		}

		public boolean isEnabled() {
			return true;
		}

		/**
		 * Clears the reference first, so if the editor's null value reaches propertyChange there
		 * is no reference left and the key rebuild is skipped.
		 */
		public void actionPerformed(ActionEvent event) {
			aCell.setReference(null);
			editor.setValue(null);
			agentListener.stopCellEditing();
		}
	}

	/**
	 * Empties only the input box and does not touch the cell directly. propertyChange treats a
	 * null editor value with an existing reference as clearing this agent's part of the key.
	 */
	public class ResetElementAction extends ClearAction {

        private static final long serialVersionUID = 42L;
        
		protected String elementName;

		/**
		 * Passes a null input box to the two-argument constructor.
		 */
		public ResetElementAction(String elementName) {
			this(null, elementName);
		}

		public ResetElementAction(InputBox ibox, String elementName) {
			super(ibox);
			setName(BabelMessage.createString(
					RB_XSDTREETABLE + "DEL_REF_ELEM_NAME",
					new Object[] { elementName }));
			setShortDescription(BabelMessage.createString(
					RB_XSDTREETABLE + "DEL_REF_ELEM_QUICKINFO",
					new Object[] { elementName }));
		}

		public boolean isEnabled() {
			return true;
		}

		public void actionPerformed(ActionEvent event) {
			ibox.setValue(null);
			agentListener.stopCellEditing();
		}
	}



}
