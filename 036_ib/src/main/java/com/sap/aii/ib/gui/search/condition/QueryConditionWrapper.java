/*
 * Holds one row of a search-condition table (attribute id, operator, up to two values) and turns
 * it into a query condition, a validity result or a display string. Each of these looks up the
 * SearchHelpAttributeInformation for the given XiTypeId and the row's attributeId, then leaves
 * creation, value checking and labelling to it. Boolean attributes bypass value handling
 * throughout. equals and hashCode use the four public fields attributeId, operator, value1 and
 * value2, but not isBooleanAttribute.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.gui.search.misc.ArbitraryValue;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;

public class QueryConditionWrapper {
  /**
   * A null attributeId means no attribute is chosen for the row; getOperator then returns null
   * even if operator is set.
   */
  public String attributeId;
  public String operator;
  public Object value1,  value2;

  /**
   * Marks a condition on a boolean attribute. Such a condition is always
   * valid, never an interval condition and always reports 'EQ' as its
   * operator.
   */
  public boolean isBooleanAttribute;

  /**
   * Unless isBooleanAttribute is set, operator must be non-null here, or the equals call throws
   * NullPointerException.
   */
  public boolean isIntervalCondition() {
    // True for operators that need two values (BETWEEN, NOT_BETWEEN),
    // never for boolean attributes.
    if(isBooleanAttribute){
      return false;
    }
    // For example, "BETWEEN" gives true and "LIKE" gives false.
    return operator.equals( "BETWEEN" ) ||
           operator.equals( "NOT_BETWEEN" );
  }

  public QueryConditionWrapper() {
  }

  private static final Logger logger = Logger.getLogger(QueryConditionWrapper.class.getName());

  /**
   * Stores the arguments as given; isBooleanAttribute stays false and must be set separately.
   */
  public QueryConditionWrapper( String attributeId_, String operator_,
                                Object value1_, Object value2_ ) {
    this.attributeId = attributeId_;
    this.operator = operator_;
    this.value1 = value1_;
    this.value2 = value2_;
  }

  /**
   * Returns a new QueryCondition for this wrapper.
   */
  public QueryCondition deriveQueryCondition( XiTypeId xiTypeId_ ) {
    // The attribute information for this type and attribute picks the concrete condition; value2
    // is passed even for single-value operators.
    SearchHelpAttributeInformation asi = SearchHelpInformationProvider.
        getAttributeInformation( xiTypeId_, this.attributeId );
    QueryCondition condition =
        asi.createQueryCondition( xiTypeId_, this.attributeId,
                                  this.operator, this.value1, this.value2 );
    return condition;
  }

  /**
   * Checks whether the condition is valid or not.
   */
  public boolean isValid( XiTypeId xiTypeId_ ) {
    // No attribute id and operator means that the first two columns of the
    // row are not filled.
    if ( this.attributeId == null && this.operator == null ) {
      // A row with only one of attributeId or operator set passes this check.
      return false;
    }
    if(isBooleanAttribute){
      return true;
    }

    // Single-value operators check only value1; BETWEEN and NOT_BETWEEN need both values to pass.
    if ( !this.isIntervalCondition() ) {
      return this.isGenericAttributeValueValid( xiTypeId_, this.value1 );
    }
    else {
      return this.isGenericAttributeValueValid( xiTypeId_, this.value1 ) &&
          this.isGenericAttributeValueValid( xiTypeId_, this.value2 );
    }
  }

  /**
   * Checks whether a value is valid for a certain generic attribute of a
   * certain object type
   * @param xiTypeId_ object type
   * @param genAttrValue_ the value whose validity has to be checked
   * @return boolean
   */
  private boolean isGenericAttributeValueValid( XiTypeId xiTypeId_,
                                                Object genAttrValue_ ) {
    // The lookup runs before the operator check, so it happens even when the value is not
    // examined.
    SearchHelpAttributeInformation asi = SearchHelpInformationProvider.
        getAttributeInformation( xiTypeId_, this.attributeId );

    // In the repository, IS_NULL and IS_NOT_NULL need no value.
    if( "REPOSITORY".equals(ApplicationComponent.getApplicationId()) &&
        ( this.operator.equals("IS_NOT_NULL") || this.operator.equals("IS_NULL") ) ) {
    	logger.debug("If the Query condition operator is [IS_NULL or  IS_NOT_NULL]- the value parameter is not required, hence the conditions are always valid");
    	return true;
    }

    // Which values count as valid, including null or empty, is decided by the attribute
    // information.
    return asi.isValidValue( genAttrValue_ );
  }

  public String getAttributeId() {
    return this.attributeId;
  }

  /**
   * Gives the code used for display: null without an attribute, "EQ" for boolean attributes,
   * otherwise the stored operator.
   */
  public String getOperator() {
    if ( attributeId == null ) {
      return null;
    }
    if ( isBooleanAttribute ) {
      return "EQ";
    }
    return operator;
  }

  /**
   * One buffer per instance, reused and cleared at the start of each getStringPresentation call.
   */
  private StringBuffer buffer = new StringBuffer();

  /**
   * Builds, for a BETWEEN row with value2 empty, "(<attribute label> BETWEEN <value1 label> AND
   * *)".
   */
  public String getStringPresentation( XiTypeId xiTypeId ) {
    this.buffer.delete( 0, this.buffer.length() );
    this.buffer.append( "(" );

    SearchHelpAttributeInformation attributeInformation =
        SearchHelpInformationProvider.
        getAttributeInformation( xiTypeId, this.attributeId );
    String attributeLabel =
        attributeInformation.getAttributeLabel( xiTypeId, this.attributeId );
    String loperator = getOperator();
    // Maps the code to its display text, e.g. "GE" to "≥"; an unmapped or null code yields null,
    // which StringBuffer appends as "null".
    String operatorLabel = QueryOperatorEditor.operatorMap.get(
        loperator );
    this.buffer.append( attributeLabel );
    this.buffer.append( " " );
    this.buffer.append( operatorLabel );
    this.buffer.append( " " );

    // A null or empty-string value is shown as the wildcard "*".
    if ( value1 != null && !value1.equals( "" ) ) {
      this.buffer.append( this.formatAttributeValue( xiTypeId, this.value1 ) );
    }
    else {
      this.buffer.append( "*" );
    }

    // Boolean attributes are never interval conditions, so only one value is shown for them.
    if ( isIntervalCondition() ) {
      this.buffer.append( " AND " );
      if ( value2 != null && !value2.equals( "" ) ) {
        this.buffer.append( this.formatAttributeValue( xiTypeId, this.value2 ) );
      }
      else {
        this.buffer.append( "*" );
      }
    }
    this.buffer.append( ")" );

    return this.buffer.toString();
  }

  /**
   * Handles three cases: ArbitraryValue, SpecialConditionValue (two labels), and any other value
   * labelled directly.
   */
  private String formatAttributeValue( XiTypeId xiTypeId_, Object value_ ) {
    if ( value_ instanceof ArbitraryValue ) {
      // ArbitraryValue is shown the same way as an empty value.
      return "*";
    }
    if ( value_ instanceof SpecialConditionValue ) {
      SearchHelpAttributeInformation attributeInformation =
          SearchHelpInformationProvider.
          getAttributeInformation( xiTypeId_, this.attributeId );
      SpecialConditionValue scValue = ( SpecialConditionValue )value_;

      // The same object is labelled twice; the firstValue flag tells getLabelForValue which half
      // to label, so it must be set before each call.
      scValue.setFirstValue( true );
      String formattedValue = attributeInformation.getLabelForValue( scValue );

      if ( scValue.getValue2() != null ) {
        // The flag is left false afterwards, so the passed value object is changed by formatting.
        scValue.setFirstValue( false );
        String formattedValue2 = attributeInformation.getLabelForValue( scValue );
        // An empty second label is dropped, giving "a" instead of "a AND ".
        if ( !StringUtil.isStringEmpty( formattedValue2 ) ) {
          formattedValue += " AND " + formattedValue2;
        }
      }

      return formattedValue;
    }

    SearchHelpAttributeInformation attributeInformation =
        SearchHelpInformationProvider.
        getAttributeInformation( xiTypeId_, this.attributeId );

    return attributeInformation.getLabelForValue( value_ );
  }

  /**
   * Compares the four fields in order, null-safely, and stops at the first difference.
   */
  public boolean equals( Object obj ) {

    //check for self comparison
    if ( obj == this ) {
      return true;
    }

    if ( obj instanceof QueryConditionWrapper ) {
      QueryConditionWrapper qcw = ( QueryConditionWrapper )obj;

      boolean attributeIdEquals = false;
      if ( this.attributeId == null ) {
        attributeIdEquals = qcw.attributeId == null;
      }
      else {
        attributeIdEquals = this.attributeId.equals( qcw.attributeId );
      }
      if ( !attributeIdEquals ) {
        return false;
      }

      boolean operatorEquals = false;
      if ( this.operator == null ) {
        operatorEquals = qcw.operator == null;
      }
      else {
        operatorEquals = this.operator.equals( qcw.operator );
      }
      if ( !operatorEquals ) {
        return false;
      }

      boolean value1Equals = false;
      if ( this.value1 == null ) {
        value1Equals = qcw.value1 == null;
      }
      else {
        value1Equals = this.value1.equals( qcw.value1 );
      }
      if ( !value1Equals ) {
        return false;
      }

      boolean value2Equals = false;
      if ( this.value2 == null ) {
        value2Equals = qcw.value2 == null;
      }
      else {
        value2Equals = this.value2.equals( qcw.value2 );
      }

      return value2Equals;
    }
    return false;
  }

  /**
   * Uses the same four fields as equals, with null counting as 0; a wrapper with all fields null
   * hashes to 0.
   */
  public int hashCode() {
    int result = attributeId == null ? 0 : attributeId.hashCode();
    result = 31 * result + ( operator == null ? 0 : operator.hashCode() );
    result = 31 * result + ( value1 == null ? 0 : value1.hashCode() );
    result = 31 * result + ( value2 == null ? 0 : value2.hashCode() );
    return result;
  }
}
