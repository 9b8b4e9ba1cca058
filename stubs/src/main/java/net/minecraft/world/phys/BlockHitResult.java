// Stand-in for the game client: a ray cast against blocks, a BLOCK hit or a MISS.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final Type type;

    public BlockHitResult(Vec3 location, Type type) {
        super(location);
        this.type = type;
    }

    @Override
    public Type getType() { return type; }
}
