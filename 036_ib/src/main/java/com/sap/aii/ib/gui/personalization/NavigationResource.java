/*
 * Keeps navigation personalization: a boolean property for root-stack recovery, one for the editor
 * link, a map from client or tree id to a saved root stack of strings, and a list of hidden cards.
 * decodeXML reads the properties and then the "list" elements of type rootStack or hiddenCards,
 * and encodeXML writes them back, with root stacks written only while recovery is enabled.
 * getRootStack and setRootStack also act only while recovery is enabled, and reset restores
 * recovery on and editor link off. A lazily built NavigationCustomizer shows one checkbox for the
 * recovery flag and listens to this resource's property changes to stay in step. Java
 * serialization is refused in both directions.
 */
package com.sap.aii.ib.gui.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer;
import com.sap.aii.utilxi.swing.framework.personalization.PropertyResource;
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
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 
 * Personalization resource for navigation settings: root stack recovery,
 * editor link and hidden cards.
 * 
 */
public class NavigationResource extends PropertyResource implements ICustomizedResource, Serializable {

	/**
	 * Reported by getCurrentVersion.
	 */
	private static final String MY_VERSION = "3";
	/**
	 * Same prefix as RB_pers.RB; a key appended to it forms the full message key.
	 */
	private static final String RB = "com.sap.aii.ib.gui.personalization.rb_pers.";

	/**
	 * Both flags are stored as the strings "true" or "false" through setProperty and read back
	 * with getBooleanProperty.
	 */
	public static final String PROP_ROOT_RECOVERAGE = "root_recoverage";
	public static final String PROP_NAVIGATION_EDITOR_LINK = "navigation_editor_link";
	/**
	 * ClassLogger.
	 */
	protected static final Logger log = Logger.getLogger(NavigationResource.class.getName());
	private static final long serialVersionUID = 42L;

	/**
	 * Created on the first getCustomizer call and reused afterwards.
	 */
	protected IResourceCustomizer customizer = null;
	/**
	 * Maps a client or tree id to its stack array; reset and resetRootStack() replace the map
	 * rather than clearing it.
	 */
	private HashMap rootMap = new HashMap();
	/**
	 * Stays null until a hiddenCards list is decoded or getHiddenCardsList is called.
	 */
	private StringList hiddenCards;

	public void applySettings() {
	}

	/**
	 * Properties are decoded before the list elements.
	 */
	public void decodeXML(XElement el, String version) {
		super.decodeProperties(getProperties(), el, version);
		decodeRootStack(el);
	}

