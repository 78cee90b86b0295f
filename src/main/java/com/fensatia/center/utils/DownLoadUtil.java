/*
 * Drives one APK download through the system DownloadManager and then offers to install it.
 * downloadApk() asks for confirmation, then takes one of three paths: install a file that is
 * already present, report a task that is already queued, or enqueue a new download with a progress
 * dialog. While the download runs, a content observer pushes progress into the dialog and a
 * completion receiver relabels the dialog button to install. The download id is kept in CacheUtil
 * under the task key, so a pending task is still detected across instances. It is cleared on
 * cancel or completion.
 */
package com.fensatia.center.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.fensatia.center.views.other.GambleBubbleProgressView;
import com.fensatia.center.views.other.GambleDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownLoadUtil {

    /**
     * Cache key, as a string, under which the download id of this task is stored.
     */
    private int taskKey;
    /**
     * Zero means no known task; it is loaded by hasPendingTask() and set by enqueue.
     */
    private long downloadId;
    private String apkFileName;
    private DownloadManager downloadManager;
    private WeakReference<Context> contextRef;
    private GambleDialog progressDialog;
    private GambleBubbleProgressView progressView;
    private Button button;

    private DownloadObserver downloadObserver;
    private DownloadBroadcastReceiver downloadReceiver;

    private Activity mActivity;


    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public DownLoadUtil(Context context) {
        this.mActivity= (Activity) context;
        this.contextRef = new WeakReference<>(context);
        this.downloadManager = (DownloadManager) contextRef.get().getSystemService(Context.DOWNLOAD_SERVICE);

        // new Handler() binds to the constructing thread's Looper, so progress callbacks run on
        // that thread, normally the UI thread.
        this.downloadObserver = new DownloadObserver(new Handler());
        this.downloadReceiver = new DownloadBroadcastReceiver();
    }

    public class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under the downloads URI triggers a fresh query of this task's byte
            // counts.
            updateDownloadProgress();
        }
    }

    public class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.log("GambleCenter_Common", "onReceive: " + intent.getAction());
            // Ignores broadcasts for other downloads. The id check also blocks completions of
            // tasks this instance never enqueued.
            if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
                    || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) {
                LogUtil2.log("GambleCenter_Common", "更新包尚未下载完毕!");
            } else if (downloadId != 0L && downloadManager.getMimeTypeForDownloadedFile(downloadId) == null) {
                LogUtil2.log("GambleCenter_Common", "更新包尚未下载完毕!");
                unregisterReceivers();
                CacheUtil.removeLong(mActivity,String.valueOf(taskKey),0L);
                progressDialog.dismiss();
            } else {
                //修改按钮状态
                LogUtil2.log("GambleCenter_Common", "removeLong: " + taskKey);

                // The listeners are released and the cached id cleared before the button is
                // rewired, so a later downloadApk() sees the file on disk rather than a pending
                // task.
                unregisterReceivers();
                CacheUtil.removeLong(mActivity,String.valueOf(taskKey),0L);

                button.setTextColor(mActivity.getResources().getColor(ResourceUtil.getInstance().getColorId("gamble_nav")));
                button.setText("开始安装");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//立即安装
                        installApk(apkFileName);
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * Looks in the app-specific external Downloads directory, the same place the download request
     * writes to.
     */
    private boolean isApkFileExists(String fileName) {
        File file = new File(contextRef.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        return file.exists();
    }

    /**
     * Side effect: loads the cached id into downloadId, so a later cancelTask() or query targets
     * that task.
     */
    private boolean hasPendingTask(int taskKey) {
        downloadId = CacheUtil.getLong(mActivity, String.valueOf(taskKey),0L);
        LogUtil2.log("GambleCenter_Common", "CacheDownloadTaskID of task  " +String.valueOf(taskKey)+"   is: " + downloadId);
        return downloadId != 0L;
    }

    /**
     * Writes 0 rather than removing the key; hasPendingTask() treats 0 as no task.
     */
    private void cancelTask(int taskKey) {
        unregisterReceivers();
        downloadManager.remove(downloadId);
        downloadId = 0L;
        CacheUtil.putLong(mActivity,String.valueOf(taskKey),0L);
    }

    /**
     * From Android 8 (O) the app needs the unknown-sources permission. Without it, this shows a
     * dialog that links to the setting and returns false, so the caller skips the install this
     * time.
     */
    private boolean canInstallPackages() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mActivity.getPackageManager().canRequestPackageInstalls()) {

                //引导用户去到安装apk设置界面
                new GambleDialog(mActivity).BuildConfirm("应用内安装APK权限", "安卓版本8以上的手机在应用内启动安装APK需要打开该权限!", "前往设置", "取消", false,
                        new GambleDialog.GambleDialogListener() {
                            @Override
                            public void ensure() {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mActivity.getPackageName()));
                                mActivity.startActivity(intent);
                            }

                            @Override
                            public void cancel() {
                                ToastUtil.show(mActivity, "缺少应用内安装APK权限!需要自行到手机储存中找到游戏包安装!");
                            }
                        }).show();

            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * The task key and file name are stored on the instance, so one DownLoadUtil tracks one
     * download at a time.
     */
    public void downloadApk(final String url, final int taskKey, String apkName, String showMessage) {

        this.taskKey = taskKey;
        this.apkFileName = apkName;
        LogUtil2.log("GambleCenter_Common", "apkName for download: " + apkName);

        new GambleDialog(mActivity).BuildConfirm("温馨提示", showMessage, "确认", "取消", true, new GambleDialog.GambleDialogListener() {
            @Override
            public void ensure() {
                //立即下载安装新版
                if (isApkFileExists(apkFileName)) {//检测本地是否已存在新版游戏包，若存在则立即安装
                    installApk(apkFileName);
                } else if (hasPendingTask(taskKey)) {  //检测下载队列中是否有该任务，若有则等待
                    ToastUtil.show(mActivity, "已加入下载队列!请耐心等候!");
                } else {
                    progressDialog = new GambleDialog(mActivity).BuildProgress("下载进度", "正在下载...", true);
                    progressView = (GambleBubbleProgressView) progressDialog.findViewById(ResourceUtil.getInstance().getId("gamble_dialog_bubbleProgress"));
                    button = (Button) progressDialog.findViewById(ResourceUtil.getInstance().getId("gamble_dialog_cancel"));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {  //取消下载任务
                            cancelTask(taskKey);
                            progressDialog.dismiss();
                        }
                    });
                    progressDialog.show();

                    // Listeners are registered before the request is enqueued, so no early
                    // progress or completion event is missed.
                    registerReceivers();  //开始下载

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setTitle(apkName);
                    request.setDescription("正在下载...");
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // The download goes to the same directory and file name that isApkFileExists()
                    // and installApk() use.
                    request.setDestinationInExternalFilesDir(contextRef.get(), Environment.DIRECTORY_DOWNLOADS, apkFileName);
                    request.setMimeType("application/vnd.android.package-archive");
                    downloadId = downloadManager.enqueue(request);
                    // The id is persisted right away, so reopening the flow reports the task as
                    // queued instead of starting it twice.
                    CacheUtil.putLong(mActivity, String.valueOf(taskKey),downloadId);
                }
            }

            @Override
            public void cancel() {
            }
        }).show();


    }

    private void registerReceivers() {
        // Observes all of this app's downloads, with descendants included;
        // updateDownloadProgress() narrows the query to downloadId.
        contextRef.get().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        contextRef.get().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Must follow a registerReceivers() call, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private void unregisterReceivers() {
        contextRef.get().getContentResolver().unregisterContentObserver(downloadObserver);
        contextRef.get().unregisterReceiver(downloadReceiver);
    }


    private void updateDownloadProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                float downloadBytes = cursor.getFloat(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                float totalBytes = cursor.getFloat(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Fraction from 0 to 1: for example, 2,621,440 of 10,485,760 bytes gives 0.25.
                // While the total is still unknown, DownloadManager reports -1, which makes the
                // value negative.
                float downloadProgressPercent = downloadBytes / totalBytes;
                LogUtil2.log("GambleCenter_Common", "downloadProgressPercent: " + downloadProgressPercent);
                progressView.setProgress(downloadProgressPercent);
            }
        } catch (Exception e) {
            // Exceptions, including a missing column or a null progress view, are logged, and the
            // cursor is still closed in finally.
            LogUtil2.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void installApk(String apkFileName) {
        if (canInstallPackages()) {//判断是否有内安装apk的权限
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File apk = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFileName);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // The authority must match a provider declared in the manifest as the package name
                // plus ".fileProvider".
                Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider", apk);
                LogUtil2.log("GambleCenter_Common", contentUri.toString());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
            mActivity.startActivity(intent);
        }
    }
}
