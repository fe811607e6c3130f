package com.sap.aii.ib.bom.condition.token;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Token grammar loaded from tokengrammar.xml: the known token ids, the rules, and which tokens
 * each rule accepts.
 */
public class TokenDictionary implements Serializable {

  private static final long serialVersionUID = 42L;
  private static final Logger logger = Logger
    .getLogger(TokenDictionary.class.getName());
  /** one instance - a Singleton **/
  private static TokenDictionary dict;

  /** the list containing all tokens **/
  private final List tokens = new ArrayList();
  /** the rule map **/
  private final Map rules = new Hashtable();
  /** the token-rule map **/
  private final Map tokens2Rules = new Hashtable();

  /**
   * Accesses a dictionary instance
   * 
   * @return a TokenDictionary instance (Singleton).
   * @throws ResourceException
   *           thrown if instantiation fails
   **/
  public static TokenDictionary getDictionary() throws ResourceException {
    // The lazy initialization is not synchronized, so concurrent first calls may each parse the
    // file. A failed load leaves dict null, and the next call tries again.
    if (dict == null) {
      dict = new TokenDictionary();
    }
    return dict;
  }

  private TokenDictionary() throws ResourceException {
    parse("tokengrammar.xml");
  }

  /**
   * Parses the grammar definition file into a rule and token list
   * 
   * @param fileName
   *          the file name
   **/
  private void parse(String fileName) throws ResourceException {
    // create document
    XElement root;
    // load grammar definition file
    try {
      URL url = TokenDictionary.class.getResource(fileName);
      InputStream fis = url.openStream();
      // available() is used as the blob length, which assumes the whole resource is readable at
      // once.
      AIIBlob blob = BlobServices.getBlob(fis, fis.available(), "xml");
      XML doc = null;
      doc = XMLServices.getXML(blob);
      root = XMLServices.getXDOM(doc);
    } catch (Exception e) {
      logger.error("parse(): could not load grammar definition file", e);
      throw new ResourceException(e);
    }
    // get token elements
    XElement[] elems = XDOMHelper.select(root, "//Token");
    // load tokens
    for (int i = 0; i < elems.length; i++) {
      String val = elems[i].getAttributeValue("ID");
      if (val != null) {
        // Token ids are trimmed before they are stored, so lookups must use trimmed ids.
        tokens.add(val.trim());
      }
    }
    // get token group elements
    elems = XDOMHelper.select(root, "//TokenGroup");
    // the TokenGroup map
    Map tokenGroups = new Hashtable();
    // load token groups
    for (int i = 0; i < elems.length; i++) {
      XElement elem = elems[i];
      // get the token group id
      String id = elem.getAttributeValue("ID");
      // get the list of group members
      XElement[] xGroups = XDOMHelper.select(elem, "li");
      List groupMembers = new ArrayList();
      // load token group members
      for (int j = 0; j < xGroups.length; j++) {
        String val = xGroups[j].getAttributeValue("resource");
        // The check uses the untrimmed value, so an attribute with surrounding spaces is dropped.
        if (val != null && tokens.contains(val)) {
          groupMembers.add(val.trim());
        }
      }
      if (!groupMembers.isEmpty()) {
        tokenGroups.put(id, groupMembers);
      }
    }
    // get rule elements
    elems = XDOMHelper.select(root, "//Rule");
    // load rules
    for (int i = 0; i < elems.length; i++) {
      TokenRule rule = parseRule(elems[i]);
      if (rule != null) {
        rules.put(rule.getId(), rule);
      }
    }
    // get rule elements
    elems = XDOMHelper.select(root, "//Rule");
    // load valid tokens and axioms
    for (int i = 0; i < elems.length; i++) {
      parseRuleTokensAndAxioms(elems[i], tokenGroups);
    }
  }

  /**
   * Parses a rule from the grammar definition file
   * 
   * @param elem
   *          the rule element
   **/
  private TokenRule parseRule(XElement elem) {
    String val = elem.getAttributeValue("ID");
    return new TokenRule(val);
  }

