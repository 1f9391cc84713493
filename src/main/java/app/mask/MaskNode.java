package app.mask;

/**
 * The root of the mask nodes: each node reports its mask and value.
 */
public abstract class MaskNode implements MaskValue {
}
