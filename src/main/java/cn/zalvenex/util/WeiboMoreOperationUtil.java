/*
 * Runs the extra actions on a weibo post: a menu to favorite or unfavorite it and, for the user's
 * own post, delete it, plus a dialog that copies text. The menu's string array is chosen from
 * three facts: group or not, favorited or not, own post or not. Tapping item 0 toggles the
 * favorite; item 1 asks for confirmation and then deletes. Each server call runs in a background
 * task that shows the waiting view first and hides it afterwards; on success the weibo object is
 * changed in place and passed to the listener.
 */
package cn.zalvenex.util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.FavoriteBiz;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.SqlHelperFunction;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.util.ui.PromptOkCancel;

/**
 * 微博的“更多”操作（收藏/取消收藏、删除自己的微博）和复制文字
 */
public class WeiboMoreOperationUtil {

	/**
	 * 微博被收藏、取消收藏或删除（isDel）后回调
	 */
	public interface onWeiboChangedListener {
		/**
		 * Receives the very Weibo instance that was changed, already updated: its favorited flag
		 * toggled, or its deleted flag set.
		 */
		void onWeiboChanged(Weibo weibo);
	}

	/**
	 * 长按文字时：复制到剪贴板
	 */
	public static void copyDialog(final Context context, final String content) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setItems(R.array.copy, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The label is null; only the text is placed on the clipboard, replacing what was
				// there. Whichever item of the copy array is tapped, the text is copied.
				cm.setPrimaryClip(ClipData.newPlainText(null, content));
				App.Logger.t(context, R.string.copy_success);
			}
		});
		b.create().show();
	}

	public static void showMoreOperationDialog(Context context, WaitingView waitingView, Weibo weibo,
			onWeiboChangedListener listener) {
		// -1 marks a post that is not in a group, selecting the non-group menus.
		showMoreOperationDialog(context, waitingView, weibo, listener, -1);
	}

	/**
	 * 菜单第0项为收藏或取消收藏，自己的微博有第1项删除
	 * 
	 * @param groupId 群组微博的群组ID，-1为非群组微博
	 */
	public static void showMoreOperationDialog(final Context context, final WaitingView waitingView,
			final Weibo weibo, final onWeiboChangedListener listener, int groupId) {
		// Only the author gets the delete item: the post's uid must equal the signed-in user's id.
		boolean canDelete = weibo.getUid() == App.getCurrentUser().getId();
		int items;
		// Eight menus in all: e.g. a favorited own post outside any group uses
		// weibo_operation_more_unfav, and an unfavorited post by someone else in a group uses
		// group_weibo_operation_more_fav_no_del. Any groupId other than -1 picks the group menus.
		if (groupId == -1) {
			if (weibo.isFavorited()) {
				items = canDelete ? R.array.weibo_operation_more_unfav : R.array.weibo_operation_more_unfav_no_del;
			} else {
				items = canDelete ? R.array.weibo_operation_more_fav : R.array.weibo_operation_more_fav_no_del;
			}
		} else {
			if (weibo.isFavorited()) {
				items = canDelete ? R.array.group_weibo_operation_more_unfav
						: R.array.group_weibo_operation_more_unfav_no_del;
			} else {
				items = canDelete ? R.array.group_weibo_operation_more_fav
						: R.array.group_weibo_operation_more_fav_no_del;
			}
		}
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The handler treats position 0 as the favorite toggle and position 1 as delete;
				// any later position does nothing here.
				if (which == 0) {
					changeFavorite(context, waitingView, weibo, listener);
				} else if (which == 1) {
					new PromptOkCancel(context) {
						@Override
						protected void onOk() {
							deleteWeibo(context, waitingView, weibo, listener);
						}
					}.show(R.string.prompt, R.string.confirm_delete_this_weibo);
				}
			}
		});
		b.create().show();
	}

	private static void changeFavorite(final Context context, final WaitingView waitingView, final Weibo weibo,
			final onWeiboChangedListener listener) {
		new BizDataAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected Boolean doExecute() throws ZYException, BizFailure {
				// The request direction is read from the flag before it is flipped, so a favorited
				// post is unfavorited and vice versa.
				return weibo.isFavorited() ? FavoriteBiz.unFavorite(weibo.getWeiboId())
						: FavoriteBiz.favorite(weibo.getWeiboId());
			}

			@Override
			protected void onExecuteSucceeded(Boolean result) {
				if (result) {
					// The local flag flips only when the server returns true; a false result
					// leaves it unchanged and shows a failure toast.
					weibo.setFavorited(!weibo.isFavorited());
					// The toast is picked from the new state, so after favoriting it shows
					// favorite_weibo.
					App.Logger.t(context, weibo.isFavorited() ? R.string.favorite_weibo : R.string.unfavorite_weibo);
					listener.onWeiboChanged(weibo);
				} else {
					App.Logger.t(context, R.string.opreation_failure);
				}
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				// Hidden on the Boolean outcome, outside the success branch, so the waiting view
				// also goes away after a failed request.
				waitingView.hide();
			}
		}.execute();
	}

	private static void deleteWeibo(final Context context, final WaitingView waitingView, final Weibo weibo,
			final onWeiboChangedListener listener) {
		new BizDataAsyncTask<Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// Success is judged only by the call not throwing; there is no result to check.
				WeiboBiz.deleteWeibo(weibo.getWeiboId());
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				// The flag is set on the shared object before the listener runs, so the listener
				// can tell a deletion from a favorite change by isDel.
				weibo.setDel(true);
				// Also removes the post from the local database under the currently selected
				// category id.
				SqlHelperFunction.deleteOneWeibo(AppLocalCache.getCurrentCategoryId(), weibo.getWeiboId(), context);
				App.Logger.t(context, R.string.delete_success);
				listener.onWeiboChanged(weibo);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				waitingView.hide();
			}
		}.execute();
	}
}
