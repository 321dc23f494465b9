/*
 * Looks up a file path in the external video MediaStore table and builds a Video from the row's
 * display name and size.
 */
package cn.zalvenex.util.ui.video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 从系统媒体库查询本地视频
 */
public class VideoProvider implements AbstructProvider {
	private Context context;

	public VideoProvider(Context context) {
		this.context = context;
	}

	@Override
	public Video getVideo(String path) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE },
				MediaStore.Video.Media.DATA + "=?", new String[] { path }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Video video = new Video();
			video.setPath(path);
			video.setName(cursor.getString(0));
			video.setSize(cursor.getLong(1));
			return video;
		} finally {
			cursor.close();
		}
	}
}
