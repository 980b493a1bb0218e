package com.nortaren.weatherclear.data;

import java.util.Random;

/**
 * Description: 随机数工具
 */
public class RandomUtil {

    /**
     * nextInt throws IllegalArgumentException when max is 0 or less. Example: min 3, max 5 gives
     * nextInt(5) % 3 + 3, which lands in 3..5.
     */
    public static int randomInRange(int min, int max) {
        return new Random().nextInt(max) % (max - min + 1) + min;
    }
}
