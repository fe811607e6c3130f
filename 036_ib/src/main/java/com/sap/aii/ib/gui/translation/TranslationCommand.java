/*
 * Lets the user view or edit translations of the texts of the XiObject in the targeted document,
 * and saves the edits unless the dialog is canceled. The command's label and icon follow the
 * document's display mode and are updated on each enablement check. execute copies view edits into
 * the document and collects the texts for the allowed languages. It then reports that there is
 * nothing to translate or shows the dialog. The textObjectReferences map filled while collecting
 * the texts is passed back when saving.
 */
package com.sap.aii.ib.gui.translation;

import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.ib.client.translation.LanguageHandlingSupport;
import com.sap.aii.ib.client.translation.TranslationUtils;
import com.sap.aii.ib.client.translation.Translations;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.workspace.WorkspacePermissionException;
import com.sap.aii.ib.core.workspace.WorkspaceServiceException;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class TranslationCommand extends Command
{

	public TranslationCommand(final boolean pIsDisplayMode)
	{
    super();
    // The label set here from the initial mode is updated later by isEnabled.
    refreshIcon(pIsDisplayMode);
		setScope((short) 2);
	}
	
	/**
	 * Display mode selects the show-translations title, tooltip and icon; otherwise the edit
	 * variants are used.
	 */
	private void refreshIcon(final boolean displayMode)
	{
	  if (displayMode)
	  {
	    setTitle(RB_translation.DISPLAY_TRANSLATIONS_DESC.toString());
	    setShortDescription( RB_translation.DISPLAY_TRANSLATIONS_DESC.toString() );
	    setIcon(IconFactory.getInstance().getIconByName("ICON_TRANSLATION_SHOW")); // NOI18N
	  }
	  else
	  {
	    setTitle(RB_translation.EDIT_TRANSLATIONS_DESC.toString());
	    setShortDescription( RB_translation.EDIT_TRANSLATIONS_DESC.toString() );
	    setIcon(IconFactory.getInstance().getIconByName("ICON_TRANSLATION")); // NOI18N
	  }
	}

	/**
	 *  @see Command#isEnabled()
	 */
	public boolean isEnabled()
	{
		DocumentContainer dc = getTargetDC();
		if (dc == null) {return false;}
		// Documents reporting isCreated() always disable the command.
		if (dc.getDocument().isCreated()) {return false;}
    // Refreshed on every enablement check so the label matches the document's current mode.
    refreshIcon(dc.getDocument().isDisplayMode());
		View vw = dc.getView();
		return (vw instanceof XiView);
	}

	/**
	 *  @see Command#execute()
	 */
	public void execute() throws ExecuteException
	{
		DocumentContainer dc = getTargetDC();
		if (dc == null)
		{
			return;
		}
		
		Document doc = dc.getDocument();
		if (!(doc instanceof XiDocument))
		{
			return;
		}
	
		// isEnabled only enables the command when the container's view is an XiView.
		XiView view = (XiView)dc.getView();
		// Pending view edits must reach the document first, so the XiObject read below includes
		// them.
		view.transferToDocument();
		
		XiDocument xiDoc = (XiDocument)doc;
		
		// allows performing tasks before the translations are prepared
		xiDoc.beforeTranslation();
		
		XiObject obj = xiDoc.getXiObject();
		HashMap<String, TextObject> textObjectReferences = new HashMap<String, TextObject>();
		
		Translations tr;
		try
		{
      // Copied into an ArrayList because retainAll changes the list in place; for example, allowed
      // {EN, DE, FR} and possible {EN, DE} leave {EN, DE}.
      List<Language> allowedLanguages = new ArrayList<Language>(TranslationUtils.findAllowedLanguages(obj));
      allowedLanguages.retainAll( Arrays.asList(LanguageHandlingSupport.getEpPossibleContentLanguages()));
			// Fills textObjectReferences, which the save call below needs again.
			tr = TranslationUtils.prepareTranslationTexts(obj, this, textObjectReferences, new HashSet<Language>(allowedLanguages));
		}
		catch (XiKeyException ex)
		{
			// Each checked failure is rethrown wrapped in ExecuteException.
			throw new ExecuteException(ex);
		}
		catch (WorkspacePermissionException ex)
		{
			throw new ExecuteException(ex);
		}
		catch (WorkspaceServiceException ex)
		{
			throw new ExecuteException(ex);
		}
		catch (NotFoundException ex)
		{
			throw new ExecuteException(ex);			
		}

    // With no translatable keys, only an info message is shown and no dialog opens.
    if(tr.getKeys().size() == 0)
    {
      IBMessages.showInfo(getContext().getDialogOwner(), RB_translation.TITLE_DIALOG.toString(), RB_translation.MSG_NO_TRANSLATABLE_TEXTS.toString());
      return;
    }
    
		IExecutionContext ie = view.getContainer();
		TranslationDialog tld = new TranslationDialog(tr, ie.getDialogOwner(), BabelMessage.createString( "com.sap.aii.ib.gui.translation.rb_translation.TITLE_DIALOG", new Object[0] ), true);
		// Texts can be changed only when the document is not in display mode.
		tld.setEditable(!dc.getDocument().isDisplayMode());
		Guitilities.packAndCenterDialog(tld);
		tld.setVisible(true);
		
		// A canceled dialog discards its edits; otherwise the texts are saved through the same
		// container and reference map.
		if (!tld.wasCanceled())
		{
			TranslationUtils.saveTranslationTexts(obj, tr, dc, textObjectReferences);
		}

	}
}
