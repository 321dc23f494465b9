/*
 * Member picker that swaps both data sources for the current user's followed users. The cache
 * comes from FollowedUserSqlHelper, and the server fetch through FriendsBiz rewrites that cache
 * before returning the nodes to the parent's loading task.
 */
package cn.zalvenex.ui.home;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.FriendsBiz;
import cn.zalvenex.local.data.FollowedUserSqlHelper;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.OrgStructNode;

import java.util.List;

/**
 * 选择要@的人：我关注的人，可多选。确定后以33返回 "members"。
 */
public class ChooseFollowedUserListAct extends ChooseMembersListAct
{
	@Override
	protected List<Employee> getCachedEmployees()
	{
		return FollowedUserSqlHelper.getInstance(this).getEmployeeList(App.getCurrentUser().getId());
	}

	@Override
	protected List<OrgStructNode> retrieveNodes() throws BizFailure, ZYException
	{
		int uid = App.getCurrentUser().getId();
		List<OrgStructNode> nodes = FriendsBiz.retrieveFollowedUsers(uid);
		// Called from the parent's BizDataAsyncTask.doExecute, so both the network call and the
		// cache write run off the UI thread.
		FollowedUserSqlHelper.getInstance(this).updateFollowedUserCache(nodes, uid);
		return nodes;
	}
}
