/*
 * Keeps one shared java.awt.Color per packed ARGB int, so repeated requests for the same
 * components return the same object. It also supplies named constants, random colours, hex
 * parsing, conversions between sRGB, XYZ, CIELAB and LCH, and HSB-based picks. The getColor
 * overloads pack their components and funnel into the single-int lookup, and the cache methods are
 * static synchronized, so they share the class lock around the table. The conversions chain small
 * steps: rgbToLCH goes through rgbToLAB, which calls rgbToXYZ and then xyzToLAB, and lchToRGB runs
 * the same chain in reverse.
 */
package com.dorlarix.utils.other;

import com.dorlarix.utils.math.MathUtils;

import java.awt.Color;
import java.util.Hashtable;

// Cache colors
public final class ColorUtils
{
	/**
	 * Entries are never removed, so every distinct ARGB value requested stays in the table.
	 */
	private static Hashtable<Integer, Color> colorTable = new Hashtable<Integer, Color>(101, (float)0.75);
	
	public static synchronized Color getColor(int r, int g, int b)
	{
		return getColor(r, g, b, 0xff);
	}
	
	/**
	 * Alpha passes through MathUtils.clamp(a, 0, 255), but r, g and b are only masked to their low
	 * 8 bits, so r = 256 packs as 0.
	 */
	public static synchronized Color getColor(int r, int g, int b, int a)
	{
		a = MathUtils.clamp(a, 0, 255).intValue();
		// Example: (0x38, 0x5D, 0x8A, 0xFF) packs to 0xFF385D8A.
		int rgba = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | ((b & 0xff) << 0);
		return getColor(rgba);
	}
	
	public static synchronized Color getColor(int rgba)
	{
		Color c = colorTable.get(rgba);
		if (c == null)
		{
			c =  new Color(rgba, true);// true sets transparency bit
			colorTable.put(rgba, c);
		}
		
		return c;
	}
	
	public static synchronized Color getColorNoAlpha(int rgb)
	{
		// ORs in a full alpha byte, so 0x385D8A becomes 0xFF385D8A. Any alpha bits already present
		// are forced to 0xFF.
		rgb = 0xff000000 | rgb;
		return getColor(rgb);
	}
	
	public static synchronized Color getColorNoAlpha(Color c)
	{
		// An opaque colour is returned as given rather than looked up, so the result need not be
		// the cached instance.
		if (c.getAlpha() != 255)
		{
			return getColorNoAlpha(c.getRGB());
		}
		else
		{
			return c;
		}
	}
	
    /**
     * These constants are built through the cache during class initialisation. That only works
     * because colorTable is declared earlier in the source, and static initialisers run in textual
     * order.
     */
    public static final Color DAPS_BLUE = getColorNoAlpha(0x385D8A);
	public static final Color BEIGE = getColorNoAlpha(0xF5F5DC);
    public static final Color TRANSPARENT = getColor(0xFF,0xFF,0xFF,0x00);
	public static final Color BLACK = Color.BLACK;
	public static final Color BLUE = Color.blue;
	public static final Color CARROT = getColor(0x19,0x99,0x00);
	public static final Color DARK_BLUE = getColor(0x00,0x00,0x7D);
	public static final Color DARK_MAGENTA = getColor(0x80,0x00,0x80);
	public static final Color FOREST_GREEN = getColor(0x00,0x80,0x00);
	public static final Color GREEN = Color.GREEN;
	public static final Color GOLD = getColor(0xff,0xcc,0x00);
	public static final Color LIGHT_GREY = getColor(0xc0,0xc0,0xc0);
	public static final Color GREY = Color.gray;
	public static final Color DARK_GREY = Color.DARK_GRAY;
	public static final Color LIGHT_GREEN = getColor(0xcc,0xff,0xcc);
	public static final Color LIGHT_BLUE = getColor(0x98,0x98,0xff);
	public static final Color ORANGE = getColor(0xff,0x98,0x00);
	public static final Color RED = Color.red;
	public static final Color VIOLET = getColor(0x98,0x98,0xff);
	public static final Color WHITE = Color.WHITE;
	public static final Color YELLOW = Color.YELLOW;
	public static final Color SILVER = getColor(0xd9,0xd9,0xd9);
	public static final Color DARK_SILVER = getColor(0x98,0x98,0x98);
	public static final Color LIGHT_SILVER = getColor(0xf2,0xf2,0xf2);
	public static final Color BLACK_HALF_TRANSPARENT = getColor(0x00,0x00,0x00,0x7F);

