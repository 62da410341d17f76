import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs a real EdgeDetection frame on a 16x16 picture in four quadrants: top left 200, top right 80,
 * bottom left 180, bottom right 60. It is a PNG under the name the program loads, lenabw.jpg, in
 * the working folder (target/), so its levels stay exact.
 */
class EdgeDetectionTest {

	static final int N = 16;
	static int[] source = new int[N * N];
	EdgeDetection frame;

	@BeforeAll
	static void writePicture() throws Exception {
		BufferedImage pic = new BufferedImage(N, N, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < N; y++)
			for (int x = 0; x < N; x++) {
				int v = (x < 8 ? 200 : 80) - (y < 8 ? 0 : 20);
				source[y * N + x] = v;
				pic.setRGB(x, y, v * 0x010101);
			}
		ImageIO.write(pic, "png", new File("lenabw.jpg"));
		Image img = Toolkit.getDefaultToolkit().getImage("lenabw.jpg");
		MediaTracker tracker = new MediaTracker(new JComponent() {});
		tracker.addImage(img, 0);
		tracker.waitForAll();
	}

	@BeforeEach
	void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame = new EdgeDetection());
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	// clicks a File item and returns the blue level of the right-hand picture as painted
	int[] click(JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(() -> item.doClick(0));
		return shown();
	}

	int[] shown() throws Exception {
		BufferedImage out = new BufferedImage(N, N, BufferedImage.TYPE_INT_RGB);
		JComponent second = frame.second;
		SwingUtilities.invokeAndWait(() -> second.paint(out.getGraphics()));
		int[] v = out.getRGB(0, 0, N, N, null, 0, N);
		for (int i = 0; i < v.length; i++) {
			assertEquals((v[i] & 0xFF) * 0x010101, v[i] & 0xFFFFFF, "not grey");
			v[i] &= 0xFF;
		}
		return v;
	}

	// white where brighter than the right or lower neighbour by at least the factor; the last row
	// keeps its source levels
	static void assertBasicDifference(int[] shown, int factor) {
		for (int i = 0; i < N * N; i++) {
			int expected = i >= N * (N - 1) ? source[i]
					: source[i] - source[i + 1] >= factor || source[i] - source[i + N] >= factor ? 255 : 0;
			assertEquals(expected, shown[i], "pixel " + i % N + "," + i / N);
		}
	}

	@Test
	void basicDifference() throws Exception {
		int[] v = click(frame.differencetemp);
		assertBasicDifference(v, 20);
		assertEquals(255, v[3 * N + 7]);
		assertEquals(255, v[7 * N + 3]);
	}

	@Test
	void factorSliderRerunsBasicDifferenceWithItsValue() throws Exception {
		assertFalse(frame.updateb.isEnabled());
		click(frame.differencetemp);
		assertTrue(frame.updateb.isEnabled());

		SwingUtilities.invokeAndWait(() -> frame.updateb.setValue(21));
		assertEquals("21", frame.limiter.getText());
		int[] v = shown();
		assertBasicDifference(v, 21);
		assertEquals(0, v[7 * N + 3]);

		click(frame.edgedetectionsobeltemp);
		assertFalse(frame.updateb.isEnabled());
	}

	@Test
	void firstOrderDifferenceTemplate() throws Exception {
		int[] v = click(frame.differencetemplatetemp);
		assertEquals(120, v[3 * N + 7]);
		assertEquals(20, v[7 * N + 3]);
		assertEquals(0, v[3 * N + 3]);
		assertEquals(0, v[12 * N + 12]);
	}

	// the strong vertical edge white on both its columns, the weak horizontal edge at weak, flat
	// areas black
	static void assertEdges(int[] v, int weak) {
		assertEquals(255, v[3 * N + 7]);
		assertEquals(255, v[3 * N + 8]);
		assertEquals(weak, v[7 * N + 3]);
		assertEquals(0, v[3 * N + 3]);
		assertEquals(0, v[12 * N + 12]);
	}

	@Test
	void prewitt() throws Exception {
		assertEdges(click(frame.edgedetectionprewitttemp), 60);
	}

	@Test
	void sobel() throws Exception {
		assertEdges(click(frame.edgedetectionsobeltemp), 80);
	}

	@Test
	void sobelAndThresholding() throws Exception {
		int[] v = click(frame.edgedetectionsobelthresholdtemp);
		for (int level : v)
			assertTrue(level == 0 || level == 255);
		assertEquals(255, v[3 * N + 7]);
		assertEquals(0, v[7 * N + 3]);
		assertEquals(0, v[3 * N + 3]);
	}
}
