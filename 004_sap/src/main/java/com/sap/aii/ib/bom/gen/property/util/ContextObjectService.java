package com.sap.aii.ib.bom.gen.property.util;

import com.sap.aii.ib.bom.condition.ContextObjectUtils;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Refreshes context-object expressions from the context objects of the message interface that
 * their base element refers to. The context objects read per interface are kept until
 * {@link #flush()}.
 */
public class ContextObjectService {

	private static final Logger logger = Logger.getLogger(ContextObjectService.class.getName());

	/**
	 * One ContextObjectUtils per interface reference is kept and reused until flush, so changes to
	 * an interface are not seen before then.
	 */
	private final Map<XiReference, ContextObjectUtils> utils = new HashMap<XiReference, ContextObjectUtils>();

	/** True when the expression names an application context object. */
	public static boolean isContextObject(Expression expr) {
		// A null expression gives false.
		return expr != null && expr.isContexObject();
	}

	/**
	 * Sets the XPath, data type and multi-line flag of the expression's extractor from the
	 * context object of the same name and namespace; failures are logged.
	 */
	public void refreshContextObject(Expression expr) {
		try {
			ContainerElement base = expr.getBaseElement();
			// An expression with no base element, or whose base type is not an XiReference, is
			// left as it is.
			if (base == null || !(base.getType() instanceof XiReference)) {
				return;
			}
			XiReference ref = (XiReference) base.getType();
			ContextObjectUtils util = utils.get(ref);
			if (util == null) {
				util = new ContextObjectUtils(ref, base.getOwner().getNamespaceMap());
				utils.put(ref, util);
			}
			util.addXPathCO(expr.getExtractor());
		} catch (BaseException e) {
			// The failure is only logged, so the caller goes on with the other expressions.
			logger.error("refreshContextObject() ", e);
		}
	}

	/** Forgets the context objects read so far. */
	public void flush() {
		utils.clear();
	}
}
