/*
 * Turns a drawing canvas or a rendered PDF page into a 1-bit image and then into printer command
 * bytes. Callers get the single shared instance from GetInterfaceObject, which holds a white
 * bitmap sized in steps of 24 dots. They draw on mBK_Canvas, and may set rotation, threshold and
 * position first. GetBuffer and GetBuffer1 rotate and scale the image through JoinBitmap, reduce
 * it to a 0/1 grid, and pass the grid to the GetVerionNCmds encoder chosen by type. For PDFs,
 * DrawPDF renders a page, or a 0.1-high slice of it, into mBK_bmp; GetBuffer2 then sends the image
 * band by band, re-rendering the next slices through DrawPDF1. All settings live on the one
 * instance, so GetInterfaceObject must come before SetRotate, because it clears the rotation.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import org.vudroid.pdfdroid.codec.PdfContext;
import org.vudroid.pdfdroid.codec.PdfDocument;
import org.vudroid.pdfdroid.codec.PdfPage;

import rego.printlib.export.preDefiniation;
import rego.printlib.printcontentorganizer.pageprint.PageModules;
import rego.printlib.printcontentorganizer.pageprint.PageModulesNone;
import rego.printlib.printdeviceorganizer.interacion.PortObjects;
import rego.printlib.printutil.Utils;

public class PrintDrawGraphic
{

	static{
		// The native method GetBufferFromJNI needs this library; it is loaded when the class
		// initializes, so if the library is missing the class fails to load.
		System.loadLibrary("PrintPort");
	}
	
	/**
	 * The one instance handed out by GetInterfaceObject; every caller shares its bitmap, matrix
	 * and settings.
	 */
	private static PrintDrawGraphic mGraphicObject = null;

	/**
	 * Position set by SetPostin, written into the text headers of the version 3 and version 9
	 * commands.
	 */
	private int x = 0;
	private int y = 0;
	/**
	 * Bitmap size after GetInterfaceObject rounded it up to a multiple of 24; the size check for
	 * rebuilding the instance compares against these values.
	 */
	private int mBitWidth = 0;
	private int mBitHeight = 0;
	/**
	 * Scale factors used by JoinBitmap and divided out by GetPosX and GetPosY.
	 */
	private float mXStretch = 1;
	private float mYStretch = 1;
	private Bitmap mAfterRotateBMP; // BitMap class instance
	/**
	 * Rotation matrix used by JoinBitmap; GetInterfaceObject sets it back to null, and only
	 * SetRotate sets it again.
	 */
	private Matrix mMatrix;
	/**
	 * Gray level above which a pixel counts as blank; GetBuffer1 passes it to native code and
	 * GetBuffer2 compares against it, but GetBuffer uses its own fixed level.
	 */
	private int threshold = 128;
	
	float pdfHeight=0;
	/**
	 * Saved by DrawPDF so that DrawPDF1 can re-render the same document, page and printer width
	 * while GetBuffer2 moves through the page in slices.
	 */
	int printerWideR;
	int pagestartR;
	String pathR;
	/**
	 * Bottom of the area the caller asked for; GetBuffer2 stops slicing once the slice top reaches
	 * it.
	 */
	float bottom;
	
	/**
	 * The current slice as fractions of the page. DrawPDF replaces it with the caller's own RectF,
	 * so GetBuffer2 changes the caller's object as it advances.
	 */
	RectF rectR = new RectF(0, 0, 1, 1);
	
	/**
	 * Set by DrawPDF when slicing starts, then updated by GetBuffer2 after each slice; it controls
	 * GetBuffer2's render-and-send loop.
	 */
	boolean next=false;
	
	
	/**
	 * Reached only through GetInterfaceObject, which has already rounded both sizes; the canvas is
	 * tied to the bitmap created here.
	 */
	private PrintDrawGraphic(int aBitWidth, int aBitHeight, float xStretchRate, float yStretchRate)
	{
		mBitWidth = aBitWidth;
		mBitHeight = aBitHeight;
		mXStretch = xStretchRate;
		mYStretch = yStretchRate;
		mBK_bmp = Bitmap.createBitmap(mBitWidth, mBitHeight,
				Bitmap.Config.ARGB_4444);
		mBK_Canvas = new Canvas(mBK_bmp);
	}

	/**
	 * DrawPDF and DrawPDF1 replace this bitmap, and GetBuffer2 recycles it and sets it to null.
	 * mBK_Canvas keeps drawing into the bitmap built in the constructor, not the replacement.
	 */
	public Bitmap mBK_bmp;
	public Canvas mBK_Canvas;
	/**
	 * Scratch path shared by DrawBackGround, which clears it after each use.
	 */
	public Path mBK_Path = new Path();
	public Bitmap mBK_Rotate;
	public Bitmap mBK_Rotatewhite;

	public static PrintDrawGraphic GetInterfaceObject(int aBitWidth,
			int aBitHeight, float xstretch, float ystretchRate)
	{
		// Rounds up to whole 24-dot bands, for example 100 becomes (100+23)/24*24 = 120, so the
		// band encoders never read past the image.
		int tW = (aBitWidth + 23) / 24 * 24;
		int tH = (aBitHeight + 23) / 24 * 24;
		// The single shared instance is rebuilt only when the rounded size changes. A call with a
		// different stretch but the same size takes the new stretch values.
		if (mGraphicObject == null || mGraphicObject.mBitWidth != tW
				|| mGraphicObject.mBitHeight != tH)
		{
			mGraphicObject = new PrintDrawGraphic(tW, tH, xstretch,ystretchRate);
		}
		mGraphicObject.mXStretch = xstretch;
		mGraphicObject.mYStretch = ystretchRate;

		// Each call wipes the shared canvas, so anything drawn before the call is lost.
		mGraphicObject.mBK_Canvas.drawRGB(255, 255, 255);
		mGraphicObject.DrawBackGround(mGraphicObject.mBitWidth,
				mGraphicObject.mBitHeight);
		// Clears any rotation from earlier use; SetRotate has to be called after this method, not
		// before.
		mGraphicObject.mMatrix = null;
		return mGraphicObject;
	}

	/**
	 * Divides out the horizontal stretch, for example 300 with a stretch of 1.5 gives 200, so a
	 * position on the final scaled image maps back to the unscaled canvas.
	 */
	public int GetPosX(float x)
	{
		return (int) (x / mXStretch);
	}

	public int GetPosY(float y)
	{
		return (int) (y / mYStretch);
	}

	/**
	 * Only stores the point; the version 3 and version 9 encoders read it when they build their
	 * headers.
	 */
	public boolean SetPostin(int x, int y)
	{
		this.x = x;
		this.y = y;
		return true;
	}
	
	/**
	 * Takes the bitmap and threshold and returns a 0/1 grid that GetBuffer1 passes to the
	 * encoders, indexed [row][column].
	 */
	public native int[][] GetBufferFromJNI(Bitmap bmpInfo, int aThreshold);


	/**
	 * Replaces any earlier rotation instead of adding to it; the angle comes from the enum's
	 * getValue.
	 */
	public boolean SetRotate(preDefiniation.RotatAngle rotate)
	{
		mMatrix = new Matrix();
		mMatrix.postRotate(rotate.getValue());
		return true;
	}

	public boolean SetThreshold(int threshold)
	{
		this.threshold = threshold;
		return true;
	}

	/**
	 * Crops the block at left,top, rotates it by angle, covers the outwidth by outheight area with
	 * white, then draws the rotated copy at the same top-left corner.
	 */
	public boolean CreateRotateBlock(int left, int top, int outwidth,
			int outheight, int angle)
	{
		Matrix mat = new Matrix();
		mat.postRotate(angle);
		mBK_Rotate = Bitmap.createBitmap(mBK_bmp, left, top, outwidth,
				outheight, mat, true);
		mBK_Rotatewhite = Bitmap.createBitmap(outwidth, outheight,
				Bitmap.Config.ARGB_4444);
		mBK_Rotatewhite.eraseColor(Color.WHITE);
		// White goes down first so the old content under the block does not show through; at 90
		// degrees the rotated copy has its width and height swapped and may not match the white
		// area.
		mBK_Canvas.drawBitmap(mBK_Rotatewhite, left, top, null);
		mBK_Canvas.drawBitmap(mBK_Rotate, left, top, null);
		return true;
	}

	/**
	 * Rotation is applied first and stretch second. The scaling step uses the rotated width
	 * and height as the source size.
	 */
	public void JoinBitmap()
	{

		mAfterRotateBMP = Bitmap.createBitmap(mBK_bmp, 0, 0,
				mBK_bmp.getWidth(), mBK_bmp.getHeight(), mMatrix, true);
		int width = mAfterRotateBMP.getWidth();
		int height = mAfterRotateBMP.getHeight();
		// Scaling is skipped when both factors are 1, which saves a second full bitmap copy.
		if (mXStretch != 1 || mYStretch != 1)
		{
			Matrix mat = new Matrix();
			mat.postScale(mXStretch, mYStretch);
			mAfterRotateBMP = Bitmap.createBitmap(mAfterRotateBMP, 0, 0,
					width, height, mat, true);
		}
	}

	/**
	 * Adds err/16 of each channel's error to the pixel k1, clamps each channel to 0..255, and
	 * returns an opaque colour.
	 */
	public int error(int k1, int er, int eg, int eb, int err)
	{
		int r2 = (k1 >> 16) & 0xff;
		int g2 = (k1 >> 8) & 0xff;
		int b2 = (k1) & 0xff;
		// The multiply comes before the divide so small errors are not lost; red 200 with er 40
		// and err 7 gives 200 + 280/16 = 217.
		r2 = r2 + er * err / 16;
		g2 = g2 + eg * err / 16;
		b2 = b2 + eb * err / 16;
		if (r2 > 255)
			r2 = 255;
		else if (r2 < 0)
			r2 = 0;
		if (g2 > 255)
			g2 = 255;
		else if (g2 < 0)
			g2 = 0;
		if (b2 > 255)
			b2 = 255;
		else if (b2 < 0)
			b2 = 0;
		// Alpha is always set to 0xff, whatever alpha k1 had.
		return (0xff000000 | r2 << 16 | g2 << 8 | b2);
	}

	/**
	 * The buffer holds sum header bytes followed by hight rows of width bytes. The method drops
	 * the leading byte columns that are zero in every row.
	 */
	private byte[] getLeftEmptyPos(byte[] bitPixel, int width, int hight, int sum)
	{
		int left=0;//返回左空白列数
		int sum1=sum;
		byte[] bitpixelend=null;//返回删除空白后数组
		for(int i=0;i< width;i++,left++){
			for(int j=0;j< hight;j++){
				if(bitPixel[j*width+sum+i]!=0){
					// With no empty column on the left, the same array comes back, not a copy.
					if(left!=0){
						bitpixelend = new byte[(width-left)*hight+sum1];
						// In a new array the sum header bytes stay zero and only the pixel area is
						// filled, so the caller must write the header afterwards.
						int m= sum;
						for(int i1=0;i1<hight;i1++){
							for(int j1=left;j1<width;j1++){
								bitpixelend[m]=bitPixel[i1*width+sum1+j1];
								m++;
							}
						}
						return bitpixelend;
					}
					else{
						bitpixelend = bitPixel;
						return bitpixelend;
					}
				}
			}
		}

		// Reached only when every column is zero, and then null is returned.
		return bitpixelend;
	}
	
	/**
	 * Like the left-side method, but counts all-zero byte columns from the right edge and keeps
	 * columns 0 to width-left-1 of each row.
	 */
	private byte[] getRightEmptyPos(byte[] bitPixel,int width,int hight,int sum){
		int left=0;//返回右空白列数
		int sum1=sum;
		byte[] bitpixelend=null;//返回删除空白后数组
		for(int i=width-1;i>=0;i--,left++){
			for(int j=0;j< hight;j++){
				if(bitPixel[j*width+sum+i]!=0){
					if(left!=0){
						bitpixelend=new byte[(width-left)*hight+sum1];
						int m= sum;
						for(int i1=0;i1<hight;i1++){
							for(int j1=0;j1<width-left;j1++){
								bitpixelend[m]=bitPixel[i1*width+sum1+j1];
								m++;
							}
						}
						return bitpixelend;
					}
					else {
						bitpixelend = bitPixel;
						return bitpixelend;
					}
				}
			}
		}
		return bitpixelend;
	}
	
	/**
	 * Checks the row whose index is passed as hight, a_w bytes starting after the sum header
	 * bytes, and returns true only when every byte of it is zero.
	 */
	private boolean getTopEmptyPos(byte[] bitPixel,int hight,int width,int sum){
		boolean top=false;
		for(int i=0;i<width;i++){
			if(bitPixel[hight*width+sum+i]!=0){
				return top;
			}
		}
		top =true;
		return top;
	}
	
	
	/**
	 * Renders the slice rect1 of the page saved by DrawPDF into mBK_bmp; with no saved path it
	 * does nothing and returns 1.
	 */
	public int DrawPDF1(RectF rect1)
	{
		RectF rf=rect1;
		
		int res=1;
		try
		{
			if (pathR != null)
			{
				PdfContext codecContext = new PdfContext();


				PdfDocument d = (PdfDocument) codecContext.openDocument(pathR);
				PdfPage vuPage = (PdfPage) d.getPage(pagestartR);

				float pdfheight = vuPage.getHeight() * (rf.bottom-rf.top );
				float pdfwidth = vuPage.getWidth() * (rf.right-rf.left );
				// The zoom makes the rendered width equal the printer width; a page 600 wide at
				// full width on a 1200-dot printer gives zoom 2, so a 0.1 slice of an 800-high
				// page becomes 160 pixels high.
				float zoom = printerWideR / pdfwidth;

				mBK_bmp = vuPage.renderBitmap((int) (pdfwidth * zoom),
						(int) (pdfheight * zoom), rf);
				// The document and codec are released only after a bitmap was produced.
				if (mBK_bmp != null)
				{
					vuPage.recycle();
					d.recycle();
					codecContext.recycle();
				}
			}
		} catch (Exception e) {
			// An Exception gives -1; any other Throwable is caught and the method returns 1.
			return res = -1;
		}	catch(Throwable e){
			
		}
		return res;
	}


		/**
		 * Sends the rendered PDF as 24-row bands, each sent at once through
		 * PageModulesNone.SendPage, and re-renders further slices while next is set. It always
		 * returns null, so callers get nothing from the return value.
		 */
		public byte[] GetBuffer2(int type ,PortObjects mPortObjects,int tra) {

			// 53 bytes are allocated but only the first 51 are set, so two zero bytes are copied
			// with the header of the first band.
			byte[] btHead = new byte[53];
			btHead[0] = 0x1B;//初始化a
			btHead[1] = 0x40;
			btHead[2] = 0x1B;//设置符间隔b
			btHead[3] = 0x28;
			btHead[4] = 0x47;
			btHead[5] = 0x01;
			btHead[6] = 0x00;
			btHead[7] = 0x01;
			btHead[8] = 0x1B;//单向移动d
			btHead[9] = 0x28;
			btHead[10] = 0x55;
			btHead[11] = 0x01;
			btHead[12] = 0x00;
			btHead[13] = 0x0A;
			btHead[14] = 0x1B;//更改换行；
			btHead[15] = 0x72;
			btHead[16] = 0x00;
			btHead[17] = 0x1B;//设置回车行距32
			btHead[18] = 0x19;
			btHead[19] = 0x30;
			btHead[20] = 0x1B;//设置印刷区域c
			btHead[21] = 0x28;
			btHead[22] = 0x43;
			btHead[23] = 0x02;
			btHead[24] = 0x00;
			btHead[25] = 0x66;
			btHead[26] = 0x10;
			btHead[27] = 0x1B;//设置间隙b
			btHead[28] = 0x28;
			btHead[29] = 0x63;
			btHead[30] = 0x04;
			btHead[31] = 0x00;
			btHead[32] = 0x00;
			btHead[33] = 0x00;
			btHead[34] = 0x66;
			btHead[35] = 0x10;
			btHead[36] = 0x0D;//回车
			btHead[37] = 0x1B;//水平位置
			btHead[38] = 0x72;
			btHead[39] = 0x00;
			btHead[40] = 0x1B;//变更自动换行量
			btHead[41] = 0x28;
			btHead[42] = 0x56;
			btHead[43] = 0x02;
			btHead[44] = 0x00;
			btHead[45] = 0x00;
			btHead[46] = 0x00;
			btHead[47] = 0x1B;//水平位置
			btHead[48] = 0x24;
			btHead[49] = 0x00;
			btHead[50] = 0x00;

			// Shorter header used for every band after the first; bytes 5-6 and 9-10 are filled
			// per band.
			byte[] enterLine = new byte[11];
			enterLine[0] = 0x1B;//页底印刷区域b
			enterLine[1] = 0x28;
			enterLine[2] = 0x56;
			enterLine[3] = 0x02;
			enterLine[4] = 0x00;
			enterLine[5] = (byte) (0x00 % 256);
			enterLine[6] = (byte) (0x00 / 256);
			enterLine[7] = 0x1B;//填充图像类型
			enterLine[8] = 0x24;
			enterLine[9] = 0x00;
			enterLine[10] = 0x00;

			int link = 0;  //rows collected in the current band after skipping leading empty rows
			int nulink = 0;  //leading empty rows skipped before the band
			int ver = 0; //vertical position
			boolean stop=true; //still skipping leading empty rows
			int ii = -1; //row counter within the current band
			byte[] headLine;//head of every line
			ArrayList<byte[]> mBtCmdList=null;
			if (mBK_bmp == null) {
				return null;
			}

			int width=mBK_bmp.getWidth();
			// Bytes per row, rounding up, for example 100 pixels gives 13 bytes.
			int a_w = (width + 7) / 8;
			headLine = new byte[8];
			headLine[0] = 0x1B;
			headLine[1] = 0x2E;
			headLine[2] = 0x00;
			headLine[3] = 0x0A;
			headLine[4] = 0x0A;
			headLine[5] = 0x18;
			headLine[6] = (byte)((a_w*8)%256);
			headLine[7]=(byte)((a_w*8)/256);
			// The first band reserves 53+8 = 61 header bytes; later bands reserve 11+8 = 19.
			int oNum=btHead.length+headLine.length; //output line
			// Layout: oNum header bytes, then 24 rows of a_w bytes each.
			byte[] bitPixel1 = new byte[a_w* 24+oNum]; //be sended orders
			// If DrawPDF did not set next, no rows are scanned at all and only the closing list is
			// sent.
			while (next) {

				nulink=0;
				int height1=mBK_bmp.getHeight();
				for (int i = 0; i < height1; i++)
				{
					ii++;
					for (int j = 0; j < width; j++)
					{
						int col = mBK_bmp.getPixel(j, i);
						int red = (col & 0xff0000) >> 16;
						int green = (col & 0xff00) >> 8;
						int blue = (col & 0xff);
						// Weighted gray level; a result above threshold becomes 0 (blank) and
						// anything else becomes 1 (printed).
						int gray = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);//灰度计算
						gray = gray > threshold ? 0 : 1;//1 marks a dark pixel to print
						// Pixels are packed left-most bit first: pixel 10 goes into byte 1 at bit
						// 5 (0x20). Row link is reused while blank rows are skipped, which is why
						// it has to stay all zero.
						bitPixel1[link * a_w + oNum + j / 8] |= gray << 7 - j % 8;

					}

					//space line judge and delete
					if(stop){
						if(getTopEmptyPos(bitPixel1,link,a_w,oNum)){
							nulink++;
						}else{
							stop=false;
							link++;
						}
					}else link++;

					//null cut cache
					if(link!=0&&link%24==0){
						mBtCmdList = new ArrayList<byte[]>();
						bitPixel1=getLeftEmptyPos(bitPixel1,a_w,24,oNum);//left null cut
						// Turns the removed bytes back into dots: removing 5 empty columns of 24
						// rows drops 120 bytes, and 120*8/24 = 40 dots.
						int left=(a_w*24+oNum-bitPixel1.length)*8/24; //left null width byte
						// The width passed here comes from the shortened array, because the left
						// trim may already have removed columns.
						bitPixel1=getRightEmptyPos(bitPixel1,(bitPixel1.length-oNum)/24,24,oNum);//right null cut
						headLine[6]=(byte)(((bitPixel1.length-oNum)*8/24)%256);
						headLine[7]=(byte)(((bitPixel1.length-oNum)*8/24)/256);
						// ver adds the skipped blank rows before this band, and later 24 per band
						// sent; it goes into the header as a low byte and a high byte.
						ver=ver+nulink;
						Log.d("pdf","ver1:"+ver);
						//left enter head
						if(oNum==19) {
							enterLine[5] = (byte) (ver % 256);
							enterLine[6] = (byte) (ver / 256);
							enterLine[9] = (byte) (left % 256);
							enterLine[10] = (byte) (left / 256);
							for (int k = 0; k < enterLine.length; k++) {
								bitPixel1[k] = enterLine[k];
							}
							for (int k = 0; k < headLine.length; k++) {
								bitPixel1[enterLine.length + k] = headLine[k];
							}
						}else {
							btHead[45]=(byte)(ver%256);
							btHead[46]=(byte)(ver/256);
							btHead[49]=(byte)(left%256);
							btHead[50]=(byte)(left/256);
							for (int k = 0; k < btHead.length; k++) {
								bitPixel1[k] = btHead[k];
							}
							for (int m = 0; m< headLine.length; m++) {
								bitPixel1[btHead.length + m] = headLine[m];
							}
						}
						if(oNum==19) {
							enterLine[5] = (byte) (ver % 256);
							enterLine[6] = (byte) (ver / 256);
							enterLine[9] = (byte) (left % 256);
							enterLine[10] = (byte) (left / 256);
							for (int k = 0; k < enterLine.length; k++) {
								bitPixel1[k] = enterLine[k];
							}
							for (int k = 0; k < headLine.length; k++) {
								bitPixel1[enterLine.length + k] = headLine[k];
							}
						}else {
							btHead[45]=(byte)(ver%256);
							btHead[46]=(byte)(ver/256);
							btHead[49]=(byte)(left%256);
							btHead[50]=(byte)(left/256);
							for (int k = 0; k < btHead.length; k++) {
								bitPixel1[k] = btHead[k];
							}
							for (int m = 0; m< headLine.length; m++) {
								bitPixel1[btHead.length + m] = headLine[m];
							}
						}
						// A new list per band, so each SendPage call sends exactly one band.
						mBtCmdList.add(bitPixel1);
						PageModules pm=new PageModulesNone(mPortObjects,mBtCmdList);
						pm.SendPage(tra);
						ver=ver+24;
						// From here on every band uses the shorter header.
						oNum=enterLine.length+headLine.length;
						bitPixel1 = new byte[a_w * 24+oNum];
						link=0;
						stop=true;
						nulink=0;
						ii=-1;
					}
				}
				RectF rf=rectR;
				// Moves the slice down by 0.1 of the page, never past 1; since rf and rectR are
				// the same object, the new top and bottom both apply to rectR.
				rectR.top=rectR.top+0.1f;
				if(rectR.top>1f) rectR.top=1f;
				if(bottom>rectR.top){
					next=true;
					rf.bottom=rectR.top+ 0.1f;
					if(rf.bottom>1f) rf.bottom=1f;
					rectR.top=rf.top;
				}else next=false;
				// Renders the next slice into mBK_bmp for the next pass of the loop.
				DrawPDF1(rectR);}
			// The rows left after the last full band, if any, are sent with a form-feed byte.
			mBtCmdList = new ArrayList<byte[]>();
			// The buffer still has room for 24 rows, and the rows never filled stay zero, so
			// trimming with a height of 24 still works.
			if (link != 0) {
				bitPixel1=getLeftEmptyPos(bitPixel1,a_w,24,oNum);
				int left=(a_w*24+oNum-bitPixel1.length)*8/24;
				bitPixel1=getRightEmptyPos(bitPixel1,(bitPixel1.length-oNum)/24,24,oNum);
				headLine[6]=(byte)(((bitPixel1.length-oNum)*8/24)%256);
				headLine[7]=(byte)(((bitPixel1.length-oNum)*8/24)/256);
				ver=ver+nulink;
				if(oNum==19) {
					enterLine[5] = (byte) (ver % 256);
					enterLine[6] = (byte) (ver / 256);
					enterLine[9] = (byte) (left % 256);
					enterLine[10] = (byte) (left / 256);
					System.arraycopy(enterLine, 0, bitPixel1, 0, enterLine.length);
				}else {
					btHead[45]=(byte)(ver%256);
					btHead[46]=(byte)(ver/256);
					btHead[49]=(byte)(left%256);
					btHead[50]=(byte)(left/256);
					System.arraycopy(btHead, 0, bitPixel1, 0, btHead.length);
				}
				// headLine goes directly before the pixel area, whichever header was used.
				System.arraycopy(headLine, 0, bitPixel1, oNum - headLine.length, headLine.length);
				mBtCmdList.add(bitPixel1);
			}
			mBtCmdList.add(new byte[] { 0x0C });
			PageModules pm=new PageModulesNone(mPortObjects,mBtCmdList);
			pm.SendPage(tra);

			// The page bitmap is released here, so DrawPDF must render again before this method
			// can run once more.
			if (mBK_bmp != null && !mBK_bmp.isRecycled()) {
				mBK_bmp.recycle();
				mBK_bmp = null;
				System.gc();
			}
			return null;
		}


	/**
	 * Like GetBuffer, except the 0/1 grid comes from native code using threshold, and only types
	 * 1, 5 and 6 are picked out; every other type goes to the version 9 encoder.
	 */
	public byte[] GetBuffer1(int type)
	{

		int height = 0;
		int width = 0;

		int[][] bitPixel = null;
		JoinBitmap();

		if (mAfterRotateBMP != null)
		{

			int[] dims = new int[2];
			height = mAfterRotateBMP.getHeight();
			width = mAfterRotateBMP.getWidth();
			int a_h = (height + 23) / 24; //page lines

			dims[0] = a_h * 24;
			dims[1] = width;
			int[][] tempBytes = new int[dims[0]][dims[1]];
			// The encoders read whole 24-row or 8-column groups, so the grid returned here has to
			// cover the image rounded up to those sizes.
			bitPixel = GetBufferFromJNI(mAfterRotateBMP, this.threshold);
		}

		// If JoinBitmap gave no bitmap, width and height stay 0 and the grid stays null when it
		// reaches the encoder.
		if (type == 1){

			return GetVerion1Cmds(bitPixel, width, height);}
		else if (type == 6)
		{
			return GetVerion6Cmds(bitPixel, width, height);
		} else if (type == 5)
		{

			return GetVerion5Cmds(bitPixel, width, height);
		}
		 else
		{
			return GetVerion9Cmds(bitPixel, width, height);
		}

	}

	/**
	 * Rotates and scales the canvas, turns it into a 0/1 grid in Java, and returns the command
	 * bytes of the encoder chosen by type, or null when there is no bitmap.
	 */
	public byte[] GetBuffer(int type)
	{
		JoinBitmap();

		if (mAfterRotateBMP != null)
		{

			int[] dims = new int[2];
			int height = mAfterRotateBMP.getHeight();
			int width = mAfterRotateBMP.getWidth();
			int a_h = (height + 23) / 24;

			dims[0] = a_h * 24;
			// Padding cells stay 0, so encoders reading whole bands or bytes see blank pixels: 100
			// by 50 pixels becomes 72 rows by 104 columns.
			dims[1] = (width + 7) / 8 * 8;
			int[][] bitPixel = new int[dims[0]][dims[1]];
			Log.d("REGOLIB","Pic width: " + width
					+ " Pic height: " + height
					+" 2darray x:"+ a_h * 24 + "2darray y: " + width);
			for (int i = 0; i < width; i++)
			{
				for (int j = 0; j < height; j++)
				{
					int col = mAfterRotateBMP.getPixel(i, j);
					int red = (col & 0xff0000) >> 16;
					int green = (col & 0xff00) >> 8;
					int blue = (col & 0xff);
					// Uses its own weights and a fixed level of 195 in place of threshold; gray
					// 200 becomes 0 and gray 100 becomes 1.
					int gray = (int) ((float) red * 0.06 + (float) green * 0.77
							+ (float) blue * 0.18);
					gray = gray > 195 ? 0 : 1;
					bitPixel[j][i] = gray;
				}
			}

			// Types 1 to 6 have their own encoders; any other value gets the version 9 text
			// encoder.
			if (type == 1)
			{

				return GetVerion1Cmds(bitPixel, width, height);
			} else if (type == 2)
			{
				return GetVerion2Cmds(bitPixel, width, height);
			} else if (type == 3)
			{
				return GetVerion3Cmds(bitPixel, width, height);
			} else if (type == 4)
			{
				return GetVerion4Cmds(bitPixel, width, height);
			} else if (type == 6)
			{
				return GetVerion6Cmds(bitPixel, width, height);
			} else if (type == 5)
			{

				return GetVerion5Cmds(bitPixel, width, height);
			}
			else
			{
				return GetVerion9Cmds(bitPixel, width, height);
			}
		}
		return null;

	}

	/**
	 * Fills the given area with white through mBK_Path and then clears the path so the next call
	 * starts with it empty.
	 */
	public boolean DrawBackGround(int width, int height)
	{
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		RectF rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		rect.right = width;
		rect.bottom = height;
		mBK_Path.addRect(rect, Path.Direction.CCW);
		mBK_Canvas.drawPath(mBK_Path, paint);
		mBK_Path.reset();
		return true;
	}

	/**
	 * Packs eight 0/1 values with x0 as the top bit; only an exact 1 sets a bit, so
	 * (1,0,1,0,0,0,0,1) gives 0xA1.
	 */
	private byte GetHex(int x0, int x1, int x2, int x3, int x4, int x5, int x6,
			int x7)
	{
		int x = ((x0 == 1 ? 0x80 : 0) | (x1 == 1 ? 0x40 : 0)
				| (x2 == 1 ? 0x20 : 0) | (x3 == 1 ? 0x10 : 0)
				| (x4 == 1 ? 0x08 : 0) | (x5 == 1 ? 0x04 : 0)
				| (x6 == 1 ? 0x02 : 0) | (x7 == 1 ? 0x01 : 0));
		return (byte) x;
	}

	/**
	 * Counts columns from the right edge until it finds one with a nonzero byte in any of the
	 * first line rows; with columns 7-9 of 10 empty it returns 3, and with all empty it returns
	 * row.
	 */
	private int getEmptyWidth(byte[][] tempArray, int line, int row)
	{
		int width = 0;
		each: for (int i = row - 1; i >= 0;)
		{
			for (int j = 0; j < line; j++)
			{
				if (tempArray[j][i] != 0)
				{
					break each;
				}
			}
			width++;
			i--;

		}

		return width;
	}

	private int getLeftEmptyPos(byte[][] tempArray, int line, int row)
	{
		int left = 0;
		for (int i = 0; i < row; i++, left++)
		{
			for (int j = 0; j < line; j++)
			{
				if (tempArray[j][i] != 0)
				{
					i = row;
					break;
				}
			}
		}
		return left;
	}

	private byte[] getOnedim4Twodim(byte[][] tempArray, int line, int row)
	{
		byte[] padArray = new byte[line * row];
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < line; j++)
				padArray[i * line + j] = tempArray[j][i];
		}
		return padArray;
	}

	/**
	 * Same column-by-column output, but starts at column left, giving (row-left)*line bytes.
	 */
	private byte[] getOnedim4Twodim(byte[][] tempArray, int line, int row,
			int left)
	{
		byte[] padArray = new byte[(row - left) * line];
		for (int iLeft = 0, i = left; i < row; i++, iLeft++)
		{
			for (int j = 0; j < line; j++)
				padArray[iLeft * line + j] = tempArray[j][i];
		}
		return padArray;
	}

	/**
	 * Writes the array row by row: all row bytes of row 0, then row 1, and so on.
	 */
	private byte[] getOnedim41Twodim(byte[][] tempArray, int line, int row)
	{
		byte[] padArray = new byte[line * row];
		for (int i = 0; i < line; i++)
		{
			for (int j = 0; j < row; j++)
				padArray[i * row + j] = tempArray[i][j];
		}
		return padArray;
	}

	/**
	 * Cuts the grid into 24-row bands with 3 bytes per column, drops empty columns on the right of
	 * each band, and puts the bands between fixed start and end sequences.
	 */
	private byte[] GetVerion1Cmds(int[][] bitPixel, int width, int height)
	{
		int a_h = (height + 23) / 24;

		byte[] sendBuffer;
		ArrayList<byte[]> btCmd = new ArrayList<byte[]>();

		int totNum = 0;
		byte[] enterLine = new byte[] { 0x0A };
		byte[] btHead = new byte[] { 0x1B, 0x33, 0x00 };
		byte[] btEnd = new byte[] { 0x1B, 0x32 };
		byte[][] tempArray = new byte[3][width];
		int oNum = 0;
		btCmd.add(btHead);
		totNum += btHead.length;
		for (int i = 0; i < a_h; i++)
		{
			for (int j = 0; j < width; j++)
			{
				// Each column's 24 dots are split into three bytes from top to bottom, and the
				// topmost dot of each group is the high bit.
				tempArray[0][j] = GetHex(bitPixel[i * 24 + 0][j],
						bitPixel[i * 24 + 1][j], bitPixel[i * 24 + 2][j],
						bitPixel[i * 24 + 3][j], bitPixel[i * 24 + 4][j],
						bitPixel[i * 24 + 5][j], bitPixel[i * 24 + 6][j],
						bitPixel[i * 24 + 7][j]);
				tempArray[1][j] = GetHex(bitPixel[i * 24 + 8][j],
						bitPixel[i * 24 + 9][j], bitPixel[i * 24 + 10][j],
						bitPixel[i * 24 + 11][j], bitPixel[i * 24 + 12][j],
						bitPixel[i * 24 + 13][j], bitPixel[i * 24 + 14][j],
						bitPixel[i * 24 + 15][j]);
				tempArray[2][j] = GetHex(bitPixel[i * 24 + 16][j],
						bitPixel[i * 24 + 17][j], bitPixel[i * 24 + 18][j],
						bitPixel[i * 24 + 19][j], bitPixel[i * 24 + 20][j],
						bitPixel[i * 24 + 21][j], bitPixel[i * 24 + 22][j],
						bitPixel[i * 24 + 23][j]);
			}
			// Only the empty columns on the right are dropped; empty columns on the left are still
			// sent.
			int iWidth = getEmptyWidth(tempArray, 3, width);
			int vWidth = width - iWidth;
			// A band with no ink is sent as a short fixed sequence with no image data.
			if (vWidth == 0)
			{
				byte[] spaceLine =
				{ 0x1B, 0x4A, 0x18 };
				btCmd.add(spaceLine);
				totNum += spaceLine.length;
			} else
			{
				// The width is sent as a low byte and a high byte: 300 columns gives 44 and 1.
				byte[] headLine =
				{ 0x1B, 0x2A, 0x21,
						(byte) (vWidth % 256), (byte) (vWidth / 256) };
				byte[] padArray = getOnedim4Twodim(tempArray, 3, vWidth);
				if (padArray != null)
				{
					btCmd.add(headLine);
					btCmd.add(padArray);
					btCmd.add(enterLine);
					totNum += headLine.length;
					totNum += padArray.length;
					totNum += enterLine.length;
				}
			}

		}
		btCmd.add(btEnd);
		totNum += btEnd.length;
		// totNum counts every piece, so the final buffer has exactly the right size.
		sendBuffer = new byte[totNum];
		for (byte[] one : btCmd)
		{
			for (int i = 0; i < one.length; i++)
				sendBuffer[oNum++] = one[i];
		}
		return sendBuffer;
	}

	/**
	 * Same as version 1 but with 8-row bands and one byte per column; the rows GetBuffer pads to a
	 * multiple of 24 cover the a_h*8 rows read here.
	 */
	private byte[] GetVerion2Cmds(int[][] bitPixel, int width, int height)
	{
		int a_h = (height + 7) / 8;

		byte[] sendBuffer;
		ArrayList<byte[]> btCmd = new ArrayList<byte[]>();

		int totNum = 0;
		byte[] enterLine = new byte[] { 0x0A };
		byte[] btHead = new byte[] { 0x1B, 0x33, 0x00 };
		byte[] btEnd = new byte[] { 0x1B, 0x32 };
		byte[][] tempArray = new byte[1][width];
		int oNum = 0;
		btCmd.add(btHead);
		totNum += btHead.length;
		for (int i = 0; i < a_h; i++)
		{
			for (int j = 0; j < width; j++)
			{
				tempArray[0][j] = GetHex(bitPixel[i * 8 + 0][j],
						bitPixel[i * 8 + 1][j], bitPixel[i * 8 + 2][j],
						bitPixel[i * 8 + 3][j], bitPixel[i * 8 + 4][j],
						bitPixel[i * 8 + 5][j], bitPixel[i * 8 + 6][j],
						bitPixel[i * 8 + 7][j]);
			}

			int iWidth = getEmptyWidth(tempArray, 1, width);
			int vWidth = width - iWidth;
			if (vWidth == 0)
			{
				byte[] spaceLine =
				{ 0x1B, 0x4A, 0x08 };
				btCmd.add(spaceLine);
				totNum += spaceLine.length;
			} else
			{
				byte[] headLine =
				{ 0x1B, 0x2A, 0x01,
						(byte) (vWidth % 256), (byte) (vWidth / 256) };
				byte[] padArray = getOnedim4Twodim(tempArray, 1, vWidth);
				if (padArray != null)
				{
					btCmd.add(headLine);
					btCmd.add(padArray);
					btCmd.add(enterLine);
					totNum += headLine.length;
					totNum += padArray.length;
					totNum += enterLine.length;
				}
			}

		}
		btCmd.add(btEnd);
		totNum += btEnd.length;
		sendBuffer = new byte[totNum];
		for (byte[] one : btCmd)
		{
			for (int i = 0; i < one.length; i++)
				sendBuffer[oNum++] = one[i];
		}
		return sendBuffer;
	}

	/**
	 * Sends the grid as rows of a_w bytes after a text header and ends with CR LF; it reads
	 * columns up to a_w*8, so the grid must be padded to a multiple of 8.
	 */
	private byte[] GetVerion4Cmds(int[][] bitPixel, int width, int height)
	{
		int a_w = (width + 7) / 8;
		byte[] sendBuffer;
		ArrayList<byte[]> btCmd = new ArrayList<byte[]>();
		byte[][] tempArray = new byte[height][(width + 7) / 8];
		int oNum = 0;
		byte[] padArray = new byte[height * a_w];
		for (int i = 0; i < height; i++)
		{
			for (int j = 0; j < (width + 7) / 8; j++)
			{
				tempArray[i][j] = GetHex(bitPixel[i][j * 8 + 0],
						bitPixel[i][j * 8 + 1], bitPixel[i][j * 8 + 2],
						bitPixel[i][j * 8 + 3], bitPixel[i][j * 8 + 4],
						bitPixel[i][j * 8 + 5], bitPixel[i][j * 8 + 6],
						bitPixel[i][j * 8 + 7]);
				// Every byte is inverted, so here a set bit marks a blank pixel, not a printed
				// one.
				padArray[(i * a_w + j)] = (byte) ~tempArray[i][j];
			}
		}
		// The header carries the bytes per row and the row count; the position set by SetPostin is
		// not used.
		String head = "BITMAP 0," + 0 + "," + a_w + "," + height + "," + 1 + ",";
		byte[] br =
		{ 13, 10 };

		btCmd.add(head.getBytes());
		btCmd.add(padArray);
		btCmd.add(br);

		// The size is worked out from its parts and matches the three pieces added to the list.
		sendBuffer = new byte[(height * a_w + head.getBytes().length + br.length)];
		for (byte[] one : btCmd)
		{
			for (int i = 0; i < one.length; i++)
				sendBuffer[oNum++] = one[i];
		}
		return sendBuffer;
	}

	/**
	 * Sends each 24-row band in full width as 24 rows of a_w bytes, each band with its header and
	 * a following line that carries a running vertical value.
	 */
	private byte[] GetVerion5Cmds(int[][] bitPixel, int width, int height)
	{
		int a_w = (width + 7) / 8;
		int a_h = (height + 23) / 24;
		byte[] sendBuffer;
		ArrayList<byte[]> btCmd = new ArrayList<byte[]>();
		byte[][] tempArray = new byte[24][width];
		int oNum = 0;
		// The vertical value starts at 3 and grows by 24 after each band.
		int ver = 3;
		byte[] btHead = new byte[]
		{ 0x1B, 0x40, 0x1B, 0x28, 0x47, 0x01, 0x00, 0x01,// a
				0x1B, 0x28, 0x55, 0x01, 0x00, 0x0A, // d
				0x1B, 0x72, 0x00, 0x1B, 0x19, 0x30, // e
				0x1B, 0x28, 0x43, 0x02, 0x00, 0x66, 0x10, // c
				0x1B, 0x28, 0x63, 0x04, 0x00, 0x00, 0x00, 0x66, 0x10, // b
				0x0D, 0x1B, 0x72, 0x00, 0x1B, 0x28, 0x56, 0x02, 0x00, 0x02, 0x00,//f
				0x1B, 0x24, (byte) 0xD0 , 0x02, 0x00, 0x00 // g
		};
		byte[] btEnd = new byte[]
		{ 0x1B, 0x40, 0x1B, 0x1D, 0x1E, 0x06, 0x01, 0x00, 0x1B, 0x1D, 0x1F };
		byte[] headLine;
		btCmd.add(btHead);
		int totNum = +btHead.length;
		for (int i = 0; i < a_h; i++)
		{
			for (int k = 0; k < 24; k++)
			{
				for (int j = 0; j < a_w; j++)
				{
					tempArray[k][j] = GetHex(
							bitPixel[i * 24 + k][j * 8 + 0],
							bitPixel[i * 24 + k][j * 8 + 1],
							bitPixel[i * 24 + k][j * 8 + 2],
							bitPixel[i * 24 + k][j * 8 + 3],
							bitPixel[i * 24 + k][j * 8 + 4],
							bitPixel[i * 24 + k][j * 8 + 5],
							bitPixel[i * 24 + k][j * 8 + 6],
							bitPixel[i * 24 + k][j * 8 + 7]);
				}
			}

			// No trimming: every band uses the full byte width.
			int vWidth = a_w;

			{
				byte[] enterLine = new byte[]
				{ 0x1B, 0x28, 0x56, 0x02, 0x00, (byte) (ver % 256),
						(byte) (ver / 256), 0x1B, 0x24, (byte) 0xD0,
						(byte) 0x02 };
				// Width is given in dots as low and high bytes: a_w 48 gives 384 dots, which is
				// 128 and 1.
				headLine = new byte[]
				{ 0x1B, 0x2E, 0x00, 0x0A, 0x0A, 0x18,
						(byte) (vWidth * 8 % 256), (byte) (vWidth * 8 / 256) };
				byte[] padArray = getOnedim41Twodim(tempArray, 24, a_w);
				if (padArray != null)
				{
					btCmd.add(headLine);
					btCmd.add(padArray);
					btCmd.add(enterLine);
					totNum += headLine.length;
					totNum += padArray.length;
					totNum += enterLine.length;
					ver += 24;
				}
			}

		}
		// The line after the last band is replaced by the single byte 12, followed by the end
		// sequence.
		btCmd.remove(btCmd.size() - 1);
		btCmd.add(new byte[] { 12});
		btCmd.add(btEnd);
		totNum += btEnd.length;
		sendBuffer = new byte[totNum];
		for (byte[] one : btCmd)
		{
			for (int i = 0; i < one.length; i++)
				sendBuffer[oNum++] = one[i];
		}
		return sendBuffer;
	}

	/**
	 * Same structure as version 2, with different start and end sequences and a 4-byte band
	 * header.
	 */
	private byte[] GetVerion6Cmds(int[][] bitPixel, int width, int height)
	{
		int a_h = (height + 7) / 8;

		byte[] sendBuffer;
		ArrayList<byte[]> btCmd = new ArrayList<byte[]>();

		int totNum = 0;
		byte[] enterLine = new byte[] { 0x0A };
		byte[] btHead = new byte[] { 0x1B, 0x31, 0x00 };
		byte[] btEnd = new byte[] { 0x1B, 0x31, 0x06 };
		byte[][] tempArray = new byte[1][width];
		int oNum = 0;
		btCmd.add(btHead);
		totNum += btHead.length;
		for (int i = 0; i < a_h; i++)
		{
			for (int j = 0; j < width; j++)
			{
				tempArray[0][j] = GetHex(bitPixel[i * 8 + 0][j],
						bitPixel[i * 8 + 1][j], bitPixel[i * 8 + 2][j],
						bitPixel[i * 8 + 3][j], bitPixel[i * 8 + 4][j],
						bitPixel[i * 8 + 5][j], bitPixel[i * 8 + 6][j],
						bitPixel[i * 8 + 7][j]);
			}

			int iWidth = getEmptyWidth(tempArray, 1, width);
			int vWidth = width - iWidth;
			if (vWidth == 0)
			{
				byte[] spaceLine =
				{ 0x1B, 0x4A, 0x08 };
				btCmd.add(spaceLine);
				totNum += spaceLine.length;
			} else
			{
				// The header carries the number of columns kept, as a low byte and a high byte.
				byte[] headLine =
				{ 0x1B, 0x4B, (byte) (vWidth % 256), (byte) (vWidth / 256) };
				byte[] padArray = getOnedim4Twodim(tempArray, 1, vWidth);
				if (padArray != null)
				{
					btCmd.add(headLine);
					btCmd.add(padArray);
					btCmd.add(enterLine);
					totNum += headLine.length;
					totNum += padArray.length;
					totNum += enterLine.length;
				}
			}

		}
		btCmd.add(btEnd);
		totNum += btEnd.length;
		sendBuffer = new byte[totNum];
		for (byte[] one : btCmd)
		{
			for (int i = 0; i < one.length; i++)
				sendBuffer[oNum++] = one[i];
		}
		return sendBuffer;
	}

	/**
	 * Builds a text command: a header with bytes per row, row count and the SetPostin position,
	 * then the packed rows turned into text by Utils.byteToHexStr, then " \r\n".
	 */
	private byte[] GetVerion9Cmds(int[][] bitPixel, int width, int height)
	{
		int a_w = (width + 7) / 8;
		Integer[][] tempArray = new Integer[height][(width + 7) / 8];
		Integer[] padArray = new Integer[height * a_w];
		for (int i = 0; i < height; i++)
		{
			for (int j = 0; j < (width + 7) / 8; j++)
			{
				// Each group of 8 pixels becomes an int from 0 to 255, leftmost pixel in the top
				// bit, the same order as GetHex.
				tempArray[i][j] = bitPixel[i][j * 8 + 0] << 7
						| bitPixel[i][j * 8 + 1] << 6
						| bitPixel[i][j * 8 + 2] << 5
						| bitPixel[i][j * 8 + 3] << 4
						| bitPixel[i][j * 8 + 4] << 3
						| bitPixel[i][j * 8 + 5] << 2
						| bitPixel[i][j * 8 + 6] << 1
						| bitPixel[i][j * 8 + 7];
				padArray[(i * a_w + j)] = tempArray[i][j];
			}
		}
		String head = "EG " + a_w + " " + height + " " + this.x + " " + this.y
				+ " ";
		String btCmd = head;
		btCmd += Utils.byteToHexStr(padArray);
		btCmd += " \r\n";
		// The whole command, pixel data included, is written to the log.
		Log.d("string mes", btCmd);
		byte[] sendBuffer = btCmd.getBytes();
		return sendBuffer;
	}

	/**
	 * Same packing and inversion as version 4, with a header that starts with the SetPostin
	 * position.
	 */
	private byte[] GetVerion3Cmds(int[][] bitPixel, int width, int height)
	{
		int a_w = (width + 7) / 8;

		byte[] sendBuffer;
		ArrayList<byte[]> btCmd = new ArrayList<byte[]>();
		byte[][] tempArray = new byte[height][(width + 7) / 8];
		int oNum = 0;
		byte[] padArray = new byte[height * a_w];
		for (int i = 0; i < height; i++)
		{
			for (int j = 0; j < (width + 7) / 8; j++)
			{
				tempArray[i][j] = GetHex(bitPixel[i][j * 8 + 0],
						bitPixel[i][j * 8 + 1], bitPixel[i][j * 8 + 2],
						bitPixel[i][j * 8 + 3], bitPixel[i][j * 8 + 4],
						bitPixel[i][j * 8 + 5], bitPixel[i][j * 8 + 6],
						bitPixel[i][j * 8 + 7]);
				padArray[(i * a_w + j)] = (byte) ~tempArray[i][j];
			}
		}
		String head = "GW" + this.x + "," + this.y + "," + a_w + "," + height
				+ ",";
		byte[] br =
		{ 13, 10 };

		btCmd.add(head.getBytes());
		btCmd.add(padArray);
		btCmd.add(br);
		sendBuffer = new byte[(height * a_w + head.getBytes().length + br.length)];
		for (byte[] one : btCmd)
		{
			for (int i = 0; i < one.length; i++)
				sendBuffer[oNum++] = one[i];
		}
		return sendBuffer;
	}



	/**
	 * Renders a page area into mBK_bmp and saves what DrawPDF1 and GetBuffer2 need. It returns 0
	 * for a null path, -1 on an Exception, and 1 otherwise.
	 */
	public int DrawPDF(String mPDFPath, RectF rect, int page,int printerWide,int pagestart)
	{
		printerWideR=printerWide;
		// The page index is saved from page; pagestart is only used to decide whether to slice.
		pagestartR=page;
		pathR=mPDFPath;
		// The same RectF object is kept, not a copy, so later slicing changes the caller's
		// rectangle.
		rectR=rect;
		bottom=rect.bottom;
		rectR.bottom=bottom;
		int res=1;
		if(mPDFPath==null) {
			
			return res=0;
		}
		try
		{
			PdfContext codecContext = new PdfContext();


			PdfDocument d = (PdfDocument) codecContext.openDocument(mPDFPath);
			PdfPage vuPage = (PdfPage) d.getPage(page);

			float pdfheight = vuPage.getHeight() * (rect.bottom - rect.top);
			float pdfwidth = vuPage.getWidth() * (rect.right - rect.left);
			// The zoom comes from the full requested width, so every slice renders at the
			// printer's full width.
			float zoom = printerWide / pdfwidth;
			RectF rf=rect;
			// wide printers render the page in slices of 0.1 page height
			if(printerWide>800&&pagestart==-1){
				if(rf.bottom>rf.top) {
					next=true;
					rf.bottom=rf.top+ 0.1f;
					if(rf.bottom>1f) rf.bottom=1f;
				}else next=false;
			}

			// The height is worked out again after slicing: a page 800 high at zoom 2 gives a
			// 160-pixel slice.
			float pdfheight1 = vuPage.getHeight() * (rf.bottom - rf.top);
			mBK_bmp = vuPage.renderBitmap((int) (pdfwidth * zoom),
					(int) (pdfheight1 * zoom), rf);

			if (mBK_bmp != null)
			{
				vuPage.recycle();
				d.recycle();
				codecContext.recycle();
			}
		} catch (Exception e) {
			// An Exception gives -1; any other Throwable is caught and the method returns 1.
			return res=-1;
		}	catch(Throwable e){
			
		}
		return res;

	}
}
