/*
 * Drives one printer over a single port and turns page calls into byte commands. ConnectDevice
 * chooses a Bluetooth, Ethernet, USB or serial port object from the shape of the port string and
 * the interfaces listed in the XML config, opens it, and can run a challenge-reply check. Printing
 * must start with setPageStart(boolean, …), which creates mBtCmdList. SendCommand calls then
 * append encoded commands to that list, and setPageEnd adds the graphic buffer and end command
 * before a PageModules sender writes the list. The status queries write to the port and read
 * replies directly, and they share the state field.
 */
package rego.printlib.printdeviceorganizer.command;

import android.text.format.Time;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import rego.printlib.export.preDefiniation;
import rego.printlib.export.regoPrinter;
import rego.printlib.printcontentorganizer.ascii.PrintTextCmds;
import rego.printlib.printcontentorganizer.graphic.PrintDrawGraphic;
import rego.printlib.printcontentorganizer.pageprint.PageModules;
import rego.printlib.printcontentorganizer.pageprint.PageModulesDTV1;
import rego.printlib.printcontentorganizer.pageprint.PageModulesDTV2;
import rego.printlib.printcontentorganizer.pageprint.PageModulesNone;
import rego.printlib.printdeviceorganizer.interacion.BluetoothPort;
import rego.printlib.printdeviceorganizer.interacion.EthernetPort;
import rego.printlib.printdeviceorganizer.interacion.PortObjects;
import rego.printlib.printdeviceorganizer.interacion.SerialPort;
import rego.printlib.printdeviceorganizer.interacion.USBPort;
import rego.printlib.printutil.Utils;
import rego.printlib.printutil.XMLParser;

public class PrintModules {

	public PrintDrawGraphic m_graPrint;
	/**
	 * Set by both makeQueryStatus overloads. The four-int overload flushes pending input before
	 * writing only when this is not 2.
	 */
	private int state = 2; // 0 send failed; 1 error; 2 id confirmed; 3 printer status; 4 interrupted
	/**
	 * True only after setPageStart opened a graphic or page-mode page. setPageEnd appends
	 * "labelend" only while this is true, so text mode gets no end command.
	 */
	private boolean pageStarted = false;

	private String mPrintName;
	private PortObjects mPortObjects;
	private PrintTextCmds mPrintTextCmds;
	private PrintConfigure mPrintConfigure;
	/**
	 * Holds the ids of the last makeQueryStatus(false, …) call. A call with true reuses them to
	 * build its expected reply, so a call with false must come first.
	 */
	Integer[] cmdParas;
	/**
	 * Set only when ConnectDevice gets a port string containing ';'. The first piece is the port
	 * and the last piece becomes check; for example "/dev/ttyS1;1234" gives port "/dev/ttyS1" and
	 * check "1234". Without ';' both keep their earlier values.
	 */
	String[] portCheck;

	String check = null;
	/**
	 * One-shot flag. When set, setPageEnd takes GetBuffer1 instead of the usual buffer and clears
	 * it.
	 */
	public boolean photo = false;
	/**
	 * Reads this printer's settings from the XML config. It uses the outer mPrintName, so it has
	 * to be built after that field is set, as the constructor does.
	 */
	private class PrintConfigure {
		public int mPrintWidth;
		public String mPageMode;
		public String mPaperSource;
		public String mInterface;
		public String mGraphic;
		public String mCheck;
		public String mStretch;
		public PrintConfigure(){
			String strValue;
			XMLParser mXmlParser = new XMLParser();
			mXmlParser.SetParserType(XMLParser.ParserType.PT_CONFIG);
			strValue = mXmlParser.GetXMLText(mPrintName, "pagewidth");
			// Integer.parseInt throws NumberFormatException when the configured width is not a
			// decimal number, so construction fails then.
			mPrintWidth = Integer.parseInt(strValue);
			mPageMode = mXmlParser.GetXMLText(mPrintName, "pagemode");
			mPaperSource = mXmlParser.GetXMLText(mPrintName, "paper");
			mInterface = mXmlParser.GetXMLText(mPrintName, "interface");
			mGraphic = mXmlParser.GetXMLText(mPrintName, "praphic");
			mCheck = mXmlParser.GetXMLText(mPrintName, "check");
			mStretch = mXmlParser.GetXMLText(mPrintName, "stretch");
		}
		
