/*
 * Search form for bindings, sharing the common party, service, interface and namespace inputs of
 * its superclass. setReceiver records whether a receiver or sender agreement is searched and picks
 * the matching not-found result message.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.GridLayout;

public class BindingFormInput extends RD_ID_SA_RA_CommonPart_FormInput{
			
	boolean isReceiver;
	BindingSessionData sessionData;

	public BindingFormInput(BindingSessionData sessionData) {
		super(sessionData);
		this.sessionData = sessionData;	
	}   
    
	/**
	 * Both branches pick row 6, so the receiver-party field lands on row 6 whatever isReceiver
	 * holds.
	 */
	private void addRPartyField(GridLayout grid) {
		
		int row;
		if(isReceiver){
			row = 6;
		}
		else
			row = 6;
		
		addFieldRow(grid, row, "rsrvc", rparty,sessionData.label_recvrParty);
		
	}
	
	private void addRServiceField(GridLayout grid) {
		
		int row;
		if(isReceiver){
			row = 7;
		}else{ 
			row=7;
		}
		addFieldRow(grid, row, "rsrvc", rservice,sessionData.label_recvrService);
		
	}
	
	/**
	 * Namespace is placed on row 4 and interface on row 5 in both modes.
	 */
	private void addNCField(GridLayout grid) {
		int row;
		if(isReceiver){
			row = 4;
		}else{
			row=4;
		}
		addFieldRow(grid, row, "nc", ns,sessionData.label_ns);
	}
	
	private void addIntfField(GridLayout grid) {
		int row;
		if(isReceiver){
			row = 5;
		}else{
			row=5;
		}		
		addFieldRow(grid, row, "intfc", intefc,sessionData.label_intf);
		
	}

	public boolean isReceiver() {
		return isReceiver;
	}

	/**
	 * The message is chosen before the flag is stored. Example: setReceiver(true) selects the
	 * receiver-agreement not-found text.
	 */
	public void setReceiver(boolean b) {
		if(b)
			setResultMessage(sessionData.ra_not_Found_Message);
		else
			setResultMessage(sessionData.sa_not_Found_Message);
		isReceiver = b;
	}    
    
    

}
