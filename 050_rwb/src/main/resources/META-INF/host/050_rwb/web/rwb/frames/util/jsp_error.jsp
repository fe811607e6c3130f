<%-- Error page of the workbench: the message of the exception stored in the session --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<% Throwable error = (Throwable) session.getAttribute("error_exception");
   boolean trace = Boolean.TRUE.equals(session.getAttribute("error_stacktrace")); %>
<html><head><title>Runtime Workbench: Error</title></head><body>
<h1>Error</h1>
<% if (error == null) { %>
<p>No error occurred.</p>
<% } else { %>
<p class="message"><%= escape(String.valueOf(error.getMessage())) %></p>
<% if (trace) { java.io.StringWriter sw = new java.io.StringWriter(); error.printStackTrace(new java.io.PrintWriter(sw)); %>
<pre><%= escape(sw.toString()) %></pre>
<% } } %>
</body></html>
<%! static String escape(String s) {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    } %>
