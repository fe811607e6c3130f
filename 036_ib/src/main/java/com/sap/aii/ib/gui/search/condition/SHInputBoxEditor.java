/*
 * Input-box attribute editor whose value list comes from a search help for its key, or from a
 * HelpService when TypeNotRegisteredException is thrown. Before opening the search help it sets
 * the dialog owner and collects search conditions: a query-context condition, plus F4 conditions
 * built from the current field value when the attribute information is an F4AttributeInformation.
 * A non-null chosen value replaces the field value. getAttributeValue returns the stored value
 * converted to a string.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.search.register.F4AttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.HelpService;
import com.sap.aii.ib.gui.shelp.HelpServiceProvider;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class SHInputBoxEditor extends TfInputBox
    implements AttributeEditor {
  /**
   * objectType and attributeId only serve the attribute-information lookup in showValueList; the
   * no-argument constructor leaves both null.
   */
  private XiTypeId objectType;

  private String attributeId;

  public SHInputBoxEditor() {
    this( null, null);
  }

  public SHInputBoxEditor( XiTypeId objectType_, String attributeId_) {
    this.objectType = objectType_;
    this.attributeId = attributeId_;
    setFieldEditingEnabled( true );
    setSearchHelpEnabled( true );
    setSearchHelpButtonPermanent( false );
    setUpdateStrategy( 1 );
  }

  /**
   * A null value stays null; anything else goes through convertToString.
   */
  public Object getAttributeValue() {
    Object result = getValue();
    if ( result != null) {
      return this.convertToString( result);
    }
    return null;
  }

  public final void setAttributeValue( Object value_ ) {
    setValue( value_ );
  }

  public void showValueList() {
    Cursor oldCursor = getCursor();
    try {
      // The wait cursor is restored in the finally block, even when the lookup fails.
      setCursor( new Cursor( Cursor.WAIT_CURSOR ));
      // Created lazily; in this method the filter is used only by the HelpService path.
      if ( this.filter == null) {
        this.filter = new Filter();
      }

      Object result = null;
      try {
        AbstractSearchHelp searchHelp = SearchHelpProvider.
            getSearchHelp( this.key );
        
        /*
         * Set correct dialog owner.
         */
        Object parentObject = Guitilities.findParentFrameOrDialog(this);
        // Owner precedence: enclosing frame, then enclosing dialog, then the execution context's
        // dialog owner.
        if(parentObject instanceof JFrame) {
          searchHelp.setOwner((JFrame)parentObject);
        } else if(parentObject instanceof JDialog) {
          searchHelp.setOwner((JDialog) parentObject);
        } else {
          // Fall back to the dialog owner of the execution context
          searchHelp.setOwner(this.executionContext.getDialogOwner());
        }
        
        
        ISearchCondition[] usedConditions;

        // Declare list with additional search conditions.
        List<ISearchCondition> conditionList = new ArrayList<ISearchCondition>();

        SearchHelpAttributeInformation info =
            SearchHelpInformationProvider.
            getAttributeInformation( this.objectType, this.attributeId );
        if ( info instanceof F4AttributeInformation) {
          F4AttributeInformation f4Info = ( F4AttributeInformation) info;

          // Read query context.
          QueryContext queryContext = f4Info.getQueryContext();

          // The attribute's own query context is preferred; the editor's context is used only when
          // it has none.
          if ( queryContext == null) {
            queryContext = this.context;
          }

          // Add query context to conditions.
          conditionList.add( QuerySearchCondition.
                            createQueryContextCondition( queryContext ));

          // Now get other conditions.
          String currentValue = (String) this.getAttributeValue();
          // The F4 conditions are derived from the current field text, which may be null.
          Collection<ISearchCondition> auxConditions = f4Info.
              getF4Conditions( currentValue );

          // Add other conditions.
          conditionList.addAll(auxConditions);
        } else {
          conditionList.add( QuerySearchCondition.
                            createQueryContextCondition( this.context ));
        }

        // Write conditions in array.
        usedConditions = new ISearchCondition[conditionList.size()];
        // Order is kept: the query-context condition comes first, followed by any F4 conditions.
        conditionList.toArray( usedConditions );

        searchHelp.setUsedConditions( usedConditions );
        result = searchHelp.getValue();
      }
      catch ( TypeNotRegisteredException e ) {
        // On TypeNotRegisteredException, the HelpService gets the same execution context, query
        // context and filter before it is shown.
        HelpService helpService = HelpServiceProvider.getHelpService( this.key);
        helpService.setExecutionContext( this.executionContext );
        helpService.setQueryContext( this.context );
        helpService.setFilter( this.filter );
        result = helpService.getValue();
      }

      // A null result leaves the current field value unchanged.
      if ( result != null) {
        setValue( result );
      }
    }
    catch ( Exception e ) {
    	// Any other failure is logged and printed, not rethrown, and leaves the field value
    	// unchanged.
    	logger.warning("showValueList" , e);
    	e.printStackTrace();
    }
    finally {
      setCursor( oldCursor );
    }
  }
}
