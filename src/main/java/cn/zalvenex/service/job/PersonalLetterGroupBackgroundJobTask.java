package cn.zalvenex.service.job;

import android.os.Handler;
import android.os.Message;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.PersonalLetterBiz;
import cn.zalvenex.local.data.PLMsgGroupSqlHelper;
import cn.zalvenex.local.data.PLMsgSqlHelper;
import cn.zalvenex.model.PLMessage;
import cn.zalvenex.model.PersonalLetter;
import cn.zalvenex.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stores a personal letter locally, then refreshes its message group. The branch taken depends on
 * the job's flags and the letter type.
 */
public class PersonalLetterGroupBackgroundJobTask<Result> extends
		BackgroundJobTask<Result> {

	public PersonalLetterGroupBackgroundJobTask(Handler eventDispatchHandler,
			List<BackgroundJob<Result>> targetJobQueue) {
		super(eventDispatchHandler, targetJobQueue);
	}

	@Override
	public Result doExecute(BackgroundJob<Result> job) throws BizFailure,
			ZYException {
		// These casts are unchecked, so only a PersonalLetterGroupBackgroundJob carrying a
		// PersonalLetterGroupJobParam may be queued on this task.
		PersonalLetterGroupBackgroundJob<Result> plGroupJob = (PersonalLetterGroupBackgroundJob<Result>) job;
		PersonalLetterGroupJobParam param = (PersonalLetterGroupJobParam) plGroupJob.getParam();
		PersonalLetter pl = param.getPl();
		PLMessage plGourp = null;
		// The letter is saved before any group work, so it stays stored even if a group step below
		// throws.
		PLMsgSqlHelper.getInstance(App.getAppContext())
				.insertOrUpdatePersonlLetter(pl);
		// The fetch flag is tested first; when both flags are set, only this branch runs.
		if (param.isNeedFetchPlMsgGroup()) {// 无本地索引，拉取全部数据
			plGourp = PersonalLetterBiz.getPlMessageById(pl.getListId());
			// A type 1 letter starts the group at one unread; every other type starts at zero.
			if (pl.getType() == 1) {
				plGourp.setUnreadCount(1);
			} else {
				plGourp.setUnreadCount(0);
			}
			PLMsgGroupSqlHelper.getInstance(App.getAppContext())
					.insertOrUpdateOnePlMsgGroup(plGourp);
		} else if (param.isNeedUpdatePlMsgGroup()) {// 拉取群数据，未读数取本地
			plGourp = PersonalLetterBiz.getPlMessageById(pl.getListId());
			// Group data comes from the server, but the unread count is kept from the local table.
			int unreadCount = PLMsgGroupSqlHelper.getInstance(
					App.getAppContext()).getUnreadCount(pl.getListId());
			plGourp.setUnreadCount(unreadCount);
			PLMsgGroupSqlHelper.getInstance(App.getAppContext())
					.insertOrUpdateOnePlMsgGroup(plGourp);
		} else if (pl.getType() == 3) {// 退去群消息
			plGourp = PLMsgGroupSqlHelper.getInstance(App.getAppContext())
					.getPlMsgByGroupId(pl.getListId());
			// Removes the current user, found through User equality, then rebuilds the id string
			// from the members left.
			ArrayList<User> members = plGourp.getMemberList();
			User self = App.getCurrentUser();
			int indexSelf = members.indexOf(self);
			members.remove(indexSelf);
			plGourp.setMemberIds(genMemberIdsByUnderline(members));
			plGourp.setMemberList(members);
			PLMsgGroupSqlHelper.getInstance(App.getAppContext())
					.insertOrUpdateOnePlMsgGroup(plGourp);
		} else {
			plGourp = PLMsgGroupSqlHelper.getInstance(App.getAppContext())
					.updateOnePlMsgGroup(pl, true);
		}
		return (Result) plGourp;
	}

	/**
	 * Sorts the given list in place by id and joins the ids with underscores, e.g. ids 7, 3, 12
	 * give "3_7_12".
	 */
	private String genMemberIdsByUnderline(List<User> membersAfter) {
		Collections.sort(membersAfter, new Comparator<User>() {
			public int compare(User u1, User u2) {
				Integer u1id = u1.getId();
				Integer u2id = u2.getId();
				return u1id.compareTo(u2id);
			}
		});

		String result = "";
		for (User user : membersAfter) {
			result = result + "_" + user.getId();
		}
		// Drops the underscore placed before the first id.
		return result.substring(1);
	}

	@Override
	public void onResult(BackgroundJob<Result> job, Handler eventDispatchHandler) {
		// what 6 reports success and 7 reports failure; obj carries the whole job.
		Message msg = Message.obtain();
		msg.what = 6;
		msg.obj = job;
		eventDispatchHandler.sendMessage(msg);
	}

	@Override
	public void onFailure(BackgroundJob<Result> job,
			Handler eventDispatchHandler) {
		Message msg = Message.obtain();
		msg.what = 7;
		msg.obj = job;
		eventDispatchHandler.sendMessage(msg);
	}
}
