/*
 * Toggles an XML text document between its own text and a pretty-printed form. Switching on saves
 * the current text, parses it in the encoding its declaration names (or UTF-8), and writes the
 * formatted tree back. Switching off restores the saved text. Any insert or remove in the document
 * clears the toggle, so after an edit the next click formats again instead of restoring.
 */
package com.sap.aii.ib.gui.xmleditor.docview.actions;

import com.sap.aii.ib.gui.xmleditor.doc.TextDocument;
import com.sap.aii.ib.gui.xmleditor.docview.RB_TreeTable;
import com.sap.aii.ib.gui.xmleditor.docview.icons.TreeIcons;
import com.sap.aii.utilxi.core.strings.EncodingUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PrettyPrintAction extends MTToggleAction
{
	private static Logger logger = Logger.getLogger( PrettyPrintAction.class );

	/**
	 * Holds the text while the formatted form is shown; it is null whenever there is nothing to
	 * restore.
	 */
	private String oldSrc = null;
	private TextDocument textDoc;

	public PrettyPrintAction( TextDocument textDoc )
	{
		super( "prettyPrint", TreeIcons.getIcon( "s_b_alig" ) );
		this.textDoc = textDoc;
		putValue( SHORT_DESCRIPTION, RB_TreeTable.FORMAT_XML_DESCR );
		textDoc.getDoc().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate( DocumentEvent e )
			{
			}
			public void insertUpdate( DocumentEvent e )
			{
				newChanges();
			}
			public void removeUpdate( DocumentEvent e )
			{
				newChanges();
			}
		} );
	}

	public void actionPerformed( ActionEvent e )
	{
		if( isToggled() )
		{
			// The toggled state is only reached after oldSrc has been saved, so a null value here
			// breaks that rule and is reported as an error.
			if( oldSrc == null )
			{
				logger.errorWithID( "IBF.clntlib.002400", "PrettyPrint untoggling before toggling" );
				throw new IllegalStateException( "PrettyPrint untoggling before toggling" );
			}
			setDocumentText( oldSrc );
			oldSrc = null;
			setToggled( false );
		}
		else
		{
			oldSrc = textDoc.getText();
			String enc = EncodingUtil.getDeclairedEncoding( oldSrc );
			if( enc == null )
				enc = "UTF-8";
			byte[] source;
			try
			{
				// The text is encoded with its declared encoding so that the bytes agree with the
				// declaration the parser reads. An unknown encoding name shows a message and
				// leaves the toggle off.
				source = oldSrc.getBytes( enc );
			}
			catch( UnsupportedEncodingException e1 )
			{
				IBMessages.showException( getActionContext().getComponent(), RB_TreeTable.UNSUPPORTED_ENCODING( enc ),
						e1 );
				return;
			}
			XDOMInputter inputter = new XDOMInputter();
			try
			{
				XElement element = inputter.parse( new ByteArrayInputStream( source ) );

				XDOMOutputter outp = new XDOMOutputter( true );
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				outp.setEncoding( enc );
				outp.write( element, baos, true );

				byte[] bytes = baos.toByteArray();
				String formatted = new String( bytes, enc );
				setDocumentText( formatted );
			}
			catch( XDOMException e1 )
			{
				String title = RB_TreeTable.INVALID_XML_TITLE.toString();
				Guitilities.showExceptionDialog( e1, getActionContext().getComponent(), title );
				return;
			}
			catch( IOException e1 )
			{
				logger.log( e1 );
				// A read or write failure is only logged, and the toggle stays off.
				return;
			}
			// Set only after the text is replaced, so that document events raised by the
			// replacement, which call newChanges, cannot leave the toggle cleared.
			setToggled( true );
		}
	}

	private void newChanges()
	{
		setToggled( false );
	}

	private void setDocumentText( String text )
	{
		// Lifts read-only mode for a moment so the action also works on documents that cannot be
		// edited, then restores the earlier editable state.
		boolean editable = textDoc.isEditable();
		textDoc.setEditable( true );
		textDoc.setText( text );
		textDoc.setEditable( editable );
	}
}
