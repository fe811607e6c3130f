package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceHolder;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * <br>
 * Provides an AutoCompleteTextField for a comboBox
 *
 */

public class AutoCompleteComboBox extends JComboBoxExt implements IResourceHolder
{
	/**
	 * The field named resource is never assigned by setResource, so it stays null unless a
	 * subclass sets it.
	 */
	private static final long serialVersionUID = 42L;

	/**
	* The resource to use
	*/
	protected AutoCompleteResource resource=null;

	/**
	* Default constructor
	*/
	public AutoCompleteComboBox()
	{
		// The default constructor uses the placeholder resource returned by
		// AutoCompleteResource.ACDummy().
		this(AutoCompleteResource.ACDummy());		
	}


	/**
	* constructor
	* @param resource the resource to use.
	*/
	public AutoCompleteComboBox(AutoCompleteResource resource)
	{
		super();
		// The combo box must be editable so the auto-completing editor component is used.
		setEditable(true);
		setResource(resource);
	}


	/**
	* constructor
	* @param res the resource to use.
	* @param text Set to text
	*/
	public AutoCompleteComboBox(String text,AutoCompleteResource res)
	{
		this(res);
		getEditor().setItem(text);
	}

	/**
	 * Replaces the look-and-feel UI and the editor on every UI change; the resource of the
	 * previous editor is carried over to the new UI and editor.
	 */
	public void updateUI()
	{
		IResource res=null;
		if(getEditor()!=null && getEditor().getEditorComponent() instanceof IResourceHolder)
			res=((IResourceHolder)getEditor().getEditorComponent()).getResource();
		setUI(new AutoCompleteComboBoxUI(res instanceof AutoCompleteResource ? (AutoCompleteResource)res : resource));
		setEditor(new ACEditor());
		if(res!=null)
			setResource(res);
	}


    public Action getAddToHistoryAction()
    {
    	AutoCompleteTextField ef=(AutoCompleteTextField) getEditor().getEditorComponent();
    	return ef.getAddToHistoryAction();
    }

	/**
	* This is called, when the user selects another entry in the popup menu.
	* Now we have to copy the selection to the editor.
	*/
	public void actionPerformed(ActionEvent e) {
    // Assumes the editor is the ACEditor installed by updateUI.
    ACEditor editor=(ACEditor) getEditor();

    // Copies the popup selection into the text before the standard combo box handling runs.
    if (editor.popUp.isVisible()) {
      editor.popUp.setSelectedText();
    }
 		super.actionPerformed(e);
	}

  /**
   * {@inheritDoc}
   *
   */
	public void setResource(IResource res)
	{
		// The resource lives on the editor component, so it is lost if the editor is replaced
		// without setting it again.
		IResourceHolder resHolder=(IResourceHolder)getEditor().getEditorComponent();

		if(resHolder!=null)
			resHolder.setResource(res);
    }

  /**
   * {@inheritDoc}
   *
   */
	public IResource getResource()
	{
		return((IResourceHolder)getEditor().getEditorComponent()).getResource();
    }

}
