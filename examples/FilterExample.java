// Example: the one short example of the filter classes. It scales a picture to 256x256, runs LoG
// (with its Marr-Hildreth zero crossings), condimentNoise, spacek, sobel and symmetry on it, and
// writes each result as a PNG into the output folder.
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class FilterExample {

	static final int width = 256;
	static final int height = 256;

	public static void main(String[] args) throws InterruptedException, IOException {
		File dir = new File(args[1]);
		dir.mkdirs();

		// the same loading as combined: a Toolkit image, scaled, then grabbed
		Image image = Toolkit.getDefaultToolkit().getImage(args[0]);
		image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		int [] orig = new int [width*height];
		new PixelGrabber(image, 0, 0, width, height, orig, 0, width).grabPixels();

		LoG log = new LoG();
		log.init(orig, width, height, 1.4);
		log.generateTemplate();
		write(log.process(), dir, "log.png");
		write(log.getMH(), dir, "mh.png");

		condimentNoise noise = new condimentNoise();
		noise.init(orig, width, height, 0.05f);
		write(noise.process(), dir, "noise.png");

		spacek sp = new spacek();
		sp.init(orig, width, height, 5);
		sp.generateTemplate();
		write(sp.process(), dir, "spacek.png");

		sobel edges = new sobel();
		edges.init(orig, width, height);
		write(edges.process(), dir, "sobel.png");

		symmetry sym = new symmetry();
		sym.init(orig, edges.getDirection(), 1.0, 1.0, width, height);
		write(sym.process(), dir, "symmetry.png");
	}

	static void write(int [] pixels, File dir, String name) throws IOException {
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		out.setRGB(0, 0, width, height, pixels, 0, width);
		ImageIO.write(out, "png", new File(dir, name));
	}
}
