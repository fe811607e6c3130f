/*
 * Builds a Swing configuration panel from an ordered list of AttributeReference objects, picking
 * for each attribute a control by its password flag, its table type and then its data type. Each
 * control goes onto the panel of the attribute's tab, inside a group box while consecutive
 * references share a group. All panels share one GenericConfigurationCore: its current container
 * follows the panel being filled, and its main container is set to the panel that is returned.
 * Tabs are sorted by position and wrapped in a tabbed pane only when there are several of them, or
 * when some attributes also fall on the default panel.
 */
package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeGroup;
import com.sap.aii.ib.bom.cpa.generic.AttributeReference;
import com.sap.aii.ib.bom.cpa.generic.DataTags;
import com.sap.aii.ib.bom.cpa.generic.EditCondition;
import com.sap.aii.ib.bom.cpa.generic.FixedValue;
import com.sap.aii.ib.bom.cpa.generic.TabDefinition;
import com.sap.aii.ib.bom.cpa.generic.TableAttribute;
import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IntegerField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * This class provide helping function to create a GUI according to a list of attributes. It has only static methods.
 *
 */
public final class GuiBuilder implements DataTags
{
	/**
	 *
	 * Utility class has a private constructor
	 */
	private GuiBuilder()
	{
		super();
	}

	// this Label can be used when no labels should be part of the screen
	private static final JLabel invisibleLabel = Guitilities.createLabel();
	static
	{
		// Hidden once when the class loads; createLabel hands back this single shared instance for
		// every attribute whenever labels are off.
		invisibleLabel.setVisible(false);
	}
	
	/**
	 * Create a {@link ConfigurationPanel} where every attribute has a label.
	 * <p>
	 * @param attributes			a list of {@link AttributeReference}s
	 * @param lang					the {@link Language}
	 * @return the ConfigurationPanel
	 */
	public static ConfigurationPanel createPanel(final List attributes, final Language lang)
	{
		// Delegates with labels shown.
		return createPanel(attributes, lang, true);
	}

