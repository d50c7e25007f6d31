/*
 * Collects float math helpers for the transitions: lookup-table sine, cosine and atan2, clamps,
 * floor and round by offsetting into positive range, power-of-two checks, and wrappers over one
 * shared Random. Each trigonometric table sits in its own nested holder class, so it is filled on
 * first use of a method that reads it.
 */
package com.pritevik.navi.transition;

import java.util.Random;

@SuppressWarnings("unused")
public class MathUtil {

    public static final float EPSILON = 1e-9f;

    /** The equivalent of {@link java.lang.Math Math.PI}. */
    public static final float PI = 3.1415926535897932f;

    /** Radians to degrees conversion factor, equivalent to 180/PI. */
    public static final float RAD_TO_DEG = 180f / PI;

    /** Radians to degrees conversion factor, equivalent to 180/PI. */
    public static final float RAD_TO_DEG_2 = RAD_TO_DEG;

    /** Degrees to radians conversion factor, equivalent to PI/180. */
    public static final float DEG_TO_RAD = PI / 180f;

    /** Degrees to radians conversion factor, equivalent to PI/180. */
    public static final float DEG_TO_RAD_2 = DEG_TO_RAD;

    /**
     * 13 bits give 8192 sine and cosine entries, and TABLE_MASK 8191 wraps any index into the
     * table.
     */
    private static final int TABLE_BITS = 13;
    private static final int TABLE_MASK = (1 << TABLE_BITS) - 1;
    private static final int TABLE_SIZE = 1 << TABLE_BITS;

    private static final float TWO_PI = (float)( Math.PI * 2f );

    private static final float FULL_TURN_DEG = 360f;

    private static final float TABLE_SCALE_RAD = TABLE_SIZE / TWO_PI;
    private static final float TABLE_SCALE_DEG = TABLE_SIZE / FULL_TURN_DEG;

    private static final int SHIFT_SMALL = 7;
    /**
     * SHIFT_LARGE is 14, so ARRAY_SIZE is 16384 and TRIG_GRID, its square root, is 128 cells per
     * side of the atan2 grid.
     */
    private static final int SHIFT_LARGE = SHIFT_SMALL << 1;

    private static final int MASK_LARGE = (1 << SHIFT_LARGE) - 1;

    private static final int ARRAY_SIZE  = MASK_LARGE + 1;
    private static final int ARRAY_SIZE_2 = ARRAY_SIZE;

    private static final double ARRAY_SIZE_D = ARRAY_SIZE;

    private static final double ROUND_BIAS = ARRAY_SIZE_D + 0.5D;

    static final int TRIG_GRID;

    static
    {
        TRIG_GRID = (int) Math.sqrt( ARRAY_SIZE_D );
    }

    /**
     * TABLE_STEP is 1/127, so the larger of x and y maps to grid index 127.
     */
    private static final float TABLE_STEP = 1f/(TRIG_GRID-1);

    public static Random RANDOM = new Random();

    private static class SinTable {

        static final float[] SIN_TABLE;

        static {
            SIN_TABLE = new float[ TABLE_SIZE ];

            for( int i=0; i<TABLE_SIZE; i++ )
            {
                // Each entry samples the middle of its bucket, entry 0 standing for the first
                // 1/8192 of a turn.
                SIN_TABLE[ i ] = (float)Math.sin( ((i + 0.5f ) / TABLE_SIZE) * TWO_PI );
            }

            for( int i=0; i<360; i+=90 )
            {
                // ensures extremities are exact
                SIN_TABLE[ (int)( i * TABLE_SCALE_DEG ) & TABLE_MASK ] = (float)Math.sin( i * DEG_TO_RAD );
            }
        }
    }

    private static class CosTable {

        static final float[] COS_TABLE;
        static {
            COS_TABLE = new float[ TABLE_SIZE ];
            int i=0;

            for( ; i<TABLE_SIZE; i++ )
            {
                COS_TABLE[ i ] = (float)Math.cos( ((i + 0.5f ) / TABLE_SIZE) * TWO_PI );
            }

            for( i=0; i<360; i+=90 )
            {
                // ensures extremities are exact
                COS_TABLE[ (int)( i * TABLE_SCALE_DEG ) & TABLE_MASK ] = (float)Math.cos( i * DEG_TO_RAD );
            }
        }
    }

    private static class AtanTable {

        static final float[] ATAN2_TABLE;
        static {
            ATAN2_TABLE = new float[ ARRAY_SIZE ];
            int i=0,j=0;

            for( ; i<TRIG_GRID; i++ )
            {
                for( j=0; j<TRIG_GRID; j++ )
                {
                    float x = (float)i / TRIG_GRID, y = (float)j / TRIG_GRID;

                    // Entry i + 128j holds atan2(j/128, i/128), the same angle as atan2(j, i),
                    // since both coordinates share the scale.
                    ATAN2_TABLE[ i+( TRIG_GRID * j ) ] = (float) Math.atan2( y, x );
                }
            }
        }
    }


    public static final float fastSin(float rad)
    {
        // The cast truncates and the mask wraps both large and negative indices, so any angle
        // lands in the table without a modulo.
        return SinTable.SIN_TABLE[ (int)( rad * TABLE_SCALE_RAD ) & TABLE_MASK ];
    }

    public static final float fastCos(float rad)
    {
        return CosTable.COS_TABLE[ (int)( rad * TABLE_SCALE_RAD ) & TABLE_MASK ];
    }

