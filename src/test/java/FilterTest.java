/*
 * Checks the filter classes on small synthetic ARGB pictures: LoG zero crossings, condimentNoise,
 * spacek, sobel magnitude and direction, and symmetry, which takes the direction array that sobel
 * computes. Each filter is used as init, then generateTemplate where it has one, then process.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FilterTest {

	static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF;

	// dark left of column edge, bright from it on
	static int[] step(int w, int h, int edge, int dark, int bright) {
		int[] in = new int[w * h];
		for (int i = 0; i < in.length; i++)
			in[i] = i % w < edge ? dark : bright;
		return in;
	}

	@Test
	void logMarksZeroCrossingsAlongAStepAndNoneOnFlatAreas() {
		int w = 64;
		LoG log = new LoG();
		// A step at column 32 from level 0x32 to 0xC8. Rows and columns within 8 of the border or
		// of the step are left out of the checks.
		log.init(step(w, w, 32, 0xFF323232, 0xFFC8C8C8), w, w, 1.0);
		log.generateTemplate();
		log.process();
		int[] mh = log.getMH();
		for (int y = 8; y < 56; y++) {
			int row = y * w;
			// The crossing may fall on either side of the step.
			assertTrue(mh[row + 31] == WHITE || mh[row + 32] == WHITE, "no crossing on row " + y);
			for (int x = 8; x < 24; x++) {
				assertEquals(BLACK, mh[row + x]);
				assertEquals(BLACK, mh[row + x + 32]);
			}
		}
	}

	@Test
	void condimentNoiseKeepsGreyCopyAtZeroAndOnlySaltAndPepperAtOne() {
		int[] in = new int[100];
		Arrays.fill(in, 0xFF123456);
		condimentNoise noise = new condimentNoise();
		noise.init(in, 10, 10, 0f);
		for (int v : noise.process())
			assertEquals(0xFF565656, v);

		noise = new condimentNoise();
		noise.init(in, 10, 10, 1f);
		int[] out = noise.process();
		for (int v : out)
			assertTrue(v == BLACK || v == WHITE);
		assertTrue(Arrays.stream(out).anyMatch(v -> v == BLACK) && Arrays.stream(out).anyMatch(v -> v == WHITE));
		// Progress is expected to be 10 on this 10×10 picture.
		assertEquals(10, noise.getProgress());
	}

	static int[] spacek(int[] in, int w) {
		spacek sp = new spacek();
		sp.init(in, w, w, 5);
		sp.generateTemplate();
		return sp.process();
	}

	@Test
	void spacekKeepsAFlatPictureFlatAndScalesAnySizeTo256() {
		int[] in = new int[256 * 256];
		Arrays.fill(in, 0xFF646464);
		int[] out = spacek(in, 256);
		for (int i = 0; i < out.length; i++)
			assertEquals(0xFF646464, out[i], i % 256 + "," + i / 256);

		// a 64x64 picture, dark left half, comes back whole at 256x256
		out = spacek(step(64, 64, 32, 0xFF323232, 0xFFC8C8C8), 64);
		assertEquals(256 * 256, out.length);
		// In row 128 of the 256×256 result, column 20 keeps the dark level and column 236 the
		// bright one.
		assertEquals(0x32, out[128 * 256 + 20] & 0xFF);
		assertEquals(0xC8, out[128 * 256 + 236] & 0xFF);
	}

	@Test
	void sobelGivesMagnitudeAndDirectionOfABrightStripe() {
		int w = 24, h = 12;
		// Columns 8 to 15 are white and the rest black.
		int[] in = step(w, h, 8, BLACK, WHITE);
		for (int i = 0; i < in.length; i++)
			if (i % w >= 16) in[i] = BLACK;
		sobel s = new sobel();
		s.init(in, w, h);
		int[] out = s.process();
		double[] dir = s.getDirection();
		int row = 5 * w;
		for (int x : new int[] {7, 8, 15, 16})
			assertEquals(WHITE, out[row + x]);
		for (int x : new int[] {3, 12, 20})
			assertEquals(BLACK, out[row + x]);
		// Direction is expected to be 0 at the rising edge and π at the falling one, so it points
		// along x toward the brighter side.
		assertEquals(0, dir[row + 8], 1e-9);
		assertEquals(Math.PI, dir[row + 15], 1e-9);
	}

	@Test
	void symmetryIsZeroOnAFlatPictureAndFoundBetweenBrightBars() {
		int w = 24;
		int[] flat = new int[w * w];
		Arrays.fill(flat, 0xFF808080);
		assertTrue(Arrays.stream(symmetry(flat, w)).allMatch(v -> (v & 0xFFFFFF) == 0));

		int[] bars = new int[w * w];
		Arrays.fill(bars, BLACK);
		for (int y = 10; y < 14; y++)
			for (int x : new int[] {6, 7, 12, 13})
				bars[y * w + x] = WHITE;
		int[] out = symmetry(bars, w);
		// The bars span columns 6–7 and 12–13 on rows 10–13, so column 9 lies between them.
		assertTrue((out[12 * w + 9] & 0xFF) > 0, "nothing between the bars");
		for (int v : out)
			assertTrue((v & 0xFF) * 0x010101 == (v & 0xFFFFFF), "not grey: " + Integer.toHexString(v));
	}

	// a black picture with two white pixels whose directions are given
	static int[] pair(int x1, int y1, double d1, int x2, int y2, double d2) {
		int w = 12;
		int[] in = new int[w * w];
		Arrays.fill(in, BLACK);
		double[] dir = new double[w * w];
		// Only the two white pixels get directions; every other entry stays 0.
		in[y1 * w + x1] = in[y2 * w + x2] = WHITE;
		dir[y1 * w + x1] = d1;
		dir[y2 * w + x2] = d2;
		symmetry sym = new symmetry();
		sym.init(in, dir, 1.0, 1.0, w, w);
		return sym.process();
	}

	@Test
	void symmetryScoresAPairByTheLineBetweenIt() {
		// on one row, gradients facing each other along the row
		assertEquals(WHITE, pair(2, 5, 0, 6, 5, Math.PI)[5 * 12 + 4]);
		// on a diagonal, opposite gradients across the line are no symmetry
		int[] out = pair(2, 2, 3 * Math.PI / 4, 6, 6, -Math.PI / 4);
		assertEquals(BLACK, out[4 * 12 + 4]);
	}

	static int[] symmetry(int[] in, int w) {
		sobel s = new sobel();
		s.init(in, w, w);
		s.process();
		symmetry sym = new symmetry();
		// symmetry takes the direction array of the same picture, so sobel.process has to run
		// before it.
		sym.init(in, s.getDirection(), 1.0, 1.0, w, w);
		return sym.process();
	}
}
