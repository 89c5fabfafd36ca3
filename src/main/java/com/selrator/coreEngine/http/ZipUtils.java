/*
 * Zips a folder tree into one archive file. zipFolder opens the output stream and hands the folder
 * to addFolderToZip, which walks it recursively and writes each regular file as an entry named by
 * its path relative to the source folder. The paths are kept in static fields, and prefixLength is
 * added to the computed prefix, so changing it shifts every entry name.
 */
package com.selrator.coreEngine.http;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * Defaults to 0. Any other value trims that many extra characters from each entry name.
     */
    public static int prefixLength;
    public static String sourcePath;
    public static String outputPath;

    public static void addFolderToZip(String folderPath, int pathPrefixLength, ZipOutputStream zipOutputStream)
            throws IOException {

        // A 2048-byte buffer is reused for every file in this folder level.
        byte[] buffer = new byte[2048];
        int bytesRead;
        FileInputStream fileInputStream = null;

        try {
            File sourceFolder = new File(folderPath);
            // list() returns null when the path is not a readable directory. The loop then throws,
            // and the catch below rethrows that failure as an IOException.
            String[] filesInFolder = sourceFolder.list();

            for (String fileName : filesInFolder) {
                File sourceFile = new File(sourceFolder, fileName);
                if (!sourceFile.isDirectory()) {
                    // The path below the source folder is used, so files in subfolders keep their
                    // folder structure inside the archive.
                    String zipEntryName = sourceFile.getPath().substring(pathPrefixLength);
                    fileInputStream = new FileInputStream(sourceFile);
                    ZipEntry zipEntry = new ZipEntry(zipEntryName);
                    zipOutputStream.putNextEntry(zipEntry);
                    while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                        zipOutputStream.write(buffer, 0, bytesRead);
                    }
                    zipOutputStream.flush();
                    zipOutputStream.closeEntry();
                    fileInputStream.close();

                } else {
                    // Subfolders keep the same prefix length, so their entries carry the subfolder
                    // path, for example "sub/b.txt".
                    addFolderToZip(sourceFile.getPath(), pathPrefixLength, zipOutputStream);
                }
            }
        } catch (Exception e) {
            Logger2.logWithTagAndDetail("ZM", "createZip", "Exception :" + e.getLocalizedMessage());
            // Every failure, including one in a nested folder, is rethrown, so zipFolder sees it
            // and reports false.
            throw new IOException(e);
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    Logger2.logWithTagAndDetail("ZM", "createZip", "Exception :" + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Returns true only if the whole tree was written and the stream closed. Any exception yields
     * false.
     */
    public synchronized static boolean zipFolder(String sstPath, String opPath) {
        boolean zipped;
        ZipUtils.sourcePath = sstPath;
        ZipUtils.outputPath = opPath;
        try {
            FileOutputStream fos = new FileOutputStream(ZipUtils.outputPath);
            ZipOutputStream out =
                    new ZipOutputStream(new BufferedOutputStream(fos));
            addFolderToZip(ZipUtils.sourcePath,
                    ZipUtils.prefixLength + new File(ZipUtils.sourcePath).getPath().length() + 1, out);
            // Closing the ZipOutputStream writes the archive's central directory and closes the
            // underlying file stream too.
            out.close();
            zipped = true;

        } catch (Exception e) {
            Logger2.logWithTagAndDetail("ZM", "zipFolder", "Exception : " + e.getLocalizedMessage());
            zipped = false;
        }
        return zipped;
    }
}
