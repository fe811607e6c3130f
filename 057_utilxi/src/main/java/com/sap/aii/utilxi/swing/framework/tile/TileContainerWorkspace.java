/*
 * Lays out one active editor and up to four view tiles (positions RT, RB, BR and BL) in a
 * GuiSplitter, and routes updates, saved states, focus changes, key strokes and popup menus
 * between them. init must come first: it builds the TileConfigurationServices that supply tile
 * objects and the views per editor and position, picks the active editor id and installs the
 * SplitListener. load then runs DocumentLoaded, which calls LoadEditor to create the editor, load
 * the top view of each position and dock them. Layout state is shared through collections keyed by
 * position string (viewNpos, panelsNpos, buttonsNPos, viewsListNPos, closedTiles) and by view id
 * (viewInstances), which openView, the SplitListener callbacks, the focus-shift methods and the
 * menu handlers all read and change. View updates sent while loading, or for a closed position,
 * are parked in stateColl until the view asks for them through getInitialState.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.CommandGroup;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TileContainerWorkspace implements TileController {
	private static final String RB = "com.sap.aii.ibrep.gui.bpm.rb_all."; //$NON-NLS-1$
	protected ObjectTable propertyTable;
	
    private TileCollectionImpl viewInstances		= new TileCollectionImpl(); //key is id of the view, value is the view instance

	private TileCollectionImpl viewNpos				= new TileCollectionImpl(); //key is position, value is id of the view
	private TileCollectionImpl panelsNpos			= new TileCollectionImpl(); //key is position, value is the panel of the view
	private TileEditorPart activeEditor;	//active EditorPart Instance
	private String activeEditorID;			//id of the active editor
	/**
	 * Splitter that hosts the editor at location 41 and the views at 51, 52, 21 and 22; its
	 * SplitListener calls back into this class when tiles close, dock or change focus.
	 */
	private GuiSplitter split;
	/**
	 * Configuration services built once in init; openView, LoadEditor, LoadView and the menu
	 * builders dereference it, so they need init to have run first.
	 */
	private TileConfigurationServices srvs;
	/**
	 * Panel of the active editor, rebuilt by LoadEditor and reloadActiveEditorPart;
	 * getInitialFocusComponent returns it.
	 */
	private TilePartPanel panel = null;
	/**
	 * Maps a position string to the ArrayList of view ids that srvs allows there for the active
	 * editor; filled by LoadView and read when building the view popup menus.
	 */
	private TileCollectionImpl viewsListNPos = new TileCollectionImpl();
	/**
	 * Maps a position to the view-switch popup button for that position, or to null when only one
	 * view is configured there; filled by LoadView and passed to each view panel and dock call.
	 */
	private TileCollectionImpl buttonsNPos = new TileCollectionImpl();
	/**
	 * Set of closed positions, each stored with itself as key and value; viewButton is made
	 * visible when an entry is added and hidden again once the set becomes empty.
	 */
	private TileCollectionImpl closedTiles	= new TileCollectionImpl();
	/**
	 * Caller-keyed states for saveState, restoreState and clearState; beforeClose finalizes every
	 * stored value that implements TilePartStateFinalizer and then empties the collection.
	 */
	private TileCollectionImpl storedStates = new TileCollectionImpl();
	/**
	 * keyStrokeActionMap and keyStrokeMap share one key, the key code text followed by the decimal
	 * modifier mask, upper-cased, for example "S2"; the first holds the action handler, the second
	 * the KeyStroke.
	 */
	private TileCollectionImpl keyStrokeActionMap = new TileCollectionImpl();
	private TileCollectionImpl keyStrokeMap	= new TileCollectionImpl();
	/**
	 * Maps a source tile id to the dependent editor that loadDependentEditor built for it;
	 * LoadEditor empties it, and openEditor and beforeClose call beforeClose on each entry.
	 */
	private TileCollectionImpl dependentColl	= new TileCollectionImpl();
	/**
	 * Set by DocumentLoaded before it calls LoadEditor; until then LoadEditor skips
	 * refreshControls.
	 */
	private boolean modelLoaded = false;
	/**
	 * Toolbar button listing closed views, created in LoadEditor with action command CLOSEDVIEWS
	 * and shown while some position is closed.
	 */
	private JButton	viewButton = null;
	private TileWorkspaceListener workspaceListener = null;
    /**
     * Holds suppressed editors and views, the top view and closed flag of each position, the
     * maximized flag per editor, and the splitter shares consulted in init.
     */
    private TileUIViewPreferences	prefer = new TileUIViewPreferences();
    /**
     * True from each LoadEditor until the next refreshControls; while it holds, non-forced
     * updateView calls store their state in stateColl instead of updating a view.
     */
    private boolean isLoading = true;
    /**
     * Latest pending state per view id, one entry per view; an entry is removed when read through
     * getState or getInitialState.
     */
    private TileCollectionImpl stateColl = new TileCollectionImpl();
    /**
     * Stack of viewDeferredState entries; deferredViewUpdates pops each one, so the last pushed
     * state is applied first.
     */
    private Stack viewStateColl = new Stack();
    private boolean activateCheck = true;
    /**
     * Button in the editor title that offers a switch to other editors (action command EDIT);
     * hidden when just one editor is configured.
     */
    private JButton	 editorShiftbtn = null;
    //shortcut keys to switch between editors and views
    private KeyStroke editorSwitch	= null;
    private KeyStroke viewSwitch = null;
    private KeyStroke enterStroke = null;
    private Action editorSwitchAction = null;
    private Action viewSwitchAction = null;
    
    private boolean keyConfigured = false;	//to check whether accelerators have been configured
    
	public static final String VIEW_LIST_ACTION			="FRWRKVIEWLIST";  //$NON-NLS-1$
	public static final String EDITOR_LIST_ACTION		="FRWRKEDITORLIST"; //$NON-NLS-1$
	public static final String MAXIMIZE_ACTION			="FRWRKMAXIMIZE";	//$NON-NLS-1$
	public static final String CLOSE_ACTION				="FRWRKCLOSE";		//$NON-NLS-1$
	public static final String FORWARD_ACTION			="FRWRKFORWARD";	//$NON-NLS-1$
	public static final String BACKWARD_ACTION			="FRWRKBACKWARD";	//$NON-NLS-1$
	public static final String DEBUG_ACTION				="FRWRKDEBUG";		//$NON-NLS-1$
	
	public static final String POSITION_RIGHT_TOP		="RT";	//$NON-NLS-1$
	public static final String POSITION_RIGHT_BOTTOM    ="RB";	//$NON-NLS-1$
	public static final String POSITION_BOTTOM_LEFT		="BL";	//$NON-NLS-1$
	public static final String POSITION_BOTTOM_RIGHT	="BR";	//$NON-NLS-1$
	public static final String POSITION_EDITOR = "ED"; //$NON-NLS-1$
	
	/**
	 * Focus ring filled by createFocusSwitchList: forwardList maps each position to its successor
	 * and backwardList to its predecessor, with POSITION_EDITOR standing for the editor tile.
	 */
	private TileCollectionImpl forwardList = new TileCollectionImpl();
	private TileCollectionImpl backwardList = new TileCollectionImpl();
    private static final Logger log = Logger.getLogger(TileContainerWorkspace.class.getName());
    private CommandGroup pcmdGrp = null; 
	/**
	 * Positions requested closed through loadWithPositionClosed; LoadView marks these closed
	 * instead of creating a view, and openView removes a position from here when it shows a view
	 * there.
	 */
	private TileCollectionImpl closePositions = new TileCollectionImpl();
	/**
	 * Editor id chosen through setDefaultEditor; init uses it in place of the configured default
	 * when it is not null.
	 */
	private String defaultEditor = null;
	//default shares, replaced by the configured values in init
    private int bottomLeftShare = 50;
    private int rightTopShare = 50;
    
	public TileContainerWorkspace()
	{
		split = new GuiSplitter();	

	}

	/**
	 * Adds position to closePositions once; a repeated call for the same position is ignored. The
	 * request takes effect at the next LoadEditor, which lists the position as closed instead of
	 * creating its view.
	 */
	public void loadWithPositionClosed(String position)
	{
		/*
		 * if view is supported then load with postion closed
		 * else don't bother
		 * */ 
		if (!(closePositions.containsKey(position)))
		{
			try
			{
				closePositions.Add(position,position);	
			}
			catch(TileException e)
			{
				log.log(e);
			}
		}

	}

	public void setWorkspaceListener(TileWorkspaceListener listener)
	{
		workspaceListener = listener;
	}

	public TileWorkspaceListener getWorkspaceListener()
	{
		return workspaceListener;		
	}
	
	public void suppressView(String viewid)
	{
		prefer.suppressView(viewid);
	}
	public void suppressEditor(String editorid)
	{
		prefer.suppressEditor(editorid);
	}
	
	/**
	 * A suppressed editor id is ignored and defaultEditor keeps its old value; init reads
	 * defaultEditor only once, so a call made after init does not change activeEditorID.
	 */
	public void setDefaultEditor(String editorID)
	{
		if (!(prefer.isEditorSuppressed(editorID)))
		{
			defaultEditor = editorID;
		}
	}
	
	/**
	 * Stores viewid as preferred top view of location unless the view is suppressed; LoadView
	 * reads this preference and falls back to the first non-suppressed view when the id is not
	 * configured for that position.
	 */
	public void setDefaultViewForLocation(String viewid,String location)
	{
		//first check whether this view is suppressed
		if (prefer.isViewSuppressed(viewid))
		{
			return;
		}
		prefer.setTopviewForPosition(location,viewid);
	}
	
	/**
	 * Sets the command group whose enabling is updated by the workspace.
	 * @param grp the command group to be part of this.
	 */
	public void setMenuCommandGroup(CommandGroup grp)
	{
		pcmdGrp = grp;
	}
	
	/**
	 * Returns the active editor panel, or null before the first LoadEditor has built it.
	 */
	public Component getInitialFocusComponent()
	{
		if (panel != null)
		{
			return panel;
		}
		else
		{	
			return null;
		}
	}

	public String getActiveEditorID()
	{
		return activeEditorID;
	}
	/**
	 * location is a split location code such as 41 for the editor; the splitter marks that tile
	 * active.
	 */
	public void setLocationFocussed(int location)
	{
	    split.setActiveTile(location);
	}

	private TilePartPanel getEditorPanel()
	{
		return panel;				
	}

	
	/**
	 * Returns the editor named in the dependent field of tile srcid of type srctype and caches it
	 * in dependentColl under srcid. With reload true a new instance is built and replaces the
	 * cached one; otherwise the cached instance is returned, or one is built on first use. When
	 * the dependent id is blank or equals activeEditorID (ignoring case) nothing is built, and the
	 * cached entry or null comes back. A TileException is logged and gives null.
	 */
	private TileEditorPart loadDependentEditor(String srcid,int srctype,boolean reload)
	{
		try{    
		 	TileEditorPart dependEditor = null;
		 	if (reload)
		 	{
		 		TileObject obj = (TileObject)srvs.getTileObject(srcid,srctype);
			 	if (obj != null)
				{
				   	// A missing or blank dependent id means the source has no dependent editor.
				   	if ((obj.getDependent() != null) && !obj.getDependent().trim().equals("")) //$NON-NLS-1$
				   	{
				   		// The active editor is not rebuilt as a dependent here; for that id the
				   		// cached entry or null is returned further down.
				   		if (!(obj.getDependent().equalsIgnoreCase(activeEditorID))) 
				   		{
				   			// Type 1 selects editor tiles; because the id differs from
				   			// activeEditorID, getTileInstance creates a new instance rather than
				   			// returning activeEditor.
				   			dependEditor = (TileEditorPart)getTileInstance(obj.getDependent(),1);
				   			if (dependentColl.containsKey(srcid))
				   			{
				   				dependentColl.Remove(srcid);
				   			}
				   			dependentColl.Add(srcid,dependEditor);
				   		}
				   	}
				}
		 	}
		 	if (dependEditor != null)
			{
			   	return dependEditor;	
			}
			// Without reload the cached instance is reused, so repeated updates for the same
			// source reach one editor object.
			if (!(dependentColl.containsKey(srcid)))
	       	{
	       		TileObject obj = (TileObject)srvs.getTileObject(srcid,srctype);
			   	if (obj != null)
			   	{
			   		if ((obj.getDependent() != null) && !obj.getDependent().trim().equals("")) //$NON-NLS-1$
			   		{
			   			if (!(obj.getDependent().equalsIgnoreCase(activeEditorID))) 
			   			{
			   				dependEditor = (TileEditorPart)getTileInstance(obj.getDependent(),1);
				   			dependentColl.Add(srcid,dependEditor);
			   			}
			   		}
			   	}
	       	}
			else
			{
			 	dependEditor = (TileEditorPart)dependentColl.GetItem(srcid);
			}
			return dependEditor;
	   	}
	   	catch (TileException e)
		{
			log.log(e);
			return null;
		}
	 }
	/*
	 * modify dependent editor's view based on source of change
	 * @param srcid id of the object triggering this change
	 * @param srctype type of object view/editor
	 * @param state information representing the new state
	 */	
	
	public void updateDependentEditor(String srcid,int srctype,Object state)
	{
		 // Sends state to the dependent editor of srcid, built on first use; when there is none,
		 // or any exception occurs, the state goes to the active editor via updateActiveEditor,
		 // which does not switch editors.
		 try{
		 	TileEditorPart dependEditor = null;
		 	dependEditor = loadDependentEditor(srcid,srctype,false);
		 	if (dependEditor != null)
		 	{	
			 	dependEditor.Update(srcid,state);
		 	}
		 	else
		 	{
		 		updateActiveEditor(srcid,state);
		 	}
		   	
		}
		catch (Exception e)
		{
			updateActiveEditor(srcid,state);
			log.log(e);
		} 
	}
	//Returns all view currently docked in the workspace
	private Iterator getViewPanels()
	{
		// Iterates the panels docked at the view positions; SplitListener.deliverEvent uses it to
		// pass events on.
		if (panelsNpos != null)
		{
			return panelsNpos.getValueIterator();
		}
		else
		{
			return null;
		}
	}

	//save the state with a particular key 
	//access is open
	public void saveState(Object key,Object state)
	{
		// An existing value under key is replaced, so each key holds only the latest state; a
		// TileException from the collection is logged, not thrown.
		try
		{
			if (!(storedStates.containsKey(key)))
			{
				
				storedStates.Add(key,state);
			}
			else
			{
				storedStates.Remove(key);
				storedStates.Add(key,state);
			}
		
		}
		catch(TileException e)
		{
			log.log(e);
		}
	}

    //restore the state with a particular key // 
	public Object restoreState(Object key)
	{
		// Returns null for an unknown key; unlike getState, reading does not remove the value, so
		// repeated calls return the same object until clearState or beforeClose.
		try
		{
			if (!(storedStates.containsKey(key)))
			{
				return null;
			}	
			return storedStates.GetItem(key);				
		}
		catch(TileException e)
		{
			log.log(e);
			return null;
		}

	}

	//clear a particular state from the storedStates Collection
	public void clearState(String key)
	{
		try
		{
			if (storedStates.containsKey(key))
			{
				storedStates.Remove(key);
			}
		}
		catch(TileException e)
		{
			log.log(e);
		}
	}
	
	//interface method
	//Iterates thru the editors available for this PartContainer & calls their ModelChanged methods
	public void ModelChanged()
	{
		// For each editor entry in the configuration a new instance is created from its class
		// name, given this controller and told ModelChanged; an error stops the loop and is
		// logged.
		try
		{
			if (srvs != null)
			{	
				TileCollectionImpl tilecol = srvs.getEditors();
				if (tilecol != null)
				{
					Iterator tileiter = tilecol.getValueIterator();
					if (tileiter != null)
					{
						while (tileiter.hasNext())
						{
						    TileObject tobj = (TileObject) tileiter.next();
						    // A fresh instance per editor entry is created here; the live
						    // activeEditor is not the object notified.
						    TileEditorPart part = (TileEditorPart)srvs.createTile(tobj.getClassname());
						    part.setController(this);
						    part.ModelChanged();
						}
				    }
				 }
			}
		}
		catch(TileException e)
		{
			log.log(e);
		}  
		catch(Exception e1)
		{
		    log.log(e1);
		}
	}

	//Interface Method
	//register edittext key,modifier with Container//
	public void registerKeyStroke(String keycode,String modifiers,String istext)
	{
		//create the KeyStroke from the modifiers
		//assume that key is the same as constants defined in KeyEvent
	    int modifier = getModifier(modifiers);
		// The digits in modifiers become a mask through getModifier, and the lookup key is keycode
		// followed by the decimal mask, upper-cased: keycode "s" with modifiers "2" gives
		// CTRL_MASK 2 and key "S2". registerStrokesForComponent later attaches each stored pair to
		// components, and addTileBindingtoKey adds tile actions to the handler.
		String key = keycode + modifier;
		key = key.toUpperCase(Locale.ENGLISH);
		
		try
		{
			// Only the first registration of a key is kept; later calls with the same keycode and
			// modifiers change nothing.
			if (!keyStrokeActionMap.containsKey(key))
		    {	
		   		KeyStroke stroke = null;
		   		// With istext "X" the code is looked up by key text, so "S" resolves through
		   		// KeyEvent.getKeyText to VK_S; otherwise keycode must be the decimal KeyEvent
		   		// constant, and a non-number ends in a logged NumberFormatException.
		   		if (istext.equalsIgnoreCase("X")) //$NON-NLS-1$
		   	    {//text code 		
		    		stroke = KeyStroke.getKeyStroke(getKeyCode(keycode),modifier);
		   	    }
		   	    else
		   		{//key should already be constant
		   			stroke = KeyStroke.getKeyStroke(Integer.parseInt(keycode),modifier);
		   		}
		   		// One handler per key; it later receives the tile bindings added for that key.
		   		TileUIKeyActionHandler handler = new TileUIKeyActionHandler(this);
		   		keyStrokeActionMap.Add(key,handler);
		   		keyStrokeMap.Add(key,stroke);
		   	
		   }		    
		}
		catch(TileException e1)
		{
		    log.log(e1);
		}
		catch(Exception e)
		{
			log.log(e);
		}  
	}
	/**
	 * Registers all known key strokes for the given component.
	 * @param comp a <code>JComponent</code> value
	 */
	private void registerStrokesForComponent(JComponent comp)
	{
		// Attaches every stored KeyStroke with its handler to comp through
		// TileUIGlobals.setHierarchicalKeyStroke; a failed lookup for one key is logged and the
		// remaining keys are still attached.
		Iterator iter = keyStrokeMap.getKeyIterator();
		if (iter != null)
		{	
			while(iter.hasNext())
			{
				String key = (String)iter.next();
				KeyStroke stroke = null;
				TileUIKeyActionHandler handler = null;
				
				try
			    {
				    stroke = (KeyStroke)keyStrokeMap.GetItem(key);
					handler = (TileUIKeyActionHandler)keyStrokeActionMap.GetItem(key);
					TileUIGlobals.setHierarchicalKeyStroke(comp,
									   stroke,
									   handler,
									   key,
									   new TileUIGlobals.containerHandlerForKeyStroke(handler,stroke,key)); 
					}
			    catch(TileException e)
			    {
			    	log.log(e);
			    }	
			}
		}
	}
	
	//Interface Method
	//register tile binding with keystroke
	public void addTileBindingtoKey(String tileId,int tileType,String actionid,String keycode,String modifiers)
	{
		// Attaches tileId and actionid to the handler of an already registered key; a binding for
		// a key that registerKeyStroke never created is dropped without notice.
		int modifier = getModifier(modifiers);
		// The key is built the same way as in registerKeyStroke, including upper-casing. A binding
		// matches whatever case keycode has.
		String key = keycode + modifier;	
		key = key.toUpperCase(Locale.ENGLISH);
		
		try
		{
			if (keyStrokeActionMap.containsKey(key))
			{	
				TileUIKeyActionHandler handler = (TileUIKeyActionHandler)keyStrokeActionMap.GetItem(key);
				handler.addTile(tileId,actionid,tileType);
		
		    }		    
		}
		catch(TileException e)
		{
		    log.log(e);
		}
		catch(Exception e1)
		{
		    log.log(e1);
		}  
	}	
	
	//Used to deliver events to focussed tile from the Handlers registered with a KeyStroke
	public void ActionPerformedOnFocussedTile(String actionid,ActionEvent e)
	{
		// Framework actions are consumed first; any other action goes to activeEditor when the
		// editor tile is focused, otherwise to the view instance whose id sits at the focused
		// position. A null focused id drops the action.
		try
		{
			//check if it is a action specific to the framework
			if (performIfFrameworkAction(actionid))
		    {
			    return;
		    }
			
	        String id = getFocusedWindowId();
	        if (id != null)
		    {
		        //action for editor or views
		        if (id.equals(activeEditorID))
					activeEditor.keyActionPerformed(actionid,e);
		        else
		        {	
				    TileViewPart part = (TileViewPart)viewInstances.GetItem(id);
				    part.keyActionPerformed(actionid,e);
				}
		    }
		}catch(TileException e11)
		{
		    log.log(e11);
		}
		catch(Exception e1)
		{
            log.log(e1);
		}
	}

	
	
	//handler for Actions specific to the Framework
	public boolean performIfFrameworkAction(String actionid)
	{
		// Returns true when actionid named a framework action handled here, so the caller stops;
		// ids compare ignoring case. DEBUG_ACTION toggles debugging but does not return, so the
		// method ends with false and that id is still handed to the focused tile.
		if (actionid.equalsIgnoreCase(DEBUG_ACTION))
	    {
		    TileUIGlobals.switchDebuggingmode();
	   	    if (TileUIGlobals.isDebuggingOn())
	   	    {
	   	        System.out.println("debugging on"); //$NON-NLS-1$
	   	    }
	    }
	    // The list popups open 20 pixels below the top of the matching button, inside the button's
	    // parent; getViewList and getEditorList build fresh menus on each call.
	    if (actionid.equalsIgnoreCase(VIEW_LIST_ACTION))
		{
		    TileGuiUtils.showPopup(viewButton.getParent(),getViewList(),viewButton.getX(),(int)(viewButton.getLocation().getY()+20));	
			return true;
		}
	    if (actionid.equalsIgnoreCase(EDITOR_LIST_ACTION))
		{
		    TileGuiUtils.showPopup(editorShiftbtn.getParent(),getEditorList(),editorShiftbtn.getX(),(int)(editorShiftbtn.getLocation().getY()+20));
		    return true;
		}
		// MAXIMIZE_ACTION and CLOSE_ACTION act on the active split tile and do nothing when none
		// is active (-1), yet still report the action as handled.
		if (actionid.equalsIgnoreCase(MAXIMIZE_ACTION))
		{
		    int loc = split.getActiveTile();
		    if (loc != -1)
		    {
		        split.maximize(loc);    
		    }
		    return true;			
		}
		if (actionid.equalsIgnoreCase(CLOSE_ACTION))
		{
	         int loc = split.getActiveTile();
	         if (loc != -1)
	         {
	             split.Close(loc);     
	         }
	         return true;
		}
		if (actionid.equalsIgnoreCase(FORWARD_ACTION))
		{
			shiftFocusForward();
			return true;
		}	
		if (actionid.equalsIgnoreCase(BACKWARD_ACTION))
		{
			shiftFocusBackward();
			return true;
		}
		return false;
	}

	/**
	 * Locations that map to no view position, such as the editor location 41 or -1 for no active
	 * tile, yield activeEditorID; otherwise the view id registered at that position is returned,
	 * or null when the lookup throws.
	 */
	public String getFocusedWindowId()
	{
		int loc = split.getActiveTile();
        	String pos = getPositionForLocation(loc);	
        	if (pos == null)
        	{	
        		return activeEditorID;
        	}
        	else
		    {
	            String view = null; //$NON-NLS-1$
	            try
	            {
	                view = (String)viewNpos.GetItem(pos);    
	            }
	            catch(TileException e)
	            {
	                log.log(e);    
	            }
	            return view;    
		   }
	}
	//Utility Method to convert a give key character to the corresponding KeyEvent constant//
	private int getKeyCode(String str)
	{
	    // Searches key codes 0 to 255 for one whose KeyEvent.getKeyText equals str exactly, then
	    // repeats the search ignoring case, so "s" finds VK_S on the second pass. Returns -1 when
	    // neither pass matches.
	    for(int i=0;i<256;i++)
	        if(KeyEvent.getKeyText(i).equals(str))
	            return i;
	    	for(int i=0;i<256;i++)
			{
	    	    if(KeyEvent.getKeyText(i).equalsIgnoreCase(str))
	    	    return i;
			}
	    return -1;
	}

	//Utility Method to create the modifier from String using modifier defined in KeyEvent constants//
	private int getModifier(String str)
	{
	    // Each digit in str adds one mask bit: 1 shift, 2 ctrl, 4 meta, 8 alt; other characters
	    // are skipped, and a repeated digit changes nothing because the bits are OR-ed. For
	    // example "12" gives SHIFT_MASK|CTRL_MASK, which is 3.
	    int modifier = 0;
			
	    for(int i=0;i<str.length();i++)
	    {
	        char token = str.charAt(i);
	        
	        switch(token)
	        {
	            case '1' :
	                	modifier = modifier | KeyEvent.SHIFT_MASK;
	                break;
	            case '2' :
	                	modifier = modifier | KeyEvent.CTRL_MASK;
	                break;
	            case '4' :
	                modifier = modifier | KeyEvent.META_MASK;
	                break;
	            case '8' :
	                modifier = modifier | KeyEvent.ALT_MASK;
	            	break;
	        
	        }
	    }
	    return modifier;
	}
	
    private int getKeyModifier(String str)
    {
        int modifier = -1;
        
        
        return modifier;
    }
	
	/**
	 * This and the cursor and model-document methods below forward to workspaceListener and do
	 * nothing, or return null, when no listener has been set.
	 */
	public void performOperation(Object ref,String context)
	{
		if (workspaceListener != null)
		{
			workspaceListener.performOperation(ref,context);
		}
	}

	public void setCursorNormal()
	{
		if (workspaceListener != null)
		{
			workspaceListener.setCursorNormal();
		}			
	}

	public void setCursorWait()
	{
		if (workspaceListener != null)
		{
			workspaceListener.setCursorWait();
		}		
	}

	public Object getModelDocument()
	{
		if (workspaceListener != null)
		{
			return workspaceListener.getModelDocument();			
		}
		return null; 
	}

	// interface method
	// opens an Editor from the set of available Editors
	public void openEditor(String EditorId)
			throws TileException
	{
		// Switches the workspace to EditorId. Suppressed ids are ignored, and opening the id that
		// is already active (ignoring case) only toggles the cursor. A TileException from the
		// switch is rethrown after the normal cursor is restored.
		try 
		{
            if (prefer.isEditorSuppressed(EditorId))
            {
                return;
            }
			setCursorWait();
			if (!(EditorId.equalsIgnoreCase(activeEditorID)))
			{
				if (prefer != null)
				{
				    // Recorded before activeEditorID changes, so the maximized flag of location 41
				    // is saved under the outgoing editor; LoadEditor later restores the flag of
				    // the incoming one.
				    prefer.setMaximizedState(activeEditorID,split.isMaximized(41));	
				}
				// Dependent editors are closed first, then the outgoing editor, then every open
				// view, before the layout is rebuilt.
				Iterator depends = dependentColl.getValueIterator();
				if (depends != null)
				{
				    while(depends.hasNext())
				    {
				        TileEditorPart edp = (TileEditorPart)depends.next();
				        edp.beforeClose();
				    }
				}
				// activeEditorID must be set before LoadEditor, which creates the editor and its
				// views from this id.
				activeEditorID = EditorId;
				activeEditor.beforeClose();
				// Every open view gets onClose here because LoadEditor empties viewInstances and
				// builds new views.
				Iterator iter = viewInstances.getValueIterator();
	            while(iter.hasNext())
	            {
	                TileViewPart outgoingView = (TileViewPart) iter.next();
	                outgoingView.onClose();
	            }
	            LoadEditor();	
			}
			setCursorNormal();
		}
		catch (TileException e)
		{
			// The cursor is reset before the wrapped exception leaves, so a failed switch does not
			// leave the wait cursor on.
			setCursorNormal();
			throw new TileException(e);
		}
	}
	
	/**
	 * Retrieves the display mode from the workspace listener.  
	 * If the workspace listener is null, then the default value (see comment) is returned.
	 * @return true if display mode; default is false
	 */
	public boolean getDisplayMode()
	{
		if (workspaceListener != null)
		{
			return workspaceListener.getDisplayMode();			
		}
		return false; 
	}
	
	/*
	 * set the modified flag as true.
	 */
	public void setModified()
	{
		// In display mode the modified flag is not set at all.
		if (!getDisplayMode())
		{
			if (workspaceListener != null)
			{
				workspaceListener.setModified();			
			}
		}
		
	}
	/*
	* set the title of the tile
	* @param tileId id of the object
	* @param tileType type of the tile it is for
	* @param title title of the tile
	*/
	public void setTitle(String tileId,int tileType,String title)
	{
		// Sets a tile title to its description, " : " and title, for example description "Steps"
		// with title "Order" gives "Steps : Order". A view is retitled only while open, at the
		// location of its position under the active editor; an editor only when it is the active
		// one, at location 41. Failures are logged.
		try
		{
		   	 TileObject obj = (TileObject)srvs.getTileObject(tileId,tileType);
		     // Type 2 is the view type; any other type is handled as an editor.
		     if (tileType == 2)
		     {     
		         if (viewInstances.containsKey(tileId))
		         {
		             //view is on the screen,change the title of its Panel
		        	 String position = null;
			         try
					 {
			         	position = srvs.getViewPositionForEditor(tileId,activeEditorID);		
		        	 }catch(TileException e)
		        	 {
            			 log.log(e); 
							e.printStackTrace();   
		        	 }

		             if (obj != null)
		             {   
			             String actualtitle = obj.getdesc() + " : " + title; //$NON-NLS-1$
			             split.configureLocation(getSplitLocationforPos(position),actualtitle,null,null,true);
			             split.showWindow(tileId);
		             }
		         }
		     }
		     else
		     {
		      	//for editors
			  if (activeEditorID.equalsIgnoreCase(tileId))
	    	  {
	    		  //this is present on the screen
	    		  if (obj != null)
	    		  {
	    			  String actualtitle = obj.getdesc() + " : " + title; //$NON-NLS-1$
	    			  split.configureLocation(41,actualtitle,null,null,true);
	    			  split.showWindow(tileId);
	    		  }
	    	  } 
		     }
		}
		catch(Exception e)
		{
		    log.log(e);
		}
		
	}
	
	//interface method
	//creates and opens a View window of the type
	
	public void openView(String ViewId)
			throws TileException
	{
		// Opens ViewId at the position the configuration gives it for the active editor, replacing
		// whichever view was shown there, or just shows and focuses it when already open.
		// Suppressed views are ignored. Every failure, including a missing position, reaches the
		// outer catch and is rethrown as a TileException carrying ErrorId and ViewId.
		String 			ErrorId 					= ""; //$NON-NLS-1$

		// Message id of the exception rethrown from the outer catch.
		ErrorId = "0000013"; //$NON-NLS-1$
		//	first check whether this view is suppressed
		if (prefer.isViewSuppressed(ViewId))
		{
			return;
		}
		try
		{
			setCursorWait();
			// viewInstances holds only views that are currently docked, so this branch builds a
			// new instance.
			if (!(viewInstances.containsKey(ViewId)))	//if it is not already open
		   	{
		   		String position = null;
				try
				{
				    // A view configured for several editors can sit at different positions; the
				    // active editor decides which one applies.
				    position = srvs.getViewPositionForEditor(ViewId,activeEditorID);
				}
				catch(TileException e)
				{
				    throw new TileException(e);
				}
				TileObject obj = null;
				// A null position means the view is not configured for the active editor; the
				// exception carries the view description and the active editor id.
				if (position == null)
				{
					try
					{
						obj = (TileObject)srvs.getTileObject(ViewId,2);
					}
					catch(TileException e)
					{
					    log.log(e);
					}
				     String [] params = {obj.getdesc(),activeEditorID};
				     throw new TileException("0000011",params,null); //$NON-NLS-1$
				}
				else
				{
				    String currVwforPos = null;
				    TileViewPart view = null;
					try
				   	{
					   // The id now shown at the position is kept so that view can get onClose and
					   // leave viewInstances once the new one is registered.
					   currVwforPos = (String)viewNpos.GetItem(position);
				   	}
					catch(TileException e)
				   	{
					   log.log(e);
					   currVwforPos = null;
				   	}
					try
					{
						// Removing the position from closePositions keeps later LoadEditor calls
						// from treating it as closed again.
						closePositions.Remove(position);
					}
					catch(TileException e)
					{
						log.log(e);
					}
					//create the view for the specified className
		        	try
					{
						if (obj == null)
						{
						    obj = (TileObject)srvs.getTileObject(ViewId,2);    
						}
					     view = (TileViewPart)srvs.createTile(obj.getClassname());
					}
					catch(TileException e)
					{
					    throw new TileException(e);
					}
					view.setController(this);
					// Views build their control against the active editor instance.
					Component comp = view.CreatePartControl(activeEditor);
			   		JButton tmpbutton = null;
			   		try
			   		{
				 		// Popup button created by LoadView for this position, or null when only
				 		// one view is configured there.
				 		tmpbutton = (JButton)buttonsNPos.GetItem(position);
				   	}
					catch(TileException e)
					{
						throw new TileException(e);
					}
			   	if (obj == null)
			   	{
			   	    obj = (TileObject)srvs.getTileObject(ViewId,2); 
			   	}
	            TilePartPanel tmp = new TilePartPanel(comp,ViewId,false,obj.canClose(),obj.canMaximize(),tmpbutton);
				// Attaches the known key strokes to the new panel so shortcuts also work while it
				// has focus.
				configureKeyStrokes(tmp);
			   	String descr = null;
				try
			   	{
					// Each position maps to one view id, so the old entry is removed before the
					// new one is added.
					if (viewNpos.containsKey(position))
					{
						viewNpos.Remove(position);
					}
					viewNpos.Add(position,ViewId);
					//remove the view already existing and add it again
					if ((currVwforPos != null) && viewInstances.containsKey(currVwforPos))
				   	{
						//should only be removed when it is not already closed
						TileViewPart outgoingView = (TileViewPart) viewInstances.GetItem(currVwforPos);
						// The replaced view is notified and dropped before the new view is
						// registered under its own id.
						outgoingView.onClose();
						viewInstances.Remove(currVwforPos);	
				   	}
					viewInstances.Add(ViewId,view);
	                // The new panel replaces the old one for the position and is docked at the
	                // split location derived from it, for example RB docks at 52.
	                if (panelsNpos.containsKey(position))
					{
						panelsNpos.Remove(position);
					}
					panelsNpos.Add(position,tmp);		
					split.dockWindow(tmp,null,tmpbutton,getSplitLocationforPos(position),0);
					//if this position is in the closed items of this editor then it should be removed
					if (prefer != null)
					{
					    // Showing a view reopens its position: the preference and closedTiles
					    // forget it, and viewButton hides once no closed positions remain.
					    prefer.setPositionClosed(position,false);	
					    if (closedTiles.containsKey(position))
					   	{	
						    closedTiles.Remove(position);
						    if (closedTiles.getSize() <= 0)
						    {
						        viewButton.setVisible(false);   
						    }
					   	}
					}
					descr = ((TileObject)srvs.getTileObject(ViewId,2)).getdesc();
			   	}
			   	catch(TileException e)
			   	{
	        	    throw new TileException(e);
			   	}
				// After docking, the location gets the view description as title, the window is
				// shown and made the active tile, the view becomes the preferred top view for the
				// position, and then it refreshes.
				split.configureLocation(getSplitLocationforPos(position),descr,null,null,true);
			   	split.showWindow(ViewId);			
			   	split.setActiveTile(getSplitLocationforPos(position));
				//remember this view as the top view of its position
				prefer.setTopviewForPosition(position,ViewId);
				view.Refresh();
			}
		}
		else
		{
		   	// Already open: the view is only shown and its location focused.
		   	split.showWindow(ViewId);
		   	String position = null;
			try
		   	{
			   position = srvs.getViewPositionForEditor(ViewId,activeEditorID);	
		   	}
		   	catch(TileException e)
		   	{
			   	throw new TileException(e);   
		   	}
		  	split.setActiveTile(getSplitLocationforPos(position));
		}
		setCursorNormal();
	} catch (Exception ec)
	{
		// The cursor is reset and the stack trace printed before the exception is wrapped for the
		// caller.
		setCursorNormal();
		ec.printStackTrace();
		String [] params = {ViewId};
            	throw new TileException(ec,ErrorId,params,null);
	}
	}

	/**
	 * Keeps only the latest state per view; an earlier pending state for the same id is discarded.
	 */
	private void addState(String ViewId,Object state)
	{
	    //save this state to be used later
		try
		{
			if (stateColl.containsKey(ViewId))
			{
				stateColl.Remove(ViewId);
			}
			stateColl.Add(ViewId,state); 
		}
		catch(TileException e)
		{
		    log.log(e);
		}
	}
	
	/**
	 * Pops every parked viewDeferredState and forces it into its view with updateView and force
	 * true, which opens the view if needed; entries are applied newest first.
	 */
	private void deferredViewUpdates()
	{
		while(!(viewStateColl.isEmpty()))
		{
			viewDeferredState state = (viewDeferredState)viewStateColl.pop();
			updateView(state.vwId,"",0,state.state,true); //$NON-NLS-1$
		}
		viewStateColl.clear();
	}
	/**
	 * One-shot read: the pending state is removed as it is returned, so a second call for the same
	 * id gives null.
	 */
	private Object getState(String ViewId)
	{
		try
		{
		   	if (!(stateColl.containsKey(ViewId)))
		   	{
				return null;
		   	}
			Object reto = stateColl.GetItem(ViewId);
			stateColl.Remove(ViewId);
			return reto;
		}
		catch(TileException e)
		{
		    log.log(e);
			return null;
		}
	}
	
	/**
	 * Hands out a state parked by updateView while the workspace was loading or the view's
	 * position was closed.
	 */
	public Object getInitialState(String id)
	{
		return getState(id);
	}
	
	// interface method 
	//forces the view state of the view as specified by the state-object parameter//
	public void updateView(String ViewId,String srcId,int srcType,Object StateObject,boolean force)
	{
		// Suppressed views and views with no position under the active editor are ignored.
		// Non-forced updates are parked while loading or for a closed position, sent to the view
		// when it is open, and dropped otherwise; forced updates open the view when needed.
		// Exceptions are logged.
		try
		{
			if (prefer.isViewSuppressed(ViewId))
			{
				return;
			}
            // The focused tile is remembered so it can be restored after the update, which may
            // dock and focus another view.
            int loc = split.getActiveTile();
            String position = srvs.getViewPositionForEditor(ViewId,activeEditorID);
            if (position == null)
			{
				return;
			}

			// force skips the parking rule, so forced updates reach a view even during loading or
			// at a closed position.
			if (!force)
		    {
			    //while loading or while the position is closed the state is kept for later
			    if (isLoading || closedTiles.containsKey(position)) 
		   		{
			    	addState(ViewId,StateObject);
			    	return;
		   		}
		    }
					
			if (viewInstances.containsKey(ViewId))	//if it is  open
			{
				TileViewPart vwIst = null; //View Implementor
				try
				{
					vwIst = (TileViewPart)viewInstances.GetItem(ViewId);
				}
				catch(TileException e)
				{
				    log.log(e);
				}		
		    	vwIst.Update(srcId,srcType,StateObject);	//call its update Method.
			}
		   	else
		   	{
		       	// Without force an update for a view that is not open is dropped; with force the
		       	// view is opened first and then updated.
		       	if (force)
		       	{    
			   	    openView(ViewId);
				   	TileViewPart vwIst = (TileViewPart)viewInstances.GetItem(ViewId);
				   	vwIst.Update(srcId,srcType,StateObject);
		       	}
		   	}
            // -1 means no tile was active before the update; focus then goes to the editor
            // location 41.
            if (loc != -1)
            {
                split.setActiveTile(loc);
            }
            else
            {
                split.setActiveTile(41);    
            }			
		}
		catch( Exception e )
		{
			log.log(e);
		}		
	}

	/**
	 * Updates the active editor without forcing, so no editor switch happens.
	 */
	public void updateActiveEditor(String srcId,Object StateObject)
	{
	    updateEditor(activeEditorID,srcId,StateObject,false);
	}
	
	//interface method
 	//forces the EDITOR state of the view as specified by the state-object parameter//
	public void updateEditor(String EditorId,String srcId,Object StateObject, boolean force)
	{
		// Suppressed editors are ignored. An update for the active editor goes to activeEditor;
		// for another editor it goes to matching dependent editors unless force is set, in which
		// case openEditor switches first. Afterwards focus returns to the previous tile or to the
		// editor location 41.
		try
		{
            if (prefer.isEditorSuppressed(EditorId))
            {
                return;
            }	
			int loc = split.getActiveTile();
			if (!(EditorId.equalsIgnoreCase(activeEditorID)))
			{	
			    if (!(force))
			    {
			        try
					{
						// there is no need to switch editors//
						String lkey = null;
						// Searches the views configured for the active editor; each one whose
						// dependent id (trimmed, case-sensitive) equals EditorId passes the update
						// to its dependent editor, built on first use.
						Iterator keyiter = srvs.getViewsForEditor(getActiveEditorID()).iterator();
			            if (keyiter != null)
			            {
							while(keyiter.hasNext())
							{
								lkey = (String)keyiter.next();
				   				TileObject obj = (TileObject)srvs.getTileObject(lkey,2);
				   				if (obj != null && (obj.getDependent() != null)  && obj.getDependent().trim().equals(EditorId))
				   				{
				   					TileEditorPart dependEditor = loadDependentEditor(lkey,2,false);
				   				    dependEditor.Update(srcId,StateObject);
				   				}
				   			}
						}
					}
					catch(TileException e)
					{
				 		log.log(e);
					}   
			        catch(Exception e1)
			        {
			          	log.log(e1);
			        }  
			        
			        return;       // because update goes to the dependant editor
			    }
			    // A forced update to another editor switches editors first; loc is reset because
			    // the previously active tile belonged to the replaced layout, so focus ends on
			    // location 41.
			    openEditor(EditorId);   
			    loc = -1;    
			}
			activeEditor.Update(srcId,StateObject);
		    if (loc != -1)
		    {
		        split.setActiveTile(loc);
		    }
		    else
		    {
		       split.setActiveTile(41);   
		    }
		}
		catch( Exception e )
		{
			log.log(e);
		}
	}
	
	
	// interface method
	//get an active instance of the editor. //
	
	public Object GetActiveEditor()
	{
		return activeEditor;
	}
	
	//interface Method
	//get an active instance of the view. //	
	public Object GetView(String ViewId)
	{
		// Returns the open view instance, or null when ViewId is not currently docked or the
		// lookup throws.
		try
		{
			if (!(viewInstances.containsKey(ViewId)))
				return null;
			return (TileViewPart)viewInstances.GetItem(ViewId);
		}
		catch ( TileException ex)
		{
			log.log(ex);
		}
		return null;		
	}

	
	//Interface Method
	public Object GetState(String ViewId,int type,String context)
	{
		// Type 2 asks an open view for the state of context and gives null for a closed one. Other
		// types are editors: the active editor answers directly, and any other id is matched
		// against the dependents of the active editor's views.
		try
		{
			TileViewPart vwIst = null;
			Object state = null;
			if (type == 2)
			{
				if (viewInstances.containsKey(ViewId))	//if view is Open
				{
					vwIst = (TileViewPart)viewInstances.GetItem(ViewId);
					state = vwIst.getStateForContext(context);
				}	
			}
			else
			{
			    //for editors
			    if (ViewId.equalsIgnoreCase(activeEditorID))
			    {
			    	//if its for active editor
			    	state = activeEditor.getStateForContext(context);
			    }
			    else
			    {
			    	//should be for dependent editor
					try
					{
						// For a non-active editor id each matching view's dependent editor is
						// asked; when several views share that dependent, the state from the last
						// one in the list is returned.
						String lkey = null;
						Iterator keyiter = srvs.getViewsForEditor(getActiveEditorID()).iterator();
			            if (keyiter != null)
			            {
							while(keyiter.hasNext())
							{
								lkey = (String)keyiter.next();
				   				TileObject obj = (TileObject)srvs.getTileObject(lkey,2);
				   				if (obj != null)
				   				{
				   					if (obj.getDependent() != null)
				   					{
				   						if (obj.getDependent().trim().equals(ViewId))
				   						{
				   							TileEditorPart dependEditor = loadDependentEditor(lkey,2,false);
			   							     state = dependEditor.getStateForContext(context);	
			   						    }
				   					}
				   				}
							}
			            }
	            	}
					catch(TileException e)
					{
				 		log.log(e);
	            	} 
			    }   
			}
			return state;
		}
		catch (TileException e)
		{
			log.log(e);
		}
		return null;		
	}
	
	//reload the active editor together with its views //
	public void reloadActiveEditor()
	{
		// Full rebuild through LoadEditor: editor, views, buttons and dependent editors are all
		// recreated; failures are logged.
		try		
		{
			LoadEditor();
		}
		catch(TileException e)
		{
			log.log(e);
		}
	}
	
	/**
	 * Reload the active part if given id matches the active editor id. <br/> Or reload the matching dependent editors.
	 * @param id any part id.
	 */
	public void reloadEditor(String id)
	{
		// For a dependent id, every view of the active editor whose dependent equals id (trimmed,
		// case-sensitive) gets its cached dependent editor rebuilt.
		try
		{
			if (id.equalsIgnoreCase(getActiveEditorID()))
			{
				reloadActiveEditorPart();
			}
			else
			{
				Iterator iter = srvs.getViewsForEditor(getActiveEditorID()).iterator();
				if (iter != null)
				{
					while(iter.hasNext())
					{
						String lkey = (String)iter.next();
		   				TileObject obj = (TileObject)srvs.getTileObject(lkey,2);
		   				if (obj != null)
		   				{
		   					if (obj.getDependent() != null)
		   					{
		   						if (obj.getDependent().trim().equals(id))
		   						{
		   							// reload true builds a fresh dependent editor and replaces the
		   							// cached one for lkey.
		   							loadDependentEditor(lkey,2,true);
	   						     	//this should reload this editor
		   						}
		   					}
		   				}
					}
				}
			}
		}
		catch(TileException e)
		{
			log.log(e);
		}
		catch(Exception e1)
		{
			log.log(e1);
		}  
	}
	/**
	 * Builds the fixed focus ring ED, RT, RB, BR, BL and back to ED, plus its reverse; init calls
	 * it once.
	 */
	private void createFocusSwitchList()
	{
		try
		{
			forwardList.Add(POSITION_EDITOR,POSITION_RIGHT_TOP);
			forwardList.Add(POSITION_RIGHT_TOP,POSITION_RIGHT_BOTTOM);
			forwardList.Add(POSITION_RIGHT_BOTTOM,POSITION_BOTTOM_RIGHT);
			forwardList.Add(POSITION_BOTTOM_RIGHT,POSITION_BOTTOM_LEFT);
			forwardList.Add(POSITION_BOTTOM_LEFT,POSITION_EDITOR);
						
			backwardList.Add(POSITION_RIGHT_TOP,POSITION_EDITOR);
			backwardList.Add(POSITION_RIGHT_BOTTOM,POSITION_RIGHT_TOP);
			backwardList.Add(POSITION_BOTTOM_RIGHT,POSITION_RIGHT_BOTTOM);
			backwardList.Add(POSITION_BOTTOM_LEFT,POSITION_BOTTOM_RIGHT);
			backwardList.Add(POSITION_EDITOR,POSITION_BOTTOM_LEFT);
		}
		catch(TileException e)
		{
		   log.log(e);
		}
	}

	/**
	 * Moves focus to the next position in forwardList that shows an open view, or to the editor;
	 * with no active tile it starts from the editor. Example: focus on RT, no view at RB, BR
	 * closed, a view at BL: RB and BR are skipped and BL gets focus at location 21.
	 */
	private void shiftFocusForward()
	{
		try
		{
			int loc = split.getActiveTile();
            if (loc == -1)
            {
            	split.setActiveTile(41);//there is no active tile
		    }
			boolean found = false;
			String pos = getPositionForLocation(loc);
			if (pos == null)
			{
				pos = POSITION_EDITOR;
			}
			String nextPos = (String)forwardList.GetItem(pos);
			// The loop ends on the first position that qualifies or after a full turn back to pos;
			// POSITION_EDITOR qualifies, so focus reaches the editor at the latest, or stays put
			// when the walk started there.
			while ((!(pos.equals(nextPos))) && (!found))
			{
				if(nextPos.equals(POSITION_EDITOR))
				{
					found = true;
					split.setActiveTile(41);
				}
				// A view position qualifies only when a view is registered there and the position
				// is not closed.
				if (viewNpos.containsKey(nextPos))
				{
					if (!(closedTiles.containsKey(nextPos)))
					{
						found = true;
						split.setActiveTile(getSplitLocationforPos(nextPos));
					}
				}
				nextPos = (String)forwardList.GetItem(nextPos);
			}
		}
		catch(TileException e)
		{
		    log.log(e);
		}
	}

	/**
	 * Mirror of shiftFocusForward walking backwardList; from RT the first candidate is the editor,
	 * so focus moves straight to location 41.
	 */
	private void shiftFocusBackward()
	{
		try
		{
			int loc = split.getActiveTile();
            if (loc == -1)
            {
            	split.setActiveTile(41);//there is no active tile
		    }
			boolean found = false;
			String pos = getPositionForLocation(loc);
			if (pos == null)
			{
				pos = POSITION_EDITOR;
			}
			String nextPos = (String)backwardList.GetItem(pos);
			while ((!(pos.equals(nextPos))) && (!found))
			{
				if(nextPos.equals(POSITION_EDITOR))
				{
					found = true;
					split.setActiveTile(41);
				}
				if (viewNpos.containsKey(nextPos))
		   		{
					if (!(closedTiles.containsKey(nextPos)))
					{
						found = true;
						split.setActiveTile(getSplitLocationforPos(nextPos));
					}
				}
				nextPos = (String)backwardList.GetItem(nextPos);
			}
		}
		catch(TileException e)
		{
		    log.log(e);
		}
	}
	/**
	 * This Creates an instance of A Provider Tile. The active editor and open views are not instantiated again. 
	 * @param srcid				: Object representing the Source of the View MUST be either View/Editor
	 * @param srctype			: srcid whether editor or view ? 
	 * @return					: null if source id was not found otherwise the tile instance
	 * 
	 */
	public Object getTileInstance(String srcid,int srctype)
	{
		// For type 1 the active editor is returned as is when srcid matches it; any other editor
		// id gets a new instance built on the model document and refreshed. For type 2 an open
		// view is returned, otherwise a new one is built. Other types give null.
		try{
				if ((srcid.equalsIgnoreCase(activeEditorID))
			   && (srctype == 1))
			   {
			   		return activeEditor; 
			   }
			
			TileObject editorObject = (TileObject)srvs.getTileObject(srcid,srctype);
			if (editorObject == null)
			{
				return null;
			}
			if (srctype == 1)
			{
				TileEditorPart dependEditor = (TileEditorPart)srvs.createTile(editorObject.getClassname());
				dependEditor.setController(this);
				Component dependComp = dependEditor.CreatePartControl(getModelDocument());
				// The editor's control is wrapped in a TilePartPanel with editorShiftbtn, but the
				// panel is not kept or docked here.
				new TilePartPanel(dependComp,srcid,false,false,editorObject.canMaximize(),editorShiftbtn);
				dependEditor.Refresh();
		   		return dependEditor;
			}
			else if (srctype == 2)
			{
				if (viewInstances.containsKey(srcid))
				{		
					//view is on the screen so no need to create it again
					return viewInstances.GetItem(srcid);
				}
				TileViewPart viewp = (TileViewPart)srvs.createTile(editorObject.getClassname());
				viewp.setController(this);
				// A view built here gets a null editor for CreatePartControl and is not registered
				// in viewInstances, so a later call builds another instance.
				viewp.CreatePartControl(null);
				return viewp;	
			}
		}
		catch(Exception e)
		{
			// Any exception yields null without being logged.
			return null;
		}
		return null;
	}

	
	//interface method
	//get the WorkPlace Panel for Placement Of Various Controls
	
	public JPanel getTileContainerPanel()
	{
		// Returns the splitter that holds all tiles.
		return split;
	}
	
	protected JPanel createEditorPanel()
	{
		try
		{
			// Replaces split with a new GuiSplitter, so getTileContainerPanel and later layout
			// calls use the new one.
			split = new GuiSplitter();	
			return split;
		}
		catch (Exception e)
		{
			log.log(e);
		}
	    return null;
	}
	
	//Interface Method
	//Refresh is done for the active editor as well as for all the Views that are open
	public void refreshControls()
	{
		
        // Ends the loading phase, reloads splitter constraints, refreshes the active editor, each
        // dependent editor and each open view, re-attaches key strokes to the whole splitter and
        // refreshes focus registration. A failing dependent or key step is logged and the rest
        // goes on.
        try
        {
            if (isLoading)
    		{
    			//no need of deferred update now
    			isLoading = false;	
    		}
    	    split.loadConstraints();
            activeEditor.Refresh();
            try
            {
   	    		Iterator depends = dependentColl.getValueIterator(); 
   	    		if (depends != null)
   	    		{
   	    			while(depends.hasNext())
   	    			{
   	    				TileEditorPart edp = (TileEditorPart)depends.next();
   	    				edp.Refresh();
    		    	}
   			    }
            }
            catch(Exception e)
            {
                log.log(e);
            }
    		Iterator lIter = viewInstances.getValueIterator();
    		while(lIter.hasNext())
    		{
    			TileViewPart tmpVw = (TileViewPart)lIter.next();
    			tmpVw.Refresh();
    		}
    		try
    		{
                configureKeyStrokes(split);
                // After the first refreshControls, configureKeyStrokes stops calling
                // srvs.registerActions and only re-attaches the stored strokes.
                if (!(keyConfigured))
    	        {	
    				keyConfigured = true;    	
    			}
                split.refreshFocusRegistration();              	
    		}
    		catch(Exception e)
    		{
                log.log(e);
    		}
    		
            // Command enabling is refreshed on success and also in the outer catch, so menu state
            // follows even a partly failed refresh.
            if (pcmdGrp != null)
            {
                pcmdGrp.updateEnabling();    
            }
        }
        catch(Exception e)
        {
            log.log(e);
            if (pcmdGrp != null)
            {
                pcmdGrp.updateEnabling();    
            }    
        }
	}
	
	public boolean useDefaultLocationForProtocolArea()
	{
		return false;
	}

	//reload editor part, not all the views and the Workspace
	private void reloadActiveEditorPart()
	{
		// Recreates only the active editor from its configured class and docks it at location 41
		// with editorShiftbtn, leaving views and dependent editors in place; on TileException the
		// resize handler is re-enabled and the error logged.
		try
		{
			TileObject obj = (TileObject)srvs.getTileObject(activeEditorID,1);
			activeEditor = (TileEditorPart)srvs.createTile(obj.getClassname());
        	activeEditor.setController(this);
	    	Component editcomp = activeEditor.CreatePartControl(getModelDocument());
    		panel = new TilePartPanel(editcomp,activeEditorID,false,false,obj.canMaximize(),editorShiftbtn);
    	 	panel.setButton(viewButton);//set the viewButton
    		split.removeAllFromLocation(41);
    		split.dockWindow(panel,null,editorShiftbtn,null,41,0);
    		String descr = ""; //$NON-NLS-1$
	    	try
	    	{
	        	descr = ((TileObject)srvs.getTileObject(activeEditorID,1)).getdesc();
	    	}
			catch(TileException e)
			{
		    	log.log(e);
			}
	    	split.configureLocation(41,descr,null,null,true);
	    	// refreshControls refreshes the views and dependent editors too, not just the new
	    	// editor.
	    	refreshControls();
	    
	    	configureKeyStrokes(split);
	    
	   		if (pcmdGrp != null)
	        {
	            pcmdGrp.updateEnabling();    
	        }
	    	split.revalidate();
	    	split.repaint();
	    	split.setActiveTile(41);
	    	split.enableResizeHandler(true);
		}
		catch(TileException ex)
		{
			split.enableResizeHandler(true);
			log.log(ex);
		}
	}
	
	//loads the active editor and the views of all positions
	private void LoadEditor()
		throws TileException
	{	
	    // Rebuilds the whole layout for activeEditorID: resets the maps and splitter, creates the
	    // editor and its two popup buttons, loads the top view of each position, docks everything
	    // and restores maximized state and focus. isLoading is set so non-forced view updates wait
	    // for the next refreshControls. Any failure ends in a TileException with ErrorId, after
	    // command enabling and the resize handler are restored.
	    try {
	        //modify editor to default position
		    double dBottomLeftShare = new Integer(bottomLeftShare).doubleValue()/100;
		    
		    // Shares are percents turned into fractions, for example 50 becomes 0.5, and set as
		    // constraints on the right-top and bottom-left split locations; a failure here is
		    // printed and loading goes on.
		    GuiSplitter.LocationConstraints cons = new GuiSplitter.LocationConstraints(getSplitLocationforPos(POSITION_RIGHT_TOP),0,dBottomLeftShare);
		    split.setConstraint(cons);
		    double dRightTopShare = new Integer(rightTopShare).doubleValue()/100;
		    cons = new GuiSplitter.LocationConstraints(getSplitLocationforPos(POSITION_BOTTOM_LEFT),0,dRightTopShare);
		    split.setConstraint(cons);
	    } catch (Exception e1)
	    {
	        e1.printStackTrace();
	    }
	    
	    isLoading = true;
		String ErrorId = ""; //$NON-NLS-1$
		ErrorId = "0000014"; //$NON-NLS-1$
		boolean bpopbtn = false;
		// All per-position maps and viewInstances are emptied before LoadView fills them again;
		// closedTiles is emptied just before the views are loaded.
		viewInstances.ClearAll();
		panelsNpos.ClearAll();
		viewNpos.ClearAll();
		viewsListNPos.ClearAll();
		buttonsNPos.ClearAll();
		split.enableResizeHandler(false);
        if (activeEditor != null)
		{
			activeEditor = null;
		}
		try

		{
            try{
                // The splitter and each of its five locations, editor 41 and views 51, 52, 21, 22,
                // are emptied; a failure is only logged.
                split.removeAll();
                split.removeAllFromLocation(41);
                split.removeAllFromLocation(51);
                split.removeAllFromLocation(52);
                split.removeAllFromLocation(21);
                split.removeAllFromLocation(22);
            }catch(Exception es)
            {
                log.log(es);
            }
			try{
				dependentColl.ClearAll();
			}
			catch(Exception e)
			{
				log.log(e);
			}

            TileObject obj = null;
		    try
			{
                // A failure to create the editor aborts loading; the outer catch rewraps it with
                // ErrorId.
                obj = (TileObject)srvs.getTileObject(activeEditorID,1);
				activeEditor = (TileEditorPart)srvs.createTile(obj.getClassname());
			}
			catch(TileException ex)
		    {
            	throw new TileException(ex);
		    }
            // The active tile is cleared so focus is set afresh once docking is done at the end.
            split.clearActiveTile();
		    activeEditor.setController(this);
	    	Component editcomp = activeEditor.CreatePartControl(getModelDocument());
			if (srvs.getEditors().getSize() > 0)
	        {
	            bpopbtn = true;
	  		}	    
	    	// One listener serves editorShiftbtn (command EDIT) and viewButton (command
	    	// CLOSEDVIEWS); handleAction dispatches on the command.
	    	ActionListener lstn = new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                handleAction(e);	
	            }	
		    };	
		    
		    editorShiftbtn = Guitilities.createButton();
		    editorShiftbtn.setIcon(TileIconLoader.TILE_POPMENU.getImageIcon());
		    editorShiftbtn.setActionCommand("EDIT"); //$NON-NLS-1$
	
		    Guitilities.setButtonStyle(editorShiftbtn,false);
		    editorShiftbtn.addActionListener(lstn);
		    editorShiftbtn.setToolTipText(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.SWITCHED", new Object[0])); //$NON-NLS-1$
		    // With just one configured editor there is nothing to switch to, so the button is
		    // hidden.
		    if (srvs.getEditors().getSize() == 1)
		    {
		        editorShiftbtn.setVisible(false);
		    }      
		    
			viewButton = Guitilities.createToolbarButton();
			new TileGuiUtils.BorderManager(viewButton);
			viewButton.setIcon(TileIconLoader.VIEW_POPUP_MENU.getImageIcon());
			viewButton.setActionCommand("CLOSEDVIEWS"); //$NON-NLS-1$
			viewButton.addActionListener(lstn);
			viewButton.setMargin(new Insets(0,2,0,2));
			viewButton.setText(null);
			viewButton.setToolTipText(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.RESTOREVW", new Object[0])); //$NON-NLS-1$
	    	Guitilities.setButtonStyle(viewButton,false);
	    	// Hidden until LoadView or a closed location records a closed position.
	    	viewButton.setVisible(false);
	    
			panel = new TilePartPanel(editcomp,activeEditorID,false,false,obj.canMaximize(),editorShiftbtn);
			panel.setButton(viewButton);//set the viewButton
      		String RTviewid= null;					//id of the active view in Top Right
			TileViewPart RTView = null;				//view instance that is open in Top Right Pos.  
			String RBviewid = null;					//id of the active view in Right Bottom
			TileViewPart RBView = null;				//view instance that is open in Right Bottom Pos.
			String BRviewid = null;					//id of the active view in Bottom Right
			TileViewPart BRView = null;				//view instance that is open in Bottom Right Pos.
			String BLviewid = null;					//id of the active view in Bottom Left
			TileViewPart BLView = null;				//view instance that is open in Bottom Left Pos.
			TilePartPanel RTPanel = null;
			TilePartPanel RBPanel = null;
			TilePartPanel BRPanel = null;
			TilePartPanel BLPanel = null;		

	    	try
			{
		    	closedTiles.ClearAll();
	     	}
	    	catch(Exception e)
	    	{
		    	log.log(e);
	     	}
            // Each LoadView creates the instance and panel for its position's top view, or returns
            // null when the position is closed or empty; docking happens afterwards, once the
            // editor panel sits at 41.
            RTviewid = LoadView(POSITION_RIGHT_TOP);
            RBviewid = LoadView(POSITION_RIGHT_BOTTOM);
            BRviewid = LoadView(POSITION_BOTTOM_RIGHT);
            BLviewid = LoadView(POSITION_BOTTOM_LEFT);
            split.dockWindow(panel,null,editorShiftbtn,null,41,0);
            String descr = null;
    		try
    		{
        		descr = ((TileObject)srvs.getTileObject(activeEditorID,1)).getdesc();
    		}
    		catch(TileException e)
    		{
    		    throw new TileException(e);
    		}
            split.configureLocation(41,descr,null,null,true);
	    	dockView(POSITION_RIGHT_TOP,RTviewid);
	    	dockView(POSITION_RIGHT_BOTTOM,RBviewid);
	    	dockView(POSITION_BOTTOM_RIGHT,BRviewid);
	    	dockView(POSITION_BOTTOM_LEFT,BLviewid);
	    	// Before DocumentLoaded has run, the refresh is left to a later call.
	    	if (modelLoaded)
	       	{
	    		refreshControls();
	       	}
	       	prefer.setActiveEditor(activeEditorID);
	       	// Restores the maximized state saved for this editor by openEditor or DocumentLoaded.
	       	if (prefer.getMaximizedState(activeEditorID))
	       	{
	       		split.maximize(41);
	       	}
	       	split.setActiveTile(41);
	       	if (pcmdGrp != null)
	        {
	            pcmdGrp.updateEnabling();    
	        }
	       	split.revalidate();
	       	split.repaint();
	       	// The resize handler, turned off while rebuilding, is turned on again here or in the
	       	// catch.
	       	split.enableResizeHandler(true);
		}
	    catch( Exception e )
	    {
	        if (pcmdGrp != null)
	        {
	            pcmdGrp.updateEnabling();    
	        }
	        split.enableResizeHandler(true);
			throw new TileException(e,ErrorId,null,null);
	    }
	}
	
	private void configureKeyStrokes(JComponent c)
	{
		// srvs.registerActions runs until refreshControls sets keyConfigured; the stored strokes
		// are attached to c on each call.
		if (!(keyConfigured))
		{	
			srvs.registerActions();
    	}
		registerStrokesForComponent(c);
	}
	
	/**
	 * Lists every configured editor, including the active and suppressed ones; each item's command
	 * is "E" plus the editor id, and the first character of its accelerator becomes the mnemonic.
	 */
	private JPopupMenu getEditorList()
	{
		JPopupMenu menu = Guitilities.createPopupMenu();
		TileCollectionImpl editlst = srvs.getEditors(); 
		Iterator iter = editlst.getKeyIterator();
		ActionListener menulstn = new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
		        handlemenuAction(e);	
		    }
		};	   
		while(iter.hasNext())
		{
		    String editname = (String)iter.next();
		    String descr = null;
		    String acc = null;
		    try
		    {
		 	    TileObject eTile = (TileObject)srvs.getTileObject(editname,1);
		   		descr = eTile.getdesc();
		    	acc = eTile.getAccelerator();
			}catch(TileException e)
		    {
		  	   log.log(e);
		    }
		    JMenuItem itm = new JMenuItem(descr);
		    itm.setActionCommand("E"+editname); //$NON-NLS-1$
		    if ((acc != null) && !acc.trim().equalsIgnoreCase("")) //$NON-NLS-1$
		    {
		        itm.setMnemonic(acc.charAt(0));    
		    }
		    menu.add(itm);
		    itm.addActionListener(menulstn);
		}
		return menu;
	}
	
	/**
	 * Builds a menu of the views for the four positions in RT, RB, BR, BL order, with a separator
	 * after each of the first three positions that has views.
	 */
	private JPopupMenu getViewList()
	{
		JPopupMenu menu = Guitilities.createPopupMenu();
	    if (addViewstoMenuforPos(POSITION_RIGHT_TOP,menu))
	    {
	        menu.addSeparator();    
	    }
	    if (addViewstoMenuforPos(POSITION_RIGHT_BOTTOM,menu))
	    {
	        menu.addSeparator();    
	    }
	    if (addViewstoMenuforPos(POSITION_BOTTOM_RIGHT,menu))
	    {
	        menu.addSeparator();    
	    }
	    addViewstoMenuforPos(POSITION_BOTTOM_LEFT,menu);
		return menu;
	}

	/**
	 * Adds one item per view configured for pos, with command "V" plus the view id, and returns
	 * true when that list has entries; a failed lookup is logged and gives false.
	 */
	private boolean addViewstoMenuforPos(String pos,JPopupMenu menu)
	{
	    try
	    {
	        ArrayList tmpViews = (ArrayList)viewsListNPos.GetItem(pos);
		   	ActionListener menulstn = new ActionListener()
	    	{
	        	public void actionPerformed(ActionEvent e)
	        	{
	            	handlemenuAction(e);	
	        	}
	    	};	   
          	for(int i=0; i<tmpViews.size(); i++)
		    {
		        boolean cannotAdd = false; 
		  		String tmpVwid = (String)tmpViews.get(i);
		  		TileObject obj = (TileObject) srvs.getTileObject(tmpVwid,2);
		  		if (!cannotAdd)
		  		{	
		    		TileObject viewTile = (TileObject) srvs.getTileObject(tmpVwid,2);
				    String descr = viewTile.getdesc();
			    	String acc = viewTile.getAccelerator();
			    	JMenuItem itm = new JMenuItem(descr);
			    	itm.setActionCommand("V"+tmpVwid); //$NON-NLS-1$
			    	if ((acc != null) && !acc.trim().equalsIgnoreCase("")) //$NON-NLS-1$
			    	{
				    	itm.setMnemonic(acc.charAt(0));    
			    	}
			    	menu.add(itm);
			    	itm.addActionListener(menulstn);
		  		}	   
		    }
		    if (tmpViews != null)
		    {
		        if (tmpViews.size() > 0)
		        {
		            return true;    
		        }
		    }
	    }
	    catch(TileException e)
	    {
	        log.log(e);    
	    }
	    return false;
	}

	/*
	 * This method handles any Action event on buttons to shift between from one View/Editor to another
	 */
	
	public void handleAction(ActionEvent e)
	{
	    // Builds and shows a popup menu for the button that fired; each item's command is "E" or
	    // "V" plus an id, handled by handlemenuAction. Errors are logged.
	    try
	    {
	        String cmd = e.getActionCommand();
	        JButton button = (JButton)e.getSource();
	        JPopupMenu menu = Guitilities.createPopupMenu();
	        ActionListener menulstn = new ActionListener()
	        {
	            public void actionPerformed(ActionEvent e)
	            {
	                handlemenuAction(e);	
	            }
	        };
	        if (cmd.equalsIgnoreCase("EDIT")) //$NON-NLS-1$
	        {
	            TileCollectionImpl editlst = srvs.getEditors(); 
	            Iterator iter = editlst.getKeyIterator();
			    while(iter.hasNext())
			    {
			        String editname = (String)iter.next();
			        // EDIT lists every other editor that is not suppressed.
			        if (!(editname.equalsIgnoreCase(activeEditorID)) && !(prefer.isEditorSuppressed(editname)))
			        {
			            TileObject editorTile = (TileObject)srvs.getTileObject(editname,1);
			  	 	    String descr = editorTile.getdesc();
			    	 	String acc = editorTile.getAccelerator();
			    	 	JMenuItem itm = new JMenuItem(descr);
			    	 	itm.setActionCommand("E"+editname); //$NON-NLS-1$
			    	 	if ((acc != null) && !acc.trim().equalsIgnoreCase("")) //$NON-NLS-1$
			    	 	{
			        		itm.setMnemonic(acc.charAt(0));    
			    	 	}
			    	 	menu.add(itm);
			    	 	itm.addActionListener(menulstn);
			        }
			    }
			    TileGuiUtils.showPopup(button.getParent(),menu,button.getX(),(button.getY()+20));
            }
	        else if (cmd.equalsIgnoreCase("CLOSEDVIEWS")) //$NON-NLS-1$
	        {
	            // CLOSEDVIEWS lists the views of each closed position, leaving out suppressed
	            // views and, while the location is maximized, views that cannot maximize; a
	            // separator goes between positions.
	            Iterator iter = closedTiles.getValueIterator();
			    while(iter.hasNext())
			    {
			        String pos = (String)iter.next();
			        int loc = getSplitLocationforPos(pos);
			        ArrayList tmpViews = (ArrayList)viewsListNPos.GetItem(pos);
					for(int i=0; i<tmpViews.size(); i++)
					{
			            boolean cannotAdd = false; 
						String tmpVwid = (String)tmpViews.get(i);
			            TileObject obj = (TileObject) srvs.getTileObject(tmpVwid,2);
			            cannotAdd = (split.isMaximized(loc) && (!(obj.canMaximize())));
			            if (!(cannotAdd || prefer.isViewSuppressed(tmpVwid)))
			            {		
							TileObject viewTile = (TileObject) srvs.getTileObject(tmpVwid,2);
				   		    String descr = viewTile.getdesc();
				    	    String acc = viewTile.getAccelerator();
				    	   JMenuItem itm = new JMenuItem(descr);
				    	    itm.setActionCommand("V"+tmpVwid); //$NON-NLS-1$
				    	    if ((acc != null) && !acc.trim().equalsIgnoreCase("")) //$NON-NLS-1$
				    	    {
				        	    itm.setMnemonic(acc.charAt(0));    
				    	    }
				    	    menu.add(itm);
				    	    itm.addActionListener(menulstn);
			            }
			        }
					if ((tmpViews.size() > 0) && iter.hasNext())
					{
					    menu.addSeparator();    
					}
			    }
			    TileGuiUtils.showPopup(button.getParent(),menu,button.getX(),(button.getY()+20));
	        }
	        else
	        {
	        	//to check for visibility of the view
	            String pos = cmd.substring(0,2);
	            // Any other command comes from a position popup button made by LoadView, whose
	            // command is the position plus "VIEW"; the first two characters give the position,
	            // so "RBVIEW" gives RB and location 52. The menu lists that position's views
	            // except the one shown and suppressed ones.
	            int loc = getSplitLocationforPos(pos);
	            System.out.println("Position = "+pos); //$NON-NLS-1$
	            String idNPos = (String)viewNpos.GetItem(pos);
	   	     	if (viewsListNPos.containsKey(pos))
	            {
		            ArrayList tmpViews = (ArrayList)viewsListNPos.GetItem(pos);
			        for(int i=0; i<tmpViews.size(); i++)
			        {
			            boolean cannotAdd = false; 
			  		    String tmpVwid = (String)tmpViews.get(i);
			  		    TileObject obj = (TileObject) srvs.getTileObject(tmpVwid,2);
			  		    cannotAdd = (split.isMaximized(loc) && (!(obj.canMaximize())));
			  			if (!(cannotAdd || tmpVwid.equalsIgnoreCase(idNPos) || prefer.isViewSuppressed(tmpVwid)))
			  			{	
			    			TileObject viewTile = (TileObject) srvs.getTileObject(tmpVwid,2);
				   		    String descr = viewTile.getdesc();
				    	    String acc = viewTile.getAccelerator();
				    	    JMenuItem itm = new JMenuItem(descr);
				    	    itm.setActionCommand("V"+tmpVwid); //$NON-NLS-1$
				    	    if ((acc != null) && !acc.trim().equalsIgnoreCase("")) //$NON-NLS-1$
				    	    {
				        	    itm.setMnemonic(acc.charAt(0));    
				    	    }
				    	    menu.add(itm);
				    	    itm.addActionListener(menulstn);
			  		    }
			            
			        }
	            }
	            // This popup opens on the position's own panel at the button's coordinates.
	            TileGuiUtils.showPopup((JPanel)panelsNpos.GetItem(pos),menu,button.getX(),button.getY());
	        }
	    }
	    catch(Exception e1)
	    {
	        log.log(e1);
	    }
	}

	/**
	 * Menu commands carry a one-letter prefix: "E" opens the rest as an editor and "V" as a view,
	 * so "VMyView" opens view MyView. Other prefixes do nothing; failures are logged.
	 */
	public void handlemenuAction(ActionEvent e)
	{
	    String cmd = e.getActionCommand();
	    String command = cmd.substring(1,cmd.length()); 
	    try
	    {
		    if (cmd.startsWith("E")) //$NON-NLS-1$
	        {
	            openEditor(command);	
	        }
	        else if(cmd.startsWith("V")) //$NON-NLS-1$
	        {
	            openView(command);    
	        }
	    }
	    catch(TileException ex)
	    {
	        log.log(ex);    
	    }
	}

	/**
	 * Receives splitter callbacks; init installs it on split, and it keeps the position maps and
	 * closedTiles in step with what the user closes, docks and focuses.
	 */
	private class SplitListener implements ISplitListener
	{
	    /**
	     * Removes the view at the closed position from viewNpos and viewInstances after its
	     * onClose, then moves focus and records the position as closed.
	     */
	    public void locationClosed(int Location)
	    {
	        // when a view is closed remove it from the maps
	        try
	        {
	            String pos = getPositionForLocation(Location);

	            try
	            {
	            	String closedView = null;
	                if (viewNpos.containsKey(pos))
	                {
	                	closedView = (String)viewNpos.GetItem(pos);
	                    TileViewPart outgoingView = (TileViewPart) viewInstances.GetItem(closedView);
				        outgoingView.onClose();    
	                    viewNpos.Remove(pos);   
	                    viewInstances.Remove(closedView);     
	                }
		    	    //just set focus to Editor or another View
		            String wid = getFocusedWindowId();
		            // Focus goes to the editor when no window id is found, and moves forward when
		            // the closed view was the focused one.
		            if (wid == null)
		            {
		                split.setActiveTile(41);	
		            }
		            else if (closedView.equals(wid))
		            {	
			            shiftFocusForward();
		            }   
	            } 
	            catch(Exception e)
	            {
	                log.log(e);    
	            }    
	            // The position is recorded as closed even when removing the view failed, and
	            // viewButton is shown so the view can be reopened.
	            if (!(closedTiles.containsKey(pos)))
	            {
	                if (prefer != null)
	                {
	                   prefer.setPositionClosed(pos,true);	
	                }
	                closedTiles.Add(pos,pos);
	            }
	            viewButton.setVisible(true);	
	        }
			catch(TileException e)
			{
		  		log.log(e);
			}
	    }
	    /**
	     * A docked location reopens its position; viewButton hides when no closed positions
	     * remain.
	     */
	    public void locationDocked(int location)
	    {
	        try
			{
	        	String pos = getPositionForLocation(location);
				closedTiles.Remove(pos);
	        	if (prefer != null)
	            {
	            	prefer.setPositionClosed(pos,false);
	            }
	            if (closedTiles.getSize() == 0)
	            {
		            viewButton.setVisible(false);
	            }	
			}
			catch(TileException e)
			{
		  		log.log(e);
			}
	    }//end of locationDocked
	    /**
	     * Passes the event to the editor panel first, then to each docked view panel.
	     */
	    public void deliverEvent(AWTEvent e)
	    {
	        TilePartPanel m = getEditorPanel();
	        if (m != null)
	        {
	            m.deliverEvent(e);    
	        }
	        Iterator iter = getViewPanels();
	        if (iter != null)
	        {
	            while(iter.hasNext())
	            {
	                TilePartPanel vm = (TilePartPanel)iter.next();
	                if (vm != null)
	                {
	                    vm.deliverEvent(e);    
	                }
	            }
	        }
	    }//end of deliverEvent
	    public void locationMaximized(int location)
	    {
		    setLocationFocussed(location);
	    }
	    public void locationMaxReverted(int location)
	    {
		    setLocationFocussed(location);
	    }
	    /**
	     * Locations without a view position, such as 41, map to the active editor; any other
	     * location routes to the view instance at that position.
	     */
	    public void gotFocus(int location)
	    {
	        try
	        {
	            String pos = getPositionForLocation(location);	
	            if (pos == null)
	            {	
	                activeEditor.gotFocus();
	            }
	            else
	            {
	                String view = (String)viewNpos.GetItem(pos);    
	                TileViewPart activeview = (TileViewPart)viewInstances.GetItem(view);
	                activeview.gotFocus();
	            } 
	        }
	        catch(TileException e)
	        {
	            log.log(e);    
	        }
            catch(Exception e)
	        {
	            log.log(e);    
	        }
	    }
	    
	    /**
	     * Same routing as gotFocus, calling lostFocus.
	     */
	    public void lostFocus(int location)
	    {
	        try
	        {
	            String pos = getPositionForLocation(location);	
	            if (pos == null)
	            {	
	                activeEditor.lostFocus();
	            }
	            else
	            {
	                String view = (String)viewNpos.GetItem(pos);    
	                TileViewPart activeview = (TileViewPart)viewInstances.GetItem(view);
	                activeview.lostFocus();
	            } 
	        }
	        catch(TileException e)
	        {
	            log.log(e);    
	        }
	        catch(Exception e)
	        {
	            log.log(e);    
	        }
	    } 

	    /**
	     * Same routing, returning the part's focusable component, or null when a lookup fails.
	     */
	    public Component getFocusableComponent(int location)
	    {
	        try
	        {
	            String pos = getPositionForLocation(location);	
	            if (pos == null)
	            {	
	                return activeEditor.getFocusableComponent();
	            }
	            else
	            {
	                String view = (String)viewNpos.GetItem(pos);    
	                TileViewPart activeview = (TileViewPart)viewInstances.GetItem(view);
	                return activeview.getFocusableComponent();
	            } 
	        }
	        catch(TileException e)
	        {
	            log.log(e);    
	        }
	        catch(Exception e)
	        {
	            log.log(e);    
	        }
	        return null;
	    }
	}

	/**
	 * Maps a position to its split location: RT 51, RB 52, BR 22, BL 21, compared ignoring case;
	 * anything else, POSITION_EDITOR included, gives 0.
	 */
	private int getSplitLocationforPos(String pos)
	{
	    int loc = 0;
		if (pos.equalsIgnoreCase(POSITION_RIGHT_TOP))
		{
		   	loc = 51;
		}
		if (pos.equalsIgnoreCase(POSITION_RIGHT_BOTTOM))
		{
		   	loc = 52;
		}
		if (pos.equalsIgnoreCase(POSITION_BOTTOM_RIGHT))
		{
		    loc = 22;
		}
		if (pos.equalsIgnoreCase(POSITION_BOTTOM_LEFT))
		{
		    loc = 21;
	    }
		return loc;
	}
	
   /**
    * Inverse of getSplitLocationforPos for the four view locations; every other value, including
    * the editor location 41 and -1, gives null, which callers read as the editor.
    */
   private String getPositionForLocation(int location)
    {
        //find out the position for this location, null for the editor
        String retVal = null;
        if (location == 51)
        {
            retVal = POSITION_RIGHT_TOP;    
        }
        if (location == 52)
        {
            retVal = POSITION_RIGHT_BOTTOM;    
        }
        if (location == 21)
        {
            retVal = POSITION_BOTTOM_LEFT;    
        }
        if (location == 22)
        {
            retVal = POSITION_BOTTOM_RIGHT;    
        }
        return retVal;
    }
	/*
	 * @param position			: position of the view
	 * @return					: id of the view loaded at this position, or null if none is shown there
	 */
	private String LoadView(String position)
			throws TileException
	{		
		// Prepares the top view of position for the active editor without docking it: records the
		// configured view list and popup button, honours closed positions, picks the view id, then
		// creates the view, its control and panel. Returns the view id, or null when the position
		// is empty, closed or has no usable view.
		String ErrorId = ""; //$NON-NLS-1$
		ErrorId = "0000015"; //$NON-NLS-1$
		try
		{
			String viewid = null; //Unique Key of the view that is to be loaded for this position
            ArrayList vws = srvs.getViewsForEditor(position,activeEditorID);
            // A position with no configured view returns null and gets no list or button entry.
            if (vws.isEmpty())
            {
				return viewid;	
			}
			else
			{
			    viewsListNPos.Add(position,vws);
			    // A popup button is made only when there are views to switch between; otherwise
			    // null is stored so later lookups still find the key.
			    if (vws.size() > 1)
			    {
			        JButton pbtn = Guitilities.createButton();
			        pbtn.setIcon(TileIconLoader.TILE_POPMENU.getImageIcon());
			        Guitilities.setButtonStyle(pbtn,false);
			        pbtn.setActionCommand(position+"VIEW"); //$NON-NLS-1$
			        pbtn.setToolTipText(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.tile.rb_tileConfg.SWITCHVW", new Object[0])); //$NON-NLS-1$
			        ActionListener plstn = new ActionListener()
			        {
			             public void actionPerformed(ActionEvent e)
			             {
			                 handleAction(e);	
			             }	
			        };	
			        pbtn.addActionListener(plstn);
			        buttonsNPos.Add(position,pbtn);
			    }
			    else
			    {
			     	buttonsNPos.Add(position,null);    
			    }
			    //if this position is closed in the Preferences then load accordingly
			    if ((prefer != null) && prefer.isPositionClosed(position))
			    {
			        // A position closed in the preferences is listed as closed and yields null, so
			        // no view is built.
			        if (!(closedTiles.containsKey(position)))
			        {
			            closedTiles.Add(position,position);    
			        }
			        viewButton.setVisible(true);
			        return null;
			    }
			    else
			    {
			        viewid = prefer.getTopviewForPosition(position);
			        // The preferred top view is used when it is in the configured list; otherwise
			        // the first non-suppressed view is taken and saved as the new preference, and
			        // null is returned when all are suppressed.
			        if ( (viewid == null) || !isViewidAvailable(viewid,vws) )
			        {
			            viewid = getNextPossibleView(vws);
			            if (viewid == null)
			            {
			                return null;    
			            }
			            prefer.setTopviewForPosition(position,viewid);
			        }
		            // A position asked closed through loadWithPositionClosed is marked closed
		            // instead of being built.
		            if ((closePositions == null) || !(closePositions.containsKey(position)))
			        {
				        TileObject obj = (TileObject)srvs.getTileObject(viewid,2);	
			            //create the instance of the View
			            TileViewPart pView = (TileViewPart)srvs.createTile(obj.getClassname());
				    	
			            pView.setController(this);
			    	    // The instance, id and panel are registered here; dockView puts the panel
			    	    // into the splitter later.
			    	    viewInstances.Add(viewid,pView);
				        viewNpos.Add(position,viewid);
				        //create the panel for this view
				        Component viewcomp3 = pView.CreatePartControl(activeEditor);
			    	    TilePartPanel pPanel = new TilePartPanel(viewcomp3,viewid,false,obj.canClose(),obj.canMaximize(),(JButton)buttonsNPos.GetItem(position));
			    	    panelsNpos.Add(position,pPanel);
			    	    return viewid;
					}
				    else
				    {
				        if (!(closedTiles.containsKey(position)))
				        {
				            closedTiles.Add(position,position);
				        }
				        viewButton.setVisible(true);
				    }
				    return null;   
			    } 		
			}
		}
        catch(TileException e)
        {
            // TileExceptions are rewrapped as they are; any other exception gets ErrorId and the
            // position as parameters.
            throw new TileException(e);
        }
	    catch( Exception ex )
	    {
			String [] params = {position};
            throw new TileException(ex,ErrorId,params,null);
	    }
	}
	
	/**
	 * Returns the first view in configuration order that is not suppressed, or null for a null or
	 * empty list or when all are suppressed.
	 */
	private String getNextPossibleView(ArrayList views)
	{
 	    if ((views == null) || views.isEmpty())
	    {
	        return null;    
	    }
	    for(int i=0; i<views.size(); i++)
	    {
	        String viewid = (String)views.get(i);
	        if (!(prefer.isViewSuppressed(viewid)))
	        {
	            return viewid;    
	        }
	    }
	    return null;
	}	
	/**
	 * Exact, case-sensitive membership test.
	 */
	private boolean isViewidAvailable(String id,ArrayList list)
	{
		int icnt = list.size();
		for (int i = 0;i<icnt;i++)
		{
			String lval = (String)list.get(i);
			if (lval.equals(id))
				return true;
		}
		return false;
	}
	/**
	 * Docks the panel LoadView built for the position at its split location with the position's
	 * popup button and titles it with the view description; a null viewid does nothing and errors
	 * are logged.
	 */
	private void dockView(String position,String viewid)
	{
	    try
		{
		    if (viewid != null)
		    {
		    	int location = getSplitLocationforPos(position);   
		    	split.dockWindow((IDockable)panelsNpos.GetItem(position),null,(JButton)buttonsNPos.GetItem(position),location,0);
		    	String descr = ((TileObject)srvs.getTileObject(viewid,2)).getdesc();
		    	split.configureLocation(location,descr,null,null,true);
	    	}
		}
		catch (Exception e)
		{
		    log.log(e);
		}
	}

	/**
	 * Marks the model loaded, calls onClose on each open view, saves the maximized state of the
	 * current editor and rebuilds through LoadEditor, which now ends with refreshControls because
	 * modelLoaded is set. Command enabling is updated afterwards, also after a failed load.
	 */
	private void DocumentLoaded()
	{
        try
        {
            modelLoaded = true;
        	try
    		{
            	
                if ((viewInstances != null) && (viewInstances.getSize() > 0))
                {
                    Iterator iter = viewInstances.getValueIterator();
        			while(iter.hasNext())
        			{
         				TileViewPart outgoingView = (TileViewPart) iter.next();
        				outgoingView.onClose();
        			}
                }
                if ( (prefer != null) && 
                (activeEditorID != null) && 
                !(activeEditorID.trim().equalsIgnoreCase("")) ) //$NON-NLS-1$
                {
                    // The maximized flag of location 41 is saved for the outgoing editor before
                    // LoadEditor rebuilds, which reads it back.
                    prefer.setMaximizedState(activeEditorID,split.isMaximized(41));	    
                }
    		    LoadEditor();
                if (pcmdGrp != null)
                {
                    pcmdGrp.updateEnabling();    
                }
    	 	}
    	    catch(TileException e)
    	    {
                if (pcmdGrp != null)
                {
                    pcmdGrp.updateEnabling();    
                }
             	log.log(e);
     	    }
        }
        catch(Exception e)
        {
            log.log(e);
        }
	}

	/**
	*To be called post save
	*/
	public void afterSave()
	{
	    // afterSave and beforeSave notify the active editor first and then each open view;
	    // dependent editors are not included.
	    activeEditor.afterSave();
		//then for all active views
		if (viewInstances != null)
		{
            if(viewInstances.getSize() > 0)
            {
			    Iterator iter = viewInstances.getValueIterator();
			    while(iter.hasNext())
			    {
				    TileViewPart outgoingView = (TileViewPart) iter.next();
			        outgoingView.afterSave();
	  		    }
	   		}
	   	}
	}
	
/**
	*To be called pre save
	*/
	public void beforeSave()
	{
	    //call the before save for the active editor
	    activeEditor.beforeSave();
		//then for all active views
		if (viewInstances != null)
		{
            if(viewInstances.getSize() > 0)
            {
			    Iterator iter = viewInstances.getValueIterator();
			    while(iter.hasNext())
			    {
				    TileViewPart outgoingView = (TileViewPart) iter.next();
			        outgoingView.beforeSave();
	  		    }
	   		}
	   	}
	}
	/**
	 * Calls beforeClose on the active editor, finalizes stored states that implement
	 * TilePartStateFinalizer, calls beforeClose on each dependent editor, then empties
	 * storedStates and the position maps; errors in the last two steps are logged.
	 */
	public void beforeClose()
	{
          //call the before close for the active editor
	      activeEditor.beforeClose();
            if (storedStates != null)
            {
                Iterator iter = storedStates.getValueIterator();
                if (iter != null)
        		{
        		    while(iter.hasNext())
        		    {
        			    Object state = iter.next();
	       			    if (state instanceof TilePartStateFinalizer)
        			    {
	       			    	((TilePartStateFinalizer)state).BPMStateFinalize();   
        			    }
        		    }
        		}
            }
            try
    		{
    			Iterator depends = dependentColl.getValueIterator(); 
		    	if (depends != null)
		    	{
		    		while(depends.hasNext())
		    		{
		    			TileEditorPart edp = (TileEditorPart)depends.next();
		    			edp.beforeClose();
		        	}
			    }
    		}
    		catch(Exception e)
    		{
    			log.log(e);
    		}
            
            try
            {
                storedStates.ClearAll();
                panelsNpos.ClearAll();
                viewNpos.ClearAll();
                viewsListNPos.ClearAll();
            }
            catch(Exception e)
            {
                log.log(e);
            }
	    
	}

	/*
	 * @param xmlStream         : the configuration of the framework
	 * @param loader            : class loader used for the configuration services
     */
    public void init(InputStream  xmlStream, ClassLoader loader)
	{
	    //create the TileConfigurationService;
        if(srvs == null)
        {
           	// Acts only on the first call, while srvs is null. Builds the configuration services,
           	// settles splitter shares from the preferences or the configuration, installs
           	// SplitListener, builds the focus ring and picks activeEditorID from setDefaultEditor
           	// or the configured default. The layout itself is built later by load.
           	srvs = new TileConfigurationServices(this,xmlStream, loader);
            
            // -1 marks a share the preferences have not set; the configured value is used then.
            if(prefer.getBottomShare() == -1)
            {
                prefer.setBottomShare(srvs.getBottomShare());    
            }
            if (prefer.getRightShare() == -1)
            {
                prefer.setRightShare(srvs.getRightShare());  
            }
            split.setBottomShare(prefer.getBottomShare());
            split.setRightShare(prefer.getRightShare());
           	split.loadConstraints();
           	split.setSplitterListener(new SplitListener());
           	
           	// These two percents feed the constraints set in LoadEditor.
           	bottomLeftShare = srvs.getBottomLeftShare();
           	rightTopShare = srvs.getRightTopShare();

			createFocusSwitchList();
        	
           	try
		   	{
        	    if (defaultEditor == null)
        	    {
           	        activeEditorID = srvs.getDefaultEditor();
        	    }
        	    else
        	    {
        	        activeEditorID = defaultEditor;    
        	    }
        	    
		   	}
           	catch(TileException e)
		   	{
	            log.log(e);
		   	}
            
           	if(activeEditorID == null)
		   	{
			    new TileException("0000006",null,null); //$NON-NLS-1$
		   	}
        }
	}
	
	public void load()
	{
	    // Does nothing before init has created srvs; otherwise it builds the layout through
	    // DocumentLoaded.
	    if (srvs == null)
	    {
	        return;    
	    }
		DocumentLoaded();
	}
	
	/**
	 * Static tab pane read by changeListener; it must be set before a tab change fires.
	 */
	public static JTabbedPane tab = null;
	/**
	 * On a tab change, refreshes the active editor when the selected tab panel has at least one
	 * child and updates command enabling; errors, including a failed cast, are logged.
	 */
	public class changeListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent event)
		{
		    	try
		      	{
			        Component comp = tab.getSelectedComponent();
			    	JPanel pan = (JPanel)comp;
			    	int i = pan.getComponentCount(); 
			    	if(i == 0)
			    	{
			      		return;
			    	}
			    	JPanel localPanel = (JPanel)pan.getComponent(0);
			    	if ( localPanel != null  )
			    	{
			            ((TileEditorPart)GetActiveEditor()).Refresh();
			    	}
			    	if (pcmdGrp != null)
			        {
			            pcmdGrp.updateEnabling();    
			        }
		    	}
		    	catch(Exception e)
		    	{
		       		log.log(e);
		    	}
	    }//end of method stateChanged 
	}//end of class changeListener

	/**
	 * Pairs a view id with a state for deferredViewUpdates.
	 */
	private class viewDeferredState
	{
		private String vwId	= null;
		private Object state = null;
	}
		
	/**
	 * Percent share taken from the configuration in init, 50 until then.
	 */
	public int getBottomLeftShare() 
	{
		return bottomLeftShare;
	}
	
	public int getRightTopShare()
	{
		return rightTopShare;
	}
	/**
	 * Asks the splitter to close the location of position; POSITION_EDITOR or an unknown position
	 * maps to 0.
	 */
	public void closeView(String position)
	{	
		int locInt = getSplitLocationforPos(position);
		split.closeTilePartView(locInt);
	}
}
