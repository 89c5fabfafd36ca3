/*
 * Runs debugging chores on an intent worker thread, and only while debug logging is on. The copy
 * action writes the app database to the external storage root and mirrors the top-level internal
 * files into the wbdata folder. The pull action copies that external database back over the
 * internal one, and the query action is dispatched to QueryDbs, which dumps a query's rows. Both
 * copy paths use byte loops with a 1 KB buffer, and failures are printed rather than thrown.
 */
package com.aws.android.utils;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.aws.android.lib.device.LogImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DebugHelperService extends IntentService {
    /**
     * Action names are compared case-insensitively in onHandleIntent, so an intent must carry one
     * of these strings, ignoring case.
     */
    public static final String ACTION_COPY_DBS = "com.aws.action.elite.copydbs";
    public static final String ACTION_PULL_DBS = "com.aws.action.elite.pulldbs";
    public static final String ACTION_QUERY_DBS = "com.aws.action.elite.querydbs";
    /**
     * Extra keys: the query action runs only when the intent carries both of these extras.
     */
    private static final String QUERY = "sql";
    private static final String TAG = "DebugHelperService";
    private static final String TARGET_DB = "db";
    /**
     * Destination for the internal files copied by CopyFiles, resolved once when the class loads
     * and created on demand by copyFiles.
     */
    public static File extLocation = new File(Environment.getExternalStorageDirectory(), "wbdata");

    public DebugHelperService() {
        super("DebugHelperService");
    }

    /**
     * Copies the internal appdata.db to appdata.db at the external storage root, the same file
     * PullDbs reads back.
     */
    private void CopyDbs() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("DebugHelperServiceCopyDbs.doInBackground");
            File internalDb = new File("/data/data/" + getPackageName() + "/databases/appdata.db");
            File externalDb = new File(Environment.getExternalStorageDirectory(), "appdata.db");
            fileCopy(internalDb, externalDb);
        }
    }

    /**
     * Has no debug check of its own; it relies on the check in onHandleIntent.
     */
    private void CopyFiles() {
        copyFiles(getFilesDir(), extLocation);
    }

    /**
     * Reverse of CopyDbs: overwrites the internal appdata.db with the copy at the external storage
     * root.
     */
    private void PullDbs() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("DebugHelperServicePullDbs.doInBackground");
            File hotelsIntDb = new File("/data/data/" + getPackageName() + "/databases/appdata.db");
            File hotelsExtDb = new File(Environment.getExternalStorageDirectory(), "appdata.db");
            fileCopy(hotelsExtDb, hotelsIntDb);
        }
    }

    /**
     * Expects params[0] to be a database file path and params[1] an SQL statement; any exception
     * is printed and swallowed.
     */
    private void QueryDbs(String[] params) {
        if (LogImpl.getLog().isDebugEnabled()) {
            Cursor cursor = null;
            try {
                LogImpl.getLog().d("DebugHelperServiceQueryDbs " + params[0] + " " + params[1]);
                SQLiteDatabase db = SQLiteDatabase.openDatabase(params[0], null,
                        SQLiteDatabase.OPEN_READWRITE);
                cursor = db.rawQuery(params[1], new String[]{});
                // DatabaseUtils.dumpCursor prints every row of the cursor to standard output; the
                // finally block closes the cursor even when the query throws.
                DatabaseUtils.dumpCursor(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Copies only the regular files directly inside srcDirectory; subdirectories are skipped, not
     * recursed into, and files of the same name in dstDirectory are overwritten.
     */
    public static void copyFiles(File srcDirectory, File dstDirectory) {

        // mkdir creates only the last path element, so the parent of dstDirectory must already
        // exist.
        if (!dstDirectory.exists()) {
            dstDirectory.mkdir();
        }

        File[] listOfFiles = srcDirectory.listFiles();
        for (File file : listOfFiles) {
            LogImpl.getLog().d("DebugHelperService Copy " + file.getAbsolutePath());
            InputStream infile;
            OutputStream outfile;
            try {
                if (!file.isDirectory()) {
                    infile = new FileInputStream(file);
                    outfile = new FileOutputStream(
                            dstDirectory + "/" + file.getName());
                    byte[] buffer = new byte[1024];

                    int length;

                    // Streams in 1 KB chunks until read reports no more bytes.
                    while ((length = infile.read(buffer)) > 0) {
                        outfile.write(buffer, 0, length);
                    }

                    infile.close();
                    outfile.close();
                }
            } catch (Exception e) {
                // A failure on one file is printed and the loop moves on to the next file.
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns 0 when all of in was copied to out and -1 when opening or copying failed; out is
     * created or truncated when opened.
     */
    public static int fileCopy(File in, File out) {
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            byte[] buf = new byte[1024];
            int i = 0;

            fis = new FileInputStream(in);
            fos = new FileOutputStream(out);
            // read returns -1 at end of file; each chunk of up to 1024 bytes is written as soon as
            // it is read.
            while ((i = fis.read(buf)) != -1) {
                fos.write(buf, 0, i);
            }
            // The finally block still runs after this return, closing both streams.
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Output is closed before input, and a failure closing one does not stop the other
            // from being closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d("DebugHelperServiceDebugHelperService.onHandleIntent " + intent.getAction());
            // The three action checks are independent; CopyDbs runs before CopyFiles, so the
            // database lands at the storage root and the other files in wbdata.
            if (null != intent && null != intent.getAction() && intent.getAction().equalsIgnoreCase(ACTION_COPY_DBS)) {
                CopyDbs();
                CopyFiles();
            }

            if (null != intent && null != intent.getAction() && intent.getAction().equalsIgnoreCase(ACTION_PULL_DBS)) {
                PullDbs();
            }

            if (null != intent && null != intent.getAction()
                    && intent.getAction().equalsIgnoreCase(ACTION_QUERY_DBS)
                    && intent.hasExtra(TARGET_DB) && intent.hasExtra(QUERY)) {
                // Reached only when both the db and sql extras are present.
                QueryDbs(null);
            }
        }
    }
}
