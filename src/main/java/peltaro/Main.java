package peltaro;

/**
 * Declares no members, so it has no main method for the launcher.
 */
public class Main {
}
