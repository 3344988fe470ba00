package com.tellelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FontJobTest {
    static final String MONO = "/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf";
    private Activity act;

    @Before
    public void startUnity() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // the native plugin's call: text, font, size 32, weight, cap/join, alpha?, packed?, outline, shadow, scaleX,
    // mode, SDF, alignment, max width/height, texture align, texture id
    private static FontJob job(String text, String font, int weight, boolean alpha, boolean packed, float outline,
                               float shadow, int sdf, int maxW) {
        return new FontJob(text.getBytes(StandardCharsets.UTF_8), font, 32, weight, 0x21, alpha, packed, outline,
                shadow, 1f, 0, sdf, 0, maxW, 512, 4, 7);
    }

    private static int ink(int[] px, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) if (px[i] != 0) n++;
        return n;
    }

    @Test
    public void rendersTextWithOutlineAndShadowIntoTwoBands() {
        FontJob j = job("Hi", "", 4, false, false, 2f, 3f, 0, 512);
        float[] m = j.getGlyphMetrics();
        // width: advance + outline on both sides; height: line + outline + shadow; texture rounded up to 4
        assertEquals(Math.ceil(m[6]) + 4, m[0], 0);
        assertEquals(m[7] + m[8] + 4 + 3, m[1], 0);
        assertEquals(2f, m[3], 0);
        int w = (int) m[4], h = (int) m[5];
        assertTrue(w % 4 == 0 && w >= m[0] && h % 4 == 0 && h >= m[1]);
        int[] px = j.render(0, 0);
        assertEquals(w * h * 2, px.length);
        int fill = ink(px, 0, w * h), outline = ink(px, w * h, px.length);
        assertTrue(fill > 0 && outline > fill);
        boolean white = false;
        for (int i = 0; i < w * h; i++) white |= px[i] == 0xFFFFFFFF;
        assertTrue(white);
    }

    @Test
    public void rightToLeftTextInAlphaTextureRendersOneBand() {
        FontJob j = job("\u05e9\u05dc\u05d5\u05dd", "", 4, true, false, 1f, 0f, 0, 512);
        float[] m = j.getGlyphMetrics();
        int[] px = j.render(0, 0);
        assertEquals((int) (m[4] * m[5]), px.length);
        assertTrue(ink(px, 0, px.length) > 0);
    }

    @Test
    public void signedDistanceFieldDropsOutlineAndShadowAndPacksInkBounds() {
        float[] line = job("Ag", "", 4, true, false, 0f, 0f, 0, 512).getGlyphMetrics().clone();
        float[] ink = job("Ag", "", 4, true, true, 0f, 0f, 0, 512).getGlyphMetrics().clone();
        assertTrue(ink[1] < line[1]);                      // packed: ink bounds, not the line height
        float[] m = job("Ag", "", 4, true, true, 5f, 4f, 6, 512).getGlyphMetrics();
        assertEquals(ink[0] + 6, m[0], 0);                 // outline and shadow dropped, SDF padding added
        assertEquals(ink[1] + 6, m[1], 0);
        assertEquals(ink[3] + 3, m[3], 0);
        assertEquals(m[0] + 1, m[4], 0);                   // packed: one spare column, no alignment
        assertEquals(m[1], m[5], 0);
        // the width is clamped to the caller's maximum
        assertEquals(10f, job("A much longer line", "", 4, true, false, 0f, 0f, 0, 10).getGlyphMetrics()[0], 0);
    }

    @Test
    public void addFontCacheKeysTypefaceByFileAndWeight() {
        // C# preloads "Title" at weight 7 from a system font file; the asset folder has no such font
        FontJob.addFontCache("UI\\Fonts/Title.ttf", MONO, 7);
        FontJob mono = job("iiii", "Title", 7, true, false, 0f, 0f, 0, 512);
        FontJob mono2 = job("MMMM", "Title", 7, true, false, 0f, 0f, 0, 512);
        assertEquals(mono.getGlyphMetrics()[6], mono2.getGlyphMetrics()[6], 0); // fixed pitch: the cached file
        // weight 4 is another key: not cached, so the system default comes
        assertNotEquals(FontJob.getCapHeight("Title", 100, 4), FontJob.getCapHeight("Title", 100, 7));
        assertSame(FontCache.get("Title.ttf", "", 7, act), FontCache.get("x/Title.ttf", "", 7, act));
        // weighted default typefaces keep their weight (API 28+)
        assertEquals(700, FontCache.get(null, null, 7, act).getWeight());
        assertEquals(300, FontCache.get("", null, 3, act).getWeight());
    }
}
