/*
 * Stores one object per key as a file in the app's files directory through Java serialization and
 * reads it back. Both directions catch every exception and print it: saveObject then only logs a
 * message, and loadObject returns null.
 */
package com.nortaren.weatherclear.model;

import com.nortaren.weatherclear.base.AppLogger;
import com.nortaren.weatherclear.core.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileStore<T> {

    public void saveObject(T object, String key) {
        File file = new File(App.getInstance().getFilesDir(), key);
        FileOutputStream fo = null;
        try {
            fo = new FileOutputStream(file);
            ObjectOutputStream o = new ObjectOutputStream(fo);
            o.writeObject(object);
            AppLogger.logInfo("WeatherSerialization", "保存天气信息到文件成功 " + file.getAbsolutePath() + " key  " +key);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logInfo("WeatherSerialization", "保存天气信息到文件失败 " + e.toString() + " key  " +key);
        }
        // Called after the try so the file stream is closed on success and failure alike; the
        // object stream wraps this stream and is not held separately.
        com.alibaba.fastjson.util.IOUtils.close(fo);

    }

    public T loadObject(String key) {
        File file = new File(App.getInstance().getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fi = null;
        T object = null;
        try {
            fi = new FileInputStream(file);
            ObjectInputStream oi = new ObjectInputStream(fi);
            // The cast is unchecked, so a file holding some other type does not fail here but
            // where the caller first uses the result as T.
            object = (T) oi.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.alibaba.fastjson.util.IOUtils.close(fi);
        return object;
    }

    // Both hash codes are joined as text, not added
    public static String buildKey(String cityCode, String typeName) {
        // Example: buildKey("ab", "a") gives "3105" + "97" = "310597"; a negative hash keeps its
        // minus sign in the middle of the key.
        return "" + cityCode.hashCode() + typeName.hashCode();
    }
}
