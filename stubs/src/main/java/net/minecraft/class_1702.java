// Stand-in of Minecraft 1.20.1 (intermediary names): signatures from the names table, plain bodies.
package net.minecraft;

// HungerManager
public class class_1702 {
    public class_1702() {}
    public void method_7579(class_1792 a0, class_1799 a1) { // HungerManager.eat
        if (a0 == null) return;
        class_4174 food = a0.method_19264();
        if (food != null) this.method_7585(food.method_19230(), food.method_19231());
    }
    public void method_7580(int a0) { this.standinFoodLevel = a0; } // HungerManager.setFoodLevel
    public void method_7581(float a0) { this.standinSaturation = a0; } // HungerManager.setSaturationLevel
    public void method_7583(float a0) { // HungerManager.addExhaustion
        this.standinExhaustion = Math.min(this.standinExhaustion + a0, 40.0f);
    }
    public void method_7585(int a0, float a1) { // HungerManager.add
        this.standinFoodLevel = Math.min(a0 + this.standinFoodLevel, 20);
        this.standinSaturation = Math.min(this.standinSaturation + (float) a0 * a1 * 2.0f, (float) this.standinFoodLevel);
    }
    public int method_7586() { return this.standinFoodLevel; } // HungerManager.getFoodLevel
    public boolean method_7587() { // HungerManager.isNotFull
        return this.standinFoodLevel < 20;
    }
    /**
     * Food loss and healing here always act as on normal difficulty with natural regeneration on.
     * The game's update keeps the food level on peaceful and heals only when the
     * naturalRegeneration game rule is on. Its starving stops at ten health on easy and can kill
     * on hard.
     */
    public void method_7588(class_1657 a0) { // HungerManager.update
        if (this.standinExhaustion > 4.0f) {
            this.standinExhaustion -= 4.0f;
            if (this.standinSaturation > 0.0f) this.standinSaturation = Math.max(this.standinSaturation - 1.0f, 0.0f);
            else this.standinFoodLevel = Math.max(this.standinFoodLevel - 1, 0);
        }
        if (this.standinSaturation > 0.0f && a0.method_7317() && this.standinFoodLevel >= 20) {
            ++this.standinFoodTimer;
            if (this.standinFoodTimer >= 10) {
                float f = Math.min(this.standinSaturation, 6.0f);
                a0.method_6025(f / 6.0f);
                this.method_7583(f);
                this.standinFoodTimer = 0;
            }
        } else if (this.standinFoodLevel >= 18 && a0.method_7317()) {
            ++this.standinFoodTimer;
            if (this.standinFoodTimer >= 80) {
                a0.method_6025(1.0f);
                this.method_7583(6.0f);
                this.standinFoodTimer = 0;
            }
        } else if (this.standinFoodLevel <= 0) {
            ++this.standinFoodTimer;
            if (this.standinFoodTimer >= 80) { if (a0.method_6032() > 1.0f) a0.method_5643(a0.method_48923().standinCreate("starve", null, null), 1.0f); this.standinFoodTimer = 0; } // starving (difficulty normal: down to half a heart)
        } else {
            this.standinFoodTimer = 0;
        }
    }
    public float method_7589() { return this.standinSaturation; } // HungerManager.getSaturationLevel
    
    /** HungerManager.readNbt / writeNbt. */
    public void method_7584(class_2487 nbt) { if (nbt.method_10573("foodLevel", 99)) { standinFoodLevel = nbt.method_10550("foodLevel"); standinFoodTimer = nbt.method_10550("foodTickTimer"); standinSaturation = nbt.method_10583("foodSaturationLevel"); standinExhaustion = nbt.method_10583("foodExhaustionLevel"); } }
    public void method_7582(class_2487 nbt) { nbt.method_10569("foodLevel", standinFoodLevel); nbt.method_10569("foodTickTimer", standinFoodTimer); nbt.method_10548("foodSaturationLevel", standinSaturation); nbt.method_10548("foodExhaustionLevel", standinExhaustion); }
    /** Stand-in: the exhaustion now. */
    public float standinExhaustion() { return standinExhaustion; }
    private int standinFoodLevel = 20; private float standinSaturation = 5.0f; private float standinExhaustion; private int standinFoodTimer;
}
