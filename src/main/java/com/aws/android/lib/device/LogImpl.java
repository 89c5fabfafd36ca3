/*
 * Routes log messages through one shared instance to the Android log, tagged with a static process
 * label and filtered by a numeric level, and can also copy each message to a rotating file through
 * java.util.logging. setLogLabel must run first: with no label every logging method returns
 * without output, and enableFileLog names its logger after the label. emailLog starts an AsyncTask
 * that shows a progress dialog, builds a report body with device and app headers, and opens an
 * email chooser.
 */
package com.aws.android.lib.device;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.aws.android.lib.DeviceInfo;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.data.DataManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Log implementation class.
 */
public class LogImpl implements Log 
{
   /**
    * Level 0 lets everything through: debug 0, info 1, error 2, fatal 3. A message is logged when
    * the current level is at or below its own value.
    */
   private static int DEFAULT_LOG_LEVEL = 0;
   /**
    * Each file holds at most 50 MiB (52428800 bytes) and rotates across 100 files.
    */
   private static int MAX_LOG_FILE_SIZE = 1024 * 1024 * 50;

   public static boolean debugToLogDefault = true;
   /**
    * Compared against 0 for debug, 1 for info, 2 for error and 3 for fatal; there is no range
    * check, so 4 or more silences every method.
    */
   private int logLevel;
   /**
    * Only stored and returned here; no logging method reads it.
    */
   private boolean verbose;
   /**
    * Static, so one label is shared by every caller.
    */
   private static String processLabel;

   /**
    * handler and logger are set together in enableFileLog and cleared together when it fails;
    * logToFile writes only when both are non-null.
    */
   private FileHandler handler;
   private Logger logger;
   /**
    * Set before the handler is built, so enableFileLog(false) only stops file writes and leaves
    * any handler attached.
    */
   private boolean logtoFile = false;
   /**
    * Holds the dialog opened by showProgressDialog until dismissProgressDialog clears it.
    */
   private ProgressDialog mProgressDialog;

   /**
    * Only the holder class calls this, so the level starts at the default exactly once.
    */
   private LogImpl()
   {
      this.initLogLevel();
   }

   /**
    * Public, so callers can reset a level changed through setLogLevel.
    */
   public void initLogLevel()
   {
      LogImpl.this.setLogLevel(LogImpl.DEFAULT_LOG_LEVEL);
   }
   /**
    * The empty list is passed only to satisfy the task signature; execute is the standard
    * AsyncTask call made from the main thread.
    */
   public void emailLog()
   {
      ArrayList<String> requestURLs = new ArrayList<String>();
      CollectLogTask task = new CollectLogTask();
      task.execute(requestURLs);
      
   }
   /**
    * An inner, non-static class, so its callbacks reach the outer instance's progress dialog.
    */
   public class CollectLogTask extends AsyncTask<ArrayList<String>, Void, StringBuilder> 
   {


      /**
       * Only the last 100000 characters are kept; older text is cut from the front.
       */
      final int MAX_LOG_MESSAGE_LENGTH = 100000;
      public final String LINE_SEPARATOR = System.getProperty("line.separator");
      /**
       * When non-null it ends up after the header lines and before the report body.
       */
      private String mAdditonalInfo;

     
      /**
       * Runs on the main thread before the background step, so the dialog shows while the report
       * is built.
       */
      protected void onPreExecute() 
      {
         LogImpl.this.showProgressDialog("Creating Error Report");
      }

      /**
       * Returns a builder holding only a prompt sentence; the argument is not read.
       */
      protected StringBuilder doInBackground(
         ArrayList<String>... requestURLs) 
      {
         StringBuilder log = new StringBuilder();
        
         log.append("Please tell us about your experience here.");
   
         return log;
      }

