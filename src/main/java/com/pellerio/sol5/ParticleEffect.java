/*
 * Holds one particle effect definition: load parses JSON text into fixed-point emitter and
 * particle waypoints, flags, emission ranges, a texture, up to eight affectors and optional child
 * effects. copyInto builds a runnable effect by recursing to the root of the parent chain first,
 * sizing the target's waypoint arrays there, and overlaying each definition's set values on the
 * way back, so a definition's values override its parents'. validate completes a ready effect in
 * place: it replaces remaining sentinels with defaults or earlier waypoints' values, computes
 * per-frame deltas between particle waypoints, and records failures as numeric status codes. reset
 * returns an instance to the unset state while keeping its waypoint arrays for reuse.
 */
package com.pellerio.sol5;

class ParticleEffect {
    String name;

    ParticleEffect spare;

    /* Load status codes */
    public int status;
    /**
     * Only READY (0) lets copyInto and validate proceed. copyInto marks a target with 4 when its
     * source is not ready, load sets 5 when a definition has both a parent and children, and
     * validate writes codes 6 to 10 as literals, none of them named here.
     */
    static final int
        READY = 0,
        HOLD = 4,
        BROKEN = 3,
        EMPTY = 2;

    /**
     * Bit values for flagBits and flagMask; each JSON key under flags in load maps to one of these
     * bits, except spawn_along_emitter_dir, which is stored in its own field.
     */
    static final int
        LIT = 0x1,
        DECAL = 0x2,
        TWO_D = 0x4,
        ZERO_STARTING_ORIENTATION = 0x8,
        REVERSE_VELOCITY = 0x10,
        INHERIT_COLOR = 0x20,
        FLIPBOOK_RANDOM_START = 0x40,
        FLIPBOOK_RANDOM_REVERSE = 0x80,
        ADDITIVE = 0x100,
        RANDOMLY_REVERSE_SPIN = 0x200,
        FACE_CAMERA = 0x400;

    /**
     * Resolved affectors paired by index with affectorValues; only the first affectorCount entries
     * are meaningful, and both load and copyInto stop adding at eight, the array length.
     */
    ScaledValue[] affectors = new ScaledValue[8];
    /**
     * Each value is the JSON number shifted left by 14 and divided by 1000, so a definition value
     * of 500 is stored as 8192.
     */
    int[] affectorValues = new int[8];
    int affectorCount;

    /**
     * flagBits holds the flag values and flagMask which of them this definition set; copyInto
     * changes only target bits that are in flagMask, so flags a definition omits pass through from
     * its parents.
     */
    int flagBits;
    int flagMask;

    /* Fixed-point values use 14 fractional bits; Integer.MAX_VALUE marks an unset value */

    /* Emitter state and position */
    int emitterCount;
    /**
     * Emitter waypoint records: minX holds the duration in 60ths of a second, minY the spawn rate,
     * minZ the burst chance, maxX and maxY the burst duration minimum and increment, and tag the
     * array length, which copyInto reads back as the capacity of a reused array.
     */
    Bounds[] emitterWaypoints;

    /* The movement state of the individual particles */
    int particleCount;
    /**
     * Particle waypoint records: minLeft is the duration, minTop, minRight, minBottom and minWidth
     * the red, green, blue and alpha values, minHeight the scale, minDepth the converted rpm,
     * target an effect from wp_hit_emitter, and id the array length. validate fills the hit fields
     * with per-frame deltas toward the next waypoint and sets hasHit when it skips or zeroes them.
     */
    Extents[] particleWaypoints;

    /* Per-emitter inits of new particles */
    int initialSpin;
    /**
     * These emission parameters start as Integer.MAX_VALUE from reset; copyInto copies only those
     * that differ from it, and validate gives defaults to those still unset.
     */
    int initialOrientation;
    int emitDistMin;
    int emitDistInc;
    int emitFanMin;
    int emitFanInc;
    /**
     * Set to 1 whenever flags contains spawn_along_emitter_dir, whatever its value, and defaulted
     * to 0 by validate.
     */
    int spawnAlongEmitterDir;
    int emitSpeedMin;
    int emitSpeedInc;
    int emitSizeMin;
    int emitSizeInc;

    BitmapTexture texture;
    int textureScale; // translate particle size into texture size

    /* Flipbook animation controls */
    int flipbookNumFrames, flipbookGridWidth, flipbookFrameMsec;

    /* Possible child effects */
    int childCount;
    /**
     * Child effects resolved through the effect manager, with childColors packed as 0xRRGGBB per
     * child or Integer.MAX_VALUE when the entry gives no channel; both arrays have childCount
     * entries.
     */
    ParticleEffect[] children;
    int[] childColors;

    /**
     * Raw definition this one extends; copyInto walks it before applying this effect's own values.
     */
    ParticleEffect parent;

    /**
     * reset runs while both waypoint arrays are still null, so its loops are skipped; the stores
     * that follow leave a new effect with no waypoint or child arrays and status EMPTY.
     */
    ParticleEffect(String name) {
        this.name = name;
        reset();
        spare = null;
        status = EMPTY;
        emitterWaypoints = null;
        particleWaypoints = null;
        children = null;
        childColors = null;
    }

