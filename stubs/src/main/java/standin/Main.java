// Stand-in host's start program (not the real game's code): boots the integrated game with the skilltree mod and plays one player from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.network.chat.Component;

/**
 * Boots in the current directory (config/ under it), then reads lines as the player's chat: "/..." lines run as the
 * player's commands, other lines are broadcast as chat. After each line the game ticks a few times and what the
 * player was shown is printed (action-bar lines prefixed "[action bar] "). End of input stops it.
 */
public final class Main {
    private static final int TICKS_PER_LINE = 5;

    public static void main(String[] args) throws Exception {
        Game game = Game.boot(Path.of(""));
        game.tick(20);
        print(game);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            // Other lines go out as a system message, not as the player's signed chat.
            if (line.startsWith("/")) game.command(line);
            else game.server.getPlayerList().broadcastSystemMessage(
                    Component.literal("<" + game.player().getScoreboardName() + "> " + line), false);
            game.tick(TICKS_PER_LINE);
            print(game);
        }
        game.server.halt(false);
    }

    private static void print(Game game) {
        for (String m : game.messages()) System.out.println(m);
        System.out.flush();
        game.clearMessages();
    }

    private Main() {}
}
