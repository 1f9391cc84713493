/*
 * Adds no members; the deepest abstract level of the mask chain.
 */
package app.mask;

public abstract class MaskLeaf extends MaskIntermediate {

}
