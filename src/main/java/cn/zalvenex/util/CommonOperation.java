/*
 * Static helpers for opening a user's profile and offering share targets for an app model.
 * showUserInfo picks the profile screen by comparing the given id with the logged-in user.
 * AppProcessor.showShareDialog turns a list choice into a selection screen that receives the
 * model.
 */
package cn.zalvenex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import cn.allrun.android.utils.ActivityUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.AppBaseModel;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.find.GroupSelectAct;
import cn.zalvenex.ui.find.OrganizationSelectAct;
import cn.zalvenex.ui.message.ChooseMemberCanChangeOrgAct;
import cn.zalvenex.ui.my.MyDetailInfoAct;
import cn.zalvenex.ui.my.UserDetailInfoAct;

public class CommonOperation {

	/**
	 * 查看用户详细信息
	 * @param userId
	 * @param userName
	 * @param context
	 */
	public static void showUserInfo(int userId, String userName, Context context) {
		Intent intent;
		// The logged-in user's id opens MyDetailInfoAct and any other id opens UserDetailInfoAct;
		// both receive the id and name under the same keys.
		if (isLoginUser(userId)) {
			intent = new Intent(context, MyDetailInfoAct.class);
		} else {
			intent = new Intent(context, UserDetailInfoAct.class);
		}
		intent.putExtra("key_user_id", userId);
		intent.putExtra("key_user_name", userName);
		// context is cast to Activity, so callers must pass an Activity, not an application
		// context.
		ActivityUtil.startActivity((Activity)context, intent);
	}

	private static boolean isLoginUser(int userId) {
		User loginUser = App.getCurrentUser();
		// App.getCurrentUser() must return a user here, since its id is read directly.
		return userId == loginUser.getId()? true: false;
	}
	
	public static void showAppDetail() {
		
	}
	
	public static void setAttachPicsView() {
		
	}
	
	public static void setAttachFilesView() {
		
	}
	
	public static void browseAttachPics() {
		
	}
	
	public static class AppProcessor {
		/**
		 * Extra key under which the shared model travels to whichever selection screen is opened.
		 */
		public static final String KEY_APP_BASE_MODEL = "key_app_base_model";

		public static void showShareDialog(final Context context, final AppBaseModel appModel) {
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setItems(R.array.shares, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the row index in R.array.shares. Rows 0 and 1 open organisation and
					// group selection, both with share_action_key 12; row 2 opens member selection
					// with action code 59; any other index does nothing.
					switch (which) {
					case 0:
						Intent intent = new Intent(context, OrganizationSelectAct.class);
						intent.putExtra("share_action_key", 12);
						intent.putExtra(KEY_APP_BASE_MODEL, appModel);
						ActivityUtil.startActivity((Activity)context, intent);
						break;
					case 1:
						intent = new Intent(context, GroupSelectAct.class);
						intent.putExtra("share_action_key", 12);
						intent.putExtra(KEY_APP_BASE_MODEL, appModel);
						ActivityUtil.startActivity((Activity)context, intent);
						break;
					case 2:
						intent = new Intent(context, ChooseMemberCanChangeOrgAct.class);
						intent.putExtra(AppConfig.ActionCode.ACTION_KEY, 59);
						intent.putExtra(KEY_APP_BASE_MODEL, appModel);
						ActivityUtil.startActivity((Activity)context, intent);
						break;
					}
				}
			});
			// The dialog has only the item list and no buttons, so it closes when an item is
			// chosen or it is dismissed.
			b.create().show();
		}
		
		public static void comment() {
			
		}
		
		public static void replyComment() {
			
		}
		
		public static void deleteComment() {
			
		}
	}
	
	public static class WeiboProcessor {
		
		public static void favoriteWeibo() {
			
		}
		
		public static void unfavoriteWeibo() {
			
		}
		
		public static void deleteWeibo() {
			
		}
		
		public static void copyWeibo() {
			
		}
		
		public static void likeWeibo() {
			
		}
		
		public static void unlikeWeibo() {
			
		}
		
		public static void comment() {
			
		}
		
		public static void replyComment() {
			
		}
		
		public static void deleteComment() {
			
		}
	}
}
