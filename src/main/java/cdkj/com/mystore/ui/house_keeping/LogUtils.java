package cdkj.com.mystore.ui.house_keeping;

/**
 * 日志工具：家政模块沿用 {@link cdkj.com.mystore.utils.LogUtils}（out 打印到标准输出）。
 */
public class LogUtils extends cdkj.com.mystore.utils.LogUtils {
}
