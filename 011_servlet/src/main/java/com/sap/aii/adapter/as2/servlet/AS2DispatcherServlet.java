/*
 * Receives HTTP traffic for the AS2 adapter. GET requests get a static icon or a default HTML
 * page, and POST requests carry either an MDN, when the URI ends in /mdn, or an AS2 message. For
 * an AS2 message, doPost takes the inbound HTTP channels from the factory's XIConfiguration, and
 * getChannelsForRequestUrl filters them by status and regex properties and picks the top-ranked
 * one. doPost then hands the body and lowercased headers to ChannelDispatcher, either on the
 * request thread with the response or on a new thread without it. init and destroy start and stop
 * the two MDN background tasks around loading and unloading ApplicationConfiguration. doGet and
 * doPost both authenticate first through checkAuthentication and invalidate the session in their
 * finally blocks.
 */
package com.sap.aii.adapter.as2.servlet;

import com.sap.aii.adapter.as2.ra.api.pdu.mdn.ReceivedMessageDispositionNotification;
import com.sap.aii.adapter.as2.ra.api.util.ApplicationConfiguration;
import com.sap.aii.adapter.as2.ra.integration.ChannelComparator;
import com.sap.aii.adapter.as2.ra.integration.ChannelDispatcher;
import com.sap.aii.adapter.as2.ra.integration.ChannelDispatcherAsync;
import com.sap.aii.adapter.as2.ra.integration.ReceivedMDNProcessor;
import com.sap.aii.adapter.as2.ra.jca.AdapterMonitoring;
import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.jca.SPIManagedConnectionFactory;
import com.sap.aii.adapter.as2.ra.jca.XIConfiguration;
import com.sap.aii.adapter.as2.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.as2.ra.scheduler.MDNCheckTask;
import com.sap.aii.adapter.as2.ra.scheduler.MDNTask;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.b2b.logger.AS2Params;
import com.sap.aii.b2b.logger.AdapterLog;
import com.sap.engine.lib.security.Base64;
import com.sap.httpclient.http.Header;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.security.api.permissions.NamePermission;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.mail.MessagingException;
import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * All servlet fields are static constants, so one instance can serve concurrent requests without
 * per-request state on the object.
 */
public class AS2DispatcherServlet extends HttpServlet implements Servlet {

  private static final ITrace TRACE = TraceFactory.getTrace(AS2DispatcherServlet.class.getName());
  static final long serialVersionUID = 1L;
  /**
   * Permission name checked in checkAuthentication for requests under the auth area; a logged-in
   * user without it gets 403.
   */
  private static final String UME_DELIVER_ACTION_NAME = "as2DeliverAction";

  /**
   * @see Servlet#init(ServletConfig)
   */
  public void init() throws ServletException {
    // Only NamingException from configuration loading and the exceptions from starting each task
    // are caught and traced, so those failures leave the servlet initialised but without
    // configuration or tasks.
    final String SIGNATURE = "init()";
    TRACE.entering(SIGNATURE);
    try 
    {
    	// Loading com.sap.aii.adapter.as2.ra properties
			ApplicationConfiguration.init();

			// Start the MDN Recovery Task
			try {
				// Each task start has its own catch, so a failure here does not keep the check
				// task from starting; both starts are skipped if ApplicationConfiguration.init
				// throws NamingException.
				MDNTask.startMDNTask();
			} catch (Exception e) {
				TRACE.catching("Starting MDN Recovery Job failed with error: ", e);
			}
			
			// Start the MDN Check Task
			try {
				MDNCheckTask.startMDNCheckTask();
			} catch (Exception e) {
				TRACE.catching("Starting MDN Check Job failed with error: ", e);
			}
		} catch (NamingException e) {
			TRACE.catching(
							"Initialization of AS2 Application properties failed with error: ",
							e);
		}
    	
    TRACE.exiting(SIGNATURE);
  }

