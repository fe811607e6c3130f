/*
 * Builds the HTMLB parts of a cache-monitoring search form and keeps the form's state between
 * renders. That covers the search tray or group, the search button, the read-only up-to field,
 * label-and-field grid rows and the error and result message bars, with every text taken from the
 * FormSession. Subclasses fill in the search criteria through addSearchCriteriaField, read them
 * back through getInput and setFieldInput, and clear their own value-help feedback in
 * resetF4Feedbacks. Callers set the error state with setErrorFlag or setErrorCode, and the result
 * state with setResultMessage followed by setResultFeedBack. addSearchCiteria then places the
 * message bars before the search tray, and renderErrors turns the stored error code into a bar at
 * that point.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.web.util.CM_Feedback;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.Label;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.enum_.ButtonDesign;
import com.sapportals.htmlb.enum_.GroupDesign;
import com.sapportals.htmlb.enum_.MessageType;
import com.sapportals.htmlb.enum_.TextViewDesign;
import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.toolbar.Toolbar;
import com.sapportals.htmlb.toolbar.ToolbarButton;
import com.sapportals.htmlb.toolbar.ToolbarInputField;

import java.net.URLEncoder;

/**
 * abstract base class for different type of input forms based on HTMLB components 
 * providing methods to render input forms and read form input 
 */

public abstract class AFormInput {

	/**
	 * Codes stored in errorCode; renderErrors maps each one to its session text, and -1 stands for
	 * no error.
	 */
	public static final int GUID_FORMAT_ERROR = 0;
	public static final int COMMUNICATION_ERROR = 1;
	public static final int SESSION_EXPIRED = 2;

	public static final int WRONG_CONFIG = 3;
	public static final int NO_CHANNEL = 4;
	public static final int NO_MAPPING = 5;

    //Prefix for labels used in this class.
    protected static final String LABEL_PREFIX = "Label";

    protected static final int DEFAULT_GROUP_UPTO = 1000000;

    // holds session and config data. It is used to get values for the texts (from sessionData) which are used on the form
    protected FormSession sessionData = null;
    /**
     * Hit-list limit shown in the up-to field. It starts at 2000, setUpToInput overwrites it, and
     * -1 means the field was left empty, so the toolbar field then shows no value.
     */
    protected int upTo = 2000;

    //Constant strings used for '*' sign
    protected static final String STAR_SIGN = "*";

    // a constant denoting the width of help button
    protected static final String VALUE_HELP_BUTTON_WIDTH = "100";
    
    //search button for search input form
    private Button searchButton;
    private static final Logger this_logger = Logger.getLogger(AFormInput.class.getName());
    private MessageBar resultMessageBar; 
    private MessageBar errorMessageBar;
    /**
     * renderErrors builds the error bar only when this is not -1, so any other value, even one
     * outside 0..5, produces a bar.
     */
    private int errorCode = -1; // no error
    /**
     * Holds the last flag passed to setErrorFlag: false after an error, true otherwise.
     */
    private boolean hmi_Rows = true;
    /**
     * Read by renderSearchTray to decide whether the tray is drawn collapsed;
     * setSearchTrayCollapsed sets it.
     */
    private boolean isSearchTrayCollapsed;

    private static final String ERROR_FB_ID = "errorMessageBar";
    /**
     * Component id of the result bar built in setResultFeedBack.
     */
    private static final String RESULT_FB_ID = "resultMb";
    // contains the feedback message to show it on the result feedback bar
    private String resultMessage = "";

	/**
	 * The session is kept for the object's lifetime, and every label, title and message text is
	 * read from it when a part is rendered.
	 */
	public AFormInput(FormSession aSessionData) {
		sessionData = aSessionData;
	}

    /**
    * reads input from UI and returns it
    * @param pageData - contains GUI components with input field data
    */
   public abstract Object getInput(DynPage pageData) throws GUIDFormatException;

    public abstract void resetF4Feedbacks();

    public abstract void setFieldInput(DynPage pageData);

    public abstract void addSearchCriteriaField(Container cont);
 
    /**
     * Delegates to the subclass, which writes its own field values into the page components.
     */
    public void setInput(DynPage pageData) {
		setFieldInput(pageData);
    }

