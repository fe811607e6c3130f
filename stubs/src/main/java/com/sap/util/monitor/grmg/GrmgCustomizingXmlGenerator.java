// Stand-in for the availability-monitoring (GRMG) customizing library: writes the customizing
// file that the monitoring infrastructure uploads (<customizing><control/><scenarios/>).
package com.sap.util.monitor.grmg;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class GrmgCustomizingXmlGenerator {

  private GrmgCustomizingXmlGenerator() {
  }

  /** Writes the customizing to dir/file, creating the folder; fails with an IllegalStateException. */
  public static void createCustomizingXml(String dir, String file, GrmgCustomizing cust) {
    try {
      Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = (Element) d.appendChild(d.createElement("customizing"));
      Element control = add(d, root, "control", null);
      add(d, control, "grmgruns", cust.runs ? "X" : "");
      Element scenarios = add(d, root, "scenarios", null);
      for (GrmgScenario s : cust.scenarios) {
        Element se = add(d, scenarios, "scenario", null);
        add(d, se, "scenname", s.name);
        add(d, se, "scenversion", s.version);
        add(d, se, "sceninst", s.instance);
        add(d, se, "scentype", s.type);
        add(d, se, "scenstarturl", s.startUrl);
        add(d, se, "scenstartmod", s.startMode);
        Element texts = add(d, se, "scentexts", null);
        for (GrmgText t : s.texts) {
          Element te = add(d, texts, "scentext", null);
          add(d, te, "scenlangu", t.getLanguage());
          add(d, te, "scendesc", t.getDescription());
        }
        Element comps = add(d, se, "components", null);
        for (GrmgComponent c : s.components) {
          Element ce = add(d, comps, "component", null);
          add(d, ce, "compname", c.getName());
          add(d, ce, "compversion", c.getVersion());
          add(d, ce, "comptype", c.getType());
          Element props = add(d, ce, "properties", null);
          for (GrmgProperty p : c.properties) {
            Element pe = add(d, props, "property", null);
            add(d, pe, "propname", p.getName());
            add(d, pe, "propvalue", p.getValue());
          }
        }
      }
      File out = new File(dir, file);
      out.getParentFile().mkdirs();
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      t.transform(new DOMSource(d), new StreamResult(out));
    } catch (Exception e) {
      throw new IllegalStateException("GRMG customizing " + file + " not written to " + dir + ": " + e.getMessage(), e);
    }
  }

  private static Element add(Document d, Element parent, String name, String text) {
    Element e = (Element) parent.appendChild(d.createElement(name));
    if (text != null) {
      e.setTextContent(text);
    }
    return e;
  }
}
