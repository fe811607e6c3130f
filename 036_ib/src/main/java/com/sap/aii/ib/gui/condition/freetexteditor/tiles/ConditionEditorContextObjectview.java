/*
 * Shows the context objects available to a condition and lets the user drag them into the editor.
 * setController must run before CreatePartControl, which reads the data manager from the model
 * document. The first dropdown is filled with the parent container's DXILINK elements, and the
 * list shows the technical context objects followed by those of the selected element. Choosing
 * another element rebuilds the list and adds that element's component version to a second,
 * disabled dropdown. Dragging an entry yields a reference string built from the element name, a
 * namespace prefix and the object name.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.TextEditor.Intellisence.ObjectModel;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorBusinessObject;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class ConditionEditorContextObjectview implements TileViewPart {

	private TileController wrkSpace;
	private JPanel contextObjectPanel;
	private JComboBox abstractInterfacesDropdown;
	private JComboBox swcvListDropdown;
	private JList contextObectsList;
	private JScrollPane scrollBar;
	private DataManager mngr;
	/**
	 * Prefix of the resource keys; a label key such as COSWCVLBL is appended directly to it.
	 */
	private final String CONDITION_RESOURCE = "com.sap.aii.ib.gui.condition.freetexteditor.tiles.rb_conditionEditor.";

	
	/**
	 * Lays out labels in grid row 0 and the two dropdowns in row 1, with the list below them. It
	 * fills the element dropdown, selects the first entry and fills the list for it, then wraps
	 * everything in a scroll pane.
	 */
	public Component CreatePartControl(Object editor) {
		
		mngr = ((ConditionEditorBusinessObject)wrkSpace.getModelDocument()).getCondition().getDataManager();
		
		JPanel comboBoxPanel = new JPanel(new GridBagLayout());
		JPanel contextObjectbelPanel = new JPanel(new BorderLayout());
		contextObjectPanel = new JPanel(new BorderLayout());
		abstractInterfacesDropdown = Guitilities.createComboBox();
		swcvListDropdown = Guitilities.createComboBox();
		contextObectsList = new JList();
		
		contextObectsList.setAutoscrolls(true);
		contextObectsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		contextObectsList.setCellRenderer(new ListRenderer());

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 2, 0, 2);
		c.weightx = 0.5;
		c.gridx = 0;
		c.gridy = 0;
		comboBoxPanel.add(new JLabel(BabelMessage.createString(this.CONDITION_RESOURCE+"COINTERFACELBL", new Object[0])),
				c);
		c.gridx = 1;
		c.gridy = 0;
		comboBoxPanel.add(new JLabel(BabelMessage.createString(this.CONDITION_RESOURCE + "COSWCVLBL", new Object[0])), c);
		c.insets = new Insets(2, 2, 4, 2);
		c.weightx = 0.5;
		c.gridx = 0;
		c.gridy = 1;
		comboBoxPanel.add(abstractInterfacesDropdown, c);
		c.gridx = 1;
		c.gridy = 1;
		comboBoxPanel.add(swcvListDropdown, c);
		
		contextObjectbelPanel.add(contextObectsList,BorderLayout.CENTER);
		contextObjectbelPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 4, 2));
		contextObectsList.setBackground(UITableSettings.getBackground());
		contextObjectPanel.add(comboBoxPanel, BorderLayout.NORTH);
		contextObjectPanel.add(contextObjectbelPanel, BorderLayout.CENTER);
		
		abstractInterfacesDropdown.addKeyListener(new windowKeyListener());
		abstractInterfacesDropdown.addActionListener(new actionListener());
		// The component-version dropdown is display-only and is filled by the action listener.
		swcvListDropdown.setEnabled(false);
		abstractInterfacesDropdown.setEnabled(true);
		// Makes the list a drag source whose data comes from OperatorDataProvider.
		DataSource.makeDefaultDataSource(contextObectsList, new OperatorDataProvider());
		
		int index = 0;
		//get the avaialable Message Interfaces
		Iterator iter = mngr.getParentContainer().getIterator(true);
		while(iter.hasNext()){
			ContainerElement ce = (ContainerElement) iter.next();
			if(ce.getTypeDescriptor().equals("DXILINK")){
				abstractInterfacesDropdown.insertItemAt(ce.getName(), index++);
			}
			
		}
		
		// With no such element nothing is selected, so null is passed on; no name equals null, and
		// the list stays empty.
		if(abstractInterfacesDropdown.getItemCount() > 0 )
		{
			abstractInterfacesDropdown.setSelectedIndex(0);
		}
		populateCOList((String) abstractInterfacesDropdown.getSelectedItem());
		
		scrollBar = new JScrollPane(contextObjectPanel);
		return scrollBar;
	}

	public void setController(TileController workspace) {
		wrkSpace = workspace;
		
	}

	/**
	 * Every update, whatever its source or state, makes the data manager refresh its context
	 * objects; the list on screen is not rebuilt here.
	 */
	public void Update(String srcId, int srcType, Object state) {
		mngr.refreshContextObjects();
	}

	public void onClose() {
		
	}

	public void beforeSave() {
		
	}

	public void Refresh() {
		
	}

	public Object getStateForContext(String context) {
		return null;
	}

	public void afterSave() {
		
	}

	public void gotFocus() {
		
	}

	public void lostFocus() {
		
	}

	public Component getFocusableComponent() {
		return null;
	}

	public void keyActionPerformed(String actionid, ActionEvent e) {
		
	}
	
	private class windowKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {

			if (e.getKeyChar() == '\n') {
				System.out.println("enter key");
				
			}
		}
	}
	
	/**
	 * Each entry has the form namespace, colon, tab, name. Technical context objects come first,
	 * then those of the first element whose name matches case-insensitively.
	 */
	private void populateCOList(String contEleSelected){
		ArrayList coArrayList = new ArrayList();
		boolean found = false;
		ContainerElement ce = null;
		//adding technical context objects
		ContextObject[] co = mngr.getTechnicalContextObjects();
		for(int i= 0;i < co.length;i++){
			coArrayList.add(co[i].getNamespace()+":\t"+co[i].getName());	
		}
		Iterator iter = mngr.getParentContainer().getIterator(true);
		while(iter.hasNext()){
			ce = (ContainerElement) iter.next();
			if(ce.getName().equalsIgnoreCase(contEleSelected)){
				found = true;
				break;
			}
		}
		
		// The list data is replaced only when a matching element exists; otherwise the list keeps
		// its previous entries, and the technical objects collected here are not shown.
		if(ce != null && found){
			co = mngr.getContextObjects(ce);
			for(int i= 0;i < co.length;i++){
				coArrayList.add( co[i].getNamespace()+":\t"+ co[i].getName());	
			}
			contextObectsList.setListData((String[]) coArrayList.toArray(new String[coArrayList.size()]));
		}
	}
	
	/**
	 * Finds the element by case-insensitive name and adds its component version to the dropdown;
	 * it does nothing when no element matches.
	 */
	private void populateSWCVdropdown(String contEleSelected){
		boolean found = false;
		String clean = null;
		ContainerElement ce = null;
		Iterator iter = mngr.getParentContainer().getIterator(true);
		while(iter.hasNext()){
			ce = (ContainerElement) iter.next();
			if(ce.getName().equalsIgnoreCase(contEleSelected)){
				found = true;
				break;
			}
		}
		
		if(ce != null && found){
			swcvListDropdown.addItem(mngr.getComponentVersion(ce));
		}
		
	}
	
	private class actionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Runs when the element dropdown fires an action, rebuilding the list and adding a
			// version for the selected name.
			String contEleSelected = (String) abstractInterfacesDropdown.getSelectedItem();
			//populate the list with context Object according to interfaces selected
			populateCOList(contEleSelected);
			populateSWCVdropdown(contEleSelected);
		
		}
	}

	private class OperatorDataProvider extends AbstractDataProvider {
		public void getDataItems(IDataObject obj) {
			// Splits the selected entry back at the colon-tab separator, so "ns:\tName" gives
			// namespace "ns" and name "Name". The namespace is mapped to a prefix, and the drag
			// string becomes element name, dot, prefix and name, for example "If1." + prefix +
			// "Name".
			String selectedString = contextObectsList.getSelectedValue().toString();
			// A limit of -1 keeps trailing empty strings, so an entry with an empty name still
			// yields two parts.
			String[] split = selectedString.split("(:\\t)",-1);
			String contextObjName = "";
			String contextObjNameSpace = "";
			if(split.length > 0){
				contextObjName = split[1];
				contextObjNameSpace = split[0];
			}
			String contextObjPrefix = mngr.getNamespaceMapping().getAttributePrestring(contextObjNameSpace, true);
			String contObj = abstractInterfacesDropdown.getSelectedItem().toString()+"."+contextObjPrefix+contextObjName;
			obj.addObject(contObj,contextObectsList.getSelectedValue().toString());
			obj.setStringInfo(contObj);
		}
	}
	
	private class ListRenderer implements ListCellRenderer{

		/**
		 * An ObjectModel that supplies a renderer draws itself. Any other value, or one with no
		 * renderer, becomes a label with its text and the context-object icon; selection and focus
		 * do not change its look.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component renderer = null;
				if (value instanceof ObjectModel) {
					renderer = ((ObjectModel) value).getRenderer();
				}
				if (renderer == null) {
					renderer = new JLabel(value.toString());
					((JLabel) renderer).setIcon(XiIcons.CONTEXTOBJECT); 
				}
				return renderer;
			
		}
		
	}
}
