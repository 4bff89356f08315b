/*
 * A Random subclass that swaps its generator for two xorshift states. A 32-bit state feeds next,
 * nextFloat, nextInt and nextInt(n), and a 64-bit state feeds nextDouble and nextLong. setSeed,
 * which Random's constructor also calls, fills both states from the seed. Each call advances its
 * state by one round of three shift-xor steps. The default seed is System.nanoTime().
 */
package unnamed;

import java.util.Random;

public class XorShiftRandom extends Random {
    private long state64;
    private int state32;

    public XorShiftRandom() {
        this(XorShiftRandom.nanoSeed());
    }

    public XorShiftRandom(final long seed) {
        // Random's constructor seeds both states through setSeed.
        super(seed);
        // The check runs after super has already seeded; a zero state would stay zero forever
        // under xorshift.
        if( seed == 0 ) {
            throw new IllegalArgumentException("Seed zero not allowed");
        }
    }

    /**
     * Restarts both sequences from the seed.
     */
    @Override
    public synchronized void setSeed(final long seed) {
        super.setSeed(seed);
        state64 = seed;
        // The high half seeds the 32-bit state when the low half is zero, e.g. for 1L << 32.
        state32 = (int)state64 != 0 ? (int)state64 : (int)(state64 >>> 32);
    }

    private static long nanoSeed() {
        return System.nanoTime();
    }

    @Override
    protected int next(final int bits) {
        int x = state32;
        x ^= x << 13;
        x ^= x >>> 7;
        state32 = x ^= x << 17;
        // Keeps the low bits of the new state; bits 8 masks with 255.
        return (int) (x & ((1L << bits) - 1));
    }

    @Override
    public double nextDouble() {
        long x = state64;
        x ^= x << 21;
        x ^= x >>> 35;
        state64 = x ^= x << 4;
        // The low 53 bits over 2^53 give a double in [0, 1).
        return (x & ((1L << 53) - 1)) / (double) (1L << 53);
    }

    @Override
    public float nextFloat() {
        int x = state32;
        x ^= x << 13;
        x ^= x >>> 7;
        state32 = x ^= x << 17;
        // The low 24 bits over 2^24 give a float in [0, 1).
        return (int) (x & ((1L << 24) - 1)) / ((float) (1 << 24));
    }

    @Override
    public int nextInt() {
        int x = state32;
        x ^= x << 13;
        x ^= x >>> 7;
        return state32 = x ^= x << 17;
    }

    @Override
    public int nextInt(final int n) {
        if( n <= 0 )
            throw new IllegalArgumentException("n must be positive");
        int x = state32;
        x ^= x << 13;
        x ^= x >>> 7;
        x ^= x << 17;
        state32 = x;
        int r = 0;
        // For a power-of-two n, i becomes log2(n) by locating its single set bit; n 8 gives i 3.
        // For n 1, r stays 0.
        if( (n & -n) == n ) {
            if( n != 1 ) {
                int i = 0;
                if( (n & 0xFFFF0000) != 0 )
                    i += 16;
                if( (n & 0xFF00FF00) != 0 )
                    i += 8;
                if( (n & 0xF0F0F0F0) != 0 )
                    i += 4;
                if( (n & 0xCCCCCCCC) != 0 )
                    i += 2;
                if( (n & 0xAAAAAAAA) != 0 )
                    i++;

                int u = n - 1;
                r = 0;
                // Fold the 32 random bits into chunks of log2(n) bits
                for(int bits = 32; bits >= i; bits -= i) {
                    r ^= x & u;
                    x >>>= i;
                }
            }
        }
        else {
            // For any other n, the sign bit is cleared and the remainder taken, so r lies in
            // 0..n-1.
            r = x & Integer.MAX_VALUE;
            r %= n;
        }
        return r;
    }

    @Override
    public long nextLong() {
        long x = state64;
        x ^= x << 21;
        x ^= x >>> 35;
        return state64 = x ^= x << 4;
    }
}
