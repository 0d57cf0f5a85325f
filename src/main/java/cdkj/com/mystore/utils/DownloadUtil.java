/*
 * Fetches an APK into the public Downloads folder and opens the system installer on it. download
 * first checks for an existing file and offers to install it or fetch it again. Otherwise it
 * checks that the system download provider is enabled, queues the request with DownloadManager and
 * registers a receiver. That receiver installs once a completion broadcast carries the same id. A
 * second path streams the file itself in an AsyncTask under a progress dialog and a wake lock,
 * then installs on success. Both paths share fileUrl, the absolute target path set by download,
 * which installAPK and openFile turn into a view intent.
 */
package cdkj.com.mystore.utils;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    private Context mContext;
    private String apkName;
    private String fileUrl;
    private ProgressDialog mProgressDialog;

    /**
     * Id returned by the last enqueue. Completion broadcasts for other downloads carry other ids
     * and are ignored.
     */
    private long downloadId;

    // 下载完成广播：id 匹配时安装
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                // Only a completion whose id equals downloadId triggers the install.
                if (downloadId == id) {
                    installAPK();
                }
            }
        }
    };

    public DownloadUtil(Context context) {
        mContext = context;
    }

    /**
     * appName serves as the file name for both the existence check and the DownloadManager
     * destination, so the file installed is the one queued. Example: "a.apk" gives fileUrl as the
     * Downloads directory path plus "/a.apk".
     */
    public void download(final String url, String appName) {
        apkName = appName;
        fileUrl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + apkName;

        final File apkFile = new File(fileUrl);
        LogUtils.i("download", "检测文件是否存在:" + fileUrl);

        // An existing file is offered for install as is. Choosing to download again deletes it and
        // calls download again, which then takes the else branch because the file is gone.
        if (apkFile.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle("温馨提示")
                    .setMessage("文件已存在，是否直接更新？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            installAPK();
                        }
                    })
                    .setNegativeButton("重新下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            apkFile.delete();
                            download(url, apkName);
                        }
                    });
            builder.show();
        } else {
            LogUtils.w("download", "文件不存在");
            ToastUtil.showToast("开始下载,可以在状态栏查看");
            // The system download provider can be disabled, so its state is checked before
            // queueing; if disabled, the user is sent to its settings.
            int state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            LogUtils.w("download", "state = " + state + " (若为2,3,4则调用打开系统下载管理器)");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("温馨提示")
                        .setMessage("系统下载管理器被禁止，需手动打开")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The provider's app details screen is tried first; where no
                                // activity handles it, the general application list opens instead.
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    mContext.startActivity(intent);
                                }
                            }
                        }).setNegativeButton("取消", null);
                builder.show();
            } else {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                // Same directory and name as fileUrl above, so installAPK later opens exactly this
                // file.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
                // The notification stays after completion, so the user can find the file in the
                // status bar, as the toast says.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadId = ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                // Registered only after a successful enqueue, so the receiver listens only once
                // this instance has queued a download.
                mContext.registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }
    }

    private void initProgressDialog(String path) {

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("正在下载");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        DownloadUtil.DownloadTask downloadTask = new DownloadUtil.DownloadTask(mContext);
        downloadTask.execute(path);
    }

    private boolean canDownloadState(Context ctx) {
        boolean canDownload = false;
        try {
            int state = ctx.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                canDownload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canDownload;
    }

    /**
     * Streams the URL into fileUrl on a background thread. It uses mProgressDialog without
     * creating it, so the dialog must exist before execute, which initProgressDialog arranges.
     * doInBackground returns null on success and an error text otherwise, and onPostExecute
     * branches on that.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Any status other than 200 ends the task with a message, and no file is opened
                // for writing.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
                // getContentLength gives -1 when the server sends no length, so progress is
                // published only for a positive length; otherwise the dialog stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(fileUrl);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // On cancel AsyncTask calls onCancelled instead of onPostExecute, so no
                    // install follows.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // Percent done, computed in long so large files cannot overflow int:
                        // 2048000 of 4096000 bytes gives 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Exceptions become the returned text, so they end as the failure toast rather
                // than a crash.
                return e.toString();
            } finally {
                // Streams and connection are closed on every exit, including the early returns
                // above.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A partial wake lock keeps the CPU running if the screen turns off, so the transfer
            // goes on; onPostExecute releases it.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleanup happens before branching, so it runs on both success and failure; a non-null
            // result is the error text from doInBackground.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null) {
                ToastUtil.showToast("文件下载失败");
            } else {
                ToastUtil.showToast("文件下载完成");
                installAPK();
            }
        }
    }

    private void installAPK() {
        // fileUrl is set only by download, so this must run after download has been called.
        File apkFile = new File(fileUrl);
        openFile(apkFile);
    }

    /**
     * 打开文件的通用代码
     *
     * @param file
     */
    public void openFile(File file) {
        Intent intent = new Intent();
        // NEW_TASK is needed because mContext may not be an Activity, and starting an activity
        // from another context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // 高版本不能使用 Uri.fromFile(file)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uriForFile = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, mContext.getContentResolver().getType(uriForFile));
            LogUtils.w("download", "uriForFile = " + uriForFile);
            LogUtils.w("download", "getType = " + mContext.getContentResolver().getType(uriForFile));
        } else {
            // Older versions take the plain file URI, with the type guessed from the extension.
            intent.setDataAndType(Uri.fromFile(file), getMIMEType(file));
        }
        // A missing handler or any other start failure becomes a toast instead of a crash.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("没有找到打开此类文件的程序");
        }
    }

    /**
     * 获取文件mimetype
     *
     * @param file
     * @return
     */
    public String getMIMEType(File file) {
        // The extension is everything after the last dot, lowercased: "Shop.APK" gives "apk". With
        // no dot, lastIndexOf returns -1, so the whole name is used. Unknown extensions make
        // MimeTypeMap return null, which replaces the empty string.
        String type = "";
        String name = file.getName();
        String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        type = mimeTypeMap.getMimeTypeFromExtension(end);
        LogUtils.w("download", "getMIMEType = " + type);
        return type;
    }


    /**
     * deleteFileWithPath(根据文件路径删除文件)
     *
     * @param filePath 文件路径
     * @return boolean
     */
    public static boolean deleteFileWithPath(String filePath) {
        // The flag comes from the isFile test, so directories and missing paths give false;
        // checkDelete runs before that test.
        boolean flag = false;
        SecurityManager checker = new SecurityManager();
        File file = new File(filePath);
        checker.checkDelete(filePath);
        if (file.isFile()) {
            file.delete();
            flag = true;
        }
        return flag;
    }
}
