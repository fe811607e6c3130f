/*
 * Renders the entries of the object-type chooser. Each XiTypeId is looked up as an XiItem and
 * shown either as a bold group heading or as an indented plain name. ListSeparator entries are
 * drawn as a JSeparator. IbDefaultListCellRenderer receives the computed string and returns a
 * JLabel, whose font is then set here.
 */
package com.sap.aii.ib.gui.search;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.misc.ListSeparator;
import com.sap.aii.ib.gui.xiitem.InternalXiItemServiceForTypeObjects;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.functor.api.TransformerFactory;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * Simple ListCellRenderer for searchable objects
 *
 */
public class ObjectChooserRenderer<FROM> extends IbDefaultListCellRenderer<FROM>
{
    private static TypeService typeService = TypeServiceProvider.getTypeService();
    /**
     * Shared service that resolves each type ID to the item used for its display text.
     */
    private static final XiItemService xis = XiItemServiceProvider.getXiItemService();
    private static ArrayList typeObjects;

    static
    {
      InternalXiItemServiceForTypeObjects itemservice = new InternalXiItemServiceForTypeObjects();
      final XiTypeId[] ids = itemservice.getSupportedTypes();
      typeObjects = new ArrayList( Arrays.asList( ids ) );
    }

    /**
     * BOLD and PLAIN differ only in their second argument; the renderer picks one per cell.
     */
    private static final Font BOLD = FontFactory.getFont((byte)-2, (byte)1, (byte)12);
	private static final Font PLAIN = FontFactory.getFont((byte)-2, (byte)0, (byte)12);

	/**************************************************************************
	 * Constructor
	 **************************************************************************
	 */
	private ObjectChooserRenderer(ITransformer<FROM, String> pTransformer) {
		super(null, pTransformer);
	}

	/**************************************************************************
	 * Factory method
	 **************************************************************************
	 */
	public static <FROM> ObjectChooserRenderer<FROM> create() {
		// Since the constructor is private, this is the only way to build a renderer; it supplies
		// TransformerFactory's no-op transformer.
		ITransformer<FROM, String> tr = TransformerFactory.createNopTransformer();
		return new ObjectChooserRenderer<FROM>(tr);
	}

	/* (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	public Component getListCellRendererComponent
	(
		JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus
	)
	{
		String cellValue = null;

        Font font = PLAIN;
        if( value instanceof XiTypeId )
        {
          XiTypeId id = ( XiTypeId ) value;

          XiItem item = xis.getTypeXiItem( id, "" );

          // Parent types act as group headings and show their plural caption in bold. All other
          // types get three leading spaces, so they appear indented under the heading before them.
          if( XiTypeCategory.MetaTypeToTypeMap.isParentType( id ) ){
            cellValue = item.getPresentationSet().getPluralCaption();
            font = BOLD;
          }else
          {
            cellValue = "   " + item.toString();
          }
        }

		// A separator returns a fresh JSeparator and skips the label path, so the font and
		// selection styling below do not apply to it.
		if( value instanceof ListSeparator )
		{
			return new JSeparator();
		}

         // For a value that is neither a type nor a separator, cellValue stays null, so the label
         // gets null text.
         final JLabel cellValueLabel = (JLabel) super.getListCellRendererComponent( list, cellValue, index, isSelected, cellHasFocus);

         // The font is set after the superclass call, so it replaces whatever font that call
         // applied.
         cellValueLabel.setFont( font );

		return cellValueLabel;
	}
}
