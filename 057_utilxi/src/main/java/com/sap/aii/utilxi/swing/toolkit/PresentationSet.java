package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Implements IPresentationSet, i.e. an idea for a meta UI for presenting GUI 
 * objects.<br>
 * If you dont want to define a PresentationSet yourself
 * you can use the getEmptyPresentationSet() of this class.<br>
 * A PresentationSet contains Icon and caption and a pluralCaption which 
 * may be used when it makes sense or is needed and a tooltip builder.
 * 
 */
public class PresentationSet implements IPresentationSet   {

	private SAPIcon myIcon;
	private SAPIcon myExpandedIcon;
	/**
	 * Captions are kept as Object so a BabelMessage stays unresolved until getCaption or
	 * getPluralCaption calls toString.
	 */
	private Object          myCaption;
	private Object          myPluralCaption;
	private Object          pathInfo;
	private ITooltipBuilder ttbuilder = null;
	private boolean isBold = false;
	private boolean isGrayed = false;

	/**
	 * Creates a PresentationSet with icon, caption and tooltip text set to null. 
	 * @return a PresentationSet containing no info.
	 */	
	public static PresentationSet getEmptyPresentationSet(){
		// The result still holds an ATooltipBuilder, built from a null text, not a null builder.
		return new PresentationSet((SAPIcon)null, (String)null,(String)null);
	}
		/**
	 * Constructs a PresentationSet with an icon, a caption and a tooltiptext string.
	 * This implementation uses ATooltipBuilder using toolTipText as tooltiptext.
	 *
	 * @param icon the icon
	 * @param caption the caption
	 * @param toolTipText the tooltip text
	 * @see com.sap.aii.utilxi.swing.toolkit.IPresentationSet
	 * @see com.sap.aii.utilxi.swing.toolkit.ATooltipBuilder
	 */
	public PresentationSet(SAPIcon icon, String caption, String toolTipText) {
		setIcon(icon);
		setExpandedIcon(icon);
		setCaption(caption);
		setToolTipBuilder(new ATooltipBuilder(toolTipText));
	 }
	 
	 private PresentationSet(SAPIcon icon, String caption, String pluralCaption, ITooltipBuilder builder){
		setIcon(icon);
		setExpandedIcon(icon);
		setCaption(caption);
		setPluralCaption(pluralCaption);
		setToolTipBuilder(builder);
	 }

	/**
	   * Constructs a PresentationSet with an icon, a caption, a tooltiptext string. isBold and isGrayed are set true or false
	 * This implementation uses ATooltipBuilder using toolTipText as tool tip text.
	   *
	   * @param icon
	   * @param caption
	   * @param toolTipText
	   */
	   public PresentationSet( SAPIcon icon, String caption, String toolTipText, boolean isBold, boolean isGrayed) {
		  setIcon(icon);
		  setExpandedIcon(icon);
		  setCaption(caption);
		  setToolTipBuilder(new ATooltipBuilder(toolTipText));
		  setBold(isBold);
		  setGrayed(isGrayed);
	   }
	 
	  /**
	   * Constructs a PresentationSet with an icon, a caption, a plural caption
	 * and a tooltiptext string. This implementation uses ATooltipBuilder using 
	 * toolTipText as tool tip text.
	   *
	   * @param icon
	   * @param caption
	   * @param pluralCaption
	   * @param toolTipText
	   */
	  public PresentationSet(SAPIcon icon, String caption, String pluralCaption, String toolTipText) {
		setIcon(icon);
		setExpandedIcon(icon);
		setCaption(caption);
		setPluralCaption(pluralCaption);
		setToolTipBuilder(new ATooltipBuilder(toolTipText));
	 }
	  
	  /**
	   * Constructs a PresentationSet with an icon, a BabelMessage caption, 
	   * a plural BabelMessage caption and a BabelMessage tooltiptext string. 
	   * This implementation uses ATooltipBuilder using toolTipText as tool tip text.
	   *
	   * @param icon
	   * @param caption
	   * @param pluralCaption
	   * @param toolTipText
	   */
	  public PresentationSet(SAPIcon icon, BabelMessage caption, BabelMessage pluralCaption, BabelMessage toolTipText) {
		setIcon(icon);
		setExpandedIcon(icon);
		setCaption(caption);
		setPluralCaption(pluralCaption);
		setToolTipBuilder(new ATooltipBuilder(toolTipText));
	 }
	  
