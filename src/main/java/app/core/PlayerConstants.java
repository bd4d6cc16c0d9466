/*
 * Adds no members to BaseConstants; the private constructor blocks instances.
 */
package app.core;

public final class PlayerConstants extends BaseConstants {
  private PlayerConstants() {}
}
