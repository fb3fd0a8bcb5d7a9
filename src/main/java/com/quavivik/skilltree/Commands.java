/*
 * Registers an operator-only /skilltree command with three subcommands: list, give and reset. list
 * sends one line for each book returned by Books.all. give resolves the book id through Books.get
 * and hands each target a stack from SkillBookItem.create. reset passes the id string to
 * SkillData.resetBook for each target player. The book argument of give and reset shares one
 * suggestion provider built from the same book list.
 */
package com.quavivik.skilltree;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class Commands {
    /**
     * Thrown by give when Books.get finds no book for the id, so the sender sees this translated
     * error and no items are handed out.
     */
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(
            Component.translatable("commands.skilltree.unknown"));

    /**
     * Only offers completions; a typed id that is not in the list still reaches give or reset.
     */
    private static final SuggestionProvider<CommandSourceStack> BOOKS = (ctx, b) ->
            SharedSuggestionProvider.suggest(Books.all().stream().map(x -> x.id), b);

    public static void register(RegisterCommandsEvent e) {
        CommandDispatcher<CommandSourceStack> d = e.getDispatcher();
        // The requires check on the root literal blocks the whole tree for any source below
        // permission level 2.
        d.register(net.minecraft.commands.Commands.literal("skilltree")
                .requires(s -> s.hasPermission(2))
                .then(net.minecraft.commands.Commands.literal("list").executes(ctx -> {
                    for (BookDef b : Books.all()) {
                        ctx.getSource().sendSuccess(() -> Component.literal(b.id + " - ").append(b.title()), false);
                    }
                    // The command result is the number of books listed, so an empty registry
                    // returns 0.
                    return Books.all().size();
                }))
                .then(net.minecraft.commands.Commands.literal("give")
                        .then(net.minecraft.commands.Commands.argument("targets", EntityArgument.players())
                                .then(net.minecraft.commands.Commands.argument("book", ResourceLocationArgument.id())
                                        .suggests(BOOKS)
                                        .executes(ctx -> give(ctx.getSource(),
                                                EntityArgument.getPlayers(ctx, "targets"),
                                                ResourceLocationArgument.getId(ctx, "book"))))))
                .then(net.minecraft.commands.Commands.literal("reset")
                        .then(net.minecraft.commands.Commands.argument("targets", EntityArgument.players())
                                .then(net.minecraft.commands.Commands.argument("book", ResourceLocationArgument.id())
                                        .suggests(BOOKS)
                                        .executes(ctx -> {
                                            // The id is turned into its string form, the same form
                                            // give passes to Books.get; unlike give, this path
                                            // never checks that a book with that id exists.
                                            String id = ResourceLocationArgument.getId(ctx, "book").toString();
                                            for (ServerPlayer p : EntityArgument.getPlayers(ctx, "targets")) {
                                                SkillData.resetBook(p, id);
                                            }
                                            // Returns 1 no matter how many players matched.
                                            return 1;
                                        })))));
    }

    private static int give(CommandSourceStack src, Collection<ServerPlayer> players,
                             ResourceLocation id) throws CommandSyntaxException {
        BookDef b = Books.get(id.toString());
        if (b == null) throw UNKNOWN.create();
        for (ServerPlayer p : players) {
            // A stack is created inside the loop, once per player; if the inventory add reports
            // failure, that stack is dropped at the player instead.
            ItemStack st = SkillBookItem.create(b);
            if (!p.getInventory().add(st)) p.drop(st, false);
        }
        // The true flag also sends the message to other operators and the log; the count is the
        // number of targets, not how many books ended up in inventories.
        src.sendSuccess(() -> Component.translatable("commands.skilltree.given", b.title(), players.size()), true);
        return players.size();
    }

    private Commands() {
    }
}
