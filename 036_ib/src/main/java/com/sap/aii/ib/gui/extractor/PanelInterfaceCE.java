package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.Interface;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.condition.ConditionContainerElement;
import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;

/**
 * This class implements a Panel to extract elements from the
 * container element tree.<br>
 * It contains a combobox with the list of all container elements
 * and a combobox to choose the index of a multi line element.
 * Depending on the ExtractorContext, a PanelContextObject and/or
 * a PanelXPath are shown as SubPanels; they are only editable if the
 * selected container element stands for an interface.<br>
 *
 */
 
 
 
public class PanelInterfaceCE

	extends 

		AbstractExtractorPanel

	implements 

		ItemListener
		
{

	private static final long serialVersionUID = 0x0000002A;


	// Combobox to select a Container Element (direct childs of the Interface)
	protected JComboBox myCEsCB = null;
	
	// Combo box to select the multi line element index
	protected JComboBox myIndexCB = null;

	
	// Panel to select an XPath
	private PanelXPath myXPathPanel = null;

	// Panel to select a context object
	private PanelContextObject myCOPanel = null;

	// The button group to aggregate the subpanels
	private ButtonGroup mySubPanelsButtonGroup = null;

	
	private ExtractorContext myExtractorContext = null;
	
	// The selected interface (can be changed dynamically if chosen CE changes)
	private Interface myInterface = null;
	
	// The context objects which can be applied to the selected interface
	private List myCOs = null;
	
	// The container elements which can be chosen
	private List myCEs = null;
	
	// The list with the namespace mapping
	private NamespaceMapping myNamespaceMap = null;
	

	
	// If CO from application? --> set initially by the ExtractorContext
	private boolean coFromApplication = false;
	// If CO from dynamic configuration? --> set initially by the ExtractorContext
	private boolean coFromDynamic = false;
	// If CO from header? --> set initially by the ExtractorContext
	private boolean coFromHeader = false;

	// If CO from address? --> set initially by the ExtractorContext
	private boolean coFromAddress = false;

	// if xpath chosen may have multiple line (true) by default?
	private boolean multiLineDefault = false;
	
	// All possible SubPanels; false if not supported
	private boolean showCOPanel = false;
	
	// Show the combo box with the CE index
	private boolean showCEIndx = false;
	
	// All possible SubPanels; false if not supported
	private boolean showXPathPanel = false;
	
	// If just one of all possible subpanels is visible
	// radiobuttons are not needed
	private boolean justOneSubPanel = false;

	private boolean isDirectory = false;

	// The list with the index CEs
	private List<ConditionContainerElement> myIndexCEs = null;

	
	
	/**
	 * Constructor<br>
	 * The ExtractorContext must be filled properly (with the indication
	 * that Extractors must be chosen from a container)
	 * 
	 * @param executionContext The IExecutionContext which the DialogFramework gives to a getInstance(...)
	 * @param buttonGroup the button group. To aggregate a set of PanelExtractor (every rb of them is
	 *                      substituted by the unique rb of the set).
	 * @param extractorContext the ExtractorContext
	 */
	public PanelInterfaceCE(
		IExecutionContext executionContext,
		ButtonGroup buttonGroup,
		ExtractorContext extractorContext,
		boolean woRadioButton ) {
		
		super(executionContext,buttonGroup,woRadioButton,new int[] { -120, 250, 40, 150, 400 });
		
		if ( extractorContext == null ) {
			// nyi: Babel
			throw new InvalidArgumentException("extractorContext",extractorContext);
		}
		
		// Only a context that takes its extractors from a container is accepted; a repository or
		// empty context is rejected here.
		if (!extractorContext.ifFromContainer() ) {
			// nyi: Babel
			throw new InvalidArgumentException(
				"ifFromContainer",
				new Boolean(false) );
		}
		
		isDirectory = ApplicationComponent.getApplicationId().equals("DIRECTORY");
		myNamespaceMap = extractorContext.getNamespaceMapping();
		mySubPanelsButtonGroup = new ButtonGroup();
		myExecutionContext = executionContext;
		myExtractorContext = extractorContext;
		myCEs = myExtractorContext.getContainerElements();
		multiLineDefault = false;
		// context object flags: 1 = application, 4 = dynamic, 8 = header, 2 = address
		coFromApplication = myExtractorContext.isContextObjectFlagSet(1);
		coFromDynamic = myExtractorContext.isContextObjectFlagSet(4);
		coFromHeader = myExtractorContext.isContextObjectFlagSet(8);
		coFromAddress = myExtractorContext.isContextObjectFlagSet(2);
		// It is enough to find out the first CE which stands for an Interface
		for ( Iterator it=myCEs.iterator(); it.hasNext(); ) {
			ConditionContainerElement ce = (ConditionContainerElement) it.next();
			if ( ce.isInterface() ) {
				myInterface = ce.getInterface();
				break;
			}
		}

		// panel flags: 2 = context object panel, 4 = XPath panel, 8 = CE index
		if ( myInterface != null ) {
			showCOPanel = myExtractorContext.isShowPanelFlagSet( 2 );
			showXPathPanel = myExtractorContext.isShowPanelFlagSet( 4 );
		}
		// The CE index row does not depend on an interface being found, so it can be shown even
		// when no subpanel is.
		myIndexCEs = myExtractorContext.getIndexContainerElements();
		showCEIndx = myExtractorContext.isShowPanelFlagSet( 8 );
		// Counts only the CO and XPath subpanels; when exactly one is shown, it gets no radio
		// button of its own.
		justOneSubPanel = ( (showCOPanel?1:0) + (showXPathPanel?1:0) ) == 1;
			
		// initGUI must run after every flag and list above is set, because it reads them to decide
		// which rows to build.
		initGUI();
		refreshState();
	}



	@Override
	protected void initGUI() {

		// no radiobutton to show
		if ( !isDirectory ) {
			myRadioButton = Guitilities.createRadioButton(
				BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_CONTAINER_ELEM", new Object[0]),
				false );
			myButtonGroup.add(myRadioButton);
			myRadioButton.addItemListener(this);
	
			initCElemChooser();
			addFirstRowComponents(
				myCEsCB,
				Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.LABEL_INDEX", new Object[0])),
				myIndexCB,
				null );
	
			nextRow();
		}
		
		//
		// CO panel
		//
		if (showCOPanel) {
			// A failure while loading context objects is shown as a dialog and the CO row is
			// skipped; myCOPanel stays null and showCOPanel is cleared.
			try { 
				myCOs = new ArrayList();
				if (coFromApplication)
					myCOs.addAll(myInterface.getAppContextObjects());
				myCOs.addAll(ContextObjectLists.getContextObjects(coFromDynamic,coFromHeader,coFromAddress));

				myCOPanel = new PanelContextObject(
					myExecutionContext, // its instance maybe is needed by a dialog
					mySubPanelsButtonGroup,
					myCOs,
                    justOneSubPanel,
                    myExtractorContext.ifFromNowhere() );

				myLogger.debug("COPanel-preferredSize.width: "+myCOPanel.getPreferredSize().width);
				myLogger.debug("COPanel-preferredSize.height: "+myCOPanel.getPreferredSize().height);
				addNextRowComponent(myCOPanel);
				nextRow();

			} catch ( BaseException e ) {
				showCOPanel = false;
				e.setSeverity( Level.ERROR );
				Guitilities.showExceptionDialog(
					e,
					myExecutionContext.getDialogOwner(),
					BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.ERROR_LOADING_COS", new Object[0]) );
			}
		}
		
		//
		// XPath panel
		//
		if (showXPathPanel) {
			myXPathPanel = new PanelXPath(
				myExecutionContext, // its instance maybe is needed by a dialog
				mySubPanelsButtonGroup,
				myNamespaceMap,
				myInterface,
				multiLineDefault,
                justOneSubPanel);

			myLogger.debug("XPathPanel-preferredSize.width: "+myXPathPanel.getPreferredSize().width);
			myLogger.debug(" XPathPanel-preferredSize.height: "+myXPathPanel.getPreferredSize().height);
			addNextRowComponent(myXPathPanel);
			nextRow();
		}
		
		
	}
	
	private void initCElemChooser() {
		
		Vector ceVector = new Vector();
		Vector indxVector = new Vector();
		for (Iterator it = myCEs.iterator(); it.hasNext();) {
			ConditionContainerElement ce = (ConditionContainerElement) it.next();
			ComboBoxItem ci = new ComboBoxItem(ce.getName(), ce);
			ceVector.add(ci);
		}

		myCEsCB = new JComboBox(ceVector);
		myCEsCB.addItemListener(this);

		// only single line integer CEs can serve as index
		for ( Iterator i = myIndexCEs.iterator(); i.hasNext(); ) {
			ConditionContainerElement ce = (ConditionContainerElement) i.next();
			if ( ce.isSimpleType() && !ce.isMultiLine() &&
				 "xsd:integer".equals( ce.getDataType() ) ) {
				indxVector.add(ce.getName());
			}
		}

		myIndexCB = new JComboBox(indxVector);
		
	}



	/**
	 * It updates dynamically the contents of many fields of this panel,
	 * especially the contents of the subpanes when the selected CE is
	 * changed!
	 * 
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// Events from the radio button also reach this method; they skip the reload and only
		// refresh the enabled state.
		if (e.getSource().equals(myCEsCB) && myCEsCB.getSelectedItem() != null) {
			ConditionContainerElement ce = (ConditionContainerElement) ((ComboBoxItem) myCEsCB.getSelectedItem()).getKey();
			// Subpanels are reloaded only when the selection is a different interface; choosing a
			// plain CE keeps the previous interface in the subpanels.
			if (ce.isInterface() && !ce.getInterface().equals(myInterface.getReference()) ) {
				// recompute and/or re-fill with new data some SubPanels
				myInterface = ce.getInterface();
				if (myXPathPanel != null)
					myXPathPanel.setInterface(myInterface);
				if (myCOPanel != null) {
					try {
						// The list is rebuilt instead of cleared, so the CO panel receives a new
						// list object each time.
						myCOs = new ArrayList();
						if (coFromApplication)
							myCOs.addAll(myInterface.getAppContextObjects());
						myCOs.addAll(ContextObjectLists.getContextObjects(coFromDynamic, coFromHeader, coFromAddress));
						myCOPanel.setContextObjects(myCOs);
					} catch (BaseException ex) {
						ex.setSeverity(Level.ERROR);
						Guitilities.showExceptionDialog(
							ex,
							myExecutionContext.getDialogOwner(),
							BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.ERROR_LOADING_COS", new Object[0]));
					}
				}
			}
		}
		refreshState();
	}


	/**
	 * Fit the interface to search for any CE. If it is a CE (not an interface)
	 * disable (if necessary) the combo box with the multi line element index.
	 * fit the state of the enabled fields and of the rb if necessary
	 */
	@Override
	public void refreshState() {

		if ( isDirectory ) {
			return;
		}
		
		// The CE chooser is enabled only while this panel is active (radio selected, or built
		// without one), editable, and the list is not empty.
		boolean mustEnableContainerElements =
			( (myRadioButton.isSelected() || noRadioButton) && editable && myCEsCB.getItemCount()!=0 );
		myCEsCB.setEnabled(mustEnableContainerElements);
		// both the subpanels are otherwise disabled by default
		if (showXPathPanel) {
			myXPathPanel.setEditable(false);
		}
		if (showCOPanel) {
			myCOPanel.setEditable(false);
		}
		myIndexCB.setEnabled( false );
		
		ComboBoxItem ci = (ComboBoxItem) myCEsCB.getSelectedItem();
		if ( ci != null ) {
			ConditionContainerElement ce = (ConditionContainerElement) ci.getKey();
			
			// The index chooser is enabled only for a multi-line CE, and only when the index flag
			// (8) was set.
			if ( ce.isMultiLine() ) {
				myIndexCB.setEnabled(
					( (myRadioButton.isSelected() || noRadioButton) && editable && showCEIndx ) );
			}
			
			if ( ce.isInterface() ) {
				if (showXPathPanel) {
					myXPathPanel.setEditable(editable&&(myRadioButton.isSelected()||noRadioButton));
				}
				if (showCOPanel) {
					myCOPanel.setEditable(editable&&(myRadioButton.isSelected()||noRadioButton));
				}
			}
		}
		// A disabled index chooser is cleared, so getResult never picks up an index left over from
		// an earlier CE.
		if ( !myIndexCB.isEnabled() ) {
			myIndexCB.setSelectedItem(null);
		}
	}



	/**
	 * Check and eventually display dialogs.
	 * 
	 * @return true if the own data are ok.
	 */
	@Override
	public boolean checkOk() {
		// Only the subpanel that holds a result is checked; the XPath panel wins when both have
		// one, and with neither the panel counts as valid.
		boolean result = true;
		if (myXPathPanel != null && myXPathPanel.hasResult()) {
			result = myXPathPanel.checkOk();
		} else if (myCOPanel != null && myCOPanel.hasResult()) {
			result = myCOPanel.checkOk();
		}
		return result;
	}


	/**
	 * Returns the Extractor which results from the set (by user) data.
	 * 
	 * @return an ExtractorXL or null (if no data/choice).
	 */
	@Override
	public ExtractorXL getResult() {
		ExtractorXL result = null;
		ConditionContainerElement ce = null;
		
		// no radiobutton to show
		if ( !isDirectory ) {
			ComboBoxItem ci = (ComboBoxItem) myCEsCB.getSelectedItem();
			if ( ci == null ) {
				return null;
			}
			ce = (ConditionContainerElement) ci.getKey();
		}
		
		// Precedence is XPath, then context object, then the plain CE; getResult and checkOk must
		// use the same order.
		if (myXPathPanel != null && myXPathPanel.hasResult()) {
			result = myXPathPanel.getResult();
			
			// no radiobutton to show
			if ( !isDirectory ) {
				result.getExtractor().setContElemName( ce.getName() );
			}
		} else if (myCOPanel != null && myCOPanel.hasResult()) {
			result = myCOPanel.getResult();
			result.setNamespaceMapping( myNamespaceMap );
			// no radiobutton to show
			if ( !isDirectory ) {
				result.getExtractor().setContElemName( ce.getName() );
			}
		} else if ( !isDirectory ) { // no radiobutton to show
			// Without a subpanel result the CE itself becomes the extractor; in the directory case
			// the result stays null here.
			result = new ExtractorXL( Extractor.createExtractorCE( ce.getName(), ce.getDataType(), ce.isMultiLine() ), null );
		}
		if ( showCEIndx ) {
			// a numeric index becomes a constant, otherwise the name of an index CE
			String iValue = (String) myIndexCB.getSelectedItem();
			if ( !StringUtil.isStringEmpty( iValue ) ) {
				Extractor iExtr = null;
				try {
					Integer.parseInt( iValue );
					iExtr = Extractor.createExtractorKO( iValue, "xsd:integer"  );
				} catch ( NumberFormatException e ) {
					iExtr = Extractor.createExtractorCE( "", "xsd:string", false );
					iExtr.setContElem( iValue, null );
				}
				result.getExtractor().setContElemIndx( iExtr );
			}
		}
		return result;
	}

	/**
	 * Sets the Extractor which must be displayed, by setting
	 * the data in it. If the param is null then all the fields
	 * will be deleted.
	 * 
	 * @param extr the Extractor to be displayed
	 */
	@Override
	public void setExtractor(Extractor extr) {

		if ( extr == null ) {
			if ( !isDirectory ) {
				myCEsCB.setSelectedItem(null);
				myIndexCB.setSelectedItem(null);
			}
		} else {
			// first of all: set the SubPanels --> set all the others
			if ( extr.getType().equals("CO") ||
			     extr.getType().equals("CT") ||
			     extr.getType().equals("HE") ) {
				myCOPanel.setExtractor(extr);
			} else if (extr.getType().equals("XP")) {
				myXPathPanel.setExtractor(extr);
			} else if ( !extr.getType().equals("CE") ) {
				throw new InvalidArgumentException("extractor type",extr.getType());
			}
			// then select this CE
			String ce = extr.getContElemName();
			if (!isDirectory && !StringUtil.isStringEmpty(ce)) {
				// The CE is matched by name; if no item matches, the current selection stays as it
				// is.
				for (int i = 0; i < myCEsCB.getItemCount(); i++) {
					ComboBoxItem ci = (ComboBoxItem) myCEsCB.getItemAt(i);
					ConditionContainerElement celem = (ConditionContainerElement) ci.getKey();
					if (celem.getName().equals(ce)) {
						myCEsCB.setSelectedItem(ci);
						break;
					}
				}
				// The index is cleared before the new one is set, so an extractor without an index
				// leaves no old value behind.
				myIndexCB.setSelectedItem(null);
				if ( extr.getContElemIndx() != null ) {
					if ( "CE".equals( extr.getContElemIndx().getType() ) ) {
						// An index held in a CE is shown by its name, a constant one by its value,
						// in line with how getResult builds them.
						myIndexCB.setSelectedItem( extr.getContElemIndx().getContElemName() );
					} else {
						myIndexCB.setSelectedItem( extr.getContElemIndx().getValue() );
					}
				}
			}
		}
			
		// and then select this subpanel
		if ( !isDirectory ) {
			myRadioButton.setSelected(true);
		}
		
	}

}
