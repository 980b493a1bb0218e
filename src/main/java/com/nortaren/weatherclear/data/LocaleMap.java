package com.nortaren.weatherclear.data;

import java.util.HashMap;
import java.util.Locale;

/**
 * Locale map for various language code.
 */

final class LocaleMap extends HashMap<Integer, Locale> {

    /**
     * Keys 1 to 12 are the language codes stored in preferences; codes outside this set fall back
     * to the system locale in LocaleHelper.
     */
    LocaleMap(int size) {
        super(size);

        this.put(1, Locale.SIMPLIFIED_CHINESE);  //简体中文
        this.put(2, Locale.TRADITIONAL_CHINESE); //繁体中文
        this.put(3, new Locale("en")); //英文
        this.put(4, Locale.GERMAN); //德文
        this.put(5, new Locale("es")); //西班牙文
        this.put(6, Locale.FRENCH); //法文
        this.put(7, Locale.JAPANESE);//日文
        this.put(8, Locale.KOREAN);  //韩文
        this.put(9, new Locale("pt")); //葡萄牙文
        this.put(10, new Locale("ru")); //俄罗斯文
        this.put(11, new Locale("ar")); //阿拉伯文
        this.put(12, new Locale("hi")); //印地文

    }
}
