/*
 * Shows an animated album in a WebView, in one of two modes chosen by the starting intent's flags.
 * Flags 0 means an existing CareAlbum passed as "album", loaded by its id. Any other flags value
 * means a preview built from activity ids, an optional cover, a wish word, a name and a template,
 * loaded from URL path segments. onCreate checks the extras and finishes with a toast when a
 * required one is missing. loadWebView then sets up the page, and the page's playMuisc script is
 * called each time a page finishes.
 */
package cn.zalvenex.ui.growup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.allrun.android.utils.NetworkDetector;
import cn.allrun.android.widget.WaitingView;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.CareAlbum;
import cn.zalvenex.model.CareAlbumTemplate;
import cn.zalvenex.ui.BaseAct;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 动画化相册预览,相册修改
 * 
 */
public class GrowUpAlbumPreviewAct extends BaseAct implements
		View.OnClickListener {
	private WebView mWebView;
	private Button btnBack;

	private TextView albumName;

	private TextView use;

	private CareAlbumTemplate template;
	private String name;
	private RelativeLayout titleLayout;

	private String activityids;
	private String cover;
	private String wishWord;

	private Intent intent;

	private CareAlbum album;
	private String title;
	private String word;
	private String coverUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grow_up_album_preview_act);

		intent = getIntent();
		// The mode switch; the album fragment's play button sets flags 0.
		if (intent.getFlags() == 0) {
			if (intent.hasExtra("album")) {
				album = intent.getParcelableExtra("album");
				if (album == null) {
					App.Logger.t(GrowUpAlbumPreviewAct.this, "画册信息获取失败，请重试！");
					this.finishWithAnim();
					return;
				}else{
					name = album.getName();
				}
			}
			// Covers both a missing extra and a null value.
			if (album == null) {
				App.Logger.t(GrowUpAlbumPreviewAct.this, "画册信息获取失败，请重试！");
				this.finishWithAnim();
				return;
			}
		} else {
			if (intent.hasExtra("activityids")) {
				activityids = intent.getStringExtra("activityids");
				if (activityids == null || activityids.equals("")) {
					App.Logger.t(GrowUpAlbumPreviewAct.this,
							"关爱信息获取失败，请重试！");
					this.finishWithAnim();
				}
			}
			if (intent.hasExtra("cover")) {
				String tempCover = intent.getStringExtra("cover");
				if (tempCover == null) {
					App.Logger.t(GrowUpAlbumPreviewAct.this, "封面获取失败，请重试！");
					this.finishWithAnim();
				} else {
					// Slashes become dashes so the cover path does not split the slash-separated
					// URL segments; for example, "a/b.jpg" becomes "a-b.jpg".
					cover = tempCover.replace("/", "-");
				}
			}
			if (intent.hasExtra("wishWord")) {
				wishWord = intent.getStringExtra("wishWord");
				if (wishWord == null || wishWord.equals("")) {
					App.Logger.t(GrowUpAlbumPreviewAct.this, "寄语获取失败，请重试！");
					this.finishWithAnim();
					return;
				}
			}
			// The wish word is required in preview mode, whether the extra is absent or empty.
			if (wishWord == null) {
				App.Logger.t(GrowUpAlbumPreviewAct.this, "寄语获取失败，请重试！");
				this.finishWithAnim();
				return;
			}
			if (intent.hasExtra("albumName")) {
				name = intent.getStringExtra("albumName");
				if (name == null || name.equals("")) {
					App.Logger.t(GrowUpAlbumPreviewAct.this, "画册名获取失败，请重试！");
					this.finishWithAnim();
				}
			}
			if (intent.hasExtra("template")) {
				template = intent.getParcelableExtra("template");
				if (template == null) {
					App.Logger.t(GrowUpAlbumPreviewAct.this, "画册模板获取失败，请重试！");
					this.finishWithAnim();
					return;
				}
			}
			// The template is required in preview mode, so only this mode shows the use button.
			if (template == null) {
				App.Logger.t(GrowUpAlbumPreviewAct.this, "画册模板获取失败，请重试！");
				this.finishWithAnim();
				return;
			}
		}

		loadWebView();
	}

	/**
	 * 加载webView
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void loadWebView() {
		mWebView = (WebView) findViewById(R.id.webViewAlbum);
		titleLayout = (RelativeLayout) findViewById(R.id.title);

		albumName = (TextView) findViewById(R.id.name);
		albumName.setText(name);
		use = (TextView) findViewById(R.id.use);

		use.setOnClickListener(this);

		if (template != null) {
			use.setVisibility(View.VISIBLE);
		}

		btnBack = (Button) findViewById(R.id.btn_back);

		btnBack.setOnClickListener(this);

		waitingView = (WaitingView) findViewById(R.id.waiting_view);

		// When offline, a toast is shown and the WebView is left unconfigured and empty.
		if (!NetworkDetector.isNetworkAvailable(this)) {
			App.Logger.t(GrowUpAlbumPreviewAct.this,
					R.string.network_not_available);

		} else {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			// 隐藏掉网页缩放控制器
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);

			// Build.VERSION.SDK is a string and is parsed here; only above 13 are the on-screen
			// zoom controls also turned off.
			if (Integer.parseInt(Build.VERSION.SDK) > 13) {
				webSettings.setDisplayZoomControls(false);
			}

			mWebView.setWebViewClient(new MyWebViewClient());

			if (intent.getFlags() == 0) {
				mWebView.loadUrl(AppConfig.getServerRootUrl()
						+ "/mobile/index.php?s=/Album/index/albumid/"
						+ album.getId());
			} else {
				try {
					// URL-encoded in UTF-8 because it is placed in a path segment.
					word = URLEncoder.encode(wishWord, "utf-8");
					if (cover != null) {
						coverUrl = URLEncoder.encode(cover, "utf-8");
						// Segments follow the form cares/<activityids>/cover/<encoded
						// cover>/wish_word/<encoded
						// word>/album_type/<type_home>/template_id/<template id>.
						mWebView.loadUrl(AppConfig.getServerRootUrl()
								+ "/mobile/index.php?s=/Album/index/cares/"
								+ activityids + "/cover/" + coverUrl
								+ "/wish_word/" + word + "/album_type/"
								+ CareAlbum.type_home + "/template_id/"
								+ template.getId());
					} else {
						mWebView.loadUrl(AppConfig.getServerRootUrl()
								+ "/mobile/index.php?s=/Album/index/cares/"
								+ activityids + "/wish_word/" + word
								+ "/album_type/" + CareAlbum.type_home
								+ "/template_id/" + template.getId());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every link on the page is handed to an outside ACTION_VIEW activity; returning true
			// keeps the WebView from loading it itself.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Calls the page's own script function after each finished load.
			mWebView.loadUrl("javascript:playMuisc()");

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Loads an empty URL each time the activity pauses, replacing the album page.
		mWebView.loadUrl("");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mWebView.loadUrl("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finishWithAnim();
			mWebView.loadUrl("");
			break;
		case R.id.use:
			// Returns result code 104, with no data, to the activity that started this one.
			setResult(104);
			this.finishWithAnim();
			mWebView.loadUrl("");
			break;
		default:
			break;
		}
	}
}
