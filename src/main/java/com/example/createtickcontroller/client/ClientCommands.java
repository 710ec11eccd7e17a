/*
 * Builds the client-side /ctcclient command tree when client commands are registered. Every branch
 * writes settings through TickControllerClientConfig and then replies through showStatus, which
 * reads those settings back and prints them. The PRESETS string table is parsed into integers
 * once, at registration time.
 */
package com.example.createtickcontroller.client;

import com.example.createtickcontroller.config.TickControllerClientConfig;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Subscribes on the game event bus, and only on the client distribution, so register runs once per
 * client command registration.
 */
@EventBusSubscriber(modid = "createtickcontroller", value = Dist.CLIENT)
public class ClientCommands {

    // {nom, pleineVitesse, vitesseReduite, diviseurLoin, diviseurMoyen}
    private static final String[][] PRESETS = {
        { "light", "48", "96", "2", "2" },
        { "default", "32", "64", "4", "2" },
        { "aggressive", "24", "48", "8", "2" },
        { "extreme", "4", "16", "16", "4" },
    };

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        // Running the bare root command only prints the status.
        var root = Commands.literal("ctcclient")
            .executes(ctx -> showStatus(ctx.getSource()));

        root.then(Commands.literal("on").executes(ctx -> {
            TickControllerClientConfig.setEnabled(true);
            return showStatus(ctx.getSource());
        }));
        root.then(Commands.literal("off").executes(ctx -> {
            TickControllerClientConfig.setEnabled(false);
            return showStatus(ctx.getSource());
        }));

        // Presets
        for (String[] p : PRESETS) {
            String name = p[0];
            // A malformed number in PRESETS throws here, during registration, not when a player
            // types the command.
            int full = Integer.parseInt(p[1]), reduced = Integer.parseInt(p[2]);
            int far = Integer.parseInt(p[3]), mid = Integer.parseInt(p[4]);
            // The lambda captures the parsed locals, so each preset literal applies its own row of
            // values.
            root.then(Commands.literal(name).executes(ctx -> {
                // Applying a preset always turns the distance reduction on, even if it was off;
                // the mid divisor is set by a separate call.
                TickControllerClientConfig.setValues(true, full, reduced, far);
                TickControllerClientConfig.setMidDivisor(mid);
                ctx.getSource().sendSuccess(() -> Component.literal("Preset '" + name + "' applique.")
                        .withStyle(ChatFormatting.GREEN), false);
                return showStatus(ctx.getSource());
            }));
        }

        // Profils qualité globaux
        for (QualityPresets q : QualityPresets.values()) {
            // CUSTOM is skipped because its apply() returns without changing anything.
            if (q == QualityPresets.CUSTOM) continue;
            // The same "quality" literal is attached once per profile; Brigadier merges children
            // with the same name, so one "quality" node ends up with a child for each profile.
            root.then(Commands.literal("quality").then(Commands.literal(q.name().toLowerCase()).executes(ctx -> {
                q.apply();
                ctx.getSource().sendSuccess(() -> Component.literal(
                        "Profil '" + q.name().toLowerCase() + "' applique (tick, rendu, sons).")
                        .withStyle(ChatFormatting.GREEN), false);
                return showStatus(ctx.getSource());
            })));
        }

        // Distance de rendu des BE Create: /ctcclient render <8-64>
        root.then(Commands.literal("render")
            .then(Commands.argument("distance", IntegerArgumentType.integer(8, 64))
                .executes(ctx -> {
                    // Brigadier rejects values outside 8 to 64 before this lambda runs.
                    TickControllerClientConfig.setRenderDistance(IntegerArgumentType.getInteger(ctx, "distance"));
                    return showStatus(ctx.getSource());
                })));

