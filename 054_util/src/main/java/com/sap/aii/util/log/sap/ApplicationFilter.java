package com.sap.aii.util.log.sap;

import com.sap.tc.logging.Filter;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;

/**
 * The ApplicationFilter filters input messages based on a given
 * application name.<br>
 * The idea here is that a managed server may run multiple applications in a shared memory
 * environment where loggers might be shared or space might be saved, i.e. s single logging handler,
 * or console output might be reduced. 				
 * */

public class ApplicationFilter implements Filter{

  private String name;
  
  /**
   * The application name is read from a debug record logged through this class's location, so it
   * reflects the application context of the constructing thread.
   */
  public  ApplicationFilter(){
	  Location loc = Location.getLocation(ApplicationFilter.class);
	  LogRecord record = loc.debugT("initializing ApplicationFilter for Logging");
	  name = (record == null) ? null : record.getApplication();
	  System.out.println(">>> filtering application \""+name+"\"");
  }

  public  ApplicationFilter(String appName){
	  this.name = appName;
  }

  /** print messages with equal application names through */
  public boolean beLogged(LogRecord record){
	// A null name lets every record through; otherwise the application names must match exactly.
	return (name==null || name.equals(record.getApplication()));
  }

}
