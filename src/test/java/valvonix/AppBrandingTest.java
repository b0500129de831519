// Tests of AppBranding's documented zoom and layout examples.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AppBrandingTest {

    @Test
    void zoomUsesShorterSideClampedOneToFour() {
        // A 1170 by 2532 screen gives zoom 3, and swapping width and height gives the same zoom.
        assertEquals(3, AppBranding.iosScreenZoom(1170, 2532));
        assertEquals(3, AppBranding.iosScreenZoom(2532, 1170));
        // Very small and very large screens clamp to the ends of the range, 1 and 4.
        assertEquals(1, AppBranding.iosScreenZoom(100, 100));
        assertEquals(4, AppBranding.iosScreenZoom(4000, 3000));
    }

    @Test
    void layoutPixelsDivideByScale() {
        // The same 100 gives different layout pixels depending on the boolean: 78 for true, 87 for
        // false.
        assertEquals(78, AppBranding.iosLayoutPixels(100, true));
        assertEquals(87, AppBranding.iosLayoutPixels(100, false));
    }
}
