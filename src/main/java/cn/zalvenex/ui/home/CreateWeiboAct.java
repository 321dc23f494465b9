/*
 * Composes a new post, a forward, a comment or reply on a weibo, or a comment on a read, care or
 * habit dynamic, choosing the mode from the integer ACTION_KEY extra that init reads. init hides
 * or shows the toolbar entries and fills the editor with a draft, a reply prefix or a forward
 * chain. A text watcher keeps the draft and a 1000-character flag up to date. On send, a filled
 * dynamic object routes the text to a ReadBiz, CareBiz or GoodHabitBiz call on an EasyLocalTask;
 * otherwise publish packs content, attachments and placeholder models into a WeiboJobParam for the
 * BackgroundJobService bound in onCreate. Images, videos and recordings are queued in lists that
 * onActivityResult and the record button fill.
 */
package cn.zalvenex.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.Compress;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.utils.NetworkDetector;
import cn.allrun.android.utils.SoftInputUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.allrun.model.ImageInFolder;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.Comment.CommentType;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.model.MemberItem;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.model.User;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.model.WeiboCategory;
import cn.zalvenex.service.BackgroundJobService;
import cn.zalvenex.service.BackgroundJobService.BackgroundJobBinder;
import cn.zalvenex.service.job.WeiboBackgroundJob;
import cn.zalvenex.service.job.WeiboJobParam;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.util.audio.ZYAudio;
import cn.zalvenex.util.audio.ZYAudio.AudioStatus;
import cn.zalvenex.util.audio.ZYAudioPlayer;
import cn.zalvenex.util.audio.ZYAudioPlayer.OnAudioStatusChangeListener;
import cn.zalvenex.util.audio.ZYAudioRecorder;
import cn.zalvenex.util.audio.ZYAudioRecorder.ZYRecorderListener;
import cn.zalvenex.util.ui.PromptOkCancel;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.image.SelectPictureUtil;
import cn.zalvenex.util.ui.video.AbstructProvider;
import cn.zalvenex.util.ui.video.ShowVideoAct;
import cn.zalvenex.util.ui.video.Video;
import cn.zalvenex.util.ui.video.VideoProvider;
import cn.zalvenex.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseReceiverAct and overrides its onFeedback hook to react to the result broadcasts of a
 * new post; clicks for every toolbar entry come through the one onClick below.
 */
