package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * Wrapper class for JOptionPane methods.
 */
public class OptionPaneWrapper{
	
	
	/**
	 * Type used for error messages.
	 *
	 */
	public static final int ERROR_MESSAGE      = 0;
	/**
	 * Type used for information messages.
	 *
	 */
	public static final int INFORMATION_MESSAGE = 1;
	/**
	 * Type used for warning messages.
	 *
	 */
	public static final int WARNING_MESSAGE     = 2;
	/**
	 * Type used for questions.
	 *
	 */
	public static final int QUESTION_MESSAGE    = 3;
	/**
	 * Type used for plain messages - no icon.
	 *
	 */
	public static final int PLAIN_MESSAGE      = -1;
	/**
	 * Usage corresponds to pressing <code>ENTER</code> and selecting the default option.
	 *
	 */
	public static final int DEFAULT_OPTION      = -1;
	/**
	 * Type used for <code>showConfirmDialog</code>.
	 *
	 */
	public static final int YES_NO_OPTION       = 0;
	/**
	 * Type used for <code>showConfirmDialog</code>.
	 *
	 */
	public static final int YES_NO_CANCEL_OPTION = 1;
	/**
	 * Type used for <code>showConfirmDialog</code>.
	 *
	 */
	public static final int OK_CANCEL_OPTION    = 2;
	/**
	 * Return value from class method if YES is chosen.
	 *
	 */
	public static final int YES_OPTION          = 0;
	/**
	 * Return value from class method if OK is chosen.
	 *
	 */
	public static final int OK_OPTION           = 0;
	/**
	 * Return value from class method if NO is chosen.
	 *
	 */
	public static final int NO_OPTION           = 1;
	/**
	 * Return value from class method if CANCEL is chosen.
	 *
	 */
	public static final int CANCEL_OPTION       = -1;
	/**
	 * Return value from class method if user didn't choose an option
	 * (e.g. aborted the dialog).
	 *
	 */
	public static final int CLOSED_OPTION       = -1;
	
	
 /**
  * Replacement for the JOptionPane.showOptionDialog
  * @param parentComponent parent component
  * @param message message
  * @param title title for the dialog
  * @param optionType option type
  * @param messageType message type
  * @param icon icon to be displayed
  * @param options array of Options
  * @param initialValue initial value
  * @return the answer of the user
  */	
	public static int showOptionDialog(final Component parentComponent,final Object message,
									   final String title,  final int optionType,
									   final int messageType, final Icon icon,
									   final BabelMessage[] options, final Object initialValue)
	{
	 		// Without options only optionType counts: YES_NO_OPTION and OK_CANCEL_OPTION get the
	 		// OK-button prompt, and every other type, DEFAULT_OPTION and YES_NO_CANCEL_OPTION
	 		// included, shows a warning and returns 0.
	 		if(options == null) {
	 			switch(optionType){
	 				case YES_NO_OPTION:
	 				case OK_CANCEL_OPTION:
	 					return IBMessages.promptUser( parentComponent,title,message,RB_toolkit.BUTTON_OK);
	 				default:
						IBMessages.showWarning( parentComponent,title,message);
	 					return 0; //default value
	 			}
	 		}
			// A single option is shown as a plain warning, so 0 is returned whatever the user
			// does.
			if(options.length == 1) {
				IBMessages.showWarning( parentComponent,title,message);
				return 0;
			}
			
			// An empty array fails here with ArrayIndexOutOfBoundsException. Locale.ENGLISH keeps
			// the upper-casing independent of the default locale, so the CANCEL and CLOSE checks
			// below match everywhere.
			String babelID = options[options.length -1].getMessageId().toUpperCase(Locale.ENGLISH);
			
			// With exactly three options only the first two are passed on and the third is
			// dropped; two, four or more options go through the CANCEL/CLOSE test on the last id.
			if(options.length == 3){
	 		  return IBMessages.promptUser( parentComponent,title,message,options[0],options[1]);
	 		}
			else if((babelID.indexOf("CANCEL") ==-1) && (babelID.indexOf("CLOSE") == -1)){
				//  the last button is not a cancel or close button
				LOG.warning("showOptionDialog: no CANCEL button: "+
						" Message: "+message+" Title: "+title);
				// The last id names neither CANCEL nor CLOSE: only the first two options are shown
				// and the prompt has no cancel.
				return IBMessages.promptUserWithoutCancel( parentComponent,title,message,
						   options[0], options[1]);
				}
	 		else {
	 			//  the last option is a cancel/ close option
				return IBMessages.promptUser(parentComponent,title,message,options[0]);
			}
			
	}
	
