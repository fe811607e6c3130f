package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;
import com.sap.aii.af.service.cpa.Channel;

import java.util.List;

/**
 * Signals that more than one channel is configured to handle a given request,
 * so no single channel can be selected.
 */
@Text("Multiple channels configured to handle '{0}' request to '{1}': {2}")
public class MultipleChannelsFoundException extends AdapterException {

	private static final long serialVersionUID = 1L;

	/**
	 * These fields fill the message placeholders {0}, {1} and {2}, in that order.
	 */
	private String method_;
	private String path_;
	private List<Channel> list_;

	public MultipleChannelsFoundException(String method, String path,
			List<Channel> list) {
		this.method_ = method;
		this.path_ = path;
		this.list_ = list;
	}

	/**
	 * Channel names are joined with ", " to fill placeholder {2}; an empty list gives an empty
	 * string, and a null list throws here.
	 */
	@Override
	protected Object[] getParams() {
		String list = "";
		for (int i = 0; i < list_.size(); i++) {
			if (i > 0) {
				list += ", ";
			}
			list += list_.get(i).getChannelName();
		}
		return new Object[] { method_, path_, list };
	}

}
