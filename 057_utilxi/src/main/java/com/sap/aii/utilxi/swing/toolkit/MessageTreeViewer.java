/*
 * Shows a Message and its nested sub-messages as a tree beside a text area, opened as a dialog
 * over a frame or another dialog. Both constructors call init, which builds the tree through
 * createNavTree and the recursive addChildren; every node holds a NodeUserObject that keeps its
 * Message. Selecting a node sends that message to describeMessage and puts the result in the text
 * area. The close button and the escape action both go through onEscape, which hides and disposes
 * the dialog.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageAnchor;
import com.sap.aii.utilxi.misc.api.MessageHeading;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.misc.api.ToggleMessage;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog showing the structure of a Message as a tree.  Selecting a node
 * shows the description of the corresponding (sub-)message in a text area.
 */
public class MessageTreeViewer 
	extends BaseDialog
{
	
	private DefaultMutableTreeNode rootNode;
	private JTextArea textArea;
	
	
	public MessageTreeViewer( Frame frame, Message msg )
	{
		super( frame, "MessageTreeViewer", false );
		
		init( msg );
	}
	
	public MessageTreeViewer( Dialog dialog, Message msg )
	{
		super( dialog, "MessageTreeViewer", false );
		
		init( msg );
	}
	
	private void init( Message msg )
	{
		textArea = Guitilities.createTextArea();
		// Line wrap is off so each line of the toHTML output stays on one line, and the horizontal
		// scrollbar handles long lines.
		textArea.setLineWrap( false );
		JScrollPane scrollPane = new JScrollPane( 
			textArea, 
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
		);
		
		JSplitPane splitPane = new JSplitPane( 
			JSplitPane.HORIZONTAL_SPLIT,
			createNavTree( msg ),
			scrollPane
		);
		// A 300-pixel tree pane leaves about 500 pixels for the text in the 800-pixel-wide dialog
		// set at the end of init.
		splitPane.setDividerLocation( 300 );		
		
		getContentPanel().setLayout(new BorderLayout());
		getContentPanel().add( splitPane, BorderLayout.CENTER );
		
		JButton closeButton = addSpecialButton( 4 );
		closeButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				onEscape();
			}
		} );
		
		setSize( 800, 600 );
    }

	@Override
	public void onEscape()
	{
		// Disposing after hiding frees the window's resources, so a closed viewer cannot be shown
		// again.
		setVisible( false );
		dispose();
	}
	
	
	/**
	 * Added as the only child of any MessageTable node so that the tree shows that the table's
	 * content is not displayed.
	 */
	private class DisplayOfMessageTableIsNotImplemented
		extends BabelMessage
	{
		DisplayOfMessageTableIsNotImplemented()
		{
			super( "x.y.DisplayOfMessageTableIsNotImplemented", new Object[0] );
		}
	}
	
	private static class NodeUserObject
	{
		String displayName;
		Message msg;
		
		NodeUserObject( Message msg )
		{
			this.msg = msg;
			// Keeps only the part after the last dot, e.g.
			// "com.sap.aii.utilxi.misc.api.MessagePara" gives "MessagePara"; a nested class keeps
			// its outer name, as in "MessageTreeViewer$DisplayOfMessageTableIsNotImplemented".
			// With no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
			displayName = msg.getClass().getName();
			int i = displayName.lastIndexOf( '.' );
			displayName = displayName.substring( i+1 );
		} 
		
		public String toString()
		{
			return displayName;
		}
		
		DefaultMutableTreeNode createNode()
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode( displayName );
			// Replacing the string user object with this NodeUserObject lets the selection
			// listener cast back to it, while the tree still shows displayName through toString.
			node.setUserObject( this );
			return node;
		}
	}
	
	private class NavTree 
		extends JScrollPane
	{
		private JTree tree;
		
		NavTree( TreeModel model )
		{
			tree = new JTree( model );
			getViewport().add( tree );
			// With single selection, getLastSelectedPathComponent is the only selected node.
			tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
			
			tree.addTreeSelectionListener(
				new TreeSelectionListener()
				{
					public void valueChanged( TreeSelectionEvent e )
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
						// The selected node is null when the selection is cleared, and then the
						// text area is left as it is.
						if (node == null) return;

						NodeUserObject uo = (NodeUserObject)node.getUserObject();
						nodeSelected( node, uo );
					}
				}
			);
		}
		
	}
	
	private void nodeSelected( DefaultMutableTreeNode node, NodeUserObject userObject )
	{
		String text = describeMessage( userObject.msg );
		// Moving the caret to 0 scrolls the area back to the top after long text is set.
		textArea.setText( text );
		textArea.setCaretPosition( 0 );
	}
		
	private NavTree createNavTree( Message msg )
	{
		NodeUserObject root = new NodeUserObject( msg );
		rootNode = root.createNode();
		
		addChildren( rootNode, msg );
		
		DefaultTreeModel model = new DefaultTreeModel( rootNode );
		return new NavTree( model );
	}
	
	/**
	 * Collects the direct sub-messages for the kinds it knows, in order: every entry of a
	 * MessagePara or MessageList, the single inner message of an anchor or heading, and the true
	 * then false message of a ToggleMessage. It then adds a node for each one and recurses into it
	 * depth first, so the tree is as deep as the message nesting; messages of any other kind
	 * become leaves.
	 */
	private void addChildren( DefaultMutableTreeNode node, Message msg )
	{
		DefaultMutableTreeNode childNode;
		Message childMsg;
		NodeUserObject uo;
		ArrayList children = new ArrayList();
		
		if (msg instanceof MessagePara)
		{
			for( int i=0, n=((MessagePara)msg).size(); i<n; i++)
				children.add( ((MessagePara)msg).get( i ) );
		}
		else if (msg instanceof MessageAnchor)
		{
			children.add( ((MessageAnchor)msg).getMessage() );
		}
		else if (msg instanceof MessageHeading)
		{
			children.add( ((MessageHeading)msg).getMessage() );
		}
		else if (msg instanceof ToggleMessage)
		{
			children.add( ((ToggleMessage)msg).getTrueMessage() );
			children.add( ((ToggleMessage)msg).getFalseMessage() );
		}
		else if (msg instanceof MessageList)
		{
			MessageList list = (MessageList)msg;
			for (int i=0; i<list.size(); i++)
				children.add( list.get( i ) );
		}
		else if (msg instanceof MessageTable)
		{
			children.add( new DisplayOfMessageTableIsNotImplemented() );
		}
		
		for( int i=0, n=children.size(); i<n; i++)
		{
			childMsg = (Message)children.get( i );
			uo = new NodeUserObject( childMsg );
			childNode = uo.createNode();
			node.add( childNode );
			addChildren( childNode, childMsg );
		}
		
		
	}


    /**
     * A null message gives an empty string. A BabelMessage gets its resource id first, then every
     * message shows its toString and toHTML output, each in single quotes.
     */
    public String describeMessage( Message msg )
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter( sw );
        if (msg != null)
        {
            if (msg instanceof BabelMessage)
                pw.println( "resourceId = " + ((BabelMessage)msg).getResourceId() + "\n" );
            pw.println( "toString():" );
            pw.println( "'" + msg.toString() + "'\n" );
            pw.println( "toHTML():" );
            pw.println( "'" + msg.toHTML() + "'" );
        }
        pw.flush();
        pw.close();
        return sw.getBuffer().toString();
    }	
    
		
}
