/*
 * Shows the detail screen for one CareDynamicInfo taken from the launching intent. The screen has
 * a header with avatar, name, time and content, then attached pictures, files, audio clips and mp4
 * videos, then two tabs that list comments and the users who liked the post. The outer
 * WeiboDetailScrollView drives the page: its scroll callback shows a sticky copy of the tab bar
 * once the real bar reaches the top position recorded after layout, and reaching the bottom asks
 * the visible list for its next page. Likes, new comments, comment deletions and refresh
 * broadcasts update the model and set ifSendBor. When ifSendBor is true, onPreFinish broadcasts
 * the updated model. initView must run before init, because init uses the tab views and
 * tvActionLike that initView finds.
 */
package cn.zalvenex.ui.growup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.widget.AudioPlayingImageView;
import cn.allrun.android.widget.BetterHorizontalScrollView;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachFile;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.model.WeiboVideo;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.home.AudioPlayingWeiboImageView;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.ui.home.action.WeiboActionContentAdapter;
import cn.zalvenex.ui.home.action.WeiboCommentAdapter;
import cn.zalvenex.ui.home.action.WeiboDetailScrollView;
import cn.zalvenex.ui.home.action.WeiboDetailScrollView.OnScrollingListener;
import cn.zalvenex.ui.home.action.WeiboDetailScrollView.onScrolledToBottomListener;
import cn.zalvenex.ui.home.action.WeiboLikedUserAdapter;
import cn.zalvenex.ui.home.action.XXListView;
import cn.zalvenex.ui.home.action.XXListView.onRefreshFailueListener;
import cn.zalvenex.util.NetworkFileUtil;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.audio.ZYAudio;
import cn.zalvenex.util.audio.ZYAudio.AudioStatus;
import cn.zalvenex.util.audio.ZYAudioPlayer;
import cn.zalvenex.util.audio.ZYAudioPlayer.OnAudioStatusChangeListener;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.video.ShowVideoAct;
import cn.zalvenex.util.ui.video.Video;

import java.util.ArrayList;
import java.util.List;

public class GrowUpDynamicDetailAct extends BaseReceiverAct implements OnClickListener,OnScrollingListener,onScrolledToBottomListener{
	/**
	 * Reused on every scroll event. Index 1 receives the tab bar's y position in window pixels,
	 * which onScrolling compares with stickyTabHeaderIndex.
	 */
	private int[] tabLocation = new int[2];//微博详情栏在window中的位置
	
	
	private WeiboDetailScrollView scrollView;//滑动的item
	private LinearLayout llTabContainer, llSticky;// 转发、评论、赞
	private TextView tvCommentTab, tvLikeTab,tvTranspondTabInSticky,tvCommentTabInSticky, tvLikeTabInSticky;// 转发、评论、赞
	private LinearLayout llCommentContent,llLikeContent;//评论，赞的容器
	private GrowUpDynamicCommentListView lvComment;
	

