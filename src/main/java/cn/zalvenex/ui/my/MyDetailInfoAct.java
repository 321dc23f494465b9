/*
 * Shows the profile of the user passed in the intent or, if none was passed, the session's current
 * user, and lets each field be edited. Name editing goes through MyNameSettingAct and comes back
 * in onActivityResult. Sex, signature, location, birthday and email are edited in dialogs. Every
 * change goes through save, which sends one key/value pair and refreshes the session user, this
 * screen and, by broadcast, other screens.
 */
package cn.zalvenex.ui.my;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 我的详细资料：查看并逐项修改姓名、性别、签名、所在地、生日、邮箱
 */
public class MyDetailInfoAct extends BaseAct implements View.OnClickListener {
	/**
	 * Birthdays are read and written as "yyyy-MM-dd", for example "1990-01-05".
	 */
	private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Replaced by the server's copy after each successful save, so later comparisons use the saved
	 * values.
	 */
	private User user;
	private ImageView ivAvatar;
	private TextView tvName;
	private TextView tvSex;
	private TextView tvSignature;
	private TextView tvLocation;
	private TextView tvBirthday;
	private TextView tvEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_detail_info);
		// 只带key_user_id时打开的也是登录用户自己
		user = getIntent().getParcelableExtra("key_user_instance");
		if (user == null) {
			user = getAppSession().getCurrentUser();
		}
		waitingView = getWaitingView();
		ivAvatar = (ImageView) findViewById(R.id.iv_my_photo);
		tvName = (TextView) findViewById(R.id.tv_my_name);
		tvSex = (TextView) findViewById(R.id.tv_my_sex);
		tvSignature = (TextView) findViewById(R.id.tv_my_signature);
		tvLocation = (TextView) findViewById(R.id.tv_my_location);
		tvBirthday = (TextView) findViewById(R.id.tv_my_birthday);
		tvEmail = (TextView) findViewById(R.id.tv_my_email);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.my_name_ll).setOnClickListener(this);
		findViewById(R.id.my_sex_ll).setOnClickListener(this);
		findViewById(R.id.my_sign_ll).setOnClickListener(this);
		findViewById(R.id.my_location_ll).setOnClickListener(this);
		findViewById(R.id.my_birthday_ll).setOnClickListener(this);
		findViewById(R.id.my_email_ll).setOnClickListener(this);
		updateView();
	}

	private void updateView() {
		// With no face URL the avatar view keeps its layout default image.
		if (!StringUtil.isEmpty(user.getFace())) {
			ImageHolder.setAvatar(ivAvatar, user.getFace(), R.drawable.default_avatar);
		}
		tvName.setText(user.getTrueName());
		// Sex codes: 1 shows the man label, 2 shows the women label, and any other value shows an
		// empty string.
		tvSex.setText(user.getSex() == 1 ? getString(R.string.man) : user.getSex() == 2 ? getString(R.string.women) : "");
		tvSignature.setText(user.getMood());
		tvLocation.setText(user.getLocation());
		tvBirthday.setText(user.getBirthday());
		tvEmail.setText(user.getEmail());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.my_name_ll:
			Intent intent = new Intent(this, MyNameSettingAct.class);
			intent.putExtra(MyNameSettingAct.KEY_USER_NAME, user.getTrueName());
			// The current name is passed in, and the result comes back under the same key in
			// onActivityResult.
			ActivityUtil.startActivityForResult(this, intent, ExtraConfig.MyInfoRequestCode.EDIT_NAME);
			break;
		case R.id.my_sex_ll:
			showSexDialog();
			break;
		case R.id.my_sign_ll:
			showEditDialog(R.string.my_signature, (EditText) View.inflate(this, R.layout.my_signature_set, null),
					user.getMood(), "mood");
			break;
		case R.id.my_location_ll:
			showEditDialog(R.string.my_location, new EditText(this), user.getLocation(), "location");
			break;
		case R.id.my_birthday_ll:
			showBirthdayDialog();
			break;
		case R.id.my_email_ll:
			showEditDialog(R.string.my_email, (EditText) View.inflate(this, R.layout.my_email_set, null),
					user.getEmail(), "email");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 姓名页无论怎样关闭都返回RESULT_OK，名字有变化才保存
		if (requestCode == ExtraConfig.MyInfoRequestCode.EDIT_NAME && resultCode == RESULT_OK) {
			String name = data.getStringExtra(MyNameSettingAct.KEY_USER_NAME);
			// Empty or unchanged names are skipped, so closing the name page without editing sends
			// no request.
			if (!StringUtil.isEmpty(name) && !name.equals(user.getTrueName())) {
				save("true_name", name);
			}
		}
	}

	private void showSexDialog() {
		String[] sexes = new String[] { getString(R.string.man), getString(R.string.women) };
		// The checked index is the sex code minus 1. Code 1 checks the first item, while code 0
		// gives -1, which shows no item checked.
		new AlertDialog.Builder(this).setTitle(R.string.my_sex)
				.setSingleChoiceItems(sexes, user.getSex() - 1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 maps to code 1 and index 1 to code 2. Picking the already saved
						// sex sends nothing.
						dialog.dismiss();
						// 1男 2女
						if (which + 1 != user.getSex()) {
							save("sex", String.valueOf(which + 1));
						}
					}
				}).show();
	}

	private void showBirthdayDialog() {
		Calendar calendar = Calendar.getInstance();
		try {
			// If the stored birthday cannot be parsed, the calendar keeps today's date as the
			// picker's start.
			calendar.setTime(BIRTHDAY_FORMAT.parse(user.getBirthday()));
		} catch (ParseException e) {
			// 没有生日时从今天选起
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar birthday = Calendar.getInstance();
				// The picker's month is zero-based like Calendar's, so it is passed through
				// unchanged. For example (1990, 0, 5) formats as "1990-01-05".
				birthday.set(year, monthOfYear, dayOfMonth);
				save("birthday", BIRTHDAY_FORMAT.format(birthday.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void showEditDialog(int titleRes, final EditText edt, String value, final String key) {
		// The field is prefilled with the current value. The confirmed value is trimmed and saved
		// without being compared to the old one, so an empty or unchanged entry is still sent.
		edt.setText(value);
		new AlertDialog.Builder(this).setTitle(titleRes).setView(edt)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						save(key, edt.getText().toString().trim());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 保存一项资料，并更新会话中的当前用户
	 */
	private void save(final String key, final String value) {
		new BizDataAsyncTask<User>() {
			@Override
			protected User doExecute() throws ZYException, BizFailure {
				// The key names the server field being changed, for example "true_name", "sex",
				// "birthday", "mood", "location" or "email".
				User result = UserBiz.updateInfo(key, value);
				// 保留本机选定的当前机构
				result.loadData(getAppSession().getCurrentUser().getDefaultOrgId());
				// The cache is updated inside the background step, so the session already holds
				// the new user by the time the screen redraws.
				getAppSession().updateCacheUser(result);
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(User result) {
				// The field is swapped before redrawing so the dialogs' later comparisons and
				// prefills use the saved values.
				user = result;
				updateView();
				// MyFragment listens for this action and redraws the name from the session user.
				sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_CURRENT_USER_MODIFIED));
			}
		}.execute();
	}
}
