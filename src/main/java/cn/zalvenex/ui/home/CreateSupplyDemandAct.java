/*
 * Lets the user compose a supply or demand post by picking a category on a chooser screen, typing
 * text and attaching pictures from the camera or device storage. The "action" intent extra selects
 * the header text, and publishing treats 53 as supply and any other value as demand. publish()
 * validates the input and builds a background job holding the category, type, text and local
 * picture paths. It submits that job to BackgroundJobService, which is bound in onCreate and
 * usable only after onServiceConnected runs. It then broadcasts an in-memory placeholder post
 * under a temporary negative id and closes. addedTempImagelist is shared by the pickers, the
 * thumbnail row, both publish paths and the placeholder pictures.
 */
package cn.zalvenex.ui.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.Compress;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.utils.NetworkDetector;
import cn.allrun.android.utils.SoftInputUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.AddedAttachment;
import cn.allrun.model.BaseModel;
import cn.allrun.model.ImageInFolder;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.SupplyDemandBiz;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.SupplyDemand;
import cn.zalvenex.model.User;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.service.BackgroundJobService;
import cn.zalvenex.service.job.WeiboBackgroundJob;
import cn.zalvenex.service.job.WeiboJobParam;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.util.ui.PromptOkCancel;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.image.SelectPictureUtil;
import cn.zalvenex.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送供求
 */
public class CreateSupplyDemandAct extends BaseReceiverAct implements View.OnClickListener {
	
	private WaitingView waitingView;
	private TextView tvType;
	private EditText edtContent;
	private LinearLayout llAddedImageContainer;
	/**
	 * Indexed by the "index" extra that the type chooser returns, so its order must match the
	 * chooser's list.
	 */
	private String[] typeNames;
	/**
	 * Read once in init(); -1 when the extra is absent.
	 */
	private int action;
	/**
	 * Stays null until the type chooser returns a result, and both publish paths refuse to
	 * continue while it is null.
	 */
	private SupplyDemand.SupplyDemandCategory category;
	/**
	 * Kept so onDestroy can cancel an upload that is still running.
	 */
	private BizDataAsyncTask<Weibo> task;

	/** 相机返回所需对应 */
	private File curCameraImage;

	/** 已经选择的图片的列表  */
	private ArrayList<ImageInFolder> addedTempImagelist = new ArrayList<ImageInFolder> ();
	
