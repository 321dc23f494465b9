/*
 * Shows one weibo post in full: its author header, text, attachments (pictures, files, audio
 * clips, mp4 videos), any forwarded post, and three tabs listing forwards, comments and likes,
 * each backed by its own list view and adapter. When the intent carries a parcelled weibo, the
 * views are built at once; when it carries only an id, the post is fetched in the background and a
 * main-thread handler builds the same views afterwards. The tab row exists twice, inline and in a
 * sticky header that appears once the inline row scrolls up to the top of the scroll view. Counts
 * live in the shared weibo object, are saved to the local database after every change, and
 * broadcasts and child-activity results keep the in-memory lists and tab labels current.
 */
package cn.zalvenex.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.SqlHelperFunction;
import cn.zalvenex.model.AttachFile;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.model.SharedSource;
import cn.zalvenex.model.SupplyDemand.SupplyDemandType;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.model.WeiboVideo;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.find.ActivityDetailAct;
import cn.zalvenex.ui.find.PolicyDetailAct;
import cn.zalvenex.ui.find.RecruitmentDetailAct;
import cn.zalvenex.ui.find.SupplyDemandDetailAct;
import cn.zalvenex.ui.home.action.TranspondWeiboAdapter;
import cn.zalvenex.ui.home.action.TranspondWeiboListView;
import cn.zalvenex.ui.home.action.WeiboActionContentAdapter;
import cn.zalvenex.ui.home.action.WeiboCommentAdapter;
import cn.zalvenex.ui.home.action.WeiboCommentListView;
import cn.zalvenex.ui.home.action.WeiboDetailScrollView;
import cn.zalvenex.ui.home.action.WeiboDetailScrollView.OnScrollingListener;
import cn.zalvenex.ui.home.action.WeiboDetailScrollView.onScrolledToBottomListener;
import cn.zalvenex.ui.home.action.WeiboLikedUserAdapter;
import cn.zalvenex.ui.home.action.WeiboLikedUserListView;
import cn.zalvenex.ui.home.action.XXListView;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.NetworkFileUtil;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.audio.ZYAudio;
import cn.zalvenex.util.audio.ZYAudio.AudioStatus;
import cn.zalvenex.util.audio.ZYAudioPlayer;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.WebAct;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.WeiboContentUtil.MyClickableSpan;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.video.ShowVideoAct;
import cn.zalvenex.util.ui.video.Video;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for most views, as the scroll view's scrolling and bottom
 * listener, and as the comment adapter's count-change listener.
 */
