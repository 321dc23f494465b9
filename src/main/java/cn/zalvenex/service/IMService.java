/*
 * Keeps one MQTT connection to the push broker, subscribed to the current user's topic, and turns
 * each arriving JSON message into app broadcasts and a notification. onStartCommand starts connect
 * only when no client exists and no attempt is running. connect builds, connects and subscribes on
 * a new thread, and stores the client in mClient unless the service was destroyed meanwhile;
 * otherwise it releases the client. A lost connection clears mClient and calls connect again.
 * onDestroy takes the client under the same lock and disconnects it on a separate thread.
 */
package cn.zalvenex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.ui.ExtraConfig.BaseReceiverAction;
import cn.zalvenex.ui.MainAct;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务：用MQTT连接推送服务器，订阅当前用户的主题 "user/&lt;uid&gt;"，把每条推送转成通知和广播。
 * <p>
 * 推送消息是一个UTF-8的JSON对象：<br>
 * {"type":"comment"|"like"|"letter"|"school_letter"|"weibo"|"group_apply"|"org_apply",
 *  "weibo_id":12, "list_id":5, "text":"通知里显示的文字"}<br>
 * comment/like 带 weibo_id（被评论/赞的微博），letter 带 list_id（私信组id）；其他类型只用 text。
 * <ul>
 * <li>comment、like：通知打开微博详情（show_comment_page / show_like_page + weibo_id）</li>
 * <li>letter：广播 pushed.one.personal.letter（list_id、text），通知打开消息页（show_msg_fragment）</li>
 * <li>group_apply、org_apply：广播 pushed.one.group.apply / pushed.one.org.apply（text），通知打开消息页</li>
 * <li>school_letter：通知打开校信（show_school_letter_fragment）</li>
 * <li>weibo及其他：通知打开首页（show_home_fragment）</li>
 * </ul>
 */
public class IMService extends Service {
	private static final String TAG = "IMService";
	private static final int NOTIFICATION_ID = 0x1a1;

	/**
	 * The broker URL is static, so a value set before the service starts carries over to later
	 * service instances. connect fills it from AppConfig only while it is still null.
	 */
	private static String BROKER_URL;

	private volatile MqttClient mClient;
	private volatile boolean isConnecting;
	/**
	 * isDestroyed is only touched inside blocks synchronized on the service, so it needs no
	 * volatile.
	 */
	private boolean isDestroyed;

	/**
	 * 推送服务器地址，可以是 tcp://host:port、host:port 或 host（端口默认1883）
	 */
	public static void setBROKER_URL(String url) {
		String full = url.contains("://") ? url : "tcp://" + url;
		BROKER_URL = full.substring(full.indexOf("://") + 3).contains(":") ? full : full + ":1883";
	}

