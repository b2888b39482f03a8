package com.melsadex.join.homed.utils;

import static org.junit.Assert.assertEquals;

import com.melsadex.join.homed.lib.R;

import org.junit.Test;

/** Each thousand-range of theme indexes reaches its own part of the dispatcher. */
public class ThemeColorUtilsTest {

    @Test
    public void eachThousandRangeGivesItsColour() {
        // index k034 rounds to the key k032 (the last two digits in steps of 4)
        int[] expected = {R.color.homed_theme32, R.color.homed_theme1032, R.color.homed_theme2032,
                R.color.homed_theme3032, R.color.homed_theme4032, R.color.homed_theme5032,
                R.color.homed_theme6032, R.color.homed_theme7032, R.color.homed_theme8032,
                R.color.homed_theme9032};
        for (int k = 0; k < expected.length; k++) {
            assertEquals("index " + (k * 1000 + 34), expected[k],
                    ThemeColorUtils.resolveThemeColor(k * 1000 + 34));
        }
        assertEquals(R.color.homed_theme0, ThemeColorUtils.resolveThemeColor(0));
    }
}
