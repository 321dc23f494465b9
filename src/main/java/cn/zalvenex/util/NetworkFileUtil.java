/*
 * Opens attachment files, downloading them into the app cache folder first when needed, and
 * launches the package installer for an APK. The cache file name comes from the attachment; with
 * caching on, an existing file is opened directly, otherwise a progress task downloads it and
 * opens it on success. Opening picks a MIME type from the attachment's type used as an extension,
 * falling back to any type.
 */
package cn.zalvenex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.allrun.android.utils.HttpUtil;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.FileTransferProgressTask;
import cn.zalvenex.model.AttachFile;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;

/**
 * 网络文件：下载并打开附件，安装新版本
 */
public class NetworkFileUtil {

	/**
	 * 下载并打开附件，下载过的直接打开
	 */
	public static void download(Context context, AttachFile attachFile) {
		download(true, context, attachFile);
	}

	/**
	 * 下载并打开附件
	 * 
	 * @param useCache 为false时总是按地址重新下载
	 */
	public static void download(boolean useCache, final Context context, final AttachFile attachFile) {
		// The same attachment gives the same cache name, so a later call with useCache true finds
		// this file.
		final File file = new File(FileUtil.getAppRootCacheDir(), attachFile.genCacheName());
		if (useCache && file.exists()) {
			openFile(context, file, attachFile.getType());
			return;
		}
		new FileTransferProgressTask<File>(context, R.string.download, R.string.downloading) {

			@Override
			protected File doExecute() throws ZYException {
				// AttachFile没有type_data(服务器上的文件路径)的getter，经Gson按字段名取出
				JsonElement path = new Gson().toJsonTree(attachFile).getAsJsonObject().get("type_data");
				if (path == null) {
					throw new ZYException("no file path");
				}
				// Absolute http or https addresses are used as is; anything else is treated as
				// relative to the upload storage URL, e.g. a stored "a/b.doc" becomes
				// SERVER_STORAGE_UPLOAD_URL + "a/b.doc".
				String url = path.getAsString().startsWith("http://") || path.getAsString().startsWith("https://") ? path.getAsString()
						: AppConfig.SERVER_STORAGE_UPLOAD_URL + path.getAsString();
				try {
					HttpUtil.downloadFile(url, file, null);
				} catch (IOException e) {
					// Network errors are wrapped so the task reports them through
					// onExecuteException as a toast.
					throw new ZYException(e.getMessage());
				}
				return file;
			}

			@Override
			protected void onExecuteSucceeded(File result) {
				openFile(context, result, attachFile.getType());
			}

			@Override
			protected void onExecuteException(ZYException exception) {
				App.Logger.t(context, R.string.msg_file_download_failure);
			}
		}.execute();
	}

	private static void openFile(Context context, File file, String extName) {
		// The extension is lower-cased before the lookup, so "DOC" and "doc" give the same type.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extName.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
		// NEW_TASK lets this start from a non-activity context such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// When no installed app handles the type, the user gets a toast instead of a crash.
			App.Logger.t(context, R.string.no_app_to_open_file);
		}
	}

	/**
	 * 安装apk
	 */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Unlike openFile, an ActivityNotFoundException is not caught here and reaches the caller.
		context.startActivity(intent);
	}
}
