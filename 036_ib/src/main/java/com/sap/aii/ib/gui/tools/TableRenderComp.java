/*
 * Lays out a string split at "|" as a row of labeled columns. Each column is as wide as the widest
 * text found in that position across a given list of entries. setLabel measures the list first and
 * then rebuilds the child labels. The color setters change only the children that exist at that
 * moment, so they must run after setLabel.
 */
package com.sap.aii.ib.gui.tools;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.layout.FieldTableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Helper class for TableListRenderer. 
 */
public class TableRenderComp extends JPanel {

	private static final String SEP = "|";
	private static final String SEP2 = "  ";
	
	/**
	 * Pixel widths for up to 100 columns. They are only ever raised, so they persist and grow
	 * across calls.
	 */
	private int[] widths = new int[100];
	
	public TableRenderComp() {
		for (int i = 0; i < 100; i++) {
			widths[i] = 0;
		}
		setOpaque(true);
	}
	
	public void setLabel(Object label, List list) {
		removeAll();
		calcColumns(list);
		setLayout(new FieldTableLayout(widths, 0, 0, 0, 0));
		StringTokenizer st = new StringTokenizer(label.toString(), SEP);
		// Tokens past the hundredth are dropped. StringTokenizer skips empty tokens, so "a||b"
		// yields two columns, not three.
		for (int i = 0; i < widths.length && st.hasMoreTokens(); i++) {
			String l = st.nextToken().trim();	
			TableLayoutConstraints tlc = new TableLayoutConstraints(i,0);
			JLabel lab = Guitilities.createLabel(l + SEP2);
			lab.setOpaque(true);
			add(lab, tlc);
		}
	}
	
	/**
	 * Validating on each bounds change makes the layout place the child labels for the new size
	 * before painting, since a renderer is sized without being shown in a container.
	 */
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x,y,w,h);
		validate();
		repaint();
	}
	
	public void setBackgroundColor(Color c) {
		setBackground(c);
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setBackground(c);
		}
	}
	
	public void setForegroundColor(Color c) {
		setForeground(c);
		for (int i = 0; i < getComponentCount(); i++) {
			getComponent(i).setForeground(c);
		}
	}
	
	protected void calcColumns(List list) {
		JLabel lab = Guitilities.createLabel();
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String line = it.next().toString();
			StringTokenizer st = new StringTokenizer(line, SEP);
			int i = 0;
			while (st.hasMoreTokens()) {
				String value = st.nextToken().trim();
				// The two-space padding is measured here too, so measured widths match the labels
				// that setLabel creates.
				lab.setText(value + SEP2);
				int width = lab.getPreferredSize().width;
				if ((i < widths.length) && (width > widths[i])) {
					widths[i] = width;
				}
				i++;
			}
		}
	}
	
}
