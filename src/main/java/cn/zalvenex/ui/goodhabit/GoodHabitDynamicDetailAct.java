/*
 * Shows one habit dynamic passed in the launching intent: author, habit name with its insisted
 * days, time and source, text and attached thumbnails, plus a comments tab and a likes tab that
 * each have their own list view and adapter. Every tab label exists twice, once in the scrolling
 * content and once in a sticky header that appears when the inner tab row scrolls up to the scroll
 * view's top, and both copies are always written together. A like is applied to the model at once
 * and reverted if the background call fails. Changes to counts or likes set a flag, so finishing
 * broadcasts the updated dynamic to listing screens.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.widget.BetterHorizontalScrollView;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.ui.home.action.WeiboActionContentAdapter;
import cn.zalvenex.ui.home.action.WeiboCommentAdapter;
import cn.zalvenex.ui.home.action.WeiboDetailScrollView;
import cn.zalvenex.ui.home.action.WeiboLikedUserAdapter;
import cn.zalvenex.ui.home.action.XXListView;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodHabitDynamicDetailAct extends BaseReceiverAct implements
		View.OnClickListener, WeiboDetailScrollView.OnScrollingListener,
		WeiboDetailScrollView.onScrolledToBottomListener,
		WeiboActionContentAdapter.WeiboActionCountChangedListener {
	/**
	 * Model shown on screen. Like toggles, new comments, comment deletions and the refresh
	 * broadcast all change it, and it is the object sent out when the screen finishes.
	 */
	private HabitDynamic habitDynamic;
	/**
	 * Buffer reused on every scroll callback for the tab row's screen coordinates.
	 */
	private int[] tabLocation = new int[2];
	private WeiboDetailScrollView scrollView;
	private LinearLayout llSticky;
	private LinearLayout llTabContainer;
	private TextView tvTranspondTabInSticky;
	private TextView tvCommentTab;
	private TextView tvCommentTabInSticky;
	private TextView tvLikeTab;
	private TextView tvLikeTabInSticky;
	private LinearLayout llCommentContent;
	private LinearLayout llLikeContent;
	private GoodHabitDynamicCommentListView lvComment;
	private GoodHabitDynamicLikedUserListView lvLike;
	private TextView tvActionLike;
	private WeiboCommentAdapter commentAdapter;
	private WeiboLikedUserAdapter likeAdapter;
	private BizDataAsyncTask<Void> likeTask;
	private List<BaseModel> commentList = new ArrayList<BaseModel>(); // 评论数据
	private List<BaseModel> likeUserList = new ArrayList<BaseModel>(); // 点赞数据
	/**
	 * Screen y of the scroll view's top, taken once after the first layout; the sticky header
	 * shows once the tab row's y reaches this value.
	 */
	private int stickyTabHeaderIndex;
	private BaseAdapter curAdapter; // 当前adapter
	/**
	 * Zero until the first switchView call, which is how switchView tells the initial selection
	 * apart from a user tap.
	 */
	private int curSelectedTabViewId; // 当前選中的微博tab ViewId
	private TextView curSelectedTabView; // 當前選中的view
	private TextView curSelectedTabViewInSticky;
	private LinearLayout curDisplayedContentView; // 當前顯示content
	private XXListView curDisplayedListView; // 當前顯示ListView

	/**
	 * Null until something changes. True means onPreFinish must broadcast the updated dynamic; it
	 * is boxed, so that check tests for null before unboxing.
	 */
	private Boolean ifSendBor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.habit_dynamic_detail_act);
		Intent i = getIntent();
		// 廣播
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		// Lets another screen push a newer copy of the dynamic, which onFeedback swaps in.
		filter.addAction("edumobileteacher.action.refresh.dynamicdetail");
		registerReceiver(receiver, filter);
		// Without the dynamic extra there is nothing to show, so the screen closes at once.
		if (i.hasExtra("habitDynamic")) {
			this.habitDynamic = i.getParcelableExtra("habitDynamic");
			// initView must run before init, because init uses tvActionLike and the tab views that
			// initView looks up.
			initView();
			init();

			findViewById(R.id.btn_back).setOnClickListener(this);
			// 布局完成后记录sticky的位置
			scrollView.post(new Runnable() {

				@Override
				public void run() {
					// Runs after layout, so getLocationOnScreen returns real coordinates.
					// Selecting the comment tab here is the first switchView call, made while
					// curSelectedTabViewId is still zero.
					int[] l = new int[2];
					scrollView.getLocationOnScreen(l);
					stickyTabHeaderIndex = l[1];
					// 默認選中評論
					switchView(R.id.tv_comment_tab);
				}
			});
		} else {
			finishWithAnim();
		}
	}

	/**
	 * 初始化组件
	 * 
	 */
	private void initView() {

		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		llTabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
		scrollView = (WeiboDetailScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnScrollingListener(this);
		scrollView.setOnScrolledToBottomListener(this);

		// The same ids exist in both llTabContainer and llSticky, so each lookup is scoped to its
		// container to get the two separate copies.
		tvCommentTab = (TextView) llTabContainer
				.findViewById(R.id.tv_comment_tab);

		tvLikeTab = (TextView) llTabContainer.findViewById(R.id.tv_like_tab);

		llSticky = (LinearLayout) findViewById(R.id.ll_sticky);

		tvTranspondTabInSticky = (TextView) llSticky
				.findViewById(R.id.tv_transpond_tab);
		tvCommentTabInSticky = (TextView) llSticky
				.findViewById(R.id.tv_comment_tab);
		tvLikeTabInSticky = (TextView) llSticky.findViewById(R.id.tv_like_tab);

		llCommentContent = (LinearLayout) findViewById(R.id.ll_comment);
		llLikeContent = (LinearLayout) findViewById(R.id.ll_like);

		lvComment = (GoodHabitDynamicCommentListView) findViewById(R.id.lv_comment);
		lvComment.setHabitDynamic(habitDynamic);
		// Produces for example "12 " followed by the comment string; updateWeiboActionCountViews
		// later writes the same text to both tab copies.
		String commentTabStr = new StringBuilder().append(
				habitDynamic.getCommont_count()).append(" ").append(
				getString(R.string.comment)).toString();
		tvCommentTab.setText(commentTabStr);
		lvComment
				.setRefreshFailueListener(new XXListView.onRefreshFailueListener() {
					@Override
					public void onRefreshFailue(BizFailure failure) {
						// A refresh failure with this code closes the screen; other failure codes
						// leave it open.
						if ("00022".equals(failure.getCode())) {
							finishWithAnim();
						}
					}
				});

		lvLike = (GoodHabitDynamicLikedUserListView) findViewById(R.id.lv_like);
		lvLike.setHabitDynamic(habitDynamic);
		tvActionLike = (TextView) findViewById(R.id.tv_action_like);

		// Both adapters wrap this activity's own lists, so inserting into commentList and
		// notifying in onActivityResult changes what the comment list shows. The adapters are
		// attached to their list views later, in switchView.
		commentAdapter = new WeiboCommentAdapter(commentList, this);
		commentAdapter.setHabitDynamic(habitDynamic);
		commentAdapter.setWeiboActionCountChangedListener(this);

		likeAdapter = new WeiboLikedUserAdapter(likeUserList, this);
		likeAdapter.setHabitDynamic(habitDynamic);
	}

	/**
	 * 加载数据
	 * 
	 */
	private void init() {

		ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		ImageHolder.setAvatar(ivAvatar, habitDynamic.getFace());
		ivAvatar.setOnClickListener(this);

		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(habitDynamic.getUsername());
		TextView tvHabitName = (TextView) findViewById(R.id.tv_habit_name);
		// Habit line rendered as HTML. For example, habit "Reading" with 30 days gives 坚持
		// #Reading#, then two non-breaking spaces and "30天" in blue.
		String days = "<font color='#0099ff'>&nbsp;&nbsp;" + habitDynamic.getInsistDays() + "天</font>";
		tvHabitName.setText(Html.fromHtml("坚持 #" + habitDynamic.getHabitName()+ "#"+ days));

		TextView tvTimeAndFrom = (TextView) findViewById(R.id.tv_time_and_frome);
		tvTimeAndFrom.setText(new StringBuilder().append(
				DatetimeUtil.convertDateTime(habitDynamic.getCreateTime()))
				.append(" ").append(habitDynamic.getFromString()).toString());

		TextView tvWeiboContent = (TextView) findViewById(R.id.tv_weibo_content);
		tvWeiboContent.setText(habitDynamic.getContent());
		tvWeiboContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				WeiboMoreOperationUtil.copyDialog(
						GoodHabitDynamicDetailAct.this, habitDynamic
								.getContent());
				return false;
			}
		});

		Button btnShowDetail = (Button) findViewById(R.id.btn_show_detail);
		btnShowDetail.setVisibility(View.GONE);

		BetterHorizontalScrollView hsAttachPicModule = (BetterHorizontalScrollView) findViewById(R.id.hs_attach_pic_module);
		// The thumbnail strip is hidden when there are no pictures; getAttachPics must not return
		// null, since size() is called on it directly.
		if (habitDynamic.getAttachPics().size() > 0) {
			hsAttachPicModule.setVisibility(View.VISIBLE);
			setAttachPicView(hsAttachPicModule, habitDynamic.getAttachPics());
		} else {
			hsAttachPicModule.setVisibility(View.GONE);
		}
		TextView tvActionTranspond = (TextView) findViewById(R.id.tv_action_transpond);
		tvActionTranspond.setOnClickListener(this);
		TextView tvActionComment = (TextView) findViewById(R.id.tv_action_comment);
		tvActionComment.setOnClickListener(this);
		tvActionLike.setOnClickListener(this);
		tvActionLike.setSelected(habitDynamic.isHasLike());

		updateWeiboActionCountViews();

		tvTranspondTabInSticky.setOnClickListener(this);
		tvCommentTab.setOnClickListener(this);
		tvCommentTabInSticky.setOnClickListener(this);
		tvLikeTab.setOnClickListener(this);
		tvLikeTabInSticky.setOnClickListener(this);

	}

	private void switchView(int clickedViewId) {
		// Three paths. On the first call (id zero) the tab is simply selected; tapping the already
		// selected tab resets paging and reloads; tapping another tab first deselects both copies
		// of the old tab and hides its content.
		if (curSelectedTabViewId != 0) { // 初始化的時候不執行
			if (curSelectedTabViewId == clickedViewId) {
				// 刷新，并把list滑倒顶部。
				if (llSticky.getVisibility() == View.VISIBLE) {
					// When the sticky header is showing, the inner tab row is scrolled back into
					// view so the reloaded list is seen from its top.
					scrollView.requestChildFocus(scrollView.getChildAt(0),
							llTabContainer);
				}
				if (curDisplayedListView == lvComment) {
					// Both paging ids are cleared before refreshNew, so the reload starts over
					// instead of continuing from the last page.
					lvComment.setSince_id(0);
					lvComment.setMax_id(0);
					curDisplayedListView = lvComment;
				} else if (curDisplayedListView == lvLike) {
					lvLike.setSince_id(0);
					lvLike.setMax_id(0);
					curDisplayedListView = lvLike;
				}
				// 刷新listview的数据。
				curDisplayedListView.refreshNew();
				return;
			} else {
				curSelectedTabView.setSelected(false);
				curSelectedTabViewInSticky.setSelected(false);
				curDisplayedContentView.setVisibility(View.GONE);
			}
		}

		curSelectedTabViewId = clickedViewId;
		switch (curSelectedTabViewId) {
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

		}
		curSelectedTabView.setSelected(true);
		curSelectedTabViewInSticky.setSelected(true);

		curDisplayedContentView.setVisibility(View.VISIBLE);

		// An adapter is set only the first time its tab is shown, so switching back and forth
		// keeps the rows already loaded.
		if (curDisplayedListView.getAdapter() == null) {
			curDisplayedListView.setAdapter(curAdapter);
		}
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		// Replaces the model with the broadcast copy and redraws the counts; the flag makes
		// closing pass the new copy on.
		if (intent.getAction().equals(
				"edumobileteacher.action.refresh.dynamicdetail")) {
			this.habitDynamic = (HabitDynamic) intent
					.getParcelableExtra("habitDynamic");
			updateWeiboActionCountViews();
			ifSendBor = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_action_comment:

			Intent gotoWriteComment = new Intent(this, CreateWeiboAct.class);
			// Request code 103 is matched in onActivityResult, where result code 104 carries the
			// new comment.
			gotoWriteComment.putExtra(AppConfig.ActionCode.ACTION_KEY, 103);
			gotoWriteComment.putExtra("isHabitDynamic", habitDynamic);
			ActivityUtil.startActivityForResult(this, gotoWriteComment, 103);
			break;
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.tv_transpond_tab:
		case R.id.tv_comment_tab:
		case R.id.tv_like_tab:
			switchView(v.getId());
			break;
		case R.id.tv_action_like:
			changeLikeStatus();
			break;

		}
	}

	/**
	 * Rebuilds the strip from scratch. Each picture gets an ImageView with a placeholder, and then
	 * its thumbnail is loaded. The first image has no left margin and each later one has 10px, so
	 * three pictures sit with two 10px gaps.
	 */
	private void setAttachPicView(View attachPicModule,
			final ArrayList<AttachPic> pics) {
		LinearLayout llImageContainer = (LinearLayout) attachPicModule
				.findViewById(R.id.ll_attach_pic_cotainer);
		llImageContainer.removeAllViews();
		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLp.setMargins(10, 0, 0, 0);

		LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		firstImageLp.setMargins(0, 0, 0, 0);

		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			// The tag stores the index, so the click handler opens ImageAct at the tapped picture
			// together with the full list.
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(GoodHabitDynamicDetailAct.this,
							ImageAct.class);
					i.putExtra("index", (Integer) v.getTag());
					i.putParcelableArrayListExtra("pics", pics);
					ActivityUtil.startActivity(GoodHabitDynamicDetailAct.this,
							i);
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

	private void changeLikeStatus() {
		// tag holds the like state before the tap. It chooses between like and unlike in the
		// background, and it is what a failure restores.
		final boolean tag;
		tag = habitDynamic.isHasLike();
		// Optimistic update: for example, liked with 8 likes becomes unliked with 7 before the
		// request is sent.
		if (habitDynamic.isHasLike()) {
			habitDynamic.setHasLike(false);
			habitDynamic.setPraise_count(habitDynamic.getPraise_count() - 1);
		} else {
			habitDynamic.setHasLike(true);
			habitDynamic.setPraise_count(habitDynamic.getPraise_count() + 1);
		}
		updateWeiboActionCountViews();

		likeTask = new BizDataAsyncTask<Void>() {

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				if(tag){
					GoodHabitBiz.UnLikeHabitDynamic(habitDynamic.getId());
				}else{
					GoodHabitBiz.LikeHabitDynamic(habitDynamic.getId());
				}
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {

				// Only when the likes tab is selected is its list reloaded to add or drop the
				// current user.
				if (curSelectedTabViewId == R.id.tv_like_tab) {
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
					habitDynamic.setHasLike(tag);
					// In the example above, the state goes back to liked and the count becomes 7 +
					// 1 = 8.
					habitDynamic.setPraise_count(habitDynamic.getPraise_count() + (tag ? 1 : -1));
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
		case 103:
			// The comment count is copied from the returned dynamic rather than incremented. The
			// new comment is inserted at the top without refetching the list.
			if (resultCode == 104) {
				// 说明发送评论成功
				HabitDynamic tempHabitDynamic = data
						.getParcelableExtra("habitDynamic");
				this.habitDynamic.setCommont_count(tempHabitDynamic
						.getCommont_count());

				Comment comment = data.getParcelableExtra("comment");
				commentList.add(0, comment);
				commentAdapter.notifyDataSetChanged();
				updateWeiboActionCountViews();
				ifSendBor = true;
			}
			break;
		}
	}

	@Override
	protected void onPreFinish() {
		super.onPreFinish();
		// Broadcasts only when something changed; the fragment's onFeedback handles this action by
		// replacing the list item with the same id.
		if (ifSendBor != null && ifSendBor) {
			Intent addSuccess = new Intent();
			addSuccess.setAction("edumobileteacher.action.refresh.habit.dynamic");
			addSuccess.putExtra("habitDynamic", habitDynamic);
			this.sendBroadcast(addSuccess);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Rewrites both copies of each tab label and the like button's state from the current model.
	 * Call it after any change to habitDynamic.
	 */
	private void updateWeiboActionCountViews() {
		String commentTabStr = new StringBuilder().append(
				habitDynamic.getCommont_count()).append(" ").append(
				getString(R.string.comment)).toString();
		tvCommentTab.setText(commentTabStr);
		tvCommentTabInSticky.setText(commentTabStr);

		String likeTabStr = new StringBuilder().append(
				habitDynamic.getPraise_count()).append(" ").append(
				getString(R.string.like)).toString();
		tvLikeTab.setText(likeTabStr);
		tvLikeTabInSticky.setText(likeTabStr);

		tvActionLike.setSelected(habitDynamic.isHasLike());
	}

	/**
	 * 滚动的监听，根据tab的位置显示或隐藏sticky。
	 */
	@Override
	public void onScrolling(int newh, int newv, int oldh, int oldv) {
		llTabContainer.getLocationOnScreen(tabLocation);
		// Example: with stickyTabHeaderIndex at 200, a tab row at y 190 shows the sticky copy and
		// one at y 210 hides it.
		if (tabLocation[1] <= stickyTabHeaderIndex) {
			llSticky.setVisibility(View.VISIBLE);
		} else {
			llSticky.setVisibility(View.GONE);
		}
	}

	/**
	 * 滚动到底的监听
	 */
	@Override
	public void onScrolledToBottom() {
		// Loads the next page into whichever list the current tab shows.
		curDisplayedListView.refreshFooter();
	}

	@Override
	public void onActionCountChanged() {
		// Called by the comment adapter. Each call lowers the count by one, for example 5 becomes
		// 4 on both comment labels, and marks the dynamic as changed; the like label is left as it
		// is.
		habitDynamic.setCommont_count(habitDynamic.getCommont_count() - 1);
		String commentTabStr = new StringBuilder().append(
				habitDynamic.getCommont_count()).append(" ").append(
				getString(R.string.comment)).toString();
		tvCommentTab.setText(commentTabStr);
		tvCommentTabInSticky.setText(commentTabStr);
		ifSendBor = true;
	}

	/**
	 * The interface's other delete callbacks do nothing on this screen.
	 */
	@Override
	public void onDeleteSuccessGrowUpDy(CareDynamicInfo careDynamicInfo) {

	}

	@Override
	public void onDeleteSuccessReadDy(ReadDynamic readDynamic) {

	}

}
