package com.nortaren.weatherclear.data;

import java.util.Random;

/**
 * Description: 随机数工具
 */
public class RandomUtil {

    /**
     * nextInt throws IllegalArgumentException when max is less than min. Example: min 3, max 5 gives
     * nextInt(3) + 3, which lands evenly in 3..5.
     */
    public static int randomInRange(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }
}
