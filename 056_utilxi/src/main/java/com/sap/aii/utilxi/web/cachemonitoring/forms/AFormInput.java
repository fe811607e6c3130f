package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.web.util.CM_Feedback;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Button;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.Image;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.MessageBar;
import com.sapportals.htmlb.TextView;
import com.sapportals.htmlb.Tray;
import com.sapportals.htmlb.enums.ButtonDesign;
import com.sapportals.htmlb.enums.EventTrigger;
import com.sapportals.htmlb.enums.GroupDesign;
import com.sapportals.htmlb.enums.MessageType;
import com.sapportals.htmlb.enums.TextViewDesign;
import com.sapportals.htmlb.page.DynPage;
import com.sapportals.htmlb.toolbar.Toolbar;
import com.sapportals.htmlb.toolbar.ToolbarButton;
import com.sapportals.htmlb.toolbar.ToolbarInputField;

import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

/**
 * Prototype for  JSP Components.
 */
public abstract class AFormInput extends ABasicView {

  /** A GUID String is not convertable. */
  public static final int GUID_FORMAT_ERROR = 0;
  /** Communication error. */
  public static final int COMMUNICATION_ERROR = 1;
  /** No Error. */
  public static final int NO_ERROR = -1;
  /** Session has expired. */
  public static final int SESSION_EXPIRED=5;
  /** Wrong configuration. */
  public static final int WRONG_CONFIG=6;
  /** No Communicatio channels available */
  public static final int NO_CHANNEL=7;
  /** No Mapping available */
  public static final int NO_MAPPING=8;
  /** Unexpeted Data, i.e. Error */
  public static final int UNXEPECTED_ERROR=11;
  /** on Interal Data error */
  public static final int INTERNAL_ERROR=11;


  public static final int LENGTH_AGENCY = 130;
  public static final int LENGTH_SCHEMA = 120;
  public static final int LENGTH_NAME   = 120;
  public static final int LENGTH_VALUE  = 100;
  /** length of a party name in the dropdownlist. */
  public static final int FIELDLENGTH_PARTY   = 60;
  /** length of a  service name in the dropdownlist. */
  public static final int FIELDLENGTH_SERVICE = 60;
  /** length of an action name. */
  public static final int FIELDLENGTH_ACTION = 120;
  /** length of an action namespace. */
  public static final int FIELDLENGTH_ACTION_NAMESPACE = 255;
  /** length of a channel name. */
  public static final int FIELDLENGTH_CHANNEL = 60;
  /** max screen length of an entry id in the cache . */
  public static final int NAME_LENGTH = LENGTH_NAME;
  
  public static final int ARCHIVE_NAME_LENGTH = 122;
  
  public static final int PROGRAMM_NAME_LENGTH = 200;
  /** max screen length of an swcv */
  public static final int LENGTH_SWCV = 30;
  /** max screen length of an swcv caption*/
  public static final int LENGTH_SWCV_CAPTION = 64;
  protected static final int DEFAULT_GROUP_UPTO = 1000000;
  /** Maximum number of returned items; -1 if not set. */
  protected int upTo=2000;
  private Button searchButton;
  private MessageBar resultMessageBar;
  private MessageBar errorMessageBar;
  private int errorCode=-1;
  private boolean isSearchTrayCollapsed;
  private static final String ERROR_FB_ID="errorMessageBar";
  private static final String RESULT_FB_ID="resultMb";
  private String resultMessage="";



  public AFormInput(FormSession sessionData){
    super(sessionData);
  };
  public abstract void setFieldInput(DynPage dynPage);
  public abstract void addSearchCriteriaField(Container cont);

  public void  resetF4Feedbacks(){
		
	}


  /** gets data from the screen
   * and converts input to normalized java data types.
   *
   * @param dynPage page reference
   * @return input data
   * @throws GUIDFormatException indicates a parse error
   */
  public abstract Object getInput(DynPage dynPage) throws
      GUIDFormatException;

  /** Sets Data contained in the internal model into the
   * corresponding jsp fields.
   * @param dynPage page reference
   */
  public void setInput(DynPage dynPage) {
  // Subclasses copy their model values into the page fields in setFieldInput.
  setFieldInput(dynPage);
  }

