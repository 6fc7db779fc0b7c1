/*
 * Turns a notice's HTML into two plain strings: parse takes the first title element, matched
 * case-insensitively and across lines, as the title, then renders the remaining markup, with tags
 * dropped and ends trimmed, as the body; reset empties both before the next notice.
 */
package com.android.dazhihui.notice;

import android.text.Html;

import com.android.dazhihui.WindowsManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a notice page (the 2954 risk notice, HTML): its <title> and its text. */
public class BodyParser {
	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private String title = "";
	private String body = "";

	public BodyParser(WindowsManager screen) {
	}

	public void parse(byte[] data) {
		String html = new String(data);
		Matcher matcher = TITLE.matcher(html);
		if (matcher.find()) {
			title = text(matcher.group(1));
			// The title is cut out of the markup so that it does not show up again at the head of
			// the body text.
			html = html.substring(0, matcher.start()) + html.substring(matcher.end());
		}
		body = text(html);
	}

	private static String text(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public void reset() {
		title = "";
		body = "";
	}
}
