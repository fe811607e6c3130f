/*
 * Records a queue of mapping values as an ordered list of typed entries (context change, value,
 * queue end) and converts it to and from a queue/entry XML element tree or bytes. The list is
 * filled in one of three ways. Walking an IResIterator or CommonIResIterator uses the same loop
 * for both. Parsing a string array treats CCS and QES as markers for context changes and the end.
 * Reading XML goes through fromXML, which hands each entry to Entry.fromXML. Each dump method
 * clears the list first, so calling it again replaces the earlier contents.
 */
package com.sap.aii.mappingtool.tfapi;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.IResIterator;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Object representation of a complete iterator dump (dump of all elements).
 */
public class ResIteratorDump {

  /**
   * Value indictating change of context
   */
  public static final String CCS = "\\CC";
  /**
   * Value indictating queue end
   */
  public static final String QES = "\\QE";
  
  /** 
   * Element name of Queue dump.
   */
  public static final String QUEUES_DUMP_TAG = "queuesDump";
  
  /**
   * Type of queue dump entry designating a "change of context" (CC)
   */
  public static final int CC=1;

  /**
   * Type of queue dump entry designating a "queue end" (QE)
   */
  public static final int QE=2;

  /**
   * Type of queue dump entry designating indicating actual queue value (VL)
   */
  public static final int VL=3;

  /**
   * XML name of the root element "queue"
   */
  public static final XName XNAME_QUEUE = XDOMFactory.getXName("queue");
  
  /**
   * Cap on the loop counter in the iterator dumps: once more than this many entries follow the
   * first one, reading stops and no QE entry is written.
   */
  private static final int MAXIMUM_VALUES_IN_DISPLAY_QUEUE = 10000;
  
  private static final XName XNAME_ENTRY = XDOMFactory.getXName("entry");
  private static final XName XNAME_NAME = XDOMFactory.getXName("name");
  private static final XName XNAME_NULL = XDOMFactory.getXName("null");
  
  private String name;  

  private List queue = new ArrayList();
  
  public ResIteratorDump() {
    this("");
  }
  
  public ResIteratorDump(String[] values) {
    this("",values);
  }
  
  public ResIteratorDump(String _name) {
    name = _name;
  }

  public ResIteratorDump(String _name, String[] values) {
    this(_name);
    dump(values);
  }
  
  /**
   * The first entry is CC with the value at the start position. The loop then picks CC or VL from
   * isContextChanged and moves with gotoNextContext after a CC and gotoNextValue after a VL. A QE
   * entry with the final value is added only if the end was reached rather than the cap.
   */
  public void dump(IResIterator iter) throws StreamTransformationException {
    queue.clear();
    int i = 0;
    queue.add(new Entry(CC, iter.getValue()));
    iter.gotoNextContext();
    while (iter.isLastOne() == false ) {
      i++;
      int type = iter.isContextChanged() ? CC : VL;
      queue.add(new Entry(type, iter.getValue()));
      if (type == CC) {
        iter.gotoNextContext();
      }
      else {
        iter.gotoNextValue();
      }
      if (i > MAXIMUM_VALUES_IN_DISPLAY_QUEUE) {
        break;
      }
    }
    if (iter.isLastOne()) {
      queue.add(new Entry(QE, iter.getValue()));
    }
  }
  
  /**
   * The same for an iterator of the older runtime.
   */
  public void dump(CommonIResIterator iter) {
    // Same walk, cap and final QE rule as the dump method above, but for the other iterator type
    // and without a checked exception.
    queue.clear();
    int i = 0;
    queue.add(new Entry(CC, iter.getValue()));
    iter.gotoNextContext();
    while (iter.isLastOne() == false ) {
      i++;
      int type = iter.isContextChanged() ? CC : VL;
      queue.add(new Entry(type, iter.getValue()));
      if (type == CC) {
        iter.gotoNextContext();
      }
      else {
        iter.gotoNextValue();
      }
      if (i > MAXIMUM_VALUES_IN_DISPLAY_QUEUE) {
        break;
      }
    }
    if (iter.isLastOne()) {
      queue.add(new Entry(QE, iter.getValue()));
    }
  }
  
  /**
   * The name comes from the name attribute and entries are read in document order; an element with
   * any other name raises IllegalArgumentException.
   */
  public static ResIteratorDump fromXML(XElement elem) {
    if(elem.getXName().equals(XNAME_QUEUE)) {
      XElement[] entries = XDOMHelper.selectSubElements(elem, XNAME_ENTRY);
      ResIteratorDump dump = new ResIteratorDump(elem.getAttributeValue(XNAME_NAME));
      for(int i = 0;i<entries.length;i++) {
        XElement entry = entries[i]; 
        dump.queue.add(Entry.fromXML(entry));
      }
      return dump;
    }
    else {
      throw new IllegalArgumentException("Cannot read queue dump. Illegal name of element. Must be "+XNAME_QUEUE+", but "+elem.getName()+" found.");
    }
  }
  
  public String getName() {
    return name;
  }
  
  public List getQueue() {
    // Read-only view backed by the live list, so a later dump call shows through a view obtained
    // earlier.
    return Collections.unmodifiableList(queue);
  }
  
