/*
 * Registers the admin chat commands for the tick controller and turns each subcommand into calls
 * on TickControllerManager, DynamicTickController, TickProfiler, AdminWebServer, WebSessions and
 * SableCompat, then reports the result as styled chat lines. The register method builds one
 * Brigadier tree under /tickcontrol, adds /tc as a redirect onto that tree, and adds a separate
 * /lagmap entry for players. Each handler reads the shared static state of those classes at call
 * time, so its output reflects live settings and profiler data. Commands that change settings
 * broadcast their confirmation to admins, while read-only views reply only to the caller. Handlers
 * return 0 on refusal and Command.SINGLE_SUCCESS otherwise.
 */
package com.example.createtickcontroller.command;

import com.example.createtickcontroller.DynamicTickController;
import com.example.createtickcontroller.TickControllerManager;
import com.example.createtickcontroller.compat.SableCompat;
import com.example.createtickcontroller.config.TickControllerConfig;
import com.example.createtickcontroller.profiler.TickProfiler;
import com.example.createtickcontroller.web.AdminWebServer;
import com.example.createtickcontroller.web.WebSessions;
import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;

/**
 * Admin commands for Create's tick divisors.
 */
public class TickControllerCommands {

    /**
     * Builds the sorted set used for tab completion from the internal type names plus the
     * throttled external entries. Because it is a TreeSet, names come out in alphabetical order
     * and a name that appears in both sources is listed once. It is rebuilt on every suggestion
     * request, so newly registered or newly throttled types show up without a restart.
     */
    private static TreeSet<String> collectManagedTypeNames() {
        // Types controlled by this mod (Create blocks + addon blocks) + throttled external blocks
        TreeSet<String> types = new TreeSet<>(TickControllerManager.getAllTypeNames());
        // External entries may be fully qualified, so each one is cut down to its simple name
        // before it is added. For example, "a.b.Foo" becomes "Foo", and an entry with no dot is
        // kept whole.
        for (String entry : TickControllerManager.getExternalThrottledTypes()) {
            // Surface the simple name (text after the last dot)
            int dot = entry.lastIndexOf('.');
            // lastIndexOf returns -1 when there is no dot, and that case keeps the entry unchanged
            // rather than calling substring(0).
            types.add(dot >= 0 ? entry.substring(dot + 1) : entry);
        }
        // The caller owns the returned set and may add to it; MEASURED_TYPE_SUGGESTIONS does
        // exactly that.
        return types;
    }

    /** Managed types (Create + addons + throttled modded), for config/commands. */
    private static final SuggestionProvider<CommandSourceStack> TYPE_SUGGESTIONS = (context, builder) ->
            SharedSuggestionProvider.suggest(collectManagedTypeNames(), builder);

    /** Managed types plus types currently measured by the profiler (for inspect). */
    private static final SuggestionProvider<CommandSourceStack> MEASURED_TYPE_SUGGESTIONS = (context, builder) -> {
        // Starts from the managed names and then adds every type in the profiler's current
        // snapshot. This lets inspect complete types the mod does not manage but the profiler has
        // measured, and the set's ordering removes duplicates between the two sources.
        TreeSet<String> types = collectManagedTypeNames();
        // The snapshot is read as it stands at suggestion time; if the profiler is inactive it may
        // contribute nothing, and only managed names are offered.
        for (TickProfiler.TypeSnap snap : TickProfiler.typeSnapshot) {
            types.add(snap.type());
        }
        return SharedSuggestionProvider.suggest(types, builder);
    };

