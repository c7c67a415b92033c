/*
 * Stores a URL and, in initSplit, reads its protocol and port; "://" only counts when no '/' comes
 * before it.
 */
package com.melveto.util;

import java.util.Map;

public class SplitUrl {
	private String url;
	private String protocol;
	private String host;
	private int port;
	private String page;
	private Map<String, String> params;


	public SplitUrl(String url) throws IllegalArgumentException {
		this.url = url;
	}

	void initSplit() throws NumberFormatException
	{
		int begin = 0;
		int slom = url.indexOf("://");
		if(slom != -1)
		{
			int slash = url.indexOf('/');
			if(slash != -1 && slash <= slom) {
				begin = 0;
			} else {
				protocol = url.substring(0, slom);
				begin = slom + 3;
				slash = url.indexOf('/', begin);

				int cloum = url.indexOf(':', begin);

				if(cloum != -1 && slash > cloum) {
					port = Integer.parseInt(url.substring(cloum + 1, slash));
				} else if(cloum != -1 && slash == -1) {
					port = Integer.parseInt(url.substring(cloum + 1));
				}
			}
		} else {
			begin = 0;
			slom = url.indexOf('/');
		}

	}
}
