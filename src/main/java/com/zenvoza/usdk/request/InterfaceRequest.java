/*
 * Fetches the list of server addresses from the base URL, decrypts the reply and sorts its urls
 * into base, sdk and push lists. requestInterfaces runs the request through HttpExecutor with
 * InterfaceUrlBuilder and InterfaceResultHandler, then passes a fresh InterfaceResult to the
 * handler to be filled. A thrown exception gives null. Only the reply entry with cmd 502 is read.
 */
package com.zenvoza.usdk.request;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseParser;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.http.HttpCallback;
import com.zenvoza.usdk.http.HttpExecutor;
import com.zenvoza.usdk.util.CryptoUtils;
import com.zenvoza.usdk.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterfaceRequest {
	/**
	 * 获取SDK接口地址
	 */
	public InterfaceResult requestInterfaces() {
		InterfaceUrlBuilder builder = new InterfaceUrlBuilder();
		HttpCallback handler = new InterfaceResultHandler();

		try {
			HttpExecutor.execute( builder, handler );
			InterfaceResult interfaceResult = new InterfaceResult();
			// The result object is created only after execute returns and is filled by the
			// handler; an exception from either call skips to the null return.
			handler.onResult( interfaceResult );
			return interfaceResult;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	// 该请求不设置参数列表
	class InterfaceUrlBuilder extends BaseRequest {

		@Override
		public String getUrl() {
			// The base URL is looked up once per builder and reused on later calls while it is
			// non-empty.
			if ( TextUtils.isEmpty( cachedUrl ) ) {
				cachedUrl = UrlDispatcher.getBaseUrl();
			}
			return cachedUrl;
		}

	}

	class InterfaceResultHandler extends BaseParser<InterfaceResult> {
		@Override
		protected void onResult( InterfaceResult interfaceResult, String s ) {
			try {
				// Line breaks are removed, "\r\n" pairs first and then any remaining "\n", so
				// decrypt receives one unbroken string.
				s = s.replace( "\r\n", "" );
				s = s.replace( "\n", "" );
				String result = CryptoUtils.decrypt( s, CryptoUtils.key );
				LogUtil.log( "netinterface", "--interface list:" + result );

				JSONArray jArray = new JSONArray( result );
				int len = jArray.length();
				for ( int i = 0; i < len; i++ ) {
					JSONObject jObject = jArray.getJSONObject( i );
					int cmd = jObject.getInt( "cmd" );
					int code = jObject.getInt( "code" );
					String message = jObject.getString( "message" );
					// Only cmd 502 is handled, and the method returns after the first such entry.
					// If no entry has cmd 502, this method never sets success.
					switch ( cmd ) {
					case 502:
						if ( BaseResponse.CODE_SUCCESS == code ) {
							// A missing usedefault leaves 0.
							interfaceResult.useDefault = jObject.optInt( "usedefault", 0 );
							// If data is absent this is null and the next call throws; the catch
							// below then marks the result failed.
							JSONObject data = jObject.optJSONObject( "data" );
							JSONArray baseUrl = data.optJSONArray( "baseurl" );
							JSONArray sdkUrl = data.optJSONArray( "sdkurl" );
							JSONArray pushUrl = data.optJSONArray( "pushurl" );
							interfaceResult.baseUrls = parseUrls( baseUrl );
							interfaceResult.sdkUrls = parseUrls( sdkUrl );
							interfaceResult.pushUrls = parseUrls( pushUrl );
							interfaceResult.setSuccess( true );
						} else {
							interfaceResult.setSuccess( false );
							interfaceResult.setMsg( message );
						}
						return;
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
				interfaceResult.setSuccess( false );
			}
		}

		private ArrayList<String> parseUrls( JSONArray array ) throws Exception {
			if ( array != null && array.length() > 0 ) {
				ArrayList<String> urls = new ArrayList<String>();
				for ( int i = 0, len = array.length(); i < len; i++ ) {
					String url = array.getJSONObject( i ).optString( "url" );
					if ( TextUtils.isEmpty( url ) || !( url.contains( "http://" ) || url.contains( "https://" ) ) ) {
						continue;
					}
					urls.add( url );
				}
				return urls;
			}
			return null;
		}
	}

	/**
	 * Each url list stays null when its array was missing or empty; useDefault stays 0 unless cmd
	 * 502 succeeded.
	 */
	public static class InterfaceResult extends BaseResponse {

		private ArrayList<String> baseUrls;
		private ArrayList<String> sdkUrls;
		private ArrayList<String> pushUrls;
		private int useDefault;

		public InterfaceResult() {
		}

		public int getUseDefault() {
			return this.useDefault;
		}

		public ArrayList<String> getBaseUrls() {
			return this.baseUrls;
		}

		public ArrayList<String> getSdkUrls() {
			return this.sdkUrls;
		}

		public ArrayList<String> getPushUrls() {
			return this.pushUrls;
		}
	}
}