	/**
	 * Create a {@link ConfigurationPanel}.
	 * <p>
	 * @param attributes			a list of {@link AttributeReference}s
	 * @param lang					the {@link Language}
	 * @param showlabels				Determines wether the ConfigurationPanel will show labels
	 * @return the ConfigurationPanel
	 */
	public static ConfigurationPanel createPanel(final List attributes, final Language lang, final boolean showlabels)
	{
		// currentTab and currentGroup hold the tab and group of the previous reference, so
		// switches are detected only between neighbours in the list.
		AttributeGroup currentGroup = null;
		TabDefinition currentTab = null;
		GenericConfigurationCore core = new GenericConfigurationCore();
		GenericConfigurationPanel panel = new GenericConfigurationPanel(core, showlabels);
		GenericConfigurationPanel actPanel = panel;
		core.setCurrentContainer(actPanel);
		AttributeReference ref;
		Attribute attr;
		EditCondition editCondition;
		Map<String,GenericConfigurationPanel> otherPanels = null; // each item: tab id -> GenericConfigurationPanel
		List<TabDefinition> tabDefinitions = null; // a list of the tab definitions
		// Starts true and becomes false the first time a reference with no tab is met, so "true"
		// really means the default panel stayed empty.
		boolean attributesOnFirstTab = true;

		for (Iterator it = attributes.iterator(); it.hasNext();)
		{
			ref = (AttributeReference) it.next();
			// Compared by object identity: a first reference without a tab matches the initial
			// null and takes the else branch, which records use of the default panel.
			if (currentTab != ref.getTabDefinition())
			{
				currentTab = ref.getTabDefinition();
				// Kept so that a group box left open is closed on the panel where it was opened,
				// not on the one being switched to.
				GenericConfigurationPanel prevActPanel = actPanel;

				if (currentTab == null) // this is the default tab
				{
					actPanel = panel; // from now on the components are added to the default panel
					attributesOnFirstTab = false; // note that the default tab was used
				}
				else
				{
					if (otherPanels == null)
					{
						otherPanels = new HashMap<String, GenericConfigurationPanel>(); 
						tabDefinitions = new ArrayList<TabDefinition>();
					}
					// Panels are looked up by tab id, so a tab that reappears after another tab
					// reuses its panel, and only the first TabDefinition seen for each id is
					// listed.
					actPanel = otherPanels.get(currentTab.getId());
					if (actPanel == null) // create a new configuration panel for the active tab
					{
						actPanel = new GenericConfigurationPanel(core, showlabels);
						otherPanels.put(currentTab.getId(), actPanel);
						tabDefinitions.add(currentTab);
					}
				}

				// Both the tab and the group changed, so the old group is closed on the previous
				// panel and any new one is opened on the new panel.
				if (currentGroup != ref.getGroup())
				{
					if (currentGroup != null)
					{
						// Previous group exists that must be closed
						prevActPanel.closeGroupBox();
					}
					// config panel changed -> remember
					core.setCurrentContainer(actPanel);
					currentGroup = ref.getGroup();
					if (currentGroup != null)
					{
						// Is there a group with a label
						actPanel.addGroupBox(currentGroup.getLabel(lang));
					}
				}
				else
				{
					// The tab changed but the group did not; no group box is closed or opened on
					// either panel, only the core's current container moves.
					core.setCurrentContainer(actPanel); // config panel changed -> remember
				}
			}
			else
			{
				// Still on the default panel, so it is in use.
				if (currentTab == null)
				{
					attributesOnFirstTab = false; // note that the default tab was used
				}
				if (currentGroup != ref.getGroup())
				{
					if (currentGroup != null)
					{
						// Previous group exists that must be closed
						actPanel.closeGroupBox();
					}
					currentGroup = ref.getGroup();
					if (currentGroup != null)
					{
						// Is there a group with a label
						actPanel.addGroupBox(currentGroup.getLabel(lang));
					}

				}
			}

			attr = ref.getAttr();
			editCondition = ref.getEditCondition();
			// The password flag is checked first, so a password attribute gets a PasswordControl
			// whatever its data type; table attributes come next, before any data type test.
			if (attr.isPassword() == true)
			{
				createPasswordAttribute(attr, showlabels, actPanel, lang, editCondition);
			}
			else if(attr instanceof TableAttribute)
			{
				createTableAttribute((TableAttribute) attr, actPanel, lang, editCondition);
			}
			else if (attr.getDataType().equals("xsd:string"))
			{
				// Fixed values win over value help when both are set.
				if (attr.hasFixedValues())
				{
					createComboBoxAttribute(attr, showlabels, actPanel, lang, editCondition);
				}
				else if (attr.isValueHelpEnabled())
				{
					createStringAttributeWithValueHelp(attr, showlabels, actPanel, lang, editCondition);
				}
				else
				{
					createStringAttribute(attr, showlabels, actPanel, lang, editCondition);
				}
			}
			else if (attr.getDataType().equals("xsd:integer"))
			{
				createIntegerAttribute(attr, showlabels, actPanel, lang, editCondition);
			}
			else if (attr.getDataType().equals("xsd:boolean"))
			{
				createBooleanAttribute(attr, showlabels, actPanel, lang, editCondition);
			}
			else if(attr.getDataType().equals("xsd:timePeriod")) {
				createTimePeriodAttribute(attr, showlabels, actPanel, lang, editCondition);
			}
			else if (attr.getDataType().equals("xsd:binary"))
			{
				createBinaryAttribute(attr, showlabels, actPanel, lang, editCondition);
			}
			else // Unknown Datatype for cpadesigner -> handle it as string
			{
				// Any data type not matched above, including null-free unknown names, gets a plain
				// text field.
				createStringAttribute(attr, showlabels, actPanel, lang, editCondition);
			}
		}
		
		// Example: tabs A and B give a tabbed pane; tab A alone with every attribute on it gives
		// no tabbed pane and A's panel is returned; tab A plus some attributes without a tab gives
		// two tabs, A and the further attributes tab.
		if (tabDefinitions != null && (tabDefinitions.size() >= 2 || !attributesOnFirstTab)) // only put tabs in the screen if there are several tabs
		{
			// Tabs are shown in position order, not in the order they were first met.
			Collections.sort(tabDefinitions, new TabComparator());
			JTabbedPane tabbedPane = Guitilities.createTabbedPane();
			for (Iterator tabIterator = tabDefinitions.iterator(); tabIterator.hasNext();)
			{
				currentTab = (TabDefinition) tabIterator.next();
				tabbedPane.add(currentTab.getLabel(lang), otherPanels.get(currentTab.getId()));
			}
			if (!attributesOnFirstTab) // add tab with the attributes that were assigned directly to the configuration object 
			{
				// The default panel always becomes the last tab, after all sorted tabs.
				tabbedPane.add(BabelMessage.createString("com.sap.aii.ib.gui.cpa.generic.rb_all.TAB_FURTHER_ATTRIBUTES",
						new Object[0]), panel);
			}
			
			// A fresh panel wraps the tabbed pane and becomes the core's main container.
			GenericConfigurationPanel mainPanel = new GenericConfigurationPanel(core, showlabels);
			mainPanel.setTabbedPane(tabbedPane);
			core.setMainContainer(mainPanel);
			return mainPanel;
		}
		// actPanel is the panel of the last reference: the default panel when no tab occurred or
		// the list is empty, otherwise the single tab's panel.
		core.setMainContainer(actPanel);
		return actPanel;
	}

