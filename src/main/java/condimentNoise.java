/*
 * Replaces a random share of pixels with pure black or white and turns the rest into opaque grey
 * copies of their blue byte. Call init before process; getProgress counts columns done.
 */
import java.util.Random;

public class condimentNoise {
    int[] input;
    int[] output;
    int progress;
    float amount;
    int width;
    int height;
    Random randgen;

    public void condimentNoise() 
    {
	progress = 0;
    }

    public void init (int[] input, int width, int height, float amount) 
    {
	randgen = new Random();
	this.amount = amount;
	this.width = width;
	this.height = height;
	this.input = new int[width * height];
	this.output = new int[width * height];

	this.input = input;
    }

    public int[] process()
    {
	int intense;
	int level;
	for (int i = 0; i < width; i++) {
	    progress++;
	    for (int j = 0; j < height; j++) {
		// With amount 0.1, about one pixel in ten becomes 0 or 255 with even odds.
		if (randgen.nextFloat() <= amount) {
		    if (randgen.nextFloat() < 0.5)
			level = 0;
		    else
			level = 255;
		}
		else
		    level = (input[j*width + i]&0xff);

		// Copying level into all three colour bytes gives grey, for example level 0x56 becomes
		// 0xff565656.
		intense = level + (level<<16) + (level<<8);
		output[j*width + i] = 0xff000000|intense;
	    }
	}
	
	return output;
    }

    public int getProgress()
    {
	return progress;
    }
}
