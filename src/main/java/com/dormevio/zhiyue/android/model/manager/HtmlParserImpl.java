/*
 * Wraps article HTML in a UTF-8 page that links article.css by relative name and caps image width
 * in pixels; a width of 344 yields img{max-width:344px}.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

public class HtmlParserImpl {
	public String toPage(String content, int maxImageWidth) {
		return "<html><head><meta charset=\"utf-8\"/><link rel=\"stylesheet\" href=\"" + ZhiyueModel.CSS_FILE
				+ "\"/><style>img{max-width:" + maxImageWidth + "px}</style></head><body>" + content + "</body></html>";
	}
}
