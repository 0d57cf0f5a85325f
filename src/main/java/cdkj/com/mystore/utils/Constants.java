package cdkj.com.mystore.utils;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {

    //压缩图片的输出目录
    public static final String COMPRESS_PATH = Environment.getExternalStorageDirectory().getPath() + "/mystore/compress/";
}
