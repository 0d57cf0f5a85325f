/*
 * Reads printer command and configuration text from XML resources under /assets/ on the classpath.
 * SetParserType chooses which of three files both lookup methods read, so it should be called
 * before them. GetXMLText walks the file with a pull parser and returns the text of the element
 * named cmdName under the matching print element, with print elements named "general" as the
 * fallback. GetXMLAttribute collects one attribute from every element with a given name. Parse and
 * I/O errors are printed, and whatever was found up to that point is returned.
 */
package rego.printlib.printutil;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
	/**
	 * Each constant selects one of the three file names in the switches below.
	 */
	public static enum ParserType {
		PT_COMMAND(0),
		PT_CONFIG(1),
		PT_PAGEMODE(2);

		private int iValue;

		private ParserType(int value) {
			this.iValue = value;
		}

	}
	
	private static final String PRINT_CONFFILE = "printconf.xml";
	private static final String PRINT_CMDFILE = "printcmd.xml";
	private static final String PAGE_CMDFILE = "pagecmd.xml";
	private static final String PRT_NODE = "print";
	public ParserType mParserType = ParserType.PT_COMMAND;

	public void SetParserType(ParserType pt)
	{
		mParserType = pt;
	}

	/**
	 * Names are compared without case. A printer-specific match returns at once, even when a
	 * general match was seen earlier. With no match of either kind, the result is null.
	 */
	public String GetXMLText(String strPrintName, String cmdName) {
		String fileName = "/assets/";
		String strCmd = null;
		
		switch(mParserType)
		{
			case PT_COMMAND:
				fileName += PRINT_CMDFILE;
				break;
			case PT_CONFIG:
				fileName += PRINT_CONFFILE;
				break;
			case PT_PAGEMODE:
				fileName += PAGE_CMDFILE;
				break;
		}

		try {
			InputStream input = this.getClass().getResourceAsStream(fileName);
			String print = null;
			String printName = null;
			XmlPullParser parse = Xml.newPullParser();
			parse.setInput(input, "UTF-8");
			int eventType = parse.getEventType();
            
			while (eventType != XmlPullParser.END_DOCUMENT) {
            	switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					print = parse.getName();
					
					if (PRT_NODE.equals(print)) {
						// The first attribute is taken as the printer name whatever it is called.
						// It then applies to every element that follows until the next print
						// element.
						printName = parse.getAttributeValue(0);
					}
					if (printName != null) {
						if (printName.equalsIgnoreCase(strPrintName)) {
							if (cmdName.equalsIgnoreCase(print)) {
								strCmd = parse.nextText();
								return strCmd;
							}
						} 
						else if (printName.equalsIgnoreCase("general")) {
							// Fallback value, overridden by a printer-specific match
							if (cmdName.equalsIgnoreCase(print)) {
								strCmd = parse.nextText();
							}
						}

					}
					break;
				case XmlPullParser.END_TAG:
					if (PRT_NODE.equals(parse.getName())) {
					}
					break;
				default:
					break;
				}
            	
				eventType = parse.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strCmd;
	}
	
	/**
	 * pos is an attribute index. Element names are compared with case. When nothing matches, the
	 * list is empty.
	 */
	public ArrayList<String> GetXMLAttribute(String strNode, int pos)
	{
		ArrayList<String> attrNodes = new ArrayList<String>();
		String fileName = "/assets/";
		
		switch(mParserType)
		{
			case PT_COMMAND:
				fileName += PRINT_CMDFILE;
				break;
			case PT_CONFIG:
				fileName += PRINT_CONFFILE;
				break;
			case PT_PAGEMODE:
				fileName += PAGE_CMDFILE;
				break;
		}

		try 
		{
			// The leading slash makes the path resolve from the classpath root, not from this
			// class's package.
			InputStream input = this.getClass().getResourceAsStream(fileName);
			String print = null;
			
			XmlPullParser parse = Xml.newPullParser();
			parse.setInput(input, "UTF-8");
			int eventType = parse.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						print = parse.getName();
						// The value at pos is read from each matching element, so every one of
						// them needs more than pos attributes.
						if(print.equals(strNode))
							attrNodes.add(parse.getAttributeValue(pos));
						break;
					case XmlPullParser.END_TAG:
						if (PRT_NODE.equals(parse.getName())) {
						}
						break;
					default:
						break;
				}
				eventType = parse.next();
			}

	    }
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
	    } 
		catch (IOException e) 
		{
			e.printStackTrace();
	    }
		
		return attrNodes;
	}
}
