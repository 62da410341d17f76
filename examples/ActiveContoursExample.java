// Example: the one short example of the ActiveContours canvas. It shows a picture (the argument, or
// lena.png in the current folder); drag an oval over it, press a key to move the snake once and
// Enter to run it until it settles.
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ActiveContoursExample {

	public static void main(String[] args) throws InterruptedException {
		Frame frame = new Frame("Active Contours");
		Image image = Toolkit.getDefaultToolkit().getImage(args.length > 0 ? args[0] : "lena.png");

		// the canvas grabs the pixels in its constructor, so the picture must be loaded first
		MediaTracker tracker = new MediaTracker(frame);
		tracker.addImage(image, 0);
		tracker.waitForAll();
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		frame.setLayout(null);
		ActiveContours canvas = new ActiveContours(image, frame, w, h);
		frame.add(canvas);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		frame.setVisible(true);

		// keep the picture clear of the window's borders
		Insets in = frame.getInsets();
		canvas.setLocation(in.left, in.top);
		frame.setSize(w + in.left + in.right, h + in.top + in.bottom);
	}
}
