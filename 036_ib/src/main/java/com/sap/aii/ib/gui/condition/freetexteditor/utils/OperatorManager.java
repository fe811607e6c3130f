package com.sap.aii.ib.gui.condition.freetexteditor.utils;

import com.sap.aii.ib.gui.condition.freetexteditor.OperatorTokenObject;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.util.ToolbarManager;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Returns the toolbar containing the list of Operator Buttons in description-view
 */
public class OperatorManager
{
    /**
     * Filled once in the constructor with vertical orientation; getOperatorToolBar appends to this
     * same instance, so each call adds another full set of buttons.
     */
    public JToolBar oprToolBar = null;
    private static final Logger log = Logger.getLogger(OperatorManager.class.getName());
    private HashMap buttonList = new HashMap();
    /**
     * Static, so every OperatorManager adds its buttons to one shared list that is never cleared.
     */
    private static ArrayList oprList = new ArrayList();
    private String setRecentlyDraggedObject = null;
    private HashMap imagePool = new HashMap();
    ArrayList operators = new ArrayList();
    
    /**
     * The list must hold only OperatorTokenObject entries, since sortOperators and the lookup
     * methods cast each element without checking.
     */
    public OperatorManager(ArrayList operators)
    {
        this.operators = operators;
        oprToolBar = Guitilities.createToolBar();
        oprToolBar.setOrientation(JToolBar.VERTICAL);
        // The pool must be filled before any toolbar is built, because getImage returns null for
        // any name not already pooled.
        poolImage();
    }
    /**
     * Returns the toolbar containing the operators in row view
     * @return the operator toolbar
     */
    public JToolBar getOperatorToolBar()
    {
        ToolbarManager toolbarManager = null;

		// The sorted list mixes operators with String markers; a marker becomes a 6 pixel
		// separator and an operator becomes a button.
		ArrayList sortedList = sortOperators(); 
		for( int index = 0; index < sortedList.size(); index++)
		{
			if(sortedList.get(index) instanceof OperatorTokenObject)
			{
				OperatorTokenObject opr= (OperatorTokenObject)sortedList.get(index);
				// Building a StencilItem also registers the button under the lower-cased operator
				// id and makes it a drag source.
				Component comp = new StencilItem(opr.oprId, opr.oprName, opr.representation, getImage(opr.oprIcon), getImage(opr.dragIcon)).getStencilItem();
				oprToolBar.add(comp);
			}
			else if(sortedList.get(index) instanceof String)
			{
				oprToolBar.addSeparator(new Dimension(1,6));
			}
		}
           toolbarManager = new ToolbarManager(oprToolBar);
           toolbarManager.setPreferredSize(new Dimension(23, 30));
           return toolbarManager;
    }

	/**
	 * Orders operators by group, then by order within each group, and appends a separator marker
	 * after every group that is processed.
	 */
	private ArrayList sortOperators()
	{
	     ArrayList sortedList = new ArrayList();
	     TreeMap groupSort = new TreeMap();
	     // Groups are used as array indexes, so an operator's group must lie between 0 and 9 or
	     // the put below throws.
	     TreeMap[] orderSort = new TreeMap[10];
	     for(int index = 0; index < orderSort.length; index++)
		 {
	     	orderSort[index]= new TreeMap();
		 }		  
	     for(int index = 0; index < operators.size(); index++)
		 {
		     OperatorTokenObject opr= (OperatorTokenObject)operators.get(index);
		     // Two operators with the same group and order collide, and only the later one from
		     // the list is kept.
		     orderSort[opr.group].put(new Integer(opr.order), opr);   
		 }
	     // Starts at 1, so operators in group 0 are collected but never reach the sorted list.
	     for(int index = 1; index < orderSort.length; index++)
		 {	
		 	// Every slot was filled above, so this check always passes, and empty groups still
		 	// produce a separator.
		 	if(orderSort[index] != null)
				groupSort.put( new Integer(index), orderSort[index]);
		 }
	     // TreeMap keys are the group numbers, so groups come out in ascending order, e.g. groups
	     // 3, 1, 2 become 1, 2, 3.
	     Collection grpCol = groupSort.values();
	     Iterator grpIter = grpCol.iterator();
	     while(grpIter.hasNext())
		 {
			TreeMap ordMap= (TreeMap)grpIter.next(); 
			Collection ordCol = ordMap.values();
			Iterator ordIter = ordCol.iterator();
			while(ordIter.hasNext())
			{
				sortedList.add((OperatorTokenObject)ordIter.next());					
			}
			// Only the type of this marker matters to getOperatorToolBar, not its text.
			sortedList.add("Seperator");   
		}
	    return sortedList;
	}
    /**
     * This inner class defines a single item on the stencil. An item of the stencil contains
     * a button and a label. The users can drag and drop the button from the stencil.
     */

