/*
 * Builds a tree of trace categories as static constants, each created by Category.getCategory from
 * a parent and a name. The root MS_ROOT hangs under RESOURCE_ADAPTER_ROOT, inherited from
 * PublicCategories, and every other constant descends from MS_ROOT. Static fields initialize in
 * textual order, so a parent must be declared above its children.
 */
package com.sap.engine.messaging.impl.util;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.PublicCategories;

/*
 *  Trace category configuration
 *  This class provides all destination categories for the Trace class.
 */

public class Categories extends PublicCategories {

  /**
   * The other constants below reach this root through their parent chain, so moving it lower would
   * break their initialization.
   */
  public static final Category MS_ROOT =
    Category.getCategory(RESOURCE_ADAPTER_ROOT, "MessagingSystem");

  // messaging system facilities
  public static final Category CONFIG = Category.getCategory(MS_ROOT, "Configuration");
  public static final Category MONITOR = Category.getCategory(MS_ROOT, "Monitoring");
  /**
   * Despite its name, this is a direct child of MS_ROOT, a sibling of MONITOR rather than nested
   * under it.
   */
  public static final Category MONITOR_CCMS =
    Category.getCategory(MS_ROOT, "CCMS");

  public static final Category UI = Category.getCategory(MS_ROOT, "UI");
  /**
   * UI_BEAN and UI_JSP take UI as parent, giving paths such as MessagingSystem, UI, Bean.
   */
  public static final Category UI_BEAN = Category.getCategory(UI, "Bean");
  public static final Category UI_JSP = Category.getCategory(UI, "JSP");

  // server facilities

  public static final Category SERVER = Category.getCategory(MS_ROOT, "Server");
  /**
   * These server categories share the SERVER parent declared just above them.
   */
  public static final Category SERVER_INIT = Category.getCategory(SERVER, "Initialize");
  public static final Category SERVER_STARTUP = Category.getCategory(SERVER, "Startup");
  public static final Category SERVER_HTTP = Category.getCategory(SERVER, "HTTP");
  public static final Category SERVER_JNDI = Category.getCategory(SERVER, "Naming");
  public static final Category SERVER_JDBC = Category.getCategory(SERVER, "Database");

  public static final Category SERVER_JMS = Category.getCategory(SERVER, "JMS");
  /**
   * This sits three levels below MS_ROOT: Server, then JMS, then DMQBrowser, so SERVER_JMS must
   * stay declared before it.
   */
  public static final Category DMQ_BROWSER = Category.getCategory(SERVER_JMS, "DMQBrowser");

  public static final Category SERVER_JTA = Category.getCategory(SERVER, "JTA");
  public static final Category SERVER_JSP = Category.getCategory(SERVER, "JSP");

  public static final Category SERVER_EJB = Category.getCategory(SERVER, "EJB");

  // message types
  public static final Category MESSAGE = Category.getCategory(MS_ROOT, "Message");

  /**
   * Each message type category takes the MESSAGE node as its parent.
   */
  public static final Category MESSAGE_XI = Category.getCategory(MESSAGE,"XI");

  public static final Category MESSAGE_EXCEPTION = Category.getCategory(MESSAGE, "Exception");

  public static final Category MESSAGE_PLAIN = Category.getCategory(MESSAGE, "Plain");

  public static final Category MESSAGE_MML = Category.getCategory(MESSAGE, "MML");

  public static final Category MESSAGE_ROSETTANET = Category.getCategory(MESSAGE, "RosettaNet");


  // system backend facilities
  public static final Category SYSTEM = Category.getCategory(MS_ROOT, "System");
  public static final Category SYSTEM_STORE = Category.getCategory(SYSTEM, "Store");

  public static final Category SYSTEM_QUEUE = Category.getCategory(SYSTEM, "Queue");
  /**
   * QUEUE_CONSUMER nests under SYSTEM_QUEUE, not directly under SYSTEM like its siblings.
   */
  public static final Category QUEUE_CONSUMER = Category.getCategory(SYSTEM_QUEUE, "Consumer");
  public static final Category SYSTEM_SCHEDULER = Category.getCategory(SYSTEM, "Scheduler");
  public static final Category SYSTEM_SEQUENCER = Category.getCategory(SYSTEM, "Sequencer");
  public static final Category SYSTEM_ARCHIVING = Category.getCategory(SYSTEM, "Archiving");
  public static final Category SYSTEM_CLUSTERING = Category.getCategory(SYSTEM, "Clustering");
}
