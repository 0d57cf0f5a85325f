/*
 * openAndPrint does all its checks on the caller's thread: adapter present, adapter on, printer
 * bonded. It then builds the receipt bytes and queues send on the single worker thread.
 * buildReceipt lays out fixed-width columns with padLeft, padRight, leftRight and centre, all
 * measured by width, which counts GBK bytes as printer columns. Only bonded devices are looked at;
 * no discovery is run.
 */
package cdkj.com.mystore.utils.pos.jlp352;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.text.TextUtils;

import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.pos.jlp352.model.PosPrintParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 打印机助手
 * JLP352: prints a receipt on the bonded Bluetooth printer whose name contains "JLP352". Every
 * print opens an RFCOMM (SPP) socket, writes the whole receipt as GBK text with a few ESC/POS
 * commands, and closes the socket again. Prints run one after another on a worker thread; any
 * problem is told with a toast on the main thread.
 */
public class JLP352Help {

    /**
     * The name fragment findPrinter matches, also shown in the toasts.
     */
    private static final String model = "JLP352";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * In GBK a Chinese character is 2 bytes and an ASCII one is 1, and that is what lets width
     * count printer columns by bytes.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Line width in printer columns (a Chinese character takes 2). 32 fits a 58 mm roll and
     * still prints tidily, only narrower, on an 80 mm one.
     */
    static final int LINE_WIDTH = 32;
    /** Goods columns: count and amount, right-aligned; the name takes the rest. */
    private static final int NUM_WIDTH = 6;
    /**
     * The name column gets what is left: 32 - 6 - 10 = 16 columns, eight Chinese characters.
     */
    private static final int PRICE_WIDTH = 10;

