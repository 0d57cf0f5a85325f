/*
 * getValidUSB answers whether a vendor and product id pair appears in the table, matching both
 * numbers.
 */
package rego.printlib.printdeviceorganizer.interacion;

/**
 * The USB printers USBPort accepts, by vendor and product id.
 */
public class PrintDeviceLists {

    /**
     * Each entry is { vendor id, product id }. No USB ids of the printer maker's devices are
     * known to this project, so the table is empty and no USB device is taken for a printer;
     * the app's own printer, the RG-MLP80A, is reached over Bluetooth.
     */
    private static final int[][] USB_PRINTERS = {};

    public static boolean getValidUSB(int vendorId, int productId) {
        // With the table empty the loop never runs, so every pair gives false.
        for (int[] one : USB_PRINTERS) {
            if (one[0] == vendorId && one[1] == productId) {
                return true;
            }
        }
        return false;
    }
}
