package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * The HtmlDetailViewPanel displays an html string for a specific Cell
 * in a read-only editor pane.
 */
public class HtmlDetailViewPanel extends JPanel{
	
	private static final long serialVersionUID = 42L;
	
	private JEditorPane htmlPane;
	private String htmlString;

	
	public HtmlDetailViewPanel(String htmlString){
		this.htmlString = htmlString;
		setup();
	}
	
	
	protected void setup(){
		setLayout(new BorderLayout());
		setBorder(null);
		
		/* setup the html pane */
		htmlPane = Guitilities.createHTMLEditorPane();
		htmlPane.setEditable(false);
		htmlPane.setText(htmlString);
		htmlPane.doLayout();
		htmlPane.setBorder(null);
		
		setBorder(null);

		add(htmlPane, BorderLayout.CENTER);
	}
	
	

	/**
	 * @return Returns the htmlPane.
	 */
	public JEditorPane getHtmlPane(){
		return htmlPane;
	}
}