	private static void createStringAttribute(final Attribute attr, 
								              final boolean showlabels, 
								              final GenericConfigurationPanel panel, 
								              final Language lang,
								              final EditCondition cond)
	{
		JLabel lab = createLabel(attr, lang, showlabels);
		JTextField textf;
		// A positive length limits input; zero or negative gives an unbounded field.
		if (attr.getLength() > 0)
		{
			textf = Guitilities.createLimitedTextField(attr.getLength());
		}
		else
		{
			textf = Guitilities.createTextField();
		}
		panel.addTextField(attr.getKey(), lab, textf, cond);
	}

	private static void createStringAttributeWithValueHelp(final Attribute attr,
														   final boolean showlabels,
														   final GenericConfigurationPanel panel,
														   final Language lang,
														   final EditCondition cond)
	{
		JLabel lab = createLabel(attr, lang, showlabels);
		TfInputBox tfIn = new TfInputBox();
		// The whole attribute is passed here rather than only its key, unlike the other controls.
		panel.addTfInputBox(attr, lab, tfIn, cond);
	}

	private static void createTimePeriodAttribute(final Attribute attr, 
            final boolean showlabels, 
            final GenericConfigurationPanel panel, 
            final Language lang,
            final EditCondition cond)
	{
		JLabel lab = createLabel(attr, lang, showlabels);
		TimeControl timef = new TimeControl();
		panel.addTimeControl(attr.getKey(), lab, timef, cond);
	}

	private static void createComboBoxAttribute(final Attribute attr, 
								                final boolean showlabels, 
								                final GenericConfigurationPanel panel, 
								                final Language lang,
								                final EditCondition cond)
	{
		JLabel lab = createLabel(attr, lang, showlabels);
		JComboBox combo = Guitilities.createComboBox();
		FixedValue fv;
		ComboBoxItem ci;
		Vector<ComboBoxItem> v = new Vector<ComboBoxItem>();
		
		// The item is added in the update clause, after the body builds it, so fixed values keep
		// their list order; an empty list yields an empty combo box.
		for (Iterator it = attr.getFixedValues().iterator(); it.hasNext(); v.add(ci))
		{
			fv = (FixedValue) it.next();
			ci = new ComboBoxItem(fv.getLabel(lang), fv.getValue());
		}
		
		combo.setModel(new DefaultComboBoxModel(v));

		panel.addComboBox(attr.getKey(), lab, combo, cond);
	}