	/** 已经附加的图片的列表  */
	private List<AddedAttachment> addedImageList = new ArrayList<AddedAttachment> ();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before the views are built, so a camera result that arrives after the
			// activity was recreated still finds the target file.
			curCameraImage = (File) savedInstanceState.getSerializable("curCameraImage");
		}
		
		setContentView(R.layout.create_supply_demand);
		
		init();
		
		// 绑定后台任务服务
		Intent bgJobService = new Intent(this, BackgroundJobService.class);
		// Binding is asynchronous, so bgJobService stays null until bgJobServiceConn receives the
		// binder.
		bindService(bgJobService, bgJobServiceConn, Context.BIND_AUTO_CREATE); 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera file so request 4765 can still read it if the activity is
		// destroyed while the camera app is open.
		outState.putSerializable("curCameraImage", curCameraImage);
	}
	
	private void init() {
		typeNames = getResources().getStringArray(R.array.supply_demand_type);
		
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		tvType = (TextView) findViewById(R.id.tv_type);
		edtContent = (EditText) findViewById(R.id.edt_content);
		llAddedImageContainer = (LinearLayout) findViewById(R.id.ll_added_pic_container);
		LinearLayout llType = (LinearLayout) findViewById(R.id.ll_type);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		Button btnPublish = (Button) findViewById(R.id.btn_publish);
		TextView tvAddImageFromCamare = (TextView) findViewById(R.id.tv_add_image_from_camare);
		TextView tvAddImageFromLocal = (TextView) findViewById(R.id.tv_add_image_from_local);
		
		tvAddImageFromCamare.setOnClickListener(this);
		tvAddImageFromLocal.setOnClickListener(this);
		llType.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		
		TextView tvHeaderCenterText = (TextView) findViewById(R.id.tv_header_center_text);
		// A value other than 53 or 54 leaves the header text from the layout unchanged.
		action = getIntent().getIntExtra("action", -1);
		if (action == 53) {
			tvHeaderCenterText.setText(R.string.supply_info);
		} else if (action == 54) {
			tvHeaderCenterText.setText(R.string.demand_info);
		}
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
		case R.id.tv_add_image_from_camare:
			if (canAddedMoreImages()) {
				// The returned file is where the camera writes the photo, and the 4765 branch of
				// onActivityResult reads it back.
				curCameraImage = SelectPictureUtil.selectPicFromCamera(CreateSupplyDemandAct.this);
			}
			break;
		case R.id.tv_add_image_from_local:
			if (canAddedMoreImages()) {
				// The current selection is passed to the picker, whose result replaces the whole
				// list in the 4767 branch.
				SelectPictureUtil.selectPicFromSdCard(CreateSupplyDemandAct.this, addedTempImagelist);
			}
			break;
		case R.id.ll_type:
			// Request code 17 is matched in onActivityResult, which reads the chosen "index".
			ActivityUtil.startActivityForResult(this, new Intent(this, ChooseSupplyDemandTypeAct.class), 17);
			break;
		default:
			break;
		}
		// Runs after every click, including back and publish.
		SoftInputUtil.hideSoftKeyboard(edtContent);
	}
	
	private boolean canAddedMoreImages() {
		// Blocks adding once 9 pictures are held; at a size of 9 it shows a toast and returns
		// false.
		if (addedTempImagelist.size() >= 9) {
			App.Logger.t(CreateSupplyDemandAct.this, R.string.pic_max_count_is_five);
			return false;
		}
		return true;
	}
	
	/**
	 * Appends one thumbnail tile and its image to the list; its delete icon removes both and hides
	 * the row once the list is empty.
	 */
	private void setOneSelectedImage(final ImageInFolder image) {
		final View view = View.inflate(CreateSupplyDemandAct.this, R.layout.added_image_item, null);
		RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
		ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
		
		ivImage.setCorner(2);
		ivImage.setImageSize(DensityUtil.dip2px(this, 74.0f));
		// The file is decoded to a compressed bitmap first, then clipped for the round 74dp image.
		ivImage.setImageBitmap(ImageZoomUtil.clipImage(Compress.compressPicToBitmap(new File(image.getPath()))));
		
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llAddedImageContainer.removeView(view);
				addedTempImagelist.remove(image);
				
				if (addedTempImagelist.size() == 0) {
					llAddedImageContainer.setVisibility(View.GONE);
				}
			}
		});
		// Each tile is 98dp square, which leaves room around the 74dp image for the delete icon.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 98), DensityUtil.dip2px(this, 98));
		llAddedImageContainer.addView(view, params);
		addedTempImagelist.add(image);
		llAddedImageContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Rebuilds every tile from the list as it stands without adding to it, for use after the list
	 * was replaced wholesale.
	 */
	private void setSelectedImageList() {
		llAddedImageContainer.removeAllViews();
		// With an empty list the tiles are cleared and the method returns early, leaving the row's
		// visibility unchanged.
		if (addedTempImagelist.size() == 0) {
			return;
		}
		
		for (final ImageInFolder image : addedTempImagelist) {
			final View view = View.inflate(CreateSupplyDemandAct.this, R.layout.added_image_item, null);
			RoundImageView ivImage = (RoundImageView) view.findViewById(R.id.iv_image);
			ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
			
			ivImage.setCorner(2);
			ivImage.setImageSize(DensityUtil.dip2px(this, 74.0f));
			ivImage.setImageBitmap(ImageZoomUtil.clipImage(Compress.compressPicToBitmap(new File(image.getPath()))));
			
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					llAddedImageContainer.removeView(view);
					addedTempImagelist.remove(image);
					if (addedTempImagelist.size() == 0) {
						llAddedImageContainer.setVisibility(View.GONE);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 98), DensityUtil.dip2px(this, 98));
			llAddedImageContainer.addView(view, params);
		}
		if (addedTempImagelist.size() > 0){
			llAddedImageContainer.setVisibility(View.VISIBLE);
		} else {
			llAddedImageContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Joins the JSON of each uploaded attachment into an array string; for items A and B it builds
	 * "[A,B," and drops the trailing comma to give "[A,B]".
	 */
	private String genPicJosnStr() {
		if (addedImageList == null || addedImageList.size() == 0) {
			return "[]";
		}
		String picStr = "[";
		for (AddedAttachment item : addedImageList) {
			picStr += item.getJsonString() + ",";
		}
		return picStr.subSequence(0, picStr.length() - 1) + "]"; 
	}
	
	/**
	 * Validates like publish() but checks the untrimmed text, then uploads each picture and
	 * publishes through the API on a background task. On success it broadcasts the created post
	 * and closes; onPostExecute hides the waiting view whatever the outcome.
	 */
	private void publish1() {
		if (category == null) {
			App.Logger.t(CreateSupplyDemandAct.this, R.string.please_choose_type);
			return;
		}
		if (StringUtil.isEmpty(edtContent.getText().toString())) {
			App.Logger.t(CreateSupplyDemandAct.this, R.string.please_input_content);
			edtContent.requestFocus();
			return;
		}
		task = new BizDataAsyncTask<Weibo>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}
			@Override
			protected Weibo doExecute() throws ZYException, BizFailure {
				SupplyDemand.SupplyDemandType actionType = null;
				if (action == 53) {
					actionType = SupplyDemand.SupplyDemandType.SUPPLY;
				} else {
					actionType = SupplyDemand.SupplyDemandType.DEMAND;
				}
				
				for (ImageInFolder image : addedTempImagelist) {
					// Uploads run one at a time, in list order, and each result is appended to
					// addedImageList before the JSON string is built.
					addedImageList.add(WeiboBiz.uploadPic(new File(image.getPath())));
				}
				return SupplyDemandBiz.publish(category, actionType, edtContent.getText().toString(), genPicJosnStr(), "[]");
			}
			@Override
			protected void onExecuteSucceeded(Weibo result) {
				Intent i = new Intent();
				i.putExtra("model", result);
				i.setAction("edumobileteacher.action.create.common.weibo.ok");
				sendBroadcast(i);
				
				finishWithAnim();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}
		};
		task.execute();
	}
	
	private void publish() {
		// Checks run in order: network, then category, then content, and the first failure shows
		// its toast and stops.
		if (!NetworkDetector.isNetworkAvailable(this)) {
			App.Logger.t(this, R.string.network_not_available);
			return;
		} else if (category == null) {
			App.Logger.t(this, R.string.please_choose_type);
			return;
		} else {
			// Trimmed, so text made only of whitespace counts as empty here.
			String content = edtContent.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				App.Logger.t(this, R.string.please_input_content);
				edtContent.requestFocus();
				return;
			}
			
			WeiboBackgroundJob<BaseModel> weiboBgJob = new WeiboBackgroundJob<BaseModel>();
			final WeiboJobParam param = new WeiboJobParam();
			weiboBgJob.setParam(param);
			weiboBgJob.setJobTimeMillis(System.currentTimeMillis());
			
			// 生成临时的负数ID
			int weiboId = StringUtil.genMinusUniqueId();
			param.setCategory(category);
			SupplyDemand.SupplyDemandType actionType = null;
			if (action == 53) {
				actionType = SupplyDemand.SupplyDemandType.SUPPLY;
			} else {
				actionType = SupplyDemand.SupplyDemandType.DEMAND;
			}
			param.setType(actionType);
			param.setContent(content);
			// The job gets local image paths, not uploaded attachments, and no upload happens in
			// this method.
			param.setAddedPicList(addedTempImagelist);
			
			weiboBgJob.setJobTarget(6);
			weiboBgJob.setCacheId(weiboId);
			// The job is submitted before the placeholder broadcast and before the activity
			// finishes.
			bgJobService.submitWeiboJob(weiboBgJob);
			
			User user = App.getCurrentUser();
			Weibo memWeibo = new Weibo();
			memWeibo.setWeiboId(weiboId);
			memWeibo.setCacheId(weiboId);
			memWeibo.setUid(user.getId());
			memWeibo.setUserface(user.getFace());
			memWeibo.setUsername(user.getUserName());
			// The displayed text wraps the content in the supply or the demand format string,
			// depending on actionType.
			memWeibo.setContent(actionType == SupplyDemand.SupplyDemandType.SUPPLY ? getString(R.string.i_published_supply, content) : getString(R.string.i_published_demand, content));
			memWeibo.setRelType(0);
			memWeibo.setAttachPics(genMemAttachPics());
			
			Intent i = new Intent();
			i.putExtra("model", memWeibo);
			i.setAction("edumobileteacher.action.sending.common.weibo");
			sendBroadcast(i);
			
			// Uses finish() rather than finishWithAnim(), unlike the other exits.
			finish();
		}
	}
	
	private ArrayList<AttachPic> genMemAttachPics() {
		ArrayList<AttachPic> pics = new ArrayList<AttachPic> ();
		for (ImageInFolder ati : addedTempImagelist) {
			String path = "file://" + ati.getPath();
			pics.add(new AttachPic(path, path, path));
		}
		return pics;
	}
	
	/**
	 * Handles results for three requests. 4765 is the camera with RESULT_OK, 4767 is the local
	 * picker with result code 83921, and 17 is the type chooser with result code 36.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 4765:
			if (resultCode == RESULT_OK) {
				// The media scanner is told about the new photo before its tile is added.
				SelectPictureUtil.notifySystemScanOneFile(this, curCameraImage);
				
				setOneSelectedImage(new ImageInFolder(curCameraImage.getAbsolutePath()));
			}
			break;
		case 4767:
			if (resultCode == 83921) {
				// Replaces the list object with the picker's selection instead of merging, so
				// setSelectedImageList must redraw every tile.
				addedTempImagelist = data.getParcelableArrayListExtra("selected_image_list");
				
				setSelectedImageList();
			}
			break;
		case 17:
			if (resultCode == 36) {
				int index = data.getIntExtra("index", -1);
				tvType.setText(typeNames[index]);
				// Category values are one-based; for example, index 0 shows typeNames[0] and looks
				// up category value 1.
				category = SupplyDemand.SupplyDemandCategory.getTypeByVal(index + 1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Set only by bgJobServiceConn once the bind from onCreate connects.
	 */
	private BackgroundJobService bgJobService;
	ServiceConnection bgJobServiceConn = new ServiceConnection () {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BackgroundJobService.BackgroundJobBinder binder = (BackgroundJobService.BackgroundJobBinder)service; 
			bgJobService = binder.getBackgroundJobService();
		} 
	};
	
	/**
	 * Cancels any running task, then releases the binding made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (task != null) {
			task.cancel(true);
		}
		unbindService(bgJobServiceConn);
	}
	
	@Override
	public void onBackPressed() {
		if (! StringUtil.isEmpty(edtContent.getText().toString())) {
			new PromptOkCancel(this) {
				@Override
				protected void onOk() {
					finishWithAnim();
				}
			}.show(R.string.prompt, R.string.confirm_abort_edit);
		} else {
			finishWithAnim();
		}
	}
}
