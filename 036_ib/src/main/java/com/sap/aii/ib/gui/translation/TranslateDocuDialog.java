/*
 * Shows a documentation object side by side in a source language and an editable target language,
 * and lets the user add or remove translation languages before applying. The constructors build an
 * empty frame through init, and setDocument must then run once to create the combo boxes, the two
 * edit controls and the toolbar actions; update, the toolbar and the buttons all dereference those
 * fields. The languages on offer are derived each time as the object's stored languages plus
 * addedLanguages minus removedLanguages. update reloads the document and clears both lists. Apply
 * only clears wasCanceled and closes, while Cancel clears the modified flag, reloads and closes.
 */
package com.sap.aii.ib.gui.translation;

import com.sap.aii.ib.client.translation.TranslationUtils;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.workspace.WorkspacePermissionException;
import com.sap.aii.ib.core.workspace.WorkspaceServiceException;
import com.sap.aii.ib.gui.editor.LanguageUtil;
import com.sap.aii.ib.gui.editor.XiCreateContext;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.editor.docu.DocuEditControlML;
import com.sap.aii.ib.gui.transformer.LanguageTransformerFactory;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Dialog for controlling of languages used for translation of texts.
 */
public class TranslateDocuDialog extends BaseDialog implements HyperlinkListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Document being translated; it stays null until setDocument, and nearly every method reads it
     * through getXiObject, so they must not run earlier.
     */
    protected DocuDocument docuDocument = null;
    protected DocuEditControlML docuEditControlSource = null;
    protected DocuEditControlML docuEditControlTarget = null;

    /**
     * Set back to null in setDocument just before each edit control is built, so both controls are
     * created with the one-argument DocuEditControlML constructor.
     */
    protected String section = null;

    /**
     * Pending language edits relative to the stored object. addLanguage and removeLanguage first
     * cancel an opposite entry, so a language sits in at most one list. update replaces both with
     * fresh lists.
     */
    protected ArrayList<Language> addedLanguages, removedLanguages;

    private JToolBar                toolBar;
    private JButton                 applyButton, cancelButton;
    private JPanel                  contentPanel = null;
    JPanel                          textFieldPanel = null;

    /**
     * Created in setDocument; the source combo picks the language shown on the left, the target
     * combo the language edited on the right, and update later swaps only their models.
     */
    JComboBox                       _comboSource = null;
    JComboBox                       _comboTarget = null;
 
    /** Cancel flag */
    protected boolean               wasCanceled;
	/**
	 * Constructs a TranslateDocuDialog.
	 *
	 * @param owner dialog's owner
	 * @param title dialog's title
	 * @param modal whether dialog is modal
	 */
	public TranslateDocuDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
        init();
	}


	/**
	 * Constructs a TranslateDocuDialog.
	 *
	 * @param owner dialog's owner
	 * @param title dialog's title
	 * @param modal whether dialog is modal
	 */
	public TranslateDocuDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
        init();
	}



	/**
	 * Same as the other constructors, but also forwards the message-dialog-style flag to
	 * BaseDialog.
	 */
	public TranslateDocuDialog(Dialog owner, String title, boolean modal, boolean isMessageDialogStyle)
	{
		super(owner, title, modal, isMessageDialogStyle);
		init();
	}



	public TranslateDocuDialog(Frame owner, String title, boolean modal, boolean isMessageDialogStyle)
	{
		super(owner, title, modal, isMessageDialogStyle);
		init();
	}

	/**
	 * Order matters: the lists must exist before anything reads the available languages, the
	 * toolbar goes NORTH and the content CENTER. The toolbar stays empty here because its actions
	 * refer to edit controls that setDocument creates later.
	 */
	private final void init()
	{
		addedLanguages   = new ArrayList<Language>();
		removedLanguages = new ArrayList<Language>();
		getContentPanel().setLayout(new BorderLayout());

		initToolbar();
		getContentPanel().add(initContent(), BorderLayout.CENTER);
		initButtons();
	}

	/**
	 * Left empty with a placeholder layout; setDocument switches it to a horizontal box and fills
	 * it.
	 */
	private final JPanel initContent()
	{
		contentPanel = Guitilities.createPanel();
		contentPanel.setLayout(new BorderLayout());
		return contentPanel;
	}

	/**
	 * The panel is new, so row is 0 and the toolbar takes the single GridBag row, stretching
	 * horizontally with weight 1.0.
	 */
	private void initToolbar()
	{
		toolBar = Guitilities.createToolBar();
		toolBar.setOrientation(JToolBar.HORIZONTAL);
		toolBar.setFloatable(false);
		JPanel topPanel = Guitilities.createPanel();
		topPanel.setLayout(new GridBagLayout());
		int row = topPanel.getComponentCount();
		topPanel.add(toolBar, new GridBagConstraints(0, row, 1, 1, 1.0f, 0.0f, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		getContentPanel().add(topPanel, BorderLayout.NORTH);
	}

	/**
	 * Adds refresh, insert and delete buttons, in that order. Insert and delete override isEnabled
	 * to compute their state from the current data on every call, which updateActionEnabling
	 * relies on.
	 */
	private void initToolbarActions()
	{
	    //Refresh
	    AbstractAction refreshAction = new AbstractAction("", ToolkitIcons.REFRESH.getImageIcon())
        {
            public void actionPerformed(ActionEvent e)
            {
                // Reloads the document and drops any pending language additions or removals.
                update(TranslateDocuDialog.this);
            }
        };
        refreshAction.putValue(Action.SHORT_DESCRIPTION, RB_translation.UPDATE_DATA.toString());
        refreshAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        toolBar.add(Guitilities.createToolbarButton(refreshAction));

        //Insert
	    AbstractAction insertAction = new AbstractAction(null, ToolkitIcons.INSERT_ROW.getImageIcon())
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            // Repeats the display-mode condition from isEnabled so the action does nothing
	            // while the target control is read-only.
	            if (docuEditControlTarget.isDisplayMode())
	                return;
	            addLanguageDialog(null);
	        }
	        @Override
	        public boolean isEnabled()
	        {
	            // Enabled only while some allowed language is not yet available; e.g. available
	            // {EN, DE} and allowed {EN, DE, FR} gives containsAll false, so insert is enabled.
	            return !docuEditControlTarget.isDisplayMode()
	            && !getAvailableLanguages().containsAll(getAllowedLanguages());
	        }
	    };
        insertAction.putValue(Action.SHORT_DESCRIPTION, RB_translation.D_CMD_INSERT.toString());
        // Modifier value 2 is the Ctrl mask of InputEvent, so the shortcut is Ctrl+Plus.
        insertAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 2));
        toolBar.add(Guitilities.createToolbarButton(insertAction));

        //Delete
	    AbstractAction deleteAction = new AbstractAction("", ToolkitIcons.DELETE_ROW.getImageIcon())
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            if (docuEditControlTarget.isDisplayMode())
	                return;
	            // The removal dialog builds and shows its own language combo, so the language
	            // removed is the one chosen there.
	            removeLanguageDialog((Language)_comboSource.getSelectedItem());
	        }
	        @Override
	        public boolean isEnabled()
	        {
	            // At least two languages must be available, so the last remaining language can
	            // never be deleted through this action.
	            return !docuEditControlTarget.isDisplayMode()
	                && getAvailableLanguages().size() > 1;
	        }
	    };
        deleteAction.putValue(Action.SHORT_DESCRIPTION, RB_translation.D_CMD_DELETE.toString());
        deleteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 2));
        toolBar.add(Guitilities.createToolbarButton(deleteAction));
	}
    
	/**
	 * Casts every toolbar component to JButton. Calling setEnabled with the overridden isEnabled
	 * result stores the freshly computed value and fires a property change when it differs, so the
	 * buttons repaint in the right state.
	 */
	public void updateActionEnabling()
	{
	    int actionCount = toolBar.getComponentCount();
	    for (int i = 0; i < actionCount; i++)
	    {
	        Component comp = toolBar.getComponent(i);
	        Action action = ((JButton) comp).getAction();
	        action.setEnabled(action.isEnabled());
	    }
	}
    /**
     * wasCanceled starts true, so any way of closing other than Apply reports a cancel. Apply
     * stays disabled until the target text is modified or a language is removed.
     */
    private void initButtons()
    {
        wasCanceled = true;

        applyButton = addButtonToPanel(RB_translation.BUTTON_APPLY);
        applyButton.setToolTipText(RB_translation.BUTTON_APPLY_TOOLTIP.toString());
        applyButton.setEnabled(false);
        applyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                selectionConfirmed();
            }
        });
        cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // discard user changes
                docuDocument.internalSetModified(false);
                // Runs while the modified flag is cleared, so the reload replaces the user's edits
                // before the dialog closes.
                update(TranslateDocuDialog.this);
                dispose();
            }
        });
    }

    private Language getOriginalLanguage()
    {
        return docuDocument.getXiObject().getOriginalLanguage();
    } 
	
    /**
     * Builds a new list on each call: stored languages, plus pending additions, minus pending
     * removals. E.g. stored {EN, DE}, added {FR}, removed {DE} gives {EN, FR}.
     */
    private List<Language> getAvailableLanguages()
    {
        List<Language> availableLanguages = new ArrayList<Language>();
        availableLanguages.addAll(docuDocument.getXiObject().getAvailableLanguages());
        availableLanguages.addAll(addedLanguages);
        availableLanguages.removeAll(removedLanguages);
        return availableLanguages;
    } 

    /**
     * On success, returns an unmodifiable copy. If any of the three lookup exceptions occurs, an
     * error message is shown and the result falls back to a list holding only the original
     * language.
     */
    private List<Language> getAllowedLanguages()
    {
        try
        {
            return Collections.unmodifiableList( new ArrayList<Language>(TranslationUtils.findAllowedLanguages(docuDocument.getXiObject())));
        }
        catch (WorkspacePermissionException e)
        {
            IBMessages.showException(this, RB_translation.READ_LANGUAGES.toString(), e);
        }
        catch (WorkspaceServiceException e)
        {
            IBMessages.showException(this, RB_translation.READ_LANGUAGES.toString(), e);
        }
        catch (NotFoundException e)
        {
            IBMessages.showException(this, RB_translation.READ_LANGUAGES.toString(), e);
        }
        List<Language> al = new ArrayList<Language>();
        al.add(getOriginalLanguage());
        return al; 
    }
    
    /**
     * Languages that exist for the object but are no longer allowed; e.g. available {EN, DE, FR}
     * and allowed {EN, FR} gives {DE}.
     */
    private List<Language> getDeprecatedLanguages()
    {
        List<Language> deprecatedLanguages = new ArrayList<Language>(getAvailableLanguages());
        deprecatedLanguages.removeAll(getAllowedLanguages());
        return deprecatedLanguages;
    }
    
	/**
	 * Saves the combo indices, reloads or creates the document, resets the pending lists, rebuilds
	 * both combo models, refreshes both controls, and finally tries to restore the old indices.
	 */
	public final void update(Component parentComponent)
	{
		int savedComboSourceSelection = _comboSource.getSelectedIndex();
		int savedComboTargetSelection = _comboTarget.getSelectedIndex();

        // The cursor is restored further down only if no unchecked exception escapes in between.
        parentComponent.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );          
		try
		{
		    if (docuDocument.objectExists())
		    {
		        docuDocument.load();
		        applyButton.setEnabled(false);
		    }
		    else
		    {
		        // The object does not exist yet, so a new one is created; the Apply button state
		        // is left unchanged on this path.
		        docuDocument.create(new XiCreateContext());
		    }
        }
        catch (PersistenceException e1)
        {
            IBMessages.showException(this, RB_translation.UPDATE_DATA.toString(), e1);
        }
        catch( SilentCancellationException  ex )
        {
            ExceptionUtil.handleIgnoredException( ex );
        }
		// Must happen before the combo models are rebuilt, since getAvailableLanguages reads these
		// lists.
		addedLanguages   = new ArrayList<Language>();
		removedLanguages = new ArrayList<Language>();
		// Replacing only the models keeps the combos in their panels and keeps the listeners
		// registered in setDocument.
		_comboSource.setModel(getPossibleSourceLanguagesComboBox().getModel());
		_comboTarget.setModel(getPossibleTargetLanguagesComboBox().getModel());
		
		docuEditControlSource.refresh();
		docuEditControlTarget.refresh();
		parentComponent.setCursor( Cursor.getDefaultCursor() );

		// Restore the active selection in the language combo box, if possible
		int defaultComboSourceSelection = _comboSource.getSelectedIndex();
		int defaultComboTargetSelection = _comboTarget.getSelectedIndex();
		// Restores by index, not by language. JComboBox throws IllegalArgumentException for an
		// index outside -1 to size-1, e.g. an old index 3 after the list shrank to two entries. In
		// that case both combos fall back to the selection the new models chose, even if the
		// source index had already been restored.
		try
		{
		    _comboSource.setSelectedIndex(savedComboSourceSelection);
		    _comboTarget.setSelectedIndex(savedComboTargetSelection);
		}
		catch (IllegalArgumentException ex)
		{
		    ExceptionUtil.handleIgnoredException(ex);
		    
		    // Recover
		    _comboSource.setSelectedIndex(defaultComboSourceSelection);
		    _comboTarget.setSelectedIndex(defaultComboTargetSelection);
		}
	    updateActionEnabling();
	}

    /**
     * Lists every available language, deprecated ones included, and passes the original language
     * with a transformer built for it to LanguageUtil.createComboBox. The width is fixed at 200
     * pixels and the preferred height is kept.
     */
    private JComboBox getPossibleSourceLanguagesComboBox()
    {
        List<Language> existingLanguages = getAvailableLanguages(); 

        JComboBox lCombo = LanguageUtil.createComboBox( 
            existingLanguages.toArray(new Language[existingLanguages.size()] ),
            getOriginalLanguage(),
            LanguageTransformerFactory.createTransformerForOriginalLanguage(getOriginalLanguage()));
        lCombo.setPreferredSize(new Dimension(200, lCombo.getPreferredSize().height));
        lCombo.setMaximumSize(new Dimension(200, lCombo.getPreferredSize().height));
        return lCombo;
    }
 
    /**
     * Allowed languages not yet available, in allowed-list order; e.g. allowed {EN, DE, FR} and
     * available {EN} gives {DE, FR}. The combo is 150 pixels wide.
     */
    private JComboBox getPossibleNewTargetLanguagesComboBox()
    {
        List<Language> existingLanguages = getAvailableLanguages(); 

        List<Language> additionalLanguages = new ArrayList<Language>( 10 );
        List<Language> allowedLanguages = getAllowedLanguages();
        for (int i = 0; i < allowedLanguages.size(); i++)
        {
            Language l = allowedLanguages.get(i);
            if( !existingLanguages.contains( l ) )
            {
                additionalLanguages.add( l );
            }
        }

        JComboBox lCombo = LanguageUtil.createComboBox( 
        		additionalLanguages.toArray( new Language[additionalLanguages.size()] ),
        		null);
        lCombo.setPreferredSize(new Dimension(150, lCombo.getPreferredSize().height));
        lCombo.setMaximumSize(new Dimension(150, lCombo.getPreferredSize().height));
        return lCombo;
    }
    
    /**
     * Deprecated languages are left out, so text can only be edited in allowed languages. E.g.
     * available {EN, DE, FR} and allowed {EN, FR} gives a target combo of {EN, FR}, while the
     * source combo still offers DE.
     */
    private JComboBox getPossibleTargetLanguagesComboBox()
    {
        List<Language> targetLanguages = new ArrayList<Language>(getAvailableLanguages()); 
	    targetLanguages.removeAll(getDeprecatedLanguages());

        JComboBox lCombo = LanguageUtil.createComboBox( targetLanguages.toArray(
                new Language[targetLanguages.size()] ),
                getOriginalLanguage(),
                LanguageTransformerFactory.createTransformerForOriginalLanguage(getOriginalLanguage())
        );
        lCombo.setPreferredSize(new Dimension(200, lCombo.getPreferredSize().height));
        lCombo.setMaximumSize(new Dimension(200, lCombo.getPreferredSize().height));
        return lCombo;
    }
    
    /**
     * The parameter is not read; the language comes from the combo placed inside the option pane.
     * getValue is null when the pane is closed without a choice, and nothing changes then.
     */
    private void addLanguageDialog(Language l)
    {
        JOptionPane jop = new JOptionPane (
                RB_translation.QUESTION_NEW_LANGUAGE.toString(),
                JOptionPane.QUESTION_MESSAGE);
        JComboBox lCombo = getPossibleNewTargetLanguagesComboBox();
        jop.add( lCombo, 1 );
        jop.createDialog( this, RB_translation.TITLE_NEW_LANGUAGE.toString() ).setVisible( true );
        if (jop.getValue() == null)
            return;
        Language lang = (Language) lCombo.getSelectedItem();
        addLanguage(lang);
    }

    /**
     * A language pending removal is simply taken off removedLanguages; otherwise it is recorded as
     * added. The source selection is saved and restored around addElement, the target combo
     * switches to the new language, and the edit control is pointed at it and refreshed. The Apply
     * button is not enabled here.
     */
    private void addLanguage(Language l)
    {
        boolean removed = removedLanguages.remove(l);
        if (!removed)
        {
            addedLanguages.add(l);
        }
        Language currentSourceLanguage = (Language)_comboSource.getSelectedItem();
        ((DefaultComboBoxModel)_comboSource.getModel()).addElement(l);
        _comboSource.setSelectedItem(currentSourceLanguage);
        ((DefaultComboBoxModel)_comboTarget.getModel()).addElement(l);
        _comboTarget.setSelectedItem(l);
        docuEditControlTarget.setTargetlanguage(l);
        docuEditControlTarget.refresh();
        updateActionEnabling();
    }

    /**
     * Offers the target combo's languages minus the original language, so neither the original nor
     * a deprecated language can be removed. The OK button is found by position, as the first child
     * of the pane's third component, and relabelled as Delete.
     */
    private void removeLanguageDialog(Language l)
    {
        JOptionPane jop = new JOptionPane (
                RB_translation.QUESTION_DELETE_LANGUAGE.toString(),
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        
        JComboBox lCombo = getPossibleTargetLanguagesComboBox();
        ((DefaultComboBoxModel)lCombo.getModel()).removeElement(getOriginalLanguage());

        jop.add( lCombo, 1 );
        JPanel buttonPanel = (JPanel)jop.getComponent(2);
        JButton okButton = (JButton)buttonPanel.getComponent(0);
        okButton.setText(RB_commands.BUTTON_DELETE.toString());
        jop.createDialog( this, RB_translation.TITLE_DELETE_LANGUAGE.toString() ).setVisible( true );
        Object obj = jop.getValue();
        if (obj == null)
            return;
        // Only an OK press yields the Integer 0 (JOptionPane.OK_OPTION); Cancel or any other value
        // leaves everything unchanged.
        if (!(obj.equals(0)))
            return;
        Language lang = (Language) lCombo.getSelectedItem();
        removeLanguage(lang);
    }

    /**
     * Mirrors addLanguage: a pending addition is undone, otherwise the language is recorded as
     * removed. It is then dropped from both combo models and its documentation is removed. Apply
     * is enabled and the document is marked modified.
     */
    private void removeLanguage(Language l)
    {
        boolean removed = addedLanguages.remove(l);
        if (!removed)
        {
            removedLanguages.add(l);
        }
        Language currentSourceLanguage = (Language)_comboSource.getSelectedItem();
        ((DefaultComboBoxModel)_comboSource.getModel()).removeElement(l);
        // Compares by identity. If the removed language was selected, DefaultComboBoxModel has
        // already moved the selection to a neighbouring entry, and the control is refreshed
        // instead.
        if (currentSourceLanguage != l)
        {
            _comboSource.setSelectedItem(currentSourceLanguage);
        }
        else
        {
            docuEditControlSource.refresh();
        }
        
        Language currentTargetLanguage = (Language)_comboTarget.getSelectedItem();
        ((DefaultComboBoxModel)_comboTarget.getModel()).removeElement(l);
        if (currentTargetLanguage != l)
        {
            _comboTarget.setSelectedItem(currentTargetLanguage);
        }
        else
        {
            docuEditControlTarget.refresh();
        }
        docuDocument.removeDocumentaion(l);
        updateActionEnabling();
        applyButton.setEnabled(true);
        docuDocument.setModified();
    }

	/**
	 * Builds the source half, with a label, combo and read-side edit control, and the target half,
	 * whose edit control is editable, then lays them out horizontally. The combo listeners are
	 * attached only after both controls exist, and the toolbar actions are added last because they
	 * read the controls and combos.
	 */
	public void setDocument( DocuDocument docuDocument )
	{
		this.docuDocument = docuDocument;
        contentPanel.setLayout( new BoxLayout( contentPanel, BoxLayout.X_AXIS ) );
		
        JPanel sourcePanel = Guitilities.createPanel();
        sourcePanel.setLayout(new BorderLayout());

		JPanel labelComboPanelSource = Guitilities.createPanel();
		labelComboPanelSource.setLayout(new BoxLayout(labelComboPanelSource, BoxLayout.X_AXIS));
		JLabel sourceLabel = Guitilities.createLabel(RB_translation.LABEL_SOURCE.toString() + ":");
        sourceLabel.setFont(sourceLabel.getFont().deriveFont(Font.BOLD));
		labelComboPanelSource.add(sourceLabel);
		
		_comboSource = getPossibleSourceLanguagesComboBox();
		// Starts on the object's master language. The combo listener is attached later, so this
		// selection does not reach the edit control through it.
		_comboSource.setSelectedItem(docuDocument.getXiObject().getMasterLanguage());
        labelComboPanelSource.add(Box.createRigidArea(new Dimension(20, _comboSource.getPreferredSize().height + 7)));
		labelComboPanelSource.add(_comboSource);
		sourcePanel.add(labelComboPanelSource, BorderLayout.NORTH);
		
	        section = null;
        docuEditControlSource = null;
	    if( section != null )
		{
			docuEditControlSource = new DocuEditControlML( docuDocument, section );
		}
		else
		{
			docuEditControlSource = new DocuEditControlML( docuDocument );
		}
		
		sourcePanel.add( docuEditControlSource, BorderLayout.CENTER );
		sourcePanel.setMinimumSize(new Dimension(100, 0));

		docuEditControlSource.refresh();

        
	    JPanel targetPanel = Guitilities.createPanel();
        targetPanel.setLayout(new BorderLayout());

		JPanel labelComboPanelTarget = Guitilities.createPanel();
		labelComboPanelTarget.setLayout(new BoxLayout(labelComboPanelTarget, BoxLayout.X_AXIS));
		JLabel targetLabel = Guitilities.createLabel(RB_translation.LABEL_TARGET.toString() + ":");
        targetLabel.setFont(targetLabel.getFont().deriveFont(Font.BOLD));
		labelComboPanelTarget.add(targetLabel);
		
		_comboTarget = getPossibleTargetLanguagesComboBox();
        labelComboPanelTarget.add(Box.createRigidArea(new Dimension(20, _comboTarget.getPreferredSize().height + 7)));
		labelComboPanelTarget.add(_comboTarget);
		targetPanel.add(labelComboPanelTarget, BorderLayout.NORTH);

	        section = null;
        docuEditControlTarget = null;
        if( section != null )
        {
            docuEditControlTarget = new DocuEditControlML( docuDocument, section );
        }
        else
        {
            docuEditControlTarget = new DocuEditControlML( docuDocument );
        }
        // The target control is editable, and any edit enables Apply through the listener below.
        docuEditControlTarget.setDisplayMode(false);
        docuEditControlTarget.addModificationListener(new ModificationListener()
        {
            public void valueModified(ModificationEvent modificationEvent)
            {
                applyButton.setEnabled(true);
            }
        });
        
        targetPanel.add( docuEditControlTarget, BorderLayout.CENTER );
        targetPanel.setMinimumSize(new Dimension(100, 0));
        docuEditControlTarget.refresh();

        
        contentPanel.add(sourcePanel);
        contentPanel.add(Box.createRigidArea(new Dimension(20, 1)));
        contentPanel.add(targetPanel);


        contentPanel.setMinimumSize(new Dimension(250, 200));
        
        // Points the source control at the chosen language, redraws it, and re-evaluates the
        // toolbar actions.
        _comboSource.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Language l = (Language)_comboSource.getSelectedItem();
                docuEditControlSource.setTargetlanguage(l);
                docuEditControlSource.refresh();
                updateActionEnabling();
            }
        });
        
        // Same for the target side; the target edit control then displays and edits the newly
        // chosen language.
        _comboTarget.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Language l = (Language)_comboTarget.getSelectedItem();
                docuEditControlTarget.setTargetlanguage(l);
                docuEditControlTarget.refresh();
                updateActionEnabling();
            }
        });
        
        initToolbarActions();
	}

	/**
	 * Editing state is not changed here, and isEditable always reports true.
	 */
	public void setEditable( boolean isEditable )
	{
	}

	public boolean isEditable()
	{
		return true;
	}
    
    /**
     * Does not save anything itself; it only records the confirmation and closes, and callers read
     * it back through wasCanceled.
     */
    void selectionConfirmed()
    {
        wasCanceled = false;
        dispose();
    }

    /**
     * Hyperlink events are ignored.
     */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
    }
    
    /**
     * Closes without the Cancel button's reset of the modified flag and reload, and leaves
     * wasCanceled as it was.
     */
    @Override
    public void onEscape()
    {
        dispose();
    }
	/**
	 * Returns whether dialog was canceled.
	 *
	 * @return true if dialog was canceled, otherwise false
	 */
	public boolean wasCanceled()
	{
		return wasCanceled;
	}
}
