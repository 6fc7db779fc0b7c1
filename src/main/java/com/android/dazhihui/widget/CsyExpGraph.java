/*
 * Plots a stock price line against two EPS lines parsed from a JSON string, with a colour legend
 * at the top, a banded plot box, EPS labels on the left, price labels on the right and three date
 * labels below. setData parses the series, computes the ranges and axis labels into fields, then
 * invalidates. onDraw resets the cursor to the top-left padding and runs drawLegend, drawAxes and
 * drawCurves in that order. Each helper advances cursorX and cursorY, and drawAxes sets the plot
 * bounds that drawCurves reads. Height comes from fixed text and graph sizes; width comes from
 * AppState.menuPadding unless the parent fixes it.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppState;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CsyExpGraph extends View {
	private static final int yellow = Color.parseColor("#ffd200");
	private static final int white = Color.parseColor("#ffffff");
	private static final int cyan = Color.parseColor("#0ff9fc");
	private static final int gray = Color.parseColor("#797979");
	private static final int darkOne = Color.parseColor("#1c1c1c");
	private static final int darkTwo = Color.parseColor("#101010");
	/**
	 * Plot box height in pixels, 160 scaled by AppState.fontScale; the text sizes scale the same
	 * way.
	 */
	private static final int graphHeight = (int) (160.0F * AppState.fontScale);
	private static final int largeTextSize = (int) (14.0F * AppState.fontScale);
	private static final int smallTextSize = (int) (12.0F * AppState.fontScale);
	/**
	 * The price range comes from the stockprice entries; the income range is shared by both EPS
	 * series so they plot on one scale.
	 */
	private double minPrice;
	private double minIncome;
	private double maxPrice;
	private double maxIncome;
	private double[] values2012;
	private double[] values2013;
	private double[] prices;
	private int viewWidth;
	private int viewHeight;
	private float leftX;
	private float rightX;
	private float topY;
	private float bottomY;
	private float plotWidth;
	private String eps2012Label = "每股收益EPS(元)";
	private String eps2013Label = "每股收益EPS(元)";
	private String stockPriceLabel = "个股价格";
	/**
	 * Index 0 is drawn at the top grid line and index 4 at the bottom.
	 */
	private String[] priceAxisLabels = { "00.00", "00.00", "00.00", "00.00",
			"00.00" };
	private String[] epsAxisLabels = { "00.00", "00.00", "00.00", "00.00",
			"00.00" };
	/**
	 * Order is first, last, middle date; drawAxes places them left, right and centre.
	 */
	private String[] dateLabels = { "0000-00-00", "0000-00-00", "0000-00-00" };
	/**
	 * Drawing cursor shared by the draw helpers; each helper starts where the previous one left
	 * it.
	 */
	private float cursorX;
	private float cursorY;
	/**
	 * Point counts from each series' start index; drawCurves divides the plot width by them to
	 * space the points.
	 */
	private int priceCount;
	private int epsCount;
	private int count3;
	private Paint linePaint = new Paint();
	private Paint textPaint = new Paint();
	private DecimalFormat formatter = new DecimalFormat("#.##");

	public CsyExpGraph(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	/**
	 * UNSPECIFIED keeps AppState.menuPadding as the width, AT_MOST caps it at the parent's size,
	 * and EXACTLY takes the parent's size.
	 */
	private int measureWidth(int pWidthMeasureSpec) {
		int specMode = View.MeasureSpec.getMode(pWidthMeasureSpec);
		int specSize = View.MeasureSpec.getSize(pWidthMeasureSpec);
		int width = AppState.menuPadding;
		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
			break;
		case View.MeasureSpec.AT_MOST:
			width = Math.min(width, specSize);
			break;
		case View.MeasureSpec.EXACTLY:
			width = specSize;
			break;
		}

		return width;
	}

	/**
	 * Draws three 20px colour swatches with labels: white for price and yellow for 2012 EPS on the
	 * first row, cyan for 2013 EPS on a second row. The cursor moves 25px per swatch and per row,
	 * ending 55px below where it started with cursorX at 5, where drawAxes continues.
	 */
	private void drawLegend(Canvas canvas) {
		textPaint.setColor(white);
		textPaint.setStyle(Paint.Style.FILL);

		float f0 = this.cursorX + 5;
		this.cursorX = f0;
		float f1 = this.cursorY + 5;
		this.cursorY = f1;
		RectF r = new RectF(f0, f1, f0 + 20, f1 + 20);
		canvas.drawRect(r, textPaint);
		this.cursorX += 25;

		textPaint.setTextSize(largeTextSize);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setAntiAlias(true);

		// The baseline is 15px below the swatch top so the text lines up with the 20px square.
		canvas.drawText(this.stockPriceLabel, this.cursorX, this.cursorY + 15,
				this.textPaint);
		this.cursorX += 5 + this.textPaint.measureText(this.stockPriceLabel);

		RectF eps2012Rect = new RectF(this.cursorX, this.cursorY, this.cursorX
				+ 20, 20 + this.cursorY);
		this.textPaint.setColor(yellow);
		canvas.drawRect(eps2012Rect, this.textPaint);

		this.cursorX += 25;
		this.textPaint.setColor(white);
		canvas.drawText(this.eps2012Label, this.cursorX, this.cursorY + 15,
				this.textPaint);

		this.cursorY += 25;
		this.cursorX = 5;

		RectF eps2013Rect = new RectF(this.cursorX, this.cursorY, 20
				+ this.cursorX, 20 + this.cursorY);
		this.textPaint.setColor(cyan);
		canvas.drawRect(eps2013Rect, this.textPaint);
		this.cursorX += 25;
		this.textPaint.setColor(white);
		canvas.drawText(this.eps2013Label, this.cursorX, this.cursorY + 15,
				this.textPaint);
		this.cursorY += 25;

		this.cursorX = 5;
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int specMode = View.MeasureSpec.getMode(pHeightMeasureSpec);
		int specSize = View.MeasureSpec.getSize(pHeightMeasureSpec);
		// Adds 10px and 50px for the legend rows, two small-text lines for the caption and date
		// rows, the plot box and the vertical padding. Example with fontScale 1: if textHeight
		// returns 14, this is 10 + 15*2 + 50 + 160 = 250 plus padding.
		int height = 10 + ((int) textHeight(smallTextSize) + 1) * 2 + 50
				+ graphHeight + getPaddingTop() + getPaddingBottom();
		
		switch (specMode) {
		case View.MeasureSpec.UNSPECIFIED:
			break;
		case View.MeasureSpec.AT_MOST:
			height = Math.min(height, specSize);
			break;
		case View.MeasureSpec.EXACTLY:
			height = specSize;
			break;
		}

		return height;
	}

	/**
	 * Reserves the width of "00.00" at each side for axis labels. It then draws the captions above
	 * the box, the box with four alternating bands and three inner grid lines, the EPS labels left
	 * and the price labels right at five even heights, and the dates under the box. It sets leftX,
	 * rightX, topY, bottomY and plotWidth for drawCurves.
	 */
	private void drawAxes(Canvas canvas) {
		this.textPaint.setTextSize(smallTextSize);
		this.leftX = this.cursorX + this.textPaint.measureText("00.00") + 1;
		this.rightX = this.viewWidth - getPaddingRight() - 5
				- this.textPaint.measureText("00.00") - 1;
		this.textPaint.setColor(white);

		this.textPaint.setTextSize(smallTextSize);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		// Moves down one text line so the captions' baseline sits 5px above the box top.
		this.cursorY += textHeight(smallTextSize);

		canvas.drawText("EPS", 5 + this.leftX, -5 + this.cursorY,
				this.textPaint);
		this.textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("股价", -5 + this.rightX, -5 + this.cursorY,
				this.textPaint);

		this.topY = this.cursorY;
		this.bottomY = (this.cursorY + graphHeight);
		this.plotWidth = (this.rightX - this.leftX);

		RectF plotRect = new RectF(this.leftX, this.cursorY, this.rightX,
				this.cursorY + graphHeight);
		this.textPaint.setStyle(Paint.Style.STROKE);
		this.textPaint.setStrokeWidth(1);
		this.textPaint.setColor(gray);
		canvas.drawRect(plotRect, this.textPaint);

		int i = 0;
		// Band i covers the i-th quarter of graphHeight, inset 1px from the box sides; lines are
		// drawn only between bands, so the last band adds none.
		while (i < 4) {
			RectF band = new RectF(1.0F + this.leftX, this.cursorY
					+ graphHeight * i / 4, -1.0F + this.rightX, this.cursorY
					+ graphHeight * (i + 1) / 4);
			this.textPaint.setStyle(Paint.Style.FILL);
			if (i % 2 == 0)
				this.textPaint.setColor(darkOne);
			else
				this.textPaint.setColor(darkTwo);
			canvas.drawRect(band, this.textPaint);
			this.textPaint.setColor(gray);
			if (i < 3)
				canvas.drawLine(-1.0F + this.leftX, -1.0F + this.cursorY
						+ graphHeight * (i + 1) / 4, 1.0F + this.rightX,
						-1.0F + this.cursorY + graphHeight * (i + 1) / 4,
						this.textPaint);
			i++;
		}

		float f1 = textHeight(smallTextSize);
		// Puts each label's baseline half a text height below its grid line, so the labels sit
		// roughly centred on the lines.
		this.cursorY = (this.cursorY + f1 / 2);
		this.textPaint.setColor(white);
		this.textPaint.setTextSize(smallTextSize);
		this.textPaint.setTextAlign(Paint.Align.LEFT);

		i = 0;
		while (i < 5) {
			// Label i sits at fraction i/4 down the box, so index 0 (the maximum) is at the top
			// and index 4 (the minimum) at the bottom.
			canvas.drawText(this.epsAxisLabels[i], this.cursorX,
					this.cursorY + graphHeight * i / 4, this.textPaint);
			i++;
		}

		for (int j = 0; j < 5; j++)
			canvas.drawText(this.priceAxisLabels[j], 5 + this.rightX,
					this.cursorY + graphHeight * j / 4, this.textPaint);
		this.textPaint.setColor(white);
		this.textPaint.setStyle(Paint.Style.STROKE);
		this.textPaint.setStrokeWidth(0.0F);
		this.textPaint.setTextAlign(Paint.Align.LEFT);
		// Dates sit one text height below the box bottom: first at left, last at right, middle
		// centred.
		canvas.drawText(this.dateLabels[0], this.leftX, f1 + this.bottomY,
				this.textPaint);
		this.textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(this.dateLabels[1], this.rightX, f1 + this.bottomY,
				this.textPaint);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(this.dateLabels[2], this.leftX + this.plotWidth
				/ 2.0F, f1 + this.bottomY, this.textPaint);
	}

	/**
	 * Maps each series into the box with x = leftX + index * plotWidth / count and y = bottomY -
	 * (value - min) * graphHeight / (max - min). Price uses its own range and both EPS series
	 * share the income range, and a flat range gives scale 0, so that line runs along the bottom.
	 * Example: graphHeight 160, price range 10 to 20 and value 15 give y = bottomY - 80. Paths are
	 * drawn only when prices and both EPS arrays are non-empty.
	 */
	private void drawCurves(Canvas canvas) {
		if (this.prices != null && this.prices.length != 0) {
			float f1 = this.plotWidth / this.priceCount;
			float f2 = this.plotWidth / this.epsCount;
			float f3 = this.plotWidth / this.count3;
			float f4 = this.maxPrice > this.minPrice ? (float) (graphHeight / (this.maxPrice - this.minPrice)) : 0.0F;
			float f5 = this.maxIncome > this.minIncome ? (float) (graphHeight / (this.maxIncome - this.minIncome)) : 0.0F;
			this.linePaint.setAntiAlias(true);
			this.linePaint.setStyle(Paint.Style.STROKE);

			Path pricePath = new Path();
			pricePath.moveTo(this.leftX, this.bottomY
					- (float) (this.prices[0] - this.minPrice) * f4);
			for (int i = 1; i < this.prices.length; i++) {
				float f6 = this.leftX + i * f1;
				float f7 = this.bottomY - (float) (this.prices[i] - this.minPrice) * f4;
				pricePath.lineTo(f6, f7);
			}
			Path eps2012Path = new Path();
			if (this.values2012 != null && this.values2012.length != 0) {
				eps2012Path.moveTo(this.leftX, this.bottomY - (float) (this.values2012[0] - this.minIncome) * f5);
				for (int j = 1; j < this.values2012.length; j++) {
					float f8 = this.leftX + j * f2;
					float f9 = this.bottomY - (float) (this.values2012[j] - this.minIncome) * f5;
					eps2012Path.lineTo(f8, f9);
				}

				Path eps2013Path = new Path();

				if (this.values2013 != null && this.values2013.length != 0) {
					eps2013Path.moveTo(this.leftX, this.bottomY - (float) (this.values2013[0] - this.minIncome) * f5);
					for (int k = 1; k < this.values2013.length; k++) {
						float f10 = this.leftX + k * f3;
						float f11 = this.bottomY - (float) (this.values2013[k] - this.minIncome) * f5;
						eps2013Path.lineTo(f10, f11);
					}

					this.linePaint.setColor(white);
					canvas.drawPath(pricePath, this.linePaint);
					this.linePaint.setColor(yellow);
					canvas.drawPath(eps2012Path, this.linePaint);
					this.linePaint.setColor(cyan);
					canvas.drawPath(eps2013Path, this.linePaint);
				}
			}
		}
	}

	/**
	 * Returns the line height as the rounded-up distance from ascent to descent for a new default
	 * Paint at the given size.
	 */
	public float textHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		return (float) Math.ceil(fontMetrics.descent
				- fontMetrics.ascent);
	}

	/**
	 * Expects a root object with a "description" array whose first object holds the three legend
	 * labels, plus arrays "mgsy2012", "mgsy2013" and "stockprice" of objects with "date" and
	 * "income". A stockprice entry's "income" is used as the price. A JSONException or
	 * NumberFormatException is printed and ends parsing, keeping fields already set and skipping
	 * invalidate.
	 */
	public void setData(String pData) {
		if (pData == null)
			return;
		try {
			JSONObject root = new JSONObject(pData);
			JSONObject description = root.getJSONArray(
					"description").getJSONObject(0);
			this.stockPriceLabel = description.getString("stockprice");
			this.eps2012Label = description.getString("mgsy2012");
			this.eps2013Label = description.getString("mgsy2013");

			JSONArray eps2012 = root.getJSONArray("mgsy2012");
			JSONArray eps2013 = root.getJSONArray("mgsy2013");
			JSONArray stockPrice = root.getJSONArray("stockprice");

			// Date labels come from the middle, last and first stockprice entries; an empty
			// stockprice array throws JSONException here.
			JSONObject middle = stockPrice.getJSONObject(stockPrice.length() / 2);
			this.dateLabels[2] = middle.getString("date");
			JSONObject last = stockPrice.getJSONObject(-1 + stockPrice.length());
			this.dateLabels[1] = last.getString("date");

			JSONObject first = stockPrice.getJSONObject(0);
			this.dateLabels[0] = first.getString("date");

			// the first date with a positive income is where all three series start
			String startDate = "";
			// Finds the first stockprice entry whose income is non-empty and above zero, falling
			// back to index 0 if there is none. Each EPS series then starts at its entry with the
			// same date, or at 0 if no date matches.
			int priceStart = 0;
			while (true) {
				if (priceStart >= stockPrice.length()) {
					priceStart = 0;
					break;
				}
				String income = stockPrice.getJSONObject(priceStart).getString("income");
				if (income != null && income.length() != 0
						&& !(Double.parseDouble(income) <= 0.0)) {
					startDate = stockPrice.getJSONObject(priceStart).getString("date");
					break;
				}
				priceStart++;
			}
			int start2012 = 0;
			while (true) {
				if (start2012 >= eps2012.length()) {
					start2012 = 0;
					break;
				}
				if (startDate.equals(eps2012.getJSONObject(start2012).getString("date"))) {
					break;
				}
				start2012++;
			}
			int start2013 = 0;
			while (true) {
				if (start2013 >= eps2013.length()) {
					start2013 = 0;
					break;
				}
				if (startDate.equals(eps2013.getJSONObject(start2013).getString("date"))) {
					break;
				}
				start2013++;
			}
			// Each series keeps only the entries from its start index on. Example: 10 price
			// entries with the first positive income at index 3 give priceCount 7.
			this.priceCount = (stockPrice.length() - priceStart);
			this.epsCount = (eps2012.length() - start2012);
			this.count3 = (eps2013.length() - start2013);
			this.values2012 = new double[this.epsCount];
			this.values2013 = new double[this.count3];
			this.prices = new double[this.priceCount];
			// Ranges are seeded from each series' start entry before the loops widen them; an
			// empty mgsy2012 array throws JSONException here.
			this.maxIncome = eps2012.getJSONObject(start2012).getDouble("income");
			this.minIncome = this.maxIncome;
			this.maxPrice = stockPrice.getJSONObject(priceStart).getDouble("income");
			this.minPrice = this.maxPrice;

			for (int n = 0; n < this.priceCount; n++) {
				String income = stockPrice.getJSONObject(priceStart + n).getString(
						"income");
				// An empty income repeats the previous value; at index 0 it leaves 0.0 from the
				// new array.
				if (income != null && income.length() > 0) {
					this.prices[n] = Double.parseDouble(income);
				} else if (n > 0) {
					this.prices[n] = this.prices[(n - 1)];
				}
				if (this.prices[n] > this.maxPrice) {
					this.maxPrice = this.prices[n];
				} else if (this.prices[n] < this.minPrice) {
					this.minPrice = this.prices[n];
				}
			}

			for (int n = 0; n < this.epsCount; n++) {
				String income = eps2012.getJSONObject(start2012 + n).getString("income");
				if (income != null && income.length() > 0) {
					this.values2012[n] = Double.parseDouble(income);
				} else if (n > 0) {
					this.values2012[n] = this.values2012[(n - 1)];
				}
				if (this.values2012[n] > this.maxIncome) {
					this.maxIncome = this.values2012[n];
				} else if (this.values2012[n] < this.minIncome) {
					this.minIncome = this.values2012[n];
				}
			}

			for (int n = 0; n < this.count3; n++) {
				String income = eps2013.getJSONObject(start2013 + n).getString("income");
				if (income != null && income.length() > 0) {
					this.values2013[n] = Double.parseDouble(income);
				} else if (n > 0) {
					this.values2013[n] = this.values2013[(n - 1)];
				}
				if (this.values2013[n] > this.maxIncome) {
					this.maxIncome = this.values2013[n];
				} else if (this.values2013[n] < this.minIncome) {
					this.minIncome = this.values2013[n];
				}
			}

			// Axis labels split each range into four equal steps, with index 0 holding the
			// maximum. Example: price 10 to 20 gives step 2.5 and labels "20", "17.5", "15",
			// "12.5", "10" through the "#.##" format.
			double d4 = (this.maxIncome - this.minIncome) / 4.0D;
			this.epsAxisLabels[4] = this.formatter.format(this.minIncome);
			this.epsAxisLabels[3] = this.formatter.format(d4 + this.minIncome);
			this.epsAxisLabels[2] = this.formatter.format(2.0D * d4 + this.minIncome);
			this.epsAxisLabels[1] = this.formatter.format(3.0D * d4 + this.minIncome);
			this.epsAxisLabels[0] = this.formatter.format(this.maxIncome);
			double d5 = (this.maxPrice - this.minPrice) / 4.0D;
			this.priceAxisLabels[4] = this.formatter.format(this.minPrice);
			this.priceAxisLabels[3] = this.formatter.format(d5 + this.minPrice);
			this.priceAxisLabels[2] = this.formatter.format(2.0D * d5 + this.minPrice);
			this.priceAxisLabels[1] = this.formatter.format(3.0D * d5 + this.minPrice);
			this.priceAxisLabels[0] = this.formatter.format(this.maxPrice);
			invalidate();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cursor is reset every frame because the helpers move it. The call order matters since
	 * drawAxes computes the bounds that drawCurves uses.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.cursorX = getPaddingLeft();
		this.cursorY = getPaddingTop();
		drawLegend(canvas);

		drawAxes(canvas);
		drawCurves(canvas);
	}

	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		super.setMeasuredDimension(measureWidth(pWidthMeasureSpec),
				measureHeight(pHeightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldwidth,
			int oldheight) {
		this.cursorX = 0.0F;
		this.cursorY = 0.0F;
		// Width recorded here sets rightX in drawAxes.
		this.viewWidth = width;
		this.viewHeight = height;
	}
}
