// Stand-in for the game client: an entity with health, armour, effects and equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    public float health = 20, maxHealth = 20, absorption;
    public int armorValue, hurtTime, hurtDuration = 10, arrowCount, ticksUsingItem;
    public final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    public final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public ItemStack useItem = ItemStack.EMPTY;
    public HumanoidArm mainArm = HumanoidArm.RIGHT;

    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public float getAbsorptionAmount() { return absorption; }
    public int getArmorValue() { return armorValue; }
    public int getArrowCount() { return arrowCount; }
    public HumanoidArm getMainArm() { return mainArm; }

    @Override
    public boolean isAlive() { return !removed && health > 0; }

    /**
     * Overwrites any instance of the same effect; the game merges the new instance into the
     * existing one.
     */
    public void addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    /**
     * True whenever useItem is non-empty; the game reads a synced flag instead.
     */
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getTicksUsingItem() { return ticksUsingItem; }
}
