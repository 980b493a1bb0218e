/*
 * Writes the given files into one zip archive, each stored under its bare file name. Returns true
 * only if the whole archive is written and closed without an IOException.
 */
package com.nortaren.weatherclear.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static boolean zipFiles(List<File> filesToZip,
            File outputZipFile) {
        boolean status = false;
        try {
            byte[] buffer = new byte[1024];
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputZipFile));
            for (int i = 0; i < filesToZip.size(); i++) {
                // Files that do not exist are skipped silently, so the archive can hold fewer
                // entries than the list.
                if (filesToZip.get(i).exists()) {
                    FileInputStream fis = new FileInputStream(filesToZip.get(i));
                    // Two files with the same name in different folders give a duplicate entry,
                    // which ZipOutputStream rejects with an IOException, so the method returns
                    // false.
                    ZipEntry ze = new ZipEntry(filesToZip.get(i).getName());
                    zos.putNextEntry(ze);
                    int length;

                    while ((length = fis.read(buffer, 0, buffer.length)) > 0) {
                        zos.write(buffer, 0, length);
                    }
                    fis.close();
                }
            }
            zos.flush();
            zos.close();
            status = true;

        } catch (IOException e) {

        }
        return status;
    }
}
