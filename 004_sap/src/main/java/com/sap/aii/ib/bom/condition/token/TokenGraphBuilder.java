package com.sap.aii.ib.bom.condition.token;

import java.util.Enumeration;

public class TokenGraphBuilder {

  /**
   * Converts a string of tokens (the condition string expression) into a flow
   * (linked list representation) of token objects.
   * 
   * @param tokenString
   *          the token string
   * @return an enumeration denoting the flow
   **/
  public static Enumeration buildGraph(String tokenString) throws TokenException {
    // create tokenizer
    Tokenizer tokenizer = new StringTokenizer(tokenString);
    // create parser
    TokenParser parser = TokenParser.getParser(tokenizer);
    // parse token string
    parser.parse();
    // get initial token and return its flow
    return parser.tokens();
  }
}
