import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Builds a square kernel from a radial formula, normalises it to sum 1, convolves the low byte of
 * each pixel and returns the result rescaled to 256x256.
 */
public class spacek {
	
	int sigma;	
	
	int [] input;
	int [] output;
	int progress;
	int width, height;
	int templateSize;
	float [] template;
	
	public void spacek() {
	}

	/**
	 * Method init
	 *
	 * @param    input               an int[]
	 * @param    w                   an int
	 * @param    h                   an int
	 * @param    ats                 an int
	 *
	 */
	public void init(int [] input, int w, int h, int ats) {
		templateSize = ats;
		width = w;
		height = h;
		this.input = new int [width*height];
		output = new int [256*256];
		template = new float [templateSize*templateSize];
		this.input = input;
	}
		
	/**
	 * Method generateTemplate
	 *
	 */
	public void generateTemplate() {
		
		// This is integer division: a size of 5 gives 2.0, the centre index.
		double ss = (templateSize)/2;
		double A = (-13.3816);
		double B = 2.7953;
		double C = 0.0542;
		double D = (-3.7953);
		double k = (-9.396);
		// This is the distance from the centre to a corner, so sss runs from 0 at the centre to 1
		// at the corners. A size of 5 gives 2.83.
		double damier = Math.sqrt(2 * Math.pow(ss, 2));
		float suma = 0.0f;
	
		//obieg filtru
		for(int i = 0; i < templateSize; i++) {
			for(int ii = 0; ii < templateSize; ii++) {
				
				//obraz szachownicy
				double sss= Math.sqrt( Math.pow((i-ss),2) + Math.pow((ii-ss),2)) / damier;
		
				//obliczony filtr szachowniczkowy
		  		template[i*templateSize+ii] = (float)(  	
					   (A*Math.exp(-sss) + D*Math.exp(sss) ) * (-Math.sin(sss) - Math.cos(sss)) / 2 +  
	 				   (B*Math.exp(-sss) - C*Math.exp(sss) ) * (-Math.sin(sss) + Math.cos(sss)) / 2 - sss + k);
				
				//obliczamy sume template
				suma += template[i*templateSize+ii];
			}
		}
		
		//ujednostajnienie wyjsciowej template
		for(int i = 0; i < templateSize; i++) {
				for(int ii = 0; ii < templateSize; ii++) {
					
					//dzielenie elementow template przez ich sume
					template[i*templateSize+ii] = template[i*templateSize+ii] / suma;
				}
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
		// This is the size after losing templateSize-1 border pixels per axis. Width 100 with size
		// 5 gives 96 columns.
		int [] result = new int [(width - (templateSize-1)) * (height - (templateSize-1))];

		//obracamy template i przesuwamy go po macierzy input
		for(int x = (templateSize-1)/2; x < width-(templateSize-1)/2; x++) {  
			progress++;
			for(int y = (templateSize-1)/2; y < height-(templateSize-1)/2; y++) {
				
				// The sum is truncated to int when packed. Only a value in 0..255 gives a plain
				// gray pixel.
				float suma=0; //suma(im*mask)
				
				//obieg filtru
				for(int ii = 0; ii < templateSize; ii++) {
					for(int i = 0; i < templateSize; i++) {
						
						//przesuwanie
						int xx = x - ((templateSize-1)/2) + ii;
						int yy = y - ((templateSize-1)/2) + i;
						
						//liczymy sume macierzy wsp. obrazu wynikowego
						suma += (input[ (yy * width) + xx] & 0xFF) * template[i * templateSize + ii];
					}
				}
				
				//wpisanie wielkosci skalowanego obrazu dla zachowania ciaglosci po obliczeniach aplikacji
				result[ 	(y - ((templateSize-1)/2)) * (width - (templateSize-1)) + 
							(x - ((templateSize-1)/2))] = 
								(255 << 24) | (( ((int)suma) << 16) + (((int)suma) << 8) + (int)suma);
			}
		}
				
		// Setting progress to width marks completion, because the x loop runs fewer than width
		// times.
		progress = width;
		
		//przeksztalcenie wygenerowanej powyzej tablicy wynikowej do obrazu
		Image im = (Toolkit.getDefaultToolkit().createImage(
					new MemoryImageSource(
							width - (templateSize-1), 
							height - (templateSize-1), 
							result, 0, (width - (templateSize-1)))));
		
		//skalowanie do rozmiaru 256x256
		im = im.getScaledInstance(256, 256, Image.SCALE_SMOOTH);
		
		//konwersja obrazu do tablicy intow jaka zawiera klasa
		PixelGrabber pixeler = new PixelGrabber(im, 0, 0, 256, 256, output, 0, 256);
		
		try {
			// This blocks until the whole scaled image is copied into output, 256 by 256.
			pixeler.grabPixels();
		} catch (InterruptedException e) {
			// On interrupt, output may be only partly filled and is still returned.
			System.out.println("error: " + e);
		}

		progress = width;		
		
		return output;
	}
	
	public int getProgress() {
		return progress;
	}
}
