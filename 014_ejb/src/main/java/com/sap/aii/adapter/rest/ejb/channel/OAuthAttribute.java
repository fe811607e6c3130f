/*
 * Holds a channel's OAuth settings as a grouped configuration attribute. Each private field
 * carries a @Parameter annotation that names a configuration key, and the class itself only reads
 * these fields back through getters. A master switch (enabled) and a flow choice decide which of
 * four field sets apply: SAML bearer, the NativeFlowConcur token settings, the OAuth20BasicFlow
 * grant settings with return type and caching, or the OAuth20SuccessFactorsFlow client
 * credentials. The @Condition lists express this nesting by naming other parameters and the values
 * they must hold. A map of extra parameters sits outside the annotations and is handled through
 * its own getter and setter.
 */
package com.sap.aii.adapter.rest.ejb.channel;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes its id from the caller and passes it to the base, whereas the proxy, timeout and XSRF
 * attributes use fixed ids. Configured values are reached through the getters below, none of which
 * checks the enabled flag or the chosen flow.
 */
public class OAuthAttribute  extends ComplexAttributeImpl {
	
	public static enum Flow {
		@Label(text="SAML Bearer Assertion")
		SAMLBearer,
		@Label(text="OAuth 2.0 Native Flow for Concur")
		NativeFlowConcur,
		@Label(text="OAuth 2.0 Grants Type Flow")
		OAuth20BasicFlow,
		@Label(text="OAuth 2.0 SuccessFactors Type Flow")
		OAuth20SuccessFactorsFlow;
	}
	/**
	 * Every other annotated field lists enabled = "1" as its first condition, so all of them are
	 * tied to this switch being set.
	 */
	@Parameter(name="enabled", label="Authorize with OAuth")
	private boolean enabled_; 
	/**
	 * Stays null until assigned; getFlow returns it unchanged.
	 */
	@Parameter(name="flow", label="Flow", conditions={@Condition(attribute = "enabled", value = "1")})
	private OAuthAttribute.Flow flow_;
	