    /**
     * Rebuilds errorMessageBar on every call from the current errorCode. A code with no branch
     * here leaves the message empty, yet a bar is still created when the code is not -1. Example:
     * with errorCode 2 the bar shows sessionData.message_session_exp.
     */
    public void renderErrors(){
    	String message = "";
    	
    	if (errorCode == COMMUNICATION_ERROR)
    	  message = sessionData.comm_error_Fb;
		else
		if (errorCode == GUID_FORMAT_ERROR)
    	  message = sessionData.gForm__error_Fb;
		else
		if (errorCode == SESSION_EXPIRED)
    	  message = sessionData.message_session_exp;
		else
		if (errorCode == WRONG_CONFIG)
    	  message = sessionData.message_wrong_confg;
		else
		if (errorCode == NO_CHANNEL)
		  message = sessionData.message_no_channel;
		else
		if (errorCode == NO_MAPPING)
		  message = sessionData.mapping_not_Found_Message;
			  
    	  
    	// Setting the bar to null when there is no error keeps a message from an earlier request
    	// from showing again.
    	if (errorCode != -1) {
           errorMessageBar = new MessageBar("errorMessageBar");
    	   errorMessageBar.setMessage(MessageType.ERROR, message);
        } else {
           errorMessageBar = null;
           
        }
    	
    }
 
    /**
     * The new button is stored in searchButton, so getSearchButton returns the one from the latest
     * call, and each call replaces the previous one.
     */
    public Button renderSearchButton() {
    	
        searchButton = new Button("searchButton");
        searchButton.setOnClick("onButtonClick");
        searchButton.setText(sessionData.text_SearchButton);

        return searchButton;
    }

    /**
     * This toolbar variant keeps its button in a local variable, so getSearchButton is unaffected.
     * It uses the same onButtonClick event as the grid button, so one handler serves both layouts.
     */
    public void renderSearchButton(Toolbar toolbar) {
          
          ToolbarButton searchButton = new ToolbarButton("searchButton");
          ((Component)searchButton).setId("searchButton");
          searchButton.setOnClick("onButtonClick");
          searchButton.setText(sessionData.text_SearchButton);
          searchButton.setTooltip(sessionData.serachButtonToolTip);
          toolbar.addComponent(searchButton);
    }

    public void renderResultTray(Tray jspTray) {
          jspTray.setTitle(sessionData.title_Result);
          jspTray.setWidth("100%");
    }

    /**
     * The tray opens collapsed when isSearchTrayCollapsed is true, and its collapse and expand
     * events are sent to the two handler names set here.
     */
    public void renderSearchTray(Tray jspTray) {
          jspTray.setId("jspTray");
           // For collapsing the tray
          jspTray.setCollapsed(isSearchTrayCollapsed);
          jspTray.setOnCollapse("onSearchTrayCollapsed");
          jspTray.setOnExpand("onSearchTrayExpanded");
          jspTray.setTitle(sessionData.shot_title_Search);
          jspTray.setWidth("100%");
    }


    public void renderSearchGroup(Group jspGroup) {

          jspGroup.setDesign(GroupDesign.SAPCOLOR);
          jspGroup.setTitle(sessionData.shot_title_Search);
          jspGroup.setWidth("100%");
    }

    public void renderResultGroup(Group jspGroup) {

          jspGroup.setDesign(GroupDesign.SECONDARYBOX);
          jspGroup.setTitle(sessionData.title_Result);
          jspGroup.setWidth("100%");
    }



    /**
     * The field is disabled, so the limit is display-only. When upTo is -1 no integer is set and
     * the field stays empty.
     */
    public void renderUpToField(Toolbar jspToolbar) {

        ToolbarInputField jspField = new ToolbarInputField("upToField");
        jspField.setLabelText(sessionData.label_UpTo);
        if (upTo != -1)
            jspField.setInteger(new Integer(upTo));
        jspField.setWidth("5em");
        jspField.setEnabled(false);
        jspToolbar.addComponent(jspField);
     }

    /**
     * Places the up-to label at column 2 and the field at column 3 of row 1. String.valueOf is
     * used, so a value of -1 would appear literally as -1.
     */
    public InputField renderUpToField(GridLayout grid) {

        InputField jspField = addFieldRow(grid,1,2,"upToField",
                                          String.valueOf(upTo),
                                          sessionData.label_UpTo, false);
        jspField.setEnabled(false);
        return jspField; 
     }

    /**
     * The flag is inverted: false means an error occurred. Then the code is stored and the
     * subclass value-help feedback is reset. true clears both the error code and the result bar.
     * Example: setErrorFlag(false, NO_CHANNEL) leaves errorCode 4 for the next renderErrors.
     */
    public void setErrorFlag(boolean anErrorFlag, int anErrorCode){
       if (anErrorFlag == false) 
          errorCode = anErrorCode;
       else {
          errorCode = -1; // no Error
          resultMessageBar = null;
       }
       if (anErrorFlag == false)
          this.resetF4Feedbacks();
        hmi_Rows = anErrorFlag; //in error case hmi_Rows = false, in other case hmi_Rows = true
       
    }