      protected void onPostExecute(StringBuilder log) 
      {
         // A null or empty result skips the email and only closes the dialog.
         if ((log != null) && (log.length() > 0)) 
         {
           
            // For example, a log of 100250 characters gives an offset of 250, and that many
            // leading characters are dropped.
            int keepOffset = Math.max(log.length() - this.MAX_LOG_MESSAGE_LENGTH,
               0);
            // The offset is positive only for logs longer than the maximum.
            if (keepOffset > 0) 
            {
               log.delete(0, keepOffset);
            }

            if (mAdditonalInfo != null) 
            {
               log.insert(0, this.LINE_SEPARATOR);
               log.insert(0, mAdditonalInfo);
            }

            // The header lines are inserted at index 0 in reverse order, so App ends up first,
            // then App Version, Device and OS Version, each followed by a blank line.
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, "OS Version: "+ Build.VERSION.RELEASE + "-" + Build.ID);
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, "Device: " + android.os.Build.MODEL);
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, "App Version: " + Util.getAppVersionString());
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, this.LINE_SEPARATOR);
            log.insert(0, "App: " + Util.getAppName());
                  
            // The command may be null, in which case the defaults set below stay in effect.
            com.aws.android.lib.data.Command mobCommand = 
               DataManager.getManager().getCommand();

            //set default emails
            String email = "support@mail.example";
            String subject = "WeatherBug Error Report";
       
            // Command values replace the defaults; when the screen factor is above 1.0 the tablet
            // entries are used instead.
            if(mobCommand!=null){
               email=mobCommand.get("FeedbackPhoneLink");
               subject =mobCommand.get("FeedbackPhoneSubject");         

               // Tablet values replace the phone values just read, so they win whenever both are
               // present.
               if(PreferencesManager.getScreenFactor()>1.0){
                  email = mobCommand.get("FeedbackTabletLink");
                  subject = mobCommand.get("FeedbackTabletSubject");
               }
            }
            
           
            // On these devices the subject is fixed, regardless of the command values.
            if(DeviceInfo.isKindle()){
               subject = "WeatherBug Support for Kindle";
            }
            else if(DeviceInfo.isNook()){              
               subject ="WeatherBug Support for Nook";
            }         
                 
            // EXTRA_EMAIL takes an array of addresses, and the message/rfc822 type asks the
            // chooser for apps that handle email.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT,log.toString());
            emailIntent.setType("message/rfc822");
    
            AndroidContext.getContext().startActivity(Intent.createChooser(emailIntent,"Choose Email"));
            // Closed after the chooser starts, so the dialog covers the whole build step.
            LogImpl.this.dismissProgressDialog();
         }
         else
         {
            LogImpl.this.dismissProgressDialog();
         }
      }
   }   

   /**
    * Each call creates a new dialog and replaces the stored reference; cancelling only hides it,
    * since the listener does nothing and the task keeps running.
    */
   void showProgressDialog(String msg) 
   {
      mProgressDialog = new ProgressDialog(AndroidContext.getContext());
      mProgressDialog.setIndeterminate(true);
      mProgressDialog.setMessage(msg);
      mProgressDialog.setCancelable(true);
      mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
      {
         public void onCancel(DialogInterface dialog) 
         {
           
         }
      });

      mProgressDialog.show();
   }

   void dismissProgressDialog() 
   {
      // A dialog already hidden by cancelling keeps its reference until the next show replaces it.
      if (mProgressDialog != null && mProgressDialog.isShowing()) 
      {
         mProgressDialog.dismiss();
         mProgressDialog = null;
      }
   }


   /**
    * The holder class creates the single instance lazily and thread-safely the first time it is
    * used.
    */
   public static Log getLog() 
   {

      return LogImplHolder.instance;
   }

   /**
    * Same instance as getLog.
    */
   public static Log getInstance() { return getLog(); }

   /**
    * The JVM initialises this class on its first access, which is what makes creation lazy and
    * safe across threads.
    */
   private static final class LogImplHolder 
   {
      private static final LogImpl instance = new LogImpl();
   }

   /**
    * Changing the label later does not rename a file logger already created.
    */
   public static void setLogLabel(String s) 
   {
      LogImpl.processLabel = s;
   }

   public void setLogLevel(int l) 
   {
      this.logLevel = l;
   }

   public boolean isDebug()
   {
      // Same test debug uses, minus the null-message check, so callers can skip building messages
      // that would be dropped.
      return this.logLevel <= 0 && LogImpl.processLabel != null;
   }

   public boolean isVerbose()
   {
      return verbose;
   }

   public void setVerbose(boolean verbose)
   {
      this.verbose = verbose;
   }

   public void debug(String s) 
   {
      // Nothing is logged until setLogLabel has been called.
      if (this.logLevel<= 0 && s != null && LogImpl.processLabel != null) 
      {
         android.util.Log.d(LogImpl.processLabel, s);
         logToFile(0,s);
      }
   }

   public void error(String s) 
   {
      if (this.logLevel<= 2 && s != null && LogImpl.processLabel != null) 
      {
         // A failure from the Android log is printed, and the message is still written to the file
         // below.
         try 
         {
            android.util.Log.e(LogImpl.processLabel, s);
         } 
         catch (Exception e) 
         {
            e.printStackTrace();
         }

         logToFile(2,s);
      }
   }

   public void fatal(String s) 
   {
      if (this.logLevel<= 3 && s != null && LogImpl.processLabel != null) 
      {
         // Fatal shares error's Android priority and its SEVERE file level; only the level
         // threshold differs.
         android.util.Log.e(LogImpl.processLabel, s);
         logToFile(3,s);
      }
   }

   public void info(String s) 
   {
      if (this.logLevel <= 1 && s != null && LogImpl.processLabel != null) 
      {
         android.util.Log.i(LogImpl.processLabel, s);
         logToFile(1,s);
      }
   }

   public void enableFileLog(boolean enable) 
   {
      logtoFile = enable;

      try 
      {
         if (enable) 
         {
            // Falls back to a fixed app-data path when the external storage directory does not
            // exist.
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path;

            if (sdcardDir.exists()) {
               path = sdcardDir.getPath() + "/weatherbug";
               File dir = new File(path);
               if (!dir.exists()) {
                  // Only the final folder is created; its parent must already exist.
                  dir.mkdir();
               }
               path += "/log.txt";

            } else {
               // Used when external storage is absent.
               path = "/data/data/com.aws.android/files/log.txt";
            }

            // An IOException here clears handler and logger, which turns file logging off.
            handler = new FileHandler(path, MAX_LOG_FILE_SIZE, 100);
            // Each record is written as the short date, the medium time, a dash and the message,
            // ending in CRLF.
            handler.setFormatter(new Formatter() 
            {
               @Override
               public String format(LogRecord record) 
               {
                  String logMessage;
                  Date datetime;
                  String datestr, timestr;

                  datetime = new Date(record.getMillis());
                  datestr = DateFormat.getDateInstance(DateFormat.SHORT)
                     .format(datetime);
                  timestr = DateFormat.getTimeInstance(DateFormat.MEDIUM)
                     .format(datetime);

                  logMessage = datestr + " " + timestr + " - "
                     + record.getMessage() + "\r\n";
                  return logMessage;
               }
            });

            // The logger name depends on processLabel, so setLogLabel should run before file
            // logging is enabled.
            logger = Logger.getLogger("com.aws.android." + processLabel);
            // The handler is attached to the logger the JVM keeps under this name, so the same
            // logger object is returned for the same label.
            logger.addHandler(handler);
         }
      } catch (IOException e) {
         handler = null;
         logger = null;
         String errMsg = e.getMessage();
         // Reported through error, which still reaches the Android log because file output is now
         // off.
         this.error("LogImpl - enableFileLog Exception" + errMsg);
      }
   }

   /**
    * Levels above 3 are logged as ALL.
    */
   private void logToFile(int level, String s) 
   {
      // All three must hold, so a failed enableFileLog or a false flag drops file output silently.
      if (logtoFile && (handler != null) && (logger != null)) {
         switch (level) {
            // Debug maps to Level.ALL, info to INFO, and both error and fatal to SEVERE.
            case 0: {
               LogRecord record = new LogRecord(Level.ALL, s);
               logger.log(record);
               break;
            }
            case 1: {
               LogRecord record = new LogRecord(Level.INFO, s);
               logger.log(record);
               break;
            }
            case 2:
            case 3: {
               LogRecord record = new LogRecord(Level.SEVERE, s);
               logger.log(record);
               break;
            }
            default: {
               LogRecord record = new LogRecord(Level.ALL, s);
               logger.log(record);
               break;
            }
         }
      }
   }

   /**
    * Always returns null, so callers must handle a missing file list.
    */
   public String[] getCurrentLogFile()
   {
      //Not implemented
      return null;
   }

}
