/*
 * Starts photo, video and gallery requests for a calling Activity and turns the outcomes into the
 * extras that caller expects. The camera photo and single gallery pick go straight to system
 * activities. The list and video modes go through PickAct, which receives its mode and the current
 * selection in the Intent, launches the system picker or camera, resolves the returned Uri to a
 * file path with getRealPath, and replies with the selection grown by one item. getRealPath copies
 * content it cannot locate on disk into the cache directory, so a successful call yields a
 * readable path either way.
 */
package cn.zalvenex.util.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.allrun.android.utils.HttpUtil;
import cn.allrun.model.ImageInFolder;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.util.ui.video.Video;
import cn.zalvenex.util.ui.video.VideoProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 拍照、录像和从手机中选择图片/视频
 * <ul>
 * <li>拍照：请求码4765，照片写入返回的文件</li>
 * <li>选一张图片（系统相册）：请求码4766，结果的data为图片Uri，用 getPicRealPathFromURI 取路径</li>
 * <li>选图片加入列表：请求码4767，resultCode 83921，"selected_image_list" 为新的列表（selectOnePicFromSdCard 时为一个ImageInFolder）</li>
 * <li>录像：请求码5765，结果的data为视频文件路径</li>
 * <li>选视频加入列表：请求码5767，resultCode 83921，"selected_video_list" 为新的列表</li>
 * </ul>
 */
public class SelectPictureUtil {
	private static final int REQUEST_CODE_CAMERA = 4765;
	private static final int REQUEST_CODE_SYSTEM_PICK = 4766;
	private static final int REQUEST_CODE_PICK_IMAGES = 4767;
	private static final int REQUEST_CODE_VIDEO_CAMERA = 5765;
	private static final int REQUEST_CODE_PICK_VIDEOS = 5767;
	/**
	 * Returned for the picked-image and picked-video modes. The video camera mode answers with
	 * RESULT_OK instead.
	 */
	private static final int RESULT_CODE_SELECTED = 83921;
	private static final String KEY_SELECTED_IMAGE_LIST = "selected_image_list";
	private static final String KEY_SELECTED_VIDEO_LIST = "selected_video_list";

	/** 最多可选的图片数 */
	private static final int MAX_IMAGE_COUNT = 9;
	/**
	 * KEY_MODE carries one of the MODE_ values from the launchers to PickAct. If the extra is
	 * absent, PickAct reads it as MODE_IMAGES.
	 */
	private static final String KEY_MODE = "mode";
	private static final int MODE_IMAGES = 1;
	private static final int MODE_ONE_IMAGE = 2;
	private static final int MODE_VIDEOS = 3;
	private static final int MODE_VIDEO_CAMERA = 4;

	/**
	 * 拍照，返回照片将写入的文件
	 */
	public static File selectPicFromCamera(Activity activity) {
		// The caller must keep the returned File: the camera writes to it through EXTRA_OUTPUT,
		// and this class keeps no reference to it.
		File file = new File(activity.getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		return file;
	}

	/**
	 * 从系统相册选一张图片
	 */
	public static void selectPicFromSdCard(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_CODE_SYSTEM_PICK);
	}