	/**
	 * @return Returns the SPIManagedConnection Factory for the Servlet
	 */
	private SPIManagedConnectionFactory getSpimcf() 
	{
	  final String SIGNATURE = "setSpimcf()";
	  TRACE.entering(SIGNATURE);
	  // Reads a static handle on the factory; it can be null, which doPost answers with 503 just
	  // like a factory that is not running.
	  SPIManagedConnectionFactory ret = SPIManagedConnectionFactory.servletDispatcherHandle;
	  TRACE.exiting(SIGNATURE, ret);
	  return ret;
	}

  
  /**
   * Default constructor.
   */
  public AS2DispatcherServlet() {
    final String SIGNATURE = "AS2DispatcherServlet()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * 
   * @param request
   * @param response
   * @throws ServletException
   *             in case the resource cannot be written
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    final String SIGNATURE = "doGet(HttpServletRequest request, HttpServletResponse response)";
    try {
      TRACE.entering(SIGNATURE, new Object[] { request, response });

      // Authenticate
      if (!checkAuthentication(request, response)) {
        return;
      }

      // Only the icon path suffix is tested; every other GET URI, including unknown ones, gets the
      // default HTML page.
      if (request.getRequestURI().endsWith("/AS2/images/it_logo_small.ico")) {
        InputStream is = getServletContext().getResourceAsStream("/WEB-INF/images/it_logo_small.ico");
        if (is == null) {
          // A RuntimeException is not caught by the IOException handler below, so it propagates
          // out of doGet after finally has run.
          throw new RuntimeException("cannot load /WEB-INF/images/it_logo_small.ico");
        }
        int l = -1;
        byte[] buffer = new byte[512];
        // Copies in 512-byte chunks until read returns -1; zero-length reads write nothing.
        while ((l = is.read(buffer)) != -1) {
          if (l > 0) {
            response.getOutputStream().write(buffer, 0, l);
          }
        }
        is.close();
      } else {
        InputStream is = getServletContext().getResourceAsStream("/WEB-INF/html/default.html");
        if (is == null) {
          throw new RuntimeException("cannot load /WEB-INF/html/default.html");
        }
        int l = -1;
        byte[] buffer = new byte[512];
        while ((l = is.read(buffer)) != -1) {
          if (l > 0) {
            response.getOutputStream().write(buffer, 0, l);
          }
        }
        is.close();
      }

    } catch (IOException e) {
      TRACE.catching(SIGNATURE, e);
      throw new ServletException(e.getMessage());
    } finally {
      closeSession(request);
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * @see HttpServlet#doPost(HttpServletRequest, HttpServletResponse)
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    final String SIGNATURE = "doPost(HttpServletRequest request, HttpServletResponse response)";
    try {
      TRACE.entering(SIGNATURE, new Object[]{request, response});
      // without authorization header and with anonymous logging disabled, the log level 7 is used
      int defLevel = ApplicationConfiguration.getLogLevel();
      // Example: configured level 3, no Authorization header and anonymous logging off gives level
      // 7; with an Authorization header, or with anonymous logging on, the configured level stays.
      if ((defLevel != 7) && (request.getHeader("Authorization")==null) && (!ApplicationConfiguration.isLogEnabledForAnonymous())) {
        defLevel = 7;
      } 
      // The log is built before authentication so its AS2Params can be filled later in the
      // no-channel branch.
      AdapterLog log = new AdapterLog(this.getClass(), 1, XIConfiguration.ADAPTER_NAMESPACE, XIConfiguration.ADAPTER_TYPE, defLevel);
      
      // Authenticate
      if (!checkAuthentication(request, response)) {
        return;
      }
  
      // get the managed connection factory
      SPIManagedConnectionFactory spimcf = getSpimcf();
      // A missing or stopped factory gets 503 before anything of the request body is read.
      if (spimcf == null || spimcf.isRunning() == false) {
        TRACE.error(SIGNATURE, "SPIManagedConnectionFactory is " + spimcf + " and not running");
        response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "AS2 adapter is not running");
        TRACE.exiting(SIGNATURE);
        return;
      }
  
      // The URI suffix alone chooses between MDN handling and channel matching; no header is
      // inspected for this.
      if (isMDN(request)) {
        try {
          // Servlet can distinguish for POST messages between MDNs and AS2 messages
          Enumeration headerNames = request.getHeaderNames();
          ArrayList arrayList = new ArrayList();
          if (headerNames != null) {
            while (headerNames.hasMoreElements()) {
              Header header = new Header();
              header.setName(headerNames.nextElement() + "");
              header.setValue(request.getHeader(header.getName()));
              arrayList.add(header);
            }
          }
          String url = request.getRequestURL() + "";
          // The MDN body goes through getContent, so a base64 transfer encoding is decoded before
          // the MDN object is built.
          ReceivedMessageDispositionNotification receivedMDN = new ReceivedMessageDispositionNotification(request.getContentType(), getContent(request), arrayList, url);
          new ReceivedMDNProcessor(receivedMDN).processFromServlet(request);
        } catch (RuntimeException e) {
          TRACE.catching(SIGNATURE, e);
          throw new ServletException("MDN can not be processed: " + e.getMessage());
        } catch (MessagingException e) {
          TRACE.catching(SIGNATURE, e);
          throw new ServletException("MDN can not be processed: " + e.getMessage());
        }
      } else {
        try {
          // search for a configuration
          XIConfiguration xiConfiguration = spimcf.getXIConfiguration();
          // The inbound channel list is iterated and filtered here; only channels whose transport
          // protocol equals "HTTP" exactly, case-sensitive, become candidates.
          List c = xiConfiguration.getCopy(Direction.INBOUND);
  
          // check the channels by TransportProtocol
          List senderChannels = new ArrayList();
          Iterator itr = c.iterator();
          while (itr.hasNext() == true) {
            Channel ch = (Channel) itr.next();
            if (ch.getTransProt().equals("HTTP") == true) {
              senderChannels.add(ch);
            }
          }
          // filter for Request URL
          AS2MessageProperties messageProperties = new AS2MessageProperties(request);
          // Returns null when no active channel matches every configured pattern; the else branch
          // then answers 403.
          Channel channelForRequestUrl = getChannelsForRequestUrl(messageProperties, senderChannels, xiConfiguration);
          if (channelForRequestUrl != null) {
            TRACE.debug(SIGNATURE, "Channel " + channelForRequestUrl.getChannelName() + " found for AS2 message id: " + request.getHeader("Message-Id"));
  
            // ok, Channel found
            byte[] content = getContent(request);
            Map parameters = getParameters(request);
  
            // Async Receipt
            String asyncUrl = request.getHeader("Receipt-delivery-option".toLowerCase()); // HttpServletrequest.getHeader(header) is case insensitive!!!
  
            // Any non-null value of the receipt-delivery-option header, whatever it contains,
            // selects the asynchronous path.
            if (asyncUrl == null) {
              // Its Synchronous
              new ChannelDispatcher(content, parameters, channelForRequestUrl, spimcf, response).receive();
            } else {
              // Its Asynchronous
              Thread t = new Thread(new ChannelDispatcher(content, parameters, channelForRequestUrl, spimcf, null));
              t.start();
            }
          } else {
            // as the servlet is the first entry point of the message, we use this class to log
            // this is only done, when no channel matches and we have to return an error anyhow
            try {
              // Any exception while filling or writing this log, such as a failed cast of the log
              // params, is only traced so the 403 below is still sent.
              AS2Params at = (AS2Params) log.getLogParams();
              at.setToName(request.getHeader("AS2-To"));
              at.setFromName(request.getHeader("AS2-From"));
              at.setChannelDirection(ChannelDirection.SENDER);
              at.setMessageID(request.getHeader("Message-Id"));
              at.setSubject(request.getHeader("Subject"));
              at.setUrl(request.getRequestURL().toString());
              log.log(SIGNATURE, 16, 6, 103, "No channel matches incoming {0}", new Object[] { messageProperties.toString() });
  
              // log the AS2 headers of the unmatched message
              StringBuilder at103Errorlog = new StringBuilder();
  
              // The version is the fixed literal 1.1, not read from the request; a missing header
              // is appended as the text null.
              at103Errorlog.append("AS2_VERSION: ")
              .append("1.1")
              .append("; ")
              .append("MESSAGE_ID: ")
              .append(request.getHeader("Message-Id"))
              .append("; ")
              .append("AS2_TO: ")
              .append(request.getHeader("AS2-To"))
              .append("; ")
              .append("AS2_FROM: ")
              .append(request.getHeader("AS2-From"))
              .append("; ")
              .append("FROM: ")
              .append(request.getHeader("From"))
              .append("; ")
              .append("SUBJECT: ")
              .append(request.getHeader("Subject"))
              .append("; ")
              .append("CONTENT_TYPE: ")
              .append(request.getHeader("Content-Type"))
              .append("; ")
              .append("CONTENT_LENGTH:")
              .append(request.getHeader("Content-Length"))
              .append("; ")
              .append("File_Name: ")
              .append(request.getHeader("FileName"))
              .append("; ")
              .append("URL: ")
              .append(request.getRequestURL().toString());
  
              log.log(SIGNATURE, 16, 6, 103, at103Errorlog.toString());
            } catch (Exception e) {
              TRACE.catching(SIGNATURE, e);
            }
  
            // Servlet doesnt do any monitoring except if no channel was found.
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request is not expected by the AS2 adapter");
            // FATAL replaces the OK adapter status that getChannelsForRequestUrl set at the start
            // of matching for this message.
            AdapterMonitoring.updateAdapterStatus(xiConfiguration, ChannelDirection.SENDER, ProcessState.FATAL, "No channel matches incoming {0}", new Object[] { messageProperties.toString() });
            TRACE.debug(SIGNATURE, "No channel matches incoming request" + messageProperties.toString());
            TRACE.exiting(SIGNATURE);
          }
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          // Every failure in the AS2 branch, including IOExceptions from sendError or getContent,
          // is wrapped with the cause attached.
          throw new ServletException("AS2 adaper is not running: " + e, e);
        }
      }
    } finally {
      closeSession(request);
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Returns the content of the request
   * 
   * @param req
   *            the HTTP request
   * @return the byte array containing the content
   */
  private byte[] getContent(HttpServletRequest req) throws IOException {
    // get the content
    ByteArrayOutputStream baos;
    // getContentLength is -1 when unknown; only lengths from 0 to just under 1 MiB presize the
    // buffer, e.g. 2048 gives an initial capacity of 2048, so the declared length alone never
    // triggers an allocation of 1 MiB or more.
    int contentLength = req.getContentLength();
    if (contentLength > -1 && contentLength < 1024 * 1024) {
      baos = new ByteArrayOutputStream(contentLength);
    } else {
      baos = new ByteArrayOutputStream();
    }
    int l = -1;
    byte[] buffer = new byte[1024];
    InputStream is = req.getInputStream();
    // Reads until end of stream regardless of the declared length, so the result holds all bytes
    // actually sent.
    while ((l = is.read(buffer)) != -1) {
      if (l > 0) {
        baos.write(buffer, 0, l);
      }
    }
    baos.flush();
    baos.close();

    // decode the content if necessary and
    // return the result
    byte[] ret = baos.toByteArray();
    // Only a value equal to base64 ignoring case and surrounding spaces triggers decoding: "
    // BASE64 " qualifies, "binary" leaves the bytes raw.
    String contentEncoding = req.getHeader("Content-Transfer-Encoding");
    if (contentEncoding != null) {
      if (contentEncoding.trim().equalsIgnoreCase("base64")) {
        try {
          ret = Base64.decode(ret);
        } catch (Exception e) {
          // ret keeps the undecoded bytes when decoding fails, so the caller receives the raw body
          // with only a trace entry.
          TRACE.throwing("Base64 Decoding error", e);
        }
      }
    }

    return ret;
  }

  /**
   * It checks only the request URI ending with "/mdn" or not
   * 
   * @param request
   * @return true if there is "/mdn" at the end of the request URI
   */
  private boolean isMDN(HttpServletRequest request) {
    // getRequestURI excludes the query string, so "/AS2/mdn?x=1" counts as an MDN while
    // "/AS2/mdn/" does not.
    return request.getRequestURI().endsWith("/mdn");
  }

  /**
   * Checks if the authentication is required (=if the URI after the context path starts with "auth").
   * 
   * @param request
   *            The HTTP request
   * @param response
   *            The HTTP response to write the error
   * @return true if authentication is not required or the user was authenticated successfully false otherwise
   * @throws IOException
   *             in case of errors writing to the HTTP response
   */
  private boolean checkAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException {
    final String SIGNATURE = "checkAuthentication(HttpServletRequest request, HttpServletResponse response)";
    TRACE.entering(SIGNATURE, new Object[] { request, response });
    // secArea is everything after the applications context:
    String secArea;
    // When the URI is just the context path there is nothing after it; otherwise the context path
    // and its following slash are cut off, e.g. context "/AS2" and URI "/AS2/auth/in" give
    // "auth/in".
    if (request.getContextPath().equals(request.getRequestURI())) {
      secArea = "";
    } else {
      secArea = request.getRequestURI().substring(request.getContextPath().length() + 1);
    }
    TRACE.debug(SIGNATURE, "Checking if authentication is required for uri " + secArea);

    // Prefix test only: "auth/in" and also "authx" require login, everything else passes without
    // one.
    if (secArea.startsWith("auth") == false) {
      TRACE.exiting(SIGNATURE, true);
      return true;
    }

    // ok, authentication is required
    IUser user = UMFactory.getAuthenticator().getLoggedInUser(request, response);
    // No logged-in user: 401 is sent before forceLoggedInUser is called, and false makes the
    // caller stop.
    if (null == user) {
      response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized!");
      UMFactory.getAuthenticator().forceLoggedInUser(request, response);
      TRACE.exiting(SIGNATURE, false);
      return false;
    }

    // A logged-in user passes only with the deliver permission; otherwise 403 names the user and
    // the action.
    if (user.hasPermission(new NamePermission(UME_DELIVER_ACTION_NAME))) {
      TRACE.exiting(SIGNATURE, true);
      return true;
    }

    // user found but not authorized
    response.sendError(HttpServletResponse.SC_FORBIDDEN,
        "The user " + user.getName() + " does not have the UME-Permission for action " + UME_DELIVER_ACTION_NAME);
    TRACE.exiting(SIGNATURE, false);
    return false;
  }

  /**
   * Finds the channel matching the incoming message
   * 
   * @param messageProperties
   *            describes the incoming message
   * @param channels
   *            the HTTP sender channels
   * @param xiConfiguration
   * @return null if no channel was found otherwise a channel
   */
  private Channel getChannelsForRequestUrl(AS2MessageProperties messageProperties, List channels, XIConfiguration xiConfiguration) {
    final String SIGNATURE = "getChannelsForRequestUrl(AS2MessageProperties messageProperties, List channels, XIConfiguration xiConfiguration)";
    TRACE.entering(SIGNATURE, new Object[] { messageProperties, channels, xiConfiguration });
    // Every AS2 message reaching matching sets adapter status OK first; doPost overrides it with
    // FATAL when nothing matches.
    AdapterMonitoring.updateAdapterStatus(xiConfiguration, ChannelDirection.SENDER, ProcessState.OK, "Incoming {0}",
        new Object[] { messageProperties.toString() });

    // collect all matching channels
    List ret = new ArrayList(channels.size());
    Iterator itr = channels.iterator();
    while (itr.hasNext()) {
      Channel currentChannel = (Channel) itr.next();
      PropertyHandler propHandler = new PropertyHandler(currentChannel);

      try {
        // check if the channel is active
        String state = currentChannel.getValueAsString("adapterStatus");
        // A null status also counts as inactive; inactive channels are reported ERROR before any
        // property is compared, so each one gets that status on every incoming message.
        if ("active".equalsIgnoreCase(state) == false) {
          TRACE.debug(SIGNATURE, "state " + state + " of channel " + currentChannel.getChannelName() + " is not active");
          ChannelMonitoring.reportProcessStatus(currentChannel, ProcessState.ERROR,
              "Channel matched for incoming message : {0} but channel is in Inactive state", new Object[] { messageProperties.toString() });
          continue;
        } else {
          TRACE.debug(SIGNATURE, "state " + state + " of channel " + currentChannel.getChannelName() + " is active");
        }

        // check if sender.serverPath matches
        String expectedPath = propHandler.getPropertyValueAsString("sender.serverPath");
        // Pattern.matches needs the whole URI to match: "/AS2/.*" matches "/AS2/in", "/AS2" does
        // not. A null pattern, null input or bad regex throws into the catch below, marking the
        // channel FATAL.
        if (Pattern.matches(expectedPath, messageProperties.getRequestURI()) == false) {
          TRACE.debug(SIGNATURE, "expectedPath " + expectedPath + " of channel " + currentChannel.getChannelName() + " does not match incoming " + messageProperties.getRequestURI());
          continue;
        } else {
          TRACE.debug(SIGNATURE, "expectedPath " + expectedPath + " of channel " + currentChannel.getChannelName() + " matches incoming " + messageProperties.getRequestURI());
        }

        // check if sender.from matches
        String expectedAS2From = propHandler.getPropertyValueAsString("sender.fromName");
        String as2From = messageProperties.getAs2From();
        // Only the From name has a literal fallback: a configured "a+b" fails as a regex against
        // the incoming "a+b" but still matches by string equality. The other fields have no such
        // fallback.
        if (Pattern.matches(expectedAS2From, as2From) == false) {
          if(expectedAS2From.equals(as2From)){
            TRACE.debug(SIGNATURE, "AS2 From contains meta characters. The strings are compared and it matches");
          }else{
            TRACE.debug(SIGNATURE, "expectedAS2From " + expectedAS2From + " of channel " + currentChannel.getChannelName() + " does not match incoming " + as2From);
            continue;
          }
        }
        TRACE.debug(SIGNATURE, "expectedAS2From " + expectedAS2From + " of channel " + currentChannel.getChannelName() + " matches incoming " + as2From);

        // check if sender.to matches
        String expectedAS2To = propHandler.getPropertyValueAsString("sender.toName");
        if (Pattern.matches(expectedAS2To, messageProperties.getAs2To()) == false) {
          TRACE.debug(SIGNATURE, "expectedAS2To " + expectedAS2To + " of channel " + currentChannel.getChannelName() + " not match incoming " + messageProperties.getAs2To());
          continue;
        } else {
          TRACE.debug(SIGNATURE, "expectedAS2To " + expectedAS2To + " of channel " + currentChannel.getChannelName() + " matches incoming " + messageProperties.getAs2To());
        }

        // check if messageId.left matches
        String expectedMessageIdLeft = propHandler.getPropertyValueAsString("sender.messageId.left");
        // The message id is checked as two parts, left and right, each against its own pattern.
        if (Pattern.matches(expectedMessageIdLeft, messageProperties.getAs2MessageId().getIdLeft()) == false) {
          TRACE.debug(SIGNATURE, "expectedMessageIdLeft " + expectedMessageIdLeft + " of channel " + currentChannel.getChannelName() + " does not match incoming "
              + messageProperties.getAs2MessageId().getIdLeft());
          continue;
        } else {
          TRACE.debug(SIGNATURE, "expectedMessageIdLeft " + expectedMessageIdLeft + " of channel " + currentChannel.getChannelName() + " matches incoming " + messageProperties.getAs2MessageId().getIdLeft());
        }

        // check if messageId.right matches
        String expectedMessageIdRight = propHandler.getPropertyValueAsString("sender.messageId.right");
        if (Pattern.matches(expectedMessageIdRight, messageProperties.getAs2MessageId().getIdRight()) == false) {
          TRACE.debug(SIGNATURE, "expectedMessageIdRight " + expectedMessageIdRight + " of channel " + currentChannel.getChannelName() + " does not match incoming "
              + messageProperties.getAs2MessageId().getIdRight());
          continue;
        } else {
          TRACE.debug(SIGNATURE, "expectedMessageIdRight " + expectedMessageIdRight + " of channel " + currentChannel.getChannelName() + " matches incoming " + messageProperties.getAs2MessageId().getIdRight());
        }

        // check if subject matches
        String expectedSubject = propHandler.getPropertyValueAsString("sender.subject");
        if (Pattern.matches(expectedSubject, messageProperties.getSubject()) == false) {
          TRACE.debug(SIGNATURE, "expectedSubject " + expectedSubject + " of channel " + currentChannel.getChannelName() + " does not match incoming " + messageProperties.getSubject());
          continue;
        } else {
          TRACE.debug(SIGNATURE, "expectedSubject " + expectedSubject + " of channel " + currentChannel.getChannelName() + " matches incoming " + messageProperties.getSubject());
        }

        // found a channel that matches
        ChannelMonitoring.reportProcessStatus(currentChannel, ProcessState.OK, "Configuration \"{0}\" matches incoming {1}", new Object[] {
            expectedPath, messageProperties.toString() });
        ret.add(currentChannel);
      } catch (Exception e) {
        // A channel whose check throws is reported FATAL and skipped; the loop goes on with the
        // remaining channels.
        ChannelMonitoring.reportProcessStatus(currentChannel, ProcessState.FATAL, "Cannot match channel to incoming {0}: {1}", new Object[] {
            messageProperties.toString(), e.toString() });
      }
    }
    // Null instead of an empty result is what doPost tests to choose the 403 branch.
    if (ret.size() == 0) {
      TRACE.exiting(SIGNATURE, "No Channel found");
      return null;
    }

    // sort with the ChannelComparator in reverse order and take the first channel
    Collections.sort(ret, new ChannelComparator());
    Collections.reverse(ret);
    TRACE.exiting(SIGNATURE, ret);
    return (Channel) ret.get(0);
  }

  /**
   * Stops the MDN tasks and the application configuration
   */
  public void destroy() {
    final String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);
    try {
			// Stop MDN Recovery Task
			try {
				// Tasks are stopped before the configuration is unloaded, the reverse of init;
				// each stop has its own catch so one failure does not block the other.
				MDNTask.stopMDNTask();
			} catch (Exception e) {
				TRACE.catching("Stopping MDN Recovery Job failed with error: ", e);
			}

			// Stop MDN Check Task
			try {
				MDNCheckTask.stopMDNCheckTask();
			} catch (Exception e) {
				TRACE.catching("Stopping MDN Check Job failed with error: ", e);
			}

			// Unloading com.sap.aii.adapter.as2.ra properties
			ApplicationConfiguration.stop();
		} catch (Exception e) {
			TRACE.catching(
							"Uninitialization of AS2 Application properties failed with error: ",
							e);
		}
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Enumerates the HTTP Headers and inserts them in a Map
   * 
   * @param request
   *            the HTTP request
   * @return a Map of headers: Key is Header Parameter in lower Case, value is Parameter value remoteaddr is remote IP address in Key "remoteaddr" requesturl is the URL of the Request
   */
  private Map getParameters(HttpServletRequest request) {
    Map parameters = new HashMap();
    Enumeration e = request.getHeaderNames();
    // Keys are lowercased, so "Message-Id" becomes "message-id"; a repeated header contributes
    // only its first value.
    while (e.hasMoreElements()) {
      String key = (String) e.nextElement();
      String value = request.getHeader(key);
      parameters.put(key.toLowerCase(), value);
    }
    // These two entries are put last and overwrite any header whose lowercased name is the same.
    parameters.put("requesturl", request.getRequestURL().toString());
    parameters.put("remoteaddr", request.getRemoteAddr());
    return parameters;
  }
  
  /**
   * Closes the HTTP Session of the Request
   * 
   * @param req
   */
  private final void closeSession(HttpServletRequest req) {
    try {
      // Every error here, including reading the setting, is traced and swallowed, so this call in
      // the finally blocks never replaces the request's own outcome.
      boolean closeHttpSession = ApplicationConfiguration.getCloseHttpSession();
      if (closeHttpSession == true) {
        TRACE.debug("closingHTTPSession", "Invalidating HTTP Session");
        // getSession(false) avoids creating a session just to invalidate it; requests without one
        // are left as they are.
        HttpSession s = req.getSession(false);
        if (s != null) {
          s.invalidate();
        }
        TRACE.debug("closingHTTPSession", "HTTP Session invalidated");
      } else {
        TRACE.debug("closingHTTPSession", "Skipping HTTP Session invalidation. App parameter: 'http.session.close' is set to: " + closeHttpSession);
      }
    } catch (Exception e1) {
      TRACE.catching("closingHTTPSession", e1);
    }
  }
  
  /**
   * Asynchronous processing of the request is carried out
   * 
   * @param content
   *            MIME content to be delivered
   * @param parameters
   *            the HTTP parameters to be passed to the delivery
   * @param senderChannel
   *            the sender channel that is to be used
   * @param spimcf
   *            the managed connection factory
   */
  class AsyncProcessing implements Runnable {
    final String SIGNATURE = "AysncProcessing";
    private byte[] content;

    private Map parameters;

    private Channel channelForRequestUrl;

    
    private SPIManagedConnectionFactory spimcf;

    
    /**
     * Stores the given references directly; the content array is not copied, so the caller must
     * not change it before run has finished.
     */
    public AsyncProcessing(byte[] content, Map parameters, Channel senderChannel,SPIManagedConnectionFactory spimcf) {
      this.content = content;
      this.parameters = parameters;
      this.channelForRequestUrl = senderChannel;
      this.spimcf=spimcf;
      
    }
    
    public void run() {
      TRACE.entering(SIGNATURE);
      try {
          // wait 200ms before the delivery
          Thread.sleep(200);
          new ChannelDispatcherAsync(content, parameters, channelForRequestUrl,spimcf).receive();
      } catch (Exception e) {
        TRACE.error(SIGNATURE,"Error delivering message: " + e.getMessage());
      }
      TRACE.exiting(SIGNATURE);
    }
    
  }
}