    /**
     * Returns every value to its unset state so a following load or copyInto starts from
     * sentinels. The waypoint arrays are kept and only their first count entries reset, which lets
     * copyInto reuse an array whose tag or id shows it is large enough; children and childColors
     * are dropped instead.
     */
    void reset() {
        int i;
        if (particleWaypoints != null) {
            for (i = 0; i < particleCount; i++)
                particleWaypoints[i].reset();
        }

        if (emitterWaypoints != null) {
            for (i = 0; i < emitterCount; i++)
                emitterWaypoints[i].reset();
        }

        // The counts are zeroed only after the loops above, which need the old counts to bound
        // which entries get reset.
        affectorCount = 0;
        particleCount = 0;
        emitterCount = 0;

        if (children != null) {
            children = null;
        }

        if (childColors != null) {
            childColors = null;
        }

        flagBits = 0;
        flagMask = 0; // marks which flags the definition sets explicitly

        initialSpin = Integer.MAX_VALUE;
        initialOrientation = Integer.MAX_VALUE;
        emitDistMin = Integer.MAX_VALUE;
        emitDistInc = Integer.MAX_VALUE;
        emitFanMin = Integer.MAX_VALUE;
        emitFanInc = Integer.MAX_VALUE;
        spawnAlongEmitterDir = Integer.MAX_VALUE;
        emitSpeedMin = Integer.MAX_VALUE;
        emitSpeedInc = Integer.MAX_VALUE;
        emitSizeMin = Integer.MAX_VALUE;
        emitSizeInc = Integer.MAX_VALUE;
        flipbookNumFrames = Integer.MAX_VALUE;
        flipbookGridWidth = Integer.MAX_VALUE;
        flipbookFrameMsec = Integer.MAX_VALUE;
        // With texture null and textureScale 0, copyInto leaves a target's texture alone until
        // some definition in the chain loads one.
        texture = null;
        textureScale = 0;
        childCount = 0;
        // Clearing parent makes this a chain root until load sees a parent key.
        parent = null;
        // Special-case flags
        singleEmitter = false;
    }

    /* Special-case flags */
    boolean singleEmitter;

