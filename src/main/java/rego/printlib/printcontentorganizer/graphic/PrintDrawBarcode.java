/*
 * Encodes a string as a barcode with ZXing, turns the bit matrix into a black-on-transparent
 * bitmap, rotates it and paints it on the canvas of a PrintDrawGraphic. The result is true only
 * when encoding and drawing finish; a WriterException during encoding gives false and nothing is
 * drawn.
 */
package rego.printlib.printcontentorganizer.graphic;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import rego.printlib.export.preDefiniation;

public class PrintDrawBarcode {
	
	public static boolean DrawBarcode(PrintDrawGraphic pdg,preDefiniation.BarcodeType bt,String strCode,int x,int y,int width,int height,int rotate)
	{
		// Any barcode type not listed in the switch falls back to QR code.
		BarcodeFormat bf = BarcodeFormat.QR_CODE;
		boolean bResult = false;
		switch(bt)
		{
		case BT_UPCA:bf=BarcodeFormat.UPC_A;break;
		case BT_UPCE:bf=BarcodeFormat.UPC_E;break;
		case BT_EAN13:bf=BarcodeFormat.EAN_13;break;
		case BT_EAN8:bf=BarcodeFormat.EAN_8;break;
		case BT_CODE39:bf=BarcodeFormat.CODE_39;break;
		case BT_CODEITF:bf=BarcodeFormat.ITF;break;
		case BT_CODABAR:bf=BarcodeFormat.CODABAR;break;
		case BT_CODE93:bf=BarcodeFormat.CODE_93;break;
		case BT_CODE128:bf=BarcodeFormat.CODE_128;break;
		case BT_PDF417:bf=BarcodeFormat.PDF_417;break;
		case BT_QRcode:bf=BarcodeFormat.QR_CODE;break;
		case BT_DATAMATIC:bf=BarcodeFormat.DATA_MATRIX;break;				
		default:bf=BarcodeFormat.QR_CODE;break;
		}
        try {
            MultiFormatWriter multiFormatWriter=new MultiFormatWriter();
            // The requested width and height are only passed to the encoder as a size; the code
            // then replaces them with the matrix's actual dimensions.
            BitMatrix bitMatrix=multiFormatWriter.encode(strCode, bf, width, height);
            width=bitMatrix.getWidth();
            height=bitMatrix.getHeight();
           // A new int array is zero-filled, so cleared modules stay 0 (fully transparent) and
           // only set modules become opaque black.
           int []pixels=new int[width*height];
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    if(bitMatrix.get(i, j)){
                        // Row-major index: with width 100, module i=3, j=2 lands at 2*100+3 = 203.
                        pixels[j*width+i]=0xff000000;
                    }
                }
            }
            Bitmap bitmap=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            Matrix mat=new Matrix();
            // Rotation is in degrees, and the new bitmap is sized to hold the rotated image, so a
            // rotation of 90 swaps its width and height.
            mat.postRotate(rotate);
            bitmap=Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(),mat,true);
            // Unlike the text methods, x and y go through GetPosX and GetPosY before drawing.
            pdg.mBK_Canvas.drawBitmap(bitmap, pdg.GetPosX(x), pdg.GetPosY(y), new Paint());
            pdg.mBK_Path.reset();
            bResult = true;
        } catch (WriterException e) {
        }	
		return bResult;
	}
}
