package unnamed;

import android.graphics.Canvas;

/**
 * Live particles fill the indices below particleCount and fadingCount. Removal swaps the dead
 * particle with the last live slot, and draw stops at the counts.
 */
public class ParticleSystem
{

    public ParticleSystem(Terrain terrain)
    {
        // maxParticles must not exceed this length, because addParticle indexes the array by the
        // count.
        particles = new Particle[2500];
        particleCount = 0;
        // Fading particles have their own cap of 5.
        fadingParticles = new Particle[5];
        fadingCount = 0;
        this.terrain = terrain;
        fogCanvas = terrain.renderer;
    }

    /**
     * Scales the requested count, forces at least 1, allows at most 1 while throttled, and never
     * exceeds the free slots. Scale 0.5 turns a request of 200 into 100; with 2480 particles live,
     * only 20 are allowed, and at capacity 0.
     */
    private int clampCount(int count)
    {
        int i = (int)(count * scale);
        if(i < 1)
            i = 1;
        if(throttled)
            i = Math.min(1, i);
        int j = maxParticles - particleCount;
        return Math.min(i, j);
    }

    public static void setScale(float f)
    {
        scale = f;
    }

    private void addParticle(ParticleSystem particlesystem, int i, float f, float f1, float f2, float f3, float f4, 
            float f5, int j, int k)
    {
        if(particleCount < maxParticles)
        {
            // Slots are reused, so a Particle is allocated only the first time an index is
            // reached.
            Object obj = particles[particleCount];
            if(obj == null)
            {
                obj = new Particle();
                particles[particleCount] = ((Particle) (obj));
            }
            // Regular particles are forced fully opaque; fading particles keep the alpha they are
            // given.
            particleCount = 1 + particleCount;
            ((Particle) (obj)).init(particlesystem, 0xff000000 | i, f, f1, f2, f3, f4, f5, j, k);
        }
    }

    private void addFadingParticle(ParticleSystem particlesystem, int i, float f, float f1, float f2, float f3, float f4, 
            float f5, int j, int k)
    {
        if(fadingCount < 5)
        {
            Object obj = fadingParticles[fadingCount];
            if(obj == null)
            {
                obj = new Particle();
                fadingParticles[fadingCount] = ((Particle) (obj));
            }
            fadingCount = 1 + fadingCount;
            ((Particle) (obj)).init(particlesystem, i, f, f1, f2, f3, f4, f5, j, k);
        }
    }

    /**
     * After a swap-removal k is not advanced, so the particle moved into slot k is still updated
     * this frame.
     */
    public void updateParticles()
    {
        int i = fogCanvas.getRevealTop();
        int j = terrain.getHeight();
        int k = 0;
        while(k < particleCount) 
        {
            Particle particle = particles[k];
            if(!particle.update(i, j))
            {
                particleCount = particleCount - 1;
                particles[k] = particles[particleCount];
                particles[particleCount] = particle;
            } else
            {
                k++;
            }
        }
        int l = 0;
        while(l < fadingCount) 
        {
            Particle particle1 = fadingParticles[l];
            if(!particle1.update(i, j))
            {
                fadingCount = fadingCount - 1;
                fadingParticles[l] = fadingParticles[fadingCount];
                fadingParticles[fadingCount] = particle1;
            } else
            {
                l++;
            }
        }
    }

    /**
     * Emits two groups of clampCount(200) particles each, reading consecutive shared direction
     * entries from randomIndex. The first group moves at speed 30; the second uses the unit
     * direction plus twice it in the next two arguments.
     */
    public void emitBurst(float f, float f1)
    {
        int i = clampCount(200);
        int j = randomIndex;
        float af[] = cosTable;
        float af1[] = sinTable;
        for(int i1 = 0; i1 < i; i1++)
        {
            float f2 = af[j] * 30F;
            float f3 = af1[j] * 30F;
            addParticle(this, 0xff0000ff, f, f1, f2, f3, 0.0F, 0.0F, 100, 0);
            // Every table has 1000 entries. The index wraps to 0 and is stored back, so the next
            // emitter continues from this point.
            if(++j >= 1000)
                j = 0;
        }

        for(int j1 = 0; j1 < i; j1++)
        {
            float f4 = af[j] * 2.0F;
            float f5 = af1[j] * 2.0F;
            addParticle(this, 0xff0000ff, f, f1, af[j], af1[j], f4, f5, 100, 0);
            if(++j >= 1000)
                j = 0;
        }

        randomIndex = j;
    }

    /**
     * Adds one particle per call and skips entirely while throttled. Each call consumes two table
     * entries. Lifetime is 2 + randomInts[k] % 5, so 13 gives 5.
     */
    public void emitTrail(float f, float f1, float f2, float f3)
    {
        if(throttled)
            return;
        int i = 1;
        int j = randomIndex;
        float af[] = randomFloats;
        for(int j1 = 0; j1 < i; j1++)
        {
            int k;
            if(j + 1 < 1000)
                k = j + 1;
            else
                k = (j + 1) % 1000;
            // Velocity arguments are nudged by randomFloats minus 0.5.
            f2 += af[j] - 0.5F;
            f3 = (float)((double)f3 + (af[k] - 0.5D));
            addParticle(this, -1, f, f1, f2, f3, 0.0F, 0.0F, 2 + randomInts[k] % 5, 0);
            k++;
            if(k >= 1000)
                k = k % 1000;
            j = k;
        }

        randomIndex = j;
    }

