package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.Channel_FormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.DefaultListModel;
import com.sapportals.htmlb.DropdownListBox;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

/**
 * Search form for channels: three text fields plus a direction drop-down.
 */
public class ChannelFormInput extends AFormInput {

	ChannelSessionData sessionData;

	// Attributes for fields of the channel search form
	String party;

	String service;

	String channel;

	String direction;

	// Attributes holding the field IDs
	private static final String fieldPartyId = "party";

	private static final String fieldServiceId = "service";

	private static final String fieldChannelId = "channel";

	// drop lists attributes and constants
	private String dirIndex = null;

	private DefaultListModel dirValues = null;

	// set dir array
	private String[] dir = new String[3];

	// constructor
	public ChannelFormInput(ChannelSessionData sessionData) {

		super(sessionData);
		this.sessionData = sessionData;

		// initialize dir array elements
		dir[0] = sessionData.list_item_dir_both;
		dir[1] = sessionData.list_item_dir_out;
		dir[2] = sessionData.list_item_dir_in;

		// Must run after the array is filled, because the list model copies these labels.
		setDirValues();
		setResultMessage(sessionData.not_found_msg);
	}

	/** execute when a direction is selected */
	public void selectDir(DynPage dynPage) {

		// access combobox
		DropdownListBox jspListBox = (DropdownListBox) dynPage
				.getComponentByName("dirListBox");

		// set the selected value
		dirIndex = jspListBox.getSelection();

		// retreive the real text value
		direction = dirValues.getTextForKey(dirIndex);
		setInput(dynPage);
	}

	/** adds a direction listbox. Call before render any button */
	private void addDirListbox(GridLayout grid) {

		DropdownListBox listBox = new DropdownListBox("dirListBox");
		renderDirValues(listBox);
		addComboboxRow(grid, 5, listBox, sessionData.label_direction);
	}

	/** render the values for the direction list box */
	private void renderDirValues(DropdownListBox jspListBox) {

		// set the component jspLIstBBox id
		jspListBox.setId("dirListBox");

		// add items to th dropdown list
		jspListBox.setModel(dirValues);

		// set a default selected index
		jspListBox.setSelection(dirIndex);

		// fire declare when a new item is seleccted
		jspListBox.setOnSelect("onListSelect");
	}

	/**
	 * The direction is resolved again from the stored key, so a key left at the default "0" yields
	 * the both-directions label.
	 */
	public Object getInput(DynPage dynPage) throws GUIDFormatException {
		setFieldInput(dynPage);

		// retreive the real text value
		direction = dirValues.getTextForKey(dirIndex);

		// return a Channel_FormInput object
		return new Channel_FormInput(normalizeInput(party),
				normalizeInput(service), normalizeInput(channel),
				convertDirString(direction));
	}

	/** resets Guided Feed Backs to "" */
	public void resetF4Feedbacks() {
		// destroy here the guided feed back
		// ( not used for channel, but to simulate it )
	}

	/**
	 * A field missing from the page keeps its previous value instead of being cleared.
	 */
	public void setFieldInput(DynPage dynPage) {

		InputField jspField = (InputField) dynPage
				.getComponentByName(fieldPartyId);
		if (jspField != null) {
			this.party = jspField.getValueAsDataType().toString();
		}
		jspField = (InputField) dynPage.getComponentByName(fieldServiceId);
		if (jspField != null) {
			this.service = jspField.getValueAsDataType().toString();
		}
		jspField = (InputField) dynPage.getComponentByName(fieldChannelId);
		if (jspField != null) {
			this.channel = jspField.getValueAsDataType().toString();
		}

	}

	/**
	 * Creates and adds the search criteria fields: - labels to a grid layout -
	 * fields to a grid layout
	 */
	public void addSearchCriteriaField(Container cont) {

		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		addPartyField(grid);
		addServiceField(grid);
		addChannelField(grid);
		addDirListbox(grid);
		renderIRToolBar(grid);

		cont.addComponent(grid);
	}

	/** adds party field to the form */
	private void addPartyField(GridLayout grid) {
		addFieldRow(grid, 2, fieldPartyId, party, sessionData.label_partyName);
	}

	/** adds service field to the form */
	private void addServiceField(GridLayout grid) {
		addFieldRow(grid, 3, fieldServiceId, service,
				sessionData.label_serviceName);
	}

	/** adds channel field to the form */
	private void addChannelField(GridLayout grid) {
		addFieldRow(grid, 4, fieldChannelId, channel,
				sessionData.label_channelName);
	}

	/** sets the values of the combobox dir status */
	private void setDirValues() {

		// loop on the array holding different direction status
		dirValues = new DefaultListModel();
		dirValues.setSingleSelection(true); // only 1 selection allowed

		// Keys are "0", "1" and "2", matching the positions in the array.
		for (int i = 0; i < 3; i++) {
			dirValues.addItem(Integer.toString(i), dir[i]);
		}

		// set a defult selection ( * )
		dirValues.setSelection(Integer.toString(0));

		// set selected index to "0" as default value
		dirIndex = Integer.toString(0);

	}

	/** converts a String defined by HTMLBusiness to XI Direction */
	private String convertDirString(String direction) {

		if (direction.equals(sessionData.list_item_dir_both)) {
			return "*";
		} else if (direction.equals(sessionData.list_item_dir_in)) {
			return "O";
		} else if (direction.equals(sessionData.list_item_dir_out)) {
			return "I";
		}
		// just for the sake of safety.
		return direction;

	}

}
