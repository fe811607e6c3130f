/*
 * Search attribute for all object types whose values are user names. Entered values are lowercased
 * and then passed to the inherited condition building. The value help lists change list owners in
 * a one-column table, where each row is simply a user name string.
 */
package com.sap.aii.ib.gui.search.register;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.table.AbstractTableAccessor;
import com.sap.aii.ib.gui.f4.table.ITableAccessor;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class UserInformation extends AttributeQueryInformation {
    /**
	 * @param attributeId
	 */
	public UserInformation(String attributeId) {
		super(SearchHelpInformationProvider.ALL_OBJECTS, attributeId);
	}
	
    /**
     * @see com.sap.aii.ib.gui.search.register.AttributeQueryInformation#createQueryCondition(XiTypeId, String, String, Object, Object)
     */
    public QueryCondition createQueryCondition(
       XiTypeId objectType,
       String attributeId,
       String operator,
       Object value1,
       Object value2) {
           // Lowercasing uses the English locale, so "ABC" always becomes "abc" whatever the
           // default locale is. value1 must not be null, while a null value2 stays null and
           // reaches the superclass unchanged.
           String lowerCase1 = value1.toString().toLowerCase(Locale.ENGLISH);
           String lowerCase2 = null;
           
           if (value2 != null) {
               lowerCase2 = value2.toString().toLowerCase(Locale.ENGLISH);
           }

           return super.createQueryCondition(objectType, attributeId, operator, lowerCase1, lowerCase2);
       }
       
    /**
     * @see com.sap.aii.ib.gui.search.register.AttributeQueryInformation#getF4Title(XiTypeId)
     */
    protected String getF4Title(XiTypeId f4ObjectType) {
        return BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.USER_SEARCH_TITLE", new Object[0]);
    }

    /**
     * @see com.sap.aii.ib.gui.search.register.AttributeQueryInformation#getObjectTypeForSearchHelp()
     */
    protected XiTypeId getObjectTypeForSearchHelp() {
        return XiTypeId.UNKNOWN_TYPE;
    }
    
     /**
      * @see com.sap.aii.ib.gui.search.register.AttributeQueryInformation#getResultAttributes()
      */
    protected String[] getResultAttributes() {
        return null;
    }
    
    /**
     * @see com.sap.aii.ib.gui.search.register.AttributeQueryInformation#performQuery(XiTypeId, XiTypeId, ISearchCondition[], QueryContext)
     */
    protected List performQuery(XiTypeId sourceObjectType, XiTypeId f4ObjectType, ISearchCondition[] searchConditions, QueryContext context)
        throws BaseException {
            // The cast picks the EChangeListState overload for the null argument. The four
            // parameters are not used, so every caller gets the same list.
            String[] users = ChangeListLink.getChangeListOwners((EChangeListState) null);
            
            return Arrays.asList(users);
        }
        
    /**
     * @see com.sap.aii.ib.gui.search.register.AttributeQueryInformation#getTableAccessor(XiTypeId, QueryContext)
     */
    protected ITableAccessor getTableAccessor(XiTypeId objectType, QueryContext context) {
        return new UserTableAccessor();
    }
    
    private final class UserTableAccessor extends AbstractTableAccessor {
        /**
         * Constructor for UserTableAccessor
         */
        private UserTableAccessor() {
            // The table has no search conditions and a single USER column whose label comes from
            // the navigation resources.
            super(new ISearchCondition[0], new IAttribute[] {new Attribute("USER", BabelMessage.createString("com.sap.aii.ib.gui.nav.rb_nav.LABEL_USER", new Object[0]))});
        }

        /**
         * @see com.sap.aii.ib.gui.f4.table.AbstractTableAccessor#getData()
         */
        public List getData() {
            try {
                // Calls the outer performQuery with all-null arguments, which that method does not
                // read.
                return UserInformation.this.performQuery(null, null, null, null);
            }
            catch (BaseException e) {
                // A failed lookup is logged and shown as an empty table instead of being
                // propagated.
                Logger.getLogger(getClass().getName()).log(e);
                
                return Collections.EMPTY_LIST;
            }
        }
        
         /**
          * @see com.sap.aii.ib.gui.f4.table.AbstractTableAccessor#setData(List)
          */
         public void setData(List list) {
         }
         
          /**
           * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getRenderingValue(String, Object)
           */
          public Object getRenderingValue(String attributeId, Object parentObject) {
              // Each row is a user name string, so the row itself is the value for the single
              // column.
              return parentObject;
          }
    }
}
