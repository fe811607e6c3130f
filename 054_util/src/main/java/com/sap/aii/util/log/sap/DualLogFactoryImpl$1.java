package com.sap.aii.util.log.sap;
