/*
 * Form for posting a job opening. onCreate binds BackgroundJobService, and the connection callback
 * stores the service in bgJobService. Tapping the post type fetches the categories once through
 * RecruitmentBiz and shows them in a dialog that sets postType. publish checks the network and
 * each field, submits a recruitment WeiboBackgroundJob with the form values, and broadcasts a
 * placeholder Weibo that carries the same temporary id. onDestroy unbinds the service.
 */
package cn.zalvenex.ui.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.allrun.android.utils.NetworkDetector;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.RecruitmentBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.PostType;
import cn.zalvenex.model.User;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.service.BackgroundJobService;
import cn.zalvenex.service.job.WeiboBackgroundJob;
import cn.zalvenex.service.job.WeiboJobParam;
import cn.zalvenex.ui.BaseReceiverAct;

import java.util.List;

/**
 * 发布招聘：选职位类别，填工作地点、邮箱和职位描述，交给后台任务发布
 */
public class CreateRecruitmentAct extends BaseReceiverAct implements View.OnClickListener {

	private TextView tvPostType;
	private EditText edtWorkPlace;
	private EditText edtEmail;
	private EditText edtContent;
	/** 职位类别，首次点选时从服务器取 */
	private List<PostType> postTypes;
	/** 未选择时为null */
	private PostType postType;

	/**
	 * Null until onServiceConnected runs. publish calls it directly, so submitting depends on the
	 * binding having completed.
	 */
	private BackgroundJobService bgJobService;
	private ServiceConnection bgJobServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			bgJobService = ((BackgroundJobService.BackgroundJobBinder) service).getBackgroundJobService();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_recruitment);
		waitingView = getWaitingView();
		tvPostType = (TextView) findViewById(R.id.tv_post_type);
		edtWorkPlace = (EditText) findViewById(R.id.tv_work_place);
		edtEmail = (EditText) findViewById(R.id.edt_email);
		edtContent = (EditText) findViewById(R.id.edt_content);
		tvPostType.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);

		// BIND_AUTO_CREATE starts the service if needed for as long as this binding lasts; the
		// binding is released in onDestroy.
		bindService(new Intent(this, BackgroundJobService.class), bgJobServiceConn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_publish:
			publish();
			break;
		case R.id.tv_post_type:
			// The list is fetched only on a tap while postTypes is still null. A failed fetch
			// leaves it null, so the next tap tries again.
			if (postTypes == null) {
				retrievePostTypes();
			} else {
				showPostTypes();
			}
			break;
		default:
			break;
		}
	}

	private void retrievePostTypes() {
		new BizDataAsyncTask<List<PostType>>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected List<PostType> doExecute() throws ZYException, BizFailure {
				return RecruitmentBiz.retrieveJobCategories();
			}

			@Override
			protected void onExecuteSucceeded(List<PostType> result) {
				// Stored before the dialog is shown, so later taps reuse it without another
				// request.
				postTypes = result;
				showPostTypes();
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				waitingView.hide();
			}
		}.execute();
	}

	private void showPostTypes() {
		// names is built in the same order as postTypes, so the index the dialog returns picks the
		// matching PostType.
		String[] names = new String[postTypes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = postTypes.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle(R.string.post_type)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						postType = postTypes.get(which);
						tvPostType.setText(postType.getName());
					}
				}).show();
	}

	/**
	 * 提交招聘任务（目标5），广播一条本地的临时微博后关闭
	 */
	private void publish() {
		String content = edtContent.getText().toString().trim();
		String workPlace = edtWorkPlace.getText().toString().trim();
		String email = edtEmail.getText().toString().trim();
		// Checks stop at the first failure, in this order: network, post type, description, work
		// place, email. The three text checks also move focus to the field concerned.
		if (!NetworkDetector.isNetworkAvailable(this)) {
			App.Logger.t(this, R.string.network_not_available);
			return;
		} else if (postType == null) {
			App.Logger.t(this, R.string.please_select_post_tpye);
			return;
		} else if (StringUtil.isEmpty(content)) {
			App.Logger.t(this, R.string.please_input_job_desc);
			edtContent.requestFocus();
			return;
		} else if (StringUtil.isEmpty(workPlace)) {
			App.Logger.t(this, R.string.please_select_work_place);
			edtWorkPlace.requestFocus();
			return;
		} else if (StringUtil.isEmpty(email)) {
			App.Logger.t(this, R.string.please_input_email_address);
			edtEmail.requestFocus();
			return;
		}

		WeiboBackgroundJob<BaseModel> weiboBgJob = new WeiboBackgroundJob<BaseModel>();
		WeiboJobParam param = new WeiboJobParam();
		weiboBgJob.setParam(param);
		weiboBgJob.setJobTimeMillis(System.currentTimeMillis());
		// 临时的负数ID
		int weiboId = StringUtil.genMinusUniqueId();
		// Only the chosen type's id is sent, not its name.
		param.setPostId(postType.getId());
		param.setJobDescription(content);
		param.setWorkplace(workPlace);
		param.setEmail(email);
		weiboBgJob.setJobTarget(WeiboBackgroundJob.JOB_TARGET_RECRUITMENT);
		// The same negative id is the job's cacheId and the placeholder's weiboId and cacheId.
		// HomeFragment matches on it to replace the placeholder when the created weibo comes back.
		weiboBgJob.setCacheId(weiboId);
		bgJobService.submitWeiboJob(weiboBgJob);

		User user = App.getCurrentUser();
		// Built only in memory from the current user and the description so lists can show the
		// post before the server replies.
		Weibo memWeibo = new Weibo();
		memWeibo.setWeiboId(weiboId);
		memWeibo.setCacheId(weiboId);
		memWeibo.setUid(user.getId());
		memWeibo.setUserface(user.getFace());
		memWeibo.setUsername(user.getUserName());
		memWeibo.setContent(getString(R.string.i_published_recruitment, content));
		memWeibo.setRelType(0);

		Intent i = new Intent();
		i.putExtra("model", memWeibo);
		// HomeFragment inserts a Weibo sent with this action at the top of its list.
		i.setAction("edumobileteacher.action.sending.common.weibo");
		sendBroadcast(i);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the binding made in onCreate.
		unbindService(bgJobServiceConn);
	}
}