    /**
     * A result bar is created only when row is 0, which an empty hit list would pass.
     * resultMessage is copied at this moment, so setResultMessage has to be called before this
     * method.
     */
    public void setResultFeedBack(int row) {
        this.resetF4Feedbacks();
        resultMessageBar = (row == 0) ? new MessageBar(RESULT_FB_ID) : null;
        if (resultMessageBar != null) {
            resultMessageBar.setMessage(MessageType.ERROR, resultMessage);
        }    
    }
    /**
    * reads input of the upTo field and sets the upTo value.
    *
    *       upTo == 0   => no limit for hit list
    *       upTo > 0    => limit for hit list
    *       upTo == - 1 => no input, default value makes sence
    */
    public int setUpToInput(DynPage pageData) {
        // upTo field
        InputField jspField;
        // The field is found by the same name, upToField, that the render methods give it.
        jspField = (InputField)pageData.getComponentByName("upToField");

        // Traced cases: "50" gives 50, "abc" gives 0 (no limit), an empty value gives -1, and a
        // page without the field resets to the 2000 default. The else after the catch belongs to
        // the empty-string test.
        if (jspField != null){
            if (!jspField.getValueAsDataType().toString().equals(""))
            try {
                upTo = Integer.parseInt(jspField.getValueAsDataType().toString());
            } catch (NumberFormatException exc){
                upTo = 0;
            }else
                upTo = -1;
        } else
           upTo = 2000;

	return upTo;
    }

    /**
	 * Returns a search tray attached to it the Input field for search criteria.
	 * @param cont
	 * @return
	 */
    public Tray addSearchCriteriaTray(Container cont) {
        // Order matters here. The tray is titled and configured first, the subclass then adds its
        // criteria into it, and only then is it attached to the container.
        Tray jspTray = new Tray();

        renderSearchTray(jspTray);
        addSearchCriteriaField(jspTray);
        cont.addComponent(jspTray);
        return jspTray;

    }

    /**
	 * Adds a group attached to it the Input field for search criteria.
	 * @param cont
	 */
	
    public void addSearchCriteriaGroup(Container cont) {
             // Same sequence as the tray variant, but with a search-colour group, and nothing is
             // returned.
             Group jspGroup = new Group();
		renderSearchGroup(jspGroup);
        addSearchCriteriaField(jspGroup);
        cont.addComponent(jspGroup);
    }


    /**
     * Empty input becomes the wildcard "*", input made only of blanks becomes "%20", and anything
     * else is trimmed and URL-encoded. Example: " a b " becomes "a+b", since URLEncoder encodes
     * spaces as '+'.
     */
    public String normalizeInput(String input) {
            if (input.length() > 0)
                if (input.trim().equals(""))
                    return input = "%20";
                else
                    return input = URLEncoder.encode(input.trim());
            else
                return STAR_SIGN;
    }
    /**
     * Null or empty input becomes "*". Blank input, or input equal to sessionData.emptyValue,
     * becomes a single space, which undoes the mapping that normalizeListItem applies to blank
     * list items. Any other input is returned unchanged.
     */
    public String normalizeInput1(String input) {
       
        	if (input == null || (input != null && input.equals("")))
        		 return STAR_SIGN;
            if (input.length() > 0 ){
            	if (input.trim().equals("") ||input.equals(sessionData.emptyValue) )
                    return input = " ";
            }else
                   return input;
		return input;
    }

 
    /**
     * Add a SearchButton to the grid layout at row row and column 1.
     */
     protected void addSearchButton(GridLayout grid, int row){

         // renderSearchButton also stores the button, and addButton then sets its id, handler and
         // text again before placing it at the given row, column 1.
         Button aButton;

         aButton = renderSearchButton();

         addButton(grid,aButton,row, 1, "searchButton", sessionData.text_SearchButton);
      }
    /**
         * Add an input field with label to the grid layout at row row and column col.
         */
   protected InputField addFieldRow(GridLayout grid, int row, int col, String id,
                                                        String value, String text,
                                                        boolean hasDesignBar) {
           // The field starts disabled and is bound to a label whose id is LABEL_PREFIX plus id.
           // The label goes into column col and the field into col+1, using cell ids id+"c1" and
           // id+"c2", and the label's design bar is always switched off.
           InputField jspField = new InputField(id);
           jspField.setEnabled(false);
           Label jspLabel = new Label(LABEL_PREFIX + id, jspField);
          

           GridLayoutCell jspCell_1 = new GridLayoutCell(id + "c1");
           GridLayoutCell jspCell_2 = new GridLayoutCell(id + "c2");

           jspCell_1.setContent(jspLabel);
           jspCell_1.setColSpan(0);
           jspCell_2.setContent(jspField);
           jspCell_1.setColSpan(0);
           if (value != null)
              jspField.setValue(value);
           jspField.setWidth("50");
           jspLabel.setWidth("50");
           jspLabel.setText(text);
           jspLabel.setHasDesignBar(false);
           grid.addCell(row, col, jspCell_1);
           grid.addCell(row, col + 1, jspCell_2);

           return jspField;
        }

    
    /**
     * Puts an emphasized search button at cell 1,1 of an inner grid and the up-to label and field
     * at columns 2 and 3 of that grid. The inner grid sits inside a primary-colour group, which
     * fills cell 1,1 of the given layout.
     */
    protected void renderIRToolBar(GridLayout layout) {
    
        Group toolbar = new Group();
        GridLayout grid = new GridLayout();

        toolbar.setDesign(GroupDesign.PRIMARYCOLOR);

        Button button = renderSearchButton();
        button.setDesign(ButtonDesign.EMPHASIZED);

        GridLayoutCell jspCell;
        GridLayoutCell jspCell2;

        jspCell = new GridLayoutCell("toolbar_1");
        jspCell2 = new GridLayoutCell("toolbar_2");
        jspCell2.setContent(toolbar);
        jspCell.setContent(button);

        renderUpToField(grid);

        grid.setCellSpacing(5);
        grid.addCell(1,1,jspCell);
        toolbar.addComponent(grid);

        layout.addCell(1,1,jspCell2);
      }
    