  /** Renders error indicators.
   */
  public void renderErrors() {
    String message = "";

     // Codes are matched in order and the first match wins, so a value shared by two constants
     // always takes the earlier branch.
     if (errorCode == AFormInput.COMMUNICATION_ERROR) {
        message = sessionData.getErrorMessage();
      }
      else if (errorCode == AFormInput.GUID_FORMAT_ERROR) {
        message = sessionData.gForm__error_Fb;
      }
      else if (errorCode == AFormInput.SESSION_EXPIRED) {
        message = sessionData.message_session_exp;
      }
      else if (errorCode == AFormInput.WRONG_CONFIG) {
        message = sessionData.message_wrong_confg;
      }
      else if (errorCode == AFormInput.NO_CHANNEL) {
        message = sessionData.message_no_channel;
      }
      else if (errorCode == AFormInput.NO_MAPPING) {
        message = sessionData.mapping_not_Found_Message;
      }
      else if (errorCode == AFormInput.UNXEPECTED_ERROR) {
        message = sessionData.unexpected_error;
      }
      else if (errorCode == AFormInput.INTERNAL_ERROR) {
        message = sessionData.internal_error;
      }
    // Every code other than NO_ERROR gets an error bar. A code that matches none of the branches
    // above gets a bar with an empty message.
    if (errorCode != AFormInput.NO_ERROR) {
      errorMessageBar = new MessageBar(ERROR_FB_ID);
      errorMessageBar.setMessageExt(MessageType.ERROR,message);
    }
    else{
      errorMessageBar=null;
    }
  }


  /**
   * Creates the search button.
   * @return the search button
   */
  public Button renderSearchButton() {
    searchButton = new Button("searchButton");
    searchButton.setOnClick("onButtonClick");
    searchButton.setText(sessionData.text_SearchButton);
	// The cursor switches to waiting on the client before the server round trip starts.
	searchButton.setClientEventExt(EventTrigger.ON_CLICK,"document.body.style.cursor = 'wait';");
    return searchButton;
  }
  
/**
 * Creates searchButton and appends it to the JSP toolbar.
 * @param jspToolbar
 */
public void renderSearchButton(Toolbar jspToolbar) {
  ToolbarButton jspButton = new ToolbarButton("searchButton");
  jspButton.setOnClick("onButtonClick");
  jspButton.setText(sessionData.text_SearchButton);
  jspButton.setTooltip(sessionData.serachButtonToolTip);
  jspToolbar.addComponent(jspButton);
}

  /**
 * Sets title and width of the result tray.
 * @param jspTray
 */
  public void renderResultTray(Tray jspTray) {
	
    jspTray.setTitle(sessionData.title_Result);
    jspTray.setWidth("100%");
  }

  /**
   * Configures the search tray.
   * @param jspTray
   */
public void renderSearchTray(Tray jspTray) {
    jspTray.setId("jspTray");
    // The collapse state comes from setSearchTrayCollapsed, so the tray keeps the state reported
    // by the collapse and expand events.
    jspTray.setCollapsed(isSearchTrayCollapsed);
    jspTray.setOnCollapse("onSearchTrayCollapsed");
    jspTray.setOnExpand("onSearchTrayExpanded");
    jspTray.setTitle(sessionData.shot_title_Search);
    jspTray.setWidth("100%");
  }

  /**
   * Configures the search group.
   * @param jspGroup
   */
public void renderSearchGroup(Group jspGroup) {
    jspGroup.setDesignExt(GroupDesign.SAPCOLOR);
    jspGroup.setTitle(sessionData.shot_title_Search);
    jspGroup.setWidth("100%");
  }

  /**
   * Configures the result group.
   * @param jspGroup
   */
public void renderResultGroup(Group jspGroup) {
    jspGroup.setDesignExt(GroupDesign.SECONDARYBOX);
    jspGroup.setTitle(sessionData.title_Result);
    jspGroup.setWidth("100%");
  }

