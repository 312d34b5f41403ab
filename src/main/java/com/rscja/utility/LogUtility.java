/*
 * Sends tagged messages to Android's log and can also append them, time-stamped, to a text file.
 * Static flags set through setDebug and setWriteLog decide where output goes: error and verbose
 * messages always reach the log, debug and info only when debug is on, and every level goes to the
 * file when file logging is on.
 */
package com.rscja.utility;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtility {

  private static boolean debug = false;
  private static String logPrefix = "CW_API_";
  private static boolean isWriteLog = false;
  /**
   * Default log file in external storage; setWriteLog with a path and a file name can replace it.
   */
  static File pathFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DeviceAPI_Log.txt");

  private static String getDateTime(){
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    return sdf.format(date);
  }

  /**
   * With the seven-character prefix, tags longer than 16 characters are cut, e.g. a 20-character
   * tag makes 27 characters, trimmed to 23.
   */
  private static String getTAG (String tags) {
      String mTag = logPrefix;
      if (tags != null && tags.length() > 0) {
          mTag = logPrefix + tags;
      }
      // Tags are cut to at most 23 characters
      if (mTag.length() > 23) {
          return mTag.substring(0, 23);
      } else {
          return mTag;
      }
  }

  public static boolean isDebug() {
      return debug;
  }

  public static void myLogDebug(String tag,String msg) {
    if(debug) Log.d(getTAG(tag), tag + "==>" + msg);
    if (isWriteLog) writeLog(tag, msg);
  }

  public static void myLogErr(String tag,String msg) {
    Log.e(getTAG(tag), tag + "==>" + msg);
    if (isWriteLog) writeLog(tag, msg);
  }

  public static void myLogInfo(String tag,String msg) {
    if(debug)  Log.i(getTAG(tag), tag + "==>" + msg);
    if (isWriteLog) writeLog(tag, msg);
  }

  public static void myLogV(String tag,String msg) {
    Log.v(getTAG(tag), tag + "==>" + msg);
    if (isWriteLog) writeLog(tag, msg);
  }

  public static void setDebug(boolean isDebug) {
    debug = isDebug;
  }

  /**
   * 是否保存调试日志
   * @param isDebug
   */
  public static void setWriteLog(boolean isDebug) {
      isWriteLog = isDebug;
  }

  /**
   * Synchronized so concurrent calls append one at a time.
   */
  private static synchronized void writeLog(String tag,String log) {
    String dateTime = getDateTime();
    FileUtility.WriteFile(pathFile, dateTime + "   " + tag + "==>" + log, true);
  }

  /**
   * 是否保存调试日志
   * @param isDebug
   */
  public static void setWriteLog(boolean isDebug, String filePath, String fileName) {
      isWriteLog = isDebug;

      // Empty arguments still change the flag but keep the current file.
      if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
          return;
      }
      File path = new File(filePath);
      if (!path.exists()) {
          path.mkdirs();
      }
      // If the directory could not be created, the previous file stays in use.
      if (path.exists()) {
          pathFile = new File(path + File.separator + fileName);
      }
  }
}
