package com.sap.aii.ib.gui.personalization;

import com.sap.aii.ib.client.translation.LanguageHandlingSupport;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource;
import com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer;
import com.sap.aii.utilxi.swing.framework.personalization.PropertyResource;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A Resource containing global properties of the editor,
 * currently the login language.
 */
public class LoginResource extends PropertyResource implements
		ICustomizedResource, PropertyChangeListener, Serializable {

	private static final long serialVersionUID = 42L;
    private final static Logger LOG = Logger.getLogger(LoginResource.class);

    /** Name of the resource - property key */
	public static final String LOGIN_LANGUAGE = "loginLanguage";

	/**  Resourcebundle entry for I18N text constants */
	private static final String RB = "com.sap.aii.ib.gui.personalization.rb_pers."; //$NON-NLS-1$

	/** UI widgets for customization */
	private JComboBox languageBox = null;

	/** Delegated handling of GUI functions */
	private CommonCustomizer customizer = null;

	
    /**
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getName()
     */
    public String getName() {
        return "LoginResource"; //$NON-NLS-1$
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getPresentationSet()
     */
    public PresentationSet getPresentationSet() {
        return new PresentationSet(
                null,
                new BabelMessage(RB + "LOGIN_RESOURCE", new Object[0]), 
                null, 
                new BabelMessage(RB + "TOOL_LOGIN_RESOURCE", new Object[0]));
    }

    /**
     * LoginResource is always applicable.
     * @see com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource#isApplicable()
     */
    public boolean isApplicable() {
    	return true;
    }

	/**
	 * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getScope()
	 */
	public int getScope() { 
    	return 0;
	}
	
	/**
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#isVisible()
	 */
	public boolean isVisible() {
		return true;
	}

    /**
     * @see com.sap.aii.utilxi.swing.framework.personalization.ICustomizedResource#getCustomizer(javax.swing.JPanel)
     */
    public IResourceCustomizer getCustomizer(JPanel owner) {
        // The customizer is built lazily once and reused; it is registered for property changes
        // only on that first call, so it is never added twice.
        if (this.customizer == null) {
            this.customizer = new CommonCustomizer(owner);
            getPropertyChangeSupport().addPropertyChangeListener(this.customizer);
        }

        return this.customizer;
    }
    /**
     * Method to get the resources weight in the tree
     */
    public float getOrder() {
        // Weight used to sort this resource among the others in the personalization tree.
        return 100.0f;
    }

    /**
     * Fallback order: the preferred language, then English, then the first entry. If the combo is
     * empty, an error is logged and the selection is left unchanged.
     */
    private static void initLanguageComboBox(JComboBox pComboBox, Language preferredLanguage)
    {
    	boolean languageFound = false;
		if (preferredLanguage != null)
		{
			languageFound = setLanguageCombo(pComboBox, preferredLanguage);
		}
		if (!languageFound) 
		{
			languageFound = setLanguageCombo(pComboBox, Language.EN);
			if (!languageFound)
			{
				languageFound = setLanguageCombo(pComboBox);
				// this is just to get more logging information
				if (!languageFound)
				{
					LOG.errorWithID("IBF.clntlib.005253", "No login language could be set." +
							"This can happen when no languages are configured in aii.properties");
				}
			}
		}
    }

	private static boolean setLanguageCombo(JComboBox pComboBox)
	{
		boolean result = false;
		if (pComboBox.getModel().getSize() > 0) {
			// select the first
			pComboBox.setSelectedIndex(0);
			result = true;
		}
		return result;
	}

	private static boolean setLanguageCombo(JComboBox pComboBox, Language preferredLanguage)
	{
		boolean result = false;
		
		int size = pComboBox.getModel().getSize();
	
		for (int i = 0; i < size; i++)
		{
            Object ob = pComboBox.getModel().getElementAt(i);
            // Entries that are not Language objects are skipped. If the model holds wrapped items,
            // no entry matches and the caller falls back to the next choice.
            if (ob instanceof Language)
            {
	        	Language actLangu = (Language) ob;
				if (actLangu.equals(preferredLanguage))
				{
		        	pComboBox.setSelectedIndex(i);
		        	result = true;
		        	break;
				}
            }
		}
	
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.framework.personalization.PropertyResource#reset(boolean)
	 */
    public void reset(boolean withNotification) {
        super.reset(withNotification);
        // The removal below fires a change event only when withNotification is true. Notification
        // is then always turned back on so later property changes are still sent.
        this.setEnableNotification(withNotification);
        this.getProperties().remove(LoginResource.LOGIN_LANGUAGE);
        this.setEnableNotification(true);
        setDefault(true);
    }
	/**
	 * Method to create and initialize a combobox for the selection of a language.
	 * @param pIsShowWarning - true when a warning dialog should appear when the language
	 * changes
	 * @param pIsSaveToPersonalization true when selecting a language also should save the
	 * selection to the resource
	 * @return the initialized combobox
	 */
	public JComboBox createLoginLanguageBox(final boolean pIsShowWarning,
			final boolean pIsSaveToPersonalization) {
		// Each call registers this resource again as its own listener, so calling it more than
		// once makes it receive each change more than once.
		getPropertyChangeSupport().addPropertyChangeListener(this);

		// Fall back to English when no valid login language is stored
        Language loginLanguage = this.getLoginLanguage();
		// A stored language that is missing, UNDEFINED, or not among the possible tool languages
		// is replaced by English. This is written to the properties before the combo is built, so
		// the check near line 503 compares against a valid value.
		if ((loginLanguage == null) || loginLanguage.equals(Language.UNDEFINED) ||
			(!Arrays.asList( LanguageHandlingSupport.getEpPossibleToolLanguages()).contains(this.getLoginLanguage())))
		{
			this.setLoginLanguage(Language.EN);
		}
		final JComboBox comboBox = LanguageUtil.createComboBox(
				LanguageHandlingSupport.getEpPossibleToolLanguages(), null);
		initLanguageComboBox(comboBox, this.getLoginLanguage());
		

		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent pEvent) {
				// The items are cast directly to Language, which relies on
				// LanguageUtil.createComboBox filling the box with Language objects.
				final Language selection = (Language) comboBox.getSelectedItem(); 
						final Language lang = getLoginLanguage();
						// The info message is shown only when a warning was requested, the stored
						// language is defined, and the new selection differs from it, e.g. stored
						// DE and selected EN.
						if (pIsShowWarning == true && !Language.UNDEFINED.equals(lang)
								&& !EqualsUtil.isEqual(selection, lang)) {
							IBMessages.showInfo(
									comboBox,
									BabelMessage.createString(RB
											+ "TIT_LOGIN_CHANGE_INFO", new Object[0]),
									BabelMessage.createString(RB
											+ "MSG_LOGIN_CHANGE_INFO", new Object[0]));
						}
						// With false, as in the customizer, the choice is only kept in the combo
						// until applySettings saves it.
						if (pIsSaveToPersonalization) {
							setLoginLanguage(selection);
						}	
			}	
		});
		
		return comboBox;
	}

    /**
     * Method to listen on changes of the login language and on resets of the properties
     * @param evt the event
	 */
	public void propertyChange(PropertyChangeEvent evt) {


    	// Updates only the shared language box that the customizer creates; before it exists there
    	// is nothing to refresh.
    	if (this.languageBox == null) {
    		return;
    	}
    	
    	if (evt.getPropertyName().equals(LOGIN_LANGUAGE)) {
    		// The event's new value is taken to be the internal code string; a null new value
    		// would throw here.
    		initLanguageComboBox(languageBox, Language.getLanguageByInternalCode(evt.getNewValue().toString()));
    	} else if (evt.getPropertyName().equals("reset_all"))
    	{
    		initLanguageComboBox(languageBox, this.getLoginLanguage());
    	}
    }


    /**
     * Sets the users login language (e.g. DE)
     * @param pLanguage - the language object that represents the login language
     */
    private void setLoginLanguage(final Language pLanguage) {
    	// A null language throws here. Callers pass either English or a combo selection.
    	this.setProperty(LOGIN_LANGUAGE, pLanguage.getInternalCode());
    }

    /**
     * Gets the users login language (e.g. DE)
     * @return the language object that represents the login language
     */
    public Language getLoginLanguage() {
    	String language = this.getProperties().getProperty(LOGIN_LANGUAGE);
         	
    	// The value is stored as an internal code and turned back into a Language; it is null when
    	// the property has never been set.
    	return Language.getLanguageByInternalCode(language);
     }       


	/**
     * Base class for all property customizers
     */
	 protected class GeneralCustomizer implements IResourceCustomizer,
			PropertyChangeListener, Serializable {

	   	private static final long serialVersionUID = 42L;

	   	/**
	   	 * Negative column widths are passed as-is to TableLayout; their meaning is defined there.
	   	 */
	   	protected TableLayout TAB_LAYOUT =
	            new TableLayout(new int[]{-130,
	                -250}, 22, 10, 4, 1, 5);

	   	protected JPanel edPanel = null;

	   	protected JCheckBox acCheckbox = null;

		protected JCheckBox accessibilityCheckbox = null;

		protected JButton deleteButton = null;

		protected JPanel owner = null;

	    public GeneralCustomizer(JPanel owner) {
	        this.owner = owner;
	    }

		/* (non-Javadoc)
		 * 
		 * @see
		 * com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer
		 * #applySettings() This method does nothing by default.
		 */
		public void applySettings() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer
		 * #cancel()
		 */
		public void cancel() {
		}

	    /**
	     * Init method of the dialog
	     */
	    protected void init() {
	        this.edPanel = Guitilities.createPanel();
	        this.edPanel.setLayout(new TableLayout(new int[]{-350}, 60, 10, 4, 1, 5));
			
	    }
	
	    /*
	     * (non-Javadoc)
	     * @see com.sap.aii.utilxi.swing.framework.personalization.IResourceCustomizer#getPanel()
	     */
	    public JPanel getPanel() {
	        return this.edPanel;
	    }
	    
	    /*
	     * (non-Javadoc)
	     * 
	     * @see
	     * java.beans.PropertyChangeListener
	     * #propertyChange(java.beans.PropertyChangeEvent)
	     */
	    public void propertyChange(PropertyChangeEvent e) {
	        // The branch is empty, so the base class ignores resets; CommonCustomizer adds the
	        // reaction.
	        if ((e != null) && (e.getPropertyName().equals("reset_all"))) {
	        }
	    }
	}
	 
    /**
     * Customizing panel for the login language
     */
	protected class CommonCustomizer extends GeneralCustomizer {
		
		private static final long serialVersionUID = 42L;

		/**
		 * Default constructor, creates the GUI
		 * 
		 * @param owner
		 *            the owner panel
		 */
		public CommonCustomizer(JPanel owner) {
			super(owner);
			this.init();
		}

		/**
		 * Initializes the elements of the dialog
		 */
		protected void init() {
			// This replaces the base init rather than calling it, and also adds the editor to the
			// same single-column layout.
			this.edPanel = Guitilities.createPanel();
			this.edPanel.setLayout(new TableLayout(new int[] { -350 }, 60, 10,
					4, 1, 5));
			this.edPanel.add(initLoginLanguageEditor(), new TableLayoutConstraints(
					0, 0));
		}

		/**
		 * Build up the UI of the editor
		 * 
		 * @return GroupBox for the personalization of the login language
		 */
		protected JComponent initLoginLanguageEditor() {
			GroupBox box = GroupBoxFactory.getGroupBox(BabelMessage
					.createString(
							RB + "TIT_LOGINLANGUAGE", new Object[0])); 

			box.getMainPanel().setLayout(
					new TableLayout2(new int[] { -80, -100 },
							21, 1, 1, 4, 4));

			// create the drop-down box once
			if (languageBox == null)
			{
			// The box belongs to the enclosing resource and is created only once, so rebuilding
			// the editor reuses the same widget and its listener. It is created with the warning
			// on and saving off, so changes are written only by applySettings.
			languageBox = LoginResource.this.createLoginLanguageBox(true, false);
			} 
			languageBox.setEnabled(true);
			
			box.getMainPanel().add(languageBox,
					new TableLayoutConstraints(0, 0, true));

			return box;
		}

		/**
		 * @see GeneralCustomizer#propertyChange(java.beans.PropertyChangeEvent)
    	 */
		public void propertyChange(PropertyChangeEvent e)
		{
			// Only resets are handled here. Language changes are already mirrored into languageBox
			// by the resource's own listener.
			if ((e != null) && (e.getPropertyName().equals("reset_all"))) {
				super.propertyChange(e);
				initLanguageComboBox(languageBox, LoginResource.this.getLoginLanguage());
			}
		}
		
		/**
		 * @see GeneralCustomizer#applySettings()
		 */
		@Override
		public void applySettings() {
			super.applySettings();
			
			Language selection = (Language) languageBox.getSelectedItem(); 
			// The property is written only when the selection really changed, so saving the same
			// language fires no change event.
			if (!(EqualsUtil.isEqual(selection, LoginResource.this.getLoginLanguage())))
			{
				setLoginLanguage(selection);
			}
		}
		
		/**
		 * @see GeneralCustomizer#cancel()
		 */
		@Override
		public void cancel() {
			super.cancel();
			// Cancel throws away the user's selection by showing the stored language again.
			initLanguageComboBox(languageBox, LoginResource.this.getLoginLanguage());
		}
		
	}	
	
	   
	/**
	 * Serialization is not supported.
	 * 
	 * @param out
	 *            the output stream
	 * @throws NotSerializableException
	 *             always
	 */
	private void writeObject(java.io.ObjectOutputStream out)
			throws NotSerializableException {
		// The class implements Serializable, but both stream hooks throw, so any attempt to
		// serialize or deserialize it fails at run time.
		throw new NotSerializableException(LoginResource.class.getName());
	}

	/**
	 * Deserialization is not supported.
	 * 
	 * @param in
	 *            the input stream
	 * @throws NotSerializableException
	 *             always
	 */
	private void readObject(java.io.ObjectInputStream in)
			throws NotSerializableException {
		throw new NotSerializableException(LoginResource.class.getName());
	}

}
