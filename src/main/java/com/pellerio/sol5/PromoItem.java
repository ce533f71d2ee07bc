/*
 * Abstract base for a promotional item configured from a JSON node, with subclasses supplying the
 * hooks onReset, onUpdate, onSuspend, onActivate, onDeactivate, onDismissed and canShow. The
 * constructor reads provider, zone, weight level, flags and duration, and create chooses the
 * subclass from the provider code. Public calls such as tryShow, begin, finish, setSuspended and
 * stop move the item between the state constants and the active flag, record SystemClock uptime in
 * lastShown and lastTick, and report results to GS60_Android_Main.game.gameState.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

abstract class PromoItem 
{
   public PromoItem next = null;
   public int active;
   public int provider;
   public int zone;
   public int weightLevel;
   public int flags;
   public int state;
   public int stateBits = 0;
   public int durationMs;
   public int lastTick;
   public int hideDelay;
   public int showDelay;
   public int lastShown;
   public float scale;
   public String label;
   public int subId;
   public boolean enabled;
   public boolean pinned;
   public boolean dismissed;
   public int savedState;
   public int prevSavedState;
   public long counter;
   public long createdAt;
   public String tag;
   
   private static final int ITEM_FLAG_ENABLED =            0;
   
   protected static final int ACTIVE_FLAG =                1; /* this zone is active */
   protected static final int ACTIVE_FLAG_NONE =           0;
   
   private static final int ZONE_STATE_ENABLED =           0;
   private static final int ZONE_STATE_SHOWN =             1;
   private static final int ZONE_STATE_ANIM =              2;
   private static final int ZONE_STATE_DISMISS =           3;
   private static final int ZONE_STATE_FINISHED =          4;
   
   public PromoItem(JsonNode cfg)
   {      
      provider = cfg.getChild("provider").asInt();
      state = ITEM_FLAG_ENABLED;
      active = ACTIVE_FLAG_NONE;
      zone = cfg.getChild("i3id_zone").asInt();

      // Negative values clamp to 0 and larger ones keep their last three digits: 2005 becomes 5
      // and -3 becomes 0; the weight level below follows the same rule.
      if(zone < 0)
      {
         zone = 0;
      }
      zone %= 1000;
      
      weightLevel = cfg.getChild("i3id_wlvl").asInt();
      
      if(weightLevel < 0)
      {
         weightLevel = 0;
      }
      
      weightLevel %= 1000;
      
      subId = 0;
      
      if(cfg.hasChild("i3id_sub"))
      {
         subId = cfg.getChild("i3id_sub").asInt();
      }
      flags = cfg.getChild("flags").asInt();
      
      // The config duration is in seconds; flag bit 0x0010 marks the item pinned and replaces it
      // with 5000 ms.
      durationMs = 1000 * (cfg.getChild("duration").asInt());
      
      pinned = false;
      
      if((flags & 0x0010) != 0)
      {
         pinned = true;
         durationMs = 1000 * 5;
      }
      
      showDelay = 3000;
      hideDelay = 3000;
      scale = 1.0f;
      // Setting this 60000 ms back makes the item look as if it was last shown a minute before it
      // was created.
      lastShown = (int)SystemClock.uptimeMillis() - 60000;
      lastTick = lastShown;
      
      enabled = true;
      dismissed = false;
      savedState = 0;
      prevSavedState = 0;
      counter = 0;
      label = null;
      tag = null;
      createdAt = System.currentTimeMillis();
   }
   
   public static PromoItem create(JsonNode cfg)
   {      
      // Only provider 16 yields an item; any other code returns null, which callers must check
      // for.
      switch(cfg.getChild("provider").asInt())
      {
      case 16:                      return(new MaxBannerAd(cfg));
         
      default:                      return(null);
      }      
   }
   
   /**
    * The true second argument sends updateQueue down its prioritize branch, so stop always ends
    * with the item disabled, in the enabled state, and a failure reported.
    */
   public void stop()
   {
      onReset();
      applyState(false, true);
   }

   public void tick()
   {
      onUpdate();
   }

   public void onIdle()
   {
   }

   public void dismiss()
   {
      onDismissed(true);
   }

   public void notifyAdvance(boolean success)
   {      
      // Nothing is reported unless the item is active; success chooses between the shown and
      // status notifications.
      if(active == ACTIVE_FLAG)
      {
         if(success)
         {  
            GS60_Android_Main.game.gameState.notifyAdShown(2, this);
         }
         else
         {
            GS60_Android_Main.game.gameState.notifyAdStatus(2, this);
         }
      }
   }
   
   protected void applyState(boolean enabled, boolean prioritize)
   {
      if(enabled)
      {
         state = ZONE_STATE_ANIM;
      }
      else
      {
         state = ZONE_STATE_ENABLED;
      }
      
      // updateQueue sets the final state: prioritize wins over enabled and reports a failure,
      // enabled alone reports an event with subId, and neither reports a failure.
      updateQueue(enabled, prioritize);
   }
   
   /**
    * Marks the item active or inactive and resets its state.
    * 
    * @param enabled
    */
   protected void applyFlag(boolean enabled)
   {
      if(enabled)
      {
         active = ACTIVE_FLAG;
         
         // Bit 0 of stateBits sends a newly activated item straight to the dismiss state.
         if((stateBits & 1) != 0)
         {
            state = ZONE_STATE_DISMISS;
         }
         else
         {
            state = ZONE_STATE_ENABLED;
         }
      }
      else
      {
         active = ACTIVE_FLAG_NONE;
         state = ZONE_STATE_ENABLED;
      }      
   }

   public void setSuspended(boolean prioritize)
   {
      // Restores the snapshot that tryShow took when the item was last shown.
      savedState = prevSavedState;
      active = ACTIVE_FLAG_NONE;
      
      if(prioritize)
      {
         dismissed = true;
         state = ZONE_STATE_ANIM;
      }
      else
      {
         dismissed = false;
         // Without prioritize, a pending dismiss falls back to the enabled state; any other state
         // is kept.
         if(state == ZONE_STATE_DISMISS)
         {
            state = ZONE_STATE_ENABLED;
         }
      }
      onSuspend(prioritize);
   }
   
   private void updateQueue(boolean enabled, boolean prioritize)
   {
      int now = (int)SystemClock.uptimeMillis();
      
      if(now - lastTick >= 0)
      {
      }
      
      if(prioritize)
      {
         this.enabled = false;
         state = ZONE_STATE_ENABLED;
         GS60_Android_Main.game.gameState.notifyAdFailed(provider, this);
      }
      else if(enabled)
      {
         this.enabled = true;
         state = ZONE_STATE_ANIM;
         GS60_Android_Main.game.gameState.notifyEvent(provider, this, subId);
      }
      else
      {
         this.enabled = false;
         state = ZONE_STATE_ENABLED;
         GS60_Android_Main.game.gameState.notifyAdFailed(provider, this);
      }
   }
   
   public void begin()
   {
      // begin and finish both record lastTick before changing state and calling the subclass hook.
      lastTick = (int)SystemClock.uptimeMillis();
      state = ZONE_STATE_SHOWN;
      onBegin();
   }

   private void onBegin()
   {
      onActivate();
   }

   public boolean tryShow()
   {
      boolean result = canShow();
      
      if(result)
      {
         lastShown = (int)SystemClock.uptimeMillis();
         // lastTick is set 20000 ms before the show time, and savedState is copied so that
         // setSuspended can restore it.
         lastTick = lastShown - 20000;
         prevSavedState = savedState;
      }
      else
      {
         // When canShow refuses, the item also loses its active flag.
         state = ZONE_STATE_ENABLED;
         active = ACTIVE_FLAG_NONE;
      }
      return(result);
   }   
   
   public void finish()
   {
      lastTick = (int)SystemClock.uptimeMillis();
      state = ZONE_STATE_FINISHED;
      onFinish();
   }

   private void onFinish()
   {
      onDeactivate();
   }
   
   protected abstract void onReset();

   protected abstract void onUpdate();

   protected abstract void onSuspend(boolean prioritize);

   protected abstract void onActivate();

   protected abstract void onDeactivate();

   protected abstract void onDismissed(boolean prioritize);

   protected abstract boolean canShow();
   
   public int getState()
   {
      return(state);
   }
}
