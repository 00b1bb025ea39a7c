/*
 * Routes a push message string. It first parses the message as an intent URI, and if an activity
 * resolves it, dispatch ends without further handling. Otherwise a JSON object goes to
 * handleSptMsg, text starting with "command" goes to handleCustomerMsg, and anything else is only
 * logged. Exceptions raised while routing are caught and logged.
 */
package net.dalmefen.push.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.net.URISyntaxException;
import java.util.List;

import net.dalmefen.utils.AppUtil;
import net.dalmefen.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher {
    public static final String TAG = "MessageDispatcher"; 
	
    public static void dispatch(Context context, String msg){
        
    	// Stays null when URI parsing fails. isSupportByIntent reports null as unsupported, so the
    	// message falls through to the JSON and command checks.
    	Intent intent = null;
    	try {
    		intent = Intent.parseUri(msg, Intent.URI_INTENT_SCHEME); 
        } catch (URISyntaxException e) {
        	LogUtil.d(TAG,"MessageDispatcher URISyntaxException:"+e.toString());
        }
    	
    	try {
    		
    		if(!MessageDispatcher.isSupportByIntent(context, intent)){
    			if(isJson(msg)){
    				LogUtil.d(TAG,"json command:"+msg);
    				MessageDispatcher.handleSptMsg(context, msg);
    			}else if(msg.startsWith("command")){
    				LogUtil.d(TAG,"run command:"+msg);
    				MessageDispatcher.handleCustomerMsg(context, msg);
    			}else{
    				LogUtil.d(TAG,"unknow command:"+msg);
    			}
    			
    		}			
		} catch (Exception e) {
			LogUtil.d(TAG,"MessageDispatcher Exception:"+e.toString());
		}			
         
    }
    
    private static void handleCustomerMsg(Context context, String msg){
    	//自定义消息处理
    }
    
    
    
    /**
     * A JSONException from malformed input propagates to the catch in dispatch.
     */
    private static void handleSptMsg(Context context, String msgJsonAsString) throws JSONException{
    	JSONObject msgJsonObject=new JSONObject(msgJsonAsString);
    	String actionUrl = msgJsonObject.optString("actionUrl");
    	String actionActivity = msgJsonObject.optString("actionActivity");
    	String logoUrl = msgJsonObject.optString("logoUrl");
    	String title = msgJsonObject.optString("title");
    	String content = msgJsonObject.optString("content");
    	// optJSONObject yields null when the key is missing or not an object, and optString yields
    	// "".
    	JSONObject actionParams = msgJsonObject.optJSONObject("actionParams");
    	
		// The extracted fields feed only these branches, each of which just logs the app's
		// foreground or background state.
		if (AppUtil.INSTANCE.isApplicationInBackground(context)) {
			LogUtil.i(TAG,"应用在后台，暂时不处理透传消息");
		}else {
			LogUtil.i(TAG,"应用在前台，打开透传消息指定的网页");
		}
      
    	
    }
  
    private static boolean isSupportByIntent(Context context, Intent intent) {
    	if(intent==null){
    		return false;
    	}
        PackageManager mPackageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits matches to activities accepting CATEGORY_DEFAULT.
        List<ResolveInfo> resolves = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (resolves != null && resolves.size() > 0);
    }
    
    
    private static boolean isJson(String jsonStr){
		
    	boolean isJson = false;
    	try {
			// The parse itself is the test, so a JSON array or a plain string returns false.
			new JSONObject(jsonStr);
			isJson = true; 
		} catch (Exception e) {
			// A stack trace is printed for every non-JSON message, including ordinary "command"
			// strings.
			e.printStackTrace();
			isJson = false;
		}
		
    	return isJson;
		
	}
	
}
