package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class TypeCategory extends com.sap.aii.ib.core.util.Enum {
  
  /**
   * Serialized form depends on this value; changing it breaks reading stored instances.
   */
  private static final long serialVersionUID = 420;
  
  // ============================= Data Members ============================
  
  public static final BabelMessage LABEL = new BabelMessage( "com.sap.aii.ib.core.xsd.rb_all.CONTENT_MODEL", new Object[0] );
  /**
   * Codes "", "X" and "S" are the persisted keys looked up by getFromCode; labels become resource
   * keys under rb_all.
   */
  public static final TypeCategory SIMPLE = new TypeCategory( "", "SIMPLE" );
  public static final TypeCategory COMPLEX_COMPLEX = new TypeCategory( "X", "COMPLEX_COMPLEX" );
  public static final TypeCategory COMPLEX_SIMPLE = new TypeCategory( "S", "COMPLEX_SIMPLE" );
  
  // ============================= Constructors ===========================
  
  private TypeCategory( String code, String label ) {
    super( code, "com.sap.aii.ib.core.xsd.rb_all." + label );
  }
  
  // ============================= Methods ====================================

  /**
   * Searches for a <code>TypeCategory</code> with code <code>code</code>.
   * An EnumException will be thrown if there is no TypeCategory with this code.
   * @param code The code identifying the type category.
   * @throws EnumException If there is no matching object
   * @return The appropriate TypeCategory.
   */
  public static TypeCategory getFromCode( String code ) throws EnumException {
    // Delegates to the base Enum registry, which knows these three constants only once this class
    // is loaded.
    return getFromCode( TypeCategory.class, code );
  }

}