    public static Color randomColor()
	{
		// The cast truncates values below 255, so each component falls in 0..254.
		return getColor((int) (255 * Math.random()), (int) (255 * Math.random()), (int) (255 * Math.random()));
	}
	
	public static Color randomColor(int alpha)
	{
		return getColor((int) (255 * Math.random()), (int) (255 * Math.random()), (int) (255 * Math.random()), alpha);
	}

	/**
	 * After trimming, accepts six hex digits (RRGGBB, with FF prepended as alpha), eight digits
	 * (AARRGGBB), or either form with a leading "0x". Any other length returns null, and non-hex
	 * digits make Integer.parseInt throw NumberFormatException. Example: "0x80FF0000" strips to
	 * "80FF0000", which gives red at alpha 0x80. The result is a new Color, not a cached one.
	 */
	public static Color colorFromHex(String hex)
	{
		hex = hex.trim();
		int len = hex.length();
		// The prefix test must come before the length-8 branch, so that "0x123456" is read as a
		// prefixed six-digit value and not as AARRGGBB.
		if ((len == 10 || len == 8) && "0x".equals(hex.substring(0, 2)))
		{
			return colorFromHex(hex.substring(2));
		}
		else if (len == 8)
		{
			int alpha = Integer.parseInt(hex.substring(0, 2), 16);
			int r = Integer.parseInt(hex.substring(2, 4), 16);
			int g = Integer.parseInt(hex.substring(4, 6), 16);
			int b = Integer.parseInt(hex.substring(6, 8), 16);
			
			return new Color(r,g,b,alpha);
		}
		else if (len == 6)
		{
			return colorFromHex(new StringBuilder("FF").append(hex).toString());
		}
		return null;
	}
	
	public static Color getContrastColorFrom(Color source)
	{
		// HSB brightness is the largest component divided by 255. Above 0.5 the method returns
		// black, otherwise white. For example, (128, 0, 0) has brightness about 0.502, so it gets
		// black.
		float[] hsb = Color.RGBtoHSB(source.getRed(), source.getGreen(), source.getBlue(), null);
		if (hsb[2] > 0.5) return Color.BLACK;
		else return Color.WHITE;
	}
	
	/**
	 * Linearises each sRGB component (a power curve above 0.04045, a linear segment below), scales
	 * the result to 0..100 and applies the sRGB-to-XYZ matrix. White (255, 255, 255) gives about
	 * (95.05, 100, 108.9).
	 */
	public static double[] rgbToXYZ(int r, int g, int b)
	{
	   double var_R = ( r / 255.0      ); //R from 0 to 255
	   double var_G = ( g / 255.0      ); //G from 0 to 255
	   double var_B = ( b / 255.0      ); //B from 0 to 255
	
	   if ( var_R > 0.04045 ) var_R = Math.pow(( var_R + 0.055 ) / 1.055, 2.4);
	   else                   var_R = var_R / 12.92;
	   if ( var_G > 0.04045 ) var_G = Math.pow(( var_G + 0.055 ) / 1.055, 2.4);
	   else                   var_G = var_G / 12.92;
	   if ( var_B > 0.04045 ) var_B = Math.pow(( var_B + 0.055 ) / 1.055, 2.4);
	   else                   var_B = var_B / 12.92;
	
	   var_R = var_R * 100;
	   var_G = var_G * 100;
	   var_B = var_B * 100;
	
	   //Observer. = 2°, Illuminant = D65
	   double[] xyz = new double[3];
	   xyz[0] = var_R * 0.4124 + var_G * 0.3576 + var_B * 0.1805; //X
	   xyz[1] = var_R * 0.2126 + var_G * 0.7152 + var_B * 0.0722; //Y
	   xyz[2] = var_R * 0.0193 + var_G * 0.1192 + var_B * 0.9505; //Z
	
	   return xyz;
	}
	
	/**
	 * Normalises by the D65 white point, then takes the cube root above 0.008856 and uses the
	 * linear segment below it. White XYZ maps to L = 100 with a and b near 0, and black gives L =
	 * 116·16/116 − 16 = 0.
	 */
	public static double[] xyzToLAB(double x, double y, double z)
	{
		  double var_X = x / 95.047        ;//ref_X =  95.047   Observer = 2°, Illuminant = D65
		  double var_Y = y / 100.000       ;//ref_Y = 100.000
		  double var_Z = z / 108.883       ;//ref_Z = 108.883
		
		  if ( var_X > 0.008856 ) var_X = Math.pow(var_X, ( 1.0/3 ));
		  else                    var_X = ( 7.787 * var_X ) + ( 16.0 / 116 );
		  if ( var_Y > 0.008856 ) var_Y = Math.pow(var_Y, ( 1.0/3 ));
		  else                    var_Y = ( 7.787 * var_Y ) + ( 16.0 / 116 );
		  if ( var_Z > 0.008856 ) var_Z = Math.pow(var_Z, ( 1.0/3 ));
		  else                    var_Z = ( 7.787 * var_Z ) + ( 16.0 / 116 );
		
		  double[] lab = new double[3];
		  lab[0] = ( 116 * var_Y ) - 16;
		  lab[1] = 500 * ( var_X - var_Y );
		  lab[2] = 200 * ( var_Y - var_Z );
		  return lab;
	}

