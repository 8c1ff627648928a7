package peltaro;

import java.io.IOException;

/**
 * The launcher: starts the console of ZNetManager.
 */
public class Main {

    public static void main(String[] args) throws IOException {
        new ZNetManager().run();
    }
}
