package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Channel_FormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.DefaultListModel;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

/** 
 *
 *
 * Contains functionality for handling user input on the Channel search form.
 * Is called be using page to receive information existing in the input form.
 *
 */
public class ChannelFormInput extends AFormInput{
    String   party;
    String   service;
    String   channel;
    String   direction;
    
    ChannelSessionData sessionData;
    private static final String fieldPartyId      = "party";
    private static final String fieldServiceId   = "service";
    private static final String fieldChannelId    = "channel";
    
    
     
    /**
     * Key of the selected direction entry, "0" to "2", indexing into dir.
     */
    private String dirIndex = null;
    private DefaultListModel dirValues = null;
    /**
     * Direction labels in list order: both, outbound, inbound; the index of each entry becomes its
     * list key.
     */
    private String[] dir  = new String[3];
    
    /** Creates a new instance of ChannelFormInput */
    public ChannelFormInput(ChannelSessionData sessionData) {
        super(sessionData);
        this.sessionData = sessionData;
        
        dir[0] = sessionData.list_item_dir_both;
        dir[1] = sessionData.list_item_dir_out;
        dir[2] = sessionData.list_item_dir_in;
        // Must run after dir is filled, because the list model copies the labels from it.
        setDirValues();
        setResultMessage(sessionData.not_found_msg);
    }
   
    /** Stores the direction selected in the direction list box and takes over the current input.
     *Initiated on the onSelect Event of the direction list box. 
     *
     */
    
    public void selectDir(DynPage dynPage) {
        DropdownListBox jspListBox = (DropdownListBox)dynPage.getComponentByName("dirListBox");
        dirIndex = jspListBox.getSelection();
        // The selected key is mapped back to its label text, which convertDirString later turns
        // into a search code.
        direction = dirValues.getTextForKey(dirIndex);
        // Keeps what the user typed in the other fields when the page is rebuilt after the
        // selection event.
        setInput(dynPage);
        
    }

    private void addDirListbox(GridLayout grid) {
        DropdownListBox listBox = new DropdownListBox("dirListBox");
        renderDirValues(listBox);
        
        addComboboxRow(grid, 5 , listBox, sessionData.label_direction);
    }
    
    private void renderDirValues(DropdownListBox jspListBox){
        jspListBox.setId("dirListBox");
        jspListBox.setModel(dirValues);
        jspListBox.setSelection(dirIndex);
        // Selecting a direction raises "onListSelect", which is expected to call selectDir.
        jspListBox.setOnSelect("onListSelect");
    }
    /** Returns the current search criteria of the input form.
     *Encapsulates the current input fields of the Search Page into a Channel_FormInput object.
     *@param dynPage DynPage representation of input page.
     *@return Channel_FormInput with party, service, channel and direction.
     */
    @Override
    public Object getInput(DynPage dynPage) {
        // Field values are read first so the returned criteria reflect the current page, not the
        // last stored values.
        setFieldInput(dynPage);
        direction = dirValues.getTextForKey(dirIndex);
        return new Channel_FormInput(
                normalizeInput(party), 
                normalizeInput(service), 
                normalizeInput(channel), 
                convertDirString(direction));
    }
    
    /** Get actual search field values and store them for further usage.
     */
    @Override
    public void setFieldInput(DynPage dynPage) {
         InputField jspField = (InputField)dynPage.getComponentByName(fieldPartyId);
        if(jspField != null) {
            // A field missing from the page leaves the earlier stored value unchanged.
            party = jspField.getValueAsDataType().toString();
        }
         jspField = (InputField)dynPage.getComponentByName(fieldServiceId);
        if(jspField != null) {
            service = jspField.getValueAsDataType().toString();
        }
        jspField = (InputField)dynPage.getComponentByName(fieldChannelId);
        if(jspField != null) {
            channel = jspField.getValueAsDataType().toString();
        }
    }
    
    @Override
    public void addSearchCriteriaField(Container cont) {
        GridLayout grid = new GridLayout();
        grid.setCellSpacing(5);
        
        addPartyField(grid);
        addServiceField(grid);
        addChannelField(grid);
        addDirListbox(grid);
        
        // The tool bar goes into the same grid after the direction row at row 5.
        renderIRToolBar(grid);
        
        cont.addComponent(grid);

    }
    private void addPartyField(GridLayout grid){
        addFieldRow(grid, 2 ,fieldPartyId, party, sessionData.label_partyName, 60);
    }
    
    private void addServiceField(GridLayout grid){
        addFieldRow(grid, 3 ,fieldServiceId, service, sessionData.label_serviceName, 60);
    }
    
    private void addChannelField(GridLayout grid){
        addFieldRow(grid, 4 ,fieldChannelId, channel, sessionData.label_channelName, 60);
    }
    
    private void setDirValues(){

        dirValues = new DefaultListModel();
        dirValues.setSingleSelection(true);
        // Keys are "0", "1", "2", matching the order of dir.
        for ( int i=0; i<3; ++i ) {
            dirValues.addItem( Integer.toString(i), dir[i] );
        }
        // Both the model and dirIndex start on "0", the "both" entry.
        dirValues.setSelection( Integer.toString(0));
        dirIndex = Integer.toString(0);
        
    }
    
    /**
     * Maps a direction label to its search code: "both" gives "*", the inbound label gives "O",
     * the outbound label gives "I"; any other text is returned unchanged. A null direction throws
     * here.
     */
    private String convertDirString(String direction){
        if(direction.equals(sessionData.list_item_dir_both) ){
            return "*";
        } else if(direction.equals(sessionData.list_item_dir_in) ){
            return "O";
        } else if (direction.equals(sessionData.list_item_dir_out)){
            return "I";
        } else {
            return direction; 
        }
        
    }
}