    /* Parses an effect definition from JSON text. */
    void load(String jsonText) {
        // Status starts as BROKEN so a parse that yields no root leaves the effect marked broken;
        // it becomes READY as soon as a root exists, before any key is read. load does not call
        // reset, so values from an earlier load remain unless a key overwrites them.
        status = BROKEN;
        JsonNode root = new JsonParser().parseText(jsonText);

        if (root == null) {
            return;
        }

        status = READY;

        JsonNode childNode = root.getChild("child_list");
        if (childNode != null) {
            // The node's asInt() value is taken as the number of entries, and each entry is then
            // read by index with getChildAt.
            childCount = childNode.asInt();
            children = new ParticleEffect[childCount];
            childColors = new int[childCount];

            for (int i = 0; i < childCount; i++) {
                String name = new String(childNode.getChildAt(i).getChild("Fname").asString());
                children[i] = GS60_Android_Main.game.effectManager.loadSprite(name);
                // Integer.MAX_VALUE means no tint; it stays only when none of r, g and b is
                // present.
                childColors[i] = Integer.MAX_VALUE;

                JsonNode colorR, colorG, colorB;
                colorR = childNode.getChildAt(i).getChild("r");
                colorG = childNode.getChildAt(i).getChild("g");
                colorB = childNode.getChildAt(i).getChild("b");

                // If any channel is given, missing ones default to 255 and the three are packed as
                // red, green, blue bytes: r 255, g 128 and no b gives (255<<16)+(128<<8)+255 =
                // 0xFF80FF. Values are not clamped, so a channel above 255 carries into the next
                // byte up.
                if (colorR != null || colorG != null || colorB != null) {
                    int r = 255;
                    int g = 255;
                    int b = 255;
                    if (colorR != null) {
                        r = colorR.asInt();
                    }
                    if (colorG != null) {
                        g = colorG.asInt();
                    }
                    if (colorB != null) {
                        b = colorB.asInt();
                    }

                    childColors[i] = (r << 16) + (g << 8) + b;
                }
            }
        }

        JsonNode textureNode = root.getChild("texture");
        if (textureNode != null) {
            String name = new String(textureNode.asString());
            BitmapTexture t = GS60_Android_Main.game.effectManager.obtainImage(name);
            texture = t;
            if (t != null) {
                int width = t.getWidth();
                t.getHeight();
                // textureScale is the texture width in 14-bit fixed point: a width of 64 gives
                // 64<<14 = 1048576.
                textureScale = width << 14;
            }
        }

        JsonNode affectors = root.getChild("affectors");
        if (affectors != null) {
            // Affector entries are arrays read by index: element 0 names the affector and element
            // 1 holds its value.
            int j = root.getChild("affectors").asInt();
            affectorCount = 0;
            for (int i = 0; i < j; i++) {
                JsonNode node = affectors.getChildAt(i);
                // The value is written at affectorCount before the name is resolved; when
                // findAffector returns null the count is not advanced, so the next entry
                // overwrites both slots.
                affectorValues[affectorCount] = (node.getChildAt(1).asInt() << 14) / 1000;

                this.affectors[affectorCount] = GS60_Android_Main.game.effectManager
                        .findAffector(node.getChildAt(0).asString());
                if (this.affectors[affectorCount] != null) {
                    affectorCount++;
                }
                // Stopping at eight keeps affectorCount within the fixed arrays; later entries are
                // ignored.
                if (affectorCount >= 8) {
                    break;
                }
            }
        }

        JsonNode parentNode = root.getChild("parent");
        if (parentNode != null) {
            String name = new String(parentNode.asString());
            // The parent's raw definition (not the merged effect), so copyInto still follows its
            // own parent link and applies only the flags it lists.
            parent = GS60_Android_Main.game.effectManager.loadTexture(name);
        }

        JsonNode flagNode = root.getChild("flags");
        if (flagNode != null) {

            // Each flag key below follows one pattern: the boolean sets or clears its bit in
            // flagBits, and the bit joins flagMask either way, so an explicit false overrides a
            // parent's true during copyInto.
            JsonNode flip = flagNode.getChild("flipbook_rand_start");
            if (flip != null) {
                if (flip.asBoolean()) {
                    flagBits |= FLIPBOOK_RANDOM_START;
                } else {
                    flagBits &= ~FLIPBOOK_RANDOM_START;
                }
                flagMask |= FLIPBOOK_RANDOM_START;
            }

            JsonNode flipRev = flagNode.getChild("flipbook_randomly_backwards");
            if (flipRev != null) {
                if (flipRev.asBoolean()) {
                    flagBits |= FLIPBOOK_RANDOM_REVERSE;
                } else {
                    flagBits &= ~FLIPBOOK_RANDOM_REVERSE;
                }
                flagMask |= FLIPBOOK_RANDOM_REVERSE;
            }

            JsonNode twoD = flagNode.getChild("2D");
            if (twoD != null) {
                if (twoD.asBoolean()) {
                    flagBits |= TWO_D;
                } else {
                    flagBits &= ~TWO_D;
                }
                flagMask |= TWO_D;
            }

            JsonNode decal = flagNode.getChild("decal");
            if (decal != null) {
                if (decal.asBoolean()) {
                    flagBits |= DECAL;
                } else {
                    flagBits &= ~DECAL;
                }
                flagMask |= DECAL;
            }

            JsonNode lit = flagNode.getChild("lit");
            if (lit != null) {
                if (lit.asBoolean()) {
                    flagBits |= LIT;
                } else {
                    flagBits &= ~LIT;
                }
                flagMask |= LIT;
            }

            JsonNode zeroStarting = flagNode.getChild("zero_starting_orientation");
            if (zeroStarting != null) {
                if (zeroStarting.asBoolean()) {
                    flagBits |= ZERO_STARTING_ORIENTATION;
                } else {
                    flagBits &= ~ZERO_STARTING_ORIENTATION;
                }
                flagMask |= ZERO_STARTING_ORIENTATION;
            }

            JsonNode reverseVelocity = flagNode.getChild("reverse_velocity");
            if (reverseVelocity != null) {
                if (reverseVelocity.asBoolean()) {
                    flagBits |= REVERSE_VELOCITY;
                } else {
                    flagBits &= ~REVERSE_VELOCITY;
                }
                flagMask |= REVERSE_VELOCITY;
            }

            JsonNode inheritColor = flagNode.getChild("inherit_color");
            if (inheritColor != null) {
                if (inheritColor.asBoolean()) {
                    flagBits |= INHERIT_COLOR;
                } else {
                    flagBits &= ~INHERIT_COLOR;
                }
                flagMask |= INHERIT_COLOR;
            }

            JsonNode additive = flagNode.getChild("additive");
            if (additive != null) {
                if (additive.asBoolean()) {
                    flagBits |= ADDITIVE;
                } else {
                    flagBits &= ~ADDITIVE;
                }
                flagMask |= ADDITIVE;
            }

            JsonNode randomSpinNode = flagNode.getChild("randomly_reverse_spin");
            if (randomSpinNode != null) {
                if (randomSpinNode.asBoolean()) {
                    flagBits |= RANDOMLY_REVERSE_SPIN;
                } else {
                    flagBits &= ~RANDOMLY_REVERSE_SPIN;
                }
                flagMask |= RANDOMLY_REVERSE_SPIN;
            }

            JsonNode spawnAlongDir = flagNode.getChild("spawn_along_emitter_dir");
            // Unlike the keys around it, this one never touches flagBits or flagMask and ignores
            // the boolean, so false also gives 1.
            if (spawnAlongDir != null) {
                // We always take this to be a flag.
                this.spawnAlongEmitterDir = 1;
            }

            JsonNode faceCameraNode = flagNode.getChild("face_camera");
            if (faceCameraNode != null) {
                if (faceCameraNode.asBoolean()) {
                    flagBits |= FACE_CAMERA;
                } else {
                    flagBits &= ~FACE_CAMERA;
                }
                flagMask |= FACE_CAMERA;
            }
        }

        JsonNode emitDistMinNode = root.getChild("emit_dist_min");
        if (emitDistMinNode != null) {
            // Divides by 1000 in 14-bit fixed point, multiplies by scale in long arithmetic and
            // shifts back, roughly value * scale / 1000: with scale 16384, 500 gives
            // (500<<14)/1000 = 8192, then 8192*16384>>14 = 8192. emit_dist_inc and both emit_size
            // keys use the same conversion.
            emitDistMin = (int) (((long) (int) (((long) emitDistMinNode.asInt() << 14) / 1000L)
                    * GS60_Android_Main.game.effectManager.scale) >> 14);
        }

        JsonNode emitDistIncNode = root.getChild("emit_dist_inc");
        if (emitDistIncNode != null) {
            emitDistInc = (int) (((long) (int) (((long) emitDistIncNode.asInt() << 14) / 1000L)
                    * GS60_Android_Main.game.effectManager.scale) >> 14);
        }

        JsonNode emitFanMinNode = root.getChild("emit_fan_min");
        if (emitFanMinNode != null) {
            // Stored as the value shifted left by 14 and divided by 360: 90 gives 1474560/360 =
            // 4096, a quarter of 16384.
            emitFanMin = (emitFanMinNode.asInt() << 14) / 360;
        }

        JsonNode emitFanIncNode = root.getChild("emit_fan_inc");
        if (emitFanIncNode != null) {
            emitFanInc = (emitFanIncNode.asInt() << 14) / 360;
        }

        JsonNode emitSpeedMinNode = root.getChild("emit_speed_min");
        if (emitSpeedMinNode != null) {
            // scale times the value divided by 60, in int arithmetic: with scale 16384, 120 gives
            // 1966080/60 = 32768.
            emitSpeedMin = (GS60_Android_Main.game.effectManager.scale * emitSpeedMinNode.asInt()) / 60;
        }

        JsonNode emitSpeedIncNode = root.getChild("emit_speed_inc");
        if (emitSpeedIncNode != null) {
            emitSpeedInc = (GS60_Android_Main.game.effectManager.scale * emitSpeedIncNode.asInt()) / 60;
        }

        JsonNode emitSizeMinNode = root.getChild("emit_size_min");
        if (emitSizeMinNode != null) {
            emitSizeMin = (int) (((long) (int) (((long) emitSizeMinNode.asInt() << 14) / 1000L)
                    * GS60_Android_Main.game.effectManager.scale) >> 14);
        }

        JsonNode emitSizeIncNode = root.getChild("emit_size_inc");
        if (emitSizeIncNode != null) {
            emitSizeInc = (int) (((long) (int) (((long) emitSizeIncNode.asInt() << 14) / 1000L)
                    * GS60_Android_Main.game.effectManager.scale) >> 14);
        }

        JsonNode flipbookFrameNode = root.getChild("flipbook_frame_msec");
        if (flipbookFrameNode != null) {
            // The millisecond value becomes a count of 60ths of a second with 8 added first: 100
            // gives 108*60/1000 = 6, 25 gives 33*60/1000 = 1, and anything under 9 gives 0.
            flipbookFrameMsec = ((flipbookFrameNode.asInt() + 8) * 60) / 1000;
        }

        JsonNode flipbookNumNode = root.getChild("flipbook_num_frames");
        if (flipbookNumNode != null) {
            flipbookNumFrames = flipbookNumNode.asInt();
        }

        JsonNode flipbookWidthNode = root.getChild("flipbook_grid_width");
        if (flipbookWidthNode != null) {
            flipbookGridWidth = flipbookWidthNode.asInt();
        }

        JsonNode emitterNode = root.getChild("emitter_waypoints");

        if (emitterNode != null) {
            // The array is built at exactly the listed count, and every Bounds is created before
            // any is written so the -1 mark below has an entry to go in.
            emitterCount = emitterNode.asInt();
            emitterWaypoints = new Bounds[emitterCount];
            for (int i = 0; i < emitterCount; i++) {
                emitterWaypoints[i] = new Bounds();
            }

            // A single emitter waypoint is marked with a duration of -1
            if (emitterCount == 1) {
                // A duration key on this entry later overwrites the -1, so the mark only remains
                // when the lone waypoint gives no duration.
                emitterWaypoints[0].minX = -1;
            }
            for (int i = 0; i < emitterCount; i++) {
                // tag records the array length on every entry; copyInto compares entry 0's tag
                // with the needed count before reusing a target array.
                emitterWaypoints[i].tag = emitterCount;

                JsonNode emitterStepNode = root.getChild("emitter_waypoints").getChildAt(i);

                JsonNode emitterDur = emitterStepNode.getChild("duration");
                if (emitterDur != null) {
                    int val = emitterDur.asInt();
                    // Same conversion as flipbook_frame_msec: 5 gives 13*60/1000 = 0, which the
                    // check below raises to 1, while 0 stays 0 and so can mark the final waypoint.
                    emitterWaypoints[i].minX = ((val + 8) * 60) / 1000;
                    if ((emitterWaypoints[i].minX == 0) && (val != 0)) {
                        // a non-zero duration lasts at least one frame
                        emitterWaypoints[i].minX = 1;
                    }
                }

                JsonNode emitterSpawn = emitterStepNode.getChild("spawn_rate");
                if (emitterSpawn != null) {
                    // Spawn rate and burst chance are the value shifted left by 14 and divided by
                    // 3600: 3600 gives 16384, and 60 gives 983040/3600 = 273.
                    emitterWaypoints[i].minY = (emitterSpawn.asInt() << 14) / 3600;
                }

                JsonNode emitterBurst = emitterStepNode.getChild("burst_chance");
                if (emitterBurst != null) {
                    emitterWaypoints[i].minZ = (emitterBurst.asInt() << 14) / 3600;
                }

                JsonNode emitterBurbMin = emitterStepNode.getChild("burst_duration_min");
                if (emitterBurbMin != null) {
                    // No offset is added here; results below 1 are raised to 1, so 10 gives
                    // 600/1000 = 0 and is stored as 1.
                    emitterWaypoints[i].maxX = (emitterBurbMin.asInt() * 60) / 1000;
                    if (emitterWaypoints[i].maxX < 1) {
                        emitterWaypoints[i].maxX = 1;
                    }
                }

                JsonNode emitterBurstInc = emitterStepNode.getChild("burst_duration_inc");
                if (emitterBurstInc != null) {
                    // The increment has neither offset nor minimum, so any value under 17 stores
                    // 0.
                    emitterWaypoints[i].maxY = (emitterBurstInc.asInt() * 60) / 1000;
                }

            }
        }

        JsonNode particleNode = root.getChild("particle_waypoints");
        if (particleNode != null) {
            // Built like the emitter waypoints, with id holding the array length for copyInto's
            // capacity check.
            particleCount = particleNode.asInt();
            this.particleWaypoints = new Extents[particleCount];
            for (int i = 0; i < particleCount; i++) {
                particleWaypoints[i] = new Extents();
            }

            for (int i = 0; i < particleCount; i++) {
                particleWaypoints[i].id = particleCount;

                JsonNode particleStepNode = root.getChild("particle_waypoints").getChildAt(i);

                JsonNode particleDur = particleStepNode.getChild("duration");
                if (particleDur != null) {
                    // Duration uses no offset or minimum: 10 gives 600/1000 = 0, a zero-length
                    // waypoint that validate marks with hasHit and gives no deltas.
                    particleWaypoints[i].minLeft = (particleDur.asInt() * 60) / 1000;
                }

                JsonNode particleRpm = particleStepNode.getChild("rpm");
                if (particleRpm != null) {
                    // rpm becomes (value<<14)*32/60/60 in int arithmetic: 60 gives 983040*32 =
                    // 31457280, then 524288, then 8738.
                    particleWaypoints[i].minDepth = (((particleRpm.asInt() << 14) * 32) / 60) / 60;
                }

                JsonNode particleScale = particleStepNode.getChild("scale");
                if (particleScale != null) {
                    // Scale is the value shifted left by 14 and divided by 1000: 1000 gives 16384
                    // and 500 gives 8192.
                    particleWaypoints[i].minHeight = (particleScale.asInt() << 14) / 1000;
                }

                JsonNode particleColorR = particleStepNode.getChild("r");
                if (particleColorR != null) {
                    // The r, g, b and a keys are stored as given, without range checks; validate
                    // computes their per-frame deltas after shifting the differences left by 14.
                    particleWaypoints[i].minTop = particleColorR.asInt();
                }

                JsonNode particleColorG = particleStepNode.getChild("g");
                if (particleColorG != null) {
                    particleWaypoints[i].minRight = particleColorG.asInt();
                }

                JsonNode particleColorB = particleStepNode.getChild("b");
                if (particleColorB != null) {
                    particleWaypoints[i].minBottom = particleColorB.asInt();
                }

                JsonNode particleColorA = particleStepNode.getChild("a");
                if (particleColorA != null) {
                    particleWaypoints[i].minWidth = particleColorA.asInt();
                }

                // Each waypoint may name a hit effect resolved with loadSprite; copyInto carries
                // it over when it is non-null.
                JsonNode particleHitNode = particleStepNode.getChild("wp_hit_emitter");
                if (particleHitNode != null) {
                    JsonNode hitName = particleHitNode.getChild("Fname");
                    if (hitName != null) {
                        String fname = new String(hitName.asString());
                        particleWaypoints[i].target = GS60_Android_Main.game.effectManager
                                .loadSprite(fname);
                    }
                }
            }
        }

        // A definition with both a parent and children ends with status 5, which copyInto and
        // validate treat as not ready because they only proceed on 0.
        if (parent != null && children != null) {
            status = 5;
        }
    }

