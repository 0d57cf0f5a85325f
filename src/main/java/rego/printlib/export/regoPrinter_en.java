package rego.printlib.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import rego.printlib.printcontentorganizer.graphic.PrintDrawBarcode;
import rego.printlib.printcontentorganizer.graphic.PrintDrawFont;
import rego.printlib.printcontentorganizer.graphic.PrintDrawGraphic;
import rego.printlib.printcontentorganizer.graphic.PrintDrawMultShape;
import rego.printlib.printcontentorganizer.graphic.PrintDrawShape;
import rego.printlib.printcontentorganizer.graphic.PrintDrawTable;
import rego.printlib.printdeviceorganizer.command.PrintModuleAdapter;
import rego.printlib.printdeviceorganizer.command.PrintModules;
import rego.printlib.printdeviceorganizer.interacion.BluetoothPort;
import rego.printlib.printdeviceorganizer.interacion.EthernetPort;
import rego.printlib.printutil.Utils;

/**
 **********************************************************************************************************
 * Title：regoPrinter_en.java
 ************************************************************************************************************
 */

public class regoPrinter_en {

	/*--------------------------------------model select----------------------------------*/
	
	protected static boolean 						verify = false;
	private PrintModuleAdapter 						mPrinterAdapter = null;
	
	/**
	 * This list is shared by all calls on this instance. Each builder clears it and refills it, so
	 * two calls running at the same time would mix their fields.
	 */
	ArrayList<String> 								param = new ArrayList<String>();
	Integer[] 										m_dataPara = null;
	
	private static final String[] 					mSupportPageMode = {
		"NONE",
		"RG-DT1",
		"RG-DT2",
	};
	
	/**************************************************************************************
	 * Description	：Constructor
	 * Input Para	：mContext - The handle of the Activity, used for the default initialization
	 **************************************************************************************/
	public regoPrinter_en(Context mContext) {
		super();
		
		mPrinterAdapter = new PrintModuleAdapter();
		
		// The context is static and shared. Each new instance replaces it for all adapters.
		PrintModuleAdapter.mContext = mContext;
	}
	
	/**************************************************************************************
	 * Description	：Get supported printers
	 * Input Para	：none
	 * return		：ArrayList<String> -return the name list of the printers
	 **************************************************************************************/
	public ArrayList<String> CON_GetSupportPrinters() {
		return PrintModuleAdapter.mSupportPrinters;
	}
	
	/**************************************************************************************
	 * Description	：Get support Page mode
	 * Input Para	：none
	 * return		：String[] Mode
	 **************************************************************************************/
	public String[] CON_GetSupportPageMode() {
		return mSupportPageMode;
	}
	
	/**************************************************************************************
	 * Description	：Get the paired devices
	 * Input Para	：intf - communication type: 0 bluetooth, 1 ethernet
	 * return		：The list of the name of device
	 **************************************************************************************/
	public ArrayList<String> CON_GetWirelessDevices(int intf)
	{
		ArrayList<String> listDev = null;
		// Any interface value other than 0 or 1 returns null.
		if(intf == 0)
		{
			listDev = BluetoothPort.GetBoundDevices();
		}
		else if(intf == 1)
		{
			listDev = EthernetPort.GetBoundDevices();
		}
		
		return listDev;
	}
	