	/**
	 * Creates upToField and appends it to the JSP toolbar.
	 * 
	 * @param jspToolbar
	 */

public void renderUpToField(Toolbar jspToolbar) {
	ToolbarInputField jspField = new ToolbarInputField("upToField");
	jspField.setLabelText(sessionData.label_UpTo);
	// -1 means not set, and in that case the field is left empty.
	if (upTo != -1) {
		jspField.setInteger(new Integer(upTo)); 
	}
	jspField.setWidth("5em");
	// The field is read-only, so the user cannot change upTo from this toolbar.
	jspField.setEnabled(false);
	jspToolbar.addComponent(jspField);
}
  
/**
   * Adds a disabled upToField to the grid.
   * @param grid
   * @return the created field
   */
  public InputField renderUpToField(GridLayout grid) {
    InputField jspField = addFieldRow(grid, 1, 2, "upToField",
			     String.valueOf(upTo),sessionData.label_UpTo, false);
    // The field is read-only here too, which overrides the value passed to addFieldRow.
    jspField.setEnabled(false);
    return jspField;

  }



  /**
   * set errorflag that indicate that there was an error during retieving
   * data from alog tables in the cache
   * @param anErrorFlag status flag
   * @param code
   */
  public void setErrorFlag(boolean anErrorFlag,int code) {
    if(!anErrorFlag ) {
      errorCode=code;
    }
    else{
      errorCode=-1;
      resultMessageBar=null;
    }
  // The error code is recorded only when the flag is false, and that is also when F4 feedbacks are
  // reset. Passing true clears the code to NO_ERROR and drops the result message bar.
  if(!anErrorFlag)  resetF4Feedbacks();
  }

  
  
  /**
   * Set a feedboack at a specific row.
   * @param row
   */
  public void setResultFeedBack(int row){

    resetF4Feedbacks();
    // Only row 0 gets a result message bar. Any other row clears the existing one.
    resultMessageBar = (row==0)? new MessageBar(RESULT_FB_ID):null;
    if (resultMessageBar != null) {
      // The text comes from setResultMessage and is "" until that is called.
      resultMessageBar.setMessageExt(MessageType.ERROR,resultMessage);
      }
  }


  
  
  /**
   * retieves and parses string input from the upToField
   * @param dynPage
   * @return upto value from search imput
   */
  public int setUpToInput(DynPage dynPage){
    // upTo rules: an empty field gives -1 (not set), unparsable text such as "abc" gives 0, a
    // missing field gives 2000, and otherwise the parsed number is used, e.g. "500" gives 500.
    InputField jspField=(InputField) dynPage.getComponentByName("upToField");
    if(jspField!=null){
		if(!(((jspField.getValueAsDataType()).toString())).equals(""))
		{
			try{
			upTo= Integer.parseInt(((jspField.getValueAsDataType()).toString()));
			}catch(NumberFormatException exc){
		    	ExceptionUtil.handleIgnoredException(exc);
				upTo = 0;
			}
			
		}
		else
		{  upTo = -1;}
	}
	else
	{    upTo = 2000;
	}

    return upTo;
  }


  /**
   * Adds a search tray with the search criteria fields to the container.
   * @param cont
   * @return the created tray
   */
  public Tray addSearchCriteriaTray(Container cont){
    Tray jspTray =new Tray();
    renderSearchTray(jspTray);
    addSearchCriteriaField(jspTray);
    cont.addComponent(jspTray);
    return jspTray;
  }




  /**
   * Adds a search group with the search criteria fields to the container.
   * @param cont
   */
  public void addSearchCriteriaGroup(Container cont){
    Group jspGroup =new Group();
    renderSearchGroup(jspGroup);
    addSearchCriteriaField(jspGroup);
    cont.addComponent(jspGroup);
  }


  /**
   * Returns "%20" for null or blank input, "*" for empty input,
   * otherwise the trimmed and URL-encoded input.
   * @param input
   * @return normalized input
   */
 public String normalizeInput(String input)
  {
    // null and whitespace-only input give "%20", "" gives "*", and other input is trimmed and
    // URL-encoded, e.g. " a b " gives "a+b".
    if((input==null) ||(input.length()>0) && (input.trim().equals(""))){
    input="%20";
    }
    else if (input.length()>0) {
	    // This uses the platform default charset, because no charset argument is passed.
	    input=  URLEncoder.encode(input.trim());
    }
    else {   input="*"; }
    return input;




  }
 