    /* Merges this effect, after its chain of parents, into another effect. */
    void copyInto(ParticleEffect o, int deltaEmitterCount, int deltaParticleCount) {
        // A source that is not READY marks the target 4 and stops. Otherwise the order is: recurse
        // into the parent with the larger counts, size arrays at the root, merge affectors, merge
        // flags, copy set parameters, texture, children and waypoint fields. Flags change only
        // bits in flagMask: a target of 0x101 merged with bits 0x20 and mask 0x120 becomes 0x121,
        // then 0x021 once ADDITIVE is cleared.
        if (status != 0) {
            o.status = 4;
            return;
        }

        // Each level raises the counts to at least its own, so the root sees the largest count in
        // the chain: a child with 3 particle waypoints over a parent with 2 makes the root
        // allocate 3.
        if (deltaEmitterCount < emitterCount) {
            deltaEmitterCount = emitterCount;
        }
        if (deltaParticleCount < particleCount) {
            deltaParticleCount = particleCount;
        }

        // Parent
        if (parent != null) {
            // Parents are applied first so this definition's values overwrite theirs; if any
            // ancestor is not ready the target keeps status 4 and nothing more is merged at this
            // level.
            parent.copyInto(o, deltaEmitterCount, deltaParticleCount);
            if (o.status != 0) {
                return;
            }
        }

        else // Root of the chain: size the waypoint arrays
        {
            int i;
            // An existing target array is reused when entry 0's tag is at least the needed count,
            // and its entries keep their current values; a smaller one is dropped and rebuilt.
            if (o.emitterWaypoints != null && o.emitterWaypoints[0].tag < deltaEmitterCount) {
                o.emitterWaypoints = null;
            }
            if (deltaEmitterCount > 0 && o.emitterWaypoints == null) {
                // Need to extend
                o.emitterWaypoints = new Bounds[deltaEmitterCount];
                for (i = 0; i < deltaEmitterCount; i++) {
                    o.emitterWaypoints[i] = new Bounds();
                }
                // Special markers set
                for (i = 0; i < deltaEmitterCount; i++) {
                    o.emitterWaypoints[i].tag = deltaEmitterCount;
                }
            }
            // emitterCount is set to the needed count even when a larger array is reused, so later
            // loops cover only the merged length.
            o.emitterCount = deltaEmitterCount;

            // Same capacity rule for particle waypoints, with id in place of tag.
            if (o.particleWaypoints != null && o.particleWaypoints[0].id < deltaParticleCount) {
                o.particleWaypoints = null;
            }
            if (deltaParticleCount > 0 && o.particleWaypoints == null) {
                // Need to extend
                o.particleWaypoints = new Extents[deltaParticleCount];
                for (i = 0; i < deltaParticleCount; i++) {
                    o.particleWaypoints[i] = new Extents();
                }
                for (i = 0; i < deltaParticleCount; i++) {
                    o.particleWaypoints[i].id = deltaParticleCount;
                }
            }
            o.particleCount = deltaParticleCount;
        }

        // Affectors

        for (int i = 0; i < affectorCount; i++) {
            // An affector already on the target, matched by identity, has its value replaced; a
            // new one is appended while fewer than eight are present and dropped otherwise.
            boolean b = false;
            for (int j = 0; j < o.affectorCount; j++) {
                if (affectors[i] == o.affectors[j]) { // it's here already
                    o.affectorValues[j] = affectorValues[i];
                    b = true;
                    break;
                }
            }
            if (b == false) {
                if (o.affectorCount < 8) {
                    o.affectors[o.affectorCount] = affectors[i];
                    o.affectorValues[o.affectorCount] = affectorValues[i];
                    o.affectorCount++;
                }
            }
        }

        // Flags

        o.flagBits = ((o.flagBits) | (flagBits & flagMask)) & ~((~flagBits) & flagMask);

        // Params
        if (initialSpin != Integer.MAX_VALUE) {
            // Only values this definition set replace the target's, so unset parameters keep
            // whatever the parent chain supplied.
            o.initialSpin = initialSpin;
        }
        if (initialOrientation != Integer.MAX_VALUE) {
            o.initialOrientation = initialOrientation;
        }
        if (emitDistMin != Integer.MAX_VALUE) {
            o.emitDistMin = emitDistMin;
        }
        if (emitDistInc != Integer.MAX_VALUE) {
            o.emitDistInc = emitDistInc;
        }
        if (emitFanMin != Integer.MAX_VALUE) {
            o.emitFanMin = emitFanMin;
        }
        if (emitFanInc != Integer.MAX_VALUE) {
            o.emitFanInc = emitFanInc;
        }
        if (spawnAlongEmitterDir != Integer.MAX_VALUE) {
            o.spawnAlongEmitterDir = spawnAlongEmitterDir;
        }
        if (emitSpeedMin != Integer.MAX_VALUE) {
            o.emitSpeedMin = emitSpeedMin;
        }
        if (emitSpeedInc != Integer.MAX_VALUE) {
            o.emitSpeedInc = emitSpeedInc;
        }
        if (emitSizeMin != Integer.MAX_VALUE) {
            o.emitSizeMin = emitSizeMin;
        }
        if (emitSizeInc != Integer.MAX_VALUE) {
            o.emitSizeInc = emitSizeInc;
        }
        if (flipbookNumFrames != Integer.MAX_VALUE) {
            o.flipbookNumFrames = flipbookNumFrames;
        }
        if (flipbookGridWidth != Integer.MAX_VALUE) {
            o.flipbookGridWidth = flipbookGridWidth;
        }
        if (flipbookFrameMsec != Integer.MAX_VALUE) {
            o.flipbookFrameMsec = flipbookFrameMsec;
        }

        // special case for other stuff
        if (texture != null) {
            // texture and textureScale are copied together, both only when this definition loaded
            // a texture.
            o.texture = texture;
        }

        if (texture != null) {
            o.textureScale = textureScale;
        }

        // Also special-case
        if (children != null) {
            // A definition with children replaces the target's child list with fresh arrays filled
            // entry by entry, so the target does not share this effect's arrays.
            o.childCount = childCount;
            o.children = new ParticleEffect[childCount];
            o.childColors = new int[childCount];
            for (int i = 0; i < childCount; i++) {
                o.children[i] = children[i];
                o.childColors[i] = childColors[i];
            }
        }

        // Copy deltas

        // Emitters
        if (emitterWaypoints != null && o.emitterWaypoints != null) {
            // Waypoint i writes target entry i; the root sized the target to the largest count in
            // the chain, so every index below this emitterCount fits.
            for (int i = 0; i < emitterCount; i++) {
                if (emitterWaypoints[i].minX != Integer.MAX_VALUE) {
                    o.emitterWaypoints[i].minX = emitterWaypoints[i].minX;
                }
                if (emitterWaypoints[i].minY != Integer.MAX_VALUE) {
                    o.emitterWaypoints[i].minY = emitterWaypoints[i].minY;
                }
                if (emitterWaypoints[i].minZ != Integer.MAX_VALUE) {
                    o.emitterWaypoints[i].minZ = emitterWaypoints[i].minZ;
                }
                if (emitterWaypoints[i].maxX != Integer.MAX_VALUE) {
                    o.emitterWaypoints[i].maxX = emitterWaypoints[i].maxX;
                }
                if (emitterWaypoints[i].maxY != Integer.MAX_VALUE) {
                    o.emitterWaypoints[i].maxY = emitterWaypoints[i].maxY;
                }
            }
        }

        // Particles
        if (particleWaypoints != null && o.particleWaypoints != null) {
            // Particle waypoints overlay the same way; the hit deltas and hasHit are not copied
            // and are left for validate to compute.
            for (int i = 0; i < particleCount; i++) {
                if (particleWaypoints[i].minLeft != Integer.MAX_VALUE) {
                    o.particleWaypoints[i].minLeft = particleWaypoints[i].minLeft;
                }
                if (particleWaypoints[i].minTop != Integer.MAX_VALUE) {
                    o.particleWaypoints[i].minTop = particleWaypoints[i].minTop;
                }
                if (particleWaypoints[i].minRight != Integer.MAX_VALUE) {
                    o.particleWaypoints[i].minRight = particleWaypoints[i].minRight;
                }
                if (particleWaypoints[i].minBottom != Integer.MAX_VALUE) {
                    o.particleWaypoints[i].minBottom = particleWaypoints[i].minBottom;
                }
                if (particleWaypoints[i].minWidth != Integer.MAX_VALUE) {
                    o.particleWaypoints[i].minWidth = particleWaypoints[i].minWidth;
                }
                if (particleWaypoints[i].minHeight != Integer.MAX_VALUE) {
                    o.particleWaypoints[i].minHeight = particleWaypoints[i].minHeight;
                }
                if (particleWaypoints[i].minDepth != Integer.MAX_VALUE) {
                    o.particleWaypoints[i].minDepth = particleWaypoints[i].minDepth;
                }
                if (particleWaypoints[i].target != null) {
                    o.particleWaypoints[i].target = particleWaypoints[i].target;
                }
            }
        }

        // Reaching the end marks the target ready, which is also how the level below in the chain
        // learns that its parents merged.
        o.status = 0; // LOAD_READY
    }

