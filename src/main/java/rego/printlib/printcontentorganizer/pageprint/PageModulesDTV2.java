/*
 * Sends a page's command bytes to a printer as a framed file transfer. Each request is a 16-byte
 * frame built by FileStructer.GetCommand, and each reply is gathered by GetReplyData and unwrapped
 * by FileStructer.ParserReply. SendPage may clear a pending transfer when resuming, then announces
 * the total size, clearing and retrying once if asked. It then sends all the data as one packet
 * and reads up to eight status replies.
 */
package rego.printlib.printcontentorganizer.pageprint;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;
import rego.printlib.printutil.Utils;

public class PageModulesDTV2 extends PageModules {

	private byte[] mReadBuf = new byte[64];

	public PageModulesDTV2(PortObjects po, ArrayList<byte[]> cmdList) {
		super(po, cmdList);
	}

	/**
	 * Appends reads into mReadBuf until ParserReply yields a payload, sleeping 200 ms after each
	 * incomplete attempt; a read of 0 bytes ends the loop, and null is returned when no payload
	 * was parsed.
	 */
	private byte[] GetReplyData() {

		int iReadOne = 0;
		int iReadTot = 0;
		byte[] btReplyData = null;

		for (;;) {
			// Each read asks for the space left in the 64-byte buffer and is placed after the
			// bytes already read.
			byte[] btPart = new byte[mReadBuf.length - iReadTot];
			iReadOne = mPortObject.ReadFromPort(btPart, btPart.length);
			if (iReadOne == 0)
				break;

			System.arraycopy(btPart, 0, mReadBuf, iReadTot, iReadOne);
			iReadTot += iReadOne;

			try {
				btReplyData = FileStructer.ParserReply(mReadBuf, iReadTot);
				if (btReplyData == null)
					throw new Exception();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}

		return btReplyData;
	}

	/**
	 * The 11-byte payload holds the size in little-endian order, then java.util.Date fields: year
	 * since 1900, zero-based month, day of week, hour, minute and second. Reply byte 0 values 0 to
	 * 3 map to 1 to 4; SendPage proceeds on 1, and on 4 it clears and retries.
	 */
	private int FileParpareSendTCP(int size) {

		int iRet = 0;
		byte btType = 0x01;
		byte[] btCmds = new byte[11];

		btCmds[0] = (byte) (size & 0xff);
		btCmds[1] = (byte) ((size >> 8) & 0xff);
		btCmds[2] = (byte) ((size >> 16) & 0xff);
		btCmds[3] = (byte) ((size >> 24) & 0xff);

		Date curDate = new Date(System.currentTimeMillis());
		btCmds[4] = (byte) (curDate.getYear() & 0xff);
		btCmds[5] = (byte) (curDate.getMonth() & 0xff);
		btCmds[6] = (byte) (curDate.getDay() & 0xff);
		btCmds[7] = (byte) (curDate.getHours() & 0xff);
		btCmds[8] = (byte) (curDate.getMinutes() & 0xff);
		btCmds[9] = (byte) (curDate.getSeconds() & 0xff);
		btCmds[10] = (byte) ((curDate.getSeconds() >> 8) & 0xff);

		byte[] btSends = FileStructer.GetCommand(btType, btCmds.length, 0, btCmds);

		iRet = mPortObject.WriteToPort(btSends, 0, btSends.length);

		if (iRet != btSends.length) {
			return 0;
		}

		byte[] btReply = GetReplyData();
		if (btReply == null) {
			return 0;
		}

		switch (btReply[0]) {
		case 0:
			iRet = 1;
			break;
		case 1:
			iRet = 2;
			break;
		case 2:
			iRet = 3;
			break;
		case 3:
			iRet = 4;
			break;
		default:
			iRet = 0;
		}
		return iRet;

	}

	/**
	 * Reply byte 0 of 0 gives 2, which SendPage treats as cleared; 1 gives 1; any other value or
	 * an I/O failure gives 0.
	 */
	private int FileClearTCP(int type) {
		int iRet = 0;

		byte btType = 0x01;
		byte[] btCmds = new byte[1];
		btCmds[0] = (byte) (type & 0xff);

		byte[] btSends = FileStructer.GetCommand(btType, btCmds.length, 0, btCmds);

		iRet = mPortObject.WriteToPort(btSends, 0, btSends.length);

		if (iRet != btSends.length)
			return 0;

		byte[] btReply = GetReplyData();
		if (btReply == null)
			return 0;

		switch (btReply[0]) {
		case 0:
			iRet = 2;
			break;
		case 1:
			iRet = 1;
			break;
		default:
			iRet = 0;
		}

		return iRet;
	}

	private byte[] QueryPrinterStatusTCP(byte[] btQuery) {

		byte btType = 0x05;

		byte[] btSends = FileStructer.GetCommand(btType, (btQuery != null) ? btQuery.length : 0, 0, btQuery);

		int iRet = mPortObject.WriteToPort(btSends, 0, btSends.length);

		if (iRet != btSends.length) {
			return null;
		}

		return GetReplyData();
	}

	/**
	 * Requires a 28-byte reply; its first 24 bytes go into version.
	 */
	private int QueryHardwareTCP(byte[] version, byte[] usb) {
		int iRet = 0;

		byte btType = 0x03;
		byte[] btSends = FileStructer.GetCommand(btType, 0, 0, null);
		iRet = mPortObject.WriteToPort(btSends, 0, btSends.length);
		if (iRet != btSends.length) {
			return 0;
		}

		byte[] btReply = GetReplyData();
		if (btReply == null || btReply.length != 28)
			return 0;

		int i = 0;
		for (; i < 24; i++) {
			version[i] = btReply[i];
		}

		for (; i < 28; i++) {
			usb[i] = btReply[i];
		}

		return 1;
	}

	/**
	 * With bQuery false nothing is sent and only the next reply is read, which is how SendPage
	 * collects status after the data.
	 */
	private int QueryMemoryTCP(boolean bQuery) {
		int iRet = 0;
		if (bQuery == true) {
			byte btType = 0x04;
			byte[] btSends = FileStructer.GetCommand(btType, 0, 0, null);
			iRet = mPortObject.WriteToPort(btSends, 0, btSends.length);
			if (iRet != btSends.length) {
				return 0;
			}
		}

		byte[] btReply = GetReplyData();
		if (btReply == null)
			return 0;

		switch (btReply[0]) {
		case 0:
			iRet = 1;
			break;
		case 1:
			iRet = 2;
			break;
		case 2:
			iRet = 3;
			break;
		case 3:
			iRet = 4;
			break;
		}

		return iRet;
	}

	/**
	 * The type 0x20 header carries the length and packet number but no payload, so the data
	 * follows in a second write whose result is not checked.
	 */
	private int DirectSendData(byte[] btBuffer, int pacNum, int iStart, int iLen) {
		int iRet = 0;

		byte btType = 0x20;
		byte[] btSends = FileStructer.GetCommand(btType, iLen, pacNum, btBuffer, iStart);
		iRet = mPortObject.WriteToPort(btSends, 0, btSends.length);
		if (iRet != btSends.length) {
			return 0;
		}

		mPortObject.WriteToPort(btBuffer, 0, iLen);

		return 1;
	}

	/**
	 * Returns mCmdLen once a status reply maps to 4. It returns 0 on any failure, on 1 or 2, or
	 * when eight replies all map to 3.
	 */
	@Override
	public int SendPage(int iPos) {

		// When resuming, a memory result of 1 continues and 0 aborts; any other result needs a
		// clear that returns 2.
		if (iPos != 0) {
			switch (QueryMemoryTCP(true)) {
			case 0:
				return 0;
			case 1:
				break;
			default:
				switch (FileClearTCP(0)) {
				case 0:
				case 1:
					return 0;
				}
			}
		}

		int iRet = 0;
		int iPacket = 1;

		switch (FileParpareSendTCP(mCmdLen)) {
		case 0:
		case 2:
		case 3:
			return 0;
		case 4:
			iRet = FileClearTCP(0);
			switch (iRet) {
			case 0:
			case 1:
				return 0;
			case 2:
				iRet = FileParpareSendTCP(mCmdLen);
				if (iRet != 1)
					return 0;
			}
		}

		iRet = DirectSendData(mCmdBuffer, iPacket, 0, mCmdLen);

		// query status
		if (iRet == 1) {
			for (int i = 0; i < 8; i++) {
				iRet = QueryMemoryTCP(false);
				if (iRet == 0 || iRet == 1 || iRet == 2) {
					iRet = 0;
					break;
				}
				if (iRet == 3) {
					iRet = 0;
					continue;
				}
				else if (iRet == 4) {
					iRet = mCmdLen;
					break;
				}
			}
		} else
			return 0;

		return iRet;
	}

	/**
	 * Frame: HEADER, then type at byte 8, length little-endian in bytes 9 to 11, the low byte of
	 * sn at byte 12, then byte 13, and a little-endian checksum in bytes 14 and 15. The payload
	 * follows, except for type 32.
	 */
	protected static class FileStructer {

		private static final byte[] HEADER = Utils.stringToHex("5AA525255750531A");
		private static final int mPackLen = 16;
		private static final int mHeadLen = 8;

		public static byte[] GetCommand(byte type, int length, int sn, byte[] data) {

			byte[] btCmds = new byte[length + mPackLen];
			int i = 0;
			for (i = 0; i < HEADER.length; i++) {
				btCmds[i] = HEADER[i];
			}
			btCmds[8] = type;
			btCmds[9] = (byte) (length & 0xff);
			btCmds[10] = (byte) ((length >> 8) & 0xff);
			btCmds[11] = (byte) ((length >> 16) & 0xff);
			btCmds[12] = (byte) (sn & 0xff);
			btCmds[13] = (byte) ((length >> 8) & 0xff);

			// Unsigned sum of the first HEADER.length + 6 frame bytes plus every payload byte,
			// keeping the low 16 bits; e.g. 0x1234 is stored as 0x34 then 0x12.
			int crc = 0;
			for (i = 0; i < HEADER.length + mHeadLen - 2; i++)
				crc += btCmds[i] & 0xff;
			for (i = 0; i < length; i++) {
				crc += data[i] & 0xff;
				if (type != (byte) 32)
					btCmds[i + mPackLen] = data[i];
			}
			btCmds[14] = (byte) (crc & 0xff);
			btCmds[15] = (byte) ((crc >> 8) & 0xff);

			Log.d("REGOLIB", "Send: " + Utils.byte2HexStr(btCmds, btCmds.length));

			return btCmds;
		}

		/**
		 * Builds only the 16-byte header; the checksum sums data from iStart up to length.
		 */
		public static byte[] GetCommand(byte type, int length, int sn, byte[] data, int iStart) {

			byte[] btCmds = new byte[mPackLen];

			int i = 0;
			for (i = 0; i < HEADER.length; i++) {
				btCmds[i] = HEADER[i];
			}
			btCmds[8] = type;
			btCmds[9] = (byte) (length & 0xff);
			btCmds[10] = (byte) ((length >> 8) & 0xff);
			btCmds[11] = (byte) ((length >> 16) & 0xff);
			btCmds[12] = (byte) (sn & 0xff);
			btCmds[13] = (byte) ((length >> 8) & 0xff);

			int crc = 0;
			for (i = 0; i < HEADER.length + mHeadLen - 2; i++)
				crc += btCmds[i] & 0xff;
			for (i = iStart; i < length; i++) {
				crc += data[i] & 0xff;
				if (type != (byte) 32)
					btCmds[i + mPackLen] = data[i];
			}
			btCmds[14] = (byte) (crc & 0xff);
			btCmds[15] = (byte) ((crc >> 8) & 0xff);

			Log.d("REGOLIB", "Send: " + Utils.byte2HexStr(btCmds, btCmds.length));

			return btCmds;
		}

		/**
		 * Needs at least 16 bytes starting with HEADER, then copies the lenData bytes that follow
		 * the 16-byte header; e.g. with byte 9 set to 4, bytes 16 to 19 are returned.
		 */
		public static byte[] ParserReply(byte[] btBuffer, int len) throws Exception {

			ArrayList<byte[]> btList = new ArrayList<byte[]>();
			byte[] retBuf = null;
			int isp = 0;
			int itot = 0;

			Log.d("REGOLIB", "Recv: " + Utils.byte2HexStr(btBuffer, len));

			// parse errors are swallowed; the caller then gets null or the buffer parsed so far
			try {
				if (len < mPackLen) {
					throw new Exception();
				}

				for(int i = 0; i < HEADER.length; i++){
					if(HEADER[i] != btBuffer[i]){
						throw new Exception();
					}
				}
				
				int lenData = btBuffer[9] & 0xff | btBuffer[10] << 8 & 0xff | btBuffer[11] << 16 & 0xff;
				retBuf = new byte[lenData];
				for (int j = 0, i = isp + mPackLen; i < lenData + mPackLen; i++, j++) {
					retBuf[j] = btBuffer[i];
				}
				isp = isp + lenData + mPackLen;
				btList.add(retBuf);
				itot += lenData;
			} catch (Throwable e) {
			}
			
			if (btList.size() > 1) {
				int j = 0;
				retBuf = new byte[itot];

				for (int i = 0; i < btList.size(); i++) {
					byte[] one = btList.get(i);
					for (int k = 0; k < one.length; k++) {
						retBuf[j++] = one[k];
					}
				}
			}
			return retBuf;

		}

	}

}
