// Stand-in for an applet host (JDK 17 has no appletviewer): not the real host. It gives the applet
// a code base in the current folder, calls init() and start(), and shows it in a frame.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFrame;

public class AppletViewer implements AppletStub, AppletContext {

	URL base;

	public AppletViewer(URL base) {
		this.base = base;
	}

	public static void main(String[] args) throws Exception {
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		start(applet, new File(".").toURI().toURL());
	}

	static JFrame start(Applet applet, URL base) {
		applet.setStub(new AppletViewer(base));
		applet.init();
		applet.start();

		JFrame frame = new JFrame(applet.getClass().getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(640, 560);
		frame.setVisible(true);
		return frame;
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	/**
	 * Every parameter reads as null here, whereas a real applet host returns the values of the
	 * applet's HTML param tags; the audio clip, document, status and stream calls below likewise
	 * do nothing.
	 */
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public AudioClip getAudioClip(URL url) { return null; }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) {}
	public void showDocument(URL url, String target) {}
	public void showStatus(String status) {}
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