 /**
  * Returns "*" for null or empty input, " " for blank input or the empty value marker,
  * otherwise the input itself.
  * @param input
  * @return normalized input
  */
public String normalizeInput1(String input)
 {
	// null and "" give "*". Whitespace-only input or the empty value marker gives a single space,
	// and any other input is returned unchanged.
	if((input==null) ||((input!=null) && input.equals(""))){ input="*";
	}
	else if ((input.length()>0) && ((input.trim().equals("")) || (input.equals(sessionData.emptyValue)))) {
			input =" ";
		
	}
	return(input);
 }



  /**
   * Adds the result grid and the search criteria tray to the container.
   * @param cont
   * @return the created tray
   */
  public Container addSearchCiteria(Container cont)
  {
    // The result grid is added to the container before the search tray, so messages come ahead of
    // the search criteria.
    addResultGrid(cont);
    return addSearchCriteriaTray(cont);
  }


  /**
   * Adds a default search button at a give cell.
   * @param grid
   */
  protected void addSearchButton(GridLayout grid,int row){
    // Both renderSearchButton and addButton set the id, click handler and text; addButton's values
    // are applied last.
    Button aButton=renderSearchButton();
    addButton(grid,aButton,row,1,"searchButton",sessionData.text_SearchButton);
  }


  /**
   * Wappes a row( Label and Inputfield )into a grid.
   * @param grid
   * @param row row in grid
   * @param col col in grid
   * @param id
   * @param text
   */
  protected InputField addFieldRow(GridLayout grid,int row,int col,String id,String value,String text,boolean hasDesignBar){
    InputField jspField=new com.sapportals.htmlb.InputField(id);
    // This overload creates disabled fields that are 50 wide. The overload without a column
    // creates enabled fields that are 300 wide.
    jspField.setEnabled(false);
    com.sapportals.htmlb.Label jspLabel=new com.sapportals.htmlb.Label("LABEL_"+id,jspField);
    GridLayoutCell jspCell_1=new GridLayoutCell(id+"c1");
    GridLayoutCell jspCell_2=new GridLayoutCell(id+"c2");
    jspCell_1.setContent(jspLabel);
    jspCell_1.setColSpan(0);
    jspCell_2.setContent(jspField);
    jspCell_1.setColSpan(0);
    if(value!=null){jspField.setValue(value);}
    jspField.setWidth("50");
    jspLabel.setWidth("50");
    jspLabel.setText(text);
    jspLabel.setHasDesignBar(hasDesignBar);
    // The label goes at col and the field at col+1, so each row uses two grid columns.
    grid.addCell(row,col,jspCell_1);
    grid.addCell(row,col+1,jspCell_2);
    return jspField;
  }




  /**
   * Wrapes a row( Label and Inputfield )into a grid.
   * @param grid
   * @param row row in grid
   * @param id
   * @param text
   * @param maxLength the max length.
   */
  protected InputField addFieldRow(GridLayout grid,int row,String id,String value,String text,int maxLength){
    // This delegates to the five-argument overload and then limits the input length.
    InputField jspField=addFieldRow(grid,row,id,value,text);
    jspField.setMaxlength(maxLength);
    return jspField;

  }



  /**
   * Adds a toolbar with the search button and the upToField to the layout.
   * @param layout
   */
  protected void renderIRToolBar(GridLayout layout){
    Group toolbar = new Group();
    GridLayout grid= new GridLayout();
    com.sapportals.htmlb.Button button;
    toolbar.setDesignExt(GroupDesign.PRIMARYCOLOR);
    // This replaces the stored searchButton with a new instance each time it runs.
    button=renderSearchButton();
    button.setDesignExt(ButtonDesign.EMPHASIZED);
    GridLayoutCell jspCell=new GridLayoutCell("toolbar_1");
    GridLayoutCell jspCell2=new GridLayoutCell("toolbar_2");
    jspCell2.setContent(toolbar);
    jspCell.setContent(button);
    // The upTo field is placed in a separate grid that is never added to the toolbar, so only the
    // search button is shown.
    renderUpToField(grid);
    grid.setCellSpacing(5);
    grid.addCell(1,1,jspCell);
    toolbar.addComponent(grid);
    layout.addCell(1,1,jspCell2);


  }

