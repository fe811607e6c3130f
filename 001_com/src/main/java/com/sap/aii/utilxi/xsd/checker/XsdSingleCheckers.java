/*
 * Provides small validators for XML Schema model nodes. Each is a SingleChecker whose runCheck
 * first filters the incoming Object by type, returns silently for nodes it does not apply to, and
 * otherwise records a localized message with a severity through addMessage. Messages come either
 * from the shared StandardMessagesProvider or are built as BabelMessage objects whose key is RB
 * plus one of the constant suffixes below, usually with the node path from XsdHelper as the last
 * argument. CommonDateChecker combines the name, id, additional-attribute and duplicate-child
 * checks into one CompoundChecker. The checkers have no fields of their own; only the anyURILevel
 * severity is shared.
 */
package com.sap.aii.utilxi.xsd.checker;

import com.sap.aii.utilxi.check.api.CompoundChecker;
import com.sap.aii.utilxi.check.api.SingleChecker;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.IXsdLanguage;
import com.sap.aii.utilxi.xsd.api.IXsdOccurences;
import com.sap.aii.utilxi.xsd.api.IXsdReferable;
import com.sap.aii.utilxi.xsd.api.IXsdSource;
import com.sap.aii.utilxi.xsd.api.XsdAdditionalAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAll;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;
import com.sap.aii.utilxi.xsd.api.XsdExtension;
import com.sap.aii.utilxi.xsd.api.XsdExtensionRestriction;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSequence;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains static classes, extending {@link SingleChecker} class, which are used for checking Xsd objects.
 */

class XsdSingleCheckers {
    /**
     * Resource key prefix for BabelMessage keys, for example RB + NAME_STARTS_WITH_XML yields
     * "com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.NAME_STARTS_WITH_XML".
     */
    static final String RB = "com.sap.aii.utilxi.xsd.checker.rb_XsdChecker.";

      /**
       * Key suffixes appended to RB; the non-private ones can be reused by other classes in this
       * package, while the private ones are only used by checkers in this class.
       */
      static final String WRONG_ATTR_VALUE = "WRONG_ATTR_VALUE";
    private static final String BOTH_ATTRIBUTES_EMPTY = "BOTH_ATTRIBUTES_EMPTY";
    static final String MUTUAL_EXCLUS_ATTRIBUTES = "MUTUAL_EXCLUS_ATTRIBUTES";
    static final String MUTUAL_EXCLUS_ATTR_CONT = "MUTUAL_EXCLUS_ATTR_CONT";
    static final String MUTUAL_EXCLUS_CONT_ELEM = "MUTUAL_EXCLUS_CONT_ELEM";
    private static final String MIN_OCCURS_MORE_MAX = "MIN_OCCURS_MORE_MAX";
    static final String OBLIGATORY_CONTENT_ELEM = "OBLIGATORY_CONTENT_ELEM";
    static final String EMPTY_ELEMENT_CONTENT = "EMPTY_ELEMENT_CONTENT";
    static final String WRONG_CONTENT_ELEMENT = "WRONG_CONTENT_ELEMENT";
      static final String EMPTY_ELEMENT = "EMPTY_ELEMENT";
    private static final String DOUBLE_NAME_REF_CHILD = "DOUBLE_NAME_REF_CHILD";
    private static final String ATTRIBUTE_IS_NOT_ALLOWED = "ATTRIBUTE_IS_NOT_ALLOWED";
    private static final String NAME_STARTS_WITH_XML = "NAME_STARTS_WITH_XML";

    /**
     * Severity shared by SourceChecker and LanguageChecker, so malformed source and xml:lang
     * values are reported as warnings, while most other format checks here report ERROR.
     */
    private static Level anyURILevel = Level.WARNING;

    /**
     * Groups the four checks that each accept any XsdNode, so a caller can run name, id,
     * additional-attribute and duplicate-child validation with one checker.
     */
    static class CommonDateChecker extends CompoundChecker {
        CommonDateChecker() {
            super();
            addChecker(new NameChecker());
            addChecker(new IdChecker());
            addChecker(new AdditionalAttributesChecker());
            addChecker(new DublicatedElementsChecker());
        }
    }

