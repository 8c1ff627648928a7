package peltaro;

/**
 * Declares no members; nothing in it refers to ZalroRo.
 */
public class ZNetManager {
}
