/*
 * Drives a real ActiveContours canvas with synthetic mouse and key events on the event thread, and
 * reads its fields snake, contourHistory and ptsMoved by reflection, so renaming those fields
 * breaks these tests. Each test gets a fresh frame from open, which close disposes. The last two
 * tests use Contour and Snake directly, without a canvas.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs a real ActiveContours canvas on a 200x200 picture: a bright disc of radius 40 at (100,100)
 * on a dark ground. The oval dragged from (40,40) to (160,160) is a circle of radius 60.
 */
class ActiveContoursTest {

	Frame frame;
	ActiveContours canvas;

	@BeforeEach
	void open() throws Exception {
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				img.setRGB(x, y, Point.distance(x, y, 100, 100) < 40 ? 0xDCDCDC : 0x1E1E1E);
		// The frame and canvas are built on the event thread, and invokeAndWait returns only once
		// they exist, so each test can use canvas at once.
		edt(() -> {
			frame = new Frame();
			frame.setLayout(null);
			canvas = new ActiveContours(img, frame, 200, 200);
			frame.add(canvas);
			frame.setSize(240, 240);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		edt(() -> frame.dispose());
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	void drag(int x1, int y1, int x2, int y2) throws Exception {
		edt(() -> {
			// A press, one drag and a release, so the oval runs from the press point to the
			// release point; dispatchEvent hands the events straight to the canvas without going
			// through the screen.
			for (int[] e : new int[][] {{MouseEvent.MOUSE_PRESSED, x1, y1}, {MouseEvent.MOUSE_DRAGGED, x2, y2},
					{MouseEvent.MOUSE_RELEASED, x2, y2}})
				canvas.dispatchEvent(new MouseEvent(canvas, e[0], 0, 0, e[1], e[2], 1, false));
		});
	}

	void key(int code, char c) throws Exception {
		edt(() -> canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, c)));
	}

	/**
	 * Reads a declared field of the canvas by name after making it accessible; a name that does
	 * not exist throws NoSuchFieldException and fails the test.
	 */
	Object field(String name) throws Exception {
		Field f = ActiveContours.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(canvas);
	}

	Contour contour() throws Exception {
		return ((Snake) field("snake")).getContour();
	}

	int history() throws Exception {
		return ((Vector) field("contourHistory")).size();
	}

	// every point lies within tolerance of a circle around the disc's centre
	void assertOnCircle(double radius, double tolerance) throws Exception {
		Contour c = contour();
		for (int i = 0; i < c.getNumPoints(); i++) {
			Point p = c.getPoint(i);
			assertEquals(radius, p.distance(100, 100), tolerance, "point " + i);
		}
	}

	@Test
	void dragBuildsAContourAroundTheOval() throws Exception {
		// The drag runs from lower right to upper left, so the test also expects a reversed drag
		// to give the same circle. The expected count is one point per 10 pixels of circumference:
		// round(2π·60/10) = round(37.7) = 38.
		drag(160, 160, 40, 40);
		assertEquals(Math.round(2 * Math.PI * 60 / 10), contour().getNumPoints());
		assertOnCircle(60, 1);
	}

	@Test
	void aKeyMovesTheSnakeOnce() throws Exception {
		drag(40, 40, 160, 160);
		key(KeyEvent.VK_A, 'a');
		// A key other than Enter is expected to make one step: one saved contour in the history,
		// some points moved and the run not yet complete.
		assertEquals(1, history());
		assertTrue((int) field("ptsMoved") > 0);
		assertFalse(canvas.completed());
	}

	@Test
	void enterRunsTheSnakeOntoTheDiscEdge() throws Exception {
		drag(40, 40, 160, 160);
		key(KeyEvent.VK_ENTER, '\n');
		assertTrue(canvas.completed());
		// Settled means the last step moved no point; radius 40 within 3 pixels is the edge of the
		// bright disc.
		assertEquals(0, field("ptsMoved"));
		assertOnCircle(40, 3);
	}

	@Test
	void animateRunsTheSnakeOnATimerUntilItSettles() throws Exception {
		drag(40, 40, 160, 160);
		edt(() -> canvas.animate());
		// Waits at most 300 × 50 ms = 15 s for the timer-driven run to report completion.
		for (int i = 0; i < 300 && !canvas.completed(); i++)
			Thread.sleep(50);
		assertTrue(canvas.completed());
		assertOnCircle(40, 3);
	}

	@Test
	void aSetterRebuildsTheContourFromTheLastOval() throws Exception {
		drag(40, 40, 160, 160);
		key(KeyEvent.VK_ENTER, '\n');
		edt(() -> canvas.setPointSpacing(20));
		// At spacing 20 the expected count is round(2π·60/20) = round(18.85) = 19 points, back on
		// the dragged circle of radius 60, with the history emptied.
		assertEquals(Math.round(2 * Math.PI * 60 / 20), contour().getNumPoints());
		assertOnCircle(60, 1);
		assertEquals(0, history());
	}

	@Test
	void aTinyDragGivesNoContourAndKeysDoNothing() throws Exception {
		// A 5×5 oval is expected to give no points, and Enter then saves no history.
		drag(100, 100, 105, 105);
		assertEquals(0, contour().getNumPoints());
		key(KeyEvent.VK_ENTER, '\n');
		assertEquals(0, history());
	}

	// the closed perimeter worked out from scratch
	static double perimeter(Contour c) {
		double sum = 0;
		for (int i = 0; i < c.getNumPoints(); i++)
			sum += c.getPoint(i).distance(c.getPoint(i + 1));
		return sum;
	}

	@Test
	void contourKeepsItsPerimeterAndWrapsItsIndex() {
		Contour c = new Contour();
		// The repeated (10,0) gives removeDuplicates one point to drop.
		int[][] pts = {{0, 0}, {10, 0}, {10, 0}, {10, 10}, {5, 15}, {0, 10}};
		for (int[] p : pts) {
			c.addPointAtEnd(p[0], p[1]);
			// Comparing after every change checks that the perimeter the contour reports follows
			// each edit.
			assertEquals(perimeter(c), c.perimeter(), 1e-9);
		}
		c.changePoint(0, new Point(-3, -4));
		assertEquals(perimeter(c), c.perimeter(), 1e-9);
		c.changePoint(5, new Point(0, 12));
		assertEquals(perimeter(c), c.perimeter(), 1e-9);
		c.removeDuplicates();
		assertEquals(5, c.getNumPoints());
		assertEquals(perimeter(c), c.perimeter(), 1e-9);
		// The points are now (-3,-4), (10,0), (10,10), (5,15), (0,12); removing index 3 drops
		// (5,15) and leaves four, so index -1 wraps to (0,12) and index 4 to (-3,-4).
		c.removePoint(3);
		assertEquals(perimeter(c), c.perimeter(), 1e-9);
		assertEquals(new Point(0, 12), c.getPoint(-1));
		assertEquals(new Point(-3, -4), c.getPoint(c.getNumPoints()));
	}

	@Test
	void snakeCountsOvalPointsAndNeedsFiveToMove() {
		// An all-zero 50×50 picture. The test expects 52 points for the 100-by-60 oval at spacing
		// 5, and false with no points for a 4-by-4 oval.
		Snake snake = new Snake(new int[50][50], 50, 50);
		assertTrue(snake.getContourFromOval(0, 0, 100, 60, 5));
		assertEquals(52, snake.getContour().getNumPoints());
		assertFalse(snake.getContourFromOval(10, 10, 4, 4, 5));
		assertEquals(0, snake.getContour().getNumPoints());

		Contour c = snake.getContour();
		for (int i = 0; i < 4; i++)
			c.addPointAtEnd(20 + i, 20);
		// With only four points, moveSnake is expected to move none and to leave the first point
		// where it was.
		assertEquals(0, snake.moveSnake(3));
		assertEquals(new Point(20, 20), c.getPoint(0));
	}
}
