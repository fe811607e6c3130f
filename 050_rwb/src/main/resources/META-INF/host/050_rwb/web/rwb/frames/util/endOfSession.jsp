<%-- Shown when a workbench page is called without a session --%>
<%@ page contentType="text/html; charset=UTF-8" session="false" %>
<html><head><title>Runtime Workbench</title></head><body>
<p>The session has ended. Please open the page again.</p>
</body></html>
