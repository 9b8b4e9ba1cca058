// Stand-in for the game client: the arm a humanoid uses as its main hand.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
