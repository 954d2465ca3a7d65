// The example host: boots the mod in a single-player session, then runs one player action a line from standard input and prints what came back.
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Runs a line-driven script against an IntegratedServer. Each line's first word picks an action
 * and the remaining words are its arguments.
 */
public class ExampleHost {
    /**
     * The host's messages are printed once after start and again after every action. Each line is
     * trimmed first. Blank lines and lines starting with # are skipped without being echoed.
     * Reading stops at the end of standard input.
     */
    public static void main(String[] args) throws Exception {
        IntegratedServer host = IntegratedServer.start(Path.of("run"));
        host.messages().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // A RuntimeException from one action is printed and the loop moves on to the next
            // line. This covers a non-number argument or a missing word.
            try {
                run(host, line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            host.messages().forEach(System.out::println);
        }
    }

    /**
     * Reads x, y and z from the words at index 1 to 3, so "use 4 64 -2" gives (4, 64, -2). Too few
     * words throws ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     * Both are caught in main.
     */
    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }

    private static void run(IntegratedServer host, String line) {
        // The line is already trimmed, so splitting on runs of whitespace leaves the action word
        // in a[0].
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "setblock" -> { host.setBlock(pos(a), a[4]); System.out.println(host.data(pos(a))); }
            // The count defaults to 1 when no second word is given: "give x" passes 1, "give x 5"
            // passes 5.
            case "give" -> { host.give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1); host.inventory().forEach(System.out::println); }
            case "hold" -> host.hold(Integer.parseInt(a[1]));
            case "use" -> System.out.println(host.use(pos(a)));
            case "useitem" -> System.out.println(host.useItem());
            case "break" -> System.out.println(host.breakBlock(pos(a)));
            case "tick" -> host.tick(Integer.parseInt(a[1]));
            case "data" -> System.out.println(host.data(pos(a)));
            case "inv" -> host.inventory().forEach(System.out::println);
            // The face and block data are printed only for a BlockHitResult whose type is BLOCK.
            // Any other result prints "nothing".
            case "look" -> System.out.println(host.look(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])) instanceof BlockHitResult hit
                    && hit.m_6662_() == HitResult.Type.BLOCK ? hit.m_82434_() + " face of " + host.data(hit.m_82425_()) : "nothing");
            case "screen" -> {
                System.out.println(host.screen() == null ? "no screen" : host.screen().getClass().getSimpleName());
                host.screenText().forEach(t -> System.out.println("  " + t));
                // An optional second word is used as the path the screen is saved to.
                if (a.length > 1) host.saveScreen(Path.of(a[1]));
            }
            // The third number defaults to 0 when it is left out.
            case "click" -> System.out.println(host.click(Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 0));
            // Any word other than "on", including "ON", turns sneaking off.
            case "sneak" -> host.sneak(a[1].equals("on"));
            case "interact" -> System.out.println(host.interact(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])));
            case "tab" -> host.tabs().forEach(System.out::println);
            case "key" -> host.key(a[1]);
            case "jei" -> System.out.println(host.jei());
            case "datagen" -> host.datagen(Path.of(a[1]));
            case "frame" -> System.out.println(host.frame());
            // Lines starting with / go to the host whole, so command arguments keep their own
            // spacing. Anything else unknown prints its first word.
            default -> System.out.println(a[0].startsWith("/") ? host.command(line) : "unknown action " + a[0]);
        }
    }
}