 /**
  * Replacement for the JOptionPane.showMessageDialog
  * @param parentComponent parent component
  * @param message message
  * @param title title for the dialog
  * @param messageType message type
  */
	public static void showMessageDialog(final Component parentComponent,final Object message,
										  final String title,  final int messageType)
	{
 		// QUESTION_MESSAGE has no case of its own and, like any unknown type, takes the default
 		// branch: it is logged as an error and then shown as a warning.
 		switch (messageType){
 			case PLAIN_MESSAGE:
				IBMessages.showPlainMessage( parentComponent,title,message);
 				break;
 			case ERROR_MESSAGE:
				IBMessages.showUserError( parentComponent,title,message);
 			    break;
 			case INFORMATION_MESSAGE:
				IBMessages.showInfo( parentComponent,title,message);
 				break;
 			case WARNING_MESSAGE:
				IBMessages.showWarning( parentComponent,title,message);
 				break;
 			default:
				LOG.log(Level.ERROR,(Category)null,"IBF.lib_gui.005269",
				  "showMessageDialog: wrong messageType:  {0}  Message:  {1}   Title:  {2} ",
				  (Throwable)null,
				  new Object[]{Integer.valueOf(messageType), message, title});
 				HelperFunctions.throwAbortedMethodIfProfilingEnabled(
				 OptionPaneWrapper.class,
				   "showOptionDialog(" +
				   "Component, Object, String, int, int, Icon, Object[], Object)");
				IBMessages.showWarning( parentComponent,title,message);
 		}
	 } 
 /**
  * Replacement for the JOptionPane.showConfirmDialog
  * @param parentComponent parent component
  * @param message the message to be displayed
  * @param title title for the dialog
  * @param optionType option type
  * @return the answer of the user
  */		  
	public static int showConfirmDialog(final Component parentComponent,final Object message, final String title, final int optionType)
	{	
	 // YES_NO_OPTION and OK_CANCEL_OPTION get the same prompt with a single OK button.
	 switch (optionType){	
	 
	 		case YES_NO_OPTION:
			case OK_CANCEL_OPTION:
			  return IBMessages.promptUser( parentComponent,title,message,RB_toolkit.BUTTON_OK);
			  
	 		// Only this type gets separate Yes and No buttons.
	 		case YES_NO_CANCEL_OPTION:
			  return IBMessages.promptUser( parentComponent,title,message,RB_toolkit.BUTTON_YES,
									   RB_toolkit.BUTTON_NO);
			
			  // Unknown types, DEFAULT_OPTION among them, are logged and still answered with the
			  // OK-button prompt, so a dialog is always shown.
			  default:
				LOG.log(Level.ERROR,(Category)null,"IBF.lib_gui.005270",
				  		"showConfirmDialog: wrong optionType:  {0}   Message:  {1}   Title:  {2}",
						(Throwable)null,
						new Object[]{Integer.valueOf(optionType), message, title});
				return IBMessages.promptUser( parentComponent,title,message,RB_toolkit.BUTTON_OK);
			}
	   }
	/**
	 * Replacement for JOptionPane.showConfirmDialog; the message type is ignored.
	 */
	public static int showConfirmDialog(final Component parentComponent,
										final Object message,
										final String title, 
										final int optionType,
										final int messageType
	)
	{	
		// messageType is dropped; the dialog is the same for every message type.
		return showConfirmDialog(parentComponent,message,title,optionType);
	} 
	
		/** Shows an option dialog via showOptionDialog on the event dispatch thread<br>
		 *  and waits for the answer of the user.
		 */
        public static int invokeConfirmDialog(
			final Component parentComponent,
			final Object message,
			final String title,
			final int optionType,
			final int messageType,
			final BabelMessage[] options,
			final Object initialValue)
        {
            // The Vector is a mutable holder the anonymous Runnable can write to, since it may
            // only capture final locals; being synchronized, it also makes the result written on
            // the event dispatch thread visible here.
            final Vector v = new Vector();
            // Placeholder so that set(0, ...) has a slot; every path that returns normally has
            // overwritten it.
            v.add(new Integer(2));

			Runnable showDlg = new Runnable() {
				public void run() {
					// No icon is passed; showOptionDialog does not use its icon.
					int result =showOptionDialog( parentComponent,message,
													title,  optionType,
													messageType,  null,
													options,  initialValue);
					v.set(0,new Integer(result));
				}
			};
            // On the event dispatch thread the dialog runs directly, because
            // SwingUtilities.invokeAndWait throws an Error when called from that thread.
            if (SwingUtilities.isEventDispatchThread()) {
               showDlg.run();
            } else {
                // Blocks until the dialog is answered; an exception inside showOptionDialog
                // arrives as InvocationTargetException and is rethrown wrapped.
                try {
                    SwingUtilities.invokeAndWait(showDlg);
                } catch(InterruptedException e) {
                    throw new BaseRuntimeException(e);
                }catch(InvocationTargetException ex2) {
                    throw new BaseRuntimeException(ex2);
                }
            }
            return ((Integer)v.get(0)).intValue();
        }
	 
	private static final Logger LOG = Logger.getLogger(OptionPaneWrapper.class);

}
