package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;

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
        int scaled = (int)(count * scale);
        if(scaled < 1)
            scaled = 1;
        if(throttled)
            scaled = Math.min(1, scaled);
        int freeSlots = maxParticles - particleCount;
        return Math.min(scaled, freeSlots);
    }

    public static void setScale(float factor)
    {
        scale = factor;
    }

    private void addParticle(ParticleSystem system, int color, float x, float y, float vx, float vy, float ax, 
            float ay, int lifetime, int mode)
    {
        if(particleCount < maxParticles)
        {
            // Slots are reused, so a Particle is allocated only the first time an index is
            // reached.
            Particle particle = particles[particleCount];
            if(particle == null)
            {
                particle = new Particle();
                particles[particleCount] = particle;
            }
            // Regular particles are forced fully opaque; fading particles keep the alpha they are
            // given.
            particleCount = 1 + particleCount;
            particle.init(system, 0xff000000 | color, x, y, vx, vy, ax, ay, lifetime, mode);
        }
    }

    private void addFadingParticle(ParticleSystem system, int color, float x, float y, float vx, float vy, float ax, 
            float ay, int lifetime, int mode)
    {
        if(fadingCount < 5)
        {
            Particle particle = fadingParticles[fadingCount];
            if(particle == null)
            {
                particle = new Particle();
                fadingParticles[fadingCount] = particle;
            }
            fadingCount = 1 + fadingCount;
            particle.init(system, color, x, y, vx, vy, ax, ay, lifetime, mode);
        }
    }

    /**
     * After a swap-removal index is not advanced, so the particle moved into that slot is still
     * updated this frame.
     */
    public void updateParticles()
    {
        int revealTop = fogCanvas.getRevealTop();
        int terrainHeight = terrain.getHeight();
        int index = 0;
        while(index < particleCount) 
        {
            Particle particle = particles[index];
            if(!particle.update(revealTop, terrainHeight))
            {
                particleCount = particleCount - 1;
                particles[index] = particles[particleCount];
                particles[particleCount] = particle;
            } else
            {
                index++;
            }
        }
        int fadingIndex = 0;
        while(fadingIndex < fadingCount) 
        {
            Particle particle = fadingParticles[fadingIndex];
            if(!particle.update(revealTop, terrainHeight))
            {
                fadingCount = fadingCount - 1;
                fadingParticles[fadingIndex] = fadingParticles[fadingCount];
                fadingParticles[fadingCount] = particle;
            } else
            {
                fadingIndex++;
            }
        }
    }

    /**
     * Emits two groups of clampCount(200) particles each, reading consecutive shared direction
     * entries from randomIndex. The first group moves at speed 30; the second uses the unit
     * direction plus twice it in the next two arguments.
     */
    public void emitBurst(float x, float y)
    {
        int count = clampCount(200);
        int index = randomIndex;
        float cos[] = cosTable;
        float sin[] = sinTable;
        for(int i = 0; i < count; i++)
        {
            float vx = cos[index] * 30F;
            float vy = sin[index] * 30F;
            addParticle(this, Color.BLUE, x, y, vx, vy, 0.0F, 0.0F, 100, 0);
            // Every table has 1000 entries. The index wraps to 0 and is stored back, so the next
            // emitter continues from this point.
            if(++index >= 1000)
                index = 0;
        }

        for(int i = 0; i < count; i++)
        {
            float ax = cos[index] * 2.0F;
            float ay = sin[index] * 2.0F;
            addParticle(this, Color.BLUE, x, y, cos[index], sin[index], ax, ay, 100, 0);
            if(++index >= 1000)
                index = 0;
        }

        randomIndex = index;
    }

    /**
     * Adds one particle per call and skips entirely while throttled. Each call consumes two table
     * entries. Lifetime is 2 + randomInts[next] % 5, so 13 gives 5.
     */
    public void emitTrail(float x, float y, float vx, float vy)
    {
        if(throttled)
            return;
        int count = 1;
        int index = randomIndex;
        float floats[] = randomFloats;
        for(int i = 0; i < count; i++)
        {
            int next;
            if(index + 1 < 1000)
                next = index + 1;
            else
                next = (index + 1) % 1000;
            // Velocity arguments are nudged by randomFloats minus 0.5.
            vx += floats[index] - 0.5F;
            vy = (float)((double)vy + (floats[next] - 0.5D));
            addParticle(this, Color.WHITE, x, y, vx, vy, 0.0F, 0.0F, 2 + randomInts[next] % 5, 0);
            next++;
            if(next >= 1000)
                next = next % 1000;
            index = next;
        }

        randomIndex = index;
    }

    public void emitRain(float x, float y, int width)
    {
        int index = randomIndex;
        float floats[] = randomFloats;
        int ints[] = randomInts;
        width = clampCount(width);
        // Particles are spread over width, centred on x, one every 3 units, so about a third of the
        // clamped count is added. width = 30 gives positions from x-15 to x+12.
        int halfWidth = width / 2;
        int offset = 0;
        while(offset < width) 
        {
            addParticle(this, palette[ints[index] % palette.length], (x - halfWidth) + offset, y, 0.0F, -floats[index] * 2.0F, 0.0F, 0.0F, 10, 0);
            if(++index >= 1000)
                index = 0;
            offset += 3;
        }
        randomIndex = index;
    }

    public void emitSpray(float x, float y, int width, int targetY)
    {
        int halfWidth = width / 2;
        int start = randomIndex;
        float floats[] = randomFloats;
        int ints[] = randomInts;
        // The index stays below 999 because each step also reads index + 1.
        int index = start % 999;
        // Always asks for 5 particles regardless of scale or throttling; addParticle still enforces
        // the cap.
        for(int i = 0; i < 5; i++)
        {
            // Vertical speed grows with the distance y - targetY, divided by 40 plus
            // randomInts % 10.
            float speed = (y - targetY) / (ints[index] % 10 + 40);
            addParticle(this, Color.GRAY, ((x + floats[index] * width) - halfWidth) + 0.0F, ((y + (ints[index + 1] % 10)) - 5F) + 0.0F, 0.0F, -speed, 0.0F, 0.0F, 40 + ints[index] % 10, 0);
            index = (index + 2) % 999;
        }

        randomIndex = index;
    }

    /**
     * Colours cycle through three values by i % 3. lifetime is also the divisor for deceleration,
     * so it must be nonzero. xStretch stretches horizontal speed only.
     */
    public void emitExplosion(float x, float y, int count, int lifetime, float xStretch, boolean allowFading)
    {
        count = clampCount(count);
        int index = randomIndex;
        float floats[] = randomFloats;
        int ints[] = randomInts;
        float cos[] = cosTable;
        float sin[] = sinTable;
        for(int i = 0; i < count; i++)
        {
            int color = 0;
            switch(i % 3)
            {
            case 0: // '\0'
                color = Color.YELLOW;
                break;

            case 1: // '\001'
                color = -14336;
                break;

            case 2: // '\002'
                color = Color.GRAY;
                break;
            }
            float speed = floats[index] * 2.0F;
            float vx = cos[index] * speed * xStretch;
            float vy = sin[index] * speed;
            float decelX = vx / lifetime;
            float decelY = vy / lifetime - 0.05F;
            // With allowFading set, a particle whose random int is divisible by 1000 becomes a
            // fading particle with lifetime 500.
            if(ints[index] % 1000 == 0 && allowFading)
                addFadingParticle(this, -22016, x, y, vx, vy, 0.0F, -decelY, 500, 2);
            else
                addParticle(this, color, x, y, vx, vy, -decelX, -decelY, lifetime, 0);
            if(++index >= 1000)
                index = 0;
        }

        randomIndex = index;
    }

    public void emitColored(float x, float y, int colors[], int count)
    {
        emitColors(x, y, colors, count, true, 1, 1.0F);
    }

    /**
     * Only half of the clamped count is emitted: a request of 40 at scale 1 gives 20. Colours
     * cycle through colors, which must not be empty. falling selects 0.5 instead of 0 for the
     * vertical argument.
     */
    public void emitColors(float x, float y, int colors[], int count, boolean falling, int mode, float speed)
    {
        count = clampCount(count);
        int halfCount = count / 2;
        int ints[] = randomInts;
        int index = randomIndex;
        float cos[] = cosTable;
        float sin[] = sinTable;
        int i = 0;
        float randomFloat;
        float vx;
        float vy;
        for(; i < halfCount; i++)
        {
            randomFloat = randomFloats[index];
            vx = (3F + randomFloat * 1.5F) * cos[index];
            vy = 3F + randomFloat * 1.5F;
            vy *= sin[index];
            addParticle(this, colors[i % colors.length], x, y, speed * vx, speed * vy, 0.0F, !falling ? 0.0F : 0.5F, 15 + ints[index] % 25, mode);
            if(++index >= 1000)
                index = 0;
        }

        randomIndex = index;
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
     * The count is width/25 before clamping, and clampCount still yields 1 when width < 25.
     * width = 100 gives 4 particles across a width of 100 centred on x.
     */
    public void emitFountain(float x, float y, int width)
    {
        int index = randomIndex;
        float floats[] = randomFloats;
        int ints[] = randomInts;
        int count = clampCount(width / 25);
        int halfWidth = width / 2;
        int i = 0;
        while(i < count) 
        {
            // Each particle consumes two table entries: the first picks the colour, the next sets
            // speed and lifetime.
            float particleX = ((x + floats[index] * width) - halfWidth) + 0.0F;
            int color = greenPalette[ints[index] % greenPalette.length];
            if(++index >= 1000)
                index = 0;
            addParticle(this, color, particleX, y, 0.0F, -floats[index] - 1.0F, 0.0F, 0.0F, ints[index] % 10 + 20, 0);
            if(++index >= 1000)
                index = 0;
            i++;
        }
        randomIndex = index;
    }

    /**
     * The index stays below 997 because reads reach index + 2. Both passes share one clamped count,
     * so addParticle drops any particles beyond capacity. width = 42 gives 2 per pass.
     */
    public void emitSparkles(float x, float y, int width)
    {
        int start = randomIndex;
        float floats[] = randomFloats;
        int ints[] = randomInts;
        int index = start % 997;
        int count = clampCount(width / 21);
        int halfWidth = width / 2;
        int i = 0;
        while(i < count) 
        {
            float particleX = ((x + floats[index] * width) - halfWidth) + 0.0F;
            float particleY = ((y + floats[index + 1] * 12F) - 6F) + 0.0F;
            addParticle(this, i % 2 != 1 ? Color.YELLOW : -14336, particleX, particleY, 0.0F, -floats[index + 2], 0.0F, 0.0F, 10, 0);
            index = (index + 3) % 997;
            i++;
        }
        // The second pass is skipped while throttled.
        for(i = 0; !throttled && i < count; i++)
        {
            float particleX = ((x + floats[index] * width) - halfWidth) + 0.0F;
            addParticle(this, greyPalette[ints[index] % greyPalette.length], particleX, y - 5F, 0.0F, -floats[index + 1] - 1.0F, 0.0F, 0.0F, 30 + ints[index + 1] % 30, 0);
            index = (index + 2) % 997;
        }

        randomIndex = index;
    }

    /**
     * lifetime is also the time scale, and velocity divided by lifetime/2 is passed as
     * deceleration. lifetime must be at least 2, or the integer lifetime/2 becomes 0.
     */
    public void emitRing(float x, float y, int lifetime)
    {
        int count = clampCount(400);
        int index = randomIndex;
        float cos[] = cosTable;
        float sin[] = sinTable;
        float floats[] = randomFloats;
        for(int i = 0; i < count; i++)
        {
            float randomFloat = floats[index];
            float vx = (5F + randomFloat * 2.0F) * cos[index];
            float vy = (5F + randomFloat * 2.0F) * sin[index];
            float decelX = vx / (lifetime / 2);
            float decelY = vy / (lifetime / 2);
            addParticle(this, Color.GRAY, x, y, vx, vy, -decelX, -decelY, lifetime, 0);
            if(++index >= 1000)
                index = 0;
        }

        randomIndex = index;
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
        XorShiftRandom random = new XorShiftRandom(System.nanoTime());
        for(int i = 0; i < 1000; i++)
        {
            float angle = random.nextFloat() * 6.2831855F;
            cosTable[i] = (float)Math.cos(angle);
            sinTable[i] = (float)Math.sin(angle);
            randomFloats[i] = random.nextFloat();
            randomInts[i] = random.nextInt(Integer.MAX_VALUE);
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