public class CreateWeiboAct extends BaseReceiverAct implements OnClickListener {
	/**
	 * At most one of the three dynamic objects is filled by init, for action 102, 103 or 100
	 * respectively; on send whichever is non-null decides the path, checked read first, then care,
	 * then habit.
	 */
	private CareDynamicInfo careDynamicInfo;
	private HabitDynamic habitDynamic;
	private ReadDynamic readDynamic;
	/**
	 * Written on the background thread by the comment tasks and read back in their onPostExecute;
	 * a null value there is how a failed call shows up.
	 */
	private Comment comment;
	/**
	 * View.setTag(int, Object) needs an application resource id as its key, so a string resource
	 * id is borrowed only to get a unique key for the ZYAudio stored on each recording tile.
	 */
	private static final int TAG_AUDIO_OBJECT = R.string.about;
	private TextView tvSyncCount;
	private EditText edtContent;
	private LinearLayout llAddedImageContainer;
	private LinearLayout llAddedVideoContainer;
	private LinearLayout llAddedVideoMp4Container;
	private LinearLayout llMarkModule;
	private ImageView ivMark;
	private TextView tvMarkPromptInfo;
	private TextView tvCategory;
	private TextView tvTitleText;
	private TextView tvTextLeftCount;
	/**
	 * Limit on trimmed characters; the watcher compares against it and every send path refuses
	 * while it is exceeded.
	 */
	private static final int TEXT_MAX_COUNT = 1000;
	/**
	 * Set only by the text watcher, so it always reflects the last edit; all four send paths
	 * return early while it is true.
	 */
	private boolean textOutRange;
	private Button btnRecord;
	private RelativeLayout rlRecordModule;
	private LinearLayout llMikeView;
	private LinearLayout llCancelView;
	private ProgressBar pbPrepareRecord;
	/**
	 * True when the finger lifted before the 500 ms start delay ran out; the delayed runnable then
	 * reports a too-short recording instead of starting.
	 */
	private boolean cancelRecord;
	private ImageView ivMike;
	private ZYAudioRecorder recorder;
	/**
	 * Survives activity recreation through onSaveInstanceState and onCreate, because the camera
	 * result for request 4765 is read from this file rather than from the returned intent.
	 */
	private File curCameraImage;
	private File curCameraVideo;
	/**
	 * Passed as-is into the job parameters; the gallery result for request 4767 replaces the whole
	 * list rather than merging into it.
	 */
	private ArrayList<ImageInFolder> addedTempImagelist = new ArrayList<ImageInFolder>();
	private ArrayList<Video> addedTempVideolist = new ArrayList<Video>();
	/**
	 * Created in initRecord, so it is non-null after init; every finished recording is appended
	 * and tile deletes remove it again.
	 */
	private ArrayList<File> recordFiles;
	/**
	 * Read from the ACTION_KEY extra with 50 as the fallback, so an intent without the extra opens
	 * the new-post mode.
	 */
	private int action;
	private Weibo weibo;
	/**
	 * Stays 0 unless a commentId extra arrives; it is sent with every comment request and tells a
	 * reply from a top-level comment.
	 */
	private int replyCommentId = 0;
	/**
	 * Null until onServiceConnected runs, since bindService delivers the binder asynchronously;
	 * publish calls it directly.
	 */
	private BackgroundJobService bgJobService;
	/**
	 * Returned from SyncListAct under request 32; it may hold the entry Organization(-11, "") next
	 * to real organizations, which the sync helpers below treat separately.
	 */
	private ArrayList<Organization> syncToOrgList = new ArrayList<Organization>();
	private BizDataAsyncTask<BaseModel> createTask;
	private String selectCateName;
	/**
	 * Null when the current user has no categories; otherwise only the categories of the default
	 * organization, which is what ChangeCategory shows.
	 */
	private List<WeiboCategory> listCategory;
	/**
	 * Half the screen height plus 100 dp, computed once when the class loads. For example, with a
	 * 1920 px screen and a density of 3 this is 960 + 300 = 1260 px.
	 */
	private static final int windowMaxHeight = (App.screenHeight / 2 + DensityUtil.dip2px(
			App.getAppContext(), 100));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before init so a camera capture started before the activity was recreated can
		// still be matched in onActivityResult.
		if (savedInstanceState != null) {
			curCameraImage = (File) savedInstanceState.getSerializable("curCameraImage");
		}
		setContentView(R.layout.create_weibo);
		init();
		// BIND_AUTO_CREATE starts the service if needed; the binding is released in onDestroy,
		// which pairs with this call.
		bindService(new Intent(this, BackgroundJobService.class), bgJobServiceConn,
				Context.BIND_AUTO_CREATE);
	}

	private void init() {
		tvSyncCount = (TextView) findViewById(R.id.tv_sync_count);
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		edtContent = (EditText) findViewById(R.id.edt_weibo_content);
		llAddedImageContainer = (LinearLayout) findViewById(R.id.ll_added_pic_container);
		llAddedVideoContainer = (LinearLayout) findViewById(R.id.ll_added_video_container);
		llAddedVideoMp4Container = (LinearLayout) findViewById(R.id.ll_added_video_mp4_container);
		llMarkModule = (LinearLayout) findViewById(R.id.ll_mark_module);
		ivMark = (ImageView) findViewById(R.id.iv_mark);
		tvMarkPromptInfo = (TextView) findViewById(R.id.tv_mark_prompt_info);
		tvMarkPromptInfo.setOnClickListener(this);
		tvTitleText = (TextView) findViewById(R.id.tv_title_text);
		tvTextLeftCount = (TextView) findViewById(R.id.tv_text_left_count);
		//显示分类
		tvCategory = (TextView) findViewById(R.id.tv_category);
		tvCategory.setOnClickListener(this);
		// Categories are filtered by comparing each category's org id with the school id of the
		// user's default organization; a null list leaves listCategory null and the category popup
		// disabled.
		List<WeiboCategory>  showCateList=App.getCurrentUser().getCategorys();
		int selectOrgId=App.getCurrentUser().getDefaultOrganization().getSchoolId();
		
		if(showCateList!=null){
			listCategory=new ArrayList<WeiboCategory>();
			for (WeiboCategory cate : showCateList) {
				if(cate.getOrgID()==selectOrgId){
					listCategory.add(cate);
				}
				
				if(AppLocalCache.getCurrentCategoryId()==cate.getId()){
					
				}
			}
		}
		
		//设置默认分类名称
		 int categoryId=AppLocalCache.getCurrentCategoryId();
		 // The label comes from the cached category id: ids 1 to 4 get fixed texts and any other
		 // id, including 0, falls back to the publish_weibo string.
		 switch(categoryId){
		 case 1:
			 tvCategory.setText("消息");
			 break;
		 case 2:
			 tvCategory.setText("通知");
			 break;
		 case 3:
			 tvCategory.setText("作业");
			 break;
		 case 4:
			 tvCategory.setText("活动");
			 break;
		 default:
			 tvCategory.setText(R.string.publish_weibo);
			 break;
		 }
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		LinearLayout llAddVideo = (LinearLayout) findViewById(R.id.ll_add_video);
		llAddVideo.setOnClickListener(this);
		LinearLayout llAddPic = (LinearLayout) findViewById(R.id.ll_add_pic);
		llAddPic.setOnClickListener(this);
		LinearLayout llSyncTo = (LinearLayout) findViewById(R.id.ll_sync_to);
		llSyncTo.setOnClickListener(this);
		findViewById(R.id.ll_add_mention).setOnClickListener(this);
		LinearLayout llAddTopic = (LinearLayout) findViewById(R.id.ll_add_topic);
		llAddTopic.setOnClickListener(this);
		LinearLayout llMore = (LinearLayout) findViewById(R.id.ll_more);
		// The more entry is hidden here and no mode below shows it again, so showMoreOpinionDialog
		// is reachable only if this is changed.
		llMore.setVisibility(View.GONE);
		llMore.setOnClickListener(this);

		// 添加录音功能--------------------------------------------------------------------------------
		initRecord();

		Intent i = getIntent();
		//区分跳转页面动作！
		action = i.getIntExtra(AppConfig.ActionCode.ACTION_KEY, 50);
		// Registered before the switch below, so the setText calls that restore drafts or prefixes
		// also pass through it and set the counter and draft.
		edtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String strWeiboContent = s.toString();
				//保存草稿内容--有两处：1是发布微博页面，2是评论微博页面
				if (action == 50) {
					AppLocalCache.saveWeiboDraft(strWeiboContent);
				} else if (action == 52) {
					AppLocalCache.saveWeiboCommentDraft(strWeiboContent);
				}
				// Trimmed length, so leading and trailing spaces do not count. With 1005
				// characters the counter shows -5 in red and sending is blocked; with 995 it shows
				// 5 in gray; from 989 down it is hidden.
				int textCount = strWeiboContent.trim().length();
				if (textCount > TEXT_MAX_COUNT) {
					tvTextLeftCount.setVisibility(View.VISIBLE);
					tvTextLeftCount.setTextColor(Color.RED);
					tvTextLeftCount.setText(TEXT_MAX_COUNT - textCount + "");
					textOutRange = true;
				} else if (TEXT_MAX_COUNT - textCount <= 10) {
					tvTextLeftCount.setVisibility(View.VISIBLE);
					tvTextLeftCount.setTextColor(Color.GRAY);
					tvTextLeftCount.setText(TEXT_MAX_COUNT - textCount + "");
					textOutRange = false;
				} else {
					tvTextLeftCount.setVisibility(View.INVISIBLE);
					textOutRange = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		LinearLayout llFixView = (LinearLayout) findViewById(R.id.ll_fix_view);
		switch (action) {

		// New post mode: voice recording, video and category are offered. The draft is restored
		// first, then a topic or @ extra replaces it, since setText overwrites; if both extras are
		// present the @ text wins.
		case 50:
			btnRecord.setVisibility(View.VISIBLE);
			tvCategory.setVisibility(View.VISIBLE);
			llMarkModule.setVisibility(View.GONE);
			llAddVideo.setVisibility(View.VISIBLE);

			String strWeiboDraft = AppLocalCache.getWeiboDraft();
			if (strWeiboDraft != null && strWeiboDraft.trim().length() > 0) {
				edtContent.setText(strWeiboDraft);
				// Moving the caret to the end lets typing continue after the restored text rather
				// than before it.
				edtContent.setSelection(strWeiboDraft.length());
			}
			if (i.hasExtra("topic")) {
				edtContent.setText(i.getStringExtra("topic"));
				edtContent.setSelection(edtContent.getText().toString().length());
			}
			if (i.hasExtra("@")) {
				edtContent.setText(i.getStringExtra("@"));
				edtContent.setSelection(edtContent.getText().toString().length());
			}

			tvTitleText.setText(R.string.publish_weibo);
			getAppSession().getCurrentUser().getDefaultOrganization().getSpokesmanLevel();
			break;
		// Forward mode. When the weibo is itself a forward, the editor is prefilled with a
		// //@name:content chain and the caret sits at 0 so the new text goes in front; the mark
		// prompt names the author of the original post.
		case 51:
			
			llMarkModule.setVisibility(View.VISIBLE);
			llAddPic.setVisibility(View.GONE);
			llSyncTo.setVisibility(View.GONE);
			llMore.setVisibility(View.GONE);
			llFixView.setVisibility(View.VISIBLE);
			// The weibo comes from the data extra and is dereferenced at once, so this mode
			// requires that extra.
			weibo = i.getParcelableExtra("data");
			if (weibo.getTranspond() != null) {
				edtContent.setText("//@" + weibo.getUsername() + ":" + weibo.getContent());
				edtContent.setSelection(0);
				tvMarkPromptInfo.setText(getString(R.string.comment_to_someone_meanwhile) + " "
						+ weibo.getTranspond().getUsername());
			} else {
				tvMarkPromptInfo.setText(getString(R.string.comment_to_someone_meanwhile) + " "
						+ weibo.getUsername());
			}

			tvTitleText.setText(R.string.forward_weibo);

			break;
		// Comment mode on a weibo: media, category, sync and more are hidden and the mark prompt
		// offers forwarding at the same time. A commentId extra turns it into a reply whose prefix
		// replaces any restored draft.
		case 52:
			llAddVideo.setVisibility(View.GONE);
			tvCategory.setVisibility(View.GONE);
			tvTitleText.setVisibility(View.VISIBLE);
			llAddPic.setVisibility(View.GONE);
			llSyncTo.setVisibility(View.GONE);
			llMore.setVisibility(View.GONE);
			llFixView.setVisibility(View.VISIBLE);
			tvMarkPromptInfo.setText(R.string.transpond_to_my_weibo_meanwhile);
			String strWeiboCommentDraft = AppLocalCache.getWeiboCommentDraft();
			if (strWeiboCommentDraft != null && strWeiboCommentDraft.trim().length() > 0) {
				edtContent.setText(strWeiboCommentDraft);
				edtContent.setSelection(strWeiboCommentDraft.length());
			}

			if (i.hasExtra("commentId")) {
				replyCommentId = i.getIntExtra("commentId", 0);
				edtContent.setText("回复@" + getIntent().getStringExtra("username") + ":  ");
				Editable ea = edtContent.getText();
				// Puts the caret after the reply prefix so the reply text follows it.
				Selection.setSelection(ea, ea.length());
				tvTitleText.setText(R.string.reply_comment);
			} else {
				tvTitleText.setText(R.string.comment_weibo);
			}

			weibo = i.getParcelableExtra("data");
			break;
		// Comment mode for a read dynamic; same layout as mode 52 without topics and without a
		// draft, and no weibo is read, so the send button depends on the isReadDynamic extra being
		// present.
		case 100:
			llAddVideo.setVisibility(View.GONE);
			tvCategory.setVisibility(View.GONE);
			tvTitleText.setVisibility(View.VISIBLE);
			llAddPic.setVisibility(View.GONE);
			llSyncTo.setVisibility(View.GONE);
			llMore.setVisibility(View.GONE);
			llFixView.setVisibility(View.VISIBLE);
			tvMarkPromptInfo.setText(R.string.transpond_to_my_weibo_meanwhile);
			if (i.hasExtra("commentId")) {
				replyCommentId = i.getIntExtra("commentId", 0);
				edtContent.setText("回复@" + getIntent().getStringExtra("username") + ":  ");
				Editable ea = edtContent.getText();
				Selection.setSelection(ea, ea.length());
				tvTitleText.setText(R.string.reply_comment);
			} else {
				tvTitleText.setText(R.string.comment_weibo);
			}
			llAddTopic.setVisibility(View.GONE);
			if (i.hasExtra("isReadDynamic")) {
				readDynamic = i.getParcelableExtra("isReadDynamic");
			}
			break;
		// Comment mode for a care dynamic, laid out like mode 100; the careDynamicInfo extra
		// selects publishCareDynamicComment on send.
		case 102:
			llAddVideo.setVisibility(View.GONE);
			tvCategory.setVisibility(View.GONE);
			tvTitleText.setVisibility(View.VISIBLE);
			llAddPic.setVisibility(View.GONE);
			llSyncTo.setVisibility(View.GONE);
			llMore.setVisibility(View.GONE);
			llFixView.setVisibility(View.VISIBLE);
			tvMarkPromptInfo.setText(R.string.transpond_to_my_weibo_meanwhile);
			if (i.hasExtra("commentId")) {
				replyCommentId = i.getIntExtra("commentId", 0);
				edtContent.setText("回复@" + getIntent().getStringExtra("username") + ":  ");
				Editable ea = edtContent.getText();
				Selection.setSelection(ea, ea.length());
				tvTitleText.setText(R.string.reply_comment);
			} else {
				tvTitleText.setText(R.string.comment_weibo);
			}
			llAddTopic.setVisibility(View.GONE);
			if (i.hasExtra("careDynamicInfo")) {
				careDynamicInfo = i.getParcelableExtra("careDynamicInfo");
			}
			break;
		// Comment mode for a habit dynamic, laid out like mode 100; the isHabitDynamic extra
		// selects publishHabitDynamicComment on send.
		case 103:
			llAddVideo.setVisibility(View.GONE);
			tvCategory.setVisibility(View.GONE);
			tvTitleText.setVisibility(View.VISIBLE);
			llAddPic.setVisibility(View.GONE);
			llSyncTo.setVisibility(View.GONE);
			llMore.setVisibility(View.GONE);
			llFixView.setVisibility(View.VISIBLE);
			tvMarkPromptInfo.setText(R.string.transpond_to_my_weibo_meanwhile);
			if (i.hasExtra("commentId")) {
				replyCommentId = i.getIntExtra("commentId", 0);
				edtContent.setText("回复@" + getIntent().getStringExtra("username") + ":  ");
				Editable ea = edtContent.getText();
				Selection.setSelection(ea, ea.length());
				tvTitleText.setText(R.string.reply_comment);
			} else {
				tvTitleText.setText(R.string.comment_weibo);
			}
			llAddTopic.setVisibility(View.GONE);
			if (i.hasExtra("isHabitDynamic")) {
				habitDynamic = i.getParcelableExtra("isHabitDynamic");
			}
			break;
		// Any other action leaves the views as the layout defines them.
		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// The mark toggle returns before the keyboard is hidden, so flipping the
		// forward-or-comment option keeps the editor open; publish reads this selected state.
		if (v.getId() == R.id.iv_mark || v.getId() == R.id.tv_mark_prompt_info) {
			ivMark.setSelected(!ivMark.isSelected());
			return;
		}
		SoftInputUtil.hideSoftKeyboard(edtContent);
		switch (v.getId()) {
		case R.id.btn_back:

			onBackPressed();

			break;
		// A filled dynamic object takes priority over the weibo path; without one, publish handles
		// modes 50, 51 and 52.
		case R.id.btn_send:
			if (readDynamic != null) {
				publishReadDynamicComment();
			} else if (careDynamicInfo != null) {
				publishCareDynamicComment();
			} else if (habitDynamic != null) {
				publishHabitDynamicComment();
			} else {
				publish();
			}
			break;
		case R.id.ll_add_video:
			showAddVideoDialog();
			break;
		case R.id.ll_add_pic:
			showAddPicDialog();
			break;
		case R.id.ll_add_mention:
			 // A default organization id of 1 opens the followed-user list, any other id the
			 // member list; both answer on request 14.
			 if(getAppSession().getCurrentUser().getDefaultOrgId()==1){
				 ActivityUtil.startActivityForResult(this, new Intent(this, ChooseFollowedUserListAct.class),14,false);
			 }else{
				 ActivityUtil.startActivityForResult(this, new Intent(this, ChooseMembersListAct.class),14,false);
			 }
			overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
			break;
		case R.id.ll_sync_to:
			Intent i = new Intent(this, SyncListAct.class);
			// The current selection is passed along so the sync list can show what is already
			// chosen; the answer comes back on request 32.
			i.putExtra("need_filter_cur_org", true);
			i.putParcelableArrayListExtra("org_list", syncToOrgList);
			ActivityUtil.startActivityForResult(this, i, 32, false);
			overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
			break;
		case R.id.ll_more:
			showMoreOpinionDialog();
			break;
		case R.id.ll_add_topic:
			ActivityUtil.startActivityForResult(this, new Intent(this, ChooseTopicAct.class),
					15, false);
			overridePendingTransition(R.anim.bottom_to_top, R.anim.none);
			break;

		case R.id.tv_category:
			ChangeCategory(tvCategory);
			break;
		default:
			break;
		}
	}
	
	// 更改分类---------------------------------------------
		private void ChangeCategory(View view) {
			if(listCategory==null||listCategory.size()==0){
				return;
			}
			final PopupWindow popupOrgsWindow = new PopupWindow(this);
			final LinearLayout windowView = (LinearLayout) View.inflate(this,
					R.layout.category_list_window, null);
			ListView lvCategoryList = (ListView) windowView
					.findViewById(R.id.lv_org_list);
			popupOrgsWindow.setContentView(windowView);

			lvCategoryList.setAdapter(new CategoryListAdapter(listCategory, this));
			lvCategoryList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					popupOrgsWindow.dismiss();
					WeiboCategory selectedCate =listCategory.get(position);
					
					// Choosing the already selected category changes nothing; otherwise the id,
					// name and label are updated, and publish prefers this id over the cached one.
					if (selectCateId != selectedCate.getId()) {
						selectCateId = selectedCate.getId();
						selectCateName = selectedCate.getName();
						tvCategory.setText(selectedCate.getName());
					}
				}
			});

			// The popup is nine sixteenths of the screen wide and centred horizontally below.
			int windowWidth = App.screenWidth * 9 / 16;
			
			// Height in dp grows 28 per category beyond two plus fixed parts. With 5 categories:
			// (5 - 2) * 28 + 45 + 22 + 56 = 207 dp, converted to px.
			int windwoHeight = DensityUtil.dip2px(CreateWeiboAct.this,
					(listCategory.size() - 2) * 28 + 45 + 22 + 56);
			App.Logger.e("window", "height=" + windwoHeight + " maxHeight="
					+ windowMaxHeight);
			// Heights up to windowMaxHeight let the popup wrap its content; taller lists are
			// capped at windowMaxHeight and the list scrolls inside it.
			windwoHeight = windwoHeight <= windowMaxHeight ? ViewGroup.LayoutParams.WRAP_CONTENT
					: windowMaxHeight;

			popupOrgsWindow.setHeight(windwoHeight);
			popupOrgsWindow.setWidth(windowWidth);
			popupOrgsWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent_image));
			// Focusable lets the popup take focus and the back key, so it can be closed without
			// picking an item.
			popupOrgsWindow.setFocusable(true);

			int arrowHeight = DensityUtil.dip2px(CreateWeiboAct.this, 10f);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = App.screenWidth / 2 - windowWidth / 2;
			// Places the popup 44 dp below the label's top edge, pulled up by the 10 dp arrow
			// height so the arrow overlaps the label.
			int y = location[1] + DensityUtil.dip2px(CreateWeiboAct.this, 44f)
					- arrowHeight;
			popupOrgsWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
		}

		/**
		 * 0 means the user has not picked a category here; publish then falls back to the cached
		 * category id.
		 */
		private int selectCateId=0;

		/**
		 * Holder for one category row, kept in the row view's tag so recycled rows skip the
		 * findViewById calls.
		 */
		private class OrgViewHolder {
			private TextView tvOrgName;
			private LinearLayout llOtherOrgDivider;
		}

		/**
		 * Adapter over the filtered category list; it shares the list object with listCategory, so
		 * positions map directly to the click handler's get(position).
		 */
		private class CategoryListAdapter extends BaseAdapter {
			private List<WeiboCategory> mCates;
			private Context context;

			public CategoryListAdapter(List<WeiboCategory> cates, Context context) {
				this.mCates = cates;
				this.context = context;
			}

			@Override
			public int getCount() {
				return mCates.size();
			}

			@Override
			public Object getItem(int position) {
				return mCates.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The position serves as the id, since nothing here looks items up by id.
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				OrgViewHolder holder;
				// A new row is inflated only when the list has no recycled view to hand back;
				// otherwise the holder stored in its tag is reused.
				if (convertView == null) {
					holder = new OrgViewHolder();
					convertView = View.inflate(context, R.layout.org_item_in_window,
							null);
					holder.tvOrgName = (TextView) convertView
							.findViewById(R.id.tv_org_name);
					holder.llOtherOrgDivider = (LinearLayout) convertView
							.findViewById(R.id.ll_other_org_divider);
					convertView.setTag(holder);
				} else {
					holder = (OrgViewHolder) convertView.getTag();
				}
				WeiboCategory cate = mCates.get(position);
				holder.tvOrgName.setText(cate.getName());

				// 高亮当前选中的分类
				if (cate.getId() == selectCateId) {
					holder.tvOrgName.setSelected(true);
				} else {
					holder.tvOrgName.setSelected(false);
				}

				return convertView;
			}
		}

	private void showMoreOpinionDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item index follows the order of the weibo_create_more array: 0 opens
				// recruitment, 1 and 2 open the supply-demand screen with actions 53 and 54.
				switch (which) {
				case 0:
					ActivityUtil.startActivity(CreateWeiboAct.this, new Intent(
							CreateWeiboAct.this, CreateRecruitmentAct.class));
					break;
				case 1:
					Intent supplyDemandIntent = new Intent(CreateWeiboAct.this,
							CreateSupplyDemandAct.class);
					supplyDemandIntent.putExtra(AppConfig.ActionCode.ACTION_KEY, 53);
					ActivityUtil.startActivity(CreateWeiboAct.this, supplyDemandIntent);
					break;
				case 2:
					Intent supplyDemandIntent1 = new Intent(CreateWeiboAct.this,
							CreateSupplyDemandAct.class);
					supplyDemandIntent1.putExtra(AppConfig.ActionCode.ACTION_KEY, 54);
					ActivityUtil.startActivity(CreateWeiboAct.this, supplyDemandIntent1);
					break;
				default:
					break;
				}
				// Runs for every index, including unknown ones, so this screen always closes once
				// an item is picked.
				finish();
			}

		};

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setItems(R.array.weibo_create_more, listener);
		b.create().show();
	}

	private boolean canAddedMoreImages() {
		boolean res = true;
		// At most 9 images: the check blocks when 9 are already queued, before camera or gallery
		// is opened.
		if (addedTempImagelist.size() >= 9) {
			App.Logger.t(this, R.string.pic_max_count_is_five);
			res = false;
		}
		return res;
	}

	private boolean canAddedMoreVideos() {
		boolean res = true;
		// Only one video may be queued; with one in the list both picker options are refused.
		if (addedTempVideolist.size() >= 1) {
			App.Logger.t(this, R.string.video_max_count_is_five);
			res = false;
		}
		return res;
	}

	private void showAddPicDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// The camera helper returns the target file, kept here so the request 4765
					// result can find the captured image.
					if (canAddedMoreImages())
						curCameraImage = SelectPictureUtil.selectPicFromCamera(CreateWeiboAct.this);
					break;
				case 1:
					if (canAddedMoreImages())
						SelectPictureUtil.selectPicFromSdCard(CreateWeiboAct.this,
								addedTempImagelist);
					break;
				default:
					break;
				}
			}
		};

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setItems(R.array.select_picture, listener);
		b.create().show();
	}

	private void showAddVideoDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					if (canAddedMoreVideos())
						SelectPictureUtil.selectVideoFromCameraBySurfaceView(CreateWeiboAct.this);
					break;
				case 1:
					if (canAddedMoreVideos())
						SelectPictureUtil.selectVideoFromSdCard(CreateWeiboAct.this,
								addedTempVideolist);
					break;
				default:
					break;
				}
			}
		};

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setItems(R.array.select_video, listener);
		b.create().show();
	}

	private ArrayList<AttachPic> genMemAttachPics() {
		ArrayList<AttachPic> pics = new ArrayList<AttachPic>();
		for (ImageInFolder imageInFolder : addedTempImagelist) {
			String path = "file://" + imageInFolder.getPath();
			pics.add(new AttachPic(path, path, path));
		}
		return pics;
	}

	/**
	 * Adds one tile and its list entry together; the delete button removes both and hides the
	 * container when the list becomes empty, keeping views and list in step.
	 */
	private void setOneSelectedImage(final ImageInFolder image) {
		final View view = View.inflate(this, R.layout.added_image_item, null);
		RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
		ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
		ivImage.setCorner(2);
		ivImage.setImageSize(DensityUtil.dip2px(this, 74));
		// The bitmap is compressed from the file for the thumbnail; the list keeps only the path,
		// and the original file is what gets uploaded.
		ivImage.setImageBitmap(Compress.compressPicToBitmap(new File(image.getPath())));
		ivDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llAddedImageContainer.removeView(view);
				addedTempImagelist.remove(image);
				if (addedTempImagelist.size() == 0) {
					llAddedImageContainer.setVisibility(View.GONE);
				}
			}
		});

		llAddedImageContainer.addView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(this,
				98), DensityUtil.dip2px(this, 98)));
		addedTempImagelist.add(image);
		llAddedImageContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Same pairing of tile and list entry as for images, but the thumbnail is a fixed icon and a
	 * tap on it plays the file in ShowVideoAct.
	 */
	private void setOneSelectedVideo(final Video video) {
		final View view = View.inflate(this, R.layout.added_image_item, null);
		RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
		ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
		ivImage.setCorner(2);
		ivImage.setImageSize(DensityUtil.dip2px(this, 74));
		ivImage.setImageResource(R.drawable.msg_group2_icon_notification);
		ivDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llAddedVideoMp4Container.removeView(view);
				addedTempVideolist.remove(video);
				if (addedTempVideolist.size() == 0) {
					llAddedVideoMp4Container.setVisibility(View.GONE);
				}
			}
		});
		ivImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateWeiboAct.this, ShowVideoAct.class);
				intent.putExtra("url", video.getPath());
				startActivity(intent);
			}
		});
		llAddedVideoMp4Container.addView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(
				this, 58), DensityUtil.dip2px(this, 58)));
		addedTempVideolist.add(video);
		llAddedVideoMp4Container.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds every image tile from the list after the gallery picker replaced it, clearing the
	 * old views first so no tile appears twice.
	 */
	private void setSelectedImageList() {
		llAddedImageContainer.removeAllViews();
		if (addedTempImagelist.size() != 0) {
			for (final ImageInFolder imageInFolder : addedTempImagelist) {
				final View view = View.inflate(this, R.layout.added_image_item, null);
				RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
				ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
				ivImage.setCorner(2);
				ivImage.setImageSize(DensityUtil.dip2px(this, 74));
				// Unlike the single camera tile, gallery thumbnails are also clipped by
				// ImageZoomUtil after compression.
				ivImage.setImageBitmap(ImageZoomUtil.clipImage(Compress
						.compressPicToBitmap(new File(imageInFolder.getPath()))));

				ivDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						llAddedImageContainer.removeView(view);
						addedTempImagelist.remove(imageInFolder);
						// 如果有录音或者删除也为0就隐藏这个区域
						if (addedTempImagelist.size() == 0) {
							llAddedImageContainer.setVisibility(View.GONE);
						}
					}
				});
				llAddedImageContainer.addView(view, new LinearLayout.LayoutParams(DensityUtil
						.dip2px(this, 98), DensityUtil.dip2px(this, 98)));
			}
			if (addedTempImagelist.size() > 0) {
				llAddedImageContainer.setVisibility(View.VISIBLE);
			} else {
				llAddedImageContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the video tiles from the list the video picker returned, with the same delete and
	 * play handlers as setOneSelectedVideo.
	 */
	private void setSelectedVideoList() {
		llAddedVideoMp4Container.removeAllViews();
		if (addedTempVideolist.size() != 0) {
			for (final Video video : addedTempVideolist) {
				final View view = View.inflate(this, R.layout.added_image_item, null);
				RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
				ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
				ivImage.setCorner(2);
				ivImage.setImageSize(DensityUtil.dip2px(this, 74));
				ivImage.setImageResource(R.drawable.msg_group2_icon_notification);

				ivDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						llAddedVideoMp4Container.removeView(view);
						addedTempVideolist.remove(video);
						if (addedTempVideolist.size() == 0) {
							llAddedVideoMp4Container.setVisibility(View.GONE);
						}
					}
				});
				ivImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CreateWeiboAct.this, ShowVideoAct.class);
						intent.putExtra("url", video.getPath());
						startActivity(intent);
					}
				});
				llAddedVideoMp4Container.addView(view, new LinearLayout.LayoutParams(DensityUtil
						.dip2px(this, 58), DensityUtil.dip2px(this, 58)));
			}
			if (addedTempVideolist.size() > 0) {
				llAddedVideoMp4Container.setVisibility(View.VISIBLE);
			} else {
				llAddedVideoMp4Container.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks run in order: network, empty text, then length. Empty text is allowed only when
	 * forwarding, where the forward_weibo string is sent as the content instead.
	 */
	private void publish() {
		if (!NetworkDetector.isNetworkAvailable(this)) {
			App.Logger.t(this, R.string.network_not_available);
			return;
		}
		String content = edtContent.getText().toString().trim();
		if (content.length() == 0) {
			if (action != 51) {
				App.Logger.t(this, R.string.please_input_content);
				return;
			}else{
				content=getString(R.string.forward_weibo);
			}
		}
		if (textOutRange) {
			App.Logger.t(this, R.string.text_count_out_1000);
			return;
		}
		WeiboBackgroundJob<BaseModel> weiboBgJob = new WeiboBackgroundJob<BaseModel>();
		final WeiboJobParam param = new WeiboJobParam();
		weiboBgJob.setParam(param);
		weiboBgJob.setJobTimeMillis(System.currentTimeMillis());

		final User user = App.getCurrentUser();
		// One id from StringUtil.genMinusUniqueId serves as weibo id, comment id and cache id of
		// every local model built below, so later broadcasts can match the local entries to the
		// job.
		final int cacheId = StringUtil.genMinusUniqueId();
		//标记微博的cacheId
		param.setCacheId(cacheId);
		//上传分类
		param.setCateId(selectCateId != 0 ? selectCateId : AppLocalCache.getCurrentCategoryId());

		switch (action) {
		case 50:
			// New posts keep the screen open behind the waiting view; onFeedback closes it on the
			// ok broadcast or only hides the view on ng.
			waitingView.show();
			param.setContent(content);
			param.setAddedPicList(addedTempImagelist);
			param.setAddedAudioList(recordFiles);
			param.setAddedAudioMp4List(addedTempVideolist);
			param.setFileJson("[]");
			
			// Job target 2 carries the organization id string; target 1 posts to the current
			// organization only.
			if (isSelectedSyncToOtherOrg()) {
				param.setOrgIds(genSelectedOrgIds());
				weiboBgJob.setJobTarget(2);
			} else {
				weiboBgJob.setJobTarget(1);
			}
			weiboBgJob.setCacheId(cacheId);

			Weibo memWeibo = new Weibo();
			memWeibo.setWeiboId(cacheId);
			memWeibo.setCacheId(cacheId);
			memWeibo.setUid(user.getId());
			memWeibo.setUserface(user.getFace());
			memWeibo.setUsername(user.getUserName());
			memWeibo.setContent(content);
			memWeibo.setRelType(0);
			memWeibo.setAttachPics(genMemAttachPics());
			Intent i = new Intent();
			i.putExtra("model", memWeibo);
			i.setAction("edumobileteacher.action.sending.common.weibo");
			// The sending broadcast hands listeners a local copy of the post, with file previews,
			// before the upload finishes.
			sendBroadcast(i);

			// Needs the service to be connected; the job carries the attachment lists by
			// reference.
			bgJobService.submitWeiboJob(weiboBgJob);
			break;
		case 51:
			// Job target 3. The forward parameter always points at the root of the chain: a
			// forward of a forward refers to its original, not to the intermediate post.
			weiboBgJob.setJobTarget(3);
			param.setOperatedWeibo(weibo);

			Weibo transWeiboParam = new Weibo();
			transWeiboParam.setContent(content);
			transWeiboParam.setTranspond(weibo.getTranspond() == null ? weibo : weibo
					.getTranspond());
			param.setTransWeiboParam(transWeiboParam);

			param.setCommentWhenTrans(ivMark.isSelected());

			// Local updates are made only when forwarding an original post: a placeholder forward,
			// and with the mark on also a placeholder comment, are broadcast and the counters on
			// the weibo are raised.
			if (weibo.getTranspond() == null) {
				Intent intent1 = new Intent("edumobileteacher.action.updated.one.weibo");
				Intent intent2 = new Intent("edumobileteacher.action.add.ctresult");
				Weibo cacheTransWeibo = new Weibo();
				cacheTransWeibo.setWeiboId(cacheId);
				cacheTransWeibo.setCacheId(cacheId);
				cacheTransWeibo.setContent(content);
				cacheTransWeibo.setUid(App.getCurrentUser().getId());
				cacheTransWeibo.setUserface(App.getCurrentUser().getFace());
				cacheTransWeibo.setUsername(App.getCurrentUser().getUserName());
				cacheTransWeibo.setTimestamp((int) (System.currentTimeMillis() / 1000));
				cacheTransWeibo.setTranspond(weibo);
				param.setCacheTransWeibo(cacheTransWeibo);
				intent2.putExtra("operated_weibo_id", weibo.getWeiboId());
				intent2.putExtra("weibo", cacheTransWeibo);
				// The counters are raised on the same object that goes out in the
				// updated.one.weibo broadcast, so listeners receive the new counts.
				weibo.setTranspondCount(weibo.getTranspondCount() + 1);
				if (ivMark.isSelected()) {
					Comment cacheComment = new Comment();
					cacheComment.setCacheId(cacheId);
					cacheComment.setCommentId(cacheId);
					cacheComment.setUid(App.getCurrentUser().getId());
					cacheComment.setUname(user.getUserName());
					cacheComment.setUserface(user.getFace());
					cacheComment.setTimestamp((int) (System.currentTimeMillis() / 1000));
					cacheComment.setContent(content);
					param.setCacheComment(cacheComment);
					intent2.putExtra("comment", cacheComment);
					weibo.setComment(weibo.getComment() + 1);
				}
				intent1.putExtra("model", weibo);
				sendBroadcast(intent1);
				sendBroadcast(intent2);
			}

			bgJobService.notifyBgJobStatus(R.string.notification_weibo_transponding,
					R.string.notification_weibo_transponding, true);

			bgJobService.submitWeiboJob(weiboBgJob);
			finishWithAnim();
			break;
		case 52:
			// Job target 4. The comment type records whether the mark asked for a forward too, and
			// replyCommentId is 0 for a top-level comment.
			weiboBgJob.setJobTarget(4);
			param.setOperatedWeibo(weibo);
			Intent intent1 = new Intent("edumobileteacher.action.updated.one.weibo");
			Intent intent2 = new Intent("edumobileteacher.action.add.ctresult");
			intent2.putExtra("operated_weibo_id", weibo.getWeiboId());
			Comment commentParam = new Comment();
			commentParam.setContent(content);
			commentParam.setWeibo(weibo);
			commentParam
					.setType(ivMark.isSelected() ? CommentType.TRANSPOND_WEIBO
							: CommentType.COMMENT_ONLY);
			commentParam.setReplyCommentId(replyCommentId);
			param.setCommentParam(commentParam);
			Comment cacheComment = new Comment();
			cacheComment.setCacheId(cacheId);
			cacheComment.setCommentId(cacheId);
			cacheComment.setUid(App.getCurrentUser().getId());
			cacheComment.setUname(user.getUserName());
			cacheComment.setUserface(user.getFace());
			cacheComment.setTimestamp((int) (System.currentTimeMillis() / 1000));
			cacheComment.setContent(content);
			param.setCacheComment(cacheComment);
			intent2.putExtra("comment", cacheComment);
			// The comment counter always rises; the forward counter and placeholder forward are
			// added only for an original post with the mark on.
			weibo.setComment(weibo.getComment() + 1);
			if (weibo.getTranspond() == null && ivMark.isSelected()) {
				Weibo cacheTransWeibo = new Weibo();
				cacheTransWeibo.setWeiboId(cacheId);
				cacheTransWeibo.setCacheId(cacheId);
				cacheTransWeibo.setContent(content);
				cacheTransWeibo.setUid(App.getCurrentUser().getId());
				cacheTransWeibo.setUserface(App.getCurrentUser().getFace());
				cacheTransWeibo.setUsername(App.getCurrentUser().getUserName());
				cacheTransWeibo.setTimestamp((int) (System.currentTimeMillis() / 1000));
				cacheTransWeibo.setTranspond(weibo);
				param.setCacheTransWeibo(cacheTransWeibo);
				intent2.putExtra("weibo", cacheTransWeibo);
				weibo.setTranspondCount(weibo.getTranspondCount() + 1);
				// 这里也要添加一条对主微博转评的缓存微博
			}
			intent1.putExtra("model", weibo);
			sendBroadcast(intent1);
			sendBroadcast(intent2);
			bgJobService.notifyBgJobStatus(R.string.notification_weibo_commenting,
					R.string.notification_weibo_commenting, true);

			bgJobService.submitWeiboJob(weiboBgJob);
			// The comment draft is cleared once the job is submitted; new-post drafts are cleared
			// only in onFeedback.
			AppLocalCache.saveWeiboCommentDraft("");
			// Comment and forward modes close at once. New posts wait for the ok broadcast in
			// onFeedback.
			finishWithAnim();
			break;
		default:
			break;
		}
	}

	private void publishReadDynamicComment() {
		// The waiting view is shown before the length check and hidden again on that early return;
		// there is no empty-text check on this path.
		waitingView.show();
		final String content = edtContent.getText().toString().trim();
		if (textOutRange) {
			waitingView.hide();
			App.Logger.t(this, R.string.text_count_out_200);
			return;
		}
		EasyLocalTask<Void, Boolean> task = new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Runs on the background thread; a BizFailure or ZYException returns false and
					// leaves comment unchanged.
					comment = ReadBiz.CommentReadDynamic(readDynamic.getId(), replyCommentId,
							content);
				} catch (BizFailure e) {
					e.printStackTrace();
					return false;
				} catch (ZYException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
				// Success is judged by comment being non-null. On success the comment count rises
				// by one, the dynamic and the new comment go back with result code 101, and the
				// screen closes; a failure shows a toast and keeps the text.
				if (result != null) {
					if (comment == null) {
						Toast.makeText(CreateWeiboAct.this, "添加评论失败！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(CreateWeiboAct.this, "添加评论成功", Toast.LENGTH_SHORT).show();
						readDynamic.setCommont_count(readDynamic.getCommont_count() + 1);
						Intent backInfo =new Intent();
						backInfo.putExtra("readDynamic", readDynamic);
						backInfo.putExtra("comment", comment);
						setResult(101,backInfo);
						finishWithAnim();
					}
				}
			}
		};
		task.execute();
	}
	private void publishCareDynamicComment() {
		// Same flow as the read comment, sending through CareBiz with careDynamicInfo's id.
		waitingView.show();
		final String content = edtContent.getText().toString().trim();
		if (textOutRange) {
			waitingView.hide();
			App.Logger.t(this, R.string.text_count_out_200);
			return;
		}
		EasyLocalTask<Void, Boolean> task = new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					comment = CareBiz.CommentCareDynamic(careDynamicInfo.getId(), replyCommentId, content);
				} catch (BizFailure e) {
					e.printStackTrace();
					return false;
				} catch (ZYException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
				if (result != null) {
					if (comment == null) {
						Toast.makeText(CreateWeiboAct.this, "添加评论失败！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(CreateWeiboAct.this, "添加评论成功", Toast.LENGTH_SHORT).show();
						// Returns result code 103 with careDynamicInfo, its comment counter
						// already raised, and the new comment.
						careDynamicInfo.setComment(careDynamicInfo.getComment() + 1);
						Intent backInfo =new Intent();
						backInfo.putExtra("careDynamicInfo", careDynamicInfo);
						backInfo.putExtra("comment", comment);
						setResult(103,backInfo);
						finishWithAnim();
					}
				}
			}
		};
		task.execute();
	}
	private void publishHabitDynamicComment() {
		// Same flow as the read comment, sending through GoodHabitBiz with habitDynamic's id.
		waitingView.show();
		final String content = edtContent.getText().toString().trim();
		if (textOutRange) {
			waitingView.hide();
			App.Logger.t(this, R.string.text_count_out_200);
			return;
		}
		EasyLocalTask<Void, Boolean> task = new EasyLocalTask<Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					comment = GoodHabitBiz.CommentHabitDynamic(habitDynamic.getId(), replyCommentId, content);
				} catch (BizFailure e) {
					e.printStackTrace();
					return false;
				} catch (ZYException e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
				if (result != null) {
					if (comment == null) {
						Toast.makeText(CreateWeiboAct.this, "添加评论失败！", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(CreateWeiboAct.this, "添加评论成功", Toast.LENGTH_SHORT).show();
						// Returns result code 104 with the habit dynamic, its comment counter
						// already raised, and the new comment.
						habitDynamic.setCommont_count(habitDynamic.getCommont_count() + 1);
						Intent habit =new Intent();
						habit.putExtra("habitDynamic", habitDynamic);
						habit.putExtra("comment", comment);
						setResult(104,habit);
						finishWithAnim();
					}
				}
			}
		};
		task.execute();
	}

	private boolean isSelectedSyncToSina() {
		// contains compares through Organization's equals, so the match depends on how that class
		// defines equality for the entry built with -11.
		return syncToOrgList.size() > 0 && syncToOrgList.contains(new Organization(-11, ""));
	}

	private boolean isSelectedSyncToOtherOrg() {
		// That entry does not count as another organization. A list with it and org 7 gives true;
		// a list with only that entry gives false.
		return isSelectedSyncToSina() ? syncToOrgList.size() > 1 : syncToOrgList.size() > 0;
	}

	private String genSelectedOrgIds() {
		String orgIdsString = "";
		// This removes the entry from syncToOrgList itself, so later calls no longer see it.
		if (isSelectedSyncToSina()) {
			syncToOrgList.remove(new Organization(-11, ""));
		}
		// Each id is followed by a comma and the default organization id comes last. With orgs 7
		// and 9 and default org 3 the result is "7,9,3".
		for (int i = 0; i < syncToOrgList.size(); i++) {
			orgIdsString += syncToOrgList.get(i).getId() + ",";
		}
		orgIdsString += App.getCurrentUser().getDefaultOrgId();
		return orgIdsString;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera target is kept; queued attachments and other state are not saved here.
		outState.putSerializable("curCameraImage", curCameraImage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 14:
			// Each chosen member becomes "@name " and the whole string goes in at the caret.
			// Members A and B insert "@A @B ".
			if (resultCode == 33) {
				ArrayList<MemberItem> members = data.getParcelableArrayListExtra("members");
				String atStr = "";
				for (MemberItem memberItem : members) {
					atStr += "@" + memberItem.getEmployee().getName() + " ";
				}
				edtContent.getText().insert(edtContent.getSelectionStart(), atStr);
			}
			break;
		case 15:
			// The chosen topic text is inserted at the caret, leaving text on both sides in place.
			if (resultCode == 32) {
				int curIndex = edtContent.getSelectionStart();
				String topic = data.getStringExtra("topic");
				edtContent.getText().insert(curIndex, topic);
			}
			break;
		case 4765:
			if (resultCode == Activity.RESULT_OK) {
				// The captured file is added to the media store first, then shown as a tile and
				// appended to the list.
				SelectPictureUtil.notifySystemScanOneFile(this, curCameraImage);
				setOneSelectedImage(new ImageInFolder(curCameraImage.getAbsolutePath()));
			}
			break;
		case 5765:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				// The returned URI's string form is used as the file path; VideoProvider's lookup
				// result is used if it finds one, otherwise a bare Video with path and size is
				// built, and exceptions leave the list unchanged.
				String path = uri.toString();
				curCameraVideo = new File(path);

				SelectPictureUtil.notifySystemScanOneFile(this, curCameraVideo);
				try {
					AbstructProvider vp = new VideoProvider(this);
					Video video = vp.getVideo(curCameraVideo.getPath());
					if (video == null) {
						video = new Video();
						video.setPath(curCameraVideo.getAbsolutePath());
						video.setSize(curCameraVideo.length());
					}
					setOneSelectedVideo(video);
				} catch (Exception e) {
				}

			}

			break;
		case 4767:
			// The picker returns its full selection, which replaces the list before the tiles are
			// rebuilt.
			if (resultCode == 83921) {
				addedTempImagelist = data.getParcelableArrayListExtra("selected_image_list");
				setSelectedImageList();
			}
			break;
		case 5767:
			if (resultCode == 83921) {
				addedTempVideolist = data.getParcelableArrayListExtra("selected_video_list");
				setSelectedVideoList();
			}
			break;
		case 32:
			// The list is replaced only for result 47, but the badge is refreshed on every return,
			// showing the count or hiding at zero.
			if (resultCode == 47) {
				syncToOrgList = data.getParcelableArrayListExtra("org_list");
			}
			if (syncToOrgList.size() == 0) {
				tvSyncCount.setVisibility(View.GONE);
			} else {
				tvSyncCount.setText(syncToOrgList.size() + "");
				tvSyncCount.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Leaves at once when the text, sync list and image list are all empty; otherwise asks
		// first, and only confirming clears the draft of modes 50 and 52 and closes.
		if (StringUtil.isEmpty(edtContent.getText().toString()) && syncToOrgList.size() <= 0
				&& addedTempImagelist.size() <= 0) {
			finishWithAnim();
		} else {
			(new PromptOkCancel(this) {
				@Override
				protected void onOk() {
					if (action == 50) {
						AppLocalCache.saveWeiboDraft("");
					} else if (action == 52) {
						AppLocalCache.saveWeiboCommentDraft("");
					}
					finishWithAnim();
				}
			}).show(R.string.prompt, R.string.confirm_abort_edit);
		}
	}

	/**
	 * Fills bgJobService once the service is bound; the publish paths call it without waiting.
	 */
	ServiceConnection bgJobServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BackgroundJobBinder binder = (BackgroundJobBinder) service;
			bgJobService = binder.getBackgroundJobService();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the keyboard comes back after the pickers and other screens
		// return.
		SoftInputUtil.setSoftInputAlwaysVisiable(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (createTask != null) {
			// Cancels createTask when one is set; the service unbinding must follow the bind made
			// in onCreate.
			createTask.cancel(true);
		}
		unbindService(bgJobServiceConn);// 解绑之前要先绑定才能解绑
	}

	/*********************** 语音发微博 ************************/

	private void initRecord() {
		btnRecord = (Button) findViewById(R.id.btn_record);
		ivMike = (ImageView) findViewById(R.id.iv_mike);
		rlRecordModule = (RelativeLayout) findViewById(R.id.rl_record_module);
		llMikeView = (LinearLayout) findViewById(R.id.ll_record_mike_view);
		llCancelView = (LinearLayout) findViewById(R.id.ll_record_cancel_view);
		pbPrepareRecord = (ProgressBar) findViewById(R.id.pb_prepare_record);
		recordFiles = new ArrayList<File>();
		recorder = new ZYAudioRecorder();

		// Touch state machine for press-to-record. Down shows a preparing spinner and starts
		// recording after 500 ms unless the finger already lifted. Move switches between mike and
		// cancel views. Up or cancel hides the module and either stops or discards the recording.
		btnRecord.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The button's screen position is measured on the first touch, when it has been
				// laid out.
				if (!rangeHasInited) {
					initRecordBtnRange();
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!recorder.isRecording()) {
						cancelRecord = false;
						btnRecord.setText(R.string.up_finish_record);

						rlRecordModule.setVisibility(View.VISIBLE);
						pbPrepareRecord.setVisibility(View.VISIBLE);
						llMikeView.setVisibility(View.GONE);
						llCancelView.setVisibility(View.GONE);
						// Any audio being played back is reset first so playback and recording do
						// not overlap.
						ZYAudioPlayer.getInstance().resetPlayer();
						btnRecord.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (cancelRecord) {
									App.Logger.t(App.getAppContext(),
											R.string.record_duration_too_sort);
								} else {
									recorder.startRecord();
									// The view swap is posted to the handler of the current
									// thread, running after this runnable finishes.
									new Handler().post(new Runnable() {
										@Override
										public void run() {
											pbPrepareRecord.setVisibility(View.GONE);
											llMikeView.setVisibility(View.VISIBLE);
										}
									});
								}
							}
						}, 500);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (recorder.isRecording()) {
						// Raw Y is screen-based, like recordBtnRange[1], the button's top edge.
						// With the top at 1700 px, a finger at 1500 px shows the cancel view.
						if (event.getRawY() < recordBtnRange[1]) {
							llMikeView.setVisibility(View.GONE);
							llCancelView.setVisibility(View.VISIBLE);
						} else {
							llMikeView.setVisibility(View.VISIBLE);
							llCancelView.setVisibility(View.GONE);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					rlRecordModule.setVisibility(View.GONE);
					btnRecord.setText(R.string.down_start_record);

					if (recorder.isRecording()) {
						// Lifting above the button's top discards the recording; lifting on or
						// below it keeps it, which triggers onRecordFinished.
						if (event.getRawY() < recordBtnRange[1]) {
							recorder.cancelRecord();
						} else {
							recorder.stopRecord();
						}
					} else {
						// A lift before recording started marks it as cancelled, so the pending
						// runnable shows the too-short toast instead of starting.
						if (!cancelRecord) {
							cancelRecord = true;
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});

		recorder.setRecorderListener(new ZYRecorderListener() {
			@Override
			public void onUpdateMike(int voiceAmplitude) {
				updateMikeImage(voiceAmplitude);
			}

			@Override
			public void onRemindLeftTime(int leftTime) {
			}

			@Override
			public void onRecordFinished(int recordTime, final File audioFile) {
				rlRecordModule.setVisibility(View.GONE);
				recordFiles.add(audioFile);
				final View view = View.inflate(CreateWeiboAct.this, R.layout.added_image_item,
						null);
				RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
				ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
				ivImage.setCorner(2);
				ivImage.setImageSize(DensityUtil.dip2px(CreateWeiboAct.this, 74));
				ivImage.setImageResource(R.drawable.msg_group_icon_notification);
				ivImage.setOnClickListener(onAudioClicklistener);
				ivImage.init(RoundImageView.LTR);
				ZYAudio audio = new ZYAudio();
				audio.setFileName(audioFile.getName());
				audio.setAudioUrl(audioFile.getAbsolutePath());
				audio.setStatus(AudioStatus.PLAYING);
				ivImage.setTag(TAG_AUDIO_OBJECT, audio);

				ivDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						llAddedVideoContainer.removeView(view);
						recordFiles.remove(audioFile);
						if (recordFiles.size() == 0) {
							llAddedVideoContainer.setVisibility(View.GONE);
						}
					}
				});

				llAddedVideoContainer.addView(view, new LinearLayout.LayoutParams(DensityUtil
						.dip2px(CreateWeiboAct.this, 58), DensityUtil.dip2px(CreateWeiboAct.this,
						58)));
				llAddedVideoContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	private int[] recordBtnRange = new int[2];
	private boolean rangeHasInited = false;

	private void initRecordBtnRange() {
		// Fills the array with the button's x and y on screen; only y, the top edge, is used as
		// the cancel line.
		btnRecord.getLocationOnScreen(recordBtnRange);
		rangeHasInited = true;
	}

	/** 根据音量来切换图标 */
	private void updateMikeImage(int volume) {
		// Maps amplitude to seven icons: below 200, including 0 and negatives, mike_1; below 800
		// mike_2; below 3200 mike_3; below 7000 mike_4; below 14000 mike_5; below 20000 mike_6;
		// above that mike_7. For example 2500 shows mike_3.
		if (volume == 0) {
			ivMike.setImageResource(R.drawable.mike_1);
		} else if (volume < 200.0) {
			ivMike.setImageResource(R.drawable.mike_1);
		} else if (volume >= 200.0 && volume < 400) {
			ivMike.setImageResource(R.drawable.mike_2);
		} else if (volume >= 400.0 && volume < 800) {
			ivMike.setImageResource(R.drawable.mike_2);
		} else if (volume >= 800.0 && volume < 1600) {
			ivMike.setImageResource(R.drawable.mike_3);
		} else if (volume >= 1600.0 && volume < 3200) {
			ivMike.setImageResource(R.drawable.mike_3);
		} else if (volume >= 3200.0 && volume < 5000) {
			ivMike.setImageResource(R.drawable.mike_4);
		} else if (volume >= 5000.0 && volume < 7000) {
			ivMike.setImageResource(R.drawable.mike_4);
		} else if (volume >= 7000.0 && volume < 10000.0) {
			ivMike.setImageResource(R.drawable.mike_5);
		} else if (volume >= 10000.0 && volume < 14000.0) {
			ivMike.setImageResource(R.drawable.mike_5);
		} else if (volume >= 14000.0 && volume < 17000.0) {
			ivMike.setImageResource(R.drawable.mike_6);
		} else if (volume >= 17000.0 && volume < 20000.0) {
			ivMike.setImageResource(R.drawable.mike_6);
		} else if (volume >= 20000.0 && volume < 24000.0) {
			ivMike.setImageResource(R.drawable.mike_7);
		} else if (volume >= 24000.0 && volume < 28000.0) {
			ivMike.setImageResource(R.drawable.mike_7);
		} else if (volume >= 28000.0) {
			ivMike.setImageResource(R.drawable.mike_7);
		}
	}

	private OnClickListener onAudioClicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The ZYAudio stored on the tile is passed to the shared player, which calls back on
			// status changes; IDLE hides the tile's playing indicator and PLAYING shows it.
			ZYAudio audio = (ZYAudio) v.getTag(TAG_AUDIO_OBJECT);
			final RoundImageView ivPlaying = (RoundImageView) v;
			ZYAudioPlayer.getInstance().manageAudio(audio, new OnAudioStatusChangeListener() {
				@Override
				public void onAudioStatusChange(ZYAudio audio) {
					if (audio.getStatus() == AudioStatus.IDLE) {
						ivPlaying.hide();
					} else if (audio.getStatus() == AudioStatus.PLAYING) {
						ivPlaying.show();
					} else if (audio.getStatus() == AudioStatus.LOADING) {
					}

				}
			});
		}
	};

	@Override
	public void onFeedback(Intent intent) {
		// This local shadows the field of the same name; here it holds the broadcast's action
		// string, not the screen mode.
		String action = intent.getAction();
		// The "sending" broadcast is ignored. ok hides the waiting view, clears the draft and
		// closes; ng only hides it, so the text stays for another try.
		if (action.equals("edumobileteacher.action.sending.common.weibo")) {
			
		} else if (action.equals("edumobileteacher.action.create.common.weibo.ok")) {
			waitingView.hide();
			AppLocalCache.saveWeiboDraft("");
			finishWithAnim();
		} else if (action.equals("edumobileteacher.action.create.common.weibo.ng")) {
			waitingView.hide();
		}
	}
	
}