        // Réglage fin: /ctcclient set <pleine> <reduite> <loin> [moyen]
        root.then(Commands.literal("set")
            .then(Commands.argument("pleineVitesse", IntegerArgumentType.integer(4, 128))
            .then(Commands.argument("vitesseReduite", IntegerArgumentType.integer(16, 256))
            .then(Commands.argument("diviseurLoin", IntegerArgumentType.integer(1, 64))
                .executes(ctx -> {
                    int full = IntegerArgumentType.getInteger(ctx, "pleineVitesse");
                    int reduced = IntegerArgumentType.getInteger(ctx, "vitesseReduite");
                    int far = IntegerArgumentType.getInteger(ctx, "diviseurLoin");
                    // The three-argument form leaves the current mid divisor unchanged and forces
                    // the reduction on.
                    TickControllerClientConfig.setValues(true, full, reduced, far);
                    return showStatus(ctx.getSource());
                })
                .then(Commands.argument("diviseurMoyen", IntegerArgumentType.integer(1, 16))
                    .executes(ctx -> {
                        int full = IntegerArgumentType.getInteger(ctx, "pleineVitesse");
                        int reduced = IntegerArgumentType.getInteger(ctx, "vitesseReduite");
                        int far = IntegerArgumentType.getInteger(ctx, "diviseurLoin");
                        int mid = IntegerArgumentType.getInteger(ctx, "diviseurMoyen");
                        // The four-argument form writes the same values as the three-argument one,
                        // then also sets the mid divisor.
                        TickControllerClientConfig.setValues(true, full, reduced, far);
                        TickControllerClientConfig.setMidDivisor(mid);
                        return showStatus(ctx.getSource());
                    }))))));

        event.getDispatcher().register(root);
    }

    /**
     * Always returns 1, the Brigadier success count, so every branch that returns this value
     * reports success.
     */
    private static int showStatus(CommandSourceStack source) {
        // Read once, so the "Etat" line and the decision to show the distance line use the same
        // value.
        boolean on = TickControllerClientConfig.distanceTickReduction;
        source.sendSuccess(() -> Component.literal("=== Reduction de tick client (Create) ===")
                .withStyle(ChatFormatting.GOLD), false);

        // detect() compares every tracked setting, so any manual change (for example a render
        // distance of 40) gives CUSTOM, shown as "personnalise".
        QualityPresets q = QualityPresets.detect();
        source.sendSuccess(() -> Component.literal("Profil: ")
            .append(Component.literal(q == QualityPresets.CUSTOM ? "personnalise" : q.name().toLowerCase()).withStyle(ChatFormatting.AQUA))
            .append(Component.literal("   (/ctcclient quality ultra|normal|light|potato)").withStyle(ChatFormatting.DARK_GRAY)), false);

        source.sendSuccess(() -> Component.literal("Etat: ")
                .append(Component.literal(on ? "ACTIVE" : "DESACTIVE")
                        .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED)), false);

        if (on) {
            // With the "default" preset (32, 64, mid 2, far 4), this prints "< 32 blocs: pleine
            // vitesse | 32-64 blocs: 1 tick sur 2 | au-dela: 1 tick sur 4".
            source.sendSuccess(() -> Component.literal(String.format(
                    "< %d blocs: pleine vitesse | %d-%d blocs: 1 tick sur %d | au-dela: 1 tick sur %d",
                    TickControllerClientConfig.fullRateDistance,
                    TickControllerClientConfig.fullRateDistance,
                    TickControllerClientConfig.reducedRateDistance,
                    TickControllerClientConfig.midDivisor,
                    TickControllerClientConfig.farDivisor))
                    .withStyle(ChatFormatting.GRAY), false);
        }
        // Copied to a local so the message lambda captures one fixed value; 64 or more is labelled
        // vanilla.
        int renderDistance = TickControllerClientConfig.beRenderDistance;
        source.sendSuccess(() -> Component.literal("Rendu des BE Create: ")
                .append(Component.literal(renderDistance >= 64 ? "vanilla (64 blocs)" : renderDistance + " blocs")
                        .withStyle(renderDistance >= 64 ? ChatFormatting.GRAY : ChatFormatting.GREEN)), false);

        // These last three lines are static usage hints, printed after every command.
        source.sendSuccess(() -> Component.literal(
                "Presets: /ctcclient light | default | aggressive | extreme | off")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        source.sendSuccess(() -> Component.literal(
                "Reglage fin: /ctcclient set <pleineVitesse> <vitesseReduite> <diviseurLoin> [diviseurMoyen]")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        source.sendSuccess(() -> Component.literal(
                "Distance de rendu: /ctcclient render <8-64> (64 = vanilla)")
                .withStyle(ChatFormatting.DARK_GRAY), false);
        return 1;
    }
}
