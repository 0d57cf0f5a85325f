/*
 * Handle numbers come from a counter that starts at 1 and only counts up, so a freed handle is
 * never given out again. The supported printer names are read from the config once, when the class
 * loads, and CreatePrinterModule checks a name against them before touching any port. All instance
 * methods are synchronized on the adapter, so the map and the counter change under one lock.
 */
package rego.printlib.printdeviceorganizer.command;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import rego.printlib.printcontentorganizer.graphic.PrintDrawGraphic;
import rego.printlib.printutil.XMLParser;

/**
 * Keeps the connected printer modules of one regoPrinter and hands out the handles that its calls
 * take: a handle is 1 or more, and 0 means no module was made.
 */
public class PrintModuleAdapter {

    /**
     * The context of the last regoPrinter made; USBPort reads its USB service from it.
     */
    public static Context mContext;

    /**
     * The printer names of the config file (the name of each print element), in file order.
     */
    public static ArrayList<String> mSupportPrinters = readSupportPrinters();

    private final HashMap<Integer, PrintModules> mModules = new HashMap<Integer, PrintModules>();
    private int mNextHandle = 1;

    /**
     * A config that throws while being read gives an empty list, which makes every
     * CreatePrinterModule call return 0.
     */
    private static ArrayList<String> readSupportPrinters() {
        try {
            XMLParser parser = new XMLParser();
            parser.SetParserType(XMLParser.ParserType.PT_CONFIG);
            return parser.GetXMLAttribute("print", 0);
        } catch (RuntimeException e) {
            // no config file to read: no printer is supported
            return new ArrayList<String>();
        }
    }

    private static boolean isSupported(String printName) {
        for (String one : mSupportPrinters) {
            // The match ignores case, so "abc" in a call matches "ABC" in the config.
            if (one.equalsIgnoreCase(printName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a module for the named printer and connects it on portName (a Bluetooth address,
     * "ip:port", a USB name or a device path; a ";" part is the check value). The connect includes
     * the printer's check, if its config names one. Returns the new handle, or 0 when the name is
     * not in the config or the connect fails. objType is kept for the callers' signature; the
     * module reads everything else it needs from the config.
     */
    public synchronized int CreatePrinterModule(String printName, String portName, int objType) {
        if (printName == null || portName == null || !isSupported(printName)) {
            return 0;
        }
        PrintModules module = new PrintModules(printName);
        int iRet;
        try {
            iRet = module.ConnectDevice(portName);
        } catch (RuntimeException e) {
            // a port or check that failed by throwing leaves no connection behind
            iRet = 0;
        }
        // Any result other than 1 is a failure, and CloseDevice runs even then so a half-opened
        // port is released.
        if (iRet != 1) {
            module.CloseDevice();
            return 0;
        }
        // A handle is drawn only after a successful connect: the first success gets 1, the next 2,
        // and failed attempts use none up.
        int handle = mNextHandle++;
        mModules.put(handle, module);
        return handle;
    }

    /**
     * The module of a handle, or null for a handle that is not open.
     */
    public synchronized PrintModules GetPrintModules(int handle) {
        // Handles that were freed or never issued, such as 0, give null.
        return mModules.get(handle);
    }

    /**
     * The graphic page of a handle's module, or null when the handle is not open or no graphic
     * page is started.
     */
    public synchronized PrintDrawGraphic GetPrintModuleGraphic(int handle) {
        PrintModules module = mModules.get(handle);
        return (module == null) ? null : module.m_graPrint;
    }

    /**
     * Closes and forgets a handle's module. Returns 1, or 0 for a handle that is not open.
     */
    public synchronized int FreePrinterModule(int handle) {
        // Removing first means the handle no longer resolves while the module closes.
        PrintModules module = mModules.remove(handle);
        if (module == null) {
            return 0;
        }
        module.CloseDevice();
        return 1;
    }
}