    public static final float fastSinDegrees(float deg)
    {
        return SinTable.SIN_TABLE[ (int)( deg * TABLE_SCALE_DEG ) & TABLE_MASK ];
    }

    public static final float fastCosDegrees(float deg)
    {
        return CosTable.COS_TABLE[ (int)( deg * TABLE_SCALE_DEG ) & TABLE_MASK ];
    }


    public static final float fastAtan2( float y, float x ) {

        // Signs fold the point into the first quadrant: x < 0 shifts by -PI and sign flips back,
        // e.g. x = -1, y = 1 gives -(-PI + PI/4) = 3PI/4.
        float sign = -1f;
        float shift;

        if ( x < 0f ) {

            if ( y < 0f ) {

                y = -y;
                sign = 1f;
            }

            x = -x;
            shift = -PI;

        } else {

            if ( y < 0f ) {

                y = -y;

            } else {

                sign = 1f;
            }

            shift = 0f;
        }

        // index scales the larger coordinate to 127, e.g. x = y = 1 picks cell 127 + 128 * 127 =
        // 16383, which holds PI/4. With x and y both 0 the product is NaN, the casts yield 0 and
        // the result is 0.
        float index = 1f / ( (x<y ? y : x) * TABLE_STEP );

        int idxX = (int)(index*x);
        int idxY = (int)(index*y);

        int idx = idxX + ( TRIG_GRID*idxY );

        return ( shift + AtanTable.ATAN2_TABLE[ idx ] ) * sign;
    }

    // inclusive
    public static final int randomUpTo(int end)
    {
        // Returns 0 to end inclusive; Random.nextInt throws IllegalArgumentException when end is
        // below 0.
        return RANDOM.nextInt( end + 1 );
    }

    public static final int randomInRange(int start, int end)
    {
        // Inclusive of both ends, e.g. 3 to 5 draws nextInt(3) + 3.
        return RANDOM.nextInt( end - start + 1) + start;
    }

    public static final boolean randomBoolean()
    {
        return RANDOM.nextBoolean();
    }

    public static final float randomFloat()
    {
        return RANDOM.nextFloat();
    }

    public static final float randomFloatScaled( float factor ) {

        return factor * RANDOM.nextFloat();
    }

    public static final float randomFloatBetween( float start, float end ) {

        return (( end - start ) * RANDOM.nextFloat()) + start;
    }


    public static int nextPowerOfTwo( int pow2 ) {

        if ( pow2 == 0 ) {

            return 1;
        }

        // Decrementing first keeps exact powers: 8 becomes 7, the shifts smear its top bit, and
        // adding 1 returns 8, while 5 goes 4, 7, 8. Inputs above 2^30 overflow to
        // Integer.MIN_VALUE.
        pow2--;

        pow2 |= pow2 >> 1;
        pow2 |= pow2 >> 2;
        pow2 |= pow2 >> 4;
        pow2 |= pow2 >> 8;
        pow2 |= pow2 >> 16;

        return pow2 + 1;
    }

    public static boolean isPowerOfTwo( int value ) {

        // Subtraction binds tighter than &, so this tests (value - 1) & value; Integer.MIN_VALUE
        // also passes.
        return value != 0 && (value - 1 & value) == 0;
    }

    public static int clampInt ( final int amount, final int min, final int max ) {

        return amount < min ? min
                : amount > max ? max
                : amount;
    }

    public static short clampShort ( final short amount, final short min, final short max ) {

        return amount < min ? min
                : amount > max ? max
                : amount;
    }

    public static float clampFloat ( final float amount, final float min, final float max ) {

        return amount < min ? min
                : amount > max ? max
                : amount;
    }

    public static int floor( float value ) {

        // Adding 16384 makes the truncating cast act as floor for inputs above -16384, e.g. -2.5
        // becomes 16381 and then -3.
        return (int)(value + ARRAY_SIZE_D) - ARRAY_SIZE;
    }

    public static int truncate( float value ) {

        return (int)value;
    }

    public static int ceil( float value ) {

        return (int)Math.ceil( value );
    }

    public static int round( float value ) {

        // Same offset plus 0.5, so -2.5 yields -2 and 2.5 yields 3.
        return (int)(value + ROUND_BIAS) - ARRAY_SIZE;
    }

    public static int roundToInt( float value ) {

        // Truncates toward zero after adding 0.5, so negatives differ from round(): -2.6 gives -2
        // here but -3 there.
        return (int)( value+0.5f );
    }

    public static void minMaxPair( float a, float b, float c, float d, float[] mins, int minIndex, float[] maxs, int maxIndex ) {

        // smallest of first + second
        float maxSmall, maxBig, minBig, minSmall;

        // Each pair is ordered first, so the final minimum and maximum need one comparison each.
        if ( a > b )
        {
            maxSmall = a;
            minSmall = b;

        } else {

            maxSmall = b;
            minSmall = a;
        }

        // smallest of third + fourth
        if ( c > d )
        {
            maxBig = c;
            minBig =  d;

        } else {

            maxBig = d;
            minBig = c;
        }

        // smallest of two above
        mins[ minIndex ] = minSmall <= minBig ? minSmall : minBig;
        maxs[ maxIndex ] = maxSmall >= maxBig ? maxSmall : maxBig;
    }
}
