/*
 * Exact tests and base-2 logarithms for doubles, worked out from the binary exponent and
 * significand bits.
 */
package mathutil;

import java.math.RoundingMode;

import app.util2.AppHelper;

public abstract class DoubleUtils 
{
 
public static final int EXPONENT_OFFSET = 0;

static
{
 Math.log(2.0);
}
 
public static boolean isInteger(double x) 
{
 if (!Double.isFinite(x)) 
    return false;
        
 if (x == 0.0)
    return true;

 long significand = AppHelper.getSignificandBits(x);
 int lowestSetBit = Long.numberOfTrailingZeros(significand);
 // The trailing zeros show how many fraction bits the significand uses. 1.5 uses one, and its
 // exponent 0 is below that, so it is not an integer.
 return 52 - lowestSetBit <= Math.getExponent(x);
}
 
public static boolean isPowerOfTwo(double x)
{
 return (x > 0.0)
        && Double.isFinite(x)
        && (AppHelper.getSignificandBits(x) & (AppHelper.getSignificandBits(x) - 1L)) == 0L;
}

public static int log2(double x, RoundingMode mode) 
{
 boolean increment;
 pk.AppUtils.requireArgumentMessage(x > 0.0 && Double.isFinite(x), "x must be positive and finite");
 int exponent = Math.getExponent(x);
        
 // subnormal values are scaled up by 2^52 first
 if (exponent < -1022) 
    return log2(x * 4.503599627370496E15, mode) - 52;

 switch (mode)
 {
  case UNNECESSARY:
       // After the exactness check this case falls through to FLOOR, so an exact power of two
       // returns its exponent.
       app.util3.AppUtils.requireExactRounding(isPowerOfTwo(x));
  case FLOOR:
       increment = false;
       break;
  case CEILING:
       increment = !isPowerOfTwo(x);
       break;
  case DOWN:
       // For negative exponents, rounding toward zero means rounding up. log2(0.3, DOWN) gets
       // exponent -2 and returns -1.
       increment = exponent < 0 & !isPowerOfTwo(x);
       break;
  case UP:
       increment = exponent >= 0 & !isPowerOfTwo(x);
       break;
  case HALF_UP:
  case HALF_DOWN:
  case HALF_EVEN:
       double xScaled = Double.longBitsToDouble(
       Double.doubleToRawLongBits(x)
                                  & 0xfffffffffffffL
                                  | 4607182418800017408L);
       increment = xScaled * xScaled > 2.0;
       break;

  default:
      throw new AssertionError();
 }

 return increment ? exponent + 1 : exponent;
}
}
