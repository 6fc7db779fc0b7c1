/*
 * A TextView that draws its text itself with a private Paint instead of TextView's own rendering.
 * It either shrinks the font to fit one line or wraps character by character. The constructor
 * reads text, size, colour and left padding straight from android-namespace attributes, and
 * setText, setTextColor and setTextSize keep the copies that onDraw uses in step. onDraw also sets
 * the view's height from the number of lines it drew.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.util.BitmapLoader;
import com.dongfangzq.dzh.R;

import java.util.ArrayList;

/**
 * 根据控件宽度缩小字号或逐字换行绘制文本
 */
public class DzhTextView extends TextView {

	private final String xmlName = "http://schemas.android.com/apk/res/android";
	private int stringId = 0;

	private Paint paint = null;
	private WindowManager wm = null;
	private String str = "";
	private ArrayList lines = new ArrayList();
	private int windowWidth;
	private float paddingLeft;
	private int color = Color.BLACK;
	private float size = 16;

	public DzhTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// A resource id of 0 means the text was given literally or not at all; a missing attribute
		// leaves str null until the check below.
		stringId = attrs.getAttributeResourceValue(xmlName, "text", 0);
		
		if(stringId == 0) str = attrs.getAttributeValue(xmlName, "text");
		else
			str = this.getResources().getString(stringId);

		float defaultSize = context.getResources().getDimension(R.dimen.font_small);
		try {
			size = attrs.getAttributeFloatValue(xmlName, "textSize",
					defaultSize);
			color = attrs.getAttributeIntValue(xmlName, "textColor",
					Color.WHITE);
			paddingLeft = attrs.getAttributeIntValue(xmlName, "paddingLeft",
					0);
		} catch (Exception e) {
			size = defaultSize;
			color = Color.WHITE;
			paddingLeft = 0;
		}

		if (str == null)
			str = "";

		paint = new Paint();
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setAntiAlias(true);

	}
	
	private boolean autoFit;

	public void setAutoFit(boolean autoFit){
		this.autoFit = autoFit;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		float len = 0;
		char[] cStr = str.toCharArray();
		int line = 0;
		windowWidth = 0;
		if (autoFit) {
			windowWidth = getWidth();
			int newSize = (int) size;
			// Steps down by 2 while the text is as wide as the view or wider, stopping at 2; e.g.
			// widths of 120, 104 and 96 at sizes 16, 14 and 12 in a 100 px view end at 12.
			int width = BitmapLoader.getTextWidth(str, newSize);
			while(width >= windowWidth && newSize > 2){
				newSize -= 2;
				width = BitmapLoader.getTextWidth(str, newSize);
			}
			paint.setTextSize(newSize);
			canvas.drawText(cStr, 0, cStr.length, paddingLeft, newSize * (line + 1), paint);
			setHeight((int)(newSize * (line + 1) + 4));
		}else {
			// Adds 6 px of slack; a character wraps to a new line only when less width remains
			// than it needs.
			windowWidth = getWidth() + 6;
			for (int i = 0; i < cStr.length; i++) {
				float w = paint.measureText(cStr, i, 1);
				if (windowWidth - len < w) {
					line++;
					len = 0;
				}
				canvas.drawText(cStr, i, 1, paddingLeft + len, size * (line + 1),
						paint);
				len += w;
			}
			// Height grows by size per line plus 5, e.g. two lines at 16 give 37.
			setHeight((line + 1) * (int) size + 5);
		}
		canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Passes a right edge 5 px further than the one given.
		super.onLayout(changed, left, top, right + 5, bottom);
	}

	@Override
	public void setText(CharSequence charsequence, BufferType buffertype) {
		str = charsequence.toString();
		super.setText(charsequence, buffertype);
	}

	@Override
	public void setTextColor(int color) {
		// The paint must change too, because onDraw draws with it and not with TextView's colour.
		this.color = color;
		paint.setColor(color);
		super.setTextColor(color);
	}

	@Override
	public void setTextSize(float size) {
		this.size = size;
		super.setTextSize(size);
	}
}
