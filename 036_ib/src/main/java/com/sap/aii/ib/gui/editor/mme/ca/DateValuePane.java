/*
 * Swing detail pane that edits one date-valued custom attribute through a DateTimeChooser. Text
 * from the detail listener is normalized and parsed into a timestamp to fill the chooser, and a
 * date picked in the chooser is formatted back to text with the same shared format and written to
 * the listener, after which a modification event is fired. refresh either shows the pending error
 * message or reloads the value.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.gui.search.misc.SearchUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.Box;

public class DateValuePane extends GenericDetailPaneImpl implements ModificationListener {

	private static final long serialVersionUID = 1L;
	protected DateTimeChooser dateTime;
	private Logger log = Logger.getLogger(DateValuePane.class.getName());

	public DateValuePane(IAttribute cad, IExecutionContext eContext) {
		super(cad, eContext);
		initGUI();
	}

	/**
	 * Also updates the inherited editable flag so the pane and its chooser agree.
	 */
	public void setEditable(boolean isEditable) {
		editable = isEditable;
		dateTime.setEditable(isEditable);
	}

	/**
	 * The chooser starts on the current date in the user's session locale and the JVM default time
	 * zone, and it stays read-only until setEditable is called. The glue column takes weight 1.0
	 * against the chooser's 0.1, so most extra width goes to empty space.
	 */
	@Override
	protected void initGUI() {
		// Default is current date
		Date rightNow = new Date(System.currentTimeMillis());

		TimeZone defaultZone = TimeZone.getDefault();
		Locale locale = CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage().getLocale();

		dateTime = new DateTimeChooser(rightNow, locale, defaultZone);
		dateTime.setEditable(false);

		dateTime.addModificationListener(this);
		setLayout(new GridBagLayout());
		add(dateTime, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0,
				0, 0), 0, 0));
		add(Box.createGlue(), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		log.debug("Init of Detail Pane for :" + cadKey + "Completed");
	}

	/**
	 * Normalizes slashes to dots and fixes the year before parsing. "3/4/24" becomes "3.4.24"; the
	 * year part "24" has length 2, so it becomes "3.4.2024". "3.4." has an empty year, so the
	 * current year is appended. Text with no separator is taken as the year, so "24" becomes
	 * "2024". An unparsable result yields null.
	 */
	public Timestamp convertToObject(String userValue) {
		Timestamp timestamp = null;
		StringBuffer buffer = new StringBuffer();
		try {
			String entry = userValue;
			entry = entry.replace('/', '.');
			// separators were normalized to '.', the year follows the last one
			int indexYear = entry.lastIndexOf('.');
			indexYear++;
			String year = entry.substring(indexYear);
			if (year.length() == 0) {
				int currentYear = SearchUtil.getCurrentYear();
				entry += currentYear;
			}
			// Two-digit years are always placed in the 2000s; years of other lengths are passed
			// through unchanged.
			if (year.length() == 2) {
				buffer.delete(0, buffer.length());
				buffer.append(entry.substring(0, indexYear));
				buffer.append("20");
				buffer.append(year);
				entry = buffer.toString();
			}
			timestamp = new Timestamp(CATableCellEditor.localeFormat.parse(entry).getTime());
		} catch (ParseException pe) {
			log.debug("Unable to parse date string" + userValue);
		}
		return timestamp;
	}

	/**
	 * A value that fails to parse clears the chooser rather than keeping the previous date.
	 */
	public void setValue() {
		// Clear Error Message first
		setErrorMessage(null);
		Timestamp timestamp = convertToObject((String) detailListener.getValues(cadKey));
		Date rightNow = new Date(System.currentTimeMillis());
		if (timestamp != null) {
			rightNow = new Date(timestamp.getTime());
			dateTime.setDate(rightNow);
		} else {
			dateTime.setDate(null);
		}
	}

	public boolean hasErrors() {
		return hasErrors;
	}

	public void refresh() {
		if (hasErrors) {
			// Display the customized Error Message
			detailListener.setErrorMessage(getErrorMessage());
		} else {
			setValue();
		}
	}

	/**
	 * Only changes from the chooser are handled, and a cleared date is not written back. The
	 * stored text uses the same format that convertToObject parses, so the value round-trips.
	 */
	public void valueModified(ModificationEvent modificationEvent) {
		ModificationEvent mevt = modificationEvent;
		if (mevt.getSource() instanceof DateTimeChooser) {
			DateTimeChooser dateC = (DateTimeChooser) mevt.getSource();
			java.util.Date setDate = null;
			try {
				setDate = dateC.getDate();
				if (setDate != null) {
					detailListener.setValue(getCad().getID(), CATableCellEditor.localeFormat.format(setDate));
					fireValueModified(new ModificationEvent(this));
				}
			} catch (ParseException e) {
				log.debug("Unable to parse date string" + setDate);
			}
		}
	}

	public void stopEditing() {
		// Not Applicable Method
	}
}
