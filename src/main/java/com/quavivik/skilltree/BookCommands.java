/*
 * Registers the operator-only `/skilltreebooks` command, which needs permission level 2 and has
 * three subcommands: `custom`, `folder` and `reload`. `custom` and `folder` return 1. `custom`
 * sends the calling player an EDITOR client command. `folder` either prints the book folder path
 * in chat or sends it to the player's client, depending on where it runs. `reload` rebuilds the
 * book set through BookLoader, pushes the result to every online player, and returns the number of
 * books that loaded.
 */
package com.quavivik.skilltree;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class BookCommands {

    private BookCommands() {
    }

    public static void register(RegisterCommandsEvent e) {
        CommandDispatcher<CommandSourceStack> d = e.getDispatcher();
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("skilltreebooks")
                .requires(s -> s.hasPermission(2));

        root.then(Commands.literal("custom").executes(BookCommands::editor));

        root.then(Commands.literal("folder").executes(BookCommands::folder));

        // apply must run before broadcast, because broadcast sends whatever Books.raw() holds at
        // that moment. The reported and returned count is Books.all().size(), which includes only
        // books whose definitions built without error.
        root.then(Commands.literal("reload").executes(ctx -> {
            BookLoader.apply();
            BookLoader.broadcast(ctx.getSource().getServer());
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.skilltree.reloaded",
                    Books.all().size()), true);
            return Books.all().size();
        }));

        d.register(root);
    }

    private static int editor(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // A non-player source such as the server console makes this throw a
        // CommandSyntaxException, so the command fails before anything is sent.
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        // The EDITOR kind carries an empty string because it has no argument.
        Network.sendTo(p, new Network.ClientCommand(Network.ClientCommand.Kind.EDITOR, ""));
        ctx.getSource().sendSuccess(() -> Component.translatable("commands.skilltree.editor_opening"), false);
        return 1;
    }

    private static int folder(CommandContext<CommandSourceStack> ctx) {
        // folder() also creates the directory and its README when they are missing, so the printed
        // path exists after this call unless creation failed.
        String path = BookLoader.folder().toAbsolutePath().toString();
        ServerPlayer p = ctx.getSource().getPlayer();
        // A console source on an integrated server has no player, so it takes the chat branch even
        // though the server is not dedicated.
        if (ctx.getSource().getServer().isDedicatedServer() || p == null) {
            // The path is shown as an underlined aqua link whose click copies the path to the
            // clipboard.
            Component link = Component.literal(path).withStyle(Style.EMPTY.withColor(ChatFormatting.AQUA)
                    .withUnderlined(true).withClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, path))
                    .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                            Component.translatable("chat.copy.click"))));
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.skilltree.folder_server", link), false);
        } else {
            Network.sendTo(p, new Network.ClientCommand(Network.ClientCommand.Kind.FOLDER, path));
            ctx.getSource().sendSuccess(() -> Component.translatable("commands.skilltree.folder_opened", path), false);
        }
        return 1;
    }
}