  /**
   * Adds a toolbar with the search button to the layout.
   * @param layout
   */
  protected void renderISToolBar(GridLayout layout){
    Group toolbar = new Group();
    GridLayout grid= new GridLayout();

    com.sapportals.htmlb.Button button;
    toolbar.setDesignExt(GroupDesign.PRIMARYCOLOR);
    button=renderSearchButton();
    button.setDesignExt(ButtonDesign.EMPHASIZED);
    GridLayoutCell jspCell=new GridLayoutCell("toolbar_1");
    GridLayoutCell jspCell2=new GridLayoutCell("toolbar_2");
    jspCell2.setContent(toolbar);
    jspCell.setContent(button);
    grid.setCellSpacing(5);
    grid.addCell(1,1,jspCell);
    toolbar.addComponent(grid);
    layout.addCell(1,1,jspCell2);
  }


  /**
   * Adds a grid with the result and error message bars to the container.
   * @param cont
   */
  protected void addResultGrid(Container cont){

    GridLayout fBgrid=new GridLayout();
    GridLayout mainGrid=new GridLayout();
    fBgrid.setCellSpacing(5);

    // This must run before addErrorMessageBar, because it builds errorMessageBar from the current
    // errorCode.
    renderErrors();


    //feedback bars or result set
    addResultMessageBar(mainGrid);
    // The result bar and the error bar both target row 1, column 1 of the same grid, in this
    // order.
    addErrorMessageBar(mainGrid);

	cont.addComponent(mainGrid);

  }
 /**
  * Adds an icon and a message of the feedback at the given cell.
  * @param grid
  */
 protected void addFeeadback(GridLayout grid,int row,int col,CM_Feedback aFeedback){
 	// A null feedback adds nothing to the grid.
 	if(aFeedback==null){return;}
	Image image = new Image("arg1","arg2");
	image.setSrc(aFeedback.getIconPath());
    TextView textView=new TextView();
    textView.setDesignExt(TextViewDesign.EMPHASIZED);
    textView.setText(aFeedback.getUserMsg());
    GridLayoutCell jspCell_1=new GridLayoutCell(grid);
    GridLayoutCell jspCell_2=new GridLayoutCell(grid);
    jspCell_1.setContent(image);
    jspCell_2.setContent(textView);
    grid.addCell(row,col,jspCell_1);
    grid.addCell(row,col+1,jspCell_2);
 }



 /**
  * Adds the message bar at the given cell.
  * @param grid
  */
protected void addMessageBar(GridLayout grid,int row,int col,MessageBar bar){
 	// A null bar adds nothing to the grid.
 	if(bar==null){return;}
   GridLayoutCell jspCell_1=new GridLayoutCell(grid);
   jspCell_1.setContent(bar);
   grid.addCell(row,col,jspCell_1);
}


  /**
   * Wappes a row( Label and Inputfield )into a grid.
   * @param grid
   * @param row row in grid
   * @param id
   * @param text
   */
  protected InputField addFieldRow(GridLayout grid,int row,String id,String value,String text){


    InputField jspField=new com.sapportals.htmlb.InputField(id);
    com.sapportals.htmlb.Label jspLabel=new com.sapportals.htmlb.Label("LABEL_"+id,jspField);
    GridLayoutCell jspCell_1=new GridLayoutCell(id+"_1");
    GridLayoutCell jspCell_2=new GridLayoutCell(id+"_2");
    jspCell_1.setContent(jspLabel);
    jspCell_1.setColSpan(0);
    jspCell_2.setContent(jspField);
    jspCell_1.setColSpan(0);
    if(value!=null){jspField.setValue(value);}
    jspField.setWidth("300");
    jspLabel.setWidth("50");
    jspLabel.setText(text);
    // The label is fixed to column 1 and the field to column 2.
    grid.addCell(row,1,jspCell_1);
    grid.addCell(row,2,jspCell_2);
    return jspField;
  }



