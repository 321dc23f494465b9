/*
 * Lets the user pick a growth-album template from a pull-to-refresh grid, then create or update
 * the album with that template. onCreate reads the class id, album id, current template id,
 * activity ids, cover, wish word, name and cover JSON from the launching intent. It hands the
 * display values and the template id to the adapter, then loads templates in the background
 * through getAlbumTemplate. The adapter holds the current selection. The save button reads it back
 * and calls saveAlbum when an album id was passed, otherwise createAlbum. On success both send the
 * album-list refresh broadcast and close the screen.
 */
package cn.zalvenex.ui.growup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.CareAlbumTemplate;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.util.ui.PromptOk;
import cn.zalvenex.util.ui.PromptOkCancel;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：成长模板选择Act
 */
public class GrowUpAlbumTemplateAct extends BaseAct implements View.OnClickListener {

    private PullToRefreshGridView pullToRefreshGridView;
    private Button btnBack;
    private Button btnSave;
    /**
     * Template models for the grid. Each load replaces this with a new list object, and the
     * adapter built in onPostExecute receives that object.
     */
    private List<BaseModel> templateList = new ArrayList<BaseModel>();
    /**
     * Holds the selected template id. It is replaced after every successful load, and the
     * selection is carried over through the templateId field.
     */
    private GrowUpAlbumTemplateAdapter templateAdapter;

    @SuppressLint("UseSparseArrays")
    private Map<Integer, ImageView> selectIcons = new HashMap<Integer, ImageView>();

    // 选中的相册模板id
    private int templateId;
    /**
     * Non-zero only when an existing album is being edited. When the extra is absent it stays 0,
     * and the save button then creates a new album instead of updating one.
     */
    private int albumId;

    private String albumName;
    private String albumWishword;
    private String albumCover;
    /**
     * The cover form that is sent to the server on save or create. albumCover is used only for the
     * adapter and the preview screen.
     */
    private String albumCoverJson;
    private String activityids;
    /** 相册所属的班级 */
    private int orgid;

    private CareAlbumTemplate template;

