package com.sap.aii.ib.gui.scenario;

import com.sap.aii.ib.bom.scenario.ComponentView;
import com.sap.aii.ib.client.scenario.manager.Components;
import com.sap.aii.ib.client.scenario.manager.Connection;
import com.sap.aii.ib.client.scenario.manager.ProcessStep;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class NavigationPanel extends JPanel
{

	protected com.sap.aii.ib.bom.scenario.Process process;
	private boolean isARISModel = false;
	
	/**
	 * Maps each ComponentView to its check box; it exists only for ARIS models and stays null
	 * otherwise, so getSelectedPIModels returns null in that case.
	 */
	private HashMap mapCVCheckBox;
	private JCheckBoxExt checkBox;

	private static final String RB = "com.sap.aii.ib.gui.scenario.dialogs.rb_dialogs.";

	protected NamePanel[] namePanels;
	protected JFocusablePanel[] tablePanels;

	public NavigationPanel(com.sap.aii.ib.bom.scenario.Process process)
	{
		setProcess(process);
	}

	/**
	 * Only with isARISModel true does createPanel add a configuration check box next to each name
	 * panel.
	 */
	public NavigationPanel(com.sap.aii.ib.bom.scenario.Process process, boolean isARISModel)
	{
		this.isARISModel = isARISModel;
		if ( isARISModel )
		{
			mapCVCheckBox = new HashMap();
		}
		setProcess(process);
	}

	public void setProcess(com.sap.aii.ib.bom.scenario.Process process)
	{
		this.process = process;
	}

	public Map getSelectedPIModels()
	{
		return mapCVCheckBox;
	}

	public JPanel createPanel()
	{
		// Rebuilds the whole panel on every call, so calling it again replaces all earlier child
		// components.
		removeAll();
		ArrayList cvList = process.getComponentViewList();
		ComponentView selectedCV = process.getCurrentComponentView();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		Action actionListener = addTableSelection();
		int i = 0;

		// Arrays get one slot per view and are also passed to the focus policy.
		namePanels = new NamePanel[cvList.size()];
		tablePanels = new JFocusablePanel[cvList.size()];

		// i advances together with the iterator, so namePanels[i] and tablePanels[i] always belong
		// to the same view.
		for ( Iterator iter = cvList.iterator(); iter.hasNext(); i++ )
		{
			ComponentView currentCV = (ComponentView) iter.next();

			ProcessTable processTable = createProcessTable();
			processTable.deactivateDragAndDrop();
			processTable.deactivateRubberBand();

			RepositoryDefaultTableModel dataModel = (RepositoryDefaultTableModel) processTable
					.getModel();
			dataModel.setComponentView(currentCV);
			dataModel.setProcessObject(process);

			// Table content is loaded only for a non-null view, but the
			// getIntegrationViewDescription and equals calls further down still fail on a null
			// view.
			if ( currentCV != null )
			{
				setProcessContent(processTable);
			}

			// Tables are always shown at 66 percent to fit the fixed 200 by 200 panels.
			processTable.zoom66();
			
			//add GluePanel
			JPanel gluePanel = Guitilities.createPanel();
			// Minimum, preferred and maximum sizes are set alike so BoxLayout keeps the spacer at
			// exactly 200 by 25.
			gluePanel.setMinimumSize( new Dimension(200, 25) );
			gluePanel.setPreferredSize(new Dimension(200,25));
			gluePanel.setMaximumSize(new Dimension(200,25));
			add(gluePanel);

			// add NamePanel
			namePanels[i] = createNamePanel();
			
			//add SelectionPanel
			if (isARISModel) 
			{
				JFocusablePanel selPanel = new JFocusablePanel();
				BorderLayout layout = new BorderLayout();
				selPanel.setLayout(layout);
				
				// Check boxes are reused across rebuilds, so the map keeps one box per view; a new
				// one is created only the first time.
				checkBox = (JCheckBoxExt)mapCVCheckBox.get(currentCV);
				if (checkBox == null)
				{
					checkBox = Guitilities.createCheckBox(BabelMessage.createString(RB + "TAKE_FOR_CONFIGURATION"), currentCV.isToBeConfigured());
					mapCVCheckBox.put(currentCV, checkBox);
				}
				
				selPanel.add(checkBox);
				
				// Space on the focused panel toggles the check box, which must be the panel's
				// first child.
				selPanel.addKeyListener(new KeyAdapter() 
				{
					public void keyPressed(KeyEvent e)
					{
						if (e.getKeyCode() == KeyEvent.VK_SPACE)
						{
							JFocusablePanel panel = (JFocusablePanel) e.getSource();
							JCheckBox checkBox = (JCheckBox) panel.getComponent(0);
							boolean selected = checkBox.isSelected();
							checkBox.setSelected(!selected);
						}
					}
					
					public void keyTyped(KeyEvent e)
					{
						if (e.getKeyCode() == KeyEvent.VK_SPACE)
						{
							JFocusablePanel panel = (JFocusablePanel) e.getSource();
							JCheckBox checkBox = (JCheckBox) panel.getComponent(0);
							boolean selected = checkBox.isSelected();
							checkBox.setSelected(!selected);
						}
					}
				});
				
				// Re-syncs the box from the model on each rebuild; a new listener is added each
				// time, so a reused box gains one more listener per rebuild.
				checkBox.setSelected(currentCV.isToBeConfigured());
				checkBox.addChangeListener(new CheckBoxChangeListener());
				selPanel.setBackground(ColorFactory.getColor( 3 ));
				Border matteBorderIn = BorderFactory.createMatteBorder(3,3,3,3,ColorFactory.getColor( 3 ));
				// The outer border uses the panel background for a 15 pixel side inset, matching
				// the name and table panels below.
				Border matteBorderOut = BorderFactory.createMatteBorder(0,15,0,15,getBackground());
				Border compound = BorderFactory.createCompoundBorder(matteBorderOut, matteBorderIn);
				selPanel.setBorder(compound);
				selPanel.setCompactMode(true);
				selPanel.setMinimumSize(new Dimension(200, 30));
				selPanel.setPreferredSize(new Dimension(200,30));
				selPanel.setMaximumSize(new Dimension(200,30));
				namePanels[i].setPCIMSelectionPanel(selPanel);
				add(selPanel, BorderLayout.WEST);
			}
			
			namePanels[i].setLayout(new GridLayout(1,1));
			namePanels[i].setCompactMode(true);
			namePanels[i].setMinimumSize(new Dimension(200, 30));
			namePanels[i].setPreferredSize(new Dimension(200,30));
			namePanels[i].setMaximumSize(new Dimension(200,30));

			JLabel text = new JLabel();
			if (currentCV != null)
			{
				text = Guitilities.createLabel(currentCV.getIntegrationViewDescription());
			}
			text.setToolTipText(text.getText());
			text.setBorder(new EmptyBorder(0, 10, 0, 10));
			namePanels[i].add(text);

			// Sets accessible texts so screen readers announce the view even though the label is
			// the only child.
			namePanels[i].getAccessibleContext().setAccessibleName(currentCV.getIntegrationViewDescription());
			namePanels[i].getAccessibleContext().setAccessibleDescription(currentCV.getIntegrationViewDescription());
			namePanels[i].setFocusable(true);
			
			add(namePanels[i]);

			// add ScrollPane
			tablePanels[i] = new JFocusablePanel();
			tablePanels[i].setCompactMode(true);
			// Enter on a table panel runs the action from addTableSelection, which does nothing
			// here unless a subclass overrides it.
			InputMap inputMap = tablePanels[i].getInputMap();
			inputMap.put(enter, "Select");
			ActionMap actionMap = tablePanels[i].getActionMap();
			actionMap.put("Select", actionListener);

			tablePanels[i].setLayout(new GridLayout(1,1,2,2));
			tablePanels[i].setMinimumSize(new Dimension(200, 200));
			tablePanels[i].setPreferredSize(new Dimension(200, 200));
			tablePanels[i].setMaximumSize(new Dimension(200, 200));
			
			JScrollPane tableScrollPane =
				new JScrollPane(processTable)
			{
				// Keeps focus off the scroll pane, so Tab moves between name and table panels
				// only.
				public boolean isFocusTraversable()
				{
					return false;
				}
			};
			
			text.setLabelFor(tablePanels[i]);
			tableScrollPane.setPreferredSize(new Dimension(200, 200));
			tablePanels[i].add(tableScrollPane);
			add(tablePanels[i]);

			// add references 
			namePanels[i].setProcessTable(processTable);
			namePanels[i].setTablePanel(tablePanels[i]);

			// add border to name and table panel
			Border lineBorderSelectedTable = BorderFactory.createMatteBorder(1,2,2,2,IConstants.darkRed);
			Border lineBorderDefaultTable = BorderFactory.createMatteBorder(1,2,2,2,IConstants.grayBlue);

			Border matteBorder = BorderFactory.createMatteBorder(0,15,0,15,getBackground());
			Border lineBorderSelectedName = BorderFactory.createMatteBorder(2,2,0,2,IConstants.darkRed);
			Border lineBorderDefaultName = BorderFactory.createMatteBorder(2,2,0,2,IConstants.grayBlue);

			CompoundBorder cpBorderSelectedTable = new CompoundBorder(matteBorder, lineBorderSelectedTable);
			CompoundBorder cpBorderDefaultTable = new CompoundBorder(matteBorder, lineBorderDefaultTable);
			CompoundBorder cpBorderSelectedName = new CompoundBorder(matteBorder, lineBorderSelectedName);
			CompoundBorder cpBorderDefaultName = new CompoundBorder(matteBorder, lineBorderDefaultName);

			// The current view gets red borders and a light red background; all others get
			// grey-blue borders.
			if ( currentCV.equals(selectedCV) )
			{
				namePanels[i].setBorder(cpBorderSelectedName);
				namePanels[i].setBackground(IConstants.lightRed);
				tableScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
				tablePanels[i].setBorder(cpBorderSelectedTable);
			}
			else
			{
				namePanels[i].setBorder(cpBorderDefaultName);
				namePanels[i].setBackground(ColorFactory.getColor( 12 ));
				tableScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
				tablePanels[i].setBorder(cpBorderDefaultTable);
			}
			
			// Called once for each view after that view's panels exist; the base version does
			// nothing.
			addMouseListenerToNamePanel();
		}

		// add gluePanel
		add(Box.createVerticalGlue());
		
		// Tab and Shift+Tab cycle only through the name panels, using the policy below; with no
		// views there is nothing to focus.
		if ( namePanels.length > 0 )
		{
			setFocusTraversalPolicy(new NavPanelFocusTraversalPolicy(namePanels, tablePanels));
			setFocusTraversalPolicyProvider(true);
			namePanels[0].requestFocusInWindow();
		}
		
		return this;
	}

	/**
	 * Factory methods let subclasses supply their own table and name panel types.
	 */
	public ProcessTable createProcessTable()
	{
		return new ProcessTable();
	}
	
	public NamePanel createNamePanel()
	{
		return new NamePanel();
	}

	public void addMouseListenerToNamePanel()
	{
	}
	
	public Action addTableSelection()
	{
		Action actionListener = new AbstractAction()
		{
			public void actionPerformed(ActionEvent actionEvent)
			{
			}
		};
		
		return actionListener;
	}

	public void setProcessContent(ProcessTable processTable)
	{
		// fill ProcessTable with process objects
		Components comp = new Components();
		comp.loadComponentFromDatabase(processTable);

		ProcessStep ps = new ProcessStep();
		ps.loadProcessStepFromDatabase(processTable);
			
		Connection con = new Connection();
		con.loadConnectionFromDatabase(processTable);
	}

	public class NamePanel extends JFocusablePanel
	{

		ProcessTable processTable;
		JFocusablePanel tablePanel;
		JFocusablePanel pcimSelectionPanel = null;

		public void setProcessTable(ProcessTable processTable)
		{
			this.processTable = processTable;
		}

		public ProcessTable getProcessTable()
		{
			return processTable;
		}

		public JFocusablePanel getTablePanel()
		{
			return tablePanel;
		}

		public void setTablePanel(JFocusablePanel tablePanel)
		{
			this.tablePanel = tablePanel;
		}

		/**
		 * The selection panel is the panel next to the name panel
		 * @param panel The panel containing the selection
		 */
		public void setPCIMSelectionPanel(JFocusablePanel panel)
		{
			pcimSelectionPanel = panel;
		}

		/**
		 * The selection panel is the panel next to the name panel
		 * @return The panel containing the selection
		 */
		public JPanel getPCIMSelectionPanel()
		{
			return pcimSelectionPanel;
		}
	}
	
	/**
	 * Finds the view whose check box fired and copies the box state into that view's
	 * isToBeConfigured flag.
	 */
	private class CheckBoxChangeListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent evt)
		{
			if(evt.getSource() instanceof JCheckBox)
			{
				JCheckBox checkBox = (JCheckBoxExt)evt.getSource();
				Set checkBoxEntries = mapCVCheckBox.keySet();
				for(Iterator iterator = checkBoxEntries.iterator(); iterator.hasNext(); )
				{
					ComponentView cv = (ComponentView) iterator.next();
					JCheckBox cb = (JCheckBox) mapCVCheckBox.get(cv);
					// Compares against the check box itself, so each box updates only its own
					// view.
					if (cb.equals(checkBox)) 
					{
						cv.setToBeConfigured(checkBox.isSelected());
						break;
					}
				}
			}
		}
	}
    
    private static class NavPanelFocusTraversalPolicy extends FocusTraversalPolicy
    {
        private final ArrayList<NamePanel> nameList;
        private final ArrayList<JFocusablePanel> tableList;
        
        /**
         * Constructor
         * The focusable objects will be focused in the order of the list which is given here
         * @param names Name panels array
         * @param tables Table panels array
         */		
        NavPanelFocusTraversalPolicy(NamePanel[] names, JFocusablePanel[] tables)
        {
            this.nameList = new ArrayList<NamePanel>( Arrays.asList(names) );
            this.tableList = new ArrayList<JFocusablePanel>( Arrays.asList(tables) );
        }
        
        /**
         * Focuses the name panel of the next name - table block
         */
        @Override
        public Component getComponentAfter( Container container, Component component )
        {
        	int index = 0;
        	
        	// NamePanel is tested first because it is also a JFocusablePanel.
        	if (component instanceof NamePanel)
        	{
        		// Focus on a name panel, retrieve next component
        		//Take index of name panel focused
        		index = nameList.indexOf(component);
        		
        		//Increment to focus next panel
        		index++;
        		
        		//If last panel is selected, index==array_length, so move back to first corresponding panel
        		index %= nameList.size();
        	}
        	else if (component instanceof JFocusablePanel)
        	{
        		// Focus on a table panel, retrieve next component
        		//Take index of table panel focused
        		index = tableList.indexOf(component);
        		
        		//Increment to focus next panel
        		index++;
        		
        		//If last panel is selected, index==array_length, so move back to first corresponding panel
        		index %= tableList.size();
        	}
		
        	//Return next component
        	return nameList.get(index);
        }
        
        
        /**
         * Focuses the name panel of the previous name - table block
         */
        @Override
        public Component getComponentBefore( Container container, Component component )
        {
        	int index = 0;
        	
        	if (component instanceof NamePanel)
        	{
        		// Focus on a name panel, retrieve previous component
        		//Take index of name panel focused
        		index = nameList.indexOf(component);
        		
        		//Decrement to focus previous panel
        		index--;
        	}
        	else if (component instanceof JFocusablePanel)
        	{
        		// Focus on a table panel, retrieve previous component
        		//Take index of table panel focused
        		index = tableList.indexOf(component);
        		
        		//Decrement to focus previous panel
        		index--;
        	}
		
        	//Make sure index is >= 0 so focus returns on last nameList component
			if (index<0){
			// Covers the first panel and a component not found, where indexOf gives -1 and the
			// decrement gives -2.
			index = nameList.size()-1;
			}
        	
        	//Return previous component
        	return nameList.get(index);
        }
        
        /**
         * First focus on the first name panel
         */
        @Override
        public Component getDefaultComponent( Container container )
        {
        	return nameList.get(0);
        }
        
        /**
         * First focus on the first name panel
         */
        @Override
        public Component getFirstComponent( Container container )
        {
            return nameList.get(0);
        }
        
        /**
         * Last focus on the last name panel
         */
        @Override
        public Component getLastComponent( Container container )
        {
            // Returns the name panel of the last view.
            return nameList.get(nameList.size()-1);
        }
        
    }

}
