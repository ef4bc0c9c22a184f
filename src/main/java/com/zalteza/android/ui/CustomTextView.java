/*
 * TextView that draws its own text with a Paint set up from CYTextView style attributes, wrapping
 * lines by measured character widths. The constructor reads the size, colour, typeface index and
 * four margins. onMeasure sizes the view, with computeTextHeight counting wrapped lines into
 * textHeight, and copies the margins into the parent's MarginLayoutParams. onDraw wraps the text
 * again and draws each line. textWidth and textHeight are static, so all instances share them, and
 * the last one measured or drawn sets them.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.Logger;

import java.util.Vector;

public class CustomTextView extends TextView {
    private Paint paint = null;
    private String text = "";
	/**
	 * measureWidth and onDraw both overwrite textWidth; computeTextHeight overwrites textHeight.
	 */
	public static int textHeight,textWidth;
	private int marginTop,marginBottom,marginLeft,marginRight;
	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CYTextView);
		// Without the attribute, size falls back to 23 px and colour to black at alpha 0xaa.
		float textSize = a.getDimension(R.styleable.CYTextView_cyTextSize, 23);
		int textColor = a.getColor(R.styleable.CYTextView_cyTextColor, 0xaa000000);
		int textStyle = a.getColor(R.styleable.CYTextView_cyTypeface, 0);
		marginTop = (int) a.getDimension(R.styleable.CYTextView_cyMarginTop, 0);
		marginBottom = (int) a.getDimension(R.styleable.CYTextView_cyMarginBottom, 0);
		marginLeft = (int) a.getDimension(R.styleable.CYTextView_cyMarginLeft, 0);
		marginRight = (int) a.getDimension(R.styleable.CYTextView_cyMarginRight, 0);
		a.recycle();
        
		// Before layout, the line width is estimated from the screen, e.g. 1080 - 20 - 20 = 1040
		// px.
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		textWidth = screenWidth-marginLeft-marginRight;
		paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // The typeface attribute is an integer index: 0 to 3 select the default, sans serif, serif
        // or monospace face, and any other value uses the default.
        switch (textStyle) {
            case 0: paint.setTypeface(Typeface.DEFAULT); break;
            case 1: paint.setTypeface(Typeface.SANS_SERIF); break;
            case 2: paint.setTypeface(Typeface.SERIF); break;
            case 3: paint.setTypeface(Typeface.MONOSPACE); break;
            default: paint.setTypeface(Typeface.DEFAULT); break;
        }
	}
	protected void onDraw(Canvas canvas) {
		Vector<String> strings = new Vector<String>();
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Line height is descent minus top, rounded up; top is negative, so top -28.5 with descent
		// 7.2 gives 36 px.
		int lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
		if(text.equals(""))
			text = getText().toString();
		// Once the view is laid out, its real width replaces the estimate.
		if(this.getWidth()>0)
			textWidth = getWidth()-marginLeft-marginRight;
		
		// Worked case: with textWidth 100 and characters 30 px wide, the fourth character brings
		// the sum to 120. The first three then form a line, and the fourth is measured again as
		// the start of the next line.
		int current_width = 0;
		int begin = 0;
		int line = 0;
		
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);		
			float[] width = new float[1];
			String ch = String.valueOf(c);
			paint.getTextWidths(ch, width);
					
			// A newline ends the current line without including itself and resets the running
			// width.
			if(c=='\n'){
				line++;
				int end = i;
				String s = text.substring(begin, end);
				strings.addElement(s);
				begin = i+1;
				current_width = 0;
			}
			else{
				current_width += (int)Math.ceil(width[0]);	
				// An overflowing character starts the next line. Stepping i back makes the loop
				// measure it again with the width reset; a character wider than a whole line keeps
				// a line of its own.
				if(current_width>textWidth && i>begin){
					int end = i;
					String s = text.substring(begin, end);
					strings.addElement(s);
					begin = i;
					i = i - 1;
					line++;
					current_width = 0;
				}
				else{
					// The last character closes the final line; a trailing newline was already
					// handled above and adds no empty line. Empty text yields no lines.
					if(i==text.length()-1){
						line++;
						int end = i+1;
						String s = text.substring(begin, end);
						strings.addElement(s);
					}					
				}
			}
		}
		
		int sum_height = 0;
		// Line k, counting from 1, is drawn from x 0 with its baseline at k times lineHeight minus
		// 4 px.
		for(int i=0;i<line;i++){
			sum_height += lineHeight;
			canvas.drawText((strings.elementAt(i)), 0, sum_height -4 , paint);
		}	
		Logger.info("CustomTextView","m_iTextHeight = "+textHeight+";m_iTextWidth = "+textWidth);
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width is measured first because it sets textWidth, which computeTextHeight uses to count
        // wrapped lines.
        int widthsize = measureWidth(widthMeasureSpec);
        int heightsize = measureHeight(heightMeasureSpec);
		Logger.info("CustomTextView","measuredHeight = "+heightsize+";measuredWidth = "+widthsize);
		setMeasuredDimension(widthsize, heightsize);
		// Puts the styled margins into the parent's own params; only a change asks for a new layout.
		if (!(getLayoutParams() instanceof MarginLayoutParams))
			return;
		MarginLayoutParams lparams = (MarginLayoutParams) getLayoutParams();
		boolean changed = lparams.topMargin != marginTop || lparams.bottomMargin != marginBottom
				|| lparams.leftMargin != marginLeft || lparams.rightMargin != marginRight;
		lparams.topMargin = marginTop;
		lparams.bottomMargin = marginBottom;
		lparams.leftMargin = marginLeft;
		lparams.rightMargin = marginRight;
		if (changed)
			this.setLayoutParams(lparams);
	}
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		// AT_MOST and EXACTLY both replace this height with the spec size, so only UNSPECIFIED
		// uses the wrapped-text height.
		computeTextHeight();
		result = textHeight;
		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}
	// Counts the wrapped lines of the text to derive its height
	private void computeTextHeight(){
		textHeight = 0;
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int lineHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.top);
		// The view's own text, as onDraw copies it, when no custom text was set.
		if(text.equals(""))
			text = getText().toString();
		
		int current_width = 0;
		int line = 0;
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);		
			float[] width = new float[1];
			String ch = String.valueOf(c);
			paint.getTextWidths(ch, width);
					
			if(c=='\n'){
				line++;
				current_width = 0;
			}
			else{
				current_width += (int)Math.ceil(width[0]);	
				// Counterpart of onDraw's i>begin test: it breaks only when the line already holds
				// more than this character, so a character wider than textWidth still makes one
				// line of its own.
				if(current_width>textWidth && current_width>(int)Math.ceil(width[0])){
					line++;
					i = i - 1;
					current_width = 0;
				}
				else{
					if(i==text.length()-1)
						line++;
				}
			}
		}
		// Two pixels are added to the total, so 3 lines of 36 px give 110.
		textHeight = line*lineHeight+2;
	}
	/**
	 * AT_MOST and EXACTLY take the offered size and UNSPECIFIED falls back to 500 px. In each case
	 * textWidth gets the full result, with no margins subtracted.
	 */
	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = specSize;
		if (specMode != MeasureSpec.AT_MOST && specMode != MeasureSpec.EXACTLY) {
			result = 500;
		}
		textWidth = result;
		return result;
	}
	/**
	 * Stores the text to draw; this neither invalidates the view nor requests a layout.
	 */
	public void setCustomText(String text){
	     this.text = text;
	}
}
