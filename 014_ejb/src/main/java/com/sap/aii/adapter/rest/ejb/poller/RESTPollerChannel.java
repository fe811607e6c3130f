package com.sap.aii.adapter.rest.ejb.poller;

import com.sap.aii.adapter.rest.ejb.DynamicHeaderNames;
import com.sap.aii.adapter.rest.ejb.RESTAdapterInfo;
import com.sap.aii.adapter.rest.ejb.RESTPollerAudit;
import com.sap.aii.adapter.rest.ejb.channel.AuthenticationAttribute;
import com.sap.aii.adapter.rest.ejb.channel.CertificateAttribute;
import com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper;
import com.sap.aii.adapter.rest.ejb.channel.OAuthAttribute;
import com.sap.aii.adapter.rest.ejb.channel.ProxyAttribute;
import com.sap.aii.adapter.rest.ejb.channel.TimeoutAttribute;
import com.sap.aii.adapter.rest.ejb.channel.XSRFTokenAttribute;
import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.NWPIApiFactory;
import com.sap.aii.adapter.rest.ejb.common.channel.AbstractPollingChannel;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.ChannelHasNoInterfaceException;
import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.common.logging.PIChannelMonitorContext;
import com.sap.aii.adapter.rest.ejb.common.oauth.OAuth20TokenCache;
import com.sap.aii.adapter.rest.ejb.json.CustomConfiguration;
import com.sap.aii.adapter.rest.ejb.json.JsonConverter;
import com.sap.aii.adapter.rest.ejb.parse.InvalidJSonContent;
import com.sap.aii.adapter.rest.ejb.parse.InvalidXPathExpression;
import com.sap.aii.adapter.rest.ejb.parse.JSONParser;
import com.sap.aii.adapter.rest.ejb.parse.ParserFactoryImpl;
import com.sap.aii.adapter.rest.ejb.parse.XMLParser;
import com.sap.aii.adapter.rest.ejb.receiver.RESTReceiverChannelTest;
import com.sap.aii.adapter.rest.ejb.security.IAIKSocketFactory;
import com.sap.aii.adapter.rest.ejb.sender.ModuleProcessorException;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.util.transaction.api.TxManager;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.TextPayload;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.httpclient.net.SecureSocketFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RESTPollerChannel extends AbstractPollingChannel<RESTPollerAudit> {

	@Parameter
	RequestAttribute request_ = new RequestAttribute("poll.request");
	@Parameter
	FormatAttribute format_ = new FormatAttribute("poll.format");
	@Parameter
	QOSAttribute qos_ = new QOSAttribute("poll.qos");
	@Parameter
	ProxyAttribute proxy_ = new ProxyAttribute();
	@Parameter
	AuthenticationAttribute auth_ = new AuthenticationAttribute();
	@Parameter
	private XSRFTokenAttribute xsrf_ = new XSRFTokenAttribute();
	@Parameter
	TimeoutAttribute timeout_ = new TimeoutAttribute();
	@Parameter
	OAuthAttribute oauth_ = new OAuthAttribute("poll.oauth");
	@Parameter
	CertificateAttribute certs_ = new CertificateAttribute();
	@Parameter
	SAPHostAttribute sapHost_ = new SAPHostAttribute();

	private static final MessageTrace TRACE = new MessageTrace(
			RESTPollerChannel.class.getName());
	private static final String IDMAP_PREFIX = "REST:";
	private static final String INCREMENTAL_PREFIX = "REST_INC:";
	private static final String LOCK_CONTEXT = "SAP/PI/REST";
	public static final String INCREMENTAL_VARIABLE = "incrementalToken";
	private static final String ENCODING = "UTF-8";
	public static final String SAP_PASSPORTS_HEADER = "SAP-PASSPORT";

	private CustomConfiguration converterConfig_ = new CustomConfiguration();

	public RESTPollerChannel(Channel c) {
		super(c);
	}

	@Override
	protected Class<RESTPollerAudit> getAuditClass() {
		return RESTPollerAudit.class;
	}

	/**
	 * Used to set the initialized SSL Factory. The SSL factory is mainly
	 * used to set the TrustStore, KeyStore.
	 */
	private IAIKSocketFactory sslFactory = null;

	/**
	 * 
	 * @return the SSL Socket Factory with the required system certificates.
	 * @throws GeneralSecurityException
	 */
	public synchronized SecureSocketFactory getSecureScoketFactory()
			throws GeneralSecurityException {
		// The factory is built once and reused until channel_stop clears it. Access is
		// synchronized, so concurrent polls do not build two factories.
		if (sslFactory == null) {
			sslFactory = initalizeSSLfactory();
		}
		return sslFactory;
	}

	/**
	 * Initializes the SSL context with the key store in order to have the
	 * required certificates for the SSL Socket Factory.
	 * 
	 * @return
	 * @throws GeneralSecurityException
	 */
	private IAIKSocketFactory initalizeSSLfactory()
			throws GeneralSecurityException {
		IAIKSocketFactory factory = null;
		factory = new IAIKSocketFactory(certs_.keyStore(), certs_.keyAlias(),
				"TrustedCAs", certs_.useCertificates());
		return factory;
	}

	@Override
	public void channel_start() throws Exception {
		// incremental id will be set when the polling starts (if needed)
		clearIncrementalId();
		configureConverter();
		getMonitor(new PIChannelMonitorContext()).channelStartedWithInterval(
				request_.getInterval());
	}

	@Override
	public void channel_stop() throws Exception {
		// unset the SSL Socket Factory on stop
		sslFactory = null;
		// Reset the token cache to ensure new token will be generated
		OAuth20TokenCache.getInstance().resetTokenCache();
		clearIncrementalId();
	}

	@Override
	public void channel_update() throws Exception {
		clearIncrementalId();
	}

	@Override
	public int getInterval() {
		return request_.getInterval();
	}

	/**
	 * Triggers the polling and processing of the response
	 * 
	 * @throws AdapterException
	 * @throws MessagingException
	 */
	@Override
	public void channel_poll() throws AdapterException, MessagingException {
		final String SIG = "poll()";
		boolean isTransactionSuccessfull = false;
		TRACE.entering(SIG);
		TxManager txManager = NWPIApiFactory.getInstance().getTxManager();
		TxTicket txTicket = null;
		LogicalLocking lock = NWPIApiFactory.getInstance().getLogicalLocking(
				LOCK_CONTEXT);
		// Only the ModuleException and UnsupportedEncodingException paths set this to false, so a
		// rollback happens only for those. Every other exception, and every early return, still
		// commits.
		isTransactionSuccessfull = true;
		try {
			// start the transaction before acquiring the lock
			txTicket = txManager.beginTransaction();
			try {
				// An exclusive lock per channel keeps a second poll of the same channel from
				// running at the same time. A LockException from this call is caught below: the
				// poll is reported as locked and skipped without an error, and lock is set to null
				// so the finally block does not release a lock held elsewhere.
				lock.lock((byte) 1, LOCK_CONTEXT, makeLockName(), 'X');
			} catch (IllegalArgumentException e) {
				TRACE.catching(SIG, e);
				TRACE.errorT(SIG, "Unable to acquire lock", e);
				throw new RuntimeException(e);
			}

			getMonitor(new PIChannelMonitorContext())
					.channelStartedWithInterval(request_.getInterval());
			// process URL and content values
			String url = request_.getUrl();
			String content = request_.getContent();
			// Every "{incrementalToken}" in the URL and in the body is replaced with the saved
			// token, or with the initial value when none is saved. This happens before URL
			// encoding, so the token value is encoded along with the rest of the query.
			if (format_.doIncremental()) {
				String inc = getIncrementalId();
				url = replaceId(url, inc);
				content = replaceId(content, inc);
			}

			/*
			 * The optional module parameter EncodeURL = false disables the
			 * encoding of the URL query parameters by the adapter. The user
			 * then has to provide already encoded values in the URL.
			 */
			boolean encode = true;
			if (!(moduleOpt.isEmpty())) {
				final String encodeURLStr = moduleOpt.get("EncodeURL");
				if (encodeURLStr != null && encodeURLStr.equals("false")) {
					encode = false;
				}
			}
			if (encode) {
				// Each name and value in the query is encoded separately with URLEncoder, while
				// the separators '&' and '=' are kept. For example, "?q=a b&x" becomes
				// "?q=a+b&x=". A pair without '=' gains a trailing '=', and any '?' or '=' inside
				// a value is encoded.
				if (url.indexOf('?') >= 0) {
					StringBuilder encodedURL = new StringBuilder();
					String requestQueryString = url.substring(url.indexOf('?')
							+ 1);
					encodedURL.append(url.substring(0, url.indexOf('?') + 1));
					TRACE.debugT(SIG, "Request quesry string: "
							+ requestQueryString);
					if (requestQueryString != null) {
						String[] tokens = requestQueryString.split("\\&");
						for (int i = 0; i < tokens.length; i++) {
							if (i != 0) {
								encodedURL.append("&");
							}
							// The limit of 2 splits only at the first '=', so "a=b=c" gives the
							// name "a" and the value "b=c", and the value's '=' is encoded.
							String[] splitTokens = tokens[i].split("=", 2);
							for (int j = 0; j < splitTokens.length; j++) {
								String encodedValue = URLEncoder.encode(
										splitTokens[j],
										ENCODING);
								encodedURL.append(encodedValue);
								if (j == 0) {
									encodedURL.append("=");
								}
							}
						}
					}
					url = encodedURL.toString();
					TRACE.debugT(SIG, "URL after encoding: " + url);
				}
			}

			// set up the HTTP operation
			HTTPWrapper wrapper = new HTTPWrapper(url);
			wrapper.setOperation(HTTPWrapper.Operation.valueOf(request_.getOperation()
					.name()));

			// Map our attributes
			wrapper.setTimeout(timeout_);
			wrapper.setCertificates(certs_);
			// check if the connection is secure, then use SSL Socket Factory
			if (HTTPWrapper.isConnectionSecure(url)) {
				// enable the SSL Socket factory use
				// Trigger the ssl factory initialization.
				wrapper.setSslFactory(getSecureScoketFactory());
				wrapper.setUseJDKSSF(Boolean
						.valueOf(moduleOpt.get("useJDKSSF")));
				TRACE.debugT(SIG, "Triggering the secure connection.");
			}
			wrapper.setUseUTF8CredentialsEncoding(moduleOpt
					.get("useUTF8CredentialsEncoding"));
			wrapper.setAuthentication(auth_);
			wrapper.setXSRFAuthentication(xsrf_);

			wrapper.setOAuth(oauth_, getOAuthRequestVars());
			wrapper.setProxy(proxy_);
			// set up HTTP headers from the Custom HTTP headers table.
			Map<String, String> customHeadersMap = getHeaders();
			// Add SAP host header if set from SAP host header attributes
			if (sapHost_.isSetSAPHostHeader()) {
				// This is added after getHeaders() so it replaces any header of the same name from
				// the table.
				customHeadersMap.put(sapHost_.getSAPHostHeaderName(), "true");
			}
			wrapper.setHeaders(customHeadersMap);
			// Get Content-Type, if set from CustomHeaders Table
			String customContentType = "";
			// Header names are compared without regard to case. If the table holds more than one
			// Content-Type variant, the last one iterated wins, and HashMap order is not defined.
			if (!customHeadersMap.isEmpty()) {
				for (Map.Entry<String, String> entry : customHeadersMap.entrySet()) {
					if (entry.getKey().equalsIgnoreCase("Content-Type")) {
						customContentType = entry.getValue();
					}
				}
			}

			// send HTTP request body if applicable
			if (wrapper.canSendData()) {
				if (!StringUtils.isBlank(customContentType)) {
					// Set the Content-Type, if set in the CustomHeaders.
					// Considering user configuration is superset of default
					// adapter configuration.
					wrapper.setContent(content, customContentType,
							request_.getCharset());
				} else {
					// Use the default Content-Type set based on dropdown.
					wrapper.setContent(content, makeContentType(),
							request_.getCharset());
				}
			}

			// execute the HTTP call
			try {
				wrapper.executeCall();
			} catch (HttpCallException e) {
				TRACE.catching(SIG, e);
				TRACE.errorT(SIG, "HTTP call failed", e);
				throw e;
			} catch (Exception e) {
				TRACE.catching(SIG, e);
				TRACE.errorT(SIG, "HTTP call failed", e);
				throw new RuntimeException(e);
			}
			// check response status and get response data
			int statusCode = wrapper.getStatusCode();
			// follow redirects (301, 302, 307)
			while (statusCode == 301
					|| statusCode == 302
					|| statusCode == 307) {
				boolean proceed = true;
				String proceedRedirects = moduleOpt.get("ProceedRedirects");
				if (proceedRedirects != null
						&& proceedRedirects.equals("false"))
					proceed = false;
				wrapper.processRedirect(statusCode, proceed);
				statusCode = wrapper.getStatusCode();
			}
			if ((statusCode < 200)
					|| (statusCode >= 300)) {
				TRACE.errorT(SIG, "HTTP call returned: {0}",
						new Object[] { wrapper.getStatusCode() });
				throw new HttpCallException(wrapper.getOperation().toString(),
						url, wrapper.getStatusText());
			} else {
				byte[] raw = null;
				String charset = null;
				try {
					raw = wrapper.getResponseBody();
					charset = wrapper.getResponseCharset();
				} catch (IOException e) {
					TRACE.catching(SIG, e);
					TRACE.errorT(SIG, "Error receiving response", e);
					throw new RuntimeException(e);
				}
				// See if we got anything
				if (raw == null || raw.length == 0) {
					return;
				} else {
					byte[] responseData = com.sap.aii.adapter.rest.ejb.common.StringUtils.removeBOM(raw);
					// save the incremental ID
					if (format_.doIncremental()) {
						String id = "";
						// A timestamp token is taken when the response arrives and holds no data
						// from the payload. Its pattern comes from the channel configuration.
						if ((format_.incrementalType() == FormatAttribute.IncrementalType.Timestamp)) {
							// TimeStamp needs no processing
							id = makeTimestamp();
						} else {
							// extract the ID from Payload. It is always a
							// string.
							id = parseId(new String(responseData, charset));
							// A null token means the Retry action (or an unknown one): the whole
							// response is dropped without being sent and the old token is kept, so
							// the same request runs again at the next poll.
							if (id == null) {
								return;
							}
						}
						// The token is saved before the payload is sent. If sending fails
						// afterwards, the next poll still moves on to the new token.
						saveIncrementalId(id);
					}
					// The response charset counts only when the Content-Type names one; the
					// wrappers report ISO-8859-1 otherwise, while the payload defaults to UTF-8.
					String contentType = wrapper.getResponseHeader("Content-Type");
					String jsonData = new String(responseData, charset != null && contentType != null
							&& contentType.toLowerCase(Locale.ENGLISH).contains("charset=") ? charset : ENCODING);
					if (format_.type().equals(FormatAttribute.Type.JSON)
							&& moduleOpt.get("addTopLevelJSONObject") != null
							&& !moduleOpt.get("addTopLevelJSONObject")
									.isEmpty()) {
						// The response is wrapped as {"name":<response>}. The name is put in as
						// given, with no JSON escaping.
						jsonData = "{" + "\""
								+ moduleOpt.get("addTopLevelJSONObject") + "\""
								+ ":" + jsonData + "}";
						TRACE.debugT(SIG,
								"Added top level JSONObject with name: "
										+ moduleOpt
												.get("addTopLevelJSONObject"));
					}
					
					if (format_.type().equals(FormatAttribute.Type.JSON)
							&& format_.doConvert()
							&& Boolean.valueOf(moduleOpt.get("escapeNonXML10Symbols"))) {
						String esc = moduleOpt.get("escapeSequence");
						if (esc == null) {
							esc = "";
						}
						jsonData = com.sap.aii.adapter.rest.ejb.common.StringUtils.escapeNonXML10characters(jsonData,
								esc,Boolean.valueOf(moduleOpt.get("escapeRestricted"))); 
					}

					if (format_.doSplit()) {
						// split up the message by XPath or json path, convert
						// from JSON if needed
						List<String> parts = split(jsonData);
						// An empty split result sends nothing, and the poll still commits.
						for (String part : parts) {
							sendSimpleMessage(part, wrapper.getResponseHeaders());
						}
					} else {
						// convert from JSON if needed
						sendSimpleMessage(jsonData, wrapper.getResponseHeaders());
						return;
					}
				}
			}
		} catch (ModuleException e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "Error calling module processor", e);
			isTransactionSuccessfull = false;
			throw new ModuleProcessorException(e);
		} catch (UnsupportedEncodingException e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "Conversion error", e);
			isTransactionSuccessfull = false;
			throw new RuntimeException(e);
		} catch (TxManagerException e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "Error starting transaction", e);
			// The ticket is cleared so the finally block does not try to commit a transaction that
			// never began.
			txTicket = null;
			throw new RuntimeException(e);
		} catch (LockException e) {
			// The lock is held by another poll; lock is set to null so the finally block does not
			// unlock it. The exception is not rethrown, so the transaction is still committed.
			lock = null;
			getMonitor(new PIChannelMonitorContext()).channelLocked();
		} catch (TechnicalLockException e) {
			lock = null;
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "Unable to acquire lock", e);
			throw new RuntimeException(e);
		} catch (GeneralSecurityException e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "Error while processing SSL configuration: ", e);
			// we have to wait for the next polling event
			throw new RuntimeException(e);
		} catch (Exception ex) {
			TRACE.catching(SIG, ex);
			TRACE.errorT(SIG, "Exception in polling the target: ", ex);
			// we have to wait for the next polling event
			throw new RuntimeException(ex);
		}
		// remember to release lock & commit transaction
		finally {
			if (lock != null) {
				try {
					lock.unlock((byte) 1, LOCK_CONTEXT, makeLockName(), 'X');
					lock = null;
				} catch (TechnicalLockException e) {
					TRACE.catching(SIG, e);
					TRACE.errorT(SIG, "Unable to release lock", e);
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					TRACE.catching(SIG, e);
					TRACE.errorT(SIG, "Unable to release lock", e);
					throw new RuntimeException(e);
				}
			}
			if (txTicket != null) {
				if (isTransactionSuccessfull)
					try {
						txManager.commit(txTicket);
					} catch (TxManagerException e) {
						TRACE.catching(SIG, e);
						TRACE.errorT(SIG, "Error committing transaction", e);
						throw new RuntimeException(e);
					}
				else {
					try {
						txManager.rollback(txTicket);
						txTicket = null;
					} catch (TxManagerException e) {
						TRACE.catching(SIG, e);
						TRACE.errorT(SIG, "Error rolling back transaction", e);
						txTicket = null;
						throw new RuntimeException(e);
					}
				}
			}
		}
		TRACE.exiting(SIG);
	}

	/**
	 * Send a simple message to the PI System
	 * 
	 * @param data
	 * @param headers
	 * @throws AdapterException
	 * @throws ChannelHasNoInterfaceException
	 * @throws MessagingException
	 * 
	 */
	private void sendSimpleMessage(String data, Map<String, String> headers)
			throws AdapterException, ChannelHasNoInterfaceException,
			MessagingException {
		final String SIG = "sendSimpleMessage(byte[], String)";
		TRACE.entering(SIG);

		// filter out duplicates if configured

		if (format_.doDuplicates()) {
			if (format_.type() == FormatAttribute.Type.JSON) {
				JSONParser parser = new ParserFactoryImpl()
						.createJSONParser(data);

				String id = parser.extract(format_.duplicateElement());
				// at this moment, we have to check if the extraction is
				// successful else skip the duplicate check and do upload the
				// payload to SAP PI.
				if (!StringUtils.isBlank(id) && isDuplicate(id)
						&& !id.contains("[]")) {
					TRACE.infoT(SIG, "ID " + id + " is a duplicate");
					TRACE.exiting(SIG);
					return;
				}
			} else {
				XMLParser parser = new ParserFactoryImpl()
						.createXMLParser(data);
				String id = parser.extract(format_.duplicatePath());
				// at this moment, we have to check if the extraction is
				// successful else skip the duplicate check and continue the
				// flow and do upload the payload to SAP PI.
				if (!StringUtils.isBlank(id) && isDuplicate(id)) {
					TRACE.infoT(SIG, "ID " + id + " is a duplicate");
					TRACE.exiting(SIG);
					return;
				}

			}
		}
		// create the XI message and monitor context
		XIMessage message = makeMessage();
		getMonitor(new PIChannelMonitorContext(message)).startProcessing();
		TextPayload pl = null;
		// format the data based on XML vs JSON, add as payload (convert if
		// needed), add message properties
		try {
			// JSON with conversion becomes an XML payload. JSON without conversion stays a UTF-8
			// text payload. Any other format is sent as XML, unchanged.
			if (format_.type().equals(FormatAttribute.Type.JSON)
					&& format_.doConvert()) {
				pl = message.createXMLPayload();
				String converted = convertToXML(data, message);

				pl.setContent(converted.getBytes(ENCODING));
			} else if (format_.type().equals(FormatAttribute.Type.JSON)) {
				pl = message.createTextPayload();
				pl.setContent(data.getBytes(ENCODING), ENCODING);
			} else {
				pl = message.createXMLPayload();
				pl.setContent(data.getBytes(ENCODING));
			}
			message.setMainPayload(pl);
			// set the message properties
			setMessageProperties(message, headers);
		} catch (InvalidParamException e) {
			TRACE.catching(SIG, e);
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			TRACE.catching(SIG, e);
			throw new RuntimeException(e);
		} catch (PayloadFormatException e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "Invalid payload format", e);
			throw new RuntimeException(e);
		}

		// send the message
		try {
			send(message);
		}
		// clean up monitor and message objects now
		finally {
			// The audit is removed whether or not send succeeds.
			removeAudit(message);
		}
		TRACE.exiting(SIG);
	}

	/**
	 * Make a basic message. You should replace the payload and add message
	 * properties before sending the message.
	 * 
	 * @return
	 * @throws ChannelHasNoInterfaceException
	 */
	private XIMessage makeMessage() throws ChannelHasNoInterfaceException {
		try {
			XIMessage message = createMessage();
			message.setQualityOfService(qos_.getXIValue());
			// Only exactly-once-in-order messages carry a queue ID; the name comes from the QoS
			// configuration.
			if (qos_.getXIValue().equals(QualityOfService.EXACTLY_ONCE_IN_ORDER)) {
				message.setQueueId(qos_.getQueueName());
			}
			return message;
		} catch (MessagingException e) {
			throw new RuntimeException(e);
		}
	}

	private Map<String, String> getOAuthRequestVars() {
		HashMap<String, String> vars = new HashMap<String, String>();
		TableData table = getParamTable("oauthVarsTable");
		for (int i = 0; (table != null) && (i < table.getRowCount()); ++i) {
			TableData.Row row = table.getRow(i);
			String variable = row
					.getFieldValue("column.variable");
			String value = row
					.getFieldValue("column.value");
			vars.put(variable, value);
		}
		return vars;
	}

	private Map<String, String> getHeaders() {
		HashMap<String, String> vars = new HashMap<String, String>();
		TableData table = getParamTable("headerTable");
		for (int i = 0; (table != null) && (i < table.getRowCount()); ++i) {
			TableData.Row row = table.getRow(i);
			String variable = row.getFieldValue("column.headerName");
			String value = row.getFieldValue("column.headerValue");
			vars.put(variable, value);
		}
		return vars;
	}

	/**
	 * Maps the configured request type to its default Content-Type.
	 * 
	 * @return
	 */
	private String makeContentType() {
		switch (request_.getType()) {
		case xml:
			return "application/xml";
		case json:
			return "application/json";
		case binary:
			return "application/octet-stream";
		case textxml:
			return "text/xml";
		case plain:
			return "text/plain";
		default:
			// An unknown type gives "" as the content type.
			return "";
		}
	}

	/**
	 * Converts a JSON message to XML.
	 * 
	 * @param json
	 * @param message
	 * @return
	 * @throws InvalidJSonContent
	 * @throws ChannelHasNoInterfaceException
	 * @throws InvalidParamException
	 * @throws UnsupportedEncodingException
	 * @throws MessagingException
	 */
	private String convertToXML(String json, XIMessage message)
			throws InvalidJSonContent, ChannelHasNoInterfaceException,
			InvalidParamException, UnsupportedEncodingException,
			MessagingException {
		final String SIG = "convertToXML(String)";
		String jsonResult = "";

		TRACE.entering(SIG);

		JsonConverter converter = new JsonConverter();
		if (format_.addWrapper()) {
			converter.addWrapper(format_.wrapperName(),
					format_.wrapperNamespace());
		}
		if (format_.mangleStart()) {
			converter.mangleStart();
			converter.setEscapeSequence(format_.escapeSequence());
		}
		if (format_.mangleInvalid()) {
			converter.mangleInvalid();
			converter.setEscapeSequence(format_.escapeSequence());
		}

		jsonResult = converter.jsonToXML(json, converterConfig_);

		if (format_.doLogJson()) {
			this.logContent(json.getBytes(ENCODING), ENCODING, message,
					"Polling JSON Request");
		}
		TRACE.exiting(SIG);
		return jsonResult;
	}

	/**
	 * Splits the extracted data by node depending on type setting
	 * 
	 * @param message
	 * @return each array item as its own payload
	 * @throws AdapterException
	 */
	private List<String> split(String message) throws AdapterException {
		final String SIG = "split(String)";

		TRACE.entering(SIG);
		if (format_.type().equals(FormatAttribute.Type.JSON)) {
			TRACE.exiting(SIG);
			return splitJSON(message);
		} else {
			TRACE.exiting(SIG);
			return splitXML(message);
		}
	}

	/**
	 * Splits JSON by given array, if any
	 * 
	 * @param message
	 * @return
	 * @throws AdapterException
	 */
	private List<String> splitJSON(String message) throws AdapterException {
		final String SIG = "splitJSON(String)";
		TRACE.entering(SIG);
		JSONParser parser = new ParserFactoryImpl().createJSONParser(message);
		List<String> parts = parser.extractArray(format_.splitArray());
		TRACE.exiting(SIG);
		return parts;
	}

	/**
	 * split XML by given XPath
	 * 
	 * @param message
	 * @return
	 * @throws AdapterException
	 */
	private List<String> splitXML(String message) throws AdapterException {
		final String SIG = "splitXML(String)";
		TRACE.entering(SIG);
		XMLParser parser = new ParserFactoryImpl().createXMLParser(message);
		List<String> parts = parser.extractMultiple(format_.splitPath());
		TRACE.exiting(SIG);
		return parts;
	}

	/**
	 * Checks whether the given ID was already seen; an unseen ID is recorded
	 * for one day.
	 * 
	 * @param id
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private boolean isDuplicate(String id) {
		final String SIG = "isDuplicate(String)";
		TRACE.entering(SIG, new Object[] { id });
		MessageIDMapper mapper = NWPIApiFactory.getInstance().getIDMapper();
		// A prefix keeps the duplicate IDs apart from other entries in the shared ID mapper,
		// including the REST_INC: incremental keys.
		id = IDMAP_PREFIX + id;
		boolean dup = false;
		// see if we have seen this key.
		if (mapper.getMappedId(id) != null) {
			TRACE.debugT(SIG, "Duplicate found");
			dup = true;
		} else {
			try {
				// keep the new ID for one day
				mapper.createIDMap(id, "1", System.currentTimeMillis()
						+ (1000 * 60 * 60 * 24));
			} catch (UtilException e) {
				TRACE.catching(SIG, e);
				throw new RuntimeException(e);
			}
		}
		TRACE.exiting(SIG, dup);
		return dup;
	}

	private String makeLockName() {
		String name = LOCK_CONTEXT;
		name += this.getChannelId(); 
		// Names longer than 150 characters are cut to 149, not 150. The lock name must stay the
		// same on every call, because the finally block builds it again to unlock.
		if (name.length() > 150) {
			return name.substring(0, 149);
		}
		return name;
	}

	/**
	 * Gets the currently saved incremental polling ID. If there is no ID saved,
	 * it will use the initial value
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private String getIncrementalId() {
		MessageIDMapper mapper = NWPIApiFactory.getInstance().getIDMapper();
		String id = mapper.getMappedId(makeIncrementalKey());
		if (id == null) {
			return format_.initialValue();
		}
		// Marker written by saveIncrementalId for a deliberately empty token; it must be checked
		// after the null check so that an empty token and a token that was never saved stay
		// distinct.
		if (id.equals("EMPTY" + makeIncrementalKey())) {
			return "";
		}
		return id;
	}

	private long getIncrementIDMapPersistUntil() {
		// The entry is kept for twice the larger of the poll interval and one day, so a token
		// outlives at least one missed poll. With an interval below one day, that is now plus 2 *
		// 86,400,000 ms, about 48 hours.
		long persistUntil = Math.max(request_.getInterval(),
				1000 * 60 * 60 * 24);
		return System.currentTimeMillis() + (persistUntil) * 2;
	}

	/**
	 * Stores the last recorded incremental ID, so that the incoming messages
	 * after this id can be retrieved.
	 * 
	 * @param value
	 */
	@SuppressWarnings("deprecation")
	private void saveIncrementalId(String value) {
		final String SIG = "saveIncrementalId(String)";

		MessageIDMapper mapper = NWPIApiFactory.getInstance().getIDMapper();

		try {
			String id = mapper.getMappedId(makeIncrementalKey());
			if (id != null && !id.isEmpty()) {
				// existing id; remove the ID mapping for the channel.
				mapper.remove(makeIncrementalKey());
			}
			if (value != null && !value.isEmpty()) {
				// add the ID.
				mapper.createIDMap(makeIncrementalKey(), value,
						getIncrementIDMapPersistUntil());
			} else if (value != null && value.isEmpty()) {
				// an empty value is persisted as "EMPTY" plus the key
				mapper.createIDMap(makeIncrementalKey(), "EMPTY"
						+ makeIncrementalKey(),
						getIncrementIDMapPersistUntil());
			}
		} catch (UtilException e) {
			TRACE.catching(SIG, e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Clear the saved incremental ID for this channel.
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void clearIncrementalId() {
		// The token is deleted unless the module option deleteIncTokenOnRestart is "false" (in any
		// case). This method runs on start, stop and update, so with that option set the last
		// token survives a restart.
		if (moduleOpt.isEmpty()
				|| !"false".equalsIgnoreCase(
						moduleOpt.get("deleteIncTokenOnRestart"))) {
			MessageIDMapper mapper = NWPIApiFactory.getInstance().getIDMapper();
			mapper.remove(makeIncrementalKey());
		}
	}

	/**
	 * Configures the JSON converter per the polling configuration.
	 * 
	 * @throws AdapterException
	 */
	private void configureConverter() throws AdapterException {
		// Keep the root element
		converterConfig_.setDropRootElement(false);
		// Namespaces are ignored unless mapping is enabled; then the mapping table decides the
		// namespaces.
		converterConfig_.setIgnoreNamespaces(true);
		if (getParamAsBoolean("enableNamespaceMapping")) {
			// Retrieve the mapping table and set the XML Namespaces
			converterConfig_.setIgnoreNamespaces(false);
			converterConfig_.configureNamespaces("XML/JSON Namespace Mapping",
					getParamTable("tabXmlJsonMapping"));
		}
	}

	/**
	 * Replaces the incremental checkpoint value with the incremental ID.
	 * 
	 * @param raw
	 *            the raw string that has the incremental checkpoint value.
	 * @param id
	 * 
	 * @return the string with the incremental checkpoint (string match) replace
	 *         with incremental id.
	 * 
	 */
	private String replaceId(String raw, String id) {

		// A missing body is passed through unchanged; the URL is assumed never to be null.
		if (raw == null) {
			return raw;
		}
		// quoteReplacement stops '$' and '\' in the token from being read as group references by
		// replaceAll.
		id = Matcher.quoteReplacement(id);
		return raw.replaceAll("\\{" + INCREMENTAL_VARIABLE + "\\}", id);

	}

	/**
	 * Generates a timestamp based on the format in the user configuration.
	 * 
	 * @return string of the date-time based on user format of date-time.
	 * 
	 */
	private String makeTimestamp() {
		DateTimeFormatter f = DateTimeFormat.forPattern(format_
				.timestampFormat());
		return f.print(new DateTime(System.currentTimeMillis()));
	}

	/**
	 * Parse the response to get the ID of the last record for the next time
	 * request will be done.
	 * 
	 * @param data
	 *            the data in xml or json format.
	 * @return the String value mapped to REST_INC variable. This can also be
	 *         NULL based on user configured action.
	 * @throws AdapterException
	 *             when node evaluation can't happen.
	 */
	private String parseId(String data) throws AdapterException {
		String result = null;
		try {
			if (format_.type() == FormatAttribute.Type.JSON) {
				JSONParser parser = new ParserFactoryImpl()
						.createJSONParser(data);
				result = parser.extract(format_.incrementalElement());
				// An empty extraction falls through to the tokenErrorAction switch below, the same
				// path used for a tolerated invalid path.
				if (!result.isEmpty()) {
					return result;
				}
			} else if (format_.type() == FormatAttribute.Type.XML) {
				XMLParser parser = new ParserFactoryImpl()
						.createXMLParser(data);
				result = parser.extract(format_.incrementalPath());
				if (!result.isEmpty()) {
					return result;
				}
			}
		} catch (AdapterException ex) {

			// Only an invalid path expression can be tolerated, and only when the action is not
			// Error. Any other parser failure is always rethrown.
			if (ex instanceof InvalidXPathExpression) {
				if (format_.tokenErrorAction() == FormatAttribute.TokenErrorAction.Error) {
					throw ex;
				}
			} else {
				// some other error while parsing, rethrow the exception
				throw ex;
			}
		}
		// Error could have been thrown and handled; or there could have been no
		// error but token value is empty.
		switch (format_.tokenErrorAction()) {
		case Retry:
			result = null;
			break;
		case UseEmptyValue:
			result = "";
			break;
		case UseInitialValue:
			result = format_.initialValue();
			break;
		case UseCustomValue:
			result = format_.customValue();
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	/**
	 * @return the name of map identifier for the incremental value of this
	 *         channel.
	 */
	private String makeIncrementalKey() {
		return INCREMENTAL_PREFIX + getChannelName();
	}

	/**
	 * Provides a test suite that is executed when the user tests the
	 * reachability of the REST endpoint.
	 * 
	 * @param locale
	 *            Pass locale of connected browser for internationalization
	 * @return test suite results as a collection of test results.
	 * @throws Exception
	 */
	@Override
	public TestSuitResult channel_test(Locale locale) throws Exception {
		final String SIG = "channel_test(Locale)";
		TRACE.entering(SIG);
		Localizer localizer = new Localizer(new RESTAdapterInfo()
				.getClassLoader(), new RESTAdapterInfo()
				.getLocalizationResource());
		final String HTTP_HEAD_FEATURE = "HTTP HEAD";
		final String HTTP_OPTIONS_FEATURE = "HTTP OPTIONS";
		final String RECEIVER_CHANNEL_TEST = "OUT.RECEIVER_CHANNEL_TEST";
		// outcome initialization
		SingleTestResult testHead = null;
		SingleTestResult testOptions = null;
		SingleTestResult testPing = null;
		TestSuitResult suiteResult = new TestSuitResult();
		// A result of 2 seems to mark success here; the suite drops to 0 only when HEAD fails. An
		// OPTIONS failure adds a ping result but leaves the overall result as it is.
		suiteResult.setOverallResult(2);
		String url = request_.getUrl();
		String content = request_.getContent();
		if (format_.doIncremental()) {
			String inc = getIncrementalId();
			url = replaceId(url, inc);
			content = replaceId(content, inc);
		}

		SingleTestResult result = new SingleTestResult(
				2, "Endpoint", url);
		suiteResult.addTestResult(result);
		result = new SingleTestResult(2,
				"HTTP Operation", request_.getOperation().name());
		suiteResult.addTestResult(result);

		// skip the HEAD test, if the operation is not GET or URL is not valid.
		if (!(request_.getOperation().equals(RequestAttribute.Operation.GET))) {
			String message = localizer.message("OUT.OPERATION_NOT_GET",
					new Object[0]);
			String testNameLocalized = localizer.message(
					RECEIVER_CHANNEL_TEST,
					new Object[] { HTTP_HEAD_FEATURE });
			testHead = new SingleTestResult(
					2,
					testNameLocalized, message);
			suiteResult.addTestResult(testHead);

		} else if (url.isEmpty() || url.contains("{")) {
			String message = localizer.message("OUT.URL_NOT_VALID",
					new Object[0]);
			String testNameLocalized = localizer.message(RECEIVER_CHANNEL_TEST,
					new Object[] { HTTP_HEAD_FEATURE });
			testHead = new SingleTestResult(
					2,
					testNameLocalized, message);
			suiteResult.addTestResult(testHead);

		} else {
			HTTPWrapper wrapper = new HTTPWrapper(url);
			wrapper.setAuthentication(auth_);
			wrapper.setXSRFAuthentication(xsrf_);
			wrapper.setCertificates(certs_);
			wrapper.setProxy(proxy_);
			wrapper.setOAuth(oauth_, getOAuthRequestVars());
			wrapper.setTimeout(timeout_);
			wrapper.setOperation(HTTPWrapper.Operation.HEAD);

			wrapper.setUsedHTTPLibrary(this.moduleOpt.get("useSAPHttpLibrary"));
			wrapper.setHttpChunkStream(Boolean.valueOf(this.moduleOpt
					.get("httpChunkStream")));

			if (HTTPWrapper.isConnectionSecure(url)) {
				wrapper.setUseJDKSSF(Boolean.valueOf(this.moduleOpt
						.get("useJDKSSF")));
			}
			// call the HEAD method
			testHead = RESTReceiverChannelTest.callTest(HTTP_HEAD_FEATURE, url,
					wrapper, locale);
			suiteResult.addTestResult(testHead);
			if (testHead.getOverallResult() != 2) {
				suiteResult.setOverallResult(0);
			}
		}

		// Now test the options method
		HTTPWrapper wrapper = new HTTPWrapper(url);
		wrapper.setAuthentication(auth_);
		wrapper.setXSRFAuthentication(xsrf_);
		wrapper.setCertificates(certs_);
		wrapper.setProxy(proxy_);
		wrapper.setOAuth(oauth_, getOAuthRequestVars());
		wrapper.setTimeout(timeout_);
		wrapper.setOperation(HTTPWrapper.Operation.OPTIONS);
		wrapper.setUsedHTTPLibrary(this.moduleOpt.get("useSAPHttpLibrary"));
		wrapper.setHttpChunkStream(Boolean.valueOf(this.moduleOpt
				.get("httpChunkStream")));

		if (HTTPWrapper.isConnectionSecure(url)) {
			wrapper.setUseJDKSSF(Boolean.valueOf(this.moduleOpt
					.get("useJDKSSF")));
		}

		// call the OPTIONS method
		testOptions = RESTReceiverChannelTest.callTest(HTTP_OPTIONS_FEATURE,
				url, wrapper, locale);
		suiteResult.addTestResult(testOptions);
		if (testOptions.getOverallResult() != 2) {
			// let us try the ping to server.
			testPing = RESTReceiverChannelTest.testPing(wrapper.getHost(),
					wrapper.getPort(), locale, proxy_);
			suiteResult.addTestResult(testPing);
		}
		// report the data format and whether the data is converted
		result = new SingleTestResult(2,
				"Data Format", format_.type().toString());
		suiteResult.addTestResult(result);
		result = new SingleTestResult(2,
				"Data Conversion", format_.doConvert() ? "true" : "false");
		suiteResult.addTestResult(result);
		TRACE.exiting(SIG, suiteResult);

		return suiteResult;
	}

	/**
	 * Set HTTP Response Headers and SAP-PASSPORT as dynamic message
	 * properties.
	 * 
	 * @param message
	 *            the XIMessage object of message passed by AdapterEngine
	 * @param headers
	 *            the Map object with HTTP headers and values.
	 */
	private void setMessageProperties(XIMessage message,
			Map<String, String> headers) {
		final String SIG = "setMessageProperties(XIMessage, Map<String, String>)";
		String value;
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			String headerName = entry.getKey();
			MessagePropertyKey mkey = new MessagePropertyKey(headerName,
					DynamicHeaderNames.NAMESPACE);
			// A null header value is stored as an empty property.
			value = (entry.getValue() == null) ? "" : entry.getValue();
			TRACE.debugT(SIG, "Setting dynamic property {0} to value {1}",
					new Object[] { entry.getKey(), value });
			try {
				message.setMessageProperty(mkey, value);
			} catch (InvalidParamException e) {
				throw new RuntimeException(e);
			}
			// Pick up SAP Passport from the header and add the value to XI
			// Message as passport

			if (headerName != null
					&& headerName.equalsIgnoreCase(SAP_PASSPORTS_HEADER)) {
				// Note, Set the serviceid as null.
				message.setPassport(value, null);
				TRACE.debugT(SIG, "Found HTTP header {0}, "
						+ "Setting XI Message passport to {1}",
						new Object[] { headerName, value });
			}
		}
	}
}
