/*
 * Manages particle emitters and the sprites, textures, images and affectors they use. Sprites,
 * textures, images and affectors live in name-keyed singly linked lists that are searched linearly
 * and grow by prepending. A failed sprite, texture or image load stays in its list, so later
 * lookups of that name return null without retrying. spawn takes an emitter from the free pool or
 * creates one, initialises it and pushes it on the active list; the id it returns is what the ById
 * methods search for. Emitters leave the active list through removeParticle, clearAll or
 * applyAndRecycle, and init must run before setScale for the loaded affectors to receive the
 * scale.
 */
package com.pellerio.sol5;

class EffectManager {

  public ParticleEffect textureList = null;
  ParticleEffect spriteList = null;
  /**
   * Fixed-point factor with 14 fraction bits, so 16384 means 1.0; setScale replaces it.
   */
  public int scale = 16384;
  /**
   * Counts every Particle node obtainNode has created; nodes handed back through recycleNode are
   * not subtracted.
   */
  int allocated = 0;
  ParticleEmitter activeParticles = null;
  ParticleEmitter freeParticles = null;
  Particle freeNodes = null;
  ScaledValue affectorList = null;
  ChainNode imageCache = null;
  /**
   * Passed to each emitter's init and incremented once per emitter created.
   */
  int nextId = 1;
  
  public int spawnNamed(String name, int x, int y)
  {
    return spawn(loadSprite(name), x, y);
  }
  
  /**
   * Returns 0 when the effect is null, has a non-zero status or no emitter was created; otherwise
   * the emitter's seedSalt, which findById later matches.
   */
  int spawn(ParticleEffect rec, int x, int y)
  {
    if ((rec != null) && (rec.status == 0))
    {
      ParticleEmitter v = createParticle(rec, x, y);
        
      if (v != null)
      {
        v.next = activeParticles;
        activeParticles = v;
        return v.seedSalt;
      }
    }
    return 0;
  }

  ParticleEffect loadSprite(String compName)
  {
    ParticleEffect result = null;

    ParticleEffect v = this.spriteList;
    while (v != null)
    {
      if (compName.compareTo(v.name) == 0)
      {
        //found it.
        if (v.status == 0)
          return v;
        
        return null;
      }
      
      //advance
      v = v.spare;
    }
    
    //we don't have it. create a new sprite and register it.
    v = new ParticleEffect(compName);
    // The sprite is registered before its texture loads, so a failure is remembered: a later call
    // finds it with status 4 and returns null.
    v.spare = spriteList;
    spriteList = v;
    
    //Load the texture that belongs to this sprite.
    result = loadTexture(compName);
    if ((result == null) || (result.status != 0))
    {
      //no usable texture: mark the sprite as failed.
      v.status = 4;
    }
    else
    {
      // The sprite's status is checked once more after validate before it is returned.
      result.copyInto(v, 0, 0);
      v.validate();
    }
    
    if (v.status == 0)
      return v;
    
    return null;
  }
  
  ParticleEffect loadTexture(String name)
  {
    ParticleEffect v = textureList;
    while (v != null)
    {
      if (name.compareTo(v.name) == 0)
      {
        if (v.status == 0)
          return v;
        return null;
      }
      v = v.spare;
    }
      
    // As with sprites, the entry is listed before load runs, so a name that fails to load is not
    // loaded again.
    v = new ParticleEffect(name);
    v.spare = textureList;
    textureList = v;
    v.load(name);
    
    if (v.status == 0)
      return v;
    
    return null;
  }
  
  ParticleEmitter createParticle(ParticleEffect effect, int x, int y)
  {
    ParticleEmitter v = null;
    
    if ((effect != null) && (effect.status == 0))
    {
      // Reuses the head of the free pool when it is non-empty; otherwise a new emitter is
      // allocated.
      v = freeParticles;
      
      if (v != null)
      {
        freeParticles = v.next;
      }
      else
        v = new ParticleEmitter();
      
      v.init(effect, x, y, nextId);
      nextId += 1;
    }
        
    return v;
  }

