package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.condition.Interface;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * Displays a textfield which provides the service interface in conjunction with the related software component version.
 * It is prefilled if the interface reference already points to a software component version.
 */
public final class InterfaceVersionInputBox extends BasicTfInputBox
{
   private static final long 	serialVersionUID 	= -5891202360123685085L;
   private static final String	RB_ALL 				= "com.sap.aii.ib.gui.extractor.rb_all.";
   
   private XiReference			interfaceRef;
   private boolean				isInitialized		= false; 

   /**
    * Accepts null, an XiItem (its link is used) or an XiReference; any other type throws
    * IllegalArgumentException. Null clears the stored reference and shows an empty text.
    */
   public void setValue( Object value ) {
      XiReference tmpRef = null;
      
      if (value == null) {
         interfaceRef = null;
         super.setValue("");
         return;
      }
      // in case a new value has been assigned check if it is not already being set -> avoid double assignment
      if (value instanceof XiItem) {
         tmpRef = (XiReference)((XiItem)value).getLink(); 
      } else {
         if (value instanceof XiReference) {
            tmpRef = (XiReference)value;
         } else {
            throw new IllegalArgumentException("Value must be of type 'XiItem' or 'XiReference'.");
         }   
      }
      // Returns early when the new reference has the same key and context as the stored one, so
      // reassigning the same interface skips the display-name lookup and the text update.
      if (tmpRef.equalsKeyAndContext(interfaceRef)) {
         return;
      }
      
      // The reference is stored before the name lookup, so it stays set even if the lookup fails.
      interfaceRef = tmpRef;
      IGUID guid = interfaceRef.getSwc();
      String swcvName = "";

      try {
         swcvName = SwcInformationProvider.getInstance().getDisplayName(guid);
      } catch (ResourceException re) {
         // When the display name cannot be resolved, the raw GUID string is shown instead, so the
         // field is never left empty for a set reference.
         swcvName = guid.toString();
      }

      super.setValue(swcvName);   	  
   }

   
   public XiReference getInterfaceReference() {
	   return interfaceRef;
   }

   
   
   /**
    * Runs only once per instance; later calls return at once, even with different arguments.
    * someIf must not be null.
    */
   public void init( String party, String service, Interface someIf ) {
      if (isInitialized) {
         return;
      }
      
      // mark as initialized
      isInitialized = true;
      
      //create search conditions which are used for base selection
      ISearchCondition searchConditions[] = new ISearchCondition[4];
      // Party and service are matched with LIKE, while the interface name and namespace must match
      // exactly.
      searchConditions[0] = new QuerySearchCondition("PARTY", Operator.LIKE, party);
      searchConditions[1] = new QuerySearchCondition("SERVICE", Operator.LIKE, service);
      searchConditions[2] = new QuerySearchCondition("NAME", Operator.EQUAL, someIf.getName());
      searchConditions[3] = new QuerySearchCondition("NAMESPACE", Operator.EQUAL, someIf.getNamespace());
      
      //Attributes to be displayed
      String searchAttribs[] = { "NAME", "NAMESPACE", "CAPTION", "TEXT" };
      Component owner = Guitilities.findParentFrameOrDialog(this);
      
      TableSearchHelpSettings tableSHelp = null;
      
      // we must assure the owner window is correctly passed for modality !!
      if (owner instanceof Dialog) {
         // The help dialog needs the enclosing Dialog or Frame as owner so that it is modal to the
         // right window. Any owner that is not a Dialog is cast to Frame.
         tableSHelp = new TableSearchHelpSettings((Dialog)owner, BabelMessage.createString(RB_ALL + "TITLE_F4_DIALOG", new Object[0]), searchConditions, searchAttribs);
      } else {
         tableSHelp = new TableSearchHelpSettings((Frame)owner, BabelMessage.createString(RB_ALL + "TITLE_F4_DIALOG", new Object[0]), searchConditions, searchAttribs);
      }
      
      F4Configuration f4Conf = new F4Configuration("0", "HELPSERVICEDIRINTERFACE", tableSHelp);
      
      //fixate the size of textfield to be fit between the columns
      setPreferredSize(Guitilities.createTextField(35).getPreferredSize());
      // activate the f4 button and register the F4ConfigurationInterface
      setFieldEditingEnabled(false);
      // Field editing is switched off just before this, so the value can only be chosen through
      // the F4 help.
      addF4Help(0, f4Conf, true);
      
      //initialize the displayed text from the interface
      // set the interface only if SWCV is available
      if (someIf.getReference() != null && someIf.getReference().getContext().getVcType() == 'S') {
         setValue(someIf.getReference());
      }
   }

   
   public JLabelExt getLabel() {
      return Guitilities
               .createLabel(BabelMessage.createString(RB_ALL + "LABEL_INTERFACE_VERSION", new Object[0]));
   }

   
   /**
    * We additionally set the state of the trigger button.
    */
   public void setEnabled( boolean bool ) {
      // The trigger button is enabled together with the field so that the F4 help cannot be opened
      // on a disabled box.
      super.setEnabled(bool);
      trigger.setEnabled(bool);
   }

   
   /**
    * Deliberately empty, so the trigger stays visible for this box.
    */
   public void hideTrigger() {
      // nothing to do, hide trigger not supported for this type of F4
   }
}