	/**
	 * Every "list" element must carry a type attribute, because its value is compared directly;
	 * rootStack and hiddenCards are the only types it uses. A later list for the same client
	 * replaces the earlier stack, and a later hiddenCards list replaces the whole hidden-cards
	 * list.
	 */
	private void decodeRootStack(XElement el) {
		XElement[] lists = XDOMHelper.selectSubElements(el, "list");
		if (lists != null) {
			for (int i = 0; i < lists.length; i++) {
				String listType = lists[i].getAttributeValue("type");
				String client = lists[i].getAttributeValue("client");
				boolean read = false;
				if (listType.equals("rootStack")) {
					StringList stack = new StringList();
					stack.decode(lists[i]);
					read = true;
					// Stacks with no client or no entries are dropped; a list with client "t1" and
					// two entries becomes the mapping "t1" to a two-element array.
					if (client != null && stack.size() > 0) {
						rootMap.put(client, stack.toArray(new String[0]));
					}
				} else if (listType.equals("hiddenCards")) {
					hiddenCards = new StringList();
					hiddenCards.decode(lists[i]);
					read = true;
				}
				if (read) {
					// One event per recognized list is fired later on the Swing event thread, so
					// the registered customizer refreshes its checkbox after decoding.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							getPropertyChangeSupport().firePropertyChange(
									new PropertyChangeEvent(NavigationResource.this, "root changed", "old", "new"));
						}

					});
				}
			}
			// Runs whenever any list element exists, even if none had a known type.
			setDefault(false);
		}

	}

	public void encodeXML(XMLStream xmlStream) {
		super.encodeProperties(getProperties(), xmlStream);

		// Encode all stacks if root stack recovery is enabled
		if (isEnabledRootStack()) {
			Set keySet = rootMap.keySet();
			if (!keySet.isEmpty()) {
				Iterator it = keySet.iterator();
				while (it.hasNext()) {
					String client = (String) it.next();
					String[] stack = (String[]) rootMap.get(client);
					StringList tList = new StringList(Arrays.asList(stack));
					// The key is written as the client attribute so decodeRootStack can rebuild
					// the same map entry.
					tList.encode(client, "rootStack", xmlStream);
				}
			}
		}
		// Hidden cards are written whether or not recovery is enabled; an empty list writes no
		// element.
		getHiddenCardsList().encode("all", "hiddenCards", xmlStream);
	}

	/**
	 * Get a customizer component.
	 * @param owner Parent panel
	 */
	public IResourceCustomizer getCustomizer(JPanel owner) {
		// The customizer is registered as a property listener so the events from decodeRootStack
		// update it; only the first call's owner is used.
		if (customizer == null) {
			customizer = new NavigationCustomizer(owner, this);
			getPropertyChangeSupport().addPropertyChangeListener((PropertyChangeListener) customizer);
		}
		return customizer;
	}

	public boolean isVisible() {
		return true;
	}

	public float getOrder() {
		return 10.0f;
	}

	public String getName() {
		return "NavigationResource";
	}

	public String getCurrentVersion() {
		return (MY_VERSION);
	}

	public PresentationSet getPresentationSet() {
		return new PresentationSet(null, new BabelMessage(RB + "NAVIGATION_RESOURCE", new Object[0]), null,
				new BabelMessage(RB + "TOOL_NAVIGATION_RESOURCE", new Object[0]));
	}

	public int getScope() {
		return 1;
	}

	public boolean isApplicable() {
		return true;
	}

	/**
	 * Returns null when recovery is disabled or no stack is stored for the id; otherwise the
	 * caller gets the stored array itself.
	 */
	public String[] getRootStack(String treeId) {
		if (isEnabledRootStack()) {
			String[] st = (String[]) rootMap.get(treeId);
			return (String[]) rootMap.get(treeId);
		}
		return null;
	}

	/**
	 * Removes the entry even while recovery is disabled.
	 */
	public void resetRootStack(String treeId) {
		rootMap.remove(treeId);
	}

	public void resetRootStack() {
		rootMap = new HashMap();
	}

	public boolean isRootStackEmpty() {

		return rootMap == null ? true : rootMap.size() == 0;
	}

	public StringList getHiddenCardsList() {

		if (hiddenCards == null) {
			hiddenCards = new StringList();
		}

		return hiddenCards;
	}

	public void resetHiddenCards() {
		hiddenCards = new StringList();
	}

	public boolean isEnabledRootStack() {
		return getBooleanProperty(PROP_ROOT_RECOVERAGE);
	}

	public boolean isEditorLinkEnabled() {
		return getBooleanProperty(PROP_NAVIGATION_EDITOR_LINK);
	}

	/**
	 * When withNotification is false, the defaults are set with notification switched off; it is
	 * turned back on before setDefault(true) and fireReset run.
	 */
	public void reset(boolean withNotification) {
		super.reset(withNotification);
		setEnableNotification(withNotification);
		rootMap = new java.util.HashMap();
		setEnableRootStack(true); 
		setEnableEditorLink(false);
		resetHiddenCards();
		setEnableNotification(true);
		setDefault(true);
		fireReset(this);
	}

	public void setEnableRootStack(boolean state) {
		setProperty(PROP_ROOT_RECOVERAGE, String.valueOf(state));
	}

	public void setEnableEditorLink(boolean state) {
		setProperty(PROP_NAVIGATION_EDITOR_LINK, String.valueOf(state));
	}

	/**
	 * Ignored while recovery is disabled; a stored stack marks the resource as no longer default.
	 */
	public void setRootStack(String treeId, String[] rootStack) {
		if (isEnabledRootStack()) {
			rootMap.put(treeId, rootStack);
			setDefault(false);
		}
	}

	/**
	 * Just make the NavigationResource non-serializable.
	 */
	private void readObject(ObjectInputStream in) throws NotSerializableException {

		throw new NotSerializableException(com.sap.aii.ib.gui.personalization.NavigationResource.class.getName());
	}

	/**
	 * Just make the NavigationResource non-serializable.
	 */
	private void writeObject(ObjectOutputStream out) throws NotSerializableException {

		throw new NotSerializableException(com.sap.aii.ib.gui.personalization.NavigationResource.class.getName());
	}

	/**
	 * Resource customizer.
	 */
	protected static class NavigationCustomizer implements IResourceCustomizer, PropertyChangeListener {
		protected JPanel edPanel = null;
		protected JCheckBox acCheckbox = null;
		protected JCheckBox accessibilityCheckbox = null;
		protected JButton deleteButton = null;
		protected JPanel owner = null;
		protected NavigationResource res = null;

		/**
		 * The panel is built at once, so getPanel never returns null after construction.
		 */
		public NavigationCustomizer(JPanel owner, NavigationResource res) {
			this.owner = owner;
			this.res = res;
			init();
		}

		protected void init() {
			edPanel = Guitilities.createPanel();
			// A single-column layout holding only the recovery checkbox in cell (0, 0).
			edPanel.setLayout(new TableLayout(new int[] { -350 }, 20, 10, 4, 1, 5));
			edPanel.add(this.initRootRecoverEditor(), new TableLayoutConstraints(0, 0));
		}

		private JComponent initRootRecoverEditor() {

			// Created unchecked, then set from the resource's current flag.
			acCheckbox = new JCheckBoxExt(BabelMessage.createString(RB + "CHK_ACTIVE", new Object[0]), false) {

				public boolean isFocusTraversable() {
					return true;
				}
			};
			acCheckbox.setSelected(res.isEnabledRootStack());
			return acCheckbox;
		}

		public JPanel getPanel() {
			return (edPanel);
		}

		/**
		 * Writes the checkbox state to the resource; cancel does the reverse and discards the
		 * edit.
		 */
		public void applySettings() {
			res.setEnableRootStack(acCheckbox.isSelected());
		}

		public void cancel() {
			acCheckbox.setSelected(res.isEnabledRootStack());
		}

		/**
		 * Any non-null event resyncs the checkbox, whatever the property name.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			if (e != null) {
				acCheckbox.setSelected(res.isEnabledRootStack());

			}
		}
	}

}
