/*
 * Serializable record of a workspace order: its number, its name, and the user and timestamp of
 * the last change, all set once by the constructor and only read afterwards.
 */
package com.sap.aii.ib.core.workspace;

import java.io.Serializable;
import java.sql.Timestamp;

public class WorkspaceOrderInfo implements Serializable {
	private static final long serialVersionUID = 42;
	private int order;
	private String orderName;
	private String modifyUser;
	private Timestamp modifyDate;

	/**
	 * Values are stored as given; a null name, user or date is accepted.
	 */
	public WorkspaceOrderInfo(int order, String orderName, String modifyUser, Timestamp modifyDate) {
		this.order = order;
		this.orderName = orderName;
		this.modifyUser = modifyUser;
		this.modifyDate = modifyDate;
	}

	public Timestamp getModifyDate() {
		return modifyDate;
	}

	public String getModifyUser() {
		return modifyUser;
	}

	public int getOrder() {
		return order;
	}

	public String getOrderName() {
		return orderName;
	}

}
