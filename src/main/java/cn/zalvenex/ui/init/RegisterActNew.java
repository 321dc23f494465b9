/*
 * Runs a registration screen where a parent picks a school, class and parent sex from wheel
 * dialogs, types the names and phone number, requests a verification code and submits the
 * registration. When the screen opens, the school list is fetched in the background, and the
 * school whose id matches the configured one is preselected. The three pickers share one dialog
 * builder: mCurrentType tells the OK button which list is shown, and the chosen indices stay in
 * fields that the register task later uses to read school and class data from mSchoolInfoList. The
 * send-code button is disabled during a one-second Handler countdown, which failure or destroy
 * cancels.
 */
package cn.zalvenex.ui.init;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.ClassInfo;
import cn.zalvenex.model.SchoolInfo;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.login.view.ArrayWheelAdapter;
import cn.zalvenex.ui.login.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：注册
 * </p>
 */
@SuppressLint("HandlerLeak")
public class RegisterActNew extends BaseReceiverAct implements View.OnClickListener {

	private WaitingView waitingView;

	private EditText editTextSchool;

	private EditText editTextClass;

	private EditText editTextStudentName;

	private EditText editTextParentName;

	private EditText editTextParentSex;

	private EditText editTextCellNum;

	private EditText editTextRegisterNum;

	private Button buttonSendNum;

	private Button buttonRegister;

	private Button buttonApply;

	/**
	 * Index of the chosen school in both mSchoolInfoList and mShowSchool; -1 means none is chosen
	 * yet.
	 */
	private int mCurrentSchool = -1;

	/**
	 * The school index that was current before the latest school pick, or the new pick itself if
	 * none was chosen before; when it equals mCurrentSchool, the cached class names in mShowClass
	 * are reused.
	 */
	private int mFrontSchool = -1;

	/**
	 * Index into the class list of the chosen school; doRegister reads the class code, id and name
	 * from it.
	 */
	private int mCurrentClass = 0;

	/**
	 * Which picker is open (1 school, 2 class, 3 sex), so the shared OK listener knows which list
	 * and field to update.
	 */
	private int mCurrentType;

	private String[] mShowSex = { "男", "女" };

	/**
	 * Index into mShowSex, -1 until chosen; it is sent to the server plus one, so the first entry
	 * becomes 1 and the second 2.
	 */
	private int mCurrentSex = -1;

	private List<SchoolInfo> mSchoolInfoList;

	private Dialog mDialog;

	private String[] mShowSchool;

	private String[] mShowClass;

	/**
	 * Seconds left before the send-code button is enabled again; set to 60 when a code is
	 * requested.
	 */
	private int countdown;

