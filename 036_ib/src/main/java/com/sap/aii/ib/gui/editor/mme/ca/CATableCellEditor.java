/*
 * Builds the Swing cell editor used to edit a custom attribute value in a table, choosing the
 * widget from the attribute definition. getTableCellEditor tests its cases in a fixed order.
 * Single-valued attributes with a predefined list get a combo box, and multi-valued ones with a
 * list get free text. Date and principal attributes get a field filled only through a chooser
 * dialog, booleans get a true/false combo, and everything else gets plain text.
 * getTableCellEditors applies this to each attribute row and keys the editors by definition id.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.ib.gui.shelp.AbstractInputBox;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.table.SearchHelpEditor;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.esr.core.metamodel.api.EAttributeValueType;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class CATableCellEditor {

	public static final SimpleDateFormat lexicoDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Built once when the class loads, from the current session's language, so a current session
	 * must exist before this class is first used.
	 */
	public static final DateFormat localeFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage().getLocale());
	
	private static final Logger logger = Logger.getLogger(CATableCellEditor.class.getName());
	
	
	/**
	* Provides an instance of {@link TableCellEditor}
	*  
	*/
	public static TableCellEditor getTableCellEditor(final CaTableData caTableData, final CustomMetaDataHandler handler) {

		TableCellEditor tableCellEditor = null;
		final IAttribute cad = caTableData.getCad();
		EAttributeValueType cadValueType = cad.getValueType();
		
		// Because the predefined list is tested before the value type, a date or principal
		// attribute that has a list gets this combo box rather than a chooser.
		if (cad.getPredefinedValueList() != null && cad.getPredefinedValueList().size() != 0 && !cad.isMultiValued() ){
			// The values already stored on the owner object are passed, together with the
			// definition, to ClientCADManager, which returns the set of entries the combo box
			// offers.
			String[] currentValues = CAQueryUtil.getAllValues(cad, handler.getOwnerReference());
			Set<String> valSet = ClientCADManager.getValues(cad, currentValues);
			JComboBox cb = Guitilities.createComboBox();
			
			// Setting the locale specific format if it is of type Date
			if(cad.getValueType().equals(EAttributeValueType.DATE)) {
			// Date entries are shown in the user's locale format and principal entries in their
			// display form, so the combo box shows the same text as the table.
			Set<String> localeSet = CaTableData.convertStandardToLocaleDateFormat(valSet);
			cb.setModel(new DefaultComboBoxModel(localeSet.toArray(new String[0])));
			}else if(cad.getValueType().equals(EAttributeValueType.PRINCIPAL)) {
				Set<String> localeSet = CaTableData.convertToPrincipalDisplayFormat(valSet);
				cb.setModel(new DefaultComboBoxModel(localeSet.toArray(new String[0])));
			} else {
				cb.setModel(new DefaultComboBoxModel(valSet.toArray(new String[0])));
			}
			// No entry is preselected, so the editor starts empty rather than showing the first
			// value.
			cb.setSelectedIndex(-1);
			
			tableCellEditor = new DefaultCellEditor(cb);
		}
		else if(cad.getPredefinedValueList() != null && cad.getPredefinedValueList().size() != 0 ){
			// Reached only for multi-valued attributes with a list: free text without search help,
			// limited to 160 characters.
			BasicTfInputBox stextField = new BasicTfInputBox();
			stextField.setEditable(true);
			stextField.setSearchHelpEnabled(false);
			stextField.setMaxLength(160);
			tableCellEditor = new SearchHelpEditor(stextField);
		}
		else if (cadValueType.equals(EAttributeValueType.DATE)){
			BasicTfInputBox stextField = new BasicTfInputBox();
			
			stextField.setEditable(true);
			stextField.setSearchHelpButtonPermanent(true);
			// Typing is disabled, so the value can only be set through the search-help button and
			// the date chooser it opens.
			stextField.setFieldEditingEnabled(false);
			stextField.addValueListListener(new ValueListListener() {
				
				@Override
				public boolean valueListRequested(ValueListRequestEvent event) {
					Object source= event.getSource();
					Date rightNow=null;
					if(source instanceof BasicTfInputBox) {
						AbstractInputBox ibox = (AbstractInputBox) source;
						// A request named clear returns false without opening the chooser; every
						// other request returns true.
						if("clear".equals(event.getF4Name())){
							return false;
						}
						else {
							Timestamp timestamp = null;
							try {
								Object valueSet = ibox.getValue();
								if (valueSet != null) {
								// The current text is parsed with the locale format; if that
								// fails, rightNow stays null and the chooser opens without a
								// preset date.
								Date setTime = localeFormat.parse((String)ibox.getValue());
								timestamp = new Timestamp(setTime.getTime());
								}
								if(timestamp!=null) {
									rightNow = new Date(timestamp.getTime());
								}
								
							} catch (ParseException parserExc) {
								logger.debug("Unable to parse date string"+ ibox.getValue());
								//ignore
							}
							
							TimeZone defaultZone = localeFormat.getTimeZone();
							Locale locale = CoreSessionInformationProvider.getInstance().getCurrentSession()
									.getUserLanguage().getLocale();
							Date chosenDate = DateTimeChooser.showOptionPane(Application.getInstance().getWindowManager()
								    .getMainJFrame(),"Set Date",rightNow,locale,defaultZone);
								    // A null result leaves the field unchanged; otherwise the
								    // chosen date is written back in the locale format.
								    if(chosenDate!=null) {
								    	ibox.setValue(localeFormat.format(chosenDate));
								    }
						}
					}
					return true;
				
				}
			});
			tableCellEditor = new SearchHelpEditor(stextField);
		}
		else if (cadValueType.equals(EAttributeValueType.PRINCIPAL)) {
			BasicTfInputBox stextField = new BasicTfInputBox();

			stextField.setEditable(true);
			stextField.setSearchHelpButtonPermanent(true);
			stextField.setFieldEditingEnabled(false);

			stextField.addValueListListener(new ValueListListener() {
				public boolean valueListRequested(ValueListRequestEvent event) {
					if ("clear".equals(event.getF4Name())) {
						return false;
					} else {
						// A new model and dialog are created for each request, and only the first
						// selected principal is written into the field.
						CAPrincipalF4HelpTableModel f4TabelModel = new CAPrincipalF4HelpTableModel(cad);
						IExecutionContext ie = Application.getInstance().getDefaultExecutionContext(null);
						UserValueDialog f4Dialog = new UserValueDialog(ie.getDialogOwner(), RB_all.Principal_Add_Dialog_Title.toString(), true, f4TabelModel);
						f4Dialog.setVisible(true);
						ArrayList<PrincipalInfo> selectedPrincipalValues = f4Dialog.getSelectedPrincipalValues();
						if (!selectedPrincipalValues.isEmpty()) {
							stextField.setValue(PrincipalConversionUtil.getPrincipalDisplayText(selectedPrincipalValues.get(0)));
						}
					}
					return true;
				}
			});
			tableCellEditor = new SearchHelpEditor(stextField);
		}

		else if (cadValueType.equals(EAttributeValueType.BOOLEAN)){
			JComboBox cb = Guitilities.createComboBox();
			// The combo box offers only the strings true and false, with nothing selected at
			// first.
			cb.setModel(new DefaultComboBoxModel(new String[]{"true","false"}));
			cb.setSelectedIndex(-1);
			tableCellEditor = new DefaultCellEditor(cb);
			
		}
		else {
		// This is the fallback for any other value type: free text limited to 160 characters.
		BasicTfInputBox stextField = new BasicTfInputBox();
		stextField.setEditable(true);
		stextField.setSearchHelpEnabled(false);
		stextField.setMaxLength(160);
		tableCellEditor = new SearchHelpEditor(stextField);
	}

	return tableCellEditor;

	}
	
	
	/**
	* Provides a {@link TableCellEditor} for each attribute, keyed by the attribute definition id
	*  
	*/
	public static Map<String, TableCellEditor> getTableCellEditors(Map<String, CaTableData> attributes, final CustomMetaDataHandler handler) {
	
		Map<String, TableCellEditor> tableCellEditors = new HashMap<String, TableCellEditor>();
		
		Iterator<Map.Entry<String, CaTableData>> iterator = attributes.entrySet().iterator();
		while (iterator.hasNext()) {

		Map.Entry<String, CaTableData> caDataEntry = iterator.next();
		CaTableData caTableData = caDataEntry.getValue();
		// Rows without a definition get no editor; rows whose definitions share an id keep only
		// the editor built last.
		if(caTableData.getCad()!=null) //skip entries without an attribute definition
		tableCellEditors.put(caTableData.getCad().getID(), getTableCellEditor(caTableData, handler));
		}
		return tableCellEditors;
	}
	
}
