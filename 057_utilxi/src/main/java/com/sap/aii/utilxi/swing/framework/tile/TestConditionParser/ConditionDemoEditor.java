/*
 * Provides a demo editing tile for condition expressions: CreatePartControl builds a text pane
 * above a help list, and this object listens to the pane's keys. Typed separators, or the CHECK
 * action, run a fresh ConditionParser over the whole text, push its results and any error to the
 * controller's views by id, and select the faulty span in the pane. The SWITCH action toggles
 * whether typing triggers a parse. setController must run before either path, since both call the
 * controller.
 */
package com.sap.aii.utilxi.swing.framework.tile.TestConditionParser;

import com.sap.aii.utilxi.swing.framework.tile.TileController;
import com.sap.aii.utilxi.swing.framework.tile.TileEditorPart;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

public class ConditionDemoEditor extends KeyAdapter implements TileEditorPart {
	JTextPane fld = null;
	JTextPane p;
	private TileController workspace = null;
	JList jlist = Guitilities.createList();
	/**
	 * Backing data for jlist: setListData is given this same Vector, so buildvList changes it in
	 * place and then calls updateUI to repaint, because changing the Vector fires no list events.
	 */
	Vector vList = new Vector();
	/**
	 * When false, keyTyped returns at once; only the SWITCH action changes it.
	 */
	boolean enableInterpreter =true;

	public Component CreatePartControl(Object businessObject) {
		fld = new JTextPane();
		fld.addKeyListener(this);
		JScrollPane p = new JScrollPane(fld);
		jlist.setListData(vList);
		jlist.setBackground(fld.getBackground());
		buildvList(null);
		JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, p,
				jlist);
		pane.setResizeWeight(0.8);
		return pane;
	}

	/**
	 * Rebuilds the help list from scratch with two shortcut hints and the current interpreter
	 * state, adding postfix as a fourth line only when it is non-null.
	 */
	private void buildvList(String postfix) {
		vList.clear();
		vList
				.addElement("Press Ctrl + shift+ A - For complete Syntax Check (Make sure editor has the focus)");
		vList
		.addElement("Press Ctrl + shift+ B - To enable/disable interpreter skills (Make sure editor has the focus)");
		if (enableInterpreter)
		{
			vList.addElement("Currently interpreter skills enabled");
		}else
		{
			vList.addElement("Currently interpreter skills disabled");
		}
		
		if (postfix != null)
			vList.addElement(postfix);
		jlist.updateUI();
	}

	public void keyTyped(KeyEvent arg) {
		// implement syntax check on space or [ or ] or enter
		if (!enableInterpreter)
			return;
		// Only space, brackets and Enter trigger a parse; as a key listener this runs before the
		// character is inserted, so the parse sees the text without it.
		if (arg.getKeyChar() == ' ' || arg.getKeyChar() == ']' || arg.getKeyChar() == '['|| arg.getKeyChar() == '\n') {
			// Clears the error and result views before parsing so output from a previous run does
			// not linger; a new parser is built so no parser state carries over.
			workspace.updateView("ERRORVIEW", null, 0, "",
					false);
			ConditionParser parser = new ConditionParser();
			workspace.updateView("VIEW1", null, 0, parser
					.getVariables(), false);
			workspace.updateView("VIEW2", null, 0, parser
					.getConstants(), false);
			workspace.updateView("VIEW3", null, 0, new Vector(),
					false);
			boolean boolval = parser.parse(fld.getText(), false);
			buildvList(null);
			if (!boolval) {
				// Consuming the event stops the pane from inserting the typed character while the
				// text has an error.
				arg.consume();
				int pos = parser.getErrorPosition();
				if (pos != -1)
					workspace.updateView("ERRORVIEW", null, 0,
							"Postion " + Integer.toString(pos) + " : "
									+ parser.getError(), false);
				else
					workspace.updateView("ERRORVIEW", null, 0, parser
							.getError(), false);
				fld.requestFocus();
				String errorLiteral = parser.getErrorLiteral();
				if (pos != -1) {
					fld.setCaretPosition(pos - 1);// pos 1 indexed, so -1
					if (errorLiteral != null) {
						// Selects the offending literal: with pos 5 and literal "ab", the
						// selection runs from 4 to 6.
						fld.setSelectionStart(pos - 1);
						fld.setSelectionEnd(pos
								+ errorLiteral.length() - 1);
					}
				} else
					fld.setCaretPosition(fld.getText().length());
			} else
				fld.requestFocus();
		}

	}

	public void setController(TileController workspace) {
		this.workspace = workspace;
	}

	public void Update(String srcVwId, Object state) {

	}

	public void Refresh() {

	}

	public void afterSave() {

	}

	public void beforeSave() {

	}

	public void beforeClose() {

	}

	public Object getStateForContext(String context) {
		return null;
	}

	public void ModelChanged() {

	}

	public void gotFocus() {

	}

	public void lostFocus() {

	}

	public Component getFocusableComponent() {
		return null;
	}

	/**
	 * CHECK repeats the keyTyped flow with the second parse argument true, is not gated by
	 * enableInterpreter, and on success fills the views with variables, constants and evaluation
	 * order and shows the postfix form.
	 */
	public void keyActionPerformed(String actionid, ActionEvent e) {
		if (actionid.equalsIgnoreCase("CHECK")) {
			System.out.println(fld.getText());
			workspace.updateView("ERRORVIEW", null, 0, "",
					false);
			ConditionParser parser = new ConditionParser();
			workspace.updateView("VIEW1", null, 0, parser
					.getVariables(), false);
			workspace.updateView("VIEW2", null, 0, parser
					.getConstants(), false);
			workspace.updateView("VIEW3", null, 0, new Vector(),
					false);
			boolean boolval = parser.parse(fld.getText(), true);
			buildvList(null);
			if (!boolval) {
				int pos = parser.getErrorPosition();
				if (pos != -1)
					workspace.updateView("ERRORVIEW", null, 0,
							"Postion " + Integer.toString(pos) + " : "
									+ parser.getError(), false);
				else
					workspace.updateView("ERRORVIEW", null, 0, parser
							.getError(), false);
				fld.requestFocus();
				String errorLiteral = parser.getErrorLiteral();
				if (pos != -1) {
					fld.setCaretPosition(pos - 1);// pos 1 indexed, so -1
					if (errorLiteral != null) {
						fld.setSelectionStart(pos - 1);
						fld.setSelectionEnd(pos
								+ errorLiteral.length() - 1);
					}
				} else
					fld.setCaretPosition(fld.getText().length());
			} else {
				workspace.updateView("ERRORVIEW", null, 0,
						"Success", false);
				workspace.updateView("VIEW1", null, 0, parser
						.getVariables(), false);
				workspace.updateView("VIEW2", null, 0, parser
						.getConstants(), true);
				workspace.updateView("VIEW3", null, 0,
						parser.getEvaluationOrder(), false);
				// The postfix line stays only until the next buildvList(null) call drops it.
				buildvList("Postfix Condition : "
						+ parser.getPostfixString());
			}
			jlist.updateUI();
		}
		if (actionid.equalsIgnoreCase("SWITCH")) {
			// Rebuilds the list so its status line matches the new flag.
			enableInterpreter =!enableInterpreter;
			buildvList(null);
		}
	}
}