    public void emitRain(float f, float f1, int i)
    {
        int j = randomIndex;
        float af[] = randomFloats;
        int ai[] = randomInts;
        i = clampCount(i);
        // Particles are spread over a width of i centred on f, one every 3 units, so about a third
        // of the clamped count is added. i = 30 gives x from f-15 to f+12.
        int k = i / 2;
        int i1 = 0;
        while(i1 < i) 
        {
            addParticle(this, palette[ai[j] % palette.length], (f - (float)k) + (float)i1, f1, 0.0F, -af[j] * 2.0F, 0.0F, 0.0F, 10, 0);
            if(++j >= 1000)
                j = 0;
            i1 += 3;
        }
        randomIndex = j;
    }

    public void emitSpray(float f, float f1, int i, int j)
    {
        int k = i / 2;
        int l = randomIndex;
        float af[] = randomFloats;
        int ai[] = randomInts;
        // The index stays below 999 because each step also reads i1 + 1.
        int i1 = l % 999;
        // Always asks for 5 particles regardless of scale or throttling; addParticle still enforces
        // the cap.
        for(int j1 = 0; j1 < 5; j1++)
        {
            // Vertical speed grows with the distance f1 - j, divided by 40 plus randomInts % 10.
            float f2 = (float)(f1 - (float)j) / (float)(ai[i1] % 10 + 40);
            addParticle(this, -7829368, ((f + af[i1] * (float)i) - (float)k) + 0.0F, ((f1 + (float)(ai[i1 + 1] % 10)) - 5F) + 0.0F, 0.0F, -f2, 0.0F, 0.0F, 40 + ai[i1] % 10, 0);
            i1 = (i1 + 2) % 999;
        }

        randomIndex = i1;
    }

    /**
     * Colours cycle through three values by l % 3. j is both the lifetime and the divisor for
     * deceleration, so it must be nonzero. f2 stretches horizontal speed only.
     */
    public void emitExplosion(float f, float f1, int i, int j, float f2, boolean flag)
    {
        i = clampCount(i);
        int k = randomIndex;
        float af[] = randomFloats;
        int ai[] = randomInts;
        float af1[] = cosTable;
        float af2[] = sinTable;
        for(int l = 0; l < i; l++)
        {
            int i1 = 0;
            switch(l % 3)
            {
            case 0: // '\0'
                i1 = -256;
                break;

            case 1: // '\001'
                i1 = -14336;
                break;

            case 2: // '\002'
                i1 = -7829368;
                break;
            }
            float f3 = af[k] * 2.0F;
            float f4 = af1[k] * f3 * f2;
            float f5 = af2[k] * f3;
            float f6 = f4 / (float)j;
            float f7 = f5 / (float)j - 0.05F;
            // With flag set, a particle whose random int is divisible by 1000 becomes a fading
            // particle with lifetime 500.
            if(ai[k] % 1000 == 0 && flag)
                addFadingParticle(this, -22016, f, f1, f4, f5, 0.0F, -f7, 500, 2);
            else
                addParticle(this, i1, f, f1, f4, f5, -f6, -f7, j, 0);
            if(++k >= 1000)
                k = 0;
        }

        randomIndex = k;
    }

    public void emitColored(float f, float f1, int ai[], int i)
    {
        emitColors(f, f1, ai, i, true, 1, 1.0F);
    }

    /**
     * Only half of the clamped count is emitted: a request of 40 at scale 1 gives 20. Colours
     * cycle through ai, which must not be empty. flag selects 0.5 instead of 0 for the vertical
     * argument.
     */
    public void emitColors(float f, float f1, int ai[], int i, boolean flag, int j, float f2)
    {
        i = clampCount(i);
        int k = i / 2;
        int ai1[] = randomInts;
        int l = randomIndex;
        float af[] = cosTable;
        float af1[] = sinTable;
        int i1 = 0;
        float f3;
        float f4;
        float f5;
        for(; i1 < k; i1++)
        {
            f3 = randomFloats[l];
            f4 = (3F + f3 * 1.5F) * af[l];
            f5 = 3F + f3 * 1.5F;
            f5 *= af1[l];
            addParticle(this, ai[i1 % ai.length], f, f1, f2 * f4, f2 * f5, 0.0F, !flag ? 0.0F : 0.5F, 15 + ai1[l] % 25, j);
            if(++l >= 1000)
                l = 0;
        }

        randomIndex = l;
    }

    /**
     * Fading particles are drawn after regular ones, so they appear on top.
     */
    public void draw(Canvas canvas)
    {
        int i = 0;
        do
        {
            if(i >= particleCount)
                break;
            particles[i].draw(canvas);
            i++;
        } while(true);
        i = 0;
        do
        {
            if(i >= fadingCount)
                break;
            fadingParticles[i].draw(canvas);
            i++;
        } while(true);
    }