  /**
   * Wraps a row (Label and dropdown list) into a grid.
   * @param grid
   * @param row row in grid
   * @param list
   * @param text
   */
  protected void addComboboxRow(GridLayout grid,int row,DropdownListBox list,String text){
    com.sapportals.htmlb.Label jspLabel=new com.sapportals.htmlb.Label("LABEL_"+list.getId(),list);
    GridLayoutCell jspCell_1=new GridLayoutCell(list.getId()+"_1");
    GridLayoutCell jspCell_2=new GridLayoutCell(list.getId()+"_2");
    jspCell_1.setContent(jspLabel);
    jspCell_2.setContent(list);
    jspLabel.setText(text);
    list.setWidth("300");
    jspLabel.setWidth("50");
    grid.addCell(row,1,jspCell_1);
    grid.addCell(row,2,jspCell_2);
  }


  /**
   * Configures the button and adds it at the given cell.
   * @param grid
   * @param aButton
   * @param row row in grid
   * @param col col in grid
   * @param id
   * @param text
   */
  protected void addButton(GridLayout grid,com.sapportals.htmlb.Button aButton,int row,int col,String id,String text){

    GridLayoutCell jspCell=new GridLayoutCell(grid);
    jspCell.setContent(aButton);
    aButton.setId(id);
    aButton.setOnClick("onButtonClick");
    aButton.setText(text);
	// The same client-side wait cursor is used as in renderSearchButton.
	aButton.setClientEventExt(EventTrigger.ON_CLICK,"document.body.style.cursor = 'wait';");
    grid.addCell(row,col,jspCell);
  }

String url=null;

  /**
   * On error a messagebar with the error message and a button opening a detail window are added.
   * The error flag is reset afterwards.
   * @param grid
   */
  protected void addErrorMessageBar(GridLayout grid){
    MessageBar error=getErrorMesageBar();
    // The bar and the details button are added only while an error code is set and the page still
    // has a response object; the flag is reset either way.
    if(errorCode!=AFormInput.NO_ERROR && (HttpServletResponse)dyn_Page.getResponse()!=null){
         addMessageBar(grid,1,1,error);
         Button errorButton = new Button("errorButton");
         // The page URL is taken once and then reused for the life of this object.
         if(url==null){url=dyn_Page.getUrl();}
         // The current date is appended so the details popup URL differs between renders, for
         // example "?par=" followed by the date text.
         String par = "?par=" + new Date().toString();;
         errorButton.setOnClientClick("var details = window.open('"+url+par+"','ErrorDetails'," +
                                      "'width=800,height=600,resizable=yes,scrollbars=yes," +
                                      "status=yes'); details.focus();");
         errorButton.setText(sessionData.title_Details);
         GridLayoutCell jspCell=new GridLayoutCell(grid);
         jspCell.setContent(errorButton);
         // The details button sits next to the error bar, at row 1, column 2.
         grid.addCell(1,2,jspCell);

    }
    // This always runs after rendering, so an error code is shown in one render only and the next
    // render shows no error bar unless a new code is set.
    setErrorFlag(true,AFormInput.NO_ERROR);
  }

  
  /**
   * Adds the result message bar to the grid.
   * @param grid
   */
  
  protected void addResultMessageBar(GridLayout grid){
				
 	MessageBar result=getResultMesageBar();
    if(result!=null){
    addMessageBar(grid,1,1,result);
    }
    
  }
  
  

  public void setResultMessage(String message) {
	resultMessage = message;
}
public void setSearchTrayCollapsed(boolean isTrayCollapsed) {
	this.isSearchTrayCollapsed = isTrayCollapsed;
}

  public MessageBar getResultMesageBar() {
    return resultMessageBar;
  }
  public void setResultMesageBar(MessageBar resultMesageBar) {
	  this.resultMessageBar=resultMesageBar;
  }
  

  public MessageBar getErrorMesageBar() {
	  return errorMessageBar;
  }

  public void setErrorMesageBar(MessageBar errorMessageBar) {
	  this.errorMessageBar= errorMessageBar;
 }
  
  public Button getSearchButton() {
    return searchButton;
  }

  public int getErrorCode() {
    return errorCode;
  }
  

/**
 * @param code
 */
public void setErrorCode(int code) {
  errorCode = code;
}

  /**
   * Replaces a empty string
   * @param inputItem
   * @return the empty value marker for a blank item, otherwise the item
   */
  protected  String normalizeListItem(String inputItem){
    // Any whitespace-only item, not just "", is replaced by the empty value marker.
    if(inputItem.trim().equals("") ){
       return sessionData.emptyValue;
    }
    return inputItem;

  }




}
