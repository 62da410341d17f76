/*
 * Runs gaussianFilter with sigma 2 and a 7×7 template on a 40×20 picture and checks the convolved
 * band, the zero border and the progress count.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GaussianFilterTest {

	static final int W = 40, H = 20, SIZE = 7;

	// the band the 7x7 template covers: 3 .. size-4
	static boolean inBand(int x, int y) {
		return x >= 3 && x < W - 3 && y >= 3 && y < H - 3;
	}

	static int[] blur(int[] in) {
		gaussianFilter f = new gaussianFilter();
		f.init(in, 2, SIZE, W, H);
		f.generateTemplate();
		int[] out = f.process();
		// Progress counts columns: x runs from 3 to 36, which is 34 = W - SIZE + 1.
		assertEquals(W - SIZE + 1, f.getProgress());
		return out;
	}

	@Test
	void flatPictureStaysFlatInTheBandAndZeroOutside() {
		int[] in = new int[W * H];
		Arrays.fill(in, 0xFF646464);
		int[] out = blur(in);
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++)
				assertEquals(inBand(x, y) ? 0xFF646464 : 0, out[y * W + x], x + "," + y);
	}

	@Test
	void stepEdgeBecomesGreyRampBetweenItsLevels() {
		int[] in = new int[W * H];
		for (int i = 0; i < in.length; i++)
			in[i] = i % W < 20 ? 0xFF000000 : 0xFFFFFFFF;
		int[] out = blur(in);
		int y = 10, last = 0;
		for (int x = 3; x < W - 3; x++) {
			int v = out[y * W + x] & 0xFF;
			assertEquals(0xFF000000 | v * 0x010101, out[y * W + x]);
			assertTrue(v >= last, "ramp falls at " + x);
			last = v;
		}
		// Column 3 covers columns 0–6, all black; column 36 covers 33–39, all white; column 19
		// covers 16–22, across the step at 20.
		assertEquals(0, out[y * W + 3] & 0xFF);
		assertEquals(255, out[y * W + W - 4] & 0xFF);
		int mid = out[y * W + 19] & 0xFF;
		assertTrue(mid > 0 && mid < 255, "edge not blurred: " + mid);
	}
}
