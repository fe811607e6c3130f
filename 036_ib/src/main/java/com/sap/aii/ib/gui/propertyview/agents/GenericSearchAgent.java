/*
 * A property-sheet line agent that holds one XiReference and lets the user set it through the
 * search help dialog or by drag and drop, clear it through a "clear" value-list request, the DEL
 * action or the Delete key, and open the referenced object on double click. Each path that changes
 * the value refreshes the editor's caption and tooltip and then calls stopCellEditing on the agent
 * listener. For a dropped service interface, canDrop asks the user for an operation and stores it
 * in refOperation, and drop then uses that operation. The clear and delete paths call the listener
 * directly, so setAgentListener is expected before the user can reach them, and setDocument is
 * needed for navigation and operation selection.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.InterfaceUtil;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.util.DropDialogForInnerObjects;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * This UI Class makes available the Object values for various properties. The Properties like
 * Mapping, Interface, DT, MT etc., are associated to this Class. This class makes the search help
 * for these objects available in the Property sheet which allows the users to navigate and select
 * these kind of objects.
 */

public class GenericSearchAgent implements IPropertyLineAgent , ActionListener
{
	// Resource bundle holding the UI texts
	private static final String RESOURCE_BUNDLE = "com.sap.aii.ib.gui.propertyview.agents.rb_propertyviewui";

	// Searchhelp used
	private IPropertySearchHelp searchHelp = null;

	// Editor component
	private final BasicTfInputBox editor;

	// displayed value
	private XiReference value = null;

	// Opens the referenced object on double click
	private final tblMouseListener mouselst = new tblMouseListener();

	// Listener interested in all these property updates
	private IAgentListener  lstn = null;
	
	/**
	 * Returned by getMultilineType; stays -1 until setMultiLineType changes it.
	 */
	private int multType = -1;

	private final UICentral central = null;

	// Whether to use the XiItem tooltip or not
	private boolean isXiItemTooltip = false;
	
	//Document
	private Document document = null;
	
	//In display mode key actions are ignored
	private boolean isDisplayMode = false;
	/**
	 * Operation picked in canDrop for a dropped service interface; drop uses it and resets it to
	 * null.
	 */
	XiReference refOperation = null;

	public GenericSearchAgent (IPropertySearchHelp searchHelp,
			XiReference val)
	{
		super ();
		// The search help is required, since the value, validation and the empty-value tooltip all
		// come from it.
		if (searchHelp == null)
			throw new NullPointerException ("Parameter serachHelp is null.");
		
		this.searchHelp = searchHelp;

		this.value = val;
		// getCaption reads the value assigned just above, so that assignment must come first; a
		// null val gives a null caption.
		this.editor = new BasicTfInputBox(getCaption()); 
		// With field editing off, the reference changes only through the search help, a drop or a
		// clear.
		editor.setFieldEditingEnabled(false);
		editor.setSearchHelpButtonPermanent(true);
		editor.setSearchHelpEnabled(true);
		editor.getTextComponent ().addMouseListener (mouselst);
		editor.getTextComponent ().addKeyListener (new msgKeyListener ());
		// At this point isXiItemTooltip is still false even for the three- and four-argument
		// constructors, because they set it after this(...) returns; getPropertyEditor recomputes
		// the tooltip later.
		editor.setToolTipText (getToolTip ());
		editor.addValueListListener(new ValueListListener() {
			public boolean valueListRequested(ValueListRequestEvent event) {
				
				// A "clear" request empties the value, shows the search help's generic tooltip,
				// ends editing and returns false. Any other request runs the search dialog through
				// actionPerformed and returns true.
				if ("clear".equals(event.getF4Name())){
					
  				value = null;
  				editor.setValue("");
  				editor.setToolTipText (searchHelp.getToolTip ());
  			    lstn.stopCellEditing ();
  				return false;
  	  	   }
  			    GenericSearchAgent.this.actionPerformed(null);
  	   return true;}
		});

	}

	
	public GenericSearchAgent (IPropertySearchHelp searchHelpArg,
			XiReference val, boolean xiItemTooltip)
	{
		
		this (searchHelpArg, val);
		// Takes effect from the next getToolTip call, for example in getPropertyEditor, not on the
		// tooltip already set by the constructor.
		this.isXiItemTooltip = xiItemTooltip;
	}

	//Constructor for object navigation
	public GenericSearchAgent (IPropertySearchHelp searchHelpArg,
			XiReference val, boolean xiItemTooltip, boolean isDisplayMode)
	{
		this (searchHelpArg, val);
		this.isXiItemTooltip = xiItemTooltip;
		this.isDisplayMode = isDisplayMode;
	}

	public int getPropertyType ()
	{
		return 4;
	}

	/**
	 * Wraps the single reference in an array for the item service and returns the only result;
	 * callers check value for null before calling.
	 */
	private XiItem createXiItem (XiReference xiRef)
	{
		AssertUtil.assertTrue (xiRef != null);

		XiItem[] xiItemArray = XiItemServiceProvider.getXiItemService ()
				.createXiItems (new XiReference[]
				{ xiRef }, null);

		return xiItemArray[ 0 ];
	}

