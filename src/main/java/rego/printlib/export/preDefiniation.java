/*
 * Each getEnum here is a linear search over values() in declaration order that never returns null:
 * an int that matches no constant gets the enum's fixed default instead of an error. The ints are
 * distinct within each enum, so at most one constant can match. Only BarcodeType, TransferMode and
 * RotatAngle can turn a constant back into its int.
 */
package rego.printlib.export;

/**
 * The constants of the library's public calls. Each enum turns the int a caller passes in
 * (getEnum) into the constant the printing code switches on; getValue gives the int back.
 */
public class preDefiniation {

    /**
     * Horizontal alignment of text in a box: 0 left, 1 center, 2 right, the same numbers as the
     * CPCL and ESC/POS align calls. Any other value is left.
     */
    public enum AlignType {
        AT_LEFT(0),
        AT_CENTER(1),
        AT_RIGHT(2);

        /**
         * AlignType has no getValue, so this number is used only to match incoming ints.
         */
        private final int iValue;

        AlignType(int value) {
            this.iValue = value;
        }

        public static AlignType getEnum(int value) {
            // For example, getEnum(2) reaches AT_RIGHT on the third pass; getEnum(-1) matches
            // nothing and falls through to AT_LEFT.
            for (AlignType one : values()) {
                if (one.iValue == value) {
                    return one;
                }
            }
            return AT_LEFT;
        }
    }

    /**
     * Vertical alignment of text in a box: 0 top, 1 middle, 2 bottom. Any other value is top.
     */
    public enum ValignType {
        VT_TOP(0),
        VT_MIDDLE(1),
        VT_BOTTOM(2);

        /**
         * As in AlignType there is no getter: the number only serves getEnum.
         */
        private final int iValue;

        ValignType(int value) {
            this.iValue = value;
        }

        public static ValignType getEnum(int value) {
            for (ValignType one : values()) {
                if (one.iValue == value) {
                    return one;
                }
            }
            return VT_TOP;
        }
    }

    /**
     * Barcode types. The one-dimensional ones carry the ESC/POS barcode numbers (65 UPC-A to
     * 73 CODE128, the 73 that ASCII_Print1DBarcode treats as CODE128), so one number means the
     * same type in every call; the two-dimensional ones follow on from 74.
     * An unknown number gives BT_QRcode, which every caller's fallback branch also ends in (a 1D
     * call sends it as "128").
     */
    public enum BarcodeType {
        BT_UPCA(65),
        BT_UPCE(66),
        BT_EAN13(67),
        BT_EAN8(68),
        BT_CODE39(69),
        BT_CODEITF(70),
        BT_CODABAR(71),
        BT_CODE93(72),
        BT_CODE128(73),
        BT_PDF417(74),
        BT_QRcode(75),
        BT_DATAMATIC(76);

        /**
         * The number getValue hands back, e.g. 73 for BT_CODE128.
         */
        private final int iValue;

        BarcodeType(int value) {
            this.iValue = value;
        }

        public int getValue() {
            return iValue;
        }

        public static BarcodeType getEnum(int value) {
            for (BarcodeType one : values()) {
                if (one.iValue == value) {
                    return one;
                }
            }
            // For example, getEnum(64) and getEnum(77) both give BT_QRcode, even though neither
            // number belongs to any constant.
            return BT_QRcode;
        }
    }

    /**
     * How a finished page goes to the printer, in the order of the page modes "NONE", "RG-DT1"
     * and "RG-DT2": 0 one plain write, 1 and 2 the packet protocols. Any other value is 0.
     */
    public enum TransferMode {
        TM_NONE(0),
        TM_DT_V1(1),
        TM_DT_V2(2);

        private final int iValue;

        TransferMode(int value) {
            this.iValue = value;
        }

        public int getValue() {
            return iValue;
        }

        public static TransferMode getEnum(int value) {
            for (TransferMode one : values()) {
                if (one.iValue == value) {
                    return one;
                }
            }
            // getEnum(3) gives TM_NONE, so an unknown mode means one plain write.
            return TM_NONE;
        }
    }

    /**
     * Rotation of the graphic page; the value is the angle in degrees that the drawing matrix
     * turns by. Any angle other than 0, 90, 180 or 270 is 0.
     */
    public enum RotatAngle {
        RA_0(0),
        RA_90(90),
        RA_180(180),
        RA_270(270);

        private final int iValue;

        RotatAngle(int value) {
            this.iValue = value;
        }

        public int getValue() {
            return iValue;
        }

        /**
         * Only exact angles match: getEnum(-90) or getEnum(360) give RA_0, not an equivalent turn.
         */
        public static RotatAngle getEnum(int value) {
            for (RotatAngle one : values()) {
                if (one.iValue == value) {
                    return one;
                }
            }
            return RA_0;
        }
    }
}
