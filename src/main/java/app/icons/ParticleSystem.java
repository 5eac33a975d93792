/*
 * Keeps a list of moving cards and checks each frame whether each one has reached its target,
 * dropping arrived cards and playing a random landing sound for each. updateAll drives
 * updateParticle over the list, while a card with a positive delay stays listed and untouched.
 * loadSounds registers the landing, taking and round-end sounds with the resource cache, once per
 * instance, so their ids exist when updateAll and the sound pickers ask for them.
 */
package app.icons;

import com.zenvario.base.ResourceCache;
import com.zenvario.base.Vec2;
import com.zenvario.maumau.R;
import java.util.ArrayList;
import java.util.List;

public class ParticleSystem {
    private boolean soundsLoaded = false;
    /**
     * Raw list of Card objects; updateAll casts each entry back to Card.
     */
    private List particles;
    
    public ParticleSystem()
    {
        particles = new ArrayList();
    }
    
    public void add(Card particle)
    {
        particles.add(particle);
    }
    
    public void clear()
    {
        particles.clear();
    }
    
    /**
     * Loads each sound, once per instance; later calls return at once.
     */
    public void loadSounds(ResourceCache resources)
    {
        if (soundsLoaded)
            return;
        resources.loadSound(R.raw.land1);
        resources.loadSound(R.raw.land2);
        resources.loadSound(R.raw.land3);
        resources.loadSound(R.raw.land4);
        resources.loadSound(R.raw.land5);
        resources.loadSound(R.raw.take1);
        resources.loadSound(R.raw.take2);
        resources.loadSound(R.raw.take3);
        resources.loadSound(R.raw.take4);
        resources.loadSound(R.raw.take5);
        resources.loadSound(R.raw.round_out);
        resources.loadSound(R.raw.round_lost);
        resources.loadSound(R.raw.round_won);

        soundsLoaded = true;
    }
    
    public boolean updateParticle(Card particle, float timeDelta)
    {
        // Cards not in the list, or with a delay above zero, are neither moved nor removed; the
        // delay is not counted down here.
        if (!particles.contains(particle))
            return false;
        
        if (particle.delay > 0)
            return false;
        
        if (!particle.position.isEqualTo(particle.target))
        {
            // The simulation runs on copies of position and velocity, for up to ten substeps of a
            // full timeDelta each. The card counts as arrived once the copy comes within
            // Card.maxSpeed*timeDelta of the target.
            Vec2 rawPos = new Vec2(particle.position);
            Vec2 velocity = new Vec2(particle.velocity);
            Vec2 subPosDelta, impulse, translation;
            float targetDistance;
            
            for (int i = 0; i < 10; i++)
            {
                subPosDelta = new Vec2(particle.target.minus(rawPos));
                targetDistance = subPosDelta.length();
                if (targetDistance > Card.maxSpeed*timeDelta)
                {
                    // Points toward the target at full speed and serves as the pull.
                    subPosDelta.setLength(Card.maxSpeed);
                    
                    if (velocity.length() > 5)
                    {
                        // Raising damping to 60*timeDelta keeps the decay per second fixed. At
                        // timeDelta 1/60 the velocity is scaled by damping once; at 1/30 it is
                        // scaled by damping squared.
                        velocity.scale((float)Math.pow(Card.damping, 60 * timeDelta));
                        rawPos.add(velocity.scaled(timeDelta));
    
                        // The pull shrinks as speed nears maxSpeed. With maxSpeed 1000 and speed
                        // 400, the pull is scaled by 0.6.
                        if (Card.maxSpeed > velocity.length())
                        {
                            impulse = subPosDelta.scaled(timeDelta * (Card.maxSpeed-velocity.length()) / Card.maxSpeed);
                            rawPos.add(impulse);
                        }                
    
                        // Speeds under 5 snap to zero, so later substeps take the straight-line
                        // branch.
                        if (velocity.length() < 5) 
                            velocity.set(0, 0);
                    } else {
                        // When slow or stopped, the card moves straight toward the target at
                        // maxSpeed*timeDelta.
                        translation = subPosDelta.scaled(timeDelta);
                        rawPos.add(translation);
                    }
                } else {
                    particles.remove(particle);
                    return true;
                }
            }
        } else {
            particles.remove(particle);
            return true;
        }
        
        // Ten substeps without arrival leave the card listed for the next frame.
        return false;
    }
    
    public void updateAll(float timeDelta, float volume)
    {
        // i advances only when nothing was removed, because a remove shifts the next card into
        // slot i.
        for (int i=0;i<particles.size();) {
            if (updateParticle((Card)particles.get(i), timeDelta))
            {
                // SoundPool.play is called with equal left and right volume, priority 1, no loop
                // and normal rate.
                ResourceCache.soundPool.play(ResourceCache.getInstance().getSoundId(randomLandingSound()), volume, volume, 1, 0, 1.f);
            } else {
                i++;
            }
        }
    }
    
    public int randomTakeSound()
    {
        // Math.random() is in [0,1), so soundIndex is 0..4 with equal odds, and 4 reaches the
        // default.
        int soundIndex = (int)(Math.random() * 5);
        switch(soundIndex) {
        case 0:
            return R.raw.take1;
        case 1:
            return R.raw.take2;
        case 2:
            return R.raw.take3;
        case 3:
            return R.raw.take4;
        default:
            return R.raw.take5;
        }
    }
    
    public int randomLandingSound()
    {
        // Uses the same even 0..4 pick as randomTakeSound.
        int soundIndex = (int)(Math.random() * 5);
        switch(soundIndex) {
        case 0:
            return R.raw.land1;
        case 1:
            return R.raw.land2;
        case 2:
            return R.raw.land3;
        case 3:
            return R.raw.land4;
        default:
            return R.raw.land5;
        }
    }
    
    /**
     * Any value other than 0 or 1, negatives included, gives round_lost.
     */
    public int getRoundEndSound(int i)
    {
        if (i == 0)
            return R.raw.round_won;
        if (i == 1)
            return R.raw.round_out;
        return R.raw.round_lost;
    }
}