  void clearAll()
  {
    // Pops each emitter off the active list before recycling it, so the list ends empty.
    while (activeParticles != null)
    {
      ParticleEmitter p = activeParticles;
      activeParticles = p.next;
      p.recycle();
    }
  }

  void setParticleFlag(int id, int flag, boolean on)
  {
    ParticleEmitter v = findById(id);
    if (v != null)
    {
      v.setDisabledFlags(flag, on);
    }
  }

  void applyFlag(ParticleEmitter p, int flag, boolean on)
  {
    p.setDisabledFlags(flag, on);
  }

  void removeInRange(int lx, int ux)
  {
    ParticleEmitter v = activeParticles;

    while (v != null)
    {
      // The successor is saved first because removeParticle splices v out and recycles it.
      ParticleEmitter e = v.next;

      // Both bounds are inclusive: with lx 10 and ux 20, emitters at originX 10 and 20 are both
      // removed.
      if (v.originX >= lx)
      {
        if (v.originX <= ux)
        {
          removeParticle(v);
        }
      }
      v = e;
    }
  }
  
  void applyToRange(int lx, int ux, int dt)
  {
    ParticleEmitter v = activeParticles;

    while (v != null)
    {
      // Saved before the call, since applyAndRecycle may unlink v and push it onto the free pool.
      ParticleEmitter e = v.next;

      if (v.originX >= lx)
      {
        if (v.originX <= ux)
        {
          applyAndRecycle(v, dt);
        }
      }
      v = e;
    }
  }
  
  void updateRange(int lx, int ux, int dt, int yBias)
  {
    ParticleEmitter v = activeParticles;
    // Nothing is unlinked in this loop, so v.next can safely be read after each update.
    while (v != null)
    {
      if (v.originX >= lx)
      {
        if (v.originX <= ux)
        {
          updateParticle(v, dt, yBias);
        }
      }
      v = v.next;
    }
  }

  void removeById(int id)
  {
    ParticleEmitter v = findById(id);
    if (v != null)
      removeParticle(v);
  }

  void updateById(int id, int dt, int bias)
  {
    ParticleEmitter v = findById(id);
    if (v != null)
    {
      updateParticle(v, dt, bias);
    }
  }

  void applyById(int id, int dt)
  {
    ParticleEmitter v = findById(id);
    if  (v != null)
    {
      applyAndRecycle(v, dt);
    }
  }

  /**
   * Unlinks the emitter and calls its recycle; an emitter not on the active list is left untouched
   * and not recycled.
   */
  void removeParticle(ParticleEmitter doomed)
  {
    ParticleEmitter v = activeParticles;
    
    if (v == null)
      return;
    
    //is this the top?
    if (v == doomed)
    {
      v = v.next;
      activeParticles = v;
      doomed.recycle();
      return;
    }
    
    //search and splice
    while (v != null)
    {
      ParticleEmitter e = v.next;
      if (e == doomed)
      {
        e = e.next;
        v.next = e;
        doomed.recycle();
        return;
      }
      v = e;
    }
  }

  ParticleEmitter findById(int id)
  {
    ParticleEmitter v = activeParticles;
    
    while (v != null)
    {
      // Ids are matched only among active emitters, so a removed emitter is no longer found.
      if (v.seedSalt == id)
      {
        return v;
      }
      v = v.next;
    }
    
    return null;
  }

  ScaledValue findAffector(String name)
  {
    ScaledValue s = affectorList;
    
    while (s != null)
    {
      // Exact label match; the first hit wins, which after prepending is the entry loaded last.
      if (name.compareTo(s.label) == 0)
      {
        return s;
      }
      s = s.next;
    }
     
    return null;
  }

  void finishById(int id)
  {
    ParticleEmitter v = findById(id);
    if (v != null)
    {
      v.rerollBurst();
    }
  }

  void reloadImages()
  {
    ChainNode s = imageCache;
    // Releases each cached texture and loads it again by label; entries cached without a texture
    // get a new one here, so missing images are retried.
    while (s != null)
    {
      if (s.payload != null)
      {
        s.payload.release();
      }
      if (s.payload == null)
      {
        s.payload = new BitmapTexture();
      }
      s.payload.load(s.label);
      s = s.next;
    }
  }
  
