package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.translation.LanguageHandlingSupport;
import com.sap.aii.ib.client.translation.TranslationUtils;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.workspace.WorkspacePermissionException;
import com.sap.aii.ib.core.workspace.WorkspaceServiceException;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.XlcLabel;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.transformer.LanguageTransformerFactory;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.IEventListenerHolder;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.LanguageEvent;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * Link control used as the header of an object editor, showing the object's key fields, title, version,
 * modification data, status, owner and content language.
 */
public class HeaderLinkControl extends LinkControl implements IEventListenerHolder
{
	private static final Logger _log = Logger.getLogger(HeaderLinkControl.class);

	public static final String FIELD_TITLE_LABEL = "titleLabel";
	public static final String FIELD_TITLE_COMPONENT = "titleComponent";
	public static final String FIELD_LAST_MODIFIED_USER = "lastModifiedUser";
	public static final String FIELD_LAST_MODIFIED_TIME = "lastModifiedTime";
	public static final String FIELD_CHANGELIST_STATUS = "changeListStatus";
	public static final String FIELD_OBJECT_OWNER = "objectOwner";
	public static final String FIELD_CONTENTLANGUAGE = "contentLanguage";
	public static final String FIELD_CONTENTLANGUAGEBOX = "contentLanguageBox";

	private JTextField lastModifiedTimeTF;
	private JTextField lastModifiedUserTF;
	private JTextField changeListStatusTF;
	private JLabel changeListStatusLabel;
	private JLabel contentLanguageLabel;
	private JTextField objectOwnerTF;
	private Icon individualLabelIcon = null;
	protected DateFormat dateFormat;
	protected HashMap<String, LabelAndField> localFields;
	protected int lmode = -1;
	protected JFocusablePanel panel;
	private JComboBox contentLangsBox = null;
	private final EventListenerList _eventListeners = new EventListenerList();
	private final Set<Language> _allowedLanguages = new HashSet<Language>();
	private final ActivatableActionListener _languageSelectionListener = new ActivatableActionListener(false);
	private boolean _hasLanguageConflict = false;
	private boolean _hasLanguageConflictDialogBeenDisplayed = false;

	public HeaderLinkControl(XiTypeId typeId, int mode)
	{
		// The control always runs in style 1 regardless of mode, and the given mode is kept in
		// lmode for the layout lookups.
		super(typeId, 1);
		lmode = mode;
		substituteTK = false;
		// setup the control
		setup(getXiItem(), 1);
		// Mode 2 and mode 1 each switch off one operation, 9 and 8 respectively.
		if (mode == 2)
			activateOperation(9, false, false);
		if (mode == 1)
			activateOperation(8, false, false);
	}

	protected void initFields()
	{
		dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

		lastModifiedTimeTF = Guitilities.createTextField();
		lastModifiedTimeTF.setEditable(false);
		JLabel timeLabel = new JLabel("LABEL_LAST_MODIFIED_ON");
		LabelAndField timeLAF = new LabelAndField(timeLabel, lastModifiedTimeTF);
		timeLabel.setLabelFor(lastModifiedTimeTF);

		lastModifiedUserTF = Guitilities.createTextField();
		lastModifiedUserTF.setEditable(false);
		JLabel userLabel = new JLabel("LABEL_LAST_MODIFIED_BY");
		LabelAndField userLAF = new LabelAndField(userLabel, lastModifiedUserTF);
		userLabel.setLabelFor(lastModifiedUserTF);

		changeListStatusTF = Guitilities.createTextField();
		changeListStatusTF.setEditable(false);
		changeListStatusLabel = new JLabel(RB_XiDocument.LABEL_OBJECT_STATUS.toString());
		LabelAndField statusLAF = new LabelAndField(changeListStatusLabel, changeListStatusTF);
		changeListStatusLabel.setLabelFor(changeListStatusTF);

		LabelAndField contentLAF = null;
		LabelAndField contentBoxLAF = null;
		contentLangsBox = Guitilities.createComboBox();
		contentLangsBox.addActionListener(_languageSelectionListener);

		contentLanguageLabel = new JLabel(RB_XiDocument.LABEL_LOADED_LANG.toString());
		contentLAF = new LabelAndField(contentLanguageLabel, contentLanguageLabel);
		contentBoxLAF = new LabelAndField(contentLangsBox, contentLangsBox);

		objectOwnerTF = Guitilities.createTextField();
		objectOwnerTF.setEditable(false);
		JLabel ownerLabel = new JLabel(RB_XiDocument.LABEL_OBJECT_OWNER.toString());
		LabelAndField ownerLAF = new LabelAndField(ownerLabel, objectOwnerTF);
		ownerLabel.setLabelFor(objectOwnerTF);

		// define all fields for the user to set custom layouts
		localFields = new HashMap();
		localFields.put(FIELD_LAST_MODIFIED_USER, userLAF);
		localFields.put(FIELD_LAST_MODIFIED_TIME, timeLAF);
		localFields.put(FIELD_CHANGELIST_STATUS, statusLAF);
		localFields.put(FIELD_CONTENTLANGUAGE, contentLAF);
		localFields.put(FIELD_CONTENTLANGUAGEBOX, contentBoxLAF);
		localFields.put(FIELD_OBJECT_OWNER, ownerLAF);
	}

