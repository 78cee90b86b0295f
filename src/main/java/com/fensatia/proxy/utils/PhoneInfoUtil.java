/*
 * Gathers device identifiers and traits once, into a singleton created on first use: a device id,
 * subscriber id, carrier code, ANDROID_ID, screen size, serial, MAC, emulator and root flags, a
 * build digest and stored random ids. getInstance stores the application context before
 * construction, because the constructor runs collectPhoneInfo, which reads that static context.
 * The values for "SERIAL" and "UUID" are kept through StorageUtil and reused across runs.
 * mIdSupplier must be set before the first getInstance call if it is to affect IMEI.
 */
package com.fensatia.proxy.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.reyun.tracking.sdk.Tracking;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class PhoneInfoUtil {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  private static volatile PhoneInfoUtil _instance = null;

  public int androidLevel = Build.VERSION.SDK_INT;
  public String androidVersion = Build.VERSION.RELEASE;
  /**
   * These defaults remain only if collection of the value throws before assignment.
   */
  public String IMEI = "000000000000000";
  public String IMSI = "ffffffffffffffff";
  public String operatorCodeStr = "4";// 1 移动 2 联通 3 电信 4 未知 默认未知
  public String android_Id = "";
  public String resolution = "";
  public String mac = "";
  public String isEmulator = "0";
  public String isRoot = "0";
  public String serial = "";
  public String serialNumber = "";
  /**
   * brand and model are static and captured when the class loads.
   */
  public static String brand = android.os.Build.BRAND;
  public static String model = android.os.Build.MODEL;
  private static Context mContext;
  /**
   * Read only by getIMEI during the single collection pass.
   */
  public static IdSupplier mIdSupplier;
  public String utma = "";
  public String deviceInfo = "";
  public String uuidStr;
  public String language;

  private PhoneInfoUtil() {
    collectPhoneInfo();
  }

  public static PhoneInfoUtil getInstance(Context context) {
    // Only the first context is kept, and later calls ignore their argument; the application
    // context outlives any Activity passed in.
    if (mContext == null) {
      mContext = context.getApplicationContext();
    }

    // The second null check inside the lock stops two threads that both saw null from building two
    // instances.
    if (_instance == null) {
      synchronized (PhoneInfoUtil.class) {
        if (_instance == null) {
          _instance = new PhoneInfoUtil();
        }
      }
    }

    return _instance;
  }

  public String getNetWorkType() {
    // Appending "" turns NetworkUtil's result into a string whatever its type; the value is read
    // on each call, not at collection time.
    return NetworkUtil.getNetworkType(mContext) + "";
  }
  public String getLocation(){
    // Returns the fixed placeholder "0,0".
    return "0,0";
  }
  private TelephonyManager mTelephonyManager;

  private void collectPhoneInfo() {
    try {
      // A SecurityException in any of these three steps skips the rest of the block, but the steps
      // after the catch still run.
      mTelephonyManager = (TelephonyManager) mContext
              .getSystemService(Context.TELEPHONY_SERVICE);
      IMEI = getIMEI();
      IMSI = getIMSI();// 订阅用户识别码（SubscriberID）
      android_Id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (SecurityException e) {
      LogUtil.exception(e);
    }

    // Order matters: getOperator reads the IMSI field set above, and generateUTMA reads the serial
    // field set below.
    operatorCodeStr = "" + getOperator();
    resolution = getResolution();
    serial = getSerial();
    // Each getSerial call repeats the full lookup, including the file and storage access and the
    // logging.
    serialNumber = getSerial();
    mac = NetworkUtil.getMacAddress(mContext);
    isEmulator = getEmulatorNum();
    isRoot = getRootNum();
    deviceInfo = getDeviceInfo();
    utma = generateUTMA();
    uuidStr = generateUUID();
    language = getLanguage();

  }

  /**
   * Tries four sources in turn: the Tracking device id unless it is empty, "unknown" or
   * "_default_"; the OAID from mIdSupplier; TelephonyManager.getDeviceId; and finally getSerial. A
   * null mTelephonyManager throws inside the try and falls through to getSerial.
   */
  private String getIMEI() {
    if (!TextUtils.isEmpty(Tracking.getDeviceId()) && !Tracking.getDeviceId().equals("unknown") && !Tracking.getDeviceId().equals("_default_")) {
      LogUtil.i(LogUtil.TAG_COMMON, "获取 Tracking.getDeviceId = " + Tracking.getDeviceId());
      return Tracking.getDeviceId();
    } else {

      if  (PhoneInfoUtil.mIdSupplier != null && !TextUtils.isEmpty(PhoneInfoUtil.mIdSupplier.getOAID())) {
        LogUtil.i(LogUtil.TAG_COMMON, "获取 OAID = " + PhoneInfoUtil.mIdSupplier.getOAID());
        return PhoneInfoUtil.mIdSupplier.getOAID();
      }else {
        try {
          if(mTelephonyManager.getDeviceId() != null){
            return mTelephonyManager.getDeviceId();
          }
        }catch (Exception e){
          LogUtil.exception(e);
        }

        return getSerial();
      }
    }
  }
  private String getIMSI() {
    String imsi = "ffffffffffffffff";
    try {
      if (mTelephonyManager != null) {
        // getSubscriberId can return null, which replaces the default; getOperator treats null and
        // empty as unknown.
        imsi = mTelephonyManager.getSubscriberId();
      }
    } catch (SecurityException e) {
      LogUtil.exception(e);
    }
    return imsi;
  }

  /**
   * Matches IMSI prefixes in three groups: "46001..." misses the first list, hits the second and
   * gives CHINA_UNI, code 2; any unlisted prefix stays UNKNOWN, code 4.
   */
  private int getOperator() {
    PhoneInfoUtil.OperatorType operatorType = PhoneInfoUtil.OperatorType.UNKNOWN;
    if (!TextUtils.isEmpty(IMSI)) {
      if (!IMSI.startsWith("46000") && !IMSI.startsWith("46002") && !IMSI.startsWith("46004") && !IMSI.startsWith("46007") && !IMSI.startsWith("46020")) {
        if (!IMSI.startsWith("46001") && !IMSI.startsWith("46006") && !IMSI.startsWith("46009")) {
          if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011") || IMSI.startsWith("46012")) {
            operatorType = PhoneInfoUtil.OperatorType.CHINA_TELECOM;
          }
        } else {
          operatorType = PhoneInfoUtil.OperatorType.CHINA_UNI;
        }
      } else {
        operatorType = PhoneInfoUtil.OperatorType.CHINA_MOBILE;
      }
    }

    return operatorType.getCode();
  }

  public static Point getScreenSize(Context context) {
    WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    Point outPoint = new Point();
    display.getSize(outPoint);
    return outPoint;
  }
  private String getResolution() {
    try {
      StringBuilder builder = new StringBuilder();
      Point screenPoint = getScreenSize(mContext);
      int width = screenPoint.x;
      int height = screenPoint.y;
      // 较大的边在前
      if  (height < width) {
        builder.append(width).append("x").append(height);
      } else {
        builder.append(height).append("x").append(width);
      }
      return builder.toString();
    } catch (Exception e) {
      LogUtil.exception(e);
      // Any failure, such as a missing window service, yields "0x0".
      return "0x0";
    }
  }

  /**
   * The permission check runs only when SDK_INT is above M. Without the permission, the stored or
   * newly generated id is used. With it, an existing file is read unless a stored id exists.
   * Without a file, the system serial is used, or, when it is unavailable or a stored id exists, a
   * generated id that is also written to the file.
   */
  private String getSerial() {
    // Android 6.0以上需要检查存储权限
    boolean isHaveRequestPermission = true;
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
      isHaveRequestPermission = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    String serial = "";
    if (!isHaveRequestPermission) {
      serial = generateSerial();
      LogUtil.e(LogUtil.TAG_COMMON,
              "serial:" + serial);
      return serial;
    }
    try {
      String dirPath = Environment.getExternalStorageDirectory()
              .getAbsolutePath() + "/Android/data/" + "gamble" + "/" + "SERIAL.DAT";
      File targetFile = new File(dirPath);
      if (targetFile.exists()) {
        // A stored "SERIAL" value takes priority over the file's contents.
        if (!TextUtils.isEmpty(StorageUtil.getString(mContext,
                "SERIAL"))) {
          return generateSerial();
        }
        InputStream inputStream = new FileInputStream(targetFile);
        if (inputStream != null) {
          InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
          BufferedReader reader = new BufferedReader(inputStreamReader);
          String line;
          while ((line = reader.readLine()) != null) {
            // Lines are joined without separators.
            serial += line;//持续获取文件内容
          }
          reader.close();
          inputStream.close();
        }
      } else {
        try {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // Build.getSerial needs phone-state permission; a SecurityException is caught below
            // and the serial becomes Build.UNKNOWN.
            serial = Build.getSerial();
          }else{
            serial = Build.class.getField("SERIAL").get(null).toString();
          }
        } catch (Exception e) {
          LogUtil.exception(e);
          serial = Build.UNKNOWN;
        }
        // 已有本地序列号或系统序列号不可用时，生成序列号并写入文件
        if (!TextUtils.isEmpty(StorageUtil.getString(mContext,
                "SERIAL")) || TextUtils.isEmpty(serial) || serial.equals(Build.UNKNOWN)) {
          // If the directories on the path do not exist, opening the file throws, and the outer
          // catch falls back to generateSerial.
          BufferedOutputStream outputStream = new BufferedOutputStream(
                  new FileOutputStream(dirPath, true));
          serial = generateSerial();
          outputStream.write(serial.getBytes());
          outputStream.close();
        }
      }
    } catch (Exception e) {
      LogUtil.exception(e);
      serial = generateSerial();
    }
    LogUtil.e(LogUtil.TAG_COMMON,
            "serial:" + serial);
    return serial;
  }

  /**
   * Calls the hidden SystemProperties.get(String) by reflection and returns null if any step of
   * the reflection fails.
   */
  private String getSystemProperty(String key) {
    String value = null;
    try {
      Class c = Class.forName("android.os.SystemProperties");
      Method get = c.getMethod("get", String.class);
      value = (String) (get.invoke(c, key));
    } catch (Exception e) {
      LogUtil.exception(e);
    }
    return value;
  }

  private String getEmulatorNum() {
    return this.isEmulator() ? "1" : "0";
  }

  private boolean isEmulator() {
    try {
      // A null from getSystemProperty throws here, and the catch reports the device as not an
      // emulator.
      boolean goldfish = this.getSystemProperty("ro.hardware").contains("goldfish");
      boolean emu = this.getSystemProperty("ro.kernel.qemu").length() > 0;
      boolean sdk = this.getSystemProperty("ro.product.model").equals("sdk");
      return emu || goldfish || sdk;
    } catch (Exception e) {
      LogUtil.exception(e);
      return false;
    }
  }

  private String getRootNum() {
    return this.isRoot() ? "1" : "0";
  }

  private boolean isRoot() {
    // Root is reported when the build tags contain "test-keys" or /system/app/Superuser.apk
    // exists.
    return this.hasTestKeys() || this.hasSuperuserApk();
  }

  public boolean hasTestKeys() {
    String buildTags = android.os.Build.TAGS;
    return buildTags != null && buildTags.contains("test-keys");
  }

  public boolean hasSuperuserApk() {
    try {
      File file = new File("/system/app/Superuser.apk");
      return file.exists();
    } catch (Exception e) {
      LogUtil.exception(e);
      return false;
    }

  }

  @SuppressLint("NewApi")
  private static String getDeviceInfo() {
    // Joins the last digit of the length of twelve Build strings, plus one digit for the ABIs;
    // BRAND "google" of length 6 adds "6". If the first step throws, "11" is returned; if only the
    // ABI step throws, twelve digits remain.
    String info = "11";
    try {
      info = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
        // Arrays.toString includes the brackets and ", " separators, and those count toward the
        // length.
        info = info + Arrays.toString(Build.SUPPORTED_ABIS).length() % 10;
      } else {
        info = info + Build.CPU_ABI.length() % 10;
      }
    } catch (Exception e) {
      LogUtil.exception(e);
    }
    return info;
  }

  /**
   * A 32-hex-digit random UUID without dashes is stored under "SERIAL" on first use and returned
   * unchanged after that.
   */
  private static String generateSerial() {
    String IMEI_Value = StorageUtil.getString(mContext,
            "SERIAL");
    if (TextUtils.isEmpty(IMEI_Value)) {
      IMEI_Value = UUID.randomUUID().toString().replace("-", "");
      LogUtil.e(LogUtil.TAG_COMMON,
              "本地没有保存IMEI,重新生成保存：" + IMEI_Value);
      StorageUtil.putString(mContext,
              "SERIAL", IMEI_Value);
    } else {
      LogUtil.e(LogUtil.TAG_COMMON, "本地已保存有IMEI:" + IMEI_Value);
    }
    return IMEI_Value;
  }

  private String generateUTMA() {
    // Each int hash is sign-extended to a long and used as the high and low half of the UUID, so
    // the result changes when the serial or any Build string length changes.
    UUID uuid = new UUID(getDeviceInfo().hashCode(), serial.hashCode());
    return EncodeUtil.encode(uuid.toString());
  }

  /**
   * Works like generateSerial but under the separate "UUID" key, so the two ids are independent.
   */
  private String generateUUID() {
    String uuid = StorageUtil.getString(mContext, "UUID");
    if (TextUtils.isEmpty(uuid)) {
      uuid = UUID.randomUUID().toString().replace("-", "");
      LogUtil.e(LogUtil.TAG_COMMON, "本地没有保存UUID,重新生成保存：" + uuid);
      StorageUtil.putString(mContext,
              "UUID", uuid);
    } else {
      LogUtil.e(LogUtil.TAG_COMMON, "本地已保存有UUID:" + uuid);
    }

    return uuid;
  }

  public String getLanguage() {
    String language = "zh_CN";
    try {
      // getLanguage returns only the language code, such as "zh", so the "zh_CN" default appears
      // only if an exception is thrown.
      language = Locale.getDefault().getLanguage();
    } catch (Exception e) {
      LogUtil.exception(e);
    }
    return language;
  }

  enum OperatorType {
    /**
     * These codes are the values getOperator returns and operatorCodeStr holds.
     */
    CHINA_MOBILE(1), CHINA_UNI(2), CHINA_TELECOM(3), UNKNOWN(4);

    int code;

    public static PhoneInfoUtil.OperatorType fromName(String name) {
      return Enum.valueOf(PhoneInfoUtil.OperatorType.class, name);
    }

    public static PhoneInfoUtil.OperatorType[] copyValues() {
      return values().clone();
    }

    private OperatorType(int code) {
      this.code = code;
    }

    protected int getCode() {
      return this.code;
    }
  }

  @Override
  public String toString() {
    // getLocation and getNetWorkType are evaluated when toString runs, not when the other fields
    // were collected.
    return "PhoneInfo [ androidLevel="
            + androidLevel
            + ", androidVersion="
            + androidVersion
            + ", IMEI="
            + IMEI
            + ", IMSI="
            + IMSI
            + ", operatorCodeStr="
            + operatorCodeStr
            + ", android_Id="
            + android_Id
            + ", resolution="
            + resolution
            + ", mac="
            + mac
            + ", isEmulator="
            + isEmulator
            + ", isRoot="
            + isRoot
            + ", serial="
            + serial
            + ", serialNumber="
            + serialNumber
            + " Location:" + getLocation()
            + " NetWorkType:" + getNetWorkType()
            + " uuid:" + uuidStr
            + " brand=" + brand
            + " model:" + model
            + "]";
  }

}