	/**
	 * Each message shows the current count, then decrements it. Starting at 60, the button shows
	 * 60s at once and 2s after 58 seconds. At the 59th second the count reaches 0, so the button
	 * is made clickable again, recoloured and relabelled before another message is queued.
	 * Otherwise the next tick is posted one second later.
	 */
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			buttonSendNum.setText(countdown + "s");
			countdown--;
			if (countdown == 0) {
				buttonSendNum.setClickable(true);
				buttonSendNum.setBackgroundColor(Color.parseColor("#BDDBE5"));
				buttonSendNum.setText("发送");
			} else {
				this.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	private BizDataAsyncTask<Boolean> registerTask;

	private int sch_id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_new);
		// Read before init(), because the school-list callback compares each school id with it to
		// preselect a school.
		sch_id = AppConfig.getSch_id();
		init();
	}

	private void init() {
		waitingView = (WaitingView) findViewById(R.id.waiting_view);

		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);

		editTextSchool = (EditText) findViewById(R.id.editTextSchool);
		editTextClass = (EditText) findViewById(R.id.editTextClass);
		editTextStudentName = (EditText) findViewById(R.id.editTextStudentName);
		editTextParentName = (EditText) findViewById(R.id.editTextParentName);
		editTextParentSex = (EditText) findViewById(R.id.editTextParentSex);
		editTextCellNum = (EditText) findViewById(R.id.editTextCellNum);
		editTextRegisterNum = (EditText) findViewById(R.id.editTextRegisterNum);
		buttonSendNum = (Button) findViewById(R.id.buttonSendNum);

		buttonRegister = (Button) findViewById(R.id.buttonRegister);
		buttonApply = (Button) findViewById(R.id.buttonApply);

		editTextSchool.setOnClickListener(this);
		editTextClass.setOnClickListener(this);
		editTextParentSex.setOnClickListener(this);
		buttonSendNum.setOnClickListener(this);
		buttonRegister.setOnClickListener(this);
		buttonApply.setOnClickListener(this);

		getSchoolInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.editTextSchool:
			showSelectAreaDialog(1);
			break;
		case R.id.editTextClass:
			String school = editTextSchool.getText().toString();
			if (StringUtil.isEmpty(school)) {
				Toast.makeText(RegisterActNew.this, "请选择学校！", Toast.LENGTH_LONG)
						.show();
			} else {
				showSelectAreaDialog(2);
			}
			break;
		case R.id.editTextParentSex:
			showSelectAreaDialog(3);
			break;
		case R.id.buttonSendNum:
			requestVerficationCode();
			break;
		case R.id.buttonRegister:
			register();
			break;
		default:
			break;
		}

	}

	private void getSchoolInfo() {
		waitingView.show();
		// Starts as an empty list so that the size checks in the picker code work before the fetch
		// finishes.
		mSchoolInfoList = new ArrayList<SchoolInfo>();

		new EasyLocalTask<Void, List<SchoolInfo>>() {

			@Override
			protected List<SchoolInfo> doInBackground(Void... params) {
				mShowSchool = null;
				mShowClass = null;
				try {
					// On BizFailure or ZYException the error is logged and an empty list is
					// returned, so onPostExecute reports the failure with a toast instead of
					// crashing.
					return UserBiz.getSchoolInfo();
				} catch (BizFailure | ZYException e) {
					App.Logger.e("RegisterActNew", "get school info failed", e);
				}
				return new ArrayList<SchoolInfo>();
			}

			@Override
			protected void onPostExecute(List<SchoolInfo> result) {
				super.onPostExecute(result);
				waitingView.hide();
				mSchoolInfoList = result;
				if (result.size() == 0) {
					Toast.makeText(RegisterActNew.this, "获取学校信息失败！",
							Toast.LENGTH_LONG).show();
				} else if (mSchoolInfoList.size() > 0) {
					// Builds the display names in list order, so a wheel position equals an index
					// into mSchoolInfoList. A school whose id equals sch_id is written into the
					// school field and becomes mCurrentSchool.
					String[] dataSource = new String[mSchoolInfoList.size()];
					for (int i = 0; i < mSchoolInfoList.size(); i++) {
						dataSource[i] = mSchoolInfoList.get(i).getSchool_name();
						if (sch_id == mSchoolInfoList.get(i).getSchool_id()) {
							editTextSchool.setText(mSchoolInfoList.get(i)
									.getSchool_name());
							mCurrentSchool = i;
						}
					}
					mShowSchool = dataSource;
				}
			}
		}.execute();

	}

	/**
	 * 弹出操作框
	 *
	 * @param type
	 *            : 1 学校 2 班级 3 性别
	 */
	private void showSelectAreaDialog(int type) {
		String[] dataSource = null;
		String noticeMsg = "";
		String titleMsg = "";
		mCurrentType = type;
		switch (type) {
		case 1:
			noticeMsg = "没有学校信息！";
			titleMsg = "选择学校";
			if ((mShowSchool == null || mShowSchool.length == 0)
					&& mSchoolInfoList.size() > 0) {
				dataSource = new String[mSchoolInfoList.size()];
				for (int i = 0; i < mSchoolInfoList.size(); i++) {
					dataSource[i] = mSchoolInfoList.get(i).getSchool_name();
				}
			}
			// For schools, the wheel always shows the names cached by getSchoolInfo.
			dataSource = mShowSchool;
			break;
		case 2:
			noticeMsg = "没有班级信息！";
			titleMsg = "选择班级";
			// Reuses the cached class names only when the school has not changed since they were
			// built. Otherwise, with a valid school index, the names are rebuilt from that
			// school's ClassInfo list and cached. A school with no classes leaves dataSource null,
			// and the toast below is shown.
			if (mFrontSchool == mCurrentSchool && mShowClass != null && mCurrentClass < mShowClass.length) {
				dataSource = mShowClass;
			} else if(mCurrentSchool >= 0 && mCurrentSchool < mSchoolInfoList.size() && mCurrentSchool < mShowSchool.length){
				List<ClassInfo> tempClassInfo = mSchoolInfoList.get(mCurrentSchool).get_class();
				if (tempClassInfo != null && tempClassInfo.size() > 0) {
					dataSource = new String[tempClassInfo.size()];
					for (int i = 0; i < tempClassInfo.size(); i++) {
						dataSource[i] = tempClassInfo.get(i).getClass_name();
					}
					mShowClass = dataSource;
				}
			}
			break;
		case 3:
			dataSource = mShowSex;
			titleMsg = "选择家长性别";
			break;
		default:
			break;
		}

		// A null or empty list shows the notice text of that picker instead of a dialog.
		if (dataSource == null || dataSource.length == 0) { // 没有信息
			Toast.makeText(RegisterActNew.this, noticeMsg, Toast.LENGTH_LONG)
					.show();
		} else {
			View view = View.inflate(this, R.layout.register_select, null);
			final WheelView dataView = (WheelView) view
					.findViewById(R.id.country);

			final Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
			final Button buttonCancel = (Button) view
					.findViewById(R.id.buttonCancel);

			dataView.setVisibleItems(5);
			dataView.setAdapter(new ArrayWheelAdapter<String>(dataSource));
			// The school wheel opens at the current school; class and sex wheels always start at
			// the first entry.
			if (type == 1) {
				dataView.setCurrentItem(mCurrentSchool);
			} else {
				dataView.setCurrentItem(0);
			}
			buttonOk.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The indices are updated before the range check below. The field text changes
					// and the dialog closes only when the position lies inside the shown list.
					int dataPosition = dataView.getCurrentItem();
					int dataLength = 0;
					switch (mCurrentType) {
					case 1:
						dataLength = mShowSchool.length;
						// Keeps the previous school so the class picker can tell whether its cache
						// is still valid; on the first pick, both become the new position.
						if (mCurrentSchool < 0) {
							mFrontSchool = dataPosition;
						} else {
							mFrontSchool = mCurrentSchool;
						}
						mCurrentSchool = dataPosition;
						// Any school pick clears the class and the cached class names, so the user
						// must choose a class from the list of the new school.
						editTextClass.setText("");
						mShowClass = null;
						break;
					case 2:
						// The sex list always has two entries.
						dataLength = mShowClass.length;
						mCurrentClass = dataPosition;
						break;
					case 3:
						dataLength = 2;
						mCurrentSex = dataPosition;
						break;
					default:
						break;
					}
					if (dataPosition < dataLength && dataLength != 0) {
						switch (mCurrentType) {
						case 1:
							editTextSchool
									.setText(mShowSchool[dataPosition]);
							break;
						case 2:
							editTextClass.setText(mShowClass[dataPosition]);
							break;
						case 3:
							editTextParentSex.setText(mShowSex[dataPosition]);
							break;
						default:
							break;
						}

						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				}
			});

			buttonCancel.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			});
			// A new Dialog is built for each picker call, and mDialog always points to the latest
			// one, which both buttons dismiss.
			mDialog = new Dialog(this);
			mDialog.setContentView(view);
			mDialog.setTitle(titleMsg);
			mDialog.show();

			Window dialogWindow = mDialog.getWindow();
			Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// The width is set after show(), so the window already exists; it is the screen width
			// minus 40 pixels, and both calls apply the change to the window.
			p.width = (int) (d.getWidth() - 40); // 宽度为屏幕宽度减40
			mDialog.onWindowAttributesChanged(p);
			dialogWindow.setAttributes(p);
		}
	}

	/**
	 * 验证数据是否填写完成
	 *
	 * @param onlyCheckForVerificationCode
	 *            是否只是验证获取验证码
	 */
	private boolean checkForm(boolean onlyCheckForVerificationCode) {

		// Stays false unless every check passes, so each early return reports failure.
		boolean valid = false;
		String school = editTextSchool.getText().toString().trim();
		String classInfo = editTextClass.getText().toString().trim();
		String studentName = editTextStudentName.getText().toString().trim();
		String parentName = editTextParentName.getText().toString().trim();
		String parentSex = editTextParentSex.getText().toString().trim();
		String cellNum = editTextCellNum.getText().toString().trim();
		String registerNum = editTextRegisterNum.getText().toString().trim();

		// A full check tests school, class, student name, parent name and parent sex in that order
		// and stops at the first blank one. For the three picker fields it also opens the matching
		// picker.
		if (!onlyCheckForVerificationCode) {
			if (StringUtil.isEmpty(school)) {
				Toast.makeText(RegisterActNew.this, "请选择学校！", Toast.LENGTH_LONG)
						.show();
				showSelectAreaDialog(1);
				return valid;
			}

			if (StringUtil.isEmpty(classInfo)) {
				Toast.makeText(RegisterActNew.this, "请选择班级！", Toast.LENGTH_LONG)
						.show();
				showSelectAreaDialog(2);
				return valid;
			}

			if (StringUtil.isEmpty(studentName)) {
				Toast.makeText(RegisterActNew.this, "学生姓名不能为空！",
						Toast.LENGTH_LONG).show();
				editTextStudentName.requestFocus();
				return valid;
			}

			if (StringUtil.isEmpty(parentName)) {
				Toast.makeText(RegisterActNew.this, "家长姓名不能为空！",
						Toast.LENGTH_LONG).show();
				editTextParentName.requestFocus();
				return valid;
			}

			if (StringUtil.isEmpty(parentSex)) {
				Toast.makeText(RegisterActNew.this, "请选择家长性别！",
						Toast.LENGTH_LONG).show();
				showSelectAreaDialog(3);
				return valid;
			}
		}

		// Phone checks run in both modes: empty, then invalid format as judged by
		// StringUtil.verifyPhoneNumber. The registration code is only required for a full check.
		if (StringUtil.isEmpty(cellNum)) {
			Toast.makeText(RegisterActNew.this, "请填写电话号！", Toast.LENGTH_LONG)
					.show();
			editTextCellNum.requestFocus();
		} else if (!StringUtil.verifyPhoneNumber(cellNum)) {
			App.Logger.t(RegisterActNew.this, R.string.msg_account_invalid);
			editTextCellNum.requestFocus();
		} else {
			if (onlyCheckForVerificationCode
					|| !StringUtil.isEmpty(registerNum)) {
				valid = true;
			} else {
				Toast.makeText(RegisterActNew.this, "请填写注册码！",
						Toast.LENGTH_LONG).show();
				editTextRegisterNum.requestFocus();
			}
		}

		return valid;
	}

	/**
	 * 发送验证码倒数
	 */
	private void requestVerficationCode() {
		// The countdown starts right after the request is launched, without waiting for its
		// result; countdownHandler then re-enables the button after 60 ticks.
		if (checkForm(true)) {
			doRequestVerficationCode();
			countdown = 60;
			buttonSendNum.setClickable(false);
			buttonSendNum.setBackgroundColor(Color.parseColor("#b5b5b5"));
			countdownHandler.sendEmptyMessage(0);
		}
	}

	BizDataAsyncTask<String> verifCodeTask = null;

	private void doRequestVerficationCode() {
		verifCodeTask = new BizDataAsyncTask<String>() {

			@Override
			protected String doExecute() throws ZYException, BizFailure {
				// Sends the trimmed phone number; the string returned on success is written into
				// the registration-code field.
				return UserBiz.sendRegisterCode(editTextCellNum.getText().toString().trim());
			}

			@Override
			protected void onExecuteSucceeded(String result) {
				editTextRegisterNum.setText(result);
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				// Drops the pending tick and restores the button at once, so the user can retry
				// without waiting for the countdown.
				countdownHandler.removeMessages(0);
				buttonSendNum.setClickable(true);
				buttonSendNum.setBackgroundColor(Color.parseColor("#BDDBE5"));
				buttonSendNum.setText("发送");
			}
		};
		verifCodeTask.execute();
	}

	/**
	 * 注册
	 */
	private void register() {
		if (checkForm(false)) {
			doRegister();
		}
	}

	private void doRegister() {
		registerTask = new BizDataAsyncTask<Boolean>() {

			// Reads all data by index: mCurrentSchool selects the SchoolInfo, and mCurrentClass
			// selects its ClassInfo. These must point to the entries whose names are shown in the
			// fields. Any failure leaves UserBiz.register as a thrown exception; otherwise the
			// result is always true.
			@Override
			protected Boolean doExecute() throws ZYException, BizFailure {
				Boolean result = false;
				String schoolCode = mSchoolInfoList.get(mCurrentSchool)
						.getSchool_code();
				String schoolId = String.valueOf(mSchoolInfoList.get(
						mCurrentSchool).getSchool_id());
				String schoolName = editTextSchool.getText().toString().trim();
				List<ClassInfo> tempClassInfo = mSchoolInfoList.get(
						mCurrentSchool).get_class();
				String classCode = tempClassInfo.get(mCurrentClass)
						.getClass_code();
				String classId = String.valueOf(tempClassInfo
						.get(mCurrentClass).getClass_id());
				String className = tempClassInfo.get(mCurrentClass)
						.getClass_name();
				String studnetName = editTextStudentName.getText().toString()
						.trim();
				String parentName = editTextParentName.getText().toString()
						.trim();
				String cellNum = editTextCellNum.getText().toString().trim();
				int parentSex = mCurrentSex;
				String registerNum = editTextRegisterNum.getText().toString()
						.trim();
				UserBiz.register(schoolCode, schoolId, schoolName, classCode, classId, className, studnetName,
						parentName, parentSex + 1, cellNum, registerNum);
				return true;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The waiting view is hidden again in both the success and the failure callback.
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}

			@Override
			protected void onExecuteSucceeded(Boolean result) {
				waitingView.hide();
				Toast.makeText(RegisterActNew.this, "注册成功！", Toast.LENGTH_LONG)
						.show();
				// Closes the screen on success, so the registration cannot be sent twice.
				finish();
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				waitingView.hide();
			}
		};
		registerTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending countdown ticks and cancels running tasks, so none of them touch views
		// after the activity is destroyed.
		if (countdownHandler != null) {
			countdownHandler.removeMessages(0);
		}
		if (verifCodeTask != null) {
			verifCodeTask.cancel(true);
		}
		if (registerTask != null) {
			registerTask.cancel(true);
		}
	}

}