	/**
	 * With no value, the tooltip is the mandatory message when mandatoryCheck holds and null
	 * otherwise. With a value, it is either the XiItem's own tooltip or the one UICentral builds
	 * from the reference and the search help's tooltip.
	 */
	private String getToolTip ()
	{
		if (this.isXiItemTooltip)
		{
			if (value == null)
				if(mandatoryCheck ())
					return BabelMessage.createString (RESOURCE_BUNDLE + ".MANDATORY", new Object[0]);
				else
					return null;
			else
				return createXiItem (this.value).getPresentationSet ()
						.getToolTipText ();
		}

		if (value == null)
			if(mandatoryCheck ())
				return BabelMessage.createString (RESOURCE_BUNDLE + ".MANDATORY", new Object[0]);
			else
				return null;
		else
			return UICentral.getToolTip (this.value,searchHelp.getToolTip ());
	}

	private String getCaption ()
	{
		if (value == null)
			return null;

		return createXiItem (this.value).getPresentationSet ().getCaption ();
	}

	/**
	 * Opens the search help dialog; a null result leaves the value and editor unchanged. The event
	 * is not read, so the value-list listener and F4 call this with null.
	 */
	public void actionPerformed (ActionEvent e)
	{
		XiItem tempVal = searchHelp.getValue ();
		if (tempVal !=null)
		{ 
			value= (XiReference)tempVal.getLink ();
			editor.setValue (this.getCaption ());
			editor.setToolTipText (this.getToolTip ());
			if (lstn!=null)
			lstn.stopCellEditing ();
		}
	}

	public int getPropertyDisplayStyle ()
	{
		return -1;
	}

	public int getMultilineType ()
	{
		return multType;
	}

	public Color getPropertyLineColor ()
	{
		return null;
	}
	

	/**
	 * The tooltip is recomputed on each request so that it follows the listener's current
	 * mandatory and initial state.
	 */
	public Component getPropertyEditor ()
	{
		editor.revalidate ();
		editor.repaint (); 
		editor.setToolTipText (getToolTip ());
		return editor;
	}

	/**
	 * True only when a listener is set and it reports the property as both mandatory and still
	 * initial.
	 */
	private boolean mandatoryCheck() {

		if(lstn != null)
			return (lstn.isMandatory() && lstn.isInitial());
		return false;
	}

	/**
	 * The mandatory check comes first, so a mandatory, initial property shows the "?" label even
	 * if a value is set. Otherwise a set value is shown as its caption with a double-click
	 * listener, and an empty label is shown when there is no value.
	 */
	public Component getPropertyRenderer ()
	{
	if(mandatoryCheck ())
	{
 		JLabel lbl = new JLabel ("?");
 		lbl.setForeground(UICentral.MANDATORY_FIELD); 
 		lbl.setToolTipText (BabelMessage.createString (RESOURCE_BUNDLE + ".MANDATORY", new Object[0]));
 		lbl.setFont(FontFactory.getFont(
 			(byte) -2, 
 			(byte) 1,  
 			(byte) 12));
 		lbl.setEnabled(true);
		return lbl;
	}
	if(value != null)
	{
		 JLabel jl = new JLabel (getCaption ());
		 jl.setToolTipText(getToolTip());
		 // Each renderer label gets its own listener, which reads the agent's value at click time,
		 // not at render time.
		 jl.addMouseListener(new tblMouseListener());
	  return jl;
	}
	return new JLabel();
}

	

	public void setAgentListener (IAgentListener l)
	{
		lstn = l;
	}
	
	public IAgentListener getAgentListener() {
		return lstn;
	}

	public Object getValue ()
	{
		return value;
	}

	/**
	 * A null initial value leaves the editor's text and tooltip unchanged.
	 */
	public void setInitialValue (Object val)
	{
		value = (XiReference) val;
		if (value != null)
		{
			editor.setValue(this.getCaption ());
 			editor.setToolTipText (this.getToolTip ());
		}
	}

	
	public void setMultiLineType (int type)
	{
		multType = type;
	}

	/**
	 * Only an XiReference is accepted. It must pass the search help's validate and then the
	 * listener's isValidValue, so with no listener the result is always false.
	 */
	public boolean canDrop (Object obj)
	{
		if (obj instanceof XiReference)
		{
			XiReference ref = (XiReference) obj;
			// Checking a service interface opens the operation dialog during canDrop itself; the
			// chosen operation replaces the reference for validation and is kept for drop.
			if(XiTypeId.SERVICE_INTERFACE.equals(((XiReference) obj).getTypeId ()))
			{
				XiReference tempRef = ((XiReference) obj);
				ref = getOperationRef(tempRef);
			}
			if (!searchHelp.validate (ref))
				return false;

			if (lstn != null)
				return lstn.isValidValue (ref);
		}

		return false;
	}