    /**
     * Prefix bytes of ESC/POS commands.
     */
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private final Activity mActivity;
    /**
     * One thread runs prints in order, so two prints never hold sockets to the printer at the same
     * time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public JLP352Help(Activity activity) {
        this.mActivity = activity;
    }

    /*
    * 连接打印机并打印, 打印完断开
    * */
    public void openAndPrint(final PosPrintParam param) {
        // A null param prints nothing and shows no message.
        if (param == null) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            ToastUtil.showToast("本机不支持蓝牙,无法连接打印机" + model);
            return;
        }
        if (!isOn(adapter)) {
            ToastUtil.showToast("请打开蓝牙后再打印");
            try {
                mActivity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            } catch (RuntimeException ignored) {
                // No screen to turn Bluetooth on; the toast has said what to do.
            }
            return;
        }
        final BluetoothDevice device = findPrinter(adapter);
        if (device == null) {
            ToastUtil.showToast("未找到打印机" + model + ",请先在系统蓝牙设置中配对打印机,确认打印机启动后再试");
            return;
        }
        // Built on the calling thread, so later changes to param do not reach a print that is
        // already queued.
        final byte[] receipt = buildReceipt(param);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!send(device, receipt)) {
                    // The worker thread cannot show a toast directly; showToast posts it to the UI
                    // thread.
                    showToast("打印机" + model + "连接失败,请确认打印机已启动后再试");
                }
            }
        });
    }

    /** The first bonded device whose name, without spaces and dashes, contains JLP352. */
    private static BluetoothDevice findPrinter(BluetoothAdapter adapter) {
        Set<BluetoothDevice> bonded;
        try {
            bonded = adapter.getBondedDevices();
        } catch (SecurityException e) {
            return null;
        }
        if (bonded == null) {
            return null;
        }
        for (BluetoothDevice device : bonded) {
            String name = device.getName();
            // For example, a device named "jlp-352 BT" becomes "JLP352BT" and matches.
            if (name != null && name.replace(" ", "").replace("-", "").toUpperCase().contains(model)) {
                return device;
            }
        }
        return null;
    }

    private static boolean isOn(BluetoothAdapter adapter) {
        try {
            return adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Connects, writes the receipt and closes; false if any of that failed. Blocks. */
    private static boolean send(BluetoothDevice device, byte[] receipt) {
        BluetoothSocket socket = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // A running discovery slows a connection down a lot.
                adapter.cancelDiscovery();
            }
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until connected or failed, which is why send runs on the executor.
            socket.connect();
            OutputStream out = socket.getOutputStream();
            out.write(receipt);
            out.flush();
            // Success only means the write and flush returned.
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            // The socket is closed on every path, so each print starts a new connection.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // Closing is all that is left to do.
                }
            }
        }
    }

    private void showToast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * The receipt's bytes: ESC @, the shop name centred in double size, order number and time,
     * the goods table (name, ×count, amount), the other lines, original and paid totals (paid in
     * bold), buyer and address, a centred thank-you, three blank lines to tear off.
     */
    static byte[] buildReceipt(PosPrintParam p) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A dashed rule as wide as the line, 32 dashes.
        String rule = repeat('-', LINE_WIDTH);

        // ESC @ resets the printer so that settings left by an earlier job do not carry over.
        bytes(out, ESC, '@');
        // ESC a 1 centres the text; ESC a 0 below returns to left alignment.
        bytes(out, ESC, 'a', 1);
        // In ESC/POS, GS ! 0x11 doubles width and height. It is set back to 0 right after the name
        // so the rest prints at normal size.
        bytes(out, GS, '!', 0x11);
        text(out, "*" + s(p.shopName) + "*\n");
        bytes(out, GS, '!', 0);
        bytes(out, ESC, 'a', 0);
        text(out, "\n");
        text(out, "订单号: " + s(p.orderNo) + "\n");
        text(out, "下单时间: " + s(p.time) + "\n");
        text(out, rule + "\n");

        // The header uses the same column layout as the goods rows.
        text(out, goodsLine("商品", "数量", "金额"));
        if (p.goodsList != null) {
            for (PosPrintParam.GoodsJLP352 goods : p.goodsList) {
                if (goods != null) {
                    // The × prefix counts toward NUM_WIDTH: "×2" is 3 columns, padded to 6.
                    text(out, goodsLine(s(goods.name), "×" + s(goods.num), s(goods.price)));
                }
            }
        }

        // The section header and its lines print only when the list has items.
        if (p.otherList != null && !p.otherList.isEmpty()) {
            text(out, centre("其他", '-') + "\n");
            for (PosPrintParam.OtherJLP352 other : p.otherList) {
                if (other != null) {
                    text(out, leftRight(s(other.name), s(other.price)));
                }
            }
        }
        text(out, rule + "\n");

        // The original-price line is skipped when empty. The paid line always prints, with a blank
        // amount if payPrice is null.
        if (!TextUtils.isEmpty(p.oldPrice)) {
            text(out, leftRight("原价:", p.oldPrice));
        }
        // ESC E 1 and ESC E 0 turn bold on and off around the paid line.
        bytes(out, ESC, 'E', 1);
        text(out, leftRight("实付:", s(p.payPrice)));
        bytes(out, ESC, 'E', 0);
        text(out, rule + "\n");

        // The two spaces joining the parts are trimmed away when one part is missing. When both
        // are missing the result is empty and the line is skipped.
        String buyer = (s(p.userName) + "  " + s(p.tel)).trim();
        if (!buyer.isEmpty()) {
            // GS ! 0x01 doubles the height only, for the buyer line.
            bytes(out, GS, '!', 0x01);
            text(out, buyer + "\n");
            bytes(out, GS, '!', 0);
        }
        String address = address(p);
        if (!address.isEmpty()) {
            text(out, address + "\n");
        }
        text(out, rule + "\n");

        bytes(out, ESC, 'a', 1);
        text(out, "谢谢惠顾!\n");
        text(out, "欢迎再次使用 *" + s(p.NAME) + "*\n");
        bytes(out, ESC, 'a', 0);
        text(out, "\n\n\n");
        return out.toByteArray();
    }

    /** park + floor"栋" + roomNo; the building part is left out when floor is empty. */
    private static String address(PosPrintParam p) {
        // For example, park A, floor 3 and room 301 give A3栋301; without a floor the result is
        // A301.
        if (TextUtils.isEmpty(p.floor)) {
            return s(p.park) + s(p.roomNo);
        }
        return s(p.park) + p.floor + "栋" + s(p.roomNo);
    }

    /**
     * Name, count and amount in their columns. A name too wide for its column gets a line of its
     * own, and the count and amount follow on the next line.
     */
    private static String goodsLine(String name, String num, String price) {
        int nameWidth = LINE_WIDTH - NUM_WIDTH - PRICE_WIDTH;
        // For example, "×2" is padded to 6 columns and "12.50" to 10, which together fill the last
        // 16 of the 32.
        String columns = padLeft(num, NUM_WIDTH) + padLeft(price, PRICE_WIDTH);
        // A name of ten Chinese characters is 20 columns, more than 16, so it prints alone and the
        // count and amount go on the next line under their own columns.
        if (width(name) > nameWidth) {
            return name + "\n" + padRight("", nameWidth) + columns + "\n";
        }
        return padRight(name, nameWidth) + columns + "\n";
    }

    /** left at the start and right at the end of one line, or of two when both do not fit. */
    private static String leftRight(String left, String right) {
        // For example, "实付:" is 5 columns and "12.50" is 5, which leaves a gap of 22 spaces.
        int gap = LINE_WIDTH - width(left) - width(right);
        if (gap < 1) {
            // When the two texts fill the line, right goes on its own line, right-aligned.
            return left + "\n" + padLeft(right, LINE_WIDTH) + "\n";
        }
        return left + repeat(' ', gap) + right + "\n";
    }

    /** The word in the middle of a line of fill characters: "------ 其他 ------". */
    private static String centre(String word, char fill) {
        String middle = " " + word + " ";
        // " 其他 " is 6 columns, which leaves 26, so there are 13 fill characters on each side.
        int rest = LINE_WIDTH - width(middle);
        // With fewer than two columns left there is no room for fill on both sides.
        if (rest < 2) {
            return middle;
        }
        // When rest is odd, the extra fill character goes on the right.
        return repeat(fill, rest / 2) + middle + repeat(fill, rest - rest / 2);
    }

    private static String padRight(String text, int w) {
        // repeat with a zero or negative count adds nothing, so text wider than w comes back
        // unpadded.
        return text + repeat(' ', w - width(text));
    }

    private static String padLeft(String text, int w) {
        return repeat(' ', w - width(text)) + text;
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Printer columns the text takes: its GBK byte count. */
    private static int width(String text) {
        return text.getBytes(GBK).length;
    }

    /**
     * Turns null into empty so that missing fields print blank rather than "null".
     */
    private static String s(String value) {
        return value == null ? "" : value;
    }

    private static void text(ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes(GBK);
        out.write(b, 0, b.length);
    }

    private static void bytes(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            // ByteArrayOutputStream.write(int) keeps the low 8 bits, so char arguments such as '@'
            // go out as their ASCII byte.
            out.write(v);
        }
    }
}
