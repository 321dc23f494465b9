/*
 * Logs a model-building failure as an error with the model class name and its cause.
 */
package cn.zalvenex.util;

import cn.zalvenex.App;

import org.json.JSONObject;

public class BuildModelDebugUtil {
	
	private static final String TAG = "Build model occur error";
	
	public static void Debug(Class<?> clazz, JSONObject jo, Throwable e){
		App.Logger.e(TAG, clazz.getName(), e);
	}
}
