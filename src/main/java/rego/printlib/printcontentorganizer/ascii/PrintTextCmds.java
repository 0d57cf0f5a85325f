/*
 * Builds byte buffers of printer commands from text templates that XMLParser looks up by printer
 * name and command name. A template in double quotes is a format string: it is filled with the
 * parameters, each backslash becomes a line break, and the text is encoded. Any other template is
 * hex text whose bracketed slots ParserXMLCmds turns into two hex digits from the parameters;
 * Utils.stringToHex turns that into bytes, and optional value text is appended after it.
 */
package rego.printlib.printcontentorganizer.ascii;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rego.printlib.printutil.Utils;
import rego.printlib.printutil.XMLParser;

public class PrintTextCmds {

	private XMLParser mXmlParser = new XMLParser();

	/**
	 * Formats strFormat with the command parameters followed by strval.
	 * **/
	private String GetParaString(String strFormat, Integer[] cmds,
			String strval) {
		String strRet = null;
		// Only parameter counts from 1 to 10 are handled and strval is always passed as the last
		// format argument. A count of 0 or 11 leaves strRet null, so the method returns null. With
		// no parameters, strval alone fills the format, and with both null the format comes back
		// unchanged.
		if (cmds != null){
			switch (cmds.length){
			case 1:
				strRet = String.format(strFormat, cmds[0], strval);
				break;
			case 2:
				strRet = String.format(strFormat, cmds[0], cmds[1], strval);
				break;
			case 3:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], strval);
				break;
			case 4:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], cmds[3], strval);
				break;
			case 5:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], cmds[3], cmds[4], strval);
				break;
			case 6:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], cmds[3], cmds[4], cmds[5], strval);
				break;
			case 7:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], cmds[3], cmds[4], cmds[5], cmds[6], strval);
				break;
			case 8:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], cmds[3], cmds[4], cmds[5], cmds[6], cmds[7], strval);
				break;
			case 9:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], cmds[3], cmds[4], cmds[5], cmds[6], cmds[7], cmds[8], strval);
				break;
			case 10:
				strRet = String.format(strFormat, cmds[0], cmds[1], cmds[2], cmds[3], cmds[4], cmds[5], cmds[6], cmds[7], cmds[8], cmds[9], strval);
				break;
			}
			strFormat = strRet;
		} else if (strval != null) {
			strFormat = String.format(strFormat, strval);
		}
		
		return strFormat;
	}
	
	/**
	 * Formats strFormat with the command parameters.
	 * **/
	private String GetParaString(String strFormat, ArrayList<String> cmds) {
		String strRet = null;
		if (cmds != null){
			// Only list sizes from 1 to 10 are handled, so an empty list or one with more than 10
			// items returns null.
			switch (cmds.size()){
			case 1:
				strRet = String.format(strFormat, cmds.get(0));
				break;
			case 2:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1));
				break;
			case 3:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2));
				break;
			case 4:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2), cmds.get(3));
				break;
			case 5:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2), cmds.get(3), cmds.get(4));
				break;
			case 6:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2), cmds.get(3), cmds.get(4), cmds.get(5));
				break;
			case 7:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2), cmds.get(3), cmds.get(4), cmds.get(5), cmds.get(6));
				break;
			case 8:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2), cmds.get(3), cmds.get(4), cmds.get(5), cmds.get(6), cmds.get(7));
				break;
			case 9:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2), cmds.get(3), cmds.get(4), cmds.get(5), cmds.get(6), cmds.get(7), cmds.get(8));
				break;
			case 10:
				strRet = String.format(strFormat, cmds.get(0), cmds.get(1), cmds.get(2), cmds.get(3), cmds.get(4), cmds.get(5), cmds.get(6), cmds.get(7), cmds.get(8), cmds.get(9));
				break;
			}
			strFormat = strRet;
		}
		
		return strFormat;
	}

	/**
	 * Copies btOne and then btTwo into one new array, for example {1,2} and {3} give {1,2,3}.
	 */
	private byte[] JoinByte(byte[] btOne, byte[] btTwo) {
		byte[] btRet = new byte[btOne.length + btTwo.length];
		int i, j;
		for (i = 0; i < (btOne.length); i++)
			btRet[i] = btOne[i];
		for (i = btOne.length, j = 0; j < (btTwo.length); j++, i++)
			btRet[i] = btTwo[j];
		return btRet;
	}

	/**
	 * @param printName
	 *            , name of printer, cmdName: name of command, cmdParas:
	 *            parameters of command, pass <code>null</code> if there is no
	 *            parameter, strValue: string for print, encode: default encode
	 *            method is gb2312
	 * **/
	public byte[] GetCommandBuffer(String printName, String cmdName,
			Integer[] cmdParas, String strValue, String encode) {
		byte[] btRet = null;
		if (encode == null) {
			encode = "gb2312";
		}
		String strXml = mXmlParser.GetXMLText(printName, cmdName);
		if (strXml == null) {
			return btRet;
		}
		// Bracketed slots are expanded before the quote check, so quoted templates also get their
		// slots filled.
		String strCmd = ParserXMLCmds(strXml, cmdParas);
		if (strCmd == null) {
			return btRet;
		}
		// check if command begins with a double quote
		if (strCmd.startsWith("\"")) {
			// Text after the last closing quote is dropped and then both quotes are stripped, so
			// "ab%d"x becomes ab%d.
			strCmd = strCmd.substring(0, strCmd.lastIndexOf("\"", strCmd.length()) + 1);
			String strPara = strCmd.substring(1, strCmd.length() - 1);
			strCmd = GetParaString(strPara, cmdParas, strValue);
			if (strCmd == null) {
				return btRet;
			}
			String strVal = "";
			int pos = 0;
			// A backslash and the character after it become CR LF, so A\nB becomes A, CR, LF, B.
			// The loop reads at least one character, so the formatted text must not be empty.
			while (true) {
				if (strCmd.charAt(pos) == '\\') {
					strVal += '\r';
					strVal += '\n';
					pos += 2;
				} else {
					strVal += (strCmd.charAt(pos));
					pos += 1;
				}
				if (pos >= strCmd.length()) {
					break;
				}
			}
			try {
				btRet = strVal.getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// If the value text cannot be encoded, only the command bytes are returned.
			byte[] bt1 = Utils.stringToHex(strCmd);
			if (strValue != null) {
				try {
					byte[] bt2 = strValue.getBytes(encode);
					byte[] bt = JoinByte(bt1, bt2);
					bt1 = bt;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			btRet = bt1;
		}
		return btRet;
	}

	public byte[] GetCommandBuffer(String printName, String cmdName,
			ArrayList<String> cmdParas, String encode) {
		byte[] btRet = null;
		if (encode == null) {
			encode = "gb2312";
		}
		// Unlike the other overload, this one does not run ParserXMLCmds. A template that is not
		// quoted returns null.
		String strCmd = mXmlParser.GetXMLText(printName, cmdName);
		if (strCmd == null) {
			return btRet;
		}
		// check if command begins with a double quote
		if (strCmd.startsWith("\"")) {
			strCmd = strCmd.substring(0, strCmd.lastIndexOf("\"", strCmd.length()) + 1);
			String strPara = strCmd.substring(1, strCmd.length() - 1);
			strCmd = GetParaString(strPara, cmdParas);
			if (strCmd == null) {
				return btRet;
			}
			String strVal = "";
			int pos = 0;
			while (true) {
				if (strCmd.charAt(pos) == '\\') {
					strVal += '\r';
					strVal += '\n';
					pos += 2;
				} else {
					strVal += (strCmd.charAt(pos));
					pos += 1;
				}
				if (pos >= strCmd.length()) {
					break;
				}
			}
			try {
				btRet = strVal.getBytes(encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return btRet;
	}

	/**
	 * Walks the template, copies the text outside brackets unchanged and replaces each [..] slot
	 * with two hex digits made from paras[curCursor]. Once no '[' is left, the rest of the text is
	 * appended, followed by every unused parameter as two hex digits.
	 */
	public String ParserXMLCmds(String strXML, Integer[] paras) {
		String sCop = "[";
		String eCop = "]";
		String strRet = "";
		String strTmp;
		StringBuffer strBuilder = new StringBuffer();
		String strPar;
		int sPos = 0;
		int ePos;
		int i;
		int curCursor = 0;

		while (sPos < strXML.length()) {
			strTmp = strXML.substring(sPos, strXML.length());
			ePos = strXML.indexOf(sCop, sPos);
			if (ePos == -1) {
				ePos = strXML.length();
				strBuilder.append(strTmp);
				if (paras != null) {
					for (i = curCursor; i < paras.length; i++) {
						// Remaining parameters are appended after the text already built.
						strBuilder.append(String.format("%02x", paras[i]));
					}
					return strBuilder.toString();
				} else {
					return strBuilder.toString();
				}
			} else {
				strTmp = strXML.substring(sPos, ePos);
				strBuilder.append(strTmp);
			}
			if (sPos == -1) {
				break;
			} else {
				sPos = ePos;
			}
			// Handles a run of slots that follow one another directly. When the character after
			// ']' is not '[', the outer loop copies the text up to the next slot.
			while (sCop.charAt(0) == strXML.charAt(sPos)) {
				ePos = strXML.indexOf(eCop, sPos);
				strTmp = strXML.substring(sPos + 1, ePos);
				String[] paraArray = strTmp.split(",");
				// A bit-field slot packs several parameters into one byte. Each entry gives a
				// shift as its first character and a width of 1 to 4 bits as its third. For
				// example, [0(1),4(2)] with parameters 1 and 2 gives 1 | (2<<4) = 0x21, which is
				// written as 21.
				if (strTmp.contains("(")) {
					String strVal;
					int iOrPar = 0;
					for (String one : paraArray) {
						// Only single-digit shifts and widths are read, and an unknown width falls
						// back to 1 bit.
						i = Integer.valueOf("0" + one.charAt(0));
						strVal = "0" + one.charAt(2);
						switch (Integer.valueOf(strVal)) {
						case 1:
							iOrPar |= ((paras[curCursor]&(0x01)) << i);
							break;
						case 2:
							iOrPar |= ((paras[curCursor]&(0x03)) << i);
							break;
						case 3:
							iOrPar |= ((paras[curCursor]&(0x07)) << i);
							break;
						case 4:
							iOrPar |= ((paras[curCursor]&(0x0f)) << i);
							break;
						default:
							iOrPar |= ((paras[curCursor]&(0x01)) << i);
							break;
						}
						curCursor++;
					}
					// Steps back one because the shared increment after the slot advances the
					// cursor once more.
					curCursor--;
					strPar = String.format("%02x", iOrPar);
					strBuilder.append(strPar);
				} else {
					// Three or more numbers form a list of allowed values. The parameter is
					// written when it matches one of them, otherwise the first value is written.
					// For example, [0,1,48,49] with 49 gives 31 and with 5 gives 00.
					if (paraArray.length > 2){
						boolean bFound = false;
						for (String one : paraArray) {
							if (Integer.parseInt(one) == paras[curCursor]){
								strPar = String.format("%02x", Integer.parseInt(one));
								strBuilder.append(strPar);
								bFound = true;
								break;
							}
						}
						if (!bFound){
							strPar = String.format("%02x", Integer.parseInt(paraArray[0]));
							strBuilder.append(strPar);
						}
					} else {
						// Two numbers form an inclusive range, and a value outside it is replaced
						// by the lower bound. For example, [1,8] with 3 gives 03 and with 10 gives
						// 01. These slots must list at least two numbers.
						int iPar = Integer.parseInt(paraArray[0]);
						int iPar1 = Integer.parseInt(paraArray[1]);
						if ((paras[curCursor] >= iPar) && (paras[curCursor] <= iPar1)){
							strPar = String.format("%02x", paras[curCursor]);
							strBuilder.append(strPar);
						} else {
							strPar = String.format("%02x", iPar);
							strBuilder.append(strPar);
						}
					}
				}
				curCursor++;
				// Moves past ']'. When that reaches the end of the template, this loop stops and
				// so does the outer loop.
				sPos = ePos + 1;
				if (sPos >= strXML.length()) {
					break;
				}
			}
		}
		strRet = strBuilder.toString();
		return strRet;

	}
}