	//SAML attributes
	@Parameter(name="tokenUrl", label="Access Token URL", required=true,
			conditions={@Condition(attribute = "enabled", value = "1"), 
						@Condition(attribute = "flow", value="SAMLBearer")})
	private String tokenUrl_;
	/**
	 * The SAML fields all share the same two conditions, enabled set and flow equal to SAMLBearer.
	 */
	@Parameter(name="samlIssuer", label="SAML Issuer", required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
						@Condition(attribute = "flow", value="SAMLBearer")})
	private String samlIssuer_;
	/**
	 * The only optional SAML field. Its label ties an empty value to principal propagation, and
	 * getSubject passes the value on unchanged, null included.
	 */
	@Parameter(name="samlSubject", label="SAML Subject (leave empty for principal propagation)", required=false,
			conditions={@Condition(attribute = "enabled", value = "1"),
						@Condition(attribute = "flow", value="SAMLBearer")})
	private String samlSubject_;
	@Parameter(name="samlAudience", label="SAML Audience", required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
						@Condition(attribute = "flow", value="SAMLBearer")})
	private String samlAudience_;
	@Parameter(name="samlRecipient", label="SAML Recipient", required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
						@Condition(attribute = "flow", value="SAMLBearer")})
	private String samlRecipient_;
	
	/**
	 * keystoreButton and keynameButton appear only on this field and the alias below; the pair is
	 * read back through getKeystore and getKeyalias.
	 */
	@Parameter(name="samlKeystore", label="SAML Issuer Key Store", required=true, keystoreButton=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
						@Condition(attribute = "flow", value="SAMLBearer")})
	private String samlKeystore_;
	@Parameter(name="samlKeyalias", label="SAML Issue Key Alias",  required=true, keynameButton=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
						@Condition(attribute = "flow", value="SAMLBearer")})
	private String samlKeyalias_;
	
	//OAuth2 Native Flow attributes
	@Parameter(name="nativeFlowAccessTokenSource", label="Access Token Source", deflt="Direct",  required=true, 
			conditions={@Condition(attribute = "enabled", value = "1"),
						@Condition(attribute = "flow", value="NativeFlowConcur")})
	private TokenSource nativeFlowAccessTokenSource_;
	
	/**
	 * The native-flow fields below match these constant names in their third condition. Direct
	 * brings in the single token field, and AccessURL brings in the URL, login, password and key
	 * fields. The source field above has deflt="Direct".
	 */
	public enum TokenSource {
		@Label(text="Provide Access Token directly")
		Direct,
		@Label(text="Get Access Token from Concur URL")
		AccessURL;
	} 
	/**
	 * getNativeFlowAccessToken turns null into "", so callers never receive null for this value.
	 */
	@Parameter(name="nativeFlowAccessToken", label="Access Token",  required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
			@Condition(attribute = "flow", value="NativeFlowConcur"),
			@Condition(attribute = "nativeFlowAccessTokenSource", value="Direct")})
	private String nativeFlowAccessToken_;
	/**
	 * passwordReference holds the exact name of the password parameter below, so the two strings
	 * must change together.
	 */
	@Parameter(name="nativeFlowUrl", label="Access Token URL",required=true, deflt="https://www.concursolutions.com/net2/oauth2/accesstoken.ashx",
			passwordReference="nativeFlowUrlPasssword",
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="NativeFlowConcur"),
				@Condition(attribute = "nativeFlowAccessTokenSource", value="AccessURL")})
	private String nativeFlowUrl_;
	@Parameter(name="nativeFlowUrlUser", label="Login ID",required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="NativeFlowConcur"),
				@Condition(attribute = "nativeFlowAccessTokenSource", value="AccessURL")})
	private String nativeFlowUrlUser_;
	/**
	 * Marked both isPassword and transportable = false. getNativeFlowPassword returns it without
	 * the null-to-empty mapping used for the token.
	 */
	@Parameter(name="nativeFlowUrlPasssword", label="Password", transportable = false, isPassword=true, required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="NativeFlowConcur"),
				@Condition(attribute = "nativeFlowAccessTokenSource", value="AccessURL")})
	private String nativeFlowUrlPasssword_;
	/**
	 * The annotation name ends in an underscore and so differs from the plain key style of the
	 * other fields. Conditions in this class refer to annotation names, so any condition on this
	 * value must use that exact spelling.
	 */
	@Parameter(name="nativeFlowPartnerKey_", label="Consumer Key",required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="NativeFlowConcur"),
				@Condition(attribute = "nativeFlowAccessTokenSource", value="AccessURL")})
	private String nativeFlowPartnerKey_;
	
	//OAuth2 Flow attributes
	public static enum OAuth20GrantTypes {
		@Label(text="Resource Owner Password Credentials Grant")
		ResourceOwnerPasswordCredentialsGrant,
		@Label(text="Client Credentials Grant")
		ClientCredentialsGrant;
	}
	/**
	 * Selects between two field sets: ResourceOwnerPasswordCredentialsGrant brings in the _ROPCG
	 * fields, and ClientCredentialsGrant brings in the _CCG fields.
	 */
	@Parameter(name="oauth20GrantType", label="OAuth 2.0 Grant Type", required=true, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow")})
	private OAuth20GrantTypes oauth20GrantType_;
	
	// SuccessFactors spec
	public static enum OAuth20SFGrantTypes {
		@Label(text="Client Credentials Grant")
		ClientCredentialsSFGrant;
	}
	/**
	 * Its enum has only ClientCredentialsSFGrant, so once this field holds a value, the third
	 * condition of each _SFCCG field is met.
	 */
	@Parameter(name="oauth20SFGrantType", label="OAuth 2.0 Grant Type", required=true, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20SuccessFactorsFlow")})
	private OAuth20SFGrantTypes oauth20SFGrantType_;
	
	/**
	 * The four _SFCCG fields need enabled, OAuth20SuccessFactorsFlow and ClientCredentialsSFGrant
	 * together. Only this server URL is required; the client ID, secret and scope are optional and
	 * may be null.
	 */
	@Parameter(name="authorizationCodeServer_SFCCG", label="Authorization Server URL", required=true, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20SuccessFactorsFlow"),
				@Condition(attribute = "oauth20SFGrantType", value="ClientCredentialsSFGrant")})
	private String authorizationCodeServer_SFCCG_;
	@Parameter(name="clientID_SFCCG", label="Client ID", required=false, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20SuccessFactorsFlow"),
				@Condition(attribute = "oauth20SFGrantType", value="ClientCredentialsSFGrant")})
	private String clientID_SFCCG_;
	@Parameter(name="clientSecret_SFCCG", label="Client Secret", required=false, isPassword=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20SuccessFactorsFlow"),
				@Condition(attribute = "oauth20SFGrantType", value="ClientCredentialsSFGrant")})
	private String clientSecret_SFCCG_;
	/**
	 * The value is stored in scope_SFCG_ under the annotation name scope_SFCCG and read back
	 * through getScope_SFCCG_.
	 */
	@Parameter(name="scope_SFCCG", label="Scope", required=false, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20SuccessFactorsFlow"),
				@Condition(attribute = "oauth20SFGrantType", value="ClientCredentialsSFGrant")})
	private String scope_SFCG_;
	/**
	 * Seven fields serve the resource owner password grant. Five are required: this URL, the
	 * authorization server username and password, and the resource owner username and password.
	 * Client ID and scope are optional.
	 */
	@Parameter(name="authorizationCodeServer_ROPCG", label="Authorization Server URL", required=true, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ResourceOwnerPasswordCredentialsGrant")})
	private String authorizationCodeServer_ROPCG_;
	@Parameter(name="clientID_ROPCG", label="Resource Owner Client ID", required=false, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ResourceOwnerPasswordCredentialsGrant")})
	private String clientID_ROPCG_;
	@Parameter(name="username_ROPCG",label="Authorization Server Username",required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ResourceOwnerPasswordCredentialsGrant")})
	private String username_ROPCG_;
	@Parameter(name="password_ROPCG",label="Authorization Server Password",required=true,isPassword=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ResourceOwnerPasswordCredentialsGrant")})
	private String password_ROPCG_;
	/**
	 * The annotation name rousername_ROPCG differs from the field name. Conditions would use the
	 * annotation name, while the getter getRo_username_ROPCG_ follows the field name.
	 */
	@Parameter(name="rousername_ROPCG",label="Resource Owner Username",required=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ResourceOwnerPasswordCredentialsGrant")})
	private String ro_username_ROPCG_;
	@Parameter(name="ro_password_ROPCG",label="Resource Owner Password",required=true,isPassword=true,
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ResourceOwnerPasswordCredentialsGrant")})
	private String ro_password_ROPCG_;
	@Parameter(name="scope_ROPCG",label="Scope",required=false,conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ResourceOwnerPasswordCredentialsGrant")})
	private String scope_ROPCG_;
	
	
	/**
	 * Four fields serve the client credentials grant. Only this server URL is required; client ID,
	 * secret and scope may stay null.
	 */
	@Parameter(name="authorizationCodeServer_CCG",label="Authorization Server URL",required=true,conditions={@Condition(attribute = "enabled", value = "1"),
			@Condition(attribute = "flow", value="OAuth20BasicFlow"),
			@Condition(attribute = "oauth20GrantType", value="ClientCredentialsGrant")})
	private String authorizationCodeServer_CCG_;
	@Parameter(name="scope_CCG", label="Scope", required=false, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ClientCredentialsGrant")})
	private String scope_CCG_;
	@Parameter(name="clientId_CCG", label="Client ID", required=false, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ClientCredentialsGrant")})
	private String clientId_CCG_;
	@Parameter(name="clientSecret_CCG", label="Client Secret", required=false, 
			isPassword=true,conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow"),
				@Condition(attribute = "oauth20GrantType", value="ClientCredentialsGrant")})
	private String clientSecret_CCG_;
	
	/**
	 * deflt="1" gives this flag an initial value of set, while UseProxy and UseXSRFToken start at
	 * "0". It depends only on enabled and OAuth20BasicFlow, not on the grant type.
	 */
	@Parameter(name="useOAuth20BasicFlowAccessTokenCaching", label="Use OAuth Token Caching" ,required=false, deflt="1",
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow")})
	private boolean useOAuth20BasicFlowAccessTokenCaching_;
	
	//OAuth 2.0 Flow return type
	public static enum OAuth20ReturnType {
		@Label(text="HTTP header")
		HeaderReturn,
		@Label(text="Query parameter")
		QueryReturn;
	}
	
	/**
	 * Required for OAuth20BasicFlow. Choosing QueryReturn brings in the query-name field below
	 * through that field's third condition.
	 */
	@Parameter(name="oauth20ReturnType", label="Use credentials and OAuth 2.0 access token as:", required=true, 
			conditions={@Condition(attribute = "enabled", value = "1"),
				@Condition(attribute = "flow", value="OAuth20BasicFlow")})
	private OAuth20ReturnType oauth20ReturnType_;
	/**
	 * Optional even when QueryReturn is chosen, so getOauth20ReturnQueryName_ can return null.
	 */
	@Parameter(name="oauth20ReturnQueryName", label="OAuth 20 query name", required=false, 
		conditions={@Condition(attribute = "enabled", value = "1"),
			@Condition(attribute = "flow", value="OAuth20BasicFlow"),
			@Condition(attribute = "oauth20ReturnType", value = "QueryReturn")})
	private String oauth20ReturnQueryName_;
	//OAuth 2.0 Flow [Additional parameters]
	public static enum OAuth20ParamType {
		@Label(text="Query")
		Query,
		@Label(text="HttpHeader")
		HttpHeader;
	}
	
	/**
	 * Plain holder with public fields and no checks. After the no-arg constructor all three fields
	 * are null.
	 */
	public static class OAuth20AddtionalParam{
		public String paramName; 
		public String paramValue; 
		/**
		 * Because it is typed with OAuth20ParamType, it can hold only Query, HttpHeader or null.
		 */
		public OAuth20ParamType paramType;
		public OAuth20AddtionalParam() {
			super();
		}
		/**
		 * Prints all three fields, paramValue included. An unset field shows as "null" because
		 * StringBuilder appends null references that way.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("OAuth20AddtionalParam [paramName=").append(paramName).append(", paramValue=").append(paramValue)
					.append(", paramType=").append(paramType).append("]");
			return builder.toString();
		}
		
		
	}
	/**
	 * Has no annotation, so no condition governs it. It starts as an empty HashMap, and the setter
	 * replaces it with the caller's own map object.
	 */
	private Map<String, OAuth20AddtionalParam> oauth20AdditionalParam = new HashMap<String, OAuth20AddtionalParam>();

	public String  getClientId_CCG_(){
		return clientId_CCG_;
	}
	public String  getClientId_SFCCG_(){
		return clientID_SFCCG_;
	}
	
	public String  getClientSecret_CCG_(){
		return clientSecret_CCG_;
	}
	public String  getClientSecret_SFCCG_(){
		return clientSecret_SFCCG_;
	}
	/**
	 * Apart from the empty map, every field keeps its Java default (null, false) until assigned.
	 */
	public OAuthAttribute(String id) {
		super(id);
		
	}

	@Override
	public String getGroupName() {
		return "OAuth";
	}
	
	/**
	 * Ignores id and delegates to the no-argument version, so every id maps to the "OAuth" group.
	 */
	@Override
	public String getGroupName(String id) {
		return getGroupName();
	}
	/**
	 * True only for Direct. An unset (null) source gives false, the same result as AccessURL.
	 */
	public boolean getNativeFlowAccessTokenDirect(){
		return this.nativeFlowAccessTokenSource_==TokenSource.Direct;
	}
	
	public boolean getOAuth20BasicFlowAccessTokenCaching(){
		return useOAuth20BasicFlowAccessTokenCaching_;
	}
	
	public String getNativeFlowAccessToken() {
		return nativeFlowAccessToken_==null ? "" : nativeFlowAccessToken_;
	}
	public String getNativeFlowURL() {
		return nativeFlowUrl_;
	}
	public String getNativeFlowPartnerKey() {
		return nativeFlowPartnerKey_;
	}
	public String getNativeFlowLoginID() {
		return nativeFlowUrlUser_;
	}
	public String getNativeFlowPassword() {
		return nativeFlowUrlPasssword_;
	}
	/**
	 * The other getters do not consult this flag, so callers test it before using their values.
	 */
	public boolean enabled() { 
		return enabled_; 
	}
	/**
	 * Null while unset. A switch statement over a null enum throws NullPointerException, so
	 * callers must handle that case.
	 */
	public Flow getFlow() {
		return flow_;
	}
	public String getTokenUrl() {
		return tokenUrl_;
	}
	public String getSubject() {
		return samlSubject_;
	}
	public String getAudience() {
		return samlAudience_;
	}
	public String getRecipient() {
		return samlRecipient_;
	}
	
	public String getKeystore() {
		return samlKeystore_;
	}
	public String  getKeyalias(){
		return samlKeyalias_;
	}
	public String getIssuer() {
		return samlIssuer_;
	}
	public String getAuthorizationCodeServer_ROPCG_() {
		return authorizationCodeServer_ROPCG_;
	}
	public String getClientID_ROPCG_(){
		return clientID_ROPCG_;
	}
	public String getScope_ROPCG_(){
		return scope_ROPCG_;
	}
	
	public String getAuthorizationCodeServer_CCG_(){
		return authorizationCodeServer_CCG_;
	}
	
	public String getAuthorizationCodeServer_SFCCG_(){
		return authorizationCodeServer_SFCCG_;
	}
	
	public String getScope_CCG_(){
		return scope_CCG_;
	}
	
	public String getScope_SFCCG_(){
		return scope_SFCG_;
	}
	
	public OAuth20GrantTypes getOauth20GrantType_() {
		return oauth20GrantType_;
	}
	
	public OAuth20SFGrantTypes getOauth20SFGrantType_() {
		return oauth20SFGrantType_;
	}
	
	public String getPassword_ROPCG_(){
		return password_ROPCG_;
	}
	public String getUsername_ROPCG_(){
		return username_ROPCG_;
	}
	public String getRo_username_ROPCG_(){
		return ro_username_ROPCG_;
	}
	public String getRo_password_ROPCG_(){
		return ro_password_ROPCG_;
	}
	/**
	 * Returns the live map rather than a copy, so changes made through it alter this attribute's
	 * state. If the setter was given null, this returns null.
	 */
	public Map<String, OAuth20AddtionalParam> getOauth20AdditionalParam() {
		return oauth20AdditionalParam;
	}
	public void setOauth20AdditionalParam(Map<String, OAuth20AddtionalParam> oauth20AdditionalParam) {
		this.oauth20AdditionalParam = oauth20AdditionalParam;
	}
	public OAuth20ReturnType getOauth20ReturnType_() {
		return oauth20ReturnType_;
	}
	public String getOauth20ReturnQueryName_() {
		return oauth20ReturnQueryName_;
	}
}
