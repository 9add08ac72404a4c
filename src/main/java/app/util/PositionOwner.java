package app.util;

/**
 * Owner of the target that WindowPositionListener moves.
 */
public interface PositionOwner {
    PositionTarget getPositionTarget();
}
