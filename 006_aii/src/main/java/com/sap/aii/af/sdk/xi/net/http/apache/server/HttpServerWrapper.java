/*
 * Runs an HttpCore embedded HTTP server that starts listening as soon as the wrapper is
 * constructed and sends requests to the caller's handler mapper. The shorter constructors all
 * delegate to the four-argument one. A null socket factory means plain HTTP, and a null socket
 * config means SocketConfig.DEFAULT. setup assembles the bootstrap with a response processor and
 * an exception logger that traces at info or error level. stopServer shuts the server down.
 */
package com.sap.aii.af.sdk.xi.net.http.apache.server;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.net.ServerSocketFactory;

import org.apache.http.ConnectionClosedException;
import org.apache.http.ExceptionLogger;
import org.apache.http.config.SocketConfig;
import org.apache.http.impl.bootstrap.HttpServer;
import org.apache.http.impl.bootstrap.ServerBootstrap;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpRequestHandlerMapper;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;
import org.apache.http.util.Args;

public class HttpServerWrapper<T extends HttpRequestHandlerMapper> {

	private static final Location loc = Location.getLocation("com.sap.aii.af.sdk.xi.net.http.apache.server.HttpServerWrapper");
	
	/**
	 * Port
	 */
	private final int httpPort;

	/**
	 * UseSSL
	 */
	private final boolean useSSL;

	/**
	 * SSLServerSocketFactory
	 */
	private final ServerSocketFactory SSLServerSocketFactory;

	/**
	 * HandlerMap
	 */
	private final T handlerMap;

	/**
	 * SocketConfig
	 */
	private final SocketConfig socketConfig;

	/**
	 * HttpServer
	 */
	private final HttpServer server;

	public HttpServerWrapper(int httpPort, T urlHandlerMapper, SocketConfig socketConfig,
			ServerSocketFactory SSLServerSocketFactory) throws IOException {
		super();

		this.handlerMap = urlHandlerMapper;
		this.httpPort = httpPort;
		// A negative port fails here with IllegalArgumentException, before any server is created.
		Args.notNegative(httpPort, "HTTP port");

		this.SSLServerSocketFactory = SSLServerSocketFactory;
		// The SSL flag depends only on whether a socket factory was passed; no other setting
		// enables it.
		if (SSLServerSocketFactory != null) {
			this.useSSL = true;
		} else {
			this.useSSL = false;
		}
		
		if (socketConfig != null) {
			this.socketConfig = socketConfig;
		} else {
			this.socketConfig = SocketConfig.DEFAULT; // take default settings
		}
		
		// The server is created and started inside the constructor, so a finished wrapper is
		// already listening, and a bind failure surfaces as an IOException from the constructor.
		this.server = setup().create();
		this.server.start();
		
	}
	
	public HttpServerWrapper(int httpPort, T urlHandlerMapper, SocketConfig socketConfig) throws IOException {
		this(httpPort, urlHandlerMapper, socketConfig, null);
	}
	
	public HttpServerWrapper(int httpPort, T urlHandlerMapper) throws IOException {
		this(httpPort, urlHandlerMapper, null, null);
	}
	
	public HttpServerWrapper(int httpPort, T urlHandlerMapper, ServerSocketFactory SSLServerSocketFactory) throws IOException {
		this(httpPort, urlHandlerMapper, null, SSLServerSocketFactory);
	}

	/**
	 * @return the port
	 */
	public int getHttpPort() {
		return httpPort;
	}

	/**
	 * @return the useSSL
	 */
	public boolean isUseSSL() {
		return useSSL;
	}

	/**
	 * @return the handlerMap
	 */
	public T getRequestHandlerMap() {
		return handlerMap;
	}

	/**
	 * @return the socketConfig
	 */
	public SocketConfig getSocketConfig() {
		return socketConfig;
	}
	
	public void stopServer() {
		
		// The grace period is 42 microseconds, so in-flight requests get almost no time to finish
		// before the worker pool is forced to stop.
		this.server.shutdown(42, TimeUnit.MICROSECONDS);
		
	}

	private ServerBootstrap setup() {
		// Every response gets Date, Server and Connection headers added by these interceptors.
		HttpProcessor httpProcessor = HttpProcessorBuilder.create()
				.add(new ResponseDate())
				.add(new ResponseServer("Server: SAP-Messaging-API-com.sap.aii.messaging/3.0"))
				.add(new ResponseConnControl()).build();

		final ServerBootstrap result = ServerBootstrap
				.bootstrap()
				.setListenerPort(httpPort)
				.setHttpProcessor(httpProcessor)
				.setSocketConfig(socketConfig)
				.setExceptionLogger(new LogLocationExceptionLogger())
				// register handler mapper
				.setHandlerMapper(handlerMap);

		// Without an SSL factory the bootstrap keeps its default plain server socket factory.
		if (useSSL) {
			result.setServerSocketFactory(this.SSLServerSocketFactory);
		}
		
		return result;
	}

	/**
	 * An inner class, so it can read the enclosing wrapper's port for its messages.
	 */
	class LogLocationExceptionLogger implements ExceptionLogger {

		@Override
		public void log(final Exception ex) {
			
			// The placeholders are filled with the severity word, the exception message and the
			// port, e.g. "Error", "Connection reset", 8080.
			String logMessage = new String("{0} {1} on HTTP server on port {2}");
			
			// Timeouts and closed connections take the info branch only when info tracing is on;
			// otherwise they fall through and are traced at error severity like any other
			// exception.
			if ( (ex instanceof SocketTimeoutException 
				|| ex instanceof ConnectionClosedException) && loc.beInfo()) 
			{
				// timeouts and closed connections are traced on info level when enabled
				loc.traceThrowableT(Severity.INFO, logMessage, 
						new Object[] { "Info", ex.getMessage(), httpPort }, ex);
			} 
			else
			{
				
				loc.traceThrowableT(Severity.ERROR, logMessage, 
						new Object[] { "Error", ex.getMessage(), httpPort },
						ex);
			}
		}

	}

}
