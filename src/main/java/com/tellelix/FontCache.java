/*
 * Resolves Android typefaces by font file name and weight, and caches them in two static tables.
 * The first table holds loaded fonts keyed by the file name and weight. The second holds one
 * default typeface per weight. A named font is tried first as an asset under Fonts/ and then as a
 * file at the given path; if no name is given, or loading leaves nothing, a default system
 * typeface for the weight is returned.
 */
package com.tellelix;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import java.util.Hashtable;

import p2.ComposerUtils;

import td.KeyJoiner;

public class FontCache
{
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();
    private static Hashtable<Integer, Typeface> typefaceDefault = new Hashtable<Integer, Typeface>();
    public static Typeface get(String assetFileName, String sysFontName, int weight, Context c)
    {
        if (c == null) {
            return null;
        }
        // 设置目标字体粗细
        Typeface typeface = null;
        // Callers pass weight in hundreds, so 7 becomes 700 here; 0 means no weight was requested.
        weight *= 100;
        
        if(assetFileName != null && assetFileName.length() > 0)
        {
            // Splits on backslash, '|' or '/' so only the last segment is kept, e.g.
            // "x/y\\Bold.ttf" gives "Bold.ttf".
            String [] names = assetFileName.split("[\\\\|/]");
            String fontFile = names[names.length - 1]; // 取文件名，不要带路径等任何信息
            // 如果指定了字体粗细，在key上加上粗细信息，让程序能够区分加载相同的字体
            String key = weight != 0 ? KeyJoiner.join(weight, fontFile, ":") : fontFile;
            String fontPath = ComposerUtils.concat("Fonts/", fontFile); // 加上Fonts目录
            
            typeface = fontCache.get(key);
            if(typeface == null)
            {
                try {
                    typeface = Typeface.createFromAsset(c.getAssets(), fontPath);
                } catch (Exception e) {
                    typeface = null;
                }
                // The asset load failed or threw, so the second argument is tried as a file path;
                // an exception there returns null at once instead of reaching the default below.
                if(typeface == null){
                    try {
                        typeface = Typeface.createFromFile(sysFontName);
                    } catch (Exception e) {
                        return null;
                    }
                }
                if(typeface != null)
                	fontCache.put(key, typeface);
            }
        }
        if(typeface == null)
        {
            // Dividing by 100 restores the caller's weight value as the key, so 700 is cached
            // under 7.
            typeface = typefaceDefault.get(weight/100);
            if(typeface == null)
            {
            	// From API 28 the exact weight is used; older versions only have NORMAL or BOLD,
            	// so 500 maps to NORMAL and 600 or more to BOLD.
            	typeface = weight == 0 ? Typeface.defaultFromStyle(Typeface.NORMAL) : Build.VERSION.SDK_INT >= 28
            		? Typeface.create(Typeface.DEFAULT, weight, false) : Typeface.create(Typeface.DEFAULT, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL);
                typefaceDefault.put(weight/100, typeface); // 每种粗细缓存一个默认的typeface
            }
        }
        return typeface;
    }
}