    /**
     * Must be called with the server's dispatcher during command registration. The /tc alias looks
     * up the "tickcontrol" node from the root, so the /tickcontrol tree has to be registered
     * first, as it is here.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Every branch sits behind the ADMIN permission check, which has a fallback level of 2.
        // The integer arguments are bounded to 1..200, so Brigadier rejects 0, negatives and
        // values above 200 before any handler runs. A bare /tickcontrol with no subcommand falls
        // through to the last executes and shows the status page.
        dispatcher.register(Commands.literal("tickcontrol")
            .requires(source -> TickControllerPermissions.check(source, TickControllerPermissions.ADMIN, 2))

            .then(Commands.literal("status")
                .executes(context -> showStatus(context.getSource()))
            )
            .then(Commands.literal("list")
                .executes(context -> listTypes(context.getSource()))
                .then(Commands.argument("type", StringArgumentType.word())
                    .suggests(TYPE_SUGGESTIONS)
                    .executes(context -> listTypePositions(
                        context.getSource(),
                        StringArgumentType.getString(context, "type")
                    ))
                )
            )
            .then(Commands.literal("global")
                .then(Commands.literal("tick")
                    .then(Commands.argument("divisor", IntegerArgumentType.integer(1, 200))
                        .executes(context -> setGlobalTick(
                            context.getSource(),
                            IntegerArgumentType.getInteger(context, "divisor")
                        ))
                    )
                )
                .then(Commands.literal("sync")
                    .then(Commands.argument("divisor", IntegerArgumentType.integer(1, 200))
                        .executes(context -> setGlobalSync(
                            context.getSource(),
                            IntegerArgumentType.getInteger(context, "divisor")
                        ))
                    )
                )
            )
            .then(Commands.literal("type")
                .then(Commands.argument("name", StringArgumentType.word())
                    .suggests(TYPE_SUGGESTIONS)
                    .then(Commands.argument("divisor", IntegerArgumentType.integer(1, 200))
                        .executes(context -> setTypeDivisor(
                            context.getSource(),
                            StringArgumentType.getString(context, "name"),
                            IntegerArgumentType.getInteger(context, "divisor")
                        ))
                    )
                    .then(Commands.literal("reset")
                        .executes(context -> resetType(
                            context.getSource(),
                            StringArgumentType.getString(context, "name")
                        ))
                    )
                )
            )
            .then(Commands.literal("blacklist")
                .executes(context -> showBlacklist(context.getSource()))
                .then(Commands.literal("add")
                    .then(Commands.argument("type", StringArgumentType.word())
                        .suggests(TYPE_SUGGESTIONS)
                        .executes(context -> addToBlacklist(
                            context.getSource(),
                            StringArgumentType.getString(context, "type")
                        ))
                    )
                )
                .then(Commands.literal("remove")
                    .then(Commands.argument("type", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                            TickControllerManager.getBlacklistedTypes(), builder))
                        .executes(context -> removeFromBlacklist(
                            context.getSource(),
                            StringArgumentType.getString(context, "type")
                        ))
                    )
                )
                .then(Commands.literal("clear")
                    .executes(context -> clearBlacklist(context.getSource()))
                )
            )
            .then(Commands.literal("emergency")
                .executes(context -> showEmergencyStatus(context.getSource()))
                .then(Commands.literal("pause")
                    .executes(context -> pauseEmergency(context.getSource()))
                )
                .then(Commands.literal("resume")
                    .executes(context -> resumeEmergency(context.getSource()))
                )
                // Manually drop the emergency divisor back to 1 without touching the
                // manually-configured global tick divisor.
                .then(Commands.literal("reset")
                    .executes(context -> resetEmergency(context.getSource()))
                )
            )
            // Mint a time-limited dashboard access URL and post it to this player.
            .then(Commands.literal("panel")
                .executes(context -> givePanelAccess(context.getSource(), true))
            )
            .then(Commands.literal("web")
                .executes(context -> webStatus(context.getSource()))
                .then(Commands.literal("start")
                    .executes(context -> webStart(context.getSource()))
                )
                .then(Commands.literal("stop")
                    .executes(context -> webStop(context.getSource()))
                )
            )
            // Show the profiler-measured instances of a type and whether they are throttled.
            .then(Commands.literal("inspect")
                .then(Commands.argument("type", StringArgumentType.word())
                    .suggests(MEASURED_TYPE_SUGGESTIONS)
                    .executes(context -> inspectType(
                        context.getSource(),
                        StringArgumentType.getString(context, "type")
                    ))
                )
            )
            .then(Commands.literal("ships")
                .executes(context -> listShips(context.getSource()))
            )
            .then(Commands.literal("profile")
                .executes(context -> profileStatus(context.getSource()))
                .then(Commands.literal("on")
                    .executes(context -> setProfileMode(context.getSource(), Boolean.TRUE))
                )
                .then(Commands.literal("off")
                    .executes(context -> setProfileMode(context.getSource(), Boolean.FALSE))
                )
                .then(Commands.literal("auto")
                    .executes(context -> setProfileMode(context.getSource(), null))
                )
            )
            .then(Commands.literal("reset")
                .executes(context -> resetAll(context.getSource()))
            )
            .executes(context -> showStatus(context.getSource()))
        );

        // Short alias for /tickcontrol.
        dispatcher.register(Commands.literal("tc")
            .requires(source -> TickControllerPermissions.check(source, TickControllerPermissions.ADMIN, 2))
            .redirect(dispatcher.getRoot().getChild("tickcontrol"))
        );

        // Player dashboard shortcut: generates a read-only access link, gated by the
        // config switch and the LAGMAP permission.
        dispatcher.register(Commands.literal("lagmap")
            .requires(source -> TickControllerConfig.allowLagmap
                && TickControllerPermissions.check(source, TickControllerPermissions.LAGMAP, 0))
            .executes(context -> givePanelAccess(context.getSource(), false))
        );
    }

    /** Posts a dashboard link carrying a one-hour access key: admin access for
     * {@code /tickcontrol panel}, a read-only viewer session for the lagmap shortcut. */
    private static int givePanelAccess(CommandSourceStack source, boolean admin) {
        // A link is only useful while the server is running, so both callers are refused first.
        // The admin gets an English hint about how to start it, and the player gets a French
        // notice.
        if (!AdminWebServer.isRunning()) {
            if (admin) {
                source.sendFailure(Component.literal("Web dashboard is not running - use /tickcontrol web start or enable it in the config."));
            } else {
                source.sendFailure(Component.literal("Le visualisateur web n'est pas actif sur ce serveur."));
            }
            // Returning 0 tells Brigadier the command did not succeed.
            return 0;
        }
        // The caller's text name is stored with the session, which ties the key to whoever
        // requested it.
        String who = source.getTextName();
        // Both shortcuts mint a session that automatically expires after 1 hour.
        String key = WebSessions.create(
            admin ? WebSessions.Access.ADMIN : WebSessions.Access.VIEWER, WebSessions.DEFAULT_DURATION_MS, who);
        // The session key travels as a query parameter on the public base URL, so anyone holding
        // the full link gets that access level until the session expires.
        String url = AdminWebServer.getPublicBaseUrl(source.getServer()) + "/?key=" + key;
        // The clickable text opens the URL and shows the raw URL on hover. The label depends on
        // whether this is the admin panel or the viewer.
        MutableComponent link = Component.literal(admin ? "[Ouvrir le panel admin]" : "[Ouvrir le visualisateur]")
            .withStyle(style -> style.withColor(ChatFormatting.AQUA).withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(url))));
        // The broadcast flag is false, so the link goes only to the requester and is never echoed
        // to other admins, which keeps the key private.
        source.sendSuccess(() -> Component.literal(admin
                ? "Acc\u00e8s admin g\u00e9n\u00e9r\u00e9 (60 min) : " : "Acc\u00e8s lecture seule g\u00e9n\u00e9r\u00e9 (60 min) : ")
            .withStyle(ChatFormatting.GREEN).append(link)
            .append(Component.literal(admin ? "" : " \u2014 carte du lag, bases et co\u00fbts par machine")
                .withStyle(ChatFormatting.GRAY)), false);
        // A successful mint returns 1, the same value as Command.SINGLE_SUCCESS.
        return 1;
    }

    /**
     * Prints a summary of every setting the controller keeps: global divisors, type overrides,
     * blacklist, emergency state, the tick counter and entity counts for the caller's level. Every
     * line is sent with broadcast off because nothing is changed.
     */
    private static int showStatus(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("=== Create Tick Controller ===")
            .withStyle(ChatFormatting.GOLD), false);

        // Three values are read: the manual global divisor, the emergency overlay and the
        // effective divisor that ticking uses. The headline shows the effective one.
        int tickDiv = TickControllerManager.getGlobalTickDivisor();
        int overlay = TickControllerManager.getEmergencyOverlay();
        int effectiveDiv = TickControllerManager.getEffectiveGlobalTickDivisor();
        int syncDiv = TickControllerManager.getGlobalSyncDivisor();

        // Colour shows at a glance whether throttling applies. A divisor of 1 is green "(normal)",
        // and anything else is yellow with its fraction; for example, 4 reads "4 (1/4 ticks)".
        MutableComponent tickLine = Component.literal("Global Tick Divisor: ")
            .append(Component.literal(String.valueOf(effectiveDiv))
                .withStyle(effectiveDiv == 1 ? ChatFormatting.GREEN : ChatFormatting.YELLOW))
            .append(Component.literal(effectiveDiv == 1 ? " (normal)" : " (1/" + effectiveDiv + " ticks)")
                .withStyle(ChatFormatting.GRAY));
        // The breakdown appears only when the emergency overlay is above the manual value. For
        // example, manual 2 with overlay 5 appends "[manual 2 + emergency 5]"; with overlay 1
        // nothing extra is shown.
        if (overlay > tickDiv) {
            tickLine.append(Component.literal(" [manual " + tickDiv + " + emergency " + overlay + "]")
                .withStyle(ChatFormatting.RED));
        }
        // The component is finished before the supplier is created, so the lambda captures the
        // built line.
        source.sendSuccess(() -> tickLine, false);

        // The sync divisor uses the same green/yellow scheme, but it describes syncs rather than
        // ticks.
        source.sendSuccess(() -> Component.literal("Global Sync Divisor: ")
            .append(Component.literal(String.valueOf(syncDiv))
                .withStyle(syncDiv == 1 ? ChatFormatting.GREEN : ChatFormatting.YELLOW))
            .append(Component.literal(syncDiv == 1 ? " (normal)" : " (1/" + syncDiv + " syncs)")
                .withStyle(ChatFormatting.GRAY)), false);

        // Per-type overrides are listed only when at least one exists, so a server with no
        // overrides gets no empty heading.
        Map<String, Integer> typeOverrides = TickControllerManager.getAllTypeTickDivisors();
        if (!typeOverrides.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Type Overrides:").withStyle(ChatFormatting.AQUA), false);
            // The key and value are copied into locals so each sendSuccess lambda captures a fixed
            // pair for its own line.
            for (Map.Entry<String, Integer> entry : typeOverrides.entrySet()) {
                String type = entry.getKey();
                int div = entry.getValue();
                source.sendSuccess(() -> Component.literal("  " + type + ": ")
                    .append(Component.literal(String.valueOf(div)).withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(" (1/" + div + " ticks)").withStyle(ChatFormatting.GRAY)), false);
            }
        }

        // Blacklisted types are shown in the same way. The heading says these types ignore the
        // global divisor.
        Set<String> blacklisted = TickControllerManager.getBlacklistedTypes();
        if (!blacklisted.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Blacklisted (ignore global):").withStyle(ChatFormatting.RED), false);
            for (String type : blacklisted) {
                source.sendSuccess(() -> Component.literal("  - " + type).withStyle(ChatFormatting.WHITE), false);
            }
        }

        // The emergency line is skipped completely when the feature is disabled in config. PAUSED,
        // meaning a manual override, takes precedence over ACTIVE, which in turn takes precedence
        // over Standby.
        if (TickControllerConfig.emergencyEnabled) {
            boolean isPaused = DynamicTickController.isManualOverride();
            double tps = DynamicTickController.getLastTps();
            double mspt = DynamicTickController.getLastMspt();
            boolean emergencyActive = DynamicTickController.isEmergencyActive();

            MutableComponent autoStatus = Component.literal("Emergency: ");
            if (isPaused) {
                autoStatus.append(Component.literal("PAUSED").withStyle(ChatFormatting.YELLOW));
            } else if (emergencyActive) {
                autoStatus.append(Component.literal("ACTIVE").withStyle(ChatFormatting.RED));
            } else {
                autoStatus.append(Component.literal("Standby").withStyle(ChatFormatting.GREEN));
            }
            // TPS is shown to one decimal and MSPT rounded to whole milliseconds, next to the
            // overlay value read earlier. For example: "(17.3 TPS, 58ms, overlay=3)".
            autoStatus.append(Component.literal(String.format(" (%.1f TPS, %.0fms, overlay=%d)", tps, mspt, overlay))
                .withStyle(ChatFormatting.GRAY));
            source.sendSuccess(() -> autoStatus, false);
        }

        // The tick counter is read inside the supplier, so the value shown is the one at message
        // build time.
        source.sendSuccess(() -> Component.literal("Server Tick: ")
            .append(Component.literal(String.valueOf(TickControllerManager.getTickCounter()))
                .withStyle(ChatFormatting.AQUA)), false);

        // Counts only cover the level the command source is in, so running this from another
        // dimension gives different totals.
        ServerLevel level = source.getLevel();
        Map<String, Integer> counts = TickControllerManager.countEntitiesByType(level);
        // The total is the sum of the per-type counts, and the type count is the number of map
        // keys. An empty map gives "0 across 0 types".
        int total = counts.values().stream().mapToInt(Integer::intValue).sum();

        source.sendSuccess(() -> Component.literal("Tracked Entities: ")
            .append(Component.literal(String.valueOf(total)).withStyle(ChatFormatting.WHITE))
            .append(Component.literal(" across " + counts.size() + " types").withStyle(ChatFormatting.GRAY)), false);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Lists each tracked type in the caller's level with its instance count and any per-type
     * divisor. Each line is a button that reruns the command for that type's positions.
     */
    private static int listTypes(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        Map<String, Integer> counts = TickControllerManager.countEntitiesByType(level);

        // An empty count map returns early with success, so the heading and total are not printed
        // for a level with nothing loaded.
        if (counts.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No SmartBlockEntities found in loaded chunks.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        source.sendSuccess(() -> Component.literal("=== SmartBlockEntity Types ===").withStyle(ChatFormatting.GOLD), false);

        // Running total of instances across all types, summed while the lines are printed.
        int total = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            String type = entry.getKey();
            int count = entry.getValue();
            total += count;

            // A null result means the type has no override of its own; only overridden types get
            // the yellow "[1/n]" suffix.
            Integer customDivisor = TickControllerManager.getTypeTickDivisor(type);
            String divisorInfo = customDivisor != null ? " [1/" + customDivisor + "]" : "";

            MutableComponent line = Component.literal("  ")
                .append(Component.literal(type).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(String.valueOf(count)).withStyle(ChatFormatting.AQUA));

            if (customDivisor != null) {
                line.append(Component.literal(divisorInfo).withStyle(ChatFormatting.YELLOW));
            }

            // Clicking runs "/tickcontrol list <type>", which is handled by listTypePositions.
            line.withStyle(style -> style
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tickcontrol list " + type))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Click to show positions")))
            );

            source.sendSuccess(() -> line, false);
        }

        // The total is copied into an effectively final local because the lambda cannot capture
        // the loop-mutated variable.
        int finalTotal = total;
        source.sendSuccess(() -> Component.literal("Total: ")
            .append(Component.literal(String.valueOf(finalTotal)).withStyle(ChatFormatting.GREEN))
            .append(Component.literal(" entities").withStyle(ChatFormatting.GRAY)), false);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Shows up to 20 positions of one type in the caller's level, each clickable to teleport
     * there. It then reports how many more exist beyond the cap.
     */
    private static int listTypePositions(CommandSourceStack source, String typeName) {
        ServerLevel level = source.getLevel();
        // The limit of 20 caps how many positions are returned. An unknown or misspelled name
        // simply yields an empty list.
        List<BlockPos> positions = TickControllerManager.getEntityPositions(typeName, level, 20);

        // No error is raised for an unmatched name. The reply is a yellow notice and the command
        // still counts as a success.
        if (positions.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No entities of type '" + typeName + "' found.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        source.sendSuccess(() -> Component.literal("=== " + typeName + " Positions ===")
            .withStyle(ChatFormatting.GOLD), false);

        for (BlockPos pos : positions) {
            MutableComponent line = Component.literal("  ")
                .append(Component.literal("[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]")
                    .withStyle(ChatFormatting.AQUA));

            // The click runs "/tp @s x y z" as the clicking player, so it only works for someone
            // allowed to use /tp.
            line.withStyle(style -> style
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                    "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ()))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    Component.literal("Click to teleport")))
            );

            source.sendSuccess(() -> line, false);
        }

        // Counts are recomputed to find the true total for the type, because the position list
        // stops at the cap. For example, 35 instances with 20 shown prints "... and 15 more".
        Map<String, Integer> counts = TickControllerManager.countEntitiesByType(level);
        int totalOfType = counts.getOrDefault(typeName, 0);
        // When the total is at or below the number shown, no trailer is printed.
        if (totalOfType > positions.size()) {
            int showing = positions.size();
            source.sendSuccess(() -> Component.literal("... and " + (totalOfType - showing) + " more")
                .withStyle(ChatFormatting.GRAY), false);
        }

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Stores the new manual global divisor and broadcasts the change to admins. Brigadier has
     * already limited the value to 1..200.
     */
    private static int setGlobalTick(CommandSourceStack source, int divisor) {
        TickControllerManager.setGlobalTickDivisor(divisor);

        source.sendSuccess(() -> Component.literal("Global tick divisor set to " + divisor)
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(" - SmartBlockEntities tick every " + divisor + " server ticks")
                .withStyle(ChatFormatting.GRAY)), true);

        // Values above 10 get an extra warning line that is sent only to the caller. For example,
        // 12 warns and 10 does not.
        if (divisor > 10) {
            source.sendSuccess(() -> Component.literal("Warning: High divisor may cause visual stuttering!")
                .withStyle(ChatFormatting.YELLOW), false);
        }

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Stores the global sync divisor. The message describes it as cutting notifyUpdate calls by
     * that factor, so 4 reads "reduced by 4x".
     */
    private static int setGlobalSync(CommandSourceStack source, int divisor) {
        TickControllerManager.setGlobalSyncDivisor(divisor);

        source.sendSuccess(() -> Component.literal("Global sync divisor set to " + divisor)
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(" - notifyUpdate() calls reduced by " + divisor + "x")
                .withStyle(ChatFormatting.GRAY)), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Sets a per-type divisor, but only for a known internal type or a name the manager recognises
     * as external. Unknown names are refused with an optional hint.
     */
    private static int setTypeDivisor(CommandSourceStack source, String typeName, int divisor) {
        Set<String> allTypes = TickControllerManager.getAllTypeNames();
        // Both checks must fail before the name is refused. An external type passes even though it
        // is not in the internal name set.
        if (!allTypes.contains(typeName) && !TickControllerManager.isExternalTypeName(typeName)) {
            // Try to find partial match for helpful suggestion
            String suggestion = allTypes.stream()
                .filter(t -> t.toLowerCase().contains(typeName.toLowerCase()))
                .findFirst()
                .orElse(null);

            // The hint is the first internal name that contains the input, ignoring case. For
            // example, "press" could suggest "MechanicalPress". Only internal names are searched,
            // so external types never appear as hints.
            MutableComponent msg = Component.literal("Unknown type: " + typeName).withStyle(ChatFormatting.RED);
            if (suggestion != null) {
                msg.append(Component.literal(". Did you mean '").withStyle(ChatFormatting.GRAY))
                   .append(Component.literal(suggestion).withStyle(ChatFormatting.YELLOW))
                   .append(Component.literal("'?").withStyle(ChatFormatting.GRAY));
            }
            source.sendFailure(msg);
            // Refusal returns 0 and leaves the stored divisors unchanged.
            return 0;
        }

        TickControllerManager.setTypeTickDivisor(typeName, divisor);

        source.sendSuccess(() -> Component.literal(typeName + " tick divisor set to " + divisor)
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(" - ticks every " + divisor + " server ticks")
                .withStyle(ChatFormatting.GRAY)), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Removes the type's own settings so it follows the global ones again. No validation is done,
     * so any name is passed straight to the manager and always reported as reset.
     */
    private static int resetType(CommandSourceStack source, String typeName) {
        TickControllerManager.resetType(typeName);

        source.sendSuccess(() -> Component.literal(typeName + " reset to global settings")
            .withStyle(ChatFormatting.GREEN), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Clears the emergency controller state first and then every manager setting. The single
     * confirmation is broadcast to admins.
     */
    private static int resetAll(CommandSourceStack source) {
        DynamicTickController.reset();
        TickControllerManager.resetAll();

        source.sendSuccess(() -> Component.literal("All tick control settings reset to defaults")
            .withStyle(ChatFormatting.GREEN), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Shows the blacklist. Each entry is clickable and fills the chat box with the matching remove
     * command.
     */
    private static int showBlacklist(CommandSourceStack source) {
        Set<String> blacklisted = TickControllerManager.getBlacklistedTypes();

        // An empty blacklist returns early with a note that every type follows the global divisor.
        if (blacklisted.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Blacklist is empty.")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(" All types use global divisor.").withStyle(ChatFormatting.GRAY)), false);
            return Command.SINGLE_SUCCESS;
        }

        source.sendSuccess(() -> Component.literal("=== Blacklisted Types ===").withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.literal("These types ignore the global tick divisor:")
            .withStyle(ChatFormatting.GRAY), false);

        for (String type : blacklisted) {
            MutableComponent line = Component.literal("  - ")
                .append(Component.literal(type).withStyle(ChatFormatting.WHITE));

            // SUGGEST_COMMAND only pre-fills the chat input, so removal still needs the user to
            // confirm by sending it.
            line.withStyle(style -> style
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tickcontrol blacklist remove " + type))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    Component.literal("Click to remove from blacklist")))
            );

            source.sendSuccess(() -> line, false);
        }

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Adds a type to the blacklist after the same known-name validation as setTypeDivisor,
     * including the case-insensitive partial-match hint.
     */
    private static int addToBlacklist(CommandSourceStack source, String typeName) {
        Set<String> allTypes = TickControllerManager.getAllTypeNames();
        if (!allTypes.contains(typeName) && !TickControllerManager.isExternalTypeName(typeName)) {
            String suggestion = allTypes.stream()
                .filter(t -> t.toLowerCase().contains(typeName.toLowerCase()))
                .findFirst()
                .orElse(null);

            MutableComponent msg = Component.literal("Unknown type: " + typeName).withStyle(ChatFormatting.RED);
            if (suggestion != null) {
                msg.append(Component.literal(". Did you mean '").withStyle(ChatFormatting.GRAY))
                   .append(Component.literal(suggestion).withStyle(ChatFormatting.YELLOW))
                   .append(Component.literal("'?").withStyle(ChatFormatting.GRAY));
            }
            source.sendFailure(msg);
            return 0;
        }

        // Adding a type twice is reported in yellow as a success without calling the manager
        // again, so repeating the command changes nothing.
        if (TickControllerManager.isBlacklisted(typeName)) {
            source.sendSuccess(() -> Component.literal(typeName + " is already blacklisted.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        TickControllerManager.addToBlacklist(typeName);

        source.sendSuccess(() -> Component.literal(typeName + " added to blacklist")
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(" - will ignore global tick divisor").withStyle(ChatFormatting.GRAY)), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Removing a name that is not blacklisted is reported in yellow and still returns success, so
     * no failure is raised.
     */
    private static int removeFromBlacklist(CommandSourceStack source, String typeName) {
        if (!TickControllerManager.isBlacklisted(typeName)) {
            source.sendSuccess(() -> Component.literal(typeName + " is not in the blacklist.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        TickControllerManager.removeFromBlacklist(typeName);

        source.sendSuccess(() -> Component.literal(typeName + " removed from blacklist")
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(" - will now use global tick divisor").withStyle(ChatFormatting.GRAY)), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Clears the whole blacklist. The size is read before clearing, so the message reports how
     * many types were removed.
     */
    private static int clearBlacklist(CommandSourceStack source) {
        Set<String> blacklisted = TickControllerManager.getBlacklistedTypes();
        int count = blacklisted.size();

        // With nothing to clear, the manager is not called and the message goes only to the
        // caller.
        if (count == 0) {
            source.sendSuccess(() -> Component.literal("Blacklist is already empty.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        TickControllerManager.clearBlacklist();

        source.sendSuccess(() -> Component.literal("Blacklist cleared (" + count + " types removed)")
            .withStyle(ChatFormatting.GREEN), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Reports live TPS/MSPT, whether the emergency system is paused or enabled, its current
     * divisor and thresholds, and the resulting effective divisor.
     */
    private static int showEmergencyStatus(CommandSourceStack source) {
        source.sendSuccess(() -> Component.literal("=== Emergency MSPT System ===").withStyle(ChatFormatting.GOLD), false);

        boolean isPaused = DynamicTickController.isManualOverride();
        double tps = DynamicTickController.getLastTps();
        double mspt = DynamicTickController.getLastMspt();

        // TPS colour bands are: 18 or more is green, 15 up to below 18 is yellow, and below 15 is
        // red. For example, 16.2 shows in yellow.
        source.sendSuccess(() -> Component.literal("Current: ")
            .append(Component.literal(String.format("%.1f TPS", tps))
                .withStyle(tps >= 18 ? ChatFormatting.GREEN : tps >= 15 ? ChatFormatting.YELLOW : ChatFormatting.RED))
            .append(Component.literal(String.format(" (%.1fms)", mspt)).withStyle(ChatFormatting.GRAY)), false);

        // The paused line is printed whether or not the feature is enabled. When both apply, two
        // "Status:" lines appear, the pause one first.
        if (isPaused) {
            source.sendSuccess(() -> Component.literal("Status: ")
                .append(Component.literal("PAUSED (manual override)").withStyle(ChatFormatting.YELLOW)), false);
        }

        boolean emergencyEnabled = TickControllerConfig.emergencyEnabled;
        source.sendSuccess(() -> Component.literal("Enabled: ")
            .append(Component.literal(emergencyEnabled ? "Yes" : "No")
                .withStyle(emergencyEnabled ? ChatFormatting.GREEN : ChatFormatting.RED)), false);

        // The divisor, active state and thresholds are shown only when emergency mode is enabled
        // in config.
        if (emergencyEnabled) {
            boolean emergencyActive = DynamicTickController.isEmergencyActive();
            int emergencyDiv = DynamicTickController.getEmergencyDivisor();

            source.sendSuccess(() -> Component.literal("Status: ")
                .append(Component.literal(emergencyActive ? "ACTIVE" : "Standby")
                    .withStyle(emergencyActive ? ChatFormatting.RED : ChatFormatting.GREEN)), false);

            source.sendSuccess(() -> Component.literal("Emergency Divisor: ")
                .append(Component.literal(String.valueOf(emergencyDiv))
                    .withStyle(emergencyActive ? ChatFormatting.RED : ChatFormatting.WHITE)), false);

            // Both thresholds come straight from config and are shown rounded to whole
            // milliseconds.
            source.sendSuccess(() -> Component.literal("Threshold: ")
                .append(Component.literal(String.format("%.0fms", TickControllerConfig.emergencyMsptThreshold))
                    .withStyle(ChatFormatting.GRAY))
                .append(Component.literal(" | Recovery: "))
                .append(Component.literal(String.format("%.0fms", TickControllerConfig.emergencyRecoveryMspt))
                    .withStyle(ChatFormatting.GRAY)), false);
        }

        // Manual slider and emergency overlay are independent; the effective
        // divisor is whichever one is currently stricter.
        int manualDiv = TickControllerManager.getGlobalTickDivisor();
        // The effective value is printed next to the manual one; the emergency part is shown by
        // name only, not by value.
        int effectiveDiv = TickControllerManager.getEffectiveGlobalTickDivisor();
        source.sendSuccess(() -> Component.literal("Effective Divisor: ")
            .append(Component.literal(String.valueOf(effectiveDiv)).withStyle(ChatFormatting.GREEN))
            .append(Component.literal(" = max(manual " + manualDiv + ", emergency)").withStyle(ChatFormatting.GRAY)), false);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Freezes the emergency controller by setting its manual override. This is refused when the
     * feature is disabled, and a no-op when it is already paused.
     */
    private static int pauseEmergency(CommandSourceStack source) {
        if (!TickControllerConfig.emergencyEnabled) {
            source.sendFailure(Component.literal("Emergency mode is not enabled in config."));
            return 0;
        }

        if (DynamicTickController.isManualOverride()) {
            source.sendSuccess(() -> Component.literal("Emergency system is already paused.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        // Once the override is set, the emergency divisor is no longer adjusted and stays at its
        // current value until resume.
        DynamicTickController.setManualOverride(true);

        source.sendSuccess(() -> Component.literal("Emergency system paused")
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(" - divisor frozen at current value").withStyle(ChatFormatting.GRAY)), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Clears the manual override so the emergency controller adjusts again. The same enabled check
     * applies, and it is a no-op when not paused.
     */
    private static int resumeEmergency(CommandSourceStack source) {
        if (!TickControllerConfig.emergencyEnabled) {
            source.sendFailure(Component.literal("Emergency mode is not enabled in config."));
            return 0;
        }

        if (!DynamicTickController.isManualOverride()) {
            source.sendSuccess(() -> Component.literal("Emergency system is already active.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        DynamicTickController.setManualOverride(false);

        source.sendSuccess(() -> Component.literal("Emergency system resumed")
            .withStyle(ChatFormatting.GREEN), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Drops only the emergency divisor. This runs even when emergency mode is disabled, because no
     * config check is done here.
     */
    private static int resetEmergency(CommandSourceStack source) {
        DynamicTickController.resetEmergency();

        source.sendSuccess(() -> Component.literal("Emergency divisor reset to 1")
            .withStyle(ChatFormatting.GREEN)
            .append(Component.literal(" - manual global divisor is untouched").withStyle(ChatFormatting.GRAY)), true);

        return Command.SINGLE_SUCCESS;
    }

    /** Dashboard URL built from the configured port; host = bind address (if concrete) else local IP. */
    private static Component dashboardLink(CommandSourceStack source) {
        String host = TickControllerConfig.webBindAddress;
        // A null, blank or wildcard bind address cannot be opened in a browser, so a concrete host
        // is looked up instead.
        if (host == null || host.isBlank() || "0.0.0.0".equals(host)) {
            String localIp = source.getServer().getLocalIp();
            host = (localIp != null && !localIp.isBlank()) ? localIp : "localhost";
        }
        // This link carries no session key, unlike the links from givePanelAccess, so it only
        // opens the dashboard's landing page.
        String url = "http://" + host + ":" + TickControllerConfig.webPort;
        return Component.literal("[Ouvrir le dashboard]")
            .withStyle(style -> style.withColor(ChatFormatting.AQUA).withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal(url))));
    }

    /**
     * Reports whether the web server is running. When it is, a clickable dashboard link is
     * appended; otherwise the message says how to start it.
     */
    private static int webStatus(CommandSourceStack source) {
        if (AdminWebServer.isRunning()) {
            source.sendSuccess(() -> Component.literal("Web dashboard: ")
                .append(Component.literal("RUNNING ").withStyle(ChatFormatting.GREEN))
                .append(dashboardLink(source)), false);
        } else {
            source.sendSuccess(() -> Component.literal("Web dashboard: ")
                .append(Component.literal("STOPPED").withStyle(ChatFormatting.RED))
                .append(Component.literal(" - use /tickcontrol web start, or enable it in the config")
                    .withStyle(ChatFormatting.GRAY)), false);
        }
        return Command.SINGLE_SUCCESS;
    }

    private static int webStart(CommandSourceStack source) {
        // Starting an already running server is skipped, and the existing link is shown instead.
        if (AdminWebServer.isRunning()) {
            source.sendSuccess(() -> Component.literal("Web dashboard is already running ")
                .withStyle(ChatFormatting.YELLOW).append(dashboardLink(source)), false);
            return Command.SINGLE_SUCCESS;
        }

        // The start result decides the reply. On success the start is broadcast with a link; on
        // failure only the caller sees an error pointing to the log.
        boolean ok = AdminWebServer.start(source.getServer());
        if (ok) {
            source.sendSuccess(() -> Component.literal("Web dashboard started ")
                .withStyle(ChatFormatting.GREEN).append(dashboardLink(source)), true);
        } else {
            source.sendFailure(Component.literal("Failed to start web dashboard (port in use? see log)"));
        }
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Stops the server unconditionally and broadcasts the stop. There is no check for whether it
     * was running.
     */
    private static int webStop(CommandSourceStack source) {
        AdminWebServer.stop();
        source.sendSuccess(() -> Component.literal("Web dashboard stopped").withStyle(ChatFormatting.GREEN), true);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Compares each measured instance's real tick rate with the rate the current divisor should
     * allow. It lists up to 15 instances ranked by time spent.
     */
    private static int inspectType(CommandSourceStack source, String typeName) {
        // Measurements exist only while the profiler runs, so an inactive profiler refuses with
        // instructions instead of printing empty results.
        if (!TickProfiler.isActive()) {
            source.sendFailure(Component.literal("Profiler inactive - run /tickcontrol profile on (or open the web dashboard), wait ~10s, retry."));
            return 0;
        }
        // The window length in ticks is the denominator for both the tick-rate percentage and the
        // per-tick time.
        long window = TickProfiler.getWindowLengthTicks();
        Integer typeDivisor = TickControllerManager.getTypeTickDivisor(typeName);
        // The divisor that should apply is chosen in order: the type's own override, then 1 if the
        // type is blacklisted, then the effective global divisor.
        int divisor = typeDivisor != null ? typeDivisor
            : (TickControllerManager.isBlacklisted(typeName) ? 1 : TickControllerManager.getEffectiveGlobalTickDivisor());
        // The expected rate is a percentage of server ticks. A divisor of 4 gives 25%, and 1 gives
        // 100%. Math.max guards against a divisor below 1.
        double expectedRate = 100.0 / Math.max(1, divisor);

        // Only snapshot rows whose type matches exactly are kept, so case and spelling must match
        // the profiler's names.
        List<TickProfiler.PosSnap> rows = new ArrayList<>();
        for (var snap : TickProfiler.posSnapshot) {
            if (snap.type().equals(typeName)) rows.add(snap);
        }
        // Rows are sorted by descending nanoseconds, so the most expensive instances come first.
        rows.sort((a, b) -> Long.compare(b.nanos(), a.nanos()));

        source.sendSuccess(() -> Component.literal("=== " + typeName + " - measured instances ===")
            .withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.literal("Expected tick rate with current divisor (" + divisor + "): "
            + String.format("%.0f%%", expectedRate)).withStyle(ChatFormatting.GRAY), false);

        if (rows.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No measured instances in the last profiling window (5s). Is one loaded and ticking?")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }

        // Post-increment lets exactly 15 rows through before the loop breaks.
        int shown = 0;
        for (var ps : rows) {
            if (shown++ >= 15) break;
            // The measured rate is ticks seen divided by window length. For example, 60 ticks in a
            // 100-tick window is 60%.
            double rate = 100.0 * ps.ticks() / window;
            // Throttled as expected = measured rate within a small margin of the divisor's rate.
            boolean throttledOk = rate <= expectedRate + 8.0;
            // The "minecraft:" namespace is removed from dimension ids to keep lines short, so
            // "minecraft:overworld" shows as "overworld".
            String dim = ps.dim().replace("minecraft:", "");
            // Time per tick is nanoseconds divided by 1000 and by the window length, giving
            // microseconds averaged over the window.
            MutableComponent line = Component.literal("  [" + ps.x() + ", " + ps.y() + ", " + ps.z() + "] " + dim + " ")
                .withStyle(ChatFormatting.WHITE)
                .append(Component.literal(String.format("%.0f%%", rate))
                    .withStyle(throttledOk ? ChatFormatting.GREEN : ChatFormatting.RED))
                .append(Component.literal(String.format(" (%.1f \u00b5s/t)", ps.nanos() / 1000.0 / window))
                    .withStyle(ChatFormatting.GRAY));
            source.sendSuccess(() -> line, false);
        }
        // The overflow count mirrors the 15-row cap above. For example, 20 rows shows 15 and then
        // "... and 5 more".
        if (rows.size() > 15) {
            int extra = rows.size() - 15;
            source.sendSuccess(() -> Component.literal("  ... and " + extra + " more").withStyle(ChatFormatting.GRAY), false);
        }
        source.sendSuccess(() -> Component.literal("Green = actual rate matches the divisor; red = ticking faster than expected (not throttled).")
            .withStyle(ChatFormatting.GRAY), false);
        return Command.SINGLE_SUCCESS;
    }

    /** Diagnostic: loaded and held Sable sub-levels. */
    private static int listShips(CommandSourceStack source) {
        // Lists the Sable sub-levels that are loaded now, then the held ones, together with the
        // compat layer's detection status.
        List<SableCompat.ShipInfo> ships =
            SableCompat.collectShips(source.getServer());
        // Only the exact status "OK" is shown in green; any other text is red and changes the
        // empty-list hint.
        String status = SableCompat.getStatus();
        source.sendSuccess(() -> Component.literal("=== Sable sub-levels ===").withStyle(ChatFormatting.GOLD), false);
        source.sendSuccess(() -> Component.literal("Detection: ")
            .append(Component.literal(status).withStyle("OK".equals(status) ? ChatFormatting.GREEN : ChatFormatting.RED)), false);
        // When no loaded sub-level is found, the command returns here, so held sub-levels are not
        // listed in that case either.
        if (ships.isEmpty()) {
            source.sendSuccess(() -> Component.literal("OK".equals(status)
                ? "No sub-level currently loaded (assemble/load a ship and retry)."
                : "Nothing to list - see detection status above and the server log.")
                .withStyle(ChatFormatting.YELLOW), false);
            return Command.SINGLE_SUCCESS;
        }
        // Each loaded sub-level line shows its name, its rounded world X/Z position and dimension,
        // and the chunk range of its plot.
        for (var s : ships) {
            MutableComponent line = Component.literal("  \u26f5 " + s.name() + " ").withStyle(ChatFormatting.AQUA)
                .append(Component.literal("[" + Math.round(s.x()) + ", " + Math.round(s.z()) + "] " + s.dim()
                    .replace("minecraft:", "")).withStyle(ChatFormatting.WHITE))
                .append(Component.literal("  plot chunks [" + s.plotMinCx() + ", " + s.plotMinCz() + "] -> ["
                    + s.plotMaxCx() + ", " + s.plotMaxCz() + "]").withStyle(ChatFormatting.GRAY));
            source.sendSuccess(() -> line, false);
        }
        source.sendSuccess(() -> Component.literal(ships.size() + " sub-level(s). They appear on the dashboard map as yellow diamonds (their lag lives at the plot chunks).")
            .withStyle(ChatFormatting.GRAY), false);
        // Held (unloaded) sub-levels.
        List<SableCompat.HeldShipInfo> held =
            SableCompat.collectHeldShips(source.getServer());
        // The held section is printed only when the compat layer returns at least one held
        // sub-level. Each one is shown by full id and rounded position.
        if (!held.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Unloaded (held) sub-levels:").withStyle(ChatFormatting.GOLD), false);
            for (var h : held) {
                MutableComponent line = Component.literal("  \u2693 " + h.fullId() + " ").withStyle(ChatFormatting.GRAY)
                    .append(Component.literal("[" + Math.round(h.x()) + ", " + Math.round(h.z()) + "] " + h.dim()
                        .replace("minecraft:", "")).withStyle(ChatFormatting.WHITE));
                source.sendSuccess(() -> line, false);
            }
            source.sendSuccess(() -> Component.literal("Deletable from the dashboard (they are reloaded then removed).")
                .withStyle(ChatFormatting.GRAY), false);
        }
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Reports whether the profiler is currently active and which of its three modes is set.
     */
    private static int profileStatus(CommandSourceStack source) {
        boolean active = TickProfiler.isActive();
        Boolean mode = TickProfiler.forcedMode;
        // forcedMode is tri-state: null means automatic, true forces it on and false forces it
        // off. Whether it is active at this moment is reported separately.
        String modeStr = mode == null ? "auto (active while the dashboard is open)" : (mode ? "forced ON" : "forced OFF");
        source.sendSuccess(() -> Component.literal("Profiler: ")
            .append(Component.literal(active ? "ACTIVE" : "inactive")
                .withStyle(active ? ChatFormatting.GREEN : ChatFormatting.GRAY))
            .append(Component.literal(" - mode: " + modeStr).withStyle(ChatFormatting.GRAY)), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Writes the mode straight into the profiler's static field: TRUE for on, FALSE for off, null
     * for auto. The change is broadcast to admins.
     */
    private static int setProfileMode(CommandSourceStack source, Boolean mode) {
        TickProfiler.forcedMode = mode;
        String modeStr = mode == null ? "auto" : (mode ? "on" : "off");
        source.sendSuccess(() -> Component.literal("Profiler mode set to " + modeStr).withStyle(ChatFormatting.GREEN), true);
        return Command.SINGLE_SUCCESS;
    }
}
