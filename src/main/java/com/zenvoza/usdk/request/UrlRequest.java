/*
 * Posts one caller-built parameter table and returns the raw response text without parsing it. The
 * target is the url field: postRequestTo sets it, and postRequest uses whatever it holds or
 * resolves an sdk url on first use. Because the field persists, once either method sets it, later
 * postRequest calls on the same instance reuse it. testMode matters only while url is still empty.
 */
package com.zenvoza.usdk.request;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseParser;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.http.HttpCallback;
import com.zenvoza.usdk.http.HttpExecutor;

import java.util.ArrayList;
import java.util.Hashtable;

public class UrlRequest {
	/**
	 * Shared by both post methods and UrlBuilder; once it is non-empty nothing here clears it.
	 */
	private String url;
	private boolean testMode;

	public void setTestMode( boolean on ) {
		this.testMode = on;
	}

	public Result postRequest( Hashtable<String, Object> param ) {
		// A null table returns null without sending anything.
		if ( param == null ) {
			return null;
		}
		ArrayList<Hashtable<String, Object>> paramList = new ArrayList<Hashtable<String, Object>>();
		paramList.add( param );

		UrlBuilder builder = new UrlBuilder();
		HttpCallback handler = new ResultHandler();
		builder.setParamList( paramList );

		try {
			HttpExecutor.execute( builder, handler );
			Result result = new Result();
			handler.onResult( result );
			return result;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	public Result postRequestTo( String url, Hashtable<String, Object> param ) {
		if ( url == null ) {
			return null;
		}
		if ( param == null ) {
			return null;
		}
		// Stored on the instance, so later postRequest calls go to this url as well.
		this.url = url;

		ArrayList<Hashtable<String, Object>> paramList = new ArrayList<Hashtable<String, Object>>();
		paramList.add( param );

		UrlBuilder builder = new UrlBuilder();
		HttpCallback handler = new ResultHandler();
		builder.setParamList( paramList );

		try {
			HttpExecutor.execute( builder, handler );
			Result result = new Result();
			handler.onResult( result );
			return result;
		} catch ( Exception e ) {
		}
		// Unlike postRequest, an exception here returns null without printing a stack trace.
		return null;
	}

	class UrlBuilder extends BaseRequest {

		@Override
		public String getUrl() {
			// When url is empty, test mode picks the default sdk url and otherwise getSdkUrl is
			// used. The result is written back to url, so setTestMode has no effect after the
			// first resolution. If the resolved url is empty, it is resolved again on the next
			// call.
			if ( TextUtils.isEmpty( url ) ) {
				if ( testMode ) {
					cachedUrl = UrlDispatcher.getDefaultSdkUrl();
				} else {
					cachedUrl = UrlDispatcher.getSdkUrl();
				}
				url = cachedUrl;
			} else {
				cachedUrl = url;
			}
			return url;
		}

	}

	class ResultHandler extends BaseParser<Result> {

		@Override
		protected void onResult( Result result, String responseStr ) {
			// The response text is stored without inspection, so any text reaching the handler
			// counts as success.
			result.result = responseStr;
			result.setSuccess( true );
		}
	}

	public static class Result extends BaseResponse {

		private String result;

		public Result() {
		}

		public String getResult() {
			return this.result;
		}
	}
}
