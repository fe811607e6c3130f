/*
 * Builds and runs a command that opens a search document, with icon, label and description taken
 * from the search resource bundle and the "control F" keystroke. The no-argument constructor sets
 * up the command, and the other constructor chains to it and keeps an optional query context. On
 * execute, the document is created using the user's personalized docking setting, and any stored
 * context is applied before the container is highlighted and focused.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.search.SearchDocument;
import com.sap.aii.ib.gui.search.SearchResource;
import com.sap.aii.ib.gui.search.SearchView;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

/**
 * Opens the search document, optionally preset with a query context.
 */
public class OpenSearchHelpCommand extends Command
{
    private static final String RB ="com.sap.aii.ib.gui.search.rb_search.";
    /**
     * Stays null when the no-argument constructor is used, so execute opens the search without a
     * preset query.
     */
    private QueryContext context = null;
    
    /**
     * Create new command instance.
     */
    public OpenSearchHelpCommand()
    {
        super(SearchView.SEARCH_ICON,
                BabelMessage.createString(RB + "SEARCH_TITLE_LABEL"),
                BabelMessage.createString(RB + "SEARCH_DESCRIPTION"),
                "control F");
        setScope((short) 0);
    }

    /**
     * Create new command instance.
     */
    public OpenSearchHelpCommand(QueryContext pContext)
    {
        // Chaining first sets icon, labels and scope.
        this();
        context = pContext;
    }
    
    /**
     * @see com.sap.aii.utilxi.swing.framework.Command#execute()
     */
    public void execute() throws ExecuteException
    {
        // The personalized docking flag is negated and passed as the last createDocument argument.
        SearchResource res = (SearchResource) PersonalizationManager.getResource("SearchResource");
        DocumentContainer container = getApplication().createDocument(getTargetDC(),
                SearchDocument.class, true, !res.isDocked());
        container.setDisplayMode(false);
        
        // Set query context handed over on command construction.
        if (context != null)
        {
            // This cast holds because the document was created from SearchDocument.class.
            SearchDocument doc = (SearchDocument) container.getDocument();
            doc.setQueryContext(context);
        }
        
        // Highlight DC
        container.getDCWrapper().highlight();
        
        // Give initial focus
        container.requestInitialFocus();
    }
}
