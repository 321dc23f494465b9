/*
 * Turns post, comment and homework text into styled text: one regex finds web links, @names and
 * #topics#. Topics only get the link color; links and @names become clickable spans that open a
 * web screen or a user's profile. For reposts the author's name is put before the text as an
 * @name, and the author's known user id goes to the span that starts at position 0.
 */
package cn.zalvenex.util.ui;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.zalvenex.App;
import cn.zalvenex.local.data.ContactSqlHelper;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.User;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.util.CommonOperation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微博正文的显示：@某人和链接可点击，#话题#高亮
 */
public class WeiboContentUtil {
	private static final int LINK_COLOR = 0xFF3B6FB6;
	/** 链接、@名字、#话题# */
	private static final Pattern PATTERN = Pattern
			.compile("https?://[\\w\\-.~:/?#&=%+!@,;]+|@[\\w\\u4e00-\\u9fa5\\-]+|#[^#\\n]+#");

	/**
	 * @param isTrans 是被转发的微博时在正文前加上“@作者：”
	 */
	public static void setWeiboDetailContent(Context context, Weibo weibo, TextView textView, boolean isTrans) {
		String content = weibo.getContent() == null ? "" : weibo.getContent();
		if (isTrans) {
			// The full-width colon is outside the @name character set, so the match ends at the
			// name, e.g. "@abc：hi" yields the span "@abc" at position 0.
			setContent(context, "@" + weibo.getUsername() + "：" + content, textView, weibo.getUid());
		} else {
			// Passing 0 means each @name here is resolved by searching the contacts on click.
			setContent(context, content, textView, 0);
		}
	}

	public static void setCommentContent(Context context, Comment comment, TextView textView) {
		setContent(context, comment.getContent() == null ? "" : comment.getContent(), textView, 0);
	}

	/**
	 * @param isTrans 文字没有作者信息，不加前缀（与 setWeiboDetailContent 的参数一致）
	 */
	public static void setHomeWorkDetailContent(Context context, String content, TextView textView, boolean isTrans) {
		setContent(context, content == null ? "" : content, textView, 0);
	}

	/**
	 * @param firstAtUid 正文开头@的人的用户ID（转发作者），0为未知
	 */
	private static void setContent(Context context, String content, TextView textView, int firstAtUid) {
		SpannableString ss = new SpannableString(content);
		Matcher m = PATTERN.matcher(content);
		while (m.find()) {
			String word = m.group();
			Object span;
			if (word.startsWith("#")) {
				span = new ForegroundColorSpan(LINK_COLOR);
			} else {
				// Only a match at index 0 gets firstAtUid; in a repost that is the author prefix,
				// and any later @name gets 0.
				span = new MyClickableSpan(context, word, m.start() == 0 ? firstAtUid : 0);
			}
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
			ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(ss);
		// LinkMovementMethod is what delivers taps to ClickableSpan.onClick; without it the spans
		// would only be colored.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// 不抢列表项的焦点
		textView.setFocusable(false);
	}

	/**
	 * 可点击的词：@名字打开用户资料（不知道ID时在通讯录缓存中按名字找），链接打开网页
	 */
	public static class MyClickableSpan extends ClickableSpan {
		/**
		 * 刚点了正文中的词：此时正文和列表项自己的点击不响应，稍后自动复位
		 */
		public static boolean isWordClicked;

		private Context context;
		private String word;
		private int uid;

		public MyClickableSpan(Context context, String word, int uid) {
			this.context = context;
			this.word = word;
			this.uid = uid;
		}

		@Override
		public void onClick(View widget) {
			// The flag is static and shared by all spans; it is raised here, before the row's own
			// click handlers run, and lowered 300 ms later on the view's thread.
			isWordClicked = true;
			// 正文的点击事件随后才执行，等它执行完再复位
			widget.postDelayed(new Runnable() {
				@Override
				public void run() {
					isWordClicked = false;
				}
			}, 300);
			if (word.startsWith("@")) {
				String name = word.substring(1);
				// A known uid, such as a repost author's, is used directly; otherwise the name is
				// matched in the contacts, and no match (0) means nothing opens.
				int userId = uid > 0 ? uid : findUidInContacts(name);
				if (userId > 0) {
					CommonOperation.showUserInfo(userId, name, context);
				}
			} else {
				// Words not starting with @ are links here, since topics never get a clickable
				// span.
				Intent i = new Intent(context, WebAct.class);
				i.putExtra("url", word);
				ActivityUtil.startActivity(context, i);
			}
		}

		/** 在当前机构的通讯录缓存中按名字找用户ID，找不到为0 */
		private int findUidInContacts(String name) {
			User user = App.getCurrentUser();
			// Linear scan of the employee list for the user's default organization; the first
			// exact name match wins, so with duplicate names the earlier entry is opened.
			for (Employee employee : ContactSqlHelper.getInstance(context).getEmployeeList(user.getId(),
					user.getDefaultOrgId())) {
				if (name.equals(employee.getName())) {
					return employee.getId();
				}
			}
			return 0;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(LINK_COLOR);
			// Replaces the default link look: the same color as topics and no underline.
			ds.setUnderlineText(false);
		}
	}
}
