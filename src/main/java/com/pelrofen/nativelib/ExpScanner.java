package com.pelrofen.nativelib;

import android.content.Context;

import java.util.Arrays;

public class ExpScanner {

	static {
		// The native library loads when the class initialises, so every native method below can
		// rely on it.
		System.loadLibrary("ExpScanner");
	}

	public static native String DetectQRCode(byte[] yuvData, int width,
			int height);

	/**
	 * InitEngine
	 * 
	 * @param context
	 *            in, application context
	 * @param path
	 *            in, engine dll path
	 * @param dicts
	 *            in, dictionary names
	 * @param phone
	 *            in, phone model number
	 * @param key
	 *            in, engine key
	 * @return engine result code
	 */
	public native static int InitEngine(Context context, String path,
			String[] dicts, String phone, byte[] key);

	public native static void Destroy();

	private static native String DetectBarCode(byte[] yuvData, int width,
			int height, boolean isReverse, int[] barpos, boolean qomputeDirection, boolean qfullScreenDecode);

	private static native int DetectBarCodeAndNumber(byte[] yuvData, int width,
			int height, byte[] outbuf);

	private static native int DetectBarCodeAndNumberROI(byte[] yuvData,
			int width, int height, int stepx, int stepy, int roix, int roiy,
			byte[] outXs);

	public static boolean DetectExpressBillBarCodeAndNumber(byte[] yuvData,
			int width, int height, byte[] outXs) {
		int ret = DetectBarCodeAndNumber(yuvData, width, height, outXs);
		// Any non-negative native result counts as success; negative values mean failure.
		if (ret >= 0)
			return true;

		return false;
	}

	public static boolean DetectExpressBillBarCodeAndNumberROI(byte[] yuvData,
			int width, int height, int stepx, int stepy, int roix, int roiy,
			byte[] outXs) {
		int ret = DetectBarCodeAndNumberROI(yuvData, width, height, stepx,
				stepy, roix, roiy, outXs);
		// Same rule as the full-frame variant: a result of 0 or above is success.
		if (ret >= 0)
			return true;

		return false;
	}

	// last barcode found by FindExpressBill
	static String sBarCode;

	// returns true and stores the barcode in sBarCode when one is detected,
	// otherwise clears sBarCode and returns false
	public static boolean FindExpressBill(byte[] yuvData, int width,
			int height, boolean isReverse, int[] barpos, boolean qomputeDirection, boolean qfullScreenDecode) {
		String code = ExpScanner.DetectBarCode(yuvData, width, height,
				isReverse, barpos, qomputeDirection, qfullScreenDecode );
		// A null result means no barcode, and sBarCode is cleared so a stale code from an earlier
		// frame is not returned.
		if (code != null) {
			sBarCode = code;
			return true;
		} else {
			sBarCode = null;
		}

		return false;
	}

	// should call getBarCode after call FindExpressBill
	public static String getBarCode() {
		// Reading clears sBarCode, so a second call without a new FindExpressBill returns null.
		String code = sBarCode;
		sBarCode = null;
		return code;
	}

	public static native int GetBarPos(int width, int height, int[] outbuf);

	public static native int RotateYUV180(byte[] yuv, int width, int height);

	public static native int SetBarPos(int width, int height, int x1, int y1,
			int x2, int y2);

	public static native int EncodeToJpeg(byte[] yuv, int width, int height,
			String fileName, int level);

	public native static byte[] DecodeJpegToGray(byte[] jpeg);

	// Recognize mode
	public static final int MODE_SIMPLE = 0;
	public static final int MODE_NORMAL = 1;
	public static final int MODE_FULL = 2;

	// Image format
	public static final int IMAGE_FORMAT_JPEG = 0;
	public static final int IMAGE_FORMAT_TIFF = 1;

	// recognize steps
	public static final int STEP_CUT_BIG_IMAGE = 0;
	public static final int STEP_RECOGNIZE = 1;
	public static final int STEP_CUT_SMALL_IMAGE = 2;

	// Recognize call back
	public interface CallBack {
		public void onProgress(int progress, String[] category, byte[] value);
	}

	static CallBack sCallBack = null;
	/**
	 * Entry point for native progress reports; it forwards to the callback that RecognizeImage
	 * installed and always returns 0.
	 */
	static public int ProgressCallback(int progress, String[] category,
			byte[] value) {
		System.out.println("ProgressCallback " + progress + " "
				+ Arrays.toString(category));
		if (sCallBack != null) {
			sCallBack.onProgress(progress, category, value);
		}

		return 0;
	}

	// recognize image
	private static native int ProcessImage(byte[] yuvData, int width,
			int height, String path, int filetype, int mode);

	/**
	 * Recognize image, has call back
	 * 
	 * @param yuvData
	 *            in
	 * @param width
	 *            in
	 * @param height
	 *            in
	 * @param outputPath
	 *            out, path for the result
	 * @param mode
	 *            in, mode value
	 * @param imageformat
	 *            in, image format value
	 * @param progressCallback
	 *            callback after each step
	 * @return engine result code
	 */
	public static int RecognizeImage(byte[] yuvData, int width, int height,
			String outputPath, int mode, int imageformat,
			CallBack progressCallback) {
		sCallBack = progressCallback;

		// sCallBack is static, so only one RecognizeImage call can report progress at a time; a
		// second concurrent call would replace the first one's callback.
		int ret = ProcessImage(yuvData, width, height, outputPath, imageformat,
				mode);

		// Clearing the callback after ProcessImage returns stops later native progress calls from
		// reaching a caller that has finished.
		sCallBack = null;
		return ret;
	}

	public static native int RotateRGB180(byte[] rgb565, int width, int height);

	public static native String GetVersion();
}