	public static double[] labToLCH(double l, double a, double b)
	{
		// atan2 returns a value in −π..π. Positive angles map to 0..180 degrees and the rest to
		// 180..360, so an angle of exactly 0 (as for a grey with a = b = 0) comes out as 360, and
		// −π/2 comes out as 270.
		double var_H = Math.atan2(b,a);  //Quadrant by signs
		
		if (var_H > 0) var_H = ( var_H / Math.PI ) * 180;
		else           var_H = 360 - ( Math.abs(var_H) / Math.PI) * 180;
		
		double[] lch = new double[3];
	    lch[0] = l;
	    lch[1] = Math.sqrt((Math.pow(a, 2) + Math.pow(b, 2)));
	    lch[2] = var_H;
	    
	    return lch;
	}
	
	public static double[] rgbToLAB(int r, int g, int b)
	{
		double[] xyz = rgbToXYZ(r,g,b);
		return xyzToLAB(xyz[0], xyz[1], xyz[2]);
	}
	
	public static double[] rgbToLCH(int r, int g, int b)
	{
		double[] lab = rgbToLAB(r,g,b);
		return labToLCH(lab[0], lab[1], lab[2]);
	}
	
	public static double[] lchToLAB(double l, double c, double h)
	{
		double[] lab = new double[3];
		
		lab[0] = l;
	    // h is in degrees, matching the output of labToLCH, so 360 and 0 give the same a and b.
	    double hr = Math.toRadians(h);
	    lab[1] = Math.cos(hr) * c;
	    lab[2] = Math.sin(hr) * c;
	    
	    return lab;
	}
	
	/**
	 * Inverts xyzToLAB. It rebuilds the cube-root values from L, a and b, cubes them, and falls
	 * back to the linear segment when a cube is at or below 0.008856, then scales by the D65 white
	 * point.
	 */
	public static double[] labToXYZ(double l, double a, double b)
	{
		double var_Y = ( l + 16 ) / 116;
		double var_X = a / 500 + var_Y;
		double var_Z = var_Y - b / 200;

	   double var_Y_3 = Math.pow(var_Y, 3);
	   double var_X_3 = Math.pow(var_X, 3);
	   double var_Z_3 = Math.pow(var_Z, 3);
	
	  if ( var_Y_3 > 0.008856 ) var_Y = var_Y_3;
	  else                      var_Y = ( var_Y - 16.0 / 116 ) / 7.787;
	  if ( var_X_3 > 0.008856 ) var_X = var_X_3;
	  else                      var_X = ( var_X - 16.0 / 116 ) / 7.787;
	  if ( var_Z_3 > 0.008856 ) var_Z = var_Z_3;
	  else                      var_Z = ( var_Z - 16.0 / 116 ) / 7.787;
	  
	  double[] xyz = new double[3];
	  xyz[0] = 95.047*var_X;     //ref_X =  95.047     Observer= 2°, Illuminant= D65
	  xyz[1] = 100*var_Y;     //ref_Y = 100.000
	  xyz[2] = 108.883 * var_Z;     //ref_Z = 108.883
	  
	  return xyz;
	}
	
