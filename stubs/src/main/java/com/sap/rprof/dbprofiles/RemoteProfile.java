// Stand-in for the exchange-profile library's profile object (outside code, not available).
// A profile is a list of sections, each holding named parameters, stored as XML text through an
// IProfileFactory:
//   <profile>
//     <section name="connections">
//       <parameter name="com.sap.aii.connect.repository.name" value="localhost"/>
//     </section>
//   </profile>
package com.sap.rprof.dbprofiles;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RemoteProfile {

  private static final String EL_PROFILE = "profile";
  private static final String EL_SECTION = "section";
  private static final String EL_PARAMETER = "parameter";
  private static final String AT_NAME = "name";
  private static final String AT_VALUE = "value";

  private final String applName;
  private final String fileName;
  private final IProfileFactory factory;
  private final IProfileLock lock;

  /** section name -> (parameter name -> value), in document order */
  private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

  private RemoteProfile(String applName, String fileName, IProfileFactory factory, IProfileLock lock) {
    this.applName = applName;
    this.fileName = fileName;
    this.factory = factory;
    this.lock = lock;
  }

  /** Reads a profile (read only: changes are kept in memory and never stored). */
  public static RemoteProfile getRemoteProfileFromFactory(String applName, String fileName, IProfileFactory factory)
      throws DBException {
    if (factory == null) {
      throw new DBException("no profile factory given for \"" + fileName + "\"");
    }
    RemoteProfile profile = new RemoteProfile(applName, fileName, factory, null);
    profile.parse(factory.newProfileAccess().getProfile(applName, fileName));
    return profile;
  }

  /**
   * Reads a profile to change it; {@link #releaseChanges()} stores it. With <code>lock</code> the
   * profile stays locked against other updates until then.
   */
  public static RemoteProfile getRemoteProfileFromFactoryForUpdate(String applName, String fileName,
      IProfileFactory factory, boolean lock) throws DBException {
    if (factory == null) {
      throw new DBException("no profile factory given for \"" + fileName + "\"");
    }
    IProfileLock profileLock = null;
    if (lock) {
      profileLock = factory.newProfileLock();
      profileLock.lock(applName, fileName);
    }
    RemoteProfile profile = new RemoteProfile(applName, fileName, factory, profileLock);
    try {
      profile.parse(factory.newProfileAccess().getProfile(applName, fileName));
    } catch (DBException e) {
      if (profileLock != null) {
        profileLock.unlock(applName, fileName);
      }
      throw e;
    }
    return profile;
  }

  private void parse(String xml) throws DBException {
    sections.clear();
    if (xml == null || xml.trim().length() == 0) {
      return;
    }
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      dbf.setExpandEntityReferences(false);
      DocumentBuilder builder = dbf.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(xml)));
      Element root = doc.getDocumentElement();
      if (!EL_PROFILE.equals(root.getNodeName())) {
        throw new DBException("\"" + fileName + "\" is no profile: root element is <" + root.getNodeName() + ">");
      }
      NodeList secs = root.getChildNodes();
      for (int i = 0; i < secs.getLength(); i++) {
        Node n = secs.item(i);
        if (n.getNodeType() != Node.ELEMENT_NODE || !EL_SECTION.equals(n.getNodeName())) {
          continue;
        }
        Element sec = (Element) n;
        Map<String, String> params = section(sec.getAttribute(AT_NAME), true);
        NodeList ps = sec.getChildNodes();
        for (int j = 0; j < ps.getLength(); j++) {
          Node p = ps.item(j);
          if (p.getNodeType() == Node.ELEMENT_NODE && EL_PARAMETER.equals(p.getNodeName())) {
            Element pe = (Element) p;
            params.put(pe.getAttribute(AT_NAME), pe.getAttribute(AT_VALUE));
          }
        }
      }
    } catch (DBException e) {
      throw e;
    } catch (Exception e) {
      throw new DBException("could not parse profile \"" + fileName + "\": " + e.getMessage(), e);
    }
  }

  private String toXml() throws DBException {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement(EL_PROFILE);
      doc.appendChild(root);
      for (Map.Entry<String, Map<String, String>> sec : sections.entrySet()) {
        Element se = doc.createElement(EL_SECTION);
        se.setAttribute(AT_NAME, sec.getKey());
        root.appendChild(se);
        for (Map.Entry<String, String> p : sec.getValue().entrySet()) {
          Element pe = doc.createElement(EL_PARAMETER);
          pe.setAttribute(AT_NAME, p.getKey());
          pe.setAttribute(AT_VALUE, p.getValue());
          se.appendChild(pe);
        }
      }
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      StringWriter w = new StringWriter();
      t.transform(new DOMSource(doc), new StreamResult(w));
      return w.toString();
    } catch (Exception e) {
      throw new DBException("could not write profile \"" + fileName + "\"", e);
    }
  }

  private Map<String, String> section(String name, boolean create) {
    Map<String, String> params = sections.get(name);
    if (params == null && create) {
      params = new LinkedHashMap<String, String>();
      sections.put(name, params);
    }
    return params;
  }

  /** @return the names of all sections holding the parameter (empty if none) */
  public String[] findParameter(String name) {
    ArrayList<String> found = new ArrayList<String>();
    for (Map.Entry<String, Map<String, String>> sec : sections.entrySet()) {
      if (sec.getValue().containsKey(name)) {
        found.add(sec.getKey());
      }
    }
    return found.toArray(new String[found.size()]);
  }

  /** @return the value, or null if the section has no such parameter */
  public String getParameter(String section, String name) {
    Map<String, String> params = section(section, false);
    return params == null ? null : params.get(name);
  }

  public void setParameter(String section, String name, String value) throws XiAccessException {
    if (name == null || value == null) {
      throw new XiAccessException("parameter name and value must not be null");
    }
    section(section, true).put(name, value);
  }

  public void deleteParameter(String section, String name) throws XiAccessException {
    Map<String, String> params = section(section, false);
    if (params != null) {
      params.remove(name);
    }
  }

  /** @return entries <code>{section, name, value}</code> of all sections */
  public ArrayList listContent() {
    ArrayList result = new ArrayList();
    for (Map.Entry<String, Map<String, String>> sec : sections.entrySet()) {
      for (Map.Entry<String, String> p : sec.getValue().entrySet()) {
        result.add(new String[] {sec.getKey(), p.getKey(), p.getValue()});
      }
    }
    return result;
  }

  /** @return entries <code>{name, value}</code> of the section, or null if there is no such section */
  public ArrayList listSection(String section) {
    Map<String, String> params = section(section, false);
    if (params == null) {
      return null;
    }
    ArrayList result = new ArrayList();
    for (Map.Entry<String, String> p : params.entrySet()) {
      result.add(new String[] {p.getKey(), p.getValue()});
    }
    return result;
  }

  /** Adds the parameters of the other profile that this profile does not hold yet. */
  public void mergeContent(RemoteProfile other) throws XiAccessException {
    Iterator it = other.listContent().iterator();
    while (it.hasNext()) {
      String[] entry = (String[]) it.next();
      if (getParameter(entry[0], entry[1]) == null) {
        setParameter(entry[0], entry[1], entry[2]);
      }
    }
  }

  /**
   * Moves password parameters to a secure store. This stand-in has no separate secure store: the
   * parameters stay in the profile.
   */
  public void migratePwdParameters() throws DBException {
    // nothing to move
  }

  /** Stores the changes and releases the update lock. */
  public void releaseChanges() throws DBException {
    try {
      factory.newProfileAccess().setProfile(applName, fileName, toXml());
    } finally {
      if (lock != null) {
        lock.unlock(applName, fileName);
      }
    }
  }
}
