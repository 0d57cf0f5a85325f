/*
 * Draws black text on a PrintDrawGraphic's canvas in two ways: free text wrapped by StaticLayout
 * at a line width, and text placed inside a box, split on newlines, broken when too wide and
 * positioned by horizontal and vertical alignment. Style lives in static paints set by SetFont, so
 * the settings persist between calls and are shared by all callers. Both forms reset the graphic's
 * path after drawing.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.ArrayList;

import rego.printlib.export.preDefiniation;

public class PrintDrawFont {
	/**
	 * mPaint1 serves the wrapping DrawText and mPaint serves the boxed one; of the SetFont
	 * settings, only underline reaches both.
	 */
	private static TextPaint mPaint1 = new TextPaint();
	/**
	 * 0 means "use the canvas bitmap width"; once DrawText fills it in, that width stays until
	 * SetFont changes it.
	 */
	private static int lineWidth = 0;
	private static Paint mPaint = new Paint();
	private static boolean underline = false;
	public static int rotate = 0;
	
	public static void SetFont(boolean bold, float italic, boolean underlines, Typeface typeFace,int width) 
	{
		lineWidth = width;
		mPaint1.setFakeBoldText(bold); // 设置字体的粗细  
		// italic is a horizontal skew factor and is not a flag, so 0 gives upright text.
		mPaint1.setTextSkewX(italic);  // 设置字体的倾斜  
		underline = underlines;
		mPaint1.setUnderlineText(underline);
		mPaint.setUnderlineText(underline);
		if (typeFace != null)
			mPaint1.setTypeface(typeFace); // 设置字体类型  		
	}

	public static boolean DrawText(PrintDrawGraphic pdg,int x,int y,String text,int size) {

		mPaint1.setFlags(Paint.LINEAR_TEXT_FLAG | Paint.DITHER_FLAG);
		mPaint1.setColor(Color.BLACK);
		mPaint1.setTextSize(size);
		mPaint1.setStyle(Paint.Style.FILL);
		// Integer division: size 20 gives a stroke width of 2.
		mPaint1.setStrokeWidth(size/8);

		if(lineWidth == 0)
		 lineWidth = pdg.mBK_bmp.getWidth();
		
		// Lines wrap at lineWidth, with a spacing multiplier of 1.0 and no extra spacing.
		StaticLayout layout = new StaticLayout(text, mPaint1, lineWidth,  
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);  
		// StaticLayout draws at the origin, so the canvas is moved to (x, y) and then moved back
		// so later drawing is not shifted.
		pdg.mBK_Canvas.translate(x, y);    
		layout.draw(pdg.mBK_Canvas);  

		pdg.mBK_Canvas.translate(-x,-y);
		pdg.mBK_Path.reset();		
		return true;
	}

	public static boolean DrawText(PrintDrawGraphic pdg, int x1, int y1, int x2, int y2,String text, int size,preDefiniation.AlignType align, preDefiniation.ValignType valign)
	{
		mPaint.setColor(Color.BLACK); // 设置颜色
		mPaint.setTextSize(size);
		mPaint.setStyle(Paint.Style.FILL);
		float dx = 0;
		float dy = 0;
		final int pad = 3;
		int widths = 0;
		int height = 0;
		String[] str;
		int [] strWidth;
		Rect rect = new Rect();
		
		// The bounds height of the whole text is used as the line height for every line.
		mPaint.getTextBounds(text, 0, text.length(), rect);
		height = rect.height();
		
		if(text.indexOf("\n") != -1)
		{
			str = text.split("\n");
			strWidth = new int[str.length] ;
		}
		else
		{
			str = new String[1];
			str[0] = text;
			strWidth = new int[1];
		}
		ArrayList<String> strSend = new ArrayList<String>();

		// The usable width is the box width less the pad of 3.
		widths = (x2 - x1) - pad;
		for(int k=0;k<str.length;k++)
		{
			mPaint.getTextBounds(str[k], 0, str[k].length(), rect);		
			strWidth[k] = rect.width();
			// iWidth is how many breaks to make: a 250-wide line in a 100-wide box gives 2, and
			// the rest after the last break becomes a final line.
			int iWidth = strWidth[k]/widths;
		if(iWidth>0)
		{
			int t = 0;
			// Grows the substring from t until it is wider than the box, then cuts two characters
			// before that point and starts the next piece there.
			for(int i=0;i<=str[k].length();i++)
			{
				mPaint.getTextBounds(str[k], t, i, rect);	
				if(rect.width()>widths)
				{
					strSend.add(str[k].substring(t, i - 2));
					t = i- 2;
					if(--iWidth == 0)
					{
						strSend.add(str[k].substring(t, str[k].length()));
						break;
					}					
				}
			}
		}
		else
		{
			strSend.add(str[k]);
		}
		}
		int iLeng = strSend.size() - 1;
		int iCount = 0;
		for(String strOne:strSend)
		{
		// several lines are always drawn left-aligned
		if(iLeng > 0)
		{
			// A multi-line block set to bottom alignment is centred vertically instead.
			align = preDefiniation.AlignType.AT_LEFT;
			if(valign == preDefiniation.ValignType.VT_BOTTOM)
				valign = preDefiniation.ValignType.VT_MIDDLE;
		}
		if (align == preDefiniation.AlignType.AT_LEFT)
			dx = x1 + pad;
		else if (align == preDefiniation.AlignType.AT_CENTER)
			dx = (x2 + x1 - strWidth[iCount]) / 2;
		else if (align == preDefiniation.AlignType.AT_RIGHT)
			dx = x2 - strWidth[iCount] - pad;

		if (valign == preDefiniation.ValignType.VT_TOP)
			dy = y1 + height + pad;
		else if (valign == preDefiniation.ValignType.VT_MIDDLE)
			dy = (y2 + y1 + height - (strSend.size() - 1)*(height + pad)) / 2;
		else if (valign == preDefiniation.ValignType.VT_BOTTOM)
			dy = y2 - height/2 - pad - iLeng*height;
		pdg.mBK_Canvas.drawText(strOne, dx, dy, mPaint); 	
		y2 += height + pad;
		y1 += height + pad;
		iLeng--;
		iCount++;
		}
		pdg.mBK_Path.reset();
		return true;
	}
}
