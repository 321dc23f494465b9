/*
 * Login screen that checks the account, password and area fields, then signs in on a background
 * task and routes the user by type and setup state. The task stores an MD5 of the password,
 * fetches an OAuth access token, then loads user info with that token. The area is picked in
 * SelectProvinceAct, which reports back through the select-area-ok action handled in onFeedback. A
 * wheel-based dialog can also set the area, writing the server URL, MQTT broker and area name into
 * AppConfig. On creation a notice is fetched at most once per calendar day, and the day is
 * recorded only after the notice is shown.
 */
package cn.zalvenex.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.SoftInputUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.AppSession;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.Oauth2Biz;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.AreaInfo;
import cn.zalvenex.model.Auth;
import cn.zalvenex.model.City;
import cn.zalvenex.model.Token;
import cn.zalvenex.model.User;
import cn.zalvenex.service.IMService;
import cn.zalvenex.ui.home.OrgAppsAct;
import cn.zalvenex.ui.init.OrgApplyAct;
import cn.zalvenex.ui.init.PasswordForgottenAct;
import cn.zalvenex.ui.init.RegisterActNew;
import cn.zalvenex.ui.login.view.ArrayWheelAdapter;
import cn.zalvenex.ui.login.view.OnWheelChangedListener;
import cn.zalvenex.ui.login.view.WheelView;
import cn.zalvenex.util.ui.PromptOk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginAct extends BaseReceiverAct implements View.OnClickListener {
	/**
	 * Shown in the login task's onPreExecute and hidden in its onPostExecute, so it covers the
	 * whole network round trip.
	 */
	private WaitingView waitingView;
	private EditText edtAccount;
	private EditText edtPassword;
	/**
	 * Kept in a field so onDestroy can cancel a login still in flight.
	 */
	private BizDataAsyncTask<Auth> loginTask;
	private EditText edtArea;
	/**
	 * Must hold at least one entry before showSelectAreaDialog runs, because that method reads
	 * countries[0].
	 */
	private List<AreaInfo> areaInfoList;
	/**
	 * Assigned near the end of showSelectAreaDialog; the OK and Cancel listeners read it only when
	 * clicked, after it has been set.
	 */
	private Dialog mDialog;
	private Handler mHandler;
	/**
	 * Today's date as yyyyMMdd once checkPrompt decides to fetch; written to AppConfig only after
	 * a notice has been shown.
	 */
	private String promptDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.addActivity(this);
		setContentView(R.layout.login);
		init();
		checkPrompt();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Fills in the account and password when the activity is brought back with a "user"
		// parcelable, for example after registration.
		if (intent != null) {
			User user = (User) intent.getParcelableExtra("user");
			if (user != null) {
				edtAccount.setText(user.getPhoneNumber());
				edtPassword.setText(user.getPassword());
			}
		}
	}

	@Override
	protected void onFeedback(Intent intent) {
		// The action checks are separate ifs rather than else-ifs, but each action string matches
		// at most one branch. Org creation, org application and registration all close this
		// screen.
		final String action = intent.getAction();
		if (action.equals("edumobileteacher.action.create.org.ok"))
			finish();

		if (action.equals("edumobileteacher.action.reset.password.ok")) {
			// A password reset returns the account name, and focus moves to the password field so
			// only the new password needs typing.
			edtAccount.setText(intent.getStringExtra("account"));
			edtPassword.requestFocus();
		}

		if (action.equals("edumobileteacher.action.apply.org.ok")
				|| action.equals("edumobileteacher.action.register.ok"))
			finish();

		if (action.equals("edumobileteacher.action.select.area.ok")) {
			String areaname = intent.getStringExtra("areaName");
			if (areaname != null) {
				edtArea.setText(areaname);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon_login);
		ivIcon.setImageResource(R.drawable.icon);
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		edtAccount = (EditText) findViewById(R.id.edt_account);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtArea = (EditText) findViewById(R.id.edt_area);
		edtArea.setOnClickListener(selectAreaListener);
		// A stored area name is shown only if it is non-blank and is not the literal "error".
		String ip = AppConfig.getAreaName();
		if (ip != null && !ip.trim().equals("") && !ip.equals("error")) {
			edtArea.setText(ip);
		}
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		TextView tvRegist = (TextView) findViewById(R.id.tv_regist);
		tvRegist.setOnClickListener(this);
		TextView tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvForgetPassword.setOnClickListener(this);
	}

	/** 选择区域 */
	View.OnClickListener selectAreaListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent gotoSelectProvince = new Intent(LoginAct.this,
					SelectProvinceAct.class);
			ActivityUtil.startActivity(LoginAct.this, gotoSelectProvince);
		}
	};

	/** 选择区域对话框弹出 */
	private void showSelectAreaDialog() {
		// Builds countries[i] from each province name and maps that name to its city list, using
		// an empty list when there are no cities. If two provinces share a name, the later one's
		// cities replace the earlier one's.
		final String countries[] = new String[areaInfoList.size()];
		final Map<String, List<City>> cities = new HashMap<String, List<City>>();
		for (int i = 0; i < areaInfoList.size(); i++) {
			countries[i] = areaInfoList.get(i).getpName();
			if (areaInfoList.get(i).getCity() != null
					&& areaInfoList.get(i).getCity().size() > 0) {
				cities.put(areaInfoList.get(i).getpName(), areaInfoList.get(i)
						.getCity());
			} else {
				cities.put(areaInfoList.get(i).getpName(), new ArrayList<City>());
			}
		}
		View view = View.inflate(this, R.layout.login_select_area, null);
		final WheelView country = (WheelView) view.findViewById(R.id.country);
		final WheelView city = (WheelView) view.findViewById(R.id.city);
		Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
		Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
		country.setVisibleItems(5);
		city.setVisibleItems(5);
		country.setAdapter(new ArrayWheelAdapter<String>(countries));
		country.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The city wheel is replaced only when the newly selected province has cities;
				// otherwise it keeps its current items.
				List<City> tempC = cities.get(countries[newValue]);
				if (tempC != null && tempC.size() > 0) {
					city.setAdapter(new ArrayWheelAdapter<String>(processData(tempC)));
					city.setCurrentItem(0);
				}
			}
		});
		country.setCurrentItem(0);

		// Fills the city wheel for the first province directly, so the dialog opens with both
		// wheels populated.
		List<City> tempC = cities.get(countries[0]);
		if (tempC != null && tempC.size() > 0) {
			city.setAdapter(new ArrayWheelAdapter<String>(processData(tempC)));
			city.setCurrentItem(0);
		}

		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both wheel positions are bounds-checked against the source lists. Only a valid
				// province and city pair saves the settings: server root URL, MQTT address, the
				// area name as "province—city", and the IMService broker. Only that case closes
				// the dialog.
				int areaPosition = country.getCurrentItem();
				if (areaPosition < countries.length) {
					AreaInfo tempAI = areaInfoList.get(areaPosition);
					int cityPosition = city.getCurrentItem();
					if (cityPosition < tempAI.getCity().size()) {
						City tempC = tempAI.getCity().get(cityPosition);
						edtArea.setText(tempAI.getpName() + "—"
								+ tempC.getcName());
						AppConfig.setServerRootUrl(tempC.getUrl());
						AppConfig.setMqtt(tempC.getMqtt());
						AppConfig.setAreaName(tempAI.getpName() + "—"
								+ tempC.getcName());
						IMService.setBROKER_URL(tempC.getMqtt());
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				}
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		});
		mDialog = new Dialog(this);
		mDialog.setContentView(view);
		mDialog.setTitle("选择区域");
		mDialog.show();
		// set size
		Window dialogWindow = mDialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Dialog width is the display width minus 40 pixels, so a 720-pixel display gives 680.
		p.width = (int) (d.getWidth() - 40);
		mDialog.onWindowAttributesChanged(p);
		dialogWindow.setAttributes(p);
	}

	/**
	 * Keeps the order of the city list, so a wheel index equals the index the OK handler uses on
	 * getCity().
	 */
	private String[] processData(List<City> tempC) {
		String[] tempCities = new String[tempC.size()];
		for (int i = 0; i < tempC.size(); i++) {
			tempCities[i] = tempC.get(i).getcName();
		}

		return tempCities;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_forget_password:
			Intent intent = new Intent(LoginAct.this,
					PasswordForgottenAct.class);
			// Passes the trimmed account along so the forgotten-password screen can start with it.
			intent.putExtra("account", edtAccount.getText().toString().trim());
			ActivityUtil.startActivity(LoginAct.this, intent);
			break;
		case R.id.tv_regist:
			ActivityUtil.startActivity(LoginAct.this, new Intent(LoginAct.this, RegisterActNew.class));
			break;
		}
	}

	private void login() {
		String account = edtAccount.getText().toString().trim();
		String password = edtPassword.getText().toString().trim();
		String area = edtArea.getText().toString().trim();
		// Fields are checked in order: account, password, area. The first empty one shows its
		// message, takes focus and stops the login.
		if (StringUtil.isEmpty(account)) {
			App.Logger.t(App.getAppContext(), R.string.msg_account_empty);
			edtAccount.requestFocus();
			return;
		}

		if (StringUtil.isEmpty(password)) {
			App.Logger.t(App.getAppContext(), R.string.msg_password_empty);
			edtPassword.requestFocus();
			return;
		}

		if (StringUtil.isEmpty(area)) {
			App.Logger.t(App.getAppContext(), R.string.msg_area_empty);
			edtArea.requestFocus();
			return;
		}

		// The soft keyboard is hidden before the task starts, so the waiting view is not covered.
		SoftInputUtil.hideSoftKeyboard(edtAccount);
		doLogin(account, password);
	}

	private void doLogin(final String account, final String password) {
		loginTask = new BizDataAsyncTask<Auth>() {
			@Override
			protected Auth doExecute() throws ZYException, BizFailure {
				User user = new User(account, password);
				// The hash is saved before the token request, so it is stored even if
				// authentication then fails.
				AppConfig.savePassword(StringUtil.toMD5String(password));
				Token token = Oauth2Biz.accessToken(user);
				user = UserBiz.getUserInfo(token.getAccessToken());
				return new Auth(token.getAccessToken(), user);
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
			protected void onExecuteSucceeded(Auth result) {
				User user = result.getUser();
				// User types "P" and "S" get a message and nothing is cached. Every other type is
				// handled by the init flag.
				if ("P".equals(user.getUserType())) {
					App.Logger.t(LoginAct.this,
							R.string.msg_user_twi_parent_type);
				}else if("S".equals(user.getUserType()))
				{
					App.Logger.t(LoginAct.this,
							R.string.msg_user_twi_student_type);
				} else {
					// When inited is 1, the auth is cached with persistence. The app then goes to
					// MainAct if the guide has been read, or to GuideAct if not, and this screen
					// finishes.
					if (result.getUser().getInited() == 1) {
						cacheAuthInfo(result, true);
						if (AppLocalCache.isGuideReaded()) {
							ActivityUtil.startActivity(LoginAct.this, new Intent(
									LoginAct.this, MainAct.class));
						} else {
							ActivityUtil.startActivity(LoginAct.this, new Intent(
									LoginAct.this, GuideAct.class));
						}
						finish();
					} else {
						// When not initialised, the auth is cached without persistence and
						// OrgApplyAct opens with from=0. It receives the user with the typed
						// password set back on it. This screen stays open and is later closed by
						// the org apply or create feedback action.
						cacheAuthInfo(result, false);
						App.Logger.t(LoginAct.this, R.string.msg_user_not_init);
						Intent intent = new Intent(LoginAct.this,
								OrgApplyAct.class);
						user.setPassword(password);
						intent.putExtra("from", 0);
						intent.putExtra(OrgAppsAct.KEY_CURRENT_USER, user);
						ActivityUtil.startActivity(LoginAct.this, intent);
					}
					// Runs for both branches that accept the user, but not for the rejected "P"
					// and "S" types.
					cacheAppExtend();
				}
			}
		};
		loginTask.execute();
	}

	private void cacheAuthInfo(Auth auth, boolean persistenceAuthInfo) {
		// The boolean tells the session whether to persist the auth info or only cache it.
		AppSession session = getAppSession();
		session.cacheAuthInfo(auth, persistenceAuthInfo);
	}

	/** 缓存app扩展功能 */
	private void cacheAppExtend() {
		AppLocalCache.cacheAppExtend();
	}

	@Override
	public void onBackPressed() {
		// Back exits the whole app through App.exit instead of only closing this screen.
		App.exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps the task's callbacks from touching this destroyed activity's views or
		// starting new screens.
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private void checkPrompt() {
		// Today is formatted as yyyyMMdd so it can be compared with the last date stored after a
		// notice was shown.
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String strDate = format.format(date);
		// 每天检查一次公告
		promptDate = AppConfig.getPromptDate();
		// The fetch is skipped only when the stored date equals today.
		if (!strDate.equals(promptDate)) {
			promptDate = strDate;
			new EasyLocalTask<Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// Lines are read only on HTTP 200 and joined without separators. Any protocol
					// or IO error is printed and the text read so far is returned, often an empty
					// string. The connection manager is shut down in every case.
					String tempResult = "";
					HttpGet httpGet = new HttpGet(AppConfig.PROMPT_TEXT_URL);
					HttpResponse httpResponses;
					DefaultHttpClient httpClient = new DefaultHttpClient();
					try {
						httpResponses = httpClient.execute(httpGet);
						if (httpResponses.getStatusLine().getStatusCode() == 200) {
							InputStream is = httpResponses.getEntity().getContent();
							try {
								BufferedReader buReader = new BufferedReader(new InputStreamReader(is));
								String s = buReader.readLine();
								while (s != null) {
									Log.e("LoginAct java ", "the result is : "
											+ s);
									tempResult += s;
									s = buReader.readLine();
								}
							} finally {
								is.close();
							}
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					return tempResult;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// A notice is shown only for a JSON object with show equal to 1 and a "msg"
					// field. Only then is the date saved, so any other response leads to a new
					// fetch the next time this screen is created. Malformed JSON is printed and
					// ignored.
					if (result != null) {
						try {
							if (!"".equals(result.trim())) {
								JSONObject tempJSO = new JSONObject(result.toString());
								if (tempJSO.has("show")) {
									int tempShow = tempJSO.getInt("show");
									if (tempShow == 1) {
										if (tempJSO.has("msg")) {
											String msg = tempJSO.getString("msg");
											new PromptOk(LoginAct.this) {
											}.show("提示", msg, "确定");
											// 记住今天已经提示过了
											AppConfig.savePromptDate(promptDate);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}.execute();
		}
	}
}
