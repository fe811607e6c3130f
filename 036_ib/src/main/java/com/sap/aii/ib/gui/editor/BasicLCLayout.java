/*
 * Describes where an editor's header components sit in two table layouts: the expanded one, chosen
 * by layout type 2, and the collapsed one, used for any other type. The constructor fills
 * per-layout maps from component name to label and field constraints, all on row 0. Each query
 * method picks the map for the layout type and looks up the name, so a name absent from a map
 * counts as not displayed. Layout managers are built anew on each request. Extra labels go in
 * column 0 and extra fields in column 1, at a count added to protected row offsets that start at
 * 0.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.LayoutManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BasicLCLayout implements ILCLayout {

	/**
	 * Number of columns minus one for the large layout.
	 */
        protected static final int largeLayoutNumberOfColumnsMinusOne = getLargeLayoutManager().getNumberOfColumns() - 1;

        /**
         * Package-visible and static because the class constant for the column count is computed
         * from it during class initialization; each call returns a new manager, so callers never
         * share one instance.
         */
        static TableLayout2 getLargeLayoutManager() {
            TableLayout2 rval 
                = new TableLayout2(
                                   new int[] { 
                                       0,
                                       400,
                                       0,
                                       150,
                                       -30,
                                       -60
                                   },
                                   UILayoutSettings.getTableLayoutRowHeight(),
                                   UILayoutSettings.getHGapRelatedComps(),
                                   UILayoutSettings.getVGapRelatedComps(),
                                   UILayoutSettings.getTableLayoutMarginX(),
                                   UILayoutSettings.getTableLayoutMarginX()
                                   );
 
            return rval;
        }

	/**
	 * Collapsed variant with four column entries instead of six, built with the same row height,
	 * gaps and margins as the large one.
	 */
	private static TableLayout2 getSmallLayoutManager() {
    	    TableLayout2 rval 
    		= new TableLayout2(
    		        new int[] { 
				0,
				400,
				100,
				-30
                   	},
                   	UILayoutSettings.getTableLayoutRowHeight(),
                   	UILayoutSettings.getHGapRelatedComps(),
                   	UILayoutSettings.getVGapRelatedComps(),
                   	UILayoutSettings.getTableLayoutMarginX(),
                   	UILayoutSettings.getTableLayoutMarginX()
                   );
 
		return rval;
    	}

	/**
	 * Keyed by component name. In each pair, the small map serves every layout type other than 2
	 * and the large map serves type 2. The text maps stay empty in this class, so alternate label
	 * text exists only where a subclass adds it.
	 */
	protected final Map<String, TableLayoutConstraints> smallLayoutLabel  = new HashMap<String, TableLayoutConstraints>();
        protected final Map<String, TableLayoutConstraints> largeLayoutLabel  = new HashMap<String, TableLayoutConstraints>();
        protected final Map<String, BabelMessage>           smallLayoutText   = new HashMap<String, BabelMessage>();
        protected final Map<String, BabelMessage>           largeLayoutText   = new HashMap<String, BabelMessage>();
        protected final Map<String, TableLayoutConstraints> smallLayoutField  = new HashMap<String, TableLayoutConstraints>();
        protected final Map<String, TableLayoutConstraints> largeLayoutField  = new HashMap<String, TableLayoutConstraints>();

    	/**
    	 * Constructs a new instance.
    	 */
    	protected BasicLCLayout() {
            TableLayoutConstraints titleTLC;

    		// large layout labels:
    		// ---------------------
                
    		titleTLC = new TableLayoutConstraints(0, 0);
    		// In the expanded layout the title label spans columns 0 and 1, and no titleComponent
    		// field is registered, so isFieldDisplayed(2, "titleComponent") is false.
    		titleTLC.setColSpan(2);
    		largeLayoutLabel.put("titleLabel",                       titleTLC);
                
    		// changeListStatus has a label in column 2 and its field in column 3 here, but in the
    		// collapsed layout it has only a field, in column 2.
    		largeLayoutLabel.put("changeListStatus",                 new TableLayoutConstraints(2, 0));
    		largeLayoutField.put("changeListStatus",                 new TableLayoutConstraints(3, 0));
                
    		// The two content-language entries are fields only; neither layout registers a label
    		// for them.
    		largeLayoutField.put("contentLanguage",                  new TableLayoutConstraints(4, 0));
    		largeLayoutField.put("contentLanguageBox",               new TableLayoutConstraints(5, 0));


    		// small layout labels:
    		// ---------------------

    		smallLayoutLabel.put("titleLabel",                       new TableLayoutConstraints(0, 0));


    		// The collapsed layout puts the title field right after its label in column 1, and the
    		// later fields sit one column left of their expanded positions (the language box moves
    		// from column 5 to column 4).
    		smallLayoutField.put("titleComponent",                   new TableLayoutConstraints(1, 0));
    		smallLayoutField.put("changeListStatus",                 new TableLayoutConstraints(2, 0));


    		smallLayoutField.put("contentLanguage",                  new TableLayoutConstraints(3, 0));
    		smallLayoutField.put("contentLanguageBox",               new TableLayoutConstraints(4, 0));

    	} // Constructor



    	/**
         * Retrieves the layout manager for the given layout type
         * (2 is the expanded layout, anything else the collapsed one).
    	 */
    	public LayoutManager getLayoutManager(int layoutType) {
    		// Any value other than 2, including 0 or a negative one, gives the collapsed manager.
    		return ((layoutType == 2)?
    	    		getLargeLayoutManager() : getSmallLayoutManager());
                    
    	} // getLayoutManager

    	/**
    	 * Returns null for a name not placed in the chosen layout. For example, (1,
    	 * "changeListStatus") yields column 2, row 0, while (1, "titleLabel") yields null because
    	 * that name is registered only as a label.
    	 */
    	public final Object getFieldLayoutConstraints(int layoutType, String component) {
    		return (layoutType == 2)?
    	                                                  largeLayoutField.get(component)
                                                    	: smallLayoutField.get(component);
    	} // getFieldLayoutConstraints

    	public final Object getLabelLayoutConstraints(int layoutType, String component) {
    		return (layoutType == 2)?
    	                                                  largeLayoutLabel.get(component)
    	                                                : smallLayoutLabel.get(component);
    	}

    	/**
    	 * Presence of the key alone decides, which matches the null result the constraints getters
    	 * give for absent names.
    	 */
    	public final boolean isFieldDisplayed(int layoutType, String component) {
    		return (layoutType == 2)?
    	                                                  largeLayoutField.containsKey(component)
    	                                                : smallLayoutField.containsKey(component);
    	}

    	public final boolean isLabelDisplayed(int layoutType, String component) {
    		return (layoutType == 2)?
    	                                                  largeLayoutLabel.containsKey(component)
    	                                                : smallLayoutLabel.containsKey(component);
    	}

    	public final boolean hasAlternateLabelText(int layoutType, String component) {
    		return (layoutType == 2)?
    	                                                  largeLayoutText.containsKey(component)
    	                                                : smallLayoutText.containsKey(component);
    	}

    	/**
    	 * Valid only when hasAlternateLabelText is true for the same arguments: the looked-up
    	 * message is dereferenced directly, so an absent key ends in a NullPointerException.
    	 */
    	public final String getLabelText(int layoutType, String component) {
    		return (layoutType == 2)?
    	                                                  largeLayoutText.get(component).toString()
    	                                                : smallLayoutText.get(component).toString();
    	}
    	
    	
    	/**
    	 * Indicates whether the caller should present the field right-justified.
    	 * 
    	 * @param component
    	 * @return <code>true</code> if the field should be right-justified,
    	 *         <code>false</code> if it should be left-justified (the default).
    	 */
    	public final boolean isFieldRightJustified(String component) {
    		// The layout type plays no part here; the name must equal one of these three
    		// upper-case strings exactly, and null gives false.
    		return
    			"NAMESPACE".equals(component)     ||
    			"FROMACTIONNS".equals(component)  ||
    			"TOACTIONNS".equals(component);
    	}

    	/**
    	 * Default implementation: no additional components.
    	 */
    	public Map getAdditionalComponents(int layoutType) {
    		// Returns the immutable empty map from Collections; subclasses override this to supply
    		// entries.
    		return Collections.EMPTY_MAP;
    	}
    	
    	// row offsets for additionally placed labels and fields
    	protected int expLastLabelRow = 0;
    	protected int expLastFieldRow = 0;
    	protected int colLastLabelRow = 0;
    	protected int colLastFieldRow = 0;

		/**
		 * Determines the table layout constraints for an additionally placed
		 * label.
		 * 
		 * @param layoutType
		 *            Current layout type (2 is the expanded layout).
		 * @param additionalLabelCount
		 *            The current number of additionally placed labels.
		 * 
		 * @return Table layout constraints for a label.
		 */
		public Object getAdditionalLabelLayoutConstraints(final int layoutType,
				final int additionalLabelCount) {

			Object rval = null;
			// Example: with expLastLabelRow at 3 and a count of 2, the expanded layout gets column
			// 0, row 5; the collapsed layout adds the count to colLastLabelRow instead. Unless a
			// subclass raises the offsets from 0, the first extra label shares row 0 with the
			// header.
			if (layoutType == 2)
				rval = new TableLayoutConstraints(0, expLastLabelRow
						+ additionalLabelCount);
			else
				rval = new TableLayoutConstraints(0, colLastLabelRow
						+ additionalLabelCount);

			return rval;
		}

		/**
		 * Determines the table layout constraints for an additionally placed
		 * field.
		 * 
		 * @param layoutType
		 *            Current layout type (2 is the expanded layout).
		 * @param additionalFieldCount
		 *            The current number of additionally placed fields.
		 * @return Table layout constraints for a field.
		 */
		public Object getAdditionalFieldLayoutConstraints(final int layoutType,
				final int additionalFieldCount) {

			TableLayoutConstraints rval = null;
			if (layoutType == 2)
			{
				rval = new TableLayoutConstraints(1, expLastFieldRow
						+ additionalFieldCount);
				// Only the expanded field is widened, spanning largeLayoutNumberOfColumnsMinusOne
				// columns from column 1; the collapsed field keeps the default span.
				rval.setColSpan(largeLayoutNumberOfColumnsMinusOne);
			} else
				rval = new TableLayoutConstraints(1, colLastFieldRow
						+ additionalFieldCount);

			return rval;
		}
} // class BasicLCLayout