    /**
     * Same layout as renderIRToolBar, but without the up-to field, so the inner grid holds only
     * the search button.
     */
    protected void renderISToolBar(GridLayout layout) {

            Group toolbar = new Group();
            GridLayout grid = new GridLayout();

            toolbar.setDesign(GroupDesign.PRIMARYCOLOR);

            Button button = renderSearchButton();
            button.setDesign(ButtonDesign.EMPHASIZED);

            GridLayoutCell jspCell;
            GridLayoutCell jspCell2;

            jspCell = new GridLayoutCell("toolbar_1");
            jspCell2 = new GridLayoutCell("toolbar_2");
            jspCell2.setContent(toolbar);
            jspCell.setContent(button);

           

            grid.setCellSpacing(5);
            grid.addCell(1,1,jspCell);
            toolbar.addComponent(grid);

            layout.addCell(1,1,jspCell2);
          }
		  
		/**
		 * renderErrors must run first so that the error bar matches the current errorCode. The
		 * result bar and then the error bar are both directed at cell 1,1 of mainGrid.
		 */
		protected void addResultGrid(Container cont) {
                GridLayout fBgrid = new GridLayout();
                GridLayout mainGrid = new GridLayout();
                
                fBgrid.setCellSpacing(5);

                renderErrors();
               
                addResultMessageBar(mainGrid);
                addErrorMessageBar(mainGrid);

                cont.addComponent(mainGrid);
              }


	  /**
	   * The message grid is added to the container before the search tray, and the tray is
	   * returned so the caller can add to it.
	   */
	  public Container addSearchCiteria(Container cont) {
             addResultGrid(cont);
		 return addSearchCriteriaTray(cont);
	  } 
	  


    /**
     * A null feedback adds nothing. Otherwise the feedback icon goes into column col and its
     * emphasized user message into col+1 of the same row.
     */
    protected void addFeeadback(GridLayout grid, int row, int col, CM_Feedback aFeedback){

          if (aFeedback == null) return;

          Image image = new Image("arg1","arg2");
          image.setSrc(aFeedback.getIconPath());
          TextView text = new TextView();
          text.setDesign(TextViewDesign.EMPHASIZED);
          text.setText(aFeedback.getUserMsg());
          GridLayoutCell jspCell_1 = new GridLayoutCell(grid);
          GridLayoutCell jspCell_2 = new GridLayoutCell(grid);
          jspCell_1.setContent(image);
          jspCell_2.setContent(text);
          grid.addCell(row, col, jspCell_1);
          grid.addCell(row, col + 1, jspCell_2);
      }

    /**
     * A null bar is skipped, so callers can pass a bar that was never built.
     */
    protected void addMessageBar(GridLayout grid, int row, int col, MessageBar bar){

        if (bar == null) return;
               
        GridLayoutCell jspCell_1 = new GridLayoutCell(grid);
        jspCell_1.setContent(bar);
        
        grid.addCell(row, col, jspCell_1);
       
    }