    private class StencilItem
    {
        String iLabel = null;
        JButton button = null;
        ImageIcon iIcon = null;
        ImageIcon lIcon = null;

        /*
         * Constructor to initialize the stencil item with the help of necessary information like
         * item id, value and image resources.
         * @param oprId     item id
         * @param oprLabel  label of the item
         * @param rep       representation of the item
         * @param oprIcon   icon to be used for the item
         * @param dragIcon  icon to be used while dragging
         */
        public StencilItem(String oprId, String oprLabel, String rep,
        				   ImageIcon oprIcon, ImageIcon dragIcon)
        {
            iIcon = oprIcon;
            lIcon = dragIcon ;
            iLabel = oprLabel;
            button = Guitilities.createToolbarButton();
            // A second operator whose id differs only in case replaces the earlier entry.
            buttonList.put(oprId.toLowerCase(), button);
            button.setActionCommand(oprLabel);
            oprList.add(button);
            // On drag, the provider supplies the representation keyed by the operator id, and the
            // representation as the string info.
            operatorDataProvider provider = new operatorDataProvider();
            provider.setValue(oprId, rep);
            DataSource.makeDefaultDataSource(button, provider);
        }

        /**
         * Returns the button component with the label of the item
         * @return JButton and label for the item
         */
        public Component getStencilItem()
        {
            String tooltip = iLabel;
            button.setIcon(iIcon);
            button.setToolTipText(tooltip);
            return button;
        }
    } // End class StencilItem
    /**
     * This class provide the IDataObject type to be used by the DataSource class for easy
     * creation of required dataofject at drag time
     */
    private class operatorDataProvider extends AbstractDataProvider
    {
		String id = "";
		String val= "";
    	public void getDataItems(IDataObject obj)
    	{			
			// Arguments are passed as value first, then id, as addObject is called here.
			obj.addObject(val,id);
			obj.setStringInfo(val);
    	}
		public void setValue(String id, String val)
		{
			this.id= id;
			this.val=val;
		}
    } // End class operatorDataProvider
    
    /**
     * Function to store images that are used
     * in various operator objects
     */
    private void poolImage() 
    {
    	// The D-prefixed names map to the same icons as the plain names, so both oprIcon and
    	// dragIcon can be resolved from one pool.
    	imagePool.put("LESS_THAN", XiIcons.CE_LESSTHAN.getImageIcon());
    	imagePool.put("DLESS_THAN", XiIcons.CE_LESSTHAN.getImageIcon());
    	imagePool.put("GREAT_THAN",XiIcons.CE_GREATERTHAN.getImageIcon());
    	imagePool.put("DGREAT_THAN",XiIcons.CE_GREATERTHAN.getImageIcon());
    	imagePool.put("EQUAL_TO",XiIcons.CE_EQUALTO.getImageIcon());
    	imagePool.put("DEQUAL_TO",XiIcons.CE_EQUALTO.getImageIcon());
    	imagePool.put("LESS_THAN_EQUALTO",XiIcons.CE_LESSTHANEQUALTO.getImageIcon());
    	imagePool.put("DLESS_THAN_EQUALTO",XiIcons.CE_LESSTHANEQUALTO.getImageIcon());
    	imagePool.put("GREAT_THAN_EQUALTO",XiIcons.CE_GREATERTHANEQUALTO.getImageIcon());
    	imagePool.put("DGREAT_THAN_EQUALTO",XiIcons.CE_GREATERTHANEQUALTO.getImageIcon());
    	imagePool.put("NOT_EQUALTO",XiIcons.CE_NOTEQUALTO.getImageIcon());
    	imagePool.put("DNOT_EQUALTO",XiIcons.CE_NOTEQUALTO.getImageIcon());
    	imagePool.put("TABLE_HASROWS",XiIcons.CE_TABLEHASROWS.getImageIcon());
    	imagePool.put("DTABLE_HASROWS",XiIcons.CE_TABLEHASROWS.getImageIcon());
    	imagePool.put("TABLE_NOT_HASROWS",XiIcons.CE_TABLENOTHASROWS.getImageIcon());
    	imagePool.put("DTABLE_NOT_HASROWS",XiIcons.CE_TABLENOTHASROWS.getImageIcon());
    	imagePool.put("CONTAIN_PATTERN",XiIcons.CE_CONTAINPATTERN.getImageIcon());
    	imagePool.put("DCONTAIN_PATTERN",XiIcons.CE_CONTAINPATTERN.getImageIcon());
    	imagePool.put("NOT_CONTAIN_PATTERN",XiIcons.CE_NOTCONTAINPATTERN.getImageIcon());
    	imagePool.put("DNOT_CONTAIN_PATTERN",XiIcons.CE_NOTCONTAINPATTERN.getImageIcon());
    	imagePool.put("VALID_VALUE",XiIcons.CE_VALIDVALUE.getImageIcon());
    	imagePool.put("DVALID_VALUE",XiIcons.CE_VALIDVALUE.getImageIcon());
    	imagePool.put("INVALID_VALUE",XiIcons.CE_INVALIDVALUE.getImageIcon());
    	imagePool.put("DINVALID_VALUE",XiIcons.CE_INVALIDVALUE.getImageIcon());
    	
    	
    	imagePool.put("LOGIC_AND",XiIcons.CE_LOGICAND.getImageIcon());
    	imagePool.put("DLOGIC_AND",XiIcons.CE_LOGICAND.getImageIcon());
    	imagePool.put("LOGIC_OR",XiIcons.CE_LOGICOR.getImageIcon());
    	imagePool.put("DLOGIC_OR",XiIcons.CE_LOGICOR.getImageIcon());
    	imagePool.put("LOGIC_NOT",XiIcons.CE_LOGICNOT.getImageIcon());
    	imagePool.put("DLOGIC_NOT",XiIcons.CE_LOGICNOT.getImageIcon());
    	imagePool.put("OPEN_BRACE",XiIcons.CE_OPENBRACE.getImageIcon());
    	imagePool.put("DOPEN_BRACE",XiIcons.CE_OPENBRACE.getImageIcon());
    	imagePool.put("CLOSE_BRACE",XiIcons.CE_CLOSEBRACE.getImageIcon());
    	imagePool.put("DCLOSE_BRACE",XiIcons.CE_CLOSEBRACE.getImageIcon());
		
    }
    