	private GrowUpDynamicLikedUserListView lvLike;
	private WeiboCommentAdapter commentAdapter;// 评论列表的适配器
	private WeiboLikedUserAdapter likeAdapter;
	private XXListView curDisplayedListView;
	private LinearLayout curDisplayedContentView;
	/**
	 * A value of 0 means no tab has been chosen yet, so the first call to switchView skips
	 * deselecting a previous tab.
	 */
	private int curSelectedTabViewId;
	private TextView curSelectedTabView,curSelectedTabViewInSticky;//转发、评论、赞
	private BaseAdapter curAdapter;
	/**
	 * Despite the name, this holds a pixel y coordinate: the top of the scroll view in the window,
	 * measured once after layout. It stays 0 until the post in onCreate runs.
	 */
	private int stickyTabHeaderIndex;// tab页头部的sticky的index
	private CareDynamicInfo careDynamicInfo;
	/**
	 * The adapters are built over these same list objects, so onActivityResult can insert into
	 * commentList directly and then notify commentAdapter.
	 */
	private List<BaseModel> commentList = new ArrayList<BaseModel>();
	private List<BaseModel> likeUserList = new ArrayList<BaseModel>();
	private BizDataAsyncTask<Void> likeTask;
	private TextView  tvActionLike;//点赞
	/**
	 * Stays null until something changes. onPreFinish broadcasts only when it is true, so null and
	 * false both mean no broadcast.
	 */
	private Boolean ifSendBor;
	/**
	 * View.setTag(int, Object) needs a key that is an application resource id, so an existing
	 * string resource id serves as the key for the ZYAudio stored on each audio thumbnail.
	 */
	private final static int TAG_AUDIO_OBJECT = R.string.about;
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growup_dynamic_detail_fragment);
		// Assigned before initView because initView passes this listener to commentAdapter. After
		// a comment is deleted, the adapter hands back the updated model, which replaces the
		// field, refreshes the counts and flags the change for the closing broadcast.
		weiboActionCountChangedListener = new WeiboActionContentAdapter.WeiboActionCountChangedListener() {
			@Override
			public void onDeleteSuccessGrowUpDy(
					CareDynamicInfo tempCareDynamicInfo) {
						careDynamicInfo = tempCareDynamicInfo;
						updateWeiboActionCountViews();
						ifSendBor = true;
						
			}
			@Override
			public void onActionCountChanged() {
				
			}
			@Override
			public void onDeleteSuccessReadDy(ReadDynamic readDynamic) {
				
			}
		};
		Intent i = getIntent();
		// Forwards every matching broadcast to onFeedback, which reloads the model from the intent
		// extra.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("edumobileteacher.action.refresh.dynamicdetail");
		registerReceiver(receiver, filter);

		// Without the careDynamicInfo extra there is nothing to show, so the activity closes at
		// once.
		if (i.hasExtra("careDynamicInfo")) {
			careDynamicInfo = i.getParcelableExtra("careDynamicInfo");
			initView();
			init();
			View btnBack = findViewById(R.id.btn_back);
			btnBack.setOnClickListener(this);

			// Posting defers the measurement until after layout, so getLocationInWindow returns
			// the scroll view's real position. Selecting the comment tab here also attaches
			// commentAdapter the first time.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					int[] l = new int[2];
					//获取滚动视图在窗口中的位置
					scrollView.getLocationInWindow(l);
					stickyTabHeaderIndex = l[1];
					//默认切换至评论
					switchView(R.id.tv_comment_tab);
				}
			});
		} else {
			finishWithAnim();
		}
		

	}
 	/**
 	 * Looks up the scroll view, both tab bars, both content containers and both lists. It gives
 	 * the current model to the lists and to the two adapters built over commentList and
 	 * likeUserList.
 	 */
 	private void initView(){
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		llTabContainer = (LinearLayout)findViewById(R.id.ll_tab_container);
		scrollView = (WeiboDetailScrollView) findViewById(R.id.scroll_view);//详情栏已外层的ScrollView为主
		scrollView.setOnScrollingListener(this);
		scrollView.setOnScrolledToBottomListener(this);
		
		tvCommentTab = (TextView)llTabContainer.findViewById(R.id.tv_comment_tab);
		tvLikeTab = (TextView)llTabContainer.findViewById(R.id.tv_like_tab);
		
		//需要跟随移动的tab栏
		llSticky = (LinearLayout)findViewById(R.id.ll_sticky);
		tvTranspondTabInSticky = (TextView)llSticky.findViewById(R.id.tv_transpond_tab);
		tvCommentTabInSticky = (TextView)llSticky.findViewById(R.id.tv_comment_tab);
		tvLikeTabInSticky = (TextView)llSticky.findViewById(R.id.tv_like_tab);
		
		llCommentContent = (LinearLayout)findViewById(R.id.ll_comment);
		llLikeContent = (LinearLayout)findViewById(R.id.ll_like);
		
		lvComment = (GrowUpDynamicCommentListView)findViewById(R.id.lv_comment);
		lvComment.setCareDynamicInfo(careDynamicInfo);
		lvComment.setRefreshFailueListener(new onRefreshFailueListener(){
			@Override
			public void onRefreshFailue(BizFailure failure) {
				// A refresh failure with code "00022" closes the screen. Any other failure leaves
				// the screen open.
				if ("00022".equals(failure.getCode())) {
					finishWithAnim();
				}
		
			}
			
		});
		
		lvLike = (GrowUpDynamicLikedUserListView)findViewById(R.id.lv_like);
		lvLike.setCareDynamicInfo(careDynamicInfo);
		tvActionLike = (TextView)findViewById(R.id.tv_action_like);
		
		commentAdapter = new WeiboCommentAdapter(commentList, this);
		commentAdapter.setCareDynamicInfo(careDynamicInfo);
		commentAdapter.setWeiboActionCountChangedListener(weiboActionCountChangedListener);
		
		likeAdapter = new WeiboLikedUserAdapter(likeUserList, this);
		likeAdapter.setCareDynamicInfo(careDynamicInfo);
		
	}
 	/**
 	 * Fills the header from the model, shows or hides each attachment section depending on its
 	 * content, and wires click listeners for the actions, the avatar and the tabs in both tab
 	 * bars.
 	 */
 	private void init(){
		// 将一些基本的微博信息填写
		ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		ImageHolder.setAvatar(ivAvatar, careDynamicInfo.getUserface());
		ivAvatar.setOnClickListener(this);

		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(careDynamicInfo.getUsername());

		TextView tvTimeAndFrom = (TextView) findViewById(R.id.tv_time_and_frome);
		tvTimeAndFrom.setText(DatetimeUtil.convertDateTime(
				careDynamicInfo.getcTime())
				+ "  " + careDynamicInfo.getFromString());

		TextView tvWeiboContent = (TextView) findViewById(R.id.tv_weibo_content);
		tvWeiboContent.setText(careDynamicInfo.getContent());
		
		//复制消息内容
		final String content = tvWeiboContent.getText().toString();
		if(content!=null){
			// A long press opens a copy dialog for the post text. Returning false leaves the event
			// unconsumed.
			tvWeiboContent.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					WeiboMoreOperationUtil.copyDialog(GrowUpDynamicDetailAct.this, content);
					return false;
				}
			});
		}
		LinearLayout llVideo = (LinearLayout)findViewById(R.id.ll_video);
		LinearLayout llVideoMp4 = (LinearLayout)findViewById(R.id.ll_videoMp4);
		Button btnShowDetail = (Button)findViewById(R.id.btn_show_detail);
		btnShowDetail.setVisibility(View.GONE);

		BetterHorizontalScrollView hsAttachPicModule = (BetterHorizontalScrollView) findViewById(R.id.hs_attach_pic_module);
		// The picture strip is shown only when there is at least one picture. With zero pictures
		// it is hidden and setAttachPicView is not called.
		if (careDynamicInfo.getAttachPics().size() > 0) {
			hsAttachPicModule.setVisibility(View.VISIBLE);
			setAttachPicView(hsAttachPicModule, careDynamicInfo.getAttachPics());
		} else {
			hsAttachPicModule.setVisibility(View.GONE);
		}
		LinearLayout llAttachFileModule = (LinearLayout) findViewById(R.id.ll_attach_file_module);
		if (careDynamicInfo.getAttacheFiles().size() > 0) {
			llAttachFileModule.setVisibility(View.VISIBLE);
			setAttachFileView(llAttachFileModule, careDynamicInfo.getAttacheFiles());
		} else {
			llAttachFileModule.setVisibility(View.GONE);
		}
		//视频模块1
		ArrayList<WeiboVideo> videos = careDynamicInfo.getVideos();
		// A null list and an empty list both hide the audio section.
		if(videos!= null && videos.size()>0){
			llVideo.setVisibility(View.VISIBLE);
			setAttachVideoView(llVideo,videos);
		}else{
			llVideo.setVisibility(View.GONE);
		}
		//视频模块2
		ArrayList<Video> videoMp4s = careDynamicInfo.getVideoMp4s();
		if(videoMp4s!= null && videoMp4s.size()>0){
			llVideoMp4.setVisibility(View.VISIBLE);
			setAttachVideoMp4View(llVideoMp4,videoMp4s);
		}else{
			llVideoMp4.setVisibility(View.GONE);
		}
		//为微博添加事件监听
		TextView tvActionTranspond = (TextView) findViewById(R.id.tv_action_transpond);
		tvActionTranspond.setOnClickListener(this);
		
		TextView tvActionComment = (TextView) findViewById(R.id.tv_action_comment);
		tvActionComment.setOnClickListener(this);
		tvActionLike.setOnClickListener(this);

		// The like button's selected state mirrors hasLike. updateWeiboActionCountViews sets it
		// again whenever the like state changes.
		tvActionLike.setSelected(careDynamicInfo.isHasLike());

		updateWeiboActionCountViews();// 更新评论、赞的数量
		
		tvTranspondTabInSticky.setOnClickListener(this);
		tvCommentTab.setOnClickListener(this);
		tvCommentTabInSticky.setOnClickListener(this);
		tvLikeTab.setOnClickListener(this);
		tvLikeTabInSticky.setOnClickListener(this);
		

	}
	
 	/**
 	 * Shared by every audio thumbnail. It reads the ZYAudio stored under TAG_AUDIO_OBJECT and
 	 * hands it to the player singleton. The status callback hides the playing indicator on IDLE
 	 * and shows it on PLAYING. LOADING leaves the indicator as it is.
 	 */
 	private OnClickListener onAudioClicklistener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ZYAudio audio = (ZYAudio)v.getTag(TAG_AUDIO_OBJECT);
			final AudioPlayingWeiboImageView ivPlaying = (AudioPlayingWeiboImageView)v;
			ZYAudioPlayer.getInstance().manageAudio(audio, new OnAudioStatusChangeListener() {
				
				@Override
				public void onAudioStatusChange(ZYAudio audio) {
					if(audio.getStatus() == AudioStatus.IDLE){
						ivPlaying.hide();
					}else if(audio.getStatus() == AudioStatus.PLAYING){
						ivPlaying.show();
					}else if(audio.getStatus() == AudioStatus.LOADING){
						
					}
				}
			});
		}
	};
	/**
	 * Clears the container, then adds one fixed icon per video. Tapping an icon opens ShowVideoAct
	 * with the server upload base URL followed by the video's path; for example, path "x.mp4"
	 * becomes SERVER_STORAGE_UPLOAD_URL + "x.mp4".
	 */
	private void setAttachVideoMp4View(LinearLayout videoModule,
			ArrayList<Video> videos) {
		videoModule.removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setFocusable(false);
				final Video video = videos.get(i);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GrowUpDynamicDetailAct.this, ShowVideoAct.class);
						intent.putExtra("url", AppConfig.SERVER_STORAGE_UPLOAD_URL+video.getPath());
						startActivity(intent);
					}
				});
				imageView.setImageResource(R.drawable.msg_group2_icon_notification);
				imageView.setPadding(10, 10, 0, 10);
			videoModule.addView(imageView);
		}
		
	}
	/**
	 * 设置视频
	 * 
	 * @param videoModule
	 * @param videos
	 */
	private void setAttachVideoView(LinearLayout videoModule,
			ArrayList<WeiboVideo> videos) {
		// Clears the container, then turns each WeiboVideo into a ZYAudio whose URL is the upload
		// base URL plus the entry's relative URL. The ZYAudio is stored on its thumbnail so the
		// shared onAudioClicklistener can find it.
		videoModule.removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
			AudioPlayingWeiboImageView imageView = new AudioPlayingWeiboImageView(this,null);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.init(AudioPlayingImageView.LTR);
				final WeiboVideo video = videos.get(i);
				final ZYAudio audio = new ZYAudio();
				audio.setFileName(video.getmName());
				audio.setAudioUrl(AppConfig.SERVER_STORAGE_UPLOAD_URL+video.getmUrl());
				audio.setStatus(AudioStatus.PLAYING);
				imageView.setTag(TAG_AUDIO_OBJECT, audio);
				imageView.setOnClickListener(onAudioClicklistener);
				imageView.setPadding(10, 10, 0, 10);
			videoModule.addView(imageView);
		}
	}

	/**
	 * 设置附件
	 * 
	 * @param llAttachFileModule
	 * @param fileList
	 */
	private void setAttachFileView(LinearLayout llAttachFileModule, List<AttachFile> fileList) {
		// Appends one inflated text row per file without clearing the container first. Tapping a
		// row downloads the file through NetworkFileUtil, and the overload used depends on the
		// post's orgid.
		for (final AttachFile attachFile : fileList) {
			TextView tvAttachFileItem = (TextView) View.inflate(this, R.layout.attach_file_item,
					null);
			tvAttachFileItem.setText(attachFile.getName());
			tvAttachFileItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				//orgid等于1时，在download这个方法直接通过url下载文件
					if (careDynamicInfo.getOrgid() == 1) {
						NetworkFileUtil.download(false, GrowUpDynamicDetailAct.this, attachFile);
					}
					else{
					//其他情况按原方法下载
						NetworkFileUtil.download(GrowUpDynamicDetailAct.this, attachFile);
					}
				}
			});
			llAttachFileModule.addView(tvAttachFileItem);
		}
	}

	/**
	 * Tapping the tab that is already selected scrolls back to the real tab bar when the sticky
	 * copy is visible, resets both paging ids of the shown list to 0 and calls refreshNew. Tapping
	 * a different tab deselects the old pair of tab views and hides the old content before
	 * selecting the new tab. For example, moving from comments to likes hides llCommentContent,
	 * shows llLikeContent and attaches likeAdapter the first time.
	 */
	private void switchView(int clickedViewId) {
		if (curSelectedTabViewId != 0) {
			if (curSelectedTabViewId == clickedViewId) {
				if (llSticky.getVisibility() == View.VISIBLE) {
					// Asking the scroll view to focus on the real tab container makes it scroll
					// the bar back into view.
					scrollView.requestChildFocus(scrollView.getChildAt(0),
							llTabContainer);
				}
				// 刷新当前列表
				if (curDisplayedListView == lvComment) {
					lvComment.setSince_id(0);
					lvComment.setMax_id(0);
					curDisplayedListView = lvComment;
				}else if(curDisplayedListView == lvLike){			
					lvLike.setSince_id(0);
					lvLike.setMax_id(0);
					curDisplayedListView = lvLike;
				}
				curDisplayedListView.refreshNew();
				return;
			}
			curSelectedTabView.setSelected(false);
			curSelectedTabViewInSticky.setSelected(false);
			curDisplayedContentView.setVisibility(View.GONE);
		}

		curSelectedTabViewId = clickedViewId;
		switch (curSelectedTabViewId) {
		// This case assigns nothing. curSelectedTabViewId records the transpond id, while the
		// views chosen earlier are selected and shown again below.
		case R.id.tv_transpond_tab:
			break;
		case R.id.tv_comment_tab:
			curSelectedTabView = tvCommentTab;
			curSelectedTabViewInSticky = tvCommentTabInSticky;
			curDisplayedContentView = llCommentContent;
			curDisplayedListView = lvComment;
			curAdapter = commentAdapter;
			break;
		case R.id.tv_like_tab:
			curSelectedTabView = tvLikeTab;
			curSelectedTabViewInSticky = tvLikeTabInSticky;
			curDisplayedContentView = llLikeContent;
			curDisplayedListView = lvLike;
			curAdapter = likeAdapter;
			break;
		default:
			break;
		}
		curSelectedTabView.setSelected(true);
		curSelectedTabViewInSticky.setSelected(true);
		curDisplayedContentView.setVisibility(View.VISIBLE);

		// Each list gets its adapter only the first time it is displayed. Later switches reuse the
		// adapter already attached.
		if (curDisplayedListView.getAdapter() == null) {
			curDisplayedListView.setAdapter(curAdapter);
		}
	}
	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		if (intent.getAction().equals(
				"edumobileteacher.action.refresh.dynamicdetail")) {
			careDynamicInfo = intent.getParcelableExtra("careDynamicInfo");
			updateWeiboActionCountViews();
			ifSendBor = true;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_action_comment://评论微博
				// Opens the composer with action code 102 and request code 102 for the current
				// post. onActivityResult handles the reply when the result code is 103.
				Intent gotoWriteComment = new Intent(this,CreateWeiboAct.class);
				gotoWriteComment.putExtra(AppConfig.ActionCode.ACTION_KEY,102);
				gotoWriteComment.putExtra("careDynamicInfo",careDynamicInfo);
				ActivityUtil.startActivityForResult(this, gotoWriteComment, 102);

			break;
		case R.id.btn_back:
			finishWithAnim();
			break;
			
		
			// 转发、评论、赞的切换
		case R.id.tv_transpond_tab:
		case R.id.tv_comment_tab:
		case R.id.tv_like_tab:
			switchView(v.getId());
			break;
		case R.id.tv_action_like:
			changeLikeStatus();
			break;
		default:
			break;
		}

	}
	/**
	 * 设置附件图片
	 * 
	 * @param attachPicModule
	 * @param pics
	 */
	private void setAttachPicView(View attachPicModule, ArrayList<AttachPic> pics) {
		// Fills the strip with one placeholder image per picture, then starts loading its
		// thumbnail. The first image has no left margin and the rest have a 10 px left margin.
		// Each image's tag holds its position, so tapping the third of three pictures opens
		// ImageAct with index 2 and the full list.
		LinearLayout llImageContainer = (LinearLayout) attachPicModule.findViewById(R.id.ll_attach_pic_cotainer);
		llImageContainer.removeAllViews();

		LayoutParams imageLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageLp.setMargins(10, 0, 0, 0);
		
		LayoutParams firstImageLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		firstImageLp.setMargins(0, 0, 0, 0);

		for (int i = 0; i < pics.size(); i++) {

			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.setTag(i);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(GrowUpDynamicDetailAct.this,ImageAct.class);
					i.putExtra("index", (Integer)v.getTag());
					i.putParcelableArrayListExtra("pics", pics);
					ActivityUtil.startActivity(GrowUpDynamicDetailAct.this, i);
				}
			});
			imageView.setImageResource(R.drawable.default_attach_image);
			if (i == 0) {
				llImageContainer.addView(imageView, firstImageLp);
			} else {
				llImageContainer.addView(imageView, imageLp);
			}
			ImageHolder.setThumbImage(imageView, pics.get(i).getThumbUrl());
		}
		
	}
	/**
	 * Updates the model and the views before the server call. For example, if hasLike is false and
	 * likes is 4, the screen shows 5 and selected, and LikeCareDynamic is sent. tag keeps the
	 * state from before the tap, so it chooses the request and the values to restore.
	 */
	private void changeLikeStatus() {
		final boolean tag = careDynamicInfo.isHasLike();
		if (careDynamicInfo.isHasLike() == true) {
			careDynamicInfo.setHasLike(false);
			careDynamicInfo.setLikes(careDynamicInfo.getLikes() - 1);
		} else {
			careDynamicInfo.setHasLike(true);	
			careDynamicInfo.setLikes(careDynamicInfo.getLikes() + 1);
		}
		updateWeiboActionCountViews();
		// 向服务器提交赞或取消赞
		likeTask = new BizDataAsyncTask<Void>() {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				if (tag) {
					CareBiz.UnLikeCareDynamic(careDynamicInfo.getId());
				} else {
					CareBiz.LikeCareDynamic(careDynamicInfo.getId());
				}
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				// The liker list reloads only while the like tab is showing. Otherwise it keeps
				// its old contents until it is shown or refreshed.
				if(curSelectedTabViewId == R.id.tv_like_tab){
					lvLike.refreshNew();
				}
				
				ifSendBor = true;
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				// A refused request or a network failure puts back the like from before the tap.
				if (!succeeded) {
					careDynamicInfo.setHasLike(tag);
					careDynamicInfo.setLikes(careDynamicInfo.getLikes() + (tag ? 1 : -1));
					updateWeiboActionCountViews();
				}
			}
		};
		likeTask.execute();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102:
			if(resultCode == 103){
				CareDynamicInfo  dynamicInfo = data.getParcelableExtra("careDynamicInfo");
				careDynamicInfo.setComment(dynamicInfo.getComment());
				Comment comment =  data.getParcelableExtra("comment");
				commentList.add(0, comment);
				commentAdapter.notifyDataSetChanged();
				updateWeiboActionCountViews();
				//将新的发布插入到评论列表的第一个
				ifSendBor =true ;
			}
		}
	}
	@Override
	protected void onPreFinish() {
		super.onPreFinish();
		if(ifSendBor!= null){
		 	if(ifSendBor){
				Intent addSuccess = new Intent();
				addSuccess.setAction("edumobileteacher.action.refresh.carelist");
				addSuccess.putExtra("careDynamicInfo", careDynamicInfo);	
				sendBroadcast(addSuccess);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Writes the same text to the real and the sticky tab bar so both stay in step. For example, 3
	 * comments gives "3 " followed by the comment string. It depends on the views from initView,
	 * so it can run only after initView.
	 */
	private void updateWeiboActionCountViews(){
		//更新评论，赞的数量显示
		String commentTabStr =careDynamicInfo.getComment()+" "+ getString(R.string.comment);
		tvCommentTab.setText(commentTabStr);
		tvCommentTabInSticky.setText(commentTabStr);
		
		String likeTabStr = careDynamicInfo.getLikes()+" "+ getString(R.string.like);
		tvLikeTab.setText(likeTabStr);
		tvLikeTabInSticky.setText(likeTabStr);
		tvActionLike.setSelected(careDynamicInfo.isHasLike());
	}

	/**
	 * Declared here but assigned in onCreate before initView hands it to commentAdapter.
	 */
	private WeiboActionContentAdapter.WeiboActionCountChangedListener weiboActionCountChangedListener;
	/**
	 * tab页的滚动事件监听
	 */
	@Override
	public void onScrolling(int newh, int newv, int oldh, int oldv) {
		// The sticky bar appears once the real tab bar's top reaches the recorded scroll view top
		// or goes above it. For example, with stickyTabHeaderIndex 120, a bar at y 300 keeps the
		// sticky copy hidden, and a bar at y 120 or less shows it.
		llTabContainer.getLocationInWindow(tabLocation);
		if (tabLocation[1] <= stickyTabHeaderIndex) {

			llSticky.setVisibility(View.VISIBLE);
		} else {
			llSticky.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onScrolledToBottom() {
		// Asks whichever list switchView last made current to load its footer page.
		curDisplayedListView.refreshFooter();
	}


}