    /**
     * Unlike the seven-argument variant, this field stays enabled and is 300 wide. The label
     * always goes into column 1 and the field into column 2, with cell ids id+"_1" and id+"_2".
     */
    protected InputField addFieldRow(GridLayout grid, int row,
                                                       String id,
                                                       String value,
                                                       String text) {
         InputField jspField = new InputField(id);
         Label jspLabel = new Label(LABEL_PREFIX + id, jspField);
         
         GridLayoutCell jspCell_1 = new GridLayoutCell(id + "_1");
         GridLayoutCell jspCell_2 = new GridLayoutCell(id + "_2");

         jspCell_1.setContent(jspLabel);
         jspCell_1.setColSpan(0);
         jspCell_2.setContent(jspField);
         jspCell_1.setColSpan(0);
         if (value != null)
            jspField.setValue(value);
         jspField.setWidth("300");
         jspLabel.setWidth("50");
         jspLabel.setText(text);
         grid.addCell(row, 1, jspCell_1);
         grid.addCell(row, 2, jspCell_2);
         return jspField;
      }

    protected void addComboboxRow(GridLayout grid, int row,
                                                        DropdownListBox list,
                                                        String text) {

          // The label and cell ids come from the list's own id, so the list must have its id set
          // before this call.
          Label jspLabel = new Label(LABEL_PREFIX + list.getId(), list);
          GridLayoutCell jspCell_1 = new GridLayoutCell(list.getId() + "_1");
          GridLayoutCell jspCell_2 = new GridLayoutCell(list.getId() + "_2");

          jspCell_1.setContent(jspLabel);
          jspCell_2.setContent(list);
          jspLabel.setText(text);
          list.setWidth("300");
          jspLabel.setWidth("50");
          grid.addCell(row, 1, jspCell_1);
          grid.addCell(row, 2, jspCell_2);
       }



 	 protected void addButton(GridLayout grid,
                                             Button aButton, int row, int col,
                                             String id, String text) {

          // Whatever the button had before, its id, click handler and text are overwritten here,
          // so every button routed through this method fires onButtonClick.
          GridLayoutCell jspCell = new GridLayoutCell(grid);
          jspCell.setContent(aButton);
          aButton.setId(id);
          aButton.setOnClick("onButtonClick");
          aButton.setText(text);
          grid.addCell(row, col, jspCell);
      }
  	protected void addErrorMessageBar(GridLayout grid){
          // The bar is null unless renderErrors last ran with an error code, in which case it
          // fills cell 1,1.
          MessageBar error = this.getErrorMesageBar();
          if (error != null)  // Error
             addMessageBar(grid,1,1,error);
      }

    protected void addResultMessageBar(GridLayout grid){
          // The bar is non-null only after setResultFeedBack(0) or setResultMesageBar, and it is
          // also placed at cell 1,1.
          MessageBar result = this.getResultMesageBar();
          if (result != null) //Result
             { 
              addMessageBar(grid,1,1,result); 
              
             }
    }
       
     

	
     /**
      * Read only when setResultFeedBack creates the result bar; changing it later does not alter a
      * bar that already exists.
      */
     public void setResultMessage(String message){
              resultMessage = message;
     }

        
	 public void setSearchTrayCollapsed(boolean collapsed) {
		 isSearchTrayCollapsed = collapsed;
	 }	 
	  
	 public MessageBar getResultMesageBar() {
        return resultMessageBar;
     }

     public void setResultMesageBar(MessageBar resultMesageBar) {
        this.resultMessageBar = resultMesageBar;
     }
      
     public MessageBar getErrorMesageBar() {
        return errorMessageBar;
     }

     /**
      * @param errorMesageBar The errorMesageBar to set.
      */
     public void setErrorMesageBar(MessageBar errorMesageBar) {
        this.errorMessageBar = errorMesageBar;
     }

	/**
	 * @return the searchButton
	 */
	public Button getSearchButton() {
		return searchButton;
	}

	/**
	 * @return Returns the errorCode.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param anInt The errorCode to set.
	 */
	public void setErrorCode(int anInt) {
		errorCode = anInt;
	}
	 /**
   * normalizes the used value by replacing a blank string by the constant emptyValue.
   *  @return sessionData.emptyValue if the value is blank, otherwise the value itself
*/
  protected String normalizeListItem(String value) {
      
         // A blank item such as "   " is replaced by the session's emptyValue, so blank entries
         // still show readable text in a list. Other values are returned untrimmed.
         if (value.trim().equals("")) return sessionData.emptyValue;
         return value;
   }

}//end of class
