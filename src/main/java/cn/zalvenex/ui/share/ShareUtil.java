/*
 * Builds share content for a class-circle post, a growth record and an album, then opens the
 * ShareSDK one-key share panel. Each public method makes a link by appending the item's id to a
 * base share URL from AppConfig. It then picks the text, a title and one image, and hands them to
 * showShare. showShare uses that one link as the title link, the content link and the site link.
 */
package cn.zalvenex.ui.share;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.Care;
import cn.zalvenex.model.CareAlbum;
import cn.zalvenex.model.Weibo;

import java.util.ArrayList;

public class ShareUtil {

	public static void ShareWeibo(Context context, Weibo weibo) {
		String url = AppConfig.SHARE_HOME_URL + weibo.getWeiboId();
		String title = weibo.getContent();
		String imageUrl = "";
		ArrayList<AttachPic> attachPics = weibo.getAttachPics();
		// Only the first attached picture is shared; with no pictures the empty string makes
		// showShare fall back to the share logo.
		if(attachPics != null && attachPics.size() > 0){
			imageUrl = attachPics.get(0).getPicUrl();
		}
		String titleStr = "班级圈";
		showShare(context, title, url, url, url,imageUrl, titleStr);
	}

	public static void ShareCare(Context context, Care care) {
		String url = AppConfig.SHARE_GROWUP_URL + care.getCareId();
		String title = care.getContent();
		String titleStr = "成长";
		String imageUrl = "";
		ArrayList<AttachPic> attachPics = care.getAttachPics();
		if(attachPics != null && attachPics.size() > 0){
			imageUrl = attachPics.get(0).getPicUrl();
		}
		showShare(context, title, url, url,url, imageUrl, titleStr);
	}
	
	public static void ShareAlbum(Context context, CareAlbum careAlbum) {
		String url = AppConfig.SHARE_ALBUM_URL + careAlbum.getId();
		String title = "一张张笑脸、一步步足迹，你的成长，才是我最珍贵的回忆";
		String titleStr = careAlbum.getName();
		String imageUrl = "";
		// A non-null cover supplies its middle-size thumbnail; otherwise the default album cover
		// URL from AppConfig is used.
		if(careAlbum.getAlbumCover() != null && !careAlbum.getAlbumCover().equals("")){
			imageUrl = careAlbum.getAlbumCover().getThumbMiddleUrl();
		}else{
			imageUrl = AppConfig.DEFAULT_ALBUM_COVER_URL;
		}
		showShare(context, title, url, url,url, imageUrl, titleStr);
	}
	
	private static void showShare(Context context,String text,String titleUrl,String url, String siteUrl,String imageUrl,String title) {
		// The SDK is initialised on every share before a new panel is built, so callers need no
		// setup of their own.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(titleUrl);
		// text是分享文本
		oks.setText(text);
		// 没有图片时使用默认logo
		if (imageUrl != null && !imageUrl.equals("")) {
			oks.setImageUrl(imageUrl);
		} else {
			oks.setImageUrl(AppConfig.SHARE_LOGO_URL);
		}
		
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(siteUrl);
		// 启动分享GUI
		oks.show(context);
	}

}
