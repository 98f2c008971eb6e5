/*
 * Base implementation of the Tencent SDK's IRequestListener. onComplete does nothing unless a
 * subclass overrides it, and onIOException only writes the exception to the log.
 */
package com.brireno.juyouqu.misc;

import com.brireno.log.Logger;
import com.tencent.tauth.IRequestListener;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Answer of a QQ open API request: subclasses take the result in onComplete; a failed request is
 * logged.
 */
public class BaseQQRequestListener implements IRequestListener {

	private static final Logger LOG = Logger.getLogger(BaseQQRequestListener.class);

	@Override
	public void onComplete(JSONObject response, Object state) {
	}

	@Override
	public void onIOException(IOException e, Object state) {
		LOG.e("QQ request failed", e);
	}
}
