package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.Checkbox;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.TabStrip;
import com.sapportals.htmlb.TabStripItem;
import com.sapportals.htmlb.enums.GroupDesign;
import com.sapportals.htmlb.enums.MessageType;

/**
 * Abstract class which represents the object details view.
 */
public abstract class ADetailView extends ABasicView {
  
  /**
   * Holds the displayed object; null means no details, and every render method then returns
   * without output.
   */
  protected Object object = null;

  protected MessageBar detailMessageBar = null;

  public ADetailView( FormSession sessionData) {
    super( sessionData);
  }

	/**
	 * Add Details to header.
	 * @param cont
	 */
	public abstract void addDetails(Container cont);

	/**
	 * Add Details which are always presented.
	 * @param cont
	 */
	public abstract void addKeyFields(Container cont);

  /**
   * Renders the Details Group.
   * @param cont
   */
  public void renderDetailGroup( Container cont){
      
    // Nothing is rendered, not even an empty group, when no object is selected.
    if ( object == null ){ 
      return; 
    }

    Group jspGroup = new Group();

    jspGroup.setDesignExt( GroupDesign.SAPCOLOR);
    jspGroup.setTitle( sessionData.title_Details);
    jspGroup.setWidth( "100%");
    
    renderDetail( jspGroup);
    cont.addComponent( jspGroup);
  }
  
  /**
   * Add Detail information to the container.
   * @param cont
   */
  public void renderDetail(Container cont){
      
    if ( getObjectContainer() == null ) { 
      return; 
    }

    // Key fields are added before details, which sets their order on the page.
    addKeyFields( cont);
    addDetails( cont);
  }

   /**
    * Add the details TabStrip to the conatiner.
    * @param cont
    */
  public void addDatailTab(Container cont){
      
    if ( object  == null ) { 
      return; 
    }
    
    TabStrip tab = renderDatailTab();
    cont.addComponent(tab);
  }
  /**
   * This method renders the Details in a TabStrip.
   * @return {@link TabStrip}
   */
  public TabStrip renderDatailTab(){
    
    // Always a single tab; renderDetail may leave it empty when no object is set.
    TabStrip tab = new TabStrip("dtStrip"); 
    TabStripItem item = tab.addTab( 1);
    item.setTitle( sessionData.title_Details);
    tab.setWidth("100%");
    renderDetail( item);

    return tab;
  }
  /**
   * This methods render the Details in a GridLayout along 
   * with a table. Here MessageBar is used to display 
   * text message.
   * @param cont
   */
  public void renderDetailGrid(Container cont){
    
    if ( object  == null ){ 
      return; 
    }
    
    GridLayout grid = new GridLayout();
    GridLayoutCell jspCell_1 = new GridLayoutCell( "msge");
    
    GridLayoutCell jspCell_2 = new GridLayoutCell( "dtls");
    
    detailMessageBar = new MessageBar("dMsge");
    detailMessageBar.setMessageExt(MessageType.INFO, sessionData.message_Details);
    jspCell_1.setContent( detailMessageBar);
    // Colspan is set twice on the first cell and never on the second.
    jspCell_1.setColSpan(0);
    
    jspCell_2.setContent( renderDatailTab());
    jspCell_1.setColSpan(0);
    
    grid.addCell(1, 1, jspCell_1);
    grid.addCell(2, 1, jspCell_2);

    grid.setWidth("100%");
    cont.addComponent(grid);  
  }

  /**
   * Delete the detail objects.
   */
  public void clearDetail() { 
    object = null;
  }

  // ---------------------- STRING NORMALIZATION -------------------------------------------

  /**
   * @param str
   * @return String
   */
  public static String normalizeString( String str) {

    // Returns an equal new string; a null argument throws NullPointerException.
    StringBuffer strBuf = new StringBuffer( str);

    return strBuf.toString();
  }

  /**
   * @param p_gridLayout
   * @param p_startRow
   * @param col
   * @param p_FieldID
   * @param p_value
   * @param p_LabelName
   * @return InputField
   */
  protected InputField addFieldRow( 
    GridLayout p_gridLayout, 
    int p_startRow, 
    int col, 
    String p_FieldID, 
    String p_value, 
    String p_LabelName) {

    InputField jspField = new InputField( p_FieldID);
    // The tooltip repeats the value, so a null value also gives no tooltip.
    jspField.setTooltip( p_value);
    // Display only: the field is disabled and not meant for input.
    jspField.setEnabled(false);

    Label jspLabel = new Label( "LABEL_" + p_FieldID, jspField);

    GridLayoutCell jspCell_1 = new GridLayoutCell( p_FieldID + "c1");
    GridLayoutCell jspCell_2 = new GridLayoutCell( p_FieldID + "c2");

    jspCell_1.setContent( jspLabel);
    // Only the label cell gets a colspan; the field cell keeps its default.
    jspCell_1.setColSpan( 0);
    jspCell_2.setContent( jspField);
    jspCell_1.setColSpan( 0);

    if ( p_value != null ){ 
      jspField.setValue( p_value);
    }
    jspField.setWidth( "300");
    jspLabel.setWidth( "50");
    jspLabel.setText( p_LabelName);

    // Takes two cells, col and col + 1, so callers must leave the next column free.
    p_gridLayout.addCell( p_startRow, col, jspCell_1);
    p_gridLayout.addCell( p_startRow, col + 1, jspCell_2);

    return jspField;
  }