		/**
		 * Each GetSupport check is a plain substring test on the configured text. For example, a
		 * graphic value of "v2,v5" makes both "v2" and "v5" true.
		 */
		public boolean GetSupportPageMode(String strVal){
			boolean bRet = false;
			if(mPageMode.contains(strVal)){
				bRet  =true;
			}
			return bRet;
		}
		
		public boolean GetSupportPaperSource(String strVal){
			boolean bRet = false;
			if(mPaperSource.contains(strVal)){
				bRet  =true;
			}
			return bRet;
		}
		
		public boolean GetSupportInterface(String strVal){
			boolean bRet = false;
			if(mInterface.contains(strVal)){
				bRet  =true;
			}
			return bRet;
		}
		
		public boolean GetSupportGraphic(String strVal){
			boolean bRet = false;
			if(mGraphic.contains(strVal)){
				bRet  =true;
			}
			return bRet;
		}
		
		public boolean GetSupportCheck(String strVal){
			boolean bRet = false;
			if(mCheck.contains(strVal)){
				bRet  =true;
			}
			return bRet;
		}
	}
	
	/*****************
	 * print page structure
	 ****************/
	PageModules pm = null;
	private ArrayList<byte[]> mBtCmdList;

	/**
	 * mBtCmdList stays null here and is created only by setPageStart(boolean, …). SendCommand and
	 * the int overload of setPageStart need it to exist first.
	 */
	public PrintModules(String strNames) {
		mPrintName = strNames;
		mPortObjects = null;
		mPrintTextCmds = new PrintTextCmds();
		mPrintConfigure = new PrintConfigure();		
		mBtCmdList = null;
	}
	
	public String getPrintName()
	{
		return mPrintName;		
	}

