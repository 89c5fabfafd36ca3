/*
 * Copies the database file "DE" and its -shm and -wal companion files into backup files in the
 * databases folder. exportDBToInternalStorage only queues the work on a single-thread executor
 * owned by each instance, so exports run off the caller's thread, one at a time, in the order they
 * were submitted. Each copy truncates or creates its target and then moves the whole source
 * through file channels.
 */
package com.selrator.coreEngine.persistence

import com.selrator.coreEngine.datastore.DataManager2
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.util.concurrent.Executors

class DatabaseBackup {
    /**
     * There is one worker thread per DatabaseBackup instance, so exports queued on the same
     * instance never overlap.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private fun exportDatabase(): Boolean {
        try {
            Logger2.logWithTagAndDetail("EXPDB", "exportDatabase", "Started!!!")

            val dbPathFile = DEMDrivingEngineManager.getContext().getDatabasePath("DE")
            val dbPath = dbPathFile.absolutePath
            val dbSource = File(dbPath)

            val dbShmPathFile = DEMDrivingEngineManager.getContext().getDatabasePath("DE-shm")
            val shmPath = dbShmPathFile.absolutePath
            val shmSource = File(shmPath)

            val dbWalPathFile = DEMDrivingEngineManager.getContext().getDatabasePath("DE-wal")
            val walPath = dbWalPathFile.absolutePath
            val walSource = File(walPath)


            val dest = File(backupDbPath)
            val destShm = File(backupShmPath)
            val destWal = File(backupWalPath)

            // Files are copied in this order. An IOException from any copy skips the files after
            // it and is only logged, which leaves a partial backup.
            copyDatabaseFile(dbSource, dest)
            copyDatabaseFile(shmSource, destShm)
            copyDatabaseFile(walSource, destWal)

            EngineUtils.handleUserLog("DB export completed!!!", DEMDrivingEngineManager.getContext())
        } catch (ex: IOException) {
            Logger2.logWithTagAndDetail("EXPDB", "exportDatabase", "Exception : ex : ${ex.localizedMessage}")
            EngineUtils.handleUserLog("exportDatabase : Exception : ex : ${ex.localizedMessage}", DEMDrivingEngineManager.getContext())
        }
        return false
    }

    @Throws(IOException::class)
    private fun copyDatabaseFile(sourcePath: File, destPath: File): Boolean {
        Logger2.logWithTagAndDetail(
                "EXPDB", "importDatabase",
                "DB exists: checkAndCopy :" + sourcePath.exists() + ", " + sourcePath.absolutePath
        )
        // A missing source is skipped and reported as false, and its target is left untouched.
        if (sourcePath.exists()) {
            if (destPath.exists()) {
                // Opening a PrintWriter on an existing file truncates it to zero length before the
                // new copy is written.
                val pw = PrintWriter(destPath)
                pw.close()
            }
            if (!destPath.parentFile.exists()) {
                destPath.parentFile.mkdirs()
            }
            if (!destPath.exists()) {
                destPath.createNewFile()
            }
            val source = FileInputStream(sourcePath)
            val dest = FileOutputStream(destPath)
            return copyFile(source, dest)
        }
        return false
    }

    companion object {
        /**
         * Each path is built once, when the companion is initialized, by plain string
         * concatenation with the databases folder path.
         */
        private val backupDbPath = DataManager2.getDatabasesFolder() + "DE_backup"
        private val backupShmPath = DataManager2.getDatabasesFolder() + "DE_backup-shm"
        private val backupWalPath = DataManager2.getDatabasesFolder() + "DE_backup-wal"

        @Throws(IOException::class)
        fun copyFile(fromFile: FileInputStream, toFile: FileOutputStream): Boolean {
            val fromChannel = fromFile.channel
            val toChannel = toFile.channel
            try {
                // Transfers from position 0 for the size the source has at call time.
                fromChannel.transferTo(0, fromChannel.size(), toChannel)
                return true
            } catch (ex: IOException) {
                Logger2.logWithTagAndDetail("EXPDB", "copyFile", "IOException ex : ${ex.localizedMessage}")
                EngineUtils.handleUserLog("copyFile : IOException : ex : ${ex.localizedMessage}", DEMDrivingEngineManager.getContext())
                // Logs the error here, then rethrows so that the catch block in exportDatabase
                // also reports it.
                throw IOException()
            } finally {
                // Closing the channels in finally also closes their streams, whether the copy
                // succeeded or failed.
                fromChannel.close()
                toChannel.close()
            }
        }
    }

    fun exportDBToInternalStorage() {
        Logger2.logWithTagAndDetail("EXPDB", "exportDBToInternalStorage", "started!!! ")
        // Returns immediately; the result shows only in the logs.
        executor.execute { exportDatabase() }
    }
}
