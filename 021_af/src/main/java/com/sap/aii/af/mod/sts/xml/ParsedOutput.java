package com.sap.aii.af.mod.sts.xml;

import com.sap.aii.af.mod.sts.STSRequest;
import com.sap.aii.af.mod.sts.callback.ParameterGetter;
import com.sap.aii.af.mod.sts.cfg.RequestParams;

import java.security.cert.Certificate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request template with its parameters. The template names each parameter as ${NAME}; the
 * request type's properties are parameters too (such as the signature references "Ref1.Id").
 * A "SAP@" parameter without a set value is asked of its parameter getter when the text is
 * rendered, and one ending in "_B64" is written base64-encoded.
 */
public class ParsedOutput implements RequestParams
{
  /**
   * The name is everything between "${" and the first "}", at least one character; "${}" stays in
   * the text as it is.
   */
  static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

  private final String template;
  private final Map<String, Object> params = new LinkedHashMap<String, Object>();
  private final Map<String, ParameterGetter> getters;

  ParsedOutput(String template, Map<String, ParameterGetter> getters)
  {
    // A null template becomes "", so later code needs no null check and such an output counts as
    // empty.
    this.template = template == null ? "" : template;
    this.getters = getters;
  }

  public boolean isEmpty()
  {
    return template.trim().length() == 0;
  }

  public Set getParamsKeys()
  {
    return params.keySet();
  }

  public boolean hasParam(String name)
  {
    return params.containsKey(name);
  }

  public String getParam(String name)
  {
    Object value = params.get(name);
    return value instanceof byte[] ? new String((byte[]) value) : (String) value;
  }

  public void setParam(String name, Object value)
  {
    params.put(name, value);
  }

  /** The template with each ${NAME} replaced by its parameter's value. */
  public String getText(STSRequest request) throws Exception
  {
    Matcher m = PLACEHOLDER.matcher(template);
    StringBuffer sb = new StringBuffer(template.length() + 1024);
    while (m.find())
    {
      String name = m.group(1);
      boolean base64 = name.endsWith(SAP_REQUEST_BASE64_SUFFIX);
      String key = base64 ? name.substring(0, name.length() - SAP_REQUEST_BASE64_SUFFIX.length()) : name;
      // A value set under the full name wins; otherwise "${Ref1.Id_B64}" falls back to the value
      // of "Ref1.Id".
      Object value = params.get(name) != null ? params.get(name) : params.get(key);
      // The getter's value is not stored, so a placeholder used twice asks the getter twice.
      if (value == null && key.startsWith(SAP_REQUEST_PARAM_PREFIX) && getters.containsKey(key))
        value = getters.get(key).getValue(request);
      if (value instanceof Certificate)
        value = ((Certificate) value).getEncoded();
      String text;
      if (value == null)
        text = "";
      else if (value instanceof byte[])
        text = base64 ? Base64.getEncoder().encodeToString((byte[]) value) : new String((byte[]) value, request.getCharset());
      else
        text = base64 ? Base64.getEncoder().encodeToString(value.toString().getBytes(request.getCharset())) : value.toString();
      // Quoted because values may hold "$" or "\", which appendReplacement would read as group
      // references.
      m.appendReplacement(sb, Matcher.quoteReplacement(text));
    }
    m.appendTail(sb);
    return sb.toString();
  }
}