	  private PresentationSet(SAPIcon icon, BabelMessage caption, BabelMessage pluralCaption, ITooltipBuilder builder) {
		setIcon(icon);
		setExpandedIcon(icon);
		setCaption(caption);
		setPluralCaption(pluralCaption);
		setToolTipBuilder(builder);
	 }
  
   public SAPIcon getIcon(){ return myIcon; }
   public SAPIcon getExpandedIcon(){ return myExpandedIcon; }
   public void setExpandedIcon(SAPIcon icon){ myExpandedIcon = icon; }

   /**
    * Also overwrites the expanded icon, so a separate expanded icon must be set after setIcon.
    */
   public void setIcon(SAPIcon i){ 
	  myIcon = i; 
	  myExpandedIcon = i; 
	}

   /**
    * null stays null; any other caption is rendered by toString on each call.
    */
   public String getCaption(){ return (myCaption != null) ? myCaption.toString(): null; }
   public void setCaption(String s){ myCaption = s; }
   public void setCaption(BabelMessage msg){ myCaption = msg; }

   public String getPluralCaption() { return (myPluralCaption != null) ? myPluralCaption.toString() : null; }
   public void setPluralCaption(String pluralCaption) { this.myPluralCaption = pluralCaption; }
   public void setPluralCaption(BabelMessage pluralCaption) { this.myPluralCaption = pluralCaption; }


   public String getToolTipText(){ 
        return (ttbuilder != null) ? ttbuilder.getTooltipText() : null;
   }
   /**
    * Replaces any builder set by setToolTipBuilder.
    */
   public void setToolTipText(String tooltip)     { 
        ttbuilder = new ATooltipBuilder(tooltip);
   }
   public void setToolTipText(BabelMessage tooltip)     { 
        ttbuilder = new ATooltipBuilder(tooltip);
   }
   
  /**
   * The PresentationSet uses the given ITooltipBuilder.
	 * @param builder
	 */
	public void setToolTipBuilder(ITooltipBuilder builder){ ttbuilder = builder; }
    
	/**
	 * Return the set ToolTipBuilder.
	 * @return ITooltipBuilder
	 */
	public ITooltipBuilder getToolTipBuilder(){ return ttbuilder; }
	
	/**
	 * Set to bold if enabled is true, set to normal for not enabled.
	 * @param enabled. If true font is set to bold.
	 */
	public void setBold(boolean enabled) { this.isBold = enabled; }
	
	/**
	 * Set to the pathinfo obj.
	 * @param pathinfo. Info about the path
	 */
	public void setPathInfo(Object pathinfo) { this.pathInfo = pathinfo; }
	/**
	 * 
	 * @return The PathInfo of this PresentationSet.
	 */
	public String getPathInfo() { 
		return (pathInfo != null) ? pathInfo.toString() : null;
	}
	/**
	 * Set the color grey to the background if enabled is true, set to normal for not enabled.
	 * @param enabled. If true the background gets the color grey.
	 */
	public void setGrayed(boolean enabled) { this.isGrayed = enabled; }
	
	/**
	 * 
	 * @return boolean value.
	 */
	public boolean isBold() { return isBold; }
	/**
	 * 
	 * @return boolean value.
	 */
	public boolean isGrayed() { return isGrayed; }
	
	 public PresentationSet getCopy(){
		PresentationSet result = null;
		// Captions stay BabelMessages only when both are; otherwise both are frozen to their
		// current strings. The tooltip builder is shared, the expanded icon becomes the plain
		// icon, and pathInfo is not carried over.
		if (myCaption instanceof BabelMessage && myPluralCaption instanceof BabelMessage) {
			result =  new PresentationSet(this.getIcon(),(BabelMessage)myCaption,(BabelMessage)myPluralCaption,this.getToolTipBuilder());
		}
		else {
			result =  new PresentationSet(this.getIcon(),this.getCaption(),this.getPluralCaption(),this.getToolTipBuilder());

		}
		// Set here because the private constructors leave both flags false.
		result.setBold(isBold);
		result.setGrayed(isGrayed);
		return result;
	}
      
    public static String getSecure(String s){ return getSecure(s, ""); }
    
    public static String getSecure(String s, String def){
        return s == null ? def : s;
    }
    
    /**
     * A null part prints as the text null, e.g. caption Item with no plural gives Itemnull.
     */
    public String toString(){ return getCaption() + getPluralCaption(); }
}
