/**
 * Applies a 3x3 Sobel kernel to the low byte of each packed pixel and returns the gradient
 * magnitude as opaque gray, scaled so the strongest edge is 255.
 */
public class sobel {
	
	int [] input;
	int [] output;
	int progress;
	int width, height;
	int templateSize = 3;
	// zalozenie template
	float [] template = {-1, 0, 1, -2, 0, 2, -1, 0, 1}; //sobel 3x3
	double [] direction;
	
	public void sobel() {
	}
		
	/**
	 * Method init
	 *
	 * @param    input               an int[]
	 * @param    w                   an int
	 * @param    h                   an int
	 *
	 */
	public void init(int [] input, int w, int h) {
		width = w;
		height = h;
		this.input = new int [width*height];
		output = new int [width*height];
		direction = new double [width*height];
		// The caller's array is kept, not copied, so changes made to it before process() are seen.
		this.input = input;
	}
	
	/**
	 * Method process
	 *
	 * @return   an int[]
	 *
	 */
	public int [] process() {
		
		float [] rows = new float [width*height];
		float [] columns = new float [width*height];
		int [] Gxy = new int [width*height];
		
		progress=0;
		
		//obracamy template i przesuwamy go po macierzy input
		for(int x = (templateSize-1)/2; x < width-(templateSize-1)/2; x++) {  
			progress++;
			for(int y = (templateSize-1)/2; y < height-(templateSize-1)/2; y++) {
				
				// suma is an int, so each += of a float product is narrowed back to int. The
				// kernel holds whole numbers, so nothing is lost.
				int suma=0; //suma(im*mask)
				
				//obieg filtru
				for(int ii = 0; ii < templateSize; ii++) {
					for(int i = 0; i < templateSize; i++) {
						
						int xx = x - ((templateSize-1)/2) + ii;
						int yy = y - ((templateSize-1)/2) + i;
						
						//liczymy sume macierzy wsp. obrazu wynikowego
						suma += (input[ (yy * width) + xx] & 0xFF) * template[i * templateSize + ii];

					}
				}
				
				// The template row follows y and its column follows x, so this sum is the
				// horizontal gradient. A dark-to-255 vertical edge gives 255*(1+2+1) = 1020.
				columns[y * width + x] = suma;
				
				suma = 0;
				
				//obieg filtru
				for(int ii = 0; ii < templateSize; ii++) {
					for(int i = 0; i < templateSize; i++) {
						
						int xx = x - ((templateSize-1)/2) + ii;
						int yy = y - ((templateSize-1)/2) + i;
						
						//liczymy sume macierzy wsp. obrazu wynikowego
						suma += (input[ (yy * width) + xx] & 0xFF) * template[ii * templateSize + i];

					}
				}
							
				// The same kernel read transposed gives the vertical gradient.
				rows[y * width + x] = suma;					
			}
		}
		
		//obliczamy wartosc Gxy z rows oraz columns
		int val = 0;
		for(int xax = 0; xax < width; xax++) {
			for(int yax = 0; yax < height; yax++) {
				Gxy[(yax * width) + xax] = (int)Math.sqrt(
					 rows[(yax * width) + xax]*rows[(yax * width) + xax] + 
					 columns[(yax * width) + xax]*columns[(yax * width) + xax]);
					 
				// The angle is in radians, -PI..PI, and is 0 where both gradients are 0.
				direction[(yax * width) + xax] = Math.atan2(rows[(yax * width) + xax], columns[(yax * width) + xax]);
				
				if(val < Gxy[(yax * width) + xax]) val = Gxy[(yax * width) + xax];
			}
		}
		
		// The peak magnitude maps to 255. Example: a max of 1020 gives a ratio of 4.0, and a
		// magnitude of 510 becomes 127. On a flat image ratio is 0, 0/0 is NaN, and the cast makes
		// every pixel 0.
		float ratio = (float)val/255;	
		System.out.println("ratio=" + ratio);
		System.out.println("max=" + val);
						
		//wpisany obraz do tablicy wynikowej
		for(int xax = 0; xax < width; xax++) {
			for(int yax = 0; yax < height; yax++) {
				
				int value = (int)(Gxy[(yax * width) + xax] / ratio);
				
				// value never exceeds 255, so the three channels cannot carry into each other.
				output[(yax * width) + xax] =   (255 << 24) 
									| ((value << 16) + (value << 8) + value);
			}
		}

		return output;		
	}

	public double [] getDirection() {
		return direction;
	}
	
	public int getProgress() {
		return progress;
	}
}