  /**
   * This method will ADD the field ADD the lable as it is without any modification
   * @param p_gridLayout
   * @param p_startRow
   * @param col
   * @param p_FieldID
   * @param p_value
   * @param p_LabelName
   * @param hasDesignBar
   * @return InputField
   */
  protected InputField addFieldRow( 
    GridLayout p_gridLayout, 
    int p_startRow, 
    int col, 
    String p_FieldID, 
    String p_value, 
    String p_LabelName, 
    boolean hasDesignBar) {

    // Unlike the other overload, no tooltip is set.
    InputField jspField = new InputField( p_FieldID);
    jspField.setEnabled( false);

    Label jspLabel = new Label( "LABEL_" + p_FieldID, jspField);

    GridLayoutCell jspCell_1 = new GridLayoutCell( p_FieldID + "c1");
    GridLayoutCell jspCell_2 = new GridLayoutCell( p_FieldID + "c2");

    jspCell_1.setContent( jspLabel);
    jspCell_1.setColSpan( 0);
    jspCell_2.setContent( jspField);
    jspCell_1.setColSpan( 0);

    if ( p_value != null ) {  
      jspField.setValue( p_value);
    }
    jspField.setWidth( "300");
    jspLabel.setWidth( "50");
    jspLabel.setText( p_LabelName);
    // This is the only difference in how the label is built.
    jspLabel.setHasDesignBar( hasDesignBar);

    p_gridLayout.addCell( p_startRow, col, jspCell_1);
    p_gridLayout.addCell( p_startRow, col + 1, jspCell_2);

    return jspField;
  }

  /**
   * @param p_gridLayout
   * @param p_startRow
   * @param col
   * @param p_FieldID
   * @param isChecked
   * @return Checkbox
   */
  protected Checkbox addCheckboxRow( 
    GridLayout p_gridLayout, 
    int p_startRow, 
    int col, 
    String p_FieldID, 
    boolean isChecked) {

    // Takes one cell only and has no label.
    Checkbox jspCheckBox = new Checkbox( p_FieldID);
    jspCheckBox.setEnabled( false);

    GridLayoutCell jspCell_1 = new GridLayoutCell( p_FieldID + "c1");

    jspCell_1.setContent( jspCheckBox);
    jspCell_1.setColSpan( 0);

    p_gridLayout.addCell( p_startRow, col, jspCell_1);
    // Checked state is set after the cell is added to the grid.
    jspCheckBox.setChecked( isChecked);

    return jspCheckBox;
  }

  /**
   * @param p_gridLayout
   * @param p_startRow
   * @param col
   * @param p_FieldID
   * @param p_value
   * @return InputField
   */
  protected InputField addField( 
    GridLayout p_gridLayout, 
    int p_startRow, 
    int col, 
    String p_FieldID, 
    String p_value) {

    // Single cell without a label; the caller supplies any caption.
    InputField jspField = new InputField( p_FieldID);

    jspField.setEnabled( false);

    GridLayoutCell jspCell_1 = new GridLayoutCell( p_FieldID + "c1");

    jspCell_1.setContent( jspField);
    jspCell_1.setColSpan( 0);

    if ( p_value != null ){ 
      jspField.setValue( p_value);
    }

    jspField.setWidth( "300");
    p_gridLayout.addCell( p_startRow, col, jspCell_1);

    return jspField;
  }

  /**
   * @return object
   */
  public Object getObjectContainer() {
    return object;
  }

  /**
   * @param object
   */
  public void setObjectConteainer(Object object) {
    this.object = object;
  }

  /**
   * @return messageBar
   */
  public MessageBar getDetailMessageBar() {
    return detailMessageBar;
  }
  
  /**
   * @param bar
   */
  public void setDetailMessageBar( MessageBar bar) {
    detailMessageBar = bar;
  }

  public FormSession getSessionData() {
    return sessionData;
  }

  public void setSessionData(FormSession sessionData) {
    this.sessionData = sessionData;
  }

}
