// The host's part, played through the stand-in in stubs/: loads the mod, lays a rail line, places an
// iron locomotive and a cargo car, couples them, fuels the locomotive and drives it for a few seconds.
import com.fennelio.entity.AbstractTrainCarEntity;
import com.fennelio.entity.IronLocomotiveEntity;
import com.fennelio.network.TrainControlPacket;
import com.fennelio.network.TrainNetwork;
import com.fennelio.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.phys.AABB;

/**
 * Runs a scripted train scene from start to end. A static block loads the mod and adds one server
 * player to the level. main lays an 81-block rail line, places a locomotive and a cargo car with
 * their items, couples them, fuels and boards the locomotive, and drives it for 100 server ticks.
 * The helpers place, use and say all share the single LEVEL and PLAYER, so each use call replaces
 * whatever that player held before. Coupling needs two wrench clicks in order, locomotive first
 * and car second.
 */
public final class FennelioExample {
    private static final ServerLevel LEVEL;
    private static final ServerPlayer PLAYER;
    private static final MinecraftServer SERVER = new MinecraftServer();

    static {
        // Loading the mod comes first in this block, before the level is taken and the player is
        // made.
        net.minecraftforge.fml.ModLoader.load();
        LEVEL = SERVER.m_129783_();
        PLAYER = new ServerPlayer(LEVEL);
        LEVEL.m_7967_(PLAYER);
        // main later sends control packets through TrainNetwork.CHANNEL.sendToServer, and
        // connectedAs is set to PLAYER before any of them goes out.
        Minecraft.m_91087_().connectedAs = PLAYER;
    }

    public static void main(String[] args) {
        // Covers 81 columns, x 0 to 80 inclusive, at z 0: stone at y 63 and an east-west rail at y
        // 64, which is why every item use below targets y 64.
        for (int x = 0; x <= 80; x++) {
            LEVEL.m_7731_(new BlockPos(x, 63, 0), Blocks.STONE.m_49966_(), 3);
            LEVEL.m_7731_(new BlockPos(x, 64, 0), Blocks.RAIL.m_49966_().m_61124_(BaseRailBlock.SHAPE, RailShape.EAST_WEST), 3);
        }
        // The locomotive is at x 10 and the car at x 6, four blocks behind it on the same line.
        // The cast depends on place returning the first car found in that block.
        IronLocomotiveEntity locomotive = (IronLocomotiveEntity) place(ModItems.IRON_LOCOMOTIVE.get(), 10);
        AbstractTrainCarEntity car = place(ModItems.WOODEN_CARGO_CAR.get(), 6);

        // The first click uses a fresh wrench on the locomotive. The second click, on the car,
        // passes PLAYER.m_21205_() rather than a new stack. say then prints whatever message the
        // player got last.
        use(locomotive, new ItemStack(ModItems.COUPLING_WRENCH.get()));
        use(car, PLAYER.m_21205_());
        say("wrench");
        // Four of item f_42413_ are offered to the locomotive, in the step printed under the label
        // coal.
        use(locomotive, new ItemStack(Items.f_42413_, 4));
        say("coal");
        // Using the locomotive while holding ItemStack.f_41583_ is the step printed as mount.
        use(locomotive, ItemStack.f_41583_);
        say("mount");

        // A packet with input 1 is sent every 10 ticks, at ticks 0, 10, ..., 90, which makes ten
        // packets in all. Only the first one has its horn flag set.
        for (int tick = 0; tick < 100; tick++) {
            if (tick % 10 == 0) TrainNetwork.CHANNEL.sendToServer(new TrainControlPacket(1, tick == 0));
            SERVER.tick();
            // This gives five lines, at loop indexes 19, 39, 59, 79 and 99, printed as ticks 20 to
            // 100.
            if (tick % 20 == 19) {
                System.out.printf("tick %3d: locomotive %s, car %s, gap %.2f, speed %.3f, fuel %d%n", tick + 1,
                        locomotive.m_20182_(), car.m_20182_(), locomotive.m_20182_().m_82554_(car.m_20182_()),
                        locomotive.m_20184_().m_165924_(), locomotive.getFuelTicks());
            }
        }
        // The headlight position is read once after the run, and it is printed together with the
        // block state found at it.
        System.out.println("train light at " + locomotive.getHeadlightPosition() + ": " + LEVEL.m_8055_(locomotive.getHeadlightPosition()));
    }

    /**
     * Uses the item on the top face of the rail at (x, 64, 0) with a new one-item stack, then
     * returns the first train car in that block's box. get(0) throws IndexOutOfBoundsException if
     * nothing was spawned there.
     */
    private static AbstractTrainCarEntity place(Item item, int x) {
        item.m_6225_(new UseOnContext(LEVEL, PLAYER, InteractionHand.MAIN_HAND, new ItemStack(item), new BlockPos(x, 64, 0), Direction.UP));
        return LEVEL.m_45976_(AbstractTrainCarEntity.class, new AABB(new BlockPos(x, 64, 0))).get(0);
    }

    /**
     * The stack is put into the main hand before m_6096_ is called with that same hand.
     */
    private static void use(AbstractTrainCarEntity car, ItemStack held) {
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, held);
        car.m_6096_(PLAYER, InteractionHand.MAIN_HAND);
    }

    /**
     * lastMessage is never cleared here, so a step that brings no new message prints the previous
     * one again; a dash appears only while no message has arrived.
     */
    private static void say(String step) {
        System.out.println(step + ": " + (PLAYER.lastMessage == null ? "-" : PLAYER.lastMessage.getString()));
    }
}
