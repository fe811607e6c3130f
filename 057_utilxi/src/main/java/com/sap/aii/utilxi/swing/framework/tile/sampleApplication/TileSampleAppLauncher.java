/*
 * Starts the tile sample. It builds a workspace, registers itself as the workspace listener, feeds
 * the workspace the config.xml resource, places the workspace panel in a frame and shows it. The
 * constructor sets the listener before init, suppresses one view and one editor before load, and
 * calls refreshControls only after the frame is visible. Most listener callbacks do nothing; the
 * cursor callbacks switch the frame between the wait and default cursors.
 */
package com.sap.aii.utilxi.swing.framework.tile.sampleApplication;

import com.sap.aii.utilxi.swing.framework.tile.TileContainerWorkspace;
import com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFrame;

public class TileSampleAppLauncher implements TileWorkspaceListener
	{
	
	
	/**
	 * Assigned once in the constructor; setCursorWait and setCursorNormal change its cursor.
	 */
	private final JFrame frame;
	private TileContainerWorkspace workspace = null;
	
	public static void main(final String[] args)
		{
		 // The instance is not kept; the frame it shows keeps the application running.
		 new TileSampleAppLauncher();
		}
	
	public TileSampleAppLauncher()
		{
		workspace = new TileContainerWorkspace();
		workspace.setWorkspaceListener(this);
		// Stays null if openStream throws, because the catch below is empty; init then receives
		// null.
		InputStream fis = null;
		try
			{
			URL url = TileSampleAppLauncher.class.getResource("config.xml");
			 fis =  url.openStream();
			}
			catch(IOException e)
				{}
			
		workspace.init(fis,this.getClass().getClassLoader());
		// The frame is created after workspace.init, so it does not exist yet while init runs.
		frame = new JFrame("TileSample-Demo");
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(workspace.getTileContainerPanel(),BorderLayout.CENTER);
		// EXIT_ON_CLOSE ends the JVM when the window closes.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1150, 835);	
		// These ids are suppressed before load, matching the ids the parts use with the
		// controller.
		workspace.suppressView("VIEW4");	
		workspace.suppressEditor("EDITOR2");
		workspace.load();
		frame.setVisible(true);
		workspace.refreshControls();
		}
	
	public boolean getDisplayMode()
		{
		return false;
		}

	public void setModified()
		{
		
		
		}

	public void performOperation(Object state, String context)
		{
		
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener#getModelDocument()
	 */
	public Object getModelDocument()
		{
		return null;
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener#setCursorNormal()
	 */
	public void setCursorNormal()
		{
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));	
		}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.tile.TileWorkspaceListener#setCursorWait()
	 */
	public void setCursorWait()
		{
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}
