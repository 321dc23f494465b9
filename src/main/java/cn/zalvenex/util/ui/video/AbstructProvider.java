package cn.zalvenex.util.ui.video;

/**
 * 本地媒体信息的提供者
 */
public interface AbstructProvider {
	/**
	 * 按文件路径查找，媒体库中没有时为null
	 */
	Video getVideo(String path);
}
