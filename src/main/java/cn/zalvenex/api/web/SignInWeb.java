/*
 * Sends sign-in data through requestBase, returning an empty string whenever the call throws.
 */
package cn.zalvenex.api.web;

public class SignInWeb extends BaseWeb {
	public static String signIn(String strAddress, String strData){
		String result = "";
		try {
			result = requestBase(strAddress, strData);
		} catch (Exception e) {
		}
		return result;
	}
}