	// Lets the user pick an operation of the dropped service interface
	private XiReference getOperationRef(XiReference tempRef) {
		// Without a document no dialog is shown and refOperation is returned as it stands.
		if (document != null) {
			DropDialogForInnerObjects dropDialog = new DropDialogForInnerObjects();
			refOperation = dropDialog.selectChildObject(tempRef,document.getContext().getDialogOwner());            
		}
		return refOperation;
	}

	/**
	 * Drop performs no validation of its own and relies on canDrop having accepted the object.
	 */
	public void drop (Object obj)
	{
		XiReference ref = null;
		if (obj instanceof XiReference)
		{
			// An operation chosen in canDrop takes precedence over the dropped object;
			// refOperation is reset once used and applies only to a dropped service interface, so a
			// later drop does not reuse the earlier choice.
			if(refOperation != null && XiTypeId.SERVICE_INTERFACE.equals(((XiReference) obj).getTypeId ()))
			{
				ref = refOperation;
				refOperation = null;
			}else {
				ref = ((XiReference) obj);
			}
			value = ref;
			editor.setValue(getCaption());
			editor.setToolTipText(getToolTip());
			if (lstn != null)
				lstn.stopCellEditing();
		}

	}

	
	private class EditorStartupCell extends JFocusablePanel
	{
		private JTextField text = null;

		private JButton button = null;

		public EditorStartupCell (boolean showButton)
		{
			super ();
			button = new JButton (ToolkitIcons.PERSONAL_HELP);
			text = Guitilities.createTextField ();
			text.addMouseListener (mouselst);
			text.addKeyListener (new msgKeyListener ());
			text.setEditable (false);
			setLayout (new BorderLayout ());
 			add (text, BorderLayout.CENTER);

			if (showButton)
				add (button, BorderLayout.EAST);
		}

		public void setValue (String val)
		{
			if (val != null)
				text.setText (val);
			else
				text.setText ("");
		}

		public void setToolTip (String tip)
		{
			text.setToolTipText (tip);
		}

		public void addActionListener (ActionListener l)
		{
			button.addActionListener (l);
		}
	}

	/**
	 * Opens the referenced object on double click.
	 */
	private class tblMouseListener implements MouseListener
	{

		/**
		 * Only a double click navigates; single clicks and clicks on an empty value do nothing.
		 */
		public void mouseClicked (MouseEvent arg)
		{
			if(arg.getClickCount () == 2)
			{
				if (value != null)
				{
					TriggerNavigation(value);
				}
			}
		}

		public void mousePressed (MouseEvent arg)
		{

		}

		public void mouseReleased (MouseEvent arg)
		{

		}

		public void mouseEntered (MouseEvent arg)
		{

		}

		public void mouseExited (MouseEvent arg)
		{

		}

	}

	/**
	 * In display mode every action is ignored. Otherwise DEL clears the value in the same way as
	 * the "clear" request.
	 */
	public void keyActionPerformed (String actionid)
	{
		if(!isDisplayMode)
		 {
			if (actionid.equalsIgnoreCase ("DEL"))
			{
				value = null;
				editor.setValue("");
				editor.setToolTipText (searchHelp.getToolTip ());
				lstn.stopCellEditing ();
			}

			if (actionid.equalsIgnoreCase ("F4"))
			{
			}

			if (actionid.equals ("CORRDETAIL"))
			{
			}
		}
	}

	private class msgKeyListener implements KeyListener
	{

		public void keyTyped (KeyEvent arg)
		{

		}

		public void keyPressed (KeyEvent arg)
		{

		}

		public void keyReleased (KeyEvent arg)
		{
			// The Delete key clears the value the same way as the DEL action, and F4 opens the
			// search help as the button does.
			if(arg.getKeyChar () == KeyEvent.VK_DELETE)
			{
				value = null;
				editor.setValue("");
				editor.setToolTipText (searchHelp.getToolTip ());
				lstn.stopCellEditing ();
 			}
			if(arg.getKeyCode () == KeyEvent.VK_F4)
			{
				actionPerformed(null);
			}
		}

	}
	
	public void setDocument(Document document) {
		this.document = document;
	}
	
	
	/**
	 * Navigation runs an OpenCommand for the reference through the document's container and does
	 * nothing when no document is set.
	 */
	public void TriggerNavigation(XiReference ref)
	{
		if (document != null)
		{
			OpenCommand open = new OpenCommand (new Object[] {ref}, true);
			document.getContainer ().executeSafe (open);
		}
	}
	
	private List<XiReference> getAllOprations(XiReference ref)
	{
		List<XiReference> arrayOperatios = null;
		try
		{
			arrayOperatios = InterfaceUtil
					.queryOperationReferences (ref);

		}
		catch (ResourceException e)
		{

			e.printStackTrace ();
		}
		return arrayOperatios;
	}
}
