/*
 * Holds string names for three coordinate systems and a table of five ascending float weights.
 */
package com.zentetia.worker.view.baidu;

/**
 * Utils 坐标类型等常量
 *
 */
public class Utils {

    public static final String CoorType_BD09LL = "bd09ll";
    public static final String CoorType_BD09MC = "bd09";
    public static final String CoorType_GCJ02 = "gcj02";
    /**
     * The array is public, static and not final, so any caller can change its entries.
     */
    public static float EARTH_WEIGHT[] = { 0.1f, 0.2f, 0.4f, 0.6f, 0.8f }; // 推算计算权重_地球

}
