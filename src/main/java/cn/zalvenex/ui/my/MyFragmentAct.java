/*
 * Shows the current user's profile screen, loads the user detail in the background, and lets the
 * user replace their avatar. The name and avatar are filled only after a successful load, which
 * stores the result in `user`; taps that need `user` do nothing until then. The `task` field
 * ensures only one load runs at a time: onCreate, onFeedback broadcasts and scroll turns all go
 * through retrieveUserDetailById. Changing the avatar runs as a chain: source dialog, camera or
 * gallery, the crop screen, then uploadAvatar. `curCameraImage` is saved in the instance state so
 * the camera step can still find its file after the activity is recreated.
 */
package cn.zalvenex.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.Compress;
import cn.allrun.android.widget.scrollview.DampScrollView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.biz.task.FileTransferProgressTask;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.User;
import cn.zalvenex.model.UserDetail;
import cn.zalvenex.ui.BaseReceiverFragmentAct;
import cn.zalvenex.ui.init.PasswordResetAct;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.image.CropImageActivity;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.image.SelectPictureUtil;

import java.io.File;
import java.util.ArrayList;

public class MyFragmentAct extends BaseReceiverFragmentAct implements View.OnClickListener, DampScrollView.OnTurnListener {

    private ImageView ivAvatar;
    private LinearLayout llSet;
    private LinearLayout llSetDetailInfo;
    private RelativeLayout llSetPassword;
    private LinearLayout llTwoDimensionCode;
    private TextView tvName;
    private LinearLayout llCredits;
    /**
     * Null until the first successful detail load. After that it is replaced on every later
     * successful load and updated in place after an avatar upload.
     */
    private User user;
    /**
     * Non-null while a detail load is in flight. retrieveUserDetailById skips starting a new load
     * while it is set, and onPostExecute clears it.
     */
    private BizDataAsyncTask<UserDetail> task;

