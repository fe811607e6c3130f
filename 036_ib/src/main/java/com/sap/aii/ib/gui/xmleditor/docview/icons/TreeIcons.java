/*
 * Builds and caches tree-node icons keyed by an integer code that packs node type, color and flag
 * bits, and also icons loaded by resource name. A static block preloads the plain colors for all
 * three node types, plus the repeated, recursive and duplicate variants for ELEMENT only. getImage
 * serves codes from that cache and builds inactive variants lazily by painting the inactive
 * overlay onto the cached base icon. Callers compute the code with iconNum or getStandartIconFlags
 * from a Node's maxOccurs, recursion property and cardinality, then pass it to getImage.
 */
package com.sap.aii.ib.gui.xmleditor.docview.icons;

import com.sap.aii.ib.gui.xmleditor.doc.Node;
import com.sap.aii.ib.gui.xmleditor.doc.NodeHelper;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class TreeIcons {
	/**
	 * Type codes stay below 8, so they never spill into the color term (color+10)*8 that iconNum
	 * adds.
	 */
	public static final int ELEMENT = 1;
	public static final int ATTRIBUTE = 0;
	public static final int VARIABLE = 2;
		
	/**
	 * Colors 0 to 3 give a color term of 80 to 104, so type plus color stays under 0x200 and never
	 * overlaps the flag bits below.
	 */
	public static final int GRAY = 0;
	private static final int YELLOW = 1;
	public static final int GREEN = 2;
	public static final int RED = 3;
	
	/**
	 * These are distinct single bits added onto the type and color code, so every combination of
	 * flags yields a distinct code.
	 */
	public static final int INACTIVE = 0x200;
	public static final int RECURSIVE = 0x400;
	public static final int REPEATED = 0x800;
	public static final int DUPLCATE = 0x1000;
    
	/**
	 * Declared before DUMMY_ICON because static fields initialize in text order and createIcon
	 * logs through this logger when a resource is missing.
	 */
	private static final Logger logger = Logger.getLogger(TreeIcons.class.getName());
    public static final ImageIcon DUMMY_ICON = createIcon("s_dummy.gif");
    
    protected static ImageIcon inactiveIcon; 
	/**
	 * Serves only as the ImageObserver for the drawImage calls in createInactiveIcon.
	 */
	protected static JPanel dummy_panel = Guitilities.createPanel();
	
    /**
	 *  Contains pre-loaded icons, keyed by icon name or icon number.
	 */

	private static Map<Serializable, ImageIcon> iconMap;
	
	 static {
		// initialize Map by pre-loaded elements
		iconMap = new HashMap<Serializable, ImageIcon>();
		
		// Codes run type + (color+10)*8, e.g. ELEMENT with GREEN is 1 + 12*8 = 97; putIconToMap
		// skips files that fail to load and leaves that code unmapped.
		putIconToMap(iconNum(ELEMENT, GRAY), "element_grey.gif");
		putIconToMap(iconNum(ELEMENT, YELLOW), "element_yellow.gif");
		putIconToMap(iconNum(ELEMENT, GREEN), "element_green.gif");
		putIconToMap(iconNum(ELEMENT, RED),"element_red.gif");

		putIconToMap(iconNum(ATTRIBUTE, GRAY), "attribute_grey.gif");
		putIconToMap(iconNum(ATTRIBUTE, YELLOW), "attribute_yellow.gif");
		putIconToMap(iconNum(ATTRIBUTE, GREEN),"attribute_green.gif");
		putIconToMap(iconNum(ATTRIBUTE, RED),"attribute_red.gif");
		
		putIconToMap(iconNum(VARIABLE, GRAY), "var_grey.gif");
		putIconToMap(iconNum(VARIABLE, YELLOW), "var_yellow.gif");
		putIconToMap(iconNum(VARIABLE, GREEN), "var_green.gif");
		putIconToMap(iconNum(VARIABLE, RED), "var_red.gif");
			
		// Only ELEMENT gets flagged variants, so a repeated ATTRIBUTE code, for example, is absent
		// and getImage falls back to DUMMY_ICON.
		putIconToMap(repIconNum(ELEMENT, GRAY), "element_grey_rep.gif");
		putIconToMap(repIconNum(ELEMENT, YELLOW), "element_yellow_rep.gif");
		putIconToMap(repIconNum(ELEMENT, GREEN),"element_green_rep.gif");
		putIconToMap(repIconNum(ELEMENT, RED),"element_red_rep.gif");
		
		putIconToMap(recIconNum(ELEMENT, GRAY), "element_grey_recur.gif");
		putIconToMap(recIconNum(ELEMENT, YELLOW), "element_yellow_recur.gif");
		putIconToMap(recIconNum(ELEMENT, GREEN),"element_green_recur.gif");
		putIconToMap(recIconNum(ELEMENT, RED), "element_red_recur.gif");
		
		putIconToMap(repRecIconNum(ELEMENT, GRAY), "element_grey_recur_rep.gif");
		putIconToMap(repRecIconNum(ELEMENT, YELLOW), "element_yellow_recur_rep.gif");
		putIconToMap(repRecIconNum(ELEMENT, GREEN),"element_green_recur_rep.gif");
		putIconToMap(repRecIconNum(ELEMENT, RED), "element_red_recur_rep.gif");
		
		// This overlay must be loaded before getImage builds any inactive icon; no inactive
		// variants are preloaded.
		inactiveIcon = createIcon("inactive.gif");
        
		putIconToMap(dupIconNum(ELEMENT, GRAY), "element_grey_duplicate.gif");
		putIconToMap(dupIconNum(ELEMENT, YELLOW), "element_yellow_duplicate.gif");
		putIconToMap(dupIconNum(ELEMENT, GREEN),"element_green_duplicate.gif");
		putIconToMap(dupIconNum(ELEMENT, RED),"element_red_duplicate.gif");
		
		putIconToMap(dupRepIconNum(ELEMENT, GRAY), "element_grey_rep_duplicate.gif");
		putIconToMap(dupRepIconNum(ELEMENT, YELLOW), "element_yellow_rep_duplicate.gif");
		putIconToMap(dupRepIconNum(ELEMENT, GREEN),"element_green_rep_duplicate.gif");
		putIconToMap(dupRepIconNum(ELEMENT, RED), "element_red_rep_duplicate.gif");
		
		putIconToMap(dupRecIconNum(ELEMENT, GRAY), "element_grey_recur_duplicate.gif");
		putIconToMap(dupRecIconNum(ELEMENT, YELLOW), "element_yellow_recur_duplicate.gif");
		putIconToMap(dupRecIconNum(ELEMENT, GREEN),"element_green_recur_duplicate.gif");
		putIconToMap(dupRecIconNum(ELEMENT, RED), "element_red_recur_duplicate.gif");
		
		putIconToMap(dupRepRecIconNum(ELEMENT, GRAY), "element_grey_recur_rep_duplicate.gif");
		putIconToMap(dupRepRecIconNum(ELEMENT, YELLOW), "element_yellow_recur_rep_duplicate.gif");
		putIconToMap(dupRepRecIconNum(ELEMENT, GREEN),"element_green_recur_rep_duplicate.gif");
		putIconToMap(dupRepRecIconNum(ELEMENT, RED), "element_red_recur_rep_duplicate.gif");
	}

	//or use ColorFactory.getColor instead
	public static Color brighter( Color clr ) {
		// Scales each channel by 10/9 with integer division, capped at 255: 180 becomes 200, while
		// 240 would be 266 and is clamped to 255.
		int mult = 10;
		int div = 9;
		int r = clr.getRed() * mult;
		int g = clr.getGreen() * mult;
		int b = clr.getBlue() * mult;
		return new Color( Math.min(r/div, 255), Math.min(g/div, 255), Math.min(b/div, 255) );
	}

	public static Icon getDummyIcon() {
		return DUMMY_ICON;
	}
	
    public static ImageIcon getIcon(final String name){
    	ImageIcon ic;
    	// Names are cached as String keys next to the Integer codes, so the two key kinds never
    	// collide; the DUMMY_ICON fallback covers only thrown exceptions, since a missing resource
    	// makes createIcon return null rather than throw.
    	if (iconMap.get(name) != null) return iconMap.get(name);
    	else{
    		try{
    			ic = createIcon(name + ".gif");
    			iconMap.put(name, ic);
    		}catch( Exception ex ) {
    			ic = DUMMY_ICON;
    			logger.log(ex);    	  
    		}   
    		return ic;
    	}
    }
    
    public static int getIconTypeNum( final Node node ) {
		final int nodeType = node.getType();

		switch( nodeType ) {
			case 1: // element node
				return ELEMENT;
			case 3: // attribute node
				return ATTRIBUTE;
			case 4: // variable node
				return VARIABLE;
		}
		
		return ATTRIBUTE;
	}
    
	/**
	 * Returns the cached icon for the code; when the INACTIVE bit is set and the base code is
	 * cached, it builds and caches the inactive variant. It returns null when that base is missing
	 * and DUMMY_ICON for any other uncached code.
	 */
	public static ImageIcon getImage( final int iconnum ) {
		final Integer iconInt = new Integer( iconnum );

		if( iconMap.containsKey( iconInt ) )
			return iconMap.get( iconInt );
		
		// trying to create an icon for node, which isn't highlighted.
		// we can do this only when having the main one
		int baseLine; // base icon number to create inactive icon on it.
		ImageIcon store;
		BufferedImage image;
		ImageIcon baseIcon;
		
		if( ( iconnum & INACTIVE ) > 0 ) {
			// Clears the INACTIVE bit: OR sets it and XOR then removes it, so 609 (97 | 0x200)
			// becomes 97.
			baseLine = ( iconnum | INACTIVE ) ^ INACTIVE;
			baseIcon = iconMap.get( new Integer( baseLine ) );

			if ( baseIcon == null )	return null;

			image = createInactiveIcon( baseIcon );
			store = new ImageIcon( image );
			iconMap.put( iconInt, store );
			return store;
		}
		else return DUMMY_ICON;	
	}
	
	/**
	 * Returns only the REPEATED and RECURSIVE bits, meant to be added to a type and color code;
	 * DUPLCATE and INACTIVE are never set here.
	 */
	public static int getStandartIconFlags( Node node) {
		int iconFlags = 0;
		int max = NodeHelper.getMaxOccurs(node);
		if( max > 1 || max == -1 ) 
			iconFlags += TreeIcons.REPEATED; 	   
		
		if( node.getClientProperty( "recursion" ) != null ) 
			iconFlags += TreeIcons.RECURSIVE;
		
		return iconFlags;
	}
	
	/**
	 * Derives the full code for a node without the INACTIVE bit; the next overload repeats the
	 * same checks but passes its inactive flag through.
	 */
	public static int iconNum( final Node _node, final int _color ){
		boolean repeated = false;
		boolean recursive = false;
		boolean duplicated = false;

		// TODO: verify if cardinality is for nodes still needed
		final int max = NodeHelper.getMaxOccurs(_node);
		//check if node is repeated node
		if( max > 1 || max == -1 ) 
			repeated = true; 	
		
		if( _node.getClientProperty( "recursion" ) != null ) 
			recursive = true;
		
		if(_node.getCardinality() > 0)
			duplicated = true;

		return iconNum ( getIconTypeNum( _node ) ,
						 _color,
						 false,
						 recursive,
						 repeated,
						 duplicated);	
	}

	public static int iconNum( final Node _node, final int _color, final boolean _inactive ){
		boolean repeated = false;
		boolean recursive = false;
		boolean duplicated = false;
		
		// TODO: verify if cardinality is for nodes still needed
		final int max = NodeHelper.getMaxOccurs(_node);
		//check if node is repeated node
		if( max > 1 || max == -1 ) 
			repeated = true; 	
		
		if( _node.getClientProperty( "recursion" ) != null ) 
			recursive = true;
		
		if(_node.getCardinality() > 0)
			duplicated = true;

		return iconNum ( getIconTypeNum( _node ) ,
						 _color,
						 _inactive,
						 recursive,
						 repeated,
						 duplicated);
	}
	
	public static int iconNum( final int _type,
	                           final int _color,
	                           final boolean _inactive,
	                           final boolean _rec,
	                           final boolean _rep,
	                           final boolean _dup){
		// Example: ELEMENT, RED, recursive and repeated gives 1 + 13*8 + 0x400 + 0x800 = 105 +
		// 1024 + 2048 = 3177.
		return    _type
				+ ( _color + 10 ) * 8
				+ ( _inactive ? INACTIVE : 0 )
				+ ( _rec ? RECURSIVE : 0 )
				+ ( _rep ? REPEATED : 0 )
				+ ( _dup ? DUPLCATE : 0 );
	}
	
	/**
	 * Resolves the name relative to this class's package; when the resource is missing it logs a
	 * warning and returns null instead of throwing.
	 */
	private static ImageIcon createIcon( final String name ){
		final URL resource = TreeIcons.class.getResource( name );
		if( resource == null ) {
			logger.warning("unable to load icon " + name);
			return null;
		}
		return new ImageIcon( resource );
	}
	
	private static BufferedImage createInactiveIcon( ImageIcon _baseIcon ){
		BufferedImage image;
		int iconWidth = _baseIcon.getIconWidth();
		
		// Premultiplied ARGB keeps the base icon's transparency; the overlay is drawn unscaled at
		// the top-left on top of the base.
		image = new BufferedImage( iconWidth , _baseIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB_PRE );
		image.getGraphics().drawImage( _baseIcon.getImage(), 0, 0, dummy_panel );
		image.getGraphics().drawImage( inactiveIcon.getImage(), 0, 0, dummy_panel );
		return image;
	}
	
	private static int iconNum( final int _type, final int _color ){
		return iconNum( _type, _color, false, false, false, false );
	}
	
	/**
	 * Skips null icons so that a missing resource leaves no entry in the map.
	 */
	private static void putIconToMap(int num, String name) {
		final ImageIcon icon = createIcon(name);
		if( icon != null) {
			iconMap.put(new Integer(num), icon);
		}
	}
	
	/**
	 * These shorthands are used only by the static block to compute preload codes for each flag
	 * combination, with INACTIVE unset.
	 */
	private static int recIconNum( final int _type, final int _color ){
		return iconNum( _type, _color, false, true, false, false );
	}
	
	private static int repIconNum( final int _type, final int _color ){
		return iconNum( _type, _color, false, false, true, false );
	}
	
	private static int repRecIconNum( final int _type , final int _color ){
		return iconNum( _type, _color, false, true, true, false );
	}
	
	private static int dupIconNum( final int _type, final int _color ){
		return iconNum( _type, _color, false, false, false, true );
	}
	
	private static int dupRepIconNum( final int _type, final int _color ){
		return iconNum( _type, _color, false, false, true, true);
	}
	
	private static int dupRecIconNum( final int _type , final int _color ){
		return iconNum( _type, _color, false, true, false, true );
	}
	private static int dupRepRecIconNum( final int _type , final int _color ){
		return iconNum( _type, _color, false, true, true, true );
	}
}
