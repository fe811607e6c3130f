/*
 * Opens a URL in an external browser by trying two routes in turn: the JNLP BasicService, then a
 * rundll32 process using url.dll's FileProtocolHandler. Each route returns false when it cannot be
 * used, and if both fail the command only logs an error. The URL is held in a small container, so
 * a string form is parsed into a URL only when execute runs.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Opens a browser for a given external link.
 * <br>
 * First we use the JNLP-service; if that is not available, we execute a command-line command.
 */
public class OpenExternalBrowserCommand extends Command
{
  private static final Logger LOG = Logger.getLogger(OpenExternalBrowserCommand.class);

  /**
   * Set by the URL constructors or setUrl; execute asserts it is non-null, so an instance made
   * with the icon and title constructor needs setUrl first.
   */
  private IUrlContainer _url;
  
  public OpenExternalBrowserCommand(SAPIcon pIcon, String pTitle, String pShortDescription, Object pAcceleratorKey)
  {
    super(pIcon, pTitle, pShortDescription, pAcceleratorKey);
  }

  public OpenExternalBrowserCommand(String pUrl)
  {
    _url = new StringUrlContainer(pUrl);
  }

  public OpenExternalBrowserCommand(URL pUrl)
  {
    _url = new UrlContainer(pUrl);
  }

  public void setUrl(String pUrl)
  {
    _url = new StringUrlContainer(pUrl);
  }

  public void setUrl(URL pUrl)
  {
    _url = new UrlContainer(pUrl);
  }

  public void execute() throws ExecuteException
  {
    AssertUtil.assertNotNull(_url);
    try
    {
      // A malformed string surfaces here as MalformedURLException from getValue and is wrapped in
      // ExecuteException; getValue runs once per route, so a string URL is parsed again if the
      // first route fails.
      if (openUrlByJnlpService(_url.getValue()))
        return;
      
      if (openUrlByCommandLine(_url.getValue()))
        return;

      LOG.errorWithID("IBF.lib_gui.005250", "Could not open the external link because no browser support available.");
    }
    catch (MalformedURLException ex)
    {
      throw new ExecuteException(ex);
    }
  }

  private static boolean openUrlByJnlpService(URL pUrl) throws ExecuteException
  {
    try
    {
      BasicService bs = (BasicService)ServiceManager.lookup("javax.jnlp.BasicService");
      if (!bs.isWebBrowserSupported())
      {
        // An unsupported browser is raised as the same UnavailableServiceException as a missing
        // service, so both lead to the command-line fallback.
        throw new UnavailableServiceException("Webbrowser not supported in jnlp service.");
      }
      bs.showDocument(pUrl);
    }
    catch (UnavailableServiceException ex)
    {
      log(Level.INFO, ex, pUrl);
      //If JNLP-service is not available then we try to execute a command-line command.
      return false;
    }
    return true;
  }

  private static boolean openUrlByCommandLine(URL pUrl) throws ExecuteException
  {
    try
    {
      // Success means only that the process started; exec does not wait for it, so a browser that
      // later fails to open still counts as true.
      Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", pUrl.toString()});
      return true;
    }
    catch (IOException ex)
    {
      log(Level.WARNING, ex, pUrl);
      return false;
    }
  }
  
  private static void log(Level pLevel, Exception ex, URL pUrl)
  {
    LOG.log(pLevel, "Cannot open the browser for the external link: " + pUrl.toString(), ex);
  }
  
  
  private interface IUrlContainer
  {
    URL getValue() throws MalformedURLException;
  }  
  
  private class StringUrlContainer implements IUrlContainer
  {
    private final String _url;

    public StringUrlContainer(String pUrl)
    {
      ArgumentCheckUtil.assertNotNull(pUrl);
      _url = pUrl;
    }
    
    public URL getValue() throws MalformedURLException
    {
      return new URL(_url);
    }
  }
  
  private class UrlContainer implements IUrlContainer
  {
    private final URL _url;

    public UrlContainer(URL pUrl)
    {
      ArgumentCheckUtil.assertNotNull(pUrl);
      _url = pUrl;
    }
    
    public URL getValue()
    {
      return _url;
    }
  }
  
}