  public byte[] toBytes() {
    XDOMOutputter out = new XDOMOutputter();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      out.write(toXML(),baos,false,false);
    } catch (IOException e) {    
      // Callers get null instead of bytes when writing fails.
      return null;
    }

    return baos.toByteArray();
  }
  
  public XElement toXML() {
    XElement queueElement = new XElement(XNAME_QUEUE);
    queueElement.add(new XAttribute(XNAME_NAME, name));
    for(int i = 0;i<queue.size();i++) {
      Entry e = (Entry)queue.get(i);
      queueElement.add(e.toXML());
    }
    return queueElement;
  }
  
  /**
   * Each CC and QE entry carries the last value seen before its marker; a CC resets that value to
   * null while a QE does not. Example: {"a", CCS, "b", QES} gives CC(null), VL(a), CC(a), VL(b),
   * QE(b). A QE entry appears only if the array holds the QES marker.
   */
  private void dump(String[] values) {
    queue.clear();
    String prevValue = null;
    queue.add(new Entry(CC,null));
    for(int i = 0;i<values.length;i++) {
      String value = values[i];
      if (CCS.equals(value)) {
        queue.add(new Entry(CC,prevValue));
        prevValue = null;
      }
      else if (QES.equals(value)) {
        queue.add(new Entry(QE,prevValue));
      }
      else {
        queue.add(new Entry(VL,value));
        prevValue = value;
      }
    }
  }
  
  /**
   * Compares only the entry lists, element by element in order; the names are not compared.
   */
  public boolean equals(Object obj) {
    if ((obj == null) || (!(obj instanceof ResIteratorDump))) {
      return false;
    }
    else {
      ResIteratorDump dump = (ResIteratorDump)obj;
      if (dump.queue.size() != queue.size()) {
        return false;
      }
      else {
        boolean all = true;
        for (int i=0; i<queue.size();i++) {
          Entry entry = (Entry)queue.get(i);
          Entry dumpEntry = (Entry)dump.queue.get(i);
          if (!entry.equals(dumpEntry)) {
            all = false;
            break;
          }
        }
        return all;
      }
    }
  }
  
  /**
   * Starts from the name's hash plus 31, then folds in each entry hash with a multiply-by-31 step.
   */
  public int hashCode() {
    int hash = name.hashCode();
    hash = 31 + hash;
    for(int i = 0; i<queue.size();i++) {
      Entry entry = (Entry)queue.get(i);
      hash = 31 * hash + entry.hashCode();
    }
    return hash;
  }
  
  /**
   * One queue position: a type among CC, QE and VL plus a value that may be null.
   */
  public static class Entry {
    
    private static final XName XNAME_TYPE = XDOMFactory.getXName("type");

    private int type;
    private Object value;
    
    public Entry(int _type,Object _value) {
      // Rejecting other types here also covers Entry.fromXML, which passes any parsed integer
      // through this constructor.
      if (_type != CC && _type != QE && _type != VL){
        throw new IllegalArgumentException("Illegal type:" + _type);
      }
      type = _type;
      value = _value;
    }
    
    public static Entry fromXML(XElement elem) {
      if(elem.getXName().equals(XNAME_ENTRY)) {
        String typeString = elem.getAttributeValue(XNAME_TYPE);
        if (typeString == null) {
          throw new IllegalArgumentException("Cannot read entry. "+XNAME_TYPE+ "attribute not found.");        
        }
        // A non-numeric type attribute throws NumberFormatException.
        int type = Integer.parseInt(typeString);
        String nullAttr = elem.getAttributeValue(XNAME_NULL);      
        String value = elem.getText();
        // The mere presence of the null attribute, whatever its text, forces a null value, so a
        // null written by toXML reads back as null.
        if (nullAttr != null) {
          value = null;
        }
        return new Entry(type,value);
      }
      else {
        throw new IllegalArgumentException("Cannot read entry. Illegal name of element. Must be "+XNAME_ENTRY+", but "+elem.getName()+" found.");
      }
    }
    
    public int getType() {
      return type;
    }
    
    public Object getValue() {
      return value;
    }
    
    public XElement toXML() {
      XElement entryElement = new XElement(XNAME_ENTRY);
      entryElement.add(new XAttribute(XNAME_TYPE, Integer.toString(type)));
      if (value == null) {
        entryElement.add(new XAttribute(XNAME_NULL, "true"));
      }
      else {
        // Non-null values are written as their toString text, so a non-String value reads back
        // from XML as a String.
        entryElement.add(value.toString());
      }
      return entryElement;
    }
    
    public boolean equals(Object obj) {
      if ((obj == null) || (!(obj instanceof Entry))) {
        return false;
      }
      Entry entry = (Entry)obj;
      if (type != entry.type) {
        return false;
      }
      else {
        // Exactly one null value means unequal; both null or equal by equals means equal.
        if ((value == null && entry.value != null) || (value != null && entry.value == null)){
          return false;
        }
        else if ((value == null && entry.value == null) || (entry.value.equals(value))) {
          return true;
        }
        else {
          return false;
        }
      }
    }
    
    /**
     * Example: type VL (3) with a null value gives (31 + 3) * 31 + 0 = 1054.
     */
    public int hashCode() {
      int hash = type;
      hash = 31 + hash;
      hash = 31 * hash + (value == null ? 0 : value.hashCode());
      return hash;
    }
  }
}
