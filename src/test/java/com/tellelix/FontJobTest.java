package com.tellelix;

import static org.junit.Assert.*;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FontJobTest {
    @Test
    public void probe() {
        Robolectric.buildActivity(MainActivity.class).setup();
        FontJob job = new FontJob("Hi".getBytes(StandardCharsets.UTF_8), "", 32, 4, 0x21, false, false,
                2f, 3f, 1f, 0, 0, 0, 512, 512, 4, 7);
        System.out.println("METRICS " + Arrays.toString(job.getGlyphMetrics()));
        int[] px = job.render(0, 0);
        int nz = 0; for (int p : px) if (p != 0) nz++;
        System.out.println("PIXELS " + px.length + " nonzero " + nz);
        System.out.println("CAP " + FontJob.getCapHeight("", 100, 4) + " " + FontJob.getCapHeight("", 100, 7));
        System.out.println("W " + FontCache.get(null, null, 7, org.robolectric.RuntimeEnvironment.getApplication()).getWeight());
    }
}
