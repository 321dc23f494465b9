/*
 * Tab fragment that shows the current user's space page from the server in a WebView and turns
 * specially formed links into native actions. onActivityCreated calls loadWebView, which
 * configures the view and loads the page only when the network is up. MyWebViewClient then routes
 * each clicked link to audio playback, a video or image screen, or a plain load, and shows the
 * waiting view around page loads. Audio playback reports back to the page through JavaScript calls
 * that carry the escaped item id.
 */
package cn.zalvenex.ui.space;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.allrun.android.utils.NetworkDetector;
import cn.allrun.android.widget.WaitingView;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.ui.fragment.BaseTabFragment;
import cn.zalvenex.util.audio.ZYAudio;
import cn.zalvenex.util.audio.ZYAudioPlayer;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.video.ShowVideoAct;

public class SpaceFragment extends BaseTabFragment {
    
    private WebView mWebView;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadWebView();
    }
    
    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    private void loadWebView() {
        mWebView = (WebView) findViewById(R.id.webViewSpace);
        waitingView = (WaitingView) findViewById(R.id.waiting_view);
        // When offline only a notice is shown and no settings or client are applied, so nothing is
        // loaded into the WebView here.
        if (!NetworkDetector.isNetworkAvailable(getAct())) {
            App.Logger.t(getAct(), R.string.network_not_available);
        } else {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            // Hiding the on-screen zoom buttons is applied only when the platform API level is
            // above 13.
            if(Integer.parseInt(Build.VERSION.SDK) > 13) {
                webSettings.setDisplayZoomControls(false);
            }
            mWebView.setWebViewClient(new MyWebViewClient());
            // The page URL ends with the current user's id, so App.getCurrentUser() must already
            // hold a user.
            mWebView.loadUrl(AppConfig.getServerRootUrl() + "/mobile/index.php?s=/Space/index/uid/"+App.getCurrentUser().getId());
        }
        
    }
    
    @Override
    protected int getContentViewID() {
        return R.layout.space_fragment;
    }
    
    private static String toJsStringContent(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
    
    private class MyWebViewClient extends WebViewClient {
        
        // 链接格式: 资源地址?类型?编号，按类型播放声音、打开视频或图片
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            
            if (url.contains("?") && !url.endsWith("?")) {
                String[] totalData = url.split("[?]");
                final String dataType = totalData[1];
                final String dataUrl = totalData[0];
                if ("sound".equals(dataType)) {
                    final String dataId = toJsStringContent(totalData[2]);
                    ZYAudio audio = new ZYAudio();
                    String tempData[] = dataUrl.split("/");
                    // The last path segment, "a.mp3" in the example, becomes the audio file name.
                    audio.setFileName(tempData[tempData.length - 1]);
                    audio.setAudioUrl(dataUrl);
                    audio.setStatus(ZYAudio.AudioStatus.PLAYING);
                    // The page is told playback started before the player is asked to manage the
                    // clip.
                    mWebView.loadUrl("javascript:StartSoundAction('" + dataId + "')");
                    
                    ZYAudioPlayer.getInstance().manageAudio(audio,
                            new ZYAudioPlayer.OnAudioStatusChangeListener() {
                                
                                @Override
                                public void onAudioStatusChange(ZYAudio audio) {
                                    // Only the return to IDLE reaches the page, through
                                    // StopSoundAction with the same id; PLAYING and LOADING are
                                    // only logged.
                                    if (audio.getStatus() == ZYAudio.AudioStatus.IDLE) {
                                        Log.e("webview", "status is : idle" + ZYAudio.AudioStatus.IDLE);
                                        mWebView.loadUrl("javascript:StopSoundAction('" + dataId
                                                + "')");
                                    } else if (audio.getStatus() == ZYAudio.AudioStatus.PLAYING) {
                                        Log.e("webview", "status is : play" + ZYAudio.AudioStatus.PLAYING);
                                    } else if (audio.getStatus() == ZYAudio.AudioStatus.LOADING) {
                                        Log.e("webview", "status is : load" + ZYAudio.AudioStatus.LOADING);
                                    }
                                    
                                }
                            });
                    
                } else if ("video".equals(dataType)) {
                    Intent intent = new Intent(getAct(), ShowVideoAct.class);
                    intent.putExtra("url", dataUrl);
                    getAct().startActivity(intent);
                } else if ("image".equals(dataType)) {
                    Intent intent = new Intent(getAct(), ImageAct.class);
                    intent.putExtra("url", dataUrl);
                    getAct().startActivity(intent);
                }else{
                	// Unknown types load the full link unchanged, including its '?' parts.
                	view.loadUrl(url);
                }
                
            }else{
            	view.loadUrl(url);
            }
            
            // Returning true keeps the WebView from loading the link itself, since every branch
            // has already handled it.
            return true;
            
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            
            // Offline, the waiting view is not shown and the superclass callback is skipped;
            // onPageFinished still hides it.
            if (!NetworkDetector.isNetworkAvailable(getAct())) {
                App.Logger.t(getAct(), R.string.network_not_available);
            } else {
                waitingView.show();
                super.onPageStarted(view, url, favicon);
            }
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            waitingView.hide();
            super.onPageFinished(view, url);
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back first steps through the WebView's history; only when there is none does the key go
        // to the host activity's onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            
            mWebView.goBack();
            
            return true;
        } else {
            return getAct().onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFeedback(Intent data) {
    	
    }
    
    @Override
    public void autoRefresh() {
    	Log.e("", "reload");
    	// mWebView is set in loadWebView, so this needs onActivityCreated to have run first.
    	mWebView.reload();
    }
}