    @Override
    public void onFeedback(Intent intent) {
        // Every matched action triggers the same reload: serving subscribe or unsubscribe, exit
        // group, update current user, and exit org. Any other action is ignored.
        String action = intent.getAction();
        if (action.equals("edumobileteacher.action.subscribe.one.serving")
                || action.equals("edumobileteacher.action.unsubscribe.one.serving")) {
            retrieveUserDetailById();
        } else if (action.equals("edumobileteacher.action.exit.group")) {
            retrieveUserDetailById();
        } else if (action.equals("edumobileteacher.action.update_current_user") || action.equals("edumobileteacher.action.exit.some.org")) {
            retrieveUserDetailById();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path written by onSaveInstanceState. A camera result that arrives after
        // recreation can then still pass the file to the crop screen.
        String cameraPath = savedInstanceState != null ? savedInstanceState.getString("cur_camera_image") : null;
        if (cameraPath != null) {
            curCameraImage = new File(cameraPath);
        }
        App.addActivity(this);
        setContentView(R.layout.my_fragment);
        initView();
        // Runs after initView, because the load's success callback writes into tvName and
        // ivAvatar.
        retrieveUserDetailById();
    }

    private void initView() {
        ivAvatar = (ImageView) findViewById(R.id.iv_my_photo);
        llSet = (LinearLayout) findViewById(R.id.set_ll);
        llSetDetailInfo = (LinearLayout) findViewById(R.id.set_detail_info_ll);
        llSetPassword = (RelativeLayout) findViewById(R.id.set_password_ll);
        tvName = (TextView) findViewById(R.id.tv_name);
        llTwoDimensionCode = (LinearLayout) findViewById(R.id.two_dimension_code_ll);
        View tvNameLine = findViewById(R.id.tv_name_line);
        llCredits = (LinearLayout) findViewById(R.id.credits_ll);
        llCredits.setOnClickListener(this);
        llSet.setOnClickListener(this);
        llSetDetailInfo.setOnClickListener(this);
        llSetPassword.setOnClickListener(this);
        llTwoDimensionCode.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvNameLine.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        ((DampScrollView) findViewById(R.id.scroll_view)).setOnTurnListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the name and its line open the picture-source dialog. The avatar image instead
        // opens the full-screen viewer.
        switch (v.getId()) {
        case R.id.tv_name:
        case R.id.tv_name_line:
            setAvatar();
            break;
        case R.id.btn_back:
            finishWithAnim();
            break;
        case R.id.iv_my_photo:
            if (user != null) {
                Intent intent = new Intent(this, ImageAct.class);
                ArrayList<AttachPic> picList = new ArrayList<AttachPic>();
                // The viewer gets a one-element list that holds only the user's face value.
                picList.add(new AttachPic(null, null, user.getFace()));
                intent.putParcelableArrayListExtra("pics", picList);
                ActivityUtil.startActivity(this, intent);
            }
            break;
        case R.id.set_ll:
            Intent intent = new Intent(this, MySettingAct.class);
            ActivityUtil.startActivity(this, intent);
            break;
        case R.id.set_detail_info_ll:
            if (user != null) {
                intent = new Intent(this, MyDetailInfoAct.class);
                intent.putExtra("key_user_instance", user);
                ActivityUtil.startActivity(this, intent);
            }
            break;
        case R.id.set_password_ll:
            if (user != null) {
                intent = new Intent(this, PasswordResetAct.class);
                intent.putExtra("account", user.getPhoneNumber());
                ActivityUtil.startActivity(this, intent);
            }
            break;
        case R.id.two_dimension_code_ll:
            intent = new Intent(this, TwoDimensionCodeAct.class);
            ActivityUtil.startActivity(this, intent);
            break;
        case R.id.credits_ll:
            intent = new Intent(this, CreditsAct.class);
            ActivityUtil.startActivity(this, intent);
            break;
        default:
            break;
        }
    }

    /**
     * Item index 0 starts the camera and index 1 starts the gallery. The labels come from
     * R.array.select_picture, and any other index does nothing.
     */
    private void setAvatar() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setItems(R.array.select_picture, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                case 0:
                    getImageFromCamare();
                    break;
                case 1:
                    getImageFromFilesystem();
                    break;
                default:
                    break;
                }
            }

        });
        builder.create().show();
    }

    /**
     * The camera output file returned by SelectPictureUtil. Its path is read when request 4765
     * comes back, to feed the crop screen.
     */
    private File curCameraImage;

    private void getImageFromCamare() {
        try {
            // If starting the camera throws, the exception is dropped and curCameraImage keeps its
            // previous value.
            curCameraImage = SelectPictureUtil.selectPicFromCamera(MyFragmentAct.this);
        } catch (Exception e) {
        }
    }

    private void getImageFromFilesystem() {
        SelectPictureUtil.selectPicFromSdCard(MyFragmentAct.this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (curCameraImage != null) {
            outState.putString("cur_camera_image", curCameraImage.getAbsolutePath());
        }
    }

    /**
     * The upload runs in doExecute. The string that UserBiz.updateFace returns becomes the user's
     * new face value.
     */
    private void uploadAvatar(final File file) {
        new FileTransferProgressTask<String>(this, R.string.uploading, R.string.upload) {

            @Override
            protected String doExecute() throws ZYException {
                return UserBiz.updateFace(file);
            }

            @Override
            protected void onExecuteSucceeded(String result) {
                // Shows the avatar from the local cropped file, so the screen updates without
                // another detail load. This decode has to happen before file.delete below.
                ivAvatar.setImageBitmap(ImageZoomUtil.clipImage(Compress.compressPicToBitmap(file)));
                if (user != null) {
                    user.setFace(result);
                    getAppSession().updateCacheUser(user);
                }
                // Tells other screens the current user changed. The cache was updated just before,
                // so receivers that reread it see the new face.
                Intent intent = new Intent("edumobileteacher.action.update_current_user");
                sendBroadcast(intent);
                file.delete();
            }
        }.execute();
    }

    /**
     * Requests 4765 and 4766 both open CropImageActivity with request code 31. Request 4765 uses
     * curCameraImage's path, while 4766 resolves the path from the returned data. A crop result
     * with code 46 carries the cropped File, which is then uploaded. Any other code or result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File selectedImage = null;
        switch (requestCode) {
        case 4765:
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("key_source_image_path", curCameraImage.getAbsolutePath());
                ActivityUtil.startActivityForResult(this, intent, 31);
            }
            break;
        case 4766:
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("key_source_image_path", SelectPictureUtil.getPicRealPathFromURI(this, data));
                ActivityUtil.startActivityForResult(this, intent, 31);
            }
            break;
        case 31:
            // result from the crop screen
            if (resultCode == 46) {
                selectedImage = (File) data.getSerializableExtra("key_croped_image_path");
                uploadAvatar(selectedImage);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Requires `user` to be non-null; its only caller checks this first. An empty face value
     * leaves whatever ivAvatar already shows.
     */
    private void updateUserView() {
        String userName = user.getTrueName();
        String userFace = user.getFace();
        tvName.setText(userName);
        if (!StringUtil.isEmpty(userFace)) {
            ImageHolder.setAvatar(ivAvatar, userFace, R.drawable.default_avatar);
        }
    }

    private void retrieveUserDetailById() {
        // A call made while a load is pending is dropped, not queued. For example, a broadcast
        // during a slow load does not start a second request.
        if (task == null) {
            task = new BizDataAsyncTask<UserDetail>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                
                @Override
                protected UserDetail doExecute() throws ZYException, BizFailure {
                    // Runs in the background. It loads the user's data for the session user's
                    // default org id, then refreshes the cached user before returning. A null
                    // detail or null user skips both steps.
                    UserDetail result = UserBiz.detail();
                    User loaded = result != null ? result.getUser() : null;
                    if (loaded != null) {
                        loaded.loadData(getAppSession().getCurrentUser().getDefaultOrgId());
                        getAppSession().updateCacheUser(loaded);
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Clearing the guard lets the next trigger start a fresh load.
                    task = null;
                }

                @Override
                protected void onExecuteSucceeded(UserDetail result) {
                    if (result != null && result.getUser() != null) {
                        user = result.getUser();
                        updateUserView();
                    }
                }
            };
            task.execute();
        }
    }

    @Override
    public void onTurn() {
        retrieveUserDetailById();
    }
}
