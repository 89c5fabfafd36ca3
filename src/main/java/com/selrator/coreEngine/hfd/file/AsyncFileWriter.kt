/*
 * Writes strings or byte arrays to files off the caller's thread, using one single-thread executor
 * held by the process-wide instance from getInstance. saveString and saveBytes first ask
 * EngineUtils about storage and drop the write when it reports inadequate space. Otherwise they
 * queue a task, and queued tasks run one at a time in submission order. Each task skips empty
 * input and any path whose file already exists, creates missing parent folders, and logs failures
 * instead of throwing, so callers get no result back.
 */
package com.selrator.coreEngine.hfd.file

import android.content.Context
import android.text.TextUtils
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Async File writer utility class
 *
 * @constructor
 *
 * @param context
 */
class AsyncFileWriter(context : Context?){
    private val TAG = "HFD_FM"
    /**
     * With one worker thread, two saves for the same path run in turn. The first creates the file,
     * and the second finds it exists and returns.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    private fun writeStringFile(filePath: String, string: String) {
        var bufferedWriter: BufferedWriter? = null
        var fileWriter: FileWriter? = null
        try {
            if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(string)){
                return
            }

            val file = File(filePath)
            // The file is written at most once here. Replacing its content requires deleting it
            // before saving again.
            if (file.exists()) {
                // File already exists. We don't need to write to this file again
                return
            }

            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            fileWriter = FileWriter(file, false)
            bufferedWriter = BufferedWriter(fileWriter)
            bufferedWriter.write(string)
        } catch (e: Exception) {
            Logger2.logEntry(true,TAG,"write","Exception while writing string : ${e.message}")
        } finally {
            // If the BufferedWriter constructor threw, only fileWriter is set, and closing it
            // below still releases the file handle.
            bufferedWriter?.close()
            fileWriter?.close()
        }
    }

    private fun writeBytesFile(filePath: String, bytes: ByteArray) {
        var bufferedOutputStream: BufferedOutputStream? = null
        try {
            if(TextUtils.isEmpty(filePath) || bytes.isEmpty()){
                return
            }

            val file = File(filePath)
            if (file.exists()) {
                // File already exists. We don't need to write to this file again
                return
            }

            if (!file.parentFile.exists()){
                file.parentFile.mkdirs()
            }
            file.createNewFile()
            bufferedOutputStream = BufferedOutputStream(FileOutputStream(file))
            bufferedOutputStream.write(bytes)
        } catch (e: Exception) {
            Logger2.logEntry(true,TAG,"write","Exception while writing byte arr : ${e.message}")
        } finally {
            // Flushing pushes buffered bytes to the file before close. Closing the
            // BufferedOutputStream also closes the FileOutputStream it wraps.
            bufferedOutputStream?.flush()
            bufferedOutputStream?.close()
        }
    }

    /**
     * Save string to file
     *
     * @param filePath
     * @param string
     */
    fun saveString(filePath: String, string: String) {
        // The storage check runs on the caller's thread when the save is requested, not when the
        // queued task runs.
        if (!EngineUtils.hasInadequateStorage()){
            executorService.execute{
                writeStringFile(filePath,string)
            }
        }
    }

    /**
     * Save bytes to file
     *
     * @param filePath
     * @param bytes
     */
    fun saveBytes(filePath: String, bytes: ByteArray) {
        if (!EngineUtils.hasInadequateStorage()){
            executorService.execute {
                writeBytesFile(filePath,bytes)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: AsyncFileWriter?=null

        /**
         * Public getter
         *
         * @param context
         * @return
         */
        fun getInstance(context: Context?) : AsyncFileWriter? {
            // if instance is null then creates
            return instance ?: synchronized(this) {
                // A null context returns null and leaves instance unset, so a later call that
                // passes a context can still create the writer.
                if (context != null){
                    instance ?: AsyncFileWriter(context).also { instance = it }
                } else {
                    null
                }
            }
        }
    }
}
