package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.AbstractPropertyBehaviour;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.Expression;

import java.util.Iterator;

/**
 * Provides the initial value for the #defaultXPath# property of a correlation
 * property. If there exists a message property for the same message type, the
 * XPATH expression of this message property is copied.
 */
public class BpPropBehaviourDefaultXPath extends AbstractPropertyBehaviour {

    private static final long serialVersionUID = 42L;
    private Property msgProp;
    private BpCorrelation crl;
    public static String ID = BpPropBehaviourDefaultXPath.class.getName();

    public BpPropBehaviourDefaultXPath(Property msgProp, BpCorrelation crl) {
        this.msgProp = msgProp;
        this.crl = crl;
    }

    /**
     * Registers no listeners; the default value is calculated in update().
     */
    public void init() {}

    public void cleanup() {}

    /**
     * If the value property is not yet initialized, the opeing message property
     * and the host correlation property are looked up. If they exist, the
     * XPATH expression is taken over.
     *
     * Note that if the user has cleared the value property
     * explicitly, the value is reset to the default again.
     */
    public void update() {

        // Only an uninitialized value is filled in, so an expression the user has set is never
        // overwritten here.
        if(!owner.isInitial()) return;
        if (crl == null) return; // value property cannot be used w/o host crl
        if (msgProp == null || msgProp.isInitial()) return;

        Object value = owner.getValue();
        // The owner value supplies the reference container for the copied expression, so a
        // non-Expression value leaves the property unchanged.
        if (value == null || !(value instanceof Expression)) return;

        Container refCont = ((Expression)value).getRefContainer();

        Expression expr = null;
        try {
            XiReference xiRefMsg = null;
            XiReference xiRefCrl = null;

            //
            // find the corresponding property set in the correlation and the host
            // property in the set (belong both to the same message type)
            //
            expr = (Expression)msgProp.getValue();
            // The base element of the message property names the element the copied expression is
            // renamed to and carries the message type used for matching.
            ContainerElement elem = expr.getBaseElement();
            String baseElemName = elem.getUniqueName();
            xiRefMsg = (XiReference)elem.getType();
            if (xiRefMsg == null) return; // leave until message type is specified

            // Scans every property set of the correlation; a later matching set with a non-initial
            // expression replaces an earlier match, so the last match wins.
            Iterator it = crl.getProperties();
            Property prop = null;
            expr = null;
            while (it.hasNext()) {
                Object obj = it.next();
                if (!(obj instanceof PropertySet)) continue;
                PropertySet propSet = (PropertySet)obj;
                if (!(propSet.getValue() instanceof XiReference)) continue;
                xiRefCrl = (XiReference)propSet.getValue();
                if (!xiRefMsg.equalsKeyAndContext(xiRefCrl)) continue;

                // The host property is looked up under the owner's own name, so the owner must
                // share its name with the property in the correlation set.
                prop = propSet.getProperty(owner.getName());
                expr = (Expression)prop.getValue();
                // An initial expression in a matching set counts as no match and clears any
                // earlier candidate.
                if (expr.isInitial()) {
                    prop = null;
                    expr = null;
                    continue;
                }

                // A fresh copy is built from the definition so the correlation's expression is not
                // changed by the container and rename steps below.
                expr = Expression.createFromExpressionDef(expr.getExpressionDef());
                expr.setRefContainer(refCont);
                expr.renameBaseElement(baseElemName);
            }
        }
        catch (Exception ex) {}

        // Any exception during the lookup leaves expr as it was; a partly built copy may still be
        // set here.
        if (expr != null) owner.setValue(expr);
    }

    /**
     * Returns the host crl instance of the receiver message property.
     * @return    BpCorrelation
     */
    private BpCorrelation getCorrelation() {
        // Each missing link yields null: the parent value must be the correlation name and the
        // listener must be a step.
        if (owner == null) return null;
        if (owner.getParent() == null) return null;
        Object o = owner.getParent().getValue();
        if (o == null || !(o instanceof String)) return null;
        String name = (String)o;

        BpModellingElement mod = (BpModellingElement)owner.getListener();
        if (mod == null || !(mod instanceof BpStepType)) return null;
        BpStepType step = (BpStepType)mod;

        return step.getCorrelation(name);
    }
}