	/**
	 * 清除推送通知
	 */
	public static void reset() {
		((NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(NOTIFICATION_ID);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start commands are ignored while a client exists or a connection attempt is running.
		if (mClient == null && !isConnecting) {
			connect();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		final MqttClient client;
		// Taking mClient out under the lock pairs with the connect thread's check of isDestroyed,
		// so a client that finishes connecting after this point is released by that thread, not
		// stored.
		synchronized (this) {
			isDestroyed = true;
			client = mClient;
			mClient = null;
		}
		if (client != null) {
			// MQTT disconnect blocks on the network, so it runs off the thread that called
			// onDestroy.
			new Thread() {
				@Override
				public void run() {
					try {
						client.disconnect();
						client.close();
					} catch (MqttException e) {
						App.Logger.e(TAG, "disconnect failure", e);
					}
				}
			}.start();
		}
	}

	/**
	 * 在后台线程连接并订阅，失败只记日志
	 */
	private void connect() {
		if (BROKER_URL == null) {
			setBROKER_URL(AppConfig.getMqtt());
		}
		// The user id is read once per attempt, on the calling thread, and used for both the
		// client id and the topic. A reconnect after connectionLost reads it again.
		final int uid = App.getCurrentUser().getId();
		// The flag is set before the thread starts, so a start command that arrives meanwhile does
		// not begin a second attempt.
		isConnecting = true;
		new Thread() {
			@Override
			public void run() {
				MqttClient client = null;
				try {
					// The timestamp suffix gives each attempt a distinct client id, even when the
					// same uid reconnects.
					client = new MqttClient(BROKER_URL, "teacher_" + uid + "_" + System.currentTimeMillis(),
							new MemoryPersistence());
					client.setCallback(new MqttCallback() {
						@Override
						public void connectionLost(Throwable cause) {
							App.Logger.e(TAG, "connection lost", cause);
							mClient = null;
							connect();
						}

						@Override
						public void messageArrived(String topic, MqttMessage message) {
							try {
								// Any failure here, such as bad UTF-8, invalid JSON or a missing
								// required key, is logged and the message is dropped, so nothing
								// is thrown back into the client library.
								onPushed(new JSONObject(new String(message.getPayload(), "UTF-8")));
							} catch (Exception e) {
								App.Logger.e(TAG, "bad message: " + message, e);
							}
						}

						@Override
						public void deliveryComplete(IMqttDeliveryToken token) {
						}
					});
					MqttConnectOptions options = new MqttConnectOptions();
					// With a clean session the broker keeps no subscription for this client
					// between connections, which is why subscribe follows every connect. QoS 1
					// asks for at-least-once delivery, so a push may arrive twice.
					options.setCleanSession(true);
					client.connect(options);
					client.subscribe("user/" + uid, 1);
					synchronized (IMService.this) {
						if (!isDestroyed) {
							mClient = client;
							// Nulling the local variable tells the finally block that the client
							// now belongs to the service and must not be released.
							client = null;
						}
					}
				} catch (MqttException e) {
					App.Logger.e(TAG, "connect " + BROKER_URL + " failure", e);
				} finally {
					// The flag is cleared after success and after failure alike, so a later start
					// command can try again.
					isConnecting = false;
					if (client != null) {
						releaseClient(client);
					}
				}
			}
		}.start();
	}

	private static void releaseClient(MqttClient client) {
		try {
			// Only a connected client is disconnected; close follows unless disconnect throws.
			if (client.isConnected()) {
				client.disconnect();
			}
			client.close();
		} catch (MqttException e) {
			App.Logger.e(TAG, "disconnect failure", e);
		}
	}

	private void onPushed(JSONObject jo) throws JSONException {
		String type = jo.getString("type");
		// A missing "text" does not throw, but type, weibo_id and list_id use get calls that
		// throw, which drops the message.
		String text = jo.optString("text");
		Intent intent = new Intent(this, MainAct.class);
		int titleRes;
		if ("comment".equals(type)) {
			intent.putExtra("show_comment_page", true);
			intent.putExtra("weibo_id", jo.getString("weibo_id"));
			titleRes = R.string.home_have_new_comment;
		} else if ("like".equals(type)) {
			intent.putExtra("show_like_page", true);
			intent.putExtra("weibo_id", jo.getString("weibo_id"));
			titleRes = R.string.home_have_new_like;
		} else if ("letter".equals(type)) {
			int listId = jo.getInt("list_id");
			// The letter broadcast is sent before the per-list check, so listeners still hear of
			// it when AppLocalCache.getPlMessageIfNotify returns false and no notification
			// follows.
			Intent letter = new Intent(BaseReceiverAction.ACTION_PUSHED_ONE_PERSONAL_LETTER);
			letter.putExtra("list_id", listId);
			letter.putExtra("text", text);
			sendBroadcast(letter);
			if (!AppLocalCache.getPlMessageIfNotify(listId)) {
				return;
			}
			intent.putExtra("show_msg_fragment", true);
			titleRes = R.string.notification_info_plmsg;
		} else if ("group_apply".equals(type) || "org_apply".equals(type)) {
			boolean group = "group_apply".equals(type);
			Intent apply = new Intent(group ? BaseReceiverAction.ACTION_PUSHED_ONE_GROUP_APPLY
					: BaseReceiverAction.ACTION_PUSHED_ONE_ORG_APPLY);
			apply.putExtra("text", text);
			sendBroadcast(apply);
			intent.putExtra("show_msg_fragment", true);
			titleRes = group ? R.string.notification_info_group : R.string.notification_info_org;
		} else if ("school_letter".equals(type)) {
			intent.putExtra("show_school_letter_fragment", true);
			titleRes = R.string.school_news_have_new;
		} else {
			intent.putExtra("show_home_fragment", true);
			titleRes = R.string.home_have_new;
		}
		// One global setting gates the notification for every type; the broadcasts above are sent
		// regardless of it.
		if (AppLocalCache.getGlobalMessageIfNotify()) {
			notify(titleRes, text, intent);
		}
	}

	private void notify(int titleRes, String text, Intent intent) {
		// 回到已有的主页面，由MainAct.onNewIntent处理
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one PendingIntent and
		// overwrites its extras. Together with the shared NOTIFICATION_ID, only the newest push's
		// notification and target remain.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setTicker(getString(titleRes))
				.setContentTitle(getString(titleRes))
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true);
		// Sound is the only default applied, and only when the sound setting returns true.
		if (AppLocalCache.getGlobalMessageIfNotifySound()) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}
}
