/*
 * Creates Condition objects: a caller obtains an instance and may set a parser dictionary, and
 * build then wires a fresh tree, DataManager, parser and TypeSystem into a new Condition.
 */
package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.bom.condition.xi71.parser.ConditionParserDictionary;
import com.sap.aii.ib.bom.condition.xi71.parser.ConditionParserFactory;
import com.sap.aii.ib.bom.condition.xi71.type.TypeSystem;

/**
 * Builds a configured Condition.
 */
public class ConditionManager {

  private ConditionManager() {
  }

  public static ConditionManager newInstance() {
    return new ConditionManager();
  }

  public void setDictionary(ConditionParserDictionary dict) {
    this.dict = dict;
  }

  public ConditionParserDictionary getDictionary() {
    return dict;
  }

  public Condition build() throws ConditionException {
    ConditionAbtractSyntaxTree tree = new ConditionAbtractSyntaxTree();
    // Each build creates its own tree and DataManager, so built conditions share no data.
    DataManager data = new DataManager(tree);

    try {
      // Any Throwable from parser or type system creation, errors included, is rethrown wrapped in
      // ConditionException.
      return new Condition(ConditionParserFactory.newParser(this), data, TypeSystem.newInstance(data));
    } catch (Throwable t) {
      throw new ConditionException(t);
    }
  }

  private ConditionParserDictionary dict;  
  public final static String PROPERTY_PARSER_CLASS = com.sap.aii.ib.bom.condition.xi71.parser.impl.ConditionParserImpl.class.getName();
}