	/**
	 * Create the printer object and connect to the printer
	 * @param printName Printer name
	 * @param param Port of the printer
	 * @param ObjType Connection parameter passed to the printer module
	 * @return Handle of the printer module
	 */
	public int CON_ConnectDevices(String printName, String param, int ObjType) {
		return mPrinterAdapter.CreatePrinterModule(printName, param, ObjType);
	}
	public int CON_ConnectDevices2(String printName, String param1, String  param2, int ObjType) {
		// The two port parameters are joined with ";" into a single parameter string.
		return mPrinterAdapter.CreatePrinterModule(printName, param1 + ";" + param2, ObjType);
	}
	/**
	 * 
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int CON_CloseDevices(int objCode) {
		return mPrinterAdapter.FreePrinterModule(objCode);
	}
	
	/**
	 * Start the page
	 * @param objCode Get the handle of printer type
	 * @param bGraphic Graphic mode or not
	 * @param pageStorke Page width
	 * @param pageWide Page height
	 * @return 0、Fail; 1、Success
	 */
	public int CON_PageStart(int objCode, boolean bGraphic, int pageStorke, int pageWide) {
		int						iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// The page starts with offset 0 and quantity 1.
			iRet = mPrintModule.setPageStart(bGraphic, pageStorke, pageWide, 0, 1);
		}
		return iRet;
	}
	
	public int ASCII2_PageStart(int objCode, int pageMode, int pageStorke, int pageWide, int iOffset) {
		int						iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.setPageStart(pageMode, pageStorke, pageWide, iOffset);
		}
		return iRet;
	}
	
	/**
	 * End of page
	 * @param objCode Get the handle of printer type
	 * @param pageMode Transfer mode at the end of the page
	 * @return 0、Fail; 1、Success
	 */
	public int CON_PageEnd(int objCode, int pageMode) {
		int						iRet = 0;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// The int pageMode is mapped to a TransferMode before it is passed on.
			iRet = mPrintModule.setPageEnd(preDefiniation.TransferMode.getEnum(pageMode));
		}
		return iRet;
	}
	
	/**
	 * Send the data in the print buffer to the printer for printing
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int CON_PageSend(int objCode) {
		int						iRet = 0;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.setPageSend();
		}
		return iRet;
	}
	
	/**
	 * Set the printing speed
	 * @param objCode Get the handle of printer type
	 * @param iSpeed Printing speed
	 * @return 0、Fail; 1、Success
	 */
	public int CON_SetSpeed(int objCode, int iSpeed) {
		int						iRet = 0;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[1];
		m_dataPara[0] = iSpeed;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("speed", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set the print density
	 * @param objCode Get the handle of printer type
	 * @param iDensity Print density
	 * @return 0、Fail; 1、Success
	 */
	public int CON_SetDensity(int objCode, int iDensity) {
		int						iRet = 0;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[1];
		m_dataPara[0] = iDensity;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("density", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set the print direction
	 * @param objCode Get the handle of printer type
	 * @param direction Print direction
	 * @return 0、Fail; 1、Success
	 */
	public int CON_SetPrintDirection(int objCode, int direction) {
		int						iRet = 0;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[1];
		m_dataPara[0] = direction;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("direction", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Query the printer status
	 * @param objCode Get the handle of printer type
	 * @return Printer status, 4 when the printer module is not found
	 */
	public int CON_QueryStatus(int objCode) {
		// Without a module the status is 4, not 0.
		int						iRet = 4;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {	
			iRet = mPrintModule.makeQueryPrinterStatus();
		}
		return iRet;
	}
	
	public int CON_QueryStatus2(int objCode, int outTime) {
		int						iRet = 4;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {	
			iRet = mPrintModule.makeQueryPrinterStatus(outTime);
		}
		return iRet;
	}
	
	/**
	 * Send raw data and read the printer's answer
	 * @param objCode Get the handle of printer type
	 * @param sendBuf Data to send
	 * @param recvBuf Buffer for the answer
	 * @param msTimeout Receive timeout
	 * @return Received byte count, -1 when sending failed
	 */
	public int CON_QueryStatusTest(int objCode, byte[] sendBuf, byte[] recvBuf, long msTimeout) {
		int						iRet = -1;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// The answer is read only after every byte was sent. Otherwise -1 is returned.
			int ilen = mPrintModule.DirectData(sendBuf, 0, sendBuf.length);
			if(ilen == sendBuf.length) {
				ilen = mPrintModule.directReceive(recvBuf, msTimeout);
				if(ilen > 0) {
					byte[] btRecv = new byte[ilen];
					for(int i = 0; i < ilen; i ++) {
						btRecv[i] = recvBuf[i];
					}
				}
				// The receive count is returned as it is, so 0 or a negative value means no answer
				// arrived within msTimeout.
				iRet = ilen;
			}
		}
		
		return iRet;
	}
	
	/**
	 * Query the status
	 * @param objCode Get the handle of printer type
	 * @param time Timeout time
	 * @return Printer status
	 */
	public int CON_QueryPrintStatus(int objCode, int time) {
		int						iRet = 0;
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.makeQueryStatus(0, 0, 0, time);
		}
		return iRet;
	}
	
	/**
	 * Get the version no. of SDK
	 * @return Version no.
	 */
	public String CON_QueryVersion() {
		return "3.01.02";
	}
	
	/*--------------------------------------CPCL Printer Format-------------------------------------*/
	/**
	 * Page start
	 * @param objCode Get the handle of printer type
	 * @param height Page width
	 * @param width Page height
	 * @param offset Offset value
	 * @param qty Print quantity
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_PageStart(int objCode, int height, int width, int offset, int qty) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// CPCL pages start with graphic mode off.
			iRet = mPrintModule.setPageStart(false, height, width, offset, qty);
		}
		return iRet;
	}
	
	/**
	 * Pre-feed paper
	 * @param objCode Get the handle of printer type
	 * @param underline Feed paper dot value
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_PreFeed(int objCode, int underline) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(underline + "");  
			iRet = mPrintModule.SendCommand("prefeed", param, null);
		}
		return iRet;
	}
	
	/**
	 * Post-feed paper
	 * @param objCode Get the handle of printer type
	 * @param feeddot Feed paper  dot value
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_PostFeed(int objCode, int feeddot) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(feeddot + "");
			iRet = mPrintModule.SendCommand("postfeed", param, null);
		}
		return iRet;
	}
	
	/**
	 * Set the distance between text lines
	 * @param objCode Get the handle of printer type
	 * @param underline Underline dot value
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_UnderLine(int objCode, int underline) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(underline + "");
			iRet = mPrintModule.SendCommand("rowspace", param, null);
		}
		return iRet;
	}
	
	/**
	 * Bold setting
	 * @param objCode Get the handle of printer type
	 * @param bold Bold or not
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_SetBold(int objCode, boolean bold) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(bold == true ? "1" : "0");  
			iRet = mPrintModule.SendCommand("bold", param, null);
		}
		return iRet;
	}
	
	/**
	 * Inverse text
	 * @param objCode Get the handle of printer type
	 * @param Inverse Inverse text or not
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_InverseText(int objCode, boolean Inverse) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(Inverse == true ? "1" : "0");  
			iRet = mPrintModule.SendCommand("opposite", param, null);
		}
		return iRet;
	}
	
	/**
	 * Set character spacing
	 * @param objCode Get the handle of printer type
	 * @param space spacing
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_FontSpace(int objCode, int space) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(space + "");  
			iRet = mPrintModule.SendCommand("chchar_spac", param, null);
		}
		return iRet;
	}
	
	/**
	 * Set text alignment
	 * @param objCode Get the handle of printer type
	 * @param alignType Align type
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_AlignType(int objCode, int alignType) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		// An align value other than 0, 1 or 2 keeps LEFT.
		String				strPara = "LEFT";
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			switch(alignType) {
			case 0:
				strPara = "LEFT";
				break;
			case 1:
				strPara = "CENTER";
				break;
			case 2:
				strPara = "RIGHT";
				break;
			}
			param.add(strPara);
			iRet = mPrintModule.SendCommand("align", param, null);
		}
		return iRet;
	}
	
	/**
	 * Print string
	 * @param objCode Get the handle of printer type
	 * @param x Start point x
	 * @param y  Start point y
	 * @param xType x multi
	 * @param yType y multi
	 * @param value Rotate angle
	 * @param font Text library type
	 * @param strPrint Printing text
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_PrintString(int objCode, int x, int y,
			int xType, int yType, int value,
			int font, String strPrint, String encode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		// A rotation of 0 is sent as an empty field, and any other value as its number.
		param.add(value == 0 ? "" : Integer.toString(value));  
		param.add(Integer.toString(font));
		// The magnifications are packed as xType*16 + yType. For example, 2 and 1 give 33.
		param.add(Integer.toString(xType * 16 + yType));
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("text", param, encode);
		return iRet;
	}
	
	/**
	 * Print 1D barcode
	 * @param objCode Get the handle of printer type
	 * @param type Bar code type
	 * @param x Start x
	 * @param y Start y
	 * @param width Width
	 * @param ratio Ratio
	 * @param height Height
	 * @param value Rotate angle
	 * @param strPrint Printing
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_Print1DBarcode(int objCode, int type, int x, int y,
			int width, int ratio, int height, int value, 
			String strPrint, String encode) {
		String				strType = null;
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			switch(preDefiniation.BarcodeType.getEnum(type)) {
			case BT_UPCA:
				strType = "UPCA";
				break;
			case BT_UPCE:
				strType = "UPCE";
				break;
			case BT_EAN13:
				strType = "EAN13";
				break;
			case BT_EAN8:
				strType = "EAN8";
				break;
			case BT_CODE39:
				strType = "39";
				break;
			case BT_CODEITF:
				// ITF is sent with the same type name as Code 128.
				strType = "128";
				break;
			case BT_CODABAR:
				strType = "CODABAR";
				break;
			case BT_CODE93:
				strType = "93";
				break;
			case BT_CODE128:
				strType = "128";
				break;
			default:
				strType = "128";
				break;
			}
		}
		
		param.clear();
		// Any non-zero rotation becomes "V". The angle itself is not sent.
		param.add(value == 0 ? "" : "V");
		param.add(strType);
		param.add(Integer.toString(width));
		param.add(Integer.toString(ratio));
		param.add(Integer.toString(height));
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("barcode_1dprint", param, encode);
		return iRet;
	}
	
	/**
	 * Print 2D barcode
	 * @param objCode Get the handle of printer type
	 * @param type Bar code type
	 * @param x Start point x
	 * @param y Start point y
	 * @param version Version
	 * @param ecc Error correction level
	 * @param size Code size
	 * @param strPrint Print string
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_Print2DBarcode(int objCode, int type, int x, int y, 
			int version, int ecc, int size, 
			String strPrint, String encode) {
		String				strType;
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		switch (preDefiniation.BarcodeType.getEnum(type)) {
			case BT_PDF417:
				strType = "barcode_2dPDF417";
				break;
			case BT_DATAMATIC:
				strType = "barcode_2dMATRIX";
				break;
			case BT_QRcode:
			default:
				strType = "barcode_2dQRCODE";
		}
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		// The first field is left empty. The ecc and type values are not placed in the list.
		param.add("");
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(version));
		param.add(Integer.toString(size));
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand(strType, param, encode);
		return iRet;
	}
	
	/**
	 * Draw a line
	 * @param objCode Get the handle of printer type
	 * @param x Start point x
	 * @param y Start point y
	 * @param xEnd End point x
	 * @param yEnd End point y
	 * @param width Width
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_PrintLine(int objCode, int x, int y,
			int xEnd, int yEnd, int width) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(xEnd));
		param.add(Integer.toString(yEnd));
		param.add(Integer.toString(width));
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("draw_line", param, null);
		return iRet;
	}
	
	/**
	 * Draw a rectangle
	 * @param objCode Get the handle of printer type
	 * @param x Start x
	 * @param y Start y
	 * @param xEnd End x
	 * @param yEnd End y
	 * @param width Width
	 * @return 0、Fail; 1、Success
	 */
	public int CPCL_PrintRectangle(int objCode, int x, int y,
			int xEnd, int yEnd, int width) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(Integer.toString(x));
			param.add(Integer.toString(y));
			param.add(Integer.toString(xEnd));
			param.add(Integer.toString(yEnd));
			param.add(Integer.toString(width));// line width
			iRet = mPrintModule.SendCommand("draw_rectang", param, null);
		}
		return iRet;
	}
	
	/*--------------------------------------ASCII Printer Format-------------------------------------*/
	/**
	 * Print CR/LF
	 * @param objCode Get the handle of printer type
	 * @param crlf CR/LF character quantity
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlPrintCRLF(int objCode, int crlf) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// With crlf of 0 or less nothing is sent and 0 is returned. Otherwise the result of
			// the last send is returned.
			for(int i = 0; i < crlf; i ++) {
				iRet = mPrintModule.SendCommand("crlf", null, null, null);
			}
		}
		return iRet;
	}
	
	/**
	 * Cut paper
	 * @param objCode Get the handle of printer type
	 * @param cut Cut mode
	 * @param feed Feed dot value when cutting
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlCutPaper(int objCode, int cut, int feed) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[2];
		m_dataPara[0] = cut;
		m_dataPara[1] = feed;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("cutpaper", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Black mark positioning
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlBlackMark(int objCode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("blackmark", null, null, null);
		}
		return iRet;
	}
	
	/**
	 * Print the string
	 * @param objCode Get the handle of printer type
	 * @param strText Printing string
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintString(int objCode, String strText, String encode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand(null, null, strText, encode);
		}
		
		return iRet;
	}
	
	/**
	 * Print the string
	 * @param objCode Get the handle of printer type
	 * @param xMulti Larger by several times in left and right direction
	 * @param yMulti Larger by several times in up and down direction
	 * @param type Bold value
	 * @param underline Need underline or not
	 * @param inverse Small font value
	 * @param strText Printing text
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintString(int objCode, int xMulti, int yMulti, int type, 
			int underline, int inverse, String strText, String encode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[9];
		m_dataPara[0] = underline;
		m_dataPara[1] = xMulti;
		m_dataPara[2] = yMulti;
		m_dataPara[3] = type;
		m_dataPara[4] = inverse;
		
		m_dataPara[5] = underline;
		// The second group repeats the style with the two magnifications in the opposite order,
		// yMulti before xMulti.
		m_dataPara[6] = yMulti;
		m_dataPara[7] = xMulti;
		m_dataPara[8] = inverse;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("text", m_dataPara, strText, encode);
		}
		
		return iRet;
	}
	
	/**
	 * Print the character string, other value  is default
	 * @param objCode Get the handle of printer type
	 * @param startX Start point x
	 * @param startY Start point y
	 * @param xMulti	Width magnification
	 * @param yMulti	Length magnification
	 * @param strText	Printing string
	 * @param encode	Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintString(int objCode, int startX, int startY, int xMulti, int yMulti,
			String strText, String encode) {
		int iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[4];
		m_dataPara[0] = startX;
		m_dataPara[1] = startY;
		m_dataPara[2] = xMulti;
		m_dataPara[3] = yMulti;
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("text", m_dataPara, strText, encode);
		}
		
		return iRet;
	}
	
	/**
	 * Print the character string
	 * @param objCode Get the handle of printer type
	 * @param xMulti Larger by several times in left and right direction
	 * @param yMulti Larger by several times in up and down direction
	 * @param type Bold value
	 * @param underline Need underline or not
	 * @param inverse Small font value
	 * @param strText Printing text
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII2_PrintString(int objCode, int xMulti, int yMulti, int type,
			int underline, int inverse, String strText, String encode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[10];
		m_dataPara[0] = underline;
		m_dataPara[1] = xMulti;
		m_dataPara[2] = yMulti;
		m_dataPara[3] = type;
		m_dataPara[4] = inverse;
		
		m_dataPara[5] = underline;
		// In this variant the separate magnification fields are 0, and the size travels only in
		// the packed value in slot 9.
		m_dataPara[6] = 0; 
		m_dataPara[7] = 0;
		m_dataPara[8] = inverse;
		
		// The two magnifications are packed into one value, width in the high nibble. For example,
		// 2 and 3 give 35. Values of 16 or more spill into the other nibble.
		m_dataPara[9] = xMulti * 16 + yMulti;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("text2", m_dataPara, strText, encode);
		}
		return iRet;
	}
	
	/**
	 * Draw a line
	 * @param objCode Get the handle of printer type
	 * @param x Start point x
	 * @param y Start point y
	 * @param xEnd End point x
	 * @param yEnd End point y
	 * @param width Line width
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII2_PrintLine(int objCode, int x, int y,
			int xEnd, int yEnd, int width) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(xEnd));
		param.add(Integer.toString(yEnd));
		param.add(Integer.toString(width));
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("draw_line", param, null);
		
		return iRet;
	}
	
	/**
	 * Print the data in the buffer area
	 * @param objCode Get the handle of printer type
	 * @param buff Buffer area
	 * @param count Data length
	 * @return Sending byte quantity
	 */
	public int ASCII_PrintBuffer(int objCode, byte[] buff, int count) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.DirectData(buff, 0, count);
		}
		
		return iRet;
	}
	
	/**
	 * Print FLASH picture
	 * @param objCode Get the handle of printer type
	 * @param picType Print image selecting parameter
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintFlashPic(int objCode, int picType) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		Integer[]			dataPara = new Integer[1];
		
		dataPara[0] = picType;
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("printflsbitmap", dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Print 1D barcode
	 * @param objCode Get the handle of printer type
	 * @param barcodeType Barcode type
	 * @param startX Start x
	 * @param startY Start y
	 * @param xMulti Barcode width magnification
	 * @param yMulti Barcode length magnification
	 * @param strText Printing string
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_Print1DBarcode(int objCode, int barcodeType, int startX, int startY, int xMulti, int yMulti, String strText) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[5];
		m_dataPara[0] = startX;
		m_dataPara[1] = startY;
		// The order sent is x, y, yMulti, then xMulti twice.
		m_dataPara[2] = yMulti;
		m_dataPara[3] = xMulti;
		m_dataPara[4] = xMulti;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("barcode_1dprint", m_dataPara, strText, "gb2312");
		return iRet;
	}
	
	/**
	 * Print 1D barcode
	 * @param objCode Get the handle of printer type
	 * @param barcodeType BARCODE_TYPE，Default
	 * @param xMulti Barcode width magnification
	 * @param yMulti Barcode length magnification
	 * @param readable Need to print character below the barcode or not
	 * @param strText Printing string
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_Print1DBarcode(int objCode, int barcodeType, int xMulti, int yMulti, int readable, String strText) {
		int iRet = 0;
		PrintModules mPrintModule = null;
		String strInfo = "";
		
		m_dataPara = new Integer[1];
		// Type 73 is CODE128, whose data gets the code set prefix
		if(73 == barcodeType) {
			strInfo = Utils.MakeCode128String(strText);
		}
		else {
			strInfo = strText;
		}
		
		// hri1、height2、width3、type4、length5
		m_dataPara = new Integer[5];
		m_dataPara[0] = readable;
		m_dataPara[1] = yMulti;
		m_dataPara[2] = xMulti;
		m_dataPara[3] = barcodeType;
		m_dataPara[4] = strInfo.length();
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("barcode_1dprint", m_dataPara, strInfo, "gb2312");
		return iRet;
	}
	
	/**
	 * Print 2D barcode
	 * @param objCode Get the handle of printer type
	 * @param barcodeType BARCODE_TYPE，QR/PDF417/MATRIX
	 * @param strText Printing string
	 * @param version Version
	 * @param ecc Error correction level
	 * @param size Code magnification
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_Print2DBarcode(int objCode, int barcodeType, String strText, int version, int ecc, int size) {
		int			iRet = 0;
		String			strType;
		PrintModules	mPrintModule = null;
		
		switch (preDefiniation.BarcodeType.getEnum(barcodeType)) {
			case BT_PDF417:
				strType = "barcode_2dPDF417";
				break;
			case BT_DATAMATIC:
				strType = "barcode_2dMATRIX";
				break;
			case BT_QRcode:
			default:
				strType = "barcode_2dQRCODE";
		}
		
		Integer[] codePrt = new Integer[5];
		codePrt[0] = version;
		codePrt[1] = ecc;
		codePrt[2] = size;
		// The length is sent as two bytes, low then high. For example, 300 bytes gives 44 and 1.
		// The count comes from the gb2312 bytes that are sent.
		codePrt[3] = (strText.getBytes(Charset.forName("gb2312")).length) % 256;
		codePrt[4] = (strText.getBytes(Charset.forName("gb2312")).length) / 256;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand(strType, codePrt, strText, "gb2312");
		return iRet;
	}
	
	/**
	 * HT Set
	 * @param objCode Get the handle of printer type
	 * @param tab HT Set, values range in 0-255
	 * @param strs String
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintTabString(int objCode, byte[] tab, ArrayList<String> strs, String encode) {
		int iRet = 0;
		PrintModules mPrintModule = null;
				
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
				
		if(mPrintModule != null) {
			// One extra slot holds the terminating 0 after the tab stops.
			m_dataPara = new Integer[tab.length + 1];
			for(int i = 0; i < tab.length; i++)
				m_dataPara[i] = tab[i] & 0xFF;
			m_dataPara[tab.length] = 0;
			iRet = mPrintModule.SendCommand("tabposition", m_dataPara, null, null);
					
			// Text is sent only after the tab positions were accepted. The first string goes out
			// as plain text with every style field 0, and each later string is preceded by a tab.
			if(iRet != 0) {
				m_dataPara = new Integer[9];
				m_dataPara[0] = 0;		// Underline
				m_dataPara[1] = 0;		// Width
				m_dataPara[2] = 0;		// Height
				m_dataPara[3] = 0;		// Bold
				m_dataPara[4] = 0;
				m_dataPara[5] = 0;
				m_dataPara[6] = 0;
				m_dataPara[7] = 0;
				m_dataPara[8] = 0;
				mPrintModule.SendCommand("text", m_dataPara, strs.get(0), encode);
					
				// The result is that of the last tab send. With a single string it stays the
				// tabposition result.
				for (int i = 1; i < strs.size(); i++) {
					iRet = mPrintModule.SendCommand("tab", null, strs.get(i), encode);
				}
			}
		}
		
		return iRet;
	}
	
	/**
	 * Instantiate
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlReset(int objCode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("init_printer", null, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set font
	 * @param objCode Get the handle of printer type
	 * @param font Font type
	 * @param xMulti Times of horizontal enlargement
	 * @param yMulti Times of vertical enlargement
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlSetFont(int objCode, int font, int xMulti, 
			int yMulti) {
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[2];
		m_dataPara[0] = font;
		// Width goes in the high nibble and height in the low nibble. For example, 1 and 1 give
		// 17.
		m_dataPara[1] = xMulti * 16 + yMulti;
		
		int					iRet = 0;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("font", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Feed line
	 * @param objCode Get the handle of printer type
	 * @param feedlines Line quantity
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlFeedLines(int objCode, int feedlines) {
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[1];
		m_dataPara[0] = feedlines;
		int					iRet = 0;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("feedlines", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set the print position
	 * @param objCode Get the handle of printer type
	 * @param left Left Space Position
	 * @param printWidth Print Width
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlPrintPosition(int objCode, int left, int printWidth) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			m_dataPara = new Integer[2];
			// The left margin is split into low and high bytes. For example, 600 gives 88 and 2.
			// The result of the margin send is not kept, so iRet reflects printwidth only.
			m_dataPara[0] = left % 256;
			m_dataPara[1] = left / 256;
			
			mPrintModule.SendCommand("leftmargin", m_dataPara, null, null);
			// The same array is reused for the print width once the margin command has been sent.
			m_dataPara[0] = printWidth % 256;
			m_dataPara[1] = printWidth / 256;
			
			iRet = mPrintModule.SendCommand("printwidth", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set buzzer
	 * @param objCode Get the handle of printer type
	 * @param buzzer true sounding, false mute
	 * @return 0、Fail; 1、Success
	 */
	public int CON_SetBuzzer(int objCode, boolean buzzer) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		byte[] 				buff = new byte[3];
		// This is a fixed three-byte command. Only the last byte changes: 1 means the buzzer
		// sounds, 0 means mute.
		buff[0] = 0x1b;
		buff[1] = 0x29;
		buff[2] = (byte)(buzzer == false ? 0x00 : 0x01);
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.DirectData(buff, 0, buff.length);
		}
		return iRet;
	}
	
	/**
	 * Inverse text
	 * @param objCode Get the handle of printer type
	 * @param opposite true inverse, false normal
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlOppositeColor(int objCode, boolean opposite) {
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[1];
		m_dataPara[0] = opposite == false ? 0 : 1;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		int					iRet = 0;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("opposite", m_dataPara, null, null);
		}
		
		return iRet;
	}
	
	/**
	 * Set line spacing
	 * @param objCode Get the handle of printer type
	 * @param space Line spacing
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_SetLineSpace(int objCode, int space) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[1];
		m_dataPara[0] = space;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("linespace", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set text alignment
	 * @param objCode Get the handle of printer type
	 * @param alignType Align type
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlAlignType(int objCode, int alignType) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		m_dataPara = new Integer[1];
		m_dataPara[0] = alignType;
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("align", m_dataPara, null, null);
		}
		
		return iRet;
	}
	
	/**
	 * Set bold text
	 * @param objCode Get the handle of printer type
	 * @param bdup true repeat printout, false normal
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_SetBold(int objCode, boolean bdup) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[1];
		int iVal = 0;
		if(bdup)
		{
			iVal =1;
		}
		else
		{
			iVal = 0;
		}
		m_dataPara[0] = iVal;
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("dupprint", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set float position
	 * @param objCode Get the handle of printer type
	 * @param position_x Dot align space value
	 * @param position_y Space value setting
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_FloatPosition(int objCode, int position_x, int position_y) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[4];
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// Positions are multiplied by 8 and split into low and high bytes. For example, 40
			// becomes 320, which is sent as 64 and 1.
			m_dataPara[0] = (position_x * 8) % 256;
			m_dataPara[1] = (position_x * 8) / 256;
			m_dataPara[2] = (position_y * 8) % 256;
			m_dataPara[3] = (position_y * 8) / 256;
			iRet = mPrintModule.SendCommand("absoluteposition", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set absolute position, dot value
	 * @param objCode Get the handle of printer type
	 * @param position_x Start x
	 * @param position_y Start y
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII2_AbsolutePosition(int objCode, int position_x, int position_y) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[4];
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// Unlike ASCII_FloatPosition, values here are already dots and are not scaled. For
			// example, 300 gives 44 and 1.
			m_dataPara[0] = position_x % 256;
			m_dataPara[1] = position_x / 256;
			m_dataPara[2] = position_y % 256;
			m_dataPara[3] = position_y / 256;
			iRet = mPrintModule.SendCommand("absoluteposition", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Set relative position, dot value
	 * @param objCode Get the handle of printer type
	 * @param position_x Start x
	 * @param position_y Start y
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII2_RelativePosition(int objCode, int position_x, int position_y) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[4];
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			m_dataPara[0] = position_x % 256;
			m_dataPara[1] = position_x / 256;
			m_dataPara[2] = position_y % 256;
			m_dataPara[3] = position_y / 256;
			iRet = mPrintModule.SendCommand("relativeposition", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Print label page
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII2_CtrlLabelPage(int objCode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// This passes whatever m_dataPara holds from the last call that set it. Its content
			// depends on the previous command.
			iRet = mPrintModule.SendCommand("label", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Open cashbox
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlCashDraw(int objCode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			m_dataPara = new Integer[3];
			m_dataPara[0] = 0;
			// The default pulse is 70 on and 70 off, on drawer 0.
			m_dataPara[1] = 70;
			m_dataPara[2] = 70;
			
			iRet = mPrintModule.SendCommand("cashdraw", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Open cashbox
	 * @param objCode Get the handle of printer type
	 * @param openTime Turn on the cashbox time
	 * @param closeTime Close the cashbox time
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlCashDraw(int objCode, int openTime, int closeTime) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[3];
		m_dataPara[0] = 0;
		m_dataPara[1] = openTime;
		m_dataPara[2] = closeTime;
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("cashdraw", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/**
	 * Open cashbox
	 * @param objCode Get the handle of printer type
	 * @param strRobert Not used
	 * @param openTime Turn on the cashbox time
	 * @param closeTime Close the cashbox time
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_CtrlCashDraw(int objCode, int strRobert, int openTime, int closeTime) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		m_dataPara = new Integer[3];
		// Drawer 0 is always used. The strRobert argument is ignored.
		m_dataPara[0] = 0;
		m_dataPara[1] = openTime;
		m_dataPara[2] = closeTime;
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("cashdraw", m_dataPara, null, null);
		}
		return iRet;
	}
	
	/*--------------------------------------EPL Printer Format Begin-------------------------------------*/
	/**
	 * Print EPL character string
	 * @param objCode Get the handle of printer type
	 * @param x Start point x
	 * @param y Start point y
	 * @param xType x multi
	 * @param yType y multi
	 * @param value Rotate angle
	 * @param inverse Inverse printing or not
	 * @param font Text library type
	 * @param strPrint Printing text
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int EPL_PrintString(int objCode, int x, int y, 
			int xType, int yType, int value, boolean inverse, 
			int font, String strPrint, String encode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(value));  
		param.add(Integer.toString(font));
		param.add(Integer.toString(xType));
		param.add(Integer.toString(yType));
		// Inverse is sent as "R", normal as "N".
		param.add(inverse == true ? "R" : "N");
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("text", param, encode);
		return iRet;
	}
	
	/**
	 * Print EPL 1D barcode
	 * @param objCode Get the handle of printer type
	 * @param type Bar code type
	 * @param x Start x
	 * @param y Start y
	 * @param width Bar code width magnification
	 * @param ratio Ratio
	 * @param height Bar code height magnification
	 * @param value Rotate angle
	 * @param isHri Show HUMAN-READEABLE data on next line or not
	 * @param strPrint Print string
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int EPL_Print1DBarcode(int objCode, int type, int x, int y,
			int width, int ratio, int height, int value, 
			boolean isHri, String strPrint, String encode) {
		String				strType = "";
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			switch(preDefiniation.BarcodeType.getEnum(type)) {
				case BT_UPCA:
					strType = "UA0";
					break;
				case BT_UPCE:
					strType = "UE0";
					break;
				case BT_EAN13:
					strType = "E30";
					break;
				case BT_EAN8:
					strType = "E80";
					break;
				case BT_CODE39:
					strType = "3";
					break;
				case BT_CODEITF:
					strType = "1";
					break;
				case BT_CODABAR:
					strType = "K";
					break;
				case BT_CODE93:
					strType = "9";
					break;
				case BT_CODE128:
					strType = "1";
					break;
				default:
					strType = "1";
					break;
			}
		}
		
		param.clear();
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(value));  
		param.add(strType);
		param.add(Integer.toString(ratio));
		param.add(Integer.toString(width));
		param.add(Integer.toString(height));
		// "B" prints the human-readable line, "N" omits it.
		param.add(isHri == true ? "B" : "N");
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("barcode_1dprint", param, encode);
		return iRet;
	}
	
	/**
	 * Print EPL 2D barcode
	 * @param objCode Get the handle of printer type
	 * @param type Bar code type
	 * @param x Start x
	 * @param y Start y
	 * @param version Version
	 * @param ecc Error correction level
	 * @param size Code size
	 * @param strPrint Print string
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int EPL_Print2DBarcode(int objCode, int type, int x, int y, 
			int version, int ecc, int size, 
			String strPrint, String encode) {
		String				strType;
		String				strLength;
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		switch (preDefiniation.BarcodeType.getEnum(type)) {
			case BT_PDF417:
				strType = "barcode_2dPDF417";
				strLength = "y";
				break;
			case BT_DATAMATIC:
				strType = "barcode_2dMATRIX";
				strLength = "h";
				break;
			case BT_QRcode:
			default:
				strType = "barcode_2dQRCODE";
				strLength = "s";
		}
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		// The type letter is followed by the size. For example, QR with size 5 gives "s5".
		param.add(strLength + size);
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand(strType, param, encode);
		return iRet;
	}
	
	/**
	 * Draw EPL line
	 * @param objCode Get the handle of printer type
	 * @param x Start x
	 * @param y Start y
	 * @param width Line width
	 * @param height Line height
	 * @return 0、Fail; 1、Success
	 */
	public int EPL_PrintLine(int objCode, int x, int y, 
			int width, int height) {
		PrintModules				mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(width));
		param.add(Integer.toString(height));
		int					iRet = 0;
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("draw_line", param, null);
		return iRet;
	}
	/*--------------------------------------EPL Printer Format End-------------------------------------*/
	
	/*--------------------------------------TSPL Printer Format Begin-------------------------------------*/
	/**
	 * Print TSPL character string
	 * @param objCode Get the handle of printer type
	 * @param x Start point x
	 * @param y Start point y
	 * @param xType x multi
	 * @param yType y multi
	 * @param value Rotate angle
	 * @param inverse Inverse printing or not
	 * @param font Text library type
	 * @param strPrint Print string
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int TSPL_PrintString(int objCode, int x, int y, 
			int xType, int yType, int value, boolean inverse,
			int font, String strPrint, String encode) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		String				strfont = "K";
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(value));
		// Fonts 9 and 10 map to named font files. Any other value above 8 keeps "K", and 8 or
		// below is sent as its number.
		if(font > 8 ) {
			switch(font) {
				case 9:
					strfont = "TST24.BF2";
					break;
				case 10:
					strfont = "TSS24.BF2";
					break;
			}
			param.add(strfont);
		}
		else {
			param.add(Integer.toString(font));
		}
		
		param.add(Integer.toString(xType));
		param.add(Integer.toString(yType));
		param.add(inverse == true ? "R" : "N");
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("text", param, encode);
		return iRet;
	}
	
	/**
	 * Print TSPL 1D barcode
	 * @param objCode Get the handle of printer type
	 * @param type Bar code type
	 * @param x Start x
	 * @param y Start y
	 * @param width Bar code width magnification
	 * @param ratio Ratio
	 * @param height Bar code height magnification
	 * @param value Rotate angle
	 * @param isHri Show HUMAN-READEABLE data on next line or not
	 * @param strPrint String
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int TSPL_Print1DBarcode(int objCode, int type, int x, int y,
			int width, int ratio, int height, int value, 
			int isHri, String strPrint, String encode) {
		String				strType = null;
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			switch(preDefiniation.BarcodeType.getEnum(type)) {
				case BT_UPCA:
					strType = "UPCA";
					break;
				case BT_UPCE:
					strType = "UPCE";
					break;
				case BT_EAN13:
					strType = "EAN13";
					break;
				case BT_EAN8:
					strType = "EAN8";
					break;
				case BT_CODE39:
					strType = "39";
					break;
				case BT_CODEITF:
					strType = "ITF14";
					break;
				case BT_CODABAR:
					strType = "CODA";
					break;
				case BT_CODE93:
					strType = "93";
					break;
				case BT_CODE128:
					strType = "128";
					break;
				default:
					strType = "128";
					break;
			}
		}
		
		param.clear();
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(strType);
		param.add(Integer.toString(height));
		param.add(Integer.toString(isHri));
		param.add(Integer.toString(value));
		param.add(Integer.toString(ratio));
		param.add(Integer.toString(width));
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("barcode_1dprint", param, encode);
		
		return iRet;
	}
	
	/**
	 * Print TSPL 2D barcode
	 * @param objCode Get the handle of printer type
	 * @param type Bar code type
	 * @param x Start x
	 * @param y Start y
	 * @param size Code size
	 * @param strPrint Print string
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int TSPL_Print2DBarcode(int objCode, int type, int x, int y, 
			int size, String strPrint, String encode) {
		String				strType;
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		switch (preDefiniation.BarcodeType.getEnum(type)) {
			case BT_PDF417:
				strType = "barcode_2dPDF417";
				break;
			case BT_DATAMATIC:
				strType = "barcode_2dMATRIX";
				break;
			case BT_QRcode:
			default:
				strType = "barcode_2dQRCODE";
		}
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(size));
		param.add(strPrint);
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand(strType, param, encode);
		return iRet;
	}
	
	/**
	 * Draw a TSPL line
	 * @param objCode Get the handle of printer type
	 * @param x Start x
	 * @param y Start y
	 * @param width Line width
	 * @param height Line height
	 * @return 0、Fail; 1、Success
	 */
	public int TSPL_PrintLine(int objCode, int x, int y, 
			int width, int height) {
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
		}
		param.add(Integer.toString(x));
		param.add(Integer.toString(y));
		param.add(Integer.toString(width));
		param.add(Integer.toString(height));
		
		int					iRet = 0;
		if(mPrintModule != null)
			iRet = mPrintModule.SendCommand("draw_line", param, null);
		return iRet;
	}
	
	/**
	 * Draw a TSPL rectangle
	 * @param objCode Get the handle of printer type
	 * @param x Start x
	 * @param y Start y
	 * @param width Rectangle width
	 * @param height Rectangle height
	 * @param thick Line width value
	 * @return 0、Fail; 1、Success
	 */
	public int TSPL_PrintRectangle(int objCode, int x, int y,
			int width, int height, int thick) {
		int					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(Integer.toString(x));
			param.add(Integer.toString(y));
			param.add(Integer.toString(width));
			param.add(Integer.toString(height));
			param.add(Integer.toString(thick));// line width
			iRet = mPrintModule.SendCommand("draw_rectang", param, null);
		}
		return iRet;
	}
	/*--------------------------------------TSPL Printer Format End-------------------------------------*/
	
	/*--------------------------------------Printer Format Setting Begin-------------------------------------*/
	/**
	 * Set rotate angle
	 * @param objCode Get the handle of printer type
	 * @param rotate Rotate angle
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_SetRotate(int objCode, int rotate) {
		int					iRet = 0;
		PrintDrawGraphic		mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			// The rotation int is mapped to an angle enum. A true result from the graphic module
			// becomes 1.
			if(mPrintDrawGraphic.SetRotate(preDefiniation.RotatAngle.getEnum(rotate)) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Set print position
	 * @param objCode Get the handle of printer type
	 * @param posX X value (dot value)
	 * @param posY Y value (dot value)
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_SetPostion(int objCode, int posX, int posY) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(mPrintDrawGraphic.SetPostin(posX, posY) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Set line width
	 * @param width Line width (dot value)
	 * @return 1
	 */
	public int DRAW_SetLineWidth(int width) {
		// The line width is static, so it applies to every page drawn afterwards.
		PrintDrawShape.SetLineWidth(width);
		return 1;
	}
	
	/**
	 * Set line style
	 * @param style Style, filling, stroke, filling and stroke
	 * @return 1
	 */
	public int DRAW_SetLineStyle(Paint.Style style) {
		PrintDrawShape.SetLineStyle(style);
		return 1;
	}
	
	/**
	 * Set fill mode
	 * @param bFill Need filling or not
	 * @return 1
	 */
	public int DRAW_SetFillMode(boolean bFill) {
		PrintDrawShape.SetFillMode(bFill);
		return 1;
	}
	
	/**
	 * Set font style
	 * @param bold Bold or not
	 * @param scaleX Italic value
	 * @param bSharp Underline or not
	 * @param typeFace Font type
	 * @param fontSize Font width
	 * @return 1
	 */
	public int DRAW_SetFont(boolean bold, float scaleX, boolean bSharp,
			Typeface typeFace, int fontSize) {
		PrintDrawFont.SetFont(bold, scaleX, bSharp, typeFace, fontSize);
		return 1;
	}
	/**
	 * Printer block, does nothing and returns the handle
	 * @param objCode Get the handle of printer type
	 * @param posX Start x
	 * @param posY Start y
	 * @param width Block width
	 * @param height Block height
	 * @param rotate Rotate angle
	 * @return objCode
	 */
	public int DRAW_CreateRotalBlock(int objCode, int posX, int posY, 
			int width, int height, int rotate) {
		// Nothing is drawn here. The handle is returned unchanged.
		return objCode;
	}
	/*--------------------------------------Printer Format Setting End-------------------------------------*/
	
	/*--------------------------------------Free printer format Begin-------------------------------------*/
	/**
	 * Draw one line
	 * @param objCode Get the handle of printer type
	 * @param startX Start x
	 * @param startY Start y
	 * @param endX End point x
	 * @param endY End point y
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintLine(int objCode, int startX, int startY,
			int endX, int endY) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawShape.DrawALine(mPrintDrawGraphic, startX, startY, endX, endY) == true) {
				iRet = 1;
			}
		}
		
		return iRet;
	}
	
	/**
	 * Draw Circle, 
	 * @param objCode Get the handle of printer type
	 * @param posX Center point x
	 * @param posY Center point y
	 * @param radius Radius
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintCircle(int objCode, int posX, int posY, int radius) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawShape.DrawACircle(mPrintDrawGraphic, posX, posY, radius) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Draw rectangle
	 * @param objCode Get the handle of printer type
	 * @param startX Start x
	 * @param startY Start y
	 * @param width End x
	 * @param height End y
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintRectangle(int objCode, int startX, int startY,
			int width, int height) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawShape.DrawARectangle(mPrintDrawGraphic, startX, startY, width, height) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Draw ellipse
	 * @param objCode Get the handle of printer type
	 * @param centerX First x
	 * @param centerY First y
	 * @param radiusX Second x
	 * @param radiusY Second y
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintOval(int objCode, int centerX, int centerY,
			int radiusX, int radiusY) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawShape.DrawAOval(mPrintDrawGraphic, centerX, centerY, radiusX, radiusY) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Print string
	 * @param objCode Get the handle of printer type
	 * @param startX Start x
	 * @param startY Start y
	 * @param strPrint Printing string
	 * @param fontSize Font size
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintText(int objCode, int startX, int startY,
			String strPrint, int fontSize) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawFont.DrawText(mPrintDrawGraphic, startX, startY, strPrint, fontSize) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Print bitmap
	 * @param objCode Get the handle of printer type
	 * @param pathName Image file path
	 * @param posX Start x
	 * @param posY Start y
	 * @param outWidth Width of the image (dot value)
	 * @param outHeight Height of the image (dot value)
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintPicture(int objCode, String pathName, int posX, 
			int posY, int outWidth, int outHeight) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawMultShape.DrawPicture(mPrintDrawGraphic, pathName, posX, posY, outWidth, outHeight) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Print bitmap
	 * @param objCode Get the handle of printer type
	 * @param bmpStream Image file input
	 * @param posX Start x
	 * @param posY Start y
	 * @param outWidth Width of the image (dot value)
	 * @param outHeight Height of the image (dot value)
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintPicture(int objCode, InputStream bmpStream, int posX, 
			int posY, int outWidth, int outHeight) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawMultShape.DrawPicture(mPrintDrawGraphic, bmpStream, posX, posY, outWidth, outHeight) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Print bitmap
	 * @param objCode Get the handle of printer type
	 * @param bpm Bitmap
	 * @param posX Start x
	 * @param posY Start y
	 * @param width Width of the image (dot value)
	 * @param height Height of the image (dot value)
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_PrintPicture(int objCode, Bitmap bpm, int posX, 
			int posY, int width, int height) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawMultShape.DrawPicture(mPrintDrawGraphic, bpm, posX, posY, width, height) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Print 1D/2D barcode
	 * @param objCode Get the handle of printer type
	 * @param barcodeType Barcode type
	 * @param posX X of top left point of barcode
	 * @param posY Y of top left point
	 * @param width Barcode width
	 * @param height Barcode height
	 * @param strPrint String
	 * @param rotate Rotate angle
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_Print1D2DBarcode(int objCode, int barcodeType, int posX, int posY,
			int width, int height, String strPrint, int rotate) {
		int					iRet = 0;
		PrintDrawGraphic			mPrintDrawGraphic = null;
		
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null) {
			if(PrintDrawBarcode.DrawBarcode(mPrintDrawGraphic, preDefiniation.BarcodeType.getEnum(barcodeType), 
					strPrint, posX, posY, width, height, rotate) == true) {
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/**
	 * Print 1D/2D barcode
	 * @param objCode Get the handle of printer type
	 * @param barcodeType BARCODE_TYPE
	 * @param posX X of top left point of barcode
	 * @param posY Y of top left point
	 * @param width Barcode width
	 * @param height Barcode height
	 * @param strPrint String
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_Print1D2DBarcode(int objCode, int barcodeType, int posX, int posY, 
			int width, int height, String strPrint) {
		// Uses a rotation of 0.
		return DRAW_Print1D2DBarcode(objCode, barcodeType, posX, posY, width, height, strPrint, 0);
	}
	
	/**
	 * Make table cell
	 * @param posX Table start x coordinate
	 * @param posY Table start y coordinate
	 * @param width Frame width
	 * @param height Frame height
	 * @param row Table rows
	 * @param column Table columns
	 * @param iHight Dot value of each row
	 * @param iWidth Dot value of each column
	 * @param bold Line width
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_Table(int objCode, int posX, int posY, int width, int height, int row, int column, int iHight[], int iWidth[], int bold)
	{
		// The table layout does not depend on objCode. Its boolean result becomes 1 or 0.
		boolean bRet = PrintDrawTable.makeTableCell(posX, posY, row, column, iHight, iWidth, width, height, bold);
		return bRet ? 1 : 0;
	}
	
	/**
	 * Print table row
	 * @param bValid Printable or not
	 * @param strText Cell text
	 * @param size Cell text font size
	 * @param alignType Alignment method
	 * @param valignType Vertical alignment method
	 * @return 0、Fail; 1、Success
	 */
	public int DRAW_TableRow(int objCode, boolean bValid[], String strText[], int size[], int alignType[], int valignType[])
	{
		PrintDrawGraphic mPrintDrawGraphic = null;
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null)
		{
			// Align and vertical-align ints are converted to enums one by one. The arrays keep the
			// caller's lengths.
			preDefiniation.AlignType at[] = new preDefiniation.AlignType[alignType.length];
			for(int i = 0; i < alignType.length; i ++)
				at[i] = preDefiniation.AlignType.getEnum(alignType[i]);
			preDefiniation.ValignType vat[] = new preDefiniation.ValignType[valignType.length];
			for(int i = 0; i < valignType.length; i ++)
				vat[i] = preDefiniation.ValignType.getEnum(valignType[i]);
			boolean bRet = PrintDrawTable.drawTableRow(mPrintDrawGraphic, bValid, strText, size, at, vat);
			return bRet ? 1 : 0;
		}
		return 0;
	}
	
	/**
	 * Print PDF file
	 * @param pdfPath - PDF file location
	 * @param dstSide - Print range
	 * @param printPage - Print page
	 * @param totalPage - PDF width
	 * @param mode - Print type
	 * @return Result of drawing, 0 when the graphic module is not found
	 */
	public int DRAW_PrintPDF(int objCode, String pdfPath, RectF dstSide,
			int printPage, int totalPage, int mode)
	{
		PrintDrawGraphic mPrintDrawGraphic = null;
		
		int iRet = 0;
		mPrintDrawGraphic = mPrinterAdapter.GetPrintModuleGraphic(objCode);
		if(mPrintDrawGraphic != null)
		{
			iRet = PrintDrawMultShape.DrawPDF(mPrintDrawGraphic, pdfPath, dstSide, printPage, totalPage, mode);
		}
		return iRet;
	}
	
	/**
	 * Print string
	 * @param objCode Get the handle of printer type
	 * @param param Text content
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintString(int objCode, ArrayList<String> param, String encode) {
		int 					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("text", param, encode);
		}
		return iRet;
	}
	
	/**
	 * Print 1D barcode
	 * @param objCode Get the handle of printer type
	 * @param param Barcode content
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_Print1DBarcode(int objCode, ArrayList<String> param, String encode) {
		int 					iRet = 0;
		PrintModules			mPrintModule = null;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand("barcode_1dprint", param, encode);
		}
		return iRet;
	}
	
	/**
	 * Print 2D barcode
	 * @param objCode Get the handle of printer type
	 * @param type 2D Barcode Type
	 * @param param Barcode content
	 * @param encode Encode
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_Print2DBarcode(int objCode, int type, ArrayList<String> param, String encode) {
		int 					iRet = 0;
		PrintModules			mPrintModule = null;
		String type2D;
		
		switch (preDefiniation.BarcodeType.getEnum(type)) {
			case BT_PDF417:
				type2D = "barcode_2dPDF417";
				break;
			case BT_DATAMATIC:
				type2D = "barcode_2dMATRIX";
				break;
			case BT_QRcode:
			default:
				type2D = "barcode_2dQRCODE";
		}
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			iRet = mPrintModule.SendCommand(type2D, param, encode);
		}
		return iRet;
	}
	
	/**
	 * Draw one line
	 * @param objCode Get the handle of printer type
	 * @param param Drawing content
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintLine(int objCode, ArrayList<String> param) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		
		if(mPrintModule != null) {
			// Only a list of exactly five items gets the byte encoding. Any other size is passed
			// on as strings.
			if (param.size() == 5) {
				m_dataPara = new Integer[9];
				
				m_dataPara[0] = Integer.parseInt(param.get(0));
				// The first field passes through unchanged. The other four are multiplied by 8 and
				// each split into low and high bytes. For example, 40 becomes 320, which is sent
				// as 64 and 1.
				m_dataPara[1] = (Integer.parseInt(param.get(1)) * 8) % 256;
				m_dataPara[2] = (Integer.parseInt(param.get(1)) * 8) / 256;
				
				m_dataPara[3] = (Integer.parseInt(param.get(2)) * 8) % 256;
				m_dataPara[4] = (Integer.parseInt(param.get(2)) * 8) / 256;
				
				m_dataPara[5] = (Integer.parseInt(param.get(3)) * 8) % 256;
				m_dataPara[6] = (Integer.parseInt(param.get(3)) * 8) / 256;
				
				m_dataPara[7] = (Integer.parseInt(param.get(4)) * 8) % 256;
				m_dataPara[8] = (Integer.parseInt(param.get(4)) * 8) / 256;
				
				iRet = mPrintModule.SendCommand("draw_line", m_dataPara, null, null);
			}
			else
				iRet = mPrintModule.SendCommand("draw_line", param, null);
		}
		return iRet;
	}
	
	/**
	 * Print rectangle
	 * @param objCode Get the handle of printer type
	 * @param param Drawing content
	 * @return 0、Fail; 1、Success
	 */
	public int ASCII_PrintRectangle(int objCode, ArrayList<String> param) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// A null element is appended to the caller's own list, so calling again with the same
			// list keeps growing it.
			param.add(null);
			iRet = mPrintModule.SendCommand("draw_rectang", param, null);
		}
		return iRet;
	}
	
	/**
	 * Initialize page
	 * @param objCode Get the handle of printer type
	 * @param width Not used, graphic mode is always on
	 * @param pagewid Page width
	 * @param pagehid Page height
	 * @param startPos X start
	 * @param q_num Print quantity
	 * @return 0、Fail; 1、Success
	 */
	public int LCON_PageStart(int objCode, boolean width, int pagewid, int pagehid, int startPos, int q_num) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			// Graphic mode is always on. The boolean argument is not read.
			iRet = mPrintModule.setPageStart(true, pagewid, pagehid, startPos, q_num);
		}
		return iRet;
	}
	
	/**
	 * Feed paper before printing
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int LASCII_PreFeed(int objCode, int prefeegap) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(prefeegap +"");
			iRet = mPrintModule.SendCommand("prefeed", param, null);
		}
		return iRet;
	}
	
	/**
	 * Feed paper after printing
	 * @param objCode Get the handle of printer type
	 * @return 0、Fail; 1、Success
	 */
	public int LASCII_PostFeed(int objCode, int postfeegap) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(postfeegap +"");
			iRet = mPrintModule.SendCommand("postfeed", param, null);
		}
		return iRet;
	}
	
	/**
	 * Set the row space, dot value
	 * @param objCode Get the handle of printer type
	 * @param rowspace Space between text rows, dot value
	 * @return 0、Fail; 1、Success
	 */
	public int LASCII_UnderLine(int objCode, int rowspace) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(rowspace +"");
			iRet = mPrintModule.SendCommand("rowspace", param, null);
		}
		return iRet;
	}
	
	/**
	 * Set bold print
	 * @param objCode Get the handle of printer type
	 * @param isbold Bold value
	 * @return 0、Fail; 1、Success
	 */
	public int LASCII_SetBold(int objCode, int isbold) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(isbold +"");
			iRet = mPrintModule.SendCommand("bold", param, null);
		}
		return iRet;
	}
	
	/**
	 * Inverse text
	 * @param objCode Get the handle of printer type
	 * @param opptosite 0 normal print, 1 inverse print
	 * @return 0、Fail; 1、Success
	 */
	public int LASCII_InverseText(int objCode, int opptosite) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(opptosite +"");
			iRet = mPrintModule.SendCommand("opposite", param, null);
		}
		return iRet;
	}
	
	/**
	 * Set character space
	 * @param objCode Get the handle of printer type
	 * @param linespace Space between characters, dot value
	 * @return 0、Fail; 1、Success
	 */
	public int LASCII_RowSpace(int objCode, int linespace) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			param.add(linespace +"");
			iRet = mPrintModule.SendCommand("chchar_spac", param, null);
		}
		return iRet;
	}
	
	/**
	 * Set text align
	 * @param objCode Get the handle of printer type
	 * @param align Align type: 0 left, 1 center, 2 right
	 * @return 0、Fail; 1、Success
	 */
	public int LASCII_CtrlAlignType(int objCode, int align) {
		PrintModules			mPrintModule = null;
		int					iRet = 0;
		// An align value other than 0, 1 or 2 keeps LEFT.
		String				stralign = "LEFT";
		mPrintModule = mPrinterAdapter.GetPrintModules(objCode);
		if(mPrintModule != null) {
			param.clear();
			switch(align) {
			case 0:
				stralign = "LEFT";
				break;
			case 1:
				stralign = "CENTER";
				break;
			case 2:
				stralign = "RIGHT";
				break;
			}
			param.add(stralign);
			iRet = mPrintModule.SendCommand("align", param, null);
		}
		return iRet;
	}
	
	/**
	 * Parse CPCL text line by line and draw it on the graphic page
	 * @param objCode Get the handle of printer type
	 * @param strData CPCL text, lines separated by CR/LF
	 * @return Result of the last page operation
	 */
	public int Driect_CPCLData(int objCode, String strData)
	{
		// Parses CPCL text. The input is split on CR/LF only, so lines ending in a bare LF stay
		// joined and reach the parser as one line.
		String 				stra[]=strData.split("\r\n");
		String				strb[] = null;
		int 					pageWidth = 0;
		int 					pageHeight = 0;
		int 					iRet = 0;
		   
		try
		{
			// Handle 0 counts as no printer here, and the exception is caught below, so this
			// returns 0 without drawing anything.
			if(objCode == 0 || stra == null) throw new Exception();
			for(int i = 0; i < stra.length; i ++)
			{
				// Lines are trimmed before any test, so indented CPCL still matches. Blank lines
				// are skipped.
				stra[i] = stra[i].trim();
				if(stra[i].length() != 0)
				{
				   // A line that starts with "!" is the page header.
				   if(stra[i].charAt(0) == '!')
				   {
					   Log.d("REGOLIB", "! node start page");
					   strb = stra[i].split(" ");
					   if(strb == null) throw new Exception();
					   // The page height is the fifth space-separated token. For example, "! 0
					   // 200 200 400 1" gives 400. The header line must come before PAGE-WIDTH,
					   // because PAGE-WIDTH starts the page with whatever height has been read so
					   // far (0 if none).
					   pageHeight = Integer.parseInt(strb[4].trim());
				   }
				   else if(stra[i].charAt(0) == ';')
				   {
					   Log.d("REGOLIB", "no use");
				   }
				   else if(stra[i].contains("PAGE-WIDTH"))
				   {
					   Log.d("REGOLIB", "page width setting");
					   strb = stra[i].split(" ");
					   if(strb == null) throw new Exception();
					   // The page width is the second token. For "PAGE-WIDTH 576" it is 576.
					   pageWidth = Integer.parseInt(strb[1].trim());
					   iRet = this.CON_PageStart(objCode, 
								   true, 
								   pageWidth, 
								   pageHeight);
					   // If the page cannot be started, the rest of the text is abandoned and 0 is
					   // returned.
					   if(iRet == 0) throw new Exception();
					   // Fill is turned off so that the BOX lines below draw outlines, not solid
					   // blocks. The setting is static, so it also stays in effect for later
					   // drawing calls.
					   this.DRAW_SetFillMode(false);
				   }
				   else if(stra[i].startsWith("FORM"))
				   {
					   Log.d("REGOLIB", "End page start print");
					   // FORM ends the page (transfer mode 0) and then sends the label command.
					   // Only the page-end result is kept in iRet.
					   iRet = this.CON_PageEnd(objCode, 0);
					   this.ASCII2_CtrlLabelPage(objCode);
				   }
				   else if(stra[i].startsWith("PRINT"))
				   {
					   Log.d("REGOLIB", "node PRINT");
					   // PRINT stops parsing. Any lines after it are ignored.
					   break;
				   }
				   else
				   {
					   strb = stra[i].split(" ");
					   if(strb == null)
					   {
					   	throw new Exception();
					   }
					   
					   // LINE tokens are x1 y1 x2 y2 width. The line width is set before drawing
					   // because it is a static setting shared by all later shapes.
					   if(stra[i].contains("LINE"))
					   {
						   Log.d("REGOLIB", "Draw line");
						   int x1=Integer.parseInt(strb[1].trim());
						   int y1=Integer.parseInt(strb[2].trim());
						   int x2=Integer.parseInt(strb[3].trim());
						   int y2=Integer.parseInt(strb[4].trim());
						   this.DRAW_SetLineWidth(Integer.parseInt(strb[5].trim()));
						   this.DRAW_PrintLine(objCode, x1, y1, x2, y2);
					   }
					   else if(stra[i].charAt(0) == 'B' && 
							   stra[i].charAt(1) == ' ')
					   {
						   Log.d("REGOLIB", "Draw barcode 128");
						   if(strb[1].equalsIgnoreCase("128"))
						   {
							   // The tokens for 128 are B 128 width ratio height x y data. Here x,
							   // y come from tokens 5 and 6, width from token 2, height from token
							   // 4, and the data from token 7.
							   this.DRAW_Print1D2DBarcode(objCode, 
									   preDefiniation.BarcodeType.BT_CODE128.getValue(), 
									   Integer.parseInt(strb[5].trim()), 
									   Integer.parseInt(strb[6].trim()), 
									   Integer.parseInt(strb[2].trim()), 
									   Integer.parseInt(strb[4].trim()), 
									   strb[7].trim());
						   }
						   else if(strb[1].equalsIgnoreCase("QR"))
						   {
							   Log.d("REGOLIB", "Draw QR code");
							   // For QR, the data is taken from the next line. The size uses token
							   // 7 for both width and height.
							   this.DRAW_Print1D2DBarcode(objCode, 
									   preDefiniation.BarcodeType.BT_QRcode.getValue(), 
									   Integer.parseInt(strb[2].trim()), 
									   Integer.parseInt(strb[3].trim()),
									   Integer.parseInt(strb[7].trim()), 
									   Integer.parseInt(strb[7].trim()), 
									   stra[i+1].trim());
							   // Together with the loop's own i++, this skips three lines in all:
							   // the QR line, its data line, and the line after the data.
							   i = i + 2;
						   }
					   }
					   else if(stra[i].contains("BOX"))
					   {
						   Log.d("REGOLIB", "Draw rectange");
						   // BOX tokens are x y width height line-width. The line width is set
						   // before the rectangle is drawn.
						   this.DRAW_SetLineWidth(Integer.parseInt(strb[5].trim()));
						   this.DRAW_PrintRectangle(objCode, 
								   Integer.parseInt(strb[1].trim()),
								   Integer.parseInt(strb[2].trim()),
								   Integer.parseInt(strb[3].trim()),
								   Integer.parseInt(strb[4].trim()));
					   }
					   else if(stra[i].contains("SETBOLD"))
					   {
					   	// Only the first character of the second token is checked. A "1" turns
					   	// bold on, and anything else turns it off.
					   	if(strb[1].charAt(0) == '1')
					   	{
					   		// Only the bold flag is meant to change here. The scale 0, null
					   		// typeface and size 0 are passed through to the shared font settings
					   		// as they are.
					   		this.DRAW_SetFont(true, 0f, false, null, 0);
					   	}
					   	else
					   	{
					   		this.DRAW_SetFont(false, 0f, false, null, 0);
					   	}
					   }
					   else if(stra[i].contains("TEXT"))
					   {
						   Log.d("REGOLIB", "Draw text");
						   // TEXT uses tokens 3 and 4 as x and y and the rest of the line from
						   // token 5 on, spaces included, as the text. Every line is shifted down
						   // by 10 dots and drawn at size 20.
						   this.DRAW_PrintText(objCode, 
								   Integer.parseInt(strb[3].trim()), 
								   Integer.parseInt(strb[4].trim()) + 10, 
								   stra[i].split(" ", 6)[5].trim(), 
								   20);
					   }
				   }
				}
			}
			
		}
		catch (Exception e) 
		{
			// Any parse or index error ends the run quietly and returns the last page result.
			// Pages already started are not ended.
			return iRet;
		}
		return iRet;
	}
	/*--------------------------------------Free printer format End-------------------------------------*/

}
