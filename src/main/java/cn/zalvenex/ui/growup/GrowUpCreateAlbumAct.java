/*
 * Collects the inputs for a new or edited album (name, wish word, selected activities and an
 * optional cover image) and passes them to GrowUpAlbumTemplateAct. When editing, onCreate fills
 * the fields from a CareAlbum extra and starts getCover to download the existing cover in the
 * background. A camera shot or a picture picked from storage arrives in onActivityResult, where it
 * is shown clipped in the cover view and sent to uploadCover. uploadCover leaves the attachment
 * JSON in coverJson and its picurl in cover, and toComplate forwards both. The screen closes
 * itself when the album-list refresh action is received.
 */
package cn.zalvenex.ui.growup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.Compress;
import cn.allrun.android.utils.HttpUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.AddedAttachment;
import cn.allrun.model.ImageInFolder;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.CareAlbum;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.util.FileUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.image.SelectPictureUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GrowUpCreateAlbumAct extends BaseReceiverAct implements View.OnClickListener {

    private EditText edAlbumName;
    private EditText edWishWord;
    private GrowUpAlbumActivityListView activityListView;
    private GrowUpAlbumActivityAdapter mAdapter;

    private ImageView ivAlbumFace;
    private Button btnBack, btnTotemplate;
    private TextView tvHeader;

    /**
     * Local copy of the existing cover, written by getCover. It is set only after its download
     * finishes, and uploadCover deletes it once an upload succeeds.
     */
    private File imageFile;
    /**
     * The image that uploadCover sends, taken from the camera, from storage or from imageFile.
     * save treats null as "no cover yet" and asks before going on.
     */
    private File curCameraImage;
    /**
     * Target file of a camera capture. It is kept across recreation through onSaveInstanceState,
     * and is copied into curCameraImage only when the camera returns an OK result.
     */
    private File pendingCameraImage;
    private CareAlbum mCareAlbum;

    /**
     * JSON array of uploaded attachments. "[]" means nothing has been uploaded, and uploadCover
     * resets it to "[]" before each attempt.
     */
    private String coverJson = "[]";
    /**
     * The picurl of the first uploaded attachment, or the existing album's cover url while
     * editing. toComplate forwards it only when it is non-empty.
     */
    private String cover;
    private String name;
    private String wishword;
    /**
     * Selected activity ids joined by commas and rebuilt by each save, e.g. ids [3, 7] become
     * "3,7".
     */
    private String activityids = "";
    private String curOrgid;
    /**
     * Taken from the edited album, then replaced by the curOrg extra when that extra holds a
     * number.
     */
    private int orgid;
    /**
     * The same list object is given to the adapter through setSelectids. save reads the current
     * selection back from the adapter.
     */
    private List<Integer> selectActivityIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any result can arrive, so a camera result after recreation still finds
        // its target file.
        if (savedInstanceState != null) {
            pendingCameraImage = (File) savedInstanceState.getSerializable("pendingCameraImage");
        }
        setContentView(R.layout.growup_create_album);

        Init();
        Intent i = getIntent();

        // Edit mode: fields, selection and cover come from the parcelled album.
        if (i.hasExtra("sendCareAlbum")) {
            mCareAlbum = (CareAlbum) i.getParcelableExtra("sendCareAlbum");
            tvHeader.setText("编辑光影册");

            if (mCareAlbum != null) {
                orgid = mCareAlbum.getOrgId();
                activityListView.setOrgid(orgid);
                selectActivityIds = mCareAlbum.getCareIds();
                edAlbumName.setText(mCareAlbum.getName());
                edWishWord.setText(mCareAlbum.getWishWord());
                if (mCareAlbum.getAlbumCover() != null) {
                    ImageHolder.setThumbImage(ivAlbumFace, mCareAlbum.getAlbumCover().getThumbMiddleUrl());
                    // The existing cover is downloaded so it can be uploaded again as a fresh
                    // attachment. cover is preset to the album's url, so toComplate still has a
                    // cover if that re-upload fails.
                    getCover(mCareAlbum.getAlbumCover().getThumbMiddleUrl());
                    cover = mCareAlbum.getAlbumCover().getCoverUrl();
                }
            }
        }

        if (i.hasExtra("curOrg")) {
            curOrgid = i.getStringExtra("curOrg");
            if ((curOrgid != null) && (!curOrgid.equals(""))) {
                // A non-numeric extra makes parseInt throw. Values 0 and -1 are still stored in
                // orgid and sent to the template screen, but they are not applied to the list
                // view.
                orgid = Integer.parseInt(curOrgid);
                if ((orgid != 0) && (orgid != -1)) {
                    activityListView.setOrgid(orgid);
                }
            }

        }

        // The adapter is built after selectActivityIds is final, so an edited album's activities
        // appear already selected when refreshNew loads the list.
        mAdapter = new GrowUpAlbumActivityAdapter(new ArrayList(), this);
        mAdapter.setSelectids(selectActivityIds);
        activityListView.setAdapter(mAdapter);
        activityListView.refreshNew();

    }

    private void Init() {
        tvHeader = (TextView) findViewById(R.id.tv_header_center);
        edAlbumName = (EditText) findViewById(R.id.ed_album_name);
        edWishWord = (EditText) findViewById(R.id.ed_wish_word);
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        ivAlbumFace = (ImageView) findViewById(R.id.iv_album_face);
        ivAlbumFace.setOnClickListener(this);
        btnTotemplate = (Button) findViewById(R.id.btn_toTemplate);
        btnTotemplate.setOnClickListener(this);

        // waitingView is an inherited field; it is bound here with the other views.
        waitingView = (WaitingView) findViewById(R.id.waiting_view);

        activityListView = (GrowUpAlbumActivityListView) findViewById(R.id.lv_home);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // Same confirmation as onBackPressed. Only the positive button closes the screen; the
            // negative one just dismisses the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("确定放弃本次编辑吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithAnim();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            alertDialog.show();
            break;
        case R.id.iv_album_face:
            addCover(v);
            break;
        case R.id.btn_toTemplate:
            save();
            break;

        default:
            break;
        }

    }

    /**
     * The checks run in order: name, wish word, then at least one activity. The first one that
     * fails shows a toast and stops the save. Both texts are trimmed, so input made only of
     * whitespace counts as empty.
     */
    public void save() {
        name = edAlbumName.getText().toString().trim();
        wishword = edWishWord.getText().toString().trim();

        if (StringUtil.isEmpty(name)) {
            App.Logger.t(App.getAppContext(), R.string.name_empty);
            edAlbumName.requestFocus();
            return;
        }
        if (StringUtil.isEmpty(wishword)) {
            App.Logger.t(App.getAppContext(), R.string.wishword_empty);
            edWishWord.requestFocus();
            return;
        }

        selectActivityIds = mAdapter.getSelectids();
        if (selectActivityIds.size() > 0) {
            // Reset before joining so ids from an earlier save do not pile up. For example, [12,
            // 5] builds "12,5," and the substring drops the last comma. The size check above keeps
            // the substring away from an empty string.
            activityids = "";
            for (int i = 0; i < selectActivityIds.size(); i++) {
                activityids += selectActivityIds.get(i) + ",";
            }
            activityids = activityids.substring(0, activityids.length() - 1);
        } else {
            App.Logger.t(App.getAppContext(), R.string.care_empty);
            return;
        }

        // In edit mode, getCover may already have set curCameraImage by now, in which case this
        // prompt is skipped.
        if (curCameraImage == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还没有上传封面，确定去装扮吗？")
                    .setIcon(R.drawable.ic_launcher).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toComplate();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            alertDialog.show();
        } else {
            toComplate();
        }

    }

    /**
     * albumId and templateId are added only when editing. coverJson is always sent, and it holds
     * "[]" while an upload is still running or after one fails, because uploadCover runs
     * asynchronously.
     */
    private void toComplate() {
        Intent toComplate = new Intent(this, GrowUpAlbumTemplateAct.class);
        if (mCareAlbum != null) {
            toComplate.putExtra("albumId", mCareAlbum.getId());
            toComplate.putExtra("templateId", mCareAlbum.getTemplateId());
        }
        toComplate.putExtra("orgid", orgid);
        toComplate.putExtra("activityids", activityids);
        toComplate.putExtra("name", name);
        toComplate.putExtra("wishWord", wishword);
        toComplate.putExtra("coverJson", coverJson);
        if (cover != null && !cover.equals("")) {
            toComplate.putExtra("cover", cover);
        }
        startActivity(toComplate);

    }

    public void addCover(View v) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        // Item 0 of R.array.select_picture starts the camera and keeps the returned target file.
        // Item 1 opens the storage picker, whose result comes back in onActivityResult.
        b.setItems(R.array.select_picture, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    pendingCameraImage = SelectPictureUtil.selectPicFromCamera(GrowUpCreateAlbumAct.this);
                    break;
                case 1:
                    SelectPictureUtil.selectOnePicFromSdCard(GrowUpCreateAlbumAct.this);
                    break;
                default:
                    break;
                }
            }
        });
        b.create().show();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pendingCameraImage", pendingCameraImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results count only when resultCode is -1 (Activity.RESULT_OK), and picker results
        // only with 83921. Any other result code returns early, leaving curCameraImage as it was.
        // Unknown request codes fall through to the display step, which shows and uploads any
        // current curCameraImage again.
        switch (requestCode) {
        // picture taken with the camera
        case 4765:
            if (resultCode == -1) {
                curCameraImage = pendingCameraImage;
                SelectPictureUtil.notifySystemScanOneFile(this, curCameraImage);
                break;
            } else {
                return;
            }
        // picture chosen from the sd card
        case 4767:

            if (resultCode == 83921) {
                // The picked image arrives as an ImageInFolder under "selected_image_list", and
                // only its path is used.
                ImageInFolder selectImg = (ImageInFolder) data.getParcelableExtra("selected_image_list");
                curCameraImage = new File(selectImg.getPath());
                curCameraImage.exists();
                break;
            } else {
                return;
            }

        default:
            break;
        }

        if (curCameraImage != null) {
            // A compressed, clipped bitmap is used only for display; uploadCover sends the full
            // file.
            ivAlbumFace
                    .setImageBitmap(ImageZoomUtil.clipImage(Compress.compressPicToBitmap(new File(curCameraImage.getPath()))));
            uploadCover();
        }

    }

    /**
     * Joins each attachment's JSON with commas inside brackets. With one item {a} it builds
     * "[{a}," and then returns "[{a}]"; a null or empty list gives "[]".
     */
    private String genPicJosnStr(List<AddedAttachment> addedAttachments) throws Exception {
        if ((addedAttachments == null) || (addedAttachments.size() == 0)) {
            return "[]";
        }
        String picStr = "[";
        for (AddedAttachment item : addedAttachments) {
            picStr += item.getJsonString() + ",";
        }
        return picStr.subSequence(0, picStr.length() - 1) + "]";
    }

    @Override
    public void onBackPressed() {
        // The system back key gets the same discard confirmation instead of closing at once.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("确定放弃本次编辑吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithAnim();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Downloads imageUrl into the app cache dir under a millisecond-timestamp .jpg name. Only an
     * HTTP 200 response is saved; any other status or an exception leaves imageFile unset.
     */
    private void getCover(final String imageUrl) {
        new EasyLocalTask<Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                HttpGet httpGet = new HttpGet(imageUrl);
                try {
                    HttpResponse httpResponses = new DefaultHttpClient().execute(httpGet);
                    if (httpResponses.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        InputStream is = httpResponses.getEntity().getContent();
                        File file = new File(FileUtil.getAppRootCacheDir() + File.separator + System.currentTimeMillis()
                                + ".jpg");
                        try {
                            HttpUtil.downloadFile(is, file);
                            imageFile = file;
                        } finally {
                            // imageFile equals file only when downloadFile returned normally, so a
                            // partly written file from a failed download is deleted.
                            if (imageFile != file) {
                                file.delete();
                            }
                            is.close();
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The download is used only if the user has not picked a new cover in the
                // meantime; otherwise curCameraImage stays as chosen. A failed download shows a
                // toast asking the user to go back and retry.
                if (curCameraImage == null) {
                    if (imageFile == null) {
                        App.Logger.t(getApplicationContext(), "缓存封面文件失败，请返回重试！");
                    } else {
                        curCameraImage = imageFile;
                        uploadCover();
                    }
                }

            }

        }.execute();

    }

    /**
     * Uploads curCameraImage and stores the result in coverJson. The "picurl" of its first entry
     * becomes cover. After a successful upload, the copy downloaded by getCover is deleted. Any
     * exception is only printed; coverJson is then "[]", and a cover from an earlier upload is cleared.
     */
    private void uploadCover() {
        new EasyLocalTask<Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                if (curCameraImage != null) {
                    // cover is cleared only when an earlier upload produced JSON. This keeps an
                    // edited album's original url if its first re-upload fails.
                    if (!"[]".equals(coverJson)) {
                        cover = null;
                    }
                    coverJson = "[]";
                    List<AddedAttachment> addedAttachments = new ArrayList<AddedAttachment>();
                    try {
                        AddedAttachment addedAttachment = WeiboBiz.uploadPic(curCameraImage);
                        addedAttachments.add(addedAttachment);
                        coverJson = genPicJosnStr(addedAttachments);

                        // The generated JSON is parsed again to read picurl from its single entry.
                        // The downloaded copy is deleted only after that read succeeds.
                        JSONArray ja = new JSONArray(coverJson);
                        if (ja.length() > 0) {
                            JSONObject jo = ja.getJSONObject(0);
                            cover = jo.getString("picurl");
                            if (imageFile != null && imageFile.exists()) {
                                imageFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The failure toast depends on coverJson still being the "[]" literal assigned
                // before the attempt.
                if (coverJson == "[]") {
                    App.Logger.t(getApplicationContext(), "上传封面失败！");
                }
            }

        }.execute();

    }

    @Override
    protected void onFeedback(Intent intent) {
        super.onFeedback(intent);
        // Closes this screen when the album-list refresh action is received, so it does not remain
        // on the back stack.
        if (intent.getAction().equals("edumobileteacher.action.refresh.album.list")) {
            finishWithAnim();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