	private static void createIntegerAttribute(final Attribute attr, 
							                   final boolean showlabels, 
							                   final GenericConfigurationPanel panel, 
							                   final Language lang,
							                   final EditCondition cond)
	{
		JLabel lab = createLabel(attr, lang, showlabels);
		JTextField textf;
		// Without a positive length the integer field falls back to 10.
		if (attr.getLength() > 0)
		{
			textf = new IntegerField(attr.getLength(), true);
		}
		else
		{
			textf = new IntegerField(10, true);
		}
		panel.addTextField(attr.getKey(), lab, textf, cond);
	}

	private static void createPasswordAttribute(final Attribute attr, 
								                final boolean showlabels,
								                final GenericConfigurationPanel panel, 
								                final Language lang,
								                final EditCondition cond)
	{
		PasswordControl pwc;
		// A length of zero or less gives a control with no maximum.
		if (attr.getLength() > 0)
		{
			pwc = new PasswordControl(attr.getLength());
		}
		else
		{
			pwc = new PasswordControl();
		}
		JLabel lab = createLabel(attr, lang, showlabels);
		// The accessible name comes from the attribute label even when visible labels are off.
		pwc.getAccessibleContext().setAccessibleName(attr.getLabel(lang));
		pwc.getAccessibleContext().setAccessibleDescription(attr.getLabel(lang));
		
		panel.addPasswordField(attr.getKey(), lab, pwc, cond);
	}

	private static void createBooleanAttribute(final Attribute attr,
											   final boolean showlabels,
											   final GenericConfigurationPanel panel,
											   final Language lang,
											   final EditCondition cond)
	{
		// The checkbox carries its own text instead of a separate label; the text is empty when
		// labels are off.
		JCheckBox chkbox = Guitilities.createCheckBox(showlabels ? attr.getLabel(lang) : "", false);
		panel.addCheckbox(attr.getKey(), chkbox, cond);
	}
	
	private static void createTableAttribute(final TableAttribute tableAttribute, 
			   								 final GenericConfigurationPanel panel,
			   								 final Language lang,
			   								 final EditCondition editCondition)
	{
		// No label is created for tables and showlabels is not passed on.
		panel.addTable(tableAttribute, lang, editCondition);
	}
	
	private static void createBinaryAttribute(Attribute attr, boolean showlabels,GenericConfigurationPanel panel, Language lang,
									 final EditCondition cond)
	{
		JLabel lab = createLabel(attr, lang, showlabels);
		BinaryControl binaryf = new BinaryControl();
		panel.addBinary(attr.getKey(), lab, binaryf, cond);
	}
	
	private static JLabel createLabel(final Attribute attr, final Language lang, final boolean visible)
	{
		if(visible)
		{
			// Required attributes get the mandatory label style.
			if (attr.isRequired())
				return  Guitilities.createMandatoryLabel(attr.getLabel(lang));
			else
				return Guitilities.createLabel(attr.getLabel(lang));
		}
		else
		{
			return invisibleLabel;
		}
	}
	
	// orders tab definitions by their position
	private static class TabComparator implements Comparator<TabDefinition>
	{

		/**
		 * Null tabs sort before any other tab; otherwise the position difference decides, e.g.
		 * positions 3 and 1 give 2, so tab1 comes first.
		 */
		public int compare(final TabDefinition tab0, final TabDefinition tab1)
		{
			if (tab0 == tab1)
			{
				return 0;
			}
			if (tab0 == null)
			{
				return -1;
			}
			if (tab1 == null)
			{
				return 1;
			}
			return tab0.getPosition() - tab1.getPosition();
		}
	}
}