	/**
	 * 选一张图片加到已选列表
	 */
	public static void selectPicFromSdCard(Activity activity, ArrayList<ImageInFolder> selectedImages) {
		Intent intent = new Intent(activity, PickAct.class);
		intent.putExtra(KEY_MODE, MODE_IMAGES);
		// The current selection travels to PickAct and comes back with the new item appended, so
		// the result replaces the caller's list rather than adding to it.
		intent.putParcelableArrayListExtra(KEY_SELECTED_IMAGE_LIST, selectedImages);
		activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGES);
	}

	/**
	 * 选一张图片
	 */
	public static void selectOnePicFromSdCard(Activity activity) {
		Intent intent = new Intent(activity, PickAct.class);
		intent.putExtra(KEY_MODE, MODE_ONE_IMAGE);
		// No list is sent here. MODE_ONE_IMAGE answers with a single ImageInFolder stored under
		// the list key.
		activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGES);
	}

	/**
	 * 选一个视频加到已选列表
	 */
	public static void selectVideoFromSdCard(Activity activity, ArrayList<Video> selectedVideos) {
		Intent intent = new Intent(activity, PickAct.class);
		intent.putExtra(KEY_MODE, MODE_VIDEOS);
		intent.putParcelableArrayListExtra(KEY_SELECTED_VIDEO_LIST, selectedVideos);
		activity.startActivityForResult(intent, REQUEST_CODE_PICK_VIDEOS);
	}

	/**
	 * 录像
	 */
	public static void selectVideoFromCameraBySurfaceView(Activity activity) {
		Intent intent = new Intent(activity, PickAct.class);
		intent.putExtra(KEY_MODE, MODE_VIDEO_CAMERA);
		activity.startActivityForResult(intent, REQUEST_CODE_VIDEO_CAMERA);
	}

	/**
	 * 通知媒体库扫描新文件
	 */
	public static void notifySystemScanOneFile(Context context, File file) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * 系统相册返回的图片路径，取不到时为null
	 */
	public static String getPicRealPathFromURI(Context context, Intent data) {
		// data.getData() is the picked Uri. The .jpg suffix only matters if the content has to be
		// copied.
		return getRealPath(context, data.getData(), ".jpg");
	}

	/**
	 * file:// 取路径；content:// 查媒体库的路径，查不到时把内容复制到缓存文件
	 */
	private static String getRealPath(Context context, Uri uri, String suffix) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			// Asks the provider for the DATA column. A null cursor, an empty result or a null
			// value all fall through to copying the content.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst() && cursor.getString(0) != null) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		} catch (RuntimeException e) {
			// 有的内容提供者没有路径列
		}
		File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + suffix);
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				// The input stream is closed in finally. Any IOException, whether from opening,
				// copying or closing, makes the method return null.
				HttpUtil.downloadFile(in, file);
			} finally {
				in.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			App.Logger.e("SelectPictureUtil", "cannot read " + uri, e);
			return null;
		}
	}

	/**
	 * 无界面的中转页：打开系统相册/相机，把结果转成调用方要的格式
	 */
	public static class PickAct extends Activity {
		private int mode;
		/**
		 * Where the camera is told to write the recording. It is stored in the saved state so that
		 * onActivityResult can still find it after the activity is re-created.
		 */
		private File videoFile;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Read before the saved-state check, so a re-created activity gets its mode back from
			// the Intent while videoFile comes from the Bundle.
			mode = getIntent().getIntExtra(KEY_MODE, MODE_IMAGES);
			if (savedInstanceState != null) {
				videoFile = (File) savedInstanceState.getSerializable("video_file");
				// Returning here keeps a re-created activity from launching the picker or camera a
				// second time. The result of the first launch still arrives in onActivityResult.
				return;
			}
			Intent intent;
			if (mode == MODE_VIDEO_CAMERA) {
				videoFile = new File(getExternalCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4");
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
			} else if (mode == MODE_VIDEOS) {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			} else {
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			// One fixed request code is enough because this activity starts only one child.
			startActivityForResult(intent, 1);
		}

		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putSerializable("video_file", videoFile);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancel or failure finishes without calling setResult, so the caller receives
			// RESULT_CANCELED.
			if (resultCode != RESULT_OK) {
				finish();
				return;
			}
			String path = null;
			// For video capture, a non-empty videoFile wins. A file that is missing or empty has
			// length 0, so the code falls through to the returned Uri.
			if (mode == MODE_VIDEO_CAMERA && videoFile.length() > 0) {
				path = videoFile.getAbsolutePath();
			} else if (data != null && data.getData() != null) {
				// 有的相机不按 EXTRA_OUTPUT 保存，而是返回视频的Uri
				path = getRealPath(this, data.getData(), mode == MODE_IMAGES || mode == MODE_ONE_IMAGE ? ".jpg" : ".mp4");
			}
			// Reached when neither source produced a path, including when the fallback copy
			// failed.
			if (path == null) {
				App.Logger.t(this, R.string.opreation_failure);
				finish();
				return;
			}

			Intent result = new Intent();
			if (mode == MODE_VIDEO_CAMERA) {
				// 调用方把 data.getData().toString() 当作文件路径
				result.setData(Uri.parse(path));
				setResult(RESULT_OK, result);
			} else if (mode == MODE_VIDEOS) {
				// The media library supplies name and size when it knows the path. Otherwise a
				// Video is built with only the path and the file's length.
				Video video = new VideoProvider(this).getVideo(path);
				if (video == null) {
					video = new Video();
					video.setPath(path);
					video.setSize(new File(path).length());
				}
				// The caller's list from the launching Intent is appended to and sent back whole.
				// Unlike images, videos have no count limit here.
				ArrayList<Video> videos = getIntent().getParcelableArrayListExtra(KEY_SELECTED_VIDEO_LIST);
				videos.add(video);
				result.putParcelableArrayListExtra(KEY_SELECTED_VIDEO_LIST, videos);
				setResult(RESULT_CODE_SELECTED, result);
			} else if (mode == MODE_ONE_IMAGE) {
				result.putExtra(KEY_SELECTED_IMAGE_LIST, new ImageInFolder(path));
				setResult(RESULT_CODE_SELECTED, result);
			} else {
				ArrayList<ImageInFolder> images = getIntent().getParcelableArrayListExtra(KEY_SELECTED_IMAGE_LIST);
				// At MAX_IMAGE_COUNT the new pick is dropped, but the list still comes back with
				// RESULT_CODE_SELECTED. For example, with 9 already chosen, the result still holds
				// the same 9.
				if (images.size() < MAX_IMAGE_COUNT) {
					images.add(new ImageInFolder(path));
				}
				result.putParcelableArrayListExtra(KEY_SELECTED_IMAGE_LIST, images);
				setResult(RESULT_CODE_SELECTED, result);
			}
			finish();
		}
	}
}
