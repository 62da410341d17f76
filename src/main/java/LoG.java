/**
 * Filters an image with a Laplacian of Gaussian kernel and marks the zero crossings of the
 * response. The calls must run in order: init stores sizes, sigma and input and sizes the kernel;
 * generateTemplate fills it; process convolves the input's low byte and rescales the results to
 * grey levels in output. getMH then reads output and turns a pixel white where opposite neighbours
 * straddle level 127. progress counts the columns finished by the latest process or getMH run.
 */
public class LoG
{
	// picture data
	int[] input;
	int[] output;
	float[] template;

	int[] processedValues; // 存储输出图像中每个像素的亮度值
	int[] MHValues;

	int progress;

	double sigma;
	int templateSize = 9;

	int width;
	int height;

	public void LoG()
	{}

	public void init(int[] input, int width, int height, double sigma)
	{
		System.out.println("sigma="+ sigma);
		this.width = width;
		this.height = height;
		this.sigma = sigma;

		//组合算子尺寸 = 10 * σ
		templateSize = (int)(10*sigma);
		// 组合算子尺寸为奇数
		if(templateSize % 2 == 0)
		{
			// An odd size gives the kernel a single centre cell: sigma 1.4 gives 14, which becomes
			// 15, a radius of 7.
			templateSize += 1;
		}

		// 生成LoG模板 
		template = new float[templateSize * templateSize]; // 算子模版的值 

		// 获取输入图像
		this.input = new int[this.width*this.height];
		this.output = new int[this.width*this.height];
		// The array allocated just above is dropped, and input now refers to the caller's own
		// array.
		this.input = input;
	}

	public void generateTemplate()
	{
		// The integer division happens before the float conversion, which loses nothing since the
		// size is odd.
		float s = (templateSize - 1)/2;//中心点位置
		float sum = 0;

		for (int i = 0; i < templateSize; i++) 
		{
           	for (int j = 0; j < templateSize; j++) 
			{
				// 计算指数部分（exponent）=((form i - middle)^2 + (from j - middle)^2) / (2 * sigma^2)
                float exponent = (float) (((i - s) * (i - s) + (j - s) * (j - s)) / (2 * sigma * sigma));

                //template[i * templateSize + j] = 1/(pi*sigma^4) * (1 - exponent) * exp (- exponent)
				template[(i * templateSize) + j] = 
					(1 / (float)((Math.PI * sigma * sigma * sigma * sigma)))
					* (1 - exponent) 
					* ((float) Math.exp(-exponent));
				sum += template[(i * templateSize) + j];
			}
        }
		// 逆转符号（乘（-1））以便使正中间系数为正
		for (int i = 0; i < templateSize; i++) 
		{
           	for (int j = 0; j < templateSize; j++) 
			{
				// Dividing by the total and negating makes all weights add up to -1.
				template[(i * templateSize) + j] = - template[(i * templateSize) + j] / sum;
			}
        }
	}

	public int[] process() 
	{
        int max = 0;
		int min = 0;

		progress = 0;
        // 生成LoG响应数组
		processedValues = new int[width * height]; // 存储输出图像中每个像素的亮度值
		
		//从模板左边边到输入图像右边边
		for (int x = (templateSize - 1)/2; x < (width - (templateSize - 1)/2); x++) 
		{
			// 更新上次完成的列
			progress++;

			//从模板上边边到输入图像下边边
			for (int y = (templateSize - 1)/2; y < (height - (templateSize - 1)/2); y++) 
			{

				// The weights are fractions, so the sum is kept as a float and cut to int once.
				float sum = 0;

				for (int i = 0; i < templateSize; i++) 
				{
					for (int j = 0; j < templateSize; j++) 
					{
						//pdx = x - (中心点的位置) + 模板中i,j位置
						int pdx = x - (templateSize - 1) / 2 + i;
						int pdy = y - (templateSize - 1) / 2 + j;

						// The kernel is read at j*templateSize+i, the transpose of how it was
						// filled, which yields the same values since each weight depends only on
						// the squared distance from the centre.
						int pxlValue = input[pdy * width + pdx] & 0xFF; // 获取该坐标的输入图像特定像素值
						sum += pxlValue * template[j * templateSize + i];
					}
				}

				// max and min start at 0, so the range always includes 0.
				if (sum > max) 
				{
					max = (int) sum;
				}

				if (sum < min) 
				{
					min = (int) sum;
				}

				processedValues[y * width + x] = (int) sum;
			}
		}

		// Rescaling maps min to 0 and max to 255: with min -40 and max 60 the ratio is 2.55, so a
		// response of 10 becomes (10+40)*2.55 = 127 and a response of 0 becomes 102.
		float ratio = 255f / (max - min);
		System.out.println("ratio=" + ratio);
		System.out.println("max="+max);

		// This loop reaches closer to the edges than the convolution did, so the band in between
		// keeps 0 in processedValues and comes out at the grey level of a zero response.
		for (int x = 1; x < width - 2; x++) 
		{
			for (int y = 1; y < height - 2; y++) 
			{	
				// 将值限制在 [0,255] 范围内（ pixelvalue = pixelvalue * canonical ）
				int pixelValue = (int) ((double) (processedValues[(y * width) + x] - min) * ratio);
				processedValues[(y * width) + x] = pixelValue;
				output[(y * width) + x] = 0xff000000 | (pixelValue << 16) | (pixelValue << 8)| pixelValue;
			}
		}
		return output;
	}

	public int[] getMH()
	{
		progress = 0;
		// Border entries the loop skips stay 0.
		MHValues = new int[width * height];

		
        //从模板左边边到输入图像右边边
		for (int x = 1; x < (width - 2); x++) 
		{
		
			// 更新上次完成的列
			progress++;

			//从模板上边边到输入图像下边边
			for (int y = 1; y < (height - 2); y++) 
			{	
				int get_change_value = get_change(x, y);
				MHValues[(y * width) + x] = 0xff000000 | (get_change_value << 16) | (get_change_value << 8)| get_change_value;
			}
		}
		return MHValues;
	}
	/**
	 * Checks two diagonal pairs, then the vertical and horizontal pair, returning 255 at the first
	 * pair on opposite sides of 127, else 0. For 100 and 150 the product is -27*23 = -621, a
	 * crossing; a neighbour at exactly 127 gives 0 and never counts.
	 */
	private int get_change(int x, int y)
	{
		int testA=0;
		int testB=0;
		int test=0;

		// 相对的两个邻点减去127后异号即为过零点
		testA=((0xFF & output[(y - 1) * width + (x - 1)])-127);
		testB=((0xFF & output[(y + 1) * width + (x + 1)])-127);

		test=(testA*testB);

		if(test<0)
		{
			return 255;
		}

		testA=((0xFF & output[(y + 1) * width + (x - 1)])-127);
		testB=((0xFF & output[(y - 1) * width + (x + 1)])-127);

		test=(testA*testB);

		if(test<0)
		{
			return 255;
		}

		testA=((0xFF & output[(y + 1) * width + x])-127);
		testB=((0xFF & output[(y - 1) * width + x])-127);

		test=(testA*testB);

		if(test<0)
		{
			return 255;
		}

		testA=((0xFF & output[y * width + (x + 1)])-127);
		testB=((0xFF & output[y * width + (x - 1)])-127);

		test=(testA*testB);

		if(test<0)
		{
			return 255;
		}

		return 0;
	}

	public int getProgress()
	{
		return progress;
	}
}