    public void setThrottled(boolean throttle)
    {
        throttled = throttle;
    }

    /**
     * The count is i/25 before clamping, and clampCount still yields 1 when i < 25. i = 100 gives
     * 4 particles across a width of 100 centred on f.
     */
    public void emitFountain(float f, float f1, int i)
    {
        int j = randomIndex;
        float af[] = randomFloats;
        int ai[] = randomInts;
        int k = clampCount(i / 25);
        int l = i / 2;
        int j1 = 0;
        while(j1 < k) 
        {
            // Each particle consumes two table entries: the first picks the colour, the next sets
            // speed and lifetime.
            float f2 = ((f + af[j] * (float)i) - (float)l) + 0.0F;
            int i1 = greenPalette[ai[j] % greenPalette.length];
            if(++j >= 1000)
                j = 0;
            addParticle(this, i1, f2, f1, 0.0F, -af[j] - 1.0F, 0.0F, 0.0F, ai[j] % 10 + 20, 0);
            if(++j >= 1000)
                j = 0;
            j1++;
        }
        randomIndex = j;
    }

    /**
     * The index stays below 997 because reads reach k + 2. Both passes share one clamped count, so
     * addParticle drops any particles beyond capacity. i = 42 gives 2 per pass.
     */
    public void emitSparkles(float f, float f1, int i)
    {
        int j = randomIndex;
        float af[] = randomFloats;
        int ai[] = randomInts;
        int k = j % 997;
        int l = clampCount(i / 21);
        int i1 = i / 2;
        int j1 = 0;
        while(j1 < l) 
        {
            float f2 = ((f + af[k] * (float)i) - (float)i1) + 0.0F;
            float f3 = ((f1 + af[k + 1] * 12F) - 6F) + 0.0F;
            addParticle(this, j1 % 2 != 1 ? -256 : -14336, f2, f3, 0.0F, -af[k + 2], 0.0F, 0.0F, 10, 0);
            k = (k + 3) % 997;
            j1++;
        }
        // The second pass is skipped while throttled.
        for(j1 = 0; !throttled && j1 < l; j1++)
        {
            float f4 = ((f + af[k] * (float)i) - (float)i1) + 0.0F;
            addParticle(this, greyPalette[ai[k] % greyPalette.length], f4, f1 - 5F, 0.0F, -af[k + 1] - 1.0F, 0.0F, 0.0F, 30 + ai[k + 1] % 30, 0);
            k = (k + 2) % 997;
        }

        randomIndex = k;
    }

    /**
     * i is both the lifetime and the time scale, and velocity divided by i/2 is passed as
     * deceleration. i must be at least 2, or the integer i/2 becomes 0.
     */
    public void emitRing(float f, float f1, int i)
    {
        int j = clampCount(400);
        int k = randomIndex;
        float af[] = cosTable;
        float af1[] = sinTable;
        float af2[] = randomFloats;
        for(int l = 0; l < j; l++)
        {
            float f2 = af2[k];
            float f3 = (5F + f2 * 2.0F) * af[k];
            float f4 = (5F + f2 * 2.0F) * af1[k];
            float f5 = f3 / (float)(i / 2);
            float f6 = f4 / (float)(i / 2);
            addParticle(this, -7829368, f, f1, f3, f4, -f5, -f6, i, 0);
            if(++k >= 1000)
                k = 0;
        }

        randomIndex = k;
    }

    private static final int palette[];
    private static final int greenPalette[];
    private static final int greyPalette[];
    public static final float cosTable[] = new float[1000];
    public static final float sinTable[] = new float[1000];
    public static final float randomFloats[] = new float[1000];
    public static final int randomInts[] = new int[1000];
    /**
     * Shared by all instances and emitters; each emitter writes back where it stopped.
     */
    public static int randomIndex = 0;
    private static int maxParticles = 2500;
    private static float scale = 1.0F;
    private final Particle particles[];
    private int particleCount;
    private final Particle fadingParticles[];
    int fadingCount;
    private boolean throttled;
    Terrain terrain;
    FogCanvas fogCanvas;

    static 
    {
        // The tables are filled once per class load from a time-seeded generator, so effects
        // differ between runs.
        XorShiftRandom xorshiftrandom = new XorShiftRandom(System.nanoTime());
        for(int i = 0; i < 1000; i++)
        {
            float f = xorshiftrandom.nextFloat() * 6.2831855F;
            cosTable[i] = (float)Math.cos(f);
            sinTable[i] = (float)Math.sin(f);
            randomFloats[i] = xorshiftrandom.nextFloat();
            randomInts[i] = xorshiftrandom.nextInt(Integer.MAX_VALUE);
        }

        // palette is read from the config once at class load; later palette changes do not reach
        // it.
        palette = AppConfig.getInstance().getPalette(AppConfig.getInstance().getPaletteId());
        greenPalette = (new int[] {
            -16768512, -16751104, -16733696
        });
        greyPalette = (new int[] {
            -13421773, -10066330, -8947849
        });
    }
}
