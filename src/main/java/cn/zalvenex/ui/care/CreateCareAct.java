/*
 * Composes one care message for the receivers named in the intent extras and publishes it with
 * text, images, recorded voice clips and videos. onCreate reads receiver ids, org id and type,
 * restores the draft text and any pending camera file, and routes clicks through onClick to the
 * pickers, the recorder, and the common-remark and history dialogs. Picked media collect in three
 * lists; onActivityResult and the recorder listener fill them, and setSelectedImageList and
 * setAddedMediaList redraw them. publish uploads every attachment, then calls CareBiz.publishCare
 * with the uploads as JSON arrays, broadcasting a sending placeholder before and an OK or NG
 * action after. Leaving with back saves the text as a draft, while a successful publish clears it.
 */
package cn.zalvenex.ui.care;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.utils.Compress;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.AddedAttachment;
import cn.allrun.model.BaseModel;
import cn.allrun.model.ImageInFolder;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.Care;
import cn.zalvenex.model.CareInfo;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.util.audio.ZYAudioRecorder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.image.SelectPictureUtil;
import cn.zalvenex.util.ui.video.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布关爱：给选中的学生写一条关爱（文字、图片、语音、视频），可插入常用语或历史关爱
 */
public class CreateCareAct extends BaseReceiverAct implements View.OnClickListener {
	private EditText edtContent;
	private LinearLayout llAddedImageContainer;
	/** 接收人 id，多个用逗号分隔 */
	private String receiverIds;
	private String orgId;
	private int type;
	/**
	 * File the camera was told to write to. It is saved in onSaveInstanceState and restored in
	 * onCreate, so onActivityResult can still find it if the activity is recreated while the
	 * camera is open.
	 */
	private File curCameraImage;
	/**
	 * Pending attachments. publish uploads each list in order, and the redraw methods rebuild the
	 * strips from them.
	 */
	private ArrayList<ImageInFolder> addedTempImagelist = new ArrayList<ImageInFolder>();
	private ArrayList<Video> addedTempVideolist = new ArrayList<Video>();
	private ArrayList<File> recordFiles = new ArrayList<File>();
	private LinearLayout llAddedVideoContainer;
	private Button btnRecord;
	private ZYAudioRecorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else runs, since the camera result may arrive right after
		// recreation.
		if (savedInstanceState != null) {
			curCameraImage = (File) savedInstanceState.getSerializable("curCameraImage");
		}
		setContentView(R.layout.create_care);
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);

		Intent i = getIntent();
		receiverIds = i.getStringExtra("receiver");
		orgId = i.getStringExtra("orgid");
		// Falls back to type 1 when the extra is missing.
		type = i.getIntExtra("type", 1);
		((TextView) findViewById(R.id.tv_header_center_text)).setText(i.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_name)).setText(i.getStringExtra("receivername"));

		edtContent = (EditText) findViewById(R.id.edt_content);
		// Starts from the draft saved by onBackPressed, or from the empty draft left by a
		// successful publish.
		edtContent.setText(AppLocalCache.getCareDraft());
		llAddedImageContainer = (LinearLayout) findViewById(R.id.ll_added_pic_container);
		llAddedVideoContainer = (LinearLayout) findViewById(R.id.ll_added_video_container);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.ll_add_pic).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.ll_add_video).setOnClickListener(this);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnRecord.setOnClickListener(this);
		recorder = new ZYAudioRecorder();
		recorder.setRecorderListener(new ZYAudioRecorder.ZYRecorderListener() {
			@Override
			public void onUpdateMike(int voiceAmplitude) {
			}

			@Override
			public void onRemindLeftTime(int leftTime) {
			}

			@Override
			public void onRecordFinished(int recordTime, File audioFile) {
				// Every finished clip is appended to recordFiles and shown in the media strip, and
				// the button label is reset.
				btnRecord.setText("录音");
				recordFiles.add(audioFile);
				setAddedMediaList();
			}
		});
		View btnHistory = findViewById(R.id.btn_history);
		// 历史关爱只对单个接收人
		if (receiverIds.contains(",")) {
			btnHistory.setVisibility(View.GONE);
		} else {
			btnHistory.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_send:
			publish();
			break;
		case R.id.ll_add_pic:
			showAddPicDialog();
			break;
		case R.id.btn_more:
			showRemarks();
			break;
		case R.id.btn_history:
			showHistory();
			break;
		case R.id.ll_add_video:
			showAddVideoDialog();
			break;
		case R.id.btn_record:
			// 点一下开始录音，再点一下结束
			if (recorder.isRecording()) {
				recorder.stopRecord();
				btnRecord.setText("录音");
			} else {
				recorder.startRecord();
				// The label changes only if startRecord actually left the recorder recording.
				if (recorder.isRecording()) {
					btnRecord.setText("停止录音");
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean canAddedMoreImages() {
		// At most nine images: once the list holds 9, adding is refused with a toast.
		if (addedTempImagelist.size() >= 9) {
			App.Logger.t(this, R.string.pic_max_count_is_five);
			return false;
		}
		return true;
	}

	private void showAddPicDialog() {
		new AlertDialog.Builder(this).setItems(R.array.select_picture, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The limit is checked when an option is chosen, not when the dialog opens.
				if (!canAddedMoreImages()) {
					return;
				}
				// Option 0 takes a photo and keeps the target file in curCameraImage. The other
				// option opens the gallery picker. Both results arrive in onActivityResult.
				if (which == 0) {
					curCameraImage = SelectPictureUtil.selectPicFromCamera(CreateCareAct.this);
				} else {
					SelectPictureUtil.selectPicFromSdCard(CreateCareAct.this, addedTempImagelist);
				}
			}
		}).create().show();
	}

	private void showAddVideoDialog() {
		new AlertDialog.Builder(this).setItems(R.array.select_video, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Option 0 records a video and the other option picks one from storage; both
				// results arrive in onActivityResult.
				if (which == 0) {
					SelectPictureUtil.selectVideoFromCameraBySurfaceView(CreateCareAct.this);
				} else {
					SelectPictureUtil.selectVideoFromSdCard(CreateCareAct.this, addedTempVideolist);
				}
			}
		}).create().show();
	}

	// 按录音和视频列表重建附件条，点击一项删除它
	private void setAddedMediaList() {
		// Rebuilt from scratch each time, so the strip always mirrors recordFiles followed by
		// addedTempVideolist.
		llAddedVideoContainer.removeAllViews();
		for (final File audio : recordFiles) {
			TextView tvAudio = new TextView(this);
			// Numbers come from indexOf, so they shift after a deletion. Example: with three
			// clips, deleting the first relabels the remaining two as 语音 1 and 语音 2.
			tvAudio.setText("语音 " + (recordFiles.indexOf(audio) + 1));
			tvAudio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing an entry and rebuilding is the only way to drop an attachment from
					// this strip.
					recordFiles.remove(audio);
					setAddedMediaList();
				}
			});
			llAddedVideoContainer.addView(tvAudio);
		}
		for (final Video video : addedTempVideolist) {
			TextView tvVideo = new TextView(this);
			tvVideo.setText("视频 " + new File(video.getPath()).getName());
			tvVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addedTempVideolist.remove(video);
					setAddedMediaList();
				}
			});
			llAddedVideoContainer.addView(tvVideo);
		}
		int count = recordFiles.size() + addedTempVideolist.size();
		// The strip is hidden when both lists are empty.
		llAddedVideoContainer.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	// 按 addedTempImagelist 重建缩略图，点击缩略图删除该图
	private void setSelectedImageList() {
		llAddedImageContainer.removeAllViews();
		// Thumbnails are 74dp squares with an 8dp right gap, converted to pixels for this screen's
		// density.
		int size = DensityUtil.dip2px(this, 74);
		for (final ImageInFolder image : addedTempImagelist) {
			ImageView ivImage = new ImageView(this);
			// Every thumbnail is decoded again from its file on each rebuild, including rebuilds
			// caused by a deletion.
			ivImage.setImageBitmap(ImageZoomUtil.clipImage(Compress.compressPicToBitmap(new File(image.getPath()))));
			ivImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addedTempImagelist.remove(image);
					setSelectedImageList();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(0, 0, DensityUtil.dip2px(this, 8), 0);
			llAddedImageContainer.addView(ivImage, lp);
		}
		llAddedImageContainer.setVisibility(addedTempImagelist.size() > 0 ? View.VISIBLE : View.GONE);
	}

	// 常用语：选中一条插入光标处
	private void showRemarks() {
		new BizDataAsyncTask<List<String>>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected List<String> doExecute() throws ZYException, BizFailure {
				return CareBiz.GetCareRemark();
			}

			@Override
			protected void onExecuteSucceeded(List<String> result) {
				if (result.isEmpty()) {
					App.Logger.t(CreateCareAct.this, R.string.msg_no_data);
					return;
				}
				// The array is final so the click callback can index the chosen remark.
				final String[] remarks = result.toArray(new String[result.size()]);
				new AlertDialog.Builder(CreateCareAct.this).setItems(remarks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Inserts at the selection start without replacing any selected text.
						edtContent.getText().insert(edtContent.getSelectionStart(), remarks[which]);
					}
				}).create().show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}
		}.execute();
	}

	// 历史关爱：选中一条作为本次内容
	private void showHistory() {
		// receiverIds holds a single id here, because the button is hidden when there are several.
		final int receiverId = Integer.parseInt(receiverIds);
		new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				return CareBiz.GetCareInfoHisList(receiverId, 0);
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				if (result.isEmpty()) {
					App.Logger.t(CreateCareAct.this, R.string.msg_no_data);
					return;
				}
				final String[] contents = new String[result.size()];
				for (int i = 0; i < contents.length; i++) {
					// Every item in the history list is cast to Care to read its text.
					contents[i] = ((Care) result.get(i)).getContent();
				}
				new AlertDialog.Builder(CreateCareAct.this).setTitle(R.string.care_history)
						.setItems(contents, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// A history entry replaces the whole text rather than being
								// inserted.
								edtContent.setText(contents[which]);
							}
						}).create().show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}
		}.execute();
	}

	private void publish() {
		// The text is trimmed, so content made only of whitespace counts as empty and publishing
		// stops with the field focused.
		final String content = edtContent.getText().toString().trim();
		if (content.length() == 0) {
			App.Logger.t(this, R.string.please_input_content);
			edtContent.requestFocus();
			return;
		}
		new BizDataAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
				// The placeholder is broadcast before any upload, so listeners can show the care
				// as sending; the OK or NG broadcast later reports the outcome.
				Intent i = new Intent(ExtraConfig.BaseReceiverAction.ACTION_SENDING_COMMON_CARE);
				i.putExtra("model", genSendingCareInfo(content));
				sendBroadcast(i);
			}

			@Override
			protected Boolean doExecute() throws ZYException, BizFailure {
				// Images, then voice clips, then videos are uploaded one at a time. An exception
				// from any upload leaves doExecute before publishCare is called.
				List<AddedAttachment> pics = new ArrayList<AddedAttachment>();
				for (ImageInFolder image : addedTempImagelist) {
					pics.add(WeiboBiz.uploadPic(new File(image.getPath())));
				}
				List<AddedAttachment> audios = new ArrayList<AddedAttachment>();
				for (File audio : recordFiles) {
					audios.add(WeiboBiz.uploadVoice(audio));
				}
				List<AddedAttachment> videos = new ArrayList<AddedAttachment>();
				for (Video video : addedTempVideolist) {
					videos.add(WeiboBiz.uploadVideo(new File(video.getPath())));
				}
				// Each attachment group is sent as a JSON array string, and "[]" when that group
				// is empty.
				return CareBiz.publishCare(type, content, receiverIds, orgId, genJsonStr(pics), genJsonStr(audios),
						genJsonStr(videos));
			}

			@Override
			protected void onExecuteSucceeded(Boolean result) {
				// Only a true result clears the draft, cancels any recording and closes the
				// screen. A false result broadcasts NG and keeps the screen and its attachments.
				if (result) {
					AppLocalCache.saveCareDraft("");
					sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_OK));
					App.Logger.t(CreateCareAct.this, R.string.publish_weibo_success);
					recorder.cancelRecord();
					finishWithAnim();
				} else {
					sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_NG));
					App.Logger.t(CreateCareAct.this, R.string.opreation_failure);
				}
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				// Failure and exception paths also broadcast NG, so listeners holding the
				// placeholder learn the send ended.
				sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_NG));
			}

			@Override
			protected void onExecuteException(ZYException exception) {
				super.onExecuteException(exception);
				sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_NG));
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}
		}.execute();
	}

	// 上传结果拼成 JSON 数组，没有时为 "[]"
	private static String genJsonStr(List<AddedAttachment> attachments) {
		String json = "";
		for (AddedAttachment attachment : attachments) {
			// Example: two uploads whose JSON is {a} and {b} give "[{a},{b}]".
			json += (json.length() == 0 ? "" : ",") + attachment.getJsonString();
		}
		return "[" + json + "]";
	}

	// 发送中的占位关爱（负数 id），随 sending.common.care 广播
	private CareInfo genSendingCareInfo(String content) {
		User user = App.getCurrentUser();
		// The same id is used as careId and cacheId.
		int cacheId = StringUtil.genMinusUniqueId();
		Care care = new Care();
		care.setCareId(cacheId);
		care.setCacheId(cacheId);
		care.setUid(user.getId());
		care.setUsername(user.getUserName());
		care.setUserface(user.getFace());
		care.setContent(content);
		// Seconds since the epoch, narrowed to int.
		care.setTimestamp((int) (System.currentTimeMillis() / 1000));
		ArrayList<AttachPic> pics = new ArrayList<AttachPic>();
		for (ImageInFolder image : addedTempImagelist) {
			// The local file URI is used for all three AttachPic paths, and only images go into
			// the placeholder; voice and video are not included.
			String path = "file://" + image.getPath();
			pics.add(new AttachPic(path, path, path));
		}
		care.setAttachPics(pics);
		CareInfo careInfo = new CareInfo();
		careInfo.setCare(care);
		return careInfo;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate.
		outState.putSerializable("curCameraImage", curCameraImage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4765:
			if (resultCode == RESULT_OK) {
				// The camera file is scanned into the media store, then added as an image and the
				// thumbnails are redrawn.
				SelectPictureUtil.notifySystemScanOneFile(this, curCameraImage);
				addedTempImagelist.add(new ImageInFolder(curCameraImage.getAbsolutePath()));
				setSelectedImageList();
			}
			break;
		case 4767:
			if (resultCode == 83921) {
				// With result code 83921 the picker's returned list replaces addedTempImagelist
				// entirely, rather than being appended to it.
				addedTempImagelist = data.getParcelableArrayListExtra("selected_image_list");
				setSelectedImageList();
			}
			break;
		case 5765:
			// 录像返回的 Uri 文本即文件路径
			if (resultCode == RESULT_OK) {
				Video video = new Video();
				video.setPath(data.getData().toString());
				// The size comes from the file at that path, which is 0 if nothing exists there.
				video.setSize(new File(data.getData().toString()).length());
				addedTempVideolist.add(video);
				setAddedMediaList();
			}
			break;
		case 5767:
			if (resultCode == 83921) {
				// Replaces the video list entirely, like the image picker branch.
				addedTempVideolist = data.getParcelableArrayListExtra("selected_video_list");
				setAddedMediaList();
			}
			break;
		default:
			break;
		}
	}

	/** 未发送就离开时保存草稿 */
	@Override
	public void onBackPressed() {
		// Any recording in progress is cancelled. The current text, even if empty, overwrites the
		// saved draft.
		recorder.cancelRecord();
		AppLocalCache.saveCareDraft(edtContent.getText().toString());
		finishWithAnim();
	}
}
