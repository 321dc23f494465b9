/*
 * Shows one read dynamic with its author, text, book, attached pictures and two tabs, one for
 * comments and one for liked users, each with its own list view. The dynamic arrives as a parcel
 * in the starting intent, and a broadcast of the refresh action or a result from the comment
 * screen can replace it or update it. A second copy of the tab row shows at the top while the real
 * row sits at or above the scroll view's top edge, and both rows are kept in step. Any change to
 * the dynamic sets ifSendBor, and onPreFinish then broadcasts the updated dynamic so other screens
 * can refresh.
 */
package cn.zalvenex.ui.read;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.Comment;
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

public class ReadDynamicDetailAct extends BaseReceiverAct implements View.OnClickListener,
		WeiboDetailScrollView.OnScrollingListener, WeiboDetailScrollView.onScrolledToBottomListener {

	private WeiboDetailScrollView scrollView;

	private TextView tvCommentTab, tvLikeTab;
	private TextView tvTranspondTabInSticky, tvCommentTabInSticky, tvLikeTabInSticky;

	private LinearLayout llTabContainer, llSticky;
	private LinearLayout llCommentContent, llLikeContent;

	private TextView tvActionLike;

	private ReadDynamic readDynamic;

	// 用来判断固定TAB是否应该出现
	private int stickyTabHeaderIndex;
	/**
	 * Reused on every scroll event, so no new array is made per callback.
	 */
	private int[] tabLocation = new int[2];

	private List<BaseModel> commentList = new ArrayList<BaseModel>();
	private List<BaseModel> likeUserList = new ArrayList<BaseModel>();

	private WeiboCommentAdapter commentAdapter;
	private WeiboLikedUserAdapter likeAdapter;

	private BaseAdapter curAdapter;
	private TextView curSelectedTabView;
	private TextView curSelectedTabViewInSticky;
	private int curSelectedTabViewId;
	private LinearLayout curDisplayedContentView;

	private XXListView curDisplayedListView;
	private ReadDynamicCommentListView lvComment;
	private ReadDynamicLikedUserListView lvLike;

	private BizDataAsyncTask<Void> likeTask;

	private WeiboActionContentAdapter.WeiboActionCountChangedListener weiboActionCountChangedListener;

	/**
	 * Stays null until something changes the dynamic. onPreFinish treats null the same as false.
	 */
	private Boolean ifSendBor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_dynamic_detail_fragment);

		// Only the read-dynamic callback acts here. It swaps in the dynamic it is given, redraws
		// the counts and marks the change for the broadcast at finish.
		weiboActionCountChangedListener = new WeiboActionContentAdapter.WeiboActionCountChangedListener() {

			@Override
			public void onActionCountChanged() {
			}

			@Override
			public void onDeleteSuccessGrowUpDy(CareDynamicInfo careDynamicInfo) {
			}

			@Override
			public void onDeleteSuccessReadDy(ReadDynamic readDynamic) {
				ReadDynamicDetailAct.this.readDynamic = readDynamic;
				updateWeiboActionCountViews();
				ifSendBor = true;
			}
		};

		Intent i = getIntent();

		// The receiver is registered before the extra is checked, so it is already registered when
		// a missing extra makes the activity finish early.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("edumobileteacher.action.refresh.dynamicdetail");
		registerReceiver(receiver, filter);

		if (i.hasExtra("readDynamic")) {
			readDynamic = i.getParcelableExtra("readDynamic");
		} else {
			finishWithAnim();
			return;
		}

		// initView must run before init, because init reads tvActionLike and the tab views that
		// initView looks up.
		initView();
		init();

		findViewById(R.id.btn_back).setOnClickListener(this);

		// 得到用来判断固定TAB是否出现的位置
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				int[] l = new int[2];
				// This is posted so it runs after layout, when the scroll view has a real screen
				// position. Its top y becomes the line that onScrolling uses to decide whether the
				// sticky tabs show.
				scrollView.getLocationOnScreen(l);
				// 滑动位置的index
				stickyTabHeaderIndex = l[1];

				// 初始化控件
				switchView(R.id.tv_comment_tab);

			}
		});

	}

	private void initView() {
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);

		llTabContainer = (LinearLayout) findViewById(R.id.ll_tab_container);
		scrollView = (WeiboDetailScrollView) findViewById(R.id.scroll_view);
		scrollView.setOnScrollingListener(this);
		scrollView.setOnScrolledToBottomListener(this);

		// 内容中的静态tab
		tvCommentTab = (TextView) llTabContainer.findViewById(R.id.tv_comment_tab);
		tvLikeTab = (TextView) llTabContainer.findViewById(R.id.tv_like_tab);

		// tab等下会动态显示在顶部，所以要单独找出来
		llSticky = (LinearLayout) findViewById(R.id.ll_sticky);
		tvTranspondTabInSticky = (TextView) llSticky.findViewById(R.id.tv_transpond_tab);
		tvCommentTabInSticky = (TextView) llSticky.findViewById(R.id.tv_comment_tab);
		tvLikeTabInSticky = (TextView) llSticky.findViewById(R.id.tv_like_tab);

		llCommentContent = (LinearLayout) findViewById(R.id.ll_comment);
		llLikeContent = (LinearLayout) findViewById(R.id.ll_like);

		lvComment = (ReadDynamicCommentListView) findViewById(R.id.lv_comment);
		// The list keeps this dynamic and uses its id for every comment request.
		lvComment.setReadDynamic(readDynamic);
		lvComment.setRefreshFailueListener(new XXListView.onRefreshFailueListener() {
			@Override
			public void onRefreshFailue(BizFailure failure) {
				// Only the failure code "00022" closes the screen. Other failures leave it open.
				if ("00022".equals(failure.getCode())) {
					finishWithAnim();
				}
			}
		});

		lvLike = (ReadDynamicLikedUserListView) findViewById(R.id.lv_like);
		lvLike.setReadDynamic(readDynamic);

		tvActionLike = (TextView) findViewById(R.id.tv_action_like);

		// The adapters wrap commentList and likeUserList directly, so adding to those lists, as
		// onActivityResult does, changes what the adapter shows once it is notified.
		commentAdapter = new WeiboCommentAdapter(commentList, this);
		commentAdapter.setReadDynamic(readDynamic);
		commentAdapter.setWeiboActionCountChangedListener(weiboActionCountChangedListener);
		likeAdapter = new WeiboLikedUserAdapter(likeUserList, this);
		likeAdapter.setReadDynamic(readDynamic);

	}

	private void init() {
		ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		ImageHolder.setAvatar(ivAvatar, readDynamic.getFace());
		ivAvatar.setOnClickListener(this);

		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(readDynamic.getUsername());

		TextView tvTimeAndFrom = (TextView) findViewById(R.id.tv_time_and_frome);
		tvTimeAndFrom.setText(DatetimeUtil.convertDateTime(readDynamic.getFinished_time()));

		TextView tvWeiboContent = (TextView) findViewById(R.id.tv_weibo_content);
		tvWeiboContent.setText(readDynamic.getReviews());
		// The text is captured once here, and a long press opens a copy dialog with it. Returning
		// false leaves the long press unconsumed.
		final String content = tvWeiboContent.getText().toString();
		if (content != null) {
			tvWeiboContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					WeiboMoreOperationUtil.copyDialog(ReadDynamicDetailAct.this, content);
					return false;
				}
			});
		}

		TextView tvBookName = (TextView) findViewById(R.id.tv_book_name);
		tvBookName.setText("《" + readDynamic.getBookName() + "》");

		Button btnShowDetail = (Button) findViewById(R.id.btn_show_detail);
		btnShowDetail.setVisibility(View.GONE);

		BetterHorizontalScrollView hsAttachPicModule = (BetterHorizontalScrollView) findViewById(R.id.hs_attach_pic_module);
		// The picture strip is shown only when there is at least one attachment and is hidden
		// otherwise.
		if (readDynamic.getAttachPics().size() > 0) {
			hsAttachPicModule.setVisibility(View.VISIBLE);
			setAttachPicView(hsAttachPicModule, readDynamic.getAttachPics());
		} else {
			hsAttachPicModule.setVisibility(View.GONE);
		}

		TextView tvActionTranspond = (TextView) findViewById(R.id.tv_action_transpond);
		tvActionTranspond.setOnClickListener(this);
		TextView tvActionComment = (TextView) findViewById(R.id.tv_action_comment);
		tvActionComment.setOnClickListener(this);
		tvActionLike.setOnClickListener(this);
		// The like action's selected state mirrors the dynamic's current like flag.
		tvActionLike.setSelected(readDynamic.isHasLike());

		updateWeiboActionCountViews();

		tvTranspondTabInSticky.setOnClickListener(this);
		tvCommentTab.setOnClickListener(this);
		tvCommentTabInSticky.setOnClickListener(this);
		tvLikeTab.setOnClickListener(this);
		tvLikeTabInSticky.setOnClickListener(this);
	}

	/**
	 * Handles three cases. On the first call curSelectedTabViewId is 0, so the chosen tab is
	 * simply selected. Tapping the tab that is already selected scrolls back to the tab row if the
	 * sticky copy is showing, resets both cursors of its list and reloads the first page. Tapping
	 * another tab deselects the old one in both rows, hides its content and selects the new one.
	 */
	private void switchView(int clickedViewId) {
		if (curSelectedTabViewId != 0) {
			if (curSelectedTabViewId == clickedViewId) {
				if (llSticky.getVisibility() == View.VISIBLE) {
					// Asking the scroll view to focus the tab row scrolls it back into view, so
					// the reloaded list starts from the top.
					scrollView.requestChildFocus(scrollView.getChildAt(0), llTabContainer);
				}

				if (curDisplayedListView == lvComment) {
					lvComment.setSince_id(0);
					lvComment.setMax_id(0);
					curDisplayedListView = lvComment;
				} else if (curDisplayedListView == lvLike) {
					lvLike.setSince_id(0);
					lvLike.setMax_id(0);
					curDisplayedListView = lvLike;
				}
				// Both cursors were reset just above, so refreshNew starts again from the first
				// page.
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

		// Each list view gets its adapter only the first time its tab is shown, and later switches
		// reuse it.
		if (curDisplayedListView.getAdapter() == null) {
			curDisplayedListView.setAdapter(curAdapter);
		}

	}

	@Override
	protected void onFeedback(android.content.Intent intent) {
		super.onFeedback(intent);
		// Only the refresh action is handled. The dynamic is replaced with the copy in the intent,
		// and the counts and like state are redrawn from it.
		if (intent.getAction().equals("edumobileteacher.action.refresh.dynamicdetail")) {
			readDynamic = intent.getParcelableExtra("readDynamic");
			updateWeiboActionCountViews();
			ifSendBor = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		case R.id.tv_action_comment:
			// to comment
			Intent gotoWriteComment = new Intent(this, CreateWeiboAct.class);
			// Request code 100 matches the case in onActivityResult, which reads the new comment
			// when the result code is 101.
			gotoWriteComment.putExtra(AppConfig.ActionCode.ACTION_KEY, 100);
			gotoWriteComment.putExtra("isReadDynamic", readDynamic);
			ActivityUtil.startActivityForResult(this, gotoWriteComment, 100);
			break;
		}
	}

	/**
	 * Builds one thumbnail per picture. Each image's tag holds its index, so a tap opens ImageAct
	 * with the full list at that position. The first image gets no left margin and the rest get
	 * 10, so three pictures get margins 0, 10 and 10.
	 */
	private void setAttachPicView(View attachPicModule, final ArrayList<AttachPic> pics) {

		LinearLayout llImageContainer = (LinearLayout) attachPicModule.findViewById(R.id.ll_attach_pic_cotainer);
		llImageContainer.removeAllViews();

		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imageLp.setMargins(10, 0, 0, 0);
		LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		firstImageLp.setMargins(0, 0, 0, 0);

		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(this);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ReadDynamicDetailAct.this, ImageAct.class);
					i.putExtra("index", (Integer) v.getTag());
					i.putParcelableArrayListExtra("pics", pics);
					ActivityUtil.startActivity(ReadDynamicDetailAct.this, i);
				}
			});

			// A placeholder is set before the thumbnail request so the slot is never blank while
			// the image loads.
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
		// tag records the like state before the tap. It picks which request to send and what to
		// restore on failure.
		final boolean tag = readDynamic.isHasLike();
		if (readDynamic.isHasLike()) {

			// The flag and count change locally before the request is sent. A failed request
			// puts them back.
			readDynamic.setHasLike(false);
			// A liked dynamic with 5 likes becomes unliked with 4 before the server is asked.
			readDynamic.setPraise_count(readDynamic.getPraise_count() - 1);
		} else {

			readDynamic.setHasLike(true);
			readDynamic.setPraise_count(readDynamic.getPraise_count() + 1);
		}
		updateWeiboActionCountViews();
		likeTask = new BizDataAsyncTask<Void>() {

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				if (tag) {
					ReadBiz.UnLikeReadDynamic(readDynamic.getId());
				} else {
					ReadBiz.LikeReadDynamic(readDynamic.getId());
				}
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				// The liked-user list is reloaded only when its tab is selected. Otherwise it
				// reloads the next time that tab is tapped again.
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
					readDynamic.setHasLike(tag);
					// With tag true and a local count of 4, this sets the flag back to liked and
					// the count back to 5.
					readDynamic.setPraise_count(readDynamic.getPraise_count() + (tag ? 1 : -1));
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
		case 100:
			if (resultCode == 101) {

				ReadDynamic tempReadDynamic = (ReadDynamic) data
						.getParcelableExtra("readDynamic");

				// Only the comment count is copied from the returned dynamic, and the rest of the
				// local dynamic is kept.
				readDynamic.setCommont_count(tempReadDynamic.getCommont_count());
				Comment comment = (Comment) data.getParcelableExtra("comment");
				// The new comment goes at position 0 of the list the comment adapter wraps, so it
				// shows first without a reload.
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
		// The broadcast goes out only when a like, a comment, the refresh action or the
		// read-dynamic callback has set the flag.
		if (ifSendBor != null && ifSendBor == true) {
			Intent addSuccess = new Intent();
			addSuccess.setAction("edumobileteacher.action.refresh.dynamic");
			addSuccess.putExtra("readDynamic", readDynamic);
			sendBroadcast(addSuccess);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void updateWeiboActionCountViews() {
		// The label is the count, a space and the string resource. For example, 3 comments gives
		// "3 " followed by the comment string.
		String commentTabStr = new StringBuilder().append(readDynamic.getCommont_count()).append(" ")
				.append(getString(R.string.comment)).toString();
		tvCommentTab.setText(commentTabStr);
		// Both the tab row in the content and its sticky copy get the same text so they always
		// match.
		tvCommentTabInSticky.setText(commentTabStr);

		String likeTabStr = new StringBuilder().append(readDynamic.getPraise_count()).append(" ")
				.append(getString(R.string.like)).toString();
		tvLikeTab.setText(likeTabStr);
		tvLikeTabInSticky.setText(likeTabStr);
		tvActionLike.setSelected(readDynamic.isHasLike());
	}

	@Override
	public void onScrolling(int newh, int newv, int oldh, int oldv) {

		llTabContainer.getLocationOnScreen(tabLocation);

		// The sticky row shows once the real tab row's top reaches the scroll view's top. With the
		// scroll view at y 200, a tab row at 180 shows it and a row at 260 hides it.
		if (tabLocation[1] <= stickyTabHeaderIndex) {
			llSticky.setVisibility(View.VISIBLE);
		} else {
			llSticky.setVisibility(View.GONE);
		}

	}

	@Override
	public void onScrolledToBottom() {
		// Reaching the bottom asks the list of the current tab for its next page, which uses that
		// list's since_id.
		curDisplayedListView.refreshFooter();
	}

}
