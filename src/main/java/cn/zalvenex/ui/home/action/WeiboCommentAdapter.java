/*
 * Shows the comments under a weibo, read, care or habit dynamic and routes taps to replying or
 * deleting. Tapping your own comment opens a reply/delete dialog; tapping anyone else's comment
 * opens the reply screen directly. Replying starts the compose screen with an action code chosen
 * from whichever subject field is set. Deleting runs an async task that calls the matching
 * backend, then removes the row, adjusts the count and tells the count listener.
 */
package cn.zalvenex.ui.home.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.Comment;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.List;

public class WeiboCommentAdapter extends WeiboActionContentAdapter
{

	/**
	 * Each delete replaces this field with a new task.
	 */
	private BizDataAsyncTask<Void> deleteCommentTask;

	private class ViewHolder
	{
		private ImageView ivAvatar;
		private TextView tvName;
		private TextView tvContent;
		private TextView tvTime;
		private ImageView ivReply;
	}

	private View.OnClickListener convertViewListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Comment comment = (Comment) v.getTag(R.string.convertview_clicklistener_tag);
			// Comments with a negative id ignore row taps.
			if (comment.getCommentId() >= 0)
			{
				// Compares the comment's author with the logged-in user to choose between the
				// operation dialog and a direct reply.
				if (comment.getUid() == App.getCurrentUser().getId())
				{
					showCommentOperationDialog(comment);
				}
				else
				{
					replyComment(comment);
				}
			}
		}
	};

	private View.OnClickListener replyCommentListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Comment comment = (Comment) v.getTag();
			if (comment.getCommentId() >= 0)
			{
				replyComment(comment);
			}
		}
	};

	private View.OnClickListener avatarClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Comment comment = (Comment) v.getTag();
			CommonOperation.showUserInfo(comment.getUid(), comment.getUname(), context);
		}
	};

	public WeiboCommentAdapter(List<BaseModel> baseModels, Context context)
	{
		super(baseModels, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.comment_list_item, null);
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.ivReply = (ImageView) convertView.findViewById(R.id.iv_reply_comment);
			convertView.setTag(R.string.convertview_viewholder_tag, vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
		}

		Comment comment = (Comment) baseModelList.get(position);
		ImageHolder.setAvatar(vh.ivAvatar, comment.getUserface());
		vh.ivAvatar.setTag(comment);
		vh.ivAvatar.setOnClickListener(avatarClickListener);
		vh.tvName.setText(comment.getUname());
		WeiboContentUtil.setCommentContent(context, comment, vh.tvContent);
		vh.tvTime.setText(DatetimeUtil.convertDateTime(comment.getTimestamp()));

		// Your own comments get no reply icon, so the row tap and its dialog are the only way to
		// reply to them.
		if (comment.getUid() == App.getCurrentUser().getId())
		{
			vh.ivReply.setVisibility(View.GONE);
		}
		else
		{
			vh.ivReply.setVisibility(View.VISIBLE);
			vh.ivReply.setTag(comment);
			vh.ivReply.setOnClickListener(replyCommentListener);
		}

		convertView.setTag(R.string.convertview_clicklistener_tag, comment);
		convertView.setOnClickListener(convertViewListener);

		// 长按复制
		final String content = vh.tvContent.getText().toString();
		if (content != null)
		{
			vh.tvContent.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					WeiboMoreOperationUtil.copyDialog(context, content);
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
		}

		return convertView;
	}

	/**
	 * 回复评论。
	 */
	private void replyComment(Comment comment)
	{
		Intent i = new Intent(context, CreateWeiboAct.class);
		// The branches are tested in order, so read wins over care and care wins over habit when
		// several are set. Any non-null weibo falls through to the last branch. Example: weibo and
		// readDynamic null with careDynamicInfo set gives action and request code 102.
		if (weibo == null && readDynamic != null)
		{
			i.putExtra(AppConfig.ActionCode.ACTION_KEY, 100);
			i.putExtra("isReadDynamic", readDynamic);
			i.putExtra("commentId", comment.getCommentId());
			i.putExtra("username", comment.getUname());
			ActivityUtil.startActivityForResult((Activity) context, i, 100);
		}
		else if (weibo == null && careDynamicInfo != null)
		{ // 成长动态的评论，与评论同用 102
			i.putExtra(AppConfig.ActionCode.ACTION_KEY, 102);
			i.putExtra("careDynamicInfo", careDynamicInfo);
			i.putExtra("commentId", comment.getCommentId());
			i.putExtra("username", comment.getUname());
			ActivityUtil.startActivityForResult((Activity) context, i, 102);
		}
		else if (weibo == null && readDynamic == null && careDynamicInfo == null
				&& habitDynamic != null)
		{ // 习惯的评论
			i.putExtra(AppConfig.ActionCode.ACTION_KEY, 103);
			i.putExtra("isHabitDynamic", habitDynamic);
			i.putExtra("commentId", comment.getCommentId());
			i.putExtra("username", comment.getUname());
			ActivityUtil.startActivityForResult((Activity) context, i, 103);
		}
		else
		{ // 微博的评论
			// Weibo replies pass action 52 but request code 11, while the other branches use the
			// same number for both.
			i.putExtra(AppConfig.ActionCode.ACTION_KEY, 52);
			i.putExtra("data", weibo);
			i.putExtra("commentId", comment.getCommentId());
			i.putExtra("username", comment.getUname());
			ActivityUtil.startActivityForResult((Activity) context, i, 11);
		}
	}

	/**
	 * 显示评论操作对话框。
	 */
	private void showCommentOperationDialog(final Comment comment)
	{
		final AlertDialog.Builder b = new AlertDialog.Builder(context);

		b.setItems(R.array.comment_operation, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The index follows the order of entries in the comment_operation array: 0
				// replies, 1 deletes.
				switch (which)
				{
				case 0:
					replyComment(comment);
					break;
				case 1:
					deleteComment(comment);
					break;
				default:
					break;
				}
			}
		});
		b.setCancelable(true);
		b.create().show();
	}

	private void deleteComment(final Comment comment)
	{
		deleteCommentTask = new BizDataAsyncTask<Void>()
		{

			@Override
			protected void onPreExecute()
			{
				// The context must be a BaseAct. Its waiting view stays shown until onPostExecute
				// hides it.
				super.onPreExecute();
				((BaseAct) context).getWaitingView().show();
			}

			@Override
			protected void onPostExecute(Boolean result)
			{
				super.onPostExecute(result);
				((BaseAct) context).getWaitingView().hide();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure
			{
				// 阅读删除评论
				if (weibo == null && careDynamicInfo == null && readDynamic != null)
				{
					ReadBiz.DeleteReadDynamicComment(comment.getCommentId());
				}
				else if (weibo == null && careDynamicInfo != null && readDynamic == null)
				{
					CareBiz.DeleteCareDynamicComment(comment.getCommentId());
				}
				else if (weibo != null && careDynamicInfo == null && readDynamic == null)
				{
					WeiboBiz.deleteComment(comment.getCommentId());
				}
				else if (habitDynamic != null)
				{
					GoodHabitBiz.DeleteHabitDynamicComment(comment.getCommentId());
				}
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result)
			{
				// Removes the same Comment object that was bound to the tapped row.
				baseModelList.remove(comment);
				// 阅读删除评论
				if (weibo == null && careDynamicInfo == null && readDynamic != null)
				{
					// The model's count is lowered before it is handed to the listener, so the
					// parent receives the updated value.
					readDynamic.setCommont_count(readDynamic.getCommont_count() - 1);
					weiboActionCountChangedListener.onDeleteSuccessReadDy(readDynamic);
				}
				else if (weibo == null && careDynamicInfo != null && readDynamic == null)
				{// 成长删除评论
					careDynamicInfo.setComment(careDynamicInfo.getComment() - 1);
					weiboActionCountChangedListener.onDeleteSuccessGrowUpDy(careDynamicInfo);
				}
				else if (weibo != null && careDynamicInfo == null && readDynamic == null
						|| habitDynamic != null)
				{
					weiboActionCountChangedListener.onActionCountChanged();
				}
				notifyDataSetChanged();
			}
		};
		deleteCommentTask.execute();
	}

}
