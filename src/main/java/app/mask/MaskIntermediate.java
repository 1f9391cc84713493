/*
 * Adds no members; an abstract step between MaskBase and MaskLeaf.
 */
package app.mask;

public abstract class MaskIntermediate extends MaskBase {

}
