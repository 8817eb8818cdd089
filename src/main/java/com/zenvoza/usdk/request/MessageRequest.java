/*
 * Asks the push server for messages with one cmd 20101 request. The reply becomes up to three
 * MsgInfo objects, chosen by msgtype: notice, update and forceUpdate. requestMessages runs the
 * request through HttpExecutor, then hands a fresh MessageResult to the handler to fill, and
 * returns null if either step throws. If parsing fails part-way, fields already set are kept and
 * the catch does not change the success flag.
 */
package com.zenvoza.usdk.request;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseParser;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.http.HttpCallback;
import com.zenvoza.usdk.http.HttpExecutor;
import com.zenvoza.usdk.model.MsgInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageRequest {
	/**
	 * 获取消息/游戏更新
	 */
	public MessageResult requestMessages() {
		ArrayList<Hashtable<String, Object>> paramList = new ArrayList<Hashtable<String, Object>>();

		Hashtable<String, Object> infoParam = new Hashtable<String, Object>();
		infoParam.put( "cmd", 20101 );
		// infojson is sent as a JSON string value with an empty msgtype, not as a nested object.
		infoParam.put( "infojson", "{\"msgtype\":\"\"}" );
		paramList.add( infoParam );

		MessageUrlBuilder builder = new MessageUrlBuilder();
		HttpCallback handler = new MessageResultHandler();
		builder.setParamList( paramList );

		try {
			HttpExecutor.execute( builder, handler );
			MessageResult messageResult = new MessageResult();
			handler.onResult( messageResult );
			return messageResult;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	class MessageResultHandler extends BaseParser<MessageResult> {
		@Override
		protected void onResult( MessageResult messageResult, String result ) {
			try {
				JSONArray jArray = new JSONArray( result );
				int len = jArray.length();
				for ( int i = 0; i < len; i++ ) {
					JSONObject jObject = jArray.getJSONObject( i );
					int cmd = jObject.getInt( "cmd" );
					int code = jObject.getInt( "code" );
					String message = jObject.getString( "message" );
					switch ( cmd ) {
					case 20101:
						// On a success code every element of data is examined: "10000" becomes
						// notice, "10001" update and "10002" forceUpdate, and other types are
						// skipped. When two elements share a type, the later one replaces the
						// earlier. Success is set only when at least one known type is present, so
						// a success reply with none leaves success unset.
						if ( BaseResponse.CODE_SUCCESS == code ) {
							JSONArray array = jObject.getJSONArray( "data" );
							for ( int j = 0; j < array.length(); j++ ) {
								JSONObject subObj = array.getJSONObject( j );
								String msgType = subObj.getString( "msgtype" );
								if ( TextUtils.equals( "10000", msgType ) ) {
									MsgInfo msgInfo = new MsgInfo();
									msgInfo.type = msgType;
									// getString, getLong and getInt throw when a key is missing.
									// That ends all parsing in the catch, and any messages already
									// stored stay in place.
									msgInfo.msgId = subObj.getString( "msgid" );
									msgInfo.time = subObj.getLong( "time" );
									msgInfo.showType = subObj.getInt( "showtype" );
									msgInfo.title = subObj.getString( "title" );
									msgInfo.content = subObj.getString( "content" );
									// isforce is optional and defaults to 0 for "10000" and
									// "10001". For "10002" it is read with getInt, so it is
									// required.
									msgInfo.forceExit = subObj.optInt( "isforce", 0 );
									messageResult.notice = msgInfo;
									messageResult.setSuccess( true );
								} else if ( TextUtils.equals( "10001", msgType ) ) {
									MsgInfo msgInfo = new MsgInfo();
									msgInfo.type = msgType;
									msgInfo.msgId = subObj.getString( "msgid" );
									msgInfo.time = subObj.getLong( "time" );
									msgInfo.showType = subObj.getInt( "showtype" );
									msgInfo.title = subObj.getString( "title" );
									msgInfo.content = subObj.getString( "content" );
									// Only the update message reads a name; the force update
									// carries the same download fields without one.
									msgInfo.name = subObj.getString( "name" );
									msgInfo.fileSize = subObj.getLong( "filesize" );
									msgInfo.fileHash = subObj.getString( "filehash" );
									msgInfo.versionCode = subObj.getString( "versioncode" );
									msgInfo.versionName = subObj.getString( "versionname" );
									msgInfo.packageName = subObj.getString( "packagename" );
									msgInfo.downloadUrl = subObj.getString( "downloadurl" );
									msgInfo.icon = subObj.getString( "icon" );
									msgInfo.actType = subObj.getInt( "acttype" );
									msgInfo.forceExit = subObj.optInt( "isforce", 0 );
									messageResult.update = msgInfo;
									messageResult.setSuccess( true );
								} else if ( TextUtils.equals( "10002", msgType ) ) {
									MsgInfo msgInfo = new MsgInfo();
									msgInfo.type = msgType;
									msgInfo.msgId = subObj.getString( "msgid" );
									msgInfo.time = subObj.getLong( "time" );
									msgInfo.showType = subObj.getInt( "showtype" );
									msgInfo.title = subObj.getString( "title" );
									msgInfo.content = subObj.getString( "content" );
									msgInfo.forceExit = subObj.getInt( "isforce" );
									msgInfo.fileSize = subObj.getLong( "filesize" );
									msgInfo.fileHash = subObj.getString( "filehash" );
									msgInfo.versionCode = subObj.getString( "versioncode" );
									msgInfo.versionName = subObj.getString( "versionname" );
									msgInfo.packageName = subObj.getString( "packagename" );
									msgInfo.downloadUrl = subObj.getString( "downloadurl" );
									msgInfo.icon = subObj.getString( "icon" );
									msgInfo.actType = subObj.getInt( "acttype" );
									messageResult.forceUpdate = msgInfo;
									messageResult.setSuccess( true );
								}
							}
						} else {
							// A failure code records the server message and returns at once, so no
							// later entries are read.
							messageResult.setSuccess( false );
							messageResult.setMsg( message );
							return;
						}
						// The break leaves only the switch, so the loop goes on to later entries;
						// entries with any other cmd are skipped.
						break;
					}
				}
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}

	class MessageUrlBuilder extends BaseRequest {

		@Override
		public String getUrl() {
			if ( TextUtils.isEmpty( cachedUrl ) ) {
				// The push URL is resolved once per builder and cached while non-empty.
				cachedUrl = UrlDispatcher.getPushUrl();
			}
			return cachedUrl;
		}

	}

	public static class MessageResult extends BaseResponse {
		/**
		 * Each field stays null when the reply held no message of that type.
		 */
		public MsgInfo notice;
		public MsgInfo update;
		public MsgInfo forceUpdate;

		public MessageResult() {
		}
	}
}