    protected BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growup_album_template_act);

        initWidget();

        Intent intent = this.getIntent();
        // Defaults to 0 when the extra is missing. The value is sent unchanged to both the create
        // call and the save call.
        orgid = intent.getIntExtra("orgid", 0);

        if (intent.hasExtra("albumId")) {
            // A present but zero id is reported as an error. The new-album case is the one where
            // the extra is absent, so albumId keeps its default of 0.
            if (intent.getIntExtra("albumId", 0) != 0) {
                albumId = intent.getIntExtra("albumId", 0);
            } else {
                App.Logger
                        .t(getApplicationContext(), "获取相册id出错，请重试！");
                finishWithAnim();
            }
        }

        if (intent.hasExtra("templateId")) {
            if (intent.getIntExtra("templateId", 0) != 0) {
                templateId = intent.getIntExtra("templateId", 0);
                // Pre-selects the album's current template in the adapter. The first load copies
                // this id, so the grid marks it, and saving without a new pick keeps it.
                templateAdapter.setTemplateId(templateId);
            } else {
                App.Logger
                        .t(getApplicationContext(), "获取相册模板id出错，请重试！");
                finishWithAnim();
            }
        }

        if (intent.hasExtra("activityids")) {
            activityids = intent.getStringExtra("activityids");
            if (activityids == null || activityids.equals("")) {
                App.Logger.t(this, "活动信息获取失败，请重试！");
                finishWithAnim();
                finishWithAnim();
            } else {
                templateAdapter.setActivityids(activityids);

            }
        }

        // The cover may be empty but not null. When the extra is absent, albumCover becomes an
        // empty string, so preview leaves out the cover extra.
        if (intent.hasExtra("cover")) {
            albumCover = intent.getStringExtra("cover");
            if (albumCover == null) {
                App.Logger.t(this, "封面获取失败，请重试！");
                finishWithAnim();
            } else {
                templateAdapter.setCover(albumCover);
            }
        } else {
            albumCover = "";
        }

        if (intent.hasExtra("wishWord")) {
            albumWishword = intent.getStringExtra("wishWord");
            if (albumWishword == null || albumWishword.equals("")) {
                App.Logger.t(this, "寄语获取失败，请重试！");
                finishWithAnim();
            } else {
                templateAdapter.setWishWord(albumWishword);
            }
        }

        if (intent.hasExtra("name")) {
            albumName = intent.getStringExtra("name");
            if (albumName == null || albumName.equals("")) {
                App.Logger.t(this, "画册名获取失败，请重试！");
                finishWithAnim();
            } else {
                templateAdapter.setAlbumName(albumName);
            }
        }

        // Only checked for emptiness here. The JSON form is never given to the adapter; it goes
        // only to the server calls.
        if (intent.hasExtra("coverJson")) {
            albumCoverJson = intent.getStringExtra("coverJson");
            if (albumCoverJson == null || albumCoverJson.equals("")) {
                App.Logger.t(this, "封面数据获取失败，请重试！");
                finishWithAnim();
            }
        }

        // Runs after every extra has been read, so the adapter already holds the incoming template
        // id when onPostExecute copies it across.
        getAlbumTemplate();

    }

    @SuppressLint("UseSparseArrays")
    private void initWidget() {
        btnSave = (Button) findViewById(R.id.btn_save);
        btnBack = (Button) findViewById(R.id.btn_back);

        btnSave.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Sets the waiting indicator that getAlbumTemplate, saveAlbum and createAlbum show and
        // hide. It must be assigned before the first load runs.
        waitingView = (WaitingView) findViewById(R.id.waiting_view);

        // This adapter is never attached to the grid. Its selected template id is read back and
        // carried over to the adapter that the first successful load creates.
        templateAdapter = new GrowUpAlbumTemplateAdapter(templateList, this) {

            @Override
            public void toPreview(CareAlbumTemplate template) {
                preview(template);

            }
        };

        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshTemplateGridView);

        pullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    // Pulling down reloads the whole template list from the server.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        getAlbumTemplate();

                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        // Pulling up only stops the refresh indicator, because the list is fetched
                        // in a single request with no paging arguments.
                        pullToRefreshGridView.onRefreshComplete();

                    }
                });

    }

    /**
     * 获取模板列表
     */
    private void getAlbumTemplate() {
        // Shown here and hidden in onPostExecute on the UI thread, whether or not the load
        // succeeds.
        waitingView.show();

        new EasyLocalTask<Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // A new empty list is taken first (the grid keeps showing the old one
                    // meanwhile). After any caught failure the list stays empty, so
                    // onPostExecute reports the failure instead of showing old templates.
                    templateList = new ArrayList<BaseModel>();
                    // The call's return value replaces the list. A null return is treated as
                    // failure by the check in onPostExecute, the same as an empty list.
                    templateList = CareBiz.getAlbumTemplate();
                } catch (BizFailure e) {
                    e.printStackTrace();
                } catch (ZYException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                waitingView.hide();

                // A null or empty list counts as failure, so a server that returns no templates
                // also shows the retry message.
                if (templateList != null && templateList.size() != 0) {
                    // Takes the selection from the adapter about to be replaced, so a user's pick
                    // survives a pull-down reload. A 0 there means nothing was picked, and the
                    // earlier templateId is kept.
                    int tempId = templateAdapter.getTemplateId();
                    if (tempId != 0)
                        templateId = tempId;

                    // A new adapter is built for each load because templateList now points to a
                    // different list object than the one the old adapter was given.
                    templateAdapter = new GrowUpAlbumTemplateAdapter(
                            templateList, GrowUpAlbumTemplateAct.this) {

                        @Override
                        public void toPreview(CareAlbumTemplate template) {
                            preview(template);

                        }
                    };

                    pullToRefreshGridView.setAdapter(templateAdapter);

                    // Re-applies the carried-over selection to the new adapter, whose template id
                    // starts at 0.
                    if (templateId != 0)
                        templateAdapter.setTemplateId(templateId);

                    // Both branches end the refresh, so the pull indicator always stops after a
                    // load attempt.
                    pullToRefreshGridView.onRefreshComplete();

                } else {
                    App.Logger.t(getApplicationContext(), "获取模板失败，请下拉刷新重试！");
                    pullToRefreshGridView.onRefreshComplete();
                }
            }
        }.execute();
    }

    /**
     * 保存相册，对应相册编辑
     */
    private void saveAlbum() {
        // Hidden in onPostExecute before the reply is examined, so a failed or unparsable reply
        // still clears the indicator.
        waitingView.show();

        new EasyLocalTask<Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    // Sends every album field with the chosen template. The non-zero albumId is
                    // what makes this an update. A caught BizFailure or ZYException leaves result
                    // null.
                    result = CareBiz.saveCareAlbum(templateId, albumId, orgid,
                            albumName, albumWishword, albumCoverJson,
                            activityids);
                } catch (BizFailure e) {
                    e.printStackTrace();
                } catch (ZYException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                waitingView.hide();

                // request failed, nothing to parse
                if (result == null) {
                    return;
                }

                try {

                    // The reply is a JSON object, and its errcode selects the outcome. 0 means
                    // success. 3003 shows the server text in a dialog whose OK button then
                    // refreshes and closes as on success. Any other code shows the result text as
                    // a message.
                    JSONObject resultArray = new JSONObject(result);

                    // A reply without errcode is ignored, and the screen stays open for another
                    // try.
                    if (resultArray.has("errcode")) {
                        int errcode = resultArray.getInt("errcode");

                        if (errcode == 0)// 保存成功
                        {
                            App.Logger.t(App.getAppContext(), "保存成功！");

                            Intent intent = new Intent();
                            // Broadcasts the album-list refresh action before finishing, so any
                            // registered receiver can reload while this screen closes.
                            intent.setAction("edumobileteacher.action.refresh.album.list");
                            GrowUpAlbumTemplateAct.this.sendBroadcast(intent);

                            GrowUpAlbumTemplateAct.this.finishWithAnim();
                        } else if (errcode == 3003)
                        {
                            // If the result field is missing, nothing is shown and the screen
                            // stays open.
                            if (resultArray.has("result")) {
                                String msg = resultArray.getString("result");

                                if (msg == null || msg.equals("")) {
                                    App.Logger.t(getApplicationContext(),
                                            "数据异常，请重试！");
                                } else {
                                    PromptOk promptOk = new PromptOk(
                                            GrowUpAlbumTemplateAct.this) {

                                        @Override
                                        protected void onOk() {
                                            Intent intent = new Intent();
                                            intent.setAction("edumobileteacher.action.refresh.album.list");
                                            GrowUpAlbumTemplateAct.this
                                                    .sendBroadcast(intent);

                                            GrowUpAlbumTemplateAct.this
                                                    .finishWithAnim();

                                        }
                                    };
                                    promptOk.show("提示", msg, "确定");
                                }
                            }
                        } else {
                            // For other error codes, a missing result field also shows nothing. An
                            // empty one shows the generic data-error message.
                            if (resultArray.has("result")) {
                                String msg = resultArray.getString("result");

                                if (msg == null || msg.equals("")) {
                                    App.Logger.t(getApplicationContext(),
                                            "数据异常，请重试！");
                                } else {
                                    App.Logger.t(getApplicationContext(), msg);
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged. The waiting view is already hidden, so the
                    // user can press save again.
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    /**
     * 创建相册，对应相册新建
     */
    private void createAlbum() {
        waitingView.show();

        new EasyLocalTask<Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                try {
                    // Same request as saveAlbum but without an album id. The reply is handled
                    // identically: 0 succeeds, 3003 shows a dialog, and other codes show the
                    // result text.
                    result = CareBiz.createCareAlbum(templateId, orgid, albumName,
                            albumWishword, albumCoverJson, activityids);
                } catch (BizFailure e) {
                    e.printStackTrace();
                } catch (ZYException e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                waitingView.hide();

                // request failed, nothing to parse
                if (result == null) {
                    return;
                }

                try {

                    JSONObject resultArray = new JSONObject(result);

                    // A reply without errcode leaves the screen open with no message.
                    if (resultArray.has("errcode")) {
                        int errcode = resultArray.getInt("errcode");

                        if (errcode == 0)// 新建成功
                        {
                            App.Logger.t(App.getAppContext(), "新建成功！");

                            Intent intent = new Intent();
                            // Broadcasts the album-list refresh action so any registered receiver
                            // can pick up the new album.
                            intent.setAction("edumobileteacher.action.refresh.album.list");
                            GrowUpAlbumTemplateAct.this.sendBroadcast(intent);

                            GrowUpAlbumTemplateAct.this.finishWithAnim();
                        } else if (errcode == 3003)
                        {
                            if (resultArray.has("result")) {
                                String msg = resultArray.getString("result");

                                if (msg == null || msg.equals("")) {
                                    App.Logger.t(getApplicationContext(),
                                            "数据异常，请重试！");
                                } else {
                                    PromptOk promptOk = new PromptOk(
                                            GrowUpAlbumTemplateAct.this) {

                                        @Override
                                        protected void onOk() {
                                            Intent intent = new Intent();
                                            intent.setAction("edumobileteacher.action.refresh.album.list");
                                            GrowUpAlbumTemplateAct.this
                                                    .sendBroadcast(intent);

                                            GrowUpAlbumTemplateAct.this
                                                    .finishWithAnim();

                                        }
                                    };
                                    promptOk.show("提示", msg, "确定");
                                }
                            }
                        } else {
                            if (resultArray.has("result")) {
                                String msg = resultArray.getString("result");

                                if (msg == null || msg.equals("")) {
                                    App.Logger.t(getApplicationContext(),
                                            "数据异常，请重试！");
                                } else {
                                    App.Logger.t(getApplicationContext(), msg);
                                }
                            }
                        }

                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user can retry.
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_back:
                // Back asks for confirmation before discarding the choice. Cancelling the dialog
                // keeps this screen.
                PromptOkCancel promptOkCancel = new PromptOkCancel(this) {

                    @Override
                    protected void onOk() {

                        GrowUpAlbumTemplateAct.this.finishWithAnim();
                    }
                };

                promptOkCancel.show(R.string.prompt, "确定放弃选择模板回到上一页吗？");

                break;
            case R.id.btn_save:

                // Reads the selection from the current adapter, which is the one the grid shows
                // once a load has succeeded.
                templateId = templateAdapter.getTemplateId();

                // A zero id blocks saving. The adapter's default highlight of template 1 does not
                // set the id, so the user must tap Use or Preview on a template first.
                if (templateId == 0) {

                    App.Logger.t(getApplicationContext(), "请至少选择一个模板！");

                } else {
                    // A non-zero albumId, taken from the intent, selects update. Otherwise a new
                    // album is created.
                    if (albumId != 0) {
                        saveAlbum();
                    } else {
                        createAlbum();
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 预览了模板封面
     *
     * @param template
     */
    private void preview(CareAlbumTemplate template) {
        // Passes the template and this album's wish word, name and activity ids so the preview can
        // render with them. The cover is added only when it is non-empty.
        Intent i = new Intent(this, GrowUpAlbumPreviewAct.class);
        i.putExtra("template", template);
        i.putExtra("wishWord", albumWishword);
        i.putExtra("albumName", albumName);
        if (albumCover != null && !albumCover.equals("")) {
            i.putExtra("cover", albumCover);
        }
        i.putExtra("activityids", activityids);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 105 is not checked in onActivityResult; only the result code decides what
        // happens there.
        ActivityUtil.startActivityForResult(this, i, 105);

    }

    @Override
    public void onBackPressed() {
        // Gives the system back key the same confirmation as the on-screen back button.
        PromptOkCancel promptOkCancel = new PromptOkCancel(this) {

            @Override
            protected void onOk() {

                GrowUpAlbumTemplateAct.this.finishWithAnim();
            }
        };

        promptOkCancel.show(R.string.prompt, "确定放弃选择模板回到上一页吗？");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Result 104 triggers a reload. notifyDataSetChanged then acts immediately on the current
        // adapter, before the reload's adapter replaces it.
        if (resultCode == 104) {
            getAlbumTemplate();
            templateAdapter.notifyDataSetChanged();
        }
    }

}
