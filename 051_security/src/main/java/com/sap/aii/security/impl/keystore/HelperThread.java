/*
 * Lists keystore entries across the keystore views reported by KeyStoreManagerImpl, keeping those
 * whose X.509 certificates pass a filter built from the request's attributes. run holds the
 * monitor of the shared KeystoreHelpParameter throughout. It reads the attribute named Key to
 * choose key entries, certificate entries or both, and delegates to one of three collectors. Each
 * collector walks views and aliases, tests certificates with hasAttribute and stores KeystoreHelp
 * records in aKeystoreHelp. A failure is logged and kept in t; in every case the processed flag is
 * set and waiters on the parameter are notified, which is how Helper learns the result is ready.
 */
package com.sap.aii.security.impl.keystore;

import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.keystore.Attribute;
import com.sap.aii.security.lib.keystore.KeystoreHelp;
import com.sap.aii.security.lib.keystore.KeystoreHelpParameter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class HelperThread implements Runnable
{
		private static final Location
						LOCATION =
								Location.getLocation (
									HelperThread.class);
		private static final Category
						CATEGORY =
								Categories.SECURITY_ROOT;


		/**
		 * Attribute keys and values recognised by run and hasAttribute; all comparisons use
		 * equalsIgnoreCase, so private, PRIVATE and Private select the same branch.
		 */
		private static final String
						KEY_Key =
								"Key";
		private static final String
						KEY_Key_VALUE_Public =
								"Public";
		private static final String
						KEY_Key_VALUE_Private =
								"Private";
		/**
		 * A KeyAlgorithm attribute whose value is neither RSA nor DSA matches no certificate,
		 * because hasAttribute then leaves its result false.
		 */
		private static final String
						KEY_KeyAlgorithm =
								"KeyAlgorithm";
		private static final String
						KEY_KeyAlgorithm_VALUE_RSA =
								"RSA";
		private static final String
						KEY_KeyAlgorithm_VALUE_DSA =
								"DSA";
		/**
		 * Values accepted for an X509Extension attribute, each mapped in hasAttribute to one
		 * X509CertificateBinding check; any other value makes that attribute fail.
		 */
		private static final String
						KEY_X509Extension =
								"X509Extension";
		private static final String
						KEY_X509Extension_VALUE_SubjectKeyIdentifier =
								"SubjectKeyIdentifier";
		private static final String
						KEY_X509Extension_VALUE_KeyUsage =
								"KeyUsage";
		private static final String
						KEY_X509Extension_VALUE_PrivateKeyUsage =
								"PrivateKeyUsage";
		private static final String
						KEY_X509Extension_VALUE_SubjectAlternativeName =
								"SubjectAlternativeName";
		private static final String
						KEY_X509Extension_VALUE_IssuerAlternativeName =
								"IssuerAlternativeName";
		private static final String
						KEY_X509Extension_VALUE_BasicConstraints =
								"BasicConstraints";
		private static final String
						KEY_X509Extension_VALUE_NameConstraints =
								"NameConstraints";
		private static final String
						KEY_X509Extension_VALUE_PolicyMappings =
								"PolicyMappings";
		private static final String
						KEY_X509Extension_VALUE_AuthorityKeyIdentifier =
								"AuthorityKeyIdentifier";
		private static final String
						KEY_X509Extension_VALUE_PolicyConstraints =
								"PolicyConstraints";


			/**
			 * Shared with Helper: its monitor guards isProcessed, and it is the object Helper
			 * waits on and run notifies.
			 */
			private KeystoreHelpParameter
						keystoreHelpParameter =
								null;
			/**
			 * Stays null if a collector throws before its end or the manager returns no views;
			 * otherwise holds the accepted entries in view, then alias, order.
			 */
			private KeystoreHelp[]
						aKeystoreHelp =
								null;
			/**
			 * Written only inside run while the parameter's monitor is held; Helper reads it under
			 * that same monitor.
			 */
			private boolean
						isProcessed =
								false;
			/**
			 * Set by run to a new KeyStoreException describing a failure; stays null when the
			 * chosen collector returns normally.
			 */
			private Throwable
						t =
								null;


	/**
	 * Rejects a null parameter up front because run synchronizes on it; Helper never passes null,
	 * since its own constructor substitutes a default.
	 */
	public HelperThread (KeystoreHelpParameter keystoreHelpParameter) throws KeyStoreException
			{
				String METHOD = "HelperThread( KeystoreHelpParameter )";

				if (keystoreHelpParameter == null)
					throw new KeyStoreException ("IllegalArgumentException in Method: HelperThread( KeystoreHelpParameter ). The KeystoreHelpParameter == NULL.");
				this.keystoreHelpParameter = keystoreHelpParameter;
				this.isProcessed           = false;
			} // end constructor

	public boolean getProcessedStatus ()
			{
				return isProcessed;
			} // end getProcessedStatus

	public KeystoreHelp[] getKeystoreHelp ()
			{
				return aKeystoreHelp;
			} // end getKeystoreHelp

	public Throwable getThrowable ()
			{
				return t;
			} // end getThrowable

	/**
	 * The whole lookup runs inside the parameter's monitor, so the waiting caller cannot see
	 * isProcessed change until the result field has been written.
	 */
	public void run ()
			{
				String METHOD = "run()";

				String
						keyValue =
								null;
				Attribute[]
						aAttribute =
								null;
				synchronized (keystoreHelpParameter) // object's monitor
						{
							keyValue =
									null;
							aAttribute =
									keystoreHelpParameter.getAttributes ();
							// Only the first non-null attribute whose key is Key counts, and later
							// ones are ignored; with no such attribute keyValue stays null and the
							// combined collector runs.
							if (aAttribute != null && aAttribute.length > 0)
								{
									for (int i = 0; i < aAttribute.length; i++)
											{
												if (aAttribute[i] != null && KEY_Key.equalsIgnoreCase (aAttribute[i].getKey ()))
													{
														keyValue =
																aAttribute[i].getValue ();
														break;
													} // end if
											} // end for
								} // end if
							try
									{
										         // Example: attributes Key=public and
										         // X509Extension=KeyUsage pick the certificate-entry
										         // collector, and each certificate must then also
										         // carry the KeyUsage extension; Key=other, or no Key
										         // at all, lists both kinds of entry.
										         if (KEY_Key_VALUE_Private.equalsIgnoreCase (keyValue)) setKeystoreHelpForPrivateKey ();
										else if (KEY_Key_VALUE_Public.equalsIgnoreCase (keyValue)) setKeystoreHelpForPublicKey ();
										else setKeystoreHelpForPrivateAndPublicKey ();
									}
							catch (KeyStoreException kse)
									{
										CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "HelperThread.run()", "KeyStoreException. Localized Message: {0}.",
										                        new Object[] {kse.getLocalizedMessage ()}, kse);
										t =
												new KeyStoreException ("KeyStoreException in Method: run(). " + kse.getLocalizedMessage () + ".");
									}
							catch (Exception e)
									{
										// Other exceptions keep no cause message in t; this
										// includes a ClassCastException raised when an entry holds
										// a certificate that is not X.509.
										CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "HelperThread.run()", "Exception.", new Object[0], e);
										t = new KeyStoreException                  ("Exception in Method: run().");
									}
							finally
									{
										// Runs even on failure, so Helper's wait loop ends;
										// notifyAll must be called while the monitor is held,
										// which the enclosing synchronized block provides.
										isProcessed = true;
										keystoreHelpParameter.notifyAll (); // release object's monitor
									}
						} // end synchronized( keystoreHelpParameter )
			} // end run


	/**
	 * Gathers key entries only. For each view it loads the keystore and its aliases through the
	 * manager and skips views or alias lists that come back null. It builds a KeystoreHelp flagged
	 * true from the certificate's issuer and subject names.
	 */
	private void setKeystoreHelpForPrivateKey () throws KeyStoreException
			{
				Vector
						vKeystoreHelp =
								new Vector ();
				KeystoreHelp
						keystoreHelp =
								null;
				boolean
						hasAttribute =
								false;

				Attribute[]
						aAttribute =
								null;
				KeyStoreManager
						keyStoreManager =
								null;
				String[]
						aKeyStoreView =
								null;

				aAttribute =
						keystoreHelpParameter.getAttributes ();

				keyStoreManager =
						new KeyStoreManagerImpl ();
				aKeyStoreView =
						keyStoreManager.getAllKeyStoreViews ();
				if (aKeyStoreView != null)
					{
						String[]
								aAlias =
										null;
						KeyStore
								keyStore =
										null;
						X509Certificate
								x509Certificate =
										null;
						for (int i = 0; i < aKeyStoreView.length; i++)
								{
									// A null keystore for a view is skipped rather than treated as
									// an error; exceptions thrown by the manager or KeyStore
									// propagate to run.
									keyStore = keyStoreManager.getKeyStore (aKeyStoreView[i]);
									if (keyStore == null) continue;
									aAlias =
											keyStoreManager.getKeyStoreAliases (keyStore);
									if (aAlias == null) continue;
									for (int k = 0; k < aAlias.length; k++)
											{
												// For a key entry, getCertificate returns the first
												// certificate of its chain, so the filter applies to
												// that certificate; entries without one are skipped.
												if (!keyStore.isKeyEntry (aAlias[k])) continue;
												x509Certificate =
														(X509Certificate) keyStore.getCertificate (aAlias[k]);
												if (x509Certificate == null) continue;
												// Attributes are combined with AND: the loop stops
												// at the first failing one, so a certificate is
												// added only if every attribute passes; a null
												// attribute array adds every key entry that has a
												// certificate.
												if (aAttribute != null)
														{
															for (int l = 0; l < aAttribute.length; l++)
																	{
																		hasAttribute =  hasAttribute (x509Certificate, aAttribute[l]);
																		if (hasAttribute == false) break;
																	} // end for
															if (hasAttribute)
																	{
																		keystoreHelp =
																				new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), true);
																		vKeystoreHelp.add (keystoreHelp);
																	} // end if
														}
												else
														{
															keystoreHelp =
																	new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), true);
															vKeystoreHelp.add (keystoreHelp);
														}
											} // end for
								} // end for
						// The vector is copied into a typed array only when views were returned,
						// which is why a null view list leaves aKeystoreHelp null rather than
						// empty.
						aKeystoreHelp =
								new KeystoreHelp[vKeystoreHelp.size    ()];
						for (int i = 0; i < vKeystoreHelp.size (); i++)
								{
									aKeystoreHelp[i] =
											(KeystoreHelp) vKeystoreHelp.elementAt (i);
								} // end for
					} // end if
			} // end setKeystoreHelpForPrivateKey

	/**
	 * Gathers trusted certificate entries, flagged false; when attributes are present, each one is
	 * kept only if every attribute passes hasAttribute.
	 */
	private void setKeystoreHelpForPublicKey () throws KeyStoreException
			{
				Vector
						vKeystoreHelp =
								new Vector ();
				KeystoreHelp
						keystoreHelp =
								null;
				boolean
						hasAttribute =
								false;

				Attribute[]
						aAttribute =
								null;
				KeyStoreManager
						keyStoreManager =
								null;
				String[]
						aKeyStoreView =
								null;

				aAttribute =
						keystoreHelpParameter.getAttributes ();

				keyStoreManager =
						new KeyStoreManagerImpl ();
				aKeyStoreView =
						keyStoreManager.getAllKeyStoreViews ();
				if (aKeyStoreView != null)
					{
						String[]
								aAlias =
										null;
						KeyStore
								keyStore =
										null;
						X509Certificate
								x509Certificate =
										null;
						for (int i = 0; i < aKeyStoreView.length; i++)
								{
									keyStore = keyStoreManager.getKeyStore (aKeyStoreView[i]);
									if (keyStore == null) continue;
									aAlias =
											keyStoreManager.getKeyStoreAliases (keyStore);
									if (aAlias == null) continue;
									for (int k = 0; k < aAlias.length; k++)
											{
												// Key entries are excluded here; a Key=Public
												// attribute always passes hasAttribute, so only the
												// remaining attributes filter.
												if (!keyStore.isCertificateEntry (aAlias[k])) continue;
												x509Certificate =
														(X509Certificate) keyStore.getCertificate (aAlias[k]);
												if (x509Certificate != null)
														{
															if (aAttribute != null)
																	{
																		for (int l = 0; l < aAttribute.length; l++)
																				{
																					hasAttribute =  hasAttribute (x509Certificate, aAttribute[l]);
																					if (hasAttribute == false) break;
																				} // end for
																		if (hasAttribute)
																				{
																					keystoreHelp =
																							new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), false);
																					vKeystoreHelp.add (keystoreHelp);
																				} // end if
																	} // end if
														}
												else
														{
															keystoreHelp =
																	new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), false);
															vKeystoreHelp.add (keystoreHelp);
														}
											} // end for
								} // end for
						aKeystoreHelp =
								new KeystoreHelp[vKeystoreHelp.size    ()];
						for (int i = 0; i < vKeystoreHelp.size (); i++)
								{
									aKeystoreHelp[i] =
											(KeystoreHelp) vKeystoreHelp.elementAt (i);
								} // end for
					} // end if
			} // end setKeystoreHelpForPublicKey

	/**
	 * Walks views and aliases once and applies both the key-entry and the certificate-entry
	 * handling to each alias, so the two kinds are interleaved in alias order rather than grouped.
	 */
	private void setKeystoreHelpForPrivateAndPublicKey () throws KeyStoreException
			{
				Vector
						vKeystoreHelp =
								new Vector ();
				KeystoreHelp
						keystoreHelp =
								null;
				boolean
						hasAttribute =
								false;

				Attribute[]
						aAttribute =
								null;
				KeyStoreManager
						keyStoreManager =
								null;
				String[]
						aKeyStoreView =
								null;

				aAttribute =
						keystoreHelpParameter.getAttributes ();

				keyStoreManager =
						new KeyStoreManagerImpl ();
				aKeyStoreView =
						keyStoreManager.getAllKeyStoreViews ();
				if (aKeyStoreView != null)
					{
						String[]
								aAlias =
										null;
						KeyStore
								keyStore =
										null;
						X509Certificate
								x509Certificate =
										null;
						for (int i = 0; i < aKeyStoreView.length; i++)
								{
									keyStore = keyStoreManager.getKeyStore (aKeyStoreView[i]);
									if (keyStore == null) continue;
									aAlias =
											keyStoreManager.getKeyStoreAliases (keyStore);
									if (aAlias == null) continue;
									for (int k = 0; k < aAlias.length; k++)
											{
												// Same rule as the key-entry collector: with
												// attributes present all must pass, and without them
												// every entry with a certificate is kept.
												if (keyStore.isKeyEntry (aAlias[k]))
														{
															x509Certificate =
																	(X509Certificate) keyStore.getCertificate (aAlias[k]);
															if (x509Certificate != null)
																	{
																		if (aAttribute != null)
																				{
																					for (int l = 0; l < aAttribute.length; l++)
																							{
																								hasAttribute =  hasAttribute (x509Certificate, aAttribute[l]);
																								if (hasAttribute == false) break;
																							} // end for
																					if (hasAttribute)
																							{
																								keystoreHelp =
																										new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), true);
																								vKeystoreHelp.add (keystoreHelp);
																							} // end if
																				} // end if
																		else
																				{
																					keystoreHelp =
																							new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), true);
																					vKeystoreHelp.add (keystoreHelp);
																				}
																	} // end if
														} // end if
												// Not an else of the key-entry test: each alias is
												// tested against both entry types on its own.
												if (keyStore.isCertificateEntry (aAlias[k]))
														{
															x509Certificate =
																	(X509Certificate) keyStore.getCertificate (aAlias[k]);
															if (x509Certificate != null)
																	{
																		if (aAttribute != null)
																				{
																					for (int l = 0; l < aAttribute.length; l++)
																							{
																								hasAttribute =  hasAttribute (x509Certificate, aAttribute[l]);
																								if (hasAttribute == false) break;
																							} // end for
																					if (hasAttribute)
																							{
																								keystoreHelp =
																										new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), false);
																								vKeystoreHelp.add (keystoreHelp);
																							} // end if
																				} // end if
																		else
																				{
																					keystoreHelp =
																							new KeystoreHelp (aKeyStoreView[i], aAlias[k], x509Certificate.getIssuerDN ().getName (), x509Certificate.getSubjectDN ().getName (), false);
																					vKeystoreHelp.add (keystoreHelp);
																				}
																	} // end if
														} // end if
											} // end for
								} // end for
						// Same copy step as the other collectors; views that yield no match
						// produce an empty array, not null.
						aKeystoreHelp =
								new KeystoreHelp[vKeystoreHelp.size    ()];
						for (int i = 0; i < vKeystoreHelp.size (); i++)
								{
									aKeystoreHelp[i] =
											(KeystoreHelp) vKeystoreHelp.elementAt (i);
								} // end for
					} // end if
			} // end setKeystoreHelpForPrivateAndPublicKey

	/**
	 * Evaluates one filter attribute against a certificate. A null attribute yields false, which
	 * rejects the certificate in the collectors' AND loop. The Key attribute always yields true
	 * because run has already used it to choose the entry type. An unrecognised key or value
	 * yields false.
	 */
	private boolean hasAttribute (X509Certificate x509Certificate, Attribute attribute)
			{
				boolean result = false;
				if (attribute == null) return false;

				String key   = attribute.getKey ();
				String value = attribute.getValue ();

				if (KEY_Key.equalsIgnoreCase (key)) return true;

				// Example: KeyAlgorithm=dsa matches the DSA constant case-insensitively and
				// returns X509CertificateBinding.isDSAPublicKey for this certificate.
				if (KEY_KeyAlgorithm.equalsIgnoreCase (key)) {
					if (KEY_KeyAlgorithm_VALUE_RSA.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.isRSAPublicKey ( x509Certificate );
					}
					else if (KEY_KeyAlgorithm_VALUE_DSA.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.isDSAPublicKey ( x509Certificate );
					}
					return result;
				}

				// Each recognised extension name selects exactly one X509CertificateBinding check,
				// and that check's answer becomes the result.
				if (KEY_X509Extension.equalsIgnoreCase (key)) {
					if (KEY_X509Extension_VALUE_SubjectKeyIdentifier.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_SubjectKeyIdentifier (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_KeyUsage.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_KeyUsage (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_PrivateKeyUsage.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_PrivateKeyUsage (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_SubjectAlternativeName.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_SubjectAlternativeName (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_IssuerAlternativeName.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_IssuerAlternativeName (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_BasicConstraints.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_BasicConstraints (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_NameConstraints.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_NameConstraints (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_PolicyMappings.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_PolicyMappings (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_AuthorityKeyIdentifier.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_AuthorityKeyIdentifier (x509Certificate);
					}
					else if (KEY_X509Extension_VALUE_PolicyConstraints.equalsIgnoreCase (value)) {
						result = X509CertificateBinding.hasX509Extension_PolicyConstraints (x509Certificate);
					}
					return result;
				}

				return result;
			} // end hasAttribute


} // end class
