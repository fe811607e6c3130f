package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enums.TableSelectionMode;

/** 
 *
 *  Contains functionality for displaying hit list (result of Channel search) as table view.
 *  Call a super method and implements abstract table entries
 */
 
public class ChannelHListTableView extends AHitListTableView{
    
    /**
     * Column position in the hit list rows read as the GUID of a channel.
     */
    private static final int hitListTableGuidIndex = 5;
    /** Creates a new instance of ChannelHListTableView */
    public ChannelHListTableView(ChannelSessionData sessionData) {
        super(sessionData);
    }
    /** Sets single row selection on the table and registers the
     *row selection event handler
     */
     @Override
     public void renderObjectSpecificTable(){
        // Only one row can be selected, so a row selection always identifies a single channel to
        // show in detail.
        getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
 	getTable().setOnRowSelection("onTableRowSelection");
    }

    @Override
    public int gethitListTableGuidIndex(){
        return hitListTableGuidIndex;
    }


   
} //End of ChannelHListTableView
