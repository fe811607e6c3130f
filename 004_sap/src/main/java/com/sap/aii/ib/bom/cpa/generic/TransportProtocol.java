package com.sap.aii.ib.bom.cpa.generic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TransportProtocol
 */
public final class TransportProtocol extends Protocol {

  /** standard serial version UID */
  private static final long serialVersionUID = 42L;

  /** List of valid message protocol refs for this transport protocol. */
  private List validMessageProtocolRefs = new ArrayList();

  /** Valid message protocols, as above, but the refs are resolved. */
  private List validMessageProtocols = new ArrayList();

  /**
   * Add a valid message protocol ref.
   * 
   * @param proto MessageProtocolRef
   */
  public void addMessageProtocolRef(MessageProtocolRef proto) {
    validMessageProtocolRefs.add(proto);
  }

  /**
   * @return boolean
   */
  public boolean hasValidMessageProtocols() {
    // This checks the unresolved references, so it can be true even when resolveMessageProtocols
    // found no match.
    return !validMessageProtocolRefs.isEmpty();
  }

  /**
   * @return List of MessageProtocolRefs (unresolved)
   */
  public List getValidMessageProtocolRefs() {
    return new ArrayList(validMessageProtocolRefs);
  }

  /**
   * @return List of MessageProtocols (resolved refs)
   */
  public List getValidMessageProtocols() {
    return new ArrayList(validMessageProtocols);
  }

  /**
   * Test if given message protocol is part of the list of protocol refs.
   * 
   * @param mp MessageProtocol
   * @return boolean
   */
  public boolean isValidMessageProtocol(MessageProtocol mp) {
    for (Iterator it = validMessageProtocolRefs.iterator(); it.hasNext();) {
      MessageProtocolRef ref = (MessageProtocolRef) it.next();
      // A match needs both name and version to be equal. Null name or version on a reference
      // throws a NullPointerException.
      if (ref.getName().equals(mp.getProtocolName())
          && ref.getVersion().equals(mp.getProtocolVersion())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Resolve message protocols.
   * 
   * @param messageProtocols List of message protocols
   */
  protected void resolveMessageProtocols(List messageProtocols) {
    // The list is cleared first, so repeated resolution does not accumulate duplicates.
    validMessageProtocols.clear();
    for (Iterator it = messageProtocols.iterator(); it.hasNext();) {
      MessageProtocol mp = (MessageProtocol) it.next();
      if (isValidMessageProtocol(mp)) {
        validMessageProtocols.add(mp);
      }
    }
  }
}