	/**
	 * Returns null when either argument is null or the encoding is not supported.
	 */
	public byte[] GetStringBuffer(String strSend, String encode) {
		byte[] btRet = null;
		if (strSend != null && encode != null) {
			try {
				btRet = strSend.getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return btRet;
	}

	/**
	 * Returns 3 for a serial path, 2 for USB, 1 for a host:port form, and 0 for anything else,
	 * which ConnectDevice treats as Bluetooth. "/dev" is tested first, so "/dev/usb0" gives 3, not
	 * 2. The host form needs exactly three '.' and one ':', as in "w.x.y.z:port". A name with four
	 * dots falls through to 0.
	 */
	private int DeviceTypeFromName(String strPort) {
		int iRet = 0;
		int iCount = 0;
		int ibpoint = 0; // ':' count
		int ipoint = 0; // '.' count

		if (strPort.contains("/dev") || strPort.contains("/DEV")) {
			iRet = 3;
		} else if (strPort.contains("usb") || strPort.contains("USB")) {
			iRet = 2;
		} else {
			for (iCount = 0; iCount < strPort.length(); iCount++) {
				if (strPort.charAt(iCount) == '.') {
					ipoint++;
				}
				if (strPort.charAt(iCount) == ':') {
					ibpoint++;
				}
			}
			if (ipoint == 3 && ibpoint == 1) {
				iRet = 1;
			} else {
				iRet =0;
			}
		}
		return iRet;
	}

	/**
	 * Returns 1 only when OpenPort returns 1 and any configured identity check passes. On a failed
	 * check the port is closed and 0 is returned.
	 */
	public int ConnectDevice(String strPort) {
		int iRet = 0;

		if (strPort.contains(";")) {
			portCheck = strPort.split(";");
			strPort = portCheck[0];
			check = portCheck[portCheck.length - 1];
		}

		switch (DeviceTypeFromName(strPort)) {
		case 0:
			if (mPrintConfigure.GetSupportInterface("bluetooth")) {
				mPortObjects = new BluetoothPort();
			}
			break;
		case 1:
			if (mPrintConfigure.GetSupportInterface("ethernet")) {
				mPortObjects = new EthernetPort();
			}
			break;
		case 2:
			if (mPrintConfigure.GetSupportInterface("usb")) {
				mPortObjects = new USBPort();
			}
			break;
		case 3:
			if (mPrintConfigure.GetSupportInterface("serial")) {
				mPortObjects = new SerialPort();
			}
			break;
		default:
			mPortObjects = null;
			break;
		}

		if (null != mPortObjects) {
			iRet = mPortObjects.OpenPort(strPort);

		}

		// Only the first of v2, v3 and v4 found in the config's check value is applied. The v2
		// check runs once per process, because success sets the static regoPrinter.verify, while
		// v3 runs on every connect.
		if (iRet == 1) {

			if (mPrintConfigure.GetSupportCheck("v2")) {
				if (!regoPrinter.verify) {
					if (!GetPrinterV2()) {
						mPortObjects.ClosePort();
						iRet = 0;
					} else {
						regoPrinter.verify = true;
					}
				}
			} else if (mPrintConfigure.GetSupportCheck("v3")) {
				if (!GetPrinterV3(check)) {
					mPortObjects.ClosePort();
					iRet = 0;
				}
			} else if (mPrintConfigure.GetSupportCheck("v4")) {
				if (!regoPrinter.verify && !GetPrinterV4(check)) {
					mPortObjects.ClosePort();
					iRet = 0;
				}
			}
		}

		return iRet;
	}

	/**
	 * Setting the field to null makes later send and query methods see no connection and return
	 * their default codes.
	 */
	public int CloseDevice() {
		int iRet = 0;

		if (null != mPortObjects) {
			iRet = mPortObjects.ClosePort();
			mPortObjects = null;
		}

		return iRet;
	}

	/**
	 * Only queues bytes and never writes to the port here. It returns 1 for a named command that
	 * the config can encode. With a null cmd the raw text bytes are queued but the result stays 0.
	 */
	public int SendCommand(String cmd, Integer[] parameter, String text,
			String encode) {
		int iRet = 0;

		if (null != mPortObjects) {
			if (cmd != null) {
				byte[] btCmd = mPrintTextCmds.GetCommandBuffer(mPrintName, cmd,
						parameter, text, encode);

				if (null != btCmd) {
					mBtCmdList.add(btCmd);
					iRet = 1;
				}
			} else {
				byte[] btTemp = null;
				try {
					btTemp = text.getBytes(encode);
					mBtCmdList.add(btTemp);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return iRet;
	}

	/**
	 * Same queuing rule as the other overload, but the parameters are strings. A null cmd adds
	 * nothing and returns 0.
	 */
	public int SendCommand(String cmd, ArrayList<String> parameter, String encode) {
		int iRet = 0;
		byte[] btCmd = null;

		if (null != mPortObjects) {
			if (cmd != null) {
				btCmd = mPrintTextCmds.GetCommandBuffer(mPrintName, cmd,
						parameter, encode);
				if (btCmd != null) {
					mBtCmdList.add(btCmd);
					iRet = 1;
				}
			}
		}

		return iRet;
	}

	/**
	 * Each value is split into a low byte and a high byte, low first. For example, width 600 gives
	 * 600 % 256 = 88 and 600 / 256 = 2. A zero width or height returns 0 with nothing queued.
	 * Otherwise it returns 1 even when the config has no "labelstartpage".
	 */
	public int setPageStart(int width, int height, int left, int top){
		int iRet = 0;
        byte[] btCmd;
        if ((width == 0) | (height == 0)) {
            return iRet;
        }
        
        Integer[] cmdPara = {left%256, left==0? 0: left/256, top%256, top==0? 0: top/256, width%256, width/256, height%256, height/256};
        btCmd = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartpage", cmdPara, null, null);
        if(btCmd != null)
        {
            mBtCmdList.add(btCmd);
        }
        iRet = 1;
        return iRet;
	}

	/**
	 * Chooses the mode from the arguments. pgheight 0 gives text mode with no end command. bModel
	 * gives a graphic canvas that setPageEnd renders. Otherwise a page-mode start command is
	 * queued. m_graPrint is cleared first so that a canvas left from an earlier page is not
	 * emitted again.
	 */
	public int setPageStart(boolean bModel, int pgwidth, int pgheight, int pgmargin, int density) {
		m_graPrint = null;
		int iRet = 0;
		byte[] btCmd = null;

		if (mBtCmdList == null) {
			mBtCmdList = new ArrayList<byte[]>();
		}

		if (pgheight == 0) { //text
			pageStarted = false;
			btCmd = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartascii", null, null, null);

			if (btCmd != null) {
				mBtCmdList.add(btCmd);
			}
		} else if (bModel) { // graphic

			pageStarted = true;

			btCmd = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartascii", null, null, null);
			if (btCmd != null) {
				mBtCmdList.add(btCmd);
			}

			float mWScale =1;
			float mHScale =1;
			if(mPrintConfigure.mStretch !=null)
    		{
				// Stretch is "width,height" scale factors; for example "1.5,2" scales the canvas
				// width by 1.5 and the height by 2. Without a stretch entry both scales stay 1.
				String[] strVal = mPrintConfigure.mStretch.split(",");
				mWScale = Float.parseFloat(strVal[0]);
				mHScale = Float.parseFloat(strVal[1]);
    		}
			m_graPrint = PrintDrawGraphic.GetInterfaceObject(pgwidth, pgheight, mWScale, mHScale);

		} else {

			pageStarted = true;
			Integer[] cmdPara;

			// This model takes margin, height, density and width; every other printer gets only
			// width and height.
			if (mPrintName.equalsIgnoreCase("RG-MLP80A")) {
				cmdPara = new Integer[] { pgmargin, pgheight, density, pgwidth };
			} else {
				cmdPara = new Integer[] { pgwidth, pgheight };
			}
			btCmd = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelstartpage", cmdPara, null, null);
			if (btCmd != null) {
				mBtCmdList.add(btCmd);
			}

		}

		iRet = 1;
		return iRet;
	}

	/**
	 * Returns 0 without sending when there is no command list or no connected port. Otherwise the
	 * result is 0 when SendPage returns 0 and 1 for any other value.
	 */
	public int setPageEnd(preDefiniation.TransferMode transferMode) {
		int iRet;
		int iGraphic = 1;

		// A page cannot be ended while disconnected.
		if (mBtCmdList != null && mPortObjects != null && mPortObjects.IsConnected()) {
			byte[] btTemp = null;
			if (m_graPrint != null) {
				// The first graphic version found, in the order v1 to v6 and then v9, is passed to
				// the canvas. If none is listed the value stays 1.
				if (mPrintConfigure.GetSupportGraphic("v1")) {
					iGraphic = 1;
				} else if (mPrintConfigure.GetSupportGraphic("v2")) {
					iGraphic = 2;
				} else if (mPrintConfigure.GetSupportGraphic("v3")) {
					iGraphic = 3;
				} else if (mPrintConfigure.GetSupportGraphic("v4")) {
					iGraphic = 4;
				} else if (mPrintConfigure.GetSupportGraphic("v5")) {
					iGraphic = 5;
				} else if (mPrintConfigure.GetSupportGraphic("v6")) {
					iGraphic = 6;
				}else if (mPrintConfigure.GetSupportGraphic("v9")) {
					iGraphic = 9;
				}

				if (photo) {
					btTemp = m_graPrint.GetBuffer1(iGraphic);
					photo = false;
				} else if (iGraphic == 5) {
					m_graPrint.GetBuffer2(iGraphic, mPortObjects,
							transferMode.getValue());
				} else {
					btTemp = m_graPrint.GetBuffer(iGraphic);
				}

				if (btTemp != null) {
					mBtCmdList.add(btTemp);
				}
			}
			btTemp = mPrintTextCmds.GetCommandBuffer(mPrintName, "labelend",null, null, null);
			if (pageStarted && btTemp != null) {
				mBtCmdList.add(btTemp);
			}

			// pm is kept after sending so that setPageSend can send the same page again.
			switch (transferMode) {
			case TM_NONE:
				pm = new PageModulesNone(mPortObjects, mBtCmdList);
				break;
			case TM_DT_V1:
				pm = new PageModulesDTV1(mPortObjects, mBtCmdList);
				break;
			case TM_DT_V2:
				pm = new PageModulesDTV2(mPortObjects, mBtCmdList);
				break;
			default:
				pm = new PageModulesNone(mPortObjects, mBtCmdList);
				break;
			}
			switch (pm.SendPage(0)) {
			case 0:
				iRet = 0;
				break;
			default:
				iRet = 1;
				break;
			}
		} else {
			iRet = 0;
		}

		return iRet;
	}//setPageEnd

	/**
	 * Resends through the pm built by the last setPageEnd, so setPageEnd must have run at least
	 * once.
	 */
	public int setPageSend() {
		
		int iRet;

		switch (pm.SendPage(0)) {
		case 0:
			iRet = 0;
			break;
		default:
			iRet = 1;
			break;

		}

		return iRet;

	}//setPageSend

	/**
	 * Clears up to 256 pending bytes, then writes the enciphered challenge, waits 100 ms and reads
	 * 8 bytes. The reply is deciphered twice, and the first four bytes of pp.m_btCode must equal
	 * btOut in reverse: m_btCode[0] against btOut[7], down to m_btCode[3] against btOut[4]. A read
	 * shorter than 8 bytes returns false.
	 */
	private boolean GetPrinterV2() {
		boolean bRet = false;
		PrintPort pp = new PrintPort();
		byte[] btVer = pp.GetEncipherCodeV2();
		byte[] btRead = new byte[16];
		byte btClear[] = new byte[256];
		byte btVerify[] = new byte[8];
		byte btOut[] = new byte[8];

		try {
			mPortObjects.ReadFromPort(btClear);
			mPortObjects.WriteToPort(btVer, 0, btVer.length);

			Log.d("REGOLIB", Utils.byte2HexStr(btVer, btVer.length));

			Thread.sleep(100);
			int ilen = mPortObjects.ReadFromPort(btRead, 8);

			if (ilen >= 8) {
				pp.DecipherFromJNI(btRead, btVerify);
				pp.DecipherFromJNI(btVerify, btOut);
				bRet = true;
				for (int i = 0; i < 4; i++) {

					if (pp.m_btCode[i] != btOut[7 - i]) {
						bRet = false;
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return bRet;
	}

	/**
	 * Like the v2 check, but there is no input flush, the reply must be exactly 8 bytes, and it is
	 * deciphered only once before the same reversed four-byte comparison.
	 */
	private boolean GetPrinterV1() {
		boolean bRet = false;
		PrintPort pp = new PrintPort();

		byte[] btVer = pp.GetEncipherCodeV1();

		byte[] btRead = new byte[8];
		byte btOut[] = new byte[8];

		try {
			mPortObjects.WriteToPort(btVer, 0, btVer.length);

			Thread.sleep(100);
			int iLen = mPortObjects.ReadFromPort(btRead, 8);

			if (iLen == 8) {
				pp.DecipherFromJNI(btRead, btOut);
				bRet = true;
				for (int i = 0; i < 4; i++) {
					if (pp.m_btCode[i] != btOut[7 - i]) {
						bRet = false;
						break;
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return bRet;

	}

	/**
	 * Polls up to timeout/10 times, e.g. 1000 ms gives 100 reads. It returns the total byte count.
	 * Each read asks for the remaining length and is placed at the current offset of recvBuf.
	 */
	public int directReceive(byte[] recvBuf, long timeout) {
		// The wait between polls comes only from ReadFromPort itself, since the loop never sleeps.
		// A timeout under 10 makes no reads and returns 0.
		int iRet = 0;
		int recvLen = 0;

		if (null != mPortObjects) {

			for (int i = 0; i < (timeout / 10); i++) {
				// Sized to the room left in recvBuf, so no single read can write past its end.
				byte[] btPart = new byte[recvBuf.length - recvLen];
				iRet = mPortObjects.ReadFromPort(btPart, btPart.length);
				if (iRet > 0) {
					System.arraycopy(btPart, 0, recvBuf, recvLen, iRet);
					recvLen += iRet;
				}
				if (recvLen >= recvBuf.length) {
					iRet = recvLen;
					break;
				}
			}
			// Returns the byte count whether the buffer filled or the polls ran out. With no port
			// it returns 0.
			iRet = recvLen;
		}
		return iRet;
	}

	public int directSend(byte[] sendBuf) {
		return 0;
	}

	/**
	 * Clears pending input, writes the lead-in sequence, waits 1 s and reads 10 bytes. It then
	 * sends the mode query with the status code as its third byte. It returns 1 when there is no
	 * port, the code is not 2, 3 or 4, or no full reply arrives.
	 */
	public int makeQueryPrinterStatus(int status) {
		int iRet = 1;

		if (null != mPortObjects) {
			
			byte[] btRev = new byte[256];
			mPortObjects.ReadFromPort(btRev);

			byte[] btDataReady = { 0x1D, 0x1A, 0x1B, 0x1C, 0x1D, 0x4D, 0x4F, 0x44, 0x45, 0x00 };
			byte[] mModeQuery = { 0x1D, (byte) 0x84, 0x02 };
			byte[] mMode01 = { 0x1D, (byte) 0x84, 0x01 };
			final byte mQuery0006[] = { 0x1D, 0x1A, 0x1B, 0x1C, 0x1D, 0X4D, 0X4F, 0X44, 0X45, 0X02 };
			byte mQuerySED[] = { '1', '1', '6', '0', '0', '0', 0 };

			try {
				mPortObjects.WriteToPort(btDataReady, 0, btDataReady.length);
				Thread.sleep(1000);
				mPortObjects.ReadFromPort(btRev, 10);
				String clearRecv1 = new String(btRev, "gb2312");
				Log.d("read", clearRecv1 + "-----clearRecv1");

				int iTx;
				switch (status) {
				case 2:
					mModeQuery[2] = 0x02;
					iTx = mPortObjects.WriteToPort(mModeQuery, 0, mModeQuery.length);
					Thread.sleep(1000);

					Log.d("read", new String(btRev, "gb2312") + "-----clearRecv2");
					if (iTx > 0) {
						byte[] dataRecv = new byte[mQuerySED.length + 5];
						int iRx = mPortObjects.ReadFromPort(dataRecv, dataRecv.length);
						if (iRx >= mQuerySED.length) {
							Log.d("read", iRx + "-----iRet");
							// compare the reply backwards; a differing digit at position 5 is the result
							for (int i1 = mQuerySED.length - 1; i1 >= 0; i1--) {
								iRx--;
								if (mQuerySED[i1] != dataRecv[iRx] && i1 == 5) {
									iRet = dataRecv[iRx] - '0';
									return iRet;
								}
							}
							iRet = 0;
							return iRet;
						}
					}
					break;
				case 3:
					mModeQuery[2] = 0x03;
					iTx = mPortObjects.WriteToPort(mModeQuery, 0, mModeQuery.length);
					Thread.sleep(1000);

					Log.d("read", new String(btRev, "gb2312") + "-----clearRecv2");
					if (iTx > 0) {
						byte[] dataRecv = new byte[2];
						int iRx = mPortObjects.ReadFromPort(dataRecv, dataRecv.length);
						if (iRx >= dataRecv.length) {
							Log.d("read", String.valueOf(dataRecv[0] * 256 + dataRecv[1] & 0xff) + "-------sedai -----");
							// Two bytes are combined as an unsigned big-endian value; for example,
							// 0x01 and 0x2C give 300.
							iRet = (dataRecv[0] & 0xff) * 256 + (dataRecv[1] & 0xff);
							return iRet;
						}
					}
					break;
				case 4:
					mModeQuery[2] = 0x04;
					iTx = mPortObjects.WriteToPort(mModeQuery, 0, mModeQuery.length);
					Thread.sleep(1000);

					Log.d("read", new String(btRev, "gb2312") + "-----clearRecv2");
					if (iTx > 0) {
						byte[] dataRecv = new byte[4];
						int iRx = mPortObjects.ReadFromPort(dataRecv, dataRecv.length);
						if (iRx >= dataRecv.length) {
							for (int i1 = 0; i1 < 4; i1++) {
								if (dataRecv[i1] != 0) {
									// The first nonzero byte triggers this. The four bytes are
									// echoed back after 0x1D 0x84 0x06, and then the big-endian
									// value is returned; for example, 00 00 01 00 gives 256. When
									// the top byte is 0x80 or more, the shift gives a negative
									// int. If all four bytes are zero, the result is 0.
									byte[] datadz = { 0x1D, (byte) 0x84, 0x06, dataRecv[0], dataRecv[1], dataRecv[2], dataRecv[3] };
									mPortObjects.WriteToPort(datadz, 0, datadz.length);
									// big-endian 32-bit value
									iRet = 0;
									for (int j = 0; j < 4; j++) {
										iRet += (dataRecv[j] & 0xff) << ((3 - j) * 8);
									}
									return iRet;
								}
							}
							iRet = 0;
							return iRet;
						}
					}
					break;
				default:
					break;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Because this is a finally block, the closing sequence is written on every path,
				// including the early returns above.
				mPortObjects.WriteToPort(mQuery0006, 0, mQuery0006.length);
			}
		}
		return iRet;
	}
	
	
	
	/**
	 * Returns 1 when there is no port, no configured commands or no full reply. Otherwise it
	 * returns 0, or 3 when some reply byte differs from "statusreply" and equals 0x72. For
	 * example, an expected 0x12 received as 0x72 gives 3.
	 */
	public int makeQueryPrinterStatus() {
		int iRet = 1;

		if (null != mPortObjects) {
			byte[] btRev =new byte[256];			
			mPortObjects.ReadFromPort(btRev);
			byte[] btSend = mPrintTextCmds.GetCommandBuffer(mPrintName, "status", null, null, null);
			byte[] btCompare = mPrintTextCmds.GetCommandBuffer(mPrintName, "statusreply", null, null, null);
			if (null != btSend && btCompare != null) {
				byte[] btRecv = new byte[btCompare.length * 2];
				int iTx = mPortObjects.WriteToPort(btSend, 0, btSend.length);
				if(iTx > 0)
				{
					int iRx = mPortObjects.ReadFromPort(btRecv, btCompare.length);
					if(iRx >= btCompare.length)
					{
                        Log.d("read", btRecv[0] + "-----dataRecv[0]" );
						iRet = 0;
						for (int j=0; j<btCompare.length; ++j) {
							if (btCompare[j] != btRecv[j] && btRecv[j] == 0x72)
							{
								iRet = 3;
								break;
							}
						}
					}
				}
			}
		}
		return iRet;
	}

	/**
	 * With timeout_t false it sends four new random ids, each from 32 to 126. A null port returns
	 * 1, and a failed write sets state 0 and returns 0. With timeout_t true it sends nothing and
	 * only listens again for the ids already stored in cmdParas.
	 */
	public int makeQueryStatus(boolean timeout_t,int time) {
		int iRet = 0;
		int relen = 0;
		byte[] rev = new byte[14];
		int timeout = time;
		byte[] dataRecv = new byte[14];
		String received = "";
		if (!timeout_t) {
			Random ran = new Random();
			Time t = new Time();
			t.setToNow();

			int id1 = ran.nextInt(95) + 32;
			int id2 = ran.nextInt(95) + 32;
			int id3 = ran.nextInt(95) + 32;
			int id4 = ran.nextInt(95) + 32;
			if (null == mPortObjects) {
				iRet = 1;
				return iRet;
			}

			cmdParas = new Integer[] { id1, id2, id3, id4 };
			byte[] btSend = mPrintTextCmds.GetCommandBuffer(mPrintName, "id",
					cmdParas, null, null);
			if (btSend != null) {
				state = mPortObjects.WriteToPort(btSend, 0, btSend.length);
				if (state <= 0) {
					state = 0;
					return iRet;
				}
			}
		}
		// The reply is compared as text: each received byte is appended as a signed decimal
		// number. For example, ids 65, 66, 67 and 68 expect "553465666768", and that matches reply
		// bytes 55, 34, 65, 66, 67, 68.
		String expected = "5534" + cmdParas[0] + cmdParas[1] + cmdParas[2]
				+ cmdParas[3];
		int i;
		// The loop runs time/500 times with a 50 ms sleep, e.g. 5000 gives 10 polls, about 0.5 s
		// plus read time. Bytes past the 14th are not kept in the 14-byte dataRecv.
		for (i = 0; i < timeout / 500; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e1) {
				state = 4;
			}
			int revIndex = 0;
			int count = mPortObjects.ReadFromPort(rev, 14);
			if (count != 0) {
				for (int j = relen; j < count + relen; j++) {
					if (j < dataRecv.length) {
						dataRecv[j] = rev[revIndex];
					}
					received += rev[revIndex];
					revIndex++;
				}
			}
			relen = relen + count;
			// Returns 2 as soon as more than six bytes have arrived and the text contains the
			// expected ids.
			if (relen > 6 && received.contains(expected)) {
				iRet = 2;
				state = 2;
				break;
			}

		}
		// i reaches the limit only when the loop ended without a match, so the result is 1, which
		// means timed out.
		if (i >= timeout / 500) {
			iRet = 1;
			state = 1;
		}
		return iRet;

	}
	/**
	 * Uses caller-supplied ids and a single 7-byte read with no polling. When the reply does not
	 * contain them, it falls back to makeQueryPrinterStatus(), whose 0, 1 or 3 becomes both the
	 * result and state. If there is no "id" command or the write fails, the result is 1.
	 */
	public int makeQueryStatus(int id1, int id2, int id3, int id4) {
		int iRet = 1;

		if (null == mPortObjects) {
			iRet = 1;
		} else {
			Integer[] cmdParas = new Integer[] { id1, id2, id3, id4 };
			byte[] btSend = mPrintTextCmds.GetCommandBuffer(mPrintName, "id",cmdParas, null, null);
			String expected = "5534" + cmdParas[0] + cmdParas[1]
					+ cmdParas[2] + cmdParas[3];
			String received = "";
			if (btSend != null) {
				byte[] btRecv = new byte[14];
				if (state!= 2) {
					mPortObjects.ReadFromPort(btRecv);
				}
				state = mPortObjects.WriteToPort(btSend, 0, btSend.length);
				if (state > 0)
				{
					state = mPortObjects.ReadFromPort(btRecv, 7);
					// All 14 slots of btRecv are turned into text, not only the seven just read,
					// so zero slots add "0" characters.
					for (int i = 0; i < btRecv.length; i++) {
						received += btRecv[i];
					}
					Log.d("read", received + "-----" + expected);
					if (received.contains(expected)) {
						iRet = 2;
						state = 2;
					} else{
						iRet = makeQueryPrinterStatus();
						state = iRet;
					}
				} else {
					state = 1;
					iRet = state;
				}
			}else {
					state = 1;
					iRet = state;
				}
		}
		return iRet;
	}

	/**
	 * Writes straight to the port and skips mBtCmdList, so it needs a connected port object.
	 */
	public int DirectData(byte[] btBuffer, int iStart, int iLen) {
		int iRet = 0;
		iRet = mPortObjects.WriteToPort(btBuffer, iStart, iLen);
		return iRet;
	}

	/**
	 * Runs only when ConnectDevice split off a check piece that does not end with the port text.
	 * "port;" splits into one piece, so check equals the port and this returns false.
	 */
	private boolean GetPrinterV3(String check) {
		boolean bRet = false;
		PrintPort pp = new PrintPort();
		byte[] btVer = { 0x1B,  0x76 };

		byte[] btRead = new byte[48];
		byte btOut[] = new byte[9];

		if (check != null) {
			if (!check.endsWith(portCheck[0])) {
				byte[] btSerial = Utils.stringToHex(check);
				bRet = true;
				try {
					mPortObjects.WriteToPort(btVer, 0, btVer.length);

					Thread.sleep(100);
					int ilen = mPortObjects.ReadFromPort(btRead, 48);

					if (ilen == 48) {
						pp._Decipher1(btSerial, btOut);
						bRet = true;
						// Compares reply bytes 38 to 46 with deciphered bytes 0 to 8 in order.
						// When i is 47, btRead[46] is compared with btOut[8]; when i is 39,
						// btRead[38] is compared with btOut[0].
						for (int i = 47; i > 38; i--) {
							if (btRead[i - 1] != btOut[i - 39]) {
								bRet = false;
								break;
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}

		return bRet;
	}

	/**
	 * Needs a non-empty check value. The reply must be exactly 17 bytes, and only its first 12
	 * bytes are compared with the deciphered serial; the last five are ignored.
	 */
	private boolean GetPrinterV4(String check) {

		boolean bRet = false;
		PrintPort pp = new PrintPort();
		byte[] btVer = { 0x1B,  0x40,  0x1D,  (byte) 0x80,  0x01 };

		byte[] btRead = new byte[17];
		byte btOut[] = new byte[12];

		if (!((check == null) || (check.equals("")))) {

			byte[] btSerial = Utils.stringToHex(check);
			bRet = false;
			try {
				mPortObjects.WriteToPort(btVer, 0, btVer.length);

				Thread.sleep(100);
				int ilen = mPortObjects.ReadFromPort(btRead, 17);

				if (ilen == 17) {
					pp._Decipher1(btSerial, btOut);
					bRet = true;

					for (int i = 0; i < 12; i++) {
						if (btRead[i] != btOut[i]) {
							bRet = false;
							break;
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
}
