/*
 * Draws images onto a PrintDrawGraphic canvas from a file path, an input stream or a ready bitmap,
 * at natural size or scaled to a given width and height. PDF drawing is passed straight to the
 * graphic object. Each picture method decodes, picks a plain or scaled draw, resets the path and
 * returns true; null input or a failed decode returns false without drawing.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;

public class PrintDrawMultShape {
	
	public static boolean DrawPicture(PrintDrawGraphic pdg,String filePath,int x,int y,int w,int h)
	{
		boolean bResult = false;
		Bitmap bm = null;
		if (filePath == null)
			return bResult;

		bm = BitmapFactory.decodeFile(filePath);
		
		if(bm == null)
			return bResult;
		
		// A zero width or height means natural size; otherwise each axis scales on its own, so a
		// 200x100 image with w 100 and h 100 gets scales of 0.5 and 1.0, and its aspect ratio is
		// not kept.
		if(h == 0 || w == 0)
		{
			pdg.mBK_Canvas.drawBitmap(bm, pdg.GetPosX(x), pdg.GetPosY(y), new Paint());
		}			
		else
		{
			Matrix matrix = new Matrix();
	        float scaleWidht = ((float)w / bm.getWidth());
	        float scaleHeight = ((float)h / bm.getHeight());
	        matrix.postScale(scaleWidht, scaleHeight);  
	        // With filtering off, pixels are sampled and are not smoothed.
	        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),  matrix, false);
			pdg.mBK_Canvas.drawBitmap(resizeBitmap, pdg.GetPosX(x), pdg.GetPosY(y),new Paint());
		}

		pdg.mBK_Path.reset();
		bResult = true;
		return bResult;
	}
	
	public static boolean DrawPicture(PrintDrawGraphic pdg,InputStream filePath,int x,int y,int w,int h)
	{
		boolean bResult = false;
		Bitmap bm = null;
		if (filePath == null)
			return bResult;

		// The stream is read here but not closed, so closing it is left to the caller.
		bm = BitmapFactory.decodeStream(filePath);
		
		if(bm == null)
			return bResult;
		
		if(h == 0 || w == 0)
		{
			pdg.mBK_Canvas.drawBitmap(bm, pdg.GetPosX(x), pdg.GetPosY(y), new Paint());
		}			
		else
		{
			Matrix matrix = new Matrix();
	        float scaleWidht = ((float)w / bm.getWidth());
	        float scaleHeight = ((float)h / bm.getHeight());
	        matrix.postScale(scaleWidht, scaleHeight);  
	        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),  matrix, false);
			pdg.mBK_Canvas.drawBitmap(resizeBitmap, pdg.GetPosX(x), pdg.GetPosY(y),new Paint());
		}

		pdg.mBK_Path.reset();
		bResult = true;
		return bResult;
	}
	
	/**
	 * The bitmap is used as given, with no decoding step.
	 */
	public static boolean DrawPicture(PrintDrawGraphic pdg,Bitmap src,int x,int y,int w,int h) {
		
		boolean bResult = false;
		if (src == null)
			return bResult;

		if(h == 0 || w == 0)
		{
			pdg.mBK_Canvas.drawBitmap(src, pdg.GetPosX(x), pdg.GetPosY(y), new Paint());
		}			
		else
		{
			Matrix matrix = new Matrix();
	        float scaleWidht = ((float)w / src.getWidth());
	        float scaleHeight = ((float)h / src.getHeight());
	        matrix.postScale(scaleWidht, scaleHeight);  
	        Bitmap resizeBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),  matrix, false);
			pdg.mBK_Canvas.drawBitmap(resizeBitmap, pdg.GetPosX(x), pdg.GetPosY(y),new Paint());
		}

		pdg.mBK_Path.reset();
		bResult = true;
		return bResult;
	}

	/**
	 * Returns whatever int pdg.DrawPDF produces.
	 */
	public static int DrawPDF(PrintDrawGraphic pdg,String filePath,RectF rectf,int pageSelect,int dest_dpi,int rotate)
	{
		return pdg.DrawPDF(filePath,rectf,pageSelect,dest_dpi,rotate);
	}	
}
