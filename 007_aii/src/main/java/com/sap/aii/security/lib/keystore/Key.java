package com.sap.aii.security.lib.keystore;

import java.io.Serializable;

// Marker interface for key descriptions.
public interface Key extends Serializable {}
