/*
 * Parses JSON into the given class with fastjson, logging any failure and returning null instead
 * of throwing.
 */
package com.nortaren.weatherclear.data;

import com.nortaren.weatherclear.base.AppLogger;

public class JsonUtils {
  public static <T> T safeParse(String json, Class<T> beanClass) {
    T result = null;
    try {
      result = com.alibaba.fastjson.JSON.parseObject(json, beanClass);
    } catch (Throwable e) {
      AppLogger.logWarning("JSONSafeParse", e.getMessage());
    }
    return result;
  }
}
