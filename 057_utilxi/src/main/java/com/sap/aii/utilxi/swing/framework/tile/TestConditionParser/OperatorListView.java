/*
 * Builds a read-only Swing panel that shows the four operator groups kept by OperatorsHelper, each
 * as a labelled list. CreatePartControl copies each helper list into its JList and nests three
 * horizontal split panes so the groups run Predicate, Unary Predicate, Logical, Unary Logical from
 * left to right. The other tile callbacks either do nothing or return null, so the view ignores
 * updates, focus and saving.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileViewPart;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class OperatorListView implements TileViewPart {

	/**
	 * The lists are fields, so a repeated CreatePartControl call refills these same JList objects
	 * rather than creating new ones.
	 */
	JList jLoglist 				= Guitilities.createList();
	JList jUnaryList 			= Guitilities.createList();
	JList jPredicateList 		= Guitilities.createList();
	JList jUnaryPredicateList 	= Guitilities.createList();
	
	public OperatorListView() {
		
	}
	public Component CreatePartControl(Object editor) {
		ArrayList loglist 				= OperatorsHelper.getLogicalOperators();
		ArrayList predlist 				= OperatorsHelper.getPredicateOperators();
		ArrayList unarylist 			= OperatorsHelper.getUnaryOperators();
		ArrayList unarypredlist 		= OperatorsHelper.getUnaryPredicateOperators();
		
		// toArray copies the current contents, so later changes to the helper lists reach these
		// JLists only when CreatePartControl runs again.
		jLoglist.setListData(loglist.toArray());
		jUnaryList.setListData(unarylist.toArray());
		jPredicateList.setListData(predlist.toArray());
		jUnaryPredicateList.setListData(unarypredlist.toArray());

		JPanel logpanel = new JPanel(new BorderLayout());
		logpanel.add(new JLabel("Logical"), BorderLayout.NORTH);
		logpanel.add(jLoglist, BorderLayout.CENTER);

		JPanel predpanel = new JPanel(new BorderLayout());
		predpanel.add(new JLabel("Predicate"), BorderLayout.NORTH);
		predpanel.add(jPredicateList, BorderLayout.CENTER);

		JPanel unarypanel = new JPanel(new BorderLayout());
		unarypanel.add(new JLabel("Unary Logical"), BorderLayout.NORTH);
		unarypanel.add(jUnaryList, BorderLayout.CENTER);

		JPanel unarypredpanel = new JPanel(new BorderLayout());
		unarypredpanel.add(new JLabel("Unary Predicate"), BorderLayout.NORTH);
		unarypredpanel.add(jUnaryPredicateList, BorderLayout.CENTER);

		// Nesting is pane = predpanel | middlePane, middlePane = unarypredpanel | rightpane,
		// rightpane = logpanel | unarypanel.
		JSplitPane rightpane  = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JSplitPane middlePane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		rightpane.setLeftComponent(logpanel);
		rightpane.setRightComponent(unarypanel);
		rightpane.setResizeWeight(0.5);

		middlePane.setLeftComponent(unarypredpanel);
		middlePane.setRightComponent(rightpane);
		// With weights .25, .33 and .5, 120 extra pixels go 30 to Predicate; of the remaining 90,
		// about 30 go to Unary Predicate and 60 to rightpane, which splits them 30/30, so each
		// group widens about equally.
		middlePane.setResizeWeight(.33);

		JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, predpanel, middlePane);

		pane.setResizeWeight(.25);
		
		return pane;
	}

	public void setController(TileController workspace) {
		
	}

	public void Update(String srcId, int srcType, Object state) {
		
	}

	public void onClose() {
		
	}

	public void beforeSave() {
		
	}

	public void Refresh() {
		
	}

	/**
	 * Returns null for every context, since the view holds no editable state.
	 */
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

}