	/**
	 * Applies the inverse matrix and then sRGB gamma encoding. The int cast truncates and nothing
	 * is clamped, so an out-of-gamut LAB or LCH input can yield components below 0 or above 255.
	 */
	public static int[] xyzToRGB(double x, double y, double z)
	{
		double var_X = x / 100;       //X from 0 to  95.047      (Observer = 2°, Illuminant = D65)
		double var_Y = y / 100;       //Y from 0 to 100.000
		double var_Z = z / 100;       //Z from 0 to 108.883

	  double var_R = var_X *  3.2406 + var_Y * -1.5372 + var_Z * -0.4986;
	  double var_G = var_X * -0.9689 + var_Y *  1.8758 + var_Z *  0.0415;
	  double var_B = var_X *  0.0557 + var_Y * -0.2040 + var_Z *  1.0570;

	  double pf = 1 / 2.4;
	  if ( var_R > 0.0031308 ) var_R = 1.055 * Math.pow(var_R, pf) - 0.055;
	  else                     var_R = 12.92 * var_R;
	  if ( var_G > 0.0031308 ) var_G = 1.055 * Math.pow(var_G, pf) - 0.055;
	  else                     var_G = 12.92 * var_G;
	  if ( var_B > 0.0031308 ) var_B = 1.055 * Math.pow(var_B, pf) - 0.055;
	  else                     var_B = 12.92 * var_B;

	  int[] rgb = new int[3];
	  
	  rgb[0] = (int)(var_R * 255);
	  rgb[1] = (int)(var_G * 255);
	  rgb[2] = (int)(var_B * 255);
	  
	  return rgb;
	}
	
	public static int[] labToRGB(double l, double a, double b)
	{
		double[] xyz = labToXYZ(l,a,b);
		return xyzToRGB(xyz[0], xyz[1], xyz[2]);
	}
	
	public static int[] lchToRGB(double l, double c, double h)
	{
		double[] lab = lchToLAB(l, c, h);
		return labToRGB(lab[0], lab[1], lab[2]);
	}
	
	public static Color getComplementaryColor(Color source)
	{
	    // The source alpha is kept and only the RGB part changes. Pure black and white simply
	    // swap, because their saturation is 0 and they have no opposite hue.
	    int rgb = source.getRGB() & 0x00ffffff;
	    int a = source.getAlpha() << 24;
	    
	    int blackRgb = Color.BLACK.getRGB() & 0x00ffffff;
	    int whiteRgb = Color.WHITE.getRGB() & 0x00ffffff;
	    
	    // if code is = Black or White get the opposite.
	    // else get complementary colour in HSB scale.
	    if (rgb == blackRgb) rgb = whiteRgb;
	    else if (rgb == whiteRgb) rgb = blackRgb;
	    else
	    {
	        float[] hsb = Color.RGBtoHSB(source.getRed(), source.getGreen(), source.getBlue(), null);
	        // Hue is a fraction of a full turn, so subtracting 0.5 rotates it by 180 degrees.
	        hsb[0] -= 0.5f;
	        // Every hue is below 1 after the subtraction, so 1 is always added. Color.HSBtoRGB
	        // uses only the fractional part, so hue 0.75 becomes 0.25 + 1 = 1.25 and is read as
	        // 0.25.
	        if (hsb[0] < 1) hsb[0] += 1;
	        
	        rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]) & 0x00ffffff;
	    }
	    
	    int rgba = a | rgb;

	    return getColor(rgba);
	}
	
	/**
	 * Keeps the hue, cuts saturation to a third and fixes brightness at 0.75, so dark and bright
	 * inputs end at the same brightness. getHSBColor yields an opaque colour that is not cached.
	 */
	public static Color getDimVersionOf(Color source)
	{
	    float[] hsb = Color.RGBtoHSB(source.getRed(), source.getGreen(), source.getBlue(), null);
	    hsb[1] = (hsb[1] / 3);
	    hsb[2] = (float)0.75;
	    
	    return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
	}

	public static Color getTransparentColorFrom(Color source, int opacity)
	{	
	    return getColor(source.getRed(), source.getGreen(), source.getBlue(), opacity);
	}
	
	/**
	 * Compares HSB brightness only, and on a tie returns lhs.
	 */
	public static Color brighter(Color lhs, Color rhs)
	{
		// Test V of HSB
		float[] hsbLeft = Color.RGBtoHSB(lhs.getRed(), lhs.getGreen(), lhs.getBlue(), null);
		float[] hsbRight = Color.RGBtoHSB(rhs.getRed(), rhs.getGreen(), rhs.getBlue(), null);
		
		if (hsbLeft[2] >= hsbRight[2])
		{
			return lhs;
		}
		else
		{
			return rhs;
		}
	}
	
	/**
	 * Same comparison as brighter, reversed; a tie also returns lhs.
	 */
	public static Color darker(Color lhs, Color rhs)
	{
		// Test V of HSB
		float[] hsbLeft = Color.RGBtoHSB(lhs.getRed(), lhs.getGreen(), lhs.getBlue(), null);
		float[] hsbRight = Color.RGBtoHSB(rhs.getRed(), rhs.getGreen(), rhs.getBlue(), null);
		
		if (hsbLeft[2] <= hsbRight[2])
		{
			return lhs;
		}
		else
		{
			return rhs;
		}
	}
}