    /**
     * Function to provide images for the operator with given id
     * @param id id of the operator
     * @return ImageIcon of the operator
     */
    public ImageIcon getOperatorIamgeIcon(String id) 
    {
    	// The first operator whose id matches ignoring case wins; returns null when none matches
    	// or its icon name is not pooled.
    	Iterator iter = operators.iterator();
    	String imageName = null;
    	while(iter.hasNext())
    	{
    		OperatorTokenObject oprObj = (OperatorTokenObject)iter.next();
    		if(oprObj.oprId.equalsIgnoreCase(id))
    		{
    			imageName = oprObj.oprIcon;
    			break;
    		}
    	}
    	if((imageName != null) && (imagePool.containsKey(imageName)))
    		return (ImageIcon) imagePool.get(imageName);
    	else
    		return null;
    }
    /**
     * function to Provide images for the drag operator with given id
     * @param id id of the operator
     * @return ImageIcon of the operator
     */
    public ImageIcon getDragIamgeIcon(String id) 
    {
    	// Same lookup as getOperatorIamgeIcon but resolves the drag icon name.
    	Iterator iter = operators.iterator();
    	String imageName = null;
    	while(iter.hasNext())
    	{
    		OperatorTokenObject oprObj = (OperatorTokenObject)iter.next();
    		if(oprObj.oprId.equalsIgnoreCase(id))
    		{
    			imageName = oprObj.dragIcon;
    			break;
    		}
    	}
    	if((imageName != null) && (imagePool.containsKey(imageName)))
    		return (ImageIcon) imagePool.get(imageName);
    	else
    		return null;
    }
    /**
     * Function to Provide the operatorTokenobject with given representation
     *
     * @param id representation of the operator 
     * @return OperatorTokenObject(a user define pbject) for the operator 
     */
    public Object getOperatorTokenObject(String id) 
    {
    	// Matches on representation, not on oprId, ignoring case; returns null when none matches.
    	Iterator iter = operators.iterator();
    	while(iter.hasNext())
    	{
    		OperatorTokenObject oprObj = (OperatorTokenObject)iter.next();
    		if(oprObj.representation.equalsIgnoreCase(id))
    		{
    			return oprObj;
    		}
    	}
    	return null;
    }
    /**
     * Function to provide icon of the image with given name
     * to be used rowview toolbar button
     * @param image name of the icon
     * @return ImageIcon object of the image
     */
    private ImageIcon getImage(String image) 
    {
    	if(imagePool.containsKey(image))
    		return (ImageIcon) imagePool.get(image);
    	else
    		return null;
    }
    /**
     * Function to provide the operator representation for a given representation
     *
     * @param id representation of the operator
     * @return representation of the matching operator
     */
    public String getOperatorRepresentation(String id) 
    {
    	// Throws NullPointerException when no operator has this representation, since the lookup
    	// result is not checked.
    	return ((OperatorTokenObject)getOperatorTokenObject(id)).representation;
    }
	
}
