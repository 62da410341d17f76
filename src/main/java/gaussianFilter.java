/**
 * Builds a normalised Gaussian kernel, convolves the low byte of each pixel with it and returns the
 * result as opaque gray. Pixels outside the convolved band stay 0.
 */
public class gaussianFilter {

	int [] input;
	int [] output;
	int progress;
	int width, height;
	int templateSize;
	float [] template;
	int sigma;

	/**
	 * Method init
	 *
	 * @param    input               an int[]
	 * @param    sigma               an int
	 * @param    ts                  an int
	 * @param    w                   an int
	 * @param    h                   an int
	 *
	 */
	public void init(int [] input, int sigma, int ts, int w, int h) {
		this.sigma = sigma;
		templateSize = ts;
		width = w;
		height = h;
		output = new int [width*height];
		template = new float [templateSize*templateSize];
		this.input = input;
	}

	/**
	 * Method generateTemplate
	 *
	 */
	public void generateTemplate() {
		double s = (templateSize-1)/2.0;
		float suma = 0.0f;

		for(int i = 0; i < templateSize; i++) {
			for(int ii = 0; ii < templateSize; ii++) {
				double dx = ii - s;
				double dy = i - s;
				template[i*templateSize+ii] = (float)Math.exp(-(dx*dx+dy*dy) / (2.0*sigma*sigma));
				suma += template[i*templateSize+ii];
			}
		}

		// the weights add up to 1, so a flat picture keeps its level
		for(int i = 0; i < templateSize*templateSize; i++) {
			template[i] = template[i] / suma;
		}
	}

	/**
	 * Method process
	 *
	 * @return   an int[]
	 *
	 */
	public int [] process() {
		progress=0;

		for(int x = (templateSize-1)/2; x < width-(templateSize-1)/2; x++) {
			progress++;
			for(int y = (templateSize-1)/2; y < height-(templateSize-1)/2; y++) {

				float suma=0;

				for(int ii = 0; ii < templateSize; ii++) {
					for(int i = 0; i < templateSize; i++) {

						int xx = x - ((templateSize-1)/2) + ii;
						int yy = y - ((templateSize-1)/2) + i;

						suma += (input[ (yy * width) + xx] & 0xFF) * template[i * templateSize + ii];
					}
				}

				int value = Math.round(suma);
				output[(y * width) + x] = (255 << 24) | ((value << 16) + (value << 8) + value);
			}
		}

		return output;
	}

	public int getProgress() {
		return progress;
	}
}