  /**
   * Parses the tokens and axioms belonging to a rule. The validToken list
   * members of the Rule element signify single tokens or a token group
   * 
   * @param elem
   *          the rule element
   * @param tokenGroups
   *          the token group map
   **/
  private void parseRuleTokensAndAxioms(XElement elem, Map tokenGroups) {
    // get the rule ID
    String id = elem.getAttributeValue("ID");
    // get corresponding rule element
    TokenRule rule = (TokenRule) rules.get(id);
    if (rule == null) {
      return;
    }
    // get the elements containing the successors
    XElement[] xTokens = XDOMHelper.select(elem, "validToken/li");
    // get the axiom elements
    XElement[] xAxioms = XDOMHelper.select(elem, "successor/axiom");
    // list for the successors
    List tokens = new ArrayList(xTokens.length);
    // load successors (or successor group members)
    for (int i = 0; i < xTokens.length; i++) {
      // Throws NullPointerException if an li element has no resource attribute.
      String res = xTokens[i].getAttributeValue("resource").trim();
      // Single tokens are checked before groups, so a group id that is also a token id is treated
      // as the token.
      if (this.tokens.contains(res)) {
        tokens.add(res);
      } else if (tokenGroups.containsKey(res)) {
        tokens.addAll((List) tokenGroups.get(res));
      }
    }
    // list for the axiom data
    List axioms = new ArrayList(xAxioms.length);
    // load axiom data
    for (int i = 0; i < xAxioms.length; i++) {
      TokenAxiom axiom = parseAxiom(xAxioms[i]);
      if (axiom != null) {
        axioms.add(axiom);
      }
    }
    // use static empty list if no entries are found
    if (tokens.isEmpty()) {
      tokens = Collections.EMPTY_LIST;
    }
    if (axioms.isEmpty()) {
      axioms = Collections.EMPTY_LIST;
    }
    // set attributes
    rule.setValidTokens(tokens);
    rule.setSuccessors(axioms);
  }

  /**
   * Parses an axiom from the grammar definition file
   * 
   * @param elem
   *          the axiom element
   **/
  private TokenAxiom parseAxiom(XElement elem) {
    // get precondition elements
    XElement[] xPreconditions = XDOMHelper.select(elem, "precondition/li");
    // get effect elements
    XElement[] xEffects = XDOMHelper.select(elem, "effect/li");
    // axiom data objects
    List preconditions = new ArrayList(xPreconditions.length);
    List effects = new ArrayList(xEffects.length);
    // load preconditions
    for (int i = 0; i < xPreconditions.length; i++) {
      String val = xPreconditions[i].getAttributeValue("resource");
      TokenRule rule = (TokenRule) rules.get(val);
      if (rule != null) {
        preconditions.add(rule);
      }
    }
    // load effects
    for (int i = 0; i < xEffects.length; i++) {
      String val = xEffects[i].getAttributeValue("resource");
      TokenRule rule = (TokenRule) rules.get(val);
      if (rule != null) {
        effects.add(rule);
      }
    }
    // An axiom without any known effect is dropped. An axiom without preconditions is kept.
    return !effects.isEmpty() ? new TokenAxiom(preconditions, effects) : null;
  }

  /**
   * Accesses a token according to its id (resource handle). If the id doesn't
   * correspond to an identifier contained within the scope of this dictionary,
   * a token of type "TokenOperand" is returned.
   * 
   * @param tokenId
   *          the resource handle
   * @return the corresponding token
   **/
  public Token getToken(String tokenId) throws TokenException {
    Token t;
    if (isValidToken(tokenId)) {
      // Unknown ids become operand tokens carrying the raw text as their value, so this method
      // never fails for a non-null id.
      t = new Token(tokenId);
    } else {
      // not a defined token: OBJECT OPERAND
      t = new Token(TokenConstants.TOKEN_OPERAND, tokenId);
    }
    return t;
  }

  /**
   * Checks whether a token id corresponds to a token defined in this dictionary
   * 
   * @param tokenId
   *          the token id
   * @return boolean true if there is a matching token
   **/
  public boolean isValidToken(String tokenId) {
    return tokens.contains(tokenId);
  }

  /**
   * Accesses a rule for a token
   * 
   * @param token
   *          the string token
   * @return the corresponding rule
   **/
  public TokenRule getRule(Token token) {
    return getRule(token.getId());
  }

  /**
   * Accesses a rule for a string token
   * 
   * @param tokenId
   *          the string token
   * @return the corresponding rule
   **/
  public TokenRule getRule(String tokenId) {
    // Returns the first rule that accepts the id. Hashtable order is undefined, so an id listed in
    // several rules maps to an unpredictable one.
    Iterator it = rules.values().iterator();
    while (it.hasNext()) {
      TokenRule rule = (TokenRule) it.next();
      if (rule.isValidToken(tokenId)) {
        return rule;
      }
    }
    return null;
  }

  /**
   * Loads the grammar once to check the file, then exits the JVM.
   */
  public static void main(String[] args) {
    try {
      getDictionary();
      logger
        .debug("Token dictionary was successfully instantiated");
    } catch (ResourceException e) {
      logger
        .error("An error occured while instantiating token dictionary",
          e);
    }
    System.exit(0);
  }
}
