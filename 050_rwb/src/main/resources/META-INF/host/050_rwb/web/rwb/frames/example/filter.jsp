<%-- Example page: a feedback bar, the sender fields of a message filter and a value-help field --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/rwb.tld" prefix="rwb" %>
<% java.util.ArrayList services = new java.util.ArrayList(java.util.Arrays.asList("ERP_100", "CRM_200")); %>
<html><head><title>Message filter</title></head><body><form method="post">
<rwb:feedback outcome="2" messageKey="com.sap.aii.rwb.util.web.rb_core.filterSaved"/>
<rwb:communicationFilter id="filter" sender="true" onlyOneInterface="true"/>
<rwb:valueHelp id="serviceValueHelp" labelText="Service" isValueHelp="true" possibleValues="<%= services %>" value="ERP_100"/>
</form></body></html>