public class WeiboDetailAct extends BaseReceiverAct implements OnClickListener,
		OnScrollingListener, onScrolledToBottomListener,
		WeiboActionContentAdapter.WeiboActionCountChangedListener {
	
	/**
	 * View.setTag(int, Object) needs an application resource id as its key, so an existing string
	 * id serves as the key under which each audio icon carries its ZYAudio.
	 */
	private static final int TAG_AUDIO_OBJECT = R.string.about;
	
	/**
	 * Null until loaded on the id path; broadcasts may replace it with an updated copy, and
	 * onPreFinish hands it back to the caller.
	 */
	private Weibo weibo;

	/**
	 * Holds the last like or unlike request; each tap in changeLikeStatus replaces it with a new
	 * task.
	 */
	private BizDataAsyncTask<Void> likeTask;
	
	private WeiboDetailScrollView scrollView;
	private LinearLayout llTabContainer;
	private TextView tvTranspondTab;
	private TextView tvCommentTab;
	private TextView tvLikeTab;
	
	// tabs in sticky header, all three tabs share the same click listener
	private LinearLayout llSticky;
	private TextView tvTranspondTabInSticky;
	private TextView tvCommentTabInSticky;
	private TextView tvLikeTabInSticky;
	
	// display content of the corresponding tab
	private LinearLayout llTranspondContent;
	private LinearLayout llCommentContent;
	private LinearLayout llLikeContent;
	private TranspondWeiboListView lvTranspond;
	private WeiboCommentListView lvComment;
	private WeiboLikedUserListView lvLike;
	private BaseAdapter curAdapter;
	
	/**
	 * Zero means no tab has been shown yet; switchView uses that to skip deselecting a previous
	 * tab on its first call.
	 */
	private int curSelectedTabViewId;
	
	private TextView curSelectedTabView;
	private TextView curSelectedTabViewInSticky;
	
	private LinearLayout curDisplayedContentView;
	/**
	 * Stays null until the first switchView, which onScrolledToBottom checks before asking it to
	 * load more.
	 */
	private XXListView curDisplayedListView;
	
	private TranspondWeiboAdapter transpondAdapter;
	private WeiboCommentAdapter commentAdapter;
	private WeiboLikedUserAdapter likeAdapter;
	
    /**
     * Screen y of the scroll view's top edge, measured once after layout; onScrolling compares the
     * inline tab row's y against it.
     */
    private int stickyTabHeaderIndex;
    /**
     * Reused by every onScrolling call so no array is allocated per scroll event.
     */
    private int[] tabLocation = new int[2];
    
    /**
     * Row data for the three adapters; onFeedback and onActivityResult insert, replace or remove
     * entries and then notify the matching adapter.
     */
    private List<BaseModel> transpondWeiboList = new ArrayList<BaseModel>();
	private List<BaseModel> commentList = new ArrayList<BaseModel>();
	private List<BaseModel> likeUserList = new ArrayList<BaseModel>();
	
	private Handler mUIHandler;
	private String type;
	/**
	 * Stays -1 unless the intent supplies a group; it is only passed on to the more-operations
	 * dialog.
	 */
	private int groupId = -1;
	
	private TextView tvActionLike;
	/**
	 * Only the exact value "1" reveals the like tab and like button in initView.
	 */
	private String showLike;
	/**
	 * Captured once at creation and used as the key when this activity saves the weibo to the
	 * local database.
	 */
	private int categoryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail_fragment);
		// getStringExtra returns null when the extra is absent, which is why initView null-checks
		// this value.
		showLike = "";
		categoryId = AppLocalCache.getCurrentCategoryId();
		Intent i = getIntent();
		if (i.hasExtra("weibo")) {
			weibo = i.getParcelableExtra("weibo");
			groupId = i.getIntExtra("group_id", -1);
			showLike = i.getStringExtra("showLike");
			// initView must come before init, because init uses the tab views and like button that
			// initView looks up.
			initView();
			init();
			
			findViewById(R.id.btn_back).setOnClickListener(this);
			findViewById(R.id.btn_more).setOnClickListener(this);
			
			// Posted so it runs after the first layout pass; before layout, getLocationOnScreen
			// would not give the scroll view's real position.
			scrollView.post(new Runnable() {
				public void run() {
					int[] l = new int[2];
					scrollView.getLocationOnScreen(l);
					stickyTabHeaderIndex = l[1];
					// The comment tab is shown first on this path.
					switchView(R.id.tv_comment_tab);
				}
			});
		} else if (i.hasExtra("weibo_id")){
			// The handler must exist before the fetch starts, because the background task only
			// signals completion when mUIHandler is non-null.
			initHandler();
			waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
			waitingView.show();
			if (i.hasExtra("type")) {
				type = i.getStringExtra("type");
			}
			doGetWeibo(i.getStringExtra("weibo_id"));
		}
	}
	/**
	 * Created on the main thread, so the handler is bound to the main looper and handleMessage may
	 * touch views; it ignores the message code and just runs the same setup as the parcel path.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		mUIHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				waitingView.hide();
				// A post fetched by id carries no group, so the group id goes back to its default.
				groupId = -1;
				initView();
				init();
				findViewById(R.id.btn_back).setOnClickListener(WeiboDetailAct.this);
				findViewById(R.id.btn_more).setOnClickListener(WeiboDetailAct.this);

				scrollView.post(new Runnable() {
					public void run() {
						int[] l = new int[2];
						scrollView.getLocationOnScreen(l);
						// Any type other than exactly "like" opens the comment tab: for example,
						// null or "comment" gives the comment tab, and "like" gives the like tab.
						if (type == null || type.equals("") || !type.equals("like")) {
							stickyTabHeaderIndex = l[1];
							switchView(R.id.tv_comment_tab);
						} else {
							stickyTabHeaderIndex = l[1];
							switchView(R.id.tv_like_tab);
						}
					}
				});
			}
		};
	}

	/**
	 * Runs the network call inside doExecute and reports back through mUIHandler rather than
	 * onExecuteSucceeded, which is left empty.
	 */
	private void doGetWeibo(final String weibo_id) {
		new BizDataAsyncTask<Void>() {

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// Integer.parseInt needs the id extra to be a decimal string.
				JsonElement tempJE = WeiboBiz.getWeibo(Integer.parseInt(weibo_id));
				JSONObject weiboJO;
				try {
					// The Gson element is turned back into text and reparsed as an org.json
					// object, because the Weibo constructor takes a JSONObject.
					weiboJO = new JSONObject(tempJE.toString());
					weibo = new Weibo(weiboJO);
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
					return null;
				}
				if (weibo != null  && mUIHandler != null) {
					mUIHandler.sendEmptyMessage(0x6f2);
				} else {
					finish();
				}
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {}
		}.execute();
	}

	/**
	 * Looks up every view the screen uses and binds the current weibo to the three list views and
	 * adapters, so the weibo must already be set when this runs.
	 */
	private void initView() {
		if (waitingView == null) {
			waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		}
		llTabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
		scrollView = (WeiboDetailScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnScrollingListener(this);
		scrollView.setOnScrolledToBottomListener(this);

		// The inline row and the sticky row reuse the same child ids, so each tab is looked up
		// under its own parent container to get both copies.
		tvTranspondTab = (TextView) llTabContainer
				.findViewById(R.id.tv_transpond_tab);
		tvCommentTab = (TextView) llTabContainer.findViewById(R.id.tv_comment_tab);
		tvLikeTab = (TextView) llTabContainer.findViewById(R.id.tv_like_tab);

		llSticky = (LinearLayout) findViewById(R.id.ll_sticky);
		tvTranspondTabInSticky = (TextView) llSticky
				.findViewById(R.id.tv_transpond_tab);
		tvCommentTabInSticky = (TextView) llSticky.findViewById(R.id.tv_comment_tab);
		tvLikeTabInSticky = (TextView) llSticky.findViewById(R.id.tv_like_tab);

		llTranspondContent = (LinearLayout) findViewById(R.id.ll_transpond);
		llCommentContent = (LinearLayout) findViewById(R.id.ll_comment);
		llLikeContent = (LinearLayout) findViewById(R.id.ll_like);

		lvTranspond = (TranspondWeiboListView) findViewById(R.id.lv_transpond);
		lvTranspond.setWeibo(weibo);

		lvComment = (WeiboCommentListView) findViewById(R.id.lv_comment);
		lvComment.setWeibo(weibo);
		// Only failure code "00022" is handled: the weibo is flagged deleted, broadcast as an
		// updated weibo so other screens see the flag, and this screen closes. Any other code is
		// ignored here.
		lvComment.setRefreshFailueListener(new XXListView.onRefreshFailueListener() {
			@Override
			public void onRefreshFailue(BizFailure failure) {
				String code = failure.getCode();
				if("00022".equals(code)) {
					weibo.setDel(true);
					Intent intent = new Intent("edumobileteacher.action.updated.one.weibo");
					intent.putExtra("model", weibo);
					sendBroadcast(intent);
					
					finishWithAnim();
				}
			}
		});

		lvLike = (WeiboLikedUserListView) findViewById(R.id.lv_like);
		lvLike.setWeibo(weibo);
		
		tvActionLike = (TextView) findViewById(R.id.tv_action_like);
		
		transpondAdapter = new TranspondWeiboAdapter(transpondWeiboList, this);
		transpondAdapter.setWeibo(weibo);
		commentAdapter = new WeiboCommentAdapter(commentList, this);
		commentAdapter.setWeibo(weibo);
		// The comment adapter calls back into onActionCountChanged, which lowers the comment
		// count.
		commentAdapter.setWeiboActionCountChangedListener(this);
		likeAdapter = new WeiboLikedUserAdapter(likeUserList, this);
		likeAdapter.setWeibo(weibo);
		
		// The like tab and like button are only ever made visible here; otherwise they keep
		// whatever visibility the layout gives them.
		if (showLike != null && showLike.equals("1")) {
			
			tvLikeTab.setVisibility(View.VISIBLE);
			tvActionLike.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the header and body from the weibo, chooses which attachment and forward modules are
	 * visible, and attaches the action and tab click listeners.
	 */
	private void init() {
		ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		ImageHolder.setAvatar(ivAvatar, weibo.getUserface());
		ivAvatar.setOnClickListener(this);
		
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(weibo.getUsername());

		TextView tvTimeAndFrom = (TextView) findViewById(R.id.tv_time_and_frome);
		tvTimeAndFrom.setText(DatetimeUtil.convertDateTime(weibo.getTimestamp())
				+ "  " + weibo.getFromString());

		final TextView tvWeiboContent = (TextView) findViewById(R.id.tv_weibo_content);
		WeiboContentUtil.setWeiboDetailContent(this, weibo, tvWeiboContent, false);
		// The text is read back after setWeiboDetailContent, so the copy dialog gets the rendered
		// plain text.
		final String content = tvWeiboContent.getText().toString();
		if (content != null){
			tvWeiboContent.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					WeiboMoreOperationUtil.copyDialog(WeiboDetailAct.this, content);
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
		}
		
		LinearLayout llVideo = (LinearLayout) findViewById(R.id.ll_video);
		LinearLayout llVideoMp4 = (LinearLayout) findViewById(R.id.ll_videoMp4);
		Button btnShowDetail = (Button) findViewById(R.id.btn_show_detail);
		final SharedSource ss = weibo.getSharedSource();
		// The show-detail button is hidden only for a common weibo with no shared source.
		// Otherwise, a Sina URL opens it in WebAct; without one, the shared source's id and type
		// are used, falling back to the weibo's own relevancy and type.
		if (weibo.isCommonWeibo() && ss == null) {
			btnShowDetail.setVisibility(View.GONE);
		} else {
			btnShowDetail.setVisibility(View.VISIBLE);
			if (weibo.getSinaWeiboUrl() != null) {
				btnShowDetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(WeiboDetailAct.this, WebAct.class);
						i.putExtra("url", weibo.getSinaWeiboUrl());
						ActivityUtil.startActivity(WeiboDetailAct.this, i);
					}
				});
			} else {
				btnShowDetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ss != null) {
							showDetail(ss.getSourceId(), ss.getSourceType());
						} else {
							showDetail(weibo.getRevelancy(), weibo.getRelType());
						}
					}
				});
			}
		}
		
		BetterHorizontalScrollView hsAttachPicModule = (BetterHorizontalScrollView) findViewById(R.id.hs_attach_pic_module);
		// The post's own pictures and files are shown only when it is not a forward and its
		// forwarded post is not flagged deleted; a forward shows its attachments inside the
		// forward module instead.
		if (weibo.getTranspond() == null && !weibo.isTransWbHasDel() && weibo.getAttachPics().size() > 0) {
			hsAttachPicModule.setVisibility(View.VISIBLE);
			setAttachPicView(hsAttachPicModule, weibo.getAttachPics());
		} else {
			hsAttachPicModule.setVisibility(View.GONE);
		}

		LinearLayout llAttachFileModule = (LinearLayout) findViewById(R.id.ll_attach_file_module);
		if (weibo.getTranspond() == null && !weibo.isTransWbHasDel() && weibo.getAttacheFiles().size() > 0) {
			llAttachFileModule.setVisibility(View.VISIBLE);
			setAttachFileView(llAttachFileModule, weibo.getAttacheFiles());
		} else {
			llAttachFileModule.setVisibility(View.GONE);
		}
		
		LinearLayout llTranspondWeiboModule = (LinearLayout) findViewById(R.id.ll_trans_weibo_module);
		if (weibo.getTranspond() != null) {
			llTranspondWeiboModule.setVisibility(View.VISIBLE);
			setTranspondWeibo(weibo.getTranspond(), llTranspondWeiboModule);
		} else {
			llTranspondWeiboModule.setVisibility(View.GONE);
		}
		
		TextView tvTransWbDelPromptView = (TextView) findViewById(R.id.tv_trans_wb_has_deleted_prompt);
		if (weibo.isTransWbHasDel()) {
			tvTransWbDelPromptView.setVisibility(View.VISIBLE);
		} else {
			tvTransWbDelPromptView.setVisibility(View.GONE);
		}
		
		TextView tvActionTranspond = (TextView) findViewById(R.id.tv_action_transpond);
		tvActionTranspond.setOnClickListener(this);
		TextView tvActionComment = (TextView) findViewById(R.id.tv_action_comment);
		tvActionComment.setOnClickListener(this);
		tvActionLike.setOnClickListener(this);
		// The like button's selected state mirrors hasLike, and changeLikeStatus keeps it in step.
		tvActionLike.setSelected(weibo.hasLike());
		
		updateWeiboActionCountViews();
		
		tvTranspondTab.setOnClickListener(this);
		tvTranspondTabInSticky.setOnClickListener(this);
		
		tvCommentTab.setOnClickListener(this);
		tvCommentTabInSticky.setOnClickListener(this);
		
		tvLikeTab.setOnClickListener(this);
		tvLikeTabInSticky.setOnClickListener(this);
		
		ArrayList<WeiboVideo> videos = weibo.getVideos();
		if (videos != null && videos.size() > 0) {
			llVideo.setVisibility(View.VISIBLE);
			setAttachVideoView(llVideo, videos);
		} else {
			llVideo.setVisibility(View.GONE);
		}
		
		ArrayList<Video> videoMp4s = weibo.getVideoMp4s();
		if (videoMp4s != null && videoMp4s.size() > 0) {
			llVideoMp4.setVisibility(View.VISIBLE);
			setAttachVideoMp4View(llVideoMp4, videoMp4s);
		} else {
			llVideoMp4.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears the container so repeated calls do not pile up icons, then adds one fixed icon per
	 * video; tapping it opens ShowVideoAct with the storage base URL joined to the video's path.
	 */
	private void setAttachVideoMp4View(LinearLayout videoModule, ArrayList<Video> videos) {
		videoModule.removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
			ImageView imageView = new ImageView(WeiboDetailAct.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			final Video video = videos.get(i);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(WeiboDetailAct.this, ShowVideoAct.class);
					intent.putExtra("url", AppConfig.SERVER_STORAGE_UPLOAD_URL + video.getPath());
					startActivity(intent);
				}
			});
			imageView.setImageResource(R.drawable.msg_group2_icon_notification);
			imageView.setPadding(10, 10, 0, 10);
			videoModule.addView(imageView);
		}
	}

	/**
	 * Each WeiboVideo is played as audio: it becomes an animated icon carrying a ZYAudio built
	 * from the clip's name and full storage URL, stored under TAG_AUDIO_OBJECT for
	 * onAudioClicklistener.
	 */
	private void setAttachVideoView(LinearLayout videoModule, ArrayList<WeiboVideo> videos) {
		videoModule.removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
			AudioPlayingWeiboImageView imageView = new AudioPlayingWeiboImageView(WeiboDetailAct.this, null);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.init(AudioPlayingImageView.LTR);
			WeiboVideo video = videos.get(i);
			ZYAudio audio = new ZYAudio();
			audio.setFileName(video.getmName());
			audio.setAudioUrl(AppConfig.SERVER_STORAGE_UPLOAD_URL + video.getmUrl());
			audio.setStatus(AudioStatus.PLAYING);
			imageView.setTag(TAG_AUDIO_OBJECT, audio);
			imageView.setOnClickListener(onAudioClicklistener);
			imageView.setPadding(10, 10, 0, 10);
			videoModule.addView(imageView);
		}
	}
	
	/**
	 * Passes the tapped icon's ZYAudio to the shared player; the status callback hides the icon's
	 * animation on IDLE, shows it on PLAYING, and leaves it unchanged on LOADING.
	 */
	private OnClickListener onAudioClicklistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final ZYAudio audio = (ZYAudio) v.getTag(TAG_AUDIO_OBJECT);
			final AudioPlayingWeiboImageView ivPlaying = (AudioPlayingWeiboImageView) v;

			ZYAudioPlayer.getInstance().manageAudio(audio,
					new ZYAudioPlayer.OnAudioStatusChangeListener() {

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
	
	
	/**
	 * Tapping the current tab again scrolls back to the inline tab row when the sticky copy is
	 * showing, then reloads. Tapping another tab deselects both copies of the old tab, hides its
	 * content, and selects the new one. For example, the first call with the comment id skips the
	 * deselect step, because the saved id is still 0.
	 */
	private void switchView(int clickedViewId) {
		if (curSelectedTabViewId != 0) {
			if (curSelectedTabViewId == clickedViewId) { // no need to switch
				if (llSticky.getVisibility() == View.VISIBLE) {
					// ScrollView.requestChildFocus scrolls so the inline tab container comes into
					// view.
					scrollView.requestChildFocus(scrollView.getChildAt(0), llTabContainer);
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
		case R.id.tv_transpond_tab:
			curSelectedTabView = tvTranspondTab;
			curSelectedTabViewInSticky = tvTranspondTabInSticky;
			curDisplayedContentView = llTranspondContent;
			curDisplayedListView = lvTranspond;
			curAdapter = transpondAdapter;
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
		// An adapter is attached only the first time its list is shown, so later switches keep the
		// existing list view and adapter.
		if (curDisplayedListView.getAdapter() == null) {
			curDisplayedListView.setAdapter(curAdapter);
		}

		// Every switch reloads the newest page of the chosen tab.
		curDisplayedListView.refreshNew();
	}
	
	/**
	 * Handles app broadcasts for this weibo: an updated weibo replaces the held copy when equals
	 * matches, and comment or forward results are added at the top, replaced in place or removed,
	 * but only when the broadcast's operated id equals this weibo's id.
	 */
	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		String action = intent.getAction();
		// While a weibo is still loading by id, the views and lists are not built yet.
		if (weibo == null || commentAdapter == null) {
			return;
		}
		if (action.equals("edumobileteacher.action.updated.one.weibo")) {
			Weibo tempWeibo = intent.getParcelableExtra("model");
			if (weibo.equals(tempWeibo)) {
				weibo = tempWeibo;
				updateWeiboActionCountViews();
			}
		} else if (action.equals("edumobileteacher.action.add.ctresult")) {
			// A missing id extra gives -1, which does not match a loaded weibo's id.
			int weiboId = intent.getIntExtra("operated_weibo_id", -1);
			if (weibo.getWeiboId() == weiboId) {
				Weibo transWeibo = intent.getParcelableExtra("weibo");
				Comment comment = intent.getParcelableExtra("comment");
				if (transWeibo != null) {
					transpondWeiboList.add(0, transWeibo);
					transpondAdapter.notifyDataSetChanged();
				}
				if (comment != null) {
					commentList.add(0, comment);
					commentAdapter.notifyDataSetChanged();
				}
			}
		} else if (action.equals("edumobileteacher.action.update.ctresult")) {
			int weiboId = intent.getIntExtra("operated_weibo_id", -1);
			if (weibo.getWeiboId() == weiboId) {
				Weibo transWeibo = intent.getParcelableExtra("weibo");
				Comment comment = intent.getParcelableExtra("comment");
				if (transWeibo != null) {
					// indexOf and remove rely on the models' equals; an item not already in the
					// list is left out rather than added.
					int index = transpondWeiboList.indexOf(transWeibo);
					if (index != -1) {
						transpondWeiboList.set(index, transWeibo);
						transpondAdapter.notifyDataSetChanged();
					}
				}
				if (comment != null) {
					int index = commentList.indexOf(comment);
					if (index != -1) {
						commentList.set(index, comment);
						commentAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if (action.equals("edumobileteacher.action.remove.ctresult")) {
			int weiboId = intent.getIntExtra("operated_weibo_id", -1);
			if (weibo.getWeiboId() == weiboId) {
				Weibo transWeibo = intent.getParcelableExtra("weibo");
				Comment comment = intent.getParcelableExtra("comment");
				if (transWeibo != null) {
					transpondWeiboList.remove(transWeibo);
					transpondAdapter.notifyDataSetChanged();
				}
				if (comment != null) {
					commentList.remove(comment);
					commentAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * One dispatcher for every view registered with this activity. Both copies of each tab share
	 * an id, so a tap on either copy reaches switchView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_transpond_tab:
		case R.id.tv_comment_tab:
		case R.id.tv_like_tab:
			switchView(v.getId());
			break;
			
		case R.id.btn_back:
			finishWithAnim();
			break;
			
		case R.id.btn_more:
			// The dialog reports the changed weibo; when it comes back deleted, this activity
			// flags its own copy so onPreFinish returns the flag, and then closes.
			WeiboMoreOperationUtil.onWeiboChangedListener listener = new WeiboMoreOperationUtil.onWeiboChangedListener() {
				@Override
				public void onWeiboChanged(Weibo weibo) {
					if (weibo.isDel()) {
						WeiboDetailAct.this.weibo.setDel(true);
						finishWithAnim();
					}
				}
			};
			WeiboMoreOperationUtil.showMoreOperationDialog(WeiboDetailAct.this, getWaitingView(), weibo, listener, groupId);
			break;
		case R.id.tv_action_transpond:
			Intent i1 = new Intent(this, CreateWeiboAct.class);
			i1.putExtra(AppConfig.ActionCode.ACTION_KEY, 51);
			i1.putExtra("data", weibo);
			// Request codes 10 and 11 are matched in onActivityResult to apply the counts returned
			// by CreateWeiboAct.
			ActivityUtil.startActivityForResult(this, i1, 10);
			break;
		case R.id.tv_action_like:
			changeLikeStatus();
			break;
		case R.id.iv_avatar:
			CommonOperation.showUserInfo(weibo.getUid(), weibo.getUsername(), WeiboDetailAct.this);
			break;
		case R.id.tv_action_comment:
			Intent i2 = new Intent(this, CreateWeiboAct.class);
			i2.putExtra(AppConfig.ActionCode.ACTION_KEY, 52);
			i2.putExtra("data", weibo);
			ActivityUtil.startActivityForResult(this, i2, 11);
			break;
		}
	}
	
	/**
	 * Puts the related id under "id" and opens the detail screen chosen by relType; supply and
	 * demand both open SupplyDemandDetailAct, differing only by the "from" value. Any other type
	 * starts nothing.
	 */
	private void showDetail(int relevancy, int relType){
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("id", relevancy);
		switch (relType) {
		case 13: // 13 政策通知
			intent.setClass(WeiboDetailAct.this, PolicyDetailAct.class);
			intent.putExtras(b);
			ActivityUtil.startActivity(WeiboDetailAct.this, intent);
			break;
		case 12: // 12 招生会预告
			intent.setClass(WeiboDetailAct.this, ActivityDetailAct.class);
			intent.putExtras(b);
			ActivityUtil.startActivity(WeiboDetailAct.this, intent);
			break;
		case 10: // 10 园所信息--供应
			intent.setClass(WeiboDetailAct.this, SupplyDemandDetailAct.class);
			b.putInt("from", SupplyDemandType.SUPPLY.getVal());
			intent.putExtras(b);
			ActivityUtil.startActivity(WeiboDetailAct.this, intent);
			break;
		case 11: // 11 资源中心--需求
			intent.setClass(WeiboDetailAct.this, SupplyDemandDetailAct.class);
			b.putInt("from", SupplyDemandType.DEMAND.getVal());
			intent.putExtras(b);
			ActivityUtil.startActivity(WeiboDetailAct.this, intent);
			break;
		case 9: // 9 招聘信息
			intent.setClass(WeiboDetailAct.this, RecruitmentDetailAct.class);
			intent.putExtras(b);
			ActivityUtil.startActivity(WeiboDetailAct.this, intent);
			break;
		}
	}
	
	/**
	 * Each thumbnail is tagged with its position, so a tap opens ImageAct at that index with the
	 * whole list. The first image has no left margin and the rest have 10, so three pictures get
	 * margins 0, 10 and 10, which puts space only between them.
	 */
	private void setAttachPicView(View attachPicModule, final ArrayList<AttachPic> pics) {
		LinearLayout llImageContainer = (LinearLayout) attachPicModule
				.findViewById(R.id.ll_attach_pic_cotainer);
		llImageContainer.removeAllViews();
		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageLp.setMargins(10, 0, 0, 0);
		LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		firstImageLp.setMargins(0, 0, 0, 0);
		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.setTag(i);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(WeiboDetailAct.this, ImageAct.class);
					i.putExtra("index", (Integer) v.getTag());
					i.putParcelableArrayListExtra("pics", pics);
					ActivityUtil.startActivity(WeiboDetailAct.this, i);
				}
			});
			// The placeholder shows until ImageHolder loads the thumbnail over it.
			imageView.setImageResource(R.drawable.default_attach_image);
			if (i == 0) {// process first image special
				llImageContainer.addView(imageView, firstImageLp);
			} else {
				llImageContainer.addView(imageView, imageLp);
			}

			ImageHolder.setThumbImage(imageView, pics.get(i).getThumbUrl());
		}
	}

	/**
	 * Inflates one text row per file; a tap downloads it, using the two-argument download form
	 * unless the weibo's company id is 1, which uses the overload with a leading false.
	 */
	private void setAttachFileView(LinearLayout llAttachFileModule, final List<AttachFile> fileList) {
		for (final AttachFile attachFile : fileList) {
			TextView tvAttachFileItem = (TextView) View.inflate(WeiboDetailAct.this,
					R.layout.attach_file_item, null);
			tvAttachFileItem.setText(attachFile.getName());
			tvAttachFileItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (weibo.getCompanyId() == 1) {
						NetworkFileUtil.download(false, WeiboDetailAct.this, attachFile);
					} else {
						NetworkFileUtil.download(WeiboDetailAct.this, attachFile);
					}
					
				}
			});
			llAttachFileModule.addView(tvAttachFileItem);
		}
	}
	
	/**
	 * Fills the forward module. Taps on its text, pictures or background open a new detail screen
	 * with the forwarded weibo passed as the "weibo" extra, so that screen builds at once without
	 * a fetch.
	 */
	private void setTranspondWeibo(final Weibo transWeibo, LinearLayout llTransWeibo) {
		OnClickListener lis = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that a clickable word span has already handled does not also open the
				// forwarded post.
				if (MyClickableSpan.isWordClicked){
					return;
				}
				Intent i = new Intent(WeiboDetailAct.this, WeiboDetailAct.class);
				i.putExtra("weibo", transWeibo);
				ActivityUtil.startActivity(WeiboDetailAct.this, i);
			}
		};
		
		TextView tvContent = (TextView) llTransWeibo.findViewById(R.id.tv_trans_weibo_content);
		BetterHorizontalScrollView hsPics = (BetterHorizontalScrollView) llTransWeibo.findViewById(R.id.hs_trans_attach_pic_module);

		// Looked up from the whole activity rather than the forward module.
		LinearLayout llTransAttachFileModule = (LinearLayout) findViewById(R.id.ll_trans_attach_file_module);
		
		tvContent.setText(transWeibo.getContent());
		// setWeiboDetailContent renders over the plain text set just before it.
		WeiboContentUtil.setWeiboDetailContent(this, transWeibo, tvContent, true);
		tvContent.setOnClickListener(lis);

		
		Button btnShowDetail = (Button) findViewById(R.id.btn_trans_show_detail);
		final SharedSource ss = transWeibo.getSharedSource();
		// Same show-detail rule as for the main post, applied to the forwarded weibo.
		if (transWeibo.isCommonWeibo() && ss == null) {
			btnShowDetail.setVisibility(View.GONE);
		} else {
			btnShowDetail.setVisibility(View.VISIBLE);
			if (transWeibo.getSinaWeiboUrl() != null) {
				btnShowDetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(WeiboDetailAct.this, WebAct.class);
						i.putExtra("url", transWeibo.getSinaWeiboUrl());
						ActivityUtil.startActivity(WeiboDetailAct.this, i);
					}
				});
			} else {
				btnShowDetail.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ss != null) {
							showDetail(ss.getSourceId(), ss.getSourceType());
						} else {
							showDetail(transWeibo.getRevelancy(), transWeibo.getRelType());
						}
					}
				});
			}
		}
		
		if (transWeibo.getAttachPics().size() > 0) {
			hsPics.setVisibility(View.VISIBLE);
			setAttachPicView(hsPics, transWeibo.getAttachPics());
			hsPics.setOnClickListener(lis);
		} else {
			hsPics.setVisibility(View.GONE);
		}
		
		if (transWeibo.getAttacheFiles().size() > 0) {
			llTransAttachFileModule.setVisibility(View.VISIBLE);
			setAttachFileView(llTransAttachFileModule, transWeibo.getAttacheFiles());
		} else {
			llTransAttachFileModule.setVisibility(View.GONE);
		}
		
		llTransWeibo.setOnClickListener(lis);
	}
	
	/**
	 * Flips the like state and count at once, saves and shows the result, then sends the request
	 * for the opposite of the old state. For example, with 5 likes and no like, the count becomes
	 * 6 and likeWeibo is sent; on failure it returns to not liked, and 6 + (-1) gives 5 again.
	 */
	private void changeLikeStatus() {
		// The state before the tap decides both which request is sent and what the rollback
		// restores.
		final boolean tag = weibo.hasLike();
		if (weibo.hasLike()) {
			weibo.setHasLike(false);
			weibo.setLikes(weibo.getLikes() - 1);
		} else {
			weibo.setHasLike(true);
			weibo.setLikes(weibo.getLikes() + 1);
		}
		// The local row is written before the request. onExecuteSucceeded only reloads the like
		// list; a failed request puts the like back.
		SqlHelperFunction.updateOneWeibo(categoryId, weibo, WeiboDetailAct.this);
		tvActionLike.setSelected(weibo.hasLike());
		tvActionLike.setText(getString(R.string.like_with_space) + "(" + weibo.getLikes() + ")");
		updateWeiboActionCountViews();

		likeTask = new BizDataAsyncTask<Void>() {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				if (tag) {
					WeiboBiz.unlikeWeibo(weibo.getWeiboId());
				} else {
					WeiboBiz.likeWeibo(weibo.getWeiboId());
				}
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				// The like list reloads only while its tab is showing; otherwise the next
				// switchView reloads it.
				if (curSelectedTabViewId == R.id.tv_like_tab) {
					lvLike.refreshNew();
				}
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				// A refused request or a network failure puts back the like from before the tap.
				if (!succeeded) {
					weibo.setHasLike(tag);
					weibo.setLikes(weibo.getLikes() + (tag ? 1 : -1));
					SqlHelperFunction.updateOneWeibo(categoryId, weibo, WeiboDetailAct.this);
					tvActionLike.setSelected(tag);
					tvActionLike.setText(getString(R.string.like_with_space) + "(" + weibo.getLikes() + ")");
					updateWeiboActionCountViews();
				}
			}
		};
		likeTask.execute();
	}
	
	/**
	 * A returned weibo supplies the new forward and comment counts, which are saved locally and
	 * shown on the tabs. The comment result also puts the new comment at the top of the list.
	 * Results with other codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 10:
			if (resultCode == 30) {
				Weibo changedWeibo = data.getParcelableExtra("weibo");
				weibo.setTranspondCount(changedWeibo.getTranspondCount());
				weibo.setComment(changedWeibo.getComment());
				SqlHelperFunction.updateOneWeibo(categoryId, weibo,
						getApplicationContext());
				updateWeiboActionCountViews();
			}
			break;
		case 11:
			if (resultCode == 31) {
				Weibo changedWeibo = data.getParcelableExtra("weibo");
				weibo.setTranspondCount(changedWeibo.getTranspondCount());
				weibo.setComment(changedWeibo.getComment());
				SqlHelperFunction.updateOneWeibo(categoryId, weibo,
						getApplicationContext());
				
				Comment comment = data.getParcelableExtra("comment");
				commentList.add(0, comment);
				commentAdapter.notifyDataSetChanged();
				updateWeiboActionCountViews();
			}
			break;
		}
	}
	
	@Override
	protected void onPreFinish() {
		super.onPreFinish();
		// When the weibo never loaded, no result is set.
		if (weibo != null) {
			Intent i = new Intent();
			i.putExtra("weibo", weibo);
			setResult(RESULT_OK, i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Writes each count into both copies of its tab, for example "3 " followed by the forward
	 * label, so the inline and sticky rows always match. It needs the views from initView.
	 */
	private void updateWeiboActionCountViews() {
		String transpondTabStr = weibo.getTranspondCount() + " " + getString(R.string.foward);
		tvTranspondTab.setText(transpondTabStr);
		tvTranspondTabInSticky.setText(transpondTabStr);
		String commentTabStr = weibo.getComment() + " " + getString(R.string.comment);
		tvCommentTab.setText(commentTabStr);
		tvCommentTabInSticky.setText(commentTabStr);
		String likeTabStr = weibo.getLikes() + " " + getString(R.string.like);
		tvLikeTab.setText(likeTabStr);
		tvLikeTabInSticky.setText(likeTabStr);
	}
	
	/**
	 * Shows the sticky tab row once the inline row reaches the scroll view's top. For example,
	 * with a stored top of 200, the row at y 350 keeps it hidden, and the row at y 190 shows it.
	 */
	@Override
	public void onScrolling(int l, int t, int oldl, int oldt) {
		llTabContainer.getLocationOnScreen(tabLocation);
		if (tabLocation[1] <= stickyTabHeaderIndex) {
			llSticky.setVisibility(View.VISIBLE);
		} else {
			llSticky.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Loads the next page for the visible tab; before any tab is shown there is nothing to load,
	 * and exceptions are printed and swallowed.
	 */
	@Override
	public void onScrolledToBottom() {
		try {
			if (curDisplayedListView != null) {
				curDisplayedListView.refreshFooter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lowers the comment count by one, clamped at zero (4 gives 3, 0 stays 0), saves it under the
	 * category id current at that moment, and refreshes the tab labels.
	 */
	@Override
	public void onActionCountChanged() {
		int commentCount = weibo.getComment();
		commentCount = commentCount - 1;
		if(commentCount < 0){
			commentCount = 0;
		}
		weibo.setComment(commentCount);
		int categoryId = AppLocalCache.getCurrentCategoryId();
		SqlHelperFunction.updateOneWeibo(categoryId, weibo, getApplicationContext());
		updateWeiboActionCountViews();
	}

	/**
	 * Left empty: this screen does nothing on these delete callbacks.
	 */
	@Override
	public void onDeleteSuccessReadDy(ReadDynamic readDynamic) {

	}

	@Override
	public void onDeleteSuccessGrowUpDy(CareDynamicInfo careDynamicInfo) {
		
	}
}
