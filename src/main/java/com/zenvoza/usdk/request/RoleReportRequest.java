/*
 * Reports the player's role, server and level in one cmd 602 request and returns whether the
 * server accepted it. Null strings are replaced with "" because Hashtable rejects null values.
 * Exceptions from sending or filling the result are swallowed without logging and give null. Parse
 * errors inside the handler leave success unset.
 */
package com.zenvoza.usdk.request;

import com.zenvoza.usdk.base.BaseParser;
import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.http.HttpCallback;
import com.zenvoza.usdk.http.HttpExecutor;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleReportRequest {
	/**
	 * 上报用户游戏角色信息
	 */
	public RoleReportResult reportRole( String userId, String username, String role, String roleName, String serverId, String serverName, String roleLevel, int reportPoint ) {
		ArrayList<Hashtable<String, Object>> paramList = new ArrayList<Hashtable<String, Object>>();

		userId = ( userId == null ) ? "" : userId;
		username = ( username == null ) ? "" : username;
		role = ( role == null ) ? "" : role;
		roleName = ( roleName == null ) ? "" : roleName;
		serverId = ( serverId == null ) ? "" : serverId;
		serverName = ( serverName == null ) ? "" : serverName;
		roleLevel = ( roleLevel == null ) ? "" : roleLevel;

		Hashtable<String, Object> roleParam = new Hashtable<String, Object>();
		roleParam.put( "cmd", 602 );
		roleParam.put( "userid", userId );
		roleParam.put( "username", username );
		roleParam.put( "role", role );
		roleParam.put( "rolename", roleName );
		roleParam.put( "serverid", serverId );
		roleParam.put( "servername", serverName );
		roleParam.put( "rolelevel", roleLevel );
		// reportPoint is sent under the key "type".
		roleParam.put( "type", reportPoint );
		paramList.add( roleParam );

		RoleReportUrlBuilder builder = new RoleReportUrlBuilder();
		HttpCallback handler = new RoleReportResultHandler();
		builder.setParamList( paramList );

		try {
			HttpExecutor.execute( builder, handler );
			RoleReportResult roleReportResult = new RoleReportResult();
			handler.onResult( roleReportResult );
			return roleReportResult;
		} catch ( Exception e ) {
		}
		// Any exception from execute or from filling the result ends here with null, without a
		// stack trace.
		return null;
	}

	class RoleReportResultHandler extends BaseParser<RoleReportResult> {
		@Override
		protected void onResult( RoleReportResult roleReportResult, String result ) {
			try {
				JSONArray jArray = new JSONArray( result );
				int len = jArray.length();
				for ( int i = 0; i < len; i++ ) {
					JSONObject jObject = jArray.getJSONObject( i );
					int cmd = jObject.getInt( "cmd" );
					int code = jObject.getInt( "code" );
					String message = jObject.getString( "message" );
					switch ( cmd ) {
					case 602:
						// The first cmd 602 entry decides the outcome and the method then returns;
						// other cmd values are skipped.
						if ( BaseResponse.CODE_SUCCESS == code ) {
							roleReportResult.setSuccess( true );
						} else {
							roleReportResult.setSuccess( false );
							roleReportResult.setMsg( message );
						}
						return;
					}
				}
			} catch ( Exception e ) {
			}
		}
	}

	/**
	 * Unlike the other builders, this one does not override getUrl, so the address is whatever
	 * BaseRequest supplies.
	 */
	class RoleReportUrlBuilder extends BaseRequest {
	}

	/**
	 * Carries only the success flag and message inherited from BaseResponse.
	 */
	public static class RoleReportResult extends BaseResponse {
		public RoleReportResult() {
		}
	}
}
