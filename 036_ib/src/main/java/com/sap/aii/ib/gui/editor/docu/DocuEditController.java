package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Timer;

/**
 * The controller mediates between the document (model) and the view. The controller
 * listens to modifications of the view and updates the view. 
 */
public class DocuEditController implements ModificationListener, ActionListener, ItemListener {

	protected DocuDocument document;
	protected AbstractDocuEditControl view;
	protected Timer refreshTimer;


	/**
	 * Creates a new <code>DocuEditController</code> instance for
	 * <code>doc</code> and <code>view</code>
	 * @param doc the document managing the data for this controller
	 * @param view the view managed by this controller
	 */
	public DocuEditController(DocuDocument doc, AbstractDocuEditControl view) {
		this.document = doc;
    	this.view=view;
		// The timer fires once per second while running; it is stopped right away so no refresh
		// happens until an edit restarts it.
		refreshTimer = new Timer(1000,this);
		refreshTimer.stop();
	}


	/**
	 * The section argument is not stored; the section is always read from the view.
	 */
	public DocuEditController(DocuDocument doc, AbstractDocuEditControl view2, String section) {
		this.document = doc;
    	this.view=view2;
		refreshTimer = new Timer(1000,this);
		refreshTimer.stop();
		
	}


	/**
	 * Copies the editor text into the section shown by the view, or into the whole documentation
	 * when no section is set. Equal text does nothing, so no modified flag and no refresh.
	 */
	public void valueModified(ModificationEvent modificationEvent) {
		String docu;
		String section=view.getSection();
		
		if (section!=null)
			docu=document.getDocuSectionContent(section);
		else
			docu=document.getDocumentation();
		
		if(!docu.equals(view.texteditor.getContent()))
		{
			if (section!=null)
				document.setDocuSectionContent(section,view.texteditor.getContent());
			else
				document.setDocumentation(view.texteditor.getContent());
			document.setModified();
			// Restarting on every change delays the browser refresh until one second after the
			// last edit.
			refreshTimer.restart();
		}
	}


	public void actionPerformed(ActionEvent e) {
		// the timer was restarted in valueModified; refresh the browser once the edits have settled
		view.refreshBrowser();
		// Stopping here makes the timer act as a one-shot debounce.
		refreshTimer.stop();
	
	}

	
    /**
     * Check if a section was changed in the combobox
     * 
     */
    public void itemStateChanged(ItemEvent e) {
    	// Only events from the section combobox switch the section; other sources are ignored.
    	if (e.getSource()==view.sectionCB)
		{
			String cb=(String)e.getItem();
			String section=view.getSectionLabel(cb);
			view.setSection(section);
			view.refresh();
			
		}
    }

}
