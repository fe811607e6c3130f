/*
 * Exports the edited schema to a file. Pending editor input is committed first, then the schema is
 * serialized to a blob, and a file chooser saves the blob's stream under a name built from its
 * MIME type. setDocSchema must be called before the action runs, because actionPerformed uses the
 * schema without a null check.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.misc.FolderCategory;
import com.sap.aii.ib.gui.xmleditor.doc.api.ADocSchema;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.JComponent;

public class ExportSourceAction extends MTAction
{
	private ADocSchema docSchema;

	public ExportSourceAction()
	{
		super( RB_TreeTable.EXPORT_SOURCE.toString(), TreeIcons.getIcon( "export" ) );
		putValue( SHORT_DESCRIPTION, RB_TreeTable.EXPORT_SOURCE.toString() );
	}

	public void setDocSchema( ADocSchema schema )
	{
		this.docSchema = schema;
	}

	public void actionPerformed( ActionEvent e )
	{
		try
		{
			docSchema.commitEditor();
		}
		catch( SilentCancellationException sce )
		{
			// The commit was cancelled silently, so the export stops without any message.
			return;
		}

		JComponent component = getActionContext().getComponent();
		try
		{
			AIIBlob aiiBlob = docSchema.serialize();
			FileChooser fc = FileChooser.getInstance( FolderCategory.EXPORT_IMPORT_XML, new String[] { "zip" },
					component );
			// Locale.ENGLISH keeps the lower-casing independent of the user's locale; a MIME type
			// of "ZIP" would give the default name schema.zip.
			fc.saveFile( aiiBlob.getBinaryStream(), "schema." + aiiBlob.getMimeType().toLowerCase( Locale.ENGLISH ) );
		}
		catch( Exception ex )
		{
			Guitilities.showExceptionDialog( ex, component, "Unable to save file" );
		}
	}
}
