/*
 * Loads the condition editor's text styles from an XML resource next to this class and serves them
 * as Swing SimpleAttributeSets. The constructor reads the resource into an XDOM tree and then
 * turns each attributeSet element into a style, stored in a map under its attrName. Each getter
 * looks up one fixed key in that map. It returns null if the resource lacked that set or if
 * loading stopped early. Styles are built once per instance, so all callers of one instance share
 * the same SimpleAttributeSet objects.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Gets the attribute sets from the xml and implements the getters to access the attributes.
 *  
 * 
 */
public class ConfiguredAttributes {
	private final String inputFileName = "condEditorConfigAttributes.xml";
    private XElement oprDoc = null ;
    private InputStream fis = null ;
    /**
     * Maps attrName to SimpleAttributeSet and is filled only by setAllAtrributeSets; a later
     * element with the same attrName replaces an earlier one.
     */
    private HashMap attibuteSetsMap = new HashMap();
    private int length = 6 ;
    
    
    /**
     * These keys must match attrName values in the XML for the getters to find a set.
     */
    String simpleAttributeSet = "simpleAttribute";
    String commentsAttrSet ="comments";
    String defaultContainerelementsAttrSet ="defaultContainerelements";
    String defaultConstantsAttrSet ="defaultConstants";
    String defaultOperatorAttrSet ="defaultOperator";
    String defaultBracketAttrSet ="defaultBracket";
    String invalidContainerElementsAttrSet ="invalidContainerElements";
    String mismatchingBracketsAttrSet ="mismatchingBrackets";
    String whereusedContElementsAttrSet ="whereusedContElements";
    String errorLocHighlightAttrSet ="errorLocHighlight";
    
	public ConfiguredAttributes(){
		
		try {
			// The resource name is relative, so it is resolved against this class's package.
			fis =ConfiguredAttributes.class.getResource(inputFileName).openStream();	
			
			// The stream's available() count is used as the blob length.
			AIIBlob blob = BlobServices.getBlob( fis, fis.available(), "xml" );
            XML    myxml = null ;
            myxml = XMLServices.getXML( blob );
            oprDoc = XMLServices.getXDOM( myxml ) ;
			// Runs only if reading and parsing succeeded. On an IOException, XDOMException or
			// ResourceException the stack trace is printed and the map stays empty, so every
			// getter returns null.
			setAllAtrributeSets();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XDOMException e) {
			e.printStackTrace();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		
		
	}
	private void setAllAtrributeSets(){
		// Any exception inside the loop ends it silently; sets already added stay in the map.
		try{
			// Elements named attributeSet are collected from the loaded document root.
			XElement[] oprerators = XDOMHelper.selectSubElements( oprDoc, "attributeSet" ) ;
	        
			for(int i= 0; i< oprerators.length; i++){
				
				XElement opr = oprerators[i];
			        
				String attrName = opr.getAttributeValue("attrName");
				String backgroundColor = opr.getAttributeValue( "backgroundColor");
				String frontgroundColor = opr.getAttributeValue("frontgroundColor");
				String fontFamily = opr.getAttributeValue( "fontFamily");
				// An empty fontSize yields 0, which means no size is set below. "12" gives 12,
				// while a value that is not a number throws and ends the loop.
				int fontSize = (opr.getAttributeValue("fontSize").equalsIgnoreCase("") ? 0: new Integer(opr.getAttributeValue("fontSize")).intValue());
				// A flag is true only for "X" or "x"; any other value, including empty, is false.
				boolean bold = opr.getAttributeValue("bold").equalsIgnoreCase("X");
				boolean italics = opr.getAttributeValue( "italics").equalsIgnoreCase("X");
				boolean underlined = opr.getAttributeValue( "underlined").equalsIgnoreCase("X");
					
				SimpleAttributeSet attrSet = new SimpleAttributeSet();

				// Colours go through Color.decode, so values such as "#FF0000" or "0xFF0000" are
				// accepted; an empty value leaves the colour unset.
				if(!backgroundColor.equalsIgnoreCase("") && backgroundColor != null) { 
					StyleConstants.setBackground(attrSet,Color.decode( backgroundColor));
				}
				if(!frontgroundColor.equalsIgnoreCase("") && frontgroundColor != null){
					StyleConstants.setForeground(attrSet,Color.decode( frontgroundColor));
				}
				if(!fontFamily.equalsIgnoreCase("") && fontFamily != null){
					StyleConstants.setFontFamily(attrSet, fontFamily);
				}
				if(fontSize != 0){
					StyleConstants.setFontSize(attrSet,fontSize);
				}
				// Bold, italic and underline are always written, so false is stored explicitly
				// rather than left unset.
				StyleConstants.setBold(attrSet,bold);
						
				StyleConstants.setItalic(attrSet,italics);
				StyleConstants.setUnderline(attrSet,underlined);
			
				attibuteSetsMap.put(attrName, attrSet);
			
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * The map's shared instance is returned, so changes a caller makes to it are seen by later
	 * callers of the same ConfiguredAttributes.
	 */
	public SimpleAttributeSet getSimpleAttributeSet(){
		return (SimpleAttributeSet)attibuteSetsMap.get(simpleAttributeSet);
	}
	public SimpleAttributeSet getCommentsAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(commentsAttrSet);
	}
	public SimpleAttributeSet getDefaultContElementAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(defaultContainerelementsAttrSet);
	}
	public SimpleAttributeSet getdefaultConstantsAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(defaultConstantsAttrSet);
	}
	public SimpleAttributeSet getDefaultOperatorAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(defaultOperatorAttrSet);
	}
	
	public SimpleAttributeSet getDefaultBracketAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(defaultBracketAttrSet);
	}
	
	public SimpleAttributeSet getInvalidContainerElementsAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(invalidContainerElementsAttrSet);
	}
	public SimpleAttributeSet getMismatchingBracketsAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(mismatchingBracketsAttrSet);
	}
	public SimpleAttributeSet getWhereusedContElementsAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(whereusedContElementsAttrSet);
	}
	public SimpleAttributeSet geterrorLocHighlightAttributes(){
		return (SimpleAttributeSet)attibuteSetsMap.get(errorLocHighlightAttrSet);
	}
}