	/*
	 * Builds the header panel from the layout registered for the item's type. If no layout is registered, the
	 * default component of the link control is used.
	 */
	@Override
	protected JComponent createLayoutComponent(XiItem linkItem, int style)
	{
		// mode 0 gets an empty placeholder panel
		if (lmode == 0)
			return new JPanel();

		ILCLayout lcLayout = HeaderLayoutProvider.getInstance().getLayout(linkItem.getTypeId());
		// Without a registered layout the default component is used and initFields is skipped, so
		// the header fields stay null and refreshObject cannot be used for such types.
		if (lcLayout == null)
		{
			// return the default component
			return super.createLayoutComponent(linkItem, style);
		}
		// init the fields
		initFields();
		panel = new JFocusablePanel();
		panel.setLayout(lcLayout.getLayoutManager(lmode));

		// first append all standard controls - note that no
		// content/substitute controls are added
		Vector keys = getKeyControls();

		for (int index = 0; index < keys.size(); index++)
		{
			LabelAndField laf = (LabelAndField) keys.get(index);
			JComponent l = laf.getLabel();
			JComponent c = laf.getField();

			XlcLabel lab = (XlcLabel) l;
			String fieldName = lab.getPropertyName();
			// alternate label text
			if (lcLayout.hasAlternateLabelText(lmode, fieldName))
				lab.setText(lcLayout.getLabelText(lmode, fieldName));
			// and add to the panel
			if (lcLayout.isLabelDisplayed(lmode, fieldName))
				panel.add(lab, lcLayout.getLabelLayoutConstraints(lmode, fieldName));
			if (lcLayout.isFieldDisplayed(lmode, fieldName))
				panel.add(c, lcLayout.getFieldLayoutConstraints(lmode, fieldName));
		}

		// title label and caption
		XlcLabel titleLabel = (XlcLabel) getControlForCaptionLabel();
		if (lcLayout.hasAlternateLabelText(lmode, HeaderLinkControl.FIELD_TITLE_LABEL))
			titleLabel.setValue(lcLayout.getLabelText(lmode, HeaderLinkControl.FIELD_TITLE_LABEL));
		if (lcLayout.isLabelDisplayed(lmode, HeaderLinkControl.FIELD_TITLE_LABEL))
		{
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 12.0F));
			panel.add(titleLabel, lcLayout.getLabelLayoutConstraints(lmode, HeaderLinkControl.FIELD_TITLE_LABEL));
		}
		if (lcLayout.isFieldDisplayed(lmode, HeaderLinkControl.FIELD_TITLE_COMPONENT))
		{
			panel.add(getControlForCaption(), lcLayout.getFieldLayoutConstraints(lmode,
					HeaderLinkControl.FIELD_TITLE_COMPONENT));
		}

		// add version context controls
		XlcLabel versionLabel = (XlcLabel) getControlForVersionContextElement("VERSIONID", 0);
		if (lcLayout.hasAlternateLabelText(lmode, "VERSIONID"))
			versionLabel.setValue(lcLayout.getLabelText(lmode, "VERSIONID"));
		if (lcLayout.isLabelDisplayed(lmode, "VERSIONID"))
		{
			panel.add(versionLabel, lcLayout.getLabelLayoutConstraints(lmode, "VERSIONID"));
		}
		if (lcLayout.isFieldDisplayed(lmode, "VERSIONID"))
		{
			panel.add(getControlForVersionContextElement("VERSIONID", 1),
					lcLayout.getFieldLayoutConstraints(lmode, "VERSIONID"));
		}

		// add remaining HeaderLinkControl fields
		Iterator it = localFields.keySet().iterator();
		while (it.hasNext())
		{
			String fieldName = (String) it.next();
			LabelAndField laf = localFields.get(fieldName);

			if (lcLayout.isLabelDisplayed(lmode, fieldName))
			{
				JLabel label = (JLabel) laf.getLabel();
				if (lcLayout.hasAlternateLabelText(lmode, fieldName))
					label.setText(lcLayout.getLabelText(lmode, fieldName));
				panel.add(label, lcLayout.getLabelLayoutConstraints(lmode, fieldName));
			}
			if (lcLayout.isFieldDisplayed(lmode, fieldName))
			{
				JComponent textfield = laf.getField();
				panel.add(textfield, lcLayout.getFieldLayoutConstraints(lmode, fieldName));
			}
		}

		// add additional labels/fields the user might have inserted
		Map addComps = lcLayout.getAdditionalComponents(lmode);
		Iterator entryIt = addComps.entrySet().iterator();
		while (entryIt.hasNext())
		{
			Map.Entry entry = (Map.Entry) entryIt.next();
			panel.add((Component) entry.getKey(), entry.getValue());
		}

                // remember the container and the insertion index for custom controls
                putClientProperty("customContainer", panel);
                // The insertion counter starts at 0; appendCustomControl increments it before use,
                // so the first custom control gets index 1.
                putClientProperty("appendAt", new Integer(0));

		return panel;
	}

	public void refreshObject(HeaderInteraction interaction)
	{
		XiItem item = interaction.getXiItem();
		// take over the item
		setXiItem(item, 1);

		ILCLayout lcLayout = HeaderLayoutProvider.getInstance().getLayout(item.getTypeId());

		// adjust the content for all needed controls
		Vector keys = getKeyControls();

		for (int index = 0; index < keys.size(); index++)
		{
			LabelAndField laf = (LabelAndField) keys.get(index);
			JComponent l = laf.getLabel();
			JComponent c = laf.getField();
			XlcLabel lab = (XlcLabel) l;
			// set the text
			String value = (String) getKeyElementValue(lab.getPropertyName());
			// place the caret according to the field's justification
			if (!lcLayout.isFieldRightJustified(lab.getPropertyName()))
			{
				if (c instanceof BasicTfInputBox)
					((BasicTfInputBox) c).setCaretPosition(0);
				else if (c instanceof JTextField)
					((JTextField) c).setCaretPosition(0);
			}
			else
			{
				if (c instanceof BasicTfInputBox)
					((BasicTfInputBox) c).setCaretPosition(value.length());
				else if (c instanceof JTextField)
					((JTextField) c).setCaretPosition(value.length());
			}
		}

		XlcLabel c = (XlcLabel) getControlForCaptionLabel();
		c.setText(interaction.getTitleCaption());

		// set the icon
		c.setIcon(individualLabelIcon == null ? interaction.getXiItem().getPresentationSet().getIcon()
				: individualLabelIcon);

		final XiObject xiObject = interaction.getXiObject();
		final boolean isDisplayMode = interaction.isDisplayMode();
		
		initContentLanguageBox(xiObject, isDisplayMode);

		// The box and its label share one visibility flag so that neither is shown alone.
		contentLangsBox.setVisible(interaction.supportsLanguageBox());
		contentLanguageLabel.setVisible(interaction.supportsLanguageBox());

		panel.getAccessibleContext().setAccessibleName(interaction.getTitleCaption());
		panel.getAccessibleContext().setAccessibleDescription(interaction.getTitleCaption());

		changeListStatusTF.setVisible(interaction.supportsStatus());
		changeListStatusLabel.setVisible(interaction.supportsStatus());
		String objectState = interaction.getChangelistStatus();
		changeListStatusTF.setText(objectState);
		changeListStatusTF.setCaretPosition(0);

		lastModifiedUserTF.setText(interaction.getModifyUser());
		lastModifiedUserTF.setCaretPosition(0);
		// A missing modification date clears the field instead of leaving the previous object's
		// value.
		if (interaction.getModifyDate() != null)
			lastModifiedTimeTF.setText(dateFormat.format(interaction.getModifyDate()));
		else
			lastModifiedTimeTF.setText("");
		lastModifiedTimeTF.setCaretPosition(0);
		this.objectOwnerTF.setText(interaction.getOwner());
		this.objectOwnerTF.setCaretPosition(0);

		revalidate();
		// The tooltip of the layout component is cleared on every refresh.
		layoutComponent.setToolTipText(null);
	}
        
        public final Icon getIndividualLabelIcon()
        {
            return individualLabelIcon;
        }
        
        public final void setIndividualLabelIcon(Icon icon)
        {
            individualLabelIcon = icon;
        }

	@Override
	public void appendCustomControl(String propertyName, JComponent label, JComponent field)
	{
		ILCLayout lcLayout = HeaderLayoutProvider.getInstance().getLayout(xiItem.getTypeId());
		// register the controls
		Map customControls = (Map) getClientProperty("customControls");
		if (customControls == null)
		{
			customControls = new HashMap();
			putClientProperty("customControls", customControls);
		}
		// add to the container
		JComponent comp = (JComponent) getClientProperty("customContainer");
		Object labelLc = null;
		Object fieldLc = null;
		// get the count of already added controls
		Integer numAddControls = (Integer) getClientProperty("appendAt");
		// With appendAt at 0 the first appended pair uses additional constraints number 1, the
		// second number 2, and so on.
		int numCtrl = numAddControls.intValue() + 1;
		labelLc = lcLayout.getAdditionalLabelLayoutConstraints(lmode, numCtrl);
		fieldLc = lcLayout.getAdditionalFieldLayoutConstraints(lmode, numCtrl);
		comp.add(label, labelLc);
		comp.add(field, fieldLc);
		// increase control count
		putClientProperty("appendAt", new Integer(numCtrl));
		// Controls appended without a property name are still placed in the panel but are not
		// registered by name.
		if (propertyName != null)
		{
			LabelAndField laf = new LabelAndField(label, field);
			customControls.put(propertyName, laf);
		}
	}

	/**
	 * Returns a flag indicating whether or not the specified feature/operation is supported by this control. <p/>
	 * Feature 7 is always supported in style 1; all other cases are decided by the superclass.
	 *
	 * @param style The operational style.
	 * @param feature The feature for which to obtain the runtime flag.
	 * @param isEditable Flag indicating whether or not this link is supposed to be in edit mode.
	 * @return flag indicating whether or not the specified feature/operation is currently supported by this control.
	 */
	@Override
	protected boolean isSupported(final int style, final int feature, final boolean isEditable)
	{
		// Feature 7 is forced on for style 1; every other combination is left to the superclass.
		if (1 == style && 7 == feature)
			return true;
		else
			return super.isSupported(style, feature, isEditable);
	}

	/** lang selection state query for the header box */
	private Language calculateDefaultForLanguageSelection(final Language pCurrentContentLanguage,
			final Language pOriginalLanguage, final List<Language> pAvailableLanguages)
	{
		// Falls back to the original language when nothing is loaded or when the loaded language
		// is not among the selectable ones; the result is used only as the renderer's default
		// text.
		Language result = pOriginalLanguage;
		if (pCurrentContentLanguage == null)
			result = pOriginalLanguage;
		else if (pAvailableLanguages.contains(pCurrentContentLanguage))
			result = pCurrentContentLanguage;
		else
			result = pOriginalLanguage;
		return result;
	}

	/**
	 * Collects the languages available for the object that are also possible content languages. Outside display
	 * mode only the languages allowed for the object are kept. If nothing remains, the original language is used.
	 */
	private List<Language> calculateAvailableLanguagesForLanguageSelection(final XiObject pXiObject,
			final boolean pIsDisplayMode)
	{
		final List<Language> result = new ArrayList<Language>();
		result.addAll(pXiObject.getAvailableLanguages());
		result.retainAll(Arrays.asList(LanguageHandlingSupport.getEpPossibleContentLanguages()));
		// filter languages for the current user
		if (!pIsDisplayMode)
		{
			try
			{
				// allowed languages are looked up only once
				if (_allowedLanguages.isEmpty())
				{
					_allowedLanguages.addAll(TranslationUtils.findAllowedLanguages(pXiObject));
				}
				// Outside display mode the list is cut down to the languages the user may edit,
				// which can leave it empty.
				result.retainAll(_allowedLanguages);
			}
			catch (WorkspacePermissionException ex)
			{
				// Checked lookup failures are rethrown unchecked, so a refresh outside display
				// mode aborts when the allowed languages cannot be determined.
				throw new BaseRuntimeException(ex);
			}
			catch (WorkspaceServiceException ex)
			{
				throw new BaseRuntimeException(ex);
			}
			catch (NotFoundException ex)
			{
				throw new BaseRuntimeException(ex);
			}
		}
		// fall back to the original language
		if (result.isEmpty())
			result.add(pXiObject.getOriginalLanguage());
		return result;
	}

	/**
	 * Fills the combo box for language selection for the given object and installs the selection handler.
	 */
	private void initContentLanguageBox(final XiObject pXiObject, final boolean pIsDisplayMode)
	{
		final List<Language> selectableLanguages = calculateAvailableLanguagesForLanguageSelection(pXiObject,
				pIsDisplayMode);
		final Language currentContentLanguage = pXiObject.getLoadedLanguage();
		final Language originalLanguage = pXiObject.getOriginalLanguage();
		// log and remember a language conflict
		if (!selectableLanguages.contains(originalLanguage))
		{
			_log.debug("found language conflict in object: {0}, OL: {1}, selectable languages: {2}",
					new Object[] { pXiObject.getXiKey(), originalLanguage.getInternalCode(), selectableLanguages });
			_hasLanguageConflict = true;
		}
		// prevent action event being fired as the listener is
		// exchanged and the previous selection also might get
		// restored as the list is updated
		_languageSelectionListener.setActive(false);
		// Sorting happens before the model is built so the combo box lists languages in
		// display-text order.
		Collections.sort(selectableLanguages, Language.createComparatorByDisplayText());
		contentLangsBox.setModel(new DefaultComboBoxModel(selectableLanguages.toArray()));
		// If the loaded language is not in the list, the model ignores it and the previous
		// selection handling of the combo box applies.
		contentLangsBox.setSelectedItem(currentContentLanguage);
		contentLangsBox.setRenderer(new IbDefaultListCellRenderer(calculateDefaultForLanguageSelection(
				currentContentLanguage, originalLanguage, selectableLanguages).getDisplayText(),
				LanguageTransformerFactory.createTransformerForOriginalLanguage(originalLanguage)));
		_languageSelectionListener.setDelegate(new ActionListener()
		{
			public void actionPerformed(ActionEvent pEvent)
			{
				if (pEvent.getSource() instanceof JComboBox)
				{
					final JComboBox box = (JComboBox) pEvent.getSource();
					final Language selection = (Language) box.getSelectedItem();
					if (selection == null)
						return;
					// fire language changed event
					final LanguageEvent.Changed event = new LanguageEvent.Changed(this, currentContentLanguage,
							selection);
					// The confirmation prompt appears only when editing, when the selection
					// differs from a defined original language, when the language really changes
					// and when the box is shown; in display mode the change event is fired without
					// asking.
					if (!pIsDisplayMode && !originalLanguage.equals(selection)
							&& !Language.UNDEFINED.equals(originalLanguage) && event.isChanged()
							&& contentLangsBox.isVisible())
					{
						int reply = IBMessages.promptUser(contentLangsBox, RB_XiDocument.TITLE_CHANGE_CONTENT_LANGUAGE,
								RB_XiDocument.MSG_CHANGE_CONTENT_LANGUAGE, RB_XiDocument.BUTTON_CONTINUE);
						// A reply of -1 cancels: the previous content language is selected again
						// and no event is fired. That reselection re-enters this listener, which
						// then sees no change.
						if (reply == -1)
						{
							// Reselecting fires a nested action event; since the current language
							// equals the selection there, no prompt appears and no event is fired.
							box.setSelectedItem(currentContentLanguage);
							return;
						}
					}
					if (event.isChanged())
					{
						fireLanguageChangedEvent(event);
					}
				}
			}
		});
		_languageSelectionListener.setActive(true);
		// warn once about a language conflict, log message already written
		if (_hasLanguageConflict && !_hasLanguageConflictDialogBeenDisplayed)
		{
			IBMessages.showWarning(this, RB_XiDocument.DLG_LANGUAGE_CONFLICT_TITLE,
					RB_XiDocument.DLG_LANGUAGE_CONFLICT_MSG(originalLanguage.getDisplayText(),
							Language.convertListToCsv(selectableLanguages)));
			// do not display warning again
			_hasLanguageConflictDialogBeenDisplayed = true;
		}
	}

	public final void addEventListener(final Class<? extends EventObject> pEventType, final EventListener pListener)
	{
		// The event type is ignored; every listener is registered as a language listener, and a
		// listener of another type fails the cast.
		_eventListeners.add(LanguageEvent.IListener.class, (LanguageEvent.IListener) pListener);
	}

	public final void removeEventListener(final Class<? extends EventObject> pEventType, final EventListener pListener)
	{
		_eventListeners.remove(LanguageEvent.IListener.class, (LanguageEvent.IListener) pListener);
	}

	protected void fireLanguageChangedEvent(final LanguageEvent.Changed pEvent)
	{
		// EventListenerList returns a copy, so listeners may unregister while the event is being
		// delivered.
		final LanguageEvent.IListener[] listeners = _eventListeners.getListeners(LanguageEvent.IListener.class);
		for (final LanguageEvent.IListener listener : listeners)
		{
			listener.notifyLanguageChanged(pEvent);
		}
	}

	/**
	 * Action listener that can be switched on and off and gets a delegate registered for the processing of the event.
	 */
	public final class ActivatableActionListener implements ActionListener
	{
		/** flag indicating whether the listener forwards incoming action events */
		private boolean _isActive;
		/** 
                 * delegate action listener, may be <code>null</code>
                 */
		private ActionListener _delegate = null;

		/** Creates the listener in the given state. */
		public ActivatableActionListener(final boolean pIsActive)
		{
			_isActive = pIsActive;
		}

		public final boolean isActive()
		{
			// A listener counts as active only when it is switched on and also has a delegate.
			return _isActive && _delegate != null;
		}

		public final void setActive(final boolean pIsActive)
		{
			_isActive = pIsActive;
		}

		public final void setDelegate(final ActionListener pDelegate)
		{
			_delegate = pDelegate;
		}

		public final ActionListener getDelegate()
		{
			return _delegate;
		}

		public final void actionPerformed(ActionEvent pEvent)
		{
			if (_isActive && _delegate != null)
			{
				_delegate.actionPerformed(pEvent);
			}
		}
	}

	@Override
	public void registerForDrag(Component c)
	{
		DataSource.makeDefaultDataSource(c, new HeaderLinkDataProvider(this));
	}

	@Override
	protected void createDragAndDropSupport(int style)
	{
		if (isSupported(style, 0))
		{
			// main label panel
			dataSource = DataSource.makeDefaultDataSource(layoutComponent, new HeaderLinkDataProvider(this));
			// indicator, if present
			iDataSource = DataSource.makeDefaultDataSource(getControlForIndicator(), new LinkDataProvider(this));
		}
		if (isSupported(style, 1))
		{
			// main label panel
			dataTarget = DataTarget.makeDefaultDropTarget(layoutComponent, new LinkDataTarget(this));
			// indicator, if present
			iDataTarget = DataTarget.makeDefaultDropTarget(getControlForIndicator(), new LinkDataTarget(this));
		}
		// make the key labels drag sources and drop targets
		Iterator iter = getKeyControls().iterator();
		while (iter.hasNext())
		{
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent dragComp = laf.getLabel();
			DataSource.makeDefaultDataSource(dragComp, new HeaderLinkDataProvider(this));
			DataTarget.makeDefaultDropTarget(dragComp, new LinkDataTarget(this));
		}
		// same for the key substitute labels
		iter = keySubstituteControls.iterator();
		while (iter.hasNext())
		{
			LabelAndField laf = (LabelAndField) iter.next();
			JComponent dragComp = laf.getLabel();
			DataSource.makeDefaultDataSource(dragComp, new HeaderLinkDataProvider(this));
			DataTarget.makeDefaultDropTarget(dragComp, new LinkDataTarget(this));
		}
	}

	/**
	 * Supplies the link and the caption of the header item for drag operations.
	 */
	protected class HeaderLinkDataProvider extends LinkDataProvider
	{
		public HeaderLinkDataProvider(LinkControl linkCtrl)
		{
			super(linkCtrl);
		}

		@Override
		public void getDataItems(IDataObject obj)
		{
			// The type id in lower case is the type info stored with the dragged link.
			String typeInfo = linkCtrl.getXiItem().getTypeId().toString().toLowerCase();
			Link lnk = linkCtrl.getXiItem().getLink();
			obj.addObject(lnk, typeInfo);
			obj.setStringInfo(HeaderLinkControl.this.xiItem.getPresentationSet().getCaption());
		}
	}
}