    /**
     * Completes a ready effect in place: checks waypoint counts, defaults unset parameters, then
     * walks the particle and emitter waypoints, stopping at the first failure with a status from 6
     * to 10. An effect that has children returns without any checks.
     */
    void validate() {
        int i;

        if (status != 0) {
            return; // LOAD_READY)
        }

        if (childCount != 0) {
            return; // nothing to validate
        }

        // Particle waypoints are checked before emitter ones, so an effect missing both gets 6.
        if (particleCount == 0) {
            status = 6; // LOAD_BROKEN_PARTICLE_WAYPOINT_START
            return;
        }
        if (emitterCount == 0) {
            status = 7; // LOAD_BROKEN_EMITTER_WAYPOINT_START
            return;
        }

        // Give defaults to values that never got loaded

        if (initialSpin == Integer.MAX_VALUE) {
            initialSpin = 0;
        }
        if (initialOrientation == Integer.MAX_VALUE) {
            initialOrientation = 0;
        }
        if (spawnAlongEmitterDir == Integer.MAX_VALUE) {
            spawnAlongEmitterDir = 0;
        }
        if (emitDistMin == Integer.MAX_VALUE) {
            // Emission distance defaults to a tenth of scale and size to the full scale; the other
            // values checked here default to 0.
            emitDistMin = GS60_Android_Main.game.effectManager.scale / 10;
        }
        if (emitDistInc == Integer.MAX_VALUE) {
            emitDistInc = 0;
        }
        if (emitFanMin == Integer.MAX_VALUE) {
            emitFanMin = 0;
        }
        if (emitFanInc == Integer.MAX_VALUE) {
            emitFanInc = 0;
        }
        if (emitSpeedMin == Integer.MAX_VALUE) {
            emitSpeedMin = 0;
        }
        if (emitSpeedInc == Integer.MAX_VALUE) {
            emitSpeedInc = 0;
        }
        if (emitSizeMin == Integer.MAX_VALUE) {
            emitSizeMin = GS60_Android_Main.game.effectManager.scale;
        }
        if (emitSizeInc == Integer.MAX_VALUE) {
            emitSizeInc = 0;
        }
        if (flipbookNumFrames == Integer.MAX_VALUE) {
            flipbookNumFrames = 0;
        }
        if (flipbookGridWidth == Integer.MAX_VALUE) {
            flipbookGridWidth = 0;
        }

        // Special-case
        if (emitterCount == 1) {
            // singleEmitter lets the emitter loop below accept the -1 duration mark on the only
            // waypoint.
            singleEmitter = true;
        }

        // Then check the particle waypoints are fully defined

        for (i = 0; i < particleCount; i++) {
            // The last particle waypoint must end with duration 0: unset becomes 0, anything else
            // fails with 8. Every earlier waypoint needs a duration, or status becomes 9.
            if (i == particleCount - 1) {
                if (particleWaypoints[i].minLeft == Integer.MAX_VALUE) {
                    particleWaypoints[i].minLeft = 0;
                }
                if (particleWaypoints[i].minLeft != 0) {
                    status = 8; // LOAD_BROKEN_END_WAYPOINT_DURATION
                    return;
                }
            }

            if (i != particleCount - 1) {
                if (particleWaypoints[i].minLeft == Integer.MAX_VALUE) {
                    status = 9; // LOAD_BROKEN_PARTICLE_WAYPOINT_TIME
                    return;
                }
            }

            // The first waypoint defaults to 255 for red, green, blue and alpha and to scale
            // 16384, which is 1.0 in 14-bit fixed point; later waypoints copy unset values from
            // the one before, already filled in this loop.
            if (i == 0) {
                if (particleWaypoints[i].minTop == Integer.MAX_VALUE) {
                    particleWaypoints[i].minTop = 255;
                }
                if (particleWaypoints[i].minRight == Integer.MAX_VALUE) {
                    particleWaypoints[i].minRight = 255;
                }
                if (particleWaypoints[i].minBottom == Integer.MAX_VALUE) {
                    particleWaypoints[i].minBottom = 255;
                }
                if (particleWaypoints[i].minWidth == Integer.MAX_VALUE) {
                    particleWaypoints[i].minWidth = 255;
                }
                if (particleWaypoints[i].minHeight == Integer.MAX_VALUE) {
                    particleWaypoints[i].minHeight = 16384;
                }
                if (particleWaypoints[i].minDepth == Integer.MAX_VALUE) {
                    particleWaypoints[i].minDepth = 0;
                }
            } else {
                if (particleWaypoints[i].minTop == Integer.MAX_VALUE) {
                    particleWaypoints[i].minTop = particleWaypoints[i - 1].minTop;
                }
                if (particleWaypoints[i].minRight == Integer.MAX_VALUE) {
                    particleWaypoints[i].minRight = particleWaypoints[i - 1].minRight;
                }
                if (particleWaypoints[i].minBottom == Integer.MAX_VALUE) {
                    particleWaypoints[i].minBottom = particleWaypoints[i - 1].minBottom;
                }
                if (particleWaypoints[i].minWidth == Integer.MAX_VALUE) {
                    particleWaypoints[i].minWidth = particleWaypoints[i - 1].minWidth;
                }
                if (particleWaypoints[i].minHeight == Integer.MAX_VALUE) {
                    particleWaypoints[i].minHeight = particleWaypoints[i - 1].minHeight;
                }
                if (particleWaypoints[i].minDepth == Integer.MAX_VALUE) {
                    particleWaypoints[i].minDepth = particleWaypoints[i - 1].minDepth;
                }
            }

            // The previous waypoint's deltas are computed only once both ends are filled, which is
            // why this step follows the current waypoint's defaults.
            if (i > 0) {
                // Fill in the per-frame step deltas of the previous waypoint
                if (particleWaypoints[i - 1].minLeft == 0) {
                    particleWaypoints[i - 1].hasHit = true;
                } else // zero-length waypoints get no deltas
                {
                    // Colour deltas are the difference shifted left by 14 (shift binds looser than
                    // minus) divided by the duration: red going from 255 to 0 over a duration of
                    // 60 gives (-255<<14)/60 = -69632 per step.
                    particleWaypoints[i - 1].hitLeft = ((particleWaypoints[i].minTop
                            - particleWaypoints[i - 1].minTop << 14) / particleWaypoints[i - 1].minLeft);
                    particleWaypoints[i - 1].hitTop = ((particleWaypoints[i].minRight
                            - particleWaypoints[i - 1].minRight << 14) / particleWaypoints[i - 1].minLeft);
                    particleWaypoints[i - 1].hitRight = ((particleWaypoints[i].minBottom
                            - particleWaypoints[i - 1].minBottom << 14) / particleWaypoints[i - 1].minLeft);
                    particleWaypoints[i - 1].hitBottom = ((particleWaypoints[i].minWidth
                            - particleWaypoints[i - 1].minWidth << 14) / particleWaypoints[i - 1].minLeft);
                    // Scale and converted rpm are already fixed point, so their deltas are divided
                    // without a shift: scale 16384 to 8192 over 60 gives -136 after truncation.
                    particleWaypoints[i - 1].hitWidth = ((particleWaypoints[i].minHeight
                            - particleWaypoints[i - 1].minHeight) / particleWaypoints[i - 1].minLeft);
                    particleWaypoints[i - 1].hitHeight = ((particleWaypoints[i].minDepth
                            - particleWaypoints[i - 1].minDepth) / particleWaypoints[i - 1].minLeft);

                    // If the first three deltas all truncate to zero, mark the waypoint as constant
                    if (particleWaypoints[i - 1].hitLeft == 0 && particleWaypoints[i - 1].hitTop == 0
                            && particleWaypoints[i - 1].hitRight == 0) {
                        particleWaypoints[i - 1].hasHit = true;
                    }
                }
            }
        }

        // Now check the emitter movement waypoints are fully defined

        for (i = 0; i < emitterCount; i++) {
            // Emitter waypoints follow the same duration rules and reuse status codes 8 and 9; a
            // single waypoint may keep its -1 mark.
            if (i == emitterCount - 1) {
                // An unset last duration becomes 0; any other nonzero value fails with 8, except
                // -1 when this is the only emitter waypoint.
                if (emitterWaypoints[i].minX == Integer.MAX_VALUE) {
                    emitterWaypoints[i].minX = 0;
                }
                if (emitterWaypoints[i].minX != 0 && !(singleEmitter && emitterWaypoints[i].minX == -1)) {
                    status = 8; // LOAD_BROKEN_END_WAYPOINT_DURATION
                    return;
                }
            }

            if (i != emitterCount - 1) {
                if (emitterWaypoints[i].minX == Integer.MAX_VALUE) {
                    status = 9; // LOAD_BROKEN_EMITTER_WAYPOINT_TIME
                    return;
                }
            }

            // The first emitter waypoint must give a spawn rate or status becomes 10; burst chance
            // defaults to 16384, burst minimum to 1 and increment to 0. Later waypoints copy unset
            // fields from the one before.
            if (i == 0) {
                if (emitterWaypoints[i].minY == Integer.MAX_VALUE) {
                    status = 10; // LOAD_BROKEN_EMITTER_WAYPOINT_SPAWN_RATE_START
                    return;
                }
                if (emitterWaypoints[i].minZ == Integer.MAX_VALUE) {
                    emitterWaypoints[i].minZ = 16384;
                }
                if (emitterWaypoints[i].maxX == Integer.MAX_VALUE) {
                    emitterWaypoints[i].maxX = 1;
                }
                if (emitterWaypoints[i].maxY == Integer.MAX_VALUE) {
                    emitterWaypoints[i].maxY = 0;
                }
            } else {
                if (emitterWaypoints[i].minY == Integer.MAX_VALUE) {
                    emitterWaypoints[i].minY = emitterWaypoints[i - 1].minY;
                }
                if (emitterWaypoints[i].minZ == Integer.MAX_VALUE) {
                    emitterWaypoints[i].minZ = emitterWaypoints[i - 1].minZ;
                }
                if (emitterWaypoints[i].maxX == Integer.MAX_VALUE) {
                    emitterWaypoints[i].maxX = emitterWaypoints[i - 1].maxX;
                }
                if (emitterWaypoints[i].maxY == Integer.MAX_VALUE) {
                    emitterWaypoints[i].maxY = emitterWaypoints[i - 1].maxY;
                }
            }
        }
    }
}
