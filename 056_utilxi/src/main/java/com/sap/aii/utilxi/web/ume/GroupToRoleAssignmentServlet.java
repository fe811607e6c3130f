/*
 * Runs the group-to-role assignment once when the container initialises the servlet, and serves an
 * HTML page that either reruns it, shows its per-role result table or shows a coloured status dot.
 * The constructor creates the one GroupToRoleAssignment held in a field; init runs it and
 * printResult reads its result list, so a rerun through perform replaces what the table shows.
 * doGet writes the page frame and chooses the body by which request parameter is present. The
 * status dot comes from a static getStatus call, not from that field.
 */
package com.sap.aii.utilxi.web.ume;

import com.sap.aii.utilxi.auth.api.GroupToRoleAssignment;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for triggering the group-to-role-assignment
 * 
 */
public class GroupToRoleAssignmentServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger sLogger = Logger.getLogger(GroupToRoleAssignmentServlet.class.getName());
	private GroupToRoleAssignment mGroupAssignment;

	/**
	 * Constructor
	 */
	public GroupToRoleAssignmentServlet() {
		super();
		mGroupAssignment = new GroupToRoleAssignment();
	}

	@Override
	public void init() throws ServletException {
		// An Exception from run is logged as a warning and not rethrown, so a failed assignment
		// never stops the servlet from starting.
		try {
			// trigger assignment on startup
			mGroupAssignment.run();
		} catch (Exception e) {
			sLogger.warning(e.getMessage(), e);
		}
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {

		PrintWriter writer = aResponse.getWriter();

		// header
		writer.println("<HTML><HEAD>");
		writer.println("<link rel=\"stylesheet\" type=\"text/css\" href=\"/rep/start/streamline.css\">");
		writer.println("<link rel=\"stylesheet\" href=\"/rep/start/xi.css\" type=\"text/css\">");
		writer.println("</HEAD><BODY>");

		// formatting
		writer.println("<table width=\"100%\"  border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
		writer.println("<tr>");

		writer.println("<td width=\"2%\" ><img src=\"/rep/start/layout/1x1.gif\" width=\"10\" height=\"8\"></td>");
		writer.println("<td width=\"95%\"  valign=\"top\">");

		// content
		if (aRequest.getParameter("perform") != null) {
			perform(writer);
		} else if (aRequest.getParameter("result") != null) {
			printResult(writer);
		} else {
			printStatus(writer);
		}

		writer.println("</td>");
		writer.println("<td width=\"3%\" ><img src=\"/rep/start/layout/1x1.gif\" width=\"10\" height=\"8\"></td>");

		writer.println("</tr></table>");

		writer.println("</BODY></HTML>");
	}

	/**
	 * Performs the group-to-role assignment
	 * 
	 * @param aWriter
	 *            - the writer where to write the result
	 */
	private void perform(PrintWriter aWriter) {
		try {
			long time = System.currentTimeMillis();
			// Since init swallows exceptions from run, a failed rerun still prints a time here and
			// its error reaches only the log.
			init();
			// Wall-clock elapsed time: a start of 1000 and an end of 1250 give 250.
			time = System.currentTimeMillis() - time;
			aWriter.println("<span class=\"urTxtStd\">Assignment of Groups took: ");
			aWriter.println(time + " milli seconds</span>");
		} catch (Exception e) {
			e.printStackTrace(aWriter);
		}
		// Runs after either the timing or the stack trace, so the table is printed either way.
		printResult(aWriter);
	}

	/**
	 * Print group- to-role assignment result
	 * 
	 * @param aWriter
	 *            - the writer where to write the result
	 */
	private void printResult(PrintWriter aWriter) {

		aWriter.println("<p><table width=\"100%\"  cellspacing=\"0\" cellpadding=\"0\">");
		aWriter.println("<tr>");
		aWriter.println("<th class=\"urTxtEmphCopy\" width=\"100\" scope=\"col\" tabindex=\"0\">Role</th>");
		aWriter.println("<th class=\"urTxtEmphCopy\" width=\"100\" scope=\"col\" tabindex=\"0\">Default assigned groups</th>");
		aWriter.println("<th class=\"urTxtEmphCopy\" width=\"120\" scope=\"col\" tabindex=\"0\">Status</th>");
		aWriter.println("</tr>");
		// An empty list leaves only the header row.
		List<GroupToRoleAssignment.AssignmentInfo> result = mGroupAssignment.getResult();
		for (GroupToRoleAssignment.AssignmentInfo lInfo : result) {
			aWriter.println("<tr>");
			aWriter.print("<td class=\"borderCopy1\" tabindex=\"0\">" + lInfo.getRoleName() + "</td>");
			aWriter.print("<td class=\"borderCopy1\" tabindex=\"0\">" + lInfo.getGroupName() + "</td>");
			aWriter.print("<td class=\"borderCopy1\" tabindex=\"0\">" + lInfo.getMessage() + "</td>");
			aWriter.println("</tr>");
		}
		aWriter.println("</table>");
		// The link's parameter value is arbitrary; doGet checks only that perform is present.
		aWriter.println("<a href=\"UMEAssignGroups?perform=doit\" class=\"urLnk\">Retrigger assignment</a>");
	}

	/**
	 * Print current assignment status (color)
	 * 
	 * @param out
	 *            - the writer where to write the status
	 */
	private void printStatus(PrintWriter out) {

		// Stays green for any status value the cases below don't match.
		String color = "green";
		GroupToRoleAssignment.Status lState = GroupToRoleAssignment.getStatus();
		switch (lState) {
		case GREEN:
			color = "green";
			break;
		case YELLOW:
			color = "yellow";
			break;
		case RED:
			color = "red";
			break;
		default:
			break;
		}
		out.println("Group to role assignment state: <span style=\"color:" + color + "\" style=\"font-size:2em\">&bull;</span>");
	}
}
