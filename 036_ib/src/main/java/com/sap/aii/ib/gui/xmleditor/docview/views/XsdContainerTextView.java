/*
 * Shows an XSD schema as read-only text in the XMLTextView base, using an XsdSchemaTextable as the
 * text model. The constructor loads the container's main schema, locks editing and replaces the
 * inherited actions. When the container has several locations, it adds a chooser group with one
 * action per location, and each action reloads the text through setSchema. A schema that fails to
 * convert is reported in a dialog while the component is visible, and is only logged otherwise.
 */
package com.sap.aii.ib.gui.xmleditor.docview.views;

import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;

/**
 * Container for XML Text. Used to show XML with a standard text editor
 */
public class XsdContainerTextView extends XMLTextView
{
	/**
	 * Per-instance logger that setSchema falls back to when no dialog is shown or the dialog
	 * itself fails.
	 */
	private Logger logger = Logger.getLogger(XsdContainerTextView.class);

	
	/**
	 * Creates a new Container for given Schema container
	 */
	public XsdContainerTextView(XsdGlobalKeyWithSchemas schemas)
	{
		// setSchema casts the inherited schema field to XsdSchemaTextable, so the model handed to
		// the base view here must be of that type.
		super(new XsdSchemaTextable());

		// With null schemas the view stays empty: every action is removed, no schema is loaded and
		// the editable state is left untouched.
		if (schemas == null)
		{
			actions.removeAll();
			return;
		}
	
		XsdSchema xsdSchema = schemas.getMainSchema();
		setSchema(xsdSchema);
		// The text is only ever produced from a schema in this class, so the model is made
		// read-only.
		schema.setEditable(false);

		// Clears whatever actions the base view installed, so the chooser group below is the only
		// action, if any.
		actions.removeAll();

		// A container with three locations gets a chooser with three entries; a single location
		// gets no chooser at all.
		if (schemas.getContainer().getLocations().size() > 1)
		{
			actions.add(new SchemaChooserGroup(schemas));	
		}	
	}


		
	/**
	 * Final because the constructor calls it; an override would otherwise run before a subclass
	 * finished constructing.
	 */
	public final void setSchema(XsdSchema xsdSchema)
	{
		try {
			((XsdSchemaTextable)schema).setSchema(xsdSchema);
		} catch (BaseException e) {
			// Conversion errors go to a dialog only while the component is visible; an invisible
			// view just logs them.
			if (component.isVisible())
			{
				// If showing the dialog throws, both that failure and the original conversion
				// error are logged.
				try {
					Guitilities.showExceptionDialog(e, component, 
								RB_TreeTable.PROMLEM_DISPLAYING_SCHEMA.toString());
				} catch (Exception exc) {
					logger.log(exc);
					logger.log(e);
				}
			}
			else
			{
				logger.log(e);				
			}
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// inner classes
	//////////////////////////////////////////////////////////////////////////////////
		
	/**
	 * Schema Chooser action group
	 */
	private class SchemaChooserGroup extends MTActionGroup
	{
		/**
		 * Builds one action per location, in the iteration order of the container's location set.
		 */
		public SchemaChooserGroup(XsdGlobalKeyWithSchemas schemas)
		{
			/* Importing Icon xsdIcon...*/
			super("SchemaChooser", TreeIcons.getIcon("xsdIcon"), true);
 
			SchemaContainer container = schemas.getContainer();	
			Set locations = container.getLocations();			
			for (Iterator iter = locations.iterator(); iter.hasNext();)
			{
				// The location set is raw, so every element is cast to String.
				String loc = (String)iter.next();
				// The schema is looked up once, when the group is built, so each action keeps that
				// fixed schema object.
				XsdSchema schema = container.getSchema(loc);				
				add(new SchemaChooserAction(loc, schema));				
			}
		}
	} // end of SchemaChooserGroup


	/** 
	 * Schema Chooser Action for SchemaChooserGroup
	 */
	private class SchemaChooserAction extends MTAction
	{
		private XsdSchema sch;
		public SchemaChooserAction(String loc, XsdSchema schema)
		{
			/* Importing Icon xsdIcon...*/
			super(loc, TreeIcons.getIcon("xsdIcon"));
			sch = schema;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// Goes through the outer setSchema so chooser failures are reported the same way as
			// the initial load.
			XsdContainerTextView.this.setSchema(sch);
		}
	} // end of SchemaChooserAction

		
} // end of XsdContainerTextView