    /**
     * Warns when a node name begins with "xml" in any letter case; reported as a warning, not an
     * error.
     */
    static class NameStartsWithXmlChecker extends SingleChecker {

        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;
            if (((XsdNode)node).getName()==null) return;
            // Names shorter than three characters cannot start with "xml", so they are skipped
            // before lower-casing, e.g. "xm" returns here.
            if (((XsdNode)node).getName().length()<3) return;//smallest possible name xml starts with
            // Lower-casing with the fixed English locale makes the test independent of the default
            // locale, so "XMLdata" and "XmlItem" are both flagged.
            if (!((XsdNode)node).getName().toLowerCase(Locale.ENGLISH).startsWith("xml")) return;
            addMessage(new BabelMessage(RB + NAME_STARTS_WITH_XML, XsdHelper.getNodePath((XsdNode)node)),
                    Level.WARNING);
        }
    }

    /**
     * Reports an ERROR when the node's name does not pass the helper's NCName test, e.g. "a:b"
     * contains a colon, which NCName forbids.
     */
    static class NameChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;
            if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(((XsdNode)node).getName(), "NCName"))  {
                addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("name", //$NON-NLS-N$
                        ((XsdNode)node).getName(), "NCName",XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }

    /**
     * Same pattern as NameChecker, but validates the id attribute against the ID type.
     */
    static class IdChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;
            if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(((XsdNode)node).getId(), "ID"))  {
                addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("id", //$NON-NLS-N$
                        ((XsdNode)node).getId(), "ID",XsdHelper.getNodePath((XsdNode)node)),
                         Level.ERROR);
            }
        }
    }


    /**
     * Validates every additional (foreign) attribute on the node; each failing attribute produces
     * its own message, so one node can yield several errors.
     */
    static class AdditionalAttributesChecker extends SingleChecker{
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;
            List attributes=((XsdNode)node).getAdditionalAttributes();
            XsdAdditionalAttribute attr;
            for (int i=0;i<attributes.size();i++) {
                attr=(XsdAdditionalAttribute)attributes.get(i);
                // The qualified name is rebuilt as prefix:localName so that the whole string can
                // be tested as a QName; the message reports it under the label "name".
                String qName=attr.getNamespacePrefix()+":"+attr.getLocalName();
                if (!XsdValidator.checkValueForType(null,"QName",qName))  {
                    addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("name", //$NON-NLS-N$
                            qName, "QName",XsdHelper.getNodePath((XsdNode)node)),
                            Level.ERROR);
                }
            }
        }
    }

    /**
     * Validates the ref attribute of referable nodes; the cast to XsdNode for the path assumes
     * every IXsdReferable handed in is also an XsdNode.
     */
    static class RefChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdReferable)) return;
            XName ref = ((IXsdReferable)node).getRef();
            if (ref==null)  return;

            // For refs into the XML Schema namespace only the local part is tested as an NCName,
            // while the message still shows the full QName; other refs are tested as a whole
            // QName.
            if ("http://www.w3.org/2001/XMLSchema".equals(ref.getUri())) {
                if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(ref.getName(), "NCName"))  {
                    addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("ref", //$NON-NLS-N$
                            ref.getQName(), "QName", XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
                    // Returning here keeps a single message per node; the else branch cannot also
                    // run.
                    return;
                }
            } else {if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(ref, "QName"))  {
                addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("ref", //$NON-NLS-N$
                        ref.getQName(), "QName", XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
			}
        }
    }

    /**
     * Reports an ERROR when a referable node has neither name nor ref, since at least one of them
     * must be given.
     */
    static class NameRefEmptyChecker extends SingleChecker {
    	
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdReferable)) return;
            // Both values go through isAttributeEmpty, so the meaning of "empty" is decided by
            // XsdCheckerHelper for both the XName ref and the String name.
            if (XsdCheckerHelper.isAttributeEmpty(((IXsdReferable)node).getRef())&&
                    XsdCheckerHelper.isAttributeEmpty(((XsdNode)node).getName())) {
                addMessage(new BabelMessage(RB + BOTH_ATTRIBUTES_EMPTY, "name", "ref",
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }

    }

    /**
     * Counterpart of NameRefEmptyChecker: an ERROR when name and ref are both set, as the two
     * attributes exclude each other.
     */
    static class NameRefRelationChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdReferable)) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((IXsdReferable)node).getRef())&&
                    !XsdCheckerHelper.isAttributeEmpty(((XsdNode)node).getName())) {
                addMessage(new BabelMessage(RB + MUTUAL_EXCLUS_ATTRIBUTES, "name", "ref",
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }

    }


    /**
     * The form attribute is rejected only on global elements and attributes; a local declaration,
     * or one without a form value, passes.
     */
    static class GlobalFormChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;
            if (((XsdElementAttribute)node).getFormValue()==null) return;
            if (!((XsdElementAttribute)node).isGlobal()) return;
            
            addMessage(new BabelMessage(RB + ATTRIBUTE_IS_NOT_ALLOWED, "form",
                    XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
        }

    }

    /**
     * An element or attribute may carry default or fixed but not both; both present gives
     * MUTUAL_EXCLUS_ATTRIBUTES with "default" and "fixed" as arguments.
     */
    static class DefaultFixedRelationChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((XsdElementAttribute)node).getDefault())&&
                        !XsdCheckerHelper.isAttributeEmpty(((XsdElementAttribute)node).getFixed())) {
                addMessage(new BabelMessage(RB + MUTUAL_EXCLUS_ATTRIBUTES, "default", "fixed",
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }

    }

    /**
     * Validates the type attribute as a QName; the message reads the QName from getGlobalTypeName,
     * so it is only built after the check has failed.
     */
    static class TypeChecker extends SingleChecker {
    	
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;

            if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(((XsdElementAttribute)node).getGlobalTypeName(),
                     "QName"))  {
                addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("type", //$NON-NLS-N$
                        ((XsdElementAttribute)node).getGlobalTypeName().
                                getQName(), "QName", XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }

    }

    /**
     * ref and form exclude each other: a non-empty ref combined with any non-null form value is an
     * ERROR.
     */
    static class RefFormRelationChecker extends SingleChecker {

        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;
            if (XsdCheckerHelper.isAttributeEmpty(((XsdElementAttribute)node).getRef())) return;
            if (((XsdElementAttribute)node).getFormValue()==null) return;

            addMessage(new BabelMessage(RB + MUTUAL_EXCLUS_ATTRIBUTES, "ref", "form",
                    XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);

        }

    }





    /**
     * ref and type exclude each other on the same element or attribute.
     */
    static class RefTypeRelationChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((XsdElementAttribute)node).getRef())&&
                    !XsdCheckerHelper.isAttributeEmpty(((XsdElementAttribute)node).getGlobalTypeName())) {
                addMessage(new BabelMessage(RB + MUTUAL_EXCLUS_ATTRIBUTES, "ref", "type",
                    XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }

    }

    /**
     * A ref combined with inline content is an ERROR; the message names the content by the tag of
     * the local type definition.
     */
    static class RefContentTypeRelationChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((XsdElementAttribute)node).getRef())&&
                    !XsdCheckerHelper.isContentEmpty((XsdNode)node)) {
                addMessage(new BabelMessage(RB + MUTUAL_EXCLUS_ATTR_CONT, "ref",
                        XsdHelper.getTagForNode(((XsdElementAttribute)node).getLocalTypeDef()),

                    XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }

    }

    /**
     * Like RefContentTypeRelationChecker but for a type attribute, and it tests isContentTypeEmpty
     * rather than isContentEmpty to decide whether an inline type is present.
     */
    static class TypeContentTypeRelationChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((XsdElementAttribute)node).getGlobalTypeName())&&
                    !XsdCheckerHelper.isContentTypeEmpty((XsdElementAttribute)node)) {
                addMessage(new BabelMessage(RB + MUTUAL_EXCLUS_ATTR_CONT, "type",
                        XsdHelper.getTagForNode(((XsdElementAttribute)node).getLocalTypeDef()),
                    XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }

    }




    /**
     * Validates the source attribute of documentation-like nodes as anyURI, at the shared
     * anyURILevel severity.
     */
    static class SourceChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdSource)) return;
            if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(((IXsdSource)node).getSource(),
                     "anyURI")) {
                addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("source", //$NON-NLS$
                        ((IXsdSource)node).getSource(), "anyURI",
                        XsdHelper.getNodePath((XsdNode)node)), anyURILevel);
            }
        }

    }

    /**
     * Validates xml:lang as the XML Schema language type; it also uses anyURILevel, so failures
     * are warnings as well.
     */
    static class LanguageChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdLanguage)) return;
            if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(((IXsdLanguage)node).getLanguage(),
                     "language")) {
                addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("xml:lang", //$NON-NLS$
                        ((IXsdLanguage)node).getLanguage(), "language",
                        XsdHelper.getNodePath((XsdNode)node)), anyURILevel);
            }
        }

    }

    /**
     * Checks minOccurs and maxOccurs; judging by the comparison below, a maxOccurs of -1 stands
     * for unbounded.
     */
    static class OccurencesChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdOccurences)) return;

            long minOccurs=((IXsdOccurences)node).getMinOccurs();
            long maxOccurs=((IXsdOccurences)node).getMaxOccurs();


            // An all compositor, or a group whose particle is an all, must have maxOccurs 1 and
            // minOccurs 0 or 1; every other particle only needs minOccurs not above maxOccurs.
            if ((node instanceof XsdAll)||
                    ((node instanceof XsdGroup)&&
                    (((XsdGroup)node).getParticle()!=null)&&
                    (((XsdGroup)node).getParticle() instanceof XsdAll))) {
                // For a group wrapping an all, the message path points at the inner all particle
                // rather than the group itself.
                XsdNode source=(XsdNode)node;
                if (node instanceof XsdGroup) {
                    if (((XsdGroup)node).getParticle()!=null) {
                        source=((XsdGroup)node).getParticle();
                    }
                }

                // Any maxOccurs other than 1 is reported, including -1, so an all with maxOccurs
                // unbounded gets a WRONG_ATTR_VALUE error.
                if (maxOccurs!=1) {
                    Object[] args=new Object[3];
                    args[0]=XsdHelper.getOccurence(maxOccurs);
                    args[1]="maxOccurs";
                    args[2]=XsdHelper.getNodePath(source);
                    addMessage(new BabelMessage(RB + WRONG_ATTR_VALUE, args), Level.ERROR);
                }
                // Values such as 2 fail here; both occurrence errors can be reported for the same
                // node.
                if ((minOccurs!=1)&&(minOccurs!=0)) {
                    Object[] args=new Object[3];
                    args[0]=XsdHelper.getOccurence(minOccurs);
                    args[1]="minOccurs";
                    args[2]=XsdHelper.getNodePath(source);
                    addMessage(new BabelMessage(RB + WRONG_ATTR_VALUE, args), Level.ERROR);
                }

            } else if (maxOccurs==-1) {//"unbounded"
                // An unbounded maximum can never be below minOccurs, so nothing more needs
                // comparing.
                return;
            } else if (minOccurs>maxOccurs) {
                // Example: minOccurs 3 with maxOccurs 2 reaches here and reports
                // MIN_OCCURS_MORE_MAX with "3", the formatted max and the path.
                Object[] args=new Object[3];
                args[0]=String.valueOf(minOccurs);
                args[1]=XsdHelper.getOccurence(maxOccurs);
                args[2]=XsdHelper.getNodePath((XsdNode)node);
                addMessage(new BabelMessage(RB + MIN_OCCURS_MORE_MAX, args),
                     Level.ERROR);
            }
        }

    }


    static class SchemaLocationChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
        }
    }


    /**
     * Root nodes (no parent) are skipped; every other global node must carry a non-empty name,
     * otherwise an obligatory-attribute ERROR is raised.
     */
    static class GlobalElementNameChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;
            if (((XsdNode)node).getParent()==null) return;
            if (!((XsdNode)node).isGlobal()) return;
            if (XsdCheckerHelper.isAttributeEmpty(((XsdNode)node).getName())) {
                addMessage(StandardMessagesProvider.getObligatoryAttributeMessage("name",
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }

    /**
     * Inverse rule for local nodes: a non-global node below a parent must not have a name, and the
     * offending value is quoted in the message.
     */
    static class LocalGroupNameChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;
            if (((XsdNode)node).getParent()==null) return;
            if (((XsdNode)node).isGlobal()) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((XsdNode)node).getName())) {
                addMessage(StandardMessagesProvider.getAttributeNotAllowedMessage("name",
                        ((XsdNode)node).getName(),
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }


    /**
     * A global referable node must not use ref; the ref QName is quoted in the message.
     */
    static class GlobalElementRefChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdReferable)) return;
            if (((XsdNode)node).getParent()==null) return;
            if (!((XsdNode)node).isGlobal()) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((IXsdReferable)node).getRef())) {
                addMessage(StandardMessagesProvider.getAttributeNotAllowedMessage("ref",
                        ((IXsdReferable)node).getRef().getQName(),
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }

    /**
     * A local referable node must use ref; an empty ref raises an obligatory-attribute ERROR.
     */
    static class LocalGroupRefChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof IXsdReferable)) return;
            if (((XsdNode)node).getParent()==null) return;
            if (((XsdNode)node).isGlobal()) return;
            if (XsdCheckerHelper.isAttributeEmpty(((IXsdReferable)node).getRef())) {
                addMessage(StandardMessagesProvider.getObligatoryAttributeMessage("ref",
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }


    /**
     * A local (anonymous) type definition must not be named; global and root types are skipped.
     */
    static class NonGlobalTypeNameChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdTypeDef)) return;
            if (((XsdNode)node).getParent()==null) return;
            if (((XsdNode)node).isGlobal()) return;
            if (!XsdCheckerHelper.isAttributeEmpty(((XsdNode)node).getName())) {
                addMessage(StandardMessagesProvider.getAttributeNotAllowedMessage("name",
                        ((XsdNode)node).getName(),
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }

    /**
     * An ERROR is raised only when both helper tests hold: the node has no content and
     * isAllowedRefEmpty is true for it.
     */
    static class EmptyContentChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;

            if (XsdCheckerHelper.isContentEmpty(((XsdNode)node))&&
                    XsdCheckerHelper.isAllowedRefEmpty((XsdNode)node)) {
                addMessage(new BabelMessage(RB + EMPTY_ELEMENT_CONTENT,
                       XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }

    /**
     * Decides only from node kinds and the first node's parent: true when the earlier node sits in
     * a sequence and both nodes are elements. The caller has already matched their keys, and a
     * true result suppresses the duplicate report.
     */
    private static final boolean sequenceElementsEqual(XsdNode elem1, XsdNode elem2) {
        if (!(elem1.getParent() instanceof XsdSequence)) return false;
        if (!(elem1 instanceof XsdElement)) return false;
        if (!(elem2 instanceof XsdElement)) return false;
        return true;
    }


    /**
     * Finds children of one node that share a name key or a ref key from XsdCheckerHelper. The
     * maps are local to each call, so duplicates are only detected among direct children of the
     * same parent.
     */
    private static class DublicatedElementsChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdNode)) return;
            Map<String, XsdNode> nameTitles = new HashMap<>();
            Map<String, XsdNode> refTitles = new HashMap<>();
            String nameTitle;
            String refTitle;
            XsdNode child;
            List children=((XsdNode)node).getChildren();


            for (int i=0;i<children.size();i++) {
                child=(XsdNode)children.get(i);
                // local elements are not checked for duplicates
                if (child instanceof XsdElement) if (!child.isGlobal()) continue;

                // A null key means the child contributes nothing to name detection; the first
                // child with a given key stays in the map, and every later one is compared with
                // it.
                nameTitle = XsdCheckerHelper.getNameTitleHashcode(child);
                if (nameTitle!=null) {
                    if (nameTitles.containsKey(nameTitle)) {
                        if (!sequenceElementsEqual(nameTitles.get(nameTitle), child)) {
                            Object[] args = new Object[4];
                            args[0]="name";
                            args[1]=child.getName();
                            args[2]=XsdHelper.getNodePath(child);
                            args[3]=XsdHelper.getNodePath((XsdNode)node);
                            addMessage(new BabelMessage(RB + DOUBLE_NAME_REF_CHILD, args), Level.ERROR);
                        }
                    } else nameTitles.put(nameTitle, child);
                }

                // Group children are left out of ref duplicate detection, so two group refs to the
                // same group produce no report here.
                refTitle=XsdCheckerHelper.getRefTitleHashcode(child);
                if ( (refTitle!=null)&&(!(child instanceof XsdGroup)) ) {
                    if (refTitles.containsKey(refTitle)) {
                        // A repeated key on a non-referable child is skipped, and continue also
                        // skips the put below, so the stored node stays unchanged.
                        if (!(child instanceof IXsdReferable)) continue;
                        if (sequenceElementsEqual(refTitles.get(refTitle), child)) continue;
                        Object[] args = new Object[4];
                        args[0]="ref" ;
                        args[1]=XsdHelper.getResolvedName(((IXsdReferable)child).getRef());
                        args[2]=XsdHelper.getNodePath(child);
                        args[3]=XsdHelper.getNodePath((XsdNode)node) ;
                        // Duplicate attribute-group refs are only warned about, while other
                        // duplicate refs are errors, e.g. two refs to the same global attribute in
                        // one complex type.
                        addMessage(new BabelMessage(RB + DOUBLE_NAME_REF_CHILD, args),
                                child instanceof XsdAttributeGroup ? Level.WARNING : Level.ERROR);
                    }
                    // Unlike the name map, the ref map is overwritten with the latest child, so
                    // later duplicates are compared with the most recent one.
                    refTitles.put(refTitle, child);
                }
            }
        }
    }



    /**
     * Validates the base attribute of an extension or restriction as a QName.
     */
    static class BaseChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdExtensionRestriction)) return;
            if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(((XsdExtensionRestriction)node).getBaseType(),
                     "QName"))  {
                addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage("base", //$NON-NLS-N$
                        ((XsdExtensionRestriction)node).getBaseType().
                                getQName(), "QName",XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }

    /**
     * An extension must name its base type; an empty base raises an obligatory-attribute ERROR.
     */
    static class ExtensionBaseChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdExtension)) return;
            if (XsdCheckerHelper.isAttributeEmpty(((XsdExtension)node).getBaseType()))  {
                addMessage(StandardMessagesProvider.getObligatoryAttributeMessage("base", //$NON-NLS-N$
                        XsdHelper.getNodePath((XsdNode)node)), Level.ERROR);
            }
        }
    }

    /**
     * Checks the default and then the fixed value against the declared type, each in its own call,
     * so both can report errors for one node.
     */
    static class DefaultAndFixedValuesChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;

            checkValue((XsdElementAttribute)node, ((XsdElementAttribute)node).getDefault(),"default");
            checkValue((XsdElementAttribute)node, ((XsdElementAttribute)node).getFixed(),"fixed");
        }

        /**
         * A null value is skipped. With a named type, the value is tested only when
         * XsdHelper.isBaseType accepts that name. With an inline type, its base type name and
         * restriction facets are passed to the validator. A node with neither gets no check.
         */
        private void checkValue(XsdElementAttribute node, String value,String kind) {
            if (value==null) return;
            String type;
            XName qn = node.getGlobalTypeName();
            if (qn!=null) {
                type=qn.getName();
                if (!XsdHelper.isBaseType(qn)) return;
                if (!XsdCheckerHelper.checkAttributeValueForTypeNullIsOK(value, type)) {
                    addMessage(StandardMessagesProvider.getWrongAttributeValueForTypeMessage(kind,
                        value, type, XsdHelper.getNodePath(node)), Level.ERROR);
                }
            }
            else if (node.getLocalTypeDef()!=null) {
                XsdTypeDef td=node.getLocalTypeDef();
                // The inline type's base type name must also satisfy isBaseType, otherwise
                // validation stops here.
                qn = td.getBaseTypeName();
                if (!XsdHelper.isBaseType(qn)) return;
                XsdRestriction restr=null;
                type = qn.getName();
                // Facets come from the restriction of either a simple or a complex inline type;
                // for other type definitions, or without a restriction, facets stays null.
                if (td instanceof XsdSimpleType) restr=((XsdSimpleType)td).getRestriction();
                else if (td instanceof XsdComplexType) restr=((XsdComplexType)td).getRestriction();

                Collection facets=null;
                if (restr!=null) facets=restr.getFacets();
                // testValueValidity returns a CheckMessage collection or null; each contained
                // message is added separately at ERROR level.
                CheckMessage ems= XsdValidator.testValueValidity(type,XsdHelper.getNodePath(node),
                        facets,false,value,false);
                if (ems!=null) {
                    for (int i=0;i<ems.size();i++) {
                        addMessage(ems.get(i), Level.ERROR);
                    }
                }
            }
        }

    }

    static class MutualExclusiveContentElemensChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
        }
        /**
         * Helper for subclasses that locate two content children which must not appear together;
         * if either is null nothing is reported, otherwise all three paths go into
         * MUTUAL_EXCLUS_CONT_ELEM.
         */
        protected void checkBothPresent(XsdNode node, XsdNode elem1, XsdNode elem2) {
            if ((elem1==null)||(elem2==null)) return;
            Object[] messageArgs = new Object[3];
            messageArgs[0]=XsdHelper.getNodePath(elem1);
            messageArgs[1]=XsdHelper.getNodePath(elem2);
            messageArgs[2]=XsdHelper.getNodePath(node);
            addMessage(new BabelMessage(RB + MUTUAL_EXCLUS_CONT_ELEM, messageArgs), Level.ERROR);
        }
    }

    /**
     * Flags an unprefixed type reference outside the XML Schema namespace in a schema with a
     * target namespace but no usable default namespace. Without a default namespace an unprefixed
     * QName belongs to no namespace, so it cannot refer to a type of the target namespace.
     */
    static class NamespaceTypeChecker extends SingleChecker {
        protected void runCheck(Object node) throws ResourceException {
            if (!(node instanceof XsdElementAttribute)) return;
            if (((XsdElementAttribute)node).getGlobalTypeName()==null) return;
            if (((XsdElementAttribute)node).getGlobalTypeName().equals("")) return;
            // A prefixed name is skipped because its namespace comes from the prefix binding
            // rather than the default namespace.
            if (   ( ((XsdElementAttribute)node).getGlobalTypeName().getPrefix()!=null)
                && (!((XsdElementAttribute)node).getGlobalTypeName().getPrefix().equals(""))    )
                return;
            if ("http://www.w3.org/2001/XMLSchema".equals(((XsdElementAttribute)node).getGlobalTypeName().getUri())) return;
            XsdSchema schema=((XsdNode)node).getSchema();
            if (schema==null) return;
            if ("".equals(schema.getTargetNamespaceUri())) return;
            // The default namespace is the one bound to the empty prefix; a missing binding, or
            // one with a null or empty URI, triggers the error.
            XNamespace defaultNS=schema.getNamespaceByPrefix("");
            if ((defaultNS==null)||(defaultNS.getUri()==null)||(defaultNS.getUri().equals(""))) {
                Object[] args = new Object[3];
                args[0] = ((XsdElementAttribute)node).getGlobalTypeName().getQName();
                args[1] = "type";
                args[2] = XsdHelper.getNodePath((XsdNode)node);
                addMessage(new BabelMessage(RB + WRONG_ATTR_VALUE, args), Level.ERROR);
            }

        }

    }



}
