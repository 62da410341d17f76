/*
 * Starts a combined applet through the AppletViewer stub with a temporary code base and drives its
 * buttons, combo box and text fields on the event thread. The filters finish after the click
 * returns: apply clicks a button and then polls the processing label until it reads Done, so each
 * check sees the finished pixels in orig. The pictures are written once for the class, and each
 * test gets a new applet and frame.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts a real combined applet as the AppletViewer stand-in does, with a code base holding
 * lena.png (black left half, white right half) and microphone.png (flat grey 100).
 */
class CombinedTest {

	/**
	 * ROW is the index where row 128 starts in the 256-wide picture, so orig[ROW + x] is pixel (x,
	 * 128).
	 */
	static final int BLACK = 0xFF000000, WHITE = 0xFFFFFFFF, ROW = 128 * 256;

	@TempDir
	static Path base;
	combined applet;
	JFrame frame;

	@BeforeAll
	static void pictures() throws Exception {
		BufferedImage step = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		BufferedImage flat = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 256; y++)
			for (int x = 0; x < 256; x++) {
				step.setRGB(x, y, x < 128 ? BLACK : WHITE);
				flat.setRGB(x, y, 0x646464);
			}
		// Every name but microphone.png gets the black and white step; the tests expect combo
		// index 1 to pick the flat microphone picture.
		for (String name : new String[] {"lena.png", "screw.png", "drawing.png", "film.png"})
			ImageIO.write(step, "png", new File(base.toFile(), name));
		ImageIO.write(flat, "png", new File(base.toFile(), "microphone.png"));
	}

	@BeforeEach
	void start() throws Exception {
		applet = new combined();
		frame = AppletViewer.start(applet, base.toUri().toURL());
	}

	@AfterEach
	void close() throws Exception {
		edt(frame::dispose);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	// clicks an APPLY button and waits for "Done"
	void apply(JButton button) throws Exception {
		edt(() -> button.doClick(0));
		done();
	}

	void done() throws Exception {
		// Polls at most 500 × 20 ms = 10 s.
		for (int i = 0; i < 500 && !applet.processing.getText().equals("Done"); i++)
			Thread.sleep(20);
		edt(() -> {}); // lets the event that showed "Done" finish turning the controls back on
		assertEquals("Done", applet.processing.getText());
	}

	void gaussian(String sigma, String size) throws Exception {
		edt(() -> {
			applet.SigmaInput.setText(sigma);
			applet.TemplateSizeInput.setText(size);
		});
		apply(applet.addGaussian);
	}

	@Test
	void selectImageRegrabsAndResetBringsBackTheOriginal() throws Exception {
		assertEquals(BLACK, applet.orig[ROW + 10]);
		assertEquals(WHITE, applet.orig[ROW + 200]);

		edt(() -> applet.SelectImageCombo.setSelectedIndex(1));
		for (int v : applet.orig)
			assertEquals(0xFF646464, v);

		apply(applet.addSobel);
		// Sobel on the flat picture gives black. Reset then brings back the flat picture that was
		// selected, not the step picture loaded first.
		assertEquals(BLACK, applet.orig[ROW + 100]);
		edt(() -> applet.reset.doClick(0));
		for (int v : applet.orig)
			assertEquals(0xFF646464, v);
	}

	@Test
	void gaussianBlursAndCorrectsItsFields() throws Exception {
		// The applet is expected to raise sigma 0 to 1 and template size 3 to 5, and to set the
		// progress bar maximum to 256 - 5 = 251.
		gaussian("0", "3");
		assertEquals("1", applet.SigmaInput.getText());
		assertEquals("5", applet.TemplateSizeInput.getText());
		assertEquals(256 - 5, applet.progressBar.getMaximum());
		assertEquals(BLACK, applet.orig[ROW + 120]);
		assertEquals(WHITE, applet.orig[ROW + 135]);
		// Column 127 is the last black column of the step; after the blur it lies between black
		// and white.
		int edge = applet.orig[ROW + 127] & 0xFF;
		assertTrue(edge > 0 && edge < 255, "edge not blurred: " + edge);

		// An empty sigma field also ends up as 1. After a short wait the bar is expected to be
		// full.
		gaussian("", "9");
		assertEquals(1, applet.sigma);
		assertEquals(9, applet.templateSize);
		assertEquals(256 - 9, applet.progressBar.getMaximum());
		Thread.sleep(100);
		assertEquals(applet.progressBar.getMaximum(), applet.progressBar.getValue());
	}

	@Test
	void sobelGivesEdgeMagnitudeOfThePreviousResult() throws Exception {
		apply(applet.addSobel);
		// The step lies between columns 127 and 128, so both show full edge strength while flat
		// column 124 stays black.
		assertEquals(WHITE, applet.orig[ROW + 127]);
		assertEquals(WHITE, applet.orig[ROW + 128]);
		assertEquals(BLACK, applet.orig[ROW + 60]);
		assertEquals(BLACK, applet.orig[ROW + 124]);

		edt(() -> applet.reset.doClick(0));
		// Each filter works on the previous result: after the blur, column 124 lies on the ramp
		// and Sobel gives it a grey level.
		gaussian("2", "7");
		apply(applet.addSobel);
		int near = applet.orig[ROW + 124] & 0xFF;
		assertTrue(near > 0 && near < 255, "sobel did not see the blur: " + near);
	}

	@Test
	void controlsWaitWhileAWorkerReplacesThePixels() throws Exception {
		// The selection, the Gaussian click and the Threshold click all happen in one event-thread
		// task. Grey 0x64 at the centre afterwards shows the threshold was not applied while the
		// blur ran, and both controls are expected to be enabled again once Done shows.
		edt(() -> {
			applet.SelectImageCombo.setSelectedIndex(1);
			applet.addGaussian.doClick(0);
			applet.addThreshold.doClick(0);
		});
		done();
		assertEquals(0xFF646464, applet.orig[ROW + 128]);
		assertTrue(applet.addThreshold.isEnabled() && applet.reset.isEnabled());
	}

	@Test
	void thresholdLeavesOnlyBlackAndWhite() throws Exception {
		gaussian("2", "7");
		// 999 is expected to be cut to 255. At that level only full white stays white, so column
		// 128, slightly darkened by the blur, turns black while column 200 stays white.
		edt(() -> applet.ThresholdInput.setText("999"));
		apply(applet.addThreshold);
		assertEquals("255", applet.ThresholdInput.getText());
		for (int v : applet.orig)
			assertTrue(v == BLACK || v == WHITE);
		assertEquals(BLACK, applet.orig[ROW + 128]);
		assertEquals(WHITE, applet.orig[ROW + 200]);
	}

	// types a key into the field as the user would and returns what the field then holds
	static String type(JTextField field, String text, char key) {
		field.setText(text);
		// The KEY_TYPED event goes straight to the field, so the field's own key filter decides
		// whether the character is added.
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, key));
		return field.getText();
	}

	@Test
	void keyFiltersTakeOnlyDigitsUpToTheirLength() throws Exception {
		edt(() -> {
			for (JTextField f : new JTextField[] {applet.SigmaInput, applet.TemplateSizeInput}) {
				// Sigma and template size are expected to take digits only, at most two. The
				// threshold field rejects '-' and takes at most three digits.
				assertEquals("1", type(f, "1", 'a'));
				assertEquals("12", type(f, "1", '2'));
				assertEquals("12", type(f, "12", '3'));
			}
			assertEquals("1", type(applet.ThresholdInput, "1", '-'));
			assertEquals("123", type(applet.ThresholdInput, "12", '3'));
			assertEquals("123", type(applet.ThresholdInput, "123", '4'));
		});
	}
}
