/*
 * Adds no members; an abstract step between MaskNode and MaskIntermediate.
 */
package app.mask;

public abstract class MaskBase extends MaskNode {

}
