/*
 * Formats log messages with the calling code's file, line and method, taken from the current
 * thread's stack, and sends them to android.util.Log at one of five levels. One static flag, on by
 * default, turns all output on or off. Every public method goes through analyze or
 * analyzeException, which read a fixed stack depth, so the call chain between the caller and those
 * methods must keep its exact shape.
 */
package com.fensatia.proxy.utils;

import android.util.Log;

/**
 * 描述：⽇志处理类
 */
public class LogUtil {

  public static final String TAG_Debug = "Gamble_Debug";
  public static final String TAG_LIFE = "Gamble_Life";
  public static final String TAG_NET = "Gamble_Net";

  public static final String TAG_COMMON = "Gamble_Common";

  /**
   * 日志类型
   */
  private final static int LOG_TYPE_V = 1;
  private final static int LOG_TYPE_D = 2;
  private final static int LOG_TYPE_I = 3;
  private final static int LOG_TYPE_W = 4;
  private final static int LOG_TYPE_E = 5;
  /**
   * Fixed index into Thread.getStackTrace of the frame that called a public logging method; adding
   * or removing a layer between the public methods and analyze shifts which frame is reported.
   */
  private final static int CALL_LOG_CLASS_INDEX = 4;

  /**
   * Starts true, so messages print until setDebugMode(false) is called.
   */
  private static boolean showLog = true;//debug模式开关

  /**
   * Debug模式
   */
  public static void setDebugMode(boolean value) {
    showLog = value;
  }
  public static boolean getDebugMode(){
    return showLog;
  }

  public static void v(String msg) {
    // Unlike the other one-argument methods, v passes a null tag instead of TAG_COMMON.
    analyze(LOG_TYPE_V, null, msg);
  }

  public static void d(String msg) {
    analyze(LOG_TYPE_D, TAG_COMMON, msg);
  }

  public static void i(String msg) {
    analyze(LOG_TYPE_I, TAG_COMMON, msg);
  }

  public static void w(String msg) {
    analyze(LOG_TYPE_W, TAG_COMMON, msg);
  }

  public static void e(String msg) {
    analyze(LOG_TYPE_E, TAG_COMMON, msg);
  }

  public static void exception(Exception e) {
    analyzeException(LOG_TYPE_E, TAG_COMMON, e);
  }

  public static void v(String tag, String msg) {
    analyze(LOG_TYPE_V, tag, msg);
  }

  public static void d(String tag, String msg) {
    analyze(LOG_TYPE_D, tag, msg);
  }

  public static void i(String tag, String msg) {
    analyze(LOG_TYPE_I, tag, msg);
  }

  public static void w(String tag, String msg) {
    analyze(LOG_TYPE_W, tag, msg);
  }

  public static void e(String tag, String msg) {
    analyze(LOG_TYPE_E, tag, msg);
  }

  public static void exception(String tag, Exception e) {
    analyzeException(LOG_TYPE_E, tag, e);
  }


  private static void analyze(int type, String tag, String msg) {

    if (!showLog) {
      return;
    }
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    // getFileName gives the source file name, not the class name, and can be null, which prints as
    // "null".
    String fullClassName = trace[CALL_LOG_CLASS_INDEX].getFileName();
    String methodName = trace[CALL_LOG_CLASS_INDEX].getMethodName();
    int lineNumber = trace[CALL_LOG_CLASS_INDEX].getLineNumber();

    String logInfo = "[(" + fullClassName + ":" + lineNumber + ") | "+ methodName + "()] : " + msg;
    print(type, tag, logInfo);
  }

  private static void analyzeException(int type, String tag, Exception e) {

    if (!showLog) {
      return;
    }
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    StackTraceElement[] exception = e.getStackTrace();
    String fullClassName = trace[CALL_LOG_CLASS_INDEX].getFileName();
    String methodName = trace[CALL_LOG_CLASS_INDEX].getMethodName();
    int lineNumber = trace[CALL_LOG_CLASS_INDEX].getLineNumber();

    String logInfo = "[(" + fullClassName + ":" + lineNumber + ") | "+ methodName + "()] : " + e.toString();
    // Looks for a frame of the exception in the same file and method as the caller, and the last
    // match wins; an exception thrown by cipher.doFinal inside decrypt and logged in decrypt's
    // catch reports the doFinal line, not the logging line.
    for(int i = 0; i < exception.length; i++){
      if (exception[i].getFileName() != null && exception[i].getFileName().equals(fullClassName)
              && exception[i].getMethodName() != null && exception[i].getMethodName().equals(methodName)
              ){
        logInfo = "[(" + exception[i].getFileName() + ":" + exception[i].getLineNumber() + ") | "+ exception[i].getMethodName() + "()] : " + e.toString();
      }
    }
    print(type, tag, logInfo);
  }


  /**
   * A type outside 1 to 5 matches no case and prints nothing.
   */
  private static void print(int type, String tag, String msg) {
    switch (type) {
      case LOG_TYPE_V:
        Log.v(tag, msg);
        break;
      case LOG_TYPE_D:
        Log.d(tag, msg);
        break;
      case LOG_TYPE_I:
        Log.i(tag, msg);
        break;

      case LOG_TYPE_W:
        Log.w(tag, msg);
        break;

      case LOG_TYPE_E:
        Log.e(tag, msg);
        break;
    }
  }
}
