/*
 * Checks XML Schema import nodes in three ways: the schemaLocation through a shared checker, the
 * namespace attribute's anyURI form, and how the import namespace relates to the target namespace
 * of the enclosing schema. A malformed namespace is only a warning, while namespace-relation
 * problems are errors.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

class XsdCheckedImport
extends XsdSingleCheckers.CommonDateChecker {
  XsdCheckedImport() {
    super();
    addChecker(new XsdSingleCheckers.SchemaLocationChecker());
    addChecker(new NamespaceChecker());
    addChecker(new NamespacesRelationChecker());
  }
  
  private class NamespaceChecker
  extends SingleChecker {
    protected void runCheck (Object node) throws ResourceException {
      if (!(node instanceof XsdImport)) {
        return;
      }
      // An empty namespace skips the format test; NamespacesRelationChecker handles that case.
      if (((XsdImport) node).getNamespaceUri().equals("")) {
        return;
      }
      if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(
            ((XsdImport) node).getNamespaceUri(), "anyURI")) {
        addMessage(StandardMessagesProvider.
            getWrongAttributeValueForTypeMessage("namespace",
                ((XsdImport) node).getNamespaceUri(), "anyURI",
                XsdHelper.getNodePath((XsdNode) node)), 
                Level.WARNING);
      }
    }   
  }
  
  private static final String IMPORT_NS_MUST_NOT_MATCH
    = "IMPORT_NS_MUST_NOT_MATCH";
  private static final String SCHEMA_MUST_HAVE_TNS_IMP
    = "SCHEMA_MUST_HAVE_TNS_IMP";

  private class NamespacesRelationChecker
  extends SingleChecker {
    protected void runCheck (Object node) throws ResourceException {
      if (!(node instanceof XsdImport)) {
        return;
      }
      String ns = ((XsdImport) node).getNamespaceUri();
      // Without a parent there is nothing to compare against. Below, the parent is cast to
      // XsdSchema, so it must be one, or a ClassCastException follows.
      if (((XsdImport) node).getParent() == null) {
        return;
      }
      if (!XsdCheckerHelper.isAttributeEmpty(ns)) {
        String tns = ((XsdSchema) 
            ((XsdImport) node).getParent()).getTargetNamespaceUri();
        // If the schema has no target namespace, any non-empty import namespace is accepted.
        if (XsdCheckerHelper.isAttributeEmpty(tns)) {
          return;
        }
        // For example, importing urn:a into a schema whose target namespace is also urn:a is
        // reported, because an import must bring in a different namespace.
        if (ns.equals(tns)) {
          addMessage(
            new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.IMPORT_NS_MUST_NOT_MATCH", 
                       ns, tns), Level.ERROR);
        }
      } else { //empty
        // An import without a namespace is allowed only when the enclosing schema has a target
        // namespace; otherwise an error is added.
        if (XsdCheckerHelper.isAttributeEmpty(((XsdSchema) ((XsdImport) node).getParent()).getTargetNamespaceUri())) {
          addMessage(
            new BabelMessage("com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.SCHEMA_MUST_HAVE_TNS_IMP"), 
                       Level.ERROR);
        }
      }
    }   
  }
}
