/*
 * Runs as a stand-alone check through main. It throws AssertionError at the first failed
 * expectation about CostumeSusano art flags and frame timing, and prints a pass line only when
 * every check holds.
 */
package valvonix;

public final class VerifySusano {
    private static void check(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    public static void main(String[] args) {
        check(CostumeSusano.hasCustomArt(1318), "Itachi is missing Susano artwork");
        check(CostumeSusano.hasCustomArt(1304), "Naruto lost Susano artwork");
        check(!CostumeSusano.hasCustomArt(1326), "A mount unexpectedly has Susano artwork");

        // Sampling at times 0, 100 and so on up to 600 expects a rise to frame 3 and back down to
        // 0.
        int[] expected = {0, 1, 2, 3, 2, 1, 0};
        for (int i = 0; i < expected.length; i++) {
            check(CostumeSusano.ITACHI.frameAt(i * 100L) == expected[i],
                    "Wrong blue frame " + i);
        }
        // 899 and 900 sit on either side of the boundary where the NARUTO frame changes from 9 to
        // 4.
        check(CostumeSusano.NARUTO.frameAt(899L) == 9, "Naruto intro changed");
        check(CostumeSusano.NARUTO.frameAt(900L) == 4, "Naruto idle changed");
        System.out.println("PASS: Itachi cycles through all four frames, Naruto timing is preserved.");
    }
}
