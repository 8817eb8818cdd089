/*
 * Creates a payment order and reads which pay types are enabled, using one batched request with
 * two commands: 2201 for the order and 203 for the pay types. The handler copies the order ids and
 * pay data into PayResponse and picks a weixin type from the cmd 203 list. Success is set only
 * after every reply entry is handled. A failure code on either command, an empty order id with no
 * flag, or a parse error leaves success false. If execute or filling throws, requestPay returns
 * null.
 */
package com.zenvoza.usdk.request;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseParser;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.bridge.AbsSDKPlugin.PayResponse;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.http.HttpCallback;
import com.zenvoza.usdk.http.HttpExecutor;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRequest {
	/**
	 * 请求支付
	 */
	public PayResponse requestPay( String userId, long appId, int payMoney, String cpOrderId, String serverId, String role, String gameParam, String prodName, int lpt, int ai, int wi, int innerState ) {
		ArrayList<Hashtable<String, Object>> paramList = new ArrayList<Hashtable<String, Object>>();

		// Hashtable rejects null values with NullPointerException, so null strings from the game
		// are sent as "".
		cpOrderId = ( cpOrderId == null ) ? "" : cpOrderId;
		serverId = ( serverId == null ) ? "" : serverId;
		role = ( role == null ) ? "" : role;
		gameParam = ( gameParam == null ) ? "" : gameParam;
		prodName = ( prodName == null ) ? "" : prodName;

		// userId is not replaced when null, so a null userId makes the puts below throw
		// NullPointerException. That happens outside the try and reaches the caller.
		Hashtable<String, Object> orderParam = new Hashtable<String, Object>();
		orderParam.put( "cmd", 2201 );
		orderParam.put( "userid", userId );
		orderParam.put( "appid", appId );
		orderParam.put( "money", payMoney );
		orderParam.put( "outorderid", cpOrderId );
		orderParam.put( "serverid", serverId );
		orderParam.put( "role", role );
		// The game parameter and product name travel under the generic keys ext1 and ext2.
		orderParam.put( "ext1", gameParam );
		orderParam.put( "ext2", prodName );
		orderParam.put( "lpt", lpt );
		orderParam.put( "ai", ai );
		orderParam.put( "wi", wi );
		orderParam.put( "innerstate", innerState );
		paramList.add( orderParam );

		Hashtable<String, Object> payTypeParam = new Hashtable<String, Object>();
		payTypeParam.put( "cmd", 203 );
		// The same userId is sent again, here under the key username.
		payTypeParam.put( "username", userId );
		payTypeParam.put( "appid", appId );
		paramList.add( payTypeParam );

		PayUrlBuilder builder = new PayUrlBuilder();
		HttpCallback handler = new PayResultHandler();
		builder.setParamList( paramList );

		try {
			HttpExecutor.execute( builder, handler );
			PayResponse response = new PayResponse();
			handler.onResult( response );
			return response;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	class PayResultHandler extends BaseParser<PayResponse> {

		@Override
		protected void onResult( PayResponse response, String result ) {
			try {
				JSONArray jArray = new JSONArray( result );
				int len = jArray.length();
				for ( int i = 0; i < len; i++ ) {
					JSONObject jObject = jArray.getJSONObject( i );
					int cmd = jObject.getInt( "cmd" );
					int code = jObject.getInt( "code" );
					String message = jObject.getString( "message" );
					switch ( cmd ) {
					case 2201:
						if ( PayResponse.CODE_SUCCESS == code ) {
							// On success, data, orderid, channelorderid and paydata are required,
							// and a missing key throws into the catch, giving success false. flag
							// is optional and becomes "" when absent.
							JSONObject payData = jObject.getJSONObject( "data" );
							String orderId = payData.getString( "orderid" );
							String channelOrderId = payData.getString( "channelorderid" );
							String orderStr = payData.getString( "paydata" );
							String flagMsg = payData.optString( "flag" );

							response.setOrderId( orderId );
							response.setChannelOrderId( channelOrderId );
							response.setPayData( orderStr );
							response.setFlagMsg( flagMsg );

							// An empty order id is accepted only when a flag message came back.
							// For example, orderid "" with flag "x" continues, while both empty
							// fails with "orderid is empty".
							if ( TextUtils.isEmpty( response.getFlagMsg() ) && TextUtils.isEmpty( orderId ) ) {
								response.setSuccess( false );
								response.setMsg( "orderid is empty" );
								return;
							}
						} else {
							response.setSuccess( false );
							response.setMsg( message );
							return;
						}
						break;

					case 203:
						if ( PayResponse.CODE_SUCCESS == code ) {
							// The weixin type starts at 3. It stays 3 if any entry has paytype 3
							// with state 1; otherwise it becomes 5 if an entry has paytype 5 with
							// state 1, and otherwise it stays 3. For example, entries {paytype 5,
							// state 1} and {paytype 3, state 0} give 5. Missing fields read as 0.
							response.setWeixinType( 3 );

							boolean jsOn = false;
							boolean appOn = false;
							JSONArray array = jObject.getJSONArray( "data" );
							for ( int j = 0; j < array.length(); j++ ) {
								JSONObject subObj = array.getJSONObject( j );
								int val = subObj.optInt( "paytype" );
								int state = subObj.optInt( "state" );

								if ( val == 3 && state == 1 ) {
									jsOn = true;
								} else if ( val == 5 && state == 1 ) {
									appOn = true;
								}
							}
							if ( jsOn ) {
								response.setWeixinType( 3 );
							} else if ( appOn ) {
								response.setWeixinType( 5 );
							}
						} else {
							response.setSuccess( false );
							response.setMsg( message );
							return;
						}
						break;
					}
				}
				// Reached only when no case returned early. Entries with other cmd values are
				// ignored, and a reply with neither command still counts as success.
				response.setSuccess( true );
			} catch ( Exception e ) {
				e.printStackTrace();
				response.setSuccess( false );
			}
		}
	}

	class PayUrlBuilder extends BaseRequest {

		@Override
		public String getUrl() {
			if ( TextUtils.isEmpty( cachedUrl ) ) {
				// This uses UrlDispatcher.getDefaultPushUrl, not the getPushUrl used for messages,
				// and caches it while non-empty.
				cachedUrl = UrlDispatcher.getDefaultPushUrl();
			}
			return cachedUrl;
		}

	}
}