  void updateParticle(ParticleEmitter p, int dt, int bias)
  {
    p.render(dt, bias);
  }

  void recycleParticle(ParticleEmitter p)
  {
    ParticleEmitter v = p;
    v.next = freeParticles;
    freeParticles = v;
  }

  void applyAndRecycle(ParticleEmitter doomed, int dt)
  {
    // Only an emitter whose update returns true is unlinked and pushed onto the free pool; the
    // others stay active.
    if (doomed.update(dt))
    {
      ParticleEmitter v2 = activeParticles;

      if (v2 == doomed)
      {
        v2 = v2.next;
        activeParticles = v2;
      }
      else
      {
        while (v2 != null)
        {
          ParticleEmitter e = v2.next;
          if (e == doomed)
          {
            v2.next = doomed.next;
            break;
          }
          v2 = e;
        }
      }
      // The push happens even if the emitter was not found in the active list.
      recycleParticle(doomed);
    }
  }

  void init()
  {
    loadAffectors();
  }
  
  void setScale(int num, int denom)
  {
    // Builds the factor in 14-bit fixed point: num 3, denom 4 gives (3 << 14) / 4 = 12288, i.e.
    // 0.75; denom 0 throws ArithmeticException.
    int requestScale = (num << 14) / denom;
    scale = requestScale;
    
    //update the affectors
    
    ScaledValue v = affectorList;
    while (v != null)
    {
      // Only affectors already loaded are rescaled.
      v.applyScale(scale);
      v = v.next;
    }

  }
  
  
  BitmapTexture obtainImage(String name)
  {
    //construct it from the cache first if we can.
    ChainNode s = imageCache;
    
    while (s != null)
    {
      if (name.compareTo(s.label) == 0)
      {
        return s.payload;
      }
      s = s.next;
    }
        
    //ok, it wasn't in.
    s = new ChainNode();
    s.label = name;
    s.next = imageCache;
    imageCache = s;
    
    if (BitmapTexture.hasImageFile(name))
    {
      s.payload = new BitmapTexture();
      s.payload.load(name);
      return s.payload;
    }
    
    return s.payload;
  }

  Particle obtainNode()
  {
    if (freeNodes == null)
    {
      // An empty pool is refilled with 32 nodes at once, each built with the current head as its
      // argument.
      for (int i = 32; i > 0; i--)
      {
        allocated++;
        freeNodes = new Particle(freeNodes);
      }
    }
    
    Particle result = freeNodes;
    freeNodes = result.next;
    return result;
  }

  void recycleNode(Particle node)
  {
    Particle p = node;
    p.next = freeNodes;
    freeNodes = p;
  }

  void loadAffectors()
  {
    JsonParser jp = new JsonParser();
    JsonNode data = jp.parseText("/pe_affectors.json");
    
    if (data != null)
    {
      int count = data.getChild("affectors").asInt();
      for (int i = 0; i < count; i++)
      {
        ScaledValue p = new ScaledValue();
        
        JsonNode sub = data.getChild("affectors").getChildAt(i);
        
        JsonNode titleProp = sub.getChild("name");
        //only complete entries of type 0 or 1 are kept.
        boolean ok = false;
        if (titleProp != null)
        {
          p.label = titleProp.asString() == null ? new String("") : new String(titleProp.asString());
          titleProp = sub.getChild("type");
          if (titleProp != null)
          {
            p.flag = titleProp.asInt();
            titleProp = sub.getChild("magnitude");
            if (titleProp != null)
            {
              // Shifts magnitude into 14-bit fixed point, then divides by 1000 and by 60:
              // magnitude 3000 gives 49152000, then 49152, then 819 after integer division.
              p.value = (titleProp.asInt() << 14) / 1000 / 60;
              ok = (p.flag == 0 || p.flag == 1);
            }
          }
        }
        
        // Accepted affectors are prepended, so the list runs in reverse of file order; rejected
        // entries are dropped.
        if (ok)
        {
          p.next = affectorList;
          affectorList = p;
        }
        
      }
    }
    
  }
  
}
