package com.sap.aii.ib.bom.cpa.generic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Special form of attribute for table type.
 *
 */
public final class TableAttribute extends Attribute {
  /** Standard SUID. */
  private static final long serialVersionUID = 1L;

  /** A list of column attribute keys. */
  private List<AttributeKey> columns = new ArrayList<AttributeKey>();

  /** Column attribute map to provide access to column configuratioon. */
  private Map<AttributeKey, Attribute> columnMap = new HashMap<AttributeKey, Attribute>();

  /**
   * Constructor.
   *
   * @param name name
   * @param namespace Namespace
   * @param attrs Attribute[]
   */
  public TableAttribute(String name, String namespace, Attribute[] attrs) {
    // The table attribute itself carries an empty type and zero, false, false settings. Its
    // content is described by its columns.
    super( name, namespace, "", 0, false, false); //$NON-NLS-1$
    for (int i = 0; i < attrs.length; i++) {
      columns.add(attrs[i].getKey());
      columnMap.put(attrs[i].getKey(), attrs[i]);
    }
  }

  /**
   * Constructor for parser.
   */
  TableAttribute() {
  }

  /**
   * Add column reference.
   *
   * @param attr AttributeReference
   */
  public void addColumn(AttributeReference attr) {
    // Only the key is recorded. getColumnAttributes yields null for this column until resolveRefs
    // fills columnMap.
    columns.add(attr.getKey());
  }

  /**
   * @return a list of the attributes refered to in the columns of this table
   */
  public List<Attribute> getColumnAttributes() {
    List<Attribute> result = new ArrayList<Attribute>(columns.size());
    for (Iterator it = columns.iterator(); it.hasNext();) {
      AttributeKey key = (AttributeKey) it.next();
      // An unresolved column yields a null element, so the list size always equals the number of
      // columns.
      result.add(columnMap.get(key));
    }
    return result;
  }

  /**
   * Resolves the column references; columns without a known attribute are removed.
   *
   * @param attrs Map of all attributes
   */
  protected void resolveRefs(Map attrs) {
    for (Iterator it = columns.iterator(); it.hasNext();) {
      AttributeKey attributeKey = (AttributeKey) it.next();
      if (attrs.containsKey(attributeKey)) {
        Attribute attr = (Attribute) attrs.get(attributeKey);
        columnMap.put(attributeKey, attr);
      }
      else {
        // Unknown columns are removed from the column list. Entries already in columnMap are kept.
        it.remove();
      }
    }
  }
}
