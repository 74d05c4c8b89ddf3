// Stand-in host (not Minecraft, not Fabric): command-line start of the mod on the stand-in game, reading console lines.
package standin.host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * {@code java -cp CLASSPATH standin.host.Main [--script FILE | FILE] [--dir GAMEDIR] [--config CONFIGDIR] [--player NAME]
 * [--dimension ID]... [--echo]}: starts the mod found on the class path (its fabric.mod.json) and reads console
 * lines from FILE, else from stdin. Without --dir the game folder is ./run; Steve joins first unless --player names
 * another (--player "" : nobody).
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        Host.Options options = new Host.Options();
        Reader script = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                case "--script" -> script = Files.newBufferedReader(Paths.get(args[++i]), StandardCharsets.UTF_8);
                case "--dir" -> options.gameDir(Paths.get(args[++i]));
                case "--config" -> options.configDir(Paths.get(args[++i]));
                case "--player" -> options.player(args[++i]);
                case "--dimension" -> options.dimension(args[++i]);
                case "--echo" -> options.echo(true);
                case "--help", "-h" -> {
                    System.out.println("usage: standin.host.Main [--script FILE | FILE] [--dir GAMEDIR] [--config CONFIGDIR] [--player NAME] [--dimension ID]... [--echo]");
                    return;
                }
                default -> {
                    if (a.startsWith("--") || script != null) {
                        System.err.println("unknown argument " + a);
                        System.exit(2);
                    }
                    script = Files.newBufferedReader(Paths.get(a), StandardCharsets.UTF_8);
                }
            }
        }
        if (script == null) script = new InputStreamReader(System.in, StandardCharsets.UTF_8);
        int rc = new Host(options).run(script, System.out);
        System.out.flush();
        System.exit(rc);
    }
}
