/**
 * Accumulates, at the midpoint of every pixel pair, a score from distance, gradient directions and
 * log intensity. This is quadratic in the pixel count.
 */
public class symmetry {
	
	int [] input;
	double [] direction;
	int [] output;
	double [] magnitude;	
	double sigma, mu;
	int width, height;
	double progress;
	double [][] distanceLookup;
	double [][] phaseLookup;
	double distanceWeightingMultiplier;
	double [] logOfInput;
	
	public void symmetry() {
		progress = 0;
	}
		
	/**
	 * Method init
	 *
	 * @param    input               an int[]
	 * @param    direction           a   double[]
	 * @param    sigma               a   double
	 * @param    mu                  a   double
	 * @param    width               an int
	 * @param    height              an int
	 *
	 */
	public void init(int [] input, double [] direction, 
					 double sigma, double mu, int width, int height) {
		
		this.width = width;
		this.height = height;
		this.sigma = sigma;
		this.mu = mu;
		this.input = new int [width*height];
		this.direction = new double [width*height];
		output = new int [width*height];
		magnitude = new double [width*height];
		logOfInput = new double [width*height];
		distanceLookup = new double [width][height];
		phaseLookup = new double [181][181];
		this.input = input;
		this.direction = direction;
		
		// With sigma 1 this is 1/sqrt(2*PI) = 0.399.
		distanceWeightingMultiplier = 1 / (Math.sqrt(2 * Math.PI * this.sigma));
		createTables();
	}
	
	/**
	 * Method createTables
	 *
	 */
	public void createTables() {
		
		//lookup tables
		
		for(int x = 1; x < width-1 ; x++) {
			for(int y = 1; y < height-1; y++) {
				// ln(1+v) ranges from 0 to ln 256 = 5.55. Border cells stay 0, so process skips
				// them.
				int value = input[y * width + x] & 0xFF;
				logOfInput[y * width + x] = Math.log(1 + value); 
			}
		}
		
		
		for(int x = 0; x < width; x++) {
			for(int y = 0; y < height; y++) {
				// Example: sigma 1, dx 3, dy 4 gives a distance of 5, so 0.399*e^-2.5 = 0.033.
				// Index 0 is filled too, for pairs sharing a row or column.
				distanceLookup[x][y] = distanceWeightingMultiplier * Math.pow(Math.E, -((Math.sqrt((x*x) + (y*y)) / (2 * sigma))));
			}
		}
		
		//symmetry phase
		for(int a = 1; a < 181; a++) {
			for(int b = 1; b < 181; b++) {
			    // Math.cos takes a-b as radians.
			    phaseLookup[b][a] = 1-Math.cos(a-b);
			}
		}
	}
	
	/**
	 * Method midpoint
	 *
	 * @param    a1                  an int
	 * @param    a2                  an int
	 *
	 * @return   an int
	 *
	 */
	public int midpoint(int a1, int a2) {
		// For non-negative inputs this is the lower midpoint: 3 and 6 give 4.
		return (int) Math.floor((a1+a2)/2);
	}
	
	/**
	 * Method process
	 *
	 * @return   an int[]
	 *
	 */
	public int [] process() {
		
		double dr, pr, contrast;
		
		progress=0;
		double max = 0.0;
		
		//wyznaczenie symetryczności
		for(int x = 1; x < width-1; x++) {
			progress++;
			for(int y = 1; y < height-1; y++) {
				
				if(logOfInput[y * width + x] != 0 )	
				for(int xx = 1 ; xx < width-1 ; xx++) {
					for(int yy = 1 ; yy < height-1 ; yy++) {
						
						if(logOfInput[yy * width + xx] == 0 ) continue;
						
						//unikalnosc punktów
						if((x!=xx) || (y!=yy))
						{							  
		  					//symmetry distance
							double d = distanceLookup[Math.abs(x-xx)][Math.abs(y-yy)];
							
							if (d < 0.01) continue;

							// ln(1+v) < 1 holds for v of 0 or 1, so pixels darker than 2 add
							// nothing.
							if((logOfInput[y * width + x] < 1.0)) continue;
							if((logOfInput[yy * width + xx] < 1.0)) continue;

        					//skladnik symmetry phase (pr)
        					double pr0= direction[y * width + x] + direction[yy * width + xx]
					   		- 2*Math.atan((double)(yy - y) / (xx - x));
        					pr=(float)(1.0 - Math.cos(pr0));
        				
        					//skladnik symmetry magnitude (dr)
        					double k = direction[y * width + x] - direction[yy * width + xx];
        					// dr is 0 for equal directions and 2 for opposite ones. The product
        					// pr*dr lies in 0..4.
        					dr=1.0f - (float)Math.cos(k);
        				
        					//obliczenie symmetry phase i symmetry magnitude
        					pr = (float)(pr * dr);	

        					if(pr < 0.1) continue;        					
        				
        					//obliczenie wartosci symmetry
        					contrast = d * pr * logOfInput[y * width + x] * logOfInput[yy * width + xx];
							
							//zapisanie sumy do tablicy wynikowej
							magnitude[(midpoint(y, yy) * width) + midpoint(x, xx)]+=contrast;
						}
					}
				}
			}
		}
				
		//scaling the data to 0..255
		for(int x = 1; x < width-1; x++) {
			for(int y = 1; y < height-1; y++) {
				if(max < magnitude[(y * width) + x]) max = magnitude[(y * width) + x];
			}
		}
				
		// If every magnitude is 0, ratio is infinite, 0*infinity is NaN, and the cast yields 0.
		double ratio = 255 / max;
		System.out.println(ratio + "=" + "ratio");
		for(int x = 1; x < width-1; x++) {
			for(int y = 1; y < height-1; y++) {
				// After scaling, the maximum becomes 255 and the border pixels stay 0.
				magnitude[(y * width) + x] = (int)(magnitude[(y * width) + x] * ratio);
				
				int value = (int)(magnitude[(y * width) + x]);
				output[(y * width) + x] = (255 << 24) 
						| ((value << 16) + (value << 8) + value);
			}
		}
		
	
		return output;
	}

	/**
	 * Method getProgress
	 *
	 * @return   an int
	 *
	 */
	public int getProgress() {
		return (int)progress;
	}
}
