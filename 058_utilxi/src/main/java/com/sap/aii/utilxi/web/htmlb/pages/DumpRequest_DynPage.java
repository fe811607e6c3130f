/*
 * Renders a diagnostic page for the current HTTP request. It shows four two-column key/value
 * tables (Info, Headers, Cookies, Parameters), followed by a group holding the request body. Each
 * helper turns one aspect of the request into a String[][] of rows, and getTable wraps the rows in
 * a table view. doPBO adds the parts in a fixed order. OutputOnly_DynPage supplies the lifecycle:
 * it calls doPBO with the form container and wraps any failure in a PageException.
 */
package com.sap.aii.utilxi.web.htmlb.pages;

import com.sap.aii.utilxi.web.util.MethodStore;
import com.sapportals.htmlb.Component;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.Group;
import com.sapportals.htmlb.table.DefaultTableViewModel;
import com.sapportals.htmlb.table.TableView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class
DumpRequest_DynPage
 extends OutputOnly_DynPage
{
  public static final String FORWARD_IllegalPai = "/htmlb/IllegalPai";

  public static final String FORWARD_Dump       = "/htmlb/DumpRequest";

  public void
  doPBO(
    Container p_rootCont)
  {
    // The cast relies on the page running inside a servlet container.
    HttpServletRequest request = (HttpServletRequest )this.getRequest();

    // Column names are shared by all four tables, so every row array must hold exactly two
    // entries.
    String[] columns = { "Key", "Value" };
    p_rootCont.addComponent(getTable("Info", getInfo(request), columns));
    p_rootCont.addComponent(getTable("Headers", getHeaders(request), columns));
    p_rootCont.addComponent(getTable("Cookies", getCookies(request), columns));
    p_rootCont.addComponent(getTable("Parameters", getParameters(request), columns));

    p_rootCont.addComponent(getBody(request));
  }

  private String[][]
  getHeaders(
    HttpServletRequest p_request)
  {
    Enumeration keysEnum = p_request.getHeaderNames();
    List valuesVec = new ArrayList();
    while (keysEnum.hasMoreElements())
    {
      String[] rowObj = new String[2];
      rowObj[0] = (String)keysEnum.nextElement();
      // getHeader returns only the first value of a header sent several times.
      rowObj[1] = p_request.getHeader(rowObj[0]);
      valuesVec.add(rowObj);
    }
    // The typed zero-length array makes toArray return String[][]; with no headers the table has
    // no rows.
    return (String[][])valuesVec.toArray(new String[0][]);
  }

  private String[][]
  getCookies(
    HttpServletRequest p_request)
  {
    Cookie[] cookies = p_request.getCookies();

    // The servlet API returns null when the request carries no cookies, so an empty array keeps
    // the table renderable.
    if (cookies == null)
      return new String[0][];
    // else
    String[][] result = new String[cookies.length][];

    for (int i = 0; i < cookies.length; i++)
    {
      String[] rowObj = new String[2];
      rowObj[0] = cookies[i].getName();
      rowObj[1] = cookies[i].getValue();

      result[i] = rowObj;
    }
    return result;
  }

  private String[][]
  getParameters(
    HttpServletRequest p_request)
  {
    Enumeration paramEnum = p_request.getParameterNames();
    List valuesVec = new ArrayList();
    while (paramEnum.hasMoreElements())
    {
      String[] rowObj = new String[2];
      rowObj[0] = (String)paramEnum.nextElement();
      // Only the first value of a repeated parameter is shown, so ?a=1&a=2 lists a=1.
      rowObj[1] = p_request.getParameter(rowObj[0]);
      valuesVec.add(rowObj);
    }
    return (String[][])valuesVec.toArray(new String[0][]);
  }

  private String[][]
  getInfo(
    HttpServletRequest p_request)
  {
    // Values may be null where the request has no such item, such as an unauthenticated auth type;
    // the port is turned into text by concatenation, e.g. 8080 becomes "8080".
    String[][] result = {
      { "getAuthType",          p_request.getAuthType()                       },
      { "getCharacterEncoding", p_request.getCharacterEncoding()              },
      { "getPathTranslated",    p_request.getPathTranslated()                 },
      { "getPathInfo",          p_request.getPathInfo()                       },
      { "getMethod",            p_request.getMethod()                         },
      { "getContextPath",       p_request.getContextPath()                    },
      { "getContentType",       p_request.getContentType()                    },
      { "getRemoteUser",        p_request.getRemoteUser()                     },
      { "getRemoteHost",        p_request.getRemoteHost()                     },
      { "getRequestURI",        p_request.getRequestURI()                     },
      { "getRequestURL",        p_request.getRequestURL().toString()               },
      { "getScheme",            p_request.getScheme()                         },
      { "getServerName",        p_request.getServerName()                     },
      { "getServerPort",        "" + p_request.getServerPort()                },
      { "getServletPath",       p_request.getServletPath()                    }
    };
    return result;
  }

  private Component
  getBody(
    HttpServletRequest p_request)
  {
    String body;
    try {
      // A read failure does not break the page; the exception message is shown as the body text
      // instead.
      body = MethodStore.getStringBody(p_request, null);
    } catch (IOException eX) { body = eX.getMessage(); }

    Group jspGroup = new Group();
    jspGroup.setTitle("Body");
    jspGroup.addText(body);
    return jspGroup;
  }

  private Component
  getTable(
    String p_id,
    Object[][] p_data,
    Object[] p_columns)
  {
    DefaultTableViewModel jspData = new DefaultTableViewModel();
    jspData.setDataVector(p_data, p_columns);

    // The same string serves as the component id and the visible header.
    TableView jspRows = new TableView(p_id);
    jspRows.setModel(jspData);
    jspRows.setHeaderText(p_id);
    return jspRows;
  }
}
