package com.sap.aii.ib.gui.condition;

import com.sap.aii.ib.bom.bpm.BpCondition;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.filter.ContainerDefaultsFilters;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.ib.gui.extractor.ExtractorDialog;
import com.sap.aii.ib.gui.extractor.ExtractorXL;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BPMComponentEditorDialogs {

	/*
	 * Initialize the logger.
	 */
	private static Logger m_logger = Logger.getLogger(BPMComponentEditorDialogs.class.getName());

	/**
	 * Starts the extractor editor.
	 * 
	 * @param context
	 * @param defaultExpression
	 * @param display_only
	 * @return the modified Expression or the default expression if no change is made
	 * 
	 */
	public static Expression startExpressionEditor(IExecutionContext context, Expression defaultExpression, boolean display_only) {
		// Set when any offered element is multiline. It decides whether integer index elements are
		// added after the element list is built.
		boolean indexFlag = false;

		Expression.BpExprEditorConstraints cons = null;
		// extract the container and the constraints
		if (defaultExpression != null) {
			cons = defaultExpression.getEditorConstraints();
		}
		// With no default expression there is no container, so the editor opens without container
		// elements, on an empty namespace mapping.
		Container cont = (defaultExpression != null) ? defaultExpression.getRefContainer() : null;
		NamespaceMapping map = (cont != null) ? cont.getNamespaceMap() : new NamespaceMapping();

		// set up the extractor editor's parameters
		com.sap.aii.ib.gui.extractor.ExtractorContext ccontext = new ExtractorContext(1, null, null, map);

		// The value 13 is passed through unchanged. startConditionEditor passes the same value.
		ccontext.setContextObjectFlags(13);

		// add the container elements
		if (cont != null) {

			Iterator it;
			// if no edit constraints object was found, use all container elements
			if (cons == null) {

				it = cont.getIterator();
			}
			else {
				
				// get filtered element set from ContainerDefaultFilter
				List<ContainerElement> elements = new ArrayList<ContainerElement>();
				
				// use message container elements
				if (cons.allowMessages) {

					// The second argument is true when only local elements may be used, because it
					// is passed as the negation of allowNonLocal.
					elements.addAll(new ContainerDefaultsFilters("OCATEGORY", 
															"DXILINK", 
															true).getFilteredElementList(cont, ! cons.allowNonLocal));
					
					// loop to check for multiline message types
					it = elements.iterator();
					// This pre-scan only sets indexFlag. The loop further down walks the same
					// elements again and would set the flag anyway.
					while (it.hasNext()) {

						if ( ((ContainerElement)it.next()).isMultiline() ) {
							indexFlag = true;
						}
					}
				}
				
				// use extended category container elements
				if (cons.allowExtendedCategories) {
				
					Set categories = new HashSet();
					// A null or empty required category means all four default extended categories
					// are offered. Otherwise only the required one is.
					if (cons.requiredExtendedCategory == null || "".equals(cons.requiredExtendedCategory)) {
						categories.add("DRECEIVER");
						categories.add("DAGENT");
						categories.add("DCOMCHAN");
						categories.add("DSUBPROC");
					}
					else {
						categories.add(cons.requiredExtendedCategory);
					}
					
					Iterator tmp = categories.iterator();
					while (tmp.hasNext()) {
						
						String cat = (String)tmp.next();
						elements.addAll(new ContainerDefaultsFilters("OCATEGORY", cat, true)
															.getFilteredElementList(cont, ! cons.allowNonLocal));
					}
				}
				
				// use simple type container elements
				if (cons.allowSimpleTypes) {

					elements.addAll(new ContainerDefaultsFilters("OCATEGORY", 
																	"DXSDSIMP", 
																	true).getFilteredElementList(cont, ! cons.allowNonLocal));
				}

				// add the container elements to ccontext
				it = elements.iterator();
			}

			// add the container elements to ccontext
			while (it.hasNext()) {

				ContainerElement ce = (ContainerElement)it.next();
				ccontext.addContainerElement(ce);

				if (ce.isMultiline()) {
					indexFlag = true;
				}
			}

			// Multiline elements need an index, so non-multiline xsd:integer simple types are
			// registered as index candidates.
			if (indexFlag) {

				// loop to add a non multiline integer (the xsd:integer within the simpleTypes for indexed multilines)

				List<ContainerElement> indexElements = new ArrayList<ContainerElement>();
				// When there are no constraints, cons != null is false, so the local-only
				// restriction is off.
				indexElements.addAll(new ContainerDefaultsFilters("OCATEGORY", 
																	"DXSDSIMP", 
																	true).getFilteredElementList(cont, cons != null && ! cons.allowNonLocal));

				// get list of simple types to filter
				Iterator<ContainerElement> itIndexCEs = indexElements.iterator();
				ContainerElement ceInt = null;

				// loop over simple types
				while (itIndexCEs.hasNext()) {

					ceInt = itIndexCEs.next();

					// index must be an xsd:integer
					if ( ! ceInt.isMultiline() && "xsd:integer".equals(ceInt.getType())) {

						ccontext.addIndexContainerElement(ceInt);
					}
				}		

				indexElements = null;
			}
			indexFlag = false;
		}

		// set the show panel flags
		if (cons != null) {
			// show panel flags based on constraints
			int flags = 0;
			// Panel flags are summed bits: 1 for constants, 2 plus 4 for multilevel, and 8 for
			// index. For example, constants plus index gives 9, and all allowed gives 15, the same
			// value used when there are no constraints.
			if (cons.allowConstants) {
				flags += 1;
			}
			if (cons.allowMultilevel) {
				flags += 4;
				flags += 2;
			}
			if (cons.allowIndex) {
				flags += 8;
			}
			ccontext.setShowPanelFlags(flags);
		}
		else {
			// show all panel
			ccontext.setShowPanelFlags(15);
		}

		// get the instance of the extractor dialog
		ExtractorDialog exprDlg = ExtractorDialogExtn.getInstance(context, ccontext);
		// An extractor that cannot be loaded is only logged. The dialog still opens, just without
		// a preset.
		try {
			// check if extractor is present i.e., if this is a modify
			if (defaultExpression != null && defaultExpression.getExtractor() != null) {

				exprDlg.setExtractor(defaultExpression.getExtractor());
			}
		}
		catch (Exception e) {
			m_logger.error("startExpressionEditor(): Invalid default expression", e);
		}
		// set if it is editable
		exprDlg.setEditable(!display_only);
		exprDlg.show();

		// A result of 0 means confirmed. Any other value, including 4 for a closed window, returns
		// the default expression unchanged.
		if (exprDlg.getResult() == 0) {

			// get the resultant expression
			try {
				ExtractorXL extrXL = null;
				Expression newExpression;
				try {

					extrXL = exprDlg.getResultExtractorXL();
					// If building the result fails with a runtime exception, the default is
					// returned and nothing is written back to the container.
					newExpression = new Expression(extrXL.getExtractor(), cont);
				}
				catch (RuntimeException e) {
					return defaultExpression;
				}

				if (cons != null) {
					newExpression.setEditorConstraints(cons);
				}
				// update the map in the container
				if (cont != null) {
					// The container's namespace map is replaced only on confirm, after the new
					// expression has been built.
					cont.setNamespaceMap(extrXL.getNamespaceMap());
				}
				// When a default exists, its constraints are set last, so they win over those set
				// a few lines earlier.
				if (defaultExpression != null) {
					newExpression.setEditorConstraints(defaultExpression.getEditorConstraints());
				}

				return newExpression;
			}
			catch (ExpressionException e) {
				m_logger.error("startExpressionEditor(): Invalid result expression", e);
				return defaultExpression;
			}
		}
		else {
			return defaultExpression;
		}
	}

	/**
	 * Starts the condition editor.
	 * 
	 * @param context
	 * @param cont         (Container on which the Condition is based)
	 * @param cond         (Default Condition which opens when the dialog box is initiated)
	 * @param display_only (true if the Condition should not be editable)
	 * @return             (the new Condition, or the default Condition if the dialog was not confirmed)
	 * 
	 */
	public static BpCondition startConditionEditor(IExecutionContext context, Container cont, BpCondition cond, boolean display_only) {
        // Set up the extractor context from the Container
		NamespaceMapping map = (cont != null) ? cont.getNamespaceMap() : new NamespaceMapping();
		// Unlike the expression editor, all container elements are always offered here, with no
		// constraint filtering.
		ExtractorContext ccontext = new ExtractorContext(1, null, null, map);
		ccontext.setContextObjectFlags(13);
		if (cont != null) {
			Iterator it = cont.getIterator();
			while (it.hasNext()) {
				ContainerElement nextElement = (ContainerElement) it.next();
				ccontext.addContainerElement(nextElement);
			}
		}
		// Open a Condition Editor Dialog Box
		ConditionEditorDialog condEditDlg = new ConditionEditorDialog(context, ccontext);
		/*
		 * We always pass the default Condition to our Condition Editor Dialog.
		 */
		condEditDlg.setCondition(cond.getCondition());
		condEditDlg.setEditable(!display_only);

		condEditDlg.show();
		// On confirm the container's namespace map is overwritten, and a new condition is built on
		// the same container.
		if (condEditDlg.getResult() == 0) {

			// update the map in the container
			if (cont != null) {
				cont.setNamespaceMap(condEditDlg.getExtractorContext().getNamespaceMapping());
			}

			return new BpCondition(condEditDlg.getCondition(), cont);
		}
		return cond;// return the default condition
	}

	/**
	 * The dialog listens to its own window events, so that closing the window with the frame
	 * reports cancel instead of the base result.
	 */
	private static class ExtractorDialogExtn extends ExtractorDialog implements WindowListener {
		private static final long	serialVersionUID	= 1L;
		public int			result_extn			= 0;

		private ExtractorDialogExtn(IExecutionContext executionContext, ExtractorContext extrContext) {
			super(executionContext, extrContext);
		}

		public static ExtractorDialogExtn getInstance(IExecutionContext executionContext, ExtractorContext extrContext) {

			ExtractorDialogExtn instanceExtn = new ExtractorDialogExtn(executionContext, extrContext);
			instanceExtn.addWindowListener(instanceExtn);
			return instanceExtn;
		}

		/**
		 * A non-zero value set by windowClosing takes precedence over the base dialog's result.
		 */
		public int getResult() {
			if (result_extn != 0) {
				return result_extn;
			}
			return super.getResult();
		}

		public void windowOpened(WindowEvent e) {
		}

		// closing the window counts as cancel
		public void windowClosing(WindowEvent e) {
			if (e.getID() == WindowEvent.WINDOW_CLOSING) {
				result_extn = 4;
			}
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
		}
	}
}
